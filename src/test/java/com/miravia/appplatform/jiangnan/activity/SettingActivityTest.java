/*
 * Tests the settings screen. Logging out through its confirm dialog empties the cached password,
 * drops the in-memory login result and returns to login. The account rows lead to their screens or
 * to a refusal, depending on the account. With no cached login, the account rows are hidden and
 * logging out still works.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Returns the class of the next started activity and uses it up; the test throws if nothing
     * was started.
     */
    private static String next(SettingActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logOutClearsThePasswordAndGoesBackToLogin() {
        MineLogin.as("2018001", "123456");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // The bind-card row is hidden for account 2018001.
        assertEquals(View.GONE, a.findViewById(R.id.wd_rl_bindcard).getVisibility());
        a.findViewById(R.id.wd_rl_exit).performClick();
        assertEquals("是否退出登录", MineLogin.dialogText(R.id.tv_YesOrNo_title));
        MineLogin.clickDialog(R.id.tv_YesOrNo_right);
        assertEquals(LoginActivityNew.class.getName(), next(a));
        // Logging out keeps the cached login but sets its password to "".
        assertEquals("", BaseUtil.getLoginCached(a).getPassword());
        assertNull(AppPlatFormApplication.getInstance().getLoginResult());
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountRowsOpenOnlyWhereTheAccountAllows() {
        MineLogin.as("2018001", "123456");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        a.findViewById(R.id.wd_rl_xgmm).performClick();
        assertEquals(UpdatePwdActivity.class.getName(), next(a));
        a.findViewById(R.id.wd_rl_ggsjhm).performClick();
        assertEquals(ChangeMobileActivity.class.getName(), next(a));
        a.findViewById(R.id.wd_rl_wsgrxx).performClick();
        assertEquals(ImportInfoActivity.class.getName(), next(a));

        // A second login in the same test; MineLogin resets the backend before it.
        MineLogin.as("2019002", "111111"); // no mobile, card not bound
        a = Robolectric.setupActivity(SettingActivity.class);
        a.findViewById(R.id.wd_rl_xgmm).performClick();
        // For 2019002 the password row shows a refusal dialog instead of starting a screen.
        assertEquals("暂不提供此功能", MineLogin.dialogText(R.id.tv_Yes_info));
        MineLogin.clickDialog(R.id.tv_Yes_sure);
        a.findViewById(R.id.wd_rl_ggsjhm).performClick();
        assertEquals("没有手机号，请完善个人信息", MineLogin.dialogText(R.id.tv_Yes_info));
        MineLogin.clickDialog(R.id.tv_Yes_sure);
        // Confirming the no-mobile dialog opens the profile screen so a mobile can be added.
        assertEquals(ImportInfoActivity.class.getName(), next(a));
    }

    @Test
    public void withNoLoginCachedItOpensWithoutAccountRowsAndLogsOut() {
        // Deletes the cached login without logging in, so the screen opens with no account data.
        BaseUtil.deleteLoginCached(AppPlatFormApplication.getInstance());
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.wd_rl_xgmm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.wd_rl_ggsjhm).getVisibility());
        a.findViewById(R.id.wd_rl_exit).performClick();
        MineLogin.clickDialog(R.id.tv_YesOrNo_right);
        assertEquals(LoginActivityNew.class.getName(), next(a));
    }
}
