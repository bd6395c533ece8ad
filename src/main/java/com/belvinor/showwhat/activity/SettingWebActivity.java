/*
 * Opens the address held in the url_website string in PushWebActivity's web view.
 */
package com.belvinor.showwhat.activity;

import com.belvinor.showwhat.R;

/**
 * The app's website.
 */
public class SettingWebActivity extends PushWebActivity {

    @Override
    protected String getUrl() {
        return getString(R.string.url_website);
    }
}
