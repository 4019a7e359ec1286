/*
 * Builds a dialog that shows a title, a time label, a QR code image and optional input and button
 * rows, and encodes text into that QR code with ZXing. A caller first runs init or init2, which
 * inflate one of two layouts and store each child view in a field. All setters and config then act
 * on those fields and return the dialog so calls can be chained. setImage turns a string into a
 * bitmap through getQRCode, getImage and config take a ready bitmap, and getVerify reads back the
 * typed text.
 */
package net.tordavan.app.hyw.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import net.tordavan.app.hyw.R;

public class CQDialog extends AlertDialog {
	private ImageView scan_image;
	private TextView cancel,title_time,title_tv,exit,verify;
	private EditText editText;
	private LinearLayout linearLayout,linearLayout2;
	/**
	 * Pixel size of generated codes; 500 x 500 means getQRCode fills an int array of 250,000
	 * entries.
	 */
	private int QR_WIDTH = 500, QR_HEIGHT = 500;
	private View.OnClickListener onClickListener;
	private Context context;
	private View contentView;

	public CQDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CQDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Encodes str with the UTF-8 character set so non-ASCII text survives, then copies the bit
	 * matrix into a pixel array row by row at index y * width + x. Returns null when the encoder
	 * throws WriterException.
	 */
	private Bitmap getQRCode(String str, int QR_WIDTH, int QR_HEIGHT) {
		QRCodeWriter writer = new QRCodeWriter();
		Bitmap mBitmap = null;
		// 把输入的文本转为二维码
		Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix martix = null;
		try {
			martix = writer.encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Set modules get 0x00000000 and the others 0xFFFFFFFF; RGB_565 keeps no alpha
					// channel, so these come out black and white.
					if (martix.get(x, y))
						pixels[y * QR_WIDTH + x] = 0x00000000;
					else
						pixels[y * QR_WIDTH + x] = 0xFFFFFFFF;
				}
			}
			mBitmap = Bitmap.createBitmap(pixels, 0, QR_WIDTH, QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	/**
	 * Inflates the cq_dialog layout without touching window size or title. Either this or init
	 * must run before any setter, since the setters use fields filled only here.
	 */
	public void init2(Context context) {

		contentView = View.inflate(context,R.layout.cq_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		title_tv = (TextView) contentView.findViewById(R.id.title);
		title_time = (TextView) contentView.findViewById(R.id.title_time);
		scan_image = (ImageView) contentView.findViewById(R.id.scan_image);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		linearLayout = (LinearLayout) contentView.findViewById(R.id.dialog_ll);
		editText = (EditText) contentView.findViewById(R.id.music_et);
		linearLayout2 = (LinearLayout) contentView.findViewById(R.id.dialog_ll2);
		verify = (TextView) contentView.findViewById(R.id.verify);
		exit = (TextView) contentView.findViewById(R.id.exit);
	}

	public void init(Context context) {
		// Window features must be requested before setContentView, which Android enforces, so this
		// call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		// The window fills the screen in both directions, so the layout decides where the visible
		// content sits.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);

		contentView = View.inflate(context, R.layout.dp_confirm_dialog, null);
		setContentView(contentView);

		setCanceledOnTouchOutside(true);

		title_tv = (TextView) contentView.findViewById(R.id.title);
		title_time = (TextView) contentView.findViewById(R.id.title_time);
		scan_image = (ImageView) contentView.findViewById(R.id.scan_image);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		linearLayout = (LinearLayout) contentView.findViewById(R.id.dialog_ll);
		editText = (EditText) contentView.findViewById(R.id.music_et);
		linearLayout2 = (LinearLayout) contentView.findViewById(R.id.dialog_ll2);
		verify = (TextView) contentView.findViewById(R.id.verify);
		exit = (TextView) contentView.findViewById(R.id.exit);
	}

	public CQDialog setTitleTimeText(String title) {
		title_time.setText(title);
		return this;
	}
	public CQDialog setTitleTimeTextOnClick(View.OnClickListener onClickListener){
		title_time.setOnClickListener(onClickListener);
		return this;
	}
	public CQDialog setTitleText(String title) {
		title_tv.setText(title);
		return this;
	}

	public CQDialog setTitleText(int idId) {
		title_tv.setText(idId);
		return this;
	}

	public CQDialog setCancel(View.OnClickListener onClickListener) {
		cancel.setOnClickListener(onClickListener);
		return this;
	}

	public CQDialog setExit(View.OnClickListener onClickListener) {
		exit.setOnClickListener(onClickListener);
		return this;
	}
	public CQDialog setImage(String str) {
		createQRImage(str);
		return this;
	}

	/**
	 * Makes the image view visible and shows the given bitmap, returning the dialog for chaining.
	 */
	public CQDialog getImage(Bitmap bitmap) {
		scan_image.setVisibility(View.VISIBLE);
		scan_image.setImageBitmap(bitmap);
		return this;
	}

	public CQDialog setVerify(View.OnClickListener onClickListener) {
		verify.setOnClickListener(onClickListener);
		return this;
	}

	/**
	 * Switches to image mode: shows dialog_ll, hides dialog_ll2 and the text field, then sets
	 * title, cancel listener and bitmap through the chained setters.
	 */
	public CQDialog config(String title, Bitmap bitmap, View.OnClickListener listener) {
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout2.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);
		return setTitleText(title).setCancel(listener).getImage(bitmap);
	}

	public String getVerify(){
		return editText.getText().toString();
	}

	public void createQRImage(String url) {
		// 判断URL合法性
		if (url == null || "".equals(url) || url.length() < 1) {
			return;
		}
		// If encoding failed this bitmap is null, and it is handed to the image view as is.
		Bitmap bitmap = getQRCode(url, QR_WIDTH, QR_HEIGHT);
		scan_image.setImageBitmap(bitmap);
	}

}
