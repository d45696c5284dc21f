/*
 * Lists user comments for an app, each row showing avatar, star rating, user name, time and text.
 * getCount adds one position after the data for a footer. With five or more comments the footer is
 * a clickable "more" row that calls pinlunAbstract.upUpdate(); with fewer it is inflated but
 * hidden. Avatars load through the supplied ImageLoader and options, and a static listener fades
 * each URI in only once.
 */
package com.miravia.appplatform.jiangnan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.AppDetailPLResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.inter.PinlunAbstract;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用评论适配器
 * 
 *
 */
public class PunlunAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	List<AppDetailPLResult> datalist;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	PinlunAbstract pinlunAbstract;

	/**
	 * Leaves pinlunAbstract unset; only the clickable footer shown for five or more comments reads
	 * it.
	 */
	public PunlunAdapter(Context context, List<AppDetailPLResult> datalist, ImageLoader loader,
						 DisplayImageOptions options) {
		this.datalist = datalist;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = loader;
		this.options = options;
	}

	public PunlunAdapter(Context context, List<AppDetailPLResult> datalist, ImageLoader loader,
						 DisplayImageOptions options,PinlunAbstract pinlunAbstract) {
		this.datalist = datalist;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = loader;
		this.options = options;
		this.pinlunAbstract = pinlunAbstract;
	}
	
	@Override
	public int getCount() {
		// No comments means no rows and no footer; otherwise there is one extra row, e.g. 3
		// comments give 4 rows with the footer at position 3.
		if(datalist.size()==0){
			return 0;
		}
		return datalist.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the data directly, so it is valid only for comment positions, not the footer
		// position.
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView timeID, nameID, pinglunconent;
		ImageView avatarID;
		RatingBar ratingBar;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//判断数据是否少于5条
		if(datalist.size()<5){//这是介于1-4条数据
			//如果position与list的最后一个的下标相等(排除第一个下标问题)
			if(datalist.size()+1==position+1){
				// The footer is inflated fresh on each bind and never tagged, so when it comes
				// back as convertView the getTag() == null check below inflates a new comment row.
				convertView = mInflater.inflate(R.layout.pinglun_last_item, null);
				convertView.setVisibility(View.GONE);//由于pos小于5所以更多不显示
			}else{
				ViewHolder viewHolder = null;
				if (convertView == null || convertView.getTag() == null) {
					convertView = mInflater.inflate(R.layout.pinglun_item, null);
					viewHolder = new ViewHolder();
					viewHolder.avatarID = (ImageView) convertView.findViewById(R.id.avatarID);
					viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.pllist_ratingBar);
					viewHolder.nameID = (TextView) convertView.findViewById(R.id.nameID);
					viewHolder.timeID = (TextView) convertView.findViewById(R.id.timeID);
					viewHolder.pinglunconent = (TextView) convertView.findViewById(R.id.pinglunconent);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				if (datalist.size() >= 1) {
					AppDetailPLResult appResult = datalist.get(position);
					String imgUrl=Constants.DOWNLOADPATH + appResult.getUseravatar();
					imageLoader.displayImage(imgUrl, viewHolder.avatarID, options,
							new AnimateFirstDisplayListener());
					if(appResult.getScore()!=null){
						// The score is parsed as an integer, so a non-numeric score throws
						// NumberFormatException.
						viewHolder.ratingBar.setRating(Integer.parseInt(appResult.getScore()));
					}
					if (appResult.getUsername() != null) {
						viewHolder.nameID.setText(appResult.getUsername());
					} else {
						// A null user name shows the guest label.
						viewHolder.nameID.setText("游客");
					}
					viewHolder.timeID.setText(appResult.getTime());

					viewHolder.pinglunconent.setText(appResult.getComments());
				}
			}
		}else if(datalist.size()!=0){//这是5条及以上数据
			//如果position与list的最后一个的下标相等(排除第一个下标问题)
			if(datalist.size()+1==position+1){
				convertView = mInflater.inflate(R.layout.pinglun_last_item, null);
				// The click calls upUpdate on the callback supplied to the five-argument
				// constructor.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pinlunAbstract.upUpdate();
					}
				});
			}else{
				ViewHolder viewHolder = null;
				if (convertView == null || convertView.getTag() == null) {
					convertView = mInflater.inflate(R.layout.pinglun_item, null);
					viewHolder = new ViewHolder();

					viewHolder.avatarID = (ImageView) convertView.findViewById(R.id.avatarID);
					viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.pllist_ratingBar);
					viewHolder.nameID = (TextView) convertView.findViewById(R.id.nameID);
					viewHolder.timeID = (TextView) convertView.findViewById(R.id.timeID);
					viewHolder.pinglunconent = (TextView) convertView.findViewById(R.id.pinglunconent);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				if (datalist.size() >= 1) {
					AppDetailPLResult appResult = datalist.get(position);

					imageLoader.displayImage(Constants.DOWNLOADPATH + appResult.getUseravatar(), viewHolder.avatarID, options,
							new AnimateFirstDisplayListener());
					if(appResult.getScore()!=null){
						viewHolder.ratingBar.setRating(Integer.parseInt(appResult.getScore()));
					}
					if (appResult.getUsername() != null) {
						viewHolder.nameID.setText(appResult.getUsername());
					} else {
						viewHolder.nameID.setText("游客");
					}

					viewHolder.timeID.setText(appResult.getTime());
					viewHolder.pinglunconent.setText(appResult.getComments());

				}
			}
		}
		return convertView;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared across every PunlunAdapter in the process and is separate from
		 * ImageAdapter's own list; entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms only the first time a URI completes, then records it so
					// later loads appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
