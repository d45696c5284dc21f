/*
 * Robolectric tests of the profile-completion screen against the shared test backend. The first
 * test picks and uploads an avatar, then saves the profile. The second refuses a submit when no
 * login result is held in memory. The third saves an account that has no mobile only after an SMS
 * code. Each test logs in through MineLogin, which resets the backend. Results are checked both in
 * the backend's "users" state and in the cached login.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImportInfoActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Reads the i-th record in the backend's users array. The tests rely on index 0 being account
     * 2018001 and index 2 being account 2019002.
     */
    private static JSONObject user(int i) {
        return TestBackend.server().state().getJSONArray("users").getJSONObject(i);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void avatarPickedAndUploadedThenProfileSaved() throws Exception {
        MineLogin.as("2018001", "123456");
        // Camera permission is granted before the screen opens; the avatar click is then expected
        // to start a content picker at once.
        shadowOf(AppPlatFormApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ImportInfoActivity a = Robolectric.setupActivity(ImportInfoActivity.class);
        assertEquals("2018001", text(a, R.id.import_countId));
        assertEquals("本科生", text(a, R.id.import_classify));
        // For this account the phone field is read-only; the third test types a phone number only
        // for an account without one.
        assertFalse(a.findViewById(R.id.import_phone).isEnabled());

        a.findViewById(R.id.iv_importinfo_tx).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Writes a real 8×8 PNG to the cache directory so the file URI handed back below points to
        // an image that can be decoded.
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picker's result as RESULT_OK with the file URI, as a gallery app would.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs in the background; the test waits until the latest dialog, the upload's
        // progress dialog, is no longer showing.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the upload dialog

        type(a, R.id.import_nicheng, "阿张");
        type(a, R.id.import_numId, "320000200001010000");
        a.findViewById(R.id.btn_importInfo_sub).performClick();
        // The screen finishes only after the save succeeds, so waiting on isFinishing waits for
        // the backend round trip.
        TestBackend.waitFor(a::isFinishing);
        assertEquals("阿张", user(0).getString("nickname"));
        // The backend names the stored avatar with an "upload" prefix, and the cached login must
        // hold that same id.
        assertTrue(user(0).getString("head_id").startsWith("upload"));
        assertEquals(user(0).getString("head_id"), BaseUtil.getLoginCached(a).getHead_id());
        assertEquals("阿张", BaseUtil.getLoginCached(a).getName());
    }

    @Test
    public void noLoginResultRefusesTheSubmit() {
        MineLogin.as("2018001", "123456");
        // Clears only the in-memory login result; the cached login stays in place.
        AppPlatFormApplication.getInstance().setLoginResult(null);
        ImportInfoActivity a = Robolectric.setupActivity(ImportInfoActivity.class);
        // Clears earlier toasts so the assertion sees only the toast from this submit.
        ShadowToast.reset();
        a.findViewById(R.id.btn_importInfo_sub).performClick();
        assertEquals("获取信息失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anAccountWithoutMobileSavesWithACode() {
        MineLogin.as("2019002", "111111");
        ImportInfoActivity a = Robolectric.setupActivity(ImportInfoActivity.class);
        // The code row is shown because this account has no mobile.
        assertEquals(View.VISIBLE, a.findViewById(R.id.import_rl_identifycode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_import_class).getVisibility()); // 研究生
        type(a, R.id.import_phone, "13600000003");
        // Lets the double-click guard's interval pass before the send-code click.
        MineLogin.pause();
        a.findViewById(R.id.import_sendcode).performClick();
        // The backend's "codes" object maps each phone number to the code it issued. The test
        // keeps a live reference and polls it.
        JSONObject codes = TestBackend.server().state().getJSONObject("codes");
        TestBackend.waitFor(() -> codes.containsKey("13600000003"));
        // "000000" is expected to be rejected: an error dialog appears and must be dismissed
        // before the next try.
        type(a, R.id.import_code, "000000");
        a.findViewById(R.id.btn_importInfo_sub).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(MineLogin.dialogText(R.id.tv_Yes_info)));
        MineLogin.clickDialog(R.id.tv_Yes_sure);

        // Retries with the code the backend actually issued for this number.
        type(a, R.id.import_code, codes.getString("13600000003"));
        a.findViewById(R.id.btn_importInfo_sub).performClick();
        TestBackend.waitFor(a::isFinishing);
        assertEquals("13600000003", user(2).getString("mobile"));
        assertEquals("13600000003", BaseUtil.getLoginCached(a).getMobile());
    }
}
