/*
 * A custom view that draws the text of a DatetimeItem through ImageProcess, scaled by the shared
 * PrintContent ratio. It starts with an empty DatetimeItem, so nothing is drawn until
 * setDatetimeItem supplies one with text.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class DatetimePreviewView extends View {
    private DatetimeItem mItem;
    private ImageProcess mImgProcess;

    private void init(AttributeSet attrs) {

    }

    public DatetimePreviewView(Context context) {
        this(context, null);
    }

    public DatetimePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItem = new DatetimeItem();
        mImgProcess = new ImageProcess();
        init(attrs);
    }

    public void setDatetimeItem(DatetimeItem item) {
        // Only the reference is stored, and no redraw is asked for, so the new item shows on the
        // next draw pass.
        mItem = item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ImageProcess draws onto the canvas of the current pass, so the canvas is set again on
        // each draw.
        mImgProcess.setCanvas(canvas);
        // DrawTextItem3 takes the view height before the width.
        int height = this.getHeight();
        int width = this.getWidth();

        if (mItem.mText != null && !mItem.mText.isEmpty()) {
            // The font size is scaled by the content ratio, so size 20 with a ratio of 0.5 draws
            // at 10.
            mImgProcess.DrawTextItem3(
                    mItem.mText,
                    PrintContent.shareInstance().getTypeface(mItem.mFontName),
                    mItem.mFontColor,
                    mItem.mFontSize * PrintContent.shareInstance().getOrgContentRatio(),
                    mItem.mFontDegree,
                    mItem.mFontSpace,
                    mItem.mIsBold,
                    mItem.mIsItalic,
                    mItem.mIsReverse,
                    mItem.mIsMirrorX,
                    mItem.mIsMirrorY,
                    height,
                    width
            );
        }
    }
}
