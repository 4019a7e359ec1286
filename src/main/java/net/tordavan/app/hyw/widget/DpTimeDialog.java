/*
 * Shows a full-screen dialog with two wheels, hours 0 to 2 and minutes 0 to 59, and a pair of
 * radio buttons kept mutually exclusive through their selected state. The caller attaches its own
 * listener to the confirm button with updata or config, and reads gethour, getmin and getdryfun
 * inside it. The four-argument constructor stores a preset time before init runs, so init can
 * apply it to the wheels.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;

public class DpTimeDialog extends Dialog implements View.OnClickListener {


    private Context context;

    public DpTimeDialog(Context context, int theme, int hour_value, int min_value) {

        super(context, theme);
        this.hour_value = hour_value;
        this.min_value = min_value;
        init(context);
    }

    public DpTimeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }


    public DpTimeDialog(Context context) {
        super(context);
        init(context);
    }
    protected DpTimeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private int hour_value;
    private int min_value;
    private View contentView;
    private RadioButton radioButton;
    private Button button;
    private CycleWheelView hour_wheel, min_wheel;
    private RadioButton radioButton2;
    private String label;
    private int hour, min;

    private void init(Context context){
        this.context = context;
        Window w = getWindow();
        WindowManager.LayoutParams lp=w.getAttributes();
        lp.gravity= Gravity.CENTER;
        lp.height=WindowManager.LayoutParams.MATCH_PARENT;
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        contentView = View.inflate(context, R.layout.dp_liangba_dialog, null);
        setContentView(contentView);


        radioButton = (RadioButton)this.findViewById(R.id.dialog_radio);
        radioButton2 = (RadioButton)this.findViewById(R.id.dialog_radio2);
        button =  (Button)this.findViewById(R.id.dialog_btn);
        hour_wheel = (CycleWheelView) this.findViewById(R.id.dialog_hour);
        min_wheel = (CycleWheelView) this.findViewById(R.id.dialog_min);
        radioButton.setOnClickListener(this);
        // The first radio starts selected, so getdryfun returns false until the second one is
        // chosen.
        radioButton.setSelected(true);
        radioButton2.setOnClickListener(this);
        // Gives three hour labels and sixty minute labels; see setDate.
        setDate(hour_wheel, 3);
        setDate(min_wheel, 60);
        // The preset applies when either value is nonzero, so only 0 h 0 min keeps the default
        // selection.
        if (hour_value!=0||min_value!=0) {
            hour_wheel.setSelection(hour_value);
            min_wheel.setSelection(min_value);
        }
    }



    @Override
    public void onClick(View view) {
        // Uses setSelected, not setChecked, and clears the other button so that one radio stays
        // selected. getdryfun reads this state.
        switch (view.getId()){
            case R.id.dialog_radio:
                radioButton.setSelected(true);
                radioButton2.setSelected(false);
                break;
            case R.id.dialog_radio2:
                radioButton2.setSelected(true);
                radioButton.setSelected(false);
                break;
        }
    }

    /**
     * Does the same as config: it replaces the confirm button's listener and returns this for
     * chaining.
     */
    public DpTimeDialog updata(View.OnClickListener listener ){
        button.setOnClickListener(listener);
        return this;
    }

    public void setDate(CycleWheelView wheelView, int num){
        // Labels are the indices as text, so a label equals its position. For example, num 3 gives
        // "0", "1" and "2".
        List<String> labels2 = new ArrayList<>();
        for (int i=0;i<num;i++){
            labels2.add(i+"");
        }
        wheelView.setLabels(labels2);
        // A CycleWheelViewException here is only printed, and the rest of the wheel setup still
        // runs.
        try {
            wheelView.setWheelSize(5);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        wheelView.setCycleEnable(true);
        wheelView.setSelection(20);
        wheelView.setAlphaGradual(0.6f);
        wheelView.setDivider(Color.parseColor("#abcdef"), 2);
        wheelView.setSolid(00, 0);
        wheelView.setLabelColor(Color.GRAY);
        wheelView.setLabelSelectColor(Color.BLACK);
        wheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
            }
        });

    }

    public String gethour(){
        // Returns the selected label as a string such as "2". Callers parse it if they need a
        // number.
        return hour_wheel.getSelectLabel();
    }

    public String getmin(){
        return min_wheel.getSelectLabel();
    }

    public DpTimeDialog config(View.OnClickListener listener ) {
        button.setOnClickListener( listener);
        return this;
    }

    /**
     * if true is dry else damp
     */
    public boolean getdryfun() {
        return !radioButton.isSelected();
    }
}
