/*
 * Base type for printable items, holding each item's bounding Rect.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Rect;

class PrintMetaData implements Cloneable {
    public Rect mRect = new Rect();

    @Override
    public PrintMetaData clone() {
        try {
            PrintMetaData clone = (PrintMetaData)super.clone();
            clone.mRect = new Rect(this.mRect);
            return clone;
        } catch (CloneNotSupportedException e) {
            System.out.println("Cloning not allowed.");
            return this;
        }
    }
}
