package com.miravia.appplatform.jiangnan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.alibaba.fastjson.JSON;
import com.miravia.appplatform.jiangnan.bean.UploadFileResult;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Avatar helpers: round crops, decoding a picked photo at a bounded size, and uploading a file.
 */
public class ImageUtil {
	private static final int MAX_SIDE = 800;

	/** The largest centred circle of the bitmap, transparent outside it. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** Decodes the image file, halved until neither side exceeds 800 pixels. */
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * Posts the file as multipart part "file" and reads the server's {code,msg,ids} answer.
	 * Blocking, so it runs on a worker thread; any failure to send or read gives code -1.
	 */
	public UploadFileResult uploadFile(Context context, String url, String filePath) {
		try {
			File file = new File(filePath);
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("file", file.getName(),
							RequestBody.create(MediaType.parse("application/octet-stream"), file))
					.build();
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
			try {
				if (response.isSuccessful() && response.body() != null) {
					return JSON.parseObject(response.body().string(), UploadFileResult.class);
				}
			} finally {
				response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadFileResult failed = new UploadFileResult();
		failed.setCode(-1);
		return failed;
	}
}
