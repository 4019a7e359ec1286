/*
 * Screen for adding a camera: the user types or scans its UID and types its password. onClickNext
 * combines them into the remote string, and addDevice sends an addEquipment request with this
 * activity as the callback. A scan comes back through onActivityResult, which fills both fields.
 * On a successful "addEquipment" result, onApiSuccess rebuilds the new equipment locally from the
 * same values it sent and opens DpEditVstcActivity with it; a duplicate device instead shows a tip
 * and returns to the main screen.
 */
package net.tordavan.app.hyw.vstc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpVstcBean;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;

/**
 * 添加摄像头页面
 */
public class AddVstcTwoActivity extends BaseActivity {

    private EditText editUID, editPwd;
    private CheckBox check;
    /**
     * type picks the default title and subtitle from ac.deviceControl and is also sent as the
     * device type; otherType is only logged.
     */
    private String type, otherType;
    private String equipment_no;
    /**
     * Built by onClickNext and reused in onApiSuccess, so the local record matches what was sent.
     * It stays null until then.
     */
    private String remote = null;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.vstc_add_two_layout );
        initView();
    }

    private void initView() {
        editUID = (EditText) findViewById( R.id.edit_uid );
        editPwd = (EditText) findViewById( R.id.edit_pwd );
        check = (CheckBox) findViewById( R.id.togglePwdVisible );
        check.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Checked shows the password as plain text; unchecked masks it again.
                if( check.isChecked() ) {
                    editPwd.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                } else {
                    editPwd.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                }
            }
        } );
        // Extras may be null. type and equipment_no are passed unchanged to addEquipment.
        type = getIntent().getStringExtra( "type" );
        otherType = getIntent().getStringExtra( "otherType" );
        equipment_no = getIntent().getStringExtra( "equipment_no" );
        Log.i( "zzz", "type = " + type + "; other " + otherType + " on = " + equipment_no );
    }

    public void onClickQRCode( View v ) {
        DpMipcaActivityCapture.gotoActivity( this, "juku_scan" );
    }

    public void onClickNext( View v ) {
        // Both fields must be non-empty; otherwise the tap does nothing and no message is shown.
        if( !TextUtils.isEmpty( editUID.getText() ) && !TextUtils.isEmpty( editPwd.getText() ) ) {
            // Format is "admin,<password>,<UID>", e.g. UID "ABC123" and password "pw" give
            // "admin,pw,ABC123".
            remote = "admin," + editPwd.getText().toString() + "," + editUID.getText()
                    .toString();
            addDevice();
        }
    }

    public void onClickCancel( View v ) {
        finish();
    }

    private void addDevice() {
        try {
            System.out.println( "type::::::::" + type + "otherType" + otherType );
            Log.i( "jk","有运行方法===" );
            // Account values come from the shared ac object. The icon number "1" matches what
            // onApiSuccess later stores in the local record.
            ac.api.addEquipment( ac.hardware_id, "", ac.xid, equipment_no, ac.deviceControl
                    .getDefaultNameMap( type ), ac.deviceControl.getDefaultSubTitleMap( type ), "1", "",
                    type, remote,this );
        } catch( FileNotFoundException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiSuccess( DpResult res, String tag ) {
        super.onApiSuccess( res, tag );
        // A failed add that reports equipment_exist sends the user to the main screen after a tip.
        // Other failures get no handling here beyond the super call.
        if( !res.isOK() && res.error_code.equals( "equipment_exist" ) ) {
            DpUIHelper.t( this,getString( R.string.player_tip5 ) );
            DpUIHelper.jump( this, DpMain.class );
        }
        // The tag check keeps results of other requests on this activity from being treated as an
        // add.
        if( res.isOK() && "addEquipment".equals( tag ) ) {
            Log.i( "jk","添加设备成功"  );
            DpAddEquipmentResult mDpAddEquipmentResult = (DpAddEquipmentResult) res;
            // Only a host account also announces the new device over the device socket.
            if( ac.is_host() ) {
                ac.deviceControl.equipment_socket( ac.xid, equipment_no, type, "add" );
            }
            DpEquipment mDpEquipment = new DpEquipment();
            mDpEquipment.setEquipment_id( mDpAddEquipmentResult.getEquipment_id() );
            mDpEquipment.setEquipment_no( equipment_no );
            mDpEquipment.setTitle( ac.deviceControl.getDefaultNameMap( type ) );
            mDpEquipment.setSubtitle( ac.deviceControl.getDefaultSubTitleMap( type ) );
            mDpEquipment.setIco_num( "1" );
            mDpEquipment.setType( type );
            mDpEquipment.setRemote( remote );

            // The edit screen receives the new record together with the type "addequipment".
            // ac.ischange is set to true after the jump.
            Bundle bundle = new Bundle();
            bundle.putString( "type", "addequipment" );
            bundle.putSerializable( "equipment", mDpEquipment );
            DpUIHelper.jump( _activity, DpEditVstcActivity.class, bundle );
            ac.ischange = true;
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        String results;
        // The scanner's request code is handled as the QR scan result. Other request codes are ignored here.
        if( requestCode == DpMipcaActivityCapture.REQUEST_CODE )// 扫描二维码
        {
            if( RESULT_OK == resultCode && data != null ) {
                results = data.getStringExtra( "result" );
                Log.e( "zzz", "扫描返回的结果是::::" + results );

                 /*这里用gson直接将字符串解析*/
                try {
                    Gson gson = new GsonBuilder().create();
                    DpVstcBean dpVstcBean = gson.fromJson( results, DpVstcBean.class );
                    results = dpVstcBean.getID();
                } catch( Exception e ) {
                    // 不是JSON时直接使用扫描结果
                }
                editUID.setText( results );
                // The password field is overwritten with a fixed value after every successful
                // scan, replacing anything already typed.
                editPwd.setText( "888888" );
            }
        }
    }
}
