package com.belvinor.showwhat.model;

import java.io.Serializable;

/**
 * Model of a concert gallery photo, read from concerts/<code>/gallery.
 */
public class Photo implements Serializable {

    private String url;

    public Photo() {
    }

    public String getUrl() {
        return url;
    }
}
