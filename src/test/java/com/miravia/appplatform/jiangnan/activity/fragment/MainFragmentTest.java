/*
 * Drives the home tab, the apps tab and the home-list editor of MainActivity against the test
 * backend and checks that they agree. The home grid is built from the server's home apps with a
 * trailing add tile. Adding or removing an app in one place shows up in the others. The apps tab
 * sorts, filters, refreshes and reports failures, and apk apps go to their details page until
 * installed. Helpers find fragments by type and read rows by drawing them through the adapters, so
 * each check sees what the screen would show.
 */
package com.miravia.appplatform.jiangnan.activity.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.activity.AppDetailActivity;
import com.miravia.appplatform.jiangnan.activity.AppWEBActivity;
import com.miravia.appplatform.jiangnan.activity.DesktopAddActivity;
import com.miravia.appplatform.jiangnan.activity.HomeTestUtil;
import com.miravia.appplatform.jiangnan.activity.MineLogin;
import com.miravia.appplatform.jiangnan.activity.MainActivity;
import com.miravia.appplatform.jiangnan.activity.MyAppActivity;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppResult;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.sortListView.SideBar;
import com.miravia.appplatform.jiangnan.util.SharedListUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.miravia.appplatform.jiangnan.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Returns the first attached fragment of the given type and fails the test, naming that type,
     * when none is attached.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Looked up on every call rather than kept, so it always reads the fragment's current view.
     */
    private GridView grid() {
        return (GridView) fragment(MainFragment.class).getView().findViewById(R.id.gridView);
    }

    /**
     * Item names in grid order; the trailing add tile counts as an item too, named 添加.
     */
    private List<String> homeNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            names.add(((MainAppResult) grid().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The tile of the named app, drawn as the grid draws it. */
    private View tile(String name) {
        // Draws a fresh view for the tile's position; TopID is the part the tests tap.
        return grid().getAdapter().getView(homeNames().indexOf(name), null, grid()).findViewById(R.id.TopID);
    }

    /** The "add to home" button of the named app's row in the apps tab. */
    private TextView appsTabButton(final String name) {
        final ListView list = (ListView) fragment(SortAPPFragment.class).getView().findViewById(R.id.sort_app_list);
        // Waits for all five server apps, so a lookup never runs against a half-loaded adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((AppResult) adapter.getItem(i)).getAppName())) {
                // A freshly drawn row, so its button text comes from the stored state rather than
                // from an earlier click on an old view.
                return (TextView) adapter.getView(i, null, list).findViewById(R.id.appdownID);
            }
        }
        throw new AssertionError(name);
    }

    /** The add/cancel button of the named app in the home list editor (mine tab → 首页应用), opened anew. */
    private Button editorButton(String name) {
        // A new editor on each call, so its button shows the state at that moment.
        DesktopAddActivity editor = Robolectric.setupActivity(DesktopAddActivity.class);
        return HomeTestUtil.editorButton(((PullToRefreshListView) editor.findViewById(R.id.applistview)).getRefreshableView(), name);
    }

    private void start(String account, String password) {
        MineLogin.as(account, password);
        // Logs in before building MainActivity, so the home grid and the saved home list belong to
        // that account.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void homeGridFromServerThenAddFromAppsTab() throws Exception {
        start("2018001", "123456");
        // nothing stored yet: built from the necessary app and the user's server home apps, "添加" last
        waitFor(() -> grid().getAdapter().getCount() == 3);
        assertEquals("[图书馆, 课表查询, 添加]", homeNames().toString());
        assertEquals(3, SharedListUtil.readList(activity, "2018001", "1001").size());

        TextView add = appsTabButton("校园卡");
        assertEquals("添加到首页", add.getText().toString());
        // The click changes this same button view; the wait below covers the request made in
        // between.
        add.performClick();
        waitFor(() -> "取消添加".equals(add.getText().toString()));
        // the row keeps its state when it is drawn again
        assertEquals("取消添加", appsTabButton("校园卡").getText().toString());
        waitFor(() -> homeNames().contains("校园卡"));
        // The new app is placed before the add tile, which stays last.
        assertEquals("添加", homeNames().get(homeNames().size() - 1));

        // a necessary app cannot be taken off
        TextView necessary = appsTabButton("图书馆");
        assertEquals("默认添加", necessary.getText().toString());

        // a web tile opens the web app with the encrypted user id
        MineLogin.pause(); // the tiles ignore a tap within 500 ms of the login tap
        tile("课表查询").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWEBActivity.class.getName(), web.getComponent().getClassName());
        // The URL carries the schedule page path with the user id appended as a query parameter.
        assertTrue(web.getStringExtra("appurl").contains("/page-schedule?userid="));
        // the last tile opens my apps
        grid().getAdapter().getView(homeNames().size() - 1, null, grid()).findViewById(R.id.TopID).performClick();
        assertEquals(MyAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeEditorAndAppsTabStayInStep() {
        start("2018001", "123456");
        waitFor(() -> grid().getAdapter().getCount() == 3);
        // taken off in the editor, then added again on the apps tab: back on the home grid
        editorButton("课表查询").performClick();
        // Removal in the editor takes effect only after the dialog is confirmed.
        HomeTestUtil.clickInDialog("是");
        TextView button = appsTabButton("课表查询");
        // This row is drawn after the editor's removal: its first click leaves the app off the
        // home grid and its second click brings it back.
        button.performClick();
        waitFor(() -> !homeNames().contains("课表查询"));
        button.performClick();
        waitFor(() -> homeNames().contains("课表查询"));
        assertEquals("已添加", editorButton("课表查询").getText().toString());

        // taken off on the apps tab: the editor offers it again
        button.performClick();
        waitFor(() -> !homeNames().contains("课表查询"));
        assertEquals("添加", editorButton("课表查询").getText().toString());
    }

    @Test
    public void appsTabListsAToZFiltersAndOpensTheRowTappedAfterARefresh() {
        start("2018001", "123456");
        View tab = fragment(SortAPPFragment.class).getView();
        ListView list = (ListView) tab.findViewById(R.id.sort_app_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AppResult) list.getAdapter().getItem(i)).getAppName());
        }
        // The order follows the first letter of each name's pinyin: K, S, T, X, X.
        assertEquals("[课表查询, 随手记, 图书馆, 校园卡, 校园邮箱]", names.toString());

        ((EditText) tab.findViewById(R.id.filter_edit)).setText("校园");
        // Two names match 校园, and position 1 of the filtered list is 校园邮箱.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        assertEquals("校园邮箱", shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.APPNAME));

        // a pull brings a new app, lettered "#": the whole list shows, the side bar runs A-Z then "#"
        TestBackend.server().state().getJSONArray("apps").add(JSON.parseObject("{\"appid\":\"6\",\"app_code\":\"net\","
                + "\"appName\":\"1号通\",\"type\":\"1\",\"weburl\":\"\",\"appIconUrl\":\"icon-card\",\"is_necessary\":\"0\"}"));
        ((SmartRefreshLayout) tab.findViewById(R.id.refresh_layout)).autoRefresh();
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Position 0 is again the first app of the whole sorted list, so the click follows the
        // refreshed data, not the filtered rows it replaced.
        list.performItemClick(null, 0, 0);
        assertEquals("课表查询", shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.APPNAME));
        // A name starting with a digit sorts after every lettered name, into the last position.
        assertEquals("1号通", ((AppResult) list.getAdapter().getItem(5)).getAppName());
        ViewGroup container = (ViewGroup) tab.findViewById(R.id.container);
        // The side bar has no id lookup here and is taken as the container's last child.
        SideBar bar = (SideBar) container.getChildAt(container.getChildCount() - 1);
        TextView letter = (TextView) tab.findViewById(R.id.tv_letter);
        // The top of the bar maps to K, the first letter among the apps; the bottom edge maps to
        // #.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("K", letter.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, bar.getHeight() - 1, 0));
        assertEquals("#", letter.getText().toString());
    }

    @Test
    public void appsTabSaysWhenItsListFailsAndLoadsItAgain() {
        MineLogin.as("2018001", "123456");
        TestBackend.server().state().put("version", "down"); // the stand-in now drops every request
        // The activity is built only after the backend stops answering, so the apps tab's very
        // first load fails.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        View tab = fragment(SortAPPFragment.class).getView();
        View status = tab.findViewById(R.id.status_layout);
        TextView message = (TextView) status.findViewById(R.id.tv_message);
        waitFor(() -> status.isShown() && "网络异常,请点击重试".equals(message.getText().toString()));
        ((EditText) tab.findViewById(R.id.filter_edit)).setText("校园"); // typed before any list came
        TestBackend.server().reset();
        // Tapping the status content retries, and the status view hides once the list arrives.
        status.findViewById(R.id.content).performClick();
        waitFor(() -> !status.isShown());

        // a pull that fails says so and ends, so the next pull loads
        TestBackend.server().state().put("version", "down");
        SmartRefreshLayout refresh = (SmartRefreshLayout) tab.findViewById(R.id.refresh_layout);
        refresh.autoRefresh();
        waitFor(status::isShown);
        TestBackend.server().reset();
        // This second pull loads only if the failed pull ended its refresh, which the status view
        // hiding confirms.
        refresh.autoRefresh();
        waitFor(() -> !status.isShown());
    }

    @Test
    public void apkAddedFromAppsTabOpensWhenInstalled() throws Exception {
        start("2019002", "111111");
        // 2019002 has one app tile plus the add tile.
        waitFor(() -> grid().getAdapter().getCount() == 2);
        // not installed: asks, then goes to the details
        appsTabButton("随手记").performClick();
        HomeTestUtil.clickInDialog("是");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("apk-notes", details.getStringExtra(Constants.FILEID));

        // Once the package is installed through HomeTestUtil, the same button adds the app
        // straight away, with no dialog.
        HomeTestUtil.install("com.example.notes");
        TextView add = appsTabButton("随手记");
        add.performClick();
        assertEquals("取消添加", add.getText().toString());
        waitFor(() -> homeNames().contains("随手记"));
        Thread.sleep(600); // the tiles ignore a second tap within 500 ms
        tile("随手记").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        // An installed apk tile launches its package rather than a web page.
        assertEquals("com.example.notes", open.getComponent().getPackageName());
    }

    @Test
    public void myAppsHandsItsFlagToTheHomeTab() {
        start("T001", "654321");
        waitFor(() -> grid().getAdapter().getCount() == 2);
        MyAppActivity myApps = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        View back = myApps.findViewById(R.id.title_finish_icon);
        assertEquals(View.VISIBLE, back.getVisibility());
        MyAppActivity.isAddOrDelete = "1"; // as the delete and update screens set it
        // Finishing through the title bar copies the static flag into the application object.
        myApps.findViewById(R.id.title_finish).performClick();
        assertTrue(myApps.isFinishing());
        AppPlatFormApplication app = (AppPlatFormApplication) RuntimeEnvironment.getApplication();
        assertEquals("1", app.getIsAddOrDelete());
        // A pause and resume of MainActivity takes up the flag and sets it back to 0.
        controller.pause().resume();
        assertEquals("0", app.getIsAddOrDelete());
    }
}
