/*
 * Shows the order-confirmation screen for local cart rows whose product and SKU ids were passed in
 * the intent, and submits them as one order. `onCreate` reads the id lists and calls `__initData`,
 * which loads matching rows from the local `orderlist` table into `orderGoldLocals` and builds a
 * list with an address header and a totals footer. `setFooterData` recomputes the totals from
 * those rows plus the shared fields `use_money` and `preferentialMoneyCount`, and is rerun
 * whenever the balance checkbox or a coupon result changes them. `mDelivery` holds the chosen
 * address: `onResume` loads the default one while it is null, and `onActivityResult` replaces it
 * from the address picker. `toOrder` refuses to submit without `mDelivery`, and on success deletes
 * the local rows and finishes with `RESULT_OK`.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.ExclusiveBagCurrOrderAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OrderUtils;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Delivery;
import com.bratatia.mzyx.model.OrderGoldLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveBagCurrOrderActivity extends BaseActivity {

	/**
	 * `ADDRESS` and `COUPONS` are request codes for `startActivityForResult`; `onActivityResult`
	 * tells the two returns apart by them.
	 */
	private static int ADDRESS = 0x001;
	private static int COUPONS = 1002;
	public Button btn_settlement;
	public TextView txt_mobile;
	public TextView txt_address;
	public TextView txt_city;
	public TextView txt_consignee;
	public TextView txt_p_count;
	public TextView txt_p_yf;
	public TextView txt_p_point;
	public TextView txt_settlement_pay;
	public TextView txt_settlement_count;
	public TextView txt_money_deductible;
	public TextView txt_tv_xzyhq;
	public EditText buyer_remark;
	public TextView txt_tv_kyyhq;
	public CheckBox deductible_check;
	public View lay_p_point;
	/**
	 * The adapter is handed the same `mListener`, so clicks it forwards land in the same switch as
	 * the header and footer views.
	 */
	ExclusiveBagCurrOrderAdapter mAdapter;
	/**
	 * Filled by `steConsignee` from the address-list response; only the first entry is shown and
	 * used.
	 */
	Delivery[] deliveries;
	@InjectView(R.id.layNoData)
	public View layNoData;
	/** 页面标题 */
	@InjectView(R.id.txtBarTitle)
	public TextView mTxtBarTitle;
	/** 没有相关数据 */
	@InjectView(R.id.txtNoDataMsg)
	public TextView txtNoDataMsg;
	@InjectView(R.id.myList)
	public ListView myList;
	public View layConsignee;
	List<OrderGoldLocal> orderGoldLocals = new ArrayList<OrderGoldLocal>();
	PublicLogic mPublicLogic = new PublicLogic();
	/**
	 * Set to 1 while the balance-deduction checkbox is ticked, else 0. `setFooterData` reads it,
	 * and `toOrder` sends it as `use_money`.
	 */
	int use_money = 0;
	/**
	 * Balance deduction amount; recomputed by `setFooterData` only while `use_money` is above 0.
	 */
	double use_money_count = 0.00;
	/**
	 * This and the next three fields stay 0 or empty until a coupon is chosen in
	 * `onActivityResult`; all of them are sent with the order.
	 */
	int preferentialMoneyCount = 0;
	String couponsNum = "";
	int usePreferential = 0;
	int preferentialCodeListId = 0;
	protected ProgressDialog progressDialog;
	/**
	 * Comma-separated product and SKU id lists from the intent, used to filter the rows of
	 * `orderlist`.
	 */
	private String myProductid;
	private String mSkuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusive_bagcurr);
		// Must follow `setContentView`, because injection looks the views up in the content view
		// just set.
		ButterKnife.inject(this);
		// Assigned before `__initData`, which queries it straight away.
		mDB = DBHelper.getInstance();
		Intent intent = getIntent();
		myProductid = intent.getStringExtra("myProductid");
		mSkuid = intent.getStringExtra("mSkuid");
		__initData();
	}

	private void __initData() {
		mTxtBarTitle.setText("提交会员订单");
		// The two lists are matched independently, so a row is kept when its product uuid is
		// anywhere in `pidarray` and its SKU uuid is anywhere in `sidarray`. For example, products
		// "A,B" with SKUs "x,y" keep a row (B, x).
		String[] pidarray = myProductid.split(",");
		String[] sidarray = mSkuid.split(",");
		// The `getString`/`getInt` indexes below follow the column order of this select list.
		Cursor c = mDB
				.query(String
						.format("select conding,product_uuid,product_name,product_pic_urls,isRegular,count,sku_uuid,sku_name,sku_type,price,pay_point, buy_mode from orderlist"));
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
			// Every loaded row is marked selected, so `setFooterData` counts all of them.
			d.setSelected(true);
			// A row is added once per matching pair of ids, so an id repeated in either extra adds
			// the same row more than once.
			for (String p : pidarray) {
				if (p.equals(d.getProduct_uuid())) {
					for (String s : sidarray) {
						if (s.equals(d.getSku_uuid())) {
							orderGoldLocals.add(d);
						}
					}
				}
			}
		}
		c.close();
		// When rows exist, the header and footer are built, wired to `mListener`, filled and
		// attached before `setAdapter`.
		if (orderGoldLocals != null && orderGoldLocals.size() > 0) {
			View head = View.inflate(this, R.layout.list_item_cart_order_head,
					null);
			View footer = View.inflate(this,
					R.layout.list_item_cart_order_footer, null);
			txt_p_count = (TextView) footer.findViewById(R.id.txt_p_count);
			txt_p_point = (TextView) footer.findViewById(R.id.txt_p_point);
			txt_p_yf = (TextView) footer.findViewById(R.id.txt_p_yf);
			txt_consignee = (TextView) head.findViewById(R.id.txt_consignee);
			txt_city = (TextView) head.findViewById(R.id.txt_city);
			txt_address = (TextView) head.findViewById(R.id.txt_address);
			btn_settlement = (Button) footer.findViewById(R.id.btn_settlement);
			btn_settlement.setOnClickListener(mListener);
			txt_mobile = (TextView) head.findViewById(R.id.txt_mobile);
			txt_settlement_pay = (TextView) footer
					.findViewById(R.id.txt_settlement_pay);
			txt_settlement_count = (TextView) footer
					.findViewById(R.id.txt_settlement_count);
			txt_money_deductible = (TextView) footer
					.findViewById(R.id.txt_money_deductible);
			deductible_check = (CheckBox) footer
					.findViewById(R.id.deductible_check);
			deductible_check.setOnClickListener(mListener);
			buyer_remark = (EditText) footer.findViewById(R.id.buyer_remark);
			txt_tv_kyyhq = (TextView) footer.findViewById(R.id.txt_tv_kyyhq);
			txt_tv_kyyhq.setOnClickListener(mListener);
			txt_tv_xzyhq = (TextView) footer.findViewById(R.id.txt_tv_xzyhq);
			txt_tv_xzyhq.setOnClickListener(mListener);
			lay_p_point = footer.findViewById(R.id.lay_p_point);

			layConsignee = head.findViewById(R.id.layConsignee);
			layConsignee.setOnClickListener(mListener);
			// Runs after the footer views are looked up, since it writes into them.
			setFooterData();
			myList.addHeaderView(head);
			myList.addFooterView(footer);

			mAdapter = new ExclusiveBagCurrOrderAdapter(orderGoldLocals, this,
					mListener);
			myList.setAdapter(mAdapter);
		} else {
			// With no rows, the header and footer are never created, so their view fields stay
			// null.
			layNoData.setVisibility(View.VISIBLE);
			myList.setVisibility(View.GONE);
			txtNoDataMsg.setText("购物车还空着呢 快去逛逛吧~!");
		}
	}

	/**
	 * Sums points, price and unit count over the selected rows. For example, a row with price
	 * "10.5", pay_point 0 and count 2, plus a row with price "0", pay_point 3 and count 1, gives
	 * price 21.0, points 3 and count 3.
	 */
	private void setFooterData() {
		int points = 0;
		double price = 0.00;
		// Balance and ratio are stored as strings in `Setting`; `parseDouble` throws if either is
		// missing or not numeric.
		double walletBalance = Double.parseDouble(Setting.getItem("money")); // 用户余额
		double deductionRatio = Double.parseDouble(Setting
				.getItem("deductionRatio")); // 余额抵扣比例
		int count = 0;
		for (OrderGoldLocal o : orderGoldLocals) {
			if (o.isSelected()) {
				points += o.getPay_point() * o.getCount();
				price += Double.parseDouble(o.getPrice()) * o.getCount();
				count += o.getCount();
			}
		}

		// The three branches cover points only, price only, and both; when both are 0, no branch
		// runs and the count text is left as it was.
		if (points > 0 && price <= 0) {
			txt_p_point.setVisibility(View.VISIBLE);
			txt_p_count.setText("共" + count + "件商品");
			txt_p_point.setText(points + "");
		} else if (price > 0 && points <= 0) {
			lay_p_point.setVisibility(View.GONE);
			txt_p_count.setText("共" + count + "件商品，￥" + price);
		} else if (price > 0 && points > 0) {
			txt_p_point.setVisibility(View.VISIBLE);
			txt_p_count.setText("共" + count + "件商品，￥" + price);
			txt_p_point.setText(points + "");
		}

		// Shipping is a fixed 5, matching the `+ 5` in the pay totals below and `post_fee` in
		// `toOrder`.
		txt_p_yf.setText("￥5");
		if (points > 0) {// 有金币
			// The deduction is the smaller of price × ratio and the balance. For example, price
			// 100, ratio 0.1 and balance 8 give 8; with a 20 coupon, tempPrice is 72 and the pay
			// text shows 77. tempPrice is floored at 0 before shipping is added, so the amount
			// shown is never below 5.
			if (use_money > 0) {
				use_money_count = (price * deductionRatio < walletBalance) ? price
						* deductionRatio
						: walletBalance;
				double tempPrice = price - use_money_count
						- preferentialMoneyCount;
				txt_settlement_pay.setText("金币" + points + ",￥"
						+ ((tempPrice > 0 ? tempPrice : 0) + 5));
			} else {
				double tempPrice = price - preferentialMoneyCount;
				txt_settlement_pay.setText("金币" + points + ",￥"
						+ ((tempPrice > 0 ? tempPrice : 0) + 5));
			}
		} else {// 无金币
			if (use_money > 0) {
				use_money_count = (price * deductionRatio < walletBalance) ? price
						* deductionRatio
						: walletBalance;
				double tempPrice = price - use_money_count
						- preferentialMoneyCount;
				txt_settlement_pay
						.setText("￥" + ((tempPrice > 0 ? tempPrice : 0) + 5));
			} else {
				double tempPrice = price - preferentialMoneyCount;
				txt_settlement_pay
						.setText("￥" + ((tempPrice > 0 ? tempPrice : 0) + 5));
			}
		}

		// Counts list rows, not units, so two rows with counts 2 and 1 show 2 here but 3 in
		// `txt_p_count`.
		txt_settlement_count.setText("共" + orderGoldLocals.size() + "件商品");// 结算件数
		// Shows the deductible amount whether or not the checkbox is ticked.
		txt_money_deductible.setText("￥"
				+ (price * deductionRatio < walletBalance
						? (price * deductionRatio)
						: walletBalance));
	}

	/**
	 * Requests the user's address list with the given flag and fills the header from the first
	 * entry. With no entries or an error, it sets `mDelivery` to null, which makes `toOrder`
	 * refuse to submit.
	 */
	private void steConsignee(int isDefault) {
		mPublicLogic.GetUserAddressList(getNetcallTag(),
				prepareCallBack(new ICallback() {
					@Override
					public void handle(int retCode, boolean error,
							JSONObject response, boolean fromCache)
							throws JSONException {
						try {
							if (!error) {
								deliveries = JsonParse.getDeliveryList(
										response, "data");
								if (deliveries != null && deliveries.length > 0) {
									mDelivery = deliveries[0];
									txt_consignee.setText("收货人："
											+ mDelivery.getConsignee());
									txt_mobile.setText(mDelivery.getMobile());
									txt_city.setText(mDelivery.getProvince()
											+ "-"
											+ mDelivery.getCity()
											+ "-"
											+ mDelivery.getArea()
											+ "    "
											+ mDelivery.getAddress());
								} else {
									mDelivery = null;
									txt_consignee.setText("");
									txt_mobile.setText("");
									txt_city.setText("选择收货地址...");
								}
							} else {
								mDelivery = null;
								PandaUtils
										.showCustomToast(
												ExclusiveBagCurrOrderActivity.this,
												response.optString("msg"), true);
							}
						} catch (Exception e) {
							// Any failure while applying the response is only logged; the header
							// keeps its previous text.
							Logger.error(Setting.LOGLEVEL,
									"ExclusiveBagCurrOrderActivity", e);
						}
					}

				}), isDefault, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the address on return to this screen while none is chosen.
		if (mDelivery == null) {
			// `onActivityResult` runs before `onResume`, so an address just picked is already in
			// `mDelivery` and is not replaced by the default.
			steConsignee(1);
		}
	}

	/**
	 * Shared by the header, footer and adapter; it dispatches on the clicked view's id.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			synchronized (v) {
				switch (v.getId()) {
					case R.id.img_goods :
						// The row position comes from the view's `R.id.position` tag; a position
						// past the end of the list returns early.
						int position = 0;
						if (v.getId() != R.id.layConsignee) {
							position = Integer
									.parseInt(v.getTag(R.id.position)
											.toString());
						}
						if (position >= orderGoldLocals.size()) {
							return;
						}
						final OrderGoldLocal data = orderGoldLocals
								.get(position);
						break;
					case R.id.txt_tv_kyyhq :
					case R.id.txt_tv_xzyhq : {
						// Builds the comma-joined product uuids and total price over all rows for
						// the coupon chooser. The trailing comma is then cut off, so "A,B,"
						// becomes "A,B".
						StringBuffer productUuidsBuffer = new StringBuffer();
						Double totalPrice = 0D;
						if (orderGoldLocals != null
								&& orderGoldLocals.size() > 0) {
							for (OrderGoldLocal o : orderGoldLocals) {
								productUuidsBuffer.append(o.getProduct_uuid())
										.append(",");
								totalPrice += Double.parseDouble(o.getPrice())
										* o.getCount();
							}
						}
						String productUuids = new String(productUuidsBuffer);
						productUuids = productUuids.substring(0,
								productUuids.length() - 1);

						Bundle bundle = new Bundle();
						bundle.putString("productUuids", productUuids);
						bundle.putInt("selectFrom", 0);
						bundle.putDouble("totalPrice", totalPrice);
						Intent intent = new Intent(
								ExclusiveBagCurrOrderActivity.this,
								OrderCouponsChooseActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, COUPONS);
					}
						break;
					case R.id.deductible_check :
						// The footer is recomputed at once so the pay total reflects the
						// deduction.
						use_money = deductible_check.isChecked() ? 1 : 0;
						setFooterData();
						break;
					case R.id.btn_settlement :
						toOrder();
						break;
					case R.id.layConsignee :
						startActivityForResult(
								new Intent(ExclusiveBagCurrOrderActivity.this,
										DeliveryListActivity.class), ADDRESS);
						break;
					default :
						break;
				}
			};
		}
	};
	private DBHelper mDB;
	private Delivery mDelivery;

	/**
	 * Writes a row's count back to the local `orderlist` row matched by product and SKU uuid.
	 */
	private void updateCount(OrderGoldLocal o) {
		DBHelper mDB = DBHelper.getInstance();
		mDB.exec("update orderlist set count=" + o.getCount()
				+ " where product_uuid='" + o.getProduct_uuid()
				+ "' and sku_uuid='" + o.getSku_uuid() + "'");
	}

	private void toOrder() {
		if (mDelivery != null) {
			// The button stays disabled until the callback re-enables it or the activity finishes,
			// which blocks double submission.
			btn_settlement.setEnabled(false);
			String product_uuid = "";
			String count = "";
			String sku_uuid = "";
			double total_price = 0.00;
			int pay_point = 0;
			int i = 0;
			// The first row starts each string and later rows are appended after a comma, so the
			// three lists stay aligned by index. For example, rows (A, x, 2) and (B, y, 1) give
			// product_uuid "A,B", sku_uuid "x,y" and count "2,1".
			for (OrderGoldLocal o : orderGoldLocals) {
				if (i == 0) {
					product_uuid = o.getProduct_uuid();
					sku_uuid = o.getSku_uuid();
					count = o.getCount() + "";
					pay_point = o.getPay_point() * o.getCount();
					total_price = Double.parseDouble(o.getPrice()) * o.getCount();
				} else {
					product_uuid = product_uuid + "," + o.getProduct_uuid();
					sku_uuid = sku_uuid + "," + o.getSku_uuid();
					count = count + "," + o.getCount();
					pay_point += o.getPay_point() * o.getCount();
					total_price += Double.parseDouble(o.getPrice()) * o.getCount();
				}
				i++;
			}

			// Compares the total points against the stored `points` setting; on this early return
			// the button is re-enabled.
			if (pay_point > Integer.parseInt(Setting.getItem("points"))) {
				PandaUtils.showCustomToast(this, "金币不够！", true);
				btn_settlement.setEnabled(true);
				return;
			}

			progressDialog = PandaUtils.showLoadingDialog(this, "下单中...", null);
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("token", Setting.getItem("token"));
			mMap.put("product_uuid", product_uuid);
			mMap.put("count", count);
			mMap.put("sku_uuid", sku_uuid);
			mMap.put("total_price", total_price + "");
			mMap.put("pay_point", pay_point + "");
			mMap.put("back_point", "0");
			Random r = new Random();
			// Concatenates the current millis with a random int; a negative int puts a minus sign
			// between the two parts.
			mMap.put("bat_uuid", System.currentTimeMillis() + ""
					+ r.nextInt());
			mMap.put("use_money", use_money + "");
			mMap.put("user_label", Setting.getItem("userId"));
			mMap.put("user_nick", Setting.getItem("nick"));
			mMap.put("post_fee", "5");
			mMap.put("receiver_uuid", mDelivery.getReceiver_uuid());
			mMap.put("buyer_remark", buyer_remark.getText().toString().trim());
			mMap.put("extern_token", "");
			mMap.put("use_preferential", usePreferential + "");
			mMap.put("num", couponsNum);
			mMap.put("preferential_code_list_id", preferentialCodeListId + "");
			mPublicLogic.CreateOrderZhuanxiang(getNetcallTag(),
					prepareCallBack(new ICallback() {
						@Override
						public void handle(int retCode, boolean error,
								JSONObject response, boolean fromCache)
								throws JSONException {
							if (!error) {
								// On success, the local rows are deleted before finishing so they
								// no longer sit in the cart, and `RESULT_OK` tells the caller the
								// order went through.
								deleteOrder();
								OrderUtils.postMiniOrder01(
										ExclusiveBagCurrOrderActivity.this,
										"5", response.getString("sign"));
								setResult(Activity.RESULT_OK);
								progressDialog.dismiss();
								finish();
							} else {
								PandaUtils
										.showCustomToast(
												ExclusiveBagCurrOrderActivity.this,
												response.getString("msg"), true);
								progressDialog.dismiss();
								// On failure the server message is shown and the button is enabled
								// again for a retry.
								btn_settlement.setEnabled(true);
							}
						}
					}), mMap);
		} else {
			PandaUtils.showCustomToast(this, "请添加收货信息！", true);
		}
	}

	/**
	 * 会员专享下单成功后删除本地订单记录
	 */
	private void deleteOrder() {
		// Removes each submitted row from local storage by its product and SKU uuid.
		for (OrderGoldLocal g : orderGoldLocals) {
			PublicFunction.DeleteOrderLocal(g.getProduct_uuid(), g.getSku_uuid());
		}
	}

	@OnClick({R.id.imgBarBack, R.id.txtBarBack})
	public void back0() {
		finish();
	}

	@Override
	protected void onActivityResult(int result_code, int response_code,
			Intent data) {
		super.onActivityResult(result_code, response_code, data);
		if (result_code == ADDRESS && response_code == Activity.RESULT_OK) {
			if (data != null) {
				// Rebuilds the address from the picker's extras, mapping each `receiver_*` key to
				// the matching `Delivery` field.
				mDelivery = new Delivery();
				Bundle bundle = data.getExtras();
				mDelivery.setAddress(bundle.getString("receiver_address"));
				mDelivery.setArea(bundle.getString("receiver_district"));
				mDelivery.setIsDefault(bundle.getInt("IS_DEFAULT"));
				mDelivery.setCity(bundle.getString("receiver_city"));
				mDelivery.setId(bundle.getLong("create_time"));
				mDelivery.setUser_id(bundle.getString("user_label"));
				mDelivery.setReceiver_uuid(bundle.getString("receiver_uuid"));
				mDelivery.setMobile(bundle.getString("receiver_mobile"));
				mDelivery.setProvince(bundle.getString("receiver_state"));
				mDelivery.setConsignee(bundle.getString("receiver_name"));

				txt_consignee.setText("收货人：" + mDelivery.getConsignee());
				txt_mobile.setText(mDelivery.getMobile());
				txt_city.setText(mDelivery.getProvince() + "-"
						+ mDelivery.getCity() + "-" + mDelivery.getArea()
						+ "    " + mDelivery.getAddress());
			} else {
				// With no extras returned, the default address is reloaded from the server
				// instead.
				steConsignee(1);
			}
		} else if (result_code == COUPONS
				&& response_code == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			// Choosing a coupon turns on `use_preferential` and stores its amount, number and list
			// id for `toOrder`; `setFooterData` then subtracts the amount from the pay total.
			usePreferential = 1;
			preferentialMoneyCount = bundle.getInt("preferentialMoneyCount");
			couponsNum = bundle.getString("couponsNum");
			txt_tv_xzyhq.setText("￥" + bundle.getInt("preferentialMoneyCount")
					+ "元(" + bundle.getString("couponsName") + ")");

			preferentialCodeListId = bundle.getInt("preferentialCodeListId");
			setFooterData();
		}
	}
}
