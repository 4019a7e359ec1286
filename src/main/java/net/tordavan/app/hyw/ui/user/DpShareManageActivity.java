/*
 * Lists the members a device is shared with and lets the owner remove shares or pass the manager
 * role to one member. Intent extras supply hardware_no, hardware_id and title; getShareMember
 * loads the members into list, which a CommonAdapter binds to the RecyclerView, and results come
 * back to onApiSuccess by tag. The top bar switches between a normal mode and a delete mode with
 * row checkboxes and OK/Cancel; check_box and mSelectedPositions hold that state, and every exit
 * from delete mode clears the selection. A row's change-manager button records the target member
 * and opens DpShareDeviceDialog, whose callback onClickChangeCode asks for confirmation and sends
 * setDeciveManager.
 */
package net.tordavan.app.hyw.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.OnItemClickListener;
import net.tordavan.app.hyw.adapter.common.RecycleViewDivider;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpShareMemberBean;
import net.tordavan.app.hyw.events.DpMainEvent;
import net.tordavan.app.hyw.events.SetManagerEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpShareDeviceDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class DpShareManageActivity extends BaseActivity implements DpShareDeviceDialog.OnShareDeviceListner {

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    ArrayList<DpShareMemberBean.ContentBean> list = new ArrayList<>();
    DpTopbarView topbar;
    RecyclerView recyclerView;
    LinearLayout load_empty_ll;
    /**
     * Maps a row position to its checked state. Only positions the user touched have entries, and
     * unchecking leaves a false entry behind.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    CommonAdapter<DpShareMemberBean.ContentBean> contentBeanCommonAdapter;

    /**
     * hardware_id1 comes from the intent; hardware_id2 and user_id2 are set from the member whose
     * change-manager button was pressed.
     */
    String hardware_no, hardware_id1, hardware_id2, user_id2;
    String title;
    /**
     * Comma-separated hardware ids built by deleteShareMember; the request is sent with the
     * trailing comma still attached.
     */
    static String hardware_ids = "";
    /**
     * True while in delete mode; it controls checkbox visibility in each row and what Back does.
     */
    boolean check_box;
    /**
     * Name of the chosen member, inserted into the change-manager confirmation text.
     */
    String account;

    View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTopbarEdit();
        }
    };

    View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteShareMember();
        }
    };
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTopbarCancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_share_manage);
        initView();
        // initView must run first because initDate attaches the adapter to recyclerView.
        initDate();
    }


    private void initDate() {
        hardware_no = getIntent().getStringExtra("hardware_no");
        hardware_id1 = getIntent().getStringExtra("hardware_id");
        title = getIntent().getStringExtra("title");
        contentBeanCommonAdapter = new CommonAdapter<DpShareMemberBean.ContentBean>(this, R.layout.share_manage_item, list) {
            @Override
            public void setData(final ViewHolder holder, final DpShareMemberBean.ContentBean contentBean) {
                       /*图像*/
                Glide.with((Activity) _activity).load("http://files.example/HOMEPRO/file/" + contentBean.getHeadportrait() + contentBean.getHeadportrait_suffix()).placeholder(R.drawable.dp_default_protrait).error(R.drawable.dp_default_protrait).into(((ImageView) holder.getView(R.id.user_image)));

                holder.setText(R.id.user_name, contentBean.getName());
                // The old listener is removed before setChecked; otherwise a recycled row's
                // listener would write the restored state into mSelectedPositions.
                holder.setVisible(R.id.checkbox, check_box);
                ((CheckBox) holder.getView(R.id.checkbox)).setOnCheckedChangeListener(null);
                ((CheckBox) holder.getView(R.id.checkbox)).setChecked(mSelectedPositions.get(holder.getPosition()));
                ((CheckBox) holder.getView(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        mSelectedPositions.put(holder.getPosition(), b);
                    }
                });

                holder.setOnClickListener(R.id.change_manager, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hardware_id2 = contentBean.getHardware_id();
                        user_id2 = contentBean.getUser_id();
                        account = contentBean.getName();
                        DpShareDeviceDialog dialog = new DpShareDeviceDialog(_activity, R.style.bottom_dialog);
                        dialog.setTitleChange();
                        // The dialog reports back through OnShareDeviceListner, which leads to
                        // onClickChangeCode.
                        dialog.setListner(DpShareManageActivity.this);
                        dialog.show();
                        Log.d("user_id", contentBean.toString());
                    }
                });
            }
        };

        recyclerView.setAdapter(contentBeanCommonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0));

        contentBeanCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Toggles the row by storing the inverse of its checkbox's current state. The
                // adapter is then refreshed so the checkbox is rebound from the map.
                mSelectedPositions.put(position, !((CheckBox) view.findViewById(R.id.checkbox)).isChecked());
                contentBeanCommonAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        // The response arrives in onApiSuccess with the tag "getShareMember".
        ac.api.getShareMember(hardware_no, this);

    }

    private void initView() {
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar
                .setTitle(getString(R.string.device_share_manage))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.delete), editListener);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        load_empty_ll = (LinearLayout) findViewById(R.id.load_empty_ll);
        // The empty view stays visible until a load returns at least one member.
        load_empty_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Enters delete mode: OK replaces Delete, Cancel replaces the back button, and the checkboxes
     * appear with no selection.
     */
    private void setTopbarEdit() {
        topbar.setRightText(getString(R.string.ok), okListener).setLeft_ib_gone().setLeftText(getString(R.string.cancel), cancelListener);
        check_box = true;
        mSelectedPositions.clear();
        contentBeanCommonAdapter.notifyDataSetChanged();

    }

    /**
     * Example: members with ids a, b, c, d and selections {0: true, 1: false, 3: true} give
     * "a,d,". An empty result shows a toast instead of the confirmation dialog.
     */
    private void deleteShareMember() {
        hardware_ids = "";
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            int position = mSelectedPositions.keyAt(i);
            LogUtils.i("position:" + position);
            // Entries whose value is false come from boxes that were unchecked again, so they are
            // skipped.
            if (mSelectedPositions.get(position)) {
                hardware_ids = hardware_ids + list.get(position).getHardware_id() + ",";
            }
        }
        if (hardware_ids.length() > 0) {
            DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.device_share_manage_delete_confirm), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("hardware_ids:" + hardware_ids.substring(0, hardware_ids.length() - 1));
                    ac.api.deleteHardware(hardware_ids, DpShareManageActivity.this);
                }
            });
        } else {
            ToastUtil.showToast(_activity, getString(R.string.please_select_delete_share_manage));
        }

    }

    /**
     * Same effect as setTopbarCancel; it runs after a member load or a delete result rather than
     * after a user cancel.
     */
    private void setTopbarOk() {
        topbar.setRightText(getString(R.string.delete), editListener).setLeft_ib_visible().setLeft_tv_gone();
        check_box = false;
        mSelectedPositions.clear();
        contentBeanCommonAdapter.notifyDataSetChanged();
    }

    private void setTopbarCancel() {
        topbar.setRightText(getString(R.string.delete), editListener).setLeft_ib_visible().setLeft_tv_gone();
        check_box = false;
        mSelectedPositions.clear();
        contentBeanCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if (res.isOK() && "getShareMember".equals(tag)) {
            DpShareMemberBean dpShareMemberBean = (DpShareMemberBean) res;
            list.clear();
            list.addAll(dpShareMemberBean.getContent());
            if (list.size() > 0) {
                load_empty_ll.setVisibility(View.GONE);
            }
            // Every reload leaves delete mode and drops the old selection, because the positions
            // may no longer match the new list.
            setTopbarOk();
            LogUtils.d("dpShareMemberBean:" + dpShareMemberBean.toString());
        } else if (res.isOK() && "deleteHardware".equals(tag)) {
            // After a delete, the list is fetched again, and that result resets the view.
            setTopbarOk();
            ToastUtil.showToast(_activity, getString(R.string.device_share_manage_delete));
            ac.api.getShareMember(hardware_no, this);
        } else if (res.isOK() && "setDeciveManager".equals(tag)) {
            // Posts SetManagerEvent and DpMainEvent to EventBus subscribers, then closes the
            // screen.
            EventBus.getDefault().post(new SetManagerEvent());
            EventBus.getDefault().post(new DpMainEvent());
            ToastUtil.showToast(_activity, getString(R.string.set_manager_success));
            finish();
        }


    }

    @Override
    public void onClickChangeCode(View view) {
        // The confirmation text is assembled from the device title and the chosen member's name.
        // Pressing OK sends hardware_no, the chosen user id and both hardware ids.
        DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.set_manager_tip_1), " " + title + " ", getString(R.string.set_manager_tip_2), account, " ?", getString(R.string.share_manage_change_1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac.api.setDeciveManager(hardware_no, user_id2, hardware_id1, hardware_id2, DpShareManageActivity.this);
            }
        });

    }

    /**
     * In delete mode, Back leaves delete mode instead of closing the screen. Back returns true;
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (check_box) {
                setTopbarCancel();
            } else {
                // Outside delete mode, the default Back handling runs, but true is returned in
                // both branches.
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
