/*
 * A ListView that records every footer view added through addFooterView in its own list, and drops
 * one from that list only when ListView's removal reports success. It also holds a public
 * scroll-listener delegate and a load-more listener set through setLoadingMoreListener; neither is
 * invoked within this class.
 */
package com.lorrilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 自定义的多条目列表，支持添加多个底部视图。
 */
public class UpPushListView extends ListView{

    public AbsListView.OnScrollListener mOnScrollListenerDelegate;
    
    private ArrayList<View> mFooterViews;
    
    @Override
    public void addFooterView(View v) {
		super.addFooterView(v);
		// The list is created on the first footer added.
		if(mFooterViews == null)
			mFooterViews = new ArrayList<View>();
		mFooterViews.add(v);
	}
    
    @Override
	public boolean removeFooterView(View v) {
		// The local list changes only when ListView actually removed the footer, which keeps the
		// two in step.
		if(super.removeFooterView(v)) {
			mFooterViews.remove(v);
			return true;
		}
		return false;
	}
    public UpPushListView(Context context) {
        this(context, null);
    }

    public UpPushListView(Context context, AttributeSet attrs) {
        // Defaults to the platform list style so the view looks like a plain ListView.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public UpPushListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnLoadingMoreLinstener loadMoreListener;
    /**
     * 绑定监听器
     * @param pushLoadMoreListener
     */
    public void setLoadingMoreListener(OnLoadingMoreLinstener pushLoadMoreListener) {
        this.loadMoreListener = pushLoadMoreListener;
    }

    /**
     * 加载更多监听器接口
     */
    public interface OnLoadingMoreLinstener {
        void OnLoadingMore();
    }

}
