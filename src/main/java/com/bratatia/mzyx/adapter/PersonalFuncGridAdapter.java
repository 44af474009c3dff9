/*
 * Fills a grid from an OrderDetail array, each cell showing an image loaded through ImageLoader
 * and a name. Views are found once per inflated cell and cached in a holder stored as the view
 * tag. The cell layout gets the shared click listener at inflation, and each bind stores the
 * cell's index under R.id.position so the listener can tell cells apart. Errors during binding are
 * swallowed silently.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.OrderDetail;

public class PersonalFuncGridAdapter extends BaseAdapter {

	private final String TAG = "PersonalFuncGridAdapter";

	OrderDetail[] mArray;

	Context mContext;

	private LayoutInflater inflater;

	View.OnClickListener mListener;

	public PersonalFuncGridAdapter(OrderDetail[] array, Context context,
			View.OnClickListener listener) {
		this.mArray = array;
		mContext = context;
		inflater = LayoutInflater.from(context);
		mListener = listener;
	}

	@Override
	public int getCount() {
		return (mArray != null) ? mArray.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null array, an index past the end, or any other failed lookup yields null.
		try {
			if (mArray.length > position) {
				return mArray[position];
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FuncViewHolder holder = null;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the grid's layout params apply to
			// the cell.
			convertView = inflater.inflate(R.layout.item_personal_func, parent,
					false);
			holder = new FuncViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.imgPersonalFunc);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.txtPersonalFunc);
			holder.itemLayout = convertView.findViewById(R.id.layPersonalFunc);
			holder.itemLayout.setOnClickListener(mListener);
			convertView.setTag(holder);
		} else {
			holder = (FuncViewHolder) convertView.getTag();
		}
		try {
			OrderDetail detail = mArray[position];
			ImageLoader.loadImage(mContext, detail.getImageUrl(), holder.icon);
			holder.nameText.setText(detail.getName());
			// The position tag is written last, so if the image load or the text setting throws, a
			// recycled cell keeps the previous cell's index.
			holder.itemLayout.setTag(R.id.position, position);
		} catch (Exception e) {

		}
		return convertView;
	}

	private class FuncViewHolder {
		public ImageView icon;
		public TextView nameText;
		public View itemLayout;
	}
}
