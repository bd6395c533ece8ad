package com.belvinor.showwhat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.showwhat.model.Concert;
import com.belvinor.showwhat.model.LedSetting;
import com.google.android.gms.nearby.connection.Payload;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app's screens in Robolectric with the data each test puts into the database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** A concert as concert_list holds it; {@code data} parses single quotes. */
    static final String CONCERT = "{code:'c1',type:'concert',name_en:'Rock Night',name_tc:'搖滾之夜',"
            + "venue_en:'Big Hall',venue_tc:'大會堂',datetime_en:'1 May',datetime_tc:'5月1日'}";

    final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void clearDatabase() {
        data("{concert_list:null,concerts:null,concert_tokens:null}");
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        idleFor(100);
    }

    /** Sets each top-level node of the JSON in the database, as the service would receive it. */
    static void data(String json) {
        data("", json);
    }

    /** Sets each node of the JSON under the path; the path's other children stay. */
    static void data(String path, String json) {
        Map<String, Object> values = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        FirebaseDatabase.getInstance().getReference(path).updateChildren(values);
    }

    /** A setting as nearby phones send it, stamped with its time in seconds. */
    static Payload payload(int color, boolean blink, int blinkFreq, long uuid) {
        return Payload.fromBytes(new Gson().toJson(new LedSetting(color, blink, blinkFreq, false, 0, uuid)).getBytes());
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The value at the path, read as the app reads it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static Concert concert(String json) {
        return new Gson().fromJson(json, Concert.class);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The newest screen started, after any recreation. */
    Activity current() {
        return controllers.get(controllers.size() - 1).get();
    }

    /** Sends the screen to the background and back, as leaving the app and returning does. */
    void leaveAndReturn(Activity activity) {
        controller(activity).pause().stop().restart().resume();
        idleFor(100);
    }

    void close(Activity activity) {
        controller(activity).close();
    }

    private ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not started here");
    }

    /** Whether no message between phones is under way. */
    static boolean quiet() {
        idleFor(100);
        return shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero();
    }

    /** Rebuilds the fragment's view while the fragment itself stays, as a detach and attach do. */
    static void rebuildView(FragmentActivity activity, Class<? extends Fragment> type) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                fragments.beginTransaction().detach(fragment).commitNow();
                fragments.beginTransaction().attach(fragment).commitNow();
            }
        }
        idle();
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Starts the screen that an activity asked for, as Android would. */
    Activity follow(Intent intent) throws ClassNotFoundException {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void clickRow(RecyclerView recyclerView, int position) {
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The texts a person sees in the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
