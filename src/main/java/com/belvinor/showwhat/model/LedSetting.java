/*
 * Holds one LED configuration: a color, a blink flag with its frequency, a random flag with its
 * frequency, and an optional uuid. It has no logic, and values are stored without range checks.
 * Serializable lets it be passed whole between components.
 */
package com.belvinor.showwhat.model;

import java.io.Serializable;

/**
 * Model of an LED setting: color, blinking and random mode.
 */
public class LedSetting implements Serializable {

    private int color;

    /**
     * Each flag is stored apart from its frequency, and nothing here ties them, so a frequency is
     * kept even when its flag is false.
     */
    private boolean is_blink;

    private int blink_freq;

    private boolean is_random;

    private int random_freq;

    /**
     * Boxed Long, so "no id" is null; only the six-argument constructor or setUuid gives it a
     * value.
     */
    private Long uuid;

    public Long getUuid() {
        return uuid;
    }

    public void setUuid(Long uuid) {
        this.uuid = uuid;
    }

    /**
     * Leaves color and both frequencies at 0, both flags false, and uuid null.
     */
    public LedSetting() {
    }

    /**
     * Leaves uuid null, unlike the six-argument form.
     */
    public LedSetting(int color, boolean is_blink, int blink_freq, boolean is_random, int random_freq) {
        this.color = color;
        this.is_blink = is_blink;
        this.blink_freq = blink_freq;
        this.is_random = is_random;
        this.random_freq = random_freq;
    }

    public LedSetting(int color, boolean is_blink, int blink_freq, boolean is_random, int random_freq, Long uuid) {
        this.color = color;
        this.is_blink = is_blink;
        this.blink_freq = blink_freq;
        this.is_random = is_random;
        this.random_freq = random_freq;
        this.uuid = uuid;
    }

    /**
     * Getters & Setters
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isIs_blink() {
        return is_blink;
    }

    public void setIs_blink(boolean is_blink) {
        this.is_blink = is_blink;
    }

    public int getBlink_freq() {
        return blink_freq;
    }

    public void setBlink_freq(int blink_freq) {
        this.blink_freq = blink_freq;
    }

    public boolean isIs_random() {
        return is_random;
    }

    public void setIs_random(boolean is_random) {
        this.is_random = is_random;
    }

    public int getRandom_freq() {
        return random_freq;
    }

    public void setRandom_freq(int random_freq) {
        this.random_freq = random_freq;
    }
}
