/*
 * A bottom sheet with left, right and centre buttons, a tip text, an input field and four wave
 * images that can pulse in looping animations. config sets the labels, the centre background and
 * one listener whose three callbacks receive the button clicks. startWave begins the first wave on
 * each side at once and the second wave half a cycle later, so each side shows two staggered
 * rings. The isShowWave flag blocks a second start, and it is checked at each repeat to stop the
 * loops.
 */
package net.tordavan.app.hyw.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.utils.Func;

public class DpKongTiaoDialog extends Dialog {

	private Context context;
	/**
	 * Milliseconds per wave cycle; halving it gives the 750 ms offset between the first and second
	 * wave on each side.
	 */
	private final int WAVE_DURATION = 1500;// 一个循环波纹动画时长
	private ImageView leftWave1, leftWave2;
	private ImageView rightWave1, rightWave2;
	private boolean isShowWave;// 是否展示波纹动画
	private OnActionListener listener;
	private Button leftBtn, rightBtn, centerBtn;
	private EditText input_et;
	private TextView tip_tv;

	public DpKongTiaoDialog(Context context) {
		super(context);
		init(context);
	}

	public DpKongTiaoDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		View contentView = View.inflate(context, R.layout.dp_dialog_kongtiao, null);
		setContentView(contentView);

		leftWave1 = (ImageView) contentView.findViewById(R.id.leftWave1);
		leftWave2 = (ImageView) contentView.findViewById(R.id.leftWave2);
		rightWave1 = (ImageView) contentView.findViewById(R.id.rightWave1);
		rightWave2 = (ImageView) contentView.findViewById(R.id.rightWave2);
		leftBtn = (Button) findViewById(R.id.left);
		rightBtn = (Button) findViewById(R.id.right);
		tip_tv = (TextView) findViewById(R.id.tip);
		input_et = (EditText) findViewById(R.id.input);
		centerBtn = (Button) findViewById(R.id.centerBtn);
	}

	private void startWave() {
		// Without this guard, a repeated call would stack more infinite animators on the same
		// views.
		if (!isShowWave) {
			isShowWave = true;
			getWaveAnimator(leftWave1, 2).start();
			getWaveAnimator(rightWave1, 1).start();

			// The Handler binds to the calling thread's looper, so the delayed start runs on that
			// thread 1500 / 2 = 750 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getWaveAnimator(leftWave2, 2).start();
				}
			}, WAVE_DURATION / 2);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getWaveAnimator(rightWave2, 1).start();
				}
			}, WAVE_DURATION / 2);
		}
	}

	/**
	 * A direction of 2 mirrors the movement to the left (negative translation); any other value
	 * moves the wave to the right.
	 */
	private Animator getWaveAnimator(final View view,final int direction) {
		view.setVisibility(View.VISIBLE);
		// The animated float runs from 1.0 to 0.8, and the update listener below turns each value
		// into alpha, scale and offset on the view.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "wave", new float[] { 1.0f, 0.8f });
		animator.setDuration(WAVE_DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float cVal = (Float) valueAnimator.getAnimatedValue();
				// Worked example: at cVal 1.0 the view has alpha 0.5, scale 1 and offset 0. At
				// cVal 0.8 it has alpha 0.4, scale 0.8 and an offset of 4 × 0.2 × 48 dp = 38.4 dp,
				// converted to pixels.
				float alpha = (float) (cVal / 2.0);
				float scale = (float) cVal;
				float translateX = (float) (4 * (1 - cVal) * Func.Dp2Px(getContext(), 48));
				if (direction == 2)
					translateX = -translateX;
				ViewHelper.setAlpha(view, alpha);
				ViewHelper.setScaleX(view, scale);
				ViewHelper.setScaleY(view, scale);
				ViewHelper.setTranslationX(view, translateX);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				// The flag is only read at a cycle boundary, so clearing it lets the current cycle
				// finish before cancel stops the loop.
				if (!isShowWave) {
					animator.cancel();
				}
			}

			public void onAnimationCancel(Animator animation) {
				// INVISIBLE hides the wave but keeps its space in the layout, so the other views
				// do not shift.
				view.setVisibility(View.INVISIBLE);
			};
		});
		return animator;
	}

	/**
	 * All three click listeners close over the same listener argument. Calling config again
	 * rewires every button to the new one.
	 */
	public DpKongTiaoDialog config(String left, String right,  String tip, String center, int centerBgResId, final OnActionListener listener) {
		leftBtn.setText(left);
		rightBtn.setText(right);
		tip_tv.setText(tip);
		centerBtn.setText(center);
		centerBtn.setBackgroundResource(centerBgResId);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the buttons accept clicks but do nothing.
				if (listener != null) {
					listener.onClickLeft(v);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickRight(v);
				}
			}
		});
		centerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickCenter(v);
				}
			}
		});
		return this;
	}

	public interface OnActionListener {
		void onClickLeft(View view);

		void onClickRight(View view);

		void onClickCenter(View view);
	}
}
