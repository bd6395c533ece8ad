/*
 * Drives the party LED screen: its palette toggle, colour slider, blink and random-colour switches
 * and speed seek bars, and the saving of them on Back. Two screens started in one test connect as
 * nearby endpoints and exchange settings. Payloads are also fed into onReceive directly, to check
 * that each is applied once, only while fresh, and relayed to the other phone.
 */
package com.belvinor.showwhat.activity;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The party LED screen: its controls, their saving, and settings to and from nearby phones. */
public class LedTest extends AppTestCase {

    /** Two phones, connected; the first with its blink speed set before they met. */
    private LedActivity[] twoPhones() {
        LedActivity first = start(LedActivity.class);
        // The speed is set before the second screen exists. It still arrives later, which shows a
        // sent setting carries every control, not only the one that changed.
        first.seekBarBlinkFreq.setProgress(110);
        LedActivity[] phones = {first, start(LedActivity.class)};
        idleFor(100);
        assertEquals(1, phones[0].getConnectedEndpoints().size());
        return phones;
    }

    @Test
    public void changeOnOnePhoneReachesTheOther() {
        LedActivity[] phones = twoPhones();
        // Changing one switch is enough to send the whole setting.
        phones[0].switchIsBlink.setChecked(true);
        idleFor(20);

        assertTrue(phones[1].switchIsBlink.isChecked());
        assertEquals(110, phones[1].seekBarBlinkFreq.getProgress());
        // 10 + 110 = 120 BPM, a beat of 500 ms.
        assertEquals(500, phones[1].animatorBlink.getDuration());

        // After leaving and coming back, the connection is rebuilt and a change flows the other
        // way, from the second phone to the first.
        leaveAndReturn(phones[0]);
        assertEquals(1, phones[0].getConnectedEndpoints().size());
        phones[1].sliderColor.setColor(Color.BLUE);
        idleFor(20);
        assertEquals(Color.BLUE, phones[0].sliderColor.getColor());
    }

    @Test
    public void backSavesAndReopeningRestoresTheSwitchesAsSaved() {
        LedActivity activity = start(LedActivity.class);
        // The palette button toggles: the first click hides the palette and the second shows it
        // again.
        activity.btnPalette.performClick();
        assertEquals(View.INVISIBLE, activity.viewPalette.getVisibility());
        activity.btnPalette.performClick();
        assertEquals(View.VISIBLE, activity.viewPalette.getVisibility());

        activity.sliderColor.setColor(Color.BLUE);
        activity.switchIsBlink.setChecked(true);
        // Back saves the controls and finishes. The reopened screen starts the blink animator for
        // the saved switch and creates no random-colour animator for the switch left off.
        activity.btnBack.performClick();
        assertTrue(activity.isFinishing());

        activity = start(LedActivity.class);
        assertEquals(Color.BLUE, activity.sliderColor.getColor());
        assertTrue(activity.switchIsBlink.isChecked());
        assertNotNull(activity.animatorBlink);
        assertFalse(activity.switchIsRandom.isChecked());
        assertNull(activity.animatorRandomColor);

        // Turning blink off and leaving again saves the off state, so no animator exists after
        // reopening.
        activity.switchIsBlink.setChecked(false);
        activity.btnBack.performClick();
        activity = start(LedActivity.class);
        assertFalse(activity.switchIsBlink.isChecked());
        assertNull(activity.animatorBlink);
    }

    @Test
    public void changesInOneSecondAndAChangeOfAnUnchangedControlAfterAReceivedSettingAreSent() {
        LedActivity[] phones = twoPhones();
        // Two colour changes in a row; the other phone ends on the last one, blue.
        phones[0].sliderColor.setColor(Color.GREEN);
        phones[0].sliderColor.setColor(Color.BLUE);
        idleFor(20);
        assertEquals(Color.BLUE, phones[1].sliderColor.getColor());
        // Each phone passes a setting on once; the copy that comes back is dropped.
        assertTrue(quiet());

        // Random colours would chain without end here, so the unchanged control is the blink switch.
        phones[1].switchIsBlink.setChecked(true);
        // After phone 1 has received a setting, changing a control it had left alone is still sent
        // back.
        idleFor(20);
        assertTrue(phones[0].switchIsBlink.isChecked());
    }

    @Test
    public void colourAndSpeedChangesKeepBothEffectsRunning() {
        // Frames come only as the test moves the clock, or random colours chain without end.
        ShadowChoreographer.setPaused(true);
        LedActivity activity = start(LedActivity.class);
        // Each toggle, colour change and speed change must leave both animators started, including
        // random being turned off and on again while blink runs.
        activity.switchIsRandom.setChecked(true);
        activity.switchIsBlink.setChecked(true);
        assertTrue(bothRunning(activity));
        activity.switchIsRandom.setChecked(false);
        activity.switchIsRandom.setChecked(true);
        assertTrue(bothRunning(activity));
        activity.sliderColor.setColor(Color.BLUE);
        assertTrue(bothRunning(activity));
        activity.seekBarBlinkFreq.setProgress(50);
        assertTrue(bothRunning(activity));
        activity.seekBarRandomFreq.setProgress(50);
        assertTrue(bothRunning(activity));
    }

    /**
     * Expects both animators to exist when called.
     */
    private static boolean bothRunning(LedActivity activity) {
        return activity.animatorBlink.isStarted() && activity.animatorRandomColor.isStarted();
    }

    @Test
    public void receivedPayloadsAreAppliedOnceWhileFreshAndRelayed() {
        LedActivity[] phones = twoPhones();
        long uuid = now();
        // Blinking in red reaches the first phone even with a negative frequency.
        phones[1].onReceive(null, payload(Color.RED, true, -5, uuid));
        idleFor(20);
        assertEquals(Color.RED, phones[0].sliderColor.getColor());
        // A negative frequency stops at the slowest beat, 10 BPM.
        assertEquals(6000, phones[1].animatorBlink.getDuration());

        // A repeated uuid and one 90001 below it are both dropped, so neither phone turns blue.
        phones[1].onReceive(null, payload(Color.BLUE, false, 0, uuid));
        phones[1].onReceive(null, payload(Color.BLUE, false, 0, uuid - 90001));
        idleFor(20);
        assertEquals(Color.RED, phones[1].sliderColor.getColor());
        assertEquals(Color.RED, phones[0].sliderColor.getColor());
    }
}
