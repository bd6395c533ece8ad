/*
 * Checks the home screen: its three titled tabs, and the concert list, which places concert_list
 * entries of type concert under "Live" and type show under "Upcoming". The list hides a heading
 * that has no entries, follows database changes only while the screen is open, and opens the
 * tapped concert.
 */
package com.belvinor.showwhat.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.model.Concert;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The home tabs and the concert list. */
public class HomeTest extends AppTestCase {

    @Test
    public void threeTabsWithTheirTitles() {
        TabLayout tabs = start(HomeActivity.class).findViewById(R.id.home_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Concert", tabs.getTabAt(0).getText());
        assertEquals("Party", tabs.getTabAt(1).getText());
        assertEquals("Setting", tabs.getTabAt(2).getText());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void concertListShowsEachTypeInItsSectionAndHidesAnEmptyOne() {
        data("{concert_list:{c1:" + CONCERT + ",c2:{code:'c2',type:'show',name_en:'Jazz Day'},"
                + "c3:{code:'c3',type:'concert',name_en:'Pop Party'}}}");
        HomeActivity activity = start(HomeActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview_concert);
        // c1 and c3 (type concert) sit under Live and c2 (type show) under Upcoming; c3 has no
        // venue or date, so only its name shows.
        assertEquals(Arrays.asList("Live", "Rock Night", "Big Hall", "1 May", "Pop Party", "Upcoming",
                "Jazz Day"), texts(list));

        data("{concert_list:{c1:" + CONCERT + "}}");
        idle();
        assertEquals(Arrays.asList("Live", "Rock Night", "Big Hall", "1 May"), texts(list));

        data("{concert_list:{c2:{code:'c2',type:'show',name_en:'Jazz Day'}}}");
        idle();
        assertEquals(Arrays.asList("Upcoming", "Jazz Day"), texts(list));

        // With only c2 left, row 0 is the Upcoming heading and row 1 is Jazz Day.
        clickRow(list, 1);
        assertEquals("c2", ((Concert) next(activity).getSerializableExtra("concert")).getCode());

        // A closed screen's list no longer follows the database.
        close(activity);
        data("{concert_list:{c1:" + CONCERT + ",c3:{code:'c3',type:'concert',name_en:'Pop Party'}}}");
        idle();
        // The heading and Jazz Day remain, two rows, because the closed screen no longer takes the
        // new data.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
