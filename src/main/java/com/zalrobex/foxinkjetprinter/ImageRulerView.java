/*
 * A ruler that behaves exactly like HVRulerView, adding only the two standard view constructors.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.util.AttributeSet;

public class ImageRulerView extends HVRulerView {
    public ImageRulerView(Context context) {
        super(context);
    }

    public ImageRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
