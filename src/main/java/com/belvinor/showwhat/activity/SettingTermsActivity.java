package com.belvinor.showwhat.activity;

import com.belvinor.showwhat.R;

/**
 * The terms and conditions page.
 */
public class SettingTermsActivity extends PushWebActivity {

    @Override
    protected String getUrl() {
        return getString(R.string.url_terms);
    }
}
