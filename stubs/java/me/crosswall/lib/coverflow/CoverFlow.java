// Stand-in for the me.crosswall CoverFlow library's CoverFlow, which no registry serves: written from the app's calls alone.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gives a ViewPager a cover-flow look: pages beside the centred one shrink by up to {@code scale}
 * and turn by up to {@code rotationY} degrees about the Y axis, and pages are {@code spaceSize}
 * pixels closer together.
 */
public class CoverFlow implements ViewPager.PageTransformer {

    private final float scale;
    private final float spaceSize;
    private final float rotationY;

    private CoverFlow(Builder builder) {
        scale = builder.scale;
        spaceSize = builder.spaceSize;
        rotationY = builder.rotationY;
        builder.pager.setPageMargin((int) builder.pagerMargin);
        builder.pager.setPageTransformer(false, this);
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.max(-1f, Math.min(1f, position));
        float size = 1f - scale * Math.abs(offset);
        page.setScaleX(size);
        page.setScaleY(size);
        page.setRotationY(-rotationY * offset);
        page.setTranslationX(-spaceSize * offset);
    }

    public static class Builder {

        private ViewPager pager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
