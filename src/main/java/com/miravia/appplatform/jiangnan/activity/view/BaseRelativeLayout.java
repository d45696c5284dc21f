/*
 * Base view for the app's RelativeLayout screens. Its constructor gets a LayoutInflater that
 * subclasses use to inflate their layouts, sets default image options with the app_moren
 * placeholder and 16 px rounded corners, stores Constants.APPDOWNPATH in downPath, and opens a
 * LocalConnector.
 */
package com.miravia.appplatform.jiangnan.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;

public class BaseRelativeLayout extends RelativeLayout {


    public LocalConnector mLocalConnector = null;
    public String downPath = null;
    /**
     * The shared ImageLoader singleton; AppUpdateRelativeLayout declares its own private loader,
     * which hides this one.
     */
    public ImageLoader loader = ImageLoader.getInstance();
    public LayoutInflater mBaseInflater = null;
    public BaseRelativeLayout(Context context) {
        super(context);
        mBaseInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.app_moren) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.app_moren) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.app_moren) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(16)) // 设置为圆角
                .build(); // 创建配置过得DisplayImageOption对象


        downPath = Constants.APPDOWNPATH;
        mLocalConnector = new LocalConnector(context, null);
    }

    /**
     * Package-private, so subclasses such as AppUpdateRelativeLayout can replace it after super
     * returns.
     */
    DisplayImageOptions options;// 设置弧形图片

}
