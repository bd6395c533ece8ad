/*
 * Turns the screen into a coloured light whose colour, white blink and random colour changes are
 * shared with nearby phones. A control's listener redraws the background and, with peers
 * connected, sendToOthers sends all control values as JSON with a time-based uuid; onReceive
 * applies such a setting under the sync flags and relays it. Only settings travel, so each phone
 * runs its own animators and picks its own random colours. Settings are restored in onCreate and
 * saved only by the back button; nearby connections start in onCreate and onRestart and end in
 * onStop and on back.
 */
package com.belvinor.showwhat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.gson.Gson;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.model.LedSetting;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;

public class LedActivity extends ConnectionsActivity {
    private static final String SERVICE_ID = "app.showwhat.ledsync";
    /**
     * P2P_CLUSTER allows many-to-many connections, so a phone can be linked to several peers while
     * it still advertises.
     */
    private static final Strategy STRATEGY = Strategy.P2P_CLUSTER;
    private String mName;

    SharedPreferences mPrefs;

    ConstraintLayout viewBg;
    ConstraintLayout viewPalette;

    TextView tvBpmBlink;
    TextView tvBpmRandom;

    ColorSeekBar sliderColor;
    Button btnBack;
    Button btnPalette;

    Switch switchIsBlink;
    Switch switchIsRandom;

    SeekBar seekBarBlinkFreq;
    SeekBar seekBarRandomFreq;

    /**
     * Offset added to a bar's progress to get beats per minute: progress 0 gives 10 bpm, progress
     * 50 gives 60.
     */
    int seekBarMinValue = 10;

    /**
     * Hold the most recent animator of each effect so the stop methods can reach it; each start
     * replaces the reference.
     */
    ObjectAnimator animatorBlink;
    ValueAnimator animatorRandomColor;

    int currentColor;

    /**
     * onReceive sets these before applying a received setting and clears them after. In between,
     * the matching listener clears its flag instead of broadcasting, so a received change is not
     * sent out again as a new one.
     */
    boolean isColorSync = false;
    boolean isBlinkSync = false;
    boolean isBlinkFreqSync = false;
    boolean isRandomSync = false;
    boolean isRandomFreqSync = false;

    HashSet<String> previousIds = new HashSet<>();
    /**
     * Uuids of settings sent from here or already applied; onReceive checks it to drop repeats and
     * sendToOthers to pick a fresh one.
     */
    HashSet<Long> uuids = new HashSet<>();

