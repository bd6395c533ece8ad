package com.belvinor.showwhat.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The language rows of the settings page, the same as those of the first run.
 */
public class SettingLangRowAdapter extends OnboardLangRowAdapter {

    public SettingLangRowAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }
}
