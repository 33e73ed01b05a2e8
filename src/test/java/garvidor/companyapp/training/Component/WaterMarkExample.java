/*
 * Runs WaterMarkMovable as an activity's content under Robolectric, using settings taken from
 * system properties. It then alternately advances the main looper and sleeps in real time,
 * printing the drawn text and position whenever they change. After the run it destroys the view
 * and saves the whole window as a PNG.
 */
package garvidor.companyapp.training.Component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, run by mvn -B -q test -Dtest=WaterMarkExample: -Dphone, -Dcolor, -Dsize,
 * -Dposition and -Dtime set the stored watermark settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The interval in milliseconds, with 1000 as the default. It also sets how long the loop
        // below runs.
        long time = Long.getLong("time", 1000);
        activity.getSharedPreferences(ClsSharedPreference.NAME, Context.MODE_PRIVATE).edit()
                .putString("phone", System.getProperty("phone", "98*9121234567"))
                .putString("wm_color", System.getProperty("color", "#0000ff"))
                .putFloat("wm_size", Float.parseFloat(System.getProperty("size", "18")))
                .putInt("wm_position", Integer.getInteger("position", 0))
                .putLong("wm_time", time).commit();
        WaterMarkMovable waterMark = new WaterMarkMovable(activity);
        activity.setContentView(waterMark);

        String last = "";
        // Covers a 500 ms start, four intervals and a 200 ms margin. With the default 1000 ms the
        // loop lasts 4700 ms of wall-clock time.
        long end = System.currentTimeMillis() + 500 + 4 * time + 200;
        while (System.currentTimeMillis() < end) {
            // Advancing the paused main looper runs what the view posted, and the sleep below lets
            // real time pass for the view's worker thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecordingCanvas drawn = RecordingCanvas.draw(waterMark);
            String now = drawn.text + " at " + drawn.x + "," + drawn.y;
            // Prints only on change, so a mark that stays in one corner prints a single line.
            if (!now.equals(last)) {
                System.out.println(now);
                last = now;
            }
            Thread.sleep(20);
        }
        // Stops the view's worker before the final capture.
        waterMark.destroy();
        // The target directory must already exist, and the path is relative to the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/watermark.png")) {
            RecordingCanvas.draw(activity.getWindow().getDecorView()).bitmap
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
