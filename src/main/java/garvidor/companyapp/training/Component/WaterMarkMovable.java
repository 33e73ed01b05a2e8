/*
 * Draws a text watermark on a custom View and moves it from a background thread. The constructor
 * reads color, size, text and interval from ClsSharedPreference. After 500 ms it starts a thread
 * that reads the stored position: values 0 and 1 cycle the text through four corners, sleeping
 * timeSleep ms between moves, while 2 to 5 place it once in one corner. The thread only writes x,
 * y and step; onDraw paints on the UI thread after each invalidation, and destroy ends the cycle.
 */
package garvidor.companyapp.training.Component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

public class WaterMarkMovable extends View {

    /**
     * Used both to measure and to draw the text, so its text size must be set before any
     * measuring.
     */
    private final Paint paint = new Paint();
    public Thread thread;
    private Activity activity;
    private float x, y;
    private int widthText, heightText;
    private String text;
    /**
     * step selects the next corner (0 to 3). The paddings are used directly as canvas pixel
     * offsets, and paddingTop also serves as the left and right inset. alpha0_255 defaults to half
     * opacity.
     */
    private int step = 0, paddingTop = 70, paddingBottom = 70, alpha0_255 = 128;
    private float beforex, beforey;
    private ClsSharedPreference clsSharedPreference;
    /**
     * Static, so a stored interval loaded by any instance applies to every instance; the default
     * is 15000 ms.
     */
    private static long timeSleep = 15000;
    private boolean firstTurn = true;
    private int textColorShadow = Color.WHITE;
    /**
     * Volatile so the worker thread sees the false written by destroy on another thread.
     */
    private volatile boolean running = true;

    public void setAlpha0_255(int set) {
        alpha0_255 = set;
    }

    public void setPaddingTop(int set) {
        paddingTop = set;
    }

    public void setPaddingBottom(int set) {
        paddingBottom = set;
    }

    public WaterMarkMovable(Activity context) {
        super(context);
        activity = context;
        clsSharedPreference = new ClsSharedPreference(context);
        // A stored value of zero keeps the current interval.
        if (clsSharedPreference.get_wm_time() != 0) {
            timeSleep = clsSharedPreference.get_wm_time();
        }
        // Must run before getTextWidth and getTextHeight, because the text size set here changes
        // the measured bounds.
        initPaint(context);
        text = clsSharedPreference.get_phone();
        // Measuring happens after this replacement, so the stored size matches the text that
        // onDraw renders.
        text = text.replace("98*", "0");
        widthText = getTextWidth(text, paint);
        heightText = getTextHeight(text, paint);


        // The no-argument Handler posts to the looper of the thread running the constructor, and
        // the worker starts 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                thread = new Thread(() -> {
                    int position = clsSharedPreference.get_wm_position();
                    switch (position) {
                        case 0:
                        case 1: {
                            while (running) {
                                try {
                                    if (running) {
                                        // On the first pass the text is placed top-left and step
                                        // moves from 0 to 1, so the first timed move goes to
                                        // bottom-left.
                                        if (firstTurn) {
                                            setXValue(getPaddingTopValue());
                                            setYValue(getHeightText() + getPaddingTopValue());
                                            setBeforeX(getXValue());
                                            setBeforeY(getYValue());
                                            setFirstTurn(false);
                                            nextStep();
                                            postInvalid();
                                        }
                                        // Throws InterruptedException when destroy interrupts the
                                        // thread during the wait.
                                        Thread.sleep(getTimeSleep());

                                        // Steps run 1 bottom-left, 2 bottom-right, 3 top-right,
                                        // then 0 top-left, and repeat. The y value is the text
                                        // baseline, so heightText plus paddingTop keeps the glyphs
                                        // below the top inset.
                                        if (getStep() == 0) {//move to top left
                                            setBeforeX(getPaddingTopValue());
                                            setBeforeY(getHeightText() + getPaddingTopValue());
                                            setXValue(getPaddingTopValue());
                                            setYValue(getHeightText() + getPaddingTopValue());
                                        } else if (getStep() == 1) {//move to bottom left
                                            setBeforeX(getXValue());
                                            setBeforeY(getYValue());
                                            setXValue(getPaddingTopValue());
                                            setYValue(getHeight() - getPaddingBottomValue());
                                        } else if (getStep() == 2) {//move to bottom right
                                            setBeforeX(getPaddingTopValue());
                                            setBeforeY(getHeightText() + getPaddingTopValue());
                                            // Right-aligns the text. For example, with width 1080,
                                            // text width 300 and padding 70, x = 1080 − 300 − 70 =
                                            // 710.
                                            setXValue(getWidth() - getWidthText() - getPaddingTopValue());
                                            setYValue(getHeight() - getPaddingBottomValue());
                                        } else if (getStep() == 3) {//move to top right
                                            setBeforeX(getPaddingTopValue());
                                            setBeforeY(getHeightText() + getPaddingTopValue());
                                            setXValue(getWidth() - getWidthText() - getPaddingTopValue());
                                            setYValue(getHeightText() + getPaddingTopValue());
                                        }
                                        nextStep();
                                        // After step 3, nextStep yields 4, which wraps back to 0.
                                        if (getStep() == 4) {
                                            setStep(0);
                                        }
                                        // invalidate has to run on the main thread, so it is
                                        // posted to the main looper rather than called from the
                                        // worker.
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                            WaterMarkMovable.this.invalidate();
                                        }, 100);
                                    }
                                } catch (InterruptedException e) {
                                    // The loop then checks running again; after destroy it is
                                    // false, so the thread exits.
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                        // Cases 2 to 5 place the text once, using the view size at that moment,
                        // and the thread then ends.
                        case 2: {
                            setXValue(getPaddingTopValue());
                            setYValue(getHeightText() + getPaddingTopValue());
                            postInvalid();
                        }
                        break;
                        case 3: {
                            setXValue(getWidth() - getWidthText() - getPaddingTopValue());
                            setYValue(getHeightText() + getPaddingTopValue());
                            postInvalid();
                        }
                        break;
                        case 4: {
                            setXValue(getPaddingTopValue());
                            setYValue(getHeight() - getPaddingBottomValue());
                            postInvalid();
                        }
                        break;
                        case 5: {
                            setXValue(getWidth() - getWidthText() - getPaddingTopValue());
                            setYValue(getHeight() - getPaddingBottomValue());
                            postInvalid();
                        }
                        break;
                    }
                });

