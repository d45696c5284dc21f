/*
 * Starts the all-apps screen with a title, a category and two app beans passed in its intent. It
 * checks the title, the row count and each row's action button through adapter views built with no
 * recycled view. A web app (type 1, with a weburl) goes from the install label to open and then
 * launches AppWEBActivity with its url. An apk app (type 0) leads to AppDetailActivity until its
 * package is installed, after which it launches that package.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllAppActivityTest {

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Fills only the fields the rows use; downpath follows the apk-<code> pattern, and is_accept
     * and open_time are both 0.
     */
    private static AppListBean app(String appid, String code, String name, String type, String pkg, String weburl) {
        AppListBean app = new AppListBean();
        app.setAppid(appid);
        app.setAppcode(code);
        app.setAppName(name);
        app.setType(type);
        app.setAppPackage(pkg);
        app.setWeburl(weburl);
        app.setDownpath("apk-" + code);
        app.setIs_accept("0");
        app.setopen_time("0");
        return app;
    }

    @Test
    public void listsInstallsAndOpensApps() {
        MineLogin.as("2019002", "111111");
        ArrayList<AppListBean> apps = new ArrayList<>();
        apps.add(app("3", "card", "校园卡", "1", "", "http://x/card"));
        apps.add(app("5", "mail", "校园邮箱", "0", "com.example.campusmail", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllAppActivity.class)
                .putExtra("title", "生活类").putExtra("classifytype", "4").putExtra("list", apps);
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class, intent).setup().get();
        assertEquals("生活类", ((TextView) activity.findViewById(R.id.tv_title_logo)).getText().toString());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.tjlistview)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());

        // The same button is clicked twice, so the second click acts on the label the first one
        // set.
        Button web = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.appdownID);
        assertEquals("安装", web.getText().toString());
        web.performClick();
        assertEquals("打开", web.getText().toString());
        // getIsAddOrDelete must read 1 once the web app has been added.
        assertEquals("1", AppPlatFormApplication.getInstance().getIsAddOrDelete());
        web.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWEBActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://x/card", opened.getStringExtra("appurl"));

        Button apk = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.appdownID);
        assertEquals("下载", apk.getText().toString());
        apk.performClick();
        assertEquals(AppDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeTestUtil.install("com.example.campusmail");
        // A freshly built row is read after the install so its label reflects the installed
        // package.
        apk = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.appdownID);
        assertEquals("打开", apk.getText().toString());
        apk.performClick();
        assertEquals("com.example.campusmail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
