/*
 * Shows stored push notices newest first, inserts new ones as they arrive, and lets the user enter
 * edit mode, mark every notice read or clear them all. onCreate reads the list from MessageTool,
 * reverses it and fills the data source before super.onCreate, so the source already exists if the
 * base class asks for it while it is being created. A push listener is registered in initView and
 * removed in onDestroy. It forwards each message to a Handler, which adds the message at the top
 * of the adapter data. Edit mode is the static DpMessage.isEdit flag. The topbar's right button
 * switches between the more and cancel actions as that flag changes.
 */
package net.tordavan.app.hyw.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseListActivity;
import net.tordavan.app.hyw.datasource.DpNoticeListDataSource;
import net.tordavan.app.hyw.dp.DpMessage;
import net.tordavan.app.hyw.push.DpPushMessageReceiver;
import net.tordavan.app.hyw.push.DpPushMessageReceiverListener;
import net.tordavan.app.hyw.push.MessageTool;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.view.DpNoticeTpl;
import net.tordavan.app.hyw.widget.DpNoticeActionDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 消息告警
 *
 */
public class DpNoticeActivity extends BaseListActivity<DpMessage> implements DpNoticeActionDialog.OnNoticeActionListner {

    private DpTopbarView topbar;

    /**
     * Opens the bottom action dialog with this activity as its listener, so the dialog's edit,
     * mark and clear choices come back to onClickEdit, onClickMark and onClickClear.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            DpNoticeActionDialog dialog = new DpNoticeActionDialog(_activity, R.style.bottom_dialog);
            dialog.setListner(DpNoticeActivity.this);
            dialog.show();
        }
    };


    /**
     * Leaves edit mode by clearing the shared flag and redrawing the rows, then puts the more
     * button back where cancel was.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DpMessage.isEdit = false;
            listViewHelper.getAdapter().notifyDataSetChanged();
            topbar.setTitle(getString(R.string.notice_massage)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(_activity)).setRightText(getString(R.string.more), moreClickListener);
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity, and the
     * adapter is changed there.
     */
    private Handler handler = new Handler() {
        //消息的重写
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((ArrayList<DpMessage>) listViewHelper.getAdapter().getData()).add(0, (DpMessage) msg.obj);
            listViewHelper.getAdapter().notifyDataSetChanged();
            // A size of 1 after the insert means the list was empty, so the load view is taken out
            // of its empty-notice state.
            if (((ArrayList<DpMessage>) listViewHelper.getAdapter().getData()).size() == 1) {
                listViewHelper.getLoadView().restore();
            }
        }

    };

    DpPushMessageReceiverListener mPushListener = new DpPushMessageReceiverListener() {

        @Override
        public void updateContent(DpMessage message) {
            // Message code 0 carries the DpMessage as obj, which handleMessage casts back.
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    };

    DpNoticeListDataSource mDpNoticeListDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDpNoticeListDataSource = new DpNoticeListDataSource(this);
        List<DpMessage> list = MessageTool.getMessageTool(this).getMessageList();
        List<DpMessage> mList = new ArrayList<>();
        // Inserting each item at index 0 reverses the stored order, for example [a, b, c] becomes
        // [c, b, a].
        for (DpMessage msg : list) {
            mList.add(0, msg);
        }
        mDpNoticeListDataSource.setData((ArrayList<DpMessage>) mList);
        super.onCreate(savedInstanceState);
        initView();
        LogUtils.d("mList:" + mList.size());
    }

    private void initView() {
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.notice_massage)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).setRightText(getString(R.string.more), moreClickListener);
        DpPushMessageReceiver.addPushListener(mPushListener);
    }

    @Override
    protected IDataSource<ArrayList<DpMessage>> getDataSource() {
        // Sets the empty-list notice on the helper each time the base class fetches the data
        // source.
        listViewHelper.setEmptyNotice();
        return mDpNoticeListDataSource;
    }

    @Override
    protected Class getTemplateClass() {
        return DpNoticeTpl.class;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // isEdit is static and outlives this instance, so it is reset here and the next screen
        // opens in normal mode.
        DpMessage.isEdit = false;
        // Removes the listener so later pushes no longer reach this destroyed activity's handler.
        DpPushMessageReceiver.removePushListener(mPushListener);
    }


    @Override
    public void onClickEdit(View v) {
        DpMessage.isEdit = true;
        listViewHelper.getAdapter().notifyDataSetChanged();
        topbar.setTitle(getString(R.string.notice_massage)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(_activity)).setRightText(getString(R.string.cancel), cancelClickListener);

    }

    @Override
    public void onClickMark(View v) {
        // isChange turns true only when the adapter holds at least one item, so an empty list
        // skips the redraw.
        boolean isChange = false;
        for (DpMessage item : (ArrayList<DpMessage>) listViewHelper.getAdapter().getData()) {
            isChange = true;
            MessageTool.getMessageTool(_activity).setMessageReaded(item);
        }

        if (isChange) {
            listViewHelper.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClickClear(View v) {
        // Each message is removed from MessageTool first. The local list is cleared only
        // afterwards and only if something was there, and then the empty notice is shown.
        boolean isChange = false;
        for (DpMessage item : (ArrayList<DpMessage>) listViewHelper.getAdapter().getData()) {
            isChange = true;
            MessageTool.getMessageTool(_activity).removeMessage(item);
        }
        if (isChange) {
            ((ArrayList<DpMessage>) listViewHelper.getAdapter().getData()).clear();
            listViewHelper.getAdapter().notifyDataSetChanged();
            listViewHelper.getLoadView().showEmptyNotice();
        }
    }
}
