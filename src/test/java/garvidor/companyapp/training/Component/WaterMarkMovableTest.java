/*
 * Checks WaterMarkMovable's text, paint, corner positions, timing and shutdown under Robolectric.
 * The show method commits settings and sets a new view as the activity's content. The start method
 * then advances the main looper 600 ms and registers the view, so tearDown destroys its worker
 * even after a failed assertion. Every check reads back the last drawText through RecordingCanvas.
 * The settled method waits for the worker to end before drawing. The corners method derives the
 * expected coordinates from the text bounds and paddings, and awaitAt polls in real time for the
 * moving mark.
 */
package garvidor.companyapp.training.Component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkMovableTest {

    private Activity activity;
    /**
     * Only views passed to start are listed. A view built with show alone is never destroyed by
     * tearDown.
     */
    private final List<WaterMarkMovable> views = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (WaterMarkMovable view : views) {
            view.destroy();
        }
    }

    private WaterMarkMovable show(String phone, String color, float size, int position, long time) {
        // Uses commit, not apply, so the values are written before the view is constructed.
        activity.getSharedPreferences(ClsSharedPreference.NAME, Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("wm_color", color).putFloat("wm_size", size)
                .putInt("wm_position", position).putLong("wm_time", time).commit();
        WaterMarkMovable view = new WaterMarkMovable(activity);
        activity.setContentView(view);
        return view;
    }

    private WaterMarkMovable start(WaterMarkMovable view) {
        // Advances the looper clock 600 ms, running whatever the view posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        views.add(view);
        return view;
    }

    private WaterMarkMovable start(int position, long time) {
        return start(show("98*9121234567", "#00ff00", 20, position, time));
    }

    /** Corners top-left, bottom-left, bottom-right, top-right as the text drawn now measures. */
    private static float[][] corners(WaterMarkMovable view, int top, int bottom) {
        RecordingCanvas drawn = RecordingCanvas.draw(view);
        Rect bounds = new Rect();
        // Measures the text and paint of the latest draw, so the result follows setText.
        drawn.paint.getTextBounds(drawn.text, 0, drawn.text.length(), bounds);
        // The top padding also serves as the horizontal inset. For example, with a width of 320
        // and bounds.right of 100, a top padding of 70 gives a left x of 70 and a right x of 150.
        float left = top, right = view.getWidth() - bounds.right - top;
        // For a baseline, bounds with top -15 and bottom 4 give 4 + 19 + 70 = 93.
        float upper = bounds.bottom + bounds.height() + top, lower = view.getHeight() - bottom;
        return new float[][]{{left, upper}, {left, lower}, {right, lower}, {right, upper}};
    }

    /** Polls until the text is drawn at the corner and returns the time it was first seen. */
    private static long awaitAt(WaterMarkMovable view, float[] corner) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            RecordingCanvas drawn = RecordingCanvas.draw(view);
            // The comparison is exact, with no tolerance.
            if (drawn.x == corner[0] && drawn.y == corner[1]) {
                return System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
        // The fail call throws, so the return only satisfies the compiler.
        fail("never drawn at " + corner[0] + "," + corner[1]);
        return 0;
    }

    private static void assertDrawnAt(float[] corner, RecordingCanvas drawn) {
        assertEquals(corner[0], drawn.x, 0);
        assertEquals(corner[1], drawn.y, 0);
    }

    private static RecordingCanvas settled(WaterMarkMovable view) throws InterruptedException {
        // Used only where the worker is expected to end: fixed positions, an out-of-range
        // position, or a view destroyed before it started.
        view.thread.join(5000);
        assertFalse(view.thread.isAlive());
        return RecordingCanvas.draw(view);
    }

    @Test
    public void showsStoredPhoneInStoredColourAndSize() throws Exception {
        RecordingCanvas drawn = settled(start(2, 300));
        assertEquals("09121234567", drawn.text);
        // Compares RGB only, because the paint's alpha is 128 rather than opaque.
        assertEquals(Color.GREEN & 0xffffff, drawn.paint.getColor() & 0xffffff);
        float density = activity.getResources().getDisplayMetrics().density;
        // The stored size is scaled by screen density.
        assertEquals(20 * density, drawn.paint.getTextSize(), 0.01);

        // An unparsable colour and a size of 0 fall back to red and 12, and this phone is drawn
        // unchanged.
        drawn = settled(start(show("9121234567", "not a colour", 0, 2, 300)));
        assertEquals("9121234567", drawn.text);
        assertEquals(Color.RED & 0xffffff, drawn.paint.getColor() & 0xffffff);
        assertEquals(12 * density, drawn.paint.getTextSize(), 0.01);
    }

    @Test
    public void paintsAtTheSetAlpha() throws Exception {
        WaterMarkMovable view = start(2, 300);
        assertEquals(128, settled(view).paint.getAlpha());
        // Changes only the alpha of the next draw and leaves RGB as it was.
        view.setAlpha0_255(40);
        Paint paint = RecordingCanvas.draw(view).paint;
        assertEquals(40, paint.getAlpha());
        assertEquals(Color.GREEN & 0xffffff, paint.getColor() & 0xffffff);
    }

    @Test
    public void positionsZeroAndOneMoveRoundTheCornersAtTheStoredInterval() throws Exception {
        for (int position = 0; position <= 1; position++) {
            // Timed before start, so the 600 ms idle counts too. Four moves of at least 300 ms
            // each need at least 1200 ms.
            long started = System.currentTimeMillis();
            WaterMarkMovable view = start(position, 300);
            float[][] corners = corners(view, 70, 70);
            long seen = 0;
            for (int corner : new int[]{0, 1, 2, 3, 0}) {
                seen = awaitAt(view, corners[corner]);
            }
            assertTrue(seen - started >= 4 * 300);
        }
    }

    @Test
    public void positionsTwoToFivePinOneCornerAndOthersLeaveTheOrigin() throws Exception {
        // Indexed by position - 2. Positions 2 to 5 map to top-left, top-right, bottom-left and
        // bottom-right.
        int[] cornerOfPosition = {0, 3, 1, 2};
        for (int position = 2; position <= 5; position++) {
            WaterMarkMovable view = start(position, 100);
            RecordingCanvas drawn = settled(view);
            assertDrawnAt(corners(view, 70, 70)[cornerOfPosition[position - 2]], drawn);
        }
        // An out-of-range position leaves the text at the origin.
        assertDrawnAt(new float[]{0, 0}, settled(start(6, 100)));
    }

    @Test
    public void setTextChangesTheTextAndTheNextRightCorner() throws Exception {
        WaterMarkMovable view = start(0, 300);
        float[][] before = corners(view, 70, 70);
        awaitAt(view, before[0]);
        view.setText("+1 555 0100 200");
        // Longer text raises bounds.right, so the right corners move left.
        float[] newRight = corners(view, 70, 70)[2];
        assertNotEquals(before[2][0], newRight[0], 0);
        awaitAt(view, newRight);
        assertEquals("+1 555 0100 200", RecordingCanvas.draw(view).text);
    }

    @Test
    public void paddingsSetBeforeTheStartMoveTheCorners() throws Exception {
        // Paddings must be set before start advances the looper.
        WaterMarkMovable view = show("9121234567", "#00ff00", 20, 5, 100);
        view.setPaddingTop(30);
        view.setPaddingBottom(40);
        RecordingCanvas drawn = settled(start(view));
        assertDrawnAt(corners(view, 30, 40)[2], drawn);
    }

    @Test
    public void destroyEndsTheWorkerAndTheTextStopsEvenBeforeTheStart() throws Exception {
        // A 3000 ms interval keeps the mark at top-left while it is destroyed.
        WaterMarkMovable view = start(0, 3000);
        float[] topLeft = corners(view, 70, 70)[0];
        awaitAt(view, topLeft);
        Thread worker = view.thread;
        view.destroy();
        // Removed so that tearDown does not destroy it a second time.
        views.remove(view);
        worker.join(1000);
        assertFalse(worker.isAlive());
        assertDrawnAt(topLeft, RecordingCanvas.draw(view));

        WaterMarkMovable early = show("9121234567", "#00ff00", 20, 0, 100);
        // Destroyed before start: the mark never leaves the origin, and the worker still ends.
        early.destroy();
        assertDrawnAt(new float[]{0, 0}, settled(start(early)));
    }
}
