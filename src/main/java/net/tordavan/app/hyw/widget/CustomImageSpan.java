package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that can also centre its picture on the text line: verticalAlignment ALIGN_CENTER (2),
 * besides ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1).
 */
public class CustomImageSpan extends ImageSpan {

	public static final int ALIGN_CENTER = 2;

	private int alignment;

	public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment == ALIGN_CENTER ? ALIGN_BOTTOM : verticalAlignment);
		this.alignment = verticalAlignment;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (alignment != ALIGN_CENTER) {
			return super.getSize(paint, text, start, end, fm);
		}
		Drawable d = getDrawable();
		android.graphics.Rect rect = d.getBounds();
		if (fm != null) {
			// The line is made at least as tall as the picture, shared evenly above and below
			// the text's centre.
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = rect.bottom - rect.top;
			int centerY = pfm.ascent + fontHeight / 2;
			fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
			fm.top = fm.ascent;
			fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		if (alignment != ALIGN_CENTER) {
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			return;
		}
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// y is the baseline: the text's centre lies at y + (ascent + descent) / 2.
		int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
		canvas.save();
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
