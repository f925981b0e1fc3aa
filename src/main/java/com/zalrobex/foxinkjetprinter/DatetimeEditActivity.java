/*
 * Activity for creating or editing a date-time print item: the user picks year, month and day
 * offsets, a calendar, a date format, a time format and which parts to show, and a preview shows
 * the current date shifted by the offsets in that format. Most spinner and checkbox listeners
 * store their choice in a field and then call UpdateDatetimeFormat, which rebuilds the shared
 * SimpleDateFormat, or UpdatePreview, which formats the shifted date, keeps the text in
 * mDateTimeText and hands a fresh DatetimeItem to the preview view. Three header buttons collapse
 * or expand groups of setting rows by moving layout weight between the header and the preview. In
 * edit mode the selected DatetimeItem's values are pushed back into the controls during creation,
 * and the save menu item copies the fields into that item or into a new one added to PrintContent.
 * The calendar choice swaps the list behind the date format spinner between the common formats and
 * the day-of-year formats.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatetimeEditActivity extends TextSettingActivity {

    /**
     * Offsets added to today's date by UpdatePreview, not absolute date parts; the year, month and
     * day spinner listeners overwrite them.
     */
    private int mYear = 2020;
    private int mMonth = 11;
    private int mDay = 1;
    /**
     * Display labels for the calendar, date format and time format, saved into the item so the
     * spinners can be restored in edit mode; the formatter is driven by datePattern and
     * timePattern instead.
     */
    private String mCalendar = "公历";
    private String mDateFormat = "YYYY/MM/DD";
    private String mTimeFormat = "HH:MM:S-24H";
    /**
     * Which parts go into the formatter pattern; with both false the pattern is empty and the
     * formatted text is empty too.
     */
    private boolean mShowDate = true;
    private boolean mShowTime = true;
    private boolean mAutoRefresh = true;
    /**
     * Text from the most recent UpdatePreview; save writes this value and does not format the date
     * again.
     */
    private String mDateTimeText = "";

    /**
     * The single formatter used for the preview text; its pattern is rebuilt by
     * UpdateDatetimeFormat and stored as mDateTimeFormatPattern on save.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * SimpleDateFormat fragments for the chosen date and time labels; UpdateDatetimeFormat joins
     * them with a space.
     */
    private String datePattern = "yyyy/MM/dd";
    private String timePattern = "HH:mm:ss";

    /**
     * False until the calendar spinner's first selection callback, so that callback leaves the
     * date format selection alone.
     */
    private boolean mSpinnerInitialized;

    /**
     * Receives the DatetimeItem built in UpdatePreview and is redrawn from it.
     */
    protected DatetimePreviewView textPreview;

    // Middle box
    private float textPreviewWeight = 2.5f;
    /**
     * Weights each section has while expanded. A collapsed header gets 3.4, and textPreviewWeight
     * gives up the same difference, so the parent's total weight stays the same.
     */
    private float layoutExpiryTimeWeight = 3.2f;
    private float layoutAddTimeWeight = 2.8f;
    private float layoutTextPropertyWeight = 2.5f;

    // 定时器
    private Timer timer = new Timer();

    /**
     * Runs on the Timer's own background thread, so any view work has to be posted to the UI
     * thread; the timer is cancelled in onDestroy.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            //这里写要定时执行的业务代码
            if (mAutoRefresh) {
                // Views may only be touched on the UI thread, hence the post through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };


    /**
     * Builds the screen and wires every control. The edit-mode block at the end uses the inherited
     * font spinners and style buttons, so it has to come after init() and after all listeners are
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datetime_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //show a back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // init TextSettingActivity views
        init();

        // Looked up after init() so that UpdatePreview, which the listeners below call, has a view
        // to draw into.
        textPreview = findViewById(R.id.viewPreview);

        // Return date and time
        LinearLayout layoutExpiryDate = findViewById(R.id.layoutExpiryDate);
        LinearLayout layoutExpiryTime = findViewById(R.id.layoutExpiryTime);
        // Toggles the expiry date rows. Each toggle listener keeps its own isShow flag, but all
        // three adjust the shared textPreviewWeight.
        final ImageButton buttonInputCtrl1 = findViewById(R.id.imageButtonInputCtrl1);
        if (buttonInputCtrl1 != null) {
            buttonInputCtrl1.setOnClickListener(new View.OnClickListener() {
                // False while the section is expanded; the first click collapses it.
                private boolean isShow = false;
                @Override
                public void onClick(View v) {
                    if (!isShow) {
                        layoutExpiryDate.setVisibility(View.GONE);
                        buttonInputCtrl1.setImageResource(R.mipmap.b_icon20);
                        // The header takes weight 3.4 and the preview loses 3.4 − 3.2 = 0.2, so
                        // the preview drops from 2.5 to 2.3 when this is the only collapsed
                        // section.
                        layoutExpiryTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.4f));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, textPreviewWeight -= (3.4f-layoutExpiryTimeWeight)));
                    } else {
                        layoutExpiryDate.setVisibility(View.VISIBLE);
                        buttonInputCtrl1.setImageResource(R.mipmap.b_icon21);
                        layoutExpiryTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, layoutExpiryTimeWeight));
                        // Expanding gives back exactly the amount removed on collapse, so
                        // alternating clicks return the preview to its earlier weight.
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, textPreviewWeight += (3.4f-layoutExpiryTimeWeight)));
                    }
                    // Flipped after the branch so the next click takes the other path.
                    isShow = !isShow;
                }
            });
        }

        // Time Property
        LinearLayout layoutTimeProperty1 = findViewById(R.id.layoutTimeProperty1);
        LinearLayout layoutTimeProperty2 = findViewById(R.id.layoutTimeProperty2);
        LinearLayout layoutTimeProperty3 = findViewById(R.id.layoutTimeProperty3);
        LinearLayout layoutAddTime = findViewById(R.id.layoutAddTime);
        // Same collapse pattern for the add-time rows; the difference here is 3.4 − 2.8 = 0.6.
        final ImageButton buttonInputCtrl2 = findViewById(R.id.imageButtonInputCtrl2);
        if (buttonInputCtrl2 != null) {
            buttonInputCtrl2.setOnClickListener(new View.OnClickListener() {
                private boolean isShow = false;
                @Override
                public void onClick(View v) {
                    if (!isShow) {
                        layoutTimeProperty1.setVisibility(View.GONE);
                        layoutTimeProperty2.setVisibility(View.GONE);
                        layoutTimeProperty3.setVisibility(View.GONE);
                        buttonInputCtrl2.setImageResource(R.mipmap.b_icon20);
                        layoutAddTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.4f));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, textPreviewWeight -= (3.4f-layoutAddTimeWeight)));
                    } else {
                        layoutTimeProperty1.setVisibility(View.VISIBLE);
                        layoutTimeProperty2.setVisibility(View.VISIBLE);
                        layoutTimeProperty3.setVisibility(View.VISIBLE);
                        buttonInputCtrl2.setImageResource(R.mipmap.b_icon21);
                        layoutAddTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, layoutAddTimeWeight));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, textPreviewWeight += (3.4f-layoutAddTimeWeight)));
                    }
                    isShow = !isShow;
                }
            });
        }

        // Text Property
        LinearLayout layoutTextProperty1 = findViewById(R.id.layoutTextProperty1);
        LinearLayout layoutTextProperty2 = findViewById(R.id.layoutTextProperty2);
        LinearLayout layoutTextProperty3 = findViewById(R.id.layoutTextProperty3);
        LinearLayout layoutTextProperty4 = findViewById(R.id.layoutTextProperty4);
        LinearLayout layoutTextProperty = findViewById(R.id.layoutTextProperty);
        // Same collapse pattern for the text property rows; the difference is 3.4 − 2.5 = 0.9.
        // With all three sections collapsed, the preview weight is 2.5 − 0.2 − 0.6 − 0.9 = 0.8.
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if (buttonInputCtrl != null) {
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                private boolean isShow = false;
                @Override
                public void onClick(View v) {
                    if (!isShow) {
                        layoutTextProperty1.setVisibility(View.GONE);
                        layoutTextProperty2.setVisibility(View.GONE);
                        layoutTextProperty3.setVisibility(View.GONE);
                        layoutTextProperty4.setVisibility(View.GONE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        layoutTextProperty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.4f));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, textPreviewWeight -= (3.4f-layoutTextPropertyWeight)));
                    } else {
                        layoutTextProperty1.setVisibility(View.VISIBLE);
                        layoutTextProperty2.setVisibility(View.VISIBLE);
                        layoutTextProperty3.setVisibility(View.VISIBLE);
                        layoutTextProperty4.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        layoutTextProperty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, layoutTextPropertyWeight));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, textPreviewWeight += (3.4f-layoutTextPropertyWeight)));
                    }
                    isShow = !isShow;
                }
            });
        }

        // Entry i is the string of i, so the selected position equals the offset; edit mode relies
        // on this when it selects position item.mYear.
        final String[] yearList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
        Spinner spinnerYear = findViewById(R.id.spinnerYear);
        if (spinnerYear != null) {
            spinnerYear.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, yearList));
            spinnerYear.setSelection(0);
            spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 means no shift. The value is stored and the preview redrawn; the
                    // formatter pattern does not change.
                    mYear = Integer.parseInt(yearList[position]);
                    UpdatePreview();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        // Month offsets 0 to 12, with position equal to value as for years.
        final String[] monthList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        Spinner spinnerMonth = findViewById(R.id.spinnerMonth);
        if (spinnerMonth != null) {
            spinnerMonth.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, monthList));
            spinnerMonth.setSelection(0);
            spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mMonth = Integer.parseInt(monthList[position]);
                    UpdatePreview();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        // Day offsets 0 to 31, with position equal to value.
        final String[] dayList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
        Spinner spinnerDay = findViewById(R.id.spinnerDay);
        if (spinnerDay != null) {
            spinnerDay.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dayList));
            spinnerDay.setSelection(0);
            spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mDay = Integer.parseInt(dayList[position]);
                    UpdatePreview();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        // Labels for the first calendar type, 28 entries, in the order the edit-mode lookup loop
        // walks.
        final String[] commonDateFormatArray = new String[]{
                "YYYY/MM/DD",
                "YYYY-MM-DD",
                "YYYY.MM.DD",
                "YYYYMMDD",
                "YY.MM.DD",
                "MM/DD/YYYY",
                "MM-DD-YYYY",
                "MMDDYYYY",
                "DD/MM/YYYY",
                "DD-MM-YYYY",
                "DDMMYYYY",
                "MM-YYYY",
                "MM/YYYY",
                "MMYYYY",
                "YYYY-MM",
                "YYYY/MM",
                "YYYYMM",
                "DD-MM",
                "DD/MM",
                "DDMM",
                "MM-DD",
                "MM/DD",
                "MMDD",
                "YY.DD",
                "YY",
                "MM",
                "DD",
                "YYYY"};
        // Labels for the second calendar type; these use day of year rather than month and day.
        final String[] julianDateFormatArray = new String[]{"YYD", "YYYYDDD", "DDD", "D"};
        // Mutable copy backing the date format adapter. The calendar listener clears and refills
        // it, so both listeners read labels from this list, not from the fixed arrays.
        final List<String> dateFormatList = new ArrayList<String>();
        dateFormatList.addAll(Arrays.asList(commonDateFormatArray));
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dateFormatList);
        final Spinner spinnerDateFormat = findViewById(R.id.spinnerDateFormat);
        if (spinnerDateFormat != null) {
            spinnerDateFormat.setAdapter(dataAdapter);
            spinnerDateFormat.setSelection(0);
            spinnerDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Read through the list because its contents depend on the current calendar.
                    String value = dateFormatList.get(position);
                    mDateFormat = value;
                    // The upper-case labels are turned into SimpleDateFormat letters: year and day
                    // of month become lower-case y and d, because upper-case Y means week year and
                    // upper-case D means day of year there. Month stays MM.
                    switch (value) {
                        case "YYYY/MM/DD":
                            datePattern = "yyyy/MM/dd";
                            break;
                        case "YYYY-MM-DD":
                            datePattern = "yyyy-MM-dd";
                            break;
                        case "YYYY.MM.DD":
                            datePattern = "yyyy.MM.dd";
                            break;
                        case "YYYYMMDD":
                            datePattern = "yyyyMMdd";
                            break;
                        case "YY.MM.DD":
                            datePattern = "yy.MM.dd";
                            break;
                        case "MM/DD/YYYY":
                            datePattern = "MM/dd/yyyy";
                            break;
                        case "MM-DD-YYYY":
                            datePattern = "MM-dd-yyyy";
                            break;
                        case "MMDDYYYY":
                            datePattern = "MMddyyyy";
                            break;
                        case "DD/MM/YYYY":
                            datePattern = "dd/MM/yyyy";
                            break;
                        case "DD-MM-YYYY":
                            datePattern = "dd-MM-yyyy";
                            break;
                        case "DDMMYYYY":
                            datePattern = "ddMMyyyy";
                            break;
                        case "MM-YYYY":
                            datePattern = "MM-yyyy";
                            break;
                        case "MM/YYYY":
                            datePattern = "MM/yyyy";
                            break;
                        case "MMYYYY":
                            datePattern = "MMyyyy";
                            break;
                        case "YYYY-MM":
                            datePattern = "yyyy-MM";
                            break;
                        case "YYYY/MM":
                            datePattern = "yyyy/MM";
                            break;
                        case "YYYYMM":
                            datePattern = "yyyyMM";
                            break;
                        case "DD-MM":
                            datePattern = "dd-MM";
                            break;
                        case "DD/MM":
                            datePattern = "dd/MM";
                            break;
                        case "DDMM":
                            datePattern = "ddMM";
                            break;
                        case "MM-DD":
                            datePattern = "MM-dd";
                            break;
                        case "MM/DD":
                            datePattern = "MM/dd";
                            break;
                        case "MMDD":
                            datePattern = "MMdd";
                            break;
                        case "YY.DD":
                            datePattern = "yy.dd";
                            break;
                        case "YY":
                            datePattern = "yy";
                            break;
                        case "MM":
                            datePattern = "MM";
                            break;
                        case "DD":
                            datePattern = "dd";
                            break;
                        case "YYYY":
                            datePattern = "yyyy";
                            break;
                        // These labels keep upper-case D on purpose: day of year. "yyD" gives a
                        // two-digit year followed by an unpadded day, so day 5 yields three
                        // characters and day 145 five, while "DDD" pads to three digits.
                        case "YYD":
                            datePattern = "yyD";
                            break;
                        case "YYYYDDD":
                            datePattern = "yyyyDDD";
                            break;
                        case "DDD":
                            datePattern = "DDD";
                            break;
                        case "D":
                            datePattern = "D";
                            break;
                    }
                    // The date pattern alone does nothing until it is merged into dateFormat.
                    UpdateDatetimeFormat();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        // Only positions 0 and 1 are handled below; any other position leaves the date format list
        // empty after the clear.
        String[] calendarTypeList = getResources().getStringArray(R.array.calendar_types);
        Spinner spinCalendar = findViewById(R.id.spinnerCalendar);
        if (spinCalendar != null) {
            spinCalendar.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, calendarTypeList));
            spinCalendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The date format list is swapped in place so the same adapter and spinner
                    // keep working.
                    dateFormatList.clear();
                    switch (position) {
                        case 0:
                            mCalendar = "公历";
                            dateFormatList.addAll(Arrays.asList(commonDateFormatArray));
                            break;
                        case 1:
                            mCalendar = "朱利安日历";
                            dateFormatList.addAll(Arrays.asList(julianDateFormatArray));
                            break;
                    }
                    dataAdapter.notifyDataSetChanged();     // 刷新List中的数据
                    // The first callback comes from the spinner's initial selection and only marks
                    // initialization. Later changes reset the date format to the first entry of
                    // the new list.
                    if (mSpinnerInitialized) {
                        spinnerDateFormat.setSelection(0);
                        String value = dateFormatList.get(0);
                        mDateFormat = value;
                        // The pattern is set here directly because setSelection(0) does not call
                        // the listener when position 0 is already selected. Only the first entry
                        // of each list is needed: YYYY/MM/DD for the common list and YYD for the
                        // day-of-year list.
                        switch (value) {
                            case "YYYY/MM/DD":
                                datePattern = "yyyy/MM/dd";
                                break;
                            case "YYD":
                                datePattern = "yyD";
                                break;
                        }
                        UpdateDatetimeFormat();
                    } else {
                        mSpinnerInitialized = true;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        // Labels for the time format spinner; the loop in edit mode walks all 12 of them.
        final String[] timeFormatList = {"HH:MM:SS-24H", "HHMMSS-24H", "HH:MM-24H", "HHMM-24H", "HH-24H", "HH:MM:SS-12H", "HHMMSS-12H", "HH:MM-12H", "HHMM-12H", "HH-12H", "MM", "SS"};
        Spinner spinnerTimeFormat = findViewById(R.id.spinnerTimeFormat);
        if (spinnerTimeFormat != null) {
            spinnerTimeFormat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timeFormatList));
            spinnerTimeFormat.setSelection(0);
            spinnerTimeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String value = timeFormatList[position];
                    mTimeFormat = value;
                    // Hours become HH for 24-hour or hh for 12-hour, and minutes become lower-case
                    // mm because upper-case MM is the month in SimpleDateFormat.
                    switch (value) {
                        case "HH:MM:SS-24H":
                            timePattern = "HH:mm:ss";
                            break;
                        case "HHMMSS-24H":
                            timePattern = "HHmmss";
                            break;
                        case "HH:MM-24H":
                            timePattern = "HH:mm";
                            break;
                        case "HHMM-24H":
                            timePattern = "HHmm";
                            break;
                        case "HH-24H":
                            timePattern = "HH";
                            break;
                        // The trailing a appends the AM/PM marker right after the seconds with no
                        // space. Its text, like the rest of the formatter, follows the default
                        // locale.
                        case "HH:MM:SS-12H":
                            timePattern = "hh:mm:ssa";
                            break;
                        case "HHMMSS-12H":
                            timePattern = "hhmmssa";
                            break;
                        case "HH:MM-12H":
                            timePattern = "hh:mma";
                            break;
                        case "HHMM-12H":
                            timePattern = "hhmma";
                            break;
                        case "HH-12H":
                            timePattern = "hha";
                            break;
                        // Here the label MM means minutes, not month, so it maps to mm.
                        case "MM":
                            timePattern = "mm";
                            break;
                        case "SS":
                            timePattern = "ss";
                            break;
                    }
                    UpdateDatetimeFormat();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        // The show-date and show-time boxes both change the pattern, so they go through
        // UpdateDatetimeFormat.
        CheckBox checkBoxShowDate = findViewById(R.id.checkBoxShowDate);
        if (checkBoxShowDate != null) {
            checkBoxShowDate.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mShowDate = isChecked;
                            UpdateDatetimeFormat();
                        }
                    }
            );
        }

        CheckBox checkBoxShowTime = findViewById(R.id.checkBoxShowTime);
        if (checkBoxShowTime != null) {
            checkBoxShowTime.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mShowTime = isChecked;
                            UpdateDatetimeFormat();
                        }
                    }
            );
        }

        // Auto refresh changes no pattern and only redraws; the flag is also read by the timer
        // task and saved into the item.
        CheckBox checkBoxAutoRefresh = findViewById(R.id.checkBoxAutoRefresh);
        if (checkBoxAutoRefresh != null) {
            checkBoxAutoRefresh.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mAutoRefresh = isChecked;
                            UpdatePreview();
                        }
                    }
            );
        }

        //update textEdit content(if any)
        if (isEditMode) {
            // Edit mode loads from getSelectedItem. The exact class check leaves the controls at
            // their defaults for a missing item, a different item type or a subclass.
            PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItem();
            if (selectedItem == null || selectedItem.getClass() != DatetimeItem.class) {
                return;
            }

            DatetimeItem item = (DatetimeItem) selectedItem;

            if (mEditText != null) {
                mEditText.setText(item.mText);
            }

            //update font name
            if (item.mFontName.contentEquals("宋体") || item.mFontName.contentEquals("点阵宋体")) {
                // Both names of a font family select the same font name position; the font type
                // spinner below separates them. Any other name is looked up in fontNameList, and
                // with no match the selection is kept.
                spinFontName.setSelection(1);
            } else if (item.mFontName.contentEquals("微软雅黑") || item.mFontName.contentEquals("点阵雅黑")) {
                spinFontName.setSelection(0);
            } else {
                for (int i = 0; i < fontNameList.size(); i++) {
                    if (item.mFontName.contentEquals(fontNameList.get(i))) {
                        spinFontName.setSelection(i);
                        break;
                    }
                }
            }

            //update font type
            if (item.mFontName.contentEquals("点阵宋体") || item.mFontName.contentEquals("点阵雅黑")) {
                // The stored font name encodes both the family and the type: the two 点阵 names
                // select type 1, and all others select type 0.
                spinFontType.setSelection(1);
            } else {
                spinFontType.setSelection(0);
            }

            //update font size
            for (int i = 0; i < fontSizeList.length; i++) {
                // Sizes are matched as strings, so the stored int must appear in fontSizeList
                // exactly as written, e.g. 24 matches "24".
                if (fontSizeList[i].contentEquals(String.valueOf(item.mFontSize))) {
                    spinFontSize.setSelection(i);
                    break;
                }
            }

            //update degree
            for (int i = 0; i < RotateList.length; i++) {
                // Rotation entries carry a degree sign, so a stored 90 is compared against "90°".
                if (RotateList[i].contentEquals(String.valueOf(item.mFontDegree) + "°")) {
                    spinRotate.setSelection(i);
                    break;
                }
            }

            //font style
            mIsBold = item.mIsBold;
            // Each style flag is restored into the inherited field and into its button's
            // appearance, so the two stay in step.
            changeButtonStatus(boldBtn, mIsBold);
            mIsItalic = item.mIsItalic;
            changeButtonStatus(italicBtn, mIsItalic);
            mIsReverse = item.mIsReverse;
            changeButtonStatus(reverseBtn, mIsReverse);
            mIsMirrorX = item.mIsMirrorX;
            changeButtonStatus(xMirrorBtn, mIsMirrorX);
            mIsMirrorY = item.mIsMirrorY;
            changeButtonStatus(yMirrorBtn, mIsMirrorY);

            //spacing width
            seekbarFontSpace.setProgress(item.mFontSpace);

            // The position is the stored offset itself, which works because each offset list holds
            // "0", "1", … in order.
            spinnerYear.setSelection(item.mYear);
            spinnerMonth.setSelection(item.mMonth);
            spinnerDay.setSelection(item.mDay);

            // 设置日历类型
            if (item.mCalendar.equals("公历")) {
                // The date format index is looked up in the array for the stored calendar, since
                // the list behind the date format spinner changes with the calendar. 28 is the
                // length of the common array; with no match the selection stays unchanged.
                spinCalendar.setSelection(0);
                for (int i = 0; i < 28; i++) {
                    if (commonDateFormatArray[i].contentEquals(String.valueOf(item.mDateFormat))) {
                        spinnerDateFormat.setSelection(i);
                        break;
                    }
                }
            } else {
                spinCalendar.setSelection(1);
                // 4 is the length of the day-of-year array.
                for (int i = 0; i < 4; i++) {
                    if (julianDateFormatArray[i].contentEquals(String.valueOf(item.mDateFormat))) {
                        spinnerDateFormat.setSelection(i);
                        break;
                    }
                }
            }

            // 设置时间显示格式
            for (int i = 0; i < 12; i++) {
                // 12 is the length of timeFormatList; a stored label that matches no entry leaves
                // the time spinner where it is.
                if (timeFormatList[i].contentEquals(String.valueOf(item.mTimeFormat))) {
                    spinnerTimeFormat.setSelection(i);
                    break;
                }
            }

            // setChecked runs the listeners above only when the box state actually changes, and
            // those listeners copy the value into the fields and refresh the preview.
            checkBoxShowDate.setChecked(item.mShowDate);
            checkBoxShowTime.setChecked(item.mShowTime);
            checkBoxAutoRefresh.setChecked(item.mAutoRefresh);
        }
    }

    /**
     * Stops the Timer so its thread does not keep running once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's thread would otherwise outlive this screen.
        timer.cancel();
    }

    /** Options menu. **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated menu show in the toolbar.
        inflater.inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Save copies the current fields into a DatetimeItem and always closes the screen.
            case R.id.save:
                if (isEditMode) {
                    // Saving in edit mode writes into getSelectedItemToEdit, while loading used
                    // getSelectedItem. If it is missing or of another type, the screen just
                    // closes.
                    PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                    if (selectedItem == null || selectedItem.getClass() != DatetimeItem.class) {
                        finish();
                        return true;
                    }

                    DatetimeItem item1 = (DatetimeItem) selectedItem;

                    // The text is whatever the last UpdatePreview produced. Edit mode writes it
                    // even when it is empty.
                    item1.mText = mDateTimeText;
                    item1.mFontName = mFontName;
                    // The colour is always saved as black; no control on this screen changes it.
                    item1.mFontColor = Color.parseColor("#000000");
                    item1.mFontSize = mFontSize;
                    item1.mFontDegree = mFontDegree;
                    item1.mFontSpace = mFontSpace;
                    item1.mIsBold = mIsBold;
                    item1.mIsItalic = mIsItalic;
                    item1.mIsReverse = mIsReverse;
                    item1.mIsMirrorX = mIsMirrorX;
                    item1.mIsMirrorY = mIsMirrorY;
                    // The combined pattern, e.g. "yyyy/MM/dd HH:mm:ss", is stored so the item can
                    // be formatted the same way later, next to the labels that restore the
                    // spinners.
                    item1.mDateTimeFormatPattern = dateFormat.toPattern();
                    item1.mAutoRefresh = mAutoRefresh;
                    item1.mShowDate = mShowDate;
                    item1.mShowTime = mShowTime;

                    // Offsets and labels are saved as chosen, so editing the item restores the
                    // same spinner positions.
                    item1.mYear = mYear;
                    item1.mDay = mDay;
                    item1.mMonth = mMonth;
                    item1.mDateFormat = mDateFormat;
                    item1.mTimeFormat = mTimeFormat;
                    item1.mCalendar = mCalendar;
                } else {
                    // A new item is filled the same way as in edit mode, but it is only added to
                    // PrintContent if its text is non-empty.
                    DatetimeItem item1 = new DatetimeItem();

                    item1.mText = mDateTimeText;
                    item1.mFontName = mFontName;
                    item1.mFontColor = Color.parseColor("#000000");
                    item1.mFontSize = mFontSize;
                    item1.mFontDegree = mFontDegree;
                    item1.mFontSpace = mFontSpace;
                    item1.mIsBold = mIsBold;
                    item1.mIsItalic = mIsItalic;
                    item1.mIsReverse = mIsReverse;
                    item1.mIsMirrorX = mIsMirrorX;
                    item1.mIsMirrorY = mIsMirrorY;
                    item1.mDateTimeFormatPattern = dateFormat.toPattern();
                    item1.mAutoRefresh = mAutoRefresh;
                    item1.mShowDate = mShowDate;
                    item1.mShowTime = mShowTime;

                    item1.mYear = mYear;
                    item1.mDay = mDay;
                    item1.mMonth = mMonth;
                    item1.mDateFormat = mDateFormat;
                    item1.mTimeFormat = mTimeFormat;
                    item1.mCalendar = mCalendar;

                    // The text is empty when both show-date and show-time are off, because the
                    // pattern is then "". In that case a toast is shown and nothing is added.
                    if (!item1.mText.isEmpty()) {
                        PrintContent.shareInstance().add(item1);
                    } else {
                        Toast.makeText(this, "时间为空！", Toast.LENGTH_LONG).show();
                    }
                }
                // Closes the screen whether or not anything was added.
                finish();
                break;
            // The toolbar's up arrow, enabled in onCreate, closes the screen without saving.
            case android.R.id.home:
                finish();
                break;
        }
        // Every menu event is reported as handled, including ids not listed above.
        return true;
    }

    /**
     * Rebuilds the formatter pattern from the show flags and the two fragments. It must run after
     * any of those change, or the preview keeps the old pattern.
     */
    private void UpdateDatetimeFormat() {
        // With both parts shown and the defaults, the pattern becomes "yyyy/MM/dd HH:mm:ss".
        if (mShowDate && mShowTime) {
            dateFormat.applyPattern(datePattern + " " + timePattern);
        } else if (mShowDate) {
            dateFormat.applyPattern(datePattern);
        } else if (mShowTime) {
            dateFormat.applyPattern(timePattern);
        } else {
            // 不显示时间
            dateFormat.applyPattern("");
        }
        // The preview text is derived from the pattern, so it is regenerated right after the
        // pattern changes.
        UpdatePreview();
    }

    /**
     * Formats the shifted current date with dateFormat, caches the text in mDateTimeText for save,
     * and sends a new item carrying the current font settings to the preview view.
     */
    @Override
    protected void UpdatePreview() {
        // A fresh item is built on each call, so the preview never shares state with the item
        // being saved.
        DatetimeItem item = new DatetimeItem();

        // 立即显示预览
        Calendar calendar = Calendar.getInstance();
        // The year, month and day spinners hold offsets, not absolute values, so the preview is
        // today's date shifted forward. Calendar.add carries overflow into the next unit: with
        // today in November and mMonth 3, the month becomes February of the next year. A day
        // past the end of the target month is cut to its last day, so January 31 plus one month
        // is the end of February, not early March.
        calendar.add(Calendar.YEAR, mYear);
        calendar.add(Calendar.MONTH, mMonth);
        calendar.add(Calendar.DATE, mDay);
        String dateTimeText = dateFormat.format(calendar.getTime());
        // Kept in a field because save reads it; the date is not formatted again at save time.
        mDateTimeText = dateTimeText;
        item.mText = dateTimeText;

        // Fixed black, matching the colour written on save.
        item.mFontColor = Color.parseColor("#000000");

        item.mFontSize = mFontSize;
        item.mFontDegree = mFontDegree;
        item.mFontSpace = mFontSpace;
        item.mFontName = mFontName;

        item.mIsBold = mIsBold;
        item.mIsItalic = mIsItalic;
        item.mIsReverse = mIsReverse;
        item.mIsMirrorX = mIsMirrorX;
        item.mIsMirrorY = mIsMirrorY;

        // setDatetimeItem replaces the preview's data, and invalidate asks for a redraw so the
        // change becomes visible.
        textPreview.setDatetimeItem(item);
        textPreview.invalidate();
    }
}
