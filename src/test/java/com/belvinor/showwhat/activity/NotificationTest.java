/*
 * Starts the push message service with a message intent while the home screen is in front, and
 * checks the screen that opens. A url extra opens the web page screen. A concert_code with a type
 * opens the concert detail, with the matching concert from the seeded list and the same type.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;

import com.belvinor.showwhat.model.Concert;
import com.belvinor.showwhat.service.FbMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** A push message while a screen is in front. */
public class NotificationTest extends AppTestCase {

    private static void push(Intent message) {
        // The service is created and given the message through startCommand with no flags and
        // start id 1. The idle step lets its posted work run before the test looks for the started
        // screen.
        Robolectric.buildService(FbMessagingService.class, message).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void messageOpensTheWebPageOrTheConcert() {
        data("{concert_list:{c1:" + CONCERT + "}}");
        HomeActivity home = start(HomeActivity.class);

        push(new Intent().putExtra("url", "https://example.com/news"));
        Intent web = next(home);
        assertEquals(PushWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/news", web.getStringExtra("url"));

        push(new Intent().putExtra("concert_code", "c1").putExtra("type", "gallery"));
        Intent detail = next(home);
        assertEquals(ConcertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", ((Concert) detail.getSerializableExtra("concert")).getCode());
        assertEquals("gallery", detail.getStringExtra("type"));
    }
}
