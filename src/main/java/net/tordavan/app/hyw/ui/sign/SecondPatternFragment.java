/*
 * Second step of setting or changing a pattern: the user draws the pattern again, and the result
 * of Md5Utils.md5 on that drawing is compared with the host activity's TEMP_PATTERN_PASSWORD. On a
 * match, that hash goes to activity.setPatternResult(true, ...). On a mismatch or a drawing error,
 * the title turns red, and one second later the stored value is cleared and FirstPatternFragment
 * is swapped into pattern_frame_layout. The delayed return is kept in mReturnTask so that onStop
 * can cancel it and onStart can post it again.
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

public class SecondPatternFragment extends BaseFragment {

    private TextView tvFragmentTitle;
    private TextView tvMsg;
    private LocusPasswordView mLocusView;
    private GestureVerificationActivity activity;
    private FragmentTransaction frt;
    private FragmentManager manager;
    private FirstPatternFragment fragment;
    private Handler mHandler;
    private Runnable mReturnTask;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern, container, false);
        Log.i("kkk", "SecondPatternFragment");
        // init must run before initView, because initView reads strings through the activity field
        // that init sets.
        init();
        initView(view);

        return view;
    }

    /**
     * 初始化變量
     */
    private void init() {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        activity = (GestureVerificationActivity) getActivity();
        manager = getFragmentManager();
        // Each mismatch that sends the user back to the first step begins a fresh transaction (one
        // can be committed only once).
        frt = manager.beginTransaction();
        // This single FirstPatternFragment instance is the replacement target for every mismatch
        // this fragment handles.
        fragment = new FirstPatternFragment();
        mHandler = new Handler();
        type = activity.getType();
        // Type 2 passes 1 to setThisFragment and type 3 passes 2, each with its own title. Any
        // other type leaves the host untouched.
        if (type == 2) {
            activity.setThisFragment(1);
            activity.setActivityTitle(activity.getString(R.string.setting_pattern_password));// 第二個Fragment
        } else if (type == 3) {
            activity.setThisFragment(2);
            activity.setActivityTitle(activity.getString(R.string.change_pattern_password));// 第二個Fragment
        }
    }

    /**
     * 初始化View
     */
    private void initView(View view) {

        tvFragmentTitle = (TextView) view.findViewById(R.id.tv_fragment_title);
        tvFragmentTitle.setText(activity.getString(R.string.enter_again_for_confirmation));
        tvFragmentTitle.setTextColor(Color.BLACK);
        tvMsg = (TextView) view.findViewById(R.id.tv_fragment_msg);
        tvMsg.setText("");
        mLocusView = (LocusPasswordView) view.findViewById(R.id.locus_pwd_view);

        mLocusView.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                Log.d("kkk", "SecondPattern complete");
                // If TEMP_PATTERN_PASSWORD is null, equals returns false, so the drawing is
                // treated as a mismatch.
                if (Md5Utils.md5(mPassword).equals(activity.TEMP_PATTERN_PASSWORD)) {

                    activity.setPatternResult(true, Md5Utils.md5(mPassword));
                } else {
                    // Only a mismatch marks the view as an error; onError goes straight to
                    // isDisparity.
                    mLocusView.markError();
                    isDisparity();
                }
            }

            @Override
            public void onError(String msg) {
                isDisparity();
            }
        });
    }

    /**
     * 密碼不一致
     */
    private void isDisparity() {
        //输入出错或两次密码不相符
        tvFragmentTitle.setText(activity.getString(R.string.pattern_password_no_match));
        tvFragmentTitle.setTextColor(Color.RED);
        //延迟一秒返回首个输入页面重新进行密码输入
        mReturnTask = new Runnable() {
            public void run() {
                // The task clears its own field first, so an onStart after it has run does not
                // post it a second time.
                mReturnTask = null;
                // Clearing the temporary value means nothing from the failed round carries into
                // the next attempt.
                activity.TEMP_PATTERN_PASSWORD = null;
                frt = manager.beginTransaction().replace(R.id.pattern_frame_layout, fragment);
                frt.commit();
            }
        };
        // Example: a mismatch at time t shows the red message now, and the swap runs at about t +
        // 1000 ms unless onStop removes it first.
        mHandler.postDelayed(mReturnTask, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A return that was still pending when the fragment stopped is re-posted with a full
        // one-second delay, not the time that was left.
        if (mReturnTask != null) {
            mHandler.postDelayed(mReturnTask, 1000);
        }
    }

    @Override
    public void onStop() {
        // The callback is removed while stopped, so the transaction never runs in that state. The
        // field stays set so onStart can resume it.
        if (mReturnTask != null) {
            mHandler.removeCallbacks(mReturnTask);
        }
        super.onStop();
    }

}
