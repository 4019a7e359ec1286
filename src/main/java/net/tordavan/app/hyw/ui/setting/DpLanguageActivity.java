/*
 * Lets the user pick Simplified Chinese, Traditional Chinese or English and restarts the app UI in
 * that language. onCreate checks the radio button for ac.getLanguage() before initView installs
 * the change listener, so the initial check does not trigger a switch. Each later check calls
 * updateLanguageSetting, which closes the home screen, resets device control, saves the locale
 * string and reopens DpMain.
 */
package net.tordavan.app.hyw.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 *  语言配置
 */
public class DpLanguageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


	private DpTopbarView topbar;
	private RadioGroup langConfigRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_language);
		initRadioGroupState(ac.getLanguage());
		initView();
	}

	/**控件初始化*/
	private void initView() {

		topbar = (DpTopbarView) findViewById(R.id.topbar);
		//初始化标题栏
		topbar.setTitle(getString(R.string.set_language))
			.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		
		langConfigRg = (RadioGroup) findViewById(R.id.langConfigRg);
		langConfigRg.setOnCheckedChangeListener(this);

	}

	/**
	 * Matches by Locale.equals, so only exact locales count: en_US is not equal to Locale.ENGLISH
	 * and leaves no button checked.
	 */
	private void initRadioGroupState(Locale locale) {
		//chinese,traditional_chinese,english
		if(locale.equals(Locale.CHINA)){
			RadioButton child = (RadioButton) findViewById(R.id.chinese);
			child.setChecked(true);
		}
		else if(locale.equals(Locale.TRADITIONAL_CHINESE)){
			RadioButton child = (RadioButton) findViewById(R.id.traditional_chinese);
			child.setChecked(true);
		}
		else if(locale.equals(Locale.ENGLISH)){
			RadioButton child = (RadioButton) findViewById(R.id.english);
			child.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId){
			case R.id.chinese:
				updateLanguageSetting(this, Locale.CHINA);
				break;
			case R.id.traditional_chinese:
				updateLanguageSetting(this, Locale.TRADITIONAL_CHINESE);
				break;
			case R.id.english:
				updateLanguageSetting(this, Locale.ENGLISH);
				break;
		}
	}

	/**
	 * 更新系统语言为指定语言
	 * @param context
	 * @param locale
     */
	public void updateLanguageSetting(Activity context, Locale locale){

		/////// 关闭APP，重新刷新数据
		if(ac.mHome != null){
			// Finishes the home activity held by ac, if there is one, before the restart.
			ac.mHome.finish();
		}
		
		//关闭监听 重新加载
		ac.deviceControl.reSet();
		// toString gives the saved form: "zh_CN" for Locale.CHINA, "zh_TW" for TRADITIONAL_CHINESE
		// and "en" for ENGLISH.
		Log.i("kkk","set : "+locale.toString());
		//改变语言
		ac.setLanguage(locale.toString());
		
		//直接切换到DpMain界面
		finish();
		DpUIHelper.jump(context, DpMain.class);

	}

}
