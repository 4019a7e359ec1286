/*
 * Shows an animated device-setup screen whose mode comes from the "save" boolean extra of the
 * launching intent. With save true it shows a Next button and the change-Wi-Fi tip. Otherwise Next
 * is hidden and the plain setup tip is shown. Next opens DpAddHardWareConnectWifiActivity with
 * "ap" and "save" both true. Cancel just finishes this screen.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;

public class HardWareConfigActivity extends BaseActivity {

    private ImageView imageView;
    private TextView tv_tip;
    private Button next;
    private boolean save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardwareconfig_activity);
        initView();
    }

    private void initView() {
        save = getIntent().getBooleanExtra("save", false);

        imageView = (ImageView) findViewById(R.id.config_iv);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        next = (Button) findViewById(R.id.next);

        imageView.setBackgroundResource(R.drawable.config_hardware);
        // The cast requires config_hardware to be an animation drawable, or it throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        if (save) {
            next.setVisibility(View.VISIBLE);
            tv_tip.setText(R.string.wifi_ap_changWIFI);
        } else {
            next.setVisibility(View.GONE);
            tv_tip.setText(R.string.wifi_ap_config);
        }
    }

    public void onClickCancel(View view) {
        finish();
    }

    /**
     * This activity stays open under the new one; only onClickCancel finishes it.
     */
    public void onClickNext(View view) {
        Intent intent = new Intent(this, DpAddHardWareConnectWifiActivity.class);
        intent.putExtra("ap", true);
        intent.putExtra("save", true);
        startActivity(intent);
    }
}
