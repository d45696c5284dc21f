/*
 * Supplies the cells of a draggable grid of MainAppResult items, each showing the item's name and
 * an image loaded from Constants.DOWNLOADPATH plus the item's image id. Drag code moves an item
 * with exchange and deletes one with setRemove followed by remove. getView reads three flags: the
 * one set by exchange, the one set by setVisible, and the remove position. The flag from exchange
 * is cleared once drawn, unless setShowDropItem(true) keeps getView from acting on it. The adapter
 * edits the list it was given in place, so any other holder of that list sees moves and deletions.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.dragview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;

import java.util.List;

public class DragAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	/** TextView 频道内容 */
	private TextView item_text;
	/** 用以显示频道的图标 */
	private ImageView item_image;
	private Context context;
	/** 频道列表 */
	public List<MainAppResult> channelList;
	/** 要删除的position */
	public int remove_position = -1;
	/** 是否已改变位置 */
	private boolean isChanged = false;
	/** hold住的position */
	private int holdPosition;
	/** 是否设置显示每个item */
	private boolean isItemShow = false;
	boolean isVisible = true;
	private ImageLoader loader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public DragAdapter(Context context, List<MainAppResult> channelList) {
		this.context = context;
		this.channelList = channelList;
		// All three placeholder cases use the same drawable, loaded bitmaps are cached in memory
		// and on disk, and corners are rounded with radius 13.
		this.options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.app_moren)
		.showImageForEmptyUri(R.drawable.app_moren)
		.showImageOnFail(R.drawable.app_moren)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer( new  RoundedBitmapDisplayer( 13 )) //设置成圆角图片
		.build();
	}

	@Override
	public int getCount() {
		return null == channelList ? 0 : channelList.size();
	}

	@Override
	public MainAppResult getItem(int position) {
		if ( channelList==null || channelList.size()==0) {
			return null;
		}
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new cell is inflated on every call. item_text and
		// item_image are overwritten each time and refer only to the cell built last.
		View view = LayoutInflater.from(context).inflate(R.layout.drag_grid_item, null);
		item_text = (TextView) view.findViewById(R.id.item_text_app);
		item_image = (ImageView) view.findViewById(R.id.item_image_app);
		LinearLayout roundProgressBarll = (LinearLayout) view.findViewById(R.id.roundProgressBarll);
		roundProgressBarll.setVisibility(View.GONE);
		// getCount returns 0 for a null or empty list, so getView is only asked for positions
		// inside the list and getItem does not return null here.
		MainAppResult  channel = getItem(position);
		// 根据position获取频道
		item_text.setText(channel.getName());
		loader.displayImage(Constants.DOWNLOADPATH+channel.getImgid(), item_image, options);
		// After exchange, the cell at the drop position is drawn once with empty, selected text.
		// Clearing isChanged makes the next redraw show it normally, and setShowDropItem(true)
		// skips this branch.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// With isVisible false the last cell loses its text, e.g. position 4 in a list of 5.
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		// The cell marked by setRemove stays blank until remove() deletes it.
		if (remove_position == position) {
			item_text.setText("");
		}
		return view;
	}

	/** 添加频道列表 */
	public void addItem(MainAppResult channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除频道列表 */
	public void remove() {
		// Requires setRemove to have set a valid index first; with the default -1, List.remove
		// throws IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the grid keeps showing old data until the caller
	 * refreshes it.
	 */
	public void setListDate(List<MainAppResult> channelList) {
		this.channelList = channelList;
	}

	/**
	 * Inserts before removing, so the removal index depends on direction. For [A,B,C,D,E] with
	 * start 1 and end 3: B is added at 4, then index 1 is removed, giving [A,C,D,B,E]. With start
	 * 3 and end 1: D is added at 1, then index 4 is removed, giving [A,D,B,C,E].
	 */
	public void exchange(int startPosition, int endPosition) {
		holdPosition = endPosition;
		MainAppResult startItem = getItem(startPosition);
		Log.d(TAG, "startPostion=" + startPosition + ";endPosition=" + endPosition);
		if (startPosition < endPosition) {
			channelList.add(endPosition + 1, startItem);
			channelList.remove(startPosition);
		} else {
			channelList.add(endPosition, startItem);
			channelList.remove(startPosition + 1);
		}
		isChanged = true;
		notifyDataSetChanged();

	}

	/** 获取频道列表 */
	public List<MainAppResult> getChannnelLst() {
		return channelList;
	}

	/** 设置最后一项是否显示文字 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	public boolean isVisible() {
		return isVisible;
	}

	/** 设置一个item show在界面上 */
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
