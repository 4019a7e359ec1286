package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TextView that draws a 270-degree gauge with a needle. Its text shows the raw progress value.
 */
public class DpCircleProgressBar extends TextView {


    private Paint paint;
    private float progress;
    private float arc1_width = 1; // big circle width
    private float arc2_width = 5; // small circle width
    private float arc1_arc2_distance = 10; // the distance of two circles
    private float center_circle_width = 1.5f; // the width of center circle
    private float center_circle_radius = 3; // the radius of center circle
    private float arrow_width = 1; // the width of arrow
    private int speed = 8;
    private int progressMax = 100;
    private int interpolatorProgress = -1;
    private volatile int animation; // the newest animated setProgress; a later setProgress ends it
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public DpCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DpCircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER | Gravity.BOTTOM);
        /**
         * UI display related attributes
         */
        paint = new Paint();
    }

    public void setMaxProgress(int max) {
        // A non-positive max falls back to 100, which keeps onDraw from dividing by zero.
        this.progressMax = max <= 0 ? 100 : max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);// circle frame
        paint.setAntiAlias(true); // reduce aliasing

        float width = getWidth(); // circle width
        float height = getHeight(); // circle height

        // Sizes scale with the current width on each draw. A width of 360 gives arc2_width ≈ 10.3,
        // a ring distance of 20 and a centre radius of 8.
        arc1_width = 2;
        arc2_width = width / 35;
        arc1_arc2_distance = width / 18;
        center_circle_width = width / 120;
        center_circle_radius = width / 45;
        arrow_width = 2;

        int angle; // To determine the angle of the pointer in line with the progress
        // While an animation runs, interpolatorProgress is above 0 and drives the needle.
        // Otherwise it is -1 and progress is used.
        if (interpolatorProgress > 0) {
            // Maps 0..max onto 45..315 degrees. For example, 50 of 100 gives 50/100 * 270 + 45 =
            // 180.
            angle = (int) (interpolatorProgress * 1.0 / progressMax * 270 + 45);
        } else {
            angle = (int) (progress * 1.0 / progressMax * 270 + 45);
        }
        // The clamp keeps the needle on the arc when progress is below 0 or above max.
        angle = Math.max(angle, 45);
        angle = Math.min(angle, 315);

        // draw big circle
        paint.setColor(Color.parseColor("#F3F3F3")); // Get a color
        paint.setStrokeWidth(arc1_width); // Set the thickness of the circle
        float x1 = arc1_width;
        float y1 = arc1_width;
        float x2 = width - arc1_width;
        float y2 = height - arc1_width;
        RectF oval1 = new RectF(x1, y1, x2, y2);
        // Canvas angles run clockwise from 3 o'clock. Starting at 135 and sweeping 270 leaves the
        // gap at the bottom.
        canvas.drawArc(oval1, 90 + 45, 270, false, paint); // Draw the arc outer circle

        // draw small circle
        paint.setStrokeWidth(arc2_width); // Set the thickness of the circle
        float x3 = arc2_width + arc1_arc2_distance;
        float y3 = arc2_width + arc1_arc2_distance;
        float x4 = width - arc2_width - arc1_arc2_distance;
        float y4 = height - arc2_width - arc1_arc2_distance;
        RectF oval2 = new RectF(x3, y3, x4, y4);
        canvas.drawArc(oval2, 90 + 45, 270, false, paint); // Draw the arc of the small circle

        // draw the progress of the small circle
        paint.setColor(Color.parseColor("#30B880"));
        // Sweep is angle - 45, so it ranges from 0 to 270.
        canvas.drawArc(oval2, 90 + 45, angle - 45, false, paint);

        // draw the center circle
        paint.setColor(Color.parseColor("#30B880")); // inner color #30B880
        paint.setStrokeWidth(center_circle_width); // Set the size of a stroke
        canvas.drawCircle(width / 2f, height / 2f, center_circle_radius, paint); // draw center circle
        // save/restore keep the needle rotation from affecting later drawing.
        canvas.save();

        // draw arrow
        canvas.rotate(angle, width / 2f, height / 2f);
        paint.setStrokeWidth(arrow_width); // Set the size of a stroke
        float startX = width / 2f;
        // Both ends are placed from width alone, so the needle lines up with the circle only when
        // the view is square.
        float startY = width / 2f + center_circle_radius + center_circle_width - 1;
        float stopX = width / 2f;
        float stopY = width - arc1_width - arc1_arc2_distance - 2;
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        canvas.restore();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progres) {
        synchronized (this) {
            animation++;
            show(progres);
        }
    }

    private void show(float progres) {
        this.progress = progres;
        setText("" + progres);
        postInvalidate();
    }


    /**
     * Animated mode waits 400 ms, then steps progress by 1 towards p every speed ms, until a later
     * setProgress takes over. The Handler binds to
     * the calling thread's looper, so this must be called on a looper thread such as the main
     * thread.
     */
    public void setProgress(final float p, boolean isAnimated) {
        if (isAnimated == false) {
            setProgress(p);
        } else {
            final int run = ++animation;
            final float start = progress;
            final Timer timer = new Timer();
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    synchronized (DpCircleProgressBar.this) {
                        show(getProgress());
                    }
                }
            };
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (DpCircleProgressBar.this) {
                        if (run != animation) {
                            timer.cancel();
                        } else if (Math.round(progress) == Math.round(p)) {
                            progress = p;
                            interpolatorProgress = -1;
                            // Snaps to the exact target and resets interpolatorProgress, so drawing
                            // goes back to using progress.
                            timer.cancel();
                            handler.sendEmptyMessage((int) progress);
                        } else {
                            progress += progress < p ? 1 : -1;
                            // Eases the needle from start to p. For start = 0, p = 100 and
                            // progress = 25, getInterpolation(0.25) ≈ 0.146, giving 14.
                            interpolatorProgress = (int) (start + (p - start) * interpolator.getInterpolation((progress - start) / (p - start)));
                            // The timer runs on its own thread, so view updates are posted through the
                            // handler.
                            handler.sendEmptyMessage((int) progress);
                        }
                    }
                }
            }, 400, speed);
        }
    }
}
