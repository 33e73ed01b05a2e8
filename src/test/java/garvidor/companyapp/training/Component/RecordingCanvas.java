/*
 * Test helper that draws a view onto an ARGB_8888 bitmap of the view's current size and keeps the
 * arguments of the last drawText call, so tests can check where and how the text was painted.
 */
package garvidor.companyapp.training.Component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A Canvas over a bitmap of a view's size that keeps the last drawText call: text, x, y, paint.
 */
class RecordingCanvas extends Canvas {

    /**
     * Kept so callers can save the rendered pixels, as the example does with its PNG.
     */
    final Bitmap bitmap;
    /**
     * These stay null or zero when the view drew no text.
     */
    String text;
    float x, y;
    Paint paint;

    private RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    static RecordingCanvas draw(View view) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height.
        RecordingCanvas canvas = new RecordingCanvas(
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        super.drawText(text, x, y, paint);
        this.text = text;
        this.x = x;
        this.y = y;
        // Copied so that colour, alpha and size stay as they were at this draw even if the view
        // changes its paint afterwards.
        this.paint = new Paint(paint);
    }
}
