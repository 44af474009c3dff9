/*
 * Shows a paged, filterable goods list and lets the user add an item to the cart with a
 * flying-image animation. Filters (brand, category, function) and sort come from the fragment
 * arguments, can be changed through popup grids, and each change resets to page 0 and calls
 * initPage, which also runs on pull-down and when the last row is visible. Responses fill
 * GoodsAdapter, and a sequence number discards replies that belong to older requests. The host
 * activity must implement OnViewSelected and extend BaseActivity; row taps, sort and cart actions
 * are handed to it as view ids with bundles. A login broadcast receiver refreshes the cart badge.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.activity.SearchableActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.TempDataManager;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Brand;
import com.bratatia.mzyx.model.Category;
import com.bratatia.mzyx.model.Filter;
import com.bratatia.mzyx.model.GoodsPart;
import com.bratatia.mzyx.model.User;
import com.bratatia.mzyx.service.LoginBroadcastReceiver;
import com.bratatia.mzyx.ui.BadgeView;
import com.bratatia.mzyx.ui.CircleImageView;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.drarobex.SingleTypeAdapter;
import com.drarobex.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends Fragment implements LoginBroadcastReceiver.LoginCallback{
	public static final String TAG = "GoodsListFragment";
	/**
	 * Host callback set in onAttach; sort, row taps and add-to-cart are all delegated through it.
	 */
	OnViewSelected _onViewSelected;
	Filter mFilter;
	PopupWindow mPopupWindow;
	View mFooterView;
	protected View mLayout;
	private String catId;
	private String catName;
	private String brandId;
	private String brandName;
	private String functionId;
	private String functionName;
	private String sortBy;
	private String sortType;
	private String searchKeyWord;
	/**
	 * Decides what the category popup lists: "c" means catId is a sub-category, "p" means it is a
	 * top-level group, anything else lists the groups themselves. It is replaced by the type of
	 * whichever category the user picks.
	 */
	private String catSelectType = "c";

	@InjectView(R.id.txt_function)
	public TextView mFunction;

	@InjectView(R.id.txtNoDataMsg)
	public TextView txtNoDataMsg;

	@InjectView(R.id.imgBarSort)
	public ImageView imgBarSort;

	@InjectView(R.id.imgSearchBarBack)
	public ImageView imgBarBack;

	@InjectView(R.id.txt_category)
	public TextView mCategory;

	@InjectView(R.id.layNoData)
	public View layNoData;

	@InjectView(R.id.img_go_top)
	public ImageView imgGoTop;

	@InjectView(R.id.lay_search)
	public LinearLayout laySearch;

	@InjectView(R.id.txt_brand)
	public TextView mBrand;

	@InjectView(R.id.img_cart)
	public ImageView mCart;

	@InjectView(R.id.list_view)
	public PullToRefreshListView mListView;

	GoodsAdapter mGoodsAdapter;
	private Dialog mLoadingDialog;
	private Dialog mDialog;
	FrameLayout mAnimationViewGroup;

	/**
	 * Rows requested per page; a reply shorter than this ends paging.
	 */
	private int page_size;
	/**
	 * Number of pages already loaded; the next request asks for page mPage + 1.
	 */
	private int mPage;
	/**
	 * True only while the last reply was a full page, which allows the last-row listener to load
	 * more.
	 */
	private boolean hasPage;
	private boolean block;
	private boolean animIsRun;
	/**
	 * Incremented for each request so a callback can tell whether it is still the latest one.
	 */
	private int mRequestSeq;
	private BadgeView mBadgeView;
	/**
	 * Functions of the category group currently in scope, used by functionClicked when a category
	 * is selected.
	 */
	private Category[] mFunc;
	LoginBroadcastReceiver mLoginReceiver;
	PublicLogic mPublicLogic = new PublicLogic();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the activity does not implement OnViewSelected, so every host must.
		_onViewSelected = (OnViewSelected) activity;

		// The null check keeps a second attach from registering a second receiver; onDetach
		// unregisters it and clears the field.
		if (mLoginReceiver == null) {
			mLoginReceiver = new LoginBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter("com.bratatia.pandamakeup.service.LoginBroadcastReceiver"); // 用于接收登录广播
			getActivity().registerReceiver(mLoginReceiver, filter);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mLoginReceiver != null) {
			getActivity().unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
	}
	/**
	 * Keys written here are the ones parseBundle reads back. Ids use "0" to mean no filter, so
	 * callers should pass "0" rather than null for the three id arguments.
	 */
	public static Bundle buildBundle(String cat_id, String cat_name, String brand_id,
									 String brand_name, String function_id, String function_name,
									 String title, String search_key_word, String sort_by, String sort_type) {
		Bundle bundle = new Bundle();
		bundle.putString("cat_id", cat_id);
		bundle.putString("cat_name", cat_name);
		bundle.putString("brand_id", brand_id);
		bundle.putString("brand_name", brand_name);
		bundle.putString("function_id", function_id);
		bundle.putString("function_name", function_name);
		bundle.putString("title", title);
		bundle.putString("search_key_word", search_key_word);
		bundle.putString("sort_by", sort_by);
		bundle.putString("sort_type", sort_type);
		return bundle;
	}

	/**
	 * Requires the fragment to have arguments and must run after view injection, since it writes
	 * the filter labels into the bound text views. Empty names leave the layout's default labels
	 * in place.
	 */
	private void parseBundle() {
		Bundle bundle = getArguments();
		catId = bundle.getString("cat_id");
		catName = bundle.getString("cat_name");
		brandId = bundle.getString("brand_id");
		brandName = bundle.getString("brand_name");
		functionId = bundle.getString("function_id");
		functionName = bundle.getString("function_name");
		searchKeyWord = bundle.getString("search_key_word");
		sortBy = bundle.getString("sort_by");
		sortType = bundle.getString("sort_type");
		if (!TextUtils.isEmpty(catName)) mCategory.setText(catName);
		if (!TextUtils.isEmpty(brandName)) mBrand.setText(brandName);
		if (!TextUtils.isEmpty(functionName)) mFunction.setText(functionName);
	}

	@Override
	public void notifyLogout() {

	}

	@Override
	public void notifyLogin() {
		notifyCartCount();
	}

	@Override
	public void notifyCartCount() {
		// With no account, or a count of zero or less, the badge is hidden. Counts above 99 are
		// capped in the text, for example 150 shows "99+", while 42 shows "42".
		User user = Setting.getAccount();
		if (user != null) {
			int count = user.getCartCount();
			if (count > 0) {
				if (count > 99) {
					mBadgeView.setText("99+");
				} else {
					mBadgeView.setText(count + "");
				}
				mBadgeView.show();
			} else {
				mBadgeView.hide();
			}
		} else {
			mBadgeView.hide();
		}
	}

	@OnClick(R.id.imgSearchBarBack)
	public void back01() {
		getActivity().finish();
	}


	@OnClick(R.id.lay_search)
	public void goSearch() {
		UmsAnalytics.SearchLBClick(getActivity());
		startActivity(new Intent(getActivity(), SearchableActivity.class));
	}

	@OnClick(R.id.img_go_top)
	public void goTop() {
		// Jumps straight to the first row without scrolling, then hides the button until the
		// scroll listener shows it again.
		mListView.getRefreshableView().setSelection(0);
		imgGoTop.setVisibility(View.GONE);
	}

	@OnClick(R.id.imgBarSort)
	public void sort() {
		// Only the current sort settings are passed; the host decides how to present the sort
		// choices and how to apply them.
		Bundle bundle = new Bundle();
		bundle.putString("sort_by", sortBy);
		bundle.putString("sort_type", sortType);
		_onViewSelected.onViewSelected(R.id.imgBarSort, bundle);
	}

	@OnClick(R.id.img_cart)
	public void cartClick() {
		if (Setting.isLoggined()) {
			PublicFunction.showCart(getActivity());
		} else {
			// The first two listeners both dismiss the dialog and open login; the third only
			// dismisses it. mDialog is cleared so a later call starts from a fresh dialog.
			mDialog = PandaUtils.showUnLogin(getActivity(), getResources().getString(R.string.dialog_unlogin),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							mDialog = null;
							getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							mDialog = null;
							getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							mDialog = null;
						}
					});
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_goods_list, container, false);
		return mLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must come first: parseBundle, the badge and the listeners below all use the
		// bound views.
		ButterKnife.inject(this, mLayout);
		parseBundle();
		// The overlay is attached to the window decor here and detached in onDestroyView, so each
		// view creation adds exactly one.
		mAnimationViewGroup = createAnimLayout();
		mBadgeView = new BadgeView(MyApplication.getInstance(), mCart);
		mBadgeView.setTextSize(12);
		mBadgeView.setBadgeMargin(0,2);
		mBadgeView.setBadgePosition(2);
		mBadgeView.setTextColor(this.getResources().getColor(R.color.white));
		mBadgeView.setBadgeBackgroundColor(this.getResources().getColor(R.color.green));

		imgBarSort.setVisibility(View.VISIBLE);
		imgBarBack.setVisibility(View.VISIBLE);
		// Only "sales" and "price" with "asc" or "desc" change the icon; any other combination
		// keeps the layout's default image.
		if ("sales".equals(sortBy)) {
			imgBarSort.setImageResource(R.drawable.list_sales);
		} else if ("price".equals(sortBy)) {
			if ("asc".equals(sortType)) imgBarSort.setImageResource(R.drawable.list_price_up);
			else if ("desc".equals(sortType)) imgBarSort.setImageResource(R.drawable.list_price_down);
		}

		User account = Setting.getAccount();
		// Unlike notifyCartCount, this initial badge shows the raw count without the 99+ cap.
		int count = account != null ? account.getCartCount() : 0;
		if (count > 0) {
			mBadgeView.setText(count + "");
			mBadgeView.show(true);
		} else {
			mBadgeView.hide(true);
		}
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		// Only pull-down is enabled; further pages load through the last-item listener instead of
		// pull-up.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initSearchData();

		mPage = 0;
		page_size = 10;
		// The loading dialog is dismissed by the initPage callback on both success and error.
		mLoadingDialog = DialogUtil.showLoadingDialog01(getActivity());
		initPage();
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// block is cleared so the refresh is not dropped while an older page request is
				// still pending; the older reply is then ignored by the sequence check.
				mPage = 0;
				block = false;
				initPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				if(hasPage) initPage();
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removing any pending runnable first means a quick second tap on the same row
				// replaces the first. Posting with zero delay runs the navigation after the
				// current touch handling finishes.
				view.removeCallbacks(clickRunnable);
				clickRunnable.setI(position);
				view.postDelayed(clickRunnable,0);
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
					case 0://无状态时
						// Shows the go-top button once the list is more than two screens of rows
						// down. For example, rows 5 to 10 visible gives 5 * 2 = 10 and 5 is not
						// above 10, so it hides; rows 25 to 30 visible gives 10 and 25 is above
						// it, so it shows.
						int startPosition = mListView.getRefreshableView()
								.getFirstVisiblePosition();
						int goColumnNumber = (mListView.getRefreshableView()
								.getLastVisiblePosition() - mListView.getRefreshableView()
								.getFirstVisiblePosition()) * 2;
						if (startPosition > goColumnNumber) {
							// 显示返回到顶部的按钮
							imgGoTop.setVisibility(View.VISIBLE);
						} else {
							// 隐藏返回到顶部的按钮
							imgGoTop.setVisibility(View.GONE);
						}
						break;
					case 1://手指拖滚动时
						break;
					case 2://惯性滚动时
						break;
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {
			}
		});

		txtNoDataMsg.setText("没有查询到数据~");
	}

	/**
	 * Brands and categories come from the TempDataManager cache; when either is missing it is
	 * fetched first and the label setter runs only on a successful reply. The setter reads the
	 * cache again and does not use the response.
	 */
	private void initSearchData() {
		Brand[] brands = TempDataManager.getInstance().getBrands();
		if (brands == null) {
			PublicFunction.GetBrandList(new BaseActivity.ICallback() {
				@Override
				public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
					if (!error) {
						try {
							setSerchBrand();
						} catch (Exception e) {
							Logger.error(Setting.LOGLEVEL, TAG, e);
						}
					}
				}
			});
		} else {
			setSerchBrand();
		}

		Category[] categories = TempDataManager.getInstance().getCategory();
		if (categories == null) {
			PublicFunction.GetFilter(new BaseActivity.ICallback() {
				@Override
				public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
					if (!error) {
						try {
							setSerchCategory();
						} catch (Exception e) {
							Logger.error(Setting.LOGLEVEL, TAG, e);
						}
					}
				}
			});
		} else {
			setSerchCategory();
		}
	}

	/**
	 * A brandId of "0" means all brands and keeps the current label. Otherwise the first brand
	 * with a matching uuid supplies the label, and no match leaves it unchanged. brandId must not
	 * be null.
	 */
	private void setSerchBrand() {
		boolean b_b = true;

		if (brandId.equals("0")) b_b = false;

		if (b_b) {
			Brand[] b_list = TempDataManager.getInstance().getBrands();
			for (Brand b : b_list) {
				if (b.getBrand_uuid().equals(brandId)) {
					mBrand.setText(b.getName());
					return;
				}
			}
		}
	}

	/**
	 * Walks every top-level group. Once catId is found among a group's sub-categories, that
	 * group's functions become mFunc and the category label is set. While functionId is still
	 * unmatched, each visited group's functions overwrite mFunc, including one set by the category
	 * match, until the function label is found. An id of "0" skips its search.
	 */
	private void setSerchCategory() {
		boolean b_c1 = true;
		boolean b_f1 = true;
		if (catId.equals("0")) b_c1 = false;
		if (functionId.equals("0")) b_f1 = false;

		Category[] categories = TempDataManager.getInstance().getCategory();
		for (Category c : categories) {
			if (b_c1) {
				Category[] c_list = c.getCategories();
				for (Category c1 : c_list) {
					if (c1.getId().equals(catId)) {
						mFunc = c.getFunctions();
						mCategory.setText(c1.getName());
						b_c1 = false;
						break;
					}
				}
			}

			if (b_f1) {
				mFunc = c.getFunctions();
				Category[] f_list = c.getFunctions();
				for (Category f1 : f_list) {
					if (f1.getId().equals(functionId)) {
						mFunction.setText(f1.getName());
						b_f1 = false;
						break;
					}
				}
			}
		}
	}

	/**
	 * block stays set until the callback runs, so paging requests never overlap; a filter pick
	 * or a pull-down clears it, and only the latest request's response is used. Both the success
	 * path (in finally) and the error branch clear it.
	 */
	private synchronized void initPage() {
		if(block) return;
		block = true;
		final int requestSeq = ++mRequestSeq;
		Map<String, String> reqParams = new HashMap<String, String>();
		// "0" ids are left out of the request so the server applies no filter for them. The ids
		// must not be null because they are compared with equals.
		if (!catId.equals("0")) reqParams.put("icat_uuid", catId);
		if (!functionId.equals("0")) reqParams.put("fun_uuid", functionId);
		if (!brandId.equals("0")) reqParams.put("brand_uuid", brandId);
		// The server page is one-based while mPage counts loaded pages, so the first request sends
		// _page=1 and _limit=10.
		reqParams.put("_page", (mPage + 1) + "");
		reqParams.put("_limit", page_size + "");
		if (searchKeyWord != null) reqParams.put("searchKeyWord", searchKeyWord);
		if (sortBy != null) reqParams.put("sort_by", sortBy);
		if (sortType != null) reqParams.put("sort_type", sortType);

		mPublicLogic.SearchProductList(((BaseActivity) getActivity()).getNetcallTag(),
				((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {
					@Override
					public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
						// A reply whose sequence number is no longer the latest is dropped without
						// touching block, because the newer request that replaced it still owns
						// the flag.
						if (requestSeq != mRequestSeq) return;
						if (!error) {
							try {
								if (isRemoving())
									return;
								GoodsPart[] listGoods = JsonParse.getGoodsList(response, "products");
								if (listGoods != null && listGoods.length > 0) {
									// The footer is added once, on the first non-empty reply, and
									// is reused for every later page.
									if (mListView.getRefreshableView().getFooterViewsCount() < 1) {
										mListView.getRefreshableView().addFooterView(mFooterView);
									}

									// Any reply length other than page_size, such as 7 of 10, is
									// treated as the last page and the footer switches to its end
									// text. Exactly 10 keeps the spinner and allows another load.
									if (listGoods.length != page_size) {
										hasPage = false;
										((TextView) mFooterView.findViewById(R.id.progress_text)).setText("没有商品了~");
										mFooterView.findViewById(android.R.id.progress).setVisibility(View.GONE);
									} else {
										((TextView) mFooterView.findViewById(R.id.progress_text)).setText("加载中...");
										mFooterView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
										hasPage = true;
									}
									// Page 0 builds a new adapter so that a filter change or
									// pull-down replaces the old rows; later pages append to the
									// existing adapter.
									if (mPage == 0) {
										layNoData.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mGoodsAdapter = new GoodsAdapter(getActivity(), R.layout.list_item_goods);
										mGoodsAdapter.setItems(listGoods);
										mListView.setAdapter(mGoodsAdapter);
									} else {
										mGoodsAdapter.addItems(listGoods);
									}
								} else {
									// An empty first page shows the no-data layout in place of the
									// list. An empty later page only updates the footer text.
									if (mPage == 0) {
										layNoData.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									} else {
										((TextView) mFooterView.findViewById(R.id.progress_text)).setText("没有商品了~");
										mFooterView.findViewById(android.R.id.progress).setVisibility(View.GONE);
									}
									hasPage = false;
								}
								// mPage advances after any successful reply, including an empty
								// one.
								mPage++;
							} catch (Exception e) {
								Logger.error(Setting.LOGLEVEL, TAG, e);
							} finally {
								block = false;
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
									mLoadingDialog = null;
								}
								if (mListView != null) mListView.onRefreshComplete();
							}
						}
						else {
							block = false;
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
								mLoadingDialog = null;
							}
							if (mListView != null) mListView.onRefreshComplete();
						}
					}
				}), reqParams);
	}

	@OnClick(R.id.txt_brand)
	public void brandClicked(CheckedTextView v) {
		Brand[] brands = TempDataManager.getInstance().getBrands();
		if (brands != null) {
			// Slot 0 is the "0" entry that clears the brand filter, so the array is one longer
			// than the brand list. For example, 12 brands give 13 cells.
			Filter.Value[] newValues = new Filter.Value[brands.length+1];
			newValues[0] = new Filter.Value("0", "全部品牌", "");
			for (int i = 0; i < brands.length; i++) {
				newValues[i+1] = new Filter.Value(brands[i].getBrand_uuid(),brands[i].getName(),"无");
			}
			popFilter(v, newValues, 1);
		} else {
			Filter.Value[] values = new Filter.Value[1];
			values[0] = new Filter.Value("0", "全部品牌", "");
			popFilter(v, values, 1);
		}
	}

	@OnClick(R.id.txt_category)
	public void categoryClicked(CheckedTextView v) {
		Category[] category = TempDataManager.getInstance().getCategory();
		if (category != null) {
			Category[] c;
			int i;

			// In "c" mode the popup lists the sub-categories of the group containing catId. The
			// outer loop keeps scanning after a match, so the last matching group wins; with no
			// match, group 0 is used. mFunc is also set to that group's functions.
			if (catSelectType.equals("c")) {
				int _showIndex = 0;
				for (i = 0; i < category.length; i++) {
					c = category[i].getCategories();
					for (int j = 0; j < c.length; j++) {
						if (c[j].getId().equals(catId)) {
							_showIndex = i;
							break;
						}
					}
				}

				c = category[_showIndex].getCategories();
				mFunc = category[_showIndex].getFunctions();
				Filter.Value[] newValues = new Filter.Value[c.length + 1];
				newValues[0] = new Filter.Value("0", "全部类型", "");

				for (i = 0; i < c.length; i++) {
					newValues[i+1] = new Filter.Value(c[i].getId(), c[i].getName(), c[i].getType());
				}
				popFilter(v, newValues, 2);
			}
			else if (catSelectType.equals("p")) {
				for (i = 0; i < category.length; i++) {
					if (category[i].getId().equals(catId)) {
						c = category[i].getCategories();
						mFunc = category[i].getFunctions();
						Filter.Value[] newValues = new Filter.Value[c.length + 1];
						newValues[0] = new Filter.Value("0", "全部功效", "");
						for (int j = 0; j < c.length; j++) {
							newValues[j + 1] = new Filter.Value(c[j].getId(), c[j].getName(), c[j].getType());
						}
						popFilter(v, newValues, 2);
						break;
					}
				}
			}
			else {
				// Any other mode lists the top-level groups themselves, each carrying its type so
				// a pick can switch catSelectType.
				Filter.Value[] newValues = new Filter.Value[category.length + 1];
				newValues[0] = new Filter.Value("0", "全部类型", "");
				for (i = 0; i < category.length; i++) {
					newValues[i+1] = new Filter.Value(category[i].getId(),category[i].getName(),category[i].getType());
				}
				popFilter(v, newValues, 2);
			}
		} else {
			Filter.Value[] values = new Filter.Value[1];
			values[0] = new Filter.Value("0", "全部类型", "");
			popFilter(v, values, 2);
		}
	}

	@OnClick(R.id.txt_function)
	public void functionClicked(CheckedTextView v) {
		Category[] category = TempDataManager.getInstance().getCategory();
		if (category != null) {
			Filter.Value[] values = new Filter.Value[1];
			values[0] = new Filter.Value("0", "全部功效", "");

			// With a category selected, only mFunc, the functions of the current group, are
			// offered. mFunc must already have been set by setSerchCategory or categoryClicked at
			// this point.
			if (!catId.equals("0")) {
				Filter.Value[] newValues = new Filter.Value[mFunc.length + 1];
				newValues[0] = new Filter.Value("0", "全部功效", "");
				for (int j = 0; j < mFunc.length; j++) {
					newValues[j + 1] = new Filter.Value(mFunc[j].getId(), mFunc[j].getName(), mFunc[j].getType());
				}
				values = newValues;
			}
			else {
				// With no category, every group's functions are flattened into one list after the
				// "all" entry. For example, groups with 3 and 4 functions give an array of 8,
				// filled at slots 1 to 7.
				int arrLen = 0;
				for (Category f: category) {
					arrLen += f.getFunctions().length;
				}

				Filter.Value[] newValues = new Filter.Value[arrLen+1];
				newValues[0] = new Filter.Value("0", "全部功效", "");

				int i;
				arrLen = 0;
				for (i = 0; i < category.length; i++) {
					Category[] func = category[i].getFunctions();

					for (int j = 0; j < func.length; j++) {
						arrLen++;
						newValues[arrLen] = new Filter.Value(func[j].getId(), func[j].getName(), func[j].getType());
					}
				}

				values = newValues;
			}
			popFilter(v, values, 3);
		} else {
			Filter.Value[] values = new Filter.Value[1];
			values[0] = new Filter.Value("0", "全部功效", "");
			popFilter(v, values, 3);
		}
	}

	/**
	 * type selects which filter the grid edits and which current id is shown as selected: 1 brand,
	 * 2 category, 3 function. Any open popup is closed first so only one is shown, and the anchor
	 * stays selected while the popup is open.
	 */
	private void popFilter(final CheckedTextView v, Filter.Value[] values, int type){
		if (mPopupWindow != null) mPopupWindow.dismiss();

		v.setSelected(true);
		int width;

		LinearLayout linearLayout = new LinearLayout(getActivity());
		// Taps on the translucent area around the grid close the popup and clear the anchor's
		// selected state.
		linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPopupWindow != null) {
					v.setSelected(false);
					mPopupWindow.dismiss();
				}
			}
		});
		linearLayout.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		linearLayout.getBackground().setAlpha(200);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		ScrollView scrollView = new ScrollView(getActivity());
		linearLayout.addView(scrollView);

		// More than 21 entries is more than seven rows of three, so the list is capped at 70% of
		// the screen height and scrolls. The variable named width holds that height here; on a
		// 2400 px tall screen the cap is 1680 px.
		if (values.length > 21) {
			width =  ViewUtils.getScreenHeight(MyApplication
					.getInstance());
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (width * 0.7)));
		} else {
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		scrollView.setFillViewport(true);

		LinearLayout lay = new LinearLayout(getActivity());
		scrollView.addView(lay);

		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setPadding(ViewUtils.dpToPx(getActivity(), 2), ViewUtils.dpToPx(getActivity(), 2),
				ViewUtils.dpToPx(getActivity(), 2), ViewUtils.dpToPx(getActivity(), 2));
		lay.setBackgroundColor(getResources().getColor(
				R.color.pop_window_background));
		lay.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Three cells per row share the screen width minus 28 dp of margins and padding. For
		// example, a 1080 px screen at 3x density gives (1080 - 84) / 3 = 332 px per cell.
		width = (ViewUtils.getScreenWidth(getActivity()) - ViewUtils.dpToPx(getActivity(), 28)) / 3;

		LinearLayout childLayout = null;
		for (int i = 0; i < values.length; i++) {
			// Every third entry starts a new horizontal row, so index 0 always creates childLayout
			// before it is used.
			if (i % 3 == 0) {
				childLayout = new LinearLayout(getActivity());
				childLayout.setOrientation(LinearLayout.HORIZONTAL);
				lay.addView(childLayout);
			}

			TextView textView = new TextView(getActivity());
			textView.setTextColor(getResources().getColorStateList(R.color.pop_item_text_selector));
			textView.setGravity(Gravity.CENTER);
			textView.setClickable(true);
			textView.setTextSize(14);
			textView.setEllipsize(TruncateAt.MIDDLE);
			textView.setPadding(ViewUtils.dpToPx(getActivity(), 4), 0, ViewUtils.dpToPx(getActivity(), 4), 0);
			textView.setSingleLine(true);

			// The tags carry each entry's id, name, filter kind and category type, so the shared
			// click handler can apply the pick without capturing loop variables.
			textView.setTag(R.id.id, values[i].getId());
			textView.setTag(R.id.name, values[i].getName());
			textView.setTag(R.id.type, type);
			textView.setTag(R.id.type1, values[i].getType());
			switch (type) {
				case 1:
					if (TextUtils.equals(values[i].getId(), brandId)) {
						textView.setSelected(true);
					}
					break;
				case 2:
					if (TextUtils.equals(values[i].getId(), catId)) {
						textView.setSelected(true);
					}
					break;
				case 3:
					if (TextUtils.equals(values[i].getId(), functionId)) {
						textView.setSelected(true);
					}
					break;
			}

			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mPopupWindow.dismiss();
					v.setSelected(false);

					String name = (String) view.getTag(R.id.name);
					int type = (int) view.getTag(R.id.type);
					String id = (String) view.getTag(R.id.id);

					switch (type) {
						case 1:
							brandId = id;
							brandName = name;
							mBrand.setText(name);
							break;
						case 2:
							catId = id;
							catName = name;
							mCategory.setText(name);
							// The picked category's type becomes the mode of the next category
							// popup. Picking the "0" category also resets the function filter to
							// "0", since the old function may not belong to the new scope.
							catSelectType = (String) view.getTag(R.id.type1);
							if (id.equals("0")) {
								functionId = "0";
								functionName = "全部功效";
								mFunction.setText(functionName);
							}
							break;
						case 3:
							functionId = id;
							functionName = name;
							mFunction.setText(name);
							break;
					}
					// Every pick restarts from page 0. Clearing block lets the new request go out
					// even if a page load is still pending, and the sequence check then ignores
					// the older reply.
					mPage = 0;
					block = false;
					mLoadingDialog = DialogUtil.showLoadingDialog01(getActivity());
					initPage();
				}
			});
			textView.setTextColor(getResources().getColorStateList(R.color.pop_item_text_selector));
			textView.setBackgroundResource(R.drawable.pop_grid_item_selector);
			LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(width,
					ViewUtils.dpToPx(getActivity(), 40));
			txtLp.bottomMargin = ViewUtils.dpToPx(getActivity(), 4);
			txtLp.topMargin = ViewUtils.dpToPx(getActivity(), 4);
			txtLp.leftMargin = ViewUtils.dpToPx(getActivity(), 4);
			txtLp.rightMargin = ViewUtils.dpToPx(getActivity(), 4);
			textView.setLayoutParams(txtLp);
			textView.setText(values[i].getName());
			childLayout.addView(textView);
		}
		mPopupWindow = new PopupWindow(linearLayout, LayoutParams.MATCH_PARENT,
				ViewUtils.dpToPx(getActivity(),
						ViewUtils.getScreenWidth(getActivity())), true);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		mPopupWindow.showAsDropDown(v, 0, 0);
		// A down touch outside the content bounds, an outside touch, or a scroll event closes the
		// popup and clears the anchor. Other events go to the view's normal touch handling.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (x < 0 || x >= view.getWidth() || y < 0 || y >= view
						.getHeight())) {
					mPopupWindow.dismiss();
					mPopupWindow = null;

					v.setSelected(false);
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					mPopupWindow = null;

					v.setSelected(false);
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_SCROLL) {
					mPopupWindow.dismiss();
					mPopupWindow = null;

					v.setSelected(false);
					return true;
				}
				return view.onTouchEvent(event);
			}
		});
	}

	/**
	 * A full-window transparent overlay on the decor view, so the flying image can cross the whole
	 * screen. It is added once per onActivityCreated and removed in onDestroyView.
	 */
	private FrameLayout createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(getActivity());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * animIsRun drops taps while an animation runs and is cleared when the fly animation ends. The
	 * image shrinks from 1.5x to 0.2x while moving by the cart's x minus the start x, plus 4, and
	 * by the cart's y minus the start y.
	 */
	private synchronized void setAnim(Drawable drawable, int[] start_location, final int position) {
		if(animIsRun) return;
		animIsRun = true;
		// Both scale pivots sit at 10% of the image's own size, near its top-left corner, so the
		// shrinking image stays close to the translated position.
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);;
		mScaleAnimation.setFillAfter(true);
		CircleImageView img = new CircleImageView(getActivity());
		img.setLayoutParams(new LayoutParams(ViewUtils.dpToPx(getActivity(), 75), ViewUtils.dpToPx(getActivity(), 75)));
		img.setImageDrawable(drawable);
		// The image is placed in the overlay at the product picture's window coordinates, so the
		// translation below is measured from there.
		View view = addViewToAnimLayout(mAnimationViewGroup, img, start_location);
		view.setAlpha(0.8f);
		int[] end_location = new int[2];
		mCart.getLocationInWindow(end_location);
		// For example, a picture at (100, 800) and the cart at (950, 120) give a move of (854,
		// -680).
		int endX = end_location[0] - start_location[0] + 4;
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, endX, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setFillAfter(true);
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(translateAnimationY);
		mAnimationSet.setDuration(1000);
		view.startAnimation(mAnimationSet);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the flight the flying image is removed, and the cart icon's jump and
				// landing follow before the add-to-cart hand-off. animIsRun is cleared here, so
				// another tap can start a new flight while the cart still bounces.
				mAnimationViewGroup.removeAllViews();
				float delta = 0.02f;
				playJumpAnimation(delta, position);
				animIsRun = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(mAnimationSet);
	}

	/**
	 * The cart layout rises by its own window y times delta over 200 ms. For example, a cart at y
	 * = 120 with delta 0.02 rises 2.4 px. fillAfter holds it there until playLandAnimation starts.
	 */
	private void playJumpAnimation(final float delta, final int position) {
		int[] end_location = new int[2];
		mCart.getLocationInWindow(end_location);
		float originalY = 0.0f;
		float finalY = originalY - end_location[1] * delta;
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, originalY, finalY);
		animationSet.addAnimation(translateAnimationY);
		animationSet.setDuration(200);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				playLandAnimation(delta, position);
			}
		});
		getView().findViewById(R.id.layout_cart).startAnimation(animationSet);
	}

	/**
	 * Returns the cart layout from the raised offset to zero over 100 ms, then builds the product
	 * bundle from the adapter row at position and hands it to the host. This position comes
	 * straight from the adapter, with no offset.
	 */
	private void playLandAnimation(final float delta, final int position) {
		int[] end_location = new int[2];
		mCart.getLocationInWindow(end_location);
		float originalY = 0.0f - end_location[1] * delta;
		float finalY = 0.0f;
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, originalY, finalY);
		animationSet.addAnimation(translateAnimationY);
		animationSet.setDuration(100);
		animationSet.setInterpolator(new AccelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				//加入购物车逻辑
				GoodsPart obj = mGoodsAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("skuinfo", obj.getSkuJson());
				bundle.putString("item_id", obj.getItem_id());
				bundle.putString("product_uuid", obj.getUuid());
				bundle.putString("product_title", obj.getGoodsTitle());
				bundle.putString("allSales", obj.getSales());
				bundle.putString("product_pic", obj.getPic_url());
				bundle.putInt("inType", 1);
				bundle.putInt("fromType", 1);
				_onViewSelected.onViewSelected(R.id.layout_cart, bundle);
			}
		});
		getView().findViewById(R.id.layout_cart).startAnimation(animationSet);
	}

	/**
	 * The view is positioned with margins inside the full-window FrameLayout, and these 80 dp
	 * params replace any size set earlier. Both the location and the overlay use window
	 * coordinates, so the margins put it over the original picture.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewUtils.dpToPx(getActivity(), 80), ViewUtils.dpToPx(getActivity(), 80));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5,5,5,5);
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The overlay lives on the activity's decor view, not on the fragment's view, so it is
		// removed explicitly to keep the next onActivityCreated from stacking another one.
		ButterKnife.reset(this);
		if (mAnimationViewGroup != null && mAnimationViewGroup.getParent() != null) {
			((ViewGroup) mAnimationViewGroup.getParent()).removeView(mAnimationViewGroup);
		}
	}

	/**
	 * Shared by all rows: onItemClick stores the tapped position in it and then posts it.
	 */
	public ClickRunnable clickRunnable = new ClickRunnable();

	class ClickRunnable implements Runnable{
		int i;
		public void setI(int i) {
			this.i = i;
		}
		@Override
		public void run() {
			// The list position is shifted down by one before indexing the adapter, so position 1
			// opens item 0. Nothing happens once the fragment is no longer visible.
			if(isVisible() && mGoodsAdapter.getCount() >= i) {
				Bundle bundle = new Bundle();
				bundle.putString("ID", mGoodsAdapter.getItem(i - 1).getUuid());
				bundle.putString("TITLE", mGoodsAdapter.getItem(i - 1).getGoodsTitle());
				_onViewSelected.onViewSelected(R.id.list_item_selected, bundle);
			}
		}
	}
	
	class GoodsAdapter extends SingleTypeAdapter<GoodsPart> {
		public WishRunnable clickRunnable = new WishRunnable();
		class WishRunnable implements Runnable{
			GoodsPart goodsPart;
			int position;
			public void setGoodsPart(GoodsPart goodsPart) {
				this.goodsPart = goodsPart;
			}
			public void setPosition(int position) {
				this.position = position;
			}
			@Override
			public void run() {
				HashMap<String, Object> reqParams = new HashMap<String, Object>();
                reqParams.put("goods_sku_id",goodsPart.getId());
                reqParams.put("goods_number",1);
			}
		}
		public GoodsAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// The order of these ids is the index used by imageView, textView and setText below: 0
			// picture, 1 title, 2 sales, 3 price, 4 add-to-cart button, 5 rebate.
			return new int[] { R.id.img_goods_img, R.id.txt_goods_name,
					R.id.txt_goods_sales, R.id.txtProductPrice, R.id.imgToCart, R.id.txtRebate };
		}
		@Override
		protected void update(int position, GoodsPart item) {
			HttpClient.loadImageInVolley(getActivity(), item.getPic_url(),
					(NetworkImageView) imageView(0), 0, 0, 120);
			// The title may be up to one and a half lines of characters. For example, 20 per line
			// allows 30, so a 40-character title becomes its first 30 characters plus "...".
			int titleSingleLength = Setting.sScreenWidth - 100;
			int titleSingleNum = DensityUtil.px2sp(DensityUtil.dip2px(titleSingleLength)) / 15;// 每行的字数
			int titleTotalNum = (titleSingleNum / 2 + titleSingleNum);

			String ttitle = item.getGoodsTitle();
			int titleLength = ttitle.length();
			if (titleLength > titleTotalNum) {
				ttitle = ttitle.substring(0, titleTotalNum);
				ttitle = ttitle + "...";
			}

			setText(1, ttitle);
			String totalSales = item.getSales();
			setText(2, "销量：" + totalSales);
			textView(2).getPaint().setAntiAlias(true);
			// Only the part before the first "-" is shown, so a range such as "59-99" displays
			// "59". An empty price leaves the recycled row's previous text.
			if (!TextUtils.isEmpty(item.getCur_price()))
				setText(3, item.getCur_price().split("-")[0]);

			if (!TextUtils.isEmpty(item.getGiving_point()))
				setText(5, "返金币：" + item.getGiving_point());

			// The button's tags carry this row's position and its picture view, so the click can
			// read the drawable and its window location for the flight, and the final step knows
			// which item to add.
			imageView(4).setTag(R.id.position, position);
			imageView(4).setTag(R.id.drawable, imageView(0));
			imageView(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Setting.isLoggined()) {
						ImageView iv = (ImageView) view.getTag(R.id.drawable);
						int[] start_location = new int[2];
						iv.getLocationInWindow(start_location);
						setAnim(iv.getDrawable(), start_location, (Integer) view.getTag(R.id.position));
					} else {
						// Unlike cartClick, this dialog passes null as the middle listener, so
						// only the first button opens login and the third just closes the dialog.
						mDialog = PandaUtils.showUnLogin(getActivity(), getResources().getString(R.string.dialog_unlogin),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										mDialog = null;
										getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
									}
								}, null, new OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										mDialog = null;
									}
								});
					}
				}
			});
		}
	}

}
