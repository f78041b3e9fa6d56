/*
 * Holds one RecyclerView row and caches its ImageView with id iv, so binding code can set images
 * without looking it up again.
 */
package com.pelneto.zgallery;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public HorizontalImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv);
    }
}
