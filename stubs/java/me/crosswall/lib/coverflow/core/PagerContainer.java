// Stand-in for the me.crosswall CoverFlow library's PagerContainer, which no registry serves: written from the app's calls alone.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose first child, declared in XML, is the ViewPager it holds. */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /** When enabled, neighbouring pages may draw over the pager's and this container's bounds. */
    public void setOverlapEnabled(boolean enabled) {
        setClipChildren(!enabled);
        pager.setClipChildren(!enabled);
    }
}
