/*
 * Logs in a test account, opens the fourth tab of MainActivity and checks the profile fields that
 * MineFragment2 fills in. It then clicks each row and checks which activity that row starts. The
 * camera row goes through the runtime permission flow: the request is read from the shadow
 * activity and answered as granted before the scanner start is expected. Each click is followed by
 * reading the next started intent, so clicks and reads must stay in step.
 */
package com.miravia.appplatform.jiangnan.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.activity.AboutAppActivity;
import com.miravia.appplatform.jiangnan.activity.AppManagmentActivity;
import com.miravia.appplatform.jiangnan.activity.DesktopAddActivity;
import com.miravia.appplatform.jiangnan.activity.FXActivity;
import com.miravia.appplatform.jiangnan.activity.MainActivity;
import com.miravia.appplatform.jiangnan.activity.MineLogin;
import com.miravia.appplatform.jiangnan.activity.QRActivity;
import com.miravia.appplatform.jiangnan.activity.QRCodeActivity;
import com.miravia.appplatform.jiangnan.activity.SettingActivity;
import com.miravia.appplatform.jiangnan.activity.TCActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MineFragment2Test {
    /**
     * Runs once for the class, before any activity is built.
     */
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Test
    public void theMineTabShowsTheUserAndOpensEachScreen() {
        // Logs in before MainActivity is built, so the activity starts with this account.
        MineLogin.as("2018001", "123456");
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        // Index 3 selects the tab that hosts MineFragment2; the loop below finds its view among
        // all the fragments the manager holds.
        host.onTabSelect(3);
        View v = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last matching fragment; v stays null if none matches, and the
            // lookups below would then throw.
            v = f instanceof MineFragment2 ? f.getView() : v;
        }
        // The name and college fields must match the profile of account 2018001.
        assertEquals("小张", ((TextView) v.findViewById(R.id.minefragment_tv_name)).getText().toString());
        assertEquals("信息工程学院", ((TextView) v.findViewById(R.id.minefragment_tv_score)).getText().toString());

        v.findViewById(R.id.mine_rl_qr).performClick();
        // getNextStartedActivity consumes the intent, so each later read sees only what the next
        // click starts.
        Intent qr = shadowOf(host).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("男", qr.getStringExtra("sex"));
        assertEquals("avatar1", qr.getStringExtra("Head_id"));
        // the scanner opens once the camera is granted
        v.findViewById(R.id.mine_rl_scan).performClick();
        // The camera is not yet granted, so the click starts the platform's permission request
        // instead of the scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // The grant has to come back through the activity's result callback before the scanner
        // starts.
        host.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(QRCodeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.mine_rl_manage, R.id.mine_rl_desktop, R.id.mine_rl_tc, R.id.mine_rl_fx,
                R.id.mine_rl_about, R.id.mine_rl_setting};
        Class<?>[] screens = {AppManagmentActivity.class, DesktopAddActivity.class, TCActivity.class,
                FXActivity.class, AboutAppActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
