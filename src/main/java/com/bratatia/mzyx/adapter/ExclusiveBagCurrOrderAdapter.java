/*
 * Shows read-only order lines for OrderGoldLocal items: name, count, picture, and a price layout
 * chosen by buy mode. Only the picture gets the shared click listener, and it carries its row
 * index under R.id.position. A dashed divider is drawn under every row except the last. initData
 * replaces the list and redraws.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ExclusiveBagCurrOrderAdapter extends BaseAdapter {
	private static final String TAG = "IndexHotAdapter";
	/** 商品数组 */
	List<OrderGoldLocal> mArray;
	/** 上下文对象 */
	private final Context mContext;
	/** 监听 */
	private View.OnClickListener mListener;

	public ExclusiveBagCurrOrderAdapter(List<OrderGoldLocal> array, Context context, View.OnClickListener listener) {
		mArray = array;
		mContext = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (mArray == null) return 0;
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		try {
			// Out-of-range positions return null; exceptions from a null list or a negative index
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
			// Inflating with the parent but attachToRoot false keeps the layout parameters from
			// the XML root, while the ListView adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_cart_order,
					parent, false);
			holder = new ViewHolder();
			holder.txt_sold_out = (TextView) convertView.findViewById(R.id.txt_sold_out);//售馨

			holder.layout_root = convertView.findViewById(R.id.layout_root);//购物车根布局
			holder.txtProductname = (TextView) convertView.findViewById(R.id.txtProductname);// 商品名
			holder.txtProductPrice = (TextView) convertView.findViewById(R.id.txtProductPrice);// 商品价格
			holder.txt_goods_count = (TextView) convertView.findViewById(R.id.txt_goods_count);// 商品数量
			holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);// 商品图片
			holder.img_goods.setOnClickListener(mListener);

			holder.imgMoney = (ImageView) convertView.findViewById(R.id.imgMoney); // 货币
			holder.txtProductMoneyPrice = (TextView) convertView.findViewById(R.id.txtProductMoneyPrice);// 商品价格

			holder.imgOrderitemXuxian = (ImageView) convertView.findViewById(R.id.img_orderitem_xuxian);//虚线

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			OrderGoldLocal productlocal = mArray.get(position);
			holder.txtProductname.setText(productlocal.getProduct_name());
			// Each case sets visibility explicitly, so a recycled row from another mode is
			// corrected. For example, mode 3 with price 8 and 50 points shows "￥8" and "50" with
			// the currency icon visible.
			switch (productlocal.getBuy_mode()) {
			case 1:// 货币
				holder.txtProductMoneyPrice.setText("￥" + productlocal.getPrice());
				holder.txtProductPrice.setVisibility(View.GONE);
				holder.imgMoney.setVisibility(View.GONE);
				break;
			case 2:// 馨币
				holder.txtProductMoneyPrice.setText("");
				holder.txtProductPrice.setText(productlocal.getPay_point() + "");
				holder.txtProductPrice.setVisibility(View.VISIBLE);
				holder.imgMoney.setVisibility(View.VISIBLE);
				break;
			case 3:// 混合
				holder.txtProductMoneyPrice.setText("￥" + productlocal.getPrice());
				holder.txtProductPrice.setText(productlocal.getPay_point() + "");
				holder.txtProductPrice.setVisibility(View.VISIBLE);
				holder.imgMoney.setVisibility(View.VISIBLE);
				break;
			// Other mode values leave the price views as the recycled row had them.
			default:
				break;
			}

			holder.txt_goods_count.setText(productlocal.getCount() + "");

			// The tag is rewritten on every bind so the listener sees the current position of a
			// reused view.
			holder.img_goods.setTag(R.id.position, position);
			// 商品图片
			HttpClient.loadImage(mContext, productlocal.getProduct_pic_urls(), holder.img_goods, 0, 0, 120);

			// With 3 items, positions 0 and 1 show the divider and position 2 hides it. The size
			// is read on each bind, so the divider follows changes to the list.
			if (position + 1 == mArray.size()) {//最后一行 不显示虚线
				holder.imgOrderitemXuxian.setVisibility(View.GONE);
			} else {
				holder.imgOrderitemXuxian.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// Binding errors are logged, and the row is returned as far as it was filled.
			Logger.error(Log.INFO, TAG, e);
		}
		return convertView;
	}

	/**
	 * Stores the given list reference and redraws all rows.
	 */
	public void initData(List<OrderGoldLocal> array) {
		mArray = array;
		this.notifyDataSetChanged();
	}

	/*
	 * 附属类
	 */
	class ViewHolder {
		View layout_root;
		TextView txtProductname;// 商品名
		TextView txtProductPrice;// 商品积分
		TextView txtProductMoneyPrice;// 商品价格
		TextView txt_goods_count;// 商品数量
		TextView txt_sold_out;// 售罄
		ImageView img_goods;// 商品图片
		ImageView imgMoney;// 图片--货币
		ImageView imgOrderitemXuxian;//虚线
	}
}
