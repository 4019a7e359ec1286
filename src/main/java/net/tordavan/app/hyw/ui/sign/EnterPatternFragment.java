/*
 * Checks the gesture pattern drawn for the current equipment against the stored MD5 hash, then
 * either leads on to setting a new pattern or turns the gesture lock off. onCreateView runs init,
 * then initActivityTitle, then initView, because the last two read the activity and the lockout
 * flag that init fills in. A wrong pattern lowers errorMax and shows a red message that a Handler
 * turns back after one second. On the last allowed try the fragment stores a deadline ten minutes
 * ahead and disables touch. onDestroyView clears the Handler's queue.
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
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.Md5Utils;
import net.tordavan.app.hyw.widget.LocusPasswordView;

/**
 * 输入密码界面，也是密码验证页面
 */
public class EnterPatternFragment extends BaseFragment{
    private GestureVerificationActivity activity;//对应的Activity
    private TextView tvFragmentTitle;//显示fragment信息那个地方
    private TextView tvMsg;//fragment底部的显示信息
    private LocusPasswordView mLocusView;//滑动密码的那几个点view
    private FragmentManager manager;
    private FragmentTransaction frt;
    /**
     * Equipment taken from the activity; its number selects which stored pattern hash the drawn
     * pattern is compared with.
     */
    private DpEquipment res;
    /**
     * Runs the delayed title reset after a wrong pattern; its queue is cleared in onDestroyView.
     */
    private Handler mHandler;
    //密码错误的最大次数
    private int errorMax = 5;
    //当前是否处于超时错误
    private boolean isErrorTimeout = true;

    //重写Fragment的声明周期函数来创建视图显示数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern,
                container, false);
        Log.i("kkk","EnterPatternFragment");
        // init must run first, since initActivityTitle and initView both dereference activity, and
        // initView branches on isErrorTimeout.
        init();
        initActivityTitle();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending one-second title reset, so the Runnable cannot touch tvFragmentTitle
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void init(){
        // The hosting activity must be a GestureVerificationActivity, or this cast throws
        // ClassCastException.
        activity = (GestureVerificationActivity) getActivity();
        manager = getFragmentManager();
        frt = manager.beginTransaction();
        res = activity.getEquipment();
        mHandler = new Handler();
        // Replaces the field's default: true only once the current time in seconds is past the
        // stored error deadline, so a lockout that is still running starts this screen locked.
        isErrorTimeout = PatternTimeUtil.getInstance().isTimeout(activity);
    }

    private void initActivityTitle(){
        //初始化Activity的标题信息
        if (activity.isEditPattern){
            activity.setActivityTitle(getString(R.string.change_pattern_password));
            //"更改手势密码"
        }else{
            activity.setActivityTitle(getString(R.string.close_patter_password));
            //关闭手势密码
        }
    }

    private void initView(View view){
        tvFragmentTitle = (TextView) view.findViewById(R.id.tv_fragment_title);
        // If the lockout has passed, the normal prompt is shown in black, worded by whether the
        // user is changing the pattern or closing it. Otherwise the remaining minutes are shown in
        // red.
        if(isErrorTimeout) {
            if (activity.isEditPattern) {
                tvFragmentTitle.setText(getString(R.string.enter_old_pattern_password));
                //小视图显示文字是"输入旧密码"
            } else {
                tvFragmentTitle.setText(getString(R.string.enter_pattern_password));
                //显示文字是"输入密码"
            }
            tvFragmentTitle.setTextColor(Color.BLACK);
        } else {
            // Rounds up and never returns less than 1, so the red message always names at least
            // one minute.
            int timeoutMinute = PatternTimeUtil.getInstance().getTimeoutMinute(activity);
            tvFragmentTitle.setText(String.format(getString(R.string.pattern_error_minute_format), timeoutMinute));
            tvFragmentTitle.setTextColor(Color.RED);
        }

        tvMsg = (TextView) view.findViewById(R.id.tv_fragment_msg);
        tvMsg.setText(getString(R.string.forget_pattern_password));
        tvMsg.setOnClickListener(new View.OnClickListener() {//设置点击监听事件
            @Override
            public void onClick(View view) {
                activity.forgetPattern();
            }
        });
        mLocusView = (LocusPasswordView) view.findViewById(R.id.locus_pwd_view);
        // Every finished gesture ends up in onComplete (a match or a wrong pattern) or in onError.
        // Both failure paths go through isDisparity.
        mLocusView.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {//设置登录密码的监听事件
            @Override
            public void onComplete(String password) {
                Log.i("kkk","isEditPattern =" + activity.isEditPattern );

                // The raw pattern string is hashed and compared with the hash stored for this
                // equipment number, so only hashes are ever compared.
                if(Md5Utils.md5(password).equals(SignPwdConfigManager.getInstance(activity).getPatternPassword(res.getEquipment_no()))){
                    //具体密码验证方法
                    if (activity.isEditPattern){
                        // A match while editing leads on to drawing a new pattern instead of
                        // ending the activity.
                        createPattern();//创建一个新密码
                    } else {
                        // A match while closing stores gesture state false with an empty password,
                        // then leaves the activity.
                        activity.setPatternResult(false, "");
                    }
                }else{
                    // Only a wrong pattern is marked on the dot view. onError below counts an
                    // attempt without marking it.
                    mLocusView.markError();
                    isDisparity();//密码错误
                }
            }

            @Override
            public void onError(String e) {
                isDisparity();
            }
        });
        // Touch is enabled only when no lockout is running. Nothing in this fragment enables it
        // again later, so an expired lockout takes effect only when the view is created again.
        if(isErrorTimeout) {//还是以超时为判定条件
            mLocusView.enableTouch();
        } else {
            mLocusView.disableTouch();
        }
    }

    private void createPattern(){
        //创建一个新的密码
        activity.type = 2;
        activity.setActivityTitle(getString(R.string.setting_pattern_password));
        activity.initFragment(2);
    }

    private void isDisparity(){
        // errorMax starts at 5. Wrong tries show 4, 3, 2, then 1 remaining, and the fifth wrong
        // try reaches the else branch. The count lives only in this fragment instance, so a new
        // instance starts again at 5.
        if (errorMax > 1) {
            //表示还没有到达密码输错的限制
            tvFragmentTitle.setText(String.format(getString(R.string.pattern_error_num_format), --errorMax));
            tvFragmentTitle.setTextColor(Color.RED);
            //显示密码错误。。。次
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 改为之前颜色
                    // 取消红色警告
                    if (activity.isEditPattern) {
                        tvFragmentTitle
                                .setText(getString(R.string.enter_old_pattern_password));
                    } else {
                        tvFragmentTitle
                                .setText(getString(R.string.enter_pattern_password));
                    }
                    tvFragmentTitle.setTextColor(Color.BLACK);
                }
            }, 1000);
        }else{
            tvFragmentTitle.setText(activity.getString(R.string.pattern_error_max));
            // Locks the screen: the deadline from getTime (now plus 600 seconds) is stored so that
            // PatternTimeUtil.isTimeout keeps later instances locked, and touch is disabled here.
            isErrorTimeout = false;
            SignPwdConfigManager.getInstance(activity).setErrorTimeout(PatternTimeUtil.getInstance().getTime());
            tvFragmentTitle.setTextColor(Color.RED);
            mLocusView.disableTouch();
        }
    }
}
