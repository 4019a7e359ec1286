/*
 * Binds a notice message to a row and lets the user delete it. setBean shows read state, title,
 * content and time. It shows the delete icon only while the static DpMessage.isEdit is set.
 * Tapping delete removes the message from the adapter's list and from MessageTool's store. The
 * load view then shows its empty notice if nothing is left, or is restored otherwise.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.dp.DpMessage;
import net.tordavan.app.hyw.push.MessageTool;

public class DpNoticeTpl extends BaseTpl<DpMessage> implements
        View.OnClickListener {

    private CheckBox state_cb;
    private TextView title_tv, content_tv, date_tv;
    private ImageView delete_iv;
    DpMessage res;

    public DpNoticeTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpNoticeTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_notice;
    }

    @Override
    protected void initView() {
        state_cb = (CheckBox) findViewById(R.id.state);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);
        date_tv = (TextView) findViewById(R.id.date);
        delete_iv = (ImageView) findViewById(R.id.delete);
        delete_iv.setOnClickListener(this);
    }

    @Override
    public void setBean(DpMessage bean, int position) {
        // A null bean fails the instanceof test, so the row keeps its previous content.
        if (bean instanceof DpMessage) {
            res = bean;
            // The box is checked exactly when isRead is "0".
            state_cb.setChecked("0".equals(res.getIsRead()));
            title_tv.setText(res.getTitle());
            content_tv.setText(res.getContent());
            date_tv.setText(res.getTime());
            if (DpMessage.isEdit) {
                delete_iv.setVisibility(View.VISIBLE);
            } else {
                delete_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.delete:
                // The row is removed from the adapter list and redrawn before the stored copy is
                // removed through MessageTool.
                adapter.getData().remove(res);
                adapter.notifyDataSetChanged();
                MessageTool.getMessageTool(_activity).removeMessage(res);
                // A null or empty list switches the load view to its empty notice; any remaining
                // item restores its normal state.
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    listViewHelper.getLoadView().showEmptyNotice();
                } else {
                    listViewHelper.getLoadView().restore();
                }

                break;

            default:
                break;
        }

    }

}
