/*
 * Robolectric tests for the app management screen. Downloads are started through the details
 * screen's action button. The task list, finished list, updates tab and delete tab are then driven
 * by clicks, swipes and package broadcasts. A shared test backend starts once for the class and is
 * reset after each test, and each test begins with a fresh login and an empty download manager, so
 * download entries from one test do not carry into the next. Background work is awaited with
 * waitFor, and the main looper is idled so that posted list updates are applied before the
 * assertions read them.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.http.HttpHandler;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadInfo;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadManager;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadService;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppResultBean;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.miravia.appplatform.jiangnan.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App management (mine tab → 应用管理): tasks, finished downloads, updates and deleting apps. */
@RunWith(RobolectricTestRunner.class)
public class AppManagmentActivityTest {
    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;
    /**
     * Download manager shared with the screens under test; setUp empties it before every test.
     */
    private DownloadManager manager;

    /**
     * Started once for the whole class; resetServer restores its state after each test.
     */
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Rows saved and checked below use user id 1001, the id these tests tie to this login.
        MineLogin.as("2018001", "123456");
        manager = DownloadService.getDownloadManager(app);
        // removeDownload takes an index, so entries are removed from the front until none are
        // left. Then any DownloadInfo rows still in the manager's database are deleted.
        while (!manager.getDownloadInfoList().isEmpty()) {
            manager.removeDownload(0);
        }
        manager.getDb().deleteAll(DownloadInfo.class);
    }

    @After
    public void resetServer() {
        // Undoes edits that tests make to the backend state, such as the apps entry changed in the
        // retry test.
        TestBackend.server().reset();
    }

    /** Starts an APK download on the app's details screen, as the user does. */
    private DownloadInfo download(String appid, String code, String pkg, String name) {
        // The file id is "apk-" plus the code, so code "notes" gives "apk-notes", and the tests
        // later expect the file at APPDOWNPATH + "apk-notes.apk".
        Intent details = new Intent(app, AppDetailActivity.class).putExtra(Constants.CLICKITEMAPPID, appid)
                .putExtra(Constants.CLICKITEMAPPCODE, code).putExtra(Constants.FILEID, "apk-" + code)
                .putExtra(Constants.ICONURL, "icon-" + code).putExtra(Constants.PACKAGENAME, pkg)
                .putExtra(Constants.APPNAME, name).putExtra(Constants.TYPE, "0").putExtra(Constants.IS_ACCEPT, "1");
        // Setting up the details screen and clicking its action button adds a download to the
        // shared manager.
        Robolectric.buildActivity(AppDetailActivity.class, details).setup().get()
                .findViewById(R.id.bt_appdetail_action).performClick();
        // The click is expected to append the new download, so the last entry is returned.
        List<DownloadInfo> list = manager.getDownloadInfoList();
        return list.get(list.size() - 1);
    }

    /** Opens app management; intents the details screens started before are dropped. */
    private AppManagmentActivity open() {
        // setup runs create, start and resume; idling the looper lets queued work finish before
        // the lists are read.
        AppManagmentActivity activity = Robolectric.buildActivity(AppManagmentActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        // Each call consumes one recorded intent, so the empty loop runs until none remain and
        // later checks see only intents the test itself triggers.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /** The laid-out row showing this app (a swipe needs one on screen). */
    private static View child(ListView list, String name) {
        // Only views that are currently laid out are checked, so a row that is not on screen gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.appNameID)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The row the list's adapter makes for this app, null when it lists none. */
    private static View row(ListView list, String name) {
        // The adapter is checked for null on every pass, so a list whose adapter was cleared gives
        // null. Each view is built fresh without a recycled view, so it reflects the adapter's
        // current data even before layout.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.appNameID)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The action button's text serves as the row's state in these tests, for example 继续, 安装 or 打开.
     */
    private static String button(View row) {
        return ((TextView) row.findViewById(R.id.buttonID)).getText().toString();
    }

    /**
     * Aims at the row's vertical centre; a row at top 0 with height 100 gives y = 50.
     */
    private static void swipeLeft(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down near the right edge, moves to the middle and lifts near the left
        // edge, 50 ms apart, which makes a leftward drag on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void taskListPausesResumesAndSwipeDeletes() throws Exception {
        DownloadInfo notes, mail;
        synchronized (TestBackend.server()) { // the server answers nothing meanwhile, so both are paused unfinished
            manager.stopDownload(notes = download("4", "notes", "com.example.notes", "随手记"));
            manager.stopDownload(mail = download("5", "mail", "com.example.campusmail", "校园邮箱"));
        }
        // Stopping completes off the test thread, so the test waits until both handlers report
        // CANCELLED before opening the screen.
        waitFor(() -> notes.getHandler().getState() == HttpHandler.State.CANCELLED
                && mail.getHandler().getState() == HttpHandler.State.CANCELLED);
        AppManagmentActivity activity = open();
        SwipeMenuListView tasks = (SwipeMenuListView) activity.findViewById(R.id.download_list);
        // Both paused downloads are listed as tasks, and a paused row offers 继续 to resume.
        assertEquals(2, tasks.getCount());
        View row = child(tasks, "随手记");
        assertEquals("继续", button(row));

        // a swipe shows the row's delete item, which removes that download
        swipeLeft(tasks, row);
        // A positive horizontal scroll shows that the swipe moved the row content aside to reveal
        // its menu.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // The menu is the row's second child, and its first item deletes the download, leaving
        // only 校园邮箱 in the manager.
        assertEquals(1, manager.getDownloadInfoList().size());
        assertEquals("校园邮箱", manager.getDownloadInfoList().get(0).getAppname());
        // The list refresh is posted, so the looper is idled before checking that the adapter no
        // longer makes the row.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(row(tasks, "随手记"));

        // the remaining one resumes and, once done, leaves the tasks for the finished list
        row(tasks, "校园邮箱").findViewById(R.id.buttonID).performClick();
        // With the server free, the resumed download completes. The task list empties, and the
        // finished list gains the row with 安装.
        waitFor(() -> tasks.getCount() == 0);
        ListView done = (ListView) activity.findViewById(R.id.donedownload_list);
        waitFor(() -> row(done, "校园邮箱") != null);
        assertEquals("安装", button(row(done, "校园邮箱")));
    }

    @Test
    public void downloadStartedOnDetailsIsFollowedUntilItMovesToFinished() {
        AppManagmentActivity activity;
        SwipeMenuListView tasks;
        synchronized (TestBackend.server()) { // the download waits for the server while app management opens
            download("4", "notes", "com.example.notes", "随手记");
            activity = open();
            tasks = (SwipeMenuListView) activity.findViewById(R.id.download_list);
            // This check runs while the server is still held, so the download is still unfinished
            // when its row is found among the tasks.
            assertNotNull(row(tasks, "随手记"));
        }
        ListView done = (ListView) activity.findViewById(R.id.donedownload_list);
        // Once the block ends the server replies. The row must then appear in the finished list
        // and leave the task list.
        waitFor(() -> row(done, "随手记") != null);
        waitFor(() -> tasks.getCount() == 0);
    }

    @Test
    public void finishedApkInstallsIsRecordedAndOpens() {
        // Kept as a controller so that the same instance can later be paused and resumed.
        ActivityController<AppManagmentActivity> screen = Robolectric.buildActivity(AppManagmentActivity.class).setup();
        DownloadInfo notes = download("4", "notes", "com.example.notes", "随手记"); // opened with nothing finished
        waitFor(() -> notes.getState() == HttpHandler.State.SUCCESS);
        AppManagmentActivity activity = screen.pause().resume().get(); // back from the details screen
        // Drops the details screen's intent, so the next intent read is the installer's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        ListView done = (ListView) activity.findViewById(R.id.donedownload_list);
        // The expected path follows from the file id apk-notes given by download().
        File apk = new File(Constants.APPDOWNPATH + "apk-notes.apk");
        row(done, "随手记").findViewById(R.id.buttonID).performClick();
        // Clicking 安装 on a finished row should start ACTION_VIEW on that APK file.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        // the system installs it: the APK goes and the app is recorded for this user
        HomeTestUtil.install("com.example.notes");
        // The package is installed and then PACKAGE_ADDED is broadcast for it. Idling runs the
        // receiver, after which the APK is expected to be gone and a record to exist under user
        // 1001.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertTrue(new LocalConnector(app, null).selectAppInfoEntity("notes", "1001"));

        // "打开" fetches an authorization code for the login, then opens the app
        assertEquals("打开", button(row(done, "随手记")));
        row(done, "随手记").findViewById(R.id.buttonID).performClick();
        // Opening waits for a network reply with the authorization code, so the test polls until
        // some activity start is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The fetched authorization code is expected to be stored in the cached login.
        assertNotNull(BaseUtil.getLoginCached(app).getAuthorizationCode());
    }

    @Test
    public void finishedRowFailuresAndClear() {
        DownloadInfo notes = download("4", "notes", "com.example.notes", "随手记");
        waitFor(() -> notes.getState() == HttpHandler.State.SUCCESS);
        // The first APK is deleted after it finishes, so its finished row points at a missing
        // file.
        new File(Constants.APPDOWNPATH + "apk-notes.apk").delete();
        DownloadInfo mail = download("5", "mail", "com.example.campusmail", "校园邮箱");
        waitFor(() -> mail.getState() == HttpHandler.State.SUCCESS);
        // The second app is marked installed, so its row offers 打开, which needs an authorization
        // code.
        HomeTestUtil.install("com.example.campusmail");
        LoginCache cache = BaseUtil.getLoginCached(app);
        // A wrong password saved into the login cache leads to the refusal the later comment
        // describes.
        cache.setPassword("wrong");
        BaseUtil.cacheLoginCache(app, cache);
        AppManagmentActivity activity = open();
        ListView done = (ListView) activity.findViewById(R.id.donedownload_list);

        // an APK deleted meanwhile: said so, and its row goes
        row(done, "随手记").findViewById(R.id.buttonID).performClick();
        assertEquals("安装文件已删除，请重新下载..", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getMainLooper()).idle();
        assertNull(row(done, "随手记"));

        // the server refuses the authorization code: said so, nothing opens
        row(done, "校园邮箱").findViewById(R.id.buttonID).performClick();
        waitFor(() -> "用户认证失败，请重试..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing empties the finished list; the count reads 0 once the posted update has run.
        activity.findViewById(R.id.clearapp).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, done.getCount());
    }

    /**
     * Each tab container holds a pull-to-refresh view with id applistid12, and its inner ListView
     * is returned.
     */
    private ListView tabList(AppManagmentActivity activity, int container) {
        ViewGroup tab = (ViewGroup) activity.findViewById(container);
        return ((PullToRefreshListView) tab.findViewById(R.id.applistid12)).getRefreshableView();
    }

    @Test
    public void updatesTabListsANewerVersionAndUpdatesIt() throws Exception {
        // Two packages are installed with version codes 1 and 5; the test expects exactly one of
        // them, 随手记, in the updates tab.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.notes";
        old.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(old);
        PackageInfo current = new PackageInfo();
        current.packageName = "com.example.campusmail";
        current.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(current);
        AppManagmentActivity activity = open();
        activity.findViewById(R.id.downlist_tab_update).performClick();
        ListView updates = tabList(activity, R.id.app_updateID);
        // The list is filled by background work, so the test polls for one row and then idles so
        // the row is laid out.
        waitFor(() -> updates.getCount() == 1);
        shadowOf(activity.getMainLooper()).idle();
        // worked out again, as on resume: until the new list is set, the list shown keeps its rows
        activity.mUpdateRl.getInstallApp();
        // Sleeps in 10 ms steps, at most 500 times (about 5 s), until the recomputation posts work
        // to the main looper. The assertion runs before that work is handled, so the list and its
        // adapter must still agree.
        for (int i = 0; i < 500 && shadowOf(activity.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        assertEquals(updates.getCount(), updates.getAdapter().getCount());
        // Now the posted work runs, and the first laid-out row is read.
        shadowOf(activity.getMainLooper()).idle();
        View row = updates.getChildAt(0);
        assertEquals("随手记", ((TextView) row.findViewById(R.id.titleID)).getText().toString());

        // The update button plus the confirm dialog start a download. The test then waits for the
        // install intent for apk-notes.apk.
        row.findViewById(R.id.deletebtn).performClick();
        HomeTestUtil.clickInDialog("确定");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(Constants.APPDOWNPATH + "apk-notes.apk").getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void updatesTabOffersARetryWhenTheListFails() {
        TestBackend.server().state().put("apps", "unreadable"); // the server fails the update list
        AppManagmentActivity activity = open();
        // The failure dialog appears after background work, so the test waits for any dialog and
        // then searches its decor view for the message.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(HomeTestUtil.findByText(dialog, "页面信息获取失败"));

        TestBackend.server().reset();
        // After the reset, index 3 (the fourth apps entry) gets downpath apk-gone, so the update
        // download that follows fails.
        TestBackend.server().state().getJSONArray("apps").getJSONObject(3).put("downpath", "apk-gone");
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.notes";
        old.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(old);
        // Retrying reloads the list; with notes installed at version 1, one update row is
        // expected.
        HomeTestUtil.clickInDialog("重新连接");
        ListView updates = tabList(activity, R.id.app_updateID);
        waitFor(() -> updates.getCount() == 1);

        // the update's file is not on the server: the progress closes and the failure is said
        updates.getAdapter().getView(0, null, updates).findViewById(R.id.deletebtn).performClick();
        HomeTestUtil.clickInDialog("确定");
        // The latest dialog right after confirming is taken as the download progress, and it must
        // be closed once 下载失败 is shown.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    /**
     * Saves a home app row and a status-1 app row for user 1001, the records the delete tab lists
     * and selectAppInfoEntity checks.
     */
    private AppResultBean mine(String code, String name, String type, String pkg) {
        AppResultBean bean = new AppResultBean();
        bean.setApp_code(code);
        bean.setAppName(name);
        bean.setType(type);
        bean.setAppPackage(pkg);
        bean.setUser_id("1001");
        LocalConnector db = new LocalConnector(app, null);
        db.saveHomeApp(bean);
        AppInfoEntity info = new AppInfoEntity();
        info.setAppcode(code);
        info.setStatus("1");
        info.setReserve01("1001");
        db.saveAppStatus(info);
        return bean;
    }

    @Test
    public void deleteTabRemovesAWebAppAndUninstallsAnApk() {
        // A web app (type 1, no package) and an APK app (type 0) are saved, and only the APK app
        // is installed.
        mine("schedule", "课表查询", "1", "");
        mine("notes", "随手记", "0", "com.example.notes");
        HomeTestUtil.install("com.example.notes");
        AppManagmentActivity activity = open();
        activity.findViewById(R.id.downlist_tab_delete).performClick();
        ListView apps = tabList(activity, R.id.app_deleteID);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, apps.getCount());
        LocalConnector db = new LocalConnector(app, null);

        // Deleting the web app removes its record at once, with no uninstall intent.
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            if ("课表查询".equals(((TextView) row.findViewById(R.id.titleID)).getText().toString())) {
                row.findViewById(R.id.deletebtn).performClick();
            }
        }
        assertFalse(db.selectAppInfoEntity("schedule", "1001"));
        assertEquals(1, apps.getAdapter().getCount());

        // After the posted refresh, the only row left is 随手记, and its delete starts the system
        // uninstall for its package.
        shadowOf(activity.getMainLooper()).idle();
        apps.getChildAt(0).findViewById(R.id.deletebtn).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());

        // the uninstall is cancelled: another app's removal keeps this one's record
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.campusmail")));
        // Idling runs the receiver; the notes record must stay because the removed package is a
        // different one.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(db.selectAppInfoEntity("notes", "1001"));
    }

    @Test
    public void deleteActivityUninstallsAndDropsTheAppOnRemoval() {
        // The app goes into the application's app data list as well as the database and is
        // installed, and the delete screen is expected to list it.
        MainAppResult notes = new MainAppResult();
        notes.setAppcode("notes");
        notes.setName("随手记");
        notes.setType("0");
        notes.setIs_necessary("0");
        notes.setPackage_name("com.example.notes");
        ((AppPlatFormApplication) app).getAppDataList().add(notes);
        mine("notes", "随手记", "0", "com.example.notes");
        HomeTestUtil.install("com.example.notes");
        AppDeleteActivity activity = Robolectric.buildActivity(AppDeleteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.applistid)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("随手记", ((TextView) row.findViewById(R.id.titleID)).getText().toString());

        row.findViewById(R.id.deletebtn).performClick();
        assertEquals("package:com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());
        // The package is removed before the broadcast is sent. After the receiver runs, the record
        // is gone and the adapter is cleared to null.
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(new LocalConnector(app, null).selectAppInfoEntity("notes", "1001"));
        assertNull(list.getAdapter());
    }
}
