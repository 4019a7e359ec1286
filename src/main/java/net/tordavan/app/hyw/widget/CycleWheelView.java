/*
 * Shows labels on a ListView whose adapter pads the list so any label can sit in the middle row.
 * Without cycling it adds mWheelSize / 2 blank rows at each end; with cycling it reports
 * Integer.MAX_VALUE rows and maps each row back to a label by modulo. setSelection turns a label
 * index into the list position of the top row. After scrolling stops, settle snaps to the nearest
 * row, reads the middle label and tells the listener only if it changed. refreshItems recolours
 * the rows on every scroll and layout, and draw paints backgrounds, band and dividers around the
 * list.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a list of labels of which wheelSize rows show; the middle row is the selected one,
 * drawn in the select colour on the selected band between two divider lines. After a scroll the
 * wheel settles on the nearest row. With cycling on, the labels repeat without end.
 */
public class CycleWheelView extends ListView {

	private static final int WHEEL_SIZE_DEFAULT = 3;

	private static final int ITEM_HEIGHT_DP = 40;

	private List<String> mLabels = new ArrayList<String>();

	private WheelAdapter mAdapter = new WheelAdapter();

	private WheelItemSelectedListener mItemSelectedListener;

	private int mWheelSize = WHEEL_SIZE_DEFAULT;

	private int mItemHeight;

	/**
	 * Index of the selected label.
	 */
	private int mCurrentPositon;

	private boolean cylceEnable;

	private int mLabelColor = Color.GRAY;

	private int mLabelSelectColor = Color.BLACK;

	private float mAlphaGradual = 0.7f;

	private int dividerColor = Color.parseColor("#747474");

	private int dividerHeight = 2;

	private int solidColor = Color.TRANSPARENT;

	private int seletedSolidColor = Color.TRANSPARENT;

	private Paint paint = new Paint();

	public CycleWheelView(Context context) {
		super(context);
		init();
	}

