/*
 * Draws the bar on one line at mid-height. The reached part's length comes from progress, the
 * label follows it after a gap, and the unreached part fills whatever is left to the right
 * padding. Setters change state and repaint; any other value is rejected.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part: a blue
 * reached bar, the "n%" text, then a grey unreached bar. Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {
	private static final int MAX = 100;
	private int progress;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		reachedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		reachedPaint.setStrokeWidth(3 * density);
		unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		unreachedPaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		// Defaults to 14 sp; setProgressTextSize converts sp to pixels.
		setProgressTextSize(14);
	}

	/** Size in sp. */
	public void setProgressTextSize(float size) {
		textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		invalidate();
	}

	public void setProgress(int progress) {
		// Values outside 0..100 are ignored, not clamped, and the last valid progress stays.
		if (progress < 0 || progress > MAX) {
			return;
		}
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float gap = 4 * getResources().getDisplayMetrics().density;
		float left = getPaddingLeft();
		// The bar length leaves room for the label and two gaps, so the label still fits at 100.
		// For example, width 300 with no padding, label width 30 and gap 4 gives 262; at 50 the
		// reached part ends at 131, the label starts at 135, and the unreached line runs from 169
		// to 300.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
		float y = getHeight() / 2f;
		float reachedEnd = left + width * progress / MAX;
		// At 0 no reached line is drawn, and the label starts at the left edge.
		if (progress > 0) {
			canvas.drawLine(left, y, reachedEnd, y, reachedPaint);
		}
		float textStart = progress > 0 ? reachedEnd + gap : left;
		canvas.drawText(text, textStart, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + gap;
		// At 100 the unreached start is 262 + 4 + 30 + 4 = 300, which is not below the 300 end, so
		// no grey line is drawn.
		if (unreachedStart < getWidth() - getPaddingRight()) {
			canvas.drawLine(unreachedStart, y, getWidth() - getPaddingRight(), y, unreachedPaint);
		}
	}
}
