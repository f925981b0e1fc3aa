/*
 * List view that reports the height of all its rows when measured, so its parent lays it out at
 * full length rather than as a scrolling window.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoscrollListView extends ListView {

    public NoscrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoscrollListView(Context context) {
        super(context);
    }

    // Measure with the largest possible height so every row is shown without scrolling
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the bits a MeasureSpec reserves for size,
        // since its top two bits hold the mode.
        int newHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }

}
