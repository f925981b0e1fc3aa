/*
 * Shows an editable list of ten inkjet printer settings, fetches their current values from the
 * printer and writes them back when the user saves. The valuesList array holds the text shown
 * beside each row, indexed by row position. Rows 0–5 are chosen from single-choice dialogs that
 * also keep a matching index field. Rows 6–7 take free text, and rows 8–9 are checkbox rows
 * holding "true" or "false". GetPrintParam and SetPrintParam each run on their own thread and post
 * UI work back with runOnUiThread. Saving uses mParamObj, so it only sends anything after a query
 * has succeeded.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightItemViewTypeArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import net.zalrobex.foxprinterdriversdk.pojo.PrintParam;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;

public class PrintSettingActivity extends BaseActivity  {

    protected ListView mListView;

    /**
     * Each dialog group below has a reused builder, a list of display strings and the position
     * currently chosen in that list. The field initialisers are replaced from resources in
     * onCreate.
     */
    private AlertDialog.Builder builderResolution = null;
    private String[] resolutionList = { "300 DPI" };
    private int resolutionIndex = 0;

    private AlertDialog.Builder builderImageMode = null;
    private String[] imageModeList = { "文本模式", "图片模式" };
    private int imageModeIndex = 0;

    private AlertDialog.Builder builderMode = null;
    private String[] modeList = { "手持模式", "连续模式" };
    private int modeIndex = 0;

    private AlertDialog.Builder builderDirection = null;
    private String[] directionList = { "从左到右", "从右到左" };
    private int directionIndex = 0;

    private AlertDialog.Builder builderInjetSide = null;
    private String[] injetSideList = { "左侧喷嘴", "右侧喷嘴" };
    private int injetSideIndex = 0;

    private AlertDialog.Builder builderGrayLevel = null;
    private String[] grayLevelList = { "1", "2", "3", "4", "5" };
    /**
     * Starts at 1 so it matches row 5's default, the second gray entry. The device value is always
     * this index plus one.
     */
    private int grayLevelIndex = 1;

    private RightItemViewTypeArrayAdapter mListAdapter;

    /**
     * Position i is the text for row i. Entries 6 and 7 are raw number text, and 8 and 9 are
     * Boolean strings read back with Boolean.parseBoolean.
     */
    private String valuesList[] = {"300 DPI", "文本模式", "手持模式", "从左到右", "左侧喷嘴", "2", "100", "1", String.valueOf(true), String.valueOf(true)};
    /**
     * Layout per row, parallel to valuesList: eight arrow rows open dialogs and the last two are
     * checkbox rows.
     */
    private int resoureIdList[] = {R.layout.right_arrow_list_item, R.layout.right_arrow_list_item, R.layout.right_arrow_list_item, R.layout.right_arrow_list_item,
            R.layout.right_arrow_list_item, R.layout.right_arrow_list_item, R.layout.right_arrow_list_item, R.layout.right_arrow_list_item,
            R.layout.right_checkbox_list_item, R.layout.right_checkbox_list_item};

    /**
     * Stays null until a query returns result 0 with a parameter object. SetPrintParam sends
     * nothing while it is null.
     */
    private PrintParam mParamObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Loaded before GetPrintParam starts, because its thread indexes these arrays with values
        // from the device.
        resolutionList = getResources().getStringArray(R.array.resolutions);
        imageModeList = getResources().getStringArray(R.array.image_modes);
        modeList = getResources().getStringArray(R.array.work_modes);
        directionList = getResources().getStringArray(R.array.direction_modes);
        injetSideList = getResources().getStringArray(R.array.nozzle_sides);
        grayLevelList = getResources().getStringArray(R.array.gray_levels);

        // Replaced before both the query thread and the adapter use it, so both work on this same
        // array object and updates from either side show in the list.
        valuesList = new String[] {getResources().getString(R.string.DPI300),
                                   getResources().getString(R.string.Text_mode),
                                   getResources().getString(R.string.Handheld),
                                   getResources().getString(R.string.Left_to_right),
                                   getResources().getString(R.string.Left_nozzle),
                                   getResources().getString(R.string.Grade2),
                                   "100",
                                   "1",
                                  String.valueOf(true),
                                  String.valueOf(true)};

        // Built once and reused every time a dialog opens. Each open calls setSingleChoiceItems
        // again, so the checked item reflects the latest index.
        builderResolution = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderImageMode = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderMode = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderDirection = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderInjetSide = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderGrayLevel = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        // Starts the query before mListAdapter is assigned. runOnUiThread from another thread only
        // posts to the main queue, and that queue runs after onCreate returns, so the posted
        // refresh finds the adapter set.
        GetPrintParam();

        mListView = findViewById(R.id.listViewSetting);

        // Row labels come from the resource array; right-hand values and row layouts come from the
        // two parallel arrays.
        mListAdapter = RightItemViewTypeArrayAdapter.createFromResource(this, R.array.system_print_setting, valuesList, resoureIdList);

        mListView.setAdapter(mListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions 8 and 9 have no case, because the checkbox rows report through the
                // adapter's listener below.
                switch(position) {
                    case 0: //Resolution
                        ResolutionListDialog();
                        break;
                    case 1: //Image mode
                        imageModeListDialog();
                        break;
                    case 2: //Work mode
                        ModeListDialog();
                        break;
                    case 3: //Print direction
                        DirectionListDialog();
                        break;
                    case 4: //Nozzle side
                        InjetSideListDialog();
                        break;
                    case 5: //Gray level
                        GrayLevelListDialog();
                        break;
                    case 6: //Print interval
                        InjetPrintIntervalDialog();
                        break;
                    case 7: //Print times
                        InjetPrintTimesDialog();
                        break;
                }
            }
        });

        mListAdapter.setOnCheckedChangeListener(new RightItemViewTypeArrayAdapter.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(View view, int position, boolean isChecked) {
                Log.i("TAG", "Click position=" + position + ", isChecked=" + isChecked);
                // Only writes and refreshes when the stored state differs from the new one. This
                // skips a refresh when the stored state already matches.
                boolean checkbox = Boolean.parseBoolean(valuesList[position]);

                if (checkbox != isChecked) {
                    valuesList[position] = String.valueOf(isChecked);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is available.
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up arrow just closes the screen; unsaved changes are dropped.
            case android.R.id.home: {
                finish();
            }
            break;
            case R.id.save: {
                // Settings are sent only after this confirmation. The negative button does nothing
                // beyond the dialog's own dismissal.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getText(R.string.Confirm_to_change_printer_settings)) //提示框标题
                        .setPositiveButton(getResources().getText(R.string.OK), //提示框的两个按钮
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SetPrintParam();
                                    }
                                }).setNegativeButton(getResources().getText(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
            break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    private void GetPrintParam() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "Get Print Param thread!");

                try {
                    // Blocking call to the printer at the shared address, which is why it runs off
                    // the UI thread.
                    QueryResult retObj = PrinterDevice.queryPrintParam(PrinterDevice.mAddress);
                    // A result of 0 means success; any other value is shown to the user as an
                    // error code.
                    if (retObj.getResult() == 0) {
                        mParamObj = retObj.getPrintParam();
                        if (mParamObj != null) {

                            imageModeIndex = mParamObj.getImageMode();
                            modeIndex = mParamObj.getMode();
                            directionIndex = mParamObj.getDir();
                            injetSideIndex = mParamObj.getNozzle();
                            // The device gray level starts at 1 while list positions start at 0.
                            // For example, device gray 3 gives index 2, and row 5 then shows
                            // grayLevelList[2].
                            grayLevelIndex = mParamObj.getGray() -1;

                            valuesList[6] = String.valueOf(mParamObj.getInterval()); //Print interval
                            valuesList[7] = String.valueOf(mParamObj.getTimes()); //Print times

                            // The resolution index is not read from the query. Row 0 shows the
                            // entry at resolutionIndex, which is 0 unless the user picked another.
                            valuesList[0] = resolutionList[resolutionIndex];
                            // Device values are used directly as array positions. A value beyond
                            // an array's length throws here, the catch below only logs it, and the
                            // rows keep their earlier text.
                            valuesList[1] = imageModeList[imageModeIndex];
                            valuesList[2] = modeList[modeIndex];
                            valuesList[3] = directionList[directionIndex];
                            valuesList[4] = injetSideList[injetSideIndex];
                            valuesList[5] = grayLevelList[grayLevelIndex];

                            // The two switch rows are written on the UI thread with the
                            // refresh, so binding a row never sees them change.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    valuesList[8] = String.valueOf(mParamObj.getFirstKey() == 1);
                                    valuesList[9] = String.valueOf(mParamObj.getPrintRepeat() == 1);
                                    mListAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    else {
                        // Toasts must be shown on the UI thread, hence the post.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrintSettingActivity.this, getString(R.string.Msg_Fail_to_GetPrintParameter)+"error="+String.valueOf(retObj.getResult()), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Exceptions here are only logged; the user sees no message and the list keeps
                    // its defaults.
                    e.printStackTrace();
                }

            }
        };

        // create and start the new thread
        new Thread(r, "printjob-thread").start();
    }

    private void SetPrintParam() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "Set Print Param thread!");

                try {
                    // Null when no query has succeeded, for example when the printer did not
                    // answer.
                    if (mParamObj != null) {
                        // Each list position is sent as a byte. Position 0 is the first entry of
                        // the matching array.
                        mParamObj.setDpi((byte)resolutionIndex);
                        mParamObj.setImageMode((byte)imageModeIndex);
                        mParamObj.setMode((byte)modeIndex);
                        mParamObj.setDir((byte)directionIndex);
                        mParamObj.setNozzle((byte)injetSideIndex);
                        // Reverses the offset from the query: index 2 is sent as gray 3.
                        mParamObj.setGray((byte)(grayLevelIndex + 1));

                        // A checked row is sent as 1 and an unchecked row as 0.
                        mParamObj.setFirstKey((byte)(Boolean.parseBoolean(valuesList[8]) ? 1 : 0));
                        mParamObj.setPrintRepeat((byte)(Boolean.parseBoolean(valuesList[9]) ? 1 : 0)); //Repeat printing

                        // Rows 6 and 7 hold free text from the input dialogs. Empty or non-numeric
                        // text makes parseInt throw; nothing is sent and the catch below shows the
                        // failure. The fields set above in mParamObj stay changed.
                        mParamObj.setInterval(Integer.parseInt(valuesList[6])); //Print interval
                        mParamObj.setTimes(Integer.parseInt(valuesList[7])); //Print times

                        // Arguments follow the SDK call's order, which differs from the order of
                        // the setters: printRepeat is third and firstKey is tenth.
                        final int result = PrinterDevice.setPrintParam(mParamObj.getDpi(), mParamObj.getImageMode(), mParamObj.getPrintRepeat(), mParamObj.getMode(),
                                                                 mParamObj.getDir(), mParamObj.getNozzle(), mParamObj.getGray(),
                                                                 mParamObj.getInterval(), mParamObj.getTimes(), mParamObj.getFirstKey(), PrinterDevice.mAddress);
                        // Any non-zero result is a device error code shown in the toast; 0 shows
                        // the success message.
                        if (result != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PrintSettingActivity.this, getString(R.string.Msg_Fail_to_SetPrintParameter)+"error="+String.valueOf(result), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PrintSettingActivity.this, getString(R.string.Msg_Success_to_SetPrintParameter), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    else {
                        // Reached when saving without a successful query first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrintSettingActivity.this, getString(R.string.Msg_Fail_to_SetPrintParameter)+getString(R.string.Msg_Device_unnomal), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Catches parse failures of rows 6–7 as well as exceptions from the SDK call,
                    // and shows the exception message.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PrintSettingActivity.this, getString(R.string.Msg_Fail_to_SetPrintParameter)+"error="+e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        // create and start the new thread
        new Thread(r, "printjob-thread").start();
    }

    /**
     * Preselects the current index. A tap stores the new position, copies its text into row 0,
     * closes the dialog and refreshes the list so the row shows the choice.
     */
    private void ResolutionListDialog(){
        builderResolution.setTitle(getResources().getString(R.string.Resolution));
        builderResolution.setSingleChoiceItems(resolutionList, resolutionIndex, new DialogInterface.OnClickListener() {
            /**
             * which 被点击的列表项的位置索引
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolutionIndex = which;

                valuesList[0] = resolutionList[which];
                dialog.dismiss();   //关闭dialog

                mListAdapter.notifyDataSetChanged();
            }
        });

        builderResolution.show();
    }

    /**
     * Same flow as the resolution dialog, for row 1 and imageModeIndex.
     */
    private void imageModeListDialog(){
        builderImageMode.setTitle(getResources().getString(R.string.Image_mode));
        builderImageMode.setSingleChoiceItems(imageModeList, imageModeIndex, new DialogInterface.OnClickListener() {
            /**
             * which 被点击的列表项的位置索引
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imageModeIndex = which;

                valuesList[1] = imageModeList[which];
                dialog.dismiss();   //关闭dialog

                mListAdapter.notifyDataSetChanged();
            }
        });

        builderImageMode.show();
    }

    /**
     * Same flow for row 2 and modeIndex.
     */
    private void ModeListDialog(){
        builderMode.setTitle(getResources().getString(R.string.Print_mode));
        builderMode.setSingleChoiceItems(modeList, modeIndex, new DialogInterface.OnClickListener() {
            /**
             * which 被点击的列表项的位置索引
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                modeIndex = which;

                valuesList[2] = modeList[which];
                dialog.dismiss();   //关闭dialog

                mListAdapter.notifyDataSetChanged();
            }
        });

        builderMode.show();
    }

    /**
     * Same flow for row 3 and directionIndex.
     */
    private void DirectionListDialog(){
        builderDirection.setTitle(getResources().getString(R.string.Print_direction));
        builderDirection.setSingleChoiceItems(directionList, directionIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                directionIndex = which;

                valuesList[3] = directionList[which];
                dialog.dismiss();   //关闭dialog

                mListAdapter.notifyDataSetChanged();
            }
        });

        builderDirection.show();
    }

    /**
     * Same flow for row 4 and injetSideIndex.
     */
    private void InjetSideListDialog(){
        builderInjetSide.setTitle(getResources().getString(R.string.Nozzle_selection));
        builderInjetSide.setSingleChoiceItems(injetSideList, injetSideIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                injetSideIndex = which;

                valuesList[4] = injetSideList[which];
                dialog.dismiss();   //关闭dialog

                mListAdapter.notifyDataSetChanged();
            }
        });

        builderInjetSide.show();
    }

    private void GrayLevelListDialog(){
        builderGrayLevel.setTitle(getResources().getString(R.string.Grayscale_printing));

        // which is 0-based: picking the third entry stores 2, shows grayLevelList[2] and is later
        // sent as 3.
        builderGrayLevel.setSingleChoiceItems(grayLevelList, grayLevelIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                grayLevelIndex = which;

                valuesList[5] = grayLevelList[which];
                dialog.dismiss();   //关闭dialog

                mListAdapter.notifyDataSetChanged();
            }
        });

        builderGrayLevel.show();
    }

    /**
     * Prefills the current row 6 text. Whatever is entered, empty or not numeric, is stored as is
     * and only checked by parseInt when saving.
     */
    public void InjetPrintIntervalDialog(){
        final EditText editInterval = new EditText(this);
        //设置输入框默认值
        editInterval.setText(valuesList[6]);

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.Please_enter_the_printing_interval)) //提示框标题
                .setView(editInterval)  //提示框内容
                .setPositiveButton(getResources().getString(R.string.OK), //提示框的两个按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the OK button stores the text; cancelling leaves row 6
                                // unchanged.
                                valuesList[6] = editInterval.getText().toString();
                                mListAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击“取消”后关闭对话框
                    }
                }).show();
    }

    /**
     * Same pattern as the interval dialog, for row 7: entered text is stored unchecked until save
     * parses it.
     */
    public void InjetPrintTimesDialog(){
        final EditText editTimes = new EditText(this);
        //设置输入框默认值
        editTimes.setText(valuesList[7]);

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.input_the_number_of_printing_times)) //提示框标题
                .setView(editTimes)  //提示框内容
                .setPositiveButton(getResources().getString(R.string.OK), //提示框的两个按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty entry is stored as an empty string here and makes the
                                // later save fail in parseInt.
                                valuesList[7] = editTimes.getText().toString();
                                mListAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
