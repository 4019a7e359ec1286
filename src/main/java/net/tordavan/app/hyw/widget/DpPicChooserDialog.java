/*
 * Shows a full-width panel at the bottom of the screen with camera, album and cancel entries, all
 * handled by this dialog's own onClick. Camera and album forward the tapped view to the listener
 * and then dismiss; cancel only dismisses. A tap outside the panel also closes it.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.tordavan.app.hyw.R;

/**
 * Bottom sheet offering a new photo or a picture from the gallery. Either choice goes to the
 * listener, if one is set, and then the dialog closes.
 */
public class DpPicChooserDialog extends Dialog implements View.OnClickListener {

	private OnPicChooserListener listner;

	public DpPicChooserDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		View contentView = View.inflate(context, R.layout.dp_dialog_pic_chooser, null);
		setContentView(contentView);

		contentView.findViewById(R.id.camera).setOnClickListener(this);
		contentView.findViewById(R.id.album).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called before dismiss, so it runs while the dialog is still showing.
		// Without a listener, camera and album just close the dialog.
		switch (v.getId()) {
			case R.id.camera:
				if (listner != null) {
					listner.onClickCamera(v);
				}
				dismiss();
				break;
			case R.id.album:
				if (listner != null) {
					listner.onClickAlbum(v);
				}
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

	public interface OnPicChooserListener {
		void onClickCamera(View v);

		void onClickAlbum(View v);
	}

	public void setListner(OnPicChooserListener listner) {
		this.listner = listner;
	}
}
