/*
 * An image view that chooses its picture from a DpEquipment passed in through getData. On each
 * draw it shows the drawable named scene_ plus the equipment's icon number, falling back to
 * R.drawable.bit when no such drawable exists. When the icon number is empty it shows an add icon
 * on a scene background instead. With no equipment it draws as a plain ImageView.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public class DpSceneView extends ImageView {
	private Context context;
	private DpEquipment equipment;
	private DpAppContext ac;
	public DpSceneView(Context context) {
		super(context);
	}

	public DpSceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Both values must be set before drawing for an image to be chosen; the context is used for
	 * the resource lookup.
	 */
	public void getData(Context context,DpEquipment equipment){
		this.equipment=equipment;
		this.context=context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(equipment!=null){
			setImageResource(R.drawable.bit);
			if(!TextUtils.isEmpty(equipment.getIco_num())){
				LogUtils.i("scene","onDraw:"+equipment.getTitle());
				String name = "scene_" + equipment.getIco_num();
				// The application context must be a DpAppContext, or this cast throws.
				ac = (DpAppContext)context.getApplicationContext();
				// Worked example: an ico_num of "3" looks up "scene_3". getIdentifier returns 0
				// when no drawable has that name, which selects the fallback.
				int rs = ac.getResources().getIdentifier(name, "drawable", ac.getPackageName());
				if(rs==0){
					setImageResource(R.drawable.bit);
				} else {
					setImageResource(rs);
				}
			}else{
				LogUtils.i("scene","onDraw:添加场景");
				setImageResource(R.drawable.dp_ic_add);
				setBackgroundResource(R.drawable.scene);
			}

		}
	}
}
