/*
 * Lists RedPacket cards whose outer, upper and lower areas are sized from the screen width. Each
 * card is styled by whether it counts as expired and by its classification, and shows its end time
 * as a year-month-day validity text. The share button carries its row index under R.id.position,
 * and the shared listener is attached only in the non-expired branch. initData replaces the array,
 * and addItems builds a merged array that a caller can pass back into it.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.model.RedPacket;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 适配器--红包列表
 */
public class GiftsPeckMyAdapter extends BaseAdapter {

	private static final String TAG = "GiftsPeckMyAdapter";
	/** 红包数组 */
	RedPacket[] mArray;
	/** 上下文对象 */
	private final Context mContext;
	/** 监听 */
	private View.OnClickListener mListener;

	public GiftsPeckMyAdapter(RedPacket[] array, Context context, View.OnClickListener listener) {
		mArray = array;
		mContext = context;
		mListener = listener;
	}

	@Override
	public int getCount() {
		if (mArray == null)
			return 0;
		// A null array counts as zero rows.
		return mArray.length;
	}

	@Override
	public Object getItem(int position) {
		try {
			// A negative position passes this check, throws on the array access, is logged, and
			// returns null.
			if (mArray.length > position) {
				return mArray[position];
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.giftpeck_my_listitem, null);

			holder.mLayRedOut = convertView.findViewById(R.id.lay_red_out);
			// The card width is the screen width minus 40dp. For example, with a 1080-pixel screen
			// where 40dp is 120 pixels, the width is 960.
			int mWidth = Setting.sScreenWidthPix - DensityUtil.dip2px(40.0f);
			// The height is the width times a fixed factor, truncated; 960 gives 366.
			int mHeight = (int) (mWidth * 0.38153846153846155);
			// The cast assumes the card sits in a LinearLayout. This runs outside the try, so a
			// ClassCastException here is not caught.
			LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) holder.mLayRedOut.getLayoutParams();
			mParam.width = mWidth;
			mParam.height = mHeight;
			holder.mLayRedOut.setLayoutParams(mParam);

			holder.mLayRedInUp = convertView.findViewById(R.id.lay_red_inup);
			// This factor and the one for the lower part add up to 1, so the two parts split the
			// outer height. With 366, the upper part gets 247 and the lower part 118, losing a
			// pixel to truncation.
			int mHeightIn = (int) (mHeight * 0.6774193548387096);

			LinearLayout.LayoutParams mParam2 = (LinearLayout.LayoutParams) holder.mLayRedInUp.getLayoutParams();
			mParam2.width = mWidth;
			mParam2.height = mHeightIn;
			holder.mLayRedInUp.setLayoutParams(mParam2);

			holder.mLayRedInDown =convertView.findViewById(R.id.lay_red_indown);
			int mHeightInB = (int) (mHeight * 0.3225806451612903);
			LinearLayout.LayoutParams mParam3 = (LinearLayout.LayoutParams) holder.mLayRedInDown.getLayoutParams();
			mParam3.width = mWidth;
			mParam3.height = mHeightInB;
			holder.mLayRedInDown.setLayoutParams(mParam3);

			holder.mTxtRedShare = (TextView) convertView.findViewById(R.id.txt_red_share);
			holder.mTxtRedType = (TextView) convertView.findViewById(R.id.txt_red_type);
			holder.mTxtRedValidityperiod = (TextView) convertView.findViewById(R.id.txt_red_validityperiod);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			RedPacket packetlocal = mArray[position];
			String mType = packetlocal.getName();
			int mClass = packetlocal.getClassify();
			long mStartTime = packetlocal.getStartTime();// 开始时间
			long mEndTime = packetlocal.getEndTime();// 红包结束时间 --> 有效期

			// The tag is set before the branch, so expired rows also carry their current position.
			holder.mTxtRedShare.setTag(R.id.position, position);
			// A start time later than the end time counts as expired: the button is disabled,
			// styled plainly, and labelled "已过期". No listener is attached in this branch.
			if (mStartTime > mEndTime) {// 已过期
				holder.mTxtRedShare.setEnabled(false);
				holder.mLayRedOut.setBackgroundResource(R.drawable.red_overdue);
				holder.mTxtRedType.setTextColor(mContext.getResources().getColor(R.color.red_shop_overdue));
				holder.mTxtRedShare.setTextColor(0xFFE4393C);// 布局默认颜色
				holder.mTxtRedShare.setBackgroundResource(0);
				holder.mTxtRedShare.setText("已过期");
			} else {// 未过期
				holder.mTxtRedShare.setEnabled(true);
				holder.mTxtRedShare.setOnClickListener(mListener);
				// Classification 1 gets its own colours and background; classification 2 and every
				// other value share the same styling.
				if (mClass == 1) {// 类别1
					holder.mLayRedOut.setBackgroundResource(R.drawable.red_new_p);
					holder.mTxtRedType.setTextColor(mContext.getResources().getColor(R.color.red_new));
					holder.mTxtRedShare.setTextColor(mContext.getResources().getColor(R.color.red_new_share));
					holder.mTxtRedShare.setBackgroundResource(R.drawable.yuanjiao_empty_red);
					holder.mTxtRedShare.setText("分享领取");
				} else if (mClass == 2) {
					holder.mLayRedOut.setBackgroundResource(R.drawable.red_shop);
					holder.mTxtRedType.setTextColor(mContext.getResources().getColor(R.color.red_shop));
					holder.mTxtRedShare.setTextColor(mContext.getResources().getColor(R.color.red_shop_share));
					holder.mTxtRedShare.setBackgroundResource(R.drawable.yuanjiao_empty_blue);
					holder.mTxtRedShare.setText("分享领取");
				} else {// 其他
					holder.mLayRedOut.setBackgroundResource(R.drawable.red_shop);
					holder.mTxtRedType.setTextColor(mContext.getResources().getColor(R.color.red_shop));
					holder.mTxtRedShare.setTextColor(mContext.getResources().getColor(R.color.red_shop_share));
					holder.mTxtRedShare.setBackgroundResource(R.drawable.yuanjiao_empty_blue);
					holder.mTxtRedShare.setText("分享领取");
				}
			}
			// 文本内容
			holder.mTxtRedType.setText(mType);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The end time is read as epoch milliseconds.
			Date date = new Date(packetlocal.getEndTime());

			// getYear counts from 1900, so 1900 is added unless the value already exceeds 1700.
			// getMonth is zero-based, so 0 becomes month 1. getDate is the day of the month.
			int mYear = date.getYear() > 1700 ? date.getYear() : date.getYear() + 1900;
			int mMoth = date.getMonth() + 1;

			holder.mTxtRedValidityperiod.setText("有效期至" + mYear + "年" + mMoth + "月" + date.getDate() + "日");
		} catch (Exception e) {
			// Any binding failure is logged, and the row is returned with whatever was set.
			Logger.error(Log.INFO, TAG, e);
		}

		return convertView;
	}

	public void initData(RedPacket[] array) {
		// Stores the given array reference and redraws all rows.
		mArray = array;
		notifyDataSetChanged();
	}

	/**
	 * Returns a new array with the current items first and the given ones after. For example,
	 * lengths 3 and 2 give 5 items, with the new ones at indices 3 and 4. mArray is left
	 * unchanged, and either array being null throws.
	 */
	public RedPacket[] addItems(RedPacket[] array) {
		RedPacket[] _temp = new RedPacket[mArray.length + array.length];
		System.arraycopy(mArray, 0, _temp, 0, mArray.length);
		System.arraycopy(array, 0, _temp, mArray.length, array.length);
		return _temp;
	}

	/*
	 * 附属类
	 */
	class ViewHolder {
		View mLayRedOut;// 红包外边
		View mLayRedInUp;// 上半边
		TextView mTxtRedType;// 类别
		View mLayRedInDown;// 下半边
		TextView mTxtRedValidityperiod;// 有效期

		TextView mTxtRedShare;// 分享领取
	}

}
