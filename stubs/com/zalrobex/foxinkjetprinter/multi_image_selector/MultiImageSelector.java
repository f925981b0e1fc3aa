// Stand-in for the multi-image-selector library (no registry serves it): the builder calls this
// app makes. start() opens MultiImageSelectorActivity, which lets the user pick one image with the
// system picker and hands back its file path in the "select_result" extra.
package com.zalrobex.foxinkjetprinter.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** The system picker offers the camera where an app provides it; nothing to set here. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /** Only single picks are made (every caller calls single()), so the count has no effect. */
    public MultiImageSelector count(int count) {
        return this;
    }

    public MultiImageSelector single() {
        return this;
    }

    /** The system picker cannot preselect earlier picks. */
    public MultiImageSelector origin(ArrayList<String> images) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
