/*
 * Lists users with their number, their name, an edit icon and a checkbox that can be hidden, for
 * DpYuemasUserActivity. Tapping the edit icon opens a confirm dialog filled with the user's name;
 * confirming sends the new name through the app API, dismisses the dialog and asks the activity to
 * reload its list. cb_enable shows or hides the boxes, and each box adds or removes its row's
 * UserBean in selectList.
 */
package net.tordavan.app.hyw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.UserBean;
import net.tordavan.app.hyw.ui.common.DpYuemasUserActivity;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

/**
 * YuemasUserAdapter
 *
 */
public class DpUserAdapter extends BaseAdapter {
    
    private List<UserBean> list=new ArrayList<UserBean>();
    /**
     * Users whose box is checked; contains and remove use UserBean equality.
     */
    private List<UserBean> selectList=new ArrayList<UserBean>();
    private DpYuemasUserActivity context;
    private DpAppContext ac;
    private boolean isShow=false;
    /**
     * Holds the input of the dialog opened most recently, and the confirm handler reads the name
     * from this field.
     */
    private EditText input;
    private String equipment_no;
    private String hardware_no;
    /**
     * Shared across getView calls; resetCb works on it, so it must be set before resetCb is
     * called.
     */
    private Holder holder;
    public DpUserAdapter(DpYuemasUserActivity context,List<UserBean> list,String equipment_no,String device_no){
        this.context=context;
        this.list=list;
        this.ac= (DpAppContext)context.getApplication();
        this.equipment_no=equipment_no;
        this.hardware_no=device_no;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return list==null?0:list.size();
    }

    @Override
    public UserBean getItem(int position) {
        return list==null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.dp_userlist_item,null);
            holder.user_cb=(CheckBox)convertView.findViewById(R.id.user_cb);
            holder.user_num=(TextView)convertView.findViewById(R.id.user_num);
            holder.user_name=(TextView)convertView.findViewById(R.id.user_name);
            holder.user_change=(ImageView)convertView.findViewById(R.id.user_change);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }

        // The user number is both the text shown and the user_id sent when the name is updated.
        holder.user_num.setText(list.get(position).getNum());
        holder.user_name.setText(list.get(position).getUser());
        holder.user_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DpConfirmDialog dialog=new DpConfirmDialog(context,R.style.confirm_dialog);
                input=(EditText)dialog.findViewById(R.id.input2);
                input.setText(list.get(position).getUser());
                dialog.config(context.getString(R.string.warm_prompt), context.getString(R.string.yuemas_edit_username), list.get(position).getNum(),context.getString(R.string.edit),new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        String user_id=list.get(position).getNum();
                        String name=input.getText().toString();
                        ac.api.updateUserCoder(user_id,name,equipment_no,hardware_no, context);
                        dialog.dismiss();
                        // The list is reloaded right after updateUserCoder returns and the dialog
                        // is dismissed.
                        context.getListData();
                    }
                });
                dialog.show();
            }
        });
        // Order matters: the previous binding's listener is cleared first so setChecked(false)
        // here cannot remove that earlier user from selectList.
        holder.user_cb.setOnCheckedChangeListener(null);
        resetCb();
        holder.user_cb.setChecked(selectList.contains(list.get(position)));

        holder.user_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener only fires on a real change of state, so one check adds the user
                // once; unchecking removes one matching entry.
                if(isChecked){
                    selectList.add(list.get(position));
                }else{
                    if(selectList.contains(list.get(position))){
                        selectList.remove(list.get(position));
                    }
                }
            }
        });
        return convertView;
    }
    
    /**
     * While boxes are shown, every bind unchecks the row's box; getView then checks it again
     * when its user is in selectList.
     */
    private void resetCb(){
            if(isShow){
                holder.user_cb.setChecked(false);
                holder.user_cb.setVisibility(View.VISIBLE);
            }else{
                holder.user_cb.setVisibility(View.GONE);
            }
    }
    
    /**
     * 显示或隐藏选择框，并清空已选列表
     */
    public void cb_enable(boolean isEn){
    	// notifyDataSetChanged rebinds the visible rows, so resetCb applies the new visibility and
    	// every box starts unchecked to match the emptied selectList.
    	this.isShow=isEn;
        selectList.clear();
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, so changes the caller makes also change the adapter's selection.
     */
    public List<UserBean> getSelectList(){
    	return selectList;
    }
    public List<UserBean> getList(){
    	return list;
    }
    class Holder {
        CheckBox user_cb;
        TextView user_num;
        TextView user_name;
        ImageView user_change;
    }
}
