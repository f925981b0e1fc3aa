/*
 * Draws a single TextItem on its canvas through ImageProcess, scaling the font size by the
 * PrintContent content ratio. The activity swaps the item with setTextItem and then calls
 * invalidate.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class TextPreviewView extends View {

    private ImageProcess mImgProcess = new ImageProcess();
    private TextItem mTextItem = new TextItem();
    public TextPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextPreviewView(Context context) {
        this(context, null);
    }

    public void setTextItem(TextItem textItem){
        mTextItem = textItem;
    }

    private void init(AttributeSet attrs) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mImgProcess.setCanvas(canvas);
        // The canvas is handed over before this check. An item with null or empty text draws
        // nothing, which is the case for the initial empty TextItem.
        if(mTextItem.mText == null || mTextItem.mText.isEmpty())
            return;

        mImgProcess.DrawTextItem2(mTextItem.mText,
                PrintContent.shareInstance().getTypeface(mTextItem.mFontName),mTextItem.mFontColor,
                mTextItem.mFontSize * PrintContent.shareInstance().getOrgContentRatio(),
                mTextItem.mFontDegree,mTextItem.mFontSpace,mTextItem.mIsBold,mTextItem.mIsItalic,
                mTextItem.mIsReverse,mTextItem.mIsMirrorX,mTextItem.mIsMirrorY);
    }
}
