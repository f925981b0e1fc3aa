/*
 * Turns a stored language code into a Locale and applies it to app resources. attachBaseContext
 * wraps an activity's base context in a new configuration context on API 24 and later, while
 * changeAppLanguage edits the Resources configuration in place. Both resolve codes through
 * getLocaleByLanguage.
 */
package com.zalrobex.foxinkjetprinter.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {


    private static final String TAG = "LanguageUtil";

    public static void changeAppLanguage(Context context, String language) {
        // Null or empty codes leave the current configuration untouched, which also keeps null out
        // of getLocaleByLanguage.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(getLocaleByLanguage(language));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * language must be non-null, since equals is called on it. The three codes matched by name map
     * to built-in Chinese and English constants; any other code, e.g. "de", goes through
     * Locale.forLanguageTag.
     */
    public static Locale getLocaleByLanguage(String language) {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        if (language.equals(LanguageType.CHINESE_CN.getLanguage())) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals(LanguageType.ENGLISH.getLanguage())) {
            locale = Locale.ENGLISH;
        } else if (language.equals(LanguageType.CHINESE_TW.getLanguage())) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = Locale.forLanguageTag(language);
        }
        Log.d(TAG, "getLocaleByLanguage: "+locale.getDisplayName());
        return locale;
    }

    public static Context attachBaseContext(Context context, String language) {
        Log.d(TAG, "attachBaseContext: "+Build.VERSION.SDK_INT);
        // Below API 24 (N) the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          context= updateResources(context, language);
        }
        return context;
    }

    private static Context updateResources(Context context, String language) {
        Resources res = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(config);
    }
}
