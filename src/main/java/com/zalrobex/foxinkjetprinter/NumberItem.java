/*
 * Holds one numbered print element: its formatted text, the font and style settings, and the
 * counter settings that the edit screen restores and saves.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Color;

class NumberItem extends PrintMetaData{
    public String mText;

    public String mFontName; //フォント名称
    public int mFontColor = Color.parseColor("#000000");     //文字列の色設定
    public int mFontSize;     //テキストの文字サイズ
    public int mFontDegree = 0;  //文字列の角度設定
    public int mFontSpace = 0;    //文字列の文字間スペース
    public boolean mIsBold;  //false：太字フォントではない、 true：太字フォント
    public boolean mIsItalic; //false：斜体文字ではない、true：斜体文字
    public boolean mIsReverse;   //false：通常印刷、true：反転文字列印刷
    public boolean mIsMirrorX;  //false：X方向ミラー印刷ではない、 true：X方向ミラー印刷
    public boolean mIsMirrorY;     //false：Y方向ミラー印刷ではない、 true：Y方向ミラー印刷

    /**
     * Set from the Increase checkbox. On restore, true checks Increase and false checks Decrease.
     * Empty counter fields are saved as 0.
     */
    public boolean mIsIncrease;
    public int mInitValue;
    public int mCurrentValue;
    public int mStopValue;
    public int mStepValue;
}
