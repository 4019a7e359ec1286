/*
 * Asks for the account login password before a new gesture pattern may be drawn. init records
 * which back-button index fits the activity's type. The confirm button compares the trimmed input
 * with the password held in the activity's app context and, on a match, replaces this fragment
 * with FirstPatternFragment. A mismatch clears the field and shows a toast.
 */
package net.tordavan.app.hyw.ui.sign;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;

/**
 * 忘记密码后输入登录密码页面
 */
public class ForgetPatternFragment extends BaseFragment {
    private EditText editPassword;//输入当前登录密码的地方
    private Button btnConfirm;//确认密码
    private TextView tvTitle;//标题

    private GestureVerificationActivity activity;
    // 标记当前Type是2还是3
    // 2 是开启手势密码
    // 3 是修改手势密码
    private int type;
    private FragmentTransaction frt;
    private Handler mHandler;
    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pattern,
                container, false);
        Log.i("kkk","ForgetPatternFragment");
        init();
        initActivityTitle();
        initView(view);
        return view;
    }

    private void init(){
        activity = (GestureVerificationActivity) getActivity();
        manager = getFragmentManager();
        frt = manager.beginTransaction();
        mHandler = new Handler();
        // With type 2 the index is 4, so back opens EnterPatternFragment. With type 3 the index is
        // 3, so back opens ChangePatternFragment. Any other type leaves the index unchanged.
        type = activity.getType();
        if(type == 2){
            activity.setThisFragment(4);
        }else if(type == 3){
            activity.setThisFragment(3);
        }
    }

    private void initActivityTitle(){

    }

    private void initView(View view){
        tvTitle = (TextView) view.findViewById(R.id.tv_title_of_forget_fragment);
        // The title text is set in code, not taken from string resources.
        tvTitle.setText("请输入登录密码");
        editPassword = (EditText) view.findViewById(R.id.edit_password);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm_of_forget_fragment);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the untrimmed text, so input made only of spaces passes
                // it and is then compared as an empty string.
                if (!TextUtils.isEmpty(editPassword.getText())){//密码不为空
                    // Leading and trailing spaces are dropped before the exact comparison, for
                    // example "  abc " is compared as "abc".
                    if (editPassword.getText().toString().trim().equals(activity.getDpAppContext().password)){
                        setFirstFragment();
                    }else{//密码错误
                        passwordIsError();
                    }
                }else{
                    DpUIHelper.t(activity, "密码不能为空");
                }
            }
        });
    }

    private void setFirstFragment(){
        FirstPatternFragment firstFragment = new FirstPatternFragment();
        // A new transaction is begun for each confirm, because a committed transaction cannot be
        // committed again.
        frt = manager.beginTransaction();
        frt.replace(R.id.pattern_frame_layout, firstFragment);
        frt.commit();
    }

    private void passwordIsError(){//密码错误的情况
        // The field is cleared so the next try starts empty.
        editPassword.setText("");
        DpUIHelper.t(activity,"密码错误");
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
    }
}
