package com.zaldeza.thespesh;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: one stub server per test JVM, waiting for the app's requests, reading a screen. */
public final class Screens {
    private static StubServer server;

    private Screens() {
    }

    /** Starts the stub server once and points the app's base URL at it before AppConstant loads. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("thespesh.port", 0));
            System.setProperty("thespesh.api", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, with the clock moving, until the condition holds (requests run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            looper.idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        looper.idle();
    }

    /** Lets pending requests and image loads finish for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the visible text views, top to bottom, one a line. */
    public static String texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        found.sort((a, b) -> Integer.compare(top(a), top(b)));
        StringBuilder out = new StringBuilder();
        for (TextView view : found) {
            if (view.getText().length() > 0) {
                out.append(view.getText()).append('\n');
            }
        }
        return out.toString();
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
