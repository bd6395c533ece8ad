package com.belvinor.showwhat.helper;

import android.widget.ImageView;

import com.belvinor.showwhat.model.Photo;

/**
 * Callback for a click on a gallery item.
 */

public interface GalleryItemClickListener {

    /**
     * The clicked ImageView is passed too, so the callee can use that exact view.
     */
    public void onGalleryItemClickListener(int pos, Photo photo, ImageView imgView);
}
