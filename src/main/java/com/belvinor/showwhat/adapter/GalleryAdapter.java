/*
 * Binds each Photo of a list it shares with its owner to an image cell. The owner changes that
 * list and calls notifyDataSetChanged. The tapped position, photo and view go back to the
 * listener.
 */
package com.belvinor.showwhat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvinor.showwhat.R;
import com.belvinor.showwhat.helper.GalleryItemClickListener;
import com.belvinor.showwhat.model.Photo;

import java.util.ArrayList;

/**
 * Grid of a concert's photos, loaded with Glide. A tap goes to the GalleryItemClickListener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the owner makes show up after a notify.
     */
    private final ArrayList<Photo> photos;
    private final GalleryItemClickListener listener;

    public GalleryAdapter(ArrayList<Photo> photos, GalleryItemClickListener listener) {
        this.photos = photos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        // Glide ties the load to this view, so a recycled cell gets the new url in place of the
        // old image.
        Glide.with(holder.imgPhoto).load(photo.getUrl()).into(holder.imgPhoto);
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // items change. The photo is the one captured at bind.
                listener.onGalleryItemClickListener(holder.getAdapterPosition(), photo, holder.imgPhoto);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be an ImageView, or this cast throws.
            imgPhoto = (ImageView) itemView;
        }
    }
}
