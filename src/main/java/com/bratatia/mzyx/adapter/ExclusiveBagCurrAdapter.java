/*
 * Backs a cart-style list of OrderGoldLocal rows, each showing name, count, a selection checkbox
 * and a price layout chosen by buy mode. A single click listener is attached to the checkbox,
 * minus, plus and picture views of every row. Each of those views carries its row index under
 * R.id.position, so the listener can look up the item. initData swaps in a new list and triggers a
 * redraw. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.OrderGoldLocal;

import java.util.List;

/**
 * 适配器--商品列表
 */
public class ExclusiveBagCurrAdapter extends BaseAdapter {

	private static final String TAG = "IndexHotAdapter";
	/** 商品数组 */
	List<OrderGoldLocal> mArray;
	/** 上下文对象 */
	private final Context mContext;
	/** 监听 */
	private View.OnClickListener mListener;

	public ExclusiveBagCurrAdapter(List<OrderGoldLocal> array, Context context, View.OnClickListener listener) {
		mArray = array;
		mContext = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list stays empty until initData supplies data.
		if (mArray == null)
			return 0;
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		try {
			// Positions past the end return null instead of throwing; a null list or a negative
			// index throws inside the try, is logged, and also yields null.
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
		// Every row reports id 0, so the item id cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder and listeners are set up once per inflated row, while the item data below is
		// bound on every call, including for recycled views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_cart, null);

			holder.txt_sold_out = (TextView) convertView.findViewById(R.id.txt_sold_out);// 售馨
			holder.txtProductname = (TextView) convertView.findViewById(R.id.txtProductname);// 商品名
			holder.txtProductPrice = (TextView) convertView.findViewById(R.id.txtProductPrice);// 商品馨币价格
			holder.txt_goods_count = (TextView) convertView.findViewById(R.id.txt_goods_count);// 商品数量

			holder.img_subtraction = (ImageView) convertView.findViewById(R.id.img_subtraction);// 减号
			holder.img_increase = (ImageView) convertView.findViewById(R.id.img_increase);// 加号
			holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);// 商品图片
			holder.c_txt_check = (CheckBox) convertView.findViewById(R.id.c_txt_check);

			holder.c_txt_check.setOnClickListener(mListener);// 多选框
			holder.img_subtraction.setOnClickListener(mListener);// 减号
			holder.img_increase.setOnClickListener(mListener);// 加号
			holder.img_goods.setOnClickListener(mListener);

			holder.imgMoney = (ImageView) convertView.findViewById(R.id.imgMoney); // 货币
			holder.txtProductMoneyPrice = (TextView) convertView.findViewById(R.id.txtProductMoneyPrice);// 商品价格

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			OrderGoldLocal productlocal = mArray.get(position);
			holder.txtProductname.setText(productlocal.getProduct_name());

			// Visibility and clickability are reset on every bind because a recycled row may come
			// from an item of mode 1 or 2. Without the reset, the row would keep that item's
			// hidden price or disabled plus button.
			holder.txtProductPrice.setVisibility(View.VISIBLE);
			holder.imgMoney.setVisibility(View.VISIBLE);
			holder.img_increase.setClickable(true);
			// The mode picks the price layout. For example, mode 3 with price 12.5 and 100 points
			// shows "￥12.5+" beside "100". Mode 1 shows only the money price, and mode 2 shows
			// only points.
			switch (productlocal.getBuy_mode()) {
			case 1:// 货币
				holder.txtProductMoneyPrice.setText("￥" + productlocal.getPrice());
				holder.txtProductPrice.setVisibility(View.GONE);
				holder.imgMoney.setVisibility(View.GONE);
				break;
			case 2:// 馨币
				holder.img_increase.setClickable(false);
				holder.img_increase.setImageResource(R.drawable.ic_increase);
				holder.txtProductMoneyPrice.setText("");
				holder.txtProductPrice.setText(productlocal.getPay_point() + "");
				break;
			case 3:// 混合
				holder.txtProductMoneyPrice.setText("￥" + productlocal.getPrice() + "+");
				holder.txtProductPrice.setText(productlocal.getPay_point() + "");
				break;
			// Any other mode leaves the price texts as the recycled view last had them.
			default:
				break;
			}

			holder.txt_goods_count.setText(productlocal.getCount() + "");
			// The checkbox mirrors isSelected on every bind, so a reused row does not keep the
			// previous item's check state.
			if (productlocal.isSelected()) {
				holder.c_txt_check.setChecked(true);
			} else {
				holder.c_txt_check.setChecked(false);
			}

			// Position tags must be rewritten on each bind because recycled views move between
			// positions; the shared listener reads them to find the clicked item.
			holder.img_subtraction.setTag(R.id.position, position);
			holder.img_increase.setTag(R.id.position, position);
			holder.img_goods.setTag(R.id.position, position);
			holder.c_txt_check.setTag(R.id.position, position);
			// 商品图片
			HttpClient.loadImage(mContext, productlocal.getProduct_pic_urls(), holder.img_goods, 0, 0, 120);

		} catch (Exception e) {
			// Any exception while binding is logged, and the row is returned partly filled rather
			// than crashing the list.
			Logger.error(Log.INFO, TAG, e);
		}

		return convertView;
	}

	/**
	 * Only the reference is stored, so later changes to the caller's list show up on the next
	 * redraw.
	 */
	public void initData(List<OrderGoldLocal> array) {
		mArray = array;
		this.notifyDataSetChanged();
	}

	/*
	 * 附属类
	 */
	class ViewHolder {
		TextView txtProductname;// 商品名
		TextView txtProductPrice;// 商品积分
		TextView txtProductMoneyPrice;// 商品价格
		TextView txt_goods_count;// 商品数量
		TextView txt_sold_out;// 售罄
		ImageView img_subtraction;// 减号
		ImageView img_increase;// 增加号
		ImageView img_goods;// 商品图片
		ImageView imgMoney;// 图片--货币
		CheckBox c_txt_check; // 选择框

	}

}
