/*
 * Feeds a banner carousel with image views that repeat without end, built from a list of
 * BannerBean entries. getCount reports Integer.MAX_VALUE for any non-empty list so the carousel
 * can keep scrolling, and getView maps each position back onto the list with a modulo. Each cell
 * is a single ImageView that carries its ViewHodlerBanner holder as its tag and stores the
 * banner's webview URL id on it. The shared ImageLoader fills the image asynchronously, and a
 * static listener fades each image URI in only the first time it finishes loading.
 */
package com.miravia.appplatform.jiangnan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BannerBean;
import com.miravia.appplatform.jiangnan.bean.ViewHodlerBanner;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 启动Activity首页轮播图片适配器
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Process-wide ImageLoader singleton, so its memory and disk caches are shared with every
     * other user of getInstance().
     */
    public ImageLoader loader = ImageLoader.getInstance();

    /**
     * The gallery_loading drawable covers the loading, empty-URI and failure states; a
     * RoundedBitmapDisplayer radius of 0 leaves the corners square.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.gallery_loading)
            .showImageForEmptyUri(R.drawable.gallery_loading).showImageOnFail(R.drawable.gallery_loading)
            .cacheInMemory(true).cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(0)).build();

    private Context _context;
    private List<BannerBean> _datalist;

    public ImageAdapter(Context context, List<BannerBean> datalist) {
        _context = context;
        _datalist = datalist;
    }

    public int getCount() {
        // An empty list yields zero rows, so getView never reaches the modulo with a zero divisor.
        return _datalist.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Returns the raw position, not a BannerBean; callers must apply the same modulo
        // themselves to find the banner.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodlerBanner viewHodlerBanner;
        // A new ImageView and holder are built only when there is no recycled view; a recycled
        // view brings its holder back through its tag.
        if (convertView == null) {
            viewHodlerBanner = new ViewHodlerBanner();
            ImageView imageView = new ImageView(_context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            try {
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } catch (Exception ex) {
                ex.printStackTrace();
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            viewHodlerBanner.imageView = imageView;
            imageView.setTag(viewHodlerBanner);
            convertView = imageView;
        } else {
            viewHodlerBanner = (ViewHodlerBanner) convertView.getTag();
        }
        // Wraps the virtual position onto the real list: with 3 banners, position 7 gives 7 % 3 =
        // 1, the second banner.
        int n = position % _datalist.size();
        // The id travels with the view through its tag holder, so a tap on a recycled cell reads
        // the banner it now shows.
        viewHodlerBanner.webviewUrlId = _datalist.get(n).getWebviewUrlId();
        String imgUrl = "http://www.campus.example/images/content/2016-03/20160316100639656232.jpg";
        // Loading is asynchronous; a new listener is created on each bind, but its first-display
        // record is static and shared.
        loader.displayImage(imgUrl, viewHodlerBanner.imageView, options, new AnimateFirstDisplayListener());
        return convertView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Shared by every listener instance and wrapped as a synchronized list. It gains one entry
         * per distinct URI and nothing here removes entries.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A linear scan of the linked list; a URI seen before is shown at once without the
                // fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms and records the URI, so later loads of the
                    // same URI appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
