/* Stand-in for GuideShow (com.chechezhi.ui.guide): one page of the guide, a background or a fragment of its own. */
package com.chechezhi.ui.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class SinglePage {
    public Drawable mBackground;
    public Fragment mCustomFragment;
}
