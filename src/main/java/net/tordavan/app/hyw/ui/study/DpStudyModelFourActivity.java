/*
 * Last screen of the study sequence that runs One, Two, Three, Four. Study-again closes this
 * screen and opens DpStudyModelOneActivity to restart, while next closes it through DpAppManager.
 */
package net.tordavan.app.hyw.ui.study;

import android.os.Bundle;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppManager;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpStudyModelFourActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_study_model_four);
    }

    public void onClickStudyAgain(View view) {
        // finish only schedules this activity's removal, so the jump that follows still starts the
        // first screen.
        finish();
        DpUIHelper.jump(this, DpStudyModelOneActivity.class);
    }

    public void onClickNext(View view) {
        DpAppManager.getAppManager().finishActivity(DpStudyModelFourActivity.class);
    }
}
