/*
 * Shows a dialog whose layout holds a ViewFlipper of steps; show(step) displays the dialog and
 * then switches the flipper to that child. The close button does not dismiss the dialog; it only
 * calls the callback and leaves closing to the owner. The content starts fully transparent, and
 * setColor replaces it with an opaque colour.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import net.tordavan.app.hyw.R;

public class DpSoundRecognizeDialog extends Dialog implements
        View.OnClickListener {
    private Context context;
    ViewFlipper vfliapper;
    View contentView;

    public DpSoundRecognizeDialog(Context context,
                                  net.tordavan.app.hyw.widget.DpSoundRecognizeDialog.callback mcallback) {
        super(context, R.style.confirm1_dialog);
        this.mcallback = mcallback;
        init(context);
    }

    /**
     * This constructor leaves mcallback null, so tapping close does nothing.
     */
    public DpSoundRecognizeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.alpha = 1f;
        w.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        contentView = View.inflate(context,
                R.layout.dp_activity_sound_recognize, null);
        setContentView(contentView);
        vfliapper = (ViewFlipper) contentView.findViewById(R.id.viewFlipper);
        // In Color.parseColor's #AARRGGBB form, the 00 alpha byte makes the background fully
        // transparent until setColor is called.
        contentView.setBackgroundColor(Color.parseColor("#00ffffff"));
        contentView.findViewById(R.id.close).setOnClickListener(this);
    }

    public void setColor() {
        contentView.setBackgroundColor(Color.parseColor("#30b880"));
    }

    public interface callback {
        void close();
    }

    net.tordavan.app.hyw.widget.DpSoundRecognizeDialog.callback mcallback;

    public View getContentView() {
        return contentView;
    }

    /**
     * step is a zero-based child index in the flipper; it is applied after super.show(), on the
     * view that init inflated.
     */
    public void show(int step) {
        super.show();
        vfliapper.setDisplayedChild(step);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                if (mcallback != null)
                    mcallback.close();
                break;

        }

    }
}
