/*
 * Lists the files in one directory and shows an image thumbnail or a fixed video icon for each,
 * depending on the type given to setData. Thumbnails for ordinary image files are decoded in
 * getView. The file path is always the stored directory plus "/" plus the item name. initBmp
 * separately decodes each file on a background thread: it reads a 4-byte little-endian type
 * header, then decodes an H.264 frame through NativeCaller or a JPEG payload, and stores the
 * result in mapBmp. After each file it posts message 2 to the handler, which refreshes the list.
 */
package net.tordavan.app.hyw.vstc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.hyw.R;

import vstc2.nativecaller.NativeCaller;

public class ImageListAdapter extends BaseAdapter {

	private List<String> items = null;
	/**
	 * Bitmaps decoded by initBmp, keyed by file name rather than full path; written from the
	 * background thread.
	 */
	private HashMap<String, Bitmap> mapBmp = null;
	private String path = null;
	private String type = null;
	/**
	 * Set once any message 2 arrives; nothing in this adapter reads it.
	 */
	private boolean isOver = false;
	private Context context;

	/**
	 * Built with the Callback-only constructor, so messages run on the looper of the thread that
	 * created the adapter. Every message, whatever its what value, triggers notifyDataSetChanged.
	 */
	private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				isOver = true;
				break;
			default:
				break;
			}
			notifyDataSetChanged();
			return false;
		}
	});

	public ImageListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<String>();
		mapBmp = new HashMap<String, Bitmap>();
	}

	/**
	 * Replaces the list contents rather than the list object. The caller's list is copied, so
	 * later changes to it do not reach the adapter.
	 */
	public void setData(ArrayList<String> files, String path, String type) {
		items.clear();
		items.addAll(files);
		this.path = path;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates only when no recycled row is offered, and caches the two child views in the tag
		// so reused rows skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.image_list_item, parent, false);
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_file_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvName.setText(getItem(position));
		String path = this.path + "/" + getItem(position);
		Log.e("zzz", "path  " + path);
		// Any type other than exactly "Image", including null, gets the video icon.
		if ("Image".equals(type)) {
			vh.ivIcon.setImageBitmap(getImageThumbnail(path, 100, 100));
		} else {
			vh.ivIcon.setImageResource(R.drawable.play_video);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}

	/**
	 * Each iteration decodes one file, stores it, and sends one message, so the list refreshes
	 * once per file. The path used is the one last set by setData.
	 */
	public void initBmp(final ArrayList<String> fileAry) {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < fileAry.size(); i++) {
					Bitmap mBitmap = getBitmap(path + "/" + fileAry.get(i), 400);
					mapBmp.put(fileAry.get(i), mBitmap);
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Decodes twice. The first pass reads only the dimensions, so the second can subsample before
	 * the centre-cropped thumbnail is cut. For example, a 1600x1200 file at 100x100 gives beWidth
	 * 16 and beHeight 12, so it is decoded at 1/12 scale, about 133x100.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		// The smaller ratio is used so neither side drops below the target before cropping.
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// Images smaller than the target give a ratio of 0, which is not a valid sample size, so
		// they decode at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// OPTIONS_RECYCLE_INPUT frees the intermediate sampled bitmap once the crop is made.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Returns null for an unknown type, a size header out of range, a failed decode or any
	 * exception. The stream is closed in finally on every path.
	 */
	private Bitmap getBitmap(String path, int width) {
		FileInputStream fis = null;
		File file = new File(path);
		try {
			fis = new FileInputStream(file);
			byte[] headBuff = new byte[4];
			fis.read(headBuff);
			int fType = byteToInt(headBuff);
			Log.i("tag", "fType:" + fType);
			switch (fType) {
			case 1: {
				// H.264 frame: size, type and timestamp headers followed by the frame data
				byte[] hsize = new byte[4];
				byte[] htype = new byte[4];
				byte[] htimestamp = new byte[4];
				fis.read(hsize);
				fis.read(htype);
				fis.read(htimestamp);
				int tmpsize = byteToInt(hsize);
				byteToInt(htype);
				byteToInt(htimestamp);
				// Four 4-byte headers precede the frame data, hence the 16. This rejects negative
				// or oversized lengths before allocating the buffer.
				if (tmpsize < 0 || tmpsize > file.length() - 16) {
					return null;
				}

				byte[] tmpbuff = new byte[tmpsize];

				fis.read(tmpbuff);
				byte[] dst = new byte[1382400];
				int[] size = new int[2];
				int ret = NativeCaller.DecodeH264Frame(tmpbuff, 1, dst, tmpsize, size);
				if (ret > 0) {
					Log.i("tag", "h264");
					int width1 = size[0];
					int height = size[1];
					Log.i("tag", "width:" + width1 + " height:" + height);
					// The decoded YUV 4:2:0 frame takes width*height*3/2 bytes, so a 640x480 frame
					// needs 460800 bytes. The check rejects sizes that do not fit in dst, and uses
					// long arithmetic to avoid overflow.
					if (width1 <= 0 || height <= 0 || (long) width1 * height * 3 / 2 > dst.length) {
						return null;
					}
					// RGB_565 uses 2 bytes per pixel, so 640x480 needs 614400 bytes, which matches
					// what copyPixelsFromBuffer reads.
					byte[] rgbBuff = new byte[width1 * height * 2];
					NativeCaller.YUV4202RGB565(dst, rgbBuff, width1, height);
					ByteBuffer buffer = ByteBuffer.wrap(rgbBuff);
					Bitmap bmp = Bitmap.createBitmap(width1, height, Bitmap.Config.RGB_565);
					bmp.copyPixelsFromBuffer(buffer);
					Matrix matrix = new Matrix();
					float scaleWidth = ((float) width1) / bmp.getWidth();
					float scaleHeight = ((float) width1) / bmp.getHeight();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					return newBmp;
				} else {
					Log.i("tag", "h264");
					return null;
				}
			}
			case 2: {
				// JPEG: size and time headers followed by the image data
				byte[] jsize = new byte[4];
				byte[] jtime = new byte[4];
				fis.read(jsize);
				fis.read(jtime);
				byteToInt(jtime);
				int jsizeInt = byteToInt(jsize);
				// Three 4-byte headers precede the JPEG data, hence the 12.
				if (jsizeInt < 0 || jsizeInt > file.length() - 12) {
					return null;
				}

				byte[] jpegbuf = new byte[jsizeInt];
				fis.read(jpegbuf);
				Bitmap photo = BitmapFactory.decodeByteArray(jpegbuf, 0, jpegbuf.length);
				if (photo != null) {
					Matrix matrix = new Matrix();
					// Both scale factors target the same width, so the result is always width x
					// width square. For example, an 800x600 photo at 400 becomes 400x400.
					float scaleWidth = ((float) width) / photo.getWidth();
					float scaleHeight = ((float) width) / photo.getHeight();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap newBmp = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
					return newBmp;
				} else {
					return null;
				}
			}
			}
			return null;

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("zzz", "Exception : " + ex);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * Little-endian: b[0] is the lowest byte, so {0x10, 0x00, 0x00, 0x00} gives 16. The array must
	 * hold at least four bytes.
	 */
	public static int byteToInt(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

}
