/*
 * Turns a ListView into a pull-to-refresh list with a tap-to-load-more footer, and reports request
 * progress through IRefresh. Touch events move a small state machine (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING), and setState redraws the header for each state. A release past
 * the threshold or a footer tap calls OnRefreshListener.onRefresh and records the page being asked
 * for in requestPage. The caller then drives showLoading, then loadComplete or loadError, and
 * after a successful load calls refreshLoadMoreState. That last call commits requestPage to
 * currentPage and decides whether the footer stays visible.
 */
package com.zalneno.mobile.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.common.R;

/**
 * 下拉刷新, 点击加载更多的列表. 只有一个头部, 所以列表项的position要减1.
 * 下拉松开调用onRefresh(1, pageSize, true), 点击加载更多调用onRefresh(下一页, pageSize, false);
 * 作为LogicTask的IRefresh时显示加载状态. 每页条数取自属性page_size(默认10).
 */
public class HeadUpdateListView extends ListView implements IRefresh {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * 手指移动距离与头部下拉距离之比
	 */
	private static final int RATIO = 2;

	private OnRefreshListener refreshListener;
	private View headView;
	private View ivArrow;
	private View pbProgress;
	private TextView tvTips;
	private TextView tvLastUpdated;
	private View llLoadMore;
	private TextView btnLoadMore;
	private View ivProgress;
	private String buttonText;
	private Animation upAnimation;
	private Animation downAnimation;

	/**
	 * Natural height of the header, measured once in the constructor; a top padding of -headHeight
	 * hides the header completely.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * Y position where the current drag began to be measured, which is not always the ACTION_DOWN
	 * point.
	 */
	private int startY;
	/**
	 * True only while the gesture has seen the list scrolled to its top, so drag distance never
	 * counts the part spent scrolling the list up.
	 */
	private boolean recording = false;
	/**
	 * Set before a footer request so showLoading and setButtonText know the progress belongs in
	 * the footer; cleared by loadComplete and by a pull refresh.
	 */
	private boolean loadingMore = false;
	private int pageSize;
	/**
	 * 已加载到的页
	 */
	private int currentPage = 1;
	/**
	 * 正在请求的页, 加载成功(refreshLoadMoreState)后成为currentPage
	 */
	private int requestPage = 1;

