/*
 * Shows a list of SpecialImage entries as image rows in a RecyclerView. Each row is inflated from
 * adapter_images_list and bound by loading its URL with Picasso into the row's ImageView, with a
 * placeholder until the download finishes. The adapter keeps only the list and the context, and
 * its rows have no click handling.
 */
package com.zaldeza.thespesh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.model.SpecialImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageScrollAdapter extends RecyclerView.Adapter<ImageScrollAdapter.MyViewHolder>  {
            private List<SpecialImage> imageList;
            Context context;
            int selectedPosition = -1;

            public class MyViewHolder extends RecyclerView.ViewHolder {
                ImageView imageView;
                View rootView;

                public MyViewHolder(View view) {
                    super(view);
                    rootView = view;
                    imageView = (ImageView) view.findViewById(R.id.image);
                }
            }


            /**
             * The list is stored as given, so the caller must notify the adapter after changing
             * it.
             */
            public ImageScrollAdapter(Context context, List<SpecialImage> imageList){
                this.imageList = imageList;
                this.context = context;
            }

            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_images_list, parent, false);
                return new MyViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(MyViewHolder holder, final int position) {
                String imageUrl = imageList.get(position).getImageUrl();
                // Only spaces are escaped as %20 before loading; any other character in the URL
                // goes to Picasso unchanged.
                Picasso.with(context).load(imageUrl.replace(" ", "%20")).placeholder(R.drawable.placeholder).into(holder.imageView);
            }

            @Override
            public int getItemCount() {
                return imageList.size();
            }
}
