/*
 * Builds the home screen: a grid of nine menu buttons and an ad carousel whose images are
 * downloaded from the comma-separated URL list in AppPrefs. onCreateView inflates the layout, tags
 * each menu button with its own id for HomeMenuClickListener, then calls loadAdvertisements. The
 * helper listeners and the auto-scroll task read this fragment's package-private fields (adPager,
 * adImages, pageIndicators, handler, clickThrottle) directly. Auto-scroll starts in onResume and
 * stops in onPause through the shared handler.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ClickThrottle;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.os.async.AsyncThreadGetImage;

public final class HomeFragment extends Fragment {
  private View contentView;

  /**
   * One throttle is shared by menu taps and ad taps, so a tap on either counts against both.
   */
  ClickThrottle clickThrottle = new ClickThrottle();

  /**
   * Makes sure the single default ad is built only once when no advert URLs are stored.
   * onCreateView sets it back to true.
   */
  private boolean firstLaunch = true;
  private View.OnClickListener menuClickListener = new HomeMenuClickListener(this);

  //Ad Images
  ImageView[] pageIndicators = null;
  /**
   * One ImageView per ad, each tagged with its index. The pager adapter, the page listener and the
   * ad click listener all read this array.
   */
  ImageView[] adImages = null;
  ViewPager adPager = null;
  private View.OnClickListener adClickListener = new HomeAdClickListener(this);

  //auto scroll
  int scrollIntervalMs = 5 * 1000;
  /**
   * Created with the looper of the thread that constructs the fragment. The auto-scroll task posts
   * itself here.
   */
  Handler handler = new Handler();
  /**
   * Posted in onResume and removed in onPause. It reposts itself on each run.
   */
  private Runnable autoScrollTask = new AdAutoScrollTask(this);

  /**
   * Rebuilds the indicator dots and ad images for numPages ads and attaches a fresh adapter and
   * page listener. It reads contentView, so it must run after onCreateView has inflated it.
   */
  private void setupAdPager(int numPages) {
    FrameLayout container = (FrameLayout)contentView.findViewById(R.id.lav_1);

    //Add page indicators
    LinearLayout indicatorLayout = (LinearLayout)container.findViewById(R.id.ll_1);
    adPager = (ViewPager)container.findViewById(R.id.vp_1);
    // Clears the dots and spacers from any earlier build so that counts do not stack up.
    indicatorLayout.removeAllViewsInLayout();

    // A single page gets no indicator dots.
    if(numPages > 1) {
      pageIndicators = new ImageView[numPages];

      Resources res = getResources();
      int space = res.getDimensionPixelSize(R.dimen.space_view);
      // The gap between dots is two thirds of space_view. For example, 30 px gives 20 px.
      int width = space * 2 / 3;

      for(int i = 0; i < numPages; ++i) {
        //指示点，首个为当前页
        pageIndicators[i] = new ImageView(getActivity());
        pageIndicators[i].setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each dot after the first is preceded by a spacer, so n dots get n-1 gaps.
        if(i != 0) {
          pageIndicators[i].setImageResource(R.drawable.ic_page_unselect);
          //间隔
          View spaceView = new View(getActivity());
          spaceView.setLayoutParams(new ViewGroup.LayoutParams(width, 1));
          indicatorLayout.addView(spaceView);
        } else {
          pageIndicators[i].setImageResource(R.drawable.ic_page_select);
        }

        indicatorLayout.addView(pageIndicators[i]);
      }
    }

    // Each image shows the placeholder drawable until its download replaces it.
    adImages = new ImageView[numPages];
    for(int i = 0; i < numPages; ++i) {
      adImages[i] = new ImageView(getActivity());
      adImages[i].setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      adImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
      adImages[i].setImageResource(R.drawable.ic_adv);
      // HomeAdClickListener uses this index to pick the ad id.
      adImages[i].setTag(i);
      adImages[i].setOnClickListener(adClickListener);
    }

    // The adapter reads adImages, so the array has to be filled before this call.
    adPager.setAdapter(new HomeAdPagerAdapter(this));
    adPager.setOnPageChangeListener(new HomeAdPageChangeListener(this));

    adPager.setOnClickListener(new HomeEmptyClickListener(this));
  }

  /**
   * Fills in one menu cell's icon and label. It tags the cell with its own layout id, which
   * HomeMenuClickListener compares against R.id values to choose the target screen.
   */
  private void setupMenuItem(int menuId, int imageId, int nameId) {
    LinearLayout menuItem = (LinearLayout)contentView.findViewById(menuId);
    ImageView imgView = (ImageView)menuItem.findViewById(R.id.iv_1);
    imgView.setImageResource(imageId);

    TextView txtView = (TextView)menuItem.findViewById(R.id.tv_1);
    txtView.setText(nameId);

    menuItem.setTag(menuId);
    menuItem.setOnClickListener(menuClickListener);
  }

  /**
   * Reuses the existing pager when the URL count equals adImages.length and rebuilds it only when
   * the count differs. It then queues one download per URL into the image at the same index.
   */
  public void loadAdvertisements() {
    if(AppPrefs.getAdvertUrl() != null) {
      String[] urls = AppPrefs.getAdvertUrl().split(",");
      if(urls.length > 0) {
        AsyncThreadGetImage.set(getActivity());
        // For example, three stored URLs and two existing images rebuild the pager with three
        // pages.
        if(adImages == null || urls.length != adImages.length) {
          setupAdPager(urls.length);
        }

        for(int i = 0; i < urls.length; ++i) {
          AsyncThreadGetImage.add(adImages[i], StoragePaths.getCachePath(getActivity()), urls[i]);
        }
      }
    } else if(firstLaunch) {
      // Once the flag is cleared, a later call with no URLs leaves the current pager untouched.
      firstLaunch = false;

      setupAdPager(1);
      adImages[0].setImageResource(R.drawable.ic_adv);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment's host adds the returned view itself.
    contentView = inflater.inflate(R.layout.fragment_home, container, false);
    setupMenuItem(R.id.fl_btn1, R.drawable.ic_main_btn_1, R.string.main_btn_1);
    setupMenuItem(R.id.fl_btn2, R.drawable.ic_main_btn_2, R.string.main_btn_2);
    setupMenuItem(R.id.fl_btn3, R.drawable.ic_main_btn_3, R.string.main_btn_3);
    setupMenuItem(R.id.fl_btn4, R.drawable.ic_main_btn_4, R.string.main_btn_4);
    setupMenuItem(R.id.fl_btn5, R.drawable.ic_main_btn_5, R.string.main_btn_5);
    setupMenuItem(R.id.fl_btn6, R.drawable.ic_main_btn_6, R.string.main_btn_6);
    setupMenuItem(R.id.fl_btn7, R.drawable.ic_main_btn_7, R.string.main_btn_7);
    setupMenuItem(R.id.fl_btn8, R.drawable.ic_main_btn_8, R.string.main_btn_8);
    setupMenuItem(R.id.fl_btn9, R.drawable.ic_main_btn_9, R.string.main_btn_9);
    // A new view (the fragment's view may be made again) gets its own pager and images.
    adImages = null;
    // Reset together with adImages so that the no-URL path builds a default pager for this new
    // view.
    firstLaunch = true;
    loadAdvertisements();

    return contentView;
  }

  @Override
  public void onDestroy() {
    AsyncThreadGetImage.clear();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Removing the task breaks the self-reposting loop while the fragment is paused.
    handler.removeCallbacks(autoScrollTask);
    super.onPause();
  }

  @Override
  public void onResume() {
    // Starts the loop after one interval. Pairing it with the removal in onPause keeps a single
    // chain running across pause and resume.
    handler.postDelayed(autoScrollTask, scrollIntervalMs);
    super.onResume();
  }
}
