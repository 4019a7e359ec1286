/*
 * Shows scenes as icon-and-title cells in a RecyclerView, with an optional last "add" entry that
 * opens the scene editor when the current hardware allows it. Tapping a scene swaps in a highlight
 * icon, sends a scene command through the app's device control and opens a loading dialog. Unless
 * hideControlTipDlg runs first, after five seconds the dialog shows the given message, the socket
 * reconnects and the icon reverts, then two seconds later the dialog closes. positionTemp and
 * imageViewTemp remember the last tapped cell so its icon can be restored, and one Handler runs
 * both delayed steps.
 */
package net.tordavan.app.hyw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.common.DpEditSceneActvity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.LoadingDialog;

public class DpSceneAdapter extends RecyclerView.Adapter<DpSceneAdapter.Holder> {
    private ArrayList<DpEquipment> list=new ArrayList<>();
    private Context context;
    DpAppContext ac;
    /**
     * Area passed to the scene editor; "0" is the default that clearArea restores, and only the
     * three-argument addScene with permission changes it.
     */
    String area_id = "0";
    String area_name = "";
    /**
     * -1 means no scene has been tapped yet; setAllImage does nothing in that case.
     */
    int positionTemp = -1;
    /**
     * Icon view of the last tapped scene; onBindViewHolder clears it when that view is recycled
     * for another row.
     */
    ImageView imageViewTemp;
    ViewGroup viewGroupTemp;
    LoadingDialog dlgTip;
    /**
     * Message that showTextRun shows once its five-second delay ends.
     */
    String strMsg="";
    /**
     * Created with the Looper of the thread that builds the adapter, and both delayed steps run
     * there.
     */
    Handler mHandler = new Handler(); 
    public int getPositionTemp() {
        return positionTemp;
    }

    public void setPositionTemp(int positionTemp) {
        this.positionTemp = positionTemp;
    }

    public ImageView getImageViewTemp() {
        return imageViewTemp;
    }

    public void setImageViewTemp(ImageView imageViewTemp) {
        this.imageViewTemp = imageViewTemp;
    }

