/*
 * Holds the settings of one database-driven print element: text style, rotation, spacing, reverse
 * and mirror flags, an optional file and logo bitmap, a list of texts, and a min, max and current
 * index into that list.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

class DatabaseItem extends PrintMetaData {
    public String mText;
    public int mFontColor;
    public int mFontSize;
    public boolean mIsBold;
    public boolean mIsItalic;
    public String mFontName;
    public int mFontDegree;
    public int mFontSpace;
    public int mDbType;
    public boolean mIsReverse;
    public boolean mIsMirrorX;
    public boolean mIsMirrorY;
    public String mFilePath;
    public String mFileName;
    public String mFormat;
    public int mWidth;
    public int mHeight;
    public Bitmap mLogo;

    public int mMinIndex;
    public int mMaxIndex;
    public int mCurrentIndex;

    public int mSize;
    public ArrayList<String> mTextList;

    public int mSelectColumn;

    /**
     * Only the colour (black), size, angle and spacing are set here, and every other field keeps
     * its Java default of null, false or 0.
     */
    public DatabaseItem() {
        mFontColor = Color.parseColor("#000000");
        mFontSize = 0;
        mFontDegree = 0;
        mFontSpace = 0;
    }
}
