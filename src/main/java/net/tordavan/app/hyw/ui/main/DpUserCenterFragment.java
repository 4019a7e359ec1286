/*
 * User center screen: shows the avatar, name, device counts and an unread-message marker, and
 * opens feature screens from its rows. Attaching registers a push listener, and destroying removes
 * it. A push sends message 1 to mHandler, which re-checks unread messages on the handler's thread.
 * onResume calls loadData, which either asks ac.api.getInfo for the profile or fills in logged-out
 * defaults. onApiSuccess then renders the reply and saves it through ac.
 */
package net.tordavan.app.hyw.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.bean.DpUser;
import net.tordavan.app.hyw.dp.DpMessage;
import net.tordavan.app.hyw.push.DpPushMessageReceiver;
import net.tordavan.app.hyw.push.DpPushMessageReceiverListener;
import net.tordavan.app.hyw.push.MessageTool;
import net.tordavan.app.hyw.ui.addArea.DpAreaManageActivity;
import net.tordavan.app.hyw.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.ui.scene.SceneManageActivity;
import net.tordavan.app.hyw.ui.setting.DpAboutActivity;
import net.tordavan.app.hyw.ui.setting.DpFeedbackActivity;
import net.tordavan.app.hyw.ui.setting.DpNoticeActivity;
import net.tordavan.app.hyw.ui.task.DpTaskManageActivity;
import net.tordavan.app.hyw.ui.user.DpDeviceShareActivity;
import net.tordavan.app.hyw.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.hyw.ui.user.DpRecommendActivity;
import net.tordavan.app.hyw.ui.user.DpUserProfileActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpCircleImageView;

/**
 * 用户中心
 */
