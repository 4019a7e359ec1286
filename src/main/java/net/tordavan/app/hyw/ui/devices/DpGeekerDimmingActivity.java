/*
 * Lets the user pick a free color and hands it back to the caller. The caller's color and
 * equipment number arrive as extras. Each pick from DpColorPickPlate updates the preview and the
 * command string. The save button returns the color, the command and the equipment number with
 * RESULT_OK.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpColorPickPlate;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * desc   Geeker dimming Activity
 */
public class DpGeekerDimmingActivity extends BaseActivity implements DpColorPickPlate.OnPickColorListener {
    private DpColorPickPlate pickPlate;
    private TextView curColor_tv;
    /**
     * Starting color from the caller, or the fixed default when the extra is absent; replaced on
     * every pick.
     */
    int color;
    /**
     * Stays empty until the first pick, and the caller ignores an empty value.
     */
    String colorValue = "";
    String equipment_no = "";
    private DpTopbarView topbar; //头部
    String style = "";

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reuses the launching intent as the result, so any extras it already held go back
            // too.
            Intent intent = getIntent();
            intent.putExtra("color", color);
            intent.putExtra("colorValue", colorValue);//存储RGB信息
            intent.putExtra("equipment_no", equipment_no);//设备编号
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_geeker_dimming);
        initView();
    }

    private void initView() {
        style = getIntent().getStringExtra("style");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.geeker_mode)).
                setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).
                setRightText(getString(R.string.save), saveClickListener);

        color = getIntent().getIntExtra("color", Color.parseColor("#30B880"));
        equipment_no = getIntent().getStringExtra("equipment_no");
        curColor_tv = (TextView) findViewById(R.id.curColor);
        curColor_tv.setBackgroundColor(color);
        pickPlate = (DpColorPickPlate) findViewById(R.id.pickPlate);
        pickPlate.setOnPickColorListener(this);
    }

    //选取颜色
    @Override
    public void onPickColor(int r, int g, int b) {
        int p = Color.rgb(r, g, b);
        // Written blue_red_green to match the order toColorEncoding reads, e.g. r 255, g 0 and b
        // 16 give "16_255_0".
        colorValue = b + "_" + r + "_" + g;
        color = p;
        curColor_tv.setBackgroundColor(p);

    }

}
