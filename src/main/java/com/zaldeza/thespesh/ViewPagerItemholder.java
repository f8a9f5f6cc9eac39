/*
 * Holds one special-image cell and forwards taps on its image to an ItemClikListener as type 1
 * with the cell's adapter position. The whole cell view also gets this listener, but onClick
 * passes on only clicks from the tagged image view, so taps elsewhere in the cell do nothing.
 */
package com.zaldeza.thespesh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewPagerItemholder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView menuImage;
    public TextView title;
    public GlobalUtils.ItemClikListener mListener;

    public ViewPagerItemholder(View view, GlobalUtils.ItemClikListener mItemClikListener) {
        super(view);
        menuImage = (ImageView) view.findViewById(R.id.menuImage);
        title = (TextView) view.findViewById(R.id.title_name);

        if (menuImage != null) {
            menuImage.setTag("menu_image");
            menuImage.setOnClickListener(this);
        }
        mListener = mItemClikListener;
        view.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (mListener != null && v instanceof ImageView && v.getTag().equals("menu_image")) {
            // getAdapterPosition can be -1 (NO_POSITION) while the item is being updated, so the
            // listener must handle a negative position.
            mListener.onItemClick(v, 1, getAdapterPosition());
        }
    }
}
