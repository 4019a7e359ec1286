/*
 * Signs the user in either with a phone number and password or through a QQ/WEIXIN login, then
 * sends them on. Both paths end in a server call that reports back through onApiStart,
 * onApiSuccess, onApiFailure or onParseError, which turn the progress bar, loading dialog and
 * submit button off again. Normal mode saves the returned user and closes. Forgotten-pattern mode,
 * chosen by the "pattern_login" extra, instead verifies the user and opens the gesture
 * verification page for the equipment it was given.
 */
package net.tordavan.app.hyw.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midian.UMengUtils.UMengLoginUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUser;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.sign.GestureVerificationActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.Func;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpLoginActivity extends BaseActivity {
	private DpTopbarView topbar;
	private EditText phone_et, pwd_et;
	private Button submitBtn;
	private boolean isForgetPattern = false;//是否从忘记手势密码进入
	private DpEquipment equipment;//设备数据  
	/**
	 * Read from, and later passed back under, the key "OPEN_APP" joined with the equipment number,
	 * so it belongs to one device.
	 */
	private boolean isOpenApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i("kkk","DpLoginActivity");
		setContentView(R.layout.dp_activity_login);
		// initView must run first because it sets isForgetPattern from the intent; the check on
		// the next line reads that flag.
		initView();
		if (ac.isAccess() && !isForgetPattern) {//不是手势密码页面登录的 并且已经登录直接进主页
			DpUIHelper.jump(this, DpMain.class);
			finish();
		}
	}

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		phone_et = (EditText) findViewById(R.id.phone);
		pwd_et = (EditText) findViewById(R.id.pwd);
		submitBtn = (Button) findViewById(R.id.submit);
		isForgetPattern = getIntent().getBooleanExtra("pattern_login", false);
        Log.i("kkk","isForgetPattern =" + isForgetPattern);
        String equipmentId;
		if (isForgetPattern) {
			// getEquipment_no is called directly on the next line, so a "pattern_login" intent
			// must also carry "equipment".
			equipment = (DpEquipment) getIntent().getSerializableExtra("equipment");
            equipmentId = equipment.getEquipment_no();
			// Keys are built by concatenation: equipment number "X1" gives the key "OPEN_APPX1".
			isOpenApp = getIntent().getBooleanExtra("OPEN_APP" + equipmentId,false);
			topbar.setTitle(getString(R.string.enter_user_password)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		} else {
			topbar.setTitle(getString(R.string.login)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
					.setRightText(getString(R.string.register), rightTextClickListener);
		}
		// Only a stored account that passes the phone check is prefilled. A third-party login
		// stores its uid as the account (see thirdLogin), and that uid is not shown here.
		if (Func.isMobileNO(ac.account)) {
			phone_et.setText(ac.account);
		} else {
			phone_et.setText("");
		}
		pwd_et.setText("");

		findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The social buttons stay disabled until the listener reports success or failure,
				// so a second tap cannot start another login.
				btnEnable(false);
				UMengLoginUtil.getInstance(DpLoginActivity.this._activity).setDataListener(mDataListener);
				UMengLoginUtil.getInstance(DpLoginActivity.this._activity).login(SHARE_MEDIA.QQ);
			}
		});

		findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnEnable(false);
				UMengLoginUtil.getInstance(DpLoginActivity.this._activity).setDataListener(mDataListener);
				UMengLoginUtil.getInstance(DpLoginActivity.this._activity).login(SHARE_MEDIA.WEIXIN);
			}
		});
	}

	public void onForgetPwd(View view) {
		DpUIHelper.jumpForResult(this, DpFindPwdActivity.class, 2000);
	}

	public void onSubmit(View view) {
		String phone = phone_et.getText().toString().trim();
		String pwd = pwd_et.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			DpUIHelper.t(this, getString(R.string.phone_cannot_empty));
		} else if (!Func.isMobileNO(phone)) {
			DpUIHelper.t(this, getString(R.string.phone_format_error));
		} else if (TextUtils.isEmpty(pwd)) {
			DpUIHelper.t(this, getString(R.string.password_cannot_empty));
		} else {
			// Account and password are saved before the request is sent. Clearing the third-login
			// tag marks this as a password login.
			ac.saveAccount(phone);
			ac.savePassword(pwd);
			ac.saveThirdLogin("");
			ac.api.login(phone, pwd, getDeviceId_2(), this);
		}
	}

	private View.OnClickListener rightTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DpUIHelper.jumpForResult(DpLoginActivity.this, DpRegisterActivity.class, 1000);
		}
	};

	@Override
	public void onApiStart(String tag) {
		super.onApiStart(tag);
		topbar.showProgressBar();
		showLoadingDlg();
		// Disabled here and re-enabled only in the success, failure and parse-error callbacks.
		submitBtn.setEnabled(false);
	}

	UMengLoginUtil.DataListener mDataListener = new UMengLoginUtil.DataListener() {

		@Override
		public void onStart(SHARE_MEDIA media) {
			btnEnable(false);
		}

		@Override
		public void onSuccess(SHARE_MEDIA media, String uid, String userName, String headUrl, String sex) {
			System.out.println("onSuccess::::::::::" + media.toString());
			// The social buttons are re-enabled before the server call. Progress is then shown
			// only through the top bar in thirdLogin.
			btnEnable(true);
			thirdLogin(uid, userName, headUrl, getTag(media), sex);
		}

		@Override
		public void onFail(SHARE_MEDIA media) {
			btnEnable(true);
		}

	};

	
	public void btnEnable(boolean isEnable) {
		findViewById(R.id.qq).setEnabled(isEnable);
		findViewById(R.id.weixin).setEnabled(isEnable);
	}

	/**
	 * Maps the platform to the tag sent to the server: QQ gives "3", WEIXIN gives "2", and
	 * anything else gives "4".
	 */
	public String getTag(SHARE_MEDIA media) {
		String tag = "";
		if (media == SHARE_MEDIA.QQ) {
			tag = "3";
		} else if (media == SHARE_MEDIA.WEIXIN) {
			tag = "2";
		} else {
			tag = "4";
		}
		return tag;
	}

	private void thirdLogin(String uid, String userName, String headUrl, String tag, String sex) {
		topbar.showProgressBar();
		ac.saveAccount(uid);
		ac.saveThirdLogin(tag);
		ac.api.thirdLogin(uid, userName, headUrl, tag, sex, this);
	}

	/**
	 * The stored device token is the device id sent with a password login.
	 */
	private String getDeviceId_2() {
		return ac.device_token;
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		// Any exception inside this block is only printed, and the steps after it, including
		// hideLoadingDlg, do not run.
		try {
			topbar.hideProgressBar();
			submitBtn.setEnabled(true);
			if (res.isOK()) {
				DpUIHelper.t(_activity ,this.getResources().getString(R.string.login_success));
                Log.i("kkk","isForgetPattern ==" + isForgetPattern);
				if (isForgetPattern) {//手势密码过来的
					// The result is cast to DpUser in both branches, so the server reply for a
					// successful login must be a DpUser.
					ac.verifyUserInfo((DpUser) res);
					isDestroy = false;
					setJpushDeviceID();
                    Log.i("kkk","ac.currentHardWare==" + ac.currentHardWare);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("equipment",  equipment);
                    bundle.putInt("PATTERN_TYPE" + equipment.getEquipment_no(), 2);//标记页面状态，忘记手势密码状态
                    Log.i("kkk","1111111");
                    bundle.putBoolean("EDIT_PATTERN" + equipment.getEquipment_no(), true);
                    bundle.putBoolean("OPEN_APP" + equipment.getEquipment_no(), isOpenApp);
                    DpUIHelper.jump(this, GestureVerificationActivity.class, bundle); //跳转验证页
				} else {
					ac.saveUserInfo((DpUser) res);
				}
				// Runs in both branches, so this screen closes on any successful login; on an
				// error code it stays open.
				finish();
			} else {
				ac.handleErrorCode(_activity, res.error_code);
			}
			hideLoadingDlg();
		}catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
		super.onApiFailure(t, errorNo, strMsg, tag);
		topbar.hideProgressBar();
		hideLoadingDlg();
		submitBtn.setEnabled(true);
	}

	@Override
	public void onParseError(String tag) {
		super.onParseError(tag);
		topbar.hideProgressBar();
		hideLoadingDlg();
		submitBtn.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The login helper is a shared instance that got this activity's listener in the QQ/WEIXIN
		// click handlers.
		UMengLoginUtil.getInstance(this).clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode" + requestCode + "resultCode" + resultCode + "data" + data);
		// Every result is forwarded to the login helper, including the register (1000) and
		// find-password (2000) requests.
		UMengLoginUtil.getInstance(this).onActivityResult(requestCode, resultCode, data);

	}
}
