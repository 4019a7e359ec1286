/*
 * Settings and about screen. It shows the app version from the package manager, the cache size,
 * whether a newer version is known and the saved voice control mode. It also holds click handlers
 * for the update check, language, cache clearing, voice control, sharing and the about page.
 * initView reads everything once in onCreate, while updateUI runs again in onResume so the voice
 * control text follows changes made in DpVoiceControlActivity. Results from started activities are
 * passed on to UMengShareUtil.
 */
package net.tordavan.app.hyw.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midian.UMengUtils.UMengShareUtil;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.ui.user.DpDeviceShareActivity;
import net.tordavan.app.hyw.utils.CleanCacheUtil;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.version.VersionUpdateUtil;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpAboutActivity extends BaseActivity {
    private TextView versionName_tv;
    private DpTopbarView topbar;
    private TextView CacheTip_tv;
    private TextView voiceControlTip_tv;
    private TextView checkUpdTip;
    private ImageView logo_iv;
	VersionUpdateUtil mVersionUpdateUtil;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_about);
		initView();
		// Created after initView, which does not use it; only clickCheckUpd needs it.
		mVersionUpdateUtil = new VersionUpdateUtil(_activity);
	}
	
	/**
	 * Both tasks go on one Handler: the partial wake lock is acquired 5000 ms after the call and
	 * released at 10000 ms, so it is held for about five seconds.
	 */
	private void test1()//点亮灭屏
	{
	        final PowerManager.WakeLock mWakelock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
	        Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                Log.e("zzz", "light up");
	                mWakelock.acquire();
	            }
	        }, 5000);
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                Log.e("zzz", "light down");
	                mWakelock.release();
	            }
	        }, 10000);
	    }
	

	/**控件初始化*/
	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		//初始化标题栏
		topbar.setTitle(getString(R.string.about))
			.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		logo_iv = (ImageView) findViewById(R.id.logo);
		
		versionName_tv = (TextView) findViewById(R.id.versionName);
		//设置顶行版本,通过获取包名包版本信息
		String pkName = this.getPackageName();
		checkUpdTip = (TextView)findViewById(R.id.checkUpdTip);
		CacheTip_tv = (TextView) findViewById(R.id.cache_tips);
		// If reading the cache size throws, the text keeps its layout value.
		try {
			CacheTip_tv.setText(CleanCacheUtil.getTotalCacheSize(_activity));//设置缓存
		}catch(Exception e){		e.printStackTrace();}
			try {
				// Version name of this app's own package, shown after the version title text.
				String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
				versionName_tv.setText(getString(R.string.app_version_title_string)+" "+versionName);
			} catch (PackageManager.NameNotFoundException e) {		e.printStackTrace();}

			voiceControlTip_tv = (TextView) findViewById(R.id.voiceControlTip);
			// The flag is read once here: red text when a newer version is known, gray otherwise.
			if(ac.isHasNewVersion == true)
			{
				checkUpdTip.setText(getResources().getString(R.string.has_new_version));
				checkUpdTip.setTextColor(getResources().getColor(R.color.dp_red));
			}else{
				checkUpdTip.setText(getResources().getString(R.string.is_new_version));
				checkUpdTip.setTextColor(Color.parseColor("#9B9B9B"));
			}
		// Called here and again from onResume, so the hint is set twice on first launch.
		updateUI();
	}


	/** 根据配置文件更新日常设置控件的状态*/
	private void updateUI() {
		//region 语音设置
		int configVoiceControlType = ac.getInteger(DpVoiceControlActivity.CONFIG_VOICE_CONTROL_TYPE);

		//设置文字提示
		switch (configVoiceControlType){
			case DpVoiceControlActivity.VOICE_CONTROL_TYPE_CLOSE:
				voiceControlTip_tv.setText(getString(R.string.close));
				break;
			case DpVoiceControlActivity.VOICE_CONTROL_TYPE_SHAKE:
				voiceControlTip_tv.setText(getString(R.string.shake_trigger));
				break;
			case DpVoiceControlActivity.VOICE_CONTROL_TYPE_FLOATVIEW:
				voiceControlTip_tv.setText(getString(R.string.suspension_control_button));
				break;
			// Any value outside the three known modes clears the hint text.
			default:
				voiceControlTip_tv.setText("");
		}
		//endregion
	}
	
	/*检查更新*/
	public void clickCheckUpd(View v){
		// The update utility runs only when a newer version is already flagged. Otherwise no check
		// happens here: the top bar spinner runs for 1000 ms and then the up-to-date toast shows.
		if(ac.isHasNewVersion == true)
			mVersionUpdateUtil.BDCheckUpdate();
		else{
			topbar.showProgressBar();
			//按钮转圈
			new Handler().postDelayed(new Runnable() {
				public void run() {
					topbar.hideProgressBar();
					DpUIHelper.t(_activity,getString(R.string.is_new_version));
				}
			}, 1000);
		}
	}

	/**语言设置*/
	public void clickLangConfig(View v) {
		DpUIHelper.jump(this, DpLanguageActivity.class);
	}

	/**清理缓存*/
	public void clickClearCache(View v){
		//清除缓存大小
		final DpConfirmDialog d = new DpConfirmDialog(this, R.style.confirm_dialog);
		// The cache is cleared only when OK is pressed, and the size is then read again. If that
		// read fails, the failure toast shows even though clearing already ran.
		d.config(
				getString(R.string.warm_prompt),
				getString(R.string.clear_cache_tip),
				getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CleanCacheUtil.clearAllCache(_activity);
						try {
							CacheTip_tv.setText(CleanCacheUtil.getTotalCacheSize(_activity));
							DpUIHelper.t(_activity, getString(R.string.clear_cache_success));
						} catch (Exception e) {
							DpUIHelper.t(_activity, getString(R.string.clear_cache_fail));
						}
					}
				});

		d.show();
	}

	/**语音设置*/
	public void clickVoiceControl(View v) {
		DpUIHelper.jump(this, DpVoiceControlActivity.class);
	}
	/**分享APP*/
	public void clickShare(View v){
		// Opens the share screen only when the login check passes, passing a "type" extra set to
		// true.
		if(ac.isRequireLoginWithDialog(_activity)){
			Intent intent =new Intent(this,DpDeviceShareActivity.class);
			intent.putExtra("type", true);
			startActivity(intent);
		}
	}
	/**关于我们*/
	public void clickAbout(View v){
		DpUIHelper.jump(this, DpAboutContentActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the voice control hint on return from its settings screen.
		updateUI();
	}
	
	
	/**返回结果处理*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to UMengShareUtil.
		UMengShareUtil.getInstance(_activity).onActivityResult(requestCode, resultCode, data);
	}


}
