/*
 * A title bar view that inflates its layout into itself and offers chainable setters for the
 * title, host title, title image, left and right text or image buttons, and a progress bar.
 * setMode picks one of two color schemes, and init applies MODE_1 once the child views are looked
 * up. recovery hides the optional parts again, so one bar can be set up afresh by each screen.
 * Getters hand out the child views for changes the setters do not cover.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

public class DpTopbarView extends RelativeLayout {

	public static final int MODE_1 = 1; // 绿

	public static final int MODE_2 = 2; // 白

	/**
	 * Current scheme, changed only through setMode. setMode stores any value but styles only
	 * MODE_1 and MODE_2.
	 */
	private int mode = MODE_1;

	private TextView host_title_tv;

	private TextView right_tv;

	private ImageButton left_ib;

	private ImageButton right_ib;

	private ProgressBar progressBar;

	private ImageView line_iv;

	private RelativeLayout rl_titlebar;

	private TextView title_tv, left_tv;

	private ImageView title_iv;
	LinearLayout title_ll;

	public DpTopbarView(Context context) {
		super(context);

		init(context);
	}

	public DpTopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dp_topbar, this);

		title_ll = (LinearLayout) this.findViewById(R.id.title_ll);
		title_tv = (TextView) this.findViewById(R.id.title_tv);
		host_title_tv = (TextView) this.findViewById(R.id.host_title_tv);
		title_iv = (ImageView) this.findViewById(R.id.title_iv);
		left_tv = (TextView) this.findViewById(R.id.left_tv);
		right_tv = (TextView) this.findViewById(R.id.right_tv);
		left_ib = (ImageButton) this.findViewById(R.id.left_ib);
		right_ib = (ImageButton) this.findViewById(R.id.right_ib);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		line_iv = (ImageView) this.findViewById(R.id.line);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		// Has to come after the lookups above, because setMode styles title_tv, left_tv, right_tv
		// and line_iv.
		setMode(MODE_1);
	}

	public DpTopbarView setLeft_ib_gone() {
		left_ib.setVisibility(View.GONE);
		return this;
	}

	public DpTopbarView setLeft_ib_visible() {
		left_ib.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setLeft_tv_gone() {
		left_tv.setVisibility(View.GONE);
		return this;
	}

	public DpTopbarView setHost_tv_gone() {
		host_title_tv.setVisibility(View.GONE);
		return this;
	}

	public DpTopbarView setTitle(String title) {
		title_tv.setText(title);
		return this;
	}

	/**
	 * Unlike the other setters, this returns nothing, so it cannot be chained.
	 */
	public void setHostTitleVisible() {
		host_title_tv.setVisibility(View.VISIBLE);
	}

	public DpTopbarView setHostTitle(String hostTitle) {
		host_title_tv.setText(hostTitle);
		return this;
	}

	/**
	 * Also makes the image visible; recovery hides it again.
	 */
	public DpTopbarView setTitleImage(int imgRes) {
		title_iv.setImageResource(imgRes);
		title_iv.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setTitle(int resid) {
		title_tv.setText(resid);
		return this;
	}

	/**
	 * Each text and image-button setter also makes its view visible, since recovery sets these
	 * views to GONE.
	 */
	public DpTopbarView setLeftText(String leftText,
			View.OnClickListener clickListener) {
		left_tv.setText(leftText);
		left_tv.setOnClickListener(clickListener);
		left_tv.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setLeftText(int LeftText,
			View.OnClickListener clickListener) {
		left_tv.setText(LeftText);
		left_tv.setOnClickListener(clickListener);
		left_tv.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setRightText(String rightText,
			View.OnClickListener clickListener) {
		right_tv.setText(rightText);
		right_tv.setOnClickListener(clickListener);
		right_tv.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setRightText(int rightResId,
			View.OnClickListener clickListener) {
		right_tv.setText(rightResId);
		right_tv.setOnClickListener(clickListener);
		right_tv.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * colorId goes straight to setTextColor, so it must be an ARGB color value, not a color
	 * resource id.
	 */
	public DpTopbarView setRightText(int rightResId, int colorId,
			View.OnClickListener clickListener) {
		right_tv.setText(rightResId);
		right_tv.setTextColor(colorId);
		right_tv.setOnClickListener(clickListener);
		right_tv.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setLeftImageButton(int imageResId,
			View.OnClickListener clickListener) {
		left_ib.setImageResource(imageResId);
		left_ib.setOnClickListener(clickListener);
		left_ib.setVisibility(View.VISIBLE);
		return this;
	}

	public DpTopbarView setRightImageButton(int imageResId,
			View.OnClickListener clickListener) {
		right_ib.setImageResource(imageResId);
		right_ib.setOnClickListener(clickListener);
		right_ib.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Chainable form of showProgressBar and hideProgressBar. Passing false uses GONE, so the bar
	 * takes up no space.
	 */
	public DpTopbarView toggleProgressBar(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Colors the inner rl_titlebar, which is drawn on top of the background that setMode puts on
	 * this view.
	 */
	public DpTopbarView setbackground(int colourid) {
		rl_titlebar.setBackgroundColor(colourid);
		return this;
	}

	/**
	 * Resets visibility and the title's drawables and click listener. Title text, mode,
	 * backgrounds, the line and the progress bar are left as they are.
	 */
	public DpTopbarView recovery() {
		this.setVisibility(View.VISIBLE);
		title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		title_tv.setOnClickListener(null);
		host_title_tv.setVisibility(View.GONE);
		left_tv.setVisibility(View.GONE);
		right_tv.setVisibility(View.GONE);
		left_ib.setVisibility(View.GONE);
		right_ib.setVisibility(View.GONE);
		title_iv.setVisibility(View.GONE);
		return this;
	}

	public int getMode() {
		return mode;
	}

	public DpTopbarView setMode(int mode) {
		this.mode = mode;
		// MODE_1 never sets line_iv's visibility, so a line hidden by MODE_2 stays hidden after
		// switching back.
		if (this.mode == MODE_1) {
			title_tv.setTextColor(getResources().getColor(
					R.color.dp_black_light_1));
			left_tv.setTextColor(getResources().getColor(R.color.dp_green));
			right_tv.setTextColor(getResources().getColor(R.color.dp_green));
			setBackgroundResource(R.drawable.dp_topbar_bg);
		} else if (this.mode == MODE_2) {
			title_tv.setTextColor(getResources().getColor(
					android.R.color.white));
			left_tv.setTextColor(getResources().getColor(android.R.color.white));
			right_tv.setTextColor(getResources().getColor(
					android.R.color.white));
			line_iv.setVisibility(View.GONE);
			setBackgroundResource(android.R.color.transparent);
		}
		return this;
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * These getters return the live child views, so changes made through them last until a setter
	 * or recovery overrides them.
	 */
	public TextView getTitle_tv() {
		return title_tv;
	}

	public TextView getLeft_tv() {
		return left_tv;
	}

	public TextView getRight_tv() {
		return right_tv;
	}

	public ImageButton getLeft_ib() {
		return left_ib;
	}

	public ImageButton getRight_ib() {
		return right_ib;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ImageView getLine_iv() {
		return line_iv;
	}

	public LinearLayout getTitleLl() {
		return title_ll;
	}
}
