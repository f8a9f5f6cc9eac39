/*
 * Binds a list of SpecialImage entries to cells, showing each comment as the title and loading its
 * image with Picasso over a placeholder. The click listener is passed into each holder when the
 * holder is created. setOnItemClikListener must therefore be called before the RecyclerView
 * creates its holders; holders made earlier keep a null listener and ignore taps.
 */
package com.zaldeza.thespesh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldeza.thespesh.model.SpecialImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerListAdapter extends RecyclerView.Adapter<ViewPagerItemholder> {

    private final Context context;
    private final List<SpecialImage> specialImages;
    private GlobalUtils.ItemClikListener mItemClikListener;


    public ViewPagerListAdapter(Context context, List<SpecialImage> specialImages) {
        this.context = context;
        this.specialImages = specialImages;
    }

    @Override
    public ViewPagerItemholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pager_item, parent, false);
        ViewPagerItemholder holder = new ViewPagerItemholder(view, mItemClikListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewPagerItemholder holder, int position) {

        if (holder instanceof ViewPagerItemholder) {
            SpecialImage specialImage = specialImages.get(position);
            Log.e("Comment", specialImage.getComment());
            String title = specialImage.getComment();
            holder.title.setText(title);

            // Spaces in the URL become %20 before loading; other characters are passed as they
            // are.
            Picasso
                    .with(context)
                    .load(specialImage.getImageUrl().replace(" ", "%20"))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.menuImage);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list's size on each call, so changes to the list show only after the
        // RecyclerView is notified.
        return specialImages.size();
    }

    public void setOnItemClikListener(GlobalUtils.ItemClikListener itemClikListener) {
        this.mItemClikListener = itemClikListener;
    }

}