    /**
     * Appends five random decimal digits as text, so leading zeros stay, e.g. 04718; two phones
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
        setContentView(R.layout.activity_led);

        mPrefs = getPreferences(Context.MODE_PRIVATE);
        viewBg = findViewById(R.id.view_led);
        viewPalette = findViewById(R.id.view_led_palette);

        tvBpmBlink = findViewById(R.id.tv_led_blink_bpm);
        tvBpmRandom = findViewById(R.id.tv_led_random_bpm);

        btnBack = findViewById(R.id.btn_led_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the controls as JSON under partyLed in this activity's preferences. commit
                // writes synchronously, so the setting is stored before finish runs. This button
                // is the only place the setting is saved.
                LedSetting ledSetting = new LedSetting();
                ledSetting.setColor(sliderColor.getColor());
                ledSetting.setIs_blink(switchIsBlink.isChecked());
                ledSetting.setBlink_freq(seekBarBlinkFreq.getProgress());
                ledSetting.setIs_random(switchIsRandom.isChecked());
                ledSetting.setRandom_freq(seekBarRandomFreq.getProgress());
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(ledSetting);
                prefsEditor.putString("partyLed", json);
                prefsEditor.commit();
                disconnectFromAllEndpoints();
                stopDiscovering();
                stopAdvertising();
                stopAllEndpoints();
                finish();
            }
        });

        btnPalette = findViewById(R.id.btn_led_palette);
        btnPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewPalette.getVisibility() == View.VISIBLE) {
                    viewPalette.setVisibility(View.INVISIBLE);
                } else {
                    viewPalette.setVisibility(View.VISIBLE);
                }
            }
        });

        sliderColor = findViewById(R.id.slider_led_color);
        sliderColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Running animations are stopped first, or a blink or random transition would
                // overwrite the new colour. Those whose switch is on start again from it.
                resetAnimations();
                currentColor = color;
                viewBg.setBackgroundColor(color);
                if (switchIsBlink.isChecked()) {
                    blink();
                }
                if (switchIsRandom.isChecked()) {
                    randomColor();
                }
                if (!isColorSync) {
                    // With no peers connected nothing is sent and no uuid is used up.
                    if (getConnectedEndpoints().size() > 0) {
                        sendToOthers();
                    }
                } else {
                    isColorSync = false;
                }
            }
        });

        switchIsBlink = findViewById(R.id.switch_led_is_blink);
        switchIsBlink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The old animator is stopped before a new one is built, because blink()
                // overwrites animatorBlink and an older animator left running could no longer be
                // reached.
                if (isChecked) {
                    stopBlinking();
                    blink();
                } else {
                    stopBlinking();
                    // stopBlinking leaves the background white, so the slider colour is put back.
                    viewBg.setBackgroundColor(sliderColor.getColor());
                }
                if (!isBlinkSync) {
                    if (getConnectedEndpoints().size() > 0) {
                        sendToOthers();
                    }
                } else {
                    isBlinkSync = false;
                }
            }
        });

        seekBarBlinkFreq = findViewById(R.id.seekbar_blink_freq);
        seekBarBlinkFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the bpm the bar stands for. A running blink is rebuilt because its
                // duration is fixed when blink() creates it.
                int bpm = seekBarMinValue + seekBar.getProgress();
                tvBpmBlink.setText(Integer.toString(bpm));
                if (switchIsBlink.isChecked()) {
                    stopBlinking();
                    blink();
                }
                if (!isBlinkFreqSync) {
                    if (getConnectedEndpoints().size() > 0) {
                        sendToOthers();
                    }
                } else {
                    isBlinkFreqSync = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchIsRandom = findViewById(R.id.switch_led_is_random);
        switchIsRandom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning off cancels the step in progress, whose listeners are then removed, so
                // no next step is chained; the background returns to the slider colour.
                if (isChecked) {
                    stopRandomColoring();
                    randomColor();
                } else {
                    stopRandomColoring();
                    viewBg.setBackgroundColor(sliderColor.getColor());
                }
                if (!isRandomSync) {
                    if (getConnectedEndpoints().size() > 0) {
                        sendToOthers();
                    }
                } else {
                    isRandomSync = false;
                }
            }
        });

        seekBarRandomFreq = findViewById(R.id.seekbar_random_freq);
        seekBarRandomFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // As for blinking: the label shows 10 plus progress, and a running random chain
                // restarts to take the new duration.
                int bpm = seekBarMinValue + seekBar.getProgress();
                tvBpmRandom.setText(Integer.toString(bpm));
                if (switchIsRandom.isChecked()) {
                    stopRandomColoring();
                    randomColor();
                }
                if (!isRandomFreqSync) {
                    if (getConnectedEndpoints().size() > 0) {
                        sendToOthers();
                    }
                } else {
                    isRandomFreqSync = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Restores the setting saved by the back button. With none saved, getString returns null
        // and Gson's fromJson returns null for it, so the controls keep their layout defaults.
        Gson gson = new Gson();
        String json = mPrefs.getString("partyLed", null);
        LedSetting ledSetting = gson.fromJson(json, LedSetting.class);
        if (ledSetting != null) {
            // Each setter may fire its listener, which can start an animation while later controls
            // still hold old values; restartAnimations then rebuilds both effects from the final
            // values.
            sliderColor.setColor(ledSetting.getColor());
            switchIsBlink.setChecked(ledSetting.isIs_blink());
            seekBarBlinkFreq.setProgress(ledSetting.getBlink_freq());
            switchIsRandom.setChecked(ledSetting.isIs_random());
            seekBarRandomFreq.setProgress(ledSetting.getRandom_freq());

            restartAnimations();
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sets this window's brightness to 178/255, about 70 percent, and keeps the screen on
        // while it is shown.
        layoutParams.screenBrightness = 178.0f/255.0f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set before advertising and discovery start, so getName has a value from then on.
        mName = generateRandomName();

        startAdvertising();
        startDiscovering();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        super.onStop();
        disconnectFromAllEndpoints();
        stopAllEndpoints();
        stopDiscovering();
        stopAdvertising();
    }

    /**
     * Cycles the background from white to the slider colour to white, then back in reverse,
     * forever; one pass takes one beat, e.g. 6000 ms at 10 bpm. ArgbEvaluator blends each colour
     * channel separately, where plain int interpolation would mix channels. The flash uses the
     * slider colour, not the current background.
     */
    private void blink() {
        int flashColor = Color.WHITE;
        int backgroundColor = sliderColor.getColor();
        int bpm = seekBarMinValue + seekBarBlinkFreq.getProgress();
        long interval = convertBpmToTimeInterval(bpm);
        animatorBlink = ObjectAnimator.ofInt(viewBg, "backgroundColor", flashColor, backgroundColor, flashColor);
        animatorBlink.setDuration(interval);
        animatorBlink.setEvaluator(new ArgbEvaluator());
        animatorBlink.setRepeatMode(ValueAnimator.REVERSE);
        animatorBlink.setRepeatCount(ValueAnimator.INFINITE);
        animatorBlink.start();
    }

