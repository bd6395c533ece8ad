/*
 * Checks the concert LED screen opened for a fixed seat (gate RED, section 40, row 1, seat 82).
 * Database events under concerts/c1/location_events set its background colour and blink, an event
 * for another gate is ignored, and a closed screen no longer follows them. Other tests feed
 * payloads straight into onReceive, with a second screen present to receive the relay, and check
 * which payloads are dropped as repeated, too old, inconsistent or unreadable.
 */
package com.belvinor.showwhat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.model.Concert;
import com.google.android.gms.nearby.connection.Payload;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The concert LED screen, driven by the database and by nearby phones. */
public class ConcertSyncTest extends AppTestCase {

    private static final String EVENTS = "concerts/c1/location_events";

    private ConcertSyncActivity open() {
        Concert seat = concert(CONCERT);
        seat.setGate("RED");
        seat.setSection("40");
        seat.setRow("1");
        seat.setSeat("82");
        return start(ConcertSyncActivity.class, new Intent(app, ConcertSyncActivity.class).putExtra("concert", seat));
    }

    @Test
    public void eventsForAllThenForTheChosenGateSetColourAndBlink() {
        ConcertSyncActivity activity = open();

        // An event for everyone sets the background, and with blinking off no blink animator is
        // created.
        data(EVENTS, "{all:{color_fr:'#FF0000',is_blink:false}}");
        idle();
        assertEquals(Color.RED, ((ColorDrawable) activity.viewBg.getBackground()).getColor());
        assertNull(activity.animatorBlink);

        // An event for the seat's own gate wins. A blink_freq of 120 beats a minute gives 60000 /
        // 120 = 500 ms per beat.
        data(EVENTS, "{gate:{RED:{color_fr:'#0000FF',is_blink:true,blink_freq:120}}}");
        idle();
        assertEquals(Color.BLUE, activity.setting.getColor());
        assertTrue(activity.setting.isIs_blink());
        assertEquals(500, activity.animatorBlink.getDuration());

        // An event for BLUE, which is not this seat's gate, leaves the colour from the RED event
        // in place.
        data(EVENTS + "/gate", "{BLUE:{color_fr:'#00FF00'}}");
        idle();
        assertEquals(Color.BLUE, activity.setting.getColor());

        activity.findViewById(R.id.btn_concert_sync_back).performClick();
        assertTrue(activity.isFinishing());
        // After the screen is closed, a new event for everyone is no longer applied.
        close(activity);
        data(EVENTS, "{all:{color_fr:'#00FF00'}}");
        idle();
        assertEquals(Color.BLUE, activity.setting.getColor());
    }

    @Test
    public void settingFromANearbyPhoneIsAppliedAndRelayed() {
        ConcertSyncActivity first = open();
        // Two screens started in one test find each other as nearby endpoints within 100 ms of
        // clock time.
        ConcertSyncActivity second = open();
        idleFor(100);
        assertEquals(1, first.getConnectedEndpoints().size());

        // A null endpoint stands for a payload from elsewhere. It is applied here and reaches the
        // second screen within 20 ms.
        first.onReceive(null, payload(Color.GREEN, false, 0, now()));
        assertEquals(Color.GREEN, first.setting.getColor());
        idleFor(20);
        assertEquals(Color.GREEN, second.setting.getColor());
        // Each phone passes it on once; the copy that comes back is dropped.
        assertTrue(quiet());

        // Leaving and coming back must rebuild the single connection.
        leaveAndReturn(first);
        assertEquals(1, first.getConnectedEndpoints().size());
    }

    @Test
    public void seenStaleBadAndMalformedPayloadsAreNotApplied() {
        ConcertSyncActivity activity = open();
        long uuid = now();
        activity.onReceive(null, payload(Color.GREEN, false, 0, uuid));
        // A second payload with the same uuid is dropped even though its colour differs.
        activity.onReceive(null, payload(Color.BLUE, false, 0, uuid));
        assertEquals(Color.GREEN, activity.setting.getColor());

        // The uuid is compared with the current time: 90001 below it is refused, while exactly
        // 90000 below it is accepted further down, so the limit includes 90000.
        activity.onReceive(null, payload(Color.BLUE, false, 0, uuid - 90001));
        // Blinking with a frequency of 0 is not applied, even with a new uuid.
        activity.onReceive(null, payload(Color.BLUE, true, 0, uuid + 1));
        // Unreadable JSON is dropped without throwing.
        activity.onReceive(null, Payload.fromBytes("{not json".getBytes()));
        assertEquals(Color.GREEN, activity.setting.getColor());

        activity.onReceive(null, payload(Color.BLUE, false, 0, uuid - 90000));
        assertEquals(Color.BLUE, activity.setting.getColor());
    }
}
