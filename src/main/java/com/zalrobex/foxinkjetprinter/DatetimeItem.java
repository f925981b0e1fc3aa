/*
 * Holds one date/time print element: its text, date and time format patterns and show flags, a
 * year, month and day, and its font, rotation, spacing, reverse and mirror settings.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Color;

class DatetimeItem extends PrintMetaData {
    public String mText;
    public String mTimeFormat;
    public boolean mAutoRefresh;
    public String mDateFormat;
    public String mDateTimeFormatPattern;
    public String mCalendar;
    public boolean mShowDate;
    public boolean mShowTime;

    public int mYear;
    public int mMonth;
    public int mDay;
    public int mFontSize;
    public String mFontName;
    public int mFontColor;
    public int mFontDegree;
    public int mFontSpace;
    public boolean mIsReverse;
    public boolean mIsMirrorX;
    public boolean mIsMirrorY;
    public boolean mIsBold;
    public boolean mIsItalic;

    /**
     * Only colour (black), angle and spacing are set, and font size and the other fields keep
     * their Java defaults.
     */
    public DatetimeItem() {
        mFontColor = Color.parseColor("#000000");
        mFontDegree = 0;
        mFontSpace = 0;
    }
}
