package net.tordavan.app.hyw.vstc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 添加摄像头第一步: tells the user to power the camera and connect it to the network, then opens
 * AddVstcTwoActivity with the same extras (type, otherType, equipment_no, addstyle).
 */
public class AddVstcOneActivity extends BaseActivity {

    private DpTopbarView topbar;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.vstc_add_one_layout );
        topbar = (DpTopbarView) findViewById( R.id.topbar );
        topbar.setTitle( getString( R.string.vstc_add_title ) )
                .setLeftImageButton( R.drawable.dp_ic_back_green, DpUIHelper.finish( this ) );
    }

    public void onClickNext( View v ) {
        Bundle bundle = getIntent().getExtras();
        DpUIHelper.jump( this, AddVstcTwoActivity.class, bundle != null ? bundle : new Bundle() );
    }

    public void onClickCancel( View v ) {
        finish();
    }
}
