// Stand-in for the LockTableView library's XRecyclerView (not served by a registry): the table's
// vertical scroller. All rows are loaded at once, so there is no pull-to-refresh or paging to run;
// the switches are only kept.
package com.rmondjone.xrecyclerview;

import android.content.Context;
import android.widget.ScrollView;

public class XRecyclerView extends ScrollView {
    private boolean mPullRefreshEnabled;
    private boolean mLoadingMoreEnabled;
    private boolean mNoMore;
    private int mRefreshProgressStyle;

    public XRecyclerView(Context context) {
        super(context);
    }

    public void refreshComplete() {
    }

    public void loadMoreComplete() {
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }
}
