/*
 * Opens each info screen and passes it to check(), which asserts three things. The WebView's last
 * loaded URL must be the asset's file URL. The asset file itself must contain the given phrase. A
 * click on the first view whose text is exactly "Got it" must finish the activity.
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Privacy and Tour show their bundled pages; "Got it" closes them. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void privacyAndTourShowTheirPagesAndGotItCloses() throws Exception {
        Screens.server();
        check(Robolectric.buildActivity(Privacy.class).setup().get(), "privacy.html", "<h1>Privacy policy</h1>");
        check(Robolectric.buildActivity(Tour.class).setup().get(), "tour.html", "A quick tour");
    }

    private static void check(Activity page, String asset, String word) throws Exception {
        WebView web = page.findViewById(R.id.mybrowser);
        // The shadow WebView only records the URL, so the page content is verified by reading the
        // asset file directly.
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(asset, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(word));
        }
        gotIt(page.getWindow().getDecorView()).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search in child order. It returns the first TextView, buttons included, whose
     * whole text equals "Got it", or null when there is none; a null result makes the click in
     * check() throw.
     */
    private static View gotIt(View view) {
        if (view instanceof TextView && "Got it".contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = gotIt(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
