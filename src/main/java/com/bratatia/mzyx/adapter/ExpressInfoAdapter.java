/*
 * Lists Driver entries, each row showing a content text and a time. getView reuses rows through a
 * holder stored as the view tag. On each bind it first resets a highlighted recycled row to grey,
 * then highlights only the entry whose index is 0 with a red dot and a different text colour.
 * initData replaces the array and refreshes the list.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.Driver;

public class ExpressInfoAdapter extends BaseAdapter{
	private final String TAG = "ExpressInfoAdapter";
	private Driver[] mArray;
	private final Context mContext;

	public ExpressInfoAdapter(Driver[] array, Context context){
		this.mArray = array;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return (mArray == null) ? 0 : mArray.length;
	}

	@Override
	public Object getItem(int position) {
		try {
			// A position past the end gives null; a null array throws inside the try and also
			// gives null.
			if (mArray.length > position) {
				return mArray[position];
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view ;
		ExpressInfoHolder holder ;

		if (convertView == null) {
			holder = new ExpressInfoHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_expressinfo, null);
			holder.redCircle = view.findViewById(R.id.view_expressinfo_circle_red);
			holder.address = (TextView)view.findViewById(R.id.txt_express_address);
			holder.time = (TextView)view.findViewById(R.id.txt_express_time);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ExpressInfoHolder)view.getTag();
		}

		try {
			Driver one = mArray[position];
			holder.address.setText(one.getContent());
			// Set on every bind so long content can scroll inside its own text view.
			holder.address.setMovementMethod(ScrollingMovementMethod.getInstance());
			holder.time.setText(one.getTime());

			// Undoes the highlight a recycled row may carry from an index-0 entry; rows that never
			// showed the dot keep their layout colours.
			if (holder.redCircle.getVisibility() == View.VISIBLE) {
				holder.redCircle.setVisibility(View.GONE);
				holder.address.setTextColor(mContext.getResources().getColor(R.color.txtgrey3));
				holder.time.setTextColor(mContext.getResources().getColor(R.color.txtgrey3));

			}

			// The check uses the entry's own getIndex, not the row position, so the highlighted
			// row is whichever entry reports 0.
			if (one.getIndex() == 0) {
				holder.redCircle.setVisibility(View.VISIBLE);
				holder.address.setTextColor(mContext.getResources().getColor(R.color.personal_order_num));
				holder.time.setTextColor(mContext.getResources().getColor(R.color.personal_order_num));
			}

		} catch (Exception e) {
		}

		return view;
	}

	public void initData(Driver[] data) {
		this.mArray = data;
		notifyDataSetChanged();
	}

	/**
	 * Cached row views; redCircle's visibility doubles as the marker of a highlighted row.
	 */
	class ExpressInfoHolder{
		View redCircle;
		TextView address;
		TextView time;
	}
}
