// Stand-in for the fr.rolandl Carousel library's CarouselAdapter, which no registry serves: written from the app's calls alone.
package fr.rolandl.carousel;

import android.content.Context;

import java.util.List;

/** Supplies a Carousel with one CarouselItem per element of the list it was given. */
public abstract class CarouselAdapter<T> {

    private final Context context;
    private final List<T> items;
    private Carousel carousel;

    public CarouselAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract CarouselItem<T> getCarouselItem(Context context);

    /** Makes the carousel rebuild its item views from the list. */
    public void notifyDataSetChanged() {
        if (carousel != null) {
            carousel.rebuild();
        }
    }

    void setCarousel(Carousel carousel) {
        this.carousel = carousel;
    }

    int getCount() {
        return items.size();
    }

    CarouselItem<T> getView(int position) {
        CarouselItem<T> item = getCarouselItem(context);
        item.update(items.get(position));
        return item;
    }
}