                thread.start();
            }
        }, 500);
    }

    public void destroy() {
        // Any loop already running stops at its next check of running.
        running = false;
        // Before the 500 ms start there is no thread yet; running = false keeps it from looping.
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
    }

    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The result is the descent below the baseline plus the full bounds height. For example,
        // top −30 and bottom 8 give 8 + 38 = 46.
        return rect.bottom + rect.height();
    }

    public int getTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // left plus width equals rect.right, the rightmost pixel relative to the drawing x.
        return rect.left + rect.width();
    }

    public void initPaint(Context context) {
        try {
            // If Color.parseColor cannot parse the stored string, it throws and the text falls
            // back to red.
            paint.setColor(Color.parseColor(clsSharedPreference.get_wm_color()));
        } catch (Exception e) {
            paint.setColor(Color.RED);
            e.printStackTrace();
        }
        paint.setShadowLayer(10.0f, 0.0f, 0.0f, textColorShadow);
        float size = clsSharedPreference.get_wm_size();
        // A missing or non-positive size falls back to 12 dp, which is converted to pixels with
        // the display density.
        if (size <= 0) {
            size = 12;
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This is set on every draw, after setColor in initPaint, so this value replaces the
        // color's own alpha.
        paint.setAlpha(alpha0_255);
        canvas.drawText(text + "", x, y, paint);
    }

    public void postInvalid() {
        postInvalidate();
    }

    public void setText(String text) {
        // The width and height are measured again so later corner positions fit the new text. A
        // null text is measured, and drawn, as "null".
        widthText = getTextWidth(String.valueOf(text), paint);
        heightText = getTextHeight(String.valueOf(text), paint);
        this.text = text;
    }

    //getter setter
    private float setBeforeX(float set) {
        return beforex = set;
    }

    private int nextStep() {
        // Post-increment: the old value is returned, and step ends one higher.
        return step++;
    }

    private int setStep(int set) {
        return step = set;
    }

    private float setBeforeY(float set) {
        return beforey = set;
    }

    private float getYValue() {
        return y;
    }

    private float setYValue(float y) {
        this.y = y;
        return this.y;
    }

    private float getXValue() {
        return x;
    }

    private float setXValue(float x) {
        this.x = x;
        return this.x;
    }

    private int getWidthText() {
        return widthText;
    }

    private int getHeightText() {
        return heightText;
    }

    private int getStep() {
        return step;
    }

    private int getPaddingTopValue() {
        return paddingTop;
    }

    private int getPaddingBottomValue() {
        return paddingBottom;
    }

    private boolean setFirstTurn(boolean set) {
        return firstTurn = set;
    }

    private long getTimeSleep() {
        return timeSleep;
    }
    //getter setter
}
