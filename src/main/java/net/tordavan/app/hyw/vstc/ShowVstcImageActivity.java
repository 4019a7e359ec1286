/*
 * Full-screen pager for browsing the image files passed in the intent. It opens at the index given
 * by "target" and keeps a file-name label in step with the page shown. getData must run before
 * initView, because initView reads files, path and target.
 */
package net.tordavan.app.hyw.vstc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class ShowVstcImageActivity extends BaseActivity {

	private DpTopbarView topbar;
	private TextView tvFileName;
	private ViewPager pager;
	private int target;
	private ArrayList<String> files = new ArrayList<String>();
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vstc_show_image_layout);
		getData();
		initView();
	}

	private void getData() {
		// The "files" extra replaces the empty list created at the field, so the activity depends
		// on the caller supplying it.
		path = getIntent().getStringExtra("path");
		target = getIntent().getIntExtra("target", 0);
		files=getIntent().getStringArrayListExtra("files");
	}

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);

		topbar.setTitle("照片详情").setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvFileName = (TextView) findViewById(R.id.tv_file_name);
		pager = (ViewPager) findViewById(R.id.show_image_pager);
		ImagePageAdapter adapter = new ImagePageAdapter(this);
		adapter.setData(files, path);
		pager.setAdapter(adapter);
		// Positions index the same files list in both the pager and the label, so the initial
		// label must be set by hand: onPageSelected does not fire for this programmatic initial
		// selection.
		pager.setCurrentItem(target);
		tvFileName.setText(files.get(target));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tvFileName.setText(files.get(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

}