	public CycleWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Row height is 40dp in pixels; every row, the band and the view's measured height are
		// built from it.
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		setVerticalScrollBarEnabled(false);
		setScrollingCacheEnabled(false);
		setCacheColorHint(Color.TRANSPARENT);
		setFadingEdgeLength(0);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setDividerHeight(0);
		setAdapter(mAdapter);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Snapping waits until scrolling is idle; while it moves, only the row colours
				// follow.
				if (scrollState == SCROLL_STATE_IDLE) {
					settle();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				refreshItems();
			}
		});
	}

	public void setLabels(List<String> labels) {
		// A null list becomes an empty one, which the adapter reports as zero rows.
		mLabels = labels == null ? new ArrayList<String>() : labels;
		mAdapter.notifyDataSetChanged();
		// New labels always start at the first one; callers set their own selection afterwards.
		setSelection(0);
	}

	/**
	 * Rows shown at once: an odd number, at least 3.
	 */
	public void setWheelSize(int wheelSize) throws CycleWheelViewException {
		// mWheelSize / 2 rows sit above and below the middle row, which only works out for an odd
		// size.
		if (wheelSize < 3 || wheelSize % 2 != 1) {
			throw new CycleWheelViewException("Wheel Size Error , Must Be 3,5,7,9...");
		}
		mWheelSize = wheelSize;
		mAdapter.notifyDataSetChanged();
		setSelection(mCurrentPositon);
		requestLayout();
	}

	public void setCycleEnable(boolean enable) {
		if (cylceEnable != enable) {
			cylceEnable = enable;
			mAdapter.notifyDataSetChanged();
			setSelection(mCurrentPositon);
		}
	}

	/**
	 * Selects the label at position (taken modulo the label count while cycling).
	 */
	@Override
	public void setSelection(int position) {
		int count = mLabels.size();
		if (count == 0) {
			mCurrentPositon = 0;
			super.setSelection(0);
			return;
		}
		if (cylceEnable) {
			// The double modulo keeps negatives in range: with 12 labels, -1 becomes 11 and 13
			// becomes 1.
			position = ((position % count) + count) % count;
		} else {
			position = Math.max(0, Math.min(count - 1, position));
		}
		mCurrentPositon = position;
		// ListView puts the given position at the top, so the position is shifted to bring the
		// label into the middle row; the listener is not called here.
		super.setSelection(topPositionOf(position));
		refreshItems();
	}

	/**
	 * List position of the top row when label is in the middle row.
	 */
	private int topPositionOf(int label) {
		if (!cylceEnable) {
			// Label i sits at list position i + mWheelSize / 2, so the top row for it is i itself.
			return label;
		}
		int count = mLabels.size();
		int middle = Integer.MAX_VALUE / 2;
		// base is a multiple of count near the middle of the huge list, so the user can scroll far
		// either way. Example: count 12, wheel size 3, label 5 gives top base + 4 and middle row
		// base + 5, whose label is (base + 5) % 12 = 5.
		int base = middle - middle % count;
		return base + label - mWheelSize / 2;
	}

	/**
	 * Label shown at a list position ("" for the blank rows at both ends without cycling).
	 */
	private String labelAt(int listPosition) {
		int count = mLabels.size();
		if (count == 0) {
			return "";
		}
		if (cylceEnable) {
			return mLabels.get(listPosition % count);
		}
		// Without cycling, the first and last mWheelSize / 2 rows are blank padding.
		int index = listPosition - mWheelSize / 2;
		return index >= 0 && index < count ? mLabels.get(index) : "";
	}

	private int labelIndexOfMiddle(int topPosition) {
		int count = mLabels.size();
		if (cylceEnable) {
			return (topPosition + mWheelSize / 2) % count;
		}
		// Without cycling, the top position equals the middle label's index, clamped to the
		// labels.
		return Math.max(0, Math.min(count - 1, topPosition));
	}

	/**
	 * After a scroll: moves the nearest row into the middle and reports the new selection.
	 */
	private void settle() {
		if (getChildCount() == 0 || mLabels.isEmpty()) {
			return;
		}
		View top = getChildAt(0);
		// Top edge of the first visible row: 0, or negative when it is partly scrolled off.
		int offset = top.getTop();
		int first = getFirstVisiblePosition();
		if (offset != 0) {
			// Example with 40px rows: offset -25 hides more than half, so the list scrolls on by
			// 15 and the next row becomes the top; offset -10 scrolls back by 10.
			if (-offset > mItemHeight / 2) {
				smoothScrollBy(mItemHeight + offset, 100);
				first++;
			} else {
				smoothScrollBy(offset, 100);
			}
		}
		int selected = labelIndexOfMiddle(first);
		// Only a real change reaches the listener, with the new index and its label.
		if (selected != mCurrentPositon) {
			mCurrentPositon = selected;
			if (mItemSelectedListener != null) {
				mItemSelectedListener.onItemSelected(mCurrentPositon, getSelectLabel());
			}
		}
		refreshItems();
	}

	/**
	 * Colours and fades the rows by their distance from the middle row.
	 */
	private void refreshItems() {
		if (getChildCount() == 0) {
			return;
		}
		// Top of the middle row in pixels from the view's top.
		int middleTop = mItemHeight * (mWheelSize / 2);
		for (int i = 0; i < getChildCount(); i++) {
			TextView item = (TextView) getChildAt(i);
			// Distance from the middle row counted in rows; under half a row counts as selected.
			float distance = Math.abs(item.getTop() - middleTop) / (float) mItemHeight;
			boolean selected = distance < 0.5f;
			item.setTextColor(selected ? mLabelSelectColor : mLabelColor);
			// Other rows fade by a power of the rounded distance: with 0.7, one row away gives 0.7
			// and two give 0.49.
			item.setAlpha(selected ? 1f : (float) Math.pow(mAlphaGradual, Math.round(distance)));
		}
	}

	public String getSelectLabel() {
		if (mLabels.isEmpty()) {
			return "";
		}
		return mLabels.get(mCurrentPositon);
	}

	public void setAlphaGradual(float alphaGradual) {
		mAlphaGradual = alphaGradual;
		refreshItems();
	}

	public void setDivider(int dividerColor, int dividerHeight) {
		this.dividerColor = dividerColor;
		this.dividerHeight = dividerHeight;
		invalidate();
	}

	/**
	 * @param unselectedSolidColor background of the wheel
	 * @param selectedSolidColor   background of the middle band
	 */
	public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
		this.solidColor = unselectedSolidColor;
		this.seletedSolidColor = selectedSolidColor;
		invalidate();
	}

	public void setLabelColor(int labelColor) {
		mLabelColor = labelColor;
		refreshItems();
	}

	public void setLabelSelectColor(int labelSelectColor) {
		mLabelSelectColor = labelSelectColor;
		refreshItems();
	}

	public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
		mItemSelectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to exactly mWheelSize rows so the middle row lines up with the band.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshItems();
	}

	@Override
	public void draw(Canvas canvas) {
		// The band is the middle row: with 3 rows of 40px it runs from y 40 to 80.
		int bandTop = mItemHeight * (mWheelSize / 2);
		int bandBottom = bandTop + mItemHeight;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(solidColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(seletedSolidColor);
		canvas.drawRect(0, bandTop, getWidth(), bandBottom, paint);
		// Backgrounds are painted before the list and the dividers after it, so the labels sit
		// between them.
		super.draw(canvas);
		paint.setColor(dividerColor);
		// Each divider lies inside the band, along its top and bottom edge.
		canvas.drawRect(0, bandTop, getWidth(), bandTop + dividerHeight, paint);
		canvas.drawRect(0, bandBottom - dividerHeight, getWidth(), bandBottom, paint);
	}

	private class WheelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mLabels.isEmpty()) {
				return 0;
			}
			// Without cycling, mWheelSize - 1 blank rows pad the labels: 3 rows and 12 labels give
			// 14 list rows.
			return cylceEnable ? Integer.MAX_VALUE : mLabels.size() + mWheelSize - 1;
		}

		@Override
		public String getItem(int position) {
			return labelAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows can't be clicked or take the list's own selection; the choice comes only from
			// scrolling.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item = (TextView) convertView;
			if (item == null) {
				item = new TextView(getContext());
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
				item.setGravity(Gravity.CENTER);
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			item.setText(labelAt(position));
			return item;
		}
	}

	public interface WheelItemSelectedListener {
		void onItemSelected(int position, String label);
	}

	public static class CycleWheelViewException extends Exception {
		private static final long serialVersionUID = 1L;

		public CycleWheelViewException(String detailMessage) {
			super(detailMessage);
		}
	}
}
