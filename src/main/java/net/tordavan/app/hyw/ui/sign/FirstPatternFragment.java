/*
 * Takes the first drawing of a new gesture pattern, keeps its MD5 hash in the activity, and hands
 * over to SecondPatternFragment. init reads the activity's type to set the title and the
 * back-button index. initView then wires the pattern view, whose errors show a red hint for one
 * second.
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
import net.tordavan.app.hyw.utils.Md5Utils;
import net.tordavan.app.hyw.widget.LocusPasswordView;

/**
 * 开启手势密码输入的第一个界面
 */
public class FirstPatternFragment extends BaseFragment {
    private GestureVerificationActivity activity;//对应的Activity
    private FragmentManager manager;
    private TextView tvFragmentTitle;//显示fragment信息那个地方
    private TextView tvMsg;//fragment底部的显示信息
    private LocusPasswordView mLocusView;//滑动密码的那几个点view
    // 下面是当前FragmentActivity的type
    // 开启手势密码 type = 2
    // 修改手势密码 type = 3
    private int type;
    private Handler mHandler;
    private FragmentTransaction frt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern,
                container, false);
        Log.i("kkk","FirstPatternFragment");
        init();
        initView(view);
        return view;
    }

    private void init(){
        Log.i("kkk","init");
        activity = (GestureVerificationActivity) getActivity();
        manager = getFragmentManager();
        // A completed pattern begins a fresh transaction (one can be committed only once).
        frt = manager.beginTransaction();
        mHandler = new Handler();
        // The type must already be set on the activity. Values other than 2 and 3 leave both the
        // back-button index and the title unchanged.
        type = activity.getType();
        if (type == 2){//类型是开启手势密码
            // Index 1 makes the activity's back button warn that the pattern was not turned on.
            // Index 2, below, warns that it was not changed.
            activity.setThisFragment(1);
            activity.setActivityTitle(activity.getString(R.string.setting_pattern_password));
            //"设置手势密码"
        } else if(type == 3){//类型是更改手势密码
            activity.setThisFragment(2);
            activity.setActivityTitle(activity.getString(R.string.change_pattern_password));
            //"更改手势密码"
        }
    }

    private void initView(View view){
        Log.i("kkk","initView");
        tvFragmentTitle = (TextView) view.findViewById(R.id.tv_fragment_title);
        tvFragmentTitle.setText(activity.getString(R.string.enter_pattern_password));
        //"请输入手势密码"
        tvFragmentTitle.setTextColor(Color.BLACK);

        tvMsg = (TextView) view.findViewById(R.id.tv_fragment_msg);
        // The bottom message line stays empty here, unlike EnterPatternFragment, where it links to
        // the forgotten-pattern flow.
        tvMsg.setText("");

        mLocusView = (LocusPasswordView) view.findViewById(R.id.locus_pwd_view);
        mLocusView.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {//设置登录密码的监听事件
            @Override
            public void onComplete(String password) {
                //MD5加密算法
                activity.TEMP_PATTERN_PASSWORD = Md5Utils.md5(password);
                SecondPatternFragment sFragment = new SecondPatternFragment();
                // The hash is stored on the activity before the swap, so the next fragment can
                // reach it after this fragment is replaced.
                frt = manager.beginTransaction().replace(R.id.pattern_frame_layout,sFragment);
                frt.commit();
            }

            @Override
            public void onError(String e) {//密码错误
                // 显示红色提示语
                tvFragmentTitle.setText(activity.getString(R.string.setting_pattern_error));
                tvFragmentTitle.setTextColor(Color.RED);
                // After one second the hint goes back to the black prompt. Each error posts its
                // own reset.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 改为之前颜色
                        // 取消红色警告
                        tvFragmentTitle.setText(activity.getString(R.string.enter_pattern_password));
                        tvFragmentTitle.setTextColor(Color.BLACK);
                    }
                }, 1000);
            }
        });
    }
}
