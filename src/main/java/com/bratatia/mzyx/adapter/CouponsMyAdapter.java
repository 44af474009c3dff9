/*
 * Lists coupons from an array of Profile, showing amount, usage rule and expiry date, and styles
 * each row as used, unused or expired. getView reuses rows through a holder stored as the view
 * tag. It picks each row's look from the coupon's status and from its end time compared with the
 * current time the coupon carries. initData replaces the whole array and refreshes the list.
 * addItems only builds and returns a merged array, which has to be passed back through initData
 * before it shows.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.Profile;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class CouponsMyAdapter extends BaseAdapter{
	private final String TAG="CouponsMyAdapter";
	Profile[] mArray;
	private final Context mContext;

	public CouponsMyAdapter(Profile[] array, Context context, View.OnClickListener listener){
		this.mArray = array;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return (mArray == null) ? 0 : mArray.length;
	}

	@Override
	public Profile getItem(int position) {
		try {
			// A position past the end yields null; a null array throws inside the try and also
			// yields null.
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
		CouponHolder holder ;

		if (convertView == null) {
			holder = new CouponHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.coupons_my_listitem, null);
			holder.container = view.findViewById(R.id.lay_my_coupons);
			holder.preferentialNum = (TextView)view.findViewById(R.id.txt_preferential_num);
			holder.useRule = (TextView)view.findViewById(R.id.txt_use_rule);
			holder.useDate = (TextView)view.findViewById(R.id.txt_use_date);
			holder.titleText = (TextView)view.findViewById(R.id.txt_tv1);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CouponHolder)view.getTag();
		}

		try {
			Profile one = mArray[position];
			holder.preferentialNum.setText(one.getAmount()+"");
			holder.useRule.setText(one.getUseRule());

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// java.sql.Date takes the end time as milliseconds since the epoch.
			Date date = new Date(one.getEndTime());

			// The deprecated getters count years from 1900, so 1900 is added unless the value
			// already exceeds 1700. Months are zero-based, hence +1, so month 0 shows as 1. The
			// text reads "valid until" followed by year, month and day.
			holder.useDate.setText("有效期至"+((date.getYear() >1700)? (date.getYear()) : (date.getYear()+1900))+"年"+
					(date.getMonth()+1)+"月"+date.getDate()+"日");

			// Status 2 greys the row with the used background. Status 1 splits on end time into
			// unused (red amount and title) or expired (grey). Any other status leaves whatever
			// styling a recycled row already had.
			int status = one.getStatus();
			if (status == 2) {
				//已用
				holder.container.setBackgroundResource(R.drawable.my_coupons_used);
				holder.preferentialNum.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.useRule.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.titleText.setTextColor(mContext.getResources().getColor(R.color.gray));
			} else if (status ==1) {
				// An end time equal to the coupon's current time counts as expired.
				if(one.getEndTime() > one.getCurrentTime()) {
					//未用
					holder.container.setBackgroundResource(R.drawable.my_coupons_no);
					holder.preferentialNum.setTextColor(mContext.getResources().getColor(R.color.red1));
					holder.useRule.setTextColor(mContext.getResources().getColor(R.color.black));
					holder.titleText.setTextColor(mContext.getResources().getColor(R.color.red1));
				}else {
					//过期
					holder.container.setBackgroundResource(R.drawable.my_coupons_overdue);
					holder.preferentialNum.setTextColor(mContext.getResources().getColor(R.color.gray));
					holder.useRule.setTextColor(mContext.getResources().getColor(R.color.gray));
					holder.titleText.setTextColor(mContext.getResources().getColor(R.color.gray));
				}

			}
		} catch (Exception e) {
		}

		return view;
	}

	/**
	 * Replaces the data outright and asks the list to rebind its visible rows.
	 */
	public void initData(Profile[] data) {
		this.mArray = data;
		notifyDataSetChanged();
	}

	/**
	 * Returns a new array holding the current items followed by the new ones, without changing
	 * mArray or notifying the list. For example, 10 held and 5 passed give a 15-element array.
	 * Both arrays must be non-null or the length reads throw.
	 */
	public Profile[] addItems(Profile[] array) {
		Profile[] temp = new Profile[mArray.length+array.length];
		System.arraycopy(mArray, 0, temp, 0, mArray.length);
		System.arraycopy(array, 0, temp, mArray.length, array.length);
		return temp;
	}
	
	/**
	 * Cached row views; container carries the status background.
	 */
	class CouponHolder{
		TextView preferentialNum;
		TextView useRule;
		TextView titleText;
		TextView useDate;
		View container;
	}
}
