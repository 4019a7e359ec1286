/*
 * Full-screen voice-input panel inflated from a layout: a flipper of step screens, fifteen level
 * bars, a text line, a close icon and a retry button. start and stop ease every bar back to 1 and
 * toggle isStop. soundControlView animates the bars to random heights scaled by the input level,
 * but only while not stopped. A click on close or retry runs stop or start first, then notifies
 * the CallBack.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.utils.AnimationHelper;

public class SoundRecognizeControlView extends RelativeLayout {
	ImageView close;
	View main;
	List<View> list;
	TextView text;
	ViewFlipper vfliapper;
	Button tryAgain;
	boolean isStop;// 是否停止
	Context context;
	int step = 0;
	
	/**
	 * Per-bar animation endpoints: each update copies newlist into oldlist and picks a fresh
	 * target, so every animation starts where the previous one ended.
	 */
	float oldlist[] = new float[15];
	float newlist[] = new float[15];

	public CallBack mCallBack;

	/**
	 * Shared by the close icon and the retry button; the panel resets its bars before the callback
	 * runs.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				stop();
				if (mCallBack != null) {
					mCallBack.close();
				}
				break;
			case R.id.tryAgain:
				start();
				if (mCallBack != null) {
					mCallBack.tryAgain();
				}
				break;
			}
		}
	};

	public SoundRecognizeControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initInflater();
	}

	public SoundRecognizeControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initInflater();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the full size offered by the parent in both directions, whatever the inflated
		// children measured.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	public SoundRecognizeControlView(Context context,CallBack mCallBack) {
		super(context);
		this.context = context;
		this.mCallBack = mCallBack;
		initInflater();
	}

	private void initInflater() {
		main = LayoutInflater.from(context).inflate(R.layout.dp_activity_sound_recognize, null);
		vfliapper = (ViewFlipper) main.findViewById(R.id.viewFlipper);
		close = (ImageView) main.findViewById(R.id.close);
		tryAgain = (Button) main.findViewById(R.id.tryAgain);
		list = new ArrayList<View>();
		list.add(main.findViewById(R.id.img_1));
		list.add(main.findViewById(R.id.img_2));
		list.add(main.findViewById(R.id.img_3));
		list.add(main.findViewById(R.id.img_4));
		list.add(main.findViewById(R.id.img_5));
		list.add(main.findViewById(R.id.img_6));
		list.add(main.findViewById(R.id.img_7));
		list.add(main.findViewById(R.id.img_8));
		list.add(main.findViewById(R.id.img_9));
		list.add(main.findViewById(R.id.img_10));
		list.add(main.findViewById(R.id.img_11));
		list.add(main.findViewById(R.id.img_12));
		list.add(main.findViewById(R.id.img_13));
		list.add(main.findViewById(R.id.img_14));
		list.add(main.findViewById(R.id.img_15));
		// Bars rest at 1, so the first animation from start, stop or a level update begins at 1.
		for (int i = 0; i < newlist.length; i++) {
			newlist[i] = 1;
		}
		// Stopped until start is called, so level updates are ignored before the panel is opened.
		isStop = true;
		text = (TextView) main.findViewById(R.id.text);
		close.setOnClickListener(mOnClickListener);


		tryAgain.setOnClickListener(mOnClickListener);

		addView(main);
		setBackgroundColor(Color.parseColor("#550000"));

	}

	/**
	 * Animates each bar from its current target back to 1 and blocks level updates; start runs the
	 * same reset but lets updates through again.
	 */
	public void stop() {
		isStop = true;
		for (int i = 0; i < 15; i++) {
			oldlist[i] = newlist[i];
			newlist[i] = 1;
			AnimationHelper.soundAnimator(list.get(i), 150, oldlist[i], newlist[i]);
		}
	}

	public void start() {
		isStop = false;
		for (int i = 0; i < 15; i++) {
			oldlist[i] = newlist[i];
			newlist[i] = 1;
			AnimationHelper.soundAnimator(list.get(i), 150, oldlist[i], newlist[i]);
		}
	}

	public void setText(String cmd) {
		if(text!=null){
		text.setText(cmd);
		}
	}

	public interface CallBack {
		public abstract void close();

		public abstract void tryAgain();
		
		
	}

	/*
	 * 0开始录音,1结束录音 2,失败提示,3,成功提示
	 */

	public int getStep() {
		return step;
	}

	/**
	 * The retry button appears only on flipper children 2 and 3 and is removed from layout on
	 * every other index.
	 */
	public void changeView(int step) {
		vfliapper.setDisplayedChild(step);
		if (step == 2 || step == 3) {
			tryAgain.setVisibility(View.VISIBLE);
		} else {
			tryAgain.setVisibility(View.GONE);
		}
	}

	public void soundControlView(int level) {
		if (!isStop) {
			for (int i = 0; i < 15; i++) {
				oldlist[i] = newlist[i];
				// Each bar gets a random target in [1, 1 + level/5); for level 10 that is between
				// 1 and 3, so louder input spreads the bars wider.
				newlist[i] = (float) (1 + level * Math.random() / 5);
				AnimationHelper.soundAnimator(list.get(i), 150, oldlist[i], newlist[i]);
			}
		}
	}

}
