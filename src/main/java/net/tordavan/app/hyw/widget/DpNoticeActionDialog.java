/*
 * A bottom sheet offering edit, mark, clear and cancel actions, with all four views routed to the
 * dialog's own onClick. Each of the three actions calls its matching listener callback, if a
 * listener is set, and then dismisses. Cancel only dismisses.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.tordavan.app.hyw.R;

public class DpNoticeActionDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private OnNoticeActionListner listner;

	public DpNoticeActionDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public DpNoticeActionDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		View contentView = View.inflate(context, R.layout.dp_dialog_notice_action, null);
		setContentView(contentView);

		contentView.findViewById(R.id.edit).setOnClickListener(this);
		contentView.findViewById(R.id.mark).setOnClickListener(this);
		contentView.findViewById(R.id.clear).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * Every callback runs before dismiss, while the dialog is still showing. Any id not wired in
	 * init falls to default and is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.cancel:
			dismiss();
			break;
		case R.id.edit:
			if(listner != null){
				listner.onClickEdit(v);
			}
			dismiss();
			break;
		case R.id.mark:
			if(listner != null){
				listner.onClickMark(v);
			}
			dismiss();
			break;
		case R.id.clear:
			if(listner != null){
				listner.onClickClear(v);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnNoticeActionListner{
		void onClickEdit(View v);
		void onClickMark(View v);
		void onClickClear(View v);
	}

	/**
	 * Only one listener is held: a later call replaces the earlier one, and null makes the actions
	 * just close the sheet.
	 */
	public void setListner(OnNoticeActionListner listner) {
		this.listner = listner;
	}

}
