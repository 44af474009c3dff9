/*
 * Binds an array of OrderGold orders to list rows. Each row shows the order number, time and
 * totals, one inflated sub-row per product, and a status panel picked by the order's status code.
 * In detail mode the same row also shows the receiver address and a breakdown of prices, points,
 * postage and coupon. One shared click listener serves every button and product sub-row. It reads
 * the position or ids that getView stored as view tags, then opens an activity, starts a request
 * through PublicLogic, or reports to the host through OnViewSelected.
 */
package com.bratatia.mzyx.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ExclusiveBagActivity;
import com.bratatia.mzyx.activity.ExclusiveBagOrderDetailsActivity;
import com.bratatia.mzyx.activity.ExclusiveDetailsActivity;
import com.bratatia.mzyx.activity.ExpressInfoActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DateTimeFormatUtils;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.helper.IHttpCallback;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.OrderUtils;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.OrderGold;
import com.bratatia.mzyx.model.OrderGoldLocal;
import com.bratatia.mzyx.ums.UmsAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveBagAdapter extends BaseAdapter {
	private static final String TAG = "ExclusiveBagAdapter";
	/**
	 * Holds the hotline dialog so its own button listeners can dismiss it. serviceTel's callback
	 * sets it and the cancel button clears it.
	 */
	private Dialog mDialog;
	/**
	 * Backing orders, replaced as a whole by initData. May be null, which getCount treats as an
	 * empty list.
	 */
	OrderGold[] mArray;
	private final Context mContext;
	/**
	 * Fixed at construction. When true, rows show address and payment details, and layOrderMain
	 * gets no click listener.
	 */
	private boolean isDetails;
	/**
	 * Sends the create-order and sign-order requests started from the listener.
	 */
	PublicLogic mPublicLogic = new PublicLogic();
	String receiver_uuid = "";

	// 弹出框类
	protected ProgressDialog progressDialog;

	/**
	 * Keeps a reference to the caller's array, not a copy. The OnViewSelected callback receives
	 * the cancel and confirm-receipt events.
	 */
	public ExclusiveBagAdapter(OrderGold[] aArray, Context aContext , boolean _isDetails , OnViewSelected OnViewSelected) {
		mArray = aArray;
		mContext = aContext;
		isDetails = _isDetails;
		_OnViewSelected = OnViewSelected;
	}
	
	/**
	 * The dialog logic sits in the callback so it can run either at once, when a hotline number is
	 * already stored, or after PublicFunction.getHotline is asked for it. Both the dialog and the
	 * dial intent read the number from Setting, not from responseJson.
	 */
	public void serviceTel() {
		BaseActivity.ICallback mICallback = new BaseActivity.ICallback() {

			@Override
			public void handle(int reqCode, boolean error, JSONObject responseJson, boolean fromCache)
					throws JSONException {
				mDialog = PandaUtils.showCallAlertDialog(mContext, Setting.getItem("hotline"), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call by itself.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + Setting.getItem("hotline")));
						mContext.startActivity(intent);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						mDialog = null;
					}
				}, null);
			}
		};
		String tel = Setting.getItem("hotline");
		// A null or empty stored number leads to a fetch instead of an immediate dialog.
		if(tel != null && !tel.equals("")){
			try {
				// Called directly with a null response, which is allowed because the handler never
				// reads responseJson.
				mICallback.handle(0, false, null, false);
			} catch (JSONException e) {
			}
		}else{
			PublicFunction.getHotline(mICallback);
		}
	}

	public int getCount() {
		// A null array counts as zero rows.
		return mArray == null ? 0 : mArray.length;
	}

	/**
	 * Positions past the end return null. A negative position or a null array throws inside the
	 * try, which is logged and also yields null.
	 */
	public Object getItem(int aPosition) {
		try {
			if (mArray.length > aPosition) {
				return mArray[aPosition];
			}
		} catch (Exception e) {
			Logger.error(Setting.LOGLEVEL, TAG, e);
		}
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int aPosition) {
		return 0;
	}

	/**
	 * Reuses the ViewHolder of a recycled row when one is passed in; otherwise it inflates the row
	 * and wires its listeners once. Binding runs inside a try, so an order with a null product
	 * list or an unparsable price is logged and the row is returned only partly bound.
	 */
	public View getView(final int aPosition, View aConvertView, ViewGroup aParent) {
		ViewHolder _holder = null;
		if (null == aConvertView) {
			_holder = new ViewHolder();
			aConvertView = LayoutInflater.from(mContext).inflate(R.layout.exclusive_bag_item, null);
			_holder.txtOrderNo = (TextView) aConvertView.findViewById(R.id.txtOrderNo);
			_holder.txtOrderDate = (TextView) aConvertView.findViewById(R.id.txtOrderDate);
			_holder.txtOrderNumCount = (TextView) aConvertView.findViewById(R.id.txtOrderNumCount);
			_holder.txtOrderGoldCount = (TextView) aConvertView.findViewById(R.id.txtOrderGoldCount);
			_holder.txtExpressInfo = (Button) aConvertView.findViewById(R.id.txtExpressInfo);
			_holder.txtToPay = (Button) aConvertView.findViewById(R.id.txtToPay);
			_holder.txtToCancel = (TextView) aConvertView.findViewById(R.id.txtToCancel);
			_holder.layOrderArea = (LinearLayout) aConvertView.findViewById(R.id.layOrderArea);
			_holder.laySWaitPay = aConvertView.findViewById(R.id.laySWaitPay);
			_holder.laySClose = aConvertView.findViewById(R.id.laySClose);
			_holder.laySSuccess = aConvertView.findViewById(R.id.laySSuccess);
			_holder.laySShipped = aConvertView.findViewById(R.id.laySShipped);
			_holder.laySCompleted = aConvertView.findViewById(R.id.laySCompleted);
			_holder.laySWaitSend = aConvertView.findViewById(R.id.laySWaitSend);
			_holder.layOrderMain = aConvertView.findViewById(R.id.layOrderMain);
			_holder.layAddress = aConvertView.findViewById(R.id.layAddress);
			_holder.txtAName = (TextView) aConvertView.findViewById(R.id.txtAName);
			_holder.txtATel = (TextView) aConvertView.findViewById(R.id.txtATel);
			_holder.txtACity = (TextView) aConvertView.findViewById(R.id.txtACity);
			_holder.txtACityNum = (TextView) aConvertView.findViewById(R.id.txtACityNum);
			_holder.layService = aConvertView.findViewById(R.id.layService);

			_holder.txtOrderNumCountBottom = (TextView) aConvertView.findViewById(R.id.txtOrderNumCountBottom);
			_holder.txtOrderPriceCountBottom = (TextView) aConvertView.findViewById(R.id.txtOrderPriceCountBottom);
			_holder.laySingleOrderTotal = (LinearLayout) aConvertView.findViewById(R.id.laySingleOrderTotal);
			_holder.txtWalletDeductible = (TextView) aConvertView.findViewById(R.id.txtWalletDeductible);
			_holder.txtPYf = (TextView) aConvertView.findViewById(R.id.txt_p_yf);
			_holder.layPayMode = (LinearLayout) aConvertView.findViewById(R.id.layPayMode);
			_holder.txtCouponsCount = (TextView) aConvertView.findViewById(R.id.txtCouponsCount);

			_holder.BtnConfirmReceipt = (Button) aConvertView.findViewById(R.id.BtnConfirmReceipt);

			// Only in list mode does tapping the main area open the order details activity.
			if (!isDetails) {
				_holder.layOrderMain.setOnClickListener(mListener);
			}

			// Listeners are attached once per inflated row. The listener finds which order was
			// tapped from the position tag set on each bind.
			_holder.txtToPay.setOnClickListener(mListener);
			_holder.txtToCancel.setOnClickListener(mListener);
			_holder.layService.setOnClickListener(mListener);
			_holder.txtExpressInfo.setOnClickListener(mListener);
			_holder.BtnConfirmReceipt.setOnClickListener(mListener);
			aConvertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) aConvertView.getTag();
		}
		try {
			OrderGold _data = mArray[aPosition];
			OrderGoldLocal[] _goodsPartArray = _data.getProdcutList();
			int _state = _data.getStatus();
			_holder.txtOrderNo.setText(_data.getOrderNo());
			_holder.txtOrderDate.setText(DateTimeFormatUtils.getYMDHMSByTime(_data.getOrderTime()));
			// For 2 products and a payment of 30 this reads 共2件商品，+ 30元. In detail mode this text
			// is overwritten further down.
			_holder.txtOrderNumCount.setText("共" + _goodsPartArray.length + "件商品，+ " + _data.getPayment() + "元");
			_holder.txtOrderGoldCount.setText("使用金币：" + _data.getPay_point());

			_holder.txtOrderNumCountBottom.setText("共" + _goodsPartArray.length + "件商品");
			// The parentheses make total price plus postage an arithmetic sum before it is joined
			// to the ￥ sign, rather than two values joined as text.
			_holder.txtOrderPriceCountBottom.setText("￥" + (_data.getTotal_price() + _data.getPost_fee()));
			// Clears product sub-rows left from an earlier binding of a recycled row; without it,
			// products would pile up.
			_holder.layOrderArea.removeAllViews();
			for (OrderGoldLocal _g : _goodsPartArray) {
				View _layItem = View.inflate(mContext, R.layout.exclusive_bag_item_item, null);
				
				View _layProduct= _layItem.findViewById(R.id.layProduct);
				// These tags give the shared listener the product id and name, which it passes on
				// to the product detail screen.
				_layProduct.setTag(R.id.id, _g.getProduct_uuid());
				_layProduct.setTag(R.id.name, _g.getProduct_name());
				_layProduct.setOnClickListener(mListener);
				
				HttpClient.loadImage(mContext, _g.getProduct_pic_urls(),
						(ImageView) _layItem.findViewById(R.id.imgProduct), 0, 0, 120);
				((TextView) _layItem.findViewById(R.id.txtProductName)).setText(_g.getProduct_name());
				// Three cases, by points and price. Both positive shows the points followed by " +
				// " and the price. Points only shows the points. Price only shows the price and
				// hides imgMoney. When both are zero, the freshly inflated sub-row keeps its
				// layout defaults. A price string that cannot be parsed throws and stops the rest
				// of the binding.
				if (_g.getPay_point() > 0 && Double.parseDouble(_g.getPrice()) > 0) {
					((TextView) _layItem.findViewById(R.id.txtPGold)).setText(_g.getPay_point() + " + ");
					((TextView) _layItem.findViewById(R.id.txtProductMoneyPrice)).setText("￥" + _g.getPrice());
				} else if (_g.getPay_point() > 0 && Double.parseDouble(_g.getPrice()) <= 0) {
					((TextView) _layItem.findViewById(R.id.txtPGold)).setText(_g.getPay_point() + "");
				} else if (Double.parseDouble(_g.getPrice()) > 0 && _g.getPay_point() <= 0) {
					((TextView) _layItem.findViewById(R.id.txtProductMoneyPrice)).setText("￥" + _g.getPrice());
					_layItem.findViewById(R.id.imgMoney).setVisibility(View.GONE);
				}
				((TextView) _layItem.findViewById(R.id.txtPNum)).setText("X " + _g.getCount());
				_holder.layOrderArea.addView(_layItem);
			}

			// Maps status codes to status layouts: 1 wait-pay; 2 wait-send plus success; 3 shipped
			// plus success; 5 completed plus success; 6 and 7 closed. Any other code makes none of
			// them visible here.
			_holder.laySWaitPay.setVisibility(View.GONE);
			// Every status panel is reset to gone first, because a recycled row may still show the
			// previous order's panel.
			_holder.laySWaitSend.setVisibility(View.GONE);
			_holder.laySSuccess.setVisibility(View.GONE);
			_holder.laySShipped.setVisibility(View.GONE);
			_holder.laySCompleted.setVisibility(View.GONE);
			_holder.laySClose.setVisibility(View.GONE);
			if (_state == ExclusiveBagActivity.ORDER_WAITPAY) {
				// 未付款
				_holder.laySWaitPay.setVisibility(View.VISIBLE);
			} else if (_state == ExclusiveBagActivity.ORDER_WAITSEND) {
				_holder.laySWaitSend.setVisibility(View.VISIBLE);
				_holder.laySSuccess.setVisibility(View.VISIBLE);
			} else if (_state == ExclusiveBagActivity.ORDER_SEND) {
				_holder.laySShipped.setVisibility(View.VISIBLE);
				_holder.laySSuccess.setVisibility(View.VISIBLE);
			} else if (_state == ExclusiveBagActivity.ORDER_SUCCESS) {
				_holder.laySCompleted.setVisibility(View.VISIBLE);
				_holder.laySSuccess.setVisibility(View.VISIBLE);
			} else if (_state == ExclusiveBagActivity.ORDER_CLOSE) {
				_holder.laySClose.setVisibility(View.VISIBLE);
			} else if (_state == ExclusiveBagActivity.ORDER_CLOSE2) {
				_holder.laySClose.setVisibility(View.VISIBLE);
			}

			// isDetails never changes within one adapter, so list rows never touch these views and
			// keep their layout-defined state.
			if (isDetails) {
				_holder.layAddress.setVisibility(View.VISIBLE);
				_holder.txtAName.setText(_data.getReceiver_name());
				_holder.txtATel.setText(_data.getReceiver_mobile());
				_holder.txtACity.setText(_data.getReceiver_state() + _data.getReceiver_city()
						+ _data.getReceiver_district());
				_holder.txtACityNum.setText(_data.getReceiver_address());

				_holder.laySingleOrderTotal.setVisibility(View.VISIBLE);
				// Adds up each product's parsed price without multiplying by count, then replaces
				// the header text set above. For example, prices 12.5 and 7.5 give 共2件商品, ￥20.0,
				// and a sum of 0 drops the price part.
				double _pay_real = 0;
				OrderGoldLocal[] _productList = _data.getProdcutList();
				for (OrderGoldLocal l : _productList) {
					_pay_real += Double.parseDouble(l.getPrice());
				}

				if (_pay_real > 0)
					_holder.txtOrderNumCount.setText("共" + _productList.length + "件商品, ￥" + _pay_real);
				else
					_holder.txtOrderNumCount.setText("共" + _productList.length + "件商品");

				_holder.txtWalletDeductible.setText("￥" + _data.getPay_money());
				// Replaces the 使用金币 label set above with the bare point number.
				_holder.txtOrderGoldCount.setText("" + _data.getPay_point());
				_holder.txtPYf.setText("￥" + _data.getPost_fee());
				_holder.layPayMode.setVisibility(View.VISIBLE);
				_holder.txtCouponsCount.setText("优惠券已优惠￥ " + _data.getPayPreferentialMoney() + "元");
			}

			// The order number and status tags feed the details intent built in the listener.
			_holder.layOrderMain.setTag(R.id.id, _data.getOrderNo());
			_holder.layOrderMain.setTag(R.id.status, _data.getStatus());

			// Position tags are rewritten on every bind, so reused buttons act on the order now
			// shown in their row.
			_holder.txtToPay.setTag(R.id.position, aPosition);
			_holder.txtToCancel.setTag(R.id.position, aPosition);
			_holder.txtExpressInfo.setTag(R.id.position, aPosition);
			_holder.BtnConfirmReceipt.setTag(R.id.position, aPosition);

		} catch (Exception e) {
			Logger.error(Setting.LOGLEVEL, TAG, e);
		}

		return aConvertView;
	}

	/**
	 * Dispatches on view id. Each branch relies on the tags that getView put on that view.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Bundle bundle;
			switch (v.getId()) {
			// 查看订单详情
			case R.id.layOrderMain:
				// The status tag comes back as an Integer because getStatus's int value was
				// autoboxed when it was stored.
				mContext.startActivity(new Intent(mContext, ExclusiveBagOrderDetailsActivity.class).putExtra("id",
						(String) v.getTag(R.id.id)).putExtra("status", (Integer) v.getTag(R.id.status)));
				break;

			case R.id.txtToPay:
				((Button) v).setEnabled(false);
				// Disabled to block repeat taps while the order request is pending. The response
				// handler enables it again.
				OrderGold _bag = mArray[Integer.parseInt(v.getTag(R.id.position).toString())];
				// Builds parallel comma-separated lists of product uuids, sku uuids and counts in
				// product order. For example, products A with count 1 and B with count 3 give
				// product_uuid A,B and count 1,3. An empty product list leaves all three as empty
				// strings.
				int i = 0;
				String product_uuid = "";
				String sku_uuid = "";
				String count = "";

				OrderGoldLocal[] _bl = _bag.getProdcutList();
				for (OrderGoldLocal p : _bl) {
					if (i == 0) {
						product_uuid = p.getProduct_uuid();
						sku_uuid = p.getSku_uuid();
						count = "" + p.getCount();
					} else {
						product_uuid = product_uuid + "," + p.getProduct_uuid();
						sku_uuid = sku_uuid + "," + p.getSku_uuid();
						count = count + "," + p.getCount();
					}
					i++;
				}
				progressDialog = PandaUtils.showLoadingDialog(mContext, "下单中...", null);
				// Parameters come from the tapped order plus the user's token, id and phone kept
				// in Setting. The map is final so the response handler can read post_fee from it.
				final Map<String, String> _map = new HashMap<String, String>();
				_map.put("token", Setting.getItem("token"));
				_map.put("product_uuid", product_uuid);
				_map.put("count", count);
				_map.put("sku_uuid", sku_uuid);
				_map.put("total_price", _bag.getTotal_price() + "");
				_map.put("pay_point", _bag.getPay_point() + "");
				_map.put("back_point", _bag.getBack_point() + "");
				_map.put("bat_uuid", _bag.getBat_uuid());
				_map.put("use_money", _bag.getUse_money() + "");
				_map.put("user_label", Setting.getItem("userId"));
				_map.put("user_nick", Setting.getItem("phone"));
				_map.put("post_fee", _bag.getPost_fee() + "");
				_map.put("buyer_remark", "");
				_map.put("receiver_uuid", _bag.getReceiver_uuid());

				_map.put("extern_token", "");

				// Casting mContext to BaseActivity means the pay flow works only when the adapter
				// was built with a BaseActivity context.
				mPublicLogic.CreateOrderZhuanxiang(((BaseActivity) mContext).getNetcallTag(),
						((BaseActivity) mContext).prepareCallBack(new BaseActivity.ICallback() {
							@Override
							public void handle(int reqCode, boolean error, JSONObject responseJson, boolean bool)
									throws JSONException {
								// On success, the post fee and the sign returned by the server go
								// to OrderUtils.postMiniOrder01. On error, the server's msg is
								// shown as a toast.
								if (!error) {
									OrderUtils.postMiniOrder01(((BaseActivity) mContext), _map.get("post_fee"), responseJson.getString("sign"));
								} else {
									PandaUtils.showCustomToast(mContext, responseJson.getString("msg"), true);
									progressDialog.dismiss();
								}

								progressDialog.dismiss();
								((Button) v).setEnabled(true);
							}

						}), _map);

				// The analytics event fires when the request is sent, whatever its outcome.
				UmsAnalytics.exclusiveOrderPayClick(mContext);
				break;
			case R.id.txtToCancel:
				// Cancelling is left to the host, which receives the row position as a string
				// through OnViewSelected.
				bundle = new Bundle();
				bundle.putString("position", v.getTag(R.id.position).toString());
				_OnViewSelected.onViewSelected(R.id.txtToCancel, bundle);
				break;
			case R.id.txtExpressInfo:
				// Opens tracking for the tapped row, using its logistics number, logistics company
				// and order number.
				OrderGold _bag2 = mArray[Integer.parseInt(v.getTag(R.id.position).toString())];
				mContext.startActivity(new Intent(mContext, ExpressInfoActivity.class)
						.putExtra("express_no", _bag2.getLogistics_no()).putExtra("app_order_uuid", _bag2.getOrderNo())
						.putExtra("name", _bag2.getLogistics_company()));
				break;
			case R.id.BtnConfirmReceipt:
				((Button) v).setEnabled(false);
				DialogUtil.confirm(mContext, "", mContext.getResources().getString(R.string.confirm_receipt),
						new IHttpCallback() {
							public void handle(int responseCode, Object response, boolean fromCache) {
								progressDialog = PandaUtils.showLoadingDialog(mContext, "确认收货...", null);

								// The order is looked up from the button's tag at confirm time, so
								// it uses the array as it is at that moment.
								OrderGold _bag = mArray[Integer.parseInt(v.getTag(R.id.position).toString())];
								Map<String, String> _map2 = new HashMap<String, String>();
								_map2.put("token", Setting.getItem("token"));
								_map2.put("user_uuid", Setting.getItem("userId"));
								_map2.put("orderNo", _bag.getOrderNo());
								mPublicLogic.SignOrder(((BaseActivity) mContext).getNetcallTag(),
										((BaseActivity) mContext).prepareCallBack(new BaseActivity.ICallback() {
											@Override
											public void handle(int reqCode, boolean error, JSONObject responseJson,
													boolean bool) throws JSONException {
												// Only a non-error response is reported, with the
												// server's success flag, which optBoolean reads as
												// false when absent. On error the button is simply
												// enabled again.
												if (!error) {
													Bundle bundle = new Bundle();
													bundle.putString("position", v.getTag(R.id.position).toString());
													bundle.putBoolean("success", responseJson.optBoolean("success"));
													_OnViewSelected.onViewSelected(R.id.BtnConfirmReceipt, bundle);
												}

												((Button) v).setEnabled(true);
												progressDialog.dismiss();
											}
										}), _map2);
							}
						}, new IHttpCallback() {
							public void handle(int responseCode, Object response, boolean fromCache) {
								((Button) v).setEnabled(true);
							}
						});
				break;
			case R.id.layService:
				serviceTel();
				break;
				
			case R.id.layProduct:
				// Opens the product detail screen, adding a _CART_ORDER suffix to the title and
				// passing CART as true.
				mContext.startActivity(
						new Intent(mContext, ExclusiveDetailsActivity.class)
							.putExtra("ID", v.getTag(R.id.id).toString())
							.putExtra("TITLE", v.getTag(R.id.name).toString() + "_CART_ORDER")
							.putExtra("CART", true));
				break;
				
			}
		}
	};
	/**
	 * Receives the cancel and confirm-receipt events, each with a Bundle holding the row position.
	 */
	private OnViewSelected _OnViewSelected;

	/**
	 * Caches a row's child views so findViewById runs only when the row is inflated. It is stored
	 * as the row view's tag.
	 */
	class ViewHolder {
		TextView txtOrderNo;
		TextView txtOrderDate;
		TextView txtOrderNumCount;
		TextView txtOrderGoldCount;
		TextView txtOrderNumCountBottom;
		TextView txtOrderPriceCountBottom;
		LinearLayout laySingleOrderTotal;
		TextView txtWalletDeductible;
		TextView txtPYf;
		TextView txtCouponsCount;
		TextView txtAName;
		TextView txtATel;
		TextView txtACity;
		TextView txtACityNum;
		ImageView imgToCart;
		ImageView imgGoods;
		Button txtExpressInfo;
		Button txtToPay;
		TextView txtToCancel;
		LinearLayout layOrderArea;
		LinearLayout layPayMode;
		View laySWaitPay;
		View laySShipped;
		View laySSuccess;
		View laySCompleted;
		View laySClose;
		View laySWaitSend;
		View layOrderMain;
		View layAddress;
		View layService;
		Button BtnConfirmReceipt;
		Button BtnRemindDelivery;

	}

	/**
	 * Replaces the order array and redraws the list; passing null shows an empty list.
	 */
	public void initData(OrderGold[] _result) {
		mArray = _result;
		notifyDataSetChanged();
	}
}
