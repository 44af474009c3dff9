/*
 * Lists Brand items as a title over a picture whose height is half the screen height. The picture
 * gets the shared click listener and its row index under R.id.position. Views are reused through a
 * ViewHolder, and initData replaces the list and redraws.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.Brand;

import java.util.List;

/**
 * 适配器
 */
public class IndexBrandAdapter extends BaseAdapter {
	private static final String TAG = "IndexBrandAdapter";

	/** 产品数组 */
	List<Brand> mArray;
	/** 上下文对象 */
	private final Context mContext;
	/** 监听 */
	private View.OnClickListener mListener;

	public IndexBrandAdapter(List<Brand> array, Context context, View.OnClickListener listener) {
		mArray = array;
		mContext = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (mArray == null)
			return 0;
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		try {
			// Out-of-range positions give null; exceptions from a null list or a negative index
			// are logged and also give null.
			if (mArray.size() > position) {
				return mArray.get(position);
			}
		} catch (Exception e) {
			Logger.error(Log.INFO, TAG, e);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mindex02_item, null);

			holder.imgBrandPic = (ImageView) convertView.findViewById(R.id.imgBrandPic);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			// The listener is attached once per inflated view; only the position tag changes on
			// rebinding.
			holder.imgBrandPic.setOnClickListener(mListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			// The position is rewritten on each bind because recycled rows change positions.
			holder.imgBrandPic.setTag(R.id.position, position);
			holder.txtTitle.setText(mArray.get(position).getName());
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgBrandPic.getLayoutParams();
			// For example, a 1920-pixel-tall screen gives a 960-pixel picture. The cast assumes a
			// LinearLayout parent, and a failure here is caught below.
			layoutParams.height = (int) (Setting.sScreenHeightPix * 0.5);
			holder.imgBrandPic.setLayoutParams(layoutParams);
			HttpClient.loadResizeImageCrop(mContext, mArray.get(position).getImg(), holder.imgBrandPic, 0, 0, 0, 0, 400);
		} catch (Exception e) {
			// On error, the row is returned with only the steps completed before the failure.
			Logger.error(Log.INFO, TAG, e);
		}

		return convertView;
	}

	public void initData(List<Brand> array) {
		// Stores the given list reference and redraws all rows.
		mArray = array;
		notifyDataSetChanged();
	}

	/*
	 * 附属类
	 */
	class ViewHolder {
		ImageView imgBrandPic;// 图片
		TextView txtTitle;// 标题
	}
}
