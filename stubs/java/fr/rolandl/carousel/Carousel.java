// Stand-in for the fr.rolandl Carousel library's Carousel view, which no registry serves: written from the app's calls alone.
package fr.rolandl.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A horizontal scroller showing one CarouselItem per adapter item, side by side. */
public class Carousel extends HorizontalScrollView {

    private final LinearLayout row;
    private CarouselAdapter<?> adapter;

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(CarouselAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setCarousel(this);
        rebuild();
    }

    /** Recreates the item views from the adapter's current list. */
    void rebuild() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i));
        }
    }
}
