/* Stand-in for Umeng share (com.umeng.socialize): how the share board looks. */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_CIRCULAR = 1;
    public int menuItemBackgroundShape;
    /**
     * Only titleVisible is ever read here, by ShareAction.open; Umeng's board uses all these
     * settings.
     */
    public boolean cancelButtonVisible = true, indicatorVisible = true, titleVisible = true;
    public int shareboardBackgroundColor;

    public void setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
    }
}
