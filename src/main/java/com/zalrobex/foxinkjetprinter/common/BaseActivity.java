/*
 * Base activity that localizes its context to the saved language, or a system-derived default,
 * before any resources load.
 */
package com.zalrobex.foxinkjetprinter.common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, SpUtil.getInstance(App.getContext()).getString(SpUtil.LANGUAGE)));
    }


}
