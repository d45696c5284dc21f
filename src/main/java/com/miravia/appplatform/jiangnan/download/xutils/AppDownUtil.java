/*
 * Reads a file's download record from the download manager's database by file ID, telling whether
 * the file has finished and how far it has progressed. The constructor must run first, since both
 * queries use the database handle it obtains.
 */
package com.miravia.appplatform.jiangnan.download.xutils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

/**
 * 文件下载工具类
 * 
 * 
 * */
public class AppDownUtil {

	// 下载管理
	private  DownloadManager downloadManager = null;

	// 上下文
	private Context mContext = null;

	private String fileID = "";

	DbUtils mDbUtils = null;

	/**
	 * The manager comes from DownloadService, and its database handle is kept for the query
	 * methods.
	 */
	public AppDownUtil(Context context, String fid) {
		mContext = context;
		downloadManager = DownloadService.getDownloadManager(mContext);
		fileID = fid;
		mDbUtils = downloadManager.getDb();
	}


	public static final byte[] _writeLock = new byte[0];

	// 判断是否下载完了
	public  boolean judgeDownOK(String fiID) {
		try {
			// 获取下载信息
			DownloadInfo downloadInfo = null;
			try {
				// Only the first record matching the ID is used.
				downloadInfo = mDbUtils.findFirst(Selector.from(DownloadInfo.class).where("fileID", "=", fiID));
				if (downloadInfo == null) {
					return false;
				} else if (downloadInfo.getProgress() <= 0L) {
					// 涉及到长整型的就要写成long 要么就会是转型
					return false;
				} else if (downloadInfo.getFileLength() == downloadInfo.getProgress()) {
					// Complete only when progress equals the length exactly: with length 500,
					// progress 500 gives true and 400 gives false.
					return true;
				}

			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
		} catch (Throwable e) {
			// 其他异常视为未下载完成
		}
		return false;
	}

	/**
	 * 获取当前文件的下载进度
	 * 
	 * @param fiID
	 *            文件ID
	 * */
	public  int getDownCountPressdialog(String fiID) {
		try {
			// 获取下载信息
			DownloadInfo downloadInfo = null;
			try {
				downloadInfo = mDbUtils.findFirst(Selector.from(DownloadInfo.class).where("fileID", "=", fiID));

				// A missing record throws here, is caught below, and gives 0; a zero length also
				// gives 0 without calling BaseUtil.
				if (downloadInfo.getFileLength() > 0) {
					return BaseUtil.getLongDownCount(
							downloadInfo.getProgress(),
							downloadInfo.getFileLength());
				} else {
					return 0;
				}
			} catch (DbException e) {
				e.printStackTrace();
				return 0;
			}
		} catch (Throwable e) {
			// 其他异常（如无下载记录）返回0
		}
		return 0;
	}

	public static int _syncInt = 0;


}
