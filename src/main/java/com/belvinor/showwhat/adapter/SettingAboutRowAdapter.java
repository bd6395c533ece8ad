package com.belvinor.showwhat.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The about rows of the settings page: each item names the string resource its row shows.
 */
public class SettingAboutRowAdapter extends OnboardLangRowAdapter {

    public SettingAboutRowAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }

    @Override
    protected String getLabel(String item) {
        return getString(item);
    }
}
