/*
 * Drives a list that fills asynchronously. onCreate either asks for the alarms or first triggers a
 * login, and every cloud answer arrives as a JSON string in onMaoYanMessage. That method reloads
 * after a successful login or delete, and fills the adapter when an almlist for this bid arrives.
 * Filling the adapter also starts a background thread that fetches missing pictures into picDir
 * and refreshes the list on the UI thread after each one. The rows and the tap dialog both read
 * from the same picFile path, so a picture shows up once its file has bytes.
 */
package net.tordavan.app.hyw.maoyan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppException;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.maoyan.https.HttpsUtil;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm messages of one door viewer (extras bid, uid, type): asks the ICVSS cloud for the alarms
 * of the last 30 days and lists them newest first with time, kind and picture. Pictures are
 * downloaded in the background into the cache folder maoyan_alarm/<bid>/<aid>.jpg. A tap opens an
 * alarm (its picture, kind and time), from where it can be deleted in the cloud.
 */
public class DpMaoYanAlarmActivity extends BaseFragmentActivity {
    private static final String TAG = "zzz.DpMaoYanAlarm";
    /** Alarm kinds: someone stayed in front of the door (human detection), the bell was pressed. */
    private static final int ALARM_TYPE_PIR = 3;
    private static final int ALARM_TYPE_BELL = 4;
    /**
     * Computed in long because the result, 2,592,000,000 ms, is larger than the int maximum of
     * about 2,147,000,000.
     */
    private static final long DAYS_30 = 30L * 24 * 3600 * 1000;
    /**
     * Passed as the count argument of every list request, so at most this many alarms are asked
     * for.
     */
    private static final int MAX_ALARMS = 50;

    private DpTopbarView topbar;
    private ListView listView;
    private TextView emptyView;
    private AlarmAdapter adapter;

