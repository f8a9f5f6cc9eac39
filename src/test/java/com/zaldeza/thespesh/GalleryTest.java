/*
 * Checks ImageSlidingActivity's gallery pager and the zoomable FullImageView, with gallery data
 * and the image served by the stub server. The first test opens the gallery for a member with two
 * pictures, then for one with none. The second test builds raw multi-pointer MotionEvents with
 * event() to spread two fingers. It then compares the x scale of the image matrix before and after
 * the gesture, and closes the screen through the control described as "Back".
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** A business's gallery pages (image and comment) from the server; none: "No records found". */
    @Test
    public void galleryPagesFromServer() throws Exception {
        // Called for its effect; its return value is not needed here.
        Screens.server();
        ImageSlidingActivity activity = Robolectric.buildActivity(ImageSlidingActivity.class, gallery("101", "Blue Harbour Grill")).setup().get();
        ViewPager pager = activity.findViewById(R.id.gallery_pager);
        // The adapter can appear after setup returns, so the page count and texts are read only
        // once it exists.
        Screens.waitFor(() -> pager.getAdapter() != null);
        assertEquals("Blue Harbour Grill", ((TextView) activity.findViewById(R.id.gallery_title)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_indicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_no_records).getVisibility());
        assertEquals("Our dining room\n", Screens.texts(pager));
        // Passing false turns smooth scrolling off so the switch is immediate. The shown text may
        // still change later, which is why the next line waits.
        pager.setCurrentItem(1, false);
        Screens.waitFor(() -> Screens.texts(pager).equals("The patio at sunset\n"));

        // A second member whose gallery is empty: the no-records text becomes visible and the
        // pager is hidden.
        ImageSlidingActivity empty = Robolectric.buildActivity(ImageSlidingActivity.class, gallery("102", "Copper Kettle Pizzeria")).setup().get();
        TextView none = empty.findViewById(R.id.gallery_no_records);
        Screens.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No records found", none.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.gallery_pager).getVisibility());
    }

    /** The image with its caption; a two-finger spread zooms the image; back finishes. */
    @Test
    public void fullImagePinchZoomAndBack() throws Exception {
        // The image URL is built from the stub server's base URL and passed as the "url" extra
        // together with the caption.
        String url = Screens.server().baseUrl() + "images/photo1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageView.class).putExtra("url", url).putExtra("caption", "Draft taps");
        FullImageView activity = Robolectric.buildActivity(FullImageView.class, intent).setup().get();
        TextView caption = activity.findViewById(R.id.caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Draft taps", caption.getText().toString());
        TouchImageView image = activity.findViewById(R.id.image);
        // Waits until the drawable is 64 px wide, the width this test expects of the loaded
        // picture. An earlier or placeholder drawable does not count.
        Screens.waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);

        // The scale before the gesture is kept to compare with the scale after it.
        float[] before = values(image.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        // Finger 0 goes down at (110,160). The second event adds finger 1 at (210,160): its
        // pointer index 1 is shifted into the index bits of ACTION_POINTER_DOWN. The fingers start
        // 100 px apart.
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 110, 160));
        image.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 160, 210, 160));
        // Each of the four moves pushes both fingers 20 px further out, so the gap grows 140, 180,
        // 220, 260. Event times advance 20 ms per step.
        for (int i = 1; i <= 4; i++) {
            image.dispatchTouchEvent(event(t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 110 - 20 * i, 160, 210 + 20 * i, 160));
        }
        // Finger 1 lifts with both fingers at their last positions, (30,160) and (290,160), and
        // then finger 0 lifts.
        image.dispatchTouchEvent(event(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 160, 290, 160));
        image.dispatchTouchEvent(event(t + 130, MotionEvent.ACTION_UP, 30, 160));
        float[] after = values(image.getImageMatrix());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // The spread ends at 2.6 times the starting gap, but the test only requires the x scale to
        // exceed 1.2 times its old value.
        assertTrue(after[Matrix.MSCALE_X] + " vs " + before[Matrix.MSCALE_X], after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.2f);

        ArrayList<View> back = new ArrayList<>();
        // The back control is found by its content description "Back" rather than by id.
        activity.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the intent extras ImageSlidingActivity reads: "memberId" for the gallery request and
     * "itemName" for the title.
     */
    private static Intent gallery(String memberId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ImageSlidingActivity.class).putExtra("memberId", memberId).putExtra("itemName", name);
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    /** A touch event with one finger per (x, y) pair. */
    private static MotionEvent event(long time, int action, float... xy) {
        // Each pair of floats is one pointer, so four floats give two pointers with ids 0 and 1.
        // An odd trailing value is ignored by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time equals event time. After the coords come metaState 0, buttonState 0, x and y
        // precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
