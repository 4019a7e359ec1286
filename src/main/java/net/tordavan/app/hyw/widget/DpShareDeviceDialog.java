/*
 * Shows a bottom sheet with a change-code action and a cancel button. Change-code passes the
 * tapped view to an optional listener and closes the dialog; cancel only closes it. setTitleChange
 * swaps the action and tip texts for other wording, using the context and the text views that init
 * stored.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

public class DpShareDeviceDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private TextView ok;
	private TextView tips;

	public DpShareDeviceDialog(Context context) {
		super(context);
		init(context);
	}

	public DpShareDeviceDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private OnShareDeviceListner listner;

	private void init(Context context) {
		this.context = context;
		Window w = getWindow();
	    WindowManager.LayoutParams lp = w.getAttributes();
	    lp.gravity = Gravity.BOTTOM;
	    lp.height=-2;
	    lp.width=-1;
	    w.setAttributes(lp);
	    
		setCanceledOnTouchOutside(true);
		
		View contentView = View.inflate(context,
				R.layout.dp_dialog_share_device, null);
		setContentView(contentView);

		contentView.findViewById(R.id.change_code).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
		// This is the same change_code view that got the click listener above; it is kept as ok so
		// its label can be replaced later.
		ok=(TextView) contentView.findViewById(R.id.change_code);
		tips=(TextView) contentView.findViewById(R.id.change_code_tips);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.cancel:
			dismiss();
			break;

		case R.id.change_code:
			if (listner != null) {
				listner.onClickChangeCode(view);
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface OnShareDeviceListner {
		public void onClickChangeCode(View view);
		
	}
	
	/**
	 * This only rewrites the two texts and leaves click handling alone, so it can be called before
	 * or after show.
	 */
	public void setTitleChange(){
		ok.setText(context.getString(R.string.ok));
		tips.setText(context.getString(R.string.change_code_tip_1));
	}

	public void setListner(OnShareDeviceListner listner) {
		this.listner = listner;
	}

}
