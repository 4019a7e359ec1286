/*
 * Builds a per-device folder under external storage, choosing takepic for images and video
 * otherwise, and lists its entries through ImageListAdapter. Tapping an entry in image mode opens
 * ShowVstcImageActivity with the full name list and the tapped position. items and paths are
 * parallel lists, so a position indexes both.
 */
package net.tordavan.app.hyw.vstc;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class VstcImageAndVideoListActivity extends ListActivity {

	/**
	 * The device uid and subfolder are appended in onCreate, so the value here is only the base.
	 */
	private String rootPath = Environment.getExternalStorageDirectory() + "/Homepro/";
	private ArrayList<String> items = null;
	private List<String> paths = null;
	private TextView tv;
	private String type;
	private DpTopbarView topbar;
	private String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vstc_image_video_list_layout);
		tv = (TextView) this.findViewById(R.id.TextView);
		type = getIntent().getStringExtra("type");
		uid = getIntent().getStringExtra("uid");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle("照片列表").setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only exactly "Image" selects the picture folder; a missing type falls through to video.
		if ("Image".equals(type)) {
			rootPath = rootPath + uid + "/takepic";
		} else {
			rootPath = rootPath + uid + "/video";
		}
		getFileDir(rootPath);
	}

	public void getFileDir(String filePath) {
		try {
			tv.setText("当前路径:" + filePath);
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			File f = new File(filePath);
			File[] files = f.listFiles();
			// Navigation rows are added only away from the root. They would shift every file's
			// position and therefore the target index handed to the viewer.
			if (!filePath.equals(rootPath)) {
				items.add("返回根目录");
				paths.add(rootPath);
				items.add("返回上一层目录");
				paths.add(f.getParent());
			}
			// listFiles returns null when the folder is missing or unreadable, which leaves an
			// empty list instead of failing.
			if (files != null) {
				int count = files.length; // 文件个数
				for (int i = 0; i < count; i++) {
					File file = files[i];
					items.add(file.getName());
					paths.add(file.getPath());
				}
			}
			ImageListAdapter adapter = new ImageListAdapter(this);
			// The adapter receives rootPath, not filePath, so the thumbnail paths it builds always
			// point into the root folder.
			adapter.setData(items, rootPath, type);
			setListAdapter(adapter);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String path = paths.get(position); // 获取指定路径
		// Video entries do nothing on tap; paths.get above is read but only image mode acts.
		if ("Image".equals(type)) {
			Intent intent = new Intent(this, ShowVstcImageActivity.class);
			intent.putExtra("target", position);
			intent.putExtra("path", rootPath);
			intent.putStringArrayListExtra("files", items);
			startActivity(intent);
		}

	}

}
