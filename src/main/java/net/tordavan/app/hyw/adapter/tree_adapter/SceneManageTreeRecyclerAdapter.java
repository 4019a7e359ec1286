/*
 * Binds a two-level tree of nodes as list rows: grade-1 rows are parents and grade-2 rows are the
 * scenes under them. In normal mode, tapping a scene row opens the scene edit screen. The row's
 * toggle button opens the sort screen for a parent or the scene configuration screen for a scene,
 * and ids travel in a Bundle. When edit is "edit", rows show check boxes whose state lives in
 * hardwareMap and map, while tasknum and hs collect the selection for the caller to read through
 * the getters. Each check change rebinds every row, so parent and child rows redraw from those
 * maps.
 */
package net.tordavan.app.hyw.adapter.tree_adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.ui.common.DpEditSceneActvity;
import net.tordavan.app.hyw.ui.common.DpSortActivity;
import net.tordavan.app.hyw.ui.scene.SceneConfigureActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;

/**
 * Every bind reads ac for the sort label and for scene icons, so ac must be supplied by the second
 * constructor or by setAc before the first row is bound.
 */
public class SceneManageTreeRecyclerAdapter extends TreeRecyclerAdapter {
    private Activity activity;
    private ApiListener listener;
    /**
     * Only the exact, case-sensitive value "edit" switches rows into check-box mode. Any other
     * value, including this empty default, gives navigation mode. A null passed to a constructor
     * fails at the first equals call.
     */
    private String edit = "";
    DpAppContext ac;
    private String type;
    private Integer button_position;
    private String task_num;

    private String host_ip;
    static class MyHolder extends RecyclerView.ViewHolder {
        public TextView label2;
        public TextView label;
        public ImageView icon_4,icon_5;
        ToggleButton condition;
        View area_line;
        private CheckBox checkBox;

