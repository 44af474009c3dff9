/*
 * Shows a product's comments as a paged pull-to-refresh list. initPage requests page mPage of
 * page_size items for mGoodsId; the callback replaces objarray on page 1 or appends to it on later
 * pages, hands it to the adapter, and sets hasPage and the footer text from whether the page came
 * back full. Pulling down restarts at page 1; reaching the last item loads the next page only
 * while hasPage is true.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.ProductCommentListAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentListActivity extends BaseFragmentActivity {
	public static final String TAG = "ProductCommentListActivity";

	@InjectView(R.id.list_view) public PullToRefreshListView mListView;
	@InjectView(R.id.txtBarTitle) public TextView txtBarTitle;

	PublicLogic mPublicLogic = new PublicLogic();
	/**
	 * Holds every comment loaded so far; a page-1 response swaps in a new array instead of
	 * appending.
	 */
	JSONArray objarray = new JSONArray();

	View mFooterView;
	ProductCommentListAdapter mProductCommentListAdapter;

	/**
	 * Cleared before each next-page request so repeated last-item events cannot start a second
	 * load; set true again only by a full page or a failed later page.
	 */
	private boolean hasPage;
	private int mPage;
	private int page_size;
	private String mGoodsId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productcomment);
		ButterKnife.inject(this);

		Bundle bundle	= getIntent().getExtras();
		// The starting intent must carry extras with mGoodsId and goodsTitle.
		mGoodsId		= bundle.getString("mGoodsId");
		title			= bundle.getString("goodsTitle");
		txtBarTitle.setText(title);

		mFooterView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		mListView.getRefreshableView().addFooterView(mFooterView);
		// Only pull-down is enabled; later pages load through the last-item listener, not a
		// pull-up.
		mListView.setMode(Mode.PULL_FROM_START);
		mPage = 1;
		page_size = 10;

		mProductCommentListAdapter = new ProductCommentListAdapter(objarray);
		mListView.setAdapter(mProductCommentListAdapter);

		initPage();

		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				initPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// hasPage is reset before the request, so it stays false until the response says
				// another page exists.
				if(hasPage){
					hasPage = false;
					mPage++;
					initPage();
				}
			}
		});
	}

	@OnClick({R.id.imgBarBack, R.id.txtBarBack})
	public void _back() {
		finish();
	}

	/**
	 * 初始化信息
	 */
	private void initPage() {

		Map<String, String> reqParams = new HashMap<String, String>();
		// Pages are numbered from 1, and the limit is sent with every request.
		reqParams.put("_page", mPage + "");
		reqParams.put("_limit", page_size + "");
		reqParams.put("product_uuid", mGoodsId);
		mPublicLogic.GetProductCommentList(ProductCommentListActivity.this.getNetcallTag(), ProductCommentListActivity.this.prepareCallBack(new BaseActivity.ICallback() {

			@Override
			public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
				try {
					if (!error) {
						
						JSONArray _objarray = response.optJSONArray("commentLists");
						if (_objarray != null && _objarray.length() > 0) {
							if(mPage == 1)
								objarray = _objarray;
							else{
								int size = _objarray.length();
								for (int i = 0; i < size; i++)
									objarray.put(_objarray.getJSONObject(i));
							}
							mProductCommentListAdapter.initData(objarray);
							// A page is full when the items beyond earlier pages equal page_size:
							// with 10 per page on page 2, 20 items give 20-10=10 and more may
							// follow, while 17 give 7 and the footer shows the end.
							if(objarray.length() - (mPage - 1)* page_size != page_size){
								hasPage = false;
								((TextView) mFooterView.findViewById(R.id.progress_text)).setText("没有商品了~");
								mFooterView.findViewById(android.R.id.progress).setVisibility(View.GONE);
							}else{
								((TextView) mFooterView.findViewById(R.id.progress_text)).setText("加载中...");
								mFooterView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
								hasPage = true;
							}
						}else{
							hasPage = false;
							// An empty first page clears the list; an empty later page keeps what
							// is shown.
							if(mPage == 1){
								objarray = new JSONArray();
								mProductCommentListAdapter.initData(objarray);
							}
							((TextView) mFooterView.findViewById(R.id.progress_text)).setText("没有商品了~");
							mFooterView.findViewById(android.R.id.progress).setVisibility(View.GONE);
						}
					} else if (mPage > 1) {
						mPage--;
						hasPage = true;
					}
				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL, TAG, e);
				} finally {
					// The refresh indicator always stops, even when the request failed.
					mListView.onRefreshComplete();
				}
			}
		}), reqParams);
	}
}
