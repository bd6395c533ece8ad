/*
 * Plays a colour animation over a phone image and four background images, then shows the start
 * button, which opens HomeActivity and closes this screen. Each step of colorList blends from one
 * colour to the next over 3000 ms, and its end listener starts the following step, so the four
 * steps take twelve seconds. onResume begins the chain at step 0 and onPause cancels the running
 * step, so each return to the screen replays the whole sequence.
 */
package com.belvinor.showwhat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvinor.showwhat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OnboardActivity extends BaseActivity {

    ImageView imgPhone;
    ImageView imgBg4;
    ImageView imgBg3;
    ImageView imgBg2;
    ImageView imgBg1;
    Button btnStart;

    /**
     * One from/to colour pair per step; each step's colorTo equals the next step's colorFrom, so
     * the tint continues without a jump.
     */
    ArrayList<HashMap<String, Integer>> colorList = new ArrayList<>();

    /** The step running now. */
    ValueAnimator colorAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);

        imgPhone = findViewById(R.id.onboard_phone);
        imgBg1 = findViewById(R.id.onboard_bg_1);
        imgBg2 = findViewById(R.id.onboard_bg_2);
        imgBg3 = findViewById(R.id.onboard_bg_3);
        imgBg4 = findViewById(R.id.onboard_bg_4);

        HashMap<String, Integer> color0 = new HashMap<>();
        color0.put("colorFrom", getResources().getColor(R.color.colorOnboard_0));
        color0.put("colorTo", getResources().getColor(R.color.colorOnboard_1));
        colorList.add(color0);

        HashMap<String, Integer> color1 = new HashMap<>();
        color1.put("colorFrom", getResources().getColor(R.color.colorOnboard_1));
        color1.put("colorTo", getResources().getColor(R.color.colorOnboard_2));
        colorList.add(color1);

        HashMap<String, Integer> color2 = new HashMap<>();
        color2.put("colorFrom", getResources().getColor(R.color.colorOnboard_2));
        color2.put("colorTo", getResources().getColor(R.color.colorOnboard_3));
        colorList.add(color2);

        HashMap<String, Integer> color3 = new HashMap<>();
        color3.put("colorFrom", getResources().getColor(R.color.colorOnboard_3));
        color3.put("colorTo", getResources().getColor(R.color.colorOnboard_4));
        colorList.add(color3);

        btnStart = findViewById(R.id.onboard_btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OnboardActivity.this, HomeActivity.class);
                OnboardActivity.this.startActivity(intent);
                // Finishing here means pressing back from HomeActivity does not return to this
                // screen.
                OnboardActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts from step 0 on every resume; the start button is not hidden again, so it stays
        // visible once a full run has shown it.
        changeColor(0);
    }

    @Override
    protected void onPause() {
        // colorAnimation is set here, because onResume, which always runs before onPause, assigns
        // it through changeColor.
        super.onPause();
        // The running step stops without starting the next, so only the resumed sequence runs.
        colorAnimation.removeAllListeners();
        colorAnimation.cancel();
    }

    /**
     * Precondition: position is a valid index into colorList. The end listener compares position +
     * 1 with the list size: after step 3 of four, 4 is not less than 4, so the button is shown
     * instead of a fifth step.
     */
    private void changeColor(final int position) {
        final HashMap<String, Integer> colors = colorList.get(position);

        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colors.get("colorFrom"), colors.get("colorTo"));
        colorAnimation.setDuration(3000); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // All five views get the same animated colour as a colour filter, so they tint
                // together.
                imgPhone.setColorFilter((int) animator.getAnimatedValue());
                imgBg4.setColorFilter((int) animator.getAnimatedValue());
                imgBg3.setColorFilter((int) animator.getAnimatedValue());
                imgBg2.setColorFilter((int) animator.getAnimatedValue());
                imgBg1.setColorFilter((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if ((position + 1) < colorList.size()) {
                    changeColor(position + 1);
                } else {
                    btnStart.setVisibility(View.VISIBLE);
                }
            }
        });
        colorAnimation.start();
    }
}
