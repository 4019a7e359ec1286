/*
 * Shows a hardware title row in a single-choice list. Tapping it clears the checked flag on every
 * item of the inherited data list, marks this row's bean as checked and redraws the adapter.
 * setBean keeps the bean so the click knows which item to select.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpHardWare;

public class DpHardWareTilteTpl extends BaseTpl<DpHardWare> implements
        View.OnClickListener {

    private TextView title_tv;

    private int position;

    private DpHardWare res;

    public DpHardWareTilteTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpHardWareTilteTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_hardware_title;
    }

    @Override
    public void setBean(DpHardWare bean, int position) {

        this.position = position;
        res = bean;

        title_tv.setText(bean.getTitle());

    }

    @Override
    protected void initView() {

        title_tv = (TextView) findViewById(R.id.title);
        root.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Clearing every item first keeps at most one item checked after the tap.
        for(DpHardWare hard:data){
            hard.setChecked(false);
        }
        res.setChecked(true);
        adapter.notifyDataSetChanged();
    }

}
