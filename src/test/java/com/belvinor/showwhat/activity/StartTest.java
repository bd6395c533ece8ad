/*
 * Checks the launcher. Without a saved language it opens the language choice and finishes. With
 * one, it opens home with no extras, or passes a notification's url, or its concert_code and type,
 * on to home, which then opens the web page or the concert detail.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;

import com.belvinor.showwhat.helper.LocaleManager;
import com.belvinor.showwhat.model.Concert;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launcher. */
public class StartTest extends AppTestCase {

    @Test
    public void firstRunOpensLanguageChoiceThenHome() {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(OnboardLangActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once a language is saved, the launcher skips onboarding and goes straight to home.
        LocaleManager.setNewLocale(app, "en");
        Intent home = next(start(SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(home.getExtras());
    }

    @Test
    public void notificationDataReachTheScreenThroughHome() throws Exception {
        LocaleManager.setNewLocale(app, "en");
        data("{concert_list:{c1:" + CONCERT + "}}");

        Intent intent = new Intent(app, SplashActivity.class).putExtra("url", "https://example.com/news");
        Intent home = next(start(SplashActivity.class, intent));
        assertEquals("https://example.com/news", home.getStringExtra("url"));
        // Opening home from that intent shows that home acts on the extras and opens the web page.
        Intent web = next(follow(home));
        assertEquals(PushWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/news", web.getStringExtra("url"));

        intent = new Intent(app, SplashActivity.class).putExtra("concert_code", "c1").putExtra("type", "led");
        home = next(start(SplashActivity.class, intent));
        // By the time home is started, the concert_code has become a full Concert extra taken from
        // the seeded list.
        assertEquals("c1", ((Concert) home.getSerializableExtra("concert")).getCode());
        assertEquals("led", home.getStringExtra("type"));
        Intent detail = next(follow(home));
        assertEquals(ConcertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", ((Concert) detail.getSerializableExtra("concert")).getCode());
        assertEquals("led", detail.getStringExtra("type"));
    }
}
