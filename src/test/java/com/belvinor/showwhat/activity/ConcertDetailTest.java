/*
 * Drives the concert detail screen under Robolectric against seeded database data. Each test opens
 * the screen for the CONCERT model, walks the gate, section, row and seat pickers through the
 * latest framework dialog, and checks the intent the screen starts next. The @Before data gives
 * concert c1 two gates, two sections, three rows, two seats and a two-photo gallery, so a picker
 * position maps to a fixed label. The data is also changed while a screen is open, and again after
 * it closes, to check that the pickers and lists follow the database only while the screen is
 * open.
 */
package com.belvinor.showwhat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.model.Concert;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The concert detail with its seat pickers, and the gallery. */
public class ConcertDetailTest extends AppTestCase {

    @Before
    public void concertData() {
        // Rows are keyed '1', '2', '10'. The seat test expects position 2 to be '10', an order a
        // plain string sort ('1', '10', '2') would not give.
        data("{concert_list:{c1:" + CONCERT + "},concerts:{c1:{location_events:{"
                + "gate:{BLUE:{color_fr:'#0000FF'},RED:{color_fr:'#FF0000'}},section:{'40':{a:1},'41':{a:1}},"
                + "row:{'1':{a:1},'2':{a:1},'10':{a:1}},seat:{'81':{a:1},'82':{a:1}}},"
                + "gallery:{p1:{url:'https://example.com/1.jpg'},p2:{url:'https://example.com/2.jpg'}}}}}");
    }

    /**
     * A null type opens the plain detail screen, and "gallery" makes it move on to the gallery.
     */
    private ConcertDetailActivity open(String type) {
        Intent intent = new Intent(app, ConcertDetailActivity.class)
                .putExtra("concert", concert(CONCERT)).putExtra("type", type);
        return start(ConcertDetailActivity.class, intent);
    }

    /** Marks the option in the picker that shows, checks its title and submits it. */
    private static void pick(String title, int position) {
        // Reads whichever dialog appeared last, so call this only once the expected picker is
        // showing. The idle step lets the next picker open before the following call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void seatIsChosenSavedSentOnAndRestored() {
        ConcertDetailActivity activity = open(null);
        // The expanded toolbar title is expected to start with a line break before the concert
        // name.
        assertEquals("\nRock Night", ((TextView) activity.findViewById(R.id.tv_toolbar_expanded_title)).getText().toString());
        assertEquals("Big Hall", ((TextView) activity.findViewById(R.id.tv_concert_detail_venue)).getText().toString());

        // Enter with the gate unchosen opens the gate picker; each choice opens the next picker.
        activity.btnEnter.performClick();
        // Positions index the seeded lists: gate 1 is RED, section 0 is 40, row 2 is 10 and seat 1
        // is 82, which gives "RED 40 10 82".
        pick("Gate", 1);
        pick("Section", 0);
        pick("Row", 2);
        pick("Seat", 1);
        assertEquals("RED 40 10 82", activity.btnGate.getText() + " " + activity.btnSection.getText() + " "
                + activity.btnRow.getText() + " " + activity.btnSeat.getText());

        // With all four chosen, Enter starts the sync screen with a Concert carrying the same
        // choices, and stores exactly one token under concert_tokens/c1.
        activity.btnEnter.performClick();
        idle();
        Intent sync = next(activity);
        assertEquals(ConcertSyncActivity.class.getName(), sync.getComponent().getClassName());
        Concert seat = (Concert) sync.getSerializableExtra("concert");
        assertEquals("RED 40 10 82", seat.getGate() + " " + seat.getSection() + " " + seat.getRow() + " " + seat.getSeat());
        Map<?, ?> tokens = (Map<?, ?>) read("concert_tokens/c1");
        assertEquals(1, tokens.size());
        // The token is a string of whole seconds, so the clock is divided by 1000 before the two
        // are compared within a 60-second margin.
        long seconds = Long.parseLong((String) tokens.values().iterator().next());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);

        // A fresh screen for the same concert shows the earlier choices, so they outlive the first
        // screen; the home menu item then finishes it.
        ConcertDetailActivity reopened = open(null);
        assertEquals("82", reopened.btnSeat.getText().toString());
        assertEquals("RED", reopened.btnGate.getText().toString());
        reopened.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void enterStopsAtTheFirstUnchosenPicker() {
        ConcertDetailActivity activity = open(null);
        activity.btnEnter.performClick();
        pick("Gate", 0);
        // Dismissing the section picker that opened after the gate was chosen leaves the section
        // unchosen, so the next Enter must reopen Section rather than Gate.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.btnEnter.performClick();
        assertEquals("Section", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(null, next(activity));

        // Without a concert there are no pickers, and Enter does nothing.
        ConcertDetailActivity none = start(ConcertDetailActivity.class);
        none.btnEnter.performClick();
        assertEquals(null, next(none));
    }

    @Test
    public void pickerListsFollowTheDatabaseWhileTheScreenIsOpen() {
        ConcertDetailActivity activity = open(null);
        assertEquals(Arrays.asList("BLUE", "RED"), activity.gates);
        // Writing only a gate node replaces the whole location_events data, so the gate list
        // shrinks to the single new entry.
        data("concerts/c1/location_events", "{gate:{GREEN:{a:1}}}");
        idle();
        assertEquals(Arrays.asList("GREEN"), activity.gates);

        // Once the screen is closed, a later change must leave the list as it was.
        close(activity);
        data("concerts/c1/location_events", "{gate:{BROWN:{a:1}}}");
        idle();
        assertEquals(Arrays.asList("GREEN"), activity.gates);
    }

    @Test
    public void galleryTypeOpensTheGalleryAfterASecondAndATapOpensAPhoto() throws Exception {
        ConcertDetailActivity activity = open("gallery");
        assertEquals(null, next(activity));
        // Nothing starts at once. After the clock moves 1000 ms, the gallery screen opens.
        idleFor(1000);
        Intent gallery = next(activity);
        assertEquals(ConcertGalleryActivity.class.getName(), gallery.getComponent().getClassName());

        RecyclerView grid = follow(gallery).findViewById(R.id.recyclerview_gallery);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Row 1 is the second photo, so the web screen receives p2's url; the grid keeps the order
        // of the data.
        clickRow(grid, 1);
        Intent photo = next((ConcertGalleryActivity) grid.getContext());
        assertEquals(PushWebActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("https://example.com/2.jpg", photo.getStringExtra("url"));
    }
}
