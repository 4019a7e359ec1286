/*
 * Lists hardware with one item template and lets the user unbind selected entries through a button
 * shown in edit mode. The right-hand top bar text toggles between showNomal and showEdit; both set
 * the static DpEditHardwareTpl.isEditable flag and redraw. onUnbanding gathers the checked items'
 * hardware ids into hardware_ids and the items into smart_ids, then confirms before calling
 * deleteHardware. On success, checked rows are removed from the adapter in place instead of
 * reloading, and if the current hardware was removed the saved hardware id and XID are cleared.
 */
package net.tordavan.app.hyw.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseListActivity;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.datasource.DpHardWareListDataSource;
import net.tordavan.app.hyw.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.view.DpEditHardwareTpl;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpEditHardWareListActivity extends
		BaseListActivity<DpHardWare> {
	String hardware_ids="";
	
	DpTopbarView mDpTopbarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate. The layout it names holds the unbind_button that initView
		// looks up.
		setLayoutId(R.layout.c_list_button_activity);
		super.onCreate(savedInstanceState);
		initView();

	}
	Button unbind_button;
	@Override
	protected IDataSource<ArrayList<DpHardWare>> getDataSource() {
		return new DpHardWareListDataSource(_activity);
	}
	@Override
	protected Class getTemplateClass() {
		return DpEditHardwareTpl.class;
	}
	private void initView() {
		 Log.i("kkk", "单品-媒介设备");	
		mDpTopbarView = (DpTopbarView) findViewById(R.id.topbar);
		unbind_button =  (Button) findViewById(R.id.unbind_button);
		showNomal();
		
	}
	RelativeLayout footer;
	private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showEdit();
			
		}
	};
	private View.OnClickListener mOnNomarlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showNomal();
		}
	};

	
	/**
	 * Besides clearing checks, this resets each item's update flag and hides the unbind button, so
	 * leaving edit mode drops all pending changes.
	 */
	private void showNomal() {
		mDpTopbarView.setTitle(getString(R.string.external_media))
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit),mOnEditClickListener);
		DpEditHardwareTpl.isEditable=false;
		 Log.i("kkk", "访问版本");	
		ArrayList<DpHardWare> res_list=listViewHelper.getAdapter().getData();
		for(DpHardWare res:res_list){
			res.setChecked(false);
			res.setUpdate(false);
		}
		unbind_button.setVisibility(View.GONE);
		listViewHelper.getAdapter().notifyDataSetChanged();
		
	}
	private void hideRightText() {

		 mDpTopbarView.getRight_tv().setVisibility(View.GONE);	
	}
	private void showRightText() {
		 mDpTopbarView.getRight_tv().setVisibility(View.VISIBLE);	
	}
	/**
	 * Keeps the back button, turns the right text into cancel, and shows the unbind button only
	 * when the list has items.
	 */
	private void showEdit() {
		mDpTopbarView.setTitle(getString(R.string.external_media))
		.setLeftImageButton(R.drawable.dp_ic_back_green,
				DpUIHelper.finish(this))
		.setRightText(getString(R.string.cancel),mOnNomarlClickListener);
		DpEditHardwareTpl.isEditable=true;
		if(listViewHelper.getAdapter().getData().size()>0){
			unbind_button.setVisibility(View.VISIBLE);		
		}
		listViewHelper.getAdapter().notifyDataSetChanged();
	}
	
	/**
	 * For example, checked items with hardware ids "h1" and "h3" give hardware_ids "h1,h3", and
	 * smart_ids holds both items.
	 */
	public void onUnbanding(View v) {
		System.out.println("onUnbanding");
		// Cleared on each call so earlier selections don't leak into this request.
		hardware_ids="";
		smart_ids.clear();
		ArrayList<DpHardWare> res_list=(ArrayList<DpHardWare>)listViewHelper.getAdapter().getData();
		for(DpHardWare res:res_list){
			if(res.isChecked()){
				if(TextUtils.isEmpty(hardware_ids)){
					hardware_ids=res.getHardware_id();
					smart_ids.add(res);
				}else{
					hardware_ids=hardware_ids+","+res.getHardware_id();
					smart_ids.add(res);
				}
			}
		}
		// Nothing checked means no dialog and no request.
		if(!TextUtils.isEmpty(hardware_ids)){
			DpConfirmDialog.makeText(_activity, this.getString(R.string.warm_prompt),
					this.getString(R.string.whether_to_remove_binding), this.getString(R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ac.api.deleteHardware(hardware_ids,DpEditHardWareListActivity.this);
						}
					});
		}

		
	}
	/**
	 * Items chosen in the last onUnbanding call, handed to the push tag manager once the delete
	 * succeeds.
	 */
	private ArrayList<DpHardWare> smart_ids=new ArrayList<DpHardWare>();
	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		if(res.isOK()&&"deleteHardware".equals(tag)){
			
			MaoYanPushTagsManager.getInstance(this).delMaoYanOfHardWare(this,smart_ids);		
			 DpUIHelper.t(_activity, this.getString(R.string.remove_success));	
			// Local flag for whether any row was removed, separate from ac.ischange.
			boolean ischange=false;
			if(listViewHelper.getAdapter().getData()!=null&&listViewHelper.getAdapter().getData().size()>0){
				// Walks backwards so removing index i doesn't shift rows not yet visited. With
				// checks at 0 and 2 of three rows, 2 goes first and then 0; a forward loop would
				// skip the row that slides into a removed slot.
				for(int i=listViewHelper.getAdapter().getData().size()-1;i>=0;i--){
					if(listViewHelper.getAdapter().getData().get(i).isChecked()){
						DpHardWare item=listViewHelper.getAdapter().getData().remove(i);
						// If the removed hardware is the one stored on ac, its saved id and XID
						// are blanked.
						if(ac.hardware_id.equals(item.getHardware_id())){
							ac.saveHardwareId("");
							ac.saveXID("");
						}
						ischange=true;
					}
				}
			}

			
			
			if(ischange){
				// An emptied list hides both the unbind button and the edit text.
				if(listViewHelper.getAdapter().getData().size()==0){
					unbind_button.setVisibility(View.GONE);	
					hideRightText();
				}
				ac.ischange=true;
				listViewHelper.getAdapter().notifyDataSetChanged();	
			}
		}
	}
	@Override
	public void onEndRefresh(IDataAdapter<ArrayList<DpHardWare>> adapter,
			ArrayList<DpHardWare> result) {
		super.onEndRefresh(adapter, result);
		 // A null result and an empty one are handled alike: normal mode with the edit text
		 // hidden.
		 if(result!=null){
			if(result.size()>0){
		showRightText();
			}else{
				showNomal();
				 hideRightText();	
			}
		 }else{
			showNomal();
			 hideRightText();
		 }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000
				&& resultCode == Activity.RESULT_OK) {
			listViewHelper.refresh();

			System.out.println("onActivityResult");
		}
	}
}
