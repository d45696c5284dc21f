/*
 * Shows the signed-in user's check-in QR code together with their name, organisation, sex icon and
 * avatar. onCreate loads the login cache and builds circular image-loader options. initView then
 * reads sex and Head_id from the intent extras, encrypts the cached account id with Des3, renders
 * it through createQRImage into iv_myQR and fills the profile views. createQRImage turns a ZXing
 * bit matrix into an opaque black-and-white bitmap of the requested size. The only click handled
 * is the title's back area, which closes the screen.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ksoft.security.Des3;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.ImageUtil;
import com.miravia.appplatform.jiangnan.util.StringUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.CircleBitmapDisplayer;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;

import java.util.Hashtable;

public class QRActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout title_finish;
	TextView tv_title_logo;
	ImageView iv_myQR;
	TextView tv_qr_name;
	LinearLayout title_right;
	private LoginCache cache;
	private ImageLoader imageLoader = null;
	ImageView minefragment_iv_tx;
	String Head_id;
	TextView minefragment_tv_name;
	TextView minefragment_tv_score;
	ImageView sex_icon;
	String sex;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		cache = BaseUtil.getLoginCached(this);
		this.imageLoader = ImageLoader.getInstance();
		// Avatar loads fall back to mine_tx_failed when the URI is empty or the load fails, are
		// cached in memory and on disk, and are drawn as circles.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mine_tx_failed)
				.showImageOnFail(R.drawable.mine_tx_failed).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new CircleBitmapDisplayer()).build();
		// initView reads both cache and options, so it must run after both are set.
		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		// sex and Head_id stay null unless the extras carry non-empty values; the checks further
		// down treat null as no data.
		if (bundle.getString("sex")!=null&&!"".equals(bundle.getString("sex"))) {
			sex = bundle.getString("sex");
		}
		if (bundle.getString("Head_id")!=null&&!"".equals(bundle.getString("Head_id"))) {
			Head_id = bundle.getString("Head_id");
		}
		minefragment_tv_name=(TextView) findViewById(R.id.minefragment_tv_name);
		minefragment_tv_score=(TextView) findViewById(R.id.minefragment_tv_score);
		minefragment_iv_tx=(ImageView) findViewById(R.id.minefragment_iv_tx);
		sex_icon=(ImageView) findViewById(R.id.sex_icon);
		
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		title_finish.setOnClickListener(this);

		tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
		tv_title_logo.setText("扫码签到");
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);

		iv_myQR = (ImageView) findViewById(R.id.iv_myQR);
		tv_qr_name = (TextView) findViewById(R.id.tv_qr_name);
		if (!StringUtil.isNullString(cache.getAccount_id()))
		{
			try {
				// The QR content is the account id encrypted by Des3 under a fixed key, drawn at
				// 400 by 400 pixels. Any exception is printed and leaves the image view unchanged,
				// while a null from createQRImage clears it.
				Bitmap qrImage = createQRImage(Des3.encode(cache.getAccount_id(), "DES3_KEY_PLACEHOLDER"), 400, 400);
				iv_myQR.setImageBitmap(qrImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			ToastCoustom.show("学号不存在,请完善个人信息");
		}
		if (!StringUtil.isNullString(cache.getName()))
		{
			minefragment_tv_name.setText(cache.getName());
		}
		// Any other sex value, null included, keeps the layout's default icon.
		if ("女".equals(sex)) {
			sex_icon.setImageResource(R.drawable.icon_woman);
		} else if ("男".equals(sex)) {
			sex_icon.setImageResource(R.drawable.icon_man);
		}
		// With a Head_id the avatar is fetched from Constants.DOWNLOADPATH plus the id. Without
		// one, a bundled picture is rounded locally: the girl image only for "女" and the boy image
		// for everything else, null included.
		if(!StringUtil.isNullString(Head_id)){
			imageLoader.displayImage(Constants.DOWNLOADPATH + Head_id, minefragment_iv_tx, options); 
		}
		else{
			if("女".equals(sex)){
				minefragment_iv_tx.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.minefragment_top_tx_girl)));
			}
			else{
				minefragment_iv_tx.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.minefragment_top_tx_boy)));
			}
		}
		if (!StringUtil.isNullString(cache.getOrgname()))
		{
			minefragment_tv_score.setText(cache.getOrgname());
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.title_finish) {
			finish();

		}
	}

	/**
	 * 传入String类型
	 *
	 * @param str
	 *            二维码内容
	 * @return bitmap
	 */
	public Bitmap createQRImage(String str, int widthPix, int heightPix) {
		// Returns null for empty content or when ZXing throws WriterException, so callers must
		// accept a null bitmap.
		try {
			// 判断内容合法性
			if (str == null || "".equals(str) || str.length() < 1) {
				return null;
			}
			// The UTF-8 hint makes non-ASCII content encode as UTF-8 bytes.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败

			BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

			// 二维矩阵转为一维像素数组,也就是一直横着排了

			int[] pixels = new int[widthPix * heightPix];

			// Pixels are stored row by row at index y * widthPix + x; at 400 by 400, module (3, 2)
			// lands at 2 * 400 + 3 = 803. Set modules become opaque black and the rest opaque
			// white.
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}
			// The bitmap has the same size as the matrix, and setPixels uses widthPix as the row
			// stride, so nothing is scaled.
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);

			// 通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
