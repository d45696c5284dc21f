/*
 * Builds a red rounded text label for a target view and keeps it hidden until show(). On the first
 * show the target is moved into a new FrameLayout at the same index, with the same layout params,
 * and the badge is added on top. Later calls only move the badge. The target must already sit in a
 * parent ViewGroup.
 */
package com.miravia.appplatform.jiangnan.view.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red label laid over a corner of a target view. show() wraps the target in a frame at the
 * target's place in its parent (once) and puts the label on it.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * These margins are in pixels and apply on both sides of each axis.
	 */
	private int horizontalMargin, verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		int pad = (int) (4 * density);
		setPadding(pad, 0, pad, 0);
		// The badge stays hidden until show() is called.
		setVisibility(GONE);
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any value that is not one of the constants falls to the top-right corner.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		// The badge has no parent only before its first show, so the target is wrapped just once.
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			FrameLayout container = new FrameLayout(getContext());
			// The index and layout params are read before removal. The frame then takes the
			// target's exact slot, and the target can be added to the frame only after it leaves
			// its old parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(container, index, targetLp);
			// The target fills the frame, so the frame is as large as the target's old place.
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, lp);
		} else {
			// On later calls the existing frame is kept and only the gravity and margins change.
			setLayoutParams(lp);
		}
		setVisibility(VISIBLE);
	}
}
