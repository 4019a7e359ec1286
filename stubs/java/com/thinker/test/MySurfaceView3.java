// Stand-in for the door-viewer video surface (not served): a plain SurfaceView that the SDK would
// render the call's video into; here it draws one solid dark frame where the video goes.
package com.thinker.test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MySurfaceView3 extends SurfaceView {

    private static final int FRAME_COLOR = 0xFF202020;

    public MySurfaceView3(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MySurfaceView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(FRAME_COLOR);
    }
}