    private ICVSSUserInstance icvss;
    private String bid;
    private String uid;
    private String type;
    private File picDir;
    /**
     * Set in onDestroy and checked by the download thread before each picture.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_maoyan_alarm_activity);
        bid = getIntent().getStringExtra("bid");
        uid = getIntent().getStringExtra("uid");
        type = getIntent().getStringExtra("type");
        Log.i(TAG, "bid = " + bid + " uid = " + uid + " type = " + type);

        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.maoyan_alarm_title))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        listView = (ListView) findViewById(R.id.alarm_lv);
        emptyView = (TextView) findViewById(R.id.alarm_empty);
        adapter = new AlarmAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAlarm(adapter.getItem(position));
            }
        });
        picDir = new File(getCacheDir(), "maoyan_alarm/" + bid);

        // getInstance(null) keeps the listener already set and creates the ICVSS instance if there
        // is none, so icvss is never null here.
        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        registerSocketBroadCast();
        // Without a bid nothing is requested, and the list shows only its empty view.
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        // The dialog stays up until an almlist answer for this bid reaches onMaoYanMessage.
        showLoadingDlg();
        // Without a login the cloud does not answer; the name event logs in and the login
        // answer below asks again.
        if (icvss.equesIsLogin()) {
            loadAlarms();
        } else {
            EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
        }
    }

    /**
     * Shows the alarm's picture (as far as downloaded), kind and time; Delete removes it in the
     * cloud, whose answer reloads the list.
     */
    private void openAlarm(final MaoYanAlarmBean alarm) {
        ImageView picture = new ImageView(this);
        File f = picFile(alarm);
        // A missing file has length 0, so nothing is decoded before the download has written
        // bytes. The picture is decoded at full size here, unlike the list thumbnails.
        Bitmap bitmap = f.length() > 0 ? BitmapFactory.decodeFile(f.getPath()) : null;
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        } else {
            picture.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        new AlertDialog.Builder(this)
                .setTitle(adapter.kindOf(alarm))
                .setMessage(adapter.format.format(new Date(alarm.getTime())))
                .setView(picture)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is not changed here; it is reloaded when the cloud answers
                        // delete_alarm_result with result 1.
                        icvss.equesDelAlarmMessage(bid, alarm.getAid());
                    }
                })
                .show();
    }

    private void loadAlarms() {
        long now = System.currentTimeMillis();
        // For example, now = 3,000,000,000,000 asks for alarms from 2,997,408,000,000 up to now.
        icvss.equesGetAlarmMessageList(bid, now - DAYS_30, now, MAX_ALARMS);
    }

    @Override
    protected void onMaoYanMessage(String msg) {
        super.onMaoYanMessage(msg);
        try {
            JSONObject json = new JSONObject(msg);
            String method = json.optString("method");
            // && binds tighter than ||, so either a login answer with code 4000 or a delete answer
            // with result 1 triggers a reload.
            if ("login".equals(method) && json.optInt("code") == 4000
                    || "delete_alarm_result".equals(method) && json.optInt("result") == 1) {
                loadAlarms();
            }
            // Lists of other viewers are ignored.
            if ("almlist".equals(method) && bid != null && bid.equals(json.optString("bid"))) {
                // The dialog is hidden before parsing, so it goes away even when parsing throws.
                hideLoadingDlg();
                MaoYanAlarmList list = MaoYanAlarmList.parse(msg);
                // A null result or a missing alarm array leaves the rows already shown in place.
                if (list != null && list.getAlarms() != null) {
                    adapter.setData(list.getAlarms());
                    loadPictures(list.getAlarms());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DpAppException e) {
            e.printStackTrace();
        }
    }

    private File picFile(MaoYanAlarmBean alarm) {
        // The file is named by the alarm id, so each alarm keeps one cache file across reloads and
        // loadPictures reuses it.
        return new File(picDir, alarm.getAid() + ".jpg");
    }

    /**
     * Downloads the pictures not yet in the cache, one after another, and refreshes the list after
     * each one.
     */
    private void loadPictures(final ArrayList<MaoYanAlarmBean> alarms) {
        new Thread() {
            @Override
            public void run() {
                for (MaoYanAlarmBean alarm : alarms) {
                    if (destroyed) {
                        return;
                    }
                    File f = picFile(alarm);
                    // Alarms without a picture id are skipped, and so are files that already have
                    // bytes. A zero-length file is fetched again.
                    if (TextUtils.isEmpty(alarm.getFid()) || (f.exists() && f.length() > 0)) {
                        continue;
                    }
                    String url = icvss.equesGetThumbUrl(alarm.getFid(), bid);
                    // When this returns false, the list is not refreshed and the picture is tried
                    // again only with the next list answer.
                    if (HttpsUtil.getInstance().downOnePicture(url, f.getName(), picDir.getPath())) {
                        // The adapter must be touched on the UI thread. notifyDataSetChanged is
                        // enough because getView re-reads the files.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The thread sees this only between pictures, so a download already running still finishes
        // and may post one more refresh.
        destroyed = true;
        super.onDestroy();
    }

    class AlarmAdapter extends BaseAdapter {
        private ArrayList<MaoYanAlarmBean> alarms = new ArrayList<MaoYanAlarmBean>();
        /**
         * Uses the device's default locale, and is shared by the rows and the tap dialog.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        /**
         * The list is replaced, not appended to, so a reload after a delete drops the removed
         * alarm. Copying the items also keeps the rows independent of the list that was passed in.
         */
        void setData(ArrayList<MaoYanAlarmBean> list) {
            alarms.clear();
            alarms.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public MaoYanAlarmBean getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as id because alarms have no stable numeric id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Views are inflated only when there is none to recycle; a recycled row keeps its
            // holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DpMaoYanAlarmActivity.this)
                        .inflate(R.layout.dp_maoyan_alarm_item, parent, false);
                vh = new ViewHolder();
                vh.iv = (ImageView) convertView.findViewById(R.id.alarm_iv);
                vh.time = (TextView) convertView.findViewById(R.id.alarm_time);
                vh.kind = (TextView) convertView.findViewById(R.id.alarm_type);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            MaoYanAlarmBean alarm = getItem(position);
            vh.time.setText(format.format(new Date(alarm.getTime())));
            vh.kind.setText(kindOf(alarm));
            File f = picFile(alarm);
            // Thumbnails are decoded near 120 px wide to save memory in the list.
            Bitmap bitmap = f.length() > 0 ? decode(f.getPath(), 120) : null;
            if (bitmap != null) {
                vh.iv.setImageBitmap(bitmap);
            } else {
                vh.iv.setImageResource(android.R.drawable.ic_menu_gallery);
            }
            return convertView;
        }

        /**
         * Returns a string resource id; any type other than 3 or 4 maps to the generic text.
         */
        int kindOf(MaoYanAlarmBean alarm) {
            if (alarm.getType() == ALARM_TYPE_PIR) {
                return R.string.maoyan_alarm_pir;
            } else if (alarm.getType() == ALARM_TYPE_BELL) {
                return R.string.maoyan_alarm_bell;
            }
            return R.string.maoyan_alarm_other;
        }

        /**
         * Decodes the picture scaled down to about width pixels wide.
         */
        private Bitmap decode(String path, int width) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            // For example, 1280 / 120 = 10, which BitmapFactory rounds down to the power of two 8,
            // giving 160 px. A width under 120 gives 0, raised to 1 (no scaling). An unreadable
            // file gives -1 / 120 = 0, so 1 as well, and the second decode returns null.
            options.inSampleSize = Math.max(1, options.outWidth / width);
            return BitmapFactory.decodeFile(path, options);
        }
    }

    class ViewHolder {
        ImageView iv;
        TextView time;
        TextView kind;
    }
}
