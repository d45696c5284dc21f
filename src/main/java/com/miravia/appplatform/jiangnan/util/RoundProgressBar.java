/*
 * Draws the ring in two passes each frame: the full grey circle, then the blue arc over it with
 * the percentage centred. Progress is clamped into range when set, and the view then repaints.
 */
package com.miravia.appplatform.jiangnan.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a grey ring, a blue arc for the progress (0 to 100) and the percentage
 * in the middle.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 3 dp, so it scales with screen density.
		ringPaint.setStrokeWidth(3 * density);
		textPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 150 shows as 100 and -5 as 0; postInvalidate lets
		// this be called from a worker thread.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The stroke is centred on the circle's path, so taking a full stroke width off the radius
		// keeps the ring inside the view. For example, a 100×80 view at density 2 gives a stroke
		// of 6 and r = 40 − 6 = 34.
		float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
		// One paint serves both passes, so its colour is reset before each pass.
		ringPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawCircle(cx, cy, r, ringPaint);
		ringPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// -90 starts the arc at twelve o'clock, and the sweep runs clockwise: progress 50 sweeps
		// 180 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
		// Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down to
		// centre the text vertically.
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
