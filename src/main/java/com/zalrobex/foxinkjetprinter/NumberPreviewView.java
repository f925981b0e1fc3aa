/*
 * Custom view that draws one NumberItem's text through ImageProcess.DrawTextItem3. It takes the
 * typeface and a size scale from the shared PrintContent. The activity swaps in a new item with
 * setTextItem and then calls invalidate. The view keeps the reference it is given.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class NumberPreviewView extends View {

    private ImageProcess mImgProcess = new ImageProcess();
    /**
     * Starts with an item whose text is null, so nothing is drawn until setTextItem supplies one.
     */
    private NumberItem mItem = new NumberItem();


    public NumberPreviewView(Context context) {
        this(context, null);
    }

    public NumberPreviewView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }

    public void setTextItem(NumberItem item){
        mItem = item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The canvas is handed to the processor on every draw, before the text call that uses it.
        mImgProcess.setCanvas(canvas);

        int h = getHeight();
        int w = getWidth();

        // Empty or null text draws nothing. Font size is multiplied by PrintContent's content
        // ratio, and the height is passed before the width.
        if (mItem.mText != null && mItem.mText.isEmpty() == false) {
            Typeface typeface = PrintContent.shareInstance().getTypeface(mItem.mFontName);
            mImgProcess.DrawTextItem3(mItem.mText,
                    typeface,
                    mItem.mFontColor,
                    mItem.mFontSize*PrintContent.shareInstance().getOrgContentRatio(),
                    mItem.mFontDegree,
                    mItem.mFontSpace,
                    mItem.mIsBold, mItem.mIsItalic, mItem.mIsReverse,
                    mItem.mIsMirrorX, mItem.mIsMirrorY,
                    h, w);
        }
    }

}
