package com.zalrobex.foxinkjetprinter.common;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the code that runs before an activity's is usable.
 */
public class App extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
