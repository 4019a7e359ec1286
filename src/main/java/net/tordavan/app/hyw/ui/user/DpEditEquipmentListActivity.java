/*
 * Lists the user's devices with two item templates and lets the user pick devices to unbind. The
 * top bar switches between a normal mode and a delete mode. The mode methods set the static
 * DpEditEquipmentTpl.isEditable flag and redraw the list. onUnbanding fills hardware_ids and
 * maoyan_ids from the checked items, then asks for confirmation before calling deleteEquipment. On
 * a successful "deleteEquipment" result, onApiSuccess reuses maoyan_ids to drop push tags and
 * reloads the list.
 */
package net.tordavan.app.hyw.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.shizhefei.view.listviewhelper.IDataAdapter;
import com.shizhefei.view.listviewhelper.IDataSource;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseMultiTypeListActivity;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.datasource.DpAllEquipmentListDataSource;
import net.tordavan.app.hyw.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.view.DpEditEquipmentTpl;
import net.tordavan.app.hyw.view.DpHardWareTilteTpl;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpEditEquipmentListActivity extends BaseMultiTypeListActivity<DpHardWare> {
	/**
	 * Comma-joined equipment ids of the checked items, rebuilt by each onUnbanding call and read
	 * later by the confirm dialog's callback.
	 */
	String hardware_ids="";
	
	DpTopbarView mDpTopbarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, because showNomal looks up the top bar and reads
		// listViewHelper's adapter data.
		initView();
	}
	/**
	 * Ids taken from each selected equipment's remote value, kept until a successful delete so
	 * their push tags can be removed.
	 */
	private ArrayList<String> maoyan_ids=new ArrayList<String>();
	private void initView() {
		mDpTopbarView = (DpTopbarView) findViewById(R.id.topbar);		

		showNomal();	
	}
	@Override
	protected IDataSource<ArrayList<DpHardWare>> getDataSource() {
		return new DpAllEquipmentListDataSource(_activity);
	}
	@Override
	protected ArrayList<Class> getTemplateClasses() {
		ArrayList<Class> m=new ArrayList<Class>();
 		m.add(DpHardWareTilteTpl.class);
 		m.add( DpEditEquipmentTpl.class);
		return m;
	}
	@Override
	public void onEndRefresh(IDataAdapter<ArrayList<DpHardWare>> adapter,
			ArrayList<DpHardWare> result) {
		super.onEndRefresh(adapter, result);
		 // The edit text shows only when there is something to edit. A null or empty result resets
		 // to normal mode and hides it.
		 if(result!=null&&result.size()>0){	
		showRightText();
		 }else{
		showNomal();
		 hideRightText();
		 }
	}
	/**
	 * The right-hand edit text leads to delete mode, whose right text then triggers onUnbanding.
	 */
	private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDelete();
			
		}
	};
	private View.OnClickListener mOnNomarlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showNomal();
			
		}
	};

	

	private void showNomal() {
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit),mOnEditClickListener);
		 // Hides the left text that the edit modes fill with cancel, so only the back button
		 // shows.
		 mDpTopbarView.getLeft_tv().setVisibility(View.GONE);
		// Leaving edit mode also clears every check mark, so a later delete starts from an empty
		// selection.
		DpEditEquipmentTpl.isEditable=false;
		ArrayList<DpHardWare> res_list=listViewHelper.getAdapter().getData();
		for(DpHardWare res:res_list){
			res.setChecked(false);
		}
		listViewHelper.getAdapter().notifyDataSetChanged();
		
	}
	private void hideRightText() {
		 mDpTopbarView.getRight_tv().setVisibility(View.GONE);	
	}
	private void showRightText() {
		 mDpTopbarView.getRight_tv().setVisibility(View.VISIBLE);	
	}
	private void showEdit() {
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		.setLeftText(getString(R.string.cancel),mOnNomarlClickListener)
				.setRightText(getString(R.string.ok),mOnUnbandingClickListener);
		 // Hides the back image so cancel is the only left-hand action while editing.
		 mDpTopbarView.getLeft_ib().setVisibility(View.GONE);	
		DpEditEquipmentTpl.isEditable=true;
		listViewHelper.getAdapter().notifyDataSetChanged();
	}
	private void showDelete() {
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		.setLeftText(getString(R.string.cancel),mOnNomarlClickListener)
				.setRightText(getString(R.string.delete),mOnUnbandingClickListener);
		 mDpTopbarView.getLeft_ib().setVisibility(View.GONE);			
		DpEditEquipmentTpl.isEditable=true;
		listViewHelper.getAdapter().notifyDataSetChanged();
	}
	private View.OnClickListener mOnUnbandingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onUnbanding();
			
		}
	};
	/**
	 * Only the first equipment of each checked item is used, and items with no equipments are
	 * skipped. For example, checked items whose first equipments are id "e1" with remote "x_b1"
	 * and id "e2" with remote "b2" give hardware_ids "e1,e2" and maoyan_ids ["b1","b2"].
	 */
	public void onUnbanding() {
		System.out.println("onUnbanding");
		// Resets both collections so repeated presses don't pile up ids from earlier selections.
		hardware_ids="";
		maoyan_ids.clear();
		ArrayList<DpHardWare> res_list=(ArrayList<DpHardWare>)listViewHelper.getAdapter().getData();
		for(DpHardWare res:res_list){
			if(res.isChecked()){
				if(res.getEquipments()==null||res.getEquipments().size()==0){
				
				}else{
				if(TextUtils.isEmpty(hardware_ids)){
					hardware_ids=res.getEquipments().get(0).getEquipment_id();
					maoyan_ids.add(getMaoYanBid(res.getEquipments().get(0).getRemote()));
				}else{
					hardware_ids=hardware_ids+","+res.getEquipments().get(0).getEquipment_id();
					maoyan_ids.add(getMaoYanBid(res.getEquipments().get(0).getRemote()));
			
					}
			}
		}
		}
		// With nothing collected, no dialog appears and no request is sent.
		if(!TextUtils.isEmpty(hardware_ids)){
			DpConfirmDialog.makeText(_activity, this.getString(R.string.warm_prompt),
					this.getString(R.string.whether_to_remove_binding), this.getString(R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ac.api.deleteEquipment(hardware_ids,DpEditEquipmentListActivity.this);
						}
					});
		}

		
	}
	/**
	 * Returns the text between the first and second underscore, for example "x_b1" gives "b1". A
	 * value with no underscore comes back unchanged.
	 */
	private String getMaoYanBid(String remote) {
		 if(remote.contains("_")){
			 return remote.split("_")[1];
		 }else{
			return remote;
		 }
	}
	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		// The tag tells this delete apart from other API replies this activity receives through
		// the base class.
		if(res.isOK()&&"deleteEquipment".equals(tag)){
			MaoYanPushTagsManager.getInstance(this).delMaoYanTags(this,maoyan_ids);		
			 DpUIHelper.t(_activity, this.getString(R.string.remove_success));	
			 // Sets the shared change flag on ac before the list is reloaded from the server.
			 ac.ischange=true;
			 listViewHelper.refresh();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the list when a screen started with request code 1000 returns RESULT_OK.
		if (requestCode == 1000
				&& resultCode == Activity.RESULT_OK) {
			listViewHelper.refresh();

			System.out.println("onActivityResult");
		}
	}
}
