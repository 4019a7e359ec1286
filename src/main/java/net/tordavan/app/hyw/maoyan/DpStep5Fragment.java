/*
 * Fifth step screen that only shows a DpLoading animation; it has no button and never calls the
 * CalltoFragment itself. The animation starts when the view is created, stops on pause and is
 * released on destroy.
 */
package net.tordavan.app.hyw.maoyan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.view.DpLoading;

public class DpStep5Fragment extends BaseFragment {
    private DpLoading loading;
    private CalltoFragment calltoFragment;
    public DpStep5Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment=mcalltoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root=inflater.inflate(R.layout.dp_maoyan_step5,null);
            initView(root);
            return root;
    }
    private void initView(View root){
        loading= (DpLoading) root.findViewById(R.id.step5_loading);
        loading.showLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having run, as loading is assigned only in initView.
        loading.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        loading.stopAnim();
    }
}
