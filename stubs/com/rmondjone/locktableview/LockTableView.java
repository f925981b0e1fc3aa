// Stand-in for the LockTableView library (not served by a registry): draws the rows into the given
// container as a table that scrolls both ways, reports row clicks and highlights the selected row.
package com.rmondjone.locktableview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class LockTableView {
    private final Context mContext;
    private final LinearLayout mContentView;
    private final ArrayList<ArrayList<String>> mTableDatas;
    private boolean mLockFristColumn;
    private boolean mLockFristRow;
    private int mMaxColumnWidth;
    private int mMinColumnWidth;
    private int mMinRowHeight;
    private int mMaxRowHeight;
    private int mTextViewSize;
    private int mCellPadding;
    private int mFristRowBackGroudColor;
    private int mTableHeadTextColor;
    private int mTableContentTextColor;
    private int mOnItemSeletor;
    private int mItemSelection = -1;
    private String mNullableString = "";
    private OnTableViewListener mTableViewListener;
    private OnTableViewRangeListener mTableViewRangeListener;
    /**
     * In this stub the listener is stored but never called, so onRefresh and onLoadMore do not
     * fire, whereas the library calls them when the user pulls to refresh or loads more rows.
     */
    private OnLoadingListener mOnLoadingListener;
    private OnItemClickListenter mOnItemClickListenter;
    private OnItemLongClickListenter mOnItemLongClickListenter;
    private XRecyclerView mTableScrollView;
    private HorizontalScrollView mHorizontalScrollView;
    private final ArrayList<TableRow> mRows = new ArrayList<>();

    public LockTableView(Context context, LinearLayout contentView, ArrayList<ArrayList<String>> tableDatas) {
        mContext = context;
        mContentView = contentView;
        mTableDatas = tableDatas;
    }

    public LockTableView setLockFristColumn(boolean lock) { mLockFristColumn = lock; return this; }
    public LockTableView setLockFristRow(boolean lock) { mLockFristRow = lock; return this; }
    public LockTableView setMaxColumnWidth(int dp) { mMaxColumnWidth = dp; return this; }
    public LockTableView setMinColumnWidth(int dp) { mMinColumnWidth = dp; return this; }
    public LockTableView setMinRowHeight(int dp) { mMinRowHeight = dp; return this; }
    public LockTableView setMaxRowHeight(int dp) { mMaxRowHeight = dp; return this; }
    public LockTableView setTextViewSize(int sp) { mTextViewSize = sp; return this; }
    public LockTableView setCellPadding(int dp) { mCellPadding = dp; return this; }
    public LockTableView setFristRowBackGroudColor(int colorRes) { mFristRowBackGroudColor = colorRes; return this; }
    public LockTableView setTableHeadTextColor(int colorRes) { mTableHeadTextColor = colorRes; return this; }
    public LockTableView setTableContentTextColor(int colorRes) { mTableContentTextColor = colorRes; return this; }
    public LockTableView setNullableString(String text) { mNullableString = text; return this; }
    public LockTableView setTableViewListener(OnTableViewListener l) { mTableViewListener = l; return this; }
    public LockTableView setTableViewRangeListener(OnTableViewRangeListener l) { mTableViewRangeListener = l; return this; }
    public LockTableView setOnLoadingListener(OnLoadingListener l) { mOnLoadingListener = l; return this; }
    public LockTableView setOnItemClickListenter(OnItemClickListenter l) { mOnItemClickListenter = l; return this; }
    public LockTableView setOnItemLongClickListenter(OnItemLongClickListenter l) { mOnItemLongClickListenter = l; return this; }
    public LockTableView setOnItemSeletor(int colorRes) { mOnItemSeletor = colorRes; return this; }
    public LockTableView setItemSelection(int row) { mItemSelection = row; return this; }

    /**
     * In this stub the whole table sits in one horizontal scroller inside one vertical scroller,
     * so the first row and column scroll away with the rest. The lock flags are kept but ignored,
     * unlike the library, which holds the first row and column in place.
     */
    public void show() {
        TableLayout table = new TableLayout(mContext);
        for (int i = 0; i < mTableDatas.size(); i++) {
            final int position = i;
            TableRow row = new TableRow(mContext);
            if (i == 0) {
                row.setBackgroundColor(color(mFristRowBackGroudColor));
            }
            for (String value : mTableDatas.get(i)) {
                TextView cell = new TextView(mContext);
                cell.setText(value == null || value.isEmpty() ? mNullableString : value);
                cell.setTextSize(mTextViewSize);
                cell.setTextColor(color(i == 0 ? mTableHeadTextColor : mTableContentTextColor));
                int padding = dp(mCellPadding);
                cell.setPadding(padding, padding, padding, padding);
                cell.setMinWidth(dp(mMinColumnWidth));
                cell.setMaxWidth(dp(mMaxColumnWidth));
                cell.setMinHeight(dp(mMinRowHeight));
                cell.setMaxHeight(dp(mMaxRowHeight));
                row.addView(cell);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > 0) {
                        select(position);
                    }
                    if (mOnItemClickListenter != null) {
                        mOnItemClickListenter.onItemClick(v, position);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListenter != null) {
                        mOnItemLongClickListenter.onItemLongClick(v, position);
                    }
                    return true;
                }
            });
            mRows.add(row);
            table.addView(row);
        }
        mHorizontalScrollView = new HorizontalScrollView(mContext);
        mHorizontalScrollView.addView(table);
        mHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (mTableViewListener != null) {
                    mTableViewListener.onTableViewScrollChange(x, y);
                }
                if (mTableViewRangeListener != null && !v.canScrollHorizontally(-1)) {
                    mTableViewRangeListener.onLeft(mHorizontalScrollView);
                } else if (mTableViewRangeListener != null && !v.canScrollHorizontally(1)) {
                    mTableViewRangeListener.onRight(mHorizontalScrollView);
                }
            }
        });
        mTableScrollView = new XRecyclerView(mContext);
        mTableScrollView.addView(mHorizontalScrollView);
        mContentView.removeAllViews();
        mContentView.addView(mTableScrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        select(mItemSelection);
    }

    private void select(int position) {
        mItemSelection = position;
        for (int i = 1; i < mRows.size(); i++) {
            mRows.get(i).setBackgroundColor(i == position ? color(mOnItemSeletor) : 0);
        }
    }

    private int color(int colorRes) {
        return colorRes == 0 ? 0 : mContext.getResources().getColor(colorRes, null);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    public XRecyclerView getTableScrollView() {
        return mTableScrollView;
    }

    public ArrayList<Integer> getColumnMaxWidths() {
        ArrayList<Integer> widths = new ArrayList<>();
        for (int i = 0; !mTableDatas.isEmpty() && i < mTableDatas.get(0).size(); i++) {
            widths.add(mMaxColumnWidth);
        }
        return widths;
    }

    public ArrayList<Integer> getRowMaxHeights() {
        ArrayList<Integer> heights = new ArrayList<>();
        for (int i = 0; i < mTableDatas.size(); i++) {
            heights.add(mMaxRowHeight);
        }
        return heights;
    }

    public ArrayList<HorizontalScrollView> getScrollViews() {
        ArrayList<HorizontalScrollView> views = new ArrayList<>();
        views.add(mHorizontalScrollView);
        return views;
    }

    public View getUnLockHeadView() {
        return mRows.isEmpty() ? mTableScrollView : mRows.get(0);
    }

    public void freeMemory() {
        mRows.clear();
        mContentView.removeAllViews();
    }

    public interface OnTableViewListener {
        void onTableViewScrollChange(int x, int y);
    }

    public interface OnTableViewRangeListener {
        void onLeft(HorizontalScrollView view);

        void onRight(HorizontalScrollView view);
    }

    public interface OnLoadingListener {
        void onRefresh(XRecyclerView mTableViewRefresh, ArrayList<ArrayList<String>> mTableDatas);

        void onLoadMore(XRecyclerView mTableViewRefresh, ArrayList<ArrayList<String>> mTableDatas);
    }

    public interface OnItemClickListenter {
        void onItemClick(View item, int position);
    }

    public interface OnItemLongClickListenter {
        void onItemLongClick(View item, int position);
    }
}
