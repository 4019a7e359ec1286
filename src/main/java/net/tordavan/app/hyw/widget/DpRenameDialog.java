/*
 * A bottom input sheet for renaming. show(name) pre-fills the field, and confirm passes the
 * trimmed text to the listener before dismissing. The string R.string.custom serves as the name of
 * an unnamed item: show leaves the field untouched when given it, and an empty entry on confirm is
 * turned back into it.
 */
package net.tordavan.app.hyw.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.utils.ScreenUtils;

/**
 * 修改名称dialog
 */
public class DpRenameDialog extends Dialog implements View.OnClickListener{


	private Context context;
	private OnRenameListner listner;
	EditText mEditText;

	public DpRenameDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public DpRenameDialog(Context context) {
		super(context, R.style.input_bottom_dialog);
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

		View contentView = View.inflate(context, R.layout.dp_dialog_rename, null);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The context must be an Activity, because this cast throws otherwise. The content width
		// is set to the screen width in pixels.
		p.width = ScreenUtils.GetScreenWidthPx((Activity)context);
		setContentView(contentView,p);

		mEditText = (EditText) findViewById(R.id.input);

		contentView.findViewById(R.id.confirm).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * Use this instead of plain show() to pre-fill the field. For example, show("Bedroom") fills
	 * in "Bedroom", while passing the custom string leaves whatever text the field already had.
	 */
	public void show(String name) {
		if(!context.getString(R.string.custom).equals(name)) { // 如果是未命名，显示为空
			mEditText.setText(name);
		}
		super.show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.cancel:
			dismiss();
			break;
		case R.id.confirm:
			// Trimming makes an entry of only spaces count as empty, so it is replaced by the
			// custom string below.
			String name = mEditText.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				name = context.getString(R.string.custom);
			}
			// 通知修改
			if(listner != null){
				listner.onRename(name);
			}
			dismiss();
			break;
		}
	}

	public interface OnRenameListner{
		void onRename(String name);
	}

	/**
	 * Returns this so the listener can be set and show called in one chain.
	 */
	public DpRenameDialog setListner(OnRenameListner listner) {
		this.listner = listner;
		return this;
	}

}
