// Stand-in for the fr.rolandl Carousel library's CarouselItem, which no registry serves: written from the app's calls alone.
package fr.rolandl.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** One carousel cell: inflates its layout, lets the subclass find its views, then shows a T. */
public abstract class CarouselItem<T> extends FrameLayout {

    public CarouselItem(Context context, int layoutId) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(layoutId, this, false);
        addView(rootView);
        extractView(rootView);
    }

    public abstract void extractView(View rootView);

    public abstract void update(T item);
}
