/*
 * Backs an album picker list. Row 0 is a combined entry for all photos, and every later row is one
 * ImageBucket. The constructor sums the image counts of all buckets once. getView shows a cover
 * image, a name and a count for each row, plus a check mark on the selected row. A click reports
 * the position to the callback and then records it as the selection.
 */
package com.elveza.android.gubainfo.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

/**
 * 相册选择的适配器
 */
public class SelectAlbumItemAdapter extends BaseAdapter {

	private List<ImageBucket> bucketList;
	
	/**
	 * Row index of the selected entry; it starts at 0, the all-photos row, and is only updated by
	 * clicks while a listener is set.
	 */
	private int mSelectedPosition = 0;

	private int totlePhotoNum;
	
	// 自定义的回调接口
	private OnItemClickListener mOnItemClickListener;

	/**
	 * Computes totlePhotoNum once, here. For example, buckets of 3 and 5 images give 8; changes to
	 * the list afterwards are not counted.
	 */
	public SelectAlbumItemAdapter(List<ImageBucket> bucketList) {
		this.bucketList = bucketList;
		if (bucketList != null) {
			int bucketSize = bucketList.size();
			for (int i = 0;i < bucketSize;i ++) {
				ImageBucket imageBucket = bucketList.get(i);
				totlePhotoNum += imageBucket.imageList.size();
			}
		}
	}

	@Override
	public int getCount() {
		if (bucketList == null || bucketList.size() == 0) {
			return 0;
		}
		// Adds one row for the combined entry, so two buckets give 3 rows. An empty or null list
		// gives 0 rows, and no combined row either.
		return bucketList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers work with positions instead of items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(AppContextHolder.getContext(), R.layout.item_album_popupwindow, null);
			holder.mIvIcon = (ImageView) view.findViewById(R.id.image);
			holder.mCheckImage = (ImageView) view.findViewById(R.id.image_check);
			holder.mTvAmblumName = (TextView) view.findViewById(R.id.name);
			holder.mTvAmblumSize = (TextView) view.findViewById(R.id.count);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}


		// The combined row uses the first image of the first bucket as its cover and totlePhotoNum
		// as its count. Each bucket must have at least one image, because get(0) is read.
		if (position == 0) {
			String path = bucketList.get(0).imageList.get(0).imagePath;
			holder.mIvIcon.setTag(path);
			holder.mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.load(path, holder.mIvIcon);
			holder.mTvAmblumName.setText(LocaleResources.getString(""));
			holder.mTvAmblumSize.setText(
					String.valueOf(totlePhotoNum) + LocaleResources.getString(""));
		} else {
			// Bucket rows are shifted by one: position 1 shows bucket 0, position 2 shows bucket
			// 1, and so on.
			String path = bucketList.get(position - 1).imageList.get(0).imagePath;
			Log.d("tag", position + "" + path);
			holder.mIvIcon.setTag(path);
			holder.mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.load(path, holder.mIvIcon);
			holder.mTvAmblumName.setText(bucketList.get(position - 1).bucketName);
			holder.mTvAmblumSize.setText(
					String.valueOf(bucketList.get(position - 1).imageList.size()) + LocaleResources.getString(""));
		}

		// The check mark follows mSelectedPosition as of this getView call; the adapter does not
		// itself refresh the other rows.
		holder.mCheckImage.setVisibility(mSelectedPosition == position ? View.VISIBLE:View.GONE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
					// The selection is stored after the callback, so during onItemClick the old
					// selection is still in effect.
					mSelectedPosition = position;
				}
			}
		});
		return view;
	}

	/**
	 * 自定义接口，用于回调条目点击事件
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);

	}

	/**
	 * 设置条目点击的回调接口
	 */
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	class Holder {
		private ImageView mIvIcon;
		private ImageView mCheckImage;
		private TextView mTvAmblumName;
		private TextView mTvAmblumSize;
	}
}
