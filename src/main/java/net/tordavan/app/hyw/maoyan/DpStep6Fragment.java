/*
 * Sixth step screen with a single button that reports step 6 to the CalltoFragment given at
 * construction; it reads no arguments and keeps no other state.
 */
package net.tordavan.app.hyw.maoyan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;

public class DpStep6Fragment extends BaseFragment implements View.OnClickListener{
    private Button next;
    private CalltoFragment calltoFragment;
    public DpStep6Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment=mcalltoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.dp_maoyan_step6,null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        next= (Button) root.findViewById(R.id.step_btn);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only one view registers this listener, so the view id is not checked.
        calltoFragment.calltoReturn(6);
    }
}
