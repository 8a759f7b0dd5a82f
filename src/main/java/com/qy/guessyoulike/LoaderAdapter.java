/*
 * Binds the shared BaseItem list to ListView rows. Each inflated row caches its child views in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById. A bound row shows name,
 * size, description and an image fetched through ImageLoader. Tapping the row's download area
 * sends the item to DownloadService with type 6. The activity flips mBusy through setFlagBusy
 * during flings and clears the loader cache through getImageLoader.
 */
package com.qy.guessyoulike;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.download.DownloadService;
import com.qy.guessyoulike.util.Contant;
import com.qy.lick.R;

import java.util.List;

public class LoaderAdapter extends BaseAdapter {
	/**
	 * True while the list is flinging; set by the activity's scroll listener.
	 */
	private boolean mBusy = false;// 判断中间状态
	private ImageLoader mImageLoader;// 图片加载器
	private List<BaseItem> list;
	private Context mContext;

	public LoaderAdapter(List<BaseItem> list, Context context) {
		this.mContext = context;
		this.list = list;
		// One loader per adapter; the activity reaches it through getImageLoader to clear its
		// cache.
		mImageLoader = new ImageLoader(context);
	}

	// 设置列表是否处于滑动中间状态
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Replaces the reference and redraws; with the activity's call both references point to the
	 * same list.
	 */
	public void changeData(List<BaseItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return null == list ? 0 : list.size();
	}

	@Override
	public BaseItem getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 优化listview，提高利用率，性能需求
		ViewHolder viewHolder = null;
		// Inflates and looks up child views only for a new row; a recycled convertView reuses its
		// tagged holder.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.tv_tips);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.appSize = (TextView) convertView
					.findViewById(R.id.appsise);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.contentId);
			viewHolder.downly = (LinearLayout) convertView
					.findViewById(R.id.downly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BaseItem baseItem = getItem(position);
		// Placeholders are set first so a recycled row never keeps the previous item's image or
		// text; the image stays until the loader replaces it.
		viewHolder.mImageView.setImageResource(R.drawable.rank_one);
		viewHolder.appSize.setText("0.0MB");
		viewHolder.mTextView.setText("name");
		viewHolder.content.setText(baseItem.Description);
		// 判断是否是在滑动等中间状态
		if (!mBusy) {
			mImageLoader.DisplayImage(baseItem.Img, viewHolder.mImageView,
					false);
			viewHolder.mTextView.setText(baseItem.PName);
			// FileSize is shown as stored with an MB suffix, e.g. "12.5" becomes 文件大小：12.5MB.
			viewHolder.appSize.setText("文件大小：" + baseItem.FileSize + "MB");
		} else {

			mImageLoader.DisplayImage(baseItem.Img, viewHolder.mImageView,
					false);

			viewHolder.mTextView.setText(baseItem.PName);
			viewHolder.appSize.setText("文件大小：" + baseItem.FileSize + "MB");
		}
		// A new listener is attached on every bind so it captures this row's current position
		// rather than the position it was first inflated for.
		viewHolder.downly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, DownloadService.class);
				it.setAction(Contant.SERVICE_ACTION);
				// Type 6 is the same code DownReceiverService treats as the start of a download.
				it.putExtra("type", 6);
				// BaseItem is Parcelable, so it can travel as an intent extra; the item is read
				// from the list at tap time.
				it.putExtra("resolve", list.get(position));
				mContext.startService(it);
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's child views so binding skips repeated findViewById lookups.
	 */
	static class ViewHolder {

		private ImageView mImageView;// 图片控件
		private TextView mTextView;// 名称
		private TextView appSize;// app大小
		private TextView content;// 描述
		private LinearLayout downly;
	}

}
