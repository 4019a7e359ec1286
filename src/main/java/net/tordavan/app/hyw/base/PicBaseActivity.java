package net.tordavan.app.hyw.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpPicChooserDialog;

/**
 * 选图界面基类. Takes a photo with the camera or picks one from the gallery, crops it to a
 * square of CROP_SIZE pixels, saves it under .../zhuoju/pic/ and hands bitmap and path to
 * outputBitmap (ApiClient uploads an ico whose path contains "zhuoju/pic").
 * <p>
 * Subclasses open a DpPicChooserDialog with setListner(this), or call takePhoto() directly, and
 * override outputBitmap (calling super). Their onActivityResult must call super first.
 */
public class PicBaseActivity extends BaseActivity implements DpPicChooserDialog.OnPicChooserListener {

	private static final int REQUEST_CAMERA = 3021;

	private static final int REQUEST_ALBUM = 3022;

	/**
	 * Width and height of the cropped picture.
	 */
	private static final int CROP_SIZE = 200;

	@Override
	public void onClickCamera(View v) {
		takePhoto();
	}

	@Override
	public void onClickAlbum(View v) {
		pickFromAlbum();
	}

	/**
	 * 调用系统照相机. The camera hands back its picture in the result's "data" extra.
	 */
	public void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选择.
	 */
	public void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		if (requestCode == REQUEST_CAMERA) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.get("data") instanceof Bitmap) {
				picture = (Bitmap) extras.get("data");
			}
		} else if (requestCode == REQUEST_ALBUM) {
			picture = readPicture(data.getData());
		} else {
			return;
		}
		if (picture == null) {
			DpUIHelper.t(this, getString(R.string.pic_is_not_exist));
			return;
		}
		Bitmap cropped = crop(picture);
		String path = save(cropped);
		if (path == null) {
			DpUIHelper.t(this, getString(R.string.creat_file_fail));
			return;
		}
		outputBitmap(cropped, path);
	}

	private Bitmap readPicture(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			int side = Math.min(options.outWidth, options.outHeight);
			while (side / (options.inSampleSize * 2) >= CROP_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 裁剪: the centred square of the picture, scaled to CROP_SIZE.
	 */
	private Bitmap crop(Bitmap picture) {
		int side = Math.min(picture.getWidth(), picture.getHeight());
		int x = (picture.getWidth() - side) / 2;
		int y = (picture.getHeight() - side) / 2;
		Bitmap square = Bitmap.createBitmap(picture, x, y, side, side);
		return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
	}

	/**
	 * Saves the picture as a JPEG in the app's external files (or, without external storage,
	 * internal files) under zhuoju/pic/, returning its path or null.
	 */
	private String save(Bitmap bitmap) {
		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		File dir = new File(base, "zhuoju/pic");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File file = new File(dir, "pic_" + timeStamp + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Receives the cropped picture and the path it was saved to. Subclasses show it and keep the
	 * path for the upload.
	 */
	public void outputBitmap(Bitmap bitmap, String path) {
	}
}
