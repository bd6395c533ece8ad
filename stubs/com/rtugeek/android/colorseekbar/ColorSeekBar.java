package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the ColorSeekBar library (not served by any registry here): a framework SeekBar over
 * the hue spectrum. The user's position picks a fully saturated colour; setColor keeps exactly the
 * colour given. Either way the listener hears of it.
 */
public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int color = Color.RED;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
        setOnSeekBarChangeListener(this);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        setProgress(Math.round(hsv[0]));
        notifyListener();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            color = Color.HSVToColor(new float[]{progress, 1f, 1f});
            notifyListener();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onColorChangeListener(getProgress(), 255, color);
        }
    }
}
