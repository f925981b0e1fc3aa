/*
 * Fixed set of app languages, each carrying the code string that SpUtil stores and LanguageUtil
 * turns into a Locale.
 */
package com.zalrobex.foxinkjetprinter.common;

public enum LanguageType {
    /**
     * The two Chinese entries use "zh-rCN" and "zh-rTW" rather than plain codes, and LanguageUtil
     * matches those two strings by name.
     */
    CHINESE_CN("zh-rCN"),

    ENGLISH("en"),

    GERMAN("de"),

    ARABIC("ar"),

    SPANISH("es"),

    RUSSIAN("ru"),

    JAPANESE("ja"),

    KOREAN("ko"),

    ITALIAN("it"),

    PORTUGUESE("pt"),

    FRENCH("fr"),

    HINDI("hi"),

    THAI("th"),

    VIETNAM("vi"),

    PERSIA("fa"),

    TURKEY("tr"),

    CHINESE_TW("zh-rTW"),

    INDONESIAN("in"),

    SLOVENIAN("sl"),

    SLOVAK("sk"),

    CZECH("cs"),

    BULGARIAN("bg"),

    ROMANIAN("ro"),

    POLISH("pl"),

    UKRAINIAN("uk"),

    BURMESE("my"),

    GREEK("el"),

    HUNGARIAN("hu"),

    SERBIAN("sr");



    private String language;

    private LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }
}
