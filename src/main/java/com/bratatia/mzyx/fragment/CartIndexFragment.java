/*
 * Shows the locally stored shopping cart: it reads the orderlist table into a list of
 * OrderGoldLocal rows, shows them in a swipeable list, and keeps a footer of totals for the
 * selected rows. Each quantity change, selection change or delete edits the shared orderGoldLocals
 * list and the database, then calls setFooterData and mAdapter.initData to redraw. Settlement
 * joins the selected product and SKU ids and opens the order screen. A successful result reloads
 * the cart from the database. When the cart is empty, the list and totals are hidden and a
 * background image is shown instead.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ExclusiveBagCurrActivity;
import com.bratatia.mzyx.activity.ExclusiveBagCurrOrderActivity;
import com.bratatia.mzyx.activity.TaoBaoOauthActivity;
import com.bratatia.mzyx.adapter.ExclusiveBagCurrAdapter;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.helper.IHttpCallback;
import com.bratatia.mzyx.util.ListHeightUtil;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.OrderGoldLocal;
import com.bratatia.mzyx.ums.UmsAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CartIndexFragment extends BaseFragment implements View.OnClickListener {
	ExclusiveBagCurrAdapter mAdapter;
	private TextView mTxtBarTitle;
	private Button mBtn_tmall_cart;
	private Button mBtn_tmall_cart2;
	private Button mBtn_settlement;
	private TextView txt_p_count;
	private TextView txt_p_point;
	private TextView txt_p_yf;
	private TextView txt_settlement_pay;
	private View layNoData;
	List<OrderGoldLocal> orderGoldLocals;
	/**
	 * Only the field is declared here; setFooterData uses a local of the same name, so these
	 * writes never reach it.
	 */
	private int count; // 共多少件商品
	/**
	 * Points total of the selected rows from the last setFooterData call; toOrder compares it with
	 * the user's balance.
	 */
	private int points; // 总计多少金币
	private double price;
	private SwipeMenuListView myOrderList;
	private CheckBox c_check_qx;// 全选
	private ImageView mShopping_cart_bg;
	private ImageView mXuxian;
	private View lay_tmallcart_total;
	private String imageUrl = "http://m.shop.example/h5/app_web/version_1_3/images/shopping_cart_bg.png";
	/**
	 * Shared handler for the adapter's row buttons and the settlement button. Row views carry
	 * their index under the R.id.position tag. The settlement button has none, so pos stays 0.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = 0;
			if (v.getId() != R.id.btn_settlement)
				pos = Integer.parseInt(v.getTag(R.id.position).toString());
			if (orderGoldLocals.size() <= 0 || pos < orderGoldLocals.size()) {
				synchronized (v) {
					OrderGoldLocal d = orderGoldLocals.get(pos);
					switch (v.getId()) {
					case R.id.img_subtraction:
						UmsAnalytics.exclusiveBagGoodsDecrementClick(mActivity);
						// Quantity never drops below 1, but the count is still written back and
						// the footer redrawn.
						if (d.getCount() > 1)
							d.setCount(d.getCount() - 1);
						updateCount(d);
						setFooterData();
						mAdapter.initData(orderGoldLocals);
						break;
					case R.id.img_increase:
						UmsAnalytics.exclusiveBagGoodsIncrementClick(mActivity);
						d.setCount(d.getCount() + 1);
						updateCount(d);
						setFooterData();
						mAdapter.initData(orderGoldLocals);
						break;
					case R.id.c_txt_check:
						// The row's selection comes from the checkbox's state after the click.
						d.setSelected(((CheckBox) v).isChecked());
						setFooterData();
						mAdapter.initData(orderGoldLocals);
						break;
					case R.id.btn_settlement:// 结算
						// The row fetched above is not used on this path; toOrder works on the
						// whole list.
						toOrder();
						break;

					default:
						break;
					}
				}
			}
		}
	};
	/**
	 * The helper methods below also call DBHelper.getInstance themselves and do not use this
	 * field.
	 */
	private DBHelper mDB = DBHelper.getInstance();
	private OnViewSelected _onViewSelected;
	
	public CartIndexFragment() {
		// Stores the layout resource in the arguments under the "layout" key.
		Bundle args=new Bundle();
		args.putInt("layout",R.layout.fragment_cart_index);
		setArguments(args);
	}

	@Override
	protected void init() {
		// Data must load first, because __initView picks the empty or filled layout from
		// orderGoldLocals. __initEvent needs the views that __initView finds.
		__initOrderData();
		__initView();
		__initEvent();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements OnViewSelected; tapping
		// the empty-cart image reports to it.
		_onViewSelected=(OnViewSelected)activity;
	}
	
	
	private void __initView() {
		mTxtBarTitle = (TextView) mLayout.findViewById(R.id.txtBarTitle);
		mTxtBarTitle.setText("购物车");
		mBtn_tmall_cart = (Button) mLayout.findViewById(R.id.btn_tmall_cart);
		mBtn_tmall_cart2 = (Button) mLayout.findViewById(R.id.btn_tmall_cart2);
		myOrderList = (SwipeMenuListView) mLayout
				.findViewById(R.id.myOrderList);
		mShopping_cart_bg = (ImageView) mLayout
				.findViewById(R.id.shopping_cart_bg);
		mXuxian = (ImageView) mLayout.findViewById(R.id.xuxian);
		lay_tmallcart_total = mLayout.findViewById(R.id.lay_tmallcart_total);
		mBtn_settlement = (Button) mLayout.findViewById(R.id.btn_settlement);

		// The footer, select-all box, adapter and swipe menu are only set up on this branch.
		if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
			myOrderList.setVisibility(View.VISIBLE);
			mShopping_cart_bg.setVisibility(View.GONE);
			mXuxian.setVisibility(View.VISIBLE);
			lay_tmallcart_total.setVisibility(View.VISIBLE);
			View view = View.inflate(getActivity(),
					R.layout.tmall_cart_merge_footer, null);
			txt_p_count = (TextView) view.findViewById(R.id.txt_p_count);
			txt_p_point = (TextView) view.findViewById(R.id.txt_p_point);
			txt_p_yf = (TextView) view.findViewById(R.id.txt_p_yf);

			myOrderList.addFooterView(view);

			txt_settlement_pay = (TextView) mLayout
					.findViewById(R.id.txt_settlement_pay);
			c_check_qx = (CheckBox) mLayout.findViewById(R.id.c_check_qx);
			c_check_qx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Select-all copies the box's state to every row, both to check and to
					// uncheck.
					for (OrderGoldLocal o : orderGoldLocals) {

						o.setSelected(((CheckBox) v).isChecked());

					}
					setFooterData();
					mAdapter.initData(orderGoldLocals);
				}

			});
			mAdapter = new ExclusiveBagCurrAdapter(orderGoldLocals,
					getActivity(), mListener);
			myOrderList.setAdapter(mAdapter);

			// One delete item per row, 60 dp wide after conversion to pixels, so the click handler
			// only sees index 0.
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					deleteItem.setBackground(R.color.white1);
					deleteItem.setWidth(DensityUtil.dip2px(60.0F));
					deleteItem.setIcon(R.drawable.icon_dustbin_red);
					menu.addMenuItem(deleteItem);
				}
			};
			myOrderList.setMenuCreator(creator);
			myOrderList
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(int position, SwipeMenu menu,
								int index) {
							switch (index) {
							case 0:// 删除商品
								// Taken before the reload, so the delete below uses this row's
								// product and SKU ids.
								OrderGoldLocal o = orderGoldLocals
										.get(position);
								int len = orderGoldLocals.size();
								// Each row's current selection is saved to the isSelected column
								// first. __initOrderData2 reads that column back, so selections
								// survive the reload.
								for (int i = 0; i < len; i++) {
									OrderGoldLocal t = orderGoldLocals.get(i);

									if (t.isSelected()) {
										updateIsSelected(t, 1);
									} else {
										updateIsSelected(t, 0);
									}
								}

								PublicFunction.DeleteOrderLocal(
										o.getProduct_uuid(), o.getSku_uuid()); // 删除本地记录+刷新
								// Unlike __initOrderData, this reload keeps the saved selection
								// state.
								__initOrderData2();
								if (orderGoldLocals != null
										&& orderGoldLocals.size() > 0) {
									setFooterData();
									mAdapter.initData(orderGoldLocals);
								} else {
									myOrderList.setVisibility(View.GONE);
									mShopping_cart_bg
											.setVisibility(View.VISIBLE);
									mXuxian.setVisibility(View.GONE);
									lay_tmallcart_total
											.setVisibility(View.GONE);
									HttpClient.loadImage(getActivity(),
											imageUrl, mShopping_cart_bg, 0, 0,
											0);
								}
								break;
							}
						}

					});
			
			

			// Sizes the list's height from its children once, at setup.
			ListHeightUtil.setListViewHeightBasedOnChildren(myOrderList);
			setFooterData();
		} else {

			myOrderList.setVisibility(View.GONE);
			mShopping_cart_bg.setVisibility(View.VISIBLE);
			mXuxian.setVisibility(View.GONE);
			lay_tmallcart_total.setVisibility(View.GONE);
			HttpClient.loadImage(getActivity(), imageUrl, mShopping_cart_bg, 0,
					0, 0);
		}
	}

	/**
	 * Totals cover only selected rows. Price is parsed from each row's text, so a non-numeric
	 * price throws NumberFormatException. Example: a row priced "10.5" with count 2 and 0 points,
	 * plus a row priced "0" with 30 points and count 1, gives price 21.0, points 30 and count 3.
	 * That takes the last branch and shows a total of ￥26.0 plus 30 points.
	 */
	private void setFooterData() {
		points = 0;
		price = 0;
		int count = 0;
		for (OrderGoldLocal o : orderGoldLocals) {
			if (o.isSelected()) {
				points += o.getPay_point() * o.getCount(); // 拿到金币
				price += Double.parseDouble(o.getPrice()) * o.getCount(); // 拿到价钱
				count += o.getCount();
			}
		}
		// With nothing selected, both totals are 0, so every footer text is hidden and none of the
		// branches below runs.
		if (points > 0 || price > 0) {
			txt_p_yf.setVisibility(View.VISIBLE);
			txt_settlement_pay.setVisibility(View.VISIBLE);
			txt_p_yf.setText("邮费：5元");
		} else {
			txt_p_count.setVisibility(View.GONE);
			txt_p_point.setVisibility(View.GONE);
			txt_p_yf.setVisibility(View.GONE);
			txt_settlement_pay.setVisibility(View.GONE);
		}
		// A points-only total does not add the fixed 5 postage; the two branches with cash do.
		if (points > 0 && price <= 0) {
			txt_p_count.setVisibility(View.VISIBLE);
			txt_p_point.setVisibility(View.VISIBLE);
			txt_p_count.setText("共" + count + "件商品，" + points + "金币");
			txt_p_point.setText("使用金币：" + points);
			txt_settlement_pay.setText("合计: " + points + "金币");
		} else if (price > 0 && points <= 0) {
			txt_p_count.setVisibility(View.VISIBLE);
			txt_p_point.setVisibility(View.GONE);
			txt_p_count.setText("共" + count + "件商品，￥" + price + "元");
			txt_settlement_pay.setText("合计: ￥" + (price + 5) + "元");
		} else if (price > 0 && points > 0) {
			txt_p_count.setVisibility(View.VISIBLE);
			txt_p_point.setVisibility(View.VISIBLE);
			txt_p_count.setText("共" + count + "件商品，￥" + price + "元+" + points
					+ "金币");
			txt_p_point.setText("使用金币：" + points);
			txt_settlement_pay.setText("合计: ￥" + (price + 5) + "元+" + points
					+ "金币");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void __initEvent() {
		mBtn_tmall_cart.setOnClickListener(this);
		mBtn_tmall_cart2.setOnClickListener(this);
		mShopping_cart_bg.setOnClickListener(this);
		// Settlement goes to mListener, not to this fragment's onClick.
		mBtn_settlement.setOnClickListener(mListener);

	}
	/**
	 * Rebuilds the list from orderlist in table order. Column indexes follow the select list, so
	 * the two must change together. Selection is always reset to false here, even though
	 * isSelected is read.
	 */
	private void __initOrderData() {
		orderGoldLocals = new ArrayList<OrderGoldLocal>();
		Cursor c = mDB
				.query(String
						.format("select conding,product_uuid,product_name,product_pic_urls,isRegular,count,sku_uuid,sku_name,"
								+ "sku_type,price,pay_point, buy_mode, isSelected from orderlist"));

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

	private void __initOrderData2() {
		orderGoldLocals = new ArrayList<OrderGoldLocal>();
		Cursor c = mDB
				.query(String
						.format("select conding,product_uuid,product_name,product_pic_urls,isRegular,count,sku_uuid,sku_name,"
								+ "sku_type,price,pay_point, buy_mode, isSelected from orderlist"));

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
			// Any positive stored value counts as selected.
			d.setSelected(c.getInt(12) > 0);
			orderGoldLocals.add(d);
		}
		c.close();
	}

	/**
	 * Keyed on the product and SKU pair, so every row with that pair gets the new count.
	 */
	private void updateCount(OrderGoldLocal o) {
		DBHelper mDB = DBHelper.getInstance();
		mDB.exec("update orderlist set count=" + o.getCount()
				+ " where product_uuid=" + sqlString(o.getProduct_uuid())
				+ " and sku_uuid=" + sqlString(o.getSku_uuid()));
	}

	private static String sqlString(String value) {
		// String.valueOf turns null into the text "null". sqlEscapeString then quotes the value
		// and doubles single quotes, so ab'c becomes 'ab''c'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Stores 1 for selected and 0 for not, matching the > 0 test in __initOrderData2.
	 */
	public void updateIsSelected(OrderGoldLocal o, int isSelected) {
		DBHelper mDB = DBHelper.getInstance();
		mDB.exec("update orderlist set isSelected=" + isSelected
				+ " where product_uuid=" + sqlString(o.getProduct_uuid())
				+ " and sku_uuid=" + sqlString(o.getSku_uuid()));
	}

	private void toOrder() {
		// Setting "points" must hold an integer string, or parseInt throws. Uses the points total
		// from the last setFooterData call.
		if (points <= Integer
				.parseInt(Setting.getItem("points"))) {
			String myProductid = "";
			String mSkuid = "";
			for (OrderGoldLocal o : orderGoldLocals) {
				if (o.isSelected()) {
					// Builds two comma-joined lists in the same order. For example, selected pairs
					// (p1,s1) and (p2,s2) give "p1,p2" and "s1,s2".
					if (myProductid.equals("")) {
						myProductid = o.getProduct_uuid();
						mSkuid = o.getSku_uuid();
					} else {
						myProductid += "," + o.getProduct_uuid();
						mSkuid += "," + o.getSku_uuid();
					}
				}
			}
			// If nothing is selected, nothing opens and no message is shown.
			if (!myProductid.equals("")) {
				Intent MyOrderActivity = new Intent(getActivity(),
						ExclusiveBagCurrOrderActivity.class).putExtra(
						"myProductid", myProductid)
						.putExtra("mSkuid", mSkuid);

				startActivityForResult(MyOrderActivity,
						ExclusiveBagCurrActivity.TOORDER);
			}
		} else {

			PandaUtils.showCustomToast(getActivity(), "金币不够", true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tmall_cart:
		case R.id.btn_tmall_cart2:
			// A stored name that is null, empty or the literal "null" counts as not logged in.
			if (!(Setting.getItem("taobao_name") == null
					|| Setting.getItem("taobao_name").equals("") || Setting
						.getItem("taobao_name").equals("null"))) {
				PublicFunction.showCart(getActivity());
			} else {
				// The first callback runs on confirm and opens the login screen. The second does
				// nothing.
				DialogUtil.confirm(getActivity(), "提示",
						getResources().getString(R.string.taobao_nologin_msg),
						new IHttpCallback() {
							@Override
							public void handle(int retCode, Object response,
									boolean fromCache) {
								startActivity(new Intent(getActivity(),
										TaoBaoOauthActivity.class));
							}
						}, new IHttpCallback() {
							@Override
							public void handle(int retCode, Object response,
									boolean fromCache) {
							}
						});

			}

			break;
		case R.id.shopping_cart_bg:
			_onViewSelected.onViewSelected(R.id.shopping_cart_bg);
			break;
		default:
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the order screen reloads the cart.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == ExclusiveBagCurrActivity.TOORDER) {
			// This reload clears every selection, so the footer starts empty again.
			__initOrderData();
			if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
				mAdapter.initData(orderGoldLocals);
				setFooterData();

			} else {
				myOrderList.setVisibility(View.GONE);
				mShopping_cart_bg.setVisibility(View.VISIBLE);
				mXuxian.setVisibility(View.GONE);
				lay_tmallcart_total.setVisibility(View.GONE);
				HttpClient.loadImage(getActivity(), imageUrl, mShopping_cart_bg,
						0, 0, 0);
			}
		}
	}
}
