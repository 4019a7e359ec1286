package net.tordavan.app.hyw.maoyan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;

/**
 * First step of the binding wizard: tells the user to power on and reset the door viewer. Its
 * button reports step 1 to the host.
 */
public class DpStep1Fragment extends BaseFragment implements View.OnClickListener {
    private Button next;
    private CalltoFragment calltoFragment;

    public DpStep1Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment = mcalltoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dp_maoyan_step1, null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        next = (Button) root.findViewById(R.id.step_btn);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        calltoFragment.calltoReturn(1);
    }
}
