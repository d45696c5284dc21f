package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.bean.AppDetailPLResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadInfo;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadService;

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

import static com.miravia.appplatform.jiangnan.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Before
    public void login() throws Exception {
        MineLogin.as("2018001", "123456");
        // Without this, a task stored by an earlier test could change the first label asserted.
        DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getDb().deleteAll(DownloadInfo.class);
    }

    /** The intent the apps tab starts for an app. */
    private Intent details(String appid, String code, String fileId, String pkg, String name, String type) {
        // Only type and package differ between the apk and web cases; fileId names the download
        // and the icon url is icon-<code>.
        return new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra(Constants.CLICKITEMAPPID, appid).putExtra(Constants.CLICKITEMAPPCODE, code)
                .putExtra(Constants.FILEID, fileId).putExtra(Constants.ICONURL, "icon-" + code)
                .putExtra(Constants.PACKAGENAME, pkg).putExtra(Constants.APPNAME, name)
                .putExtra(Constants.TYPE, type).putExtra(Constants.IS_ACCEPT, "1");
    }

    @Test
    public void downloadsInstallsThenOpensAnApk() {
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class,
                details("4", "notes", "apk-notes", "com.example.notes", "随手记", "0")).setup().get();
        Button action = (Button) activity.findViewById(R.id.bt_appdetail_action);
        assertEquals("随手记", ((TextView) activity.findViewById(R.id.tv_appdetail_name)).getText().toString());
        assertEquals("下载", action.getText().toString());

        action.performClick();
        // the task is on the download list that app management shows
        assertEquals("apk-notes", DownloadService.getDownloadManager(activity).getDownloadInfoList()
                .get(DownloadService.getDownloadManager(activity).getDownloadInfoList().size() - 1).getFileID());
        // Once the label reads install, a VIEW intent for the package-archive type must already be
        // queued, pointing at APPDOWNPATH plus the fileId plus .apk.
        waitFor(() -> "安装".equals(action.getText().toString()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Constants.APPDOWNPATH + "apk-notes.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // A non-empty file shows bytes were really written, not just an entry created.
        assertTrue(apk.length() > 0);

        HomeTestUtil.install("com.example.notes");
        // A new activity is built for the same app so its first label is read with the package now
        // installed.
        AppDetailActivity again = Robolectric.buildActivity(AppDetailActivity.class,
                details("4", "notes", "apk-notes", "com.example.notes", "随手记", "0")).setup().get();
        Button open = (Button) again.findViewById(R.id.bt_appdetail_action);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertEquals("com.example.notes", shadowOf(again).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void writesACommentAndSeesItListed() {
        ActivityController<AppDetailActivity> controller = Robolectric.buildActivity(AppDetailActivity.class,
                details("1", "library", "", "", "图书馆", "1").putExtra(Constants.WEBURL, "http://x/lib")).setup();
        AppDetailActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_appdetail_pinglun);
        // Comments arrive after setup, so the count is taken only once the first ones are listed;
        // otherwise before + 1 would mean nothing.
        waitFor(() -> list.getAdapter().getCount() > 0);
        int before = list.getAdapter().getCount();

        activity.findViewById(R.id.tv_appdetail_pinglun).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        // Built from the exact intent the details screen started, so the app id and code extras
        // carry over to the comment screen.
        PingLunActivity pinglun = Robolectric.buildActivity(PingLunActivity.class, write).setup().get();
        ((RatingBar) pinglun.findViewById(R.id.ratingbar)).setRating(4f);
        ((EditText) pinglun.findViewById(R.id.pjcontent)).setText("借书很快");
        pinglun.findViewById(R.id.title_right).performClick();
        // A successful post is seen as the comment screen finishing; the refused case below
        // expects it to stay open.
        waitFor(pinglun::isFinishing);

        // The list is only read again here after a pause and resume; the new comment must then
        // come first, as item 0.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == before + 1);
        AppDetailPLResult newest = (AppDetailPLResult) list.getAdapter().getItem(0);
        assertEquals("借书很快", newest.getComments());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.pllist_ratingBar)).getRating(), 0f);
        assertEquals("小张", ((TextView) row.findViewById(R.id.nameID)).getText().toString());
        // a comment drawn into the recycled (untagged) footer view
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The last item's view is passed as convertView for row 0, and the comment text must still
        // land in pinglunconent.
        row = list.getAdapter().getView(0, footer, list);
        assertEquals("借书很快", ((TextView) row.findViewById(R.id.pinglunconent)).getText().toString());

        // the web app opens from its details too
        activity.findViewById(R.id.bt_appdetail_action).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWEBActivity.class.getName(), web.getComponent().getClassName());
        // A userid query is appended to the web url, so only its prefix is fixed.
        assertTrue(web.getStringExtra("appurl").startsWith("http://x/lib?userid="));
    }

    @Test
    public void commentFailuresAreShown() {
        // App id 99 with code none is not known to the server, so a filled form gets refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingLunActivity.class)
                .putExtra(Constants.CLICKITEMAPPID, "99").putExtra(Constants.CLICKITEMAPPCODE, "none");
        PingLunActivity activity = Robolectric.buildActivity(PingLunActivity.class, intent).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.pjcontent);
        View submit = activity.findViewById(R.id.title_right);

        submit.performClick();
        assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());

        text.setText("不错");
        // the server refuses a comment on an unknown app: its message is shown, the form stays
        ((RatingBar) activity.findViewById(R.id.ratingbar)).setRating(3f);
        submit.performClick();
        waitFor(() -> "应用不存在".equals(MineLogin.dialogText(R.id.tv_Yes_info)));
        // The form stays open after a refusal, unlike a successful post, which finishes the
        // screen.
        assertFalse(activity.isFinishing());
    }
}
