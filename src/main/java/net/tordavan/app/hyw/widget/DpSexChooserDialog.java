/*
 * Shows a full-width dialog pinned to the bottom of the screen with male, female and cancel
 * choices. Male and female pass the tapped view to an optional listener and then close the dialog;
 * cancel only closes it. Both constructors run the same init, so the window and click wiring are
 * ready before the caller shows the dialog.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.tordavan.app.hyw.R;

public class DpSexChooserDialog extends Dialog implements
		View.OnClickListener {
	private Context context;

	public DpSexChooserDialog(Context context) {
		super(context);
		init(context);
	}

	public DpSexChooserDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private OnSexChooserListener listner;

	private void init(Context context) {
		this.context = context;
		Window w = getWindow();
	    WindowManager.LayoutParams lp = w.getAttributes();
	    lp.gravity = Gravity.BOTTOM;
	    // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the sheet spans the screen width and is
	    // only as tall as its layout.
	    lp.height=-2;
	    lp.width=-1;
	    w.setAttributes(lp);
	    
		setCanceledOnTouchOutside(true);
		
		View contentView = View.inflate(context,
				R.layout.dp_dialog_sex_chooser, null);
		setContentView(contentView);

		contentView.findViewById(R.id.male).setOnClickListener(this);
		
		contentView.findViewById(R.id.female).setOnClickListener(this);
		
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.cancel:
			dismiss();
			break;

		case R.id.male:
			// The listener gets the tapped view itself, so it tells male from female by the view's
			// id; with no listener set, the choice is dropped but the dialog still closes.
			if (listner != null) {
				listner.onClickSex(view);
			}
			dismiss();
			break;
		case R.id.female:
			if (listner != null) {
				listner.onClickSex(view);
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface OnSexChooserListener {
		public void onClickSex(View view);
	}

	public void setListner(OnSexChooserListener listner) {
		this.listner = listner;
	}

}
