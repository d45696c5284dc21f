/*
 * Adapts the banner library's ImageLoader so each item's path, which must be a String, loads
 * through the common ImageLoader.load.
 */
package com.miravia.appplatform.jiangnan.image;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.miravia.common.image.ImageLoader.load(context,(String) path,imageView);
    }
}
