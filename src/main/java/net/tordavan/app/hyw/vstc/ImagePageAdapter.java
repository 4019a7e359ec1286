package net.tordavan.app.hyw.vstc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per picture file: path + "/" + name, scaled down to about the screen width.
 */
public class ImagePageAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> files = new ArrayList<String>();
	private String path;

	public ImagePageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The names are copied, so later changes to the caller's list do not show here.
	 */
	public void setData(ArrayList<String> files, String path) {
		this.files.clear();
		if (files != null) {
			this.files.addAll(files);
		}
		this.path = path;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageBitmap(decode(path + "/" + files.get(position),
				context.getResources().getDisplayMetrics().widthPixels));
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Null when the file is missing or not a picture; the page then stays empty.
	 */
	private Bitmap decode(String file, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = width > 0 ? Math.max(1, options.outWidth / width) : 1;
		return BitmapFactory.decodeFile(file, options);
	}
}
