/*
 * Lists off-shelf cart products from a SparseArray, one row per entry in index order, building
 * each row's views once and keeping them in a CartViewHolder stored as the view tag. The isEditing
 * flag, set only in the constructor, decides whether a bind shows the editing layout or the normal
 * layout, and whether the checkbox can be tapped. Each row's checkbox and delete text share one
 * click listener, and every bind writes the row index under R.id.position so that listener can
 * find the product. A failure during binding is logged, and the partly bound row is still
 * returned.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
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

public class LvCartOffShellAdapter extends BaseAdapter {

	private final String TAG = "LvCartOffShellAdapter";
	
	/**
	 * Held by reference from the caller, so later changes to the SparseArray show up here. Rows
	 * follow the SparseArray's index order (ascending keys), not the key values.
	 */
	private SparseArray<OrderProduct> offShellCartData;

	private Context mContext = null;

	/**
	 * Set only in the constructor and read on every bind to choose the layout and to enable or
	 * disable the checkbox.
	 */
	private boolean isEditing;

	/**
	 * 监听回调
	 */
	private View.OnClickListener mListener = null;

	public LvCartOffShellAdapter(SparseArray<OrderProduct> offShellCartData, Context context, boolean isEditing,
			View.OnClickListener listener) {
		this.offShellCartData = offShellCartData;
		mContext = context;
		this.isEditing = isEditing;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return (offShellCartData == null) ? 0 : offShellCartData.size();
	}

	@Override
	public Object getItem(int position) {
		// Looks up by index through valueAt. An index past the end yields null, and so does any
		// exception, such as one from a null array.
		try {
			if (offShellCartData.size() > position) {
				return offShellCartData.valueAt(position);
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public long getItemId(int id) {
		// Every row reports 0, so the row index reaches click handlers through the R.id.position
		// tag set in getView.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartViewHolder holder = null;
		if (convertView == null) {
			holder = new CartViewHolder();
			// Inflated without a parent, so the row root gets no layout params from the list here.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cart_offshell_header_item, null);
			/*
			 * 非编辑状态
			 */
			holder.noEditLayout = convertView.findViewById(R.id.lay_offshell_no_edit);
			holder.soldOutText = (TextView) convertView.findViewById(R.id.txt_sold_out);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_goods);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.c_txt_check_offshell);
			// Listeners are attached only once per inflated row, and they read the row they act on
			// from the position tag that each bind rewrites.
			holder.checkBox.setOnClickListener(mListener);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtProductname);
			holder.priceText = (TextView) convertView.findViewById(R.id.txt_offshell_price);
			holder.plusText = (TextView) convertView.findViewById(R.id.txt_offshell_plus);
			holder.pointText = (TextView) convertView.findViewById(R.id.txt_offshell_point);
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.txt_offshell_og_price);
			/*
			 * 编辑状态
			 */
			holder.editLayout = convertView.findViewById(R.id.lay_offshell_cart_editing);
			holder.editNameText = (TextView) convertView.findViewById(R.id.txtProductnameEditing);
			holder.editPriceText = (TextView) convertView.findViewById(R.id.txt_offshell_price_editing);
			holder.editPlusText = (TextView) convertView.findViewById(R.id.txt_offshell_plus_editing);
			holder.editPointText = (TextView) convertView.findViewById(R.id.txt_offshell_point_editing);
			holder.editOriginalPriceText = (TextView) convertView.findViewById(R.id.txt_offshell_ogprice_editing);
			holder.deleteText = (TextView) convertView.findViewById(R.id.txt_delete_offshell_goods);
			holder.deleteText.setOnClickListener(mListener);
			convertView.setTag(holder);
		} else {
			holder = (CartViewHolder) convertView.getTag();
		}
		try {
			// Rewritten on every bind because a recycled row may now show a different position.
			holder.checkBox.setTag(R.id.position, position);
			holder.deleteText.setTag(R.id.position, position);
			OrderProduct orderProduct = offShellCartData.valueAt(position);
			if (isEditing) {
				// The layout is shown if hidden, and the editing texts are written on every bind.
				if (holder.editLayout.getVisibility() == View.GONE) {
					holder.editLayout.setVisibility(View.VISIBLE);
				}
					holder.editNameText.setText(orderProduct.getName());
					// Type 1 shows only the price, 2 only the points, and 3 both with the plus
					// view between them; e.g. type 3 with price 12 and 30 points gives "￥12+" and
					// "30". Any other type changes neither text nor visibility, so these views
					// keep what the recycled row last set.
					switch (orderProduct.getPriceType()) {
					case 1:
						holder.editPriceText.setVisibility(View.VISIBLE);
						holder.editPriceText.setText("￥" + orderProduct.getPrice());
						holder.editPlusText.setVisibility(View.GONE);
						holder.editPointText.setVisibility(View.GONE);
						break;
					case 2:
						holder.editPriceText.setVisibility(View.GONE);
						holder.editPlusText.setVisibility(View.GONE);
						holder.editPointText.setVisibility(View.VISIBLE);
						holder.editPointText.setText(""+orderProduct.getPoint());
						break;
					case 3:
						holder.editPriceText.setVisibility(View.VISIBLE);
						holder.editPlusText.setVisibility(View.VISIBLE);
						holder.editPointText.setVisibility(View.VISIBLE);
						holder.editPriceText.setText("￥" + orderProduct.getPrice() + "+");
						holder.editPointText.setText(""+orderProduct.getPoint());
						break;
					}
					holder.editOriginalPriceText.setText("￥" + orderProduct.getOriginalPrice());
					// setFlags replaces the paint's whole flag set with the strike-through flag
					// rather than adding it to the existing flags.
					holder.editOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				if (holder.noEditLayout.getVisibility() == View.VISIBLE) {
					holder.noEditLayout.setVisibility(View.GONE);
				}
			} else {
				if (holder.editLayout.getVisibility() == View.VISIBLE) {
					holder.editLayout.setVisibility(View.GONE);
				}
				// The layout is shown if hidden, and the normal-mode texts are written on every
				// bind.
				if (holder.noEditLayout.getVisibility() == View.GONE) {
					holder.noEditLayout.setVisibility(View.VISIBLE);
				}
					holder.nameText.setText(orderProduct.getName());
					// Same price-type rules as the editing branch, applied to the normal-mode
					// views.
					switch (orderProduct.getPriceType()) {
					case 1:
						holder.priceText.setVisibility(View.VISIBLE);
						holder.priceText.setText("￥" + orderProduct.getPrice());
						holder.plusText.setVisibility(View.GONE);
						holder.pointText.setVisibility(View.GONE);
						break;
					case 2:
						holder.priceText.setVisibility(View.GONE);
						holder.plusText.setVisibility(View.GONE);
						holder.pointText.setVisibility(View.VISIBLE);
						holder.pointText.setText(""+orderProduct.getPoint());
						break;
					case 3:
						holder.priceText.setVisibility(View.VISIBLE);
						holder.plusText.setVisibility(View.VISIBLE);
						holder.pointText.setVisibility(View.VISIBLE);
						holder.priceText.setText("￥" + orderProduct.getPrice() + "+");
						holder.pointText.setText(""+orderProduct.getPoint());
						break;
					}
					holder.originalPriceText.setText("￥" + orderProduct.getOriginalPrice());
					holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Set on every bind since a recycled checkbox keeps the state of the row it last
			// showed.
			if (orderProduct.isChecked()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// The checkbox only accepts taps while editing; in normal mode it only mirrors
			// isChecked.
			if (isEditing) {
				holder.checkBox.setEnabled(true);
			} else {
				holder.checkBox.setEnabled(false);
			}
			// Only the first comma-separated image entry is shown. A null images string throws
			// here, which ends the bind in the catch after the texts are already written.
			String[] imgs = orderProduct.getImages().split(",");
			if (imgs != null && imgs.length > 0) {
				ImageLoader.loadResizedImageWithPlaceholder(mContext, imgs[0], holder.goodsImage, 120);
			}
		} catch (Exception e) {
			// Whatever was set before the failure stays, and the view is still returned so the
			// list keeps a row for this position.
			Log.e(TAG, "Failed to bind row " + position, e);

		}
		return convertView;
	}

	/**
	 * Caches one row's views, found once at inflation and reused through the convertView tag.
	 */
	class CartViewHolder {
		
		/** 非编辑状态 */
		View noEditLayout;
		TextView soldOutText;
		ImageView goodsImage;
		CheckBox checkBox;
		TextView nameText;
		TextView priceText;
		TextView plusText;
		TextView pointText;
		TextView originalPriceText;
		
		/** 编辑状态 */
		View editLayout;
		TextView editNameText;
		TextView editPriceText;
		TextView editPlusText;
		TextView editPointText;
		TextView editOriginalPriceText;
		TextView deleteText;
		
	}
}
