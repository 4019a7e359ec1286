/*
 * Grid layout that measures itself to the full height its children need, instead of the height
 * limit its parent offers.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;

public class SceneGridLayout extends GridLayout {
    public SceneGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SceneGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take as much height as its children need
        int measureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        // Only the height spec is replaced, with a very large AT_MOST bound; the parent's width
        // spec passes through unchanged. This lets the grid grow to its content's height, for
        // example inside a scrolling parent.
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

}
