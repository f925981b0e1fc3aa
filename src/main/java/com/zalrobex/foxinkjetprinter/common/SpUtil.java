/*
 * Lazily created singleton over one private SharedPreferences file, used here to store and read
 * the language code. putString writes a key synchronously. getString returns the stored value, but
 * when the key is absent it falls back to a LanguageType code derived from the device's current
 * primary locale, so a fresh install follows the system language.
 */
package com.zalrobex.foxinkjetprinter.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SpUtil {
    public static final String LANGUAGE="language";
    private static final String SP_NAME = "poemTripSpref";

    private static SpUtil spUtil;

    /**
     * hmSpref and editor are static fields assigned in the constructor, which getInstance lets run
     * at most once.
     */
    private static SharedPreferences hmSpref;

    private static SharedPreferences.Editor editor;

    private SpUtil(Context context) {
        hmSpref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = hmSpref.edit();
    }


    /**
     * Only the first call's context is used to open the preferences; later contexts are ignored.
     * The null check is repeated inside the lock so two threads racing past the first check create
     * only one instance.
     */
    public static SpUtil getInstance(Context context) {
        if (spUtil == null) {
            synchronized (SpUtil.class) {
                if (spUtil == null) {
                    spUtil = new SpUtil(context);
                }
            }
        }
        return spUtil;
    }

    /**
     * commit blocks until the value is written; its boolean result is discarded.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The key is looked up normally; the branches only choose the default returned when it is
     * missing, based on the device locale read through App.getContext(), not on the key.
     */
    public String getString(String key) {
        String languageTag;
        // On API 24+ the first entry of the locale list is used, else the legacy single locale.
        // The whole outer test is false only for a tag starting with "zh" that contains both "CN"
        // and "Hans", e.g. "zh-Hans-CN", which takes the final else and defaults to "zh-rCN".
        if (!(languageTag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? App.getContext().getResources().getConfiguration().getLocales().get(0) : App.getContext().getResources().getConfiguration().locale).toLanguageTag()).startsWith("zh") || !languageTag.contains("CN") || !languageTag.contains("Hans")) {
            // A "zh" tag with "CN" and no "Hant", such as "zh-CN", also defaults to simplified
            // Chinese.
            if (languageTag.startsWith("zh") && languageTag.contains("CN") && !languageTag.contains("Hant")) {
                return hmSpref.getString(key, LanguageType.CHINESE_CN.getLanguage());
            } else if (languageTag.startsWith("en")) {
                return hmSpref.getString(key, LanguageType.ENGLISH.getLanguage());
            } else if (!languageTag.startsWith("zh") || !languageTag.contains("CN") || !languageTag.contains("Hant")) {
                // Matching is by prefix of the tag, so "de-AT" and "de-DE" both give "de", and
                // "zh-Hant-TW" gives "zh-rTW".
                if (languageTag.startsWith("zh") && languageTag.contains("TW")) {
                    return hmSpref.getString(key, LanguageType.CHINESE_TW.getLanguage());
                } else if (languageTag.startsWith("de")) {
                    return hmSpref.getString(key, LanguageType.GERMAN.getLanguage());
                } else if (languageTag.startsWith("ar")) {
                    return hmSpref.getString(key, LanguageType.ARABIC.getLanguage());
                } else if (languageTag.startsWith("es")) {
                    return hmSpref.getString(key, LanguageType.SPANISH.getLanguage());
                } else if (languageTag.startsWith("ru")) {
                    return hmSpref.getString(key, LanguageType.RUSSIAN.getLanguage());
                } else if (languageTag.startsWith("ja")) {
                    return hmSpref.getString(key, LanguageType.JAPANESE.getLanguage());
                } else if (languageTag.startsWith("ko")) {
                    return hmSpref.getString(key, LanguageType.KOREAN.getLanguage());
                } else if (languageTag.startsWith("it")) {
                    return hmSpref.getString(key, LanguageType.ITALIAN.getLanguage());
                } else if (languageTag.startsWith("pt")) {
                    return hmSpref.getString(key, LanguageType.PORTUGUESE.getLanguage());
                } else if (languageTag.startsWith("fr")) {
                    return hmSpref.getString(key, LanguageType.FRENCH.getLanguage());
                } else if (languageTag.startsWith("hi")) {
                    return hmSpref.getString(key, LanguageType.HINDI.getLanguage());
                } else if (languageTag.startsWith("th")) {
                    return hmSpref.getString(key, LanguageType.THAI.getLanguage());
                } else if (languageTag.startsWith("vi")) {
                    return hmSpref.getString(key, LanguageType.VIETNAM.getLanguage());
                } else if (languageTag.startsWith("fa")) {
                    return hmSpref.getString(key, LanguageType.PERSIA.getLanguage());
                } else if (languageTag.startsWith("tr")) {
                    return hmSpref.getString(key, LanguageType.TURKEY.getLanguage());
                } else if (languageTag.startsWith("id")) {
                    // Java writes Indonesian's old code "in" as "id" in a language tag.
                    return hmSpref.getString(key, LanguageType.INDONESIAN.getLanguage());
                } else if (languageTag.startsWith("sl")) {
                    return hmSpref.getString(key, LanguageType.SLOVENIAN.getLanguage());
                } else if (languageTag.startsWith("sk")) {
                    return hmSpref.getString(key, LanguageType.SLOVAK.getLanguage());
                } else if (languageTag.startsWith("cs")) {
                    return hmSpref.getString(key, LanguageType.CZECH.getLanguage());
                } else if (languageTag.startsWith("bg")) {
                    return hmSpref.getString(key, LanguageType.BULGARIAN.getLanguage());
                } else if (languageTag.startsWith("ro")) {
                    return hmSpref.getString(key, LanguageType.ROMANIAN.getLanguage());
                } else if (languageTag.startsWith("pl")) {
                    return hmSpref.getString(key, LanguageType.POLISH.getLanguage());
                } else if (languageTag.startsWith("uk")) {
                    return hmSpref.getString(key, LanguageType.UKRAINIAN.getLanguage());
                } else if (languageTag.startsWith("my")) {
                    return hmSpref.getString(key, LanguageType.BURMESE.getLanguage());
                } else if (languageTag.startsWith("el")) {
                    return hmSpref.getString(key, LanguageType.GREEK.getLanguage());
                } else if (languageTag.startsWith("hu")) {
                    return hmSpref.getString(key, LanguageType.HUNGARIAN.getLanguage());
                } else if (languageTag.startsWith("sr")) {
                    return hmSpref.getString(key, LanguageType.SERBIAN.getLanguage());
                } else {
                    return hmSpref.getString(key, LanguageType.ENGLISH.getLanguage());
                }
            } else {
                return hmSpref.getString(key, LanguageType.CHINESE_TW.getLanguage());
            }
        } else {
            return hmSpref.getString(key, LanguageType.CHINESE_CN.getLanguage());
        }


    }

}
