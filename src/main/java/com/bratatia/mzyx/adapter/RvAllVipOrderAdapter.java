/*
 * Shows orders in a RecyclerView, one row per order, with the order number, a freshly inflated
 * sub-row per product, a status label and up to three action buttons whose text and visibility
 * depend on the order status. A background thread started by the constructor adds 1000 to
 * timeCount every second. Each bind of a status-1 row subtracts that running total from the
 * order's remaining pay time, so a row rebound later shows less time; resetTime sets the total
 * back to zero. Clicks on the buttons, the product area and the pay-now text all go to one shared
 * listener, which can read the row's position from the R.id.position tag set at bind time.
 * changeOneItem and addOrChangeItems choose which row swaps its button bar for the pay-now panel,
 * and clearItems stops the thread and drops the list, after which the adapter reports no items.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.model.VipOrder;
import com.bratatia.mzyx.ui.TimeCountDownTextView;
import com.bratatia.mzyx.util.MathUtils;
import com.bratatia.mzyx.util.ViewUtils;

public class RvAllVipOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private SparseArray<VipOrder> ordersList;

	Fragment fragment;

	private Context mContext;

	private View.OnClickListener mListener;
	// 倒计时显示

	private boolean runCountDown;
	/**
	 * Written under the adapter's lock by the ticking thread but read without a lock on the UI
	 * thread in onBindViewHolder, so volatile is what makes each new total visible there.
	 */
	private volatile long timeCount;

	/**
	 * Runs on runCountDownThread until runCountDown is false or the thread is interrupted during
	 * its sleep. Each tick adds 1000 under the same lock that resetTime takes, so a reset and an
	 * increment never interleave.
	 */
	private final Runnable countDownTime = new Runnable() {
		public void run() {

			android.os.Process.setThreadPriority(1);

			while (runCountDown) {

				synchronized (RvAllVipOrderAdapter.this) {
					timeCount = timeCount + 1000;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					// An interrupt, as sent by clearItems, ends the loop at once instead of
					// waiting for the flag to be checked again.
					break;
				}
			}
		}
	};
	Thread runCountDownThread;

	/**
	 * Index of the row that may show the pay-now panel. It starts at 0, but no row shows the panel
	 * until isPayNow is set.
	 */
	private int payPosition;

	private boolean isPayNow;

	private RadioGroup.OnCheckedChangeListener checkPayModeListener;

	/**
	 * The countdown thread starts here, so every adapter created begins ticking immediately, and
	 * only clearItems stops it.
	 */
	public RvAllVipOrderAdapter(SparseArray<VipOrder> ordersList, Context mContext, View.OnClickListener mListener,
                                RadioGroup.OnCheckedChangeListener checkPayModeListener) {
		this.ordersList = ordersList;
		this.mContext = mContext;
		this.mListener = mListener;
		runCountDown = true;
		timeCount = 0;
		runCountDownThread = new Thread(countDownTime);
		runCountDownThread.start();
		this.isPayNow = false;
		this.checkPayModeListener = checkPayModeListener;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Replaces the whole list and rebinds every row. isPayNow is left as the last changeOneItem
	 * set it, so if it is still true the row at the new position shows the pay-now panel.
	 */
	public void addOrChangeItems(SparseArray<VipOrder> orderslist, int position) {
		this.payPosition = position;
		this.ordersList = orderslist;
		this.notifyDataSetChanged();
	}

	/**
	 * Rebinds only the given row; the row that had the panel before is not rebound here, so it
	 * keeps its pay-now panel until it is bound again.
	 */
	public void changeOneItem(int position, boolean isPayNow) {
		this.isPayNow = isPayNow;
		this.payPosition = position;
		this.notifyItemChanged(position);
	}

	/**
	 * After this, the next bind shows each order's full remaining pay time; for example, a row
	 * with 60000 remaining that showed 55000 after five ticks shows 60000 again.
	 */
	public void resetTime() {
		synchronized (this) {
			this.timeCount = 0;
		}
	}

	/**
	 * Listeners and white backgrounds are set once per holder here, not on every bind. Because the
	 * same listener serves every row, the position tag written in onBindViewHolder is what ties a
	 * click to an order.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_viporder, parent, false);
		AllVipOrderViewHolder allVipOrderViewHolder = new AllVipOrderViewHolder(view);
		allVipOrderViewHolder.getmLayOrderDown().setBackgroundColor(0xffffffff);
		allVipOrderViewHolder.getmLayViporderProducts().setOnClickListener(mListener);
		allVipOrderViewHolder.getmBtnViporderBottomLeft().setOnClickListener(mListener);
		allVipOrderViewHolder.getmBtnViporderBottomRight1().setOnClickListener(mListener);
		allVipOrderViewHolder.getmBtnViporderBottomRight2().setOnClickListener(mListener);
		allVipOrderViewHolder.getmLayViporderPaynow().setBackgroundColor(0xffffffff);
		allVipOrderViewHolder.getmRgPayMode().setOnCheckedChangeListener(checkPayModeListener);
		allVipOrderViewHolder.getmTxtListpaynow().setOnClickListener(mListener);
		allVipOrderViewHolder.getmLayOrderNo().setBackgroundColor(0xffffffff);
		return allVipOrderViewHolder;
	}

	/**
	 * Binds the order at this index: products first, then position tags, then status-specific
	 * labels and buttons.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AllVipOrderViewHolder allVipOrderholder = (AllVipOrderViewHolder) holder;
		// Any exception while binding, such as a price that Double.parseDouble cannot read, is
		// swallowed, and the row keeps whatever had been set before the failure.
		try {
			if (this.ordersList != null && position < this.ordersList.size()) {
				// SparseArray.valueAt indexes by rank of key in ascending order, so row 0 is the
				// order with the smallest key, not the key 0.
				VipOrder vipOrder = this.ordersList.valueAt(position);
				OrderProduct[] products = vipOrder.getOrderProducts();

				allVipOrderholder.getmTxtOrderDetailNo().setText(vipOrder.getOrderNo());

				// Holders are recycled, so the previous order's product rows must be removed first
				// or they would pile up under the new ones.
				allVipOrderholder.getmLayViporderProducts().removeAllViews();
				for (OrderProduct product : products) {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					// Each product row is inflated anew, so visibility changes made by the
					// price/gold branches below never carry over to another product.
					View childView = inflater.inflate(R.layout.item_viporders_detail_products, null);
					childView.setBackgroundColor(0xffffffff);
					View layout = childView.findViewById(R.id.lay_viporder_oneproduct);
					// The product's id and name ride on its row view as tags.
					layout.setTag(R.id.id, product.getId());
					layout.setTag(R.id.name, product.getName());
					if (product.getImages() != null) {
						ImageView imageView1 = (ImageView) childView.findViewById(R.id.img_viporder_product);
						// Only the first comma-separated entry is loaded; for "a.jpg,b.jpg" that
						// is "a.jpg". The image request is tied to whatever fragment setFragment
						// stored.
						ImageLoader.loadResizedImageWithPlaceholder(getFragment(), product.getImages().split(",", -1)[0],
								imageView1, 120);
					}
					TextView txt_viporder_product_title = (TextView) childView.findViewById(R.id.txt_viporder_product_title);
					txt_viporder_product_title.setText(product.getName());

					TextView txt_viporder_product_money = (TextView) childView.findViewById(R.id.txt_viporder_product_money);
					TextView txt_viporder_product_plus = (TextView) childView.findViewById(R.id.txt_viporder_product_plus);
					TextView txt_viporder_product_gold = (TextView) childView.findViewById(R.id.txt_viporder_product_gold);
					// Four cases on gold and price: both positive shows both amounts; gold 50 with
					// price "0" shows only the gold; price "9.9" with gold 0 shows only the money;
					// neither positive hides all three views.
					if (product.getGold() > 0 && Double.parseDouble(product.getPrice()) > 0) {
						txt_viporder_product_money.setText("\uffe5" + product.getPrice());
						txt_viporder_product_gold.setText(product.getGold() + "");
					} else if (product.getGold() > 0 && Double.parseDouble(product.getPrice()) <= 0) {

						ViewUtils.hideAll(txt_viporder_product_money, txt_viporder_product_plus);
						txt_viporder_product_gold.setText(product.getGold() + "");
					} else if (Double.parseDouble(product.getPrice()) > 0 && product.getGold() <= 0) {
						txt_viporder_product_money.setText("\uffe5" + product.getPrice());
						ViewUtils.hideAll(txt_viporder_product_gold, txt_viporder_product_plus);
					} else {
						ViewUtils.hideAll(txt_viporder_product_money,
								txt_viporder_product_gold, txt_viporder_product_plus);
					}

					TextView txt_viporder_product_count = (TextView) childView.findViewById(R.id.txt_viporder_product_count);
					txt_viporder_product_count.setText("x " + product.getCount());
					allVipOrderholder.getmLayViporderProducts().addView(childView);
				}

				// The products area and all three bottom buttons get this row's position as a tag,
				// so the shared click listener can look up the order.
				allVipOrderholder.getmLayViporderProducts().setTag(R.id.position, position);
				allVipOrderholder.getmBtnViporderBottomLeft().setTag(R.id.position, position);
				allVipOrderholder.getmBtnViporderBottomRight1().setTag(R.id.position, position);
				allVipOrderholder.getmBtnViporderBottomRight2().setTag(R.id.position, position);

				// 回收的 holder 可能还是状态 5 已领取的灰色禁用按钮，先恢复
				allVipOrderholder.getmBtnViporderBottomRight2().setBackgroundResource(R.drawable.viporder_btn_redbg);
				allVipOrderholder.getmBtnViporderBottomRight2().setTextColor(mContext.getResources().getColor(R.color.personal_order_num));
				allVipOrderholder.getmBtnViporderBottomRight2().setEnabled(true);
				// Each status sets its own label, button texts and visibility; statuses 6 and 7
				// share one branch.
				switch (vipOrder.getOrderStatus()) {
					case 1:
						allVipOrderholder.getmTxtOrderDetailStatus().setText(mContext.getResources().getString(R.string.waitPayOrderName));
						ViewUtils.hide(allVipOrderholder.getmBtnViporderBottomLeft());
						ViewUtils.showAll(
								allVipOrderholder.getmBtnViporderBottomRight1(),
								allVipOrderholder.getmBtnViporderBottomRight2());
						allVipOrderholder.getmBtnViporderBottomRight1().setText(mContext.getResources().getString(R.string.txt_viporder_cancel));
						allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.txt_viporder_btn_paysoon));
						// Remaining pay time uses the same unit as timeCount, which grows by 1000
						// each second. A value of 1000 or less hides the countdown. For example,
						// 90000 remaining with a timeCount of 30000 shows 60000.
						if (vipOrder.getPayRemainingTime() > 1000) {
							ViewUtils.show(allVipOrderholder.getmTxtLastTimeValue());
							allVipOrderholder.getmTxtLastTimeValue().setTime(vipOrder.getPayRemainingTime() - this.timeCount);
						} else {
							ViewUtils.hide(allVipOrderholder.getmTxtLastTimeValue());
						}
						// Only the row chosen by changeOneItem, and only while isPayNow holds,
						// swaps the button bar for the pay-now panel and tags the pay-now text
						// with its position.
						if (isPayNow && this.payPosition == position) {
							ViewUtils.hide(allVipOrderholder.getmLayOrderDown());
							ViewUtils.show(allVipOrderholder.getmLayViporderPaynow());
							allVipOrderholder.getmTxtListpaynow().setTag(R.id.position, position);
							allVipOrderholder.getmTxtListpaynow().setEnabled(true);
						} else {
							ViewUtils.hide(allVipOrderholder.getmLayViporderPaynow());
							ViewUtils.show(allVipOrderholder.getmLayOrderDown());
							allVipOrderholder.getmBtnViporderBottomRight1().setEnabled(true);
						}
						break;
					case 2:
						// Status 2 hides the countdown and the pay-now panel and shows all three
						// bottom buttons.
						ViewUtils.hideAll(
								allVipOrderholder.getmTxtLastTimeValue(),
								allVipOrderholder.getmLayViporderPaynow());
						ViewUtils.showAll(
								allVipOrderholder.getmLayOrderDown(),
								allVipOrderholder.getmBtnViporderBottomLeft(),
								allVipOrderholder.getmBtnViporderBottomRight2(),
								allVipOrderholder.getmBtnViporderBottomRight1());
						allVipOrderholder.getmTxtOrderDetailStatus().setText(mContext.getResources().getString(R.string.waitSendOrderName));
						allVipOrderholder.getmBtnViporderBottomRight1().setText(mContext.getResources().getString(R.string.txt_viporder_cancel));
						allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.txt_prompt_shipment));
						allVipOrderholder.getmBtnViporderBottomLeft().setText(mContext.getResources().getString(R.string.txt_apply_sale_service));
						allVipOrderholder.getmBtnViporderBottomRight1().setText(mContext.getResources().getString(R.string.txt_shipment_status));
						break;
					case 3:
						ViewUtils.hideAll(
								allVipOrderholder.getmTxtLastTimeValue(),
								allVipOrderholder.getmLayViporderPaynow());
						ViewUtils.showAll(allVipOrderholder.getmBtnViporderBottomLeft(),
								allVipOrderholder.getmLayOrderDown(),
								allVipOrderholder.getmBtnViporderBottomRight1(),
								allVipOrderholder.getmBtnViporderBottomRight2());
						allVipOrderholder.getmTxtOrderDetailStatus().setText(mContext.getResources().getString(R.string.sendOrderName));
						allVipOrderholder.getmBtnViporderBottomLeft().setText(mContext.getResources().getString(R.string.txt_apply_sale_service));
						allVipOrderholder.getmBtnViporderBottomRight1().setText(mContext.getResources().getString(R.string.btn_logistics_info));
						allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.btn_confirm_receipt));
						break;
					case 5:
						ViewUtils.hideAll(
								allVipOrderholder.getmTxtLastTimeValue(),
								allVipOrderholder.getmLayViporderPaynow());
						ViewUtils.showAll(
								allVipOrderholder.getmLayOrderDown(),
								allVipOrderholder.getmBtnViporderBottomLeft(),
								allVipOrderholder.getmBtnViporderBottomRight1(),
								allVipOrderholder.getmBtnViporderBottomRight2());
						allVipOrderholder.getmTxtOrderDetailStatus().setText(mContext.getResources().getString(R.string.successOrderName2));
						allVipOrderholder.getmBtnViporderBottomLeft().setText(mContext.getResources().getString(R.string.txt_apply_sale_service));
						allVipOrderholder.getmBtnViporderBottomRight1().setText(mContext.getResources().getString(R.string.btn_logistics_info));
						allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.btn_award_noget));

						// The award is the payment minus the post fee, rounded to whole units. For
						// example, a payment of 12.6 with a post fee of 2 gives 11, and zero or below
						// disables the button.
						int award = (int) MathUtils.round(
								MathUtils.subtract2(vipOrder.getPayment(), vipOrder.getPostFee()), 0);
						// award status 2: the award has already been collected
						if (vipOrder.getAwardStatus() == 2 || award <= 0) {
							allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.btn_award_hasget));
							allVipOrderholder.getmBtnViporderBottomRight2().setBackgroundResource(R.drawable.viporder_btn_blackbg);
							allVipOrderholder.getmBtnViporderBottomRight2().setTextColor(mContext.getResources().getColor(R.color.txtgrey5));
							allVipOrderholder.getmBtnViporderBottomRight2().setEnabled(false);
						} else if ((vipOrder.getAwardStatus() == 0 || vipOrder.getAwardStatus() == 1) && award > 0) {
							allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.btn_award_noget));
							allVipOrderholder.getmBtnViporderBottomRight2().setBackgroundResource(R.drawable.viporder_btn_redbg);
							allVipOrderholder.getmBtnViporderBottomRight2().setTextColor(mContext.getResources().getColor(R.color.personal_order_num));
							allVipOrderholder.getmBtnViporderBottomRight2().setEnabled(true);
						}
						// For an award status other than 0, 1 or 2 with a positive award, neither
						// branch above runs, so the button keeps the red, enabled style restored
						// before the switch and the text set before the award check.
						break;
					case 6:
					case 7:
						ViewUtils.hideAll(allVipOrderholder.getmTxtLastTimeValue(),
								allVipOrderholder.getmLayViporderPaynow(),
								allVipOrderholder.getmBtnViporderBottomLeft());
						ViewUtils.showAll(allVipOrderholder.getmLayOrderDown(),
								allVipOrderholder.getmBtnViporderBottomRight1());
						allVipOrderholder.getmTxtOrderDetailStatus().setText(mContext.getResources().getString(R.string.closeOrderName2));
						allVipOrderholder.getmBtnViporderBottomRight1().setText(mContext.getResources().getString(R.string.txt_viporder_delete));
						allVipOrderholder.getmBtnViporderBottomRight2().setText(mContext.getResources().getString(R.string.txt_viporder_create_again));
						break;
					// Any other status, such as 4, sets no label or button state, leaving them as
					// last set on this holder.
					default:
				}
			}
		} catch (Exception ignore) {
		}

	}

	/**
	 * A null list, as left by clearItems, counts as zero rows.
	 */
	@Override
	public int getItemCount() {
		return this.ordersList != null ? this.ordersList.size() : 0;
	}

	/**
	 * Stops the countdown by flag and by interrupt, so a thread asleep in Thread.sleep exits at
	 * once. The thread is not restarted anywhere shown, so remaining times stop shrinking for this
	 * adapter after this call.
	 */
	public void clearItems() {
		this.runCountDown = false;
		if (runCountDownThread != null && !runCountDownThread.isInterrupted()) {
			runCountDownThread.interrupt();
		}

		// Clearing also empties the SparseArray the caller passed in, since the adapter holds that
		// same object.
		if (this.ordersList != null) {
			this.ordersList.clear();
			this.ordersList = null;
		}
	}

	/**
	 * Looks up every child view once in its constructor, so binding never repeats findViewById on
	 * the row's own views.
	 */
	public class AllVipOrderViewHolder extends RecyclerView.ViewHolder {

		private TextView mTxtOrderDetailNo;
		private TextView mTxtOrderDetailStatus;
		private LinearLayout mLayViporderProducts;
		private Button mBtnViporderBottomLeft;
		private Button mBtnViporderBottomRight1;
		private Button mBtnViporderBottomRight2;
		private View mLayOrderDown;
		private TimeCountDownTextView mTxtLastTimeValue;
		private View mLayViporderPaynow;
		private RadioGroup mRgPayMode;
		private TextView mTxtListpaynow;
		private View mLayOrderNo;

		public AllVipOrderViewHolder(View view) {
			super(view);
			mLayViporderProducts = (LinearLayout) view
					.findViewById(R.id.lay_viporder_products);
			mLayOrderDown = view.findViewById(R.id.lay_order_down);
			mTxtLastTimeValue = (TimeCountDownTextView) view
					.findViewById(R.id.txt_last_time_value);
			mLayViporderPaynow = view.findViewById(R.id.lay_viporder_paynow);
			mRgPayMode = (RadioGroup) view.findViewById(R.id.rg_pay_mode);
			mTxtListpaynow = (TextView) view.findViewById(R.id.txt_listpaynow);
			mBtnViporderBottomLeft = (Button) view
					.findViewById(R.id.btn_viporder_bottom_left);
			mBtnViporderBottomRight1 = (Button) view
					.findViewById(R.id.btn_viporder_bottom_right_1);
			mBtnViporderBottomRight2 = (Button) view
					.findViewById(R.id.btn_viporder_bottom_right_2);
			mTxtOrderDetailNo = (TextView) view
					.findViewById(R.id.txt_orderdetail_no);
			mTxtOrderDetailStatus = (TextView) view
					.findViewById(R.id.txt_orderdetail_status);
			mLayOrderNo = view.findViewById(R.id.lay_viporder_no_out);
		}

		public LinearLayout getmLayViporderProducts() {
			return mLayViporderProducts;
		}


		public View getmLayOrderDown() {
			return mLayOrderDown;
		}

		public View getmLayViporderPaynow() {
			return mLayViporderPaynow;
		}

		public TimeCountDownTextView getmTxtLastTimeValue() {
			return mTxtLastTimeValue;
		}

		public RadioGroup getmRgPayMode() {
			return mRgPayMode;
		}

		public TextView getmTxtListpaynow() {
			return mTxtListpaynow;
		}

		public Button getmBtnViporderBottomLeft() {
			return mBtnViporderBottomLeft;
		}

		public Button getmBtnViporderBottomRight1() {
			return mBtnViporderBottomRight1;
		}

		public Button getmBtnViporderBottomRight2() {
			return mBtnViporderBottomRight2;
		}

		public TextView getmTxtOrderDetailNo() {
			return mTxtOrderDetailNo;
		}

		public TextView getmTxtOrderDetailStatus() {
			return mTxtOrderDetailStatus;
		}

		public View getmLayOrderNo() {
			return mLayOrderNo;
		}
	}
}
