/*
 * Shows the gesture-lock setting for one device, given as the DpEquipment extra "equipment". Its
 * on or off state is read from SignPwdConfigManager by equipment number and shown on the switch
 * and message row. Tapping the switch, or tapping the row while the lock is on, opens
 * GestureVerificationActivity and finishes this screen. The bundle carries the equipment and an
 * integer under "PATTERN_TYPE" joined to the equipment number.
 */
package net.tordavan.app.hyw.ui.sign;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * <p/>
 * 手势管理
 * <p/>
 */

public class DpSignPwdSettingActivity extends BaseActivity {
    private DpTopbarView topbar;
    private Button btnSwitch;
    private ImageView ivRight;
    private TextView tvMsg;
    private DpEquipment res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_sign_pwd_setting);
        Log.i("kkk", "DpSignPwdSettingActivity");
        initView();
    }

    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.pattern_management))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        // With no equipment extra, setup stops after the topbar and the switch, message and arrow
        // views are not looked up.
        if (res == null) {
            return;
        }
        Log.e("kkk", "res.isPattern = " + SignPwdConfigManager.getInstance(this).getGestureState(res.getEquipment_no()));
        // The state is stored on res itself so it travels with the equipment in the bundles built
        // below.
        res.isPattern = SignPwdConfigManager.getInstance(this).getGestureState(res.getEquipment_no());

        btnSwitch = (Button) findViewById(R.id.pattern_switch);
        btnSwitch.setSelected(res.isPattern);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        ivRight = (ImageView) findViewById(R.id.iv_right);

        // When the lock is on, the row offers a pattern change and shows its arrow; when off, it
        // shows the close message with the arrow hidden.
        if (res.isPattern) {
            tvMsg.setText(getString(R.string.change_pattern_password));
            ivRight.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setText(getString(R.string.close_pattern_message));
            ivRight.setVisibility(View.GONE);
        }

        Log.e("kkk", "check_state0 : " + btnSwitch.isSelected());
    }

    public void clickSwitch(View view) {
        Log.e("kkk", "check_state1 : " + btnSwitch.isSelected());
        Bundle bundle = new Bundle();
        // Selected sends 1 and unselected sends 2. With equipment number 7, for example, the key
        // is "PATTERN_TYPE7".
        if (btnSwitch.isSelected()) {
            bundle.putInt("PATTERN_TYPE" + res.getEquipment_no(), 1);
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, GestureVerificationActivity.class, bundle);
            finish();
        } else {
            bundle.putInt("PATTERN_TYPE" + res.getEquipment_no(), 2);
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, GestureVerificationActivity.class, bundle);
            finish();
        }
    }

    /**
     * Acts only while the switch is selected. It sends the same type 1 as a switch tap and adds an
     * "EDIT_PATTERN" flag under a key also suffixed with the equipment number.
     */
    public void clickEditPattern(View view) {
        if (btnSwitch.isSelected()) {
            Bundle bundle = new Bundle();
            bundle.putInt("PATTERN_TYPE" + res.getEquipment_no(), 1);
            bundle.putBoolean("EDIT_PATTERN" + res.getEquipment_no(), true);
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(this, GestureVerificationActivity.class, bundle);
            finish();
        } else {
            return;
        }
    }
}
