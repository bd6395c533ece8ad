/*
 * Shows a full-screen color on a phone during a concert and keeps it in step with other phones.
 * Light settings come from two paths: Firebase realtime listeners on this concert's "all", gate,
 * section, row and seat nodes, and JSON payloads from nearby phones over Nearby Connections.
 * Either path fills the shared setting field, repaints viewBg, stops the running animators and
 * starts the blink and/or random-color animators it asks for. A payload is applied once per uuid
 * and then sent on to connected phones. Advertising and discovery run from onCreate or onRestart
 * until onStop.
 */
package com.belvinor.showwhat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.model.Concert;
import com.belvinor.showwhat.model.LedSetting;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;

/**
 * Concert sync activity
 */

public class ConcertSyncActivity extends ConnectionsActivity {
    /**
     * Phones only find and connect to each other when they advertise and discover under the same
     * service id.
     */
    private static final String SERVICE_ID = "app.showwhat.concertsync";

    /**
     * P2P_CLUSTER lets each phone hold connections to several others at once, so settings can
     * spread phone to phone.
     */
    private static final Strategy STRATEGY = Strategy.P2P_CLUSTER;
    FirebaseDatabase database;
    DatabaseReference refConcertSetting;
    /**
     * Each listener is kept so onDestroy can detach it from the same database path it was added
     * to.
     */
    ValueEventListener allListener, gateListener, sectionListener, rowListener, seatListener;

    private String mName;

    ConstraintLayout viewBg;

    private Concert concert;

    ObjectAnimator animatorBlink;

    ValueAnimator animatorRandomColor;

    LedSetting setting;

    int seekBarMinValue = 10;

    HashSet<String> previousIds = new HashSet<>();

    /**
     * Uuids of payloads already applied and forwarded; nothing in this class removes entries, so a
     * uuid is acted on at most once per activity instance.
     */
    HashSet<Long> uuids = new HashSet<>();

    /**
     * Appends five random decimal digits as text, so leading zeros stay, e.g. "04917"; two phones
     * can draw the same name.
     */
    private static String generateRandomName() {
        String name = "";
        Random random = new Random();
        for (int i = 0; i < 5; i++) {
            name += random.nextInt(10);
        }
        return name;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_concert_sync);
        viewBg = findViewById(R.id.view_concert_sync);

