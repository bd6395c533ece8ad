/*
 * Runs the app under Robolectric from its launcher activity. The test first fills the database
 * from a JSON file, then repeatedly builds whichever activity the last one started. When an
 * activity starts nothing more, it prints that screen's class name and the visible texts of its
 * view tree.
 */
package com.belvinor.showwhat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: loads the sample data (or -Ddata=FILE) into the
 * database stand-in, starts the launcher, follows the activities the app starts and prints the
 * screen it reaches. Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The JSON file path comes from the "data" system property, with the bundled sample file
        // as the default.
        try (Reader reader = new FileReader(System.getProperty("data", "stubs/firebase-data.json"))) {
            Map<String, Object> data = new Gson().fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
            // Updating at the root sets each top-level node of the file and leaves other nodes as
            // they are.
            FirebaseDatabase.getInstance().getReference("").updateChildren(data);
        }
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the app's manifest.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Stops at the first activity that starts no other. The loop keeps going as long as each
        // activity hands off to a next one.
        while (intent != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs posted tasks, such as database callbacks, so an activity that starts its next
            // screen only after a read is still followed.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped together with all their children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
