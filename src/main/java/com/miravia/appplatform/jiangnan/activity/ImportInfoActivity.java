/*
 * Shows a form for completing the user's profile. Academic fields from the logged-in user's
 * LoginResult are shown read-only. Nickname, ID number, home address and avatar stay editable, and
 * so do a mobile number and SMS code when no mobile is on record. Choosing an avatar opens the
 * picture selector (request code 188); an UploadFileCallBack thread then uploads the compressed
 * file and posts message 1 to the handler, which keeps the returned id in head_id_from_service and
 * shows a round preview. Submitting posts the form with that id to Constants.Api, and on success
 * updateLoginResult writes the values into both the in-app LoginResult and the saved LoginCache
 * before the screen closes.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.ChangeMobileResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.bean.UploadFileResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.impl.PermissionCallback;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.FormatEdit;
import com.miravia.appplatform.jiangnan.util.ImageUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.CircleBitmapDisplayer;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 完善个人信息
 */
public class ImportInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Saved login data read in onCreate. It supplies the user id on submit, decides whether mobile
     * and code are sent, and is rewritten and saved by updateLoginResult.
     */
    private LoginCache cache;
    /**
     * Starts empty, is seeded from LoginResult in initView and is replaced after each successful
     * upload; whatever it holds when the user submits is what doSubThread sends as head_id.
     */
    private String head_id_from_service = "";//从服务器获取的头像id

    private ImageLoader imageLoader = null;

    //标题栏
    LinearLayout title_finish;
    TextView tv_title_logo, title_add;

    //内容
    EditText import_countId, import_name, import_sex, import_school, import_classify, import_major, import_class, import_time;
    EditText import_numId, import_address, import_phone, import_code, import_nicheng;
    ImageView iv_importinfo_tx;
    RelativeLayout rl_import_major, rl_import_class, rl_import_time,import_rl_nicheng,inport_rl_mobile;
    RelativeLayout import_rl_identifycode;
    LinearLayout import_ll_e;
    //提交
    TextView btn_importInfo_sub;
    Button import_sendcode;
    //头像
    private LoadingDialog loadingDialog, uploadDialog;
    /**
     * Taken from mApp in initView; when it is null no field is filled and any submit attempt only
     * shows a re-login toast.
     */
    private LoginResult loginResult = null;
    private BaseResult smResult;
    /**
     * Assigned on the upload thread before message 1 is sent, then read on the main thread in
     * handleMessage.
     */
    UploadFileResult uploadFileResult;

    /**
     * Built with no Looper argument during field setup, so it attaches to the thread creating the
     * activity and lets the upload thread's result be handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A code of -1 counts as failure; any other code is handled as success.
                if (uploadFileResult.getCode() == -1) {//上传失败
                    if (uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                    String failTip;
                    // Uses a fixed message when the server's msg is null or empty.
                    if (uploadFileResult.getMsg() == null || "".equals(uploadFileResult.getMsg())) {
                        failTip = "上传头像失败，请重试";
                    } else {
                        failTip = uploadFileResult.getMsg();
                    }
                    YesDialogActionAbstract yesDialogAction = new YesDialogActionAbstract() {
                        @Override
                        public void action(YesDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    new YesDialog(ImportInfoActivity.this, "上传失败", failTip,
                            "确定", yesDialogAction).show();
                } else {
                    if (uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                    // The new id is only held here; the profile is not changed on the server until
                    // the user submits the form.
                    head_id_from_service = uploadFileResult.getIds();
                    // The preview is decoded from the local file at imgPath, not downloaded from
                    // the server.
                    bitmap = imageUtil.getimage(imgPath);
                    iv_importinfo_tx.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
                    // Clears the picture selector's cache directory once the upload has succeeded
                    // and the preview is set.
                    PictureFileUtils.deleteCacheDirFile(ImportInfoActivity.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importinfo);
        // Two separate dialogs let page or submit progress and avatar upload progress be shown and
        // dismissed on their own.
        loadingDialog = new LoadingDialog(ImportInfoActivity.this, "正在获取页面信息...");
        uploadDialog = new LoadingDialog(ImportInfoActivity.this, "正在上传头像，请稍候...");
        cache = BaseUtil.getLoginCached(this);
        imageLoader = ImageLoader.getInstance();
        // Settings for loading the server avatar: a fallback drawable for empty URIs and failures,
        // memory and disk caching, and a circular displayer.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mine_tx_failed)
                .showImageOnFail(R.drawable.mine_tx_failed)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new CircleBitmapDisplayer()).build();
        // initView must run after imageLoader and options are set, because it may start loading
        // the server avatar at once.
        initView();
    }

    private void initView() {
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
        tv_title_logo.setText("完善个人信息");

        title_add = (TextView) findViewById(R.id.title_add);
        import_countId = (EditText) findViewById(R.id.import_countId);
        import_name = (EditText) findViewById(R.id.import_name);
        import_sex = (EditText) findViewById(R.id.import_sex);
        import_school = (EditText) findViewById(R.id.import_school);
        import_classify = (EditText) findViewById(R.id.import_classify);
        import_major = (EditText) findViewById(R.id.import_major);
        import_class = (EditText) findViewById(R.id.import_class);
        import_time = (EditText) findViewById(R.id.import_time);
        import_numId = (EditText) findViewById(R.id.import_numId);
        import_address = (EditText) findViewById(R.id.import_address);
        iv_importinfo_tx = (ImageView) findViewById(R.id.iv_importinfo_tx);
        import_phone = (EditText) findViewById(R.id.import_phone);
        import_code = (EditText) findViewById(R.id.import_code);

        rl_import_major = (RelativeLayout) findViewById(R.id.rl_import_major);
        rl_import_class = (RelativeLayout) findViewById(R.id.rl_import_class);
        rl_import_time = (RelativeLayout) findViewById(R.id.rl_import_time);

        btn_importInfo_sub = (TextView) findViewById(R.id.btn_importInfo_sub);
        import_sendcode = (Button) findViewById(R.id.import_sendcode);

        import_nicheng = (EditText)findViewById(R.id.import_nicheng);
        import_rl_nicheng = (RelativeLayout) findViewById(R.id.import_rl_nicheng);
        inport_rl_mobile = (RelativeLayout) findViewById(R.id.inport_rl_mobile);
        import_rl_identifycode = (RelativeLayout) findViewById(R.id.import_rl_identifycode);
        import_ll_e = (LinearLayout)findViewById(R.id.import_ll_e);

        title_finish.setOnClickListener(this);
        btn_importInfo_sub.setOnClickListener(this);
        iv_importinfo_tx.setOnClickListener(this);
        title_add.setVisibility(View.GONE);
        import_sendcode.setOnClickListener(this);
        import_sendcode.setText("获取验证码");

        // If this is null, setE_View is never reached, since it reads loginResult without a null
        // check.
        loginResult = mApp.getLoginResult();
        if (loginResult == null) {
            ToastCoustom.show("获取信息失败，请重新登录");
            return;
        }
        // Only a non-null head id is loaded; the URL is Constants.DOWNLOADPATH with the id
        // appended.
        if (loginResult.getHead_id() != null) {//从服务器获取的头像id
            head_id_from_service = loginResult.getHead_id();
            imageLoader.displayImage(Constants.DOWNLOADPATH + head_id_from_service, iv_importinfo_tx, options);
        }
        if(loginResult.getNickname()!=null){
            import_nicheng.setText(loginResult.getNickname());
        }
        if (loginResult.getIdnum() != null) {
            import_numId.setText(loginResult.getIdnum());
        }
        if (loginResult.getHome_address() != null) {
            import_address.setText(loginResult.getHome_address());
        }

        // A stored mobile locks the phone field and hides the send-code button and the code row.
        // An empty one shows the code row so a number can be entered and verified.
        if (TextUtils.isEmpty(loginResult.getMobile())) {//手机号为空
            import_rl_identifycode.setVisibility(View.VISIBLE);//显示手机号的获取验证码
        } else {//手机号不为空
            import_phone.setText(loginResult.getMobile());
            import_phone.setEnabled(false);//禁止编辑
            import_sendcode.setVisibility(View.GONE);
            import_rl_identifycode.setVisibility(View.GONE);
        }
        setE_View();
    }

    /**
     * 教务的信息
     */
    private void setE_View() {
        // Every field set here is disabled, so these values can be viewed but not edited.
        import_countId.setText(loginResult.getAccount_id());
        import_countId.setEnabled(false);
        import_name.setText(loginResult.getName());
        import_name.setEnabled(false);
        import_sex.setText(loginResult.getXb());
        import_sex.setEnabled(false);
        import_school.setText(loginResult.getDeptname());
        import_school.setEnabled(false);

        import_major.setText(loginResult.getZymc());
        import_major.setEnabled(false);
        import_classify.setEnabled(false);
        // The user type picks the category label and hides rows that do not apply. For example,
        // "2" hides the class row, and "4" hides the major, class and time rows. Any other value
        // leaves the category blank with all rows visible.
        if ("1".equals(loginResult.getUser_type())) {
            import_classify.setText("本科生");
        }else if ("2".equals(loginResult.getUser_type())) {
            import_classify.setText("研究生");
            rl_import_class.setVisibility(View.GONE);
        }else if ("4".equals(loginResult.getUser_type())) {
            import_classify.setText("教职工");
            rl_import_major.setVisibility(View.GONE);
            rl_import_class.setVisibility(View.GONE);
            rl_import_time.setVisibility(View.GONE);
        }

        // Class and time are still filled even when their rows were hidden above.
        import_class.setText(loginResult.getBjmc());
        import_class.setEnabled(false);

        import_time.setText(loginResult.getRxnj());
        import_time.setEnabled(false);
    }

    /**
     * 更新loginResult及登录缓存
     *
     * @param homeaddress
     * @param idnum
     * @param head_id
     * @param mobile
     * @param nickname
     */
    private void updateLoginResult(String homeaddress, String idnum, String head_id, String mobile,String nickname) {
        // Updates the shared LoginResult first so other screens reading mApp see the new values,
        // then copies part of them into the cache and saves it. The cache gets no home address,
        // and its name slot receives the nickname.
        loginResult.setHome_address(homeaddress);
        loginResult.setIdnum(idnum);
        loginResult.setHead_id(head_id);
        loginResult.setMobile(mobile);
        loginResult.setNickname(nickname);

        mApp.setLoginResult(loginResult);
        cache.setHead_id(head_id);
        cache.setMobile(mobile);
        cache.setName(nickname);
        cache.setIdnum(idnum);
        BaseUtil.cacheLoginCache(ImportInfoActivity.this, cache);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_finish:
                finish();
                break;
            case R.id.btn_importInfo_sub://提交信息
                // Submit rules: with no mobile on record, a phone accepted by
                // FormatEdit.IsTelephone and a non-empty code are required, but the nickname may
                // be blank. With a mobile on record, only a non-empty nickname is required.
                if (loginResult == null) {
                    ToastCoustom.show("获取信息失败，请重新登录");
                } else if (TextUtils.isEmpty(loginResult.getMobile())) {
                    if (TextUtils.isEmpty(import_phone.getText().toString())) {
                        ToastCoustom.show("请输入手机号码");
                    } else if (!FormatEdit.IsTelephone(import_phone.getText().toString())) {
                        ToastCoustom.show("请正确输入手机号码");
                    } else {
                        if ("".equals(import_code.getText().toString())) {
                            ToastCoustom.show("请输入验证码");
                        } else {
                            // Both submit paths send the current avatar id, which is the server's
                            // one unless a newer upload succeeded.
                            doSubThread(cache.getUserId(), import_address.getText().toString(), import_numId.getText().toString(), head_id_from_service,
                                    import_phone.getText().toString(), import_code.getText().toString(), import_nicheng.getText().toString());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(import_nicheng.getText().toString())) {
                        ToastCoustom.show("请输入自己喜欢的昵称");
                    } else {
                        doSubThread(cache.getUserId(),import_address.getText().toString(),
                                import_numId.getText().toString(), head_id_from_service,
                                import_phone.getText().toString(),import_code.getText().toString(),
                                import_nicheng.getText().toString());
                    }
                }
                break;
            case R.id.iv_importinfo_tx://更换头像
                //从相册选择图片
                requestPermission(new String[]{"android.permission.CAMERA"}, "请授予调用手机摄像头权限", new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> permsList) {
                        // Opens the picker for one image, cropped to a square and compressed; the
                        // result comes back to onActivityResult with the same request code 188.
                        PictureSelector.create(ImportInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .imageSpanCount(3)
                                .maxSelectNum(1)
                                .withAspectRatio(1, 1)
                                .enableCrop(true)
                                .rotateEnabled(false)
                                .compress(true)
                                .forResult(188);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> permsList) {
                    }
                });
                break;
            case R.id.import_sendcode:
                // Rapid repeated taps are ignored so that at most one code request and countdown
                // start per tap burst.
                if (BaseUtil.isFastDoubleClick()) {
                    return;
                }
                // The countdown below starts only after the number passes this check. It starts
                // before the request is sent and runs whatever the response is.
                if (!FormatEdit.IsTelephone(import_phone.getText().toString())) {
                    ToastCoustom.show(getString(R.string.please_mobile_correctly));
                    return;
                }
                //启动倒计时
                new TimeCount(60000, 1000, import_sendcode).start();
                //调用接口
                Map<String, String> paramsMap = new HashMap<>();
                // The parameters are turned into JSON, URL-encoded and appended to Constants.Api.
                // Each request here differs by its serviceId value; "statue" carries the fixed
                // purpose text as named.
                paramsMap.put("serviceId", "100005");
                paramsMap.put("mobile", import_phone.getText().toString());
                paramsMap.put("statue", "完善个人信息");
                String paramsEncode = Uri.encode(JSON.toJSONString(paramsMap));
                // A successful response shows nothing unless VerifyUtil rejects its status, in
                // which case the server's message is toasted; errors go to JsonCallback's default
                // handling.
                RequestUtil.post(Constants.Api + paramsEncode, new JsonCallback<BaseResponse<ChangeMobileResult>>() {
                    @Override
                    public void onSuccess(Response<BaseResponse<ChangeMobileResult>> response) {
                        BaseResponse<ChangeMobileResult> body = response.body();
                        if (!VerifyUtil.checkStatus(body)) {
                            ToastCoustom.show(body.getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<BaseResponse<ChangeMobileResult>> response) {
                        super.onError(response);
                    }
                });
                break;
            default:
                break;
        }
    }

    //修改个人信息
    Bitmap bitmap = null;
    Bitmap urlbitmap = null;
    /**
     * Shared helper used to decode the chosen image for the preview and to perform the upload on
     * the worker thread.
     */
    ImageUtil imageUtil = new ImageUtil();

    /**
     * Builds the profile update request and posts it. The loading dialog shown here is dismissed
     * in the callback's onFinish, so it closes after either success or failure.
     */
    private void doSubThread(String userId,String home_address,String idnum,String head_id,String mobile,
                             String identifycode,String nickname) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("serviceId", "100007");
        paramsMap.put("userid", userId);
        paramsMap.put("address", home_address);
        paramsMap.put("idnum", idnum);
        paramsMap.put("head_id", head_id);

        // Mobile and code are added only while the cache holds no mobile, which is when the form
        // asked the user to type them.
        if (TextUtils.isEmpty(cache.getMobile())){
            paramsMap.put("mobile", mobile);
            paramsMap.put("identifycode", identifycode);
        }

        paramsMap.put("nickname", nickname);

        String paramsEncode = Uri.encode(JSON.toJSONString(paramsMap));
        RequestUtil.post(Constants.Api + paramsEncode, new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(Response<BaseResponse<String>> response) {
                BaseResponse<String> body = response.body();
                if (VerifyUtil.checkStatus(body)) {
                    // On success, memory and cache take the submitted values, including the avatar
                    // id, and the screen closes; on failure the user stays on the form.
                    updateLoginResult(home_address, idnum, head_id,mobile,nickname);
                    finish();
                } else {
                    String failTip;
                    // Uses a fixed message when the server's msg is null or empty.
                    if (body.getMsg() == null || "".equals(body.getMsg())) {
                        failTip = "提交出错，请重试";
                    } else {
                        failTip = body.getMsg();
                    }
                    new YesDialog(ImportInfoActivity.this, "提交失败", failTip, "确定", new YesDialogActionAbstract() {
                        @Override
                        public void action(YesDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Path of the compressed picked image. It is set before the upload thread starts and read
     * again by the handler to build the preview.
     */
    private String imgPath = "";

    //选择图片后，获取图片的路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first selection is used, which matches maxSelectNum(1) in the picker
                // setup.
                imgPath = selectList.get(0).getCompressPath();
                /**
                 * 将file类型的图片上传
                 */
                UploadFileCallBack uploadFileCallBack = new UploadFileCallBack();
                // The upload runs on its own thread so the main thread is not blocked. The dialog
                // shown next is closed by the handler when message 1 arrives.
                uploadFileCallBack.start();
                if (!uploadDialog.isShowing()) {
                    uploadDialog.show();
                }
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Builds a system crop intent for a square 340x340 JPEG and starts it with request code 3.
        // onActivityResult reacts only to 188, so a result for code 3 gets no handling there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Points imgPath at a fixed crop target under external storage and creates the file if it
        // is missing; a failed creation is only logged.
        imgPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/head.jpg";
        if (!new File(imgPath).exists()) {
            try {
                new File(imgPath).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("output", Uri.fromFile(new File(imgPath)));
        startActivityForResult(intent, 3);
    }

    /**
     * 上传头像图片，完成后通知handler
     */
    public class UploadFileCallBack extends Thread {
        @Override
        public void run() {
            // Runs the upload away from the main thread. The result is stored in the shared field
            // before message 1 is posted, so the handler reads the new value.
            uploadFileResult = imageUtil.uploadFile(ImportInfoActivity.this, Constants.UPLOADFILE_URL, imgPath);
            handler.sendEmptyMessage(1);
        }
    }

    private DisplayImageOptions options;

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The static
     * synchronized list remembers URIs across all instances, so later loads of the same URI appear
     * without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * Countdown for the send-code button. Each tick disables the button and shows the whole
     * seconds left; for example, 42500 ms left shows "42秒" because integer division drops the
     * fraction. When the count ends, the label is reset and the button can be tapped again.
     */
    private class TimeCount extends CountDownTimer {
        private Button countBtn = null;

        // millisInFuture 总时长,countDownInterval 时间间隔(一般为1000ms)
        public TimeCount(long millisInFuture, long countDownInterval, Button countBtn) {
            super(millisInFuture, countDownInterval);
            this.countBtn = countBtn;
        }

        @Override
        public void onFinish() {
            countBtn.setText("发送验证码");
            countBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countBtn.setClickable(false);
            countBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }


}
