/*
 * Shows DpMusic songs as numbered rows, each with the song name and author joined by a dash run. A
 * song id stored through setSeletion picks the highlighted row, drawn green with an endlessly
 * repeating marquee, while every other row is black and ellipsized at the end. setSeletion only
 * stores the id, so the highlight moves once rows are rebound, for example after
 * notifyDataSetChanged.
 */
package net.tordavan.app.hyw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.DeviceControl;
import net.tordavan.app.hyw.bean.DpMusic;
import net.tordavan.app.hyw.widget.ScrollAlwaysTextView;

/**
 * 播放器Adapter
 */
public class DpPlayerAdapter extends BaseAdapter {
    private List<DpMusic> list = new ArrayList<DpMusic>();
    private Context context;
    DeviceControl control;
    private String equiment_no;
    private String device_no;
    /**
     * Starts as an empty string rather than null so the equals call in getView always has a
     * non-null receiver before setSeletion runs.
     */
    private String seletion="";//选中的
    /**
     * One field shared by every getView call; it only refers to the row bound most recently.
     */
    Holder holder;
    public DpPlayerAdapter(Context context, List<DpMusic> list, DeviceControl control, String device_no, String equiment_no) {
        this.context = context;
        this.list = list;
        this.control = control;
        this.equiment_no=equiment_no;
        this.device_no=device_no;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DpMusic getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled, with their views cached in the tag, so later
        // binds skip findViewById.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.dp_player_item,null);
            holder=new Holder();
            holder.id=(TextView)convertView.findViewById(R.id.song_id);
            holder.song_name=(ScrollAlwaysTextView)convertView.findViewById(R.id.song_name);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        // Numbers are one-based, so position 0 shows "1" and position 4 shows "5".
        holder.id.setText((position+1)+"");
        holder.song_id=list.get(position).getSong_id();
        holder.song_name.setText(list.get(position).getName()+"————"+list.get(position).getAuthor());
        // Compared against the id stored in the holder, so a row matches when its song id equals
        // the selected id.
        if(seletion.equals(holder.song_id)){
            holder.id.setTextColor(context.getResources().getColor(R.color.dp_green));
            holder.song_name.setTextColor(context.getResources().getColor(R.color.dp_green));

            holder.song_name.setFocusable(true);
            holder.song_name.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
            // A limit of -1 makes the marquee repeat without end for the selected song.
            holder.song_name.setMarqueeRepeatLimit(-1);
            holder.song_name.setFocusableInTouchMode(true);

        }else{
            holder.id.setTextColor(context.getResources().getColor(R.color.dp_black));
            holder.song_name.setTextColor(context.getResources().getColor(R.color.dp_black));
            // A recycled view may still carry the highlight, focus and marquee of an earlier
            // selected row, so each one is reset here.
            holder.song_name.setFocusable(false);
            holder.song_name.setFocusableInTouchMode(false);
            holder.song_name.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
        return convertView;
    }

    /**
     * Caches a row's number and title views and the song id it was last bound to.
     */
    class Holder {
        TextView id;
        ScrollAlwaysTextView song_name;
        String song_id;
    }

    public void setSeletion(String seletion){
        this.seletion=seletion;
    }
}
