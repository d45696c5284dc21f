/*
 * Robolectric test for adding and removing apps on the home screen from the add-app list. A home
 * list for account T001 and user id 1002 is written first. The screen's buttons then toggle each
 * app, and the stored list, the deleted-app record and the application's add-or-delete flag are
 * checked.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.util.SharedListUtil;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DesktopAddActivityTest {

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Builds a type 1 home entry; necessary "1" marks an app that cannot be removed, as the toast
     * below shows.
     */
    private static MainAppResult app(String appid, String code, String name, String necessary) {
        MainAppResult app = new MainAppResult();
        app.setAppid(appid);
        app.setAppcode(code);
        app.setName(name);
        app.setIs_necessary(necessary);
        app.setType("1");
        return app;
    }

    /**
     * ListView of the screen under test, set once the activity is built and read by button().
     */
    private ListView list;

    private Button button(String name) {
        return HomeTestUtil.editorButton(list, name);
    }

    /**
     * Names in the stored home list, each followed by a comma; two apps give "图书馆,添加,".
     */
    private String stored() {
        StringBuilder names = new StringBuilder();
        for (MainAppResult app : SharedListUtil.readList(RuntimeEnvironment.getApplication(), "T001", "1002")) {
            names.append(app.getName()).append(',');
        }
        return names.toString();
    }

    @Test
    public void cancelsAndAddsHomeApps() {
        MineLogin.as("T001", "654321");
        ArrayList<MainAppResult> home = new ArrayList<>();
        home.add(app("1", "library", "图书馆", "1"));
        home.add(app("3", "card", "校园卡", "0"));
        // The last entry, with no id or code, is the 添加 tile, and it stays last in the stored list
        // through every change.
        home.add(app(null, null, "添加", null));
        SharedListUtil.writeList(home, RuntimeEnvironment.getApplication(), "T001", "1002");

        DesktopAddActivity activity = Robolectric.buildActivity(DesktopAddActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.applistview)).getRefreshableView();
        assertEquals("已添加", button("校园卡").getText().toString());

        button("图书馆").performClick();
        assertEquals("该应用不能取消添加...", ShadowToast.getTextOfLatestToast());

        // Removing asks for confirmation. After 是, the app leaves the stored list and is recorded
        // as deleted for user 1002.
        button("校园卡").performClick();
        HomeTestUtil.clickInDialog("是");
        assertEquals("图书馆,添加,", stored());
        assertEquals("添加", button("校园卡").getText().toString());
        LocalConnector db = new LocalConnector(activity, null);
        assertTrue(db.selectDleteAppEntity("card", "1002"));

        // Adding back needs no dialog; the app goes in before the 添加 tile, and its deleted record
        // is cleared.
        button("校园卡").performClick();
        assertEquals("图书馆,校园卡,添加,", stored());
        assertEquals("已添加", button("校园卡").getText().toString());
        assertFalse(db.selectDleteAppEntity("card", "1002"));

        // Back finishes the screen and sets the application's add-or-delete flag to "1".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals("1", AppPlatFormApplication.getInstance().getIsAddOrDelete());
    }
}
