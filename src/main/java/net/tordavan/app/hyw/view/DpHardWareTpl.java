/*
 * Binds a selectable gateway row and makes it the app's current gateway when tapped. setBean fills
 * icon, title and subtitle, and swaps the checkbox image between the checked and unchecked
 * drawables according to the bean's flag. onClick unchecks every item in the inherited data list
 * and checks this one. It then stores the bean's number and id through ac, sets it as the current
 * hardware, posts a DpMainEvent and redraws.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.events.DpMainEvent;

import org.greenrobot.eventbus.EventBus;

public class DpHardWareTpl extends BaseTpl<DpHardWare> implements
        View.OnClickListener {

    /**
     * The checkbox here is a plain ImageView; its picture alone shows the state.
     */
    private ImageView icon_iv, checkBox;

    private TextView title_tv, content_tv;

    private int position;

    private DpHardWare res;

    public DpHardWareTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpHardWareTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_hardware;
    }

    @Override
    public void setBean(DpHardWare bean, int position) {

        this.position = position;
        res = bean;

        if (!TextUtils.isEmpty(bean.getIco()) && "8".equals(bean.getIco_num())) {
            ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + bean.getIco(), icon_iv);
        } else {
            String uri = "" + ac.deviceControl
                    .getDeviceIconMap("gateway", bean.getIco_num());
            ac.imageLoader.displayImage("drawable://" + uri, icon_iv);
        }

        title_tv.setText(bean.getTitle());
        content_tv.setText(bean.getSubtitle());

        if (bean.isChecked()) {
            checkBox.setImageResource(R.drawable.dp_ic_media_checked);
        } else {
            checkBox.setImageResource(R.drawable.dp_ic_media_unchecked);
        }
    }

    @Override
    protected void initView() {

        icon_iv = (ImageView) findViewById(R.id.icon);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);
        checkBox = (ImageView) findViewById(R.id.checkbox);

        root.setOnClickListener(this);
        checkBox.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        for (DpHardWare hard : data) {
            hard.setChecked(false);
        }
        res.setChecked(true);
        ((BaseFragmentActivity) _activity).showLoadingDlg();
        ac.saveXID(res.getHardware_no());
        ac.saveHardwareId(res.getHardware_id());
        ac.currentHardWare=res;
        // Posted after the number, id and current hardware are saved, so subscribers to
        // DpMainEvent see the new selection.
        EventBus.getDefault().post(new DpMainEvent());
        adapter.notifyDataSetChanged();
        // An optional callback held by the adapter runs last, after the list has been told to
        // redraw.
        if (adapter.getRunnable() != null) adapter.getRunnable().run();

    }

}