public class DpUserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity; onAttach casts it, so the fragment only works inside a DpMain.
     */
    private DpMain main;

    private DpCircleImageView avatar_iv;
    private ImageView blurBg_iv;
    private TextView smartDeviceCount_tv;
    private TextView mediaDeviceCount_tv;
    private TextView name_tv;
    private View brief_ll;
    private TextView red_tip_message;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a DpMain.
        main = (DpMain) activity;
        // Registered here and removed in onDestroy, so pushes keep arriving for the fragment's
        // whole life, even while it has no view.
        DpPushMessageReceiver.addPushListener(mPushListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dp_fragment_usercenter, null);
        initView(root);
        Log.i("onResponse", this.getClass().getName() + "start");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from loadData is printed and swallowed, so the screen keeps whatever it
        // showed before.
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DpPushMessageReceiverListener mPushListener = new DpPushMessageReceiverListener() {
        @Override
        public void updateContent(DpMessage mDpMessage) {
            // Only posts message 1 rather than touching views, so the view update runs on
            // mHandler's thread instead of the caller's.
            if (mHandler != null) {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The null checks let a push arriving before onCreateView, or after the view
                    // is gone, do nothing instead of failing.
                    if (MessageTool.getMessageTool(_activity).hasNoReadMessage()) {
                        if ((red_tip_message != null)) {
                            red_tip_message.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if ((red_tip_message != null)) {
                            red_tip_message.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
        }
    };

    private void initView(View root) {

        brief_ll = root.findViewById(R.id.brief);
        avatar_iv = (DpCircleImageView) root.findViewById(R.id.avatar);
        name_tv = (TextView) root.findViewById(R.id.name);
        blurBg_iv = (ImageView) root.findViewById(R.id.blurBg);
        smartDeviceCount_tv = (TextView) root.findViewById(R.id.smartDeviceCount);
        mediaDeviceCount_tv = (TextView) root.findViewById(R.id.mediaDeviceCount);

        red_tip_message = (TextView) root.findViewById(R.id.red_tip_message);
        // Hidden until loadData or a push finds unread messages.
        red_tip_message.setVisibility(View.GONE);

        root.findViewById(R.id.brief).setOnClickListener(this);
        root.findViewById(R.id.smartDevice).setOnClickListener(this);
        root.findViewById(R.id.mediaDevice).setOnClickListener(this);
        root.findViewById(R.id.notice).setOnClickListener(this);
        root.findViewById(R.id.deviceShare).setOnClickListener(this);
        root.findViewById(R.id.feedback).setOnClickListener(this);
        root.findViewById(R.id.about).setOnClickListener(this);
        root.findViewById(R.id.timer_task).setOnClickListener(this);
        root.findViewById(R.id.timer).setOnClickListener(this);
        root.findViewById(R.id.area_manage).setOnClickListener(this);
        root.findViewById(R.id.scene).setOnClickListener(this);
        root.findViewById(R.id.push).setOnClickListener(this);
        root.findViewById(R.id.recommend).setOnClickListener(this);

        // Uses the portrait cached in ac; the tag records which URL the avatar shows, and an empty
        // tag means none.
        if (!TextUtils.isEmpty(ac.portrait)) {
            avatar_iv.setTag(ac.portrait);
            ac.imageLoader.displayImage(ac.portrait, avatar_iv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }
            });
        } else {
            avatar_iv.setTag("");
        }

        if (!TextUtils.isEmpty(ac.name)) {
            name_tv.setText(ac.name);
        }
    }

    public void loadData() {
        // Without ac nothing is refreshed, including the unread marker.
        if (ac != null) {

            if (MessageTool.getMessageTool(_activity).hasNoReadMessage()) {
                red_tip_message.setVisibility(View.VISIBLE);
            } else {
                red_tip_message.setVisibility(View.GONE);
            }

            // A logged-in user gets a server request whose reply comes back through onApiSuccess.
            // Otherwise the avatar goes back to the bundled drawable, the name to the
            // not-logged-in text and both counts to 0.
            if (ac.isAccess()) {
                ac.api.getInfo(this);
            } else {
                ac.imageLoader.displayImage("drawable://2130837757", avatar_iv);
                avatar_iv.setTag("");
                name_tv.setText(getString(R.string.no_login));
                mediaDeviceCount_tv.setText("0");
                smartDeviceCount_tv.setText("0");
            }
        }
    }

    @Override
    public void onApiSuccess(DpResult res, String requestTag) {
        // On success the reply is shown and then stored through ac. On failure the error code goes
        // to ac.handleErrorCode and the screen is left unchanged.
        if (res.isOK()) {
            render((DpUser) res);
            ac.saveUserInfoFromCenter((DpUser) res);
        } else {
            ac.handleErrorCode(_activity, res.error_code);
        }
    }

    protected void render(DpUser user) {

        // Skips reloading when the full portrait URL already equals the avatar's tag. For example,
        // a headportrait value of a.jpg is joined to the file base URL, and if the tag holds that
        // same URL the avatar is left as it is.
        if (!("http://app.example/HOMEPRO/file/" + user.getContent().getHeadportrait()).equals(avatar_iv.getTag())) {
            // An empty headportrait falls back to the bundled drawable with an empty tag.
            if (!TextUtils.isEmpty(user.getContent().getHeadportrait())) {
                ac.portrait = "http://app.example/HOMEPRO/file/" + user.getContent().getHeadportrait();
                ac.setProperty("portrait", ac.portrait);
                System.out.println("render::::::::::" + ac.portrait);
                ac.imageLoader.displayImage(ac.portrait, avatar_iv, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        Bitmap.createBitmap(bitmap, 0, 0, Math.min(200, length), Math.min(200, length), null, true);
                    }
                });
            } else {
                avatar_iv.setTag("");
                ac.imageLoader.displayImage("drawable://2130837757", avatar_iv);
            }
        }

        // Shows the phone number when the user has no name.
        name_tv.setText(TextUtils.isEmpty(user.getContent().getName()) ? user.getContent().getPhone() : user.getContent().getName());
        // Hardware count fills the media-device view, and equipment count fills the smart-device
        // view.
        mediaDeviceCount_tv.setText(user.getContent().getHardware_count());
        smartDeviceCount_tv.setText(user.getContent().getEquipment_count());
    }

    /**
     * Shows tv with text only when FDDataUtils.getInteger gives a positive number; for example,
     * "3" is shown, while "0" or an empty string hides the view.
     */
    public void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else if (FDDataUtils.getInteger(text) > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every row except About opens its screen only when ac.isRequireLoginDialog returns true;
        // About opens without that check.
        switch (view.getId()) {
            case R.id.brief:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpUserProfileActivity.class);
                break;
            case R.id.smartDevice:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpAllEquipmentListActivity.class);
                break;
            case R.id.mediaDevice:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpEditHardWareListActivity.class);
                break;
            case R.id.area_manage:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpAreaManageActivity.class);
                break;
            case R.id.scene:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, SceneManageActivity.class);
                break;
            // Timer task and push settings open as web pages, by title and DpUrls address, rather
            // than as native activities.
            case R.id.timer_task:
                if (ac.isRequireLoginDialog(_activity))
                    DpWebViewActivity.gotoActivity(_activity, getString(R.string.timer_task_string), DpUrls.TIMER_SET);
                break;
            case R.id.timer:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpTaskManageActivity.class);
                break;
            case R.id.push:
                if (ac.isRequireLoginDialog(_activity))
                    DpWebViewActivity.gotoActivity(_activity, getString(R.string.push_setting), DpUrls.PUSH_SET);
                break;
            case R.id.notice:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpNoticeActivity.class);
                break;
            case R.id.deviceShare:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpDeviceShareActivity.class);
                break;
            case R.id.feedback:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpFeedbackActivity.class);
                break;
            case R.id.recommend:
                if (ac.isRequireLoginDialog(_activity))
                    DpUIHelper.jump(_activity, DpRecommendActivity.class);
                break;
            case R.id.about:
                DpUIHelper.jump(_activity, DpAboutActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps the receiver from calling into this fragment after it is
        // destroyed.
        DpPushMessageReceiver.removePushListener(mPushListener);
    }
}
