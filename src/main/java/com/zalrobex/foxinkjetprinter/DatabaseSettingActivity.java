/*
 * Reads the CSV file named by the "DbPath" extra into lists, shows them in a LockTableView grid
 * with one row per list, and lets the user pick a list and a start and end entry number within it.
 * Clicking a grid row sets mSelectColumn and mMaxCount. The start and end fields clamp to
 * mMaxCount, and the start field also shows the text of the entry it names. onCreate wires the
 * watchers and step buttons, then calls init() to load the data, and in edit mode finally fills
 * both fields from the selected DatabaseItem. onDestroy frees the grid and clears both data lists.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rmondjone.locktableview.DisplayUtil;
import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.xrecyclerview.XRecyclerView;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.CacheActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;

import java.util.ArrayList;

public class DatabaseSettingActivity extends BaseActivity {
    private LinearLayout mContentView;
    private LockTableView mLockTableView;
    protected ArrayList<ArrayList<String>> mTableDatas = new ArrayList<>(); //总的数据源
    /**
     * Index into dataTable of the list being ranged. It comes from the "selectColumn" extra and
     * changes when a grid row is clicked.
     */
    protected int mSelectColumn = 0;
    protected EditText mEditTextStart; //当前列,从多少起始的属性值
    protected EditText mEditTextEnd; //当前列,从多少终止的属性值
    protected TextView mTextViewRange; //当前列,从,到对应的提示字符
    /**
     * Lists read from the CSV file by Utility.readCSV. mTableDatas is built from it, with a header
     * row added and a letter label for each list.
     */
    protected ArrayList<ArrayList<String>> dataTable;
    /**
     * Entry count of the selected list. Both fields clamp to it, and the up buttons stop at it.
     */
    protected int mMaxCount = 0;
    /**
     * 1-based entry numbers last parsed from the start and end fields. A value of 0 means the
     * field is empty or starts with '0'.
     */
    protected int mStartValue = 0;
    protected int mEndValue = 0;
    protected String mDbfilePath;
    protected String dbName;
    /**
     * Set from the "edit-mode" extra, and when true both fields are filled from the selected
     * DatabaseItem after init.
     */
    protected boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Intent intent = getIntent();
        this.isEditMode = intent.getBooleanExtra("edit-mode", false);
        this.mDbfilePath = intent.getStringExtra("DbPath");
        this.dbName = intent.getStringExtra("DbName");
        this.mSelectColumn = intent.getIntExtra("selectColumn", 0);
        getSupportActionBar().setTitle(this.dbName);
        //把当前的Activity放入缓存
        CacheActivity.addActivity(this);

        mContentView = findViewById(R.id.contentView);
        mEditTextStart = findViewById(R.id.editTextNumberStart);
        mEditTextEnd = findViewById(R.id.editTextNumberEnd);
        mTextViewRange = findViewById(R.id.textViewRange);

        // Runs on every change, including the setText calls in this class. Entry number N shows
        // item N - 1 of the selected list, so typing 3 shows dataTable.get(mSelectColumn).get(2).
        mEditTextStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a leading zero counts as no value, so "0" and "05" both reset the
                // start to 0 and clear the hint.
                if (s == null || "".equals(String.valueOf(s)) || String.valueOf(s).startsWith("0")) {
                    mStartValue = 0;
                    mTextViewRange.setText("");
                }
                else {
                    // A number too long for an int is past any list's end, so it clamps too.
                    int value;
                    try {
                        value = Integer.parseInt(String.valueOf(s));
                    } catch (NumberFormatException e) {
                        value = Integer.MAX_VALUE;
                    }
                    mStartValue = value;
                    if (value > mMaxCount) {
                        // Writing mMaxCount back runs this watcher again with an in-range value,
                        // which then shows the last entry, and the return skips the read past the
                        // list end. With mMaxCount 0 the text becomes "0" and takes the empty
                        // branch.
                        mEditTextStart.setText(String.valueOf(mMaxCount));
                        return;
                    }
                    //显示数据库字段范围说明
                    String text = dataTable.get(mSelectColumn).get(mStartValue - 1);
                    mTextViewRange.setText(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rules as the start field, but no hint is shown, so nothing is read from
                // dataTable.
                if (s == null || "".equals(String.valueOf(s)) || String.valueOf(s).startsWith("0")) {
                    mEndValue = 0;
                }
                else {
                    int value;
                    try {
                        value = Integer.parseInt(String.valueOf(s));
                    } catch (NumberFormatException e) {
                        value = Integer.MAX_VALUE;
                    }
                    mEndValue = value;
                    if (value > mMaxCount) {
                        // The rewrite runs this watcher again, which stores mMaxCount as
                        // mEndValue.
                        mEditTextEnd.setText(String.valueOf(mMaxCount));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageButton imageButtonStartUp = findViewById(R.id.imageButtonStartUp);
        ImageButton imageButtonStartDown = findViewById(R.id.imageButtonStartDown);
        ImageButton imageButtonEndUp = findViewById(R.id.imageButtonEndUp);
        ImageButton imageButtonEndDown = findViewById(R.id.imageButtonEndDown);
        imageButtonStartUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //计数器
                mStartValue = Math.min(++mStartValue, mMaxCount);
                mEditTextStart.setText(String.valueOf(mStartValue));
            }
        });
        imageButtonStartDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //计数器
                mStartValue = Math.max(--mStartValue, 1);
                mEditTextStart.setText(String.valueOf(mStartValue));
            }
        });
        imageButtonEndUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //计数器
                mEndValue = Math.min(++mEndValue, mMaxCount);
                mEditTextEnd.setText(String.valueOf(mEndValue));
            }
        });
        imageButtonEndDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //计数器
                mEndValue = Math.max(--mEndValue, 1);
                mEditTextEnd.setText(String.valueOf(mEndValue));
            }
        });
        // Must run before the edit-mode fill below, since the watchers need dataTable and
        // mMaxCount.
        init();
        if (this.isEditMode) {
            PrintMetaData item = PrintContent.shareInstance().getSelectedItem();
            if (item != null && item.getClass() == DatabaseItem.class) {
                DatabaseItem dbItem = (DatabaseItem)item;
                // Stored indexes are 0-based and the fields are 1-based, so a current index of 0
                // shows as 1.
                mEditTextStart.setText(String.valueOf(dbItem.mCurrentIndex + 1));
                mEditTextEnd.setText(String.valueOf(dbItem.mMaxIndex + 1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mLockTableView is created in init, which onCreate always calls, so it is set here.
        mLockTableView.freeMemory();
        mTableDatas.clear();
        dataTable.clear();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        CacheActivity.finishSingleActivity(this);
    }
    /**
     * Loads the CSV, sets the default range 1..mMaxCount, builds the grid rows and shows them with
     * the selected list's row highlighted.
     */
    public void init() {

        // mMaxCount and dataTable must both be set before the setText calls below. The start
        // watcher clamps against mMaxCount and reads from dataTable.
        dataTable = Utility.readCSV(mDbfilePath);
        // Entry count of the selected list, or 0 when the file has no such list.
        mMaxCount = (dataTable.size() <= mSelectColumn) ? 0 : dataTable.get(mSelectColumn).size();
        mEditTextStart.setText("1");
        // The end defaults to the last entry, so a list of 12 entries gives start 1 and end 12.
        mEditTextEnd.setText(String.valueOf(mMaxCount));

        // One grid row per list, plus the header row at i == 0. Row i shows list i - 1 with the
        // label 'A' + i - 1, so lists 0, 1 and 2 get A, B and C.
        for (int i = 0; i < dataTable.size() + 1; i++) {
            ArrayList<String> mTitleDatas = new ArrayList<>();
            // One extra cell for the row label. This is capped at 101, so at most 100 entries are
            // shown. A list of 250 entries shows cells 1..100. A list shorter than the first one
            // (rows with fewer fields) leaves its last cells empty.
            int length = (dataTable.size() <= 0) ? 1 : dataTable.get(0).size() + 1;
            if (length > 101) { //超出最大长度
                length = 101;
            }
            // Each (i, j) matches exactly one of the four cases below: the corner "+", a header
            // number 1..length-1, a row letter, or entry j - 1 of list i - 1.
            for (int j = 0; j < length; j++) {
                if (i == 0 && (j != 0)) {
                    mTitleDatas.add(String.format("%d", j));
                }
                if (j == 0 && (i != 0)) {
                    mTitleDatas.add(String.format("%c", 'A' + i - 1));
                }
                if (i == 0 && j == 0) {
                    mTitleDatas.add("+");
                }
                if (i != 0 && j != 0) {
                    mTitleDatas.add(j <= dataTable.get(i - 1).size() ? dataTable.get(i - 1).get(j - 1) : "");
                }
            }
            mTableDatas.add(mTitleDatas);
        }
        // Every row of mTableDatas has the same length, so the grid is rectangular.
        mLockTableView = new LockTableView(this, mContentView, mTableDatas);
        Log.e("表格加载开始", "当前线程：" + Thread.currentThread());
        mLockTableView.setLockFristColumn(false) //是否锁定第一列
                .setLockFristRow(false) //是否锁定第一行
                .setMaxColumnWidth(200)//列最大宽度
                .setMinColumnWidth(100)//列最小宽度
                .setMinRowHeight(40)//行最小高度
                .setMaxRowHeight(160)//行最大高度
                .setTextViewSize(16) //单元格字体大小
                .setCellPadding(0)//设置单元格内边距(dp)
                .setFristRowBackGroudColor(R.color.table_head)//表头背景色
                .setTableHeadTextColor(R.color.beijin) //表头字体颜色
                .setTableContentTextColor(R.color.border_color)//单元格字体颜色
                .setNullableString("N/A") //空值替换值
                .setTableViewListener(new LockTableView.OnTableViewListener() {
                    //设置横向滚动监听
                    @Override
                    public void onTableViewScrollChange(int x, int y) {
                        Log.e("滚动值", "[" + x + "][" + y + "]");
                    }
                }).setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
                    //设置横向滚动边界监听
                    @Override
                    public void onLeft(HorizontalScrollView view) {
                        Log.e("滚动边界", "滚动到最左边");
                    }

                    @Override
                    public void onRight(HorizontalScrollView view) {
                        Log.e("滚动边界", "滚动到最右边");
                    }
                })
                .setOnLoadingListener(new LockTableView.OnLoadingListener() {
                    @Override
                    public void onRefresh(XRecyclerView mTableViewRefresh, ArrayList<ArrayList<String>> mTableDatas) {
                        // The grid data is built once in init, so refresh only ends its animation.
                        mTableViewRefresh.refreshComplete();
                    }

                    @Override
                    public void onLoadMore(XRecyclerView mTableViewRefresh, ArrayList<ArrayList<String>> mTableDatas) {
                        mTableViewRefresh.loadMoreComplete();
                        // Load-more ends at once and marks that no further rows exist.
                        mTableViewRefresh.setNoMore(true);
                    }
                })
                .setOnItemClickListenter(new LockTableView.OnItemClickListenter() {
            @Override
            public void onItemClick(View item, int position) {
                Log.e("点击事件", position + "");
                Log.e("点击事件", item + "");
                // Position 0 is the header row and selects no list; row position p selects list
                // p - 1.
                if (position <= 0) {
                    return;
                }
                mSelectColumn = position - 1;
                // Recomputes the limit for the new list, then rewrites both fields so their
                // watchers clamp the kept start and end to it. A start of 8 on a list of 5 becomes
                // 5.
                mMaxCount = dataTable.size() <= 0 ? 0 : dataTable.get(mSelectColumn).size();
                mEditTextStart.setText(String.valueOf(mStartValue));
                mEditTextEnd.setText(String.valueOf(mEndValue));
            }
        }).setOnItemLongClickListenter(new LockTableView.OnItemLongClickListenter() {
            @Override
            public void onItemLongClick(View item, int position) {
                Log.e("长按事件", position + "");
            }
        })
                .setOnItemSeletor(R.color.dashline_color)
                .setItemSelection(this.mSelectColumn + 1)
                .show(); //显示表格,此方法必须调用

        // Pull-to-refresh and load-more are turned on, but both listeners above just end at once.
        mLockTableView.getTableScrollView().setPullRefreshEnabled(true); //启用下拉刷新
        mLockTableView.getTableScrollView().setLoadingMoreEnabled(true); //启用上拉加载
        mLockTableView.getTableScrollView().setRefreshProgressStyle(4);

        // Logs the measured column widths, row heights and scroll views once the grid is shown.
        Log.e("每列最大宽度(dp)", mLockTableView.getColumnMaxWidths().toString());
        Log.e("每行最大高度(dp)", mLockTableView.getRowMaxHeights().toString());
        Log.e("表格所有的滚动视图", mLockTableView.getScrollViews().toString());
        Log.e("表格头部固定视图(不锁列)", mLockTableView.getUnLockHeadView().toString());
    }


    /**
     * 设置屏幕显示参数
     */
    private void initDisplayOpinion() {
        // Copies the screen density, density dpi and size, in pixels and in dip, into the static
        // fields of DisplayUtil.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil
                .px2dip(getApplicationContext(), dm.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil
                .px2dip(getApplicationContext(), dm.heightPixels);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tabview_toolbar_setting_save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow ends this screen through CacheActivity, and every item, the inflated menu's
        // included, is reported as handled.
        if (id == android.R.id.home) {
            CacheActivity.finishSingleActivity(this);
        }

        return true;
    }
}
