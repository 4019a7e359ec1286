/*
 * Builds property animators on a View. The fade and rotation factories return an unstarted
 * ObjectAnimator with the shared 300 ms duration. The zoom and volume-bar methods start their
 * animation at once, using a duration given by the caller. The zoom pair goes through scale, which
 * runs scaleX and scaleY in one AnimatorSet so both axes move in step.
 */
package net.tordavan.app.hyw.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 常用属性动画
 */
public class AnimationHelper {

    /**
     * 渐显、渐隐、旋转的默认时长
     */
    private static final long DURATION = 300;

    private AnimationHelper() {
    }

    /**
     * 渐显：透明度 0 -> 1，调用方 start()
     */
    public static ObjectAnimator getFadeInAnimator(View view) {
        // Both end values are given, so on start the view jumps to the first value before
        // animating. The property name is a string, and ObjectAnimator resolves it to the matching
        // setter on View.
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(DURATION);
    }

    /**
     * 渐隐：透明度 1 -> 0，调用方 start()
     */
    public static ObjectAnimator getFadeOutAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(DURATION);
    }

    /**
     * 顺时针转 90 度（箭头展开）；reverse() 转回来
     */
    public static ObjectAnimator getRotationPositive90Animator(View view) {
        return ObjectAnimator.ofFloat(view, "rotation", 0f, 90f).setDuration(DURATION);
    }

    /**
     * 放大出现：缩放 0 -> 1
     */
    public static void zoomIn(View view, int duration) {
        scale(view, duration, 0f, 1f);
    }

    /**
     * 缩小消失：缩放 1 -> 0
     */
    public static void zoomOut(View view, int duration) {
        // The view ends at scale 0 but its visibility is not changed, so it still takes its layout
        // space.
        scale(view, duration, 1f, 0f);
    }

    /**
     * 声音音量柱：竖向缩放 from -> to
     */
    public static void soundAnimator(View view, int duration, float from, float to) {
        // Scaling is about the view's pivot, which defaults to its centre, so the bar grows up and
        // down together unless pivotY is moved.
        ObjectAnimator.ofFloat(view, "scaleY", from, to).setDuration(duration).start();
    }

    private static void scale(View view, int duration, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
                ObjectAnimator.ofFloat(view, "scaleY", from, to));
        // The set's duration overrides the duration of each child animator.
        set.setDuration(duration);
        set.start();
    }
}