    /**
     * The given list is kept by reference, so addScene changes the caller's list too.
     */
    public DpSceneAdapter(Context context, ArrayList<DpEquipment> list, boolean haspermission) {
        this.context=context;
        ac= (DpAppContext)context.getApplicationContext();
        this.list=list;
        addScene(haspermission);
    }
    public ArrayList<DpEquipment> getList(){
        return list;
    }
    public void setList(ArrayList<DpEquipment> list){
        this.list=list;
    }
    /**
     * With permission, appends one "add" entry at the end; repeated calls append more, since
     * nothing checks for an existing one. Without permission, removes every entry whose type is
     * "add".
     */
    public void addScene(boolean haspermission){
        if (haspermission) {
            DpEquipment dpEquipment=new DpEquipment();
            dpEquipment.setType("add");
            dpEquipment.setTitle(context.getString(R.string.add_scene));
            list.add(list.size(),dpEquipment);
        } else {
            for (Iterator<DpEquipment> iterator = list.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getType().equals("add")) {
                    iterator.remove();
                }
            }
        }
    }
    /**
     * Same as addScene(boolean), but with permission it also records the area the editor will
     * receive; without permission the stored area is left unchanged.
     */
    public void addScene(boolean haspermission,String area_name,String area_id){
        if (haspermission) {this.area_id=area_id;this.area_name=area_name;
            DpEquipment dpEquipment=new DpEquipment();
            dpEquipment.setType("add");
            dpEquipment.setTitle(context.getString(R.string.add_scene));
            list.add(list.size(),dpEquipment);
        } else {
            for (Iterator<DpEquipment> iterator = list.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getType().equals("add")) {
                    iterator.remove();
                }
            }
        }
    }
    public void clearArea(){
        area_id = "0";
        area_name = "";
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scene_item, viewGroup, false);
        Holder holder = new Holder(view,  viewType);
        viewGroupTemp = viewGroup;
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.equipment = list.get(position);
        // The remembered view now shows another row, so the reference is dropped and setAllImage
        // will not repaint it with a different scene's icon.
        if (holder.imageView == imageViewTemp) {
            imageViewTemp = null;
        }
        holder.textView.setText(list.get(position).getTitle());
        if (list.get(position).getType().equals("add")) {
            holder.imageView.setImageResource(R.drawable.ic_add);
        } else {
            // The drawable is looked up by name: an icon number of "2" gives "scene2_onclick".
            String name="scene"+list.get(position).getIco_num()+"_onclick";
            int img_id=ac.getResources().getIdentifier(name, "drawable",ac.getPackageName());
            holder.imageView.setImageResource(img_id);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).getType().equals("add")) {
                    // Only hardware whose is_op is "1" may add scenes; anything else only gets a
                    // tip.
                    if (ac.currentHardWare.getIs_op().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "addequipment");
                        bundle.putString("area_id", area_id);
                        bundle.putString("area_name", area_name);
                        DpUIHelper.jump((Activity) context, DpEditSceneActvity.class, bundle);
                    } else {
                        DpUIHelper.t(context, context.getString(R.string.dialog_is_hareware_no_permission_tip));
                    }
                }else {
                    // The previous tapped icon is restored before the new position and view are
                    // recorded, otherwise setAllImage would act on the new cell.
                    setAllImage();
                    positionTemp=position;
                    imageViewTemp=holder.imageView;
                    setImage(positionTemp,imageViewTemp, true);
                    ac.deviceControl.scene_contorl(list.get(position).getEquipment_id(), "scene", list.get(position).getScene_num());
                    // The control_error text only appears if nothing calls hideControlTipDlg
                    // within the five seconds.
                    showControlTip(context.getString(R.string.control_error));
                }
            }
        });
    }
    /**
     * Creates the dialog once and reuses it. Cancelling it rebinds every cell, which puts back the
     * icons set in onBindViewHolder.
     */
    public void showControlTipDlg(){
    	if(dlgTip==null||!dlgTip.isShowing()){
    		if(dlgTip==null){
    		dlgTip=new LoadingDialog(context, R.layout.dialog_msg, R.style.dialog_msg);
    		dlgTip.setOnCancelListener(new DialogInterface.OnCancelListener(){
    			public void onCancel(DialogInterface dialog) {
    				DpSceneAdapter.this.notifyDataSetChanged();
    			}
    		});
    		}
    		dlgTip.showMessage("");
    	}
    }
    public void showControlTip(String strMsg){
    	// When not on wifi, the error is reported and pending steps are cancelled without showing
    	// the dialog; the scene command was already sent by the click handler.
    	if(ac.deviceControl.isNotWifi){
    		ac.handleErrorCode(ac, "not_wifi");
    		mHandler.removeCallbacks(showTextRun); 
    		mHandler.removeCallbacks(closeRun);
    		return;
    	}
    	showControlTipDlg();
    	this.strMsg=strMsg;
    	mHandler.removeCallbacks(showTextRun); 
        mHandler.removeCallbacks(closeRun);
        // Restarts the timer: a second tap within five seconds cancels the first pending message,
        // so only one shows.
        mHandler.postDelayed(showTextRun, 5*1000);
    }
    /**
     * Replaces the progress with the message and closes the dialog 2000 ms later; does nothing if
     * the dialog was never created.
     */
    public void showControlTipDlg(String msg){
    	if(dlgTip==null)return;
    	dlgTip.showMessageAndHideProgress(msg);
    	mHandler.removeCallbacks(showTextRun); 
        mHandler.removeCallbacks(closeRun);
        mHandler.postDelayed(closeRun, 2*1000);
    }
    Runnable showTextRun=new Runnable() {
    	@Override
    	public void run() {
    		showControlTipDlg(strMsg);
    		ac.deviceControl.socketConnect();
            setAllImage();
    	}
	};
	Runnable closeRun=new Runnable() {
    	@Override
    	public void run() {
    		hideControlTipDlg();
    	}
	};
	/**
	 * Both runnables are cancelled before dismissing, so a pending step cannot show the message or
	 * close the dialog afterwards.
	 */
	public void hideControlTipDlg(){
    	if(dlgTip==null)return;
    	mHandler.removeCallbacks(showTextRun); 
		mHandler.removeCallbacks(closeRun);
    	dlgTip.dismiss();
    }
	public void setAllImage(){
    	if(positionTemp!=-1&&imageViewTemp!=null){
    		setImage(positionTemp,imageViewTemp,false);
    	}
    }
    /**
     * Builds the name from the icon number: "4" gives "scene3_4" when clicked and "scene_4"
     * otherwise. Positions outside the list are ignored.
     */
    public void setImage(int position,ImageView iv,Boolean is_onclick){
    	if(list.size()>position){
    		StringBuffer str=new StringBuffer(list.get(position).getIco_num());
    		if(is_onclick)str.insert(0, "scene3_");
    		else str.insert(0, "scene_");
			int img_id=ac.getResources().getIdentifier(str.toString(), "drawable", ac.getPackageName());
	    	iv.setImageResource(img_id);
	    	LogUtils.d("position:"+position+" is_onclick:"+is_onclick);
    	}

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the icon, the title and the DpEquipment last bound to this cell.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        DpEquipment equipment;

        public Holder(View view, int position) {
            super(view);
            equipment = list.get(position);
            imageView = (ImageView) view.findViewById(R.id.scene_iv);
            textView = (TextView) view.findViewById(R.id.scene_tv);
        }

        public DpEquipment getEquipment() {
            return equipment;
        }
    }

    public interface SceneFinishListener {
        void onSceneFinish(int position,Holder holder,Boolean is_onclick);
    }
}
