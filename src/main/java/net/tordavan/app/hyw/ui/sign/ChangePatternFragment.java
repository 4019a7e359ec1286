/*
 * Runs the first step of changing a gesture password inside GestureVerificationActivity. It asks
 * for the old pattern and offers a forget link that hands control to the host activity. On view
 * creation it caches the host, reads its type, reports itself to the host as fragment 0 and sets
 * the host's title. A completed pattern is only logged. An error from the pattern view shows a red
 * message for one second and then puts back the black prompt.
 */
package net.tordavan.app.hyw.ui.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.widget.LocusPasswordView;

/**
 * 手势信息收集
 */
public class ChangePatternFragment extends BaseFragment {
    private LocusPasswordView mLocusView;
    private Handler mHandler;
    private TextView tvFragmentTitle;
    private TextView tvMsg;
    private int type;

    private GestureVerificationActivity activity;
    private FragmentManager manager;
    private FragmentTransaction frt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern, container, false);
        Log.i("kkk", "ChangePatternFragment");
        init();//初始化
        initActivityTitle();
        initView(view);
        return view;
    }

    private void init() {
        // The cast requires the host to be GestureVerificationActivity; any other host throws
        // ClassCastException here.
        activity = (GestureVerificationActivity) getActivity();
        manager = getFragmentManager();
        // The transaction is opened now but committed only in setFirstFragment.
        frt = manager.beginTransaction();
        mHandler = new Handler();
        type = activity.getType();
        activity.setThisFragment(0);
    }

    private void initActivityTitle() {
        activity.setActivityTitle(getString(R.string.change_pattern_password));
    }

    private void initView(View view) {
        tvFragmentTitle = (TextView) view.findViewById(R.id.tv_fragment_title);
        tvFragmentTitle.setText(getString(R.string.enter_old_pattern_password));
        tvMsg = (TextView) view.findViewById(R.id.tv_fragment_msg);
        tvMsg.setText(getString(R.string.forget_pattern_password));
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记旧密码
                activity.forgetPattern();
            }
        });
        mLocusView = (LocusPasswordView) view.findViewById(R.id.locus_pwd_view);
        mLocusView.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                Log.d("hjinz", "ChangePattern complete");
            }

            @Override
            public void onError(String error) {
                isDisparity();//判断是否出错
            }
        });
    }

    /**
     * Replaces the pattern frame with FirstPatternFragment using the transaction from init. A
     * FragmentTransaction can be committed only once, so this works once per view creation.
     */
    private void setFirstFragment() {
        FirstPatternFragment fragment = new FirstPatternFragment();
        frt.replace(R.id.pattern_frame_layout, fragment);
        frt.commit();
    }

    //判断是否出错
    private void isDisparity() {
        // Error and prompt texts here are literal strings, not the string resources used in
        // initView.
        tvFragmentTitle.setText("手势密码错误，请重新输入");
        tvFragmentTitle.setTextColor(0xffff0000);
        // After 1000 ms the title returns to the prompt in black, so repeated errors each restart
        // their own one-second message.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                tvFragmentTitle.setText("请输入原手势密码");
                tvFragmentTitle.setTextColor(Color.BLACK);
            }
        }, 1000);
    }
}
