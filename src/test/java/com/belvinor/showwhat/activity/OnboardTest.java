/*
 * Checks the language choice screen, which lists two languages, saves the tapped one and moves on
 * to the intro. Also checks the intro, whose start button shows only after its animated steps and
 * opens home.
 */
package com.belvinor.showwhat.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.helper.LocaleManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The language choice and the intro. */
public class OnboardTest extends AppTestCase {

    @Test
    public void languageRowSavesTheLanguageAndOpensTheIntro() {
        OnboardLangActivity activity = start(OnboardLangActivity.class);
        RecyclerView rows = activity.findViewById(R.id.onboardLang_rvLang);
        assertEquals(Arrays.asList("繁體中文", "English"), texts(rows));

        clickRow(rows, 1);
        assertEquals("en", LocaleManager.getLanguage(app));
        assertEquals(OnboardActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startButtonShowsAfterTheFourStepsAndOpensHome() {
        // Frames come only as the test moves the clock, one every 16 ms.
        ShadowChoreographer.setPaused(true);
        OnboardActivity activity = start(OnboardActivity.class);
        View button = activity.findViewById(R.id.onboard_btn_start);

        // The button must still be hidden after 11504 ms of frames and shown after a further 1008
        // ms.
        frames(11500);
        assertEquals(View.INVISIBLE, button.getVisibility());
        frames(1000);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Moves the clock in 16 ms frames, rounding up: 11500 ms is 719 frames, or 11504 ms, and 1000
     * ms is 63 frames, or 1008 ms.
     */
    private static void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            idleFor(16);
        }
    }
}
