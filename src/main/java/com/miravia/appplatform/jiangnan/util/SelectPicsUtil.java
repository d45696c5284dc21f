/*
 * Lets the user take a photo with the camera or pick one from the gallery, then turns the activity
 * result back into a file or path. doPickPhotoDialog shows a two-item sheet, and each item checks
 * that external storage is mounted before starting the camera or picker with
 * startActivityForResult and the request codes declared here. The camera writes into
 * mCurrentPhotoFile, a static shared between doTakePhoto and getCameraPath. The caller's
 * onActivityResult therefore routes CAMERA_WITH_DATA results to getCameraPath and
 * PHOTO_PICKED_WITH_DATA results to getNoCropPath. The context passed in must be an Activity for
 * results to come back.
 */
package com.miravia.appplatform.jiangnan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.miravia.appplatform.jiangnan.view.customwidget.dialog.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择照片的工具类
 */
public class SelectPicsUtil {
	/**
	 * Request codes given to startActivityForResult; onActivityResult compares requestCode with
	 * them to tell the results apart.
	 */
	public final static int CAMERA_WITH_DATA = 0xa8;
	public final static int PHOTO_PICKED_WITH_DATA = 0xa9;
	public final static int PHOTO_CROP = 0xaa;

	/**
	 * Target directory for camera shots, under the external storage root.
	 */
	private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/"); // 手机拍照的路径
	/**
	 * Set by doTakePhoto before the camera starts and read back by getCameraPath; because it is
	 * static, it is shared by all callers and is lost if the process restarts.
	 */
	private static File mCurrentPhotoFile;// 照相机拍照得到的图片
	public static File getmCurrentPhotoFile() {
		// If no photo was started in this process, a new empty timestamped file is created, so
		// callers always get a non-null File, and its zero length tells getCameraPath the camera
		// wrote nothing there.
		if (mCurrentPhotoFile == null) {
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			mCurrentPhotoFile = new File(PHOTO_DIR, "ZAHY" + System.currentTimeMillis() + ".jpg");
			 //创建文件
			if (!mCurrentPhotoFile.exists()) {
				try {
					// A failed create is only logged, and the File is returned anyway.
					mCurrentPhotoFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return mCurrentPhotoFile;
	}

	/**
	 * 选择获取照片方式的对话框
	 */
	public static void doPickPhotoDialog(final Context context) {
		// Both sheet items repeat the storage check, so neither the camera nor the picker starts
		// when external storage is not mounted.
		new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// 判断是否有SD卡
							String state = Environment.getExternalStorageState();
							// Any state other than MEDIA_MOUNTED, such as storage shared over USB
							// or removed, shows a toast and stops.
							if (!state.equals(Environment.MEDIA_MOUNTED)) {
								Toast.makeText(context, "没有找到SD卡或者正在使用请关闭usb连接模式", Toast.LENGTH_SHORT).show();
								return;
							}
							doTakePhoto(context);
						}
					})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// 判断是否有SD卡
						String state = Environment.getExternalStorageState();
						if (!state.equals(Environment.MEDIA_MOUNTED)) {
							Toast.makeText(context, "没有找到SD卡或者正在使用请关闭usb连接模式", Toast.LENGTH_SHORT).show();
							return;
						}
						doPickPhotoFromGallery(context);
					}
				})
				.show();

	}

	/**
	 * 拍照获取图片
	 */
	private static void doTakePhoto(Context context) {
		try {
			// Launch camera to take photo
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
			}
			// Every shot replaces the previous file, so only the latest photo can be read back
			// through getCameraPath.
			mCurrentPhotoFile = new File(PHOTO_DIR, "ZAHY" + System.currentTimeMillis() + ".jpg");// 给新照的照片文件命名
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera to write the full-size image into this file instead of
			// only returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			((Activity)context).startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			// Reached when no camera app handles the intent, or when context is not an Activity,
			// since the cast throws inside the try.
			Toast.makeText(context, "photoPickerNotFoundText", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * 从相册中取图片
	 */
	private static void doPickPhotoFromGallery(Context context) {
		try {
			// Launch picker to choose photo
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			// Limits the picker to images in the shared external media store.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity)context).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(context, "photoPickerNotFoundText1", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * 非拍照时获取图片路径
	 */
	public static String getNoCropPath(Activity mActivity, Intent data){
		// data must not be null; callers pass the result Intent of a successful pick.
		Uri uri = data.getData();
		if (uri != null) {
			String[] proj = new String[] { MediaStore.Images.Media.DATA };
			// Looks up the file-system path held in the media store's DATA column for the picked
			// URI; the activity manages the cursor's lifetime.
			Cursor actualimagecursor = mActivity.managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// An empty cursor, like a null URI, yields the empty string rather than null.
			if (actualimagecursor.moveToFirst()) {
				return actualimagecursor.getString(actual_image_column_index);
			}
		}
		return "";
	}

	/**
	 * 处理获取相机拍照的图片
	 */
	public static File getCameraPath(Intent data) {
		// The camera writes the full photo into the current photo file (EXTRA_OUTPUT). Only where
		// it left that file empty is the result's "data" thumbnail written there, as a quality-100
		// JPEG; null when there is neither or the file can't be written.
		if (getmCurrentPhotoFile().length() > 0) return getmCurrentPhotoFile();
		// A missing result Intent or missing extras are treated the same as a missing thumbnail.
		Bitmap bm = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		if (bm == null) return null;
		FileOutputStream fOut = null;
		try {
			// Overwrites the empty file in place, so the returned File now holds the thumbnail.
			fOut = new FileOutputStream(getmCurrentPhotoFile());
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return getmCurrentPhotoFile();
		
	}

}
