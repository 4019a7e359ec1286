/*
 * Shows one layout holding two panels, only one visible at a time. init() inflates it, finds every
 * control and shows the link panel; showInputDialog and showLinkDialog switch panels. One config
 * overload wires the cancel/ok texts and the other fills the SSID field and wires the
 * dialog_cancle/dialog_connet buttons. In both, the cancel control dismisses the dialog and the
 * other control gets the caller's listener. init() must run before any other method here, because
 * they all use the views it looks up.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

public class WifiDialog extends Dialog {

    /**
     * Kept so init() can inflate the layout with the same context the dialog was built with.
     */
    private Context context;

    private Button dialog_cancle;
    private Button dialog_connet;

    private TextView cancle;
    private TextView ok;
    private EditText ssid_et;
    private EditText pws_et;

    private LinearLayout ll_input;
    private LinearLayout ll_link;

    public WifiDialog(Context context) {
        super(context);
        this.context = context;
    }

    public WifiDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected WifiDialog(Context context, boolean cacel, DialogInterface.OnCancelListener cancelListener) {
        super(context, cacel, cancelListener);
        this.context = context;
    }

    public void init() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.wifi_connect_dialog, null);
        this.setContentView(view);
        // Touching outside dismisses the dialog without calling either listener.
        this.setCanceledOnTouchOutside(true);
        ll_input = (LinearLayout) view.findViewById(R.id.dialog_input);
        ll_link = (LinearLayout) view.findViewById(R.id.dialog_link);
        ssid_et = (EditText) view.findViewById(R.id.ssid_et);
        pws_et = (EditText) view.findViewById(R.id.password_et);
        dialog_cancle = (Button) view.findViewById(R.id.dialog_cancle);
        dialog_connet = (Button) view.findViewById(R.id.dialog_connet);
        cancle = (TextView) view.findViewById(R.id.cancel);
        ok = (TextView) view.findViewById(R.id.ok);

        showLinkDialog();
    }

    public void showInputDialog() {
        ll_link.setVisibility(View.GONE);
        ll_input.setVisibility(View.VISIBLE);
    }

    public void showLinkDialog() {
        ll_input.setVisibility(View.GONE);
        ll_link.setVisibility(View.VISIBLE);
    }

    /**
     * Returns this so the call can be chained before show(). The ok listener is not wrapped, so it
     * must dismiss the dialog itself if needed.
     */
    public WifiDialog config(final View.OnClickListener okListener) {

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiDialog.this.dismiss();
            }
        });
        ok.setOnClickListener(okListener);
        return this;
    }

    /**
     * The field is only prefilled; the user can edit it, so getssid returns the current text, not
     * necessarily this argument.
     */
    public WifiDialog config(String SSID, final View.OnClickListener okListener) {
        ssid_et.setText(SSID);
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiDialog.this.dismiss();
            }
        });
        dialog_connet.setOnClickListener(okListener);
        return this;
    }

    /**
     * Reads the field when called; returns an empty string if nothing was typed.
     */
    public String getssid() {
        return ssid_et.getText().toString();
    }

    /**
     * Same as getssid for the password field; an empty result is how callers see a network without
     * a password.
     */
    public String getpwd() {
        return pws_et.getText().toString();
    }
}
