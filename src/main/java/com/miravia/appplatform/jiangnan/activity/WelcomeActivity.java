/*
 * Shows a swipeable introduction with page-indicator dots: two image pages followed by a third
 * page hosted by EntryFragment. AbsGuideActivity calls the overrides to get the pages, the pager
 * container id and the two dot bitmaps. entryApp leaves the guide for the login screen.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chechezhi.ui.guide.AbsGuideActivity;
import com.chechezhi.ui.guide.SinglePage;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AbsGuideActivity {

    @Override
    public List<SinglePage> buildGuideContent() {
        List<SinglePage> pages = new ArrayList<SinglePage>();
        SinglePage page1 = new SinglePage();
        page1.mBackground = getResources().getDrawable(R.drawable.drawable_yd_1);
        SinglePage page2 = new SinglePage();
        page2.mBackground = getResources().getDrawable(R.drawable.drawable_yd_2);
        SinglePage page3 = new SinglePage();
        page3.mCustomFragment = new EntryFragment();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        return pages;
    }

    @Override
    public boolean drawDot() {
        return true;
    }

    @Override
    public int getPagerId() {
        return R.id.guide_container;
    }

    @Override
    public Bitmap dotDefault() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_unfocused);
    }

    @Override
    public Bitmap dotSelected() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_focused);
    }

    /**
     * A fast repeated call returns early without acting. Otherwise the login screen is opened and
     * this activity is finished, so Back does not return to the guide.
     */
    public void entryApp() {
        if(BaseUtil.isFastDoubleClick()){
        	return;
        }
        startActivity(new Intent(this, LoginActivityNew.class));
        this.finish();
    }

}
