/*
 * A centred, full-screen dialog with a title, a message, one action button and an optional text
 * input. All four views are looked up once, during construction. Callers fill it through the
 * chained setters or a config overload and then show it. The static makeText builds, configures
 * and shows one in a single call, using a fixed prompt title. getInput reads whatever is currently
 * typed in the input field.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

public class DpConfirmOneBtnDialog extends Dialog {

    private Context context;
    private View contentView;
    private TextView title_tv;
    private TextView message_tv;
    private TextView one_btn_action;
    private EditText input_et;//输入框
    /**
     * Only the three-argument config stores its listener here. The setBtn overloads attach their
     * listener straight to the button without storing it.
     */
    private View.OnClickListener onClickListener;

    public DpConfirmOneBtnDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public DpConfirmOneBtnDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public DpConfirmOneBtnDialog(Context context) {
        super(context);
        init(context);
    }

    //判断输入框是否为空 为空 返回空串
    public String getInput(){
        // input_et is null only when the layout has no view with that id. In that case an empty
        // string is returned instead of throwing.
        return input_et!=null?input_et.getText().toString():"";
    }

    private void init(final Context context) {
        this.context = context;
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Matching the parent in both directions makes the window fill the screen. The centre
        // gravity then places the layout's own content in the middle.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        contentView = View.inflate(context, R.layout.dp_confirm_one_btn_dialog, null);
        setContentView(contentView);

        // The views are looked up after setContentView, because findViewById searches the dialog's
        // content and would find nothing before it is set.
        title_tv = (TextView) findViewById(R.id.title);
        message_tv = (TextView) findViewById(R.id.message);
        one_btn_action = (TextView) findViewById(R.id.one_btn);
        input_et = (EditText) findViewById(R.id.input);
    }

    /**
     * This overload returns Dialog rather than this class, so any chaining after it needs a cast.
     */
    public Dialog config(String title, String message, View.OnClickListener onClickListener) {
        title_tv.setText(title);
        message_tv.setText(message);
        this.onClickListener = onClickListener;
        one_btn_action.setOnClickListener(onClickListener);
        return this;
    }

    public DpConfirmOneBtnDialog setTitleText(String title){
        title_tv.setText(title);
        return this;
    }

    public DpConfirmOneBtnDialog setTitleText(int resId){
        title_tv.setText(resId);
        return this;
    }

    public DpConfirmOneBtnDialog setMessageText(String message){
        message_tv.setText(message);
        return this;
    }

    public DpConfirmOneBtnDialog setMessageText(int resId){
        message_tv.setText(resId);
        return this;
    }

    public DpConfirmOneBtnDialog setBtn(String btn ,View.OnClickListener listener){
        one_btn_action.setText(btn);
        one_btn_action.setOnClickListener(listener);
        return this;
    }

    public DpConfirmOneBtnDialog setBtn(int resId  , View.OnClickListener listener){
        one_btn_action.setText(resId);
        one_btn_action.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE removes the field from the layout so it takes no space, whereas VISIBLE brings it back.
     */
    public DpConfirmOneBtnDialog toggleInput(boolean isShown){
        if(isShown)
            input_et.setVisibility(View.VISIBLE);
        else
            input_et.setVisibility(View.GONE);
        return this;
    }

    public DpConfirmOneBtnDialog config(String title, String message, String btn ,View.OnClickListener btnOnClickListener){
        // Each setter returns the same instance, so the title, the message and then the button are
        // set on one dialog.
        return setTitleText(title).setMessageText(message).setBtn(btn ,btnOnClickListener);
    }

    public DpConfirmOneBtnDialog config(int titleResId , int messageResId , int BtnResId  ,View.OnClickListener btnOnClickListener ){
        return setTitleText(titleResId).setMessageText(messageResId).setBtn(BtnResId ,btnOnClickListener);
    }

    public static void makeText(Context mContext , String content , String btnText ,
                                final View.OnClickListener btnOnClickListener){
        final DpConfirmOneBtnDialog dialog = new DpConfirmOneBtnDialog(mContext ,R.style.confirm_dialog);
        // The caller's listener is wrapped so the dialog dismisses itself before that listener
        // runs. The listener receives the clicked button as its view.
        dialog.config(mContext.getString(R.string.warm_prompt) , content , btnText ,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(btnOnClickListener!=null)
                    btnOnClickListener.onClick(view);
            }
        });
        // Cancelling by back or by touching outside still calls the same listener, but with a null
        // view. Callers that read the view must handle null.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(btnOnClickListener!=null)
                    btnOnClickListener.onClick(null);
            }
        });
        dialog.show();
    }
}
