/*
 * Shows an about page whose only dynamic content is the app's version name, read from the package
 * manager; the back button finishes the activity.
 */
package net.tordavan.app.hyw.ui.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpAboutContentActivity extends BaseActivity {
    private TextView versionName_tv;
    private DpTopbarView topbar;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_about_content);
		initView();
	}
	
	/**控件初始化*/
	private void initView() {
		versionName_tv = (TextView) findViewById(R.id.app_version);
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		//初始化标题栏
		topbar.setTitle(getString(R.string.about_zhuoju))
			.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		
		
		//设置顶行版本,通过获取包名包版本信息
		try {
			// On NameNotFoundException the version text keeps its layout value.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionName_tv.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {		e.printStackTrace();}
	}


}