        public MyHolder(View itemView) {
            super(itemView);
            label2 = (TextView) itemView.findViewById(R.id.id_treenode_label_2);
            label = (TextView) itemView.findViewById(R.id.id_treenode_label);
            icon_4 = (ImageView) itemView.findViewById(R.id.icon_4);
            icon_5 = (ImageView) itemView.findViewById(R.id.icon_5);
            area_line= itemView.findViewById(R.id.area_line);
            condition = (ToggleButton) itemView.findViewById(R.id.conditionTogBtn);
            checkBox= (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    String isOpen="";
    /**
     * Check state of grade-1 rows, keyed by node id. A missing key is bound as unchecked.
     */
    Map<Integer, Boolean> hardwareMap = new HashMap<>();
    /**
     * Check state of grade-2 rows, keyed by node id. A missing key is bound as unchecked.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Maps the task number of each child touched in edit mode to its latest state. Unchecked
     * children stay in the map with false rather than being removed.
     */
    Map<String, Boolean> tasknum = new HashMap<>();
    /**
     * Parent ids: one is added per check and one is removed per uncheck, so an id can appear
     * several times. Example: checking parent 7, whose children 11 and 12 are unchecked, gives [7,
     * 7, 7]. Unchecking child 11 then removes one 7 for the child and one for the cleared parent
     * flag, which leaves [7].
     */
    List<Integer> hs = new ArrayList<>();
    public SceneManageTreeRecyclerAdapter(RecyclerView mTree, Activity activity, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand, String type,String edit) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
        this.type = type;
        this.edit=edit;
        this.activity = activity;
        registerReciver();
    }

    public SceneManageTreeRecyclerAdapter(RecyclerView mTree, Activity activity, Context context, List<Node> datas, int defaultExpandLevel, String type,String edit,DpAppContext ac) {
        super(mTree, context, datas, defaultExpandLevel);
        this.type = type;
        this.edit=edit;
        this.activity = activity;
        this.ac=ac;
    }
    public DpAppContext getAc() {
        return ac;
    }

    public void setAc(DpAppContext ac) {
        this.ac = ac;
    }

    public ApiListener getApiListener() {
        return listener;
    }

    public void setApiListener(ApiListener listener) {
        this.listener = listener;
    }
    public Map<String, Boolean> getTasknum() {
        return tasknum;
    }

    /**
     * The check listeners write into whatever instance is set here, so a caller that kept the
     * earlier map stops seeing updates. setHs and setMap behave the same way.
     */
    public void setTasknum(Map<String, Boolean> tasknum) {
        this.tasknum = tasknum;
    }

    public List<Integer> getHs() {
        return hs;
    }

    public void setHs(List<Integer> hs) {
        this.hs = hs;
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }
    private void registerReciver() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the layout params on the item root in XML are
        // not resolved against the RecyclerView.
        MyHolder myHolder = new MyHolder(View.inflate(mContext, R.layout.scene_manage_list_item, null));
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        final MyHolder viewHolder = (MyHolder) holder;
        // Keeps this holder out of the recycle pool. The grade branches below hide label2 and make
        // the divider transparent without ever resetting them, so a reused holder could carry
        // those changes into a row of the other grade.
        viewHolder.setIsRecyclable(false);
        viewHolder.label.setText(node.getName());
        // label2 starts with the name. Grade-2 rows overwrite it with the subtitle, and grade-1
        // rows hide it.
        viewHolder.label2.setText(node.getName());

        if(!edit.equals("edit")){
            // The adapter-wide tree click listener is installed again on every bind in normal
            // mode, and only taps on grade-2 rows do anything.
            setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.getiGrade() == 2) {
                        Log.i("onResponse","id:"+node.getId());
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "equipment");
                        // is_host and power are put only when true, so the edit screen finds them
                        // absent rather than false otherwise. is_host requires the parent's
                        // hardware_type to be "host", and power requires isOpen to be "1".
                        if (node.getParent().getHardware_type().equals("host")) {
                            bundle.putBoolean("is_host", true);
                        }
                        bundle.putBoolean("type_edit", true);
                        if(node.getIsOpen().equals("1")){
                            bundle.putBoolean("power", true);
                        }
                        // Concatenating with "" turns a null name, icon number, id or subtitle
                        // into the text "null" rather than a null extra. hardware_no is put as it
                        // is.
                        bundle.putString("title", "" + node.getName());
                        bundle.putString("ico_num", "" + node.getIcon_num());
                        bundle.putString("equipment_id", "" + node.getId());
                        bundle.putString("equipment_no", "" + node.getTask_num());
                        bundle.putString("subtitle",""+node.getSubTitle());
                        bundle.putString("hardware_no",node.getParent().getHardware_no());
                        bundle.putString("hardware_id",""+node.getpId());

                        DpUIHelper.jump(activity, DpEditSceneActvity.class,bundle);
                    }
                }
            });
        }
        //设置树结构
        if (node.getiGrade() == 1) {
            // On grade-1 rows the divider is fully transparent, the toggle shows the sort label in
            // every state, and the icon depends on whether isOpen is "1".
            viewHolder.area_line.setAlpha(0);
            viewHolder.condition.setText(ac.getString(R.string.sort));
            viewHolder.condition.setTextOn(ac.getString(R.string.sort));
            viewHolder.condition.setTextOff(ac.getString(R.string.sort));
            viewHolder.label2.setVisibility(View.GONE);
            if(node.getIsOpen().equals("1")){
                viewHolder.icon_4.setImageResource(R.drawable.hw_device_admin);
            }else{
                viewHolder.icon_4.setImageResource(R.drawable.hw_device_user);
            }
            // These sizes are raw pixels, not dp. The cast requires icon_4 to sit inside a
            // LinearLayout in the item layout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.icon_4.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = 80;
            linearParams.width = 80;
            linearParams.topMargin=20;
            linearParams.bottomMargin=20;
            viewHolder.icon_4.setLayoutParams(linearParams);//使设置好的布局参数应用到控件


            viewHolder.label.getPaint().setFakeBoldText(true);
            // The arrow points down while the row is collapsed and up while it is expanded.
            if (!node.isExpand()) {
                viewHolder.icon_5.setImageResource(R.drawable.allow_down_green);
            } else {
                viewHolder.icon_5.setImageResource(R.drawable.allow_up_green);
            }
        } else if (node.getiGrade() == 2) {
            // The drawable name is built from the icon number; for example, icon_num 3 passes
            // "scene_3" to getResource. scene_1 shows while the image loads and again if the load
            // fails.
            Glide.with(ac).load(ac.deviceControl.getResource("scene_"+node.getIcon_num())).placeholder(R.drawable.scene_1)
                    .error(R.drawable.scene_1).into(viewHolder.icon_4);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.icon_4.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = 150;
            linearParams.width = 150;
            viewHolder.icon_4.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
            viewHolder.icon_5.setImageResource(R.drawable.area_allow_right);
            viewHolder.label2.setText(node.getSubTitle());
        }

        if(edit.equals("edit")){
            // Edit mode hides the arrow, because rows are selected here rather than opened.
            viewHolder.icon_5.setVisibility(View.GONE);

            // Only rows whose isOpen is "1" get a visible check box; the others cannot be
            // selected.
            if(node.getIsOpen().equals("1")){
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }else{
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // The previous listener is detached first, so the setChecked calls below, which
            // restore the bound state, do not fire it and write that state back into the maps and
            // hs.
            viewHolder.checkBox.setOnCheckedChangeListener( null);
            if(node.getiGrade()==1){
                if(hardwareMap.get(node.getId())==null){
                    viewHolder.checkBox.setChecked(false);

                }else{
                    viewHolder.checkBox.setChecked(hardwareMap.get(node.getId()));

                }
            }else{
                if(map.get(node.getId())==null){
                    viewHolder.checkBox.setChecked(false);

                }else{
                    viewHolder.checkBox.setChecked(map.get(node.getId()));
                }
            }

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Bookkeeping for the tapped row itself: a parent adds its own id to hs, and a
                    // child adds its parent's id.
                    if(isChecked){
                        if(node.getiGrade()==1){
                            hs.add((Integer) node.getId());
                        }else if(node.getiGrade()==2){
                            hs.add((Integer) node.getpId());
                        }


                    }else{
                        if(node.getiGrade()==1){
                            hs.remove(node.getId());
                        }
                        else if(node.getiGrade()==2){
                            hs.remove(node.getpId());
                        }
                    }
                    if(node.getiGrade()==2){
                        // Changing any single child clears its hardware's own flag, and its hs
                        // entry, so after the rebind the hardware row shows unchecked even if
                        // every child is checked.
                        if(Boolean.TRUE.equals(hardwareMap.put((Integer) node.getpId(),false))){
                            hs.remove(node.getpId());
                        }
                        tasknum.put(node.getTask_num(),isChecked);
                        map.put((Integer) node.getId(),isChecked);
                        LogUtils.i("getTask_num:"+node.getTask_num());
                        LogUtils.i("node:"+node.getId());
                    }else if(node.getiGrade()==1){
                        hardwareMap.put((Integer) node.getId(),isChecked);
                        // Checking or unchecking a hardware row gives every child the same state
                        // in map and tasknum, and adds or removes one hs entry per child whose
                        // state changes.
                        for(Object childrenNodeOneObject:node.getChildren()){
                            Node childrenOneNode=(Node)childrenNodeOneObject;
                            Boolean wasChecked=map.get((Integer) childrenOneNode.getId());
                            // changed compares the new state with the previous one, with a missing
                            // entry counted as unchecked. Children already in the target state
                            // therefore neither add nor remove another hs entry.
                            boolean changed=isChecked!=(wasChecked!=null&&wasChecked);
                            map.put((Integer) childrenOneNode.getId(),isChecked);
                            if(changed&&isChecked){
                                hs.add((Integer) childrenOneNode.getpId());
                            }else if(changed){
                                hs.remove(childrenOneNode.getpId());
                            }
                            tasknum.put(childrenOneNode.getTask_num(),isChecked);
                            LogUtils.i("getTask_num:"+childrenOneNode.getTask_num());
                            LogUtils.i("childrenOneNode:"+childrenOneNode.getId());

                        }

                    }
                    // Rebinds all rows, so a parent and its children redraw from the updated maps.
                    // Each bind detaches the listener before calling setChecked, so this does not
                    // recurse.
                    notifyDataSetChanged();
                }
            });
        }else{

            // In normal mode the toggle button works as a plain link: a parent row opens sort for
            // its own id, and a scene row opens scene configuration.
            if(node.getiGrade() == 1){
                viewHolder.condition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("hardware_id",""+node.getId());
                        bundle.putString("type","scene");
                        DpUIHelper.jump(activity,DpSortActivity.class,bundle);
                    }
                });
            }else{
                viewHolder.condition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("onResponse", "scene_num:" + node.getTask_num() + " hardware_id:" + node.getpId());
                        Bundle bundle=new Bundle();
                        bundle.putString("scene_num",node.getTask_num());
                        bundle.putString("hardware_id",""+node.getpId());
                        bundle.putString("hardware_no",node.getParent().getHardware_no());
                        bundle.putString("type","editscene");
                        // is_open and hardware_type describe the parent, not the scene.
                        // hardware_type is either "host" or the empty string.
                        bundle.putString("is_open", node.getParent().getIsOpen());
                        if(node.getParent().getHardware_type().equals("host")){
                            bundle.putString("hardware_type", "host");

                        }else{
                            bundle.putString("hardware_type", "");
                        }

                        DpUIHelper.jump(activity, SceneConfigureActivity.class,bundle);
                    }
                });
            }
        }
    }

    public interface ApiListener {
        /**
         * b carries the requested on/off state for the node.
         */
        void onSwitchControl(Node node, boolean b);
    }


}
