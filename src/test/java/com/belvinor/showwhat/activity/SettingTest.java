/*
 * Opens the settings tab of the home screen and checks its two lists. The language rows save a
 * language and recreate home in it. The about rows open the website, the store page, the store's
 * web page when only a browser can show it, and the terms.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.fragment.SettingFragment;
import com.belvinor.showwhat.helper.LocaleManager;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings page. */
public class SettingTest extends AppTestCase {

    private HomeActivity settings() {
        HomeActivity home = start(HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(2);
        idle();
        return home;
    }

    @Test
    public void languageRowRecreatesTheScreenInThatLanguage() {
        // Row 0 is zh-rHK. Home is recreated, so the test looks up the current screen instead of
        // reusing the old one.
        clickRow((RecyclerView) settings().findViewById(R.id.setting_rv_lang), 0);
        idle();
        assertEquals("zh-rHK", LocaleManager.getLanguage(app));
        TabLayout tabs = current().findViewById(R.id.home_tab_layout);
        assertEquals("設定", tabs.getTabAt(2).getText());

        clickRow((RecyclerView) current().findViewById(R.id.setting_rv_lang), 1);
        idle();
        tabs = current().findViewById(R.id.home_tab_layout);
        assertEquals("Setting", tabs.getTabAt(2).getText());
    }

    @Test
    public void aboutRowsOpenTheWebsiteTheStoreAndTheTerms() throws Exception {
        HomeActivity home = settings();
        // A rebuilt page lists each row once.
        rebuildView(home, SettingFragment.class);
        // Two language rows, not four, after the page has been rebuilt.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.setting_rv_lang)).getAdapter().getItemCount());
        RecyclerView about = home.findViewById(R.id.setting_rv_about);
        assertEquals(Arrays.asList("Website", "Rate us now", "Terms and conditions"), texts(about));

        clickRow(about, 0);
        WebView web = follow(next(home)).findViewById(R.id.web_view);
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());

        clickRow(about, 1);
        // No app is registered for the market link, yet its intent is still recorded, because
        // Robolectric does not check for a handler by default.
        assertEquals("market://details?id=com.belvinor.showwhat", next(home).getDataString());

        // Without a store app the store page opens in a browser.
        String page = "http://play.google.com/store/apps/details?id=com.belvinor.showwhat";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a browser can handle the web store link. With checkActivities on, starting the
        // market intent fails for lack of a handler, so the screen falls back to the web link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        clickRow(about, 1);
        assertEquals(page, next(home).getDataString());

        clickRow(about, 2);
        assertEquals(SettingTermsActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
