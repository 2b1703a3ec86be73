package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lormeno.mobileapp.components.framework.BaseListAdapter;

import java.util.List;

/**
 * A list that asks its listener for more items when the user nears its end, while more exist and
 * none are being loaded.
 */
public class PaginationListView extends ListView implements AbsListView.OnScrollListener
{
    /** How near the end (in rows) the next page is asked for. */
    private static final int THRESHOLD = 2;

    public interface PaginationListener
    {
        void onLoadMoreItems();
    }

    private PaginationListener mListener;
    private boolean mHasMoreItems = true;
    private boolean mLoading;
    /** The page added last: a list is told of it again when a later load brings no page. */
    private List<?> mLastPage;

    public PaginationListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setPaginationListener(PaginationListener listener)
    {
        mListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems)
    {
        mHasMoreItems = hasMoreItems;
    }

    /** Adds the items loaded (a page, once) to the list, and whether more exist. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems)
    {
        mLoading = false;
        mHasMoreItems = hasMoreItems;
        if (newItems != null && newItems != mLastPage && getAdapter() instanceof BaseListAdapter)
        {
            ((BaseListAdapter<Object>) getAdapter()).addMoreItems((List<Object>) newItems);
            mLastPage = newItems;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (mListener != null && mHasMoreItems && !mLoading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - THRESHOLD)
        {
            mLoading = true;
            mListener.onLoadMoreItems();
        }
    }
}
