/*
 * A ListView with pull gestures. Dragging down from the first row grows a header by the drag
 * distance and flips its arrow past headerPullDistance. Dragging up at the last row shows a footer
 * once ListLoadChecker allows more. onTouchEvent tracks each gesture in pullState, touchStartY and
 * headerFlipped. While loading is set, gestures are ignored until finishRefresh hides both views
 * and clears the flag. initFooterView and setRefreshListener must be called before pulls react,
 * and every event still reaches ListView's own handling.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.global.LogGlobal;

public class RefreshListView extends ListView {

	/**
	 * While this is null, onTouchEvent only forwards events to ListView.
	 */
	private ListLoadChecker listener = null;

	private View headerView = null;
	private View footerView = null;

	/**
	 * Set by a successful pull and cleared only by finishRefresh; while it is true, no gesture
	 * state changes.
	 */
	private boolean loading = false;

	/**
	 * Pixels the finger must move up past touchStartY to start a footer load; the header needs 200
	 * moving down.
	 */
	private int footerPullDistance = 20;
	private int headerPullDistance = 200;
	// 1: pulling the header down, -1: pulling the footer up, 0: idle
	private int pullState = 0;
	/**
	 * The down position, moved to the current Y by the move that picks a direction, so pull
	 * distances count from there.
	 */
	private int touchStartY = 0;
	/**
	 * Changes only when the drag crosses headerPullDistance, so each arrow animation runs once per
	 * crossing.
	 */
	private boolean headerFlipped = false;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Call after each load finishes; otherwise loading stays true and every later pull is ignored.
	 */
	public final void finishRefresh() {
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}

		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}

		loading = false;

	}

	/**
	 * The footer sits inside a container, so the footer itself can be hidden while the container
	 * stays in the list. The container is added unselectable with no data.
	 */
	public final void initFooterView(final Context context) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_refreshlistview_headfoot_container,
						null);

		footerView = LayoutInflater.from(context).inflate(
				R.layout.layout_refreshlistview_foot, null);
		layout.addView(footerView);
		footerView.setVisibility(View.GONE);
		addFooterView(layout, null, false);

	}

	public final void setRefreshListener(ListLoadChecker listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!loading && listener != null) {

			final int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each touch starts idle, measured from its own down position.
				pullState = 0;
				touchStartY = (int) event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// On release, a header drag longer than headerPullDistance asks the listener, and
				// its answer becomes loading.
				if (pullState == 1 && headerView != null) {
					if (y - touchStartY > headerPullDistance) {
						loading = listener.canLoadMore();
					}
					// When flipped, the header snaps to its content height and swaps the arrow for
					// the spinner; a shorter pull just hides the header.
					if (headerFlipped) {

						ViewGroup.LayoutParams layoutParams = headerView
								.getLayoutParams();
						layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						headerView.setLayoutParams(layoutParams);

						ImageView iv = (ImageView) headerView
								.findViewById(R.id.iv_1);
						iv.setVisibility(View.GONE);
						iv.startAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.rotate_180r));
						ProgressBar pb = (ProgressBar) headerView
								.findViewById(R.id.pb_1);
						pb.setVisibility(View.VISIBLE);
					} else {
						headerView.setVisibility(View.GONE);
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (pullState == 1 && headerView != null) {
					headerView.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
					// The header height tracks the finger, so a 150 px drag makes it 150 px tall.
					int dy = y - touchStartY;
					layoutParams.height = dy;
					headerView.setLayoutParams(layoutParams);

					LogGlobal.log("onTouchEvent:" + dy + ":" + headerFlipped);

					if (dy >= headerPullDistance) {
						if (!headerFlipped) {

							headerFlipped = true;
							Animation inAnim = AnimationUtils.loadAnimation(
									getContext(), R.anim.rotate_180);
							ImageView iv = (ImageView) headerView
									.findViewById(R.id.iv_1);
							iv.startAnimation(inAnim);
						}
					} else {
						if (headerFlipped) {

							headerFlipped = false;
							LogGlobal.log("Hello I'm in");
							Animation outAnim = AnimationUtils.loadAnimation(
									getContext(), R.anim.rotate_180r);
							ImageView iv = (ImageView) headerView
									.findViewById(R.id.iv_1);
							iv.startAnimation(outAnim);
						}
					}
				} else if (pullState == -1 && footerView != null) {
					// Example: start at 500 and finger at 470 gives 30, which is over 20. loading
					// is then set before canLoadMore is asked, and stays set either way until
					// finishRefresh; the footer shows only on true.
					if (touchStartY - y > footerPullDistance) {
						loading = true;
						if (listener.canLoadMore()) {
							LogGlobal
									.log("mFootView.setVisibility(View.VISIBLE)");
							footerView.setVisibility(View.VISIBLE);
						}
					}
				} else if (pullState == 0) {
					// The first move picks the direction. A downward pull counts only with the
					// first row showing, and it resets the arrow to visible with the spinner
					// hidden.
					if (y > touchStartY) { // pulling down
						if (headerView != null
								&& getFirstVisiblePosition() == 0) {

							headerFlipped = false;
							ImageView iv = (ImageView) headerView
									.findViewById(R.id.iv_1);
							iv.setVisibility(View.VISIBLE);
							ProgressBar pb = (ProgressBar) headerView
									.findViewById(R.id.pb_1);
							pb.setVisibility(View.GONE);
							pullState = 1;
						}
						// The start moves here whether or not a pull began, so later distances
						// count from the direction-picking move.
						touchStartY = (int) event.getY();
					} else if (y < touchStartY) { // pulling up
						// getCount includes the footer container, so this needs the very last row
						// on screen.
						if (footerView != null
								&& getLastVisiblePosition() == getCount() - 1) {
							pullState = -1;
						}
						touchStartY = (int) event.getY();
					}
				}
				break;
			}
		}

		return super.onTouchEvent(event);
	}

}
