/*
 * Shows the signed-in user's avatar, name, organisation and sex icon, and opens the account
 * screens from a fixed set of rows. onCreateView wires each row in ROWS to onClick and builds
 * circular avatar options. onResume reads the login cache and the application's login result on
 * every return and redraws the header. The sex and head id saved there are later passed to the QR
 * screen, and the scan row asks for the camera permission before opening the scanner.
 */
package com.miravia.appplatform.jiangnan.activity.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.AboutAppActivity;
import com.miravia.appplatform.jiangnan.activity.AppManagmentActivity;
import com.miravia.appplatform.jiangnan.activity.BaseActivity;
import com.miravia.appplatform.jiangnan.activity.DesktopAddActivity;
import com.miravia.appplatform.jiangnan.activity.FXActivity;
import com.miravia.appplatform.jiangnan.activity.QRActivity;
import com.miravia.appplatform.jiangnan.activity.QRCodeActivity;
import com.miravia.appplatform.jiangnan.activity.SettingActivity;
import com.miravia.appplatform.jiangnan.activity.TCActivity;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.PermissionCallback;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的: the user's avatar, name and organisation, and the entries to the account screens.
 */
public class MineFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Every row id here is wired to onClick; an id missing from the switch falls to the default
     * case and opens SettingActivity.
     */
    private static final int[] ROWS = {R.id.mine_rl_qr, R.id.mine_rl_scan, R.id.mine_rl_manage, R.id.mine_rl_desktop,
            R.id.mine_rl_tc, R.id.mine_rl_fx, R.id.mine_rl_about, R.id.mine_rl_setting};
    private ImageView minefragment_iv_tx, sex_icon;
    private TextView minefragment_tv_name, minefragment_tv_score;
    private DisplayImageOptions options;
    /**
     * Kept from the last onResume so onClick can pass them to QRActivity.
     */
    private String sex, head_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        minefragment_iv_tx = (ImageView) view.findViewById(R.id.minefragment_iv_tx);
        sex_icon = (ImageView) view.findViewById(R.id.sex_icon);
        minefragment_tv_name = (TextView) view.findViewById(R.id.minefragment_tv_name);
        minefragment_tv_score = (TextView) view.findViewById(R.id.minefragment_tv_score);
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Empty or failed avatar loads show mine_tx_failed, drawn through CircleBitmapDisplayer.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mine_tx_failed)
                .showImageOnFail(R.drawable.mine_tx_failed).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new CircleBitmapDisplayer()).build();
        return view;
    }

    /** Shown again on each return, so a new avatar or nickname from the profile screen appears. */
    @Override
    public void onResume() {
        super.onResume();
        LoginCache cache = BaseUtil.getLoginCached(getActivity());
        LoginResult result = ((AppPlatFormApplication) getActivity().getApplication()).getLoginResult();
        // Without a cached login the header keeps whatever it showed before.
        if (cache == null) {
            return;
        }
        // Sex comes from this run's login result, which may be null, while name, organisation and
        // head id come from the cache.
        sex = result == null ? null : result.getXb();
        head_id = cache.getHead_id();
        minefragment_tv_name.setText(cache.getName());
        minefragment_tv_score.setText(cache.getOrgname());
        // Any other value, including null, leaves the sex icon unchanged.
        if ("女".equals(sex)) {
            sex_icon.setImageResource(R.drawable.icon_woman);
        } else if ("男".equals(sex)) {
            sex_icon.setImageResource(R.drawable.icon_man);
        }
        // With a head id the avatar loads from the download base URL. Otherwise a default picture
        // is chosen: the girl picture only for "女", the boy picture for anything else, including
        // null.
        if (!TextUtils.isEmpty(head_id)) {
            ImageLoader.getInstance().displayImage(Constants.DOWNLOADPATH + head_id, minefragment_iv_tx, options);
        } else {
            minefragment_iv_tx.setImageResource("女".equals(sex) ? R.drawable.minefragment_top_tx_girl : R.drawable.minefragment_top_tx_boy);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.mine_rl_qr:
                // The QR screen receives the sex and head id read in the latest onResume.
                Intent qr = new Intent(getActivity(), QRActivity.class);
                qr.putExtra("sex", sex);
                qr.putExtra("Head_id", head_id);
                startActivity(qr);
                return;
            // The scanner opens only after the camera permission is granted through the host
            // BaseActivity; a denial does nothing.
            case R.id.mine_rl_scan:
                ((BaseActivity) getActivity()).requestPermission(new String[]{Manifest.permission.CAMERA}, "请授予调用手机摄像头权限", new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        startActivity(new Intent(getActivity(), QRCodeActivity.class));
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                    }
                });
                return;
            case R.id.mine_rl_manage:
                target = AppManagmentActivity.class;
                break;
            case R.id.mine_rl_desktop:
                target = DesktopAddActivity.class;
                break;
            case R.id.mine_rl_tc:
                target = TCActivity.class;
                break;
            case R.id.mine_rl_fx:
                target = FXActivity.class;
                break;
            case R.id.mine_rl_about:
                target = AboutAppActivity.class;
                break;
            // mine_rl_setting and any unlisted id land here and open SettingActivity.
            default:
                target = SettingActivity.class;
                break;
        }
        // Reached only by the cases that set target; the QR and scan cases return earlier.
        startActivity(new Intent(getActivity(), target));
    }
}