        final Button backButton = findViewById(R.id.btn_concert_sync_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnectFromAllEndpoints();
                stopDiscovering();
                stopAdvertising();
                stopAllEndpoints();
                finish();
            }
        });


        // Without a concert extra no Firebase listener is added and the screen turns yellow,
        // leaving nearby payloads as the only source of settings.
        concert = (Concert) getIntent().getSerializableExtra("concert");
        if(concert!=null){
            database = FirebaseDatabase.getInstance();
            // Events live under concerts/<code>/location_events, split into a shared "all" node
            // and per-gate, section, row and seat nodes.
            refConcertSetting = database.getReference("concerts").child(concert.getCode()).child("location_events");

            // All five listeners hand their whole snapshot to listenEvent, so whichever node
            // changed last decides the screen, replacing settings from any other node or a nearby
            // payload.
            allListener = refConcertSetting.child("all").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listenEvent(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            gateListener = refConcertSetting.child("gate").child(concert.getGate()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listenEvent(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            sectionListener = refConcertSetting.child("section").child(concert.getSection()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listenEvent(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            rowListener = refConcertSetting.child("row").child(concert.getRow()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listenEvent(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            seatListener = refConcertSetting.child("seat").child(concert.getSeat()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listenEvent(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }else{
            viewBg.setBackgroundColor(Color.YELLOW);
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Fixes window brightness at 178/255, about 70% of full, for this screen only.
        lp.screenBrightness = 178.0f / 255.0f;
        getWindow().setAttributes(lp);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set a random endpoint name.
        mName = generateRandomName();
        // Start advertising our endpoint to other devices,
        // and start discovering other endpoints.
        startAdvertising();
        startDiscovering();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop let go of the nearby phones; coming back finds them again.
        startAdvertising();
        startDiscovering();
    }

    @Override
    protected void onStop() {
        // Only the nearby network is left here; the Firebase listeners stay attached until
        // onDestroy and keep updating the screen while stopped.
        super.onStop();
        disconnectFromAllEndpoints();
        stopAllEndpoints();
        stopDiscovering();
        stopAdvertising();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refConcertSetting is set only when a concert extra was present, so this check also keeps
        // the concert getters from running on null.
        if (refConcertSetting != null) {
            refConcertSetting.child("all").removeEventListener(allListener);
            refConcertSetting.child("gate").child(concert.getGate()).removeEventListener(gateListener);
            refConcertSetting.child("section").child(concert.getSection()).removeEventListener(sectionListener);
            refConcertSetting.child("row").child(concert.getRow()).removeEventListener(rowListener);
            refConcertSetting.child("seat").child(concert.getSeat()).removeEventListener(seatListener);
        }
    }

    /**
     * Builds a fresh LedSetting, so any field missing from the snapshot takes the LedSetting
     * default rather than the previous value.
     */
    private void listenEvent(DataSnapshot dataSnapshot){
        LedSetting ledSetting = new LedSetting();
        if(dataSnapshot.child("color_fr").getValue()!=null){
            // color_fr must be text Color.parseColor accepts, e.g. "#FF0000"; any other string
            // throws IllegalArgumentException here.
            ledSetting.setColor(Color.parseColor(dataSnapshot.child("color_fr").getValue().toString()));
        }

        if(dataSnapshot.child("is_blink").getValue()!=null){
            // Only the exact text "true" turns blinking on; any other present value turns it off.
            if(dataSnapshot.child("is_blink").getValue().toString().equals("true")){
                ledSetting.setIs_blink(true);
            }else{
                ledSetting.setIs_blink(false);
            }
        }
        if(dataSnapshot.child("blink_freq").getValue()!=null){
            // Stored as a number or text, parsed as a double and truncated, e.g. "120.7" becomes
            // 120 beats per minute.
            ledSetting.setBlink_freq((int) Double.parseDouble(dataSnapshot.child("blink_freq").getValue().toString()));
        }
        if(dataSnapshot.child("is_random").getValue()!=null){
            if(dataSnapshot.child("is_random").getValue().toString().equals("true")){
                ledSetting.setIs_random(true);
            }else{
                ledSetting.setIs_random(false);
            }
        }
        if(dataSnapshot.child("random_freq").getValue()!=null){
            ledSetting.setRandom_freq((int) Double.parseDouble(dataSnapshot.child("random_freq").getValue().toString()));
        }
        // setting must be replaced before resetAnimations, which paints setting's color, and
        // before the random-color chain, which reads setting to decide whether to continue.
        setting = ledSetting;
        viewBg.setBackgroundColor(setting.getColor());

        resetAnimations();

        if(setting.isIs_blink()){
            blink();
        }

        if(setting.isIs_random()){
            randomColor();
        }
    }


    /**
     * One animation cycle is one beat: white, then the base color, then white again, repeating
     * forever in REVERSE mode; at 120 bpm a cycle lasts 500 ms.
     */
    private void blink(){
        int backgroundColor = setting.getColor();
        int flashColor = Color.WHITE;
        long blinkInterval = convertBpmToTimeInterval(setting.getBlink_freq());

        animatorBlink = ObjectAnimator.ofInt(viewBg, "backgroundColor", flashColor, backgroundColor, flashColor);
        animatorBlink.setDuration(blinkInterval);
        // ArgbEvaluator blends each channel separately; plain int interpolation of packed colors
        // would pass through unrelated hues.
        animatorBlink.setEvaluator(new ArgbEvaluator());
        animatorBlink.setRepeatMode(ValueAnimator.REVERSE);
        animatorBlink.setRepeatCount(ValueAnimator.INFINITE);
        animatorBlink.start();
    }

    private void stopBlinking(){
        if(animatorBlink!=null&&animatorBlink.isStarted()){
            // end() jumps the animator to its last value; resetAnimations then repaints the base
            // color over it.
            animatorBlink.end();
        }
    }

    /**
     * Fades from the current background to a random opaque color over one beat, then starts again
     * from that color while setting still has random mode on, forming an open-ended chain.
     */
    private void randomColor(){
        Random rand = new Random();

        int toColor = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
        long interval = convertBpmToTimeInterval(setting.getRandom_freq());

        Drawable backgroundDrawable = viewBg.getBackground();
        // Stays 0, fully transparent, when the background is not a plain ColorDrawable, so the
        // first fade then starts from transparent.
        int fromColor = 0;

        if(backgroundDrawable instanceof ColorDrawable){
            fromColor = ((ColorDrawable) backgroundDrawable).getColor();
        }

        animatorRandomColor = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animatorRandomColor.setDuration(interval);
        animatorRandomColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                viewBg.setBackgroundColor((Integer)valueAnimator.getAnimatedValue());
            }
        });

        // Animator also reports end after a cancel; clearing listeners on cancel keeps that end
        // callback from chaining another step.
        animatorRandomColor.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if(setting.isIs_random()){
                    randomColor();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                animator.removeAllListeners();
            }
        });
        animatorRandomColor.start();
    }

    private void stopRandomColoring(){
        if(animatorRandomColor!=null&&animatorRandomColor.isStarted()){
            // cancel rather than end is used so the listener above clears itself and the chain in
            // randomColor stops.
            animatorRandomColor.cancel();
        }
    }

    private void resetAnimations(){
        stopBlinking();
        stopRandomColoring();
        viewBg.setBackgroundColor(setting.getColor());
    }

    /**
     * Milliseconds per beat, 60000 / bpm: 120 gives 500, 90 gives 666 after truncation; 0 divides
     * to infinity and casts to Long.MAX_VALUE.
     */
    private long convertBpmToTimeInterval(int bpm){
        return (long)(1.0/bpm*60.0*1000);
    }

    @Override
    protected String getName() {
        return mName;
    }

    @Override
    public String getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public Strategy getStrategy() {
        return STRATEGY;
    }

    @Override
    protected void onEndpointDiscovered(Endpoint endpoint) {
        try{
            // Skips endpoints already connected so a repeat discovery does not request a second
            // connection.
            if (!super.getConnectedEndpoints().contains(endpoint)) {
                connectToEndpoint(endpoint);
            }
        }catch (Exception ex){

        }
    }

    @Override
    protected void onConnectionInitiated(Endpoint endpoint, ConnectionInfo connectionInfo) {
        try{
            if (!super.getConnectedEndpoints().contains(endpoint)) {
                // Any incoming request from an endpoint not yet connected is accepted without
                // checking it.
                acceptConnection(endpoint);
            }
        }catch (Exception ex){

        }
    }

    @Override
    protected void onEndpointConnected(Endpoint endpoint) {
            Toast.makeText(
                    this, getString(R.string.toast_connected, endpoint.getName()), Toast.LENGTH_SHORT)
                    .show();

            // Discovery stops after the first connection, but advertising continues, so other
            // phones can still join this one.
            if (isDiscovering()) {
                stopDiscovering();
            }
    }

    @Override
    protected void onEndpointDisconnected(Endpoint endpoint) {
        Toast.makeText(
                this, getString(R.string.toast_disconnected, endpoint.getName()), Toast.LENGTH_SHORT)
                .show();

        // No more endpoints, we can start discovering again.
        if (getConnectedEndpoints().isEmpty()) {
            startDiscovering();
        }
    }

    @Override
    protected void onConnectionFailed(Endpoint endpoint) {
        // Let's try someone else.
        if (!getDiscoveredEndpoints().isEmpty()) {
            try{
                connectToEndpoint(pickRandomElem(getDiscoveredEndpoints()));
            }catch (Exception ex){

            }
        }
    }

    /**
     * A frequency must be positive only for a mode that is on: blink off with blink_freq 0 passes,
     * blink on with 0 fails, keeping zero out of convertBpmToTimeInterval.
     */
    private static boolean hasValidFrequencies(LedSetting ledSetting) {
        return (!ledSetting.isIs_blink() || ledSetting.getBlink_freq() > 0)
                && (!ledSetting.isIs_random() || ledSetting.getRandom_freq() > 0);
    }

    private static <T> T pickRandomElem(Collection<T> collection) {
        // Copies the collection to an array and picks a random index; an empty collection makes
        // nextInt(0) throw, so callers check isEmpty first.
        return (T) collection.toArray()[new Random().nextInt(collection.size())];
    }
    @Override
    protected void onReceive(Endpoint endpoint, Payload payload) {

        if (payload.getType() == Payload.Type.BYTES) {
            // Decoded with the platform default charset before parsing as JSON; malformed JSON is
            // dropped by the catch below.
            String payloadStr = new String(payload.asBytes());
            Log.d("payload onreceived",payloadStr);
            Gson gson =  new Gson();
            LedSetting ledSetting;
            try {
                ledSetting =  gson.fromJson(payloadStr, LedSetting.class);
            } catch (JsonParseException ex) {
                return;
            }
            if(ledSetting!=null && hasValidFrequencies(ledSetting)){
                long payloadUuid = ledSetting.getUuid();
                // uuid is compared with the current time in seconds, and the 90*1000 bound is in
                // the same unit, 90000 s or about 25 hours either side; e.g. a uuid 10 s old gives
                // diff 10 and passes.
                long diff = Math.abs(System.currentTimeMillis()/1000 - payloadUuid);
                if(diff<=90*1000){
                    if(!uuids.contains(payloadUuid)){
                        uuids.add(payloadUuid);
                        // Applied the same way as listenEvent, replacing any setting that came
                        // from Firebase until the next event from either source.
                        setting = ledSetting;
                        viewBg.setBackgroundColor(setting.getColor());

                        resetAnimations();

                        if(setting.isIs_blink()){
                            blink();
                        }

                        if(setting.isIs_random()){
                            randomColor();
                        }

                        // Passed on once; a copy seen before is dropped, or phones would pass it
                        // back and forth without end.
                        send(payload);
                    }
                }
            }

        }
    }
}
