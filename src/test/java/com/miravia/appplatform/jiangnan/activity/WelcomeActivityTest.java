/*
 * Walks the three-page guide to its last page, which holds an EntryFragment, and taps the entry
 * button there. That opens the login screen and finishes the guide.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void guideLastPageEntersLoginScreen() throws InterruptedException {
        WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = a.findViewById(R.id.guide_container);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling lets the pager settle on the new page before its fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof EntryFragment);
        // The sleep goes in real time because the guard measures elapsed time, which looper idling
        // does not advance.
        Thread.sleep(600); // past the double-click guard
        a.findViewById(R.id.btn_entry).performClick();
        // Reuses StartActivityTest.target, which is reachable because both tests share a package.
        assertEquals(LoginActivityNew.class.getName(), StartActivityTest.target(shadowOf(a).getNextStartedActivity()));
        assertTrue(a.isFinishing());
    }
}
