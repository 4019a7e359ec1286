/*
 * A bottom-anchored, full-width sheet with a delete action and a cancel action, both routed to the
 * dialog's own onClick. Delete notifies the registered listener, if one is set, and then
 * dismisses. Cancel only dismisses. setMessage replaces the delete view's label.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

public class DpDelectDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView num;
    private OnNoticeActionListner listner;

    protected DpDelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public DpDelectDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public DpDelectDialog(Context context) {

        super(context);
        init(context);

    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        View contentView = View.inflate(context, R.layout.yuemas_delect_note, null);
        setContentView(contentView);

        // The field num holds the delete view itself, which is why setMessage changes the delete
        // label.
        num = (TextView) contentView.findViewById(R.id.delete);
        num.setOnClickListener(this);

        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the two ids wired in init reach this switch; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.delete:

                // The listener runs before dismiss, so it is called while the dialog is still
                // showing. With no listener set, delete just closes the sheet.
                if (listner != null) {
                    listner.onClickDelect(v);
                }
                dismiss();
                break;
        }
    }


    public void setMessage(String m) {
        num.setText(m);
    }

    public interface OnNoticeActionListner {
        void onClickDelect(View v);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns
     * notification off.
     */
    public void setListner(OnNoticeActionListner listner) {
        this.listner = listner;
    }

}
