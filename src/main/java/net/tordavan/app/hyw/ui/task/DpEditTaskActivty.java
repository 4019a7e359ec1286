/*
 * Form for creating or editing a timed task. A task_type extra of "edit" loads the task with
 * getTaskSingle and saves with updateTask, while any other value saves with addTask. The title and
 * subtitle fields are mirrored into preview text views as the user types, and the toggle supplies
 * the push flag. Replies arrive in onApiSuccess by tag. A successful add or update syncs the task
 * to the device through deviceControl.host_task, posts AddTaskEvent and closes the screen, and an
 * add also opens DpConfigureTaskActivity for the new task.
 */
package net.tordavan.app.hyw.ui.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpAddTaskBean;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpTaskSingleBean;
import net.tordavan.app.hyw.events.AddTaskEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

/** 修改编辑任务 */
public class DpEditTaskActivty extends PicBaseActivity implements View.OnClickListener {

    /**
     * These fields and mTogBtn are filled by ButterKnife.bind in onCreate; the other views are
     * looked up by id in initView.
     */
    @BindView(R.id.area_iv)
    ImageView areaIv;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.area_ll)
    LinearLayout areaLl;
    private LinearLayout linearLayout;
    private int child;
    private int group;
    TextView title;
    TextView content;
    EditText titleEt;
    EditText subTitleEt;
    View checkbox;
    ImageView icon;
    DpEquipment mDpEquipment;
    DpHardWare mDpHardWare;
    private String type;
    public static final String EQUIPMENT = "equipment";
    public static final String HARDWARE = "hardware";
    private String task_id;
    /**
     * Set from the intent only in edit mode; a successful update sends it to the device as the
     * task number.
     */
    private String task_num = "";
    Bitmap mBitmap = null;
    /**
     * Starts at "0" and is replaced by the result for request code 1001. Both save and saveEdit
     * send it.
     */
    String area_id = "0";
    public static final String ADDEQUIPMENT = "addequipment";
    public static final String ADDHARDWARE = "addhardware";
    public static GridLayout selectGl;
    private DpAppContext ac;
    private String hardware_no;
    /**
     * Read from the intent only in add mode, and used only after a successful add.
     */
    String hardware_id = "";
    private DpTopbarView topbar;
    /**
     * Guards against a second save while one is in flight. onClick clears it, and onApiSuccess
     * sets it back on a failure or a successful add or update.
     */
    boolean is_save = true;
    /**
     * Not editable here. In edit mode it is loaded from the task and sent back unchanged by
     * saveEdit, so an update keeps the stored value. It stays "0" if the load has not returned
     * yet.
     */
    private String isOpen = "0";
    @BindView(R.id.mTogBtn)
    ToggleButton mTogBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_task_info);
        ButterKnife.bind(this);
        ac = (DpAppContext) getApplication();
        ac.api.getInfo(this);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        type = getIntent().getStringExtra("task_type");
        hardware_no = getIntent().getStringExtra("hardware_no");
        // Edit mode hides the area row, but saveEdit still sends area_id.
        if (type.equals("edit")) {
            task_id = getIntent().getStringExtra("task_id");
            task_num = getIntent().getStringExtra("task_num");
            areaLl.setVisibility(View.GONE);
            topbar.setTitle(getString(R.string.timer_edit_task)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).setRightText(getString(R.string.save), this);
        } else {
            hardware_id = getIntent().getStringExtra("hardware_id");
            topbar.setTitle(getString(R.string.timer_add_task)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).setRightText(getString(R.string.save), this);
        }

        // initView must run after type, task_id and hardware_no are read, because in edit mode it
        // starts the getTaskSingle load with them.
        initView();
    }

    @Override
    @OnClick(R.id.right_tv)
    public void onClick(View p0) {
        switch (p0.getId()) {
            case R.id.right_tv:
                // Example: the first tap in edit mode sets is_save false and calls saveEdit. A
                // second tap before the reply finds is_save false, fails this test, and the else
                // branch's check skips too, so nothing is sent.
                if (type.equals("edit") && is_save) {
                    is_save = false;
                    saveEdit();
                } else {
                    if (is_save) {
                        is_save = false;
                        save();
                    }
                }
                break;
        }
    }

    private void saveEdit() {
        String isPush = "0";
        // The push flag is "1" when the toggle is checked and "0" otherwise.
        if (mTogBtn.isChecked()) {
            isPush = "1";
        }
        LogUtils.i("isOpen:" + isOpen);
        // Argument order differs between the two calls: updateTask takes isOpen before isPush and
        // area_id after, while addTask in save takes area_id before isPush and has no isOpen.
        ac.api.updateTask(task_id, titleEt.getText().toString(), subTitleEt.getText().toString(), "1", isOpen, isPush, area_id, "1", this);
    }

    private void save() {
        String isPush = "0";
        if (mTogBtn.isChecked()) {
            isPush = "1";
        }
        LogUtils.i("isPush:" + isPush);
        // A new task is created against the hardware_no from the intent.
        ac.api.addTask(hardware_no, titleEt.getText().toString(), subTitleEt.getText().toString(), "1", area_id, isPush, this);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        // ischange is set on every reply, whether it failed or not.
        super.onApiSuccess(res, tag);
        System.out.println("onApiSuccess:::::::::" + tag + ":::xi:::" + type);
        Log.i("onResponse", "错误信息：" + res.getStatus() + " " + res.getError_code());
        ac.ischange = true;
        // A failed reply re-enables saving. A reply that is neither failed nor OK goes to the
        // final branch instead.
        if (res.isfail()) {
            is_save = true;
        } else if (res.isOK()) {
            if ("addTask".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.timer_task_add_success));
                is_save = true;
                // The cast relies on the addTask reply being a DpAddTaskBean.
                DpAddTaskBean dpAddTaskBean = (DpAddTaskBean) res;
                // The device sync uses the task number from the server reply, because the task_num
                // field is still empty in add mode.
                ac.deviceControl.host_task(hardware_no, "sync", dpAddTaskBean.getTask_num() + "", "task", "add");//同步新增的定时任务到机器上
                EventBus.getDefault().post(new AddTaskEvent());
                Bundle bundle = new Bundle();
                bundle.putString("task_id", dpAddTaskBean.getTask_id() + "");
                // TANK_HARDWARE is a static field on Constant, so the value stays visible to other
                // screens after this one closes.
                Constant.TANK_HARDWARE = hardware_id;
                bundle.putString("task_num", dpAddTaskBean.getTask_num() + "");
                bundle.putString("hardware_id", hardware_id);
                bundle.putString("hardware_no", hardware_no);
                // The configure screen receives "new" as its type, the ids from the reply and both
                // hardware identifiers from the intent.
                bundle.putString("type", "new");
                DpUIHelper.jump(_activity, DpConfigureTaskActivity.class, bundle);
                // Finishing after the jump means back from the configure screen does not return to
                // this form.
                finish();
            } else if ("getTaskSingle".equals(tag)) {
                DpTaskSingleBean res1 = (DpTaskSingleBean) res;
                // Only the first element of the content list is read. setText also fires the
                // watchers, so the previews update too.
                titleEt.setText(res1.getContent().get(0).getTitle());
                subTitleEt.setText(res1.getContent().get(0).getSubtitle());
                isOpen = res1.getContent().get(0).getIsOpen();
                // Any isPush value other than "1" leaves the toggle off.
                if (res1.getContent().get(0).getIsPush().equals("1")) {
                    mTogBtn.setChecked(true);
                } else {
                    mTogBtn.setChecked(false);
                }
            } else if ("updateTask".equals(tag)) {
                is_save = true;
                DpUIHelper.t(_activity, getString(R.string.timer_task_edit_success));
                // The device sync for an edit uses the task_num that came in the intent.
                ac.deviceControl.host_task(hardware_no, "sync", task_num, "task", "edit");//同步修改后的定时任务到机器上
                EventBus.getDefault().post(new AddTaskEvent());
                finish();
            }
        } else {
            // The error code goes to handleErrorCodeToLogin. is_save is not reset on this path.
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }


    private void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        titleEt = (EditText) findViewById(R.id.title_et);
        subTitleEt = (EditText) findViewById(R.id.subtitle);
        linearLayout = (LinearLayout) findViewById(R.id.zhiwen_set);
        checkbox = findViewById(R.id.checkbox);
        // The defaults are set before the watchers are attached, so the previews are copied once
        // by hand just below.
        titleEt.setText(getString(R.string.task_name));
        subTitleEt.setText(getString(R.string.task_subname));
        checkbox.setVisibility(View.GONE);
        title.setText(titleEt.getText());
        content.setText(subTitleEt.getText());
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole current text, so every change, including setText from the
                // getTaskSingle reply, refreshes the preview.
                title.setText(s);
            }
        });
        subTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content.setText(s);
            }
        });
        // In edit mode the form shows the defaults first and is overwritten when the getTaskSingle
        // reply arrives.
        if (type.equals("edit")) {
            ac.api.getTaskSingle(task_id, hardware_no, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1003, the returned hardware is stored only when data is present.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data != null) {
                mDpHardWare = (DpHardWare) data.getSerializableExtra("hardware");
            }
        }
        // For 1001, area_id becomes the extra joined with "", so a missing extra gives "null"
        // rather than an empty string. An empty value shows the all_string label; anything else
        // shows area_name.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("onResponse", bundle.get("area_id") + "");
            area_id = bundle.get("area_id") + "";
            if (area_id.equals("")) {
                areaTv.setText(":" + getString(R.string.all_string));
            } else {
                areaTv.setText(":" + bundle.get("area_name"));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down by finishing directly; all other keys go to the default
        // handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    System.out.println("onKeyDown");
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
