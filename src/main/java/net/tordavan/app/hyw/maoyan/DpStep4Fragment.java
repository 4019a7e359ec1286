/*
 * Fourth step screen. It shows a Bitmap passed in the fragment arguments under "bitmap" and lets
 * the user go on only when that bitmap exists; otherwise the next button shows a toast asking for
 * a new scan. Moving on reports step 4 to the CalltoFragment.
 */
package net.tordavan.app.hyw.maoyan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpStep4Fragment extends BaseFragment implements View.OnClickListener {
    private Button next;
    private Bundle bundle;
    private Bitmap bitmap;
    private CalltoFragment calltoFragment;
    private ImageView imageView;

    public DpStep4Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment = mcalltoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dp_maoyan_step4, null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        // The arguments Bundle has to be set before the view is created, since getParcelable is
        // called on it directly.
        bundle = getArguments();
        bitmap = bundle.getParcelable("bitmap");
        imageView = (ImageView) root.findViewById(R.id.step_iv);
        next = (Button) root.findViewById(R.id.step_btn);
        next.setOnClickListener(this);
        initImage();
    }

    private void initImage() {
        // A null bitmap leaves the image view empty; onClick then blocks moving on.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if(bitmap == null){
            DpUIHelper.t(_activity, getString(R.string.yk_re_scan));
        }else{
            calltoFragment.calltoReturn(4);
        }
    }
}
