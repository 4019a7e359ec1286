/*
 * A centred loading indicator: a RelativeLayout holding one ImageView whose background is a frame
 * animation. showLoad makes the view visible and starts the animation. stopAnim hides the view and
 * stops a running animation. release stops it, drops the reference and clears the image.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.tordavan.app.hyw.R;

public class DpLoading extends RelativeLayout {
    private Context context;
    private AnimationDrawable animation;
    private  ImageView imageView;

    public DpLoading(Context context) {
        super(context);
        initview(context);
    }

    public DpLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    private void initview(Context context) {
        this.context = context;

        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        addView(imageView);
    }

    public void stopAnim() {
        setVisibility(GONE);
        if(animation!=null&&animation.isRunning()){
            animation.stop();
        }

    }

    public void showLoad() {
        Log.i("tag", "开启动画");
        setVisibility(VISIBLE);
        // The background is set again on every call and then read back, so animation always refers
        // to the drawable now shown.
        imageView.setBackgroundResource(R.drawable.dp_loading);
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();
    }

    public void release(){
        Log.i("tag", "结束动画");

        if(animation!=null&&animation.isRunning()){
            animation.stop();
        }
        // release leaves visibility unchanged; after it, stopAnim only hides the view until
        // showLoad is called again.
        animation=null;
        if(imageView!=null){
            imageView.setImageDrawable(null);
        }
    }


}
