/*
 * Third screen of the study sequence. Close just finishes it, and next finishes it before opening
 * DpStudyModelFourActivity, so back from the last screen does not return here.
 */
package net.tordavan.app.hyw.ui.study;

import android.os.Bundle;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpStudyModelThreeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_study_model_three);
    }

    public void onClickClose(View view) {
        finish();
    }

    public void onClickNext(View view) {
        finish();
        DpUIHelper.jump(this, DpStudyModelFourActivity.class);
    }

}
