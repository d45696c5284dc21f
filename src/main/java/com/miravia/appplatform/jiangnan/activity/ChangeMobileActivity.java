package com.miravia.appplatform.jiangnan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.ChangeMobileResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.FormatEdit;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the user's mobile number in two steps. Service 100005 sends a verification code to the
 * new number, and service 100014 submits the number with that code. On success the cached login is
 * rewritten with the new mobile.
 */
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_ll;
    private TextView tv_title_logo;
    private EditText et_register_mobile;//手机号码输入框
    private LinearLayout right_ll;
    private LoadingDialog loadingDialog;
    private Button btn_change_sendcode;//发送验证码
    private TextView btn_change;//更换手机号
    private TextView phone_tv;//当前手机号
    LoginCache mCache;
    private EditText et_change_code;//验证码

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(ChangeMobileActivity.this, "正在提交页面信息...");
        // Read once here and used later to rebuild the cache. The checks in onClick read the cache
        // again instead.
        mCache = BaseUtil.getLoginCached(this);
        back_ll = (LinearLayout) findViewById(R.id.title_finish);
        tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
        tv_title_logo.setText("更换手机号");
        right_ll = (LinearLayout) findViewById(R.id.title_right);
        right_ll.setVisibility(View.INVISIBLE);
        btn_change = (TextView) findViewById(R.id.btn_change);
        btn_change_sendcode = (Button) findViewById(R.id.btn_change_sendcode);
        phone_tv = (TextView) findViewById(R.id.phone_tv);

        phone_tv.setText(mCache.getMobile());
        btn_change_sendcode.setText("获取验证码");
        et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
        et_change_code = (EditText) findViewById(R.id.et_change_code);

        btn_change_sendcode.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        btn_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_finish:
                finish();
                break;
            case R.id.btn_change_sendcode:
                // Checks run in this order: number format, then differs from the current number,
                // then the double-click throttle. Only after all three is the request sent.
                if (!FormatEdit.IsTelephone(et_register_mobile.getText().toString())) {
                    ToastCoustom.show(getString(R.string.please_mobile_correctly));
                    return;
                }
                // Compares against the cached mobile, so asking for a code for the current number
                // is refused.
                if (et_register_mobile.getText().toString().equals(BaseUtil.getLoginCached(this).getMobile())) {
                    ToastCoustom.show("请输入新手机号");
                    return;
                }
                // The throttle runs after validation, so invalid input still shows its toast on
                // every tap.
                if (BaseUtil.isFastDoubleClick()) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("serviceId", "100005");
                params.put("mobile", et_register_mobile.getText().toString());
                params.put("statue", "更换手机号");
                String paramsJson = JSON.toJSONString(params);
                String paramsEncode = Uri.encode(paramsJson);
                RequestUtil.post(Constants.Api + paramsEncode, new JsonCallback<BaseResponse<ChangeMobileResult>>() {

                    @Override
                    public void onSuccess(Response<BaseResponse<ChangeMobileResult>> response) {
                        BaseResponse<ChangeMobileResult> body = response.body();
                        // A successful send shows nothing; only a failure shows the server
                        // message.
                        if (VerifyUtil.checkStatus(body)) {
                            //验证成功
                        } else {
                            ToastCoustom.show(body.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<ChangeMobileResult>> response) {
                        super.onError(response);
                    }
                });
                break;
            case R.id.btn_change:
                if (!FormatEdit.IsTelephone(et_register_mobile.getText().toString())) {
                    ToastCoustom.show(getString(R.string.please_mobile_correctly));
                    return;
                }
                // Only an empty code is refused; length and digits are not checked here.
                if (et_change_code.getText().toString().equals("")) {
                    ToastCoustom.show(getString(R.string.warning_nocode));
                    return;
                }
                loadingDialog.show();
                try {
                    LoginCache loginCached = BaseUtil.getLoginCached(this);
                    String mobile = et_register_mobile.getText().toString();
                    String userId = loginCached.getUserId();
                    String code = et_change_code.getText().toString();
                    Map<String, Object> changeParams = new HashMap<>();
                    changeParams.put("serviceId", "100014");
                    changeParams.put("userid", userId);
                    changeParams.put("newmobile", mobile);
                    changeParams.put("identifycode", code);
                    changeParams.put("account_id", loginCached.getAccount_id());
                    String changeParamsJson = JSON.toJSONString(changeParams);
                    String changeParamsEncode = Uri.encode(changeParamsJson);
                    RequestUtil.post(Constants.Api + changeParamsEncode, new JsonCallback<BaseResponse<ChangeMobileResult>>() {

                        @Override
                        public void onSuccess(Response<BaseResponse<ChangeMobileResult>> response) {
                            BaseResponse<ChangeMobileResult> body = response.body();
                            if (VerifyUtil.checkStatus(body)) {
                                ToastCoustom.show("手机号更换成功...");
                                // Updates the in-memory login result first; the persisted cache is
                                // rewritten below.
                                mApp.getLoginResult().setMobile(et_register_mobile.getText().toString());
                                // Copies every field of mCache except the mobile, which is the
                                // 13th argument and comes from the input. The arguments are
                                // positional, so their order must match the LoginCache constructor
                                // exactly.
                                LoginCache cache = new LoginCache(mCache.getUserId(),
                                        mCache.getPassword(),
                                        mCache.getUser_type(),
                                        mCache.getOrgname(),
                                        mCache.getOrgid(),
                                        mCache.getUsername(),
                                        mCache.getLastlogintime(),
                                        mCache.getHead_id(),
                                        mCache.getIsbind(),
                                        mCache.getScore(),
                                        mCache.getName(),
                                        mCache.getAccount_id(),
                                        et_register_mobile.getText().toString(),
                                        mCache.getBjmc(),
                                        mCache.getZymc(),
                                        mCache.getDeptname(),
                                        mCache.getIdnum(),
                                        mCache.getAccessToken(),
                                        mCache.getOpenid(),
                                        mCache.getAuthorizationCode());
                                // zhiboUrl is not a constructor argument, so it is copied on its
                                // own. Any field outside the constructor needs the same step or it
                                // is lost from the new cache.
                                cache.setZhiboUrl(mCache.getZhiboUrl());
                                // The stored login is deleted and then written again, which
                                // replaces the record as a whole.
                                BaseUtil.deleteLoginCached(ChangeMobileActivity.this);
                                BaseUtil.cacheLoginCache(ChangeMobileActivity.this, cache);
                                ChangeMobileActivity.this.finish();
                            } else {
                                String tip = "";
                                // Falls back to a fixed message when the server message is null or
                                // empty.
                                if (body.getMsg() == null || "".equals(body.getMsg())) {
                                    tip = "更换手机号失败，请重试..";
                                } else {
                                    tip = body.getMsg();
                                }
                                new YesDialog(ChangeMobileActivity.this, "更换手机号失败", tip, "确定", new YesDialogActionAbstract() {
                                    @Override
                                    public void action(YesDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onError(Response<BaseResponse<ChangeMobileResult>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onFinish() {
                            loadingDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        private Button countBtn = null;

        public TimeCount(long millisInFuture, long countDownInterval, Button countBtn) {
            super(millisInFuture, countDownInterval);
            this.countBtn = countBtn;
        }

        @Override
        public void onFinish() {
            countBtn.setText("发送验证码");
            countBtn.setClickable(true); //重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countBtn.setClickable(false);//防止重复点击
            countBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
