/*
 * Third step screen with three controls. The help text swaps the first layout out for a second
 * one, the next button reports step 3 to the CalltoFragment, and the second button closes the
 * hosting activity. It reads no arguments and keeps no data of its own.
 */
package net.tordavan.app.hyw.maoyan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;

public class DpStep3Fragment extends BaseFragment implements View.OnClickListener {
    private Button next;
    private Button finish;
    private TextView help;
    private LinearLayout layout;
    private LinearLayout layout2;
    private CalltoFragment calltoFragment;

    public DpStep3Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment = mcalltoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.dp_maoyan_step3,null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        layout= (LinearLayout) root.findViewById(R.id.step3_Layout);
        layout2= (LinearLayout) root.findViewById(R.id.step3_Layout2);
        help= (TextView) root.findViewById(R.id.step_help);
        next= (Button) root.findViewById(R.id.step_btn);
        finish= (Button) root.findViewById(R.id.step_btn2);

        // All three views share this fragment as listener, so onClick tells them apart by view id.
        help.setOnClickListener(this);
        next.setOnClickListener(this);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.step_help:
                // GONE rather than INVISIBLE, so the first layout gives up its space to the
                // second; no control here switches them back.
                layout.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
            case R.id.step_btn:
                Log.i("step2","点击");
                calltoFragment.calltoReturn(3);
                break;
            case R.id.step_btn2:
                // Ends the whole activity, not just this step, so the remaining steps are not
                // shown.
                _activity.finish();
                break;
        }
    }
}
