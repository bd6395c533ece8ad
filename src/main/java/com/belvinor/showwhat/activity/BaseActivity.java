/*
 * Base activity that the app's screens extend. It wraps the context with the locale from
 * LocaleManager, locks the screen to portrait and reloads the title from the manifest label. While
 * started, it listens for the local broadcast "ForehandNotification". A message with a url opens
 * PushWebActivity. A message with only a concert code loads that concert from Firebase and opens
 * ConcertDetailActivity. Registering in onStart and removing in onStop means only started
 * activities react.
 */
package com.belvinor.showwhat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belvinor.showwhat.helper.LocaleManager;
import com.belvinor.showwhat.model.Concert;

public class BaseActivity extends AppCompatActivity {

    static {
        // The static block runs once, when the class loads, so every subclass can load vector
        // drawables from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("ForehandNotification"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set with setTitle(int), which resolves through this activity's resources,
        // and those come from the locale-wrapped context attached in attachBaseContext.
        resetTitles();

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    // wrap the original context
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * A url takes priority over concert_code, and a message with neither does nothing. The "type"
     * extra is passed along unchanged for ConcertDetailActivity to act on.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String type = intent.getExtras().getString("type");
            String concertCode = intent.getExtras().getString("concert_code");
            String url = intent.getExtras().getString("url");
            if (url != null) {
                Intent i = new Intent(context, PushWebActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            } else if (concertCode != null) {
                // A one-time read of concert_list/<code>. If the node is missing, getValue yields
                // null, and ConcertDetailActivity then skips all of its concert-specific setup.
                final FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference refConcertList = database.getReference("concert_list");
                refConcertList.child(concertCode)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                Concert concert = dataSnapshot.getValue(Concert.class);
                                Intent i = new Intent(context, ConcertDetailActivity.class);
                                i.putExtra("concert", concert);
                                i.putExtra("type", type);
                                startActivity(i);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
            }
        }
    };

    protected void resetTitles() {
        try {
            // GET_META_DATA looks up this component's manifest entry. A labelRes of 0 means no
            // label resource is set, and the current title is kept.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.labelRes != 0) {
                setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing component is only logged, and the title stays as it is.
            e.printStackTrace();
        }
    }

}
