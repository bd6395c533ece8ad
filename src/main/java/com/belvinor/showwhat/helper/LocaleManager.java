package com.belvinor.showwhat.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it. Tags are "en" and "zh-rHK"; the latter is
 * Traditional Chinese, the very Locale object that Concert compares with, and picks values-zh-rTW.
 */
public class LocaleManager {

    private static final String LANGUAGE_KEY = "language_key";

    /**
     * The saved language tag, or null before the user has chosen one.
     */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString(LANGUAGE_KEY, null);
    }

    /**
     * Applies the saved language to the context. Before any choice the device's language stands.
     */
    public static Context setLocale(Context context) {
        String language = getLanguage(context);
        return language == null ? context : updateResources(context, language);
    }

    public static Context setNewLocale(Context context, String language) {
        getPreferences(context).edit().putString(LANGUAGE_KEY, language).commit();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = language.equals("zh-rHK") ? Locale.TRADITIONAL_CHINESE : new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
