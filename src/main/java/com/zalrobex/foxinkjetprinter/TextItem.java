/*
 * Holds one text element's content, font name, colour, size, rotation, spacing and style flags;
 * TextEditActivity fills it and TextPreviewView draws from it.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Color;

class TextItem extends PrintMetaData {
    public String mText;
    public String mFontName;
    public int mFontColor = Color.parseColor("#000000");
    public int mFontSize;
    public int mFontDegree = 0;
    public int mFontSpace = 0;
    public boolean mIsBold;
    public boolean mIsItalic;
    public boolean mIsReverse;
    public boolean mIsMirrorX;
    public boolean mIsMirrorY;
}
