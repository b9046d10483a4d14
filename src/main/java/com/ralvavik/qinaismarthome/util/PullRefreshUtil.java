/*
 * Static helpers that set up pull-to-refresh widgets from the handmark library. Each init method
 * maps an integer pullType to a Mode, sets the loading-layout labels, then returns a view for the
 * caller to use. pullType 1 enables both ends, 2 only pulling from the start, 3 only pulling from
 * the end, and 4 disables pulling; any other value leaves the widget's current mode as it was. The
 * list variant labels both the header (start) and footer (end) layouts, while the scroll and grid
 * variants label only the footer. setPullRefreshUpdateTime separately rewrites the header's
 * last-updated line of a scroll view.
 */
package com.ralvavik.qinaismarthome.util;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullRefreshUtil {
	
	/**
	 * Returns the inner ListView rather than the PullToRefreshListView wrapper, so the caller
	 * attaches adapters to the returned view.
	 */
	public static ListView initPullRefreshListView(PullToRefreshListView mPullRefreshListView, int pullType){
		switch(pullType){
		case 1: //上下拉都有时
			mPullRefreshListView.setMode(Mode.BOTH);
			break;
		case 2: //仅仅下拉刷新时
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			break;
		case 3: //仅仅上拉加载时
			mPullRefreshListView.setMode(Mode.PULL_FROM_END);
			break;
		case 4: //只能滑动，不能上下拉
			mPullRefreshListView.setMode(Mode.DISABLED);
			break;
		}
		// getLoadingLayoutProxy(true, false) addresses only the start (header) layout, and (false,
		// true) below addresses only the end (footer) layout, so the two label sets never
		// overwrite each other.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		//上拉加载更多  
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		return mPullRefreshListView.getRefreshableView();
	}
	
	/**
	 * Unlike the list variant, this returns the wrapper itself and sets only the footer labels,
	 * leaving the header at whatever labels it already has.
	 */
	public static PullToRefreshScrollView initPullRefreshScrollView(PullToRefreshScrollView mPullToRefreshScrollView, int pullType){
		switch(pullType){
		case 1: //上下拉都有时
			mPullToRefreshScrollView.setMode(Mode.BOTH);
			break;
		case 2: //仅仅下拉刷新时
			mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
			break;
		case 3: //仅仅上拉加载时
			mPullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
			break;
		case 4: //只能滑动，不能上下拉
			mPullToRefreshScrollView.setMode(Mode.DISABLED);
			break;
		}
		// The footer's last-updated line is blanked, so only the pull, refreshing and release
		// texts appear at the bottom.
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开后加载...");
		return mPullToRefreshScrollView;
	}
	
	/**
	 * Same footer label setup as the scroll variant; the wrapper is returned, and the grid itself
	 * stays reachable through getRefreshableView.
	 */
	public static PullToRefreshGridView initPullRefreshGridView(PullToRefreshGridView mPullToRefreshGridView, int pullType){
		switch(pullType){
		case 1: //上下拉都有时
			mPullToRefreshGridView.setMode(Mode.BOTH);
			break;
		case 2: //仅仅下拉刷新时
			mPullToRefreshGridView.setMode(Mode.PULL_FROM_START);
			break;
		case 3: //仅仅上拉加载时
			mPullToRefreshGridView.setMode(Mode.PULL_FROM_END);
			break;
		case 4: //只能滑动，不能上下拉
			mPullToRefreshGridView.setMode(Mode.DISABLED);
			break;
		}
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开后加载...");
		return mPullToRefreshGridView;
	}
	
	/**
	 * Writes the header's last-updated line as "最近更新时间:" followed by the current month-day, two
	 * spaces, then 24-hour hour:minute; isUpdate false clears the label to empty instead.
	 */
	public static void setPullRefreshUpdateTime(PullToRefreshScrollView mPullToRefreshScrollView, boolean isUpdate){
		 SimpleDateFormat format = new SimpleDateFormat("MM-dd  HH:mm", Locale.getDefault());  
	        String text = format.format(new Date());  
	        if(isUpdate) {//是否设置刷新时间
	            text = "最近更新时间:" + text;  
	        } else {  
	            text = "";  
	        }  
	        mPullToRefreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(text);
	}
	
}
