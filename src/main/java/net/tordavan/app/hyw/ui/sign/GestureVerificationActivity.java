/*
 * Hosts the gesture-pattern fragments for one piece of equipment and owns the exits from this
 * flow. onCreate reads the equipment and the extras keyed by its number, sets up the top bar, and
 * shows the fragment chosen by type. Fragments call back into it through the public fields, the
 * setters, initFragment, forgetPattern and setPatternResult. fragmentIndex, set by the fragments,
 * decides what the top-bar back button does. setPatternResult saves the new gesture state and
 * password, then opens the editor or the device screen and finishes.
 */
package net.tordavan.app.hyw.ui.sign;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.common.DpEditJDTActivity;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.ui.devices.DpJDTActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class GestureVerificationActivity extends BaseFragmentActivity {
    // IntentExtra : "PATTERN_TYPE" + 设备编号 表示从该页面调到那个Fragment
    public int type;//表示是那一种页面跳转
    /**
     * Holds the MD5 hash of the first drawn pattern between FirstPatternFragment and the fragment
     * that follows it.
     */
    public String TEMP_PATTERN_PASSWORD = "";//临时手势密码

	private DpTopbarView topbar;

    // 目前处于哪个Fragment界面
    // 0 默认，返回上一个页面
    // 1 FirstPatternFragment（开启手势密码）
    // 2 FirstPatternFragment（更改手势密码）
    // 3 ForgetPatternFragment（更改手势密码）
    // 4 ForgetPatternFragment（开启手势密码）
    private int fragmentIndex = 0;

    public static final int BACK_LAST_ACTIVITY = 0;
    public static final int BACK_DIALOG_OPEN = 1;
    public static final int BACK_DIALOG_CHANGE = 2;
    public static final int BACK_CHANGE_FRAGMENT = 3;
    public static final int BACK_ENTER_FRAGMENT = 4;

    private DpEquipment res;//设备实体

    /**
     * When true, every exit returns to DpEditJDTActivity. When false, the exits go to DpMain or
     * DpJDTActivity.
     */
    private boolean isOpenApp = false;//是否开启、修改app
    /**
     * Read by EnterPatternFragment: true means a correct pattern leads on to setting a new one,
     * false means it turns the pattern off.
     */
    public boolean isEditPattern = false;

    private DpConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_gesture_verification);
        Log.i("kkk","GestureVerificationActivity");
        initData();
        initView();
        // initData must run first: it sets type, and initFragment dispatches on that type.
        initFragment(type);
    }

    private void initData(){
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        // The intent must carry an "equipment" extra, because its number is read at once to build
        // the keys. A missing type gives 0, which initFragment does not handle, so no fragment is
        // shown.
        type = getIntent().getIntExtra("PATTERN_TYPE" + res.getEquipment_no(), 0);
        //type的类型
        //1，输入手势密码
        //2，设置手势密码
        //4，忘记密码
        isOpenApp = getIntent().getBooleanExtra("OPEN_APP" + res.getEquipment_no(), false);//是否开启、修改手势密码
        isEditPattern = getIntent().getBooleanExtra("EDIT_PATTERN" + res.getEquipment_no(),false);
        Log.i("kkk","Pattern type = " + type);
        Log.i("kkk","isOpenApp = " + isOpenApp);
        Log.i("kkk","isEditPattern = " + isEditPattern);
    }

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.pattern_password))
                .setLeftImageButton(R.drawable.dp_ic_back_green, mListener);

	}

    //Fragment跳转初始化工作
    public void initFragment(int type){
        // Only 1, 2 and 4 are handled. Any other value leaves the frame empty.
        switch (type) {
            case 1://输入手势密码
                setEnterFragment();
                break;
            case 2://开启手势密码
                setOpenFragment();
                break;
            case 4://忘记密码，然后进入手势密码页面
                // Type 4 does not show a fragment here: it goes straight to the login screen and
                // finishes this activity.
                forgetPattern();
                break;
        }
    }

    public DpEquipment getEquipment(){
        return res;
    }

    public DpAppContext getDpAppContext(){
        return ac;
    }

    public void setActivityTitle(String title){
        topbar.setTitle(title);
    }

    public void setThisFragment(int index){
        fragmentIndex = index;
    }

    public int getType(){
        return type;
    }

    //返回按钮的点击事件，按当前Fragment界面处理
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Index 0 leaves at once. 1 and 2 ask for confirmation first. 3 and 4 switch the
            // fragment and stay in this activity.
            if (fragmentIndex == 0) {
                callbackFinish();
            } else if (fragmentIndex == 1) {//开启手势密码中
                showDialog(_activity.getString(R.string.no_open_pattern_password));//"未开启手势密码"
            } else if (fragmentIndex == 2){//更改手势密码中
                showDialog(_activity.getString(R.string.no_change_pattern_password));//"未更改手势密码"
            } else if(fragmentIndex == 3){//忘记密码界面
                setChangeFragment();
            } else if(fragmentIndex == 4){//忘记密码界面
                setEnterFragment();
            }
		}
	};

    private void showDialog(String msg){
        // One dialog is created and reused. config is applied again before each show, so the
        // message is always the current one.
        if(dialog == null){
            dialog = new DpConfirmDialog(this,R.style.confirm_dialog);
        }
        dialog.config(getString(R.string.warm_prompt),msg
                , getString(R.string.ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callbackFinish();
                    }
                });
        dialog.show();
    }

    private void callbackFinish(){

        // Leaves for the editor or for the main screen, passing the equipment along, and then
        // closes this activity.
        if (isOpenApp) {// 判断是否是从编辑界面跳转
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, DpEditJDTActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, DpMain.class, bundle);
        }
        finish();
    }

    private void setChangeFragment(){
        ChangePatternFragment changeFragment = new ChangePatternFragment();
        FragmentTransaction frt = fm.beginTransaction();
        frt.replace(R.id.pattern_frame_layout, changeFragment);
        frt.commit();
    }

    private void setEnterFragment(){
        EnterPatternFragment enterFragment = new EnterPatternFragment();
        FragmentTransaction frt = fm.beginTransaction();
        frt.replace(R.id.pattern_frame_layout, enterFragment);
        frt.commit();
    }

    private void setOpenFragment(){
        FirstPatternFragment firstFragment = new FirstPatternFragment();
        FragmentTransaction frt = fm.beginTransaction();
        frt.replace(R.id.pattern_frame_layout, firstFragment);
        frt.commit();
    }

    private void setForgetFragment(){
        ForgetPatternFragment forgetFragment = new ForgetPatternFragment();
        FragmentTransaction frt = fm.beginTransaction();
        frt.replace(R.id.pattern_frame_layout, forgetFragment);
        frt.commit();
    }

    // 点击忘记密码，跳转界面到DpLoginActivity
    public void forgetPattern(){
        Log.i("kkk","忘记密码");
        Bundle bundle = new Bundle();
        // Tells DpLoginActivity that it was opened from the forgotten-pattern flow, and passes
        // OPEN_APP under the same per-equipment key that initData reads.
        bundle.putBoolean("pattern_login", true);//传回登录界面的数据
        bundle.putSerializable("equipment", res);//传回登录页面的数据
        bundle.putBoolean("OPEN_APP" + res.getEquipment_no(),isOpenApp);
        DpUIHelper.jump(this, DpLoginActivity.class, bundle);
        finish();
    }

    /**
    *处理完手势验证，处理完密码，设置结果，
    */
    public void setPatternResult(boolean state,String password){//改变手势密码的状态，state为true时说明要开启手势密码了
        Log.i("kkk","---SetPattern--- state = " + state);
        // Both the state and the password are stored under this equipment's number before leaving,
        // so they are saved whichever screen opens next.
        SignPwdConfigManager.getInstance(this).setGestureState(state, res.getEquipment_no());
        SignPwdConfigManager.getInstance(this).setPatternPassword(password,res.getEquipment_no());
        if (isOpenApp) {// 判断是否是从编辑界面跳转
            Log.i("kkk","DpEditJDTActivity");
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, DpEditJDTActivity.class, bundle);
        } else {
            Log.i("kkk","jump to DpJDTActivity");
            Bundle bundle = new Bundle();
            // Only the device-screen branch passes the new state on. The editor branch sends the
            // equipment alone.
            bundle.putBoolean("pattern_state", state);
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, DpJDTActivity.class, bundle);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("zzz","onDestroy()");
    }
}
