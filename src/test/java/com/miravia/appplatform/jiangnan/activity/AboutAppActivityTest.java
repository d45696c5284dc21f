package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.DIYProgressDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    private static JSONObject version() {
        // Reset before reading so edits from an earlier test do not carry over; the tests then
        // edit the returned object in place to shape later answers.
        TestBackend.server().reset();
        return TestBackend.server().state().getJSONObject("version");
    }

    /** About, once it marks a newer version and its check offers the update. */
    private static AboutAppActivity updateOffered() {
        AboutAppActivity a = Robolectric.setupActivity(AboutAppActivity.class);
        TestBackend.waitFor(() -> a.findViewById(R.id.iv_checkversion).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rl_aboutapp_checkversion).performClick();
        TestBackend.waitFor(() -> "软件更新".equals(MineLogin.dialogText(R.id.tv_YesOrNo_title)));
        return a;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        JSONObject v = version();
        v.put("version", "1.1");
        // Code 2 is above the app's own version, which the up-to-date test sees as 1.0, so an
        // update is offered; the name 1.1 must then appear in the dialog and in the downloaded
        // manifest.
        v.put("version_code", "2");
        AboutAppActivity a = updateOffered();
        assertTrue(MineLogin.dialogText(R.id.tv_YesOrNo_info).contains("发现新版本V 1.1"));
        MineLogin.clickDialog(R.id.tv_YesOrNo_right);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DIYProgressDialog);
        TestBackend.waitFor(() -> new File(Constants.APPDOWNPATH + "apk-platform.apk").exists());
        TestBackend.waitFor(() -> !progress.isShowing());
        try (ZipFile apk = new ZipFile(Constants.APPDOWNPATH + "apk-platform.apk")) { // the version offered
            // The manifest bytes are searched as raw text for the quoted version name.
            assertTrue(new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes()).contains("\"1.1\""));
        }
        // The hand-off to the installer is an ACTION_VIEW intent started from the about activity
        // itself.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
    }

    @Test
    public void aFailedDownloadClosesItsProgress() {
        JSONObject v = version();
        v.put("version_code", "2");
        v.put("downpath", "apk-offered");
        AboutAppActivity a = updateOffered();
        v.put("downpath", "apk-new"); // the offered file is gone
        // Accepting now requests a path that no longer names the offered file, so the download
        // must fail, close its progress dialog and leave a toast.
        MineLogin.clickDialog(R.id.tv_YesOrNo_right);
        Dialog progress = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameVersionIsLatestAndAFailedCheckShowsTheReason() {
        version();
        AboutAppActivity a = Robolectric.setupActivity(AboutAppActivity.class);
        TextView tv = a.findViewById(R.id.tv_checkversion);
        TestBackend.waitFor(() -> tv.getText().toString().equals("当前为最新版本 1.0"));

        // A package name the server holds no version for makes the next screen's check fail, and
        // its reason must appear in the dialog.
        version().put("package_name", "other.package");
        Robolectric.setupActivity(AboutAppActivity.class);
        TestBackend.waitFor(() -> "未找到该应用的版本信息".equals(MineLogin.dialogText(R.id.tv_Yes_info)));
    }

    @Test
    public void contactRowsOpenDialerSiteAndMail() {
        version();
        AboutAppActivity a = Robolectric.setupActivity(AboutAppActivity.class);
        a.findViewById(R.id.rl_about_tel).performClick();
        // getNextStartedActivity consumes each started intent, so the three reads match the rows
        // in click order.
        assertEquals("tel:051000000000", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.rl_about_websize).performClick();
        assertEquals("http://www.campus.example", shadowOf(a).getNextStartedActivity().getStringExtra(Constants.MAIN2WEBVIEWNEWS));
        a.findViewById(R.id.rl_about_mail).performClick();
        // The started intent carries the mailto intent inside its EXTRA_INTENT extra.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:nic@campus.example", mail.getDataString());
    }
}
