package net.tordavan.app.hyw.widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.tordavan.app.hyw.bean.DpDragableBean;

/**
 * 可自定义的遥控按键. Shows a DpDragableBean: its name on a round (bgType 100) or rectangular
 * (other bgType) key. In edit mode (flags of the bean):
 * <ul>
 * <li>isDotRectShow: dashed outline; a hidden key shows as an empty dashed slot;</li>
 * <li>isDeleteShow: a delete mark at the top right corner hides the key;</li>
 * <li>isEidtable: a tap renames the key (DpRenameDialog) instead of clicking it;</li>
 * <li>isDraggable: a long press drags the key. Dropped on another key of setButtons it swaps
 * places with it; a key that is not one of them (a template of the custom area) dropped on an
 * empty slot fills the slot with a new, not yet paired key of its shape.</li>
 * </ul>
 * While dragging, the pages of setScrollView1/2 scroll near their top and bottom edges and the
 * pager of setPager turns near its left and right edges.
 */
public class DpDragableButton extends TextView {

	/**
	 * bgType of a round key.
	 */
	public static final int BG_ROUND = 100;

	private DpDragableBean bean;

	private List<DpDragableBean> beans;

	private List<DpDragableButton> buttons;

	private DpViewPager pager;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float density;

	public DpDragableButton(Context context) {
		super(context);
		init();
	}

	public DpDragableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DpDragableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return startDragging();
			}
		});
		setOnDragListener(new OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return onDragOver(event);
			}
		});
	}

	public void setBean(DpDragableBean bean) {
		this.bean = bean;
	}

	public DpDragableBean getBean() {
		return bean;
	}

	/**
	 * The beans of all keys of the screen (the same objects the keys show).
	 */
	public void setBeans(List<DpDragableBean> beans) {
		this.beans = beans;
	}

	/**
	 * The keys that take drops.
	 */
	public void setButtons(List<DpDragableButton> buttons) {
		this.buttons = buttons;
	}

	public void setPager(DpViewPager pager) {
		this.pager = pager;
	}

	public void setScrollView1(DpScrollView scrollView) {
		scrollView.setOnDragListener(pageDragListener);
	}

	public void setScrollView2(DpScrollView scrollView) {
		scrollView.setOnDragListener(pageDragListener);
	}

	/**
	 * Shows the bean's current state.
	 */
	public void render() {
		if (bean == null) {
			return;
		}
		boolean shown = bean.isVisible();
		setText(shown ? bean.getName() : "");
		setTextColor(Color.parseColor("#FF333333"));

		GradientDrawable bg = new GradientDrawable();
		bg.setShape(bean.getBgType() == BG_ROUND ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
		if (bean.getBgType() != BG_ROUND) {
			bg.setCornerRadius(6 * density);
		}
		bg.setColor(shown ? Color.parseColor("#FFF7F7F7") : Color.TRANSPARENT);
		if (bean.isDotRectShow()) {
			bg.setStroke((int) Math.max(1, density), Color.parseColor("#FF999999"), 4 * density, 3 * density);
		} else {
			bg.setStroke((int) Math.max(1, density), Color.parseColor("#FFDDDDDD"));
		}
		setBackgroundDrawable(bg);

		setVisibility(shown || bean.isDotRectShow() ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private boolean deleteShown() {
		return bean != null && bean.isVisible() && bean.isDeleteShow();
	}

	private float deleteRadius() {
		return 8 * density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (deleteShown()) {
			float r = deleteRadius();
			float cx = getWidth() - r;
			float cy = r;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#FFE84C3D"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1.5f * density);
			float d = r / 2f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && deleteShown()) {
			float r = deleteRadius() * 1.5f;
			if (event.getX() >= getWidth() - 2 * r && event.getY() <= 2 * r) {
				// 删除: the key is hidden, its slot stays for a later drop.
				bean.setIsVisible(false);
				render();
				cancelLongPress();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		if (bean != null && bean.isEidtable()) {
			if (bean.isVisible()) {
				new DpRenameDialog(getContext()).setListner(new DpRenameDialog.OnRenameListner() {
					@Override
					public void onRename(String name) {
						bean.setName(name);
						render();
					}
				}).show(bean.getName());
			}
			return true;
		}
		return super.performClick();
	}

	private boolean startDragging() {
		if (bean == null || !bean.isDraggable() || !bean.isVisible()) {
			return false;
		}
		ClipData data = ClipData.newPlainText("key", bean.getName());
		return startDrag(data, new DragShadowBuilder(this), this, 0);
	}

	private boolean isSlot(DpDragableButton button) {
		return buttons != null && buttons.contains(button);
	}

	private boolean onDragOver(DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Only the keys of the pages (and only in edit mode) take drops.
				return bean != null && isSlot(this) && bean.isDotRectShow();
			case DragEvent.ACTION_DROP:
				Object state = event.getLocalState();
				if (!(state instanceof DpDragableButton) || state == this) {
					return false;
				}
				return dropFrom((DpDragableButton) state);
			default:
				return true;
		}
	}

	private boolean dropFrom(DpDragableButton source) {
		DpDragableBean from = source.getBean();
		if (from == null) {
			return false;
		}
		if (isSlot(source)) {
			// 交换位置
			String name = bean.getName();
			int bgType = bean.getBgType();
			String command = bean.getCommand();
			boolean visible = bean.isVisible();
			bean.setName(from.getName());
			bean.setBgType(from.getBgType());
			bean.setCommand(from.getCommand());
			bean.setIsVisible(from.isVisible());
			from.setName(name);
			from.setBgType(bgType);
			from.setCommand(command);
			from.setIsVisible(visible);
			source.render();
		} else {
			// 新增按键: only into an empty slot.
			if (bean.isVisible()) {
				return false;
			}
			bean.setName(from.getName());
			bean.setBgType(from.getBgType());
			bean.setCommand("-1");
			bean.setIsVisible(true);
		}
		render();
		return true;
	}

	/**
	 * Drag listener of the pages: scrolls a page near its top or bottom edge, turns the pager
	 * near its left or right edge.
	 */
	private OnDragListener pageDragListener = new OnDragListener() {
		private boolean pageTurned;

		@Override
		public boolean onDrag(View v, DragEvent event) {
			if (event.getAction() != DragEvent.ACTION_DRAG_LOCATION) {
				if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
					pageTurned = false;
				}
				return true;
			}
			float edge = 40 * density;
			if (v instanceof DpScrollView) {
				if (event.getY() < edge) {
					((DpScrollView) v).smoothScrollBy(0, (int) -edge);
				} else if (event.getY() > v.getHeight() - edge) {
					((DpScrollView) v).smoothScrollBy(0, (int) edge);
				}
			}
			if (pager != null && pager.getAdapter() != null) {
				int current = pager.getCurrentItem();
				boolean atLeft = event.getX() < edge / 2;
				boolean atRight = event.getX() > v.getWidth() - edge / 2;
				if (!atLeft && !atRight) {
					pageTurned = false;
				} else if (pageTurned) {
					// already turned once while resting at this edge
				} else if (atLeft && current > 0) {
					pageTurned = true;
					pager.setCurrentItem(current - 1);
				} else if (atRight && current < pager.getAdapter().getCount() - 1) {
					pageTurned = true;
					pager.setCurrentItem(current + 1);
				}
			}
			return true;
		}
	};
}
