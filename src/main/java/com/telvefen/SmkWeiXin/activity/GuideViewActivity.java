/*
 * Shows a three-page swipeable guide in a ViewPager: two plain image pages and a last page whose
 * exit button is handled by GuideFinishClickListener. A row of dot indicators, one per page with
 * spacer views between them, is built inside the viewGroup container. GuidePagerAdapter and
 * GuidePageChangeListener are both given this activity, and the dots and guideViews fields are
 * package-visible, unlike the others.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvefen.SmkWeiXin.R;

import java.util.ArrayList;

public class GuideViewActivity extends Activity {

    private ViewGroup rootLayout;
    private ViewPager viewPager;
    private ViewGroup dotsContainer;
    /**
     * dots[i] is the indicator for guideViews.get(i); both hold one entry per page.
     */
    ImageView[] dots;
    ArrayList<View> guideViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        // 将要显示引导界面的图片，添加到guideViews中

        this.guideViews = new ArrayList<View>();
        // The root of guideview_layout must be an ImageView for this cast to work.
        ImageView guideImageView1 = (ImageView) inflater.inflate(R.layout.guideview_layout, null);
        guideImageView1.setImageResource(R.drawable.img_guide_1);
        this.guideViews.add(guideImageView1);

        ImageView guideImageView2 = (ImageView) inflater.inflate(R.layout.guideview_layout, null);
        guideImageView2.setImageResource(R.drawable.img_guide_2);
        this.guideViews.add(guideImageView2);

        // guideview_layout3 must have a RelativeLayout root containing btn_exit.
        RelativeLayout guideFrame3 = (RelativeLayout) inflater.inflate(R.layout.guideview_layout3, null);
        ImageView exitButton = (ImageView) guideFrame3.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(new GuideFinishClickListener(this));

        this.guideViews.add(guideFrame3);

        this.dots = new ImageView[this.guideViews.size()];
        this.rootLayout = (ViewGroup) inflater.inflate(R.layout.guideview_activity, null);
        // setContentView comes after requestWindowFeature, as Android requires; all further views
        // are looked up inside rootLayout.
        setContentView(rootLayout);
        this.dotsContainer = ((ViewGroup) this.rootLayout.findViewById(R.id.viewGroup));
        this.viewPager = ((ViewPager) this.rootLayout.findViewById(R.id.guidePages));
        this.dots = new ImageView[this.guideViews.size()];
        // space_frame is the width of the one-pixel-tall spacer placed between neighbouring dots.
        int frameSpaceWidth = getResources().getDimensionPixelSize(R.dimen.space_frame);

        for (int i = 0; i < this.dots.length; i++) {
            this.dots[i] = new ImageView(this);
            this.dots[i].setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            // A spacer goes before every dot except the first, so three pages give three dots and
            // two spacers.
            if (i != 0) {
                View view = new View(this);
                view.setLayoutParams(new ViewGroup.LayoutParams(frameSpaceWidth, 1));
                this.dotsContainer.addView(view);
            }
            this.dotsContainer.addView(this.dots[i]);
        }
        this.viewPager.setAdapter(new GuidePagerAdapter(this));
        this.viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

        // Dot 0 starts selected because a ViewPager opens on page 0; all other dots start
        // unselected.
        for (int i = 0; i < this.dots.length; i++) {
            if (i != 0) {
                this.dots[i].setBackgroundResource(R.drawable.ic_page_unselect);
            } else {
                this.dots[i].setBackgroundResource(R.drawable.ic_page_select);
            }
        }

    }

}
