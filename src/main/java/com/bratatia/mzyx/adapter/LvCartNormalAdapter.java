/*
 * Lists the ordinary items of a shopping cart from a SparseArray of OrderProduct. Each row
 * switches between an editing layout (name, spec, count, delete and plus/minus buttons) and a
 * display layout (name, price-drop note, spec, price and/or points, struck-through original price,
 * count). One shared click listener serves the checkbox and the delete, increase and decrease
 * buttons. Each of these carries its row position in the R.id.position tag, refreshed on every
 * bind, so the listener can find the product through valueAt. The editing mode is fixed at
 * construction, and binding is wrapped in a catch-all, so a failure stops a row partway through.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.OrderProduct;

public class LvCartNormalAdapter extends BaseAdapter{
	private final String TAG = "LvCartNormalAdapter";
	private Context mContext;
	/**
	 * Read by index through valueAt, so positions follow ascending keys, not insertion order.
	 */
	private SparseArray<OrderProduct> normalCartData;//普通商品数据
	/**
	 * Set only in the constructor; this class offers no way to change it later.
	 */
	private boolean isEditing;//是否在编辑模式
	private View.OnClickListener mListener;

	public LvCartNormalAdapter(SparseArray<OrderProduct> normalCartData,
			Context context, boolean isEditor, View.OnClickListener listener) {
		this.normalCartData = normalCartData;
		mContext = context;
		this.isEditing = isEditor;
		mListener = listener;
	}
	
	@Override
	public int getCount() {
		return(normalCartData == null) ? 0 : normalCartData.size();
	}

	@Override
	public Object getItem(int position) {
		try {
			// Only the upper bound is checked; a null array or an out-of-range index is absorbed
			// by the catch and gives null.
			if (normalCartData.size() > position) {
				return normalCartData.valueAt(position);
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
		View view;
		CartNormalHolder holder;
		if (convertView == null) {
			holder = new CartNormalHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_normal_header_item, null);
			holder.noEditLayout = view.findViewById(R.id.lay_no_edit);
			holder.editingLayout = view.findViewById(R.id.lay_cart_editing);
			holder.soldOut = (TextView)(view.findViewById(R.id.txt_sold_out));
			holder.goodsImage = (ImageView)(view.findViewById(R.id.img_goods));
			holder.checkBox = (CheckBox)(view.findViewById(R.id.c_txt_check_normal));
			// Listeners are attached once per inflated row; rebinding changes only the position
			// tags.
			holder.checkBox.setOnClickListener(mListener);
			holder.countEditing = (TextView)(view.findViewById(R.id.txt_cart_count_editing));
			holder.productNameEditing  = (TextView)(view.findViewById(R.id.txtProductnameEditing));
			holder.skuInfoEditing = (TextView)(view.findViewById(R.id.txtSkuInfoEditing));
			holder.deleteGoods = (TextView)(view.findViewById(R.id.txt_delete_normal_goods));
			holder.deleteGoods.setOnClickListener(mListener);
			holder.increase = (TextView)(view.findViewById(R.id.txt_cart_increase));
			holder.increase.setOnClickListener(mListener);
			holder.decrease = (TextView)(view.findViewById(R.id.txt_cart_decrease));
			holder.decrease.setOnClickListener(mListener);
			holder.productName = (TextView)(view.findViewById(R.id.txtProductname));
			holder.restrictInfo = (TextView)(view.findViewById(R.id.txtRestricInfo));
			holder.skuInfo = (TextView)(view.findViewById(R.id.txtSkuInfo));
			holder.price = (TextView)(view.findViewById(R.id.txt_price));
			holder.plus = (TextView)(view.findViewById(R.id.txt_plus));
			holder.point = (TextView)(view.findViewById(R.id.txt_point));
			holder.originalPrice = (TextView)(view.findViewById(R.id.txt_ogprice));
			holder.count = (TextView)(view.findViewById(R.id.txt_count));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CartNormalHolder)view.getTag();
		}

		try {
			// All four clickable views get the current position on each bind, since a recycled row
			// still carries the tags of the row it showed before.
			holder.checkBox.setTag(R.id.position, Integer.valueOf(position));
			holder.deleteGoods.setTag(R.id.position, Integer.valueOf(position));
			holder.increase.setTag(R.id.position, Integer.valueOf(position));
			holder.decrease.setTag(R.id.position, Integer.valueOf(position));

			OrderProduct product = normalCartData.valueAt(position);
			if (isEditing) {
				// Each layout's visibility is set explicitly in both modes, so a row recycled from
				// the other mode still shows the right one; it is only changed when it differs.
				if (holder.editingLayout.getVisibility() == View.GONE) {
					holder.editingLayout.setVisibility(View.VISIBLE);
				}
					holder.productNameEditing.setText(product.getName());
					// The editing line shows a spec prefix before the SKU info.
					holder.skuInfoEditing.setText("规格 : "+product.getSkuInfo());
					holder.countEditing.setText(product.getCount()+"");
				if(holder.noEditLayout.getVisibility() == View.VISIBLE) {
					holder.noEditLayout.setVisibility(View.GONE);
				}
			}else {
				if(holder.editingLayout.getVisibility() == View.VISIBLE) {
					holder.editingLayout.setVisibility(View.GONE);
				}
				if (holder.noEditLayout.getVisibility() == View.GONE) {
					holder.noEditLayout.setVisibility(View.VISIBLE);
				}
					holder.productName.setText(product.getName());
					// A positive price drop shows the note. Otherwise the note is hidden and the
					// spec line's top margin is set to cart_margin_7 in its place.
					if(product.getPriceDrop() >0) {
						holder.restrictInfo.setVisibility(View.VISIBLE);
						// For a drop of 5, the note says the item is 5 yuan cheaper than when it
						// was added to the cart.
						holder.restrictInfo.setText("比加入购物车时降价"+product.getPriceDrop()+"元");
					}else {
						holder.restrictInfo.setVisibility(View.GONE);
						ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams)holder.skuInfo.getLayoutParams();
						// getDimension returns pixels as a float, and the cast truncates it, so
						// 10.5 becomes 10.
						margin.topMargin=(int) mContext.getResources().getDimension(R.dimen.cart_margin_7); 
						holder.skuInfo.setLayoutParams(margin);
					}
					holder.skuInfo.setText("规格 : " + product.getSkuInfo());

					// Pay type 1 shows only the price, 2 only the points, and 3 the price, the
					// plus sign and the points. Any other type leaves these three views as a
					// recycled row had them.
					switch (product.getPayType()) {
					case 1:
						holder.price.setVisibility(View.VISIBLE);
						holder.price.setText("￥"+product.getPrice());
						holder.plus.setVisibility(View.GONE);
						holder.point.setVisibility(View.GONE);
						break;
					case 2:
						holder.price.setVisibility(View.GONE);
						holder.plus .setVisibility(View.GONE);
						holder.point.setVisibility(View.VISIBLE);
						holder.point.setText(""+product.getPoints());
						break;
					case 3:     //显示价格加积分
						holder.price.setVisibility(View.VISIBLE);
						holder.plus .setVisibility(View.VISIBLE);
						holder.point.setVisibility(View.VISIBLE);
						holder.price.setText("￥"+product.getPrice());
						holder.point.setText(""+product.getPoints());
						break;

					default:
						break;
					}

					holder.originalPrice.setText("￥"+product.getOriginalPrice());
					// setFlags replaces the paint's flags with strike-through alone instead of
					// adding to them.
					holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					// The count is prefixed with x, so 3 shows as x3.
					holder.count.setText("x"+product.getCount());
			}

			// Set both ways so a recycled row never keeps another product's check state.
			if (product.isChecked()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Only the first comma-separated image is loaded, so "a.jpg,b.jpg" loads "a.jpg". A
			// string made only of commas splits to an empty array, which the length check skips. A
			// null images string throws and is absorbed by the catch.
			String[] t2 = product.getImages().split(",");
			if (t2 != null && t2.length > 0) {
				ImageLoader.loadResizedImage(mContext, t2[0], holder.goodsImage, 120);
			}


		} catch (Exception e) {
		}

		return view;
	}

	/**
	 * 购物车-正常商品holder
	 *
	 */
	class CartNormalHolder{
		TextView soldOut;
		ImageView goodsImage;
		CheckBox checkBox;
		TextView productName;
		TextView restrictInfo;
		TextView skuInfo;
		TextView price;
		TextView plus;
		TextView point;
		TextView originalPrice;
		TextView count;

		/**
		 * The editing-mode counterparts of the name, spec and count views; they are filled only
		 * while isEditing is true.
		 */
		TextView productNameEditing;
		TextView skuInfoEditing;
		TextView countEditing;
		TextView deleteGoods;
		TextView increase;
		TextView decrease;

		View noEditLayout; //非编辑状态
		/**
		 * Counterpart of noEditLayout, shown only in editing mode.
		 */
		View editingLayout;
	}


}