    /**
     * Does nothing when no blink has started or the last one already stopped. end() jumps to the
     * final keyframe, which is white since both ends are white, so callers wanting the plain
     * colour must set it afterwards.
     */
    private void stopBlinking() {
        if (animatorBlink != null) {
            if (animatorBlink.isStarted()) {
                animatorBlink.end();
            }
        }
    }

    /**
     * Runs one step from the current background colour to a random opaque colour over one beat,
     * e.g. 1000 ms at 60 bpm. Its end listener starts the next step while the random switch is on,
     * so the steps form a chain.
     */
    private void randomColor() {
        Random rnd = new Random();
        int toColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        int bpm = seekBarMinValue + seekBarRandomFreq.getProgress();
        long interval = convertBpmToTimeInterval(bpm);
        Drawable backgroundDrawable = viewBg.getBackground();
        // 0 (transparent) is used when the background is not a plain colour.
        int fromColor = 0;
        if (backgroundDrawable instanceof ColorDrawable) {
            fromColor = ((ColorDrawable) backgroundDrawable).getColor();
        }
        animatorRandomColor = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animatorRandomColor.setDuration(interval);
        animatorRandomColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                viewBg.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        animatorRandomColor.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // cancel() also reports the end to listeners; removing them here keeps
                // onAnimationEnd from chaining another step after a stop.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (switchIsRandom.isChecked()) {
                    randomColor();
                }
            }
        });
        animatorRandomColor.start();
    }

    /**
     * cancel() stops at the current colour instead of jumping to the target, so the background
     * stays where the step was.
     */
    private void stopRandomColoring() {
        if (animatorRandomColor != null) {
            if (animatorRandomColor.isStarted()) {
                animatorRandomColor.cancel();
            }
        }
    }

    private void resetAnimations() {
        stopBlinking();
        stopRandomColoring();
    }

    /**
     * Stops both effects and starts again only those whose switch is on, once all controls hold
     * their final values.
     */
    private void restartAnimations() {
        resetAnimations();
        if (switchIsBlink.isChecked()) {
            blink();
        }
        if (switchIsRandom.isChecked()) {
            randomColor();
        }
    }

    /**
     * Milliseconds per beat: 60000 / bpm, truncated to long. Example: 10 bpm gives 6000, 120 gives
     * 500, 7 gives 8571.
     */
    private long convertBpmToTimeInterval(int bpm) {
        return (long)((1d/bpm) * 60d * 1000d);
    }

    @Override
    protected String getName() {
        return mName;
    }

    @Override
    public Strategy getStrategy() {
        return STRATEGY;
    }

    @Override
    protected void onEndpointDiscovered(Endpoint endpoint) {
        try {
            if (!super.getConnectedEndpoints().contains(endpoint)) {
                connectToEndpoint(endpoint);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onConnectionInitiated(Endpoint endpoint, ConnectionInfo connectionInfo) {
        try {
            if (!super.getConnectedEndpoints().contains(endpoint)) {
                acceptConnection(endpoint);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onEndpointConnected(Endpoint endpoint) {
        Toast.makeText(
                this, getString(R.string.toast_connected, endpoint.getName()), Toast.LENGTH_SHORT)
                .show();
        if (isDiscovering()) {
            stopDiscovering();
        }
    }

    @Override
    protected void onEndpointDisconnected(Endpoint endpoint) {
        Toast.makeText(this, getString(R.string.toast_disconnected, endpoint.getName()), Toast.LENGTH_SHORT).show();
        if (getConnectedEndpoints().isEmpty()) {
            startDiscovering();
        }
    }

    @Override
    protected void onConnectionFailed(Endpoint endpoint) {
        if (!getDiscoveredEndpoints().isEmpty()) {
            try {
                connectToEndpoint(pickRandomElem(getDiscoveredEndpoints()));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Precondition: the collection is not empty, since nextInt(0) throws. For three elements the
     * index is 0, 1 or 2, taken in the collection's iteration order.
     */
    private static <T> T pickRandomElem(Collection<T> collection) {
        return (T) collection.toArray()[new Random().nextInt(collection.size())];
    }

    @Override
    protected void onReceive(Endpoint endpoint, Payload payload) {
        // Only byte payloads carry settings; others are ignored. The bytes are decoded with the
        // platform default charset, the same one sendToOthers encodes with.
        if (payload.getType() == Payload.Type.BYTES) {
            String jsonString = new String(payload.asBytes());
            Log.d("payload onreceived", jsonString);
            Gson gson = new Gson();
            LedSetting ledSetting = gson.fromJson(jsonString, LedSetting.class);

            if (ledSetting != null) {
                long payloadUuid = ledSetting.getUuid();
                // The uuid is compared with the local time in seconds; a setting more than 25
                // hours (90000 s) away in either direction is dropped, while one 100 s ahead of
                // this clock is still accepted.
                long now = System.currentTimeMillis()/1000;
                long diff = Math.abs(now - payloadUuid);
                if (diff <= 25*60*60) {
                    // A uuid already seen is neither applied nor forwarded again, or phones would
                    // pass it back and forth without end.
                    if (!uuids.contains(payloadUuid)) {
                        uuids.add(payloadUuid);
                        isColorSync = true;
                        isBlinkSync = true;
                        isBlinkFreqSync = true;
                        isRandomSync = true;
                        isRandomFreqSync = true;
                        sliderColor.setColor(ledSetting.getColor());
                        switchIsBlink.setChecked(ledSetting.isIs_blink());
                        seekBarBlinkFreq.setProgress(ledSetting.getBlink_freq());
                        switchIsRandom.setChecked(ledSetting.isIs_random());
                        seekBarRandomFreq.setProgress(ledSetting.getRandom_freq());
                        // A control whose value did not change called no listener: clear its flag
                        // too, or the user's next change to it would not be sent.
                        isColorSync = isBlinkSync = isBlinkFreqSync = isRandomSync = isRandomFreqSync = false;
                        // Rebuilds both effects from the final values, since listeners fired while
                        // the controls were only partly updated.
                        restartAnimations();
                        // The unchanged payload is passed on with its original uuid, so peers that
                        // already have it drop it.
                        send(payload);
                    }
                }
            }
        }
    }

    private void sendToOthers() {
        LedSetting ledSetting = new LedSetting();
        ledSetting.setColor(sliderColor.getColor());
        ledSetting.setIs_blink(switchIsBlink.isChecked());
        ledSetting.setBlink_freq(seekBarBlinkFreq.getProgress());
        ledSetting.setIs_random(switchIsRandom.isChecked());
        ledSetting.setRandom_freq(seekBarRandomFreq.getProgress());
        // The uuid is the send time in whole seconds. A further change within a second takes the
        // next second not yet seen, or peers would drop it as seen. Recording it here makes copies
        // relayed back by peers count as already seen.
        long now = System.currentTimeMillis()/1000;
        // Example: with 500 and 501 already used and now at 500, the loop moves to 502.
        while (uuids.contains(now)) {
            now++;
        }
        ledSetting.setUuid(now);
        uuids.add(now);
        Gson gson = new Gson();
        String jsonString = gson.toJson(ledSetting);
        send(Payload.fromBytes(jsonString.getBytes()));
    }

    @Override
    public String getServiceId() {
        return SERVICE_ID;
    }
}
