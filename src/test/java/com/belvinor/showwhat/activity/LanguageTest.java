/*
 * Sets the saved language through LocaleManager and checks that the home list and the LED screen
 * title use it. It also checks that a Concert model takes its Chinese fields from the default
 * Locale.
 */
package com.belvinor.showwhat.activity;

import android.support.v7.widget.RecyclerView;

import com.belvinor.showwhat.R;
import com.belvinor.showwhat.helper.LocaleManager;
import com.belvinor.showwhat.model.Concert;

import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The chosen language on every screen, in titles, strings and concert data. */
public class LanguageTest extends AppTestCase {

    @Test
    public void chosenLanguageReachesTitlesStringsAndConcertData() {
        data("{concert_list:{c1:" + CONCERT + "}}");

        // zh-rHK switches both the UI strings and the concert fields, including the date format,
        // to Chinese.
        LocaleManager.setNewLocale(app, "zh-rHK");
        RecyclerView list = start(HomeActivity.class).findViewById(R.id.recyclerview_concert);
        assertEquals(Arrays.asList("現正上演", "搖滾之夜", "大會堂", "5月1日"), texts(list));
        assertEquals("派對 LED", start(LedActivity.class).getTitle().toString());

        LocaleManager.setNewLocale(app, "en");
        list = start(HomeActivity.class).findViewById(R.id.recyclerview_concert);
        assertEquals(Arrays.asList("Live", "Rock Night", "Big Hall", "1 May"), texts(list));
        assertEquals("Party LED", start(LedActivity.class).getTitle().toString());

        // A Taiwan locale that is not the constant itself, as the system hands it over.
        Locale.setDefault(new Locale("zh", "TW"));
        // The model is built after the default locale changes, and its getters return the Chinese
        // texts for zh-TW too.
        Concert concert = concert(CONCERT);
        assertEquals("搖滾之夜 大會堂 5月1日", concert.getName() + " " + concert.getVenue() + " " + concert.getDatetime());
    }
}
