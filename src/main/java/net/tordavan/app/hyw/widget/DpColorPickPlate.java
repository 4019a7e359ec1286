/*
 * A colour wheel view: a plate bitmap is drawn centred horizontally with a 15 dp margin above and
 * below, and a picker bitmap is drawn over it at (x, y). Each touch goes through isTouchValid,
 * which moves (x, y) to the finger or, beyond radius bigR, onto the circle at the same angle.
 * onTouchEvent then samples the plate pixel under (x, y), redraws on moves and passes red, green
 * and blue to OnPickColorListener when the finger lifts. The context must be an Activity, since
 * its screen width fixes the view width.
 */
package net.tordavan.app.hyw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.utils.ScreenUtils;

public class DpColorPickPlate extends FrameLayout {

    public Point center;
    private Paint paint;
    private Paint platepaint;
    private Bitmap pickUp, plateBitmap;
    private double xoffset, yoffset, bigR;
    private int pickUpWidth, pickUpHeight, plateWidth, plateHeight, viewWidth, viewHeight, x, y;
    private OnPickColorListener onPickColorListener;

    public DpColorPickPlate(Context context) {
        super(context);
        init(context);
    }

    public DpColorPickPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        paint = new Paint();
        viewWidth = ScreenUtils.GetScreenWidthPx((Activity) context);
        BitmapDrawable pickUp_bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.dp_geeker_light_color_pick);
        pickUp = pickUp_bd.getBitmap();
        pickUpWidth = pickUp.getWidth();
        pickUpHeight = pickUp.getHeight();

        BitmapDrawable plate_bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.dp_geeker_light_color_plate);
        platepaint = plate_bd.getPaint();
        plateBitmap = plate_bd.getBitmap();
        plateWidth = plateBitmap.getWidth();
        plateHeight = plateBitmap.getHeight();
        yoffset = ScreenUtils.dpToPxInt(context, 15);
        viewHeight = (int) Math.round(yoffset * 2 + plateHeight);

        // Worked numbers: a 1080 px screen and an 800 px plate give xoffset 140, centre x 400 +
        // 140 = 540 and bigR 400 - 14 = 386; with 15 dp at 45 px the centre y is 445.
        xoffset = (viewWidth - plateWidth) / 2;
        bigR = plateWidth / 2 - 14;
        x = (int) Math.round(plateWidth / 2 + xoffset);
        // The centre y is also built from plateWidth, so the circle centre sits plateWidth / 2
        // below the top margin.
        y = (int) Math.round(plateWidth / 2 + yoffset);
        center = new Point(x, y);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs: the view is screen width by plate height plus both
        // margins.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The picker bitmap is centred on (x, y) by shifting it half its width and height.
        int pickUpleft = x - pickUpWidth / 2;
        int pickUptop = y - pickUpHeight / 2;
        // 先画色板，再画取色点
        canvas.drawBitmap(plateBitmap, (int) Math.round(xoffset), (int) Math.round(yoffset), platepaint);
        canvas.drawBitmap(pickUp, pickUpleft, pickUptop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Runs before the listener check, so (x, y) follows the touch even with no listener set.
        isTouchValid(event);
        if (onPickColorListener != null) {
            // Converts (x, y) to plate bitmap coordinates by removing the offsets and clamps them
            // two pixels inside the right and bottom edges so getPixel stays in range.
            int color = plateBitmap.getPixel(Math.min(plateWidth - 2, (int) Math.round(Math.abs(this.x - xoffset))),
                    Math.min(plateHeight - 2, (int) Math.round(Math.abs(this.y - yoffset))));
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_MOVE:
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    onPickColorListener.onPickColor(red, green, blue);
                    break;
            }

        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    /**
     * 判断点是否在大圆环内，不在则把取色点移到圆环上
     */
    private boolean isTouchValid(MotionEvent event) {
        boolean is_touch_valid = false;
        int x = (int) event.getX();
        int y = (int) event.getY();

        /*
         * 计算（x,y）和圆心的距离
		 */
        float dlt_x = Math.abs(x - center.x);
        float dlt_y = Math.abs(y - center.y);


        double distance = Math.sqrt(Math.pow(dlt_x, 2) + Math.pow(dlt_y, 2));
        // In the worked numbers, any touch 386 px or more from (540, 445) takes the projection
        // branch.
        if (distance < bigR) {
            is_touch_valid = true;
        }
        if (is_touch_valid) {
            this.x = x;
            this.y = y;
        } else { // not valid
            // atan of the absolute ratio gives an angle in 0..π/2; with dlt_x zero the float
            // division yields infinity and the angle becomes π/2.
            double lambda = Math.atan(dlt_y / dlt_x);
            if (lambda < 0.000000001) {
                lambda = 0;
            }
            // Mirrors the angle into the left half, then into the lower half; lower means larger y
            // on screen, which is why the new y subtracts the sine.
            if (x < center.x) {
                lambda = Math.PI - lambda;
            }
            if (y > center.y) {
                lambda = 2 * Math.PI - lambda;
            }

            // Example: touching (1040, 445) with centre (540, 445) gives angle 0 and moves the
            // picker to (926, 445).
            this.x = (int) Math.round(center.x + bigR * Math.cos(lambda));
            this.y = (int) Math.round(center.y - bigR * Math.sin(lambda));
        }

        return is_touch_valid;
    }


    public OnPickColorListener getOnPickColorListener() {
        return onPickColorListener;
    }

    public void setOnPickColorListener(OnPickColorListener onPickColorListener) {
        this.onPickColorListener = onPickColorListener;
    }

    /**
     * 吸取颜色接口，当手指抬起的时候触发
     */
    public interface OnPickColorListener {
        void onPickColor(int red, int green, int blue);
    }


}