	public HeadUpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadUpdateListView);
		pageSize = a.getInt(R.styleable.HeadUpdateListView_page_size, 10);
		a.recycle();

		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.update_listview_head, this, false);
		ivArrow = headView.findViewById(R.id.ivArrow);
		pbProgress = headView.findViewById(R.id.pbProgress);
		tvTips = (TextView) headView.findViewById(R.id.tvTips);
		tvLastUpdated = (TextView) headView.findViewById(R.id.tvLastUpdated);
		// Measures with UNSPECIFIED before the header is attached, because nothing has been laid
		// out yet; without it getMeasuredHeight returns 0 and the header would never be hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// The header is not selectable and is counted by getHeaderViewsCount, which is why
		// getDataCount subtracts it.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.update_listview_load_more_tail, this, false);
		llLoadMore = footView.findViewById(R.id.llLoadMore);
		btnLoadMore = (TextView) footView.findViewById(R.id.btnLoadMore);
		ivProgress = footView.findViewById(R.id.ivProgress);
		// Called while loadingMore is still false, so the button text is applied at once.
		setButtonText("加载更多");
		btnLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshListener != null) {
					// Flagged before the listener runs so the loading state shown for this request
					// goes to the footer rather than the header.
					loadingMore = true;
					// Asks for the page after the last committed one, e.g. currentPage 2 requests
					// page 3; currentPage itself moves only in refreshLoadMoreState.
					requestPage = currentPage + 1;
					refreshListener.onRefresh(requestPage, pageSize, false);
				}
			}
		});
		addFooterView(footView, null, false);
		// The footer view stays attached but its content starts hidden until refreshLoadMoreState
		// finds more data.
		llLoadMore.setVisibility(View.GONE);

		// Flips the arrow half a turn about its centre; fillAfter keeps it in the flipped position
		// after the 250 ms run.
		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(250);
		upAnimation.setFillAfter(true);
		downAnimation.setDuration(250);
		downAnimation.setFillAfter(true);
		// Starts in DONE, which pushes the header up by its own height so it is hidden.
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts on touch only if the header row is the first visible row.
			recording = getFirstVisiblePosition() == 0;
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// If the list reaches its top in the middle of a drag, measuring starts from here so
			// the offset begins at 0 instead of jumping.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Halves the finger movement: with headHeight 100, a 300 px drag gives offset 150,
				// so state is RELEASE_TO_REFRESH and the padding becomes 50, showing the whole
				// header plus 50 px of space.
				int offset = (y - startY) / RATIO;
				if (offset > 0) {
					setState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, offset - headHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, a release past the threshold just falls back to DONE.
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				setState(REFRESHING);
				loadingMore = false;
				requestPage = 1;
				// A pull always reloads from page 1 with reload true, and requestPage is reset to
				// match.
				refreshListener.onRefresh(1, pageSize, true);
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			recording = false;
			break;
		}
		// Always hands the event on, so the list still scrolls and handles clicks.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		// The old state is kept so the arrow animates only when the threshold is crossed, not on
		// every move event in the same state.
		int oldState = state;
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			tvTips.setText("下拉刷新");
			// The arrow turns back down only when coming from RELEASE_TO_REFRESH, undoing the flip
			// made on the way in.
			if (oldState == RELEASE_TO_REFRESH) {
				ivArrow.startAnimation(downAnimation);
			}
			break;
		case RELEASE_TO_REFRESH:
			tvTips.setText("松开刷新");
			if (oldState != RELEASE_TO_REFRESH) {
				ivArrow.startAnimation(upAnimation);
			}
			break;
		case REFRESHING:
			// Padding 0 keeps the header at its natural height while the refresh runs, whatever
			// the drag left it at.
			headView.setPadding(0, 0, 0, 0);
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			pbProgress.setVisibility(View.VISIBLE);
			tvTips.setText("正在刷新...");
			break;
		// Handles DONE: hides the header and resets arrow and progress so the next pull starts
		// clean.
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.GONE);
			tvTips.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 加载更多时显示在底部, 其它请求(都从第1页查起)显示在头部
	 */
	@Override
	public void showLoading() {
		if (loadingMore) {
			btnLoadMore.setEnabled(false);
			btnLoadMore.setText(R.string.loading_now);
			ivProgress.setVisibility(View.VISIBLE);
		} else {
			// Any request not started from the footer is treated as a page-1 load and shown in the
			// header.
			requestPage = 1;
			setState(REFRESHING);
		}
	}

	@Override
	public void loadComplete() {
		// Leaves requestPage alone, so a following refreshLoadMoreState still commits the page
		// just loaded.
		loadingMore = false;
		btnLoadMore.setEnabled(true);
		btnLoadMore.setText(buttonText);
		ivProgress.setVisibility(View.GONE);
		if (state == REFRESHING) {
			setState(DONE);
		}
	}

	/**
	 * 请求失败, 页码不变
	 */
	@Override
	public void loadError() {
		// Rolls the requested page back so a later refreshLoadMoreState cannot advance past a page
		// that failed.
		requestPage = currentPage;
		loadComplete();
	}

	/**
	 * 已加载条数少于总条数时显示加载更多
	 */
	public void refreshLoadMoreState(String total) {
		// With 25 items loaded and total "30", hasMore is true and the footer shows; a null or
		// non-numeric total ends in the catch and hides it.
		currentPage = requestPage;
		boolean hasMore;
		try {
			hasMore = getDataCount() < Integer.parseInt(total.trim());
		} catch (Exception e) {
			hasMore = false;
		}
		llLoadMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * 不知道总条数时, 已加载的页都是满页才显示加载更多
	 */
	public void refreshLoadMoreState() {
		currentPage = requestPage;
		// Without a total, e.g. pageSize 10 on page 3, the footer stays only if at least 30 items
		// are loaded; a short last page hides it.
		llLoadMore.setVisibility(getDataCount() >= currentPage * pageSize ? View.VISIBLE : View.GONE);
	}

	private int getDataCount() {
		// The adapter count includes the header and footer rows, so both are subtracted; no
		// adapter counts as 0 items.
		return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/**
	 * Resets only the page counters; the footer visibility is left as it is.
	 */
	public void resetPageState() {
		currentPage = 1;
		requestPage = 1;
	}

	public void setLastUpdatedTime(String time) {
		tvLastUpdated.setText("最近更新：" + time);
	}

	public void setButtonText(String text) {
		buttonText = text;
		// During a load-more the button shows the loading text; the new text is kept and applied
		// by loadComplete.
		if (!loadingMore) {
			btnLoadMore.setText(text);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();

		/**
		 * @param currentPage 要请求的页, 从1开始
		 * @param pageSize 每页条数
		 * @param reload true为下拉刷新(重新加载第1页), false为加载更多
		 */
		public void onRefresh(int currentPage, int pageSize, boolean reload);
	}
}
