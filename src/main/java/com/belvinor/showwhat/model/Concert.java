/*
 * Holds one concert's display text in Traditional Chinese and English, a photo reference, and
 * optional ticket seat fields. getName, getVenue and getDatetime read the default locale on every
 * call and return the matching field, so results follow a locale change without rebuilding the
 * object. Serializable lets a whole Concert pass through an Intent extra. There is no validation:
 * fields hold whatever the constructors or setters were given, including null.
 */
package com.belvinor.showwhat.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * Model of a concert, with names, venues and date times in Traditional Chinese and English.
 */
public class Concert implements Serializable {

    /**
     * ConcertSection compares this value with equals, so a null code throws when that concert's
     * row is bound.
     */
    private String code;
    private String name_tc, name_en;
    private String venue_tc, venue_en;
    /**
     * This string is passed as-is to Glide's load in ConcertSection.
     */
    private String photo;
    private String datetime_tc, datetime_en;

    private String gate, section, row, seat; // 門, 區, 排, 號 for ticket details

    /**
     * Leaves every field null.
     */
    public Concert() {
    }

    /**
     * The full form, for concerts that have ticket details.
     */
    public Concert(String code, String name_tc, String name_en, String venue_tc, String venue_en,
                   String photo, String datetime_tc, String datetime_en, String gate, String section,
                   String row, String seat) {
        this.code = code;
        this.name_tc = name_tc;
        this.name_en = name_en;
        this.venue_tc = venue_tc;
        this.venue_en = venue_en;
        this.photo = photo;
        this.datetime_tc = datetime_tc;
        this.datetime_en = datetime_en;

        this.gate = gate;
        this.section = section;
        this.row = row;
        this.seat = seat;
    }

    /**
     * Sets the eight display fields and leaves gate, section, row and seat null.
     */
    public Concert(String code, String name_tc, String name_en, String venue_tc, String venue_en,
                   String photo, String datetime_tc, String datetime_en) {
        this.code = code;
        this.name_tc = name_tc;
        this.name_en = name_en;
        this.venue_tc = venue_tc;
        this.venue_en = venue_en;
        this.photo = photo;
        this.datetime_tc = datetime_tc;
        this.datetime_en = datetime_en;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName_tc() {
        return name_tc;
    }

    public void setName_tc(String name_tc) {
        this.name_tc = name_tc;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName() {
        // Returns Traditional Chinese only when the default locale equals Locale.TAIWAN. Every
        // other locale gets English, including other Chinese ones. Venue and datetime follow the
        // same rule, so the three always change language together.
        if (Locale.TAIWAN.equals(Locale.getDefault())) {
            return getName_tc();
        } else {
            return getName_en();
        }
    }

    public String getVenue_tc() {
        return venue_tc;
    }

    public void setVenue_tc(String venue_tc) {
        this.venue_tc = venue_tc;
    }

    public String getVenue_en() {
        return venue_en;
    }

    public void setVenue_en(String venue_en) {
        this.venue_en = venue_en;
    }

    /**
     * Uses the same locale test as getName, so a zh-HK or zh-CN default gets the English venue.
     */
    public String getVenue() {
        if (Locale.TAIWAN.equals(Locale.getDefault())) {
            return getVenue_tc();
        } else {
            return getVenue_en();
        }
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDatetime_tc() {
        return datetime_tc;
    }

    public void setDatetime_tc(String datetime_tc) {
        this.datetime_tc = datetime_tc;
    }

    public String getDatetime_en() {
        return datetime_en;
    }

    public void setDatetime_en(String datetime_en) {
        this.datetime_en = datetime_en;
    }

    /**
     * Uses the same locale test as getName. The date time is free text with no parsing, so its
     * format is whatever string was stored.
     */
    public String getDatetime() {
        if (Locale.TAIWAN.equals(Locale.getDefault())) {
            return getDatetime_tc();
        } else {
            return getDatetime_en();
        }
    }

    /**
     * The four ticket fields stay null unless the twelve-argument constructor or a setter filled
     * them.
     */
    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }
}
