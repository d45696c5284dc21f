/* Stand-in for GuideShow (com.chechezhi.ui.guide): a ViewPager (id from getPagerId()) over the pages that
   buildGuideContent() returns, with a row of dots at the bottom when drawDot() says so. */
package com.chechezhi.ui.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public abstract class AbsGuideActivity extends FragmentActivity {

    public abstract List<SinglePage> buildGuideContent();

    public abstract boolean drawDot();

    public abstract int getPagerId();

    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<SinglePage> pages = buildGuideContent();
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(getPagerId());
        root.addView(pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                SinglePage page = pages.get(position);
                if (page.mCustomFragment != null) {
                    return page.mCustomFragment;
                }
                BackgroundFragment f = new BackgroundFragment();
                f.background = page.mBackground;
                return f;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        if (drawDot()) {
            final Bitmap off = dotDefault(), on = dotSelected();
            final LinearLayout dots = new LinearLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = 40;
            for (int i = 0; i < pages.size(); i++) {
                ImageView dot = new ImageView(this);
                dot.setPadding(8, 0, 8, 0);
                dot.setImageBitmap(i == 0 ? on : off);
                dots.addView(dot);
            }
            root.addView(dots, lp);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.getChildCount(); i++) {
                        ((ImageView) dots.getChildAt(i)).setImageBitmap(i == position ? on : off);
                    }
                }
            });
        }
        setContentView(root);
    }

    /** A page that shows only its background. */
    public static class BackgroundFragment extends Fragment {
        Drawable background;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = new View(getActivity());
            v.setBackground(background);
            return v;
        }
    }
}
