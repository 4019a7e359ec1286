/*
 * Steps a ViewFlipper through four screens. The click listener raises step and passes step modulo
 * 4 to changeView, which picks the shown child, shows the try-again button only on screen 2, and
 * shows a DpSoundRecognizeOneDialog for the screen. On screen 0 it also animates fifteen bar views
 * to random heights.
 */
package net.tordavan.app.hyw.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.widget.DpSoundRecognizeOneDialog;
import net.tordavan.app.hyw.widget.SoundRecognizeControlView;
import net.tordavan.app.hyw.widget.SoundRecognizeView;

public class DpSoundRecognizeActivity extends BaseActivity {

    ViewFlipper vfliapper;
    List<View> list;
    Button tryAgain;
    Button close;
    TextView text;

    int step = 0;

    /**
     * Previous and current heights of the fifteen bars, so each animation starts where the last
     * one ended.
     */
    float[] oldlist = new float[15];
    float[] newlist = new float[15];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SoundRecognizeControlView soundRecognizeControlView = new SoundRecognizeControlView(this,
                new SoundRecognizeControlView.CallBack() {
            @Override
            public void close() {

            }

            @Override
            public void tryAgain() {

            }
        });
        SoundRecognizeView soundRecognizeView = new SoundRecognizeView(this);
    }

    private void changeView(int step) {

        vfliapper.setDisplayedChild(step);
        if (step == 2) {
            tryAgain.setVisibility(View.VISIBLE);
        } else {
            if (step == 0) {
                soundControlView(step);
            }
            tryAgain.setVisibility(View.GONE);
        }

        new DpSoundRecognizeOneDialog(this).show(step);

    }

    private void soundControlView(int step) {
        // Clamps step to at least 1. The random height then lies in [1, 1 + step): at step 0 that
        // is [1, 2).
        if (step < 1) {
            step = 1;
        }
        for (int i = 0; i < 15; i++) {
            // Saves the current height before overwriting it, because the animator needs both
            // ends.
            oldlist[i] = newlist[i];
            newlist[i] = (float) (1 + Math.random() * step);
            AnimationHelper.soundAnimator(list.get(i), 500, oldlist[i], newlist[i]);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                {
                    step++;
                    // Modulo 4 keeps the child index between 0 and 3 while step keeps growing; for
                    // example, step 5 shows child 1.
                    changeView(step % 4);
                }
                break;
            }
        }
    };
}
