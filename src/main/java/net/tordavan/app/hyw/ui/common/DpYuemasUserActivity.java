/*
 * Manages the lock user records stored on the server for one lock, identified by the "equipment"
 * and "hardware_no" extras. The list comes from getUserCoderlist, and every add, update or delete
 * reply in onApiSuccess triggers a fresh fetch. A new user is added by tapping the add row, which
 * opens a prompt and sets show. The next matching lock event from the socket, handled in
 * onSuccess, then carries a user number into addUser. addUser opens a rename dialog if that number
 * is already listed, or a naming dialog to add it. An edit mode in the top bar turns on the
 * adapter's check boxes for multi-delete.
 */
package net.tordavan.app.hyw.ui.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpUserAdapter;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.UserBean;
import net.tordavan.app.hyw.bean.UserCoderList;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpDelectDialog;
import net.tordavan.app.hyw.widget.DpDelectDialog.OnNoticeActionListner;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpYuemasUserActivity extends BaseActivity implements OnNoticeActionListner, OnClickListener,OnItemClickListener {

	private ListView listView;
	private DpTopbarView topbar;
	/**
	 * Backing list handed to the adapter in initAdapter, so onApiSuccess refreshes the view by
	 * changing this list and calling notifyDataSetChanged.
	 */
	private ArrayList<UserBean> list=new ArrayList<UserBean>();
	private DpUserAdapter adapter;
	private Bundle bundle = new Bundle();
    private List<UserBean> selectList ;
    /**
     * Set from the user number in each matching lock event in onSuccess; addUser reads it, so it
     * must be set before addUser runs.
     */
    private String user_id;
    private String user_name;
    private RelativeLayout add_user;
    private EditText input;
    /**
     * Mirrors the adapter's check box mode; true while the top bar shows Cancel/Delete.
     */
    private boolean cb_enable=false;
    /**
     * Decides after the loop in addUser whether the add dialog is shown; the loop clears it when
     * user_id matches a listed user.
     */
    private boolean not_add=true;
    /**
     * True only while the prompt from linkHardWare is waiting; onSuccess calls addUser only when
     * it is set, so lock events at other times only show a toast.
     */
    private boolean show=false;
    private String equipment_no;
	private String hardware_no;
	/**
	 * Prompt from linkHardWare; onSuccess dismisses it once a lock event arrives.
	 */
	private DpConfirmDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yuemas_user);

		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.yuemas_cordtest))
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit), changeListener);

		// The extras must be present: a missing bundle makes getString throw here.
		bundle = getIntent().getExtras();
		hardware_no=bundle.getString("hardware_no");
		equipment_no = bundle.getString("equipment");
		Log.i("tag", "equipment======="+equipment_no);
		Log.i("tag", "hardware_no!!!======="+hardware_no);
		// The socket receiver is registered before socketLogin so that lock events reach
		// onSuccess.
		registerSocketBroadCast();
		initView();
		ac.deviceControl.socketLogin();

	}
	private void linkHardWare(){
		// Arms addUser for the next lock event; the dialog's button disarms it again.
		show =true;
		dialog = new DpConfirmDialog(
				DpYuemasUserActivity.this, R.style.confirm_dialog);
		dialog.config_notAdd(getString(R.string.warm_prompt),
				getString(R.string.yuemas_getid), getString(R.string.yuemas_not_add), new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						show=false;
					}
				});

		dialog.show();

	}
	/*
	 * 确认删除用户的监听
	 */
	private OnClickListener deleteListener=new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Shows a confirmation with the number of ticked users; DpDelectDialog calls back
			// onClickDelect because this activity is set as its listener.
			int size=adapter.getSelectList().size();
			DpDelectDialog dialog_delect = new DpDelectDialog(DpYuemasUserActivity.this._activity,
	                R.style.bottom_dialog);
			dialog_delect.setMessage(getString(R.string.delete)+size+getString(R.string.yuemas_cord));
			dialog_delect.setListner(DpYuemasUserActivity.this);
			dialog_delect.show();

		}
	};

	private OnClickListener cancelListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Leaves edit mode: hides check boxes and restores the back button and the Edit action
			// that re-enters changeListener.
			cb_enable=false;
			adapter.cb_enable(cb_enable);
			topbar.getLeft_tv().setVisibility(View.GONE);
			topbar.setTitle(getString(R.string.yuemas_cordtest))
			.setLeftImageButton(R.drawable.dp_ic_back_green,
					DpUIHelper.finish(_activity))
			.setRightText(getString(R.string.edit), changeListener);
			
		}
	};
	
    private OnClickListener changeListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
            
			// Enters edit mode: swaps the back button for Cancel (cancelListener) and Edit for
			// Delete (deleteListener), then shows check boxes.
			topbar.getLeft_ib().setVisibility(View.GONE);
			topbar.setTitle(getString(R.string.yuemas_cordtest))
			.setLeftText(getString(R.string.cancel), cancelListener)
			.setRightText(getString(R.string.delete), deleteListener);
			cb_enable=true;
			adapter.cb_enable(cb_enable);
		}
	}; 
	private void initView(){
		listView=(ListView) findViewById(R.id.lv_user);
		add_user=(RelativeLayout) findViewById(R.id.btn_add_user);
		add_user.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// The adapter must exist before getListData, since the reply handler calls methods on it.
		initAdapter();
		getListData();	
	}
	/*
	 * 添加用户
	 */
	public void addUser(){
		// Scans the current list for user_id; on the first match it offers to rename that user and
		// stops, otherwise not_add stays true and the add dialog follows.
		List<UserBean> list=adapter.getList();
		for(final UserBean bean:list){
					if(!user_id.equals(bean.getNum())){
				not_add=true;
			}else{
				DpUIHelper.t(this, getString(R.string.yuemas_had_add));
					user_id=bean.getNum();
				user_name=bean.getUser();
					final DpConfirmDialog dialog_edit = new DpConfirmDialog(DpYuemasUserActivity.this,
							R.style.confirm_dialog);
					final EditText input=(EditText) dialog_edit.findViewById(R.id.input2);
				input.setText(user_name);
					dialog_edit.config(getString(R.string.warm_prompt),
							getString(R.string.yuemas_edit_username), user_id, getString(R.string.edit),
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String name=input.getText().toString();
									// Sends the new name for the existing user number; the list is
									// fetched again right away and again when the update reply
									// arrives.
									ac.api.updateUserCoder(user_id, name, equipment_no, hardware_no, DpYuemasUserActivity.this);
								dialog_edit.dismiss();
								getListData();
								}
							});
					dialog_edit.show();
					show =false;
					not_add=false;
					break;
				}
		}
		Log.i("tag", "not_add====="+not_add);
		if(not_add){
			//绑定成功后 对话框的内容
			final DpConfirmDialog dialog_add = new DpConfirmDialog(DpYuemasUserActivity.this,
					R.style.confirm_dialog);
			 // Assigns the field input, which the click handler below reads when Save is pressed.
			 input=(EditText) dialog_add.findViewById(R.id.input2);
			dialog_add.config(getString(R.string.warm_prompt),
					getString(R.string.yuemas_inputcord), user_id, getString(R.string.yuemas_save),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog_add.dismiss();
							String name=input.getText().toString();
							// The reply arrives in onApiSuccess under the "addUserCoder" tag,
							// which toasts the outcome and reloads the list.
							ac.api.addUserCoder(user_id, name, equipment_no, hardware_no, DpYuemasUserActivity.this);
							showControlTipDlg();
						}
					});
			dialog_add.show();
			 show=false;
		}

	}

	@Override
	public void onClickDelect(View view) {
        // Sends one delete request per ticked user, each opening the wait dialog; with nothing
        // ticked no request is sent.
        selectList=adapter.getSelectList();
        if(selectList.size()!=0){
        	for(UserBean bean:selectList){
        	ac.api.delectUserCoder(bean.getNum(), equipment_no, hardware_no, this);
        	showControlTipDlg();	}
        }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}

	@Override
	public void onClick(View v) {
		// The only registered view for this listener is the add-user row, so any click here starts
		// the add flow.
		linkHardWare();
	}

	public void getListData(){
		// The reply is handled under the "getUserCoderlist" tag in onApiSuccess.
		ac.api.getUserCoderlist(equipment_no, hardware_no, this);
		showControlTipDlg();
		
	}
	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		Log.i("TAG", "链接成功");
		Log.i("tag", "res,isOK======"+res.isOK()+"");
		// A failed reply with error code "account_not_exist" empties the shown list whatever the
		// tag was.
		if(!res.isOK()&&res.error_code.equals("account_not_exist")){
			dlgTip.dismiss();
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			DpUIHelper.t(this, getString(R.string.yuemas_no_user));
		}

		if(res.isOK()&&"getUserCoderlist".equals(tag)){
			Log.i("TAG", "查询");
			UserCoderList userCoderList=(UserCoderList) res;
			ArrayList<UserBean> tmp=userCoderList.getContent();
			Log.i("TAG", "tmp========"+tmp);
			// The list is replaced only when the reply holds at least one user; a null or empty
			// content leaves the previous entries shown.
			if(tmp!=null&&tmp.size()>0){
				list.clear();
				list.addAll(tmp);
				adapter.notifyDataSetChanged();
				dlgTip.dismiss();	
				for (UserBean user:list) {
					Log.i("TAG", "UserBean========"+user.toString());
				}
			}
		}
		// Unlike the other tags, the add case toasts on both outcomes and always reloads the list.
		if("addUserCoder".equals(tag)){
			if(res.isOK()){
				Log.i("TAG", "添加成功");
				DpUIHelper.t(this, getString(R.string.yuemas_add_success));
			}else if(res.isfail()){
				Log.i("TAG", "添加失败");
				DpUIHelper.t(this, getString(R.string.yuemas_add_fail));
			}
			dlgTip.dismiss();
			getListData();
		}
		if(res.isOK()&&"updateUserCoder".equals(tag)){
			Log.i("TAG", "修改");
			dlgTip.dismiss();
		    getListData();
		}
		if(res.isOK()&&"delectUserCoder".equals(tag)){
			Log.i("TAG", "删除");
			dlgTip.dismiss();
			// Keeps check boxes on after a delete so further users can be ticked in the reloaded
			// list.
			adapter.cb_enable(true);
			getListData();

		}
	}

	@Override
	public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
		super.onApiFailure(t, errorNo, strMsg, tag);
		Log.i("TAG", "链接不上");
	}
	
	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		Log.i("tag", "mResultObj==="+mResultObj.getContent().toString());
		// Handles lock events from the "yuemas-j" source for this equipment number.
		if(ac.resultUtil.check(mResultObj,equipment_no, "yuemas-j")){
			// 格式: 开锁方式_用户编号
			String[] ids= ac.resultUtil.getLast().split("_");
			user_id=ids[1];
			if(ids[0].equals("1")){
				DpUIHelper.t(this,getString(R.string.yuemas_fingeropen));
			}
			if(ids[0].equals("2")){
				DpUIHelper.t(this,getString(R.string.yuemas_passwordopen));
			}
			if(ids[0].equals("3")){
				DpUIHelper.t(this,getString(R.string.yuemas_cardopen));
			}
			if(ids[0].equals("4")){
			DpUIHelper.t(this,getString(R.string.yuemas_yaokongopen));
			}
			if(ids[0].equals("5")){
				DpUIHelper.t(this,getString(R.string.yuemas_jixieopen));
			}
			if(ids[0].equals("6")){
				DpUIHelper.t(this,getString(R.string.yuemas_Appopen));
			}
			if(dialog!=null){
				dialog.dismiss();
			}
			Log.i("tag", "show====="+show);
			// Only when the linkHardWare prompt was open does the event go on to the add or rename
			// dialog.
			if(show){
				addUser();
			}

		}
		// Same handling as above for events from the "derwen-j" source.
		if(ac.resultUtil.check(mResultObj,equipment_no, "derwen-j")){
			// 格式: 开锁方式_用户编号
			String[] ids= ac.resultUtil.getLast().split("_");
			user_id=ids[1];
			if(ids[0].equals("1")){
				DpUIHelper.t(this,getString(R.string.yuemas_fingeropen));
			}
			if(ids[0].equals("2")){
				DpUIHelper.t(this,getString(R.string.yuemas_passwordopen));
			}
			if(ids[0].equals("3")){
				DpUIHelper.t(this,getString(R.string.yuemas_cardopen));
			}
			if(ids[0].equals("4")){
				DpUIHelper.t(this,getString(R.string.yuemas_yaokongopen));
			}
			if(ids[0].equals("5")){
				DpUIHelper.t(this,getString(R.string.yuemas_jixieopen));
			}
			if(ids[0].equals("6")){
				DpUIHelper.t(this,getString(R.string.yuemas_Appopen));
			}
			if(dialog!=null){
				dialog.dismiss();
			}
			Log.i("tag", "show====="+show);
			if(show){
				addUser();
			}

		}
	}
	
	private void initAdapter(){
		if(listView!=null){
			  // Only built when the list view was found; the adapter shares list and receives both
			  // device identifiers.
			  adapter=new DpUserAdapter(this, list,equipment_no,hardware_no);
			listView.setAdapter(adapter);
		}
	}

}
