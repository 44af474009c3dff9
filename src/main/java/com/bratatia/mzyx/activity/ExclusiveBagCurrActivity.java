/*
 * Shopping-bag screen over the local orderlist table. Rows are loaded into orderGoldLocals and
 * shown through ExclusiveBagCurrAdapter with a header and a totals footer. One listener serves the
 * row controls, the delete icon and the settle button; it writes count changes and deletions back
 * to the database and recomputes the footer. Settling checks the selected coin cost against the
 * stored balance and opens the order screen; an OK result reloads the table.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.ExclusiveBagCurrAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.model.OrderGoldLocal;
import com.bratatia.mzyx.ums.UmsAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveBagCurrActivity extends BaseActivity {

	@InjectView(R.id.txtNoDataMsg)
	public TextView txtNoDataMsg;
	@InjectView(R.id.myList)
	public ListView myList;
	@InjectView(R.id.imgBarAction)
	public ImageView imgBarAction;
	@InjectView(R.id.layNoData)
	public View layNoData;
	/**
	 * These footer views are found only when __initView sees items; with an empty bag they stay
	 * null.
	 */
	private CheckBox c_check_qx;
	public TextView txt_p_count;
	public TextView txt_p_point;
	public TextView txt_p_yf;
	public TextView txt_p_hj;
	private Button btn_settlement;

	/** 标题 **/
	@InjectView(R.id.txtBarTitle)
	public TextView mTxtBarTitle;

	ExclusiveBagCurrAdapter mAdapter;

	private DBHelper mDB;

	List<OrderGoldLocal> orderGoldLocals;

	/**
	 * Coin and money totals of the selected rows, refreshed by setFooterData and read by toOrder.
	 */
	private int points;
	private double price;
	public static int TOORDER = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusive_bagcurr);
		ButterKnife.inject(this);
		mDB = DBHelper.getInstance();
		mTxtBarTitle.setText("购物袋");
		// Must run after mDB is set and before __initView, which picks between the list and the
		// empty view by row count.
		__initData();
		// 获取用户资料
		PublicFunction.getUserInfo(null);
		__initView();
	}

	private void __initData() {
		// Each call builds a new list, so after a reload the adapter must be given it through
		// initData.
		orderGoldLocals = new ArrayList<OrderGoldLocal>();
		String sql = String.format(
				"select conding,product_uuid,product_name,product_pic_urls,isRegular,count,sku_uuid,sku_name,"
				+ "sku_type,price,pay_point, buy_mode from orderlist");
		Cursor c = mDB.query(sql);
		// Cursor indexes follow the order of the select list, so the positions below must match
		// the query. Every row starts unselected.
		while (c.moveToNext()) {
			OrderGoldLocal d = new OrderGoldLocal();
			d.setConding(c.getString(0));
			d.setProduct_uuid(c.getString(1));
			d.setProduct_name(c.getString(2));
			d.setProduct_pic_urls(c.getString(3));
			d.setIsRegular(c.getString(4));
			d.setCount(c.getInt(5));
			d.setSku_uuid(c.getString(6));
			d.setSku_name(c.getString(7));
			d.setSku_type(c.getString(8));
			d.setPrice(c.getString(9));
			d.setPay_point(c.getInt(10));
			d.setBuy_mode(c.getInt(11));
			d.setSelected(false);
			orderGoldLocals.add(d);
		}
		c.close();
	}

	private void __initView() {
		// The header, footer and adapter are created only for a non-empty bag; otherwise mAdapter
		// stays null.
		if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
			imgBarAction.setImageResource(R.drawable.icon_dustbin_red);
			imgBarAction.setVisibility(View.VISIBLE);
			imgBarAction.setOnClickListener(mListener);
			View head = View.inflate(this, R.layout.list_item_cart_head, null);
			View footer = View.inflate(this, R.layout.list_item_cart_footer, null);
			c_check_qx = (CheckBox) footer.findViewById(R.id.c_check_qx);
			c_check_qx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OrderGoldLocal o : orderGoldLocals) {
						o.setSelected(((CheckBox) v).isChecked());
					}
					setFooterData();
					mAdapter.initData(orderGoldLocals);
				}

			});
			txt_p_count = (TextView) footer.findViewById(R.id.txt_p_count);
			txt_p_point = (TextView) footer.findViewById(R.id.txt_p_point);
			txt_p_yf = (TextView) footer.findViewById(R.id.txt_p_yf);
			txt_p_hj = (TextView) footer.findViewById(R.id.txt_p_hj);
			btn_settlement = (Button) footer.findViewById(R.id.btn_settlement);
			btn_settlement.setOnClickListener(mListener);
			setFooterData();
			myList.addHeaderView(head);
			myList.addFooterView(footer);
			mAdapter = new ExclusiveBagCurrAdapter(orderGoldLocals, this, mListener);
			myList.setAdapter(mAdapter);
		} else {
			layNoData.setVisibility(View.VISIBLE);
			myList.setVisibility(View.GONE);
			txtNoDataMsg.setText("购物车还空着呢 快去逛逛吧~!");
		}
	}

	private void setFooterData() {
		// Only selected rows count, each times its quantity. For example, one selected row with
		// price "12.5", pay_point 30 and count 2 gives 25.0 and 60 coins, and the total shows
		// ￥30.0 after the fixed 5 postage. The item count includes every row.
		points = 0;
		price = 0.0;
		for (OrderGoldLocal o : orderGoldLocals) {
			if (o.isSelected()) {
				points += o.getPay_point() * o.getCount();
				price += Double.parseDouble(o.getPrice()) * o.getCount();
			}
		}
		txt_p_count.setText("共" + orderGoldLocals.size() + "件商品，￥" +price+"+"+points+"金币");
		txt_p_point.setText("使用金币：" + points);
		txt_p_yf.setText("邮费：5元");
		txt_p_hj.setText("￥" + (5 + price));
	}

	@OnClick({ R.id.imgBarBack, R.id.txtBarBack })
	public void back0() {
		finish();
	}

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Row controls carry their list index in the R.id.position tag; the delete icon and
			// the settle button have none, so they keep position 0.
			int position = 0;
			if ((v.getId() != R.id.btn_settlement) && (v.getId() != R.id.imgBarAction)) {
				position = Integer.parseInt(v.getTag(R.id.position).toString());
			}
			// With an empty list no click is handled, including delete and settle, since index 0
			// would not exist.
			if (position < orderGoldLocals.size()) {
				synchronized (v) {
					OrderGoldLocal d = orderGoldLocals.get(position);
					switch (v.getId()) {
					case R.id.imgBarAction:
						// Deletes every selected row from the database, then re-reads the table
						// and either refreshes the list or shows the empty view.
						int len = orderGoldLocals.size();
						for (int i = 0; i < len; i++) {
							OrderGoldLocal o = orderGoldLocals.get(i);
							if (o.isSelected()) {
								UmsAnalytics.exclusiveBagDeleteClick(ExclusiveBagCurrActivity.this);
								PublicFunction.DeleteOrderLocal(o.getProduct_uuid(), o.getSku_uuid());
							}
						}
						__initData();
						if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
							setFooterData();
							mAdapter.initData(orderGoldLocals);
						} else {
							layNoData.setVisibility(View.VISIBLE);
							myList.setVisibility(View.GONE);
							txtNoDataMsg.setText("购物车还空着呢 快去逛逛吧~!");
						}
						break;
					case R.id.btn_settlement:
						toOrder();
						break;
					case R.id.c_txt_check:
						d.setSelected(((CheckBox) v).isChecked());
						setFooterData();
						mAdapter.initData(orderGoldLocals);
						break;
					case R.id.img_subtraction:
						UmsAnalytics.exclusiveBagGoodsDecrementClick(ExclusiveBagCurrActivity.this);
						// This button never takes the count below 1; the count is still written
						// back when it does not change.
						if (d.getCount() > 1) {
							d.setCount(d.getCount() - 1);
						}
						updateCount(d);
						setFooterData();
						mAdapter.initData(orderGoldLocals);
						break;
					case R.id.img_increase:
						UmsAnalytics.exclusiveBagGoodsIncrementClick(ExclusiveBagCurrActivity.this);
						d.setCount(d.getCount() + 1);
						updateCount(d);
						setFooterData();
						mAdapter.initData(orderGoldLocals);
						break;
					}
				}
			}
		}
	};

	private void updateCount(OrderGoldLocal o) {
		DBHelper mDB = DBHelper.getInstance();
		String sql = "update orderlist set count=" + o.getCount() + " where product_uuid='"
				+ o.getProduct_uuid() + "' and sku_uuid='" + o.getSku_uuid() + "'";
		mDB.exec(sql);
	}

	private void toOrder() {
	    // points comes from the last setFooterData run; the stored balance is read from Setting as
	    // an integer string.
	    if (points <= Integer.parseInt(Setting.getItem("points"))) {
	    	String myProductid = "";
			String mSkuid = "";
			// Builds two matching comma-joined lists: selected products A and B with SKUs a1 and
			// b1 give "A,B" and "a1,b1". With nothing selected the order screen is not opened.
			for (OrderGoldLocal o : orderGoldLocals) {
				if (o.isSelected()) {
					if (myProductid.equals("")) {
						myProductid = o.getProduct_uuid();
						mSkuid = o.getSku_uuid();
					} else {
						myProductid += "," + o.getProduct_uuid();
						mSkuid += "," + o.getSku_uuid();
					}

				}
			}
			if (!myProductid.equals("")) {
				Intent i = new Intent(this, ExclusiveBagCurrOrderActivity.class);
				i.putExtra("myProductid", myProductid);
				i.putExtra("mSkuid", mSkuid);
				startActivityForResult(i, TOORDER);
			}
	    } else {
	    	PandaUtils.showCustomToast(this, "金币不够", true);
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the table and refreshes the footer or shows the empty view, the same steps the
		// delete branch takes.
		if (resultCode == Activity.RESULT_OK && (requestCode == TOORDER)) {
			__initData();
			if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
				setFooterData();
				mAdapter.initData(orderGoldLocals);
			} else {
				layNoData.setVisibility(View.VISIBLE);
				myList.setVisibility(View.GONE);
				txtNoDataMsg.setText("购物车还空着呢 快去逛逛吧~!");
			}
		}
	}

}
