/*
 * Lets the user choose one of three voice-control modes with a radio group and passes the matching
 * constant to ac.setInteger under CONFIG_VOICE_CONTROL_TYPE. On start the stored integer selects
 * its radio button. Any value other than the three constants falls back to the close button. The
 * change listener is attached before that first check(), so opening the screen also writes the
 * shown mode back, and an unknown stored value is replaced by VOICE_CONTROL_TYPE_CLOSE.
 */
package net.tordavan.app.hyw.ui.setting;

import android.os.Bundle;
import android.widget.RadioGroup;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 语音识别控制设置
 *
 */
public class DpVoiceControlActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private DpTopbarView topbar;
    private RadioGroup voiceControlTypeRg;

    /**
     * Values saved under CONFIG_VOICE_CONTROL_TYPE; only 1, 2 and 3 map to a button.
     */
    public static final int VOICE_CONTROL_TYPE_CLOSE = 1;
    public static final int VOICE_CONTROL_TYPE_SHAKE = 2;
    public static final int VOICE_CONTROL_TYPE_FLOATVIEW = 3;

    public static final String CONFIG_VOICE_CONTROL_TYPE = "voice_control_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_voice_control_config);
        intView();

    }

    /**
     * 语音识别控制设置
     */
    private void intView() {
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.sound_recognition))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

        voiceControlTypeRg = (RadioGroup) findViewById(R.id.voiceControlTypeRg);
        voiceControlTypeRg.setOnCheckedChangeListener(this);

        // The value read here decides which button the switch below checks.
        int configVoiceControlType = ac.getInteger(CONFIG_VOICE_CONTROL_TYPE);//配置录音方式

        switch (configVoiceControlType) {
            case VOICE_CONTROL_TYPE_CLOSE:
                voiceControlTypeRg.check(R.id.close);
                break;
            case VOICE_CONTROL_TYPE_SHAKE:
                voiceControlTypeRg.check(R.id.shake);
                break;
            case VOICE_CONTROL_TYPE_FLOATVIEW:
                voiceControlTypeRg.check(R.id.floatView);
                break;
            default:
                voiceControlTypeRg.check(R.id.close);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three mode buttons are ignored, and nothing is written for them.
        switch (checkedId) {
            case R.id.close:
                ac.setInteger(CONFIG_VOICE_CONTROL_TYPE, VOICE_CONTROL_TYPE_CLOSE);
                break;
            case R.id.shake:
                ac.setInteger(CONFIG_VOICE_CONTROL_TYPE, VOICE_CONTROL_TYPE_SHAKE);
                break;
            case R.id.floatView:
                ac.setInteger(CONFIG_VOICE_CONTROL_TYPE, VOICE_CONTROL_TYPE_FLOATVIEW);
                break;
            default:
                break;
        }

    }
}
