/*
 * Adds pull-to-refresh and pull-to-load to the multi-column list. A header view added at
 * construction grows with downward drags, and a footer view is appended on the first setAdapter.
 * onTouchEvent tracks raw Y between events and resizes the header while the first item is at
 * position 0. On release it may start a refresh, and it asks smoothScrollHeader to animate the
 * header through the Scroller, which computeScroll applies frame by frame. Registering itself as
 * the parent's scroll listener keeps totalItemCount current for the pull-up check; callers end a
 * cycle with stopRefresh, stopLoadMore or resetLoadMore.
 */
package com.rentenia.bmhshuihulu.aiba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class AbMultiColumnListView extends AbMultiColumnBaseListView  implements ScrollListener  {

	
	/** 头布局的实体. */
	private AbListViewHeader header;
	/** Header布局的高度. */
	private int headerHeight;
	/** 底部布局. */
	private AbListViewFooter footer;
	/** Footer布局的高度. */
	private int footerHeight;
	/** 列表项总数. */
	private int totalItemCount;
	/** listview滚动的监听. */
	private ScrollListener scrollListener;
	/** listview的下拉刷新，上来加载更多的监听. */
	private ListLoadListener refreshListener;
	/** 记录手指Touch的坐标. */
	private float lastY = -1;
	/** 记录Header和Footer的滚动. */
	private Scroller scroller;
	/** 是否开启刷新，默认开启. */
	private boolean refreshEnabled = true;
	/** 是否开启上拉加载，默认不开启. */
	private boolean pullLoadEnabled;
	/** 是否正在刷新，默认不是. */
	private boolean refreshing = false;
	/** 是否正在加载更多，默认不是. */
	private boolean loading;
	/** Header的滚动状态. */
	private int headerScrollState;
	/** footer是否已添加. */
	private boolean footerAdded = false;
	/** 每页的Item个数. */
	private int pageSize = 0;

	public AbMultiColumnListView(Context context) {
		 super(context);
		 initViews(context);
	}
	
	public AbMultiColumnListView(Context context,AttributeSet attrs) {
		 super(context, attrs);
		 initViews(context);
	}

	
	/**
	 * 方法描述：initViews方法, 布局初始化.
	 * @param context
	 */
	private void initViews(final Context context){
		// The decelerating interpolator slows the header retraction toward its end.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Routes the parent's scroll callbacks here so onScroll can record totalItemCount, which
		// the pull-up check in onTouchEvent depends on.
		super.setScrollListener(this);
		// init header view
		header = new AbListViewHeader(context);
		// Cached once; onTouchEvent and smoothScrollHeader use it as the refresh threshold for the
		// header's visible height.
		headerHeight=header.getHeaderHeight();
		header.setGravity(Gravity.BOTTOM);
		//添加到顶部
		addHeaderView(header);
		// init footer view
		footer = new AbListViewFooter(context);
		footerHeight=footer.getFooterHeight();
		//默认隐藏
		footer.hide();
	}
	
	/**
	 * 方法描述：startLoadMore方法，开始记载更多.
	 */
	final void startLoadMore() {
		//显示更多布局
		footer.show();
		// Set before the callback, so further upward drags start no new load until stopLoadMore,
		// resetLoadMore or enablePullLoad clears it. Loading more calls the listener's onRefresh.
		loading = true;
		footer.setState(2);
		if (refreshListener != null) {
			//行为：加载更多
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * 方法描述：smoothScrollHeader方法，滚动头部.
	 */
	private void smoothScrollHeader(){
		int vStartY = header.getVisibleHeight();
		// When not refreshing, or when shorter than the threshold, the header collapses fully: 150
		// scrolls by -150. While refreshing and taller, it shrinks to headerHeight: 150 with a
		// threshold of 100 scrolls by -50. At exactly the threshold while refreshing, no scroll
		// starts.
		if ((vStartY < headerHeight)||(!refreshing)) {
			headerScrollState = 0;
			scroller.startScroll(0, vStartY, 0, -vStartY, 200);
		}else if(vStartY > headerHeight){
			headerScrollState = 0;
			scroller.startScroll(0, vStartY, 0, -(vStartY-headerHeight), 200);
		}
		invalidate();
	}

	
	


	
	/**
	 * 方法描述：setAdapter方法, 设置adapter.
	 * @param adapter 设置适配器.
	 */
	@Override
	public final void setAdapter(ListAdapter adapter) {
		// The flag keeps repeated setAdapter calls from adding the footer again.
		if (!footerAdded) {
			footerAdded = true;
			//加入footer布局
			footer.setGravity(Gravity.TOP);
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}
    
	
    @Override
    public final void onScrollStateChanged(AbMultiColumnBaseAbsListView view, int scrollState)  {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public final void onScroll(AbMultiColumnBaseAbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // Kept for the last-item comparison in onTouchEvent.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
    }
    
   public final void setRefreshListener(ListLoadListener listener)
    {
		this.refreshListener = listener;
    }
    
    @Override
    public void computeScroll()
    {
       // While the Scroller runs, each frame copies its current Y into the header height and
       // schedules another frame; 0 is the only headerScrollState this class sets.
       if (scroller.computeScrollOffset())
       {
           if (headerScrollState == 0)
           {
               header.setVisibleHeight(scroller.getCurrY());
           }
           postInvalidate();
       }
       super.computeScroll();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
		// A lastY of -1 means no gesture is tracked yet, so the first event seeds it.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			//下拉刷新
			if (getFirstItemPosition() == 0&&(header.getVisibleHeight()> 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				int vHeight = (int) (deltaY / 1.8f)+header.getVisibleHeight();
				header.setVisibleHeight(vHeight);
				// The header state changes only when refresh is enabled and none is running: 1 at
				// or past headerHeight, 0 below it.
				if (refreshEnabled && !refreshing) {
					if (header.getVisibleHeight() >= headerHeight) {
						header.setState(1);
					}else{
						header.setState(0);
					}
				}
			}else if(pullLoadEnabled && !loading && (getLastItemPosition() == totalItemCount -1) && deltaY < 0){
				// last item, already pulled up or want to pull up.
				startLoadMore();
			}
			
			break;
		case MotionEvent.ACTION_UP:
			lastY = -1; // reset
			if (getFirstItemPosition() == 0) {
				// invoke refresh
				if (refreshEnabled && header.getVisibleHeight() >= headerHeight) {
					refreshing = true;
					header.setState(2);
					if (refreshListener != null) {
						refreshListener.onLoadMore();
					}
				}
				smoothScrollHeader();
			}
			break;
		default:
			break;
		}
		// Every event still reaches the parent for scrolling.
		return super.onTouchEvent(ev);
    }
	
	/**
	 * 方法描述：showHeader方法，显示头部.
	 */
	public final void showHeader() {
		//开启刷新才行
		this.refreshEnabled = true;
		// refreshEnabled was just set to true, so this always makes the header VISIBLE.
		if (!this.refreshEnabled) {
			header.setVisibility(View.INVISIBLE);
		} else {
			header.setVisibility(View.VISIBLE);
		}
	}
    
	/**
	 * 方法描述：enablePullLoad方法，开启底部上拉加载更多.
	 */
	public final void enablePullLoad() {
		pullLoadEnabled = true;
		// pullLoadEnabled was just set, so the else branch always runs: it clears loading, shows
		// the footer in state 1 and makes a click on the footer go through ListViewClickListener.
		if (!pullLoadEnabled) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.show();
			footer.setState(1);
			// 可以自己设置下点击事件
			footer.setOnClickListener(new ListViewClickListener(this));
		}
	}
	
	/**
	 * 方法描述：stopRefresh方法，停止刷新，重设header的状态 .
	 */
	public final void stopRefresh() {
		// Only an active refresh is collapsed. The footer then shows state 1 if the adapter has
		// items and 4 if it is empty, so an adapter must be set.
		if (refreshing == true) {
			refreshing = false;
			smoothScrollHeader();
		}
		//还原FOOTER状态
		if(adapter.getCount()>0){
			footer.setState(1);
		}else{
			footer.setState(4);
		}
	}
	
	
	/**
	 * 方法描述：stopLoadMore方法，停止加载更多并重设footer的状态.
	 */
	public final void stopLoadMore() {
		footer.hide();
		loading = false;
		// With pageSize at 0, any non-empty adapter gives state 1 and an empty one gives state 3.
		if(adapter.getCount()>pageSize){
			footer.setState(1);
		}else{
			footer.setState(3);
		}
		
	}
	
	/**
	 * 方法描述：resetLoadMore方法，重置加载更多.
	 */
	public final void resetLoadMore() {
		// Hides the footer and allows a new load without changing the footer state.
		footer.hide();
		loading = false;
	}
    
}
