/*
 * Shows a paginated two-column grid of goods search results, with typed-keyword suggestions, three
 * sort tabs, a VIP-only toggle and server-supplied filter tabs that open a selectable grid popup.
 * onCreate wires the views, then initData reads the launch bundle and calls getSearchConditions,
 * whose callback builds the filter bar and then always calls getSearchResult; searchCallback
 * appends each page to the adapter and advances mPage. Sort, keyword and filter changes go through
 * goToSearch (conditions reloaded first) or refresh (results only), and both clear the list and
 * reset paging through beforeRefresh. The flags block and isLoading gate overlapping page loads.
 * lastSelectPos and selectSnapshot tie the popup to one filter tab so its choices can be rolled
 * back. An empty first page either resets the current filter or falls back to an unfiltered
 * default search.
 */
package com.bratatia.mzyx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.GridSearchSelectConditionAdapter;
import com.bratatia.mzyx.adapter.SearchResultAdapter;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.cart.CartItem;
import com.bratatia.mzyx.model.cart.CartState;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.common.UserInfoApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.ui.recyclerviewDecoration.GoodsListItemDecoration;
import com.bratatia.mzyx.helper.DensityUtil;
import com.bratatia.mzyx.util.ListHeightUtil;
import com.bratatia.mzyx.util.Navigator;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchResultActivity extends RetrofitBaseActivity {
    /**
     * Starts true, but the price tab flips it before reading it, so the first price tap sorts
     * "desc" and the second sorts "asc".
     */
    private boolean isAsc = true;// 是否升序
    /**
     * Set by searchCallback to true only when the last page came back full (page_size items), and
     * read by the scroll listener before it loads the next page.
     */
    private boolean hasPage = false;// 列表是否还有分页
    /**
     * Becomes false only in getDefaultSearchResult, which marks the list as fallback content; it
     * hides the sort and filter header and is passed to the adapter header.
     */
    private boolean hasResult = true;// 是否有搜索结果
    /**
     * Mirrors the visibility of the back-to-top image, so the scroll listener calls showTopPic
     * only when the state actually changes.
     */
    private boolean showToTop = false;// 是否显示置顶
    private static final int SPAN_COUNT = 2;
    /**
     * Set by the scroll listener before it requests the next page, and cleared on every exit path
     * of searchCallback.
     */
    private boolean isLoading = false; //是否正在加载
    /**
     * Set by getSearchResult when a request starts, so calls made while a request is in flight are
     * dropped; searchCallback clears it when the response arrives.
     */
    private boolean block = false;// 是否锁死执行加载
    /**
     * True while the focused search box holds non-empty text; it decides whether the go button
     * searches or finishes the activity, and what that button shows.
     */
    private boolean isSearch = false; //是否大于0
    /**
     * When true, getSearchResult fills the search box with goodsListTitle instead of searchWord.
     */
    private boolean isToGoodsList = false; // 是否跳转到某个类型的商品列表
    /**
     * Set by the filter OK button and cleared by reset or a typed search; when it is set and the
     * first page comes back empty, the current filter is reset instead of falling back to the
     * default search.
     */
    private boolean isConditionSearch = false; // 是否是点击搜索栏下面的搜索选项出现的结果
    /**
     * These three flags are set whenever a uuid list is appended to or shortened, so that
     * getSearchResult trims one trailing comma from that list before sending it.
     */
    private boolean changeBrand = false;
    private boolean changeFunc = false;
    private boolean changeCata = false;
    /**
     * True when at least one filter tab from the conditions response has items; it decides whether
     * the filter bar is shown with the results.
     */
    private boolean hasSecondSelect = false;
    /**
     * Index of the filter tab whose popup is open or was opened last, and -1 before any tab is
     * opened; the view arrays and searchSecondSelectArray are all read at this index.
     */
    private int lastSelectPos = -1; //上一次选，以后变为默认，否则变成选中状态
    /**
     * Tracks whether the filter popup grid is visible; the back key and the tab toggle both
     * consult it.
     */
    private boolean isShowingPop = false;
    private boolean isShowingOnlyVip = false;
    /**
     * Filled by showPopCondition and read by dismissPopWindow to restore the choices when the
     * popup closes without OK; it is null whenever no rollback is pending.
     */
    private boolean[] selectSnapshot; // 弹框打开时当前条件各项的选中状态

    /**
     * Tab codes passed to setSelectStatus by the three sort tab click cases.
     */
    private static final int SALES = 0;
    private static final int PRICE = 1;
    private static final int COMMENT = 2;

    private String searchWord;//关键字
    private String catUuid;//分类uuid
    private String brandUuid;//品牌uuid
    private String funUuid;//功效uuid
    /**
     * The values written here are "sales", "cur_min_price", "rate" and, for the fallback search,
     * "weight".
     */
    private String sidx; //要排序的字段
    private String sord;//排序方式
    private String status;//筛选状态
    private String goodsListTitle; //品牌，夹层，功效下面的标题（品牌名，夹层名，功效名）
    /**
     * Holds the previous searchWord, captured before each new or fallback search and passed to the
     * adapter header.
     */
    private String lastSearchWord;

    /**
     * Raw history string from PrefsHelper, in which each entry is followed by "||".
     */
    private String historyWrodsStr;
    private String[] historyWrods;
    private String[] keywords;// 联想关键字

    private SearchResultAdapter searchResultAdapter;
    private GridSearchSelectConditionAdapter mGridSearchSelectConditionAdapter;

    private EditText mEdtSearch;
    private TextView mTxtGoSearch;

    /**
     * Zero-based page index; the request sends mPage + 1, and beforeRefresh resets it to 0.
     */
    private int mPage;// 当前页
    private int page_size;//总的一页要加载多少个
    private int screenHeight;//屏幕高度
    /**
     * Fixed header heights computed in initData; screenHeight minus this is the height limit
     * passed when sizing the filter grid.
     */
    private int marginHeight;//其它高度，用来计算GridView的实际高度

    private GridLayoutManager mLayoutManager;
    /**
     * Holds only the most recently parsed page; the adapter keeps the accumulated list.
     */
    private Goods2[] mSearchResultAry;// 结果列表
    private LinearLayout mLayKeywords, mLaySearchSecondSelect;
    private ImageView mImgListTotop, mImgSelectPrice, onlyVipImg;
    private GridView mGridSearchSelectCondition;
    private TextView mTxtSelectSales, mTxtSelectPrice,
            mTxtSelectComment, mTxtSearchSecondSelectReset, mTxtSearchSecondSelectOk, onlyVipTxt;
    private View mLaySelectPrice, mLaySearchResultHeader,
                 mLaySearchSecondSelectOut, mLaysearchSelectConditons, mFrgSearchNonet, onlyVipLay;
    private View mViewLast;// 筛选结果的最下面一层布局
    private SwipeRefreshLayout mRefreshSearchResult; // 松手刷新
    private RecyclerView mRvSearchResult;
    /**
     * Keyed by filter tab index 0..n-1 in the same order as searchSecondSelectArray, so
     * valueAt(lastSelectPos) addresses the matching tab's views.
     */
    private SparseArray<View> selectInViews, selectOutViews;
    private SparseArray<ImageView> selectImgViews;
    private SparseArray<TextView> selectTxtViews;
    /**
     * Filter tabs parsed from the conditions response; getCount acts as the tab type (0 brand, 1
     * category, 2 function, as the uuid setters dispatch it), while isChecked records a confirmed
     * selection.
     */
    private SparseArray<CartState> searchSecondSelectArray;

    /**
     * searchModel serves suggestions and filter conditions, and commonModel serves result pages;
     * beforeRefresh unsubscribes only commonModel.
     */
    private UserInfoApi searchModel;
    private GeneralApi commonModel;

    /**
     * Rebuilds the suggestion rows under the search box from each debounced text change, and hides
     * the list on failure or when there are no keywords.
     */
    LrlzApiCallback keywordsCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (isSuccess) {
                keywords = ModelParser.parseCommentTexts(response, "keywords");
                if (ArrayUtils.hasElements(keywords)) {
                    // Passing false also removes the old rows, so responses replace the list
                    // rather than append to it.
                    setKeyWordsLay(false);
                    for (int i = 0; i < keywords.length; i++) {
                        String keyword = keywords[i];
                        if (ArrayUtils.isValidString(keyword)) {
                            View view = View.inflate(SearchResultActivity.this, R.layout.item_search_keywords, null);
                            TextView txt = (TextView) view.findViewById(R.id.txt_keywords);
                            txt.setText(keyword);
                            // The tag stores the index into keywords, which the txt_keywords click
                            // case reads back to pick the word.
                            txt.setTag(R.id.position, i);
                            txt.setOnClickListener(mListener);
                            mLayKeywords.addView(view);
                        }
                    }
                } else {
                    setKeyWordsLay(true);
                }

            } else {
                setKeyWordsLay(true);
            }
        }

        @Override
        public void onFailure(String msg) {
            setKeyWordsLay(true);
        }
    };

    /**
     * Handles every getSearchConditions response, and on success or failure alike ends by calling
     * getSearchResult, so the filter bar is always rebuilt before the results load.
     */
    LrlzApiCallback searchConditionCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (isSuccess) {
                searchSecondSelectArray = ModelParser.parseFilterTabs(response);
                if (ArrayUtils.hasSparseItems(searchSecondSelectArray)) {
                    //判断条件值是否为空
                    for (int i = 0; i < searchSecondSelectArray.size(); i++) {
                        if (ArrayUtils.hasSparseItems(searchSecondSelectArray.valueAt(i).getItems())) {
                            hasSecondSelect = true;
                            break;
                        } else {
                            hasSecondSelect = false;
                        }
                    }

                    if (hasSecondSelect) {
                        // Old tab views and their lookup arrays are cleared before rebuilding, so
                        // repeated searches don't stack duplicate tabs.
                        mLaySearchSecondSelect.removeAllViews();
                        selectInViews.clear();
                        selectOutViews.clear();
                        selectImgViews.clear();
                        //增加仅限VIP
                        View view = View.inflate(SearchResultActivity.this, R.layout.item_search_second_select_onlyvip, null);
                        onlyVipTxt = (TextView) view.findViewById(R.id.txt_only_vip);
                        onlyVipImg = (ImageView) view.findViewById(R.id.img_only_vip);
                        onlyVipLay = view.findViewById(R.id.lay_only_vip);
                        onlyVipTxt.setText(getResources().getString(R.string.txt_search_second_select_onlyvip));
                        onlyVipLay.setOnClickListener(mListener);
                        mLaySearchSecondSelect.addView(view);
                        // The VIP row reflects the current status, and "7" is the same value the
                        // lay_only_vip click writes.
                        if ("7".equals(status)) {
                            showOnlyVip();
                        } else {
                            showOgOnlyVip();
                        }

                        //增加动态条件
                        for (int i = 0; i < searchSecondSelectArray.size(); i++) {
                            String name = searchSecondSelectArray.valueAt(i).getName();
                            View viewCondition = View.inflate(SearchResultActivity.this, R.layout.item_search_second_select_condition, null);
                            TextView txt = (TextView) viewCondition.findViewById(R.id.txt_search_second_select_condition);
                            txt.setText(name);
                            // Each tab's text, arrow, inner and outer views are stored under index
                            // i, and the outer layout's tag carries i back to the click handler.
                            selectTxtViews.put(i, txt);
                            ImageView img = (ImageView) viewCondition.findViewById(R.id.img_search_second_select_condition);
                            selectImgViews.put(i, img);
                            View layOut = viewCondition.findViewById(R.id.lay_select_out_condition);
                            View layIn = viewCondition.findViewById(R.id.lay_select_in_condition);
                            layOut.setOnClickListener(mListener);
                            layOut.setTag(R.id.position, i);
                            selectInViews.put(i, layIn);
                            selectOutViews.put(i, layOut);
                            mLaySearchSecondSelect.addView(viewCondition);
                        }
                    }
                } else {
                    hasSecondSelect = false;
                }
            } else {
                hasSecondSelect = false;
            }
            dismissDialog();
            getSearchResult();
        }

        @Override
        public void onFailure(String msg) {
            dismissDialog();
            toastInfo(msg);
            hasSecondSelect = false;
            getSearchResult();
        }
    };

    /**
     * Appends one page of results, updates the header and paging flags, and clears the loading
     * state; on failure it shows the no-network overlay, which reruns the search when touched.
     */
    LrlzApiCallback searchCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean isSuccess) {
            if (isSuccess) {
                ViewUtils.hide(mFrgSearchNonet);
                // Fallback results (hasResult false) hide both the sort header and the filter bar.
                if (hasResult) {
                    ViewUtils.show(mLaySearchResultHeader);
                    if (hasSecondSelect) {
                        ViewUtils.show(mLaySearchSecondSelectOut);
                    } else {
                        ViewUtils.hide(mLaySearchSecondSelectOut);
                    }
                } else {
                    ViewUtils.hideAll(mLaySearchResultHeader, mLaySearchSecondSelectOut);
                }

                mSearchResultAry = ModelParser.parseGoodsList(response, "list");
                if (ArrayUtils.hasElements(mSearchResultAry)) {
                    // A short page marks the end; with page_size 20, a page of 13 items sets
                    // hasPage false and stops scroll loading.
                    if (mSearchResultAry.length < page_size) {
                        hasPage = false;
                    } else {
                        hasPage = true;
                    }
                    // 改变头部（显示有没有相关商品的提示）
                    searchResultAdapter.changeHeader(hasResult, isConditionSearch, lastSearchWord);
                    // 添加数据
                    if (mPage < 5) {
                        searchResultAdapter.addItems(mSearchResultAry, 350);
                    } else if (mPage >= 5 && mPage < 20) {
                        searchResultAdapter.addItems(mSearchResultAry, 320);
                    } else if (mPage >= 20 && mPage < 30) {
                        searchResultAdapter.addItems(mSearchResultAry, 310);
                    } else {
                        searchResultAdapter.addItems(mSearchResultAry, 290);
                    }

                } else {
                    // An empty first page clears the loading state itself and returns before
                    // mPage++ and the shared cleanup. A filter search resets the open tab and
                    // toasts. A normal search falls back to getDefaultSearchResult. An empty
                    // fallback (hasResult false) just stops.
                    if (mPage <= 0) {
                        hasPage = false;
                        block = false;
                        isLoading = false;
                        mRefreshSearchResult.setRefreshing(false);
                        dismissDialog();
                        if (isConditionSearch) {
                            showOneConOgStatus();
                            toastInfo("很抱歉，没找到相关商品，请重新选择！");
                        } else if (hasResult) {
                            getDefaultSearchResult();
                        }
                        return;
                    } else {
                        hasPage = false;
                    }
                }
                // mPage advances only when the response reports success, so a reported failure
                // retries the same page next time.
                mPage++;
            }
            block = false;
            isLoading = false;
            mRefreshSearchResult.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            block = false;
            isLoading = false;
            mRefreshSearchResult.setRefreshing(false);
            ViewUtils.show(mFrgSearchNonet);
            dismissDialog();
        }
    };

    /**
     * One click handler shared by the search bar, suggestion rows, sort tabs, filter tabs, the
     * popup grid items, the popup buttons, the VIP row and the back-to-top image.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_go_search :
                    // With text entered, the button records history and searches, clearing any
                    // filter-search mode; otherwise it acts as cancel and closes the activity.
                    if (isSearch) {
                        isConditionSearch = false;
                        final String keyword = getEditViewWord();
                        addHistorySearchWord(keyword);
                        goToSearch(keyword);
                    } else {
                        finish();
                    }
                    break;

                case R.id.txt_keywords :
                    int pos = (int) Integer.parseInt(view.getTag(R.id.position).toString());
                    final String keywordsV = keywords[pos];
                    addHistorySearchWord(keywordsV);
                    goToSearch(keywordsV);
                    break;

                case R.id.txt_select_sales :
                    setSelectStatus(SALES);
                    break;

                case R.id.lay_select_price :
                    setSelectStatus(PRICE);
                    break;

                case R.id.txt_select_comment :
                    setSelectStatus(COMMENT);
                    break;

                // Loads the tapped tab's items into the grid and sizes it, then restores the
                // previous tab's normal look. A different tab opens its popup. The same tab
                // toggles between closed and open.
                case R.id.lay_select_out_condition :
                    int position = (int) Integer.parseInt(view.getTag(R.id.position).toString());
                    final CartState cartState = searchSecondSelectArray.valueAt(position);
                    mGridSearchSelectConditionAdapter.changeItems(cartState.getItems());
                    ListHeightUtil.setGridViewHeight(mGridSearchSelectCondition,
                            getResources().getDimension(R.dimen.search_margin_22),
                            SPAN_COUNT,
                            screenHeight - marginHeight);
                    if (lastSelectPos >= 0) { //选择一下个item
                        showOgCondition();
                    }

                    if (lastSelectPos != position) {
                        showPopCondition(position);
                    } else {
                        if (isShowingPop) {
                            dismissPopWindow();
                        } else {
                            showPopCondition(position);
                        }
                    }
                    break;

                case R.id.view_last :
                    dismissPopWindow();
                    break;

                // Grid items carry their index as a tag; toggling changes only the in-memory
                // selection, which OK applies and dismissPopWindow rolls back from the snapshot.
                case R.id.lay_select_one_condtion :
                    //切换某个条件的选中状态
                    int posi = (int) Integer.parseInt(view.getTag(R.id.position).toString());
                    CartItem item = searchSecondSelectArray.valueAt(lastSelectPos).getItems().valueAt(posi);
                    if (item.isSelected()) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(true);
                    }

                    // Writes the toggled item back and rebinds the grid so its checked look
                    // updates.
                    searchSecondSelectArray.valueAt(lastSelectPos).getItems().setValueAt(posi, item);
                    mGridSearchSelectConditionAdapter.changeItems(searchSecondSelectArray.valueAt(lastSelectPos).getItems());
                    ListHeightUtil.setGridViewHeight(mGridSearchSelectCondition,
                            getResources().getDimension(R.dimen.search_margin_22),
                            SPAN_COUNT,
                            screenHeight - marginHeight);
                    break;


                case R.id.txt_search_second_select_reset :
                    isConditionSearch = false;
                    //重置按钮，恢复所有状态
                    showOneConOgStatus();
                    break;


                case R.id.txt_search_second_select_ok :
                    //确定按钮，刷新搜索结果列表
                    isConditionSearch = true;
                    showHasSelectCondition();
                    break;


                // Closes the popup, flips status between "" and "7" along with the row's look, and
                // reloads results with the current filters but without reloading conditions.
                case R.id.lay_only_vip :
                    dismissPopWindow();
                    if (isShowingOnlyVip) {
                        showOgOnlyVip();
                        status = "";
                    } else {
                        showOnlyVip();
                        status = "7";
                    }
                    refresh();
                    break;

                case R.id.img_list_totop :
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    showTopPic(false);
                    break;

                default :
                    break;
            }
        }
    };

    /**
     * Returning false leaves the event unconsumed, so view_last's click listener also runs; the
     * repeated dismiss restores nothing, since selectSnapshot is already null.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (view.getId()) {
                case R.id.frg_search_nonet :
                    goToSearch(searchWord);
                    break;

                case R.id.view_last :
                    dismissPopWindow();
                    break;

                default :
                    break;
            }
            return false;
        }
    };

    OnRecyclerViewItemClickLitener rvOnItemClickListener = new OnRecyclerViewItemClickLitener() {

        @Override
        public void onItemClick(int position) {
            // Adapter positions include the header row that changeHeader maintains, so one is
            // subtracted to index the goods items.
            final Goods2 goods2 = searchResultAdapter.getItem(position - 1);
            EventTracker.trackVipProductClick(SearchResultActivity.this);
            Navigator.dispatchGood(SearchResultActivity.this, goods2);
        }
    };

    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(
                RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(
                RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only when scrolling has stopped, nothing is loading, more pages
            // exist, and the last adapter row is visible (item count equals last visible position
            // + 1).
            if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE
                    && searchResultAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1) {
                if (hasPage) {
                    isLoading = true;
                    getSearchResult();
                }
            }

            // With page_size 20, the back-to-top image appears once the first fully visible item
            // is at index 10 or later, and hides again below that.
            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() >= page_size / 2 && !showToTop) {
                showTopPic(true);
            }

            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() < page_size / 2 && showToTop) {
                showTopPic(false);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Reloads from page 0 with the current keyword, sort and filters, without fetching
            // conditions again.
            refresh();
            // 关闭刷新提示框
            pauseRefresh(mRefreshSearchResult);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        commonModel = new GeneralApi(getMyApplicationContext());
        searchModel = new UserInfoApi(getMyApplicationContext());

        // initView must run before initData, because initData starts the conditions request whose
        // callback writes into these views.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mTxtGoSearch = (TextView) findViewById(R.id.txt_go_search);
        mLayKeywords = (LinearLayout) findViewById(R.id.lay_keywords);
        selectInViews = new SparseArray<>();
        selectOutViews = new SparseArray<>();
        selectImgViews = new SparseArray<>();
        selectTxtViews = new SparseArray<>();
        mLaySearchSecondSelect = (LinearLayout) findViewById(R.id.lay_search_second_select);
        mLaysearchSelectConditons = findViewById(R.id.laysearch_select_conditons);
        mGridSearchSelectCondition = (GridView) findViewById(R.id.grid_search_select_condition);
        // The grid adapter starts with no items and gets mListener, so its item views route taps
        // to the lay_select_one_condtion case.
        mGridSearchSelectConditionAdapter = new GridSearchSelectConditionAdapter(null, this, mListener);
        mGridSearchSelectCondition.setAdapter(mGridSearchSelectConditionAdapter);
        ViewUtils.setWhiteBackground(mGridSearchSelectCondition);
        mTxtSearchSecondSelectReset = (TextView) findViewById(R.id.txt_search_second_select_reset);
        mTxtSearchSecondSelectOk = (TextView) findViewById(R.id.txt_search_second_select_ok);
        mViewLast = findViewById(R.id.view_last);
        mRefreshSearchResult = (SwipeRefreshLayout) findViewById(R.id.refresh_search_result);
        mRvSearchResult = (RecyclerView) findViewById(R.id.rv_search_result);

        mLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        mRvSearchResult.setLayoutManager(mLayoutManager);
        mRvSearchResult.addItemDecoration(new GoodsListItemDecoration(DensityUtil.dip2px(4.0F), 0));
        mRvSearchResult.setHasFixedSize(true);
        searchResultAdapter = new SearchResultAdapter(this, mSearchResultAry);
        mRvSearchResult.setAdapter(searchResultAdapter);
        // Header rows span both columns and goods items take one column each.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return searchResultAdapter.isPositionHeader(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });

        mImgListTotop = (ImageView) findViewById(R.id.img_list_totop);
        mFrgSearchNonet = findViewById(R.id.frg_search_nonet);

        mLaySearchResultHeader = findViewById(R.id.lay_search_result_header);
        mLaySearchSecondSelectOut = findViewById(R.id.lay_search_second_select_out);

        mTxtSelectSales = (TextView) findViewById(R.id.txt_select_sales);
        mTxtSelectPrice = (TextView) findViewById(R.id.txt_select_price);
        mTxtSelectComment = (TextView) findViewById(R.id.txt_select_comment);

        mImgSelectPrice = (ImageView) findViewById(R.id.img_select_price);
        mLaySelectPrice = findViewById(R.id.lay_select_price);

        ViewUtils.setWhiteBackground(mFrgSearchNonet);
    }

    private void initData() {
        // Reads the launch arguments, sets paging to page 0 with 20 rows, and then starts the
        // first load through getSearchConditions.
        parseBundle();
        mPage = 0;
        page_size = 20;
        screenHeight = com.drarobex.ViewUtils.getScreenHeight(getMyApplicationContext());
        // Sums three search bar heights, the action bar height and six margins; the grid height
        // limit is screenHeight minus this.
        marginHeight = (int) (getResources().getDimension(R.dimen.search_height_44)
                + getResources().getDimension(R.dimen.search_height_37)
                + getResources().getDimension(R.dimen.search_height_42)
                + getResources().getDimension(R.dimen.actionbar_height)
                + getResources().getDimension(R.dimen.search_margin_22) * 6);
        getSearchConditions();
    }

    private void initEvent() {
        mImgListTotop.setOnClickListener(mListener);
        mRvSearchResult.addOnScrollListener(rvScrollListener);
        mRefreshSearchResult.setOnRefreshListener(onRefreshListener);
        searchResultAdapter.setOnItemClickLitener(rvOnItemClickListener);
        mFrgSearchNonet.setOnTouchListener(touchListener);
        mTxtSelectSales.setOnClickListener(mListener);
        mLaySelectPrice.setOnClickListener(mListener);
        mTxtSelectComment.setOnClickListener(mListener);
        mTxtSearchSecondSelectReset.setOnClickListener(mListener);
        mTxtSearchSecondSelectOk.setOnClickListener(mListener);
        mViewLast.setOnClickListener(mListener);
        mViewLast.setOnTouchListener(touchListener);
        mTxtGoSearch.setOnClickListener(mListener);

        // Text changes are debounced by 300 ms and delivered on the main thread, because the
        // handler touches views.
        RxTextView.textChanges(mEdtSearch).debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object arg) {
                        onTextChanged((CharSequence) arg);
                    }

                    public void onTextChanged(CharSequence charSequence) {
                        // Only a focused box triggers suggestions; changes while it is unfocused
                        // just reset isSearch.
                        if (mEdtSearch.isFocused()) {
                            if (ArrayUtils.isValidString("" + charSequence)) {
                                if (!isSearch) {
                                    setIsSearch(true);
                                }
                                unCompositeSubscription(searchModel);
                                // Each debounced non-empty text issues a suggestion request
                                // through getUserDetail, and the result lands in keywordsCallback.
                                searchModel.getUserDetail("" + charSequence, keywordsCallback);
                            } else {
                                ViewUtils.hide(mLayKeywords);
                                if (isSearch) {
                                    setIsSearch(false);
                                }
                            }
                        } else {
                            setIsSearch(false);
                        }
                    }
                });
    }

    /**
     * Always removes the existing suggestion rows, then hides or shows the container.
     */
    private void setKeyWordsLay(boolean isHide) {
        mLayKeywords.removeAllViews();
        if (isHide) {
            ViewUtils.hide(mLayKeywords);
        } else {
            ViewUtils.show(mLayKeywords);
        }
    }

    private void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
        if (isSearch) {
            mTxtGoSearch.setText("搜索");
        } else {
            mTxtGoSearch.setText("取消");
        }
    }

    /**
     * Builds the launch extras for this screen; the keys must match those parseBundle reads.
     */
    public static Bundle buildBundle(
            String searchWord,
            String brandUuid,
            String catUuid,
            String funUuid,
            String sidx,
            String sord,
            String status,
            boolean isToGoodsList,
            String title) {
        final Bundle bundle = new Bundle();
        bundle.putString("searchWord", searchWord);
        bundle.putString("brandUuid", brandUuid);
        bundle.putString("catUuid", catUuid);
        bundle.putString("funUuid", funUuid);
        bundle.putString("sidx", sidx);
        bundle.putString("sord", sord);
        bundle.putString("status", status);
        bundle.putBoolean("isToGoodsList", isToGoodsList);
        bundle.putString("title", title);
        return bundle;
    }

    private void parseBundle() {
        // The launch intent must carry extras; status and title default to "" when absent, while
        // the other strings may be null.
        final Bundle bundle = getIntent().getExtras();
        searchWord = bundle.getString("searchWord");
        catUuid = bundle.getString("catUuid");
        brandUuid = bundle.getString("brandUuid");
        funUuid = bundle.getString("funUuid");
        sidx = bundle.getString("sidx");
        sord = bundle.getString("sord");
        status = bundle.getString("status", "");
        isToGoodsList = bundle.getBoolean("isToGoodsList", false);
        goodsListTitle = bundle.getString("title", "");
        hasResult = true;
    }

    /**
     * 刷新
     */
    private void goToSearch(String keyword) {
        // Starts a fresh keyword search. It saves the previous word, leaves fallback mode, clears
        // the list and reloads filter conditions, whose callback then loads the results.
        lastSearchWord = searchWord;
        searchWord = keyword;
        hasResult = true;
        beforeRefresh();
        getSearchConditions();
    }

    /**
     * Fallback used when a keyword search has no results. It drops the keyword and the brand,
     * category and function filters but keeps status, sorts by "weight" descending, and loads
     * results directly without reloading conditions.
     */
    private void getDefaultSearchResult() {
        hasResult = false;
        lastSearchWord = searchWord;
        searchWord = "";
        brandUuid = "";
        catUuid = "";
        funUuid = "";
        sidx = "weight";
        sord = "desc";
        beforeRefresh();
        getSearchResult();
    }

    /**
     * 获取动态搜索条件
     */
    synchronized private void getSearchConditions() {
        // The dialog shown here is closed by searchConditionCallback in both outcomes.
        showDialog();
        searchModel.getUserHistory(searchWord, searchConditionCallback);
    }


    /**
     * 获取搜索结果
     */
    synchronized private void getSearchResult() {
        // Drops the call while a request is in flight; block is released only by searchCallback.
        if (!block) {
            block = true;
            Map<String, String> params = new ArrayMap<>();
            if (ArrayUtils.isValidString(catUuid)) {
                // A list ending in a comma after a change gets that one comma removed; for
                // example, "a,b," becomes "a,b" and the flag is cleared.
                int lastIndex = catUuid.lastIndexOf(",");
                if (lastIndex >= 0 && lastIndex >= catUuid.length() - 1) {
                    if (changeCata) {
                        catUuid = catUuid.substring(0, lastIndex);
                        changeCata = false;
                    }
                }
                params.put("catUuid", catUuid);
            }

            if (ArrayUtils.isValidString(funUuid)) {
                int lastIndex = funUuid.lastIndexOf(",");
                if (lastIndex >= 0 && lastIndex >= funUuid.length() - 1) {
                    if (changeFunc) {
                        funUuid = funUuid.substring(0, lastIndex);
                        changeFunc = false;
                    }
                }
                params.put("funUuid", funUuid);
            }

            if (ArrayUtils.isValidString(brandUuid)) {
                int lastIndex = brandUuid.lastIndexOf(",");
                if (lastIndex >= 0 && lastIndex >= brandUuid.length() - 1) {
                    if (changeBrand) {
                        brandUuid = brandUuid.substring(0, lastIndex);
                        changeBrand = false;
                    }
                }
                params.put("brandUuid", brandUuid);
            }

            // The server page is one-based, so the first request sends "1".
            params.put("page", 1 + mPage + "");
            params.put("rows", page_size + "");

            if (isToGoodsList) {
                if (ArrayUtils.isValidString(goodsListTitle))
                    mEdtSearch.setText(goodsListTitle);
            } else {
                if (ArrayUtils.isValidString(searchWord))
                    mEdtSearch.setText(searchWord);
            }

            if (ArrayUtils.isValidString(searchWord))
                params.put("keywords", searchWord);

            if (ArrayUtils.isValidString(sidx))
                params.put("sidx", sidx);

            if (ArrayUtils.isValidString(sord))
                params.put("sord", sord);

            // status is always sent, including as an empty string.
            params.put("status", status);

            showDialog();
            commonModel.requestWithQuery(params, searchCallback);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is open, any key closes it and is reported as unhandled.
        if (isShowingPop) {
            dismissPopWindow();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    //关闭弹框，并且回滚异常数据
    private void dismissPopWindow() {
        // Hides the popup and restores the tab's look, then resets the tab's item selections to
        // the snapshot, copying only as many entries as both the item list and the snapshot hold.
        ViewUtils.hide(mLaysearchSelectConditons);
        showOgCondition();
        isShowingPop = false;

        //如果勾选了然后又取消，把数据恢复
        if (ArrayUtils.hasSparseItems(searchSecondSelectArray) && lastSelectPos >= 0 && selectSnapshot != null) {
            if (searchSecondSelectArray.valueAt(lastSelectPos).isChecked()) {
                if (ArrayUtils.hasSparseItems(searchSecondSelectArray.valueAt(lastSelectPos).getItems())) {
                    for (int i = 0; i < searchSecondSelectArray.valueAt(lastSelectPos).getItems().size() && i < selectSnapshot.length; i++) {
                        searchSecondSelectArray.valueAt(lastSelectPos).getItems().valueAt(i)
                                .setSelected(selectSnapshot[i]);
                    }
                }
            } else { //选中显示关闭时不保存，显示状态需要恢复

                if (ArrayUtils.hasSparseItems(searchSecondSelectArray.valueAt(lastSelectPos).getItems())) {
                    for (int i = 0; i < searchSecondSelectArray.valueAt(lastSelectPos).getItems().size() && i < selectSnapshot.length; i++) {
                        searchSecondSelectArray.valueAt(lastSelectPos).getItems().valueAt(i)
                                .setSelected(selectSnapshot[i]);
                    }
                }
            }
        }
        // Clearing the snapshot means a second dismiss cannot roll back again.
        selectSnapshot = null;
    }

    /**
     * 获取搜索框的值
     */
    private String getEditViewWord() {
        return mEdtSearch.getText().toString().trim();
    }

    /**
     * 增加搜索历史
     */
    private void addHistorySearchWord(String keyword) {
        // History is stored as "a||b||"; adding "c" gives "a||b||c||", an existing entry is not
        // added again, and an empty keyword is ignored.
        if (ArrayUtils.isValidString(keyword)) {
            historyWrodsStr = PrefsHelper.getString("searchHistoryItems");
            if (ArrayUtils.isValidString(historyWrodsStr)) {
                // The split drops trailing empty strings, so "a||b||" yields [a, b].
                historyWrods = historyWrodsStr.split("\\|\\|");
            } else {
                historyWrods = null;
            }

            if (ArrayUtils.hasElements(historyWrods)) {
                for (String strWord : historyWrods) {
                    if (keyword.equals(strWord)) {
                        return;
                    }
                }
                PrefsHelper.putString("searchHistoryItems", new StringBuilder(historyWrodsStr).append(keyword + "||").toString());
            } else {
                PrefsHelper.putString("searchHistoryItems", keyword + "||");
            }
        }
    }

    /**
     * 设置选择排序方式
     */
    private void setSelectStatus(int pos) {
        // Resets all three tab colours, highlights the chosen tab, sets sidx and sord, and reruns
        // the search through goToSearch; sales and comment also reset the price arrow.
        mTxtSelectSales.setTextColor(getResources().getColor(R.color.black_title));
        mTxtSelectPrice.setTextColor(getResources().getColor(R.color.black_title));
        mTxtSelectComment.setTextColor(getResources().getColor(R.color.black_title));

        switch (pos) {
            case SALES :
                mTxtSelectSales.setTextColor(getResources().getColor(R.color.main_tab_red));
                mImgSelectPrice.setImageResource(R.drawable.icon_price_normal);
                sord = "desc";
                sidx = "sales";
                break;

            case PRICE :
                mTxtSelectPrice.setTextColor(getResources().getColor(R.color.main_tab_red));
                isAsc = !isAsc;
                if (isAsc) {
                    mImgSelectPrice.setImageResource(R.drawable.icon_price_up);
                    sord = "asc";
                } else {
                    mImgSelectPrice.setImageResource(R.drawable.icon_price_down);
                    sord = "desc";
                }
                sidx = "cur_min_price";
                break;

            case COMMENT :
                mTxtSelectComment.setTextColor(getResources().getColor(R.color.main_tab_red));
                mImgSelectPrice.setImageResource(R.drawable.icon_price_normal);
                sord = "desc";
                sidx = "rate";
                break;

            default :
                break;
        }
        goToSearch(searchWord);
    }

    private void showTopPic(boolean isShow) {
        if (isShow) {
            mImgListTotop.setVisibility(View.VISIBLE);
            showToTop = true;
        } else {
            mImgListTotop.setVisibility(View.GONE);
            showToTop = false;
        }
    }

    /**
     * Cancels in-flight result requests, hides back-to-top, empties the list, restarts paging at
     * 0, hides suggestions and drops focus from the box.
     */
    private void beforeRefresh() {
        unCompositeSubscription(commonModel);
        showTopPic(false);
        releaseResources();
        searchResultAdapter.removeItems();
        mPage = 0;
        setKeyWordsLay(true);
        mEdtSearch.clearFocus();
    }

    private void refresh() {
        // Reloads results only, keeping the current filter bar and conditions.
        beforeRefresh();
        getSearchResult();
    }

    // 释放内存
    private void releaseResources() {
        mSearchResultAry = null;
    }

    /**
     * 改变某个筛选条件的状态，隐藏那个筛选条件（选择停留时按下重置）
     */
    private void showOneConOgStatus() {
        // Reset for the open tab. It restores the tab's unchecked look and name, deselects every
        // item, clears the uuid list matching the tab type and reloads; the popup is hidden even
        // when no tab was open.
        if (ArrayUtils.hasSparseItems(searchSecondSelectArray) && lastSelectPos >= 0) {
            final CartState state = searchSecondSelectArray.valueAt(lastSelectPos);
            selectInViews.valueAt(lastSelectPos).setBackgroundResource(R.drawable.bg_search_result_second_select);
            selectOutViews.valueAt(lastSelectPos).setBackgroundColor(0);
            selectImgViews.valueAt(lastSelectPos).setImageResource(R.drawable.icon_search_down);
            ViewUtils.show(selectImgViews.valueAt(lastSelectPos));
            selectTxtViews.valueAt(lastSelectPos).setTextColor(getResources().getColor(R.color.black_title));
            selectTxtViews.valueAt(lastSelectPos).setText(state.getName());
            state.setChecked(false);
            for (int i = 0; i < state.getItems().size(); i++) {
                CartItem item = state.getItems().valueAt(i);
                item.setSelected(false);
                item.setSelected(false);
            }

            // getCount selects the list: 0 clears brandUuid, 1 clears catUuid and 2 clears
            // funUuid.
            final int tabType = state.getCount();
            if (tabType == 0)
                setBrandUuid(true, "");
            else if (tabType == 1)
                setCataUuid(true, "");
            else if (tabType == 2)
                setFuncUuid(true, "");
            refresh();
        }
        ViewUtils.hide(mLaysearchSelectConditons);
        isShowingPop = false;
        selectSnapshot = null;
    }

    private void showHasSelectCondition() {
        try {
            if (ArrayUtils.hasSparseItems(searchSecondSelectArray) && lastSelectPos >= 0) {
                final CartState state = searchSecondSelectArray.valueAt(lastSelectPos);
                // Marking the tab checked first makes dismissPopWindow's showOgCondition draw it
                // in the selected style.
                state.setChecked(true);

                // The snapshot is cleared before dismissPopWindow, so the confirmed choices are
                // not rolled back.
                selectSnapshot = null;
                dismissPopWindow();
                //点击确定后，把选中状态改变
                selectInViews.valueAt(lastSelectPos).setBackgroundResource(R.drawable.bg_search_select_viponly);
                selectOutViews.valueAt(lastSelectPos).setBackgroundColor(0);
                selectTxtViews.valueAt(lastSelectPos).setTextColor(getResources().getColor(R.color.main_tab_red));
                final StringBuilder txtSelected = new StringBuilder();
                CartItem item;
                final int tabType = state.getCount();
                // Selected items add their uuid to the list for this tab's type and their name to
                // the label; unselected items remove their uuid.
                for (int i = 0; i < state.getItems().size(); i++) {
                    item = state.getItems().valueAt(i);
                    if (item.isSelected()) {
                        txtSelected.append(item.getProductName() + ",");
                        if (tabType == 0)
                            setBrandUuid(false, item.getUuid());
                        else if (tabType == 1)
                            setCataUuid(false, item.getUuid());
                        else if (tabType == 2)
                            setFuncUuid(false, item.getUuid());
                    } else {
                        if (tabType == 0)
                            cancelBrandUuid(item.getUuid());
                        else if (tabType == 1)
                            cancelCataUuid(item.getUuid());
                        else if (tabType == 2)
                            cancelFuncUuid(item.getUuid());
                    }
                }

                String joinTxt = txtSelected.toString();
                if (ArrayUtils.isValidString(joinTxt)) {
                    // Drops the trailing comma from the label, so "A,B," shows as "A,B" in place
                    // of the tab name and the arrow is hidden.
                    joinTxt = joinTxt.substring(0, joinTxt.lastIndexOf(","));
                    selectTxtViews.valueAt(lastSelectPos).setText(joinTxt);
                    ViewUtils.hide(selectImgViews.valueAt(lastSelectPos));
                } else {
                    // No item selected, so the tab goes back to its plain look and name and is
                    // marked unchecked.
                    selectInViews.valueAt(lastSelectPos).setBackgroundResource(R.drawable.bg_search_result_second_select);
                    selectOutViews.valueAt(lastSelectPos).setBackgroundColor(0);
                    ViewUtils.show(selectImgViews.valueAt(lastSelectPos));
                    selectImgViews.valueAt(lastSelectPos).setImageResource(R.drawable.icon_search_down);
                    selectTxtViews.valueAt(lastSelectPos).setText(state.getName());
                    selectTxtViews.valueAt(lastSelectPos).setTextColor(getResources().getColor(R.color.black_title));
                    state.setChecked(false);
                }
                refresh();
            }
        } catch (Exception e) {

        }
    }

    //设置brand的uuid
    private void setBrandUuid(boolean isClear, String uuid) {
        // Builds a comma-joined uuid list. From "" adding a gives "a". Adding b to "a" gives
        // "a,b,", which getSearchResult trims to "a,b". Adding c then gives "a,b,c,". A uuid
        // already found as a substring is not added again.
        if (!isClear) {
            if (ArrayUtils.isValidString(brandUuid)) {
                if (brandUuid.indexOf(uuid) < 0) {
                    changeBrand = true;
                    if (brandUuid.lastIndexOf(",") < brandUuid.length() - 1) {
                        brandUuid = new StringBuilder(brandUuid).append("," + uuid + ",").toString();
                    } else {
                        brandUuid = new StringBuilder(brandUuid).append(uuid + ",").toString();
                    }
                }
            } else {
                // The first uuid is stored bare and sets no change flag, since it has no trailing
                // comma to trim.
                brandUuid = uuid;
            }
        } else {
            brandUuid = "";
        }
    }

    //设置cata的uuid
    private void setCataUuid(boolean isClear, String uuid) {
        // Same list rules as setBrandUuid, applied to catUuid and its change flag.
        if (!isClear) {
            if (ArrayUtils.isValidString(catUuid)) {
                if (catUuid.indexOf(uuid) < 0) {
                    changeCata = true;
                    if (catUuid.lastIndexOf(",") < catUuid.length() - 1) {
                        catUuid = new StringBuilder(catUuid).append("," + uuid + ",").toString();
                    } else {
                        catUuid = new StringBuilder(catUuid).append(uuid + ",").toString();
                    }
                }
            } else {
                catUuid = uuid;
            }
        } else {
            catUuid = "";
        }
    }

    //设置Func的uuid
    private void setFuncUuid(boolean isClear, String uuid) {
        // Same list rules as setBrandUuid, applied to funUuid and its change flag.
        if (!isClear) {
            if (ArrayUtils.isValidString(funUuid)) {
                if (funUuid.indexOf(uuid) < 0) {
                    changeFunc = true;
                    if (funUuid.lastIndexOf(",") < funUuid.length() - 1) {
                        funUuid = new StringBuilder(funUuid).append("," + uuid + ",").toString();
                    } else {
                        funUuid = new StringBuilder(funUuid).append(uuid + ",").toString();
                    }
                }
            } else {
                funUuid = uuid;
            }
        } else {
            funUuid = "";
        }
    }

    /**
     * Removes "uuid," when present, otherwise the bare uuid. For example, from "a,b" removing a
     * leaves "b", and removing b leaves "a,", which the set flag lets getSearchResult trim to "a".
     */
    private void cancelBrandUuid(String uuid) {
        if (brandUuid.indexOf(uuid + ",") >= 0) {
            brandUuid = brandUuid.replace(uuid + ",", "");
            changeBrand = true;
        } else if (brandUuid.indexOf(uuid) >= 0) {
            brandUuid = brandUuid.replace(uuid, "");
            changeBrand = true;
        }
    }

    /**
     * Same removal rules as cancelBrandUuid, applied to catUuid.
     */
    private void cancelCataUuid(String uuid) {
        if (catUuid.indexOf(uuid + ",") >= 0) {
            catUuid = catUuid.replace(uuid + ",", "");
            changeCata = true;
        } else if (catUuid.indexOf(uuid) >= 0) {
            catUuid = catUuid.replace(uuid, "");
            changeCata = true;
        }
    }

    /**
     * Same removal rules as cancelBrandUuid, applied to funUuid.
     */
    private void cancelFuncUuid(String uuid) {
        if (funUuid.indexOf(uuid + ",") >= 0) {
            funUuid = funUuid.replace(uuid + ",", "");
            changeFunc = true;
        } else if (funUuid.indexOf(uuid) >= 0) {
            funUuid = funUuid.replace(uuid, "");
            changeFunc = true;
        }
    }

    /**
     * Shows the VIP row as selected; callers set status to match.
     */
    private void showOnlyVip() {
        onlyVipTxt.setTextColor(getResources().getColor(R.color.main_tab_red));
        onlyVipLay.setBackgroundResource(R.drawable.bg_search_select_viponly);
        ViewUtils.show(onlyVipImg);
        isShowingOnlyVip = true;
    }

    private void showOgOnlyVip() {
        onlyVipTxt.setTextColor(getResources().getColor(R.color.black_title));
        onlyVipLay.setBackgroundResource(R.drawable.bg_search_result_second_select);
        ViewUtils.hide(onlyVipImg);
        isShowingOnlyVip = false;
    }

    /**
     * Restores the lastSelectPos tab's look when its popup closes: the plain look with a down
     * arrow when unconfirmed, or the highlighted look with no arrow when confirmed. Exceptions are
     * caught and ignored.
     */
    private void showOgCondition() {
        try {
            if (!searchSecondSelectArray.valueAt(lastSelectPos).isChecked()) {
                selectInViews.valueAt(lastSelectPos).setBackgroundResource(R.drawable.bg_search_result_second_select);
                selectOutViews.valueAt(lastSelectPos).setBackgroundColor(0);
                selectImgViews.valueAt(lastSelectPos).setImageResource(R.drawable.icon_search_down);
            } else {
                selectInViews.valueAt(lastSelectPos).setBackgroundResource(R.drawable.bg_search_select_viponly);
                selectOutViews.valueAt(lastSelectPos).setBackgroundColor(0);
                selectTxtViews.valueAt(lastSelectPos).setTextColor(getResources().getColor(R.color.main_tab_red));
                ViewUtils.hide(selectImgViews.valueAt(lastSelectPos));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the popup for a tab. It records the tab as lastSelectPos, draws it in the open style
     * and snapshots each item's selection so a later dismiss can undo the choices.
     */
    private void showPopCondition(int position) {
        try {
            lastSelectPos = position;
            selectInViews.valueAt(lastSelectPos).setBackgroundColor(Color.WHITE);
            selectOutViews.valueAt(lastSelectPos).setBackgroundResource(R.drawable.bg_three_lines);
            selectImgViews.valueAt(lastSelectPos).setImageResource(R.drawable.icon_search_up);
            ViewUtils.show(mLaysearchSelectConditons);
            isShowingPop = true;
            selectSnapshot = new boolean[searchSecondSelectArray.valueAt(position).getItems().size()];
            for (int i = 0; i < selectSnapshot.length; i++) {
                selectSnapshot[i] = searchSecondSelectArray.valueAt(position).getItems().valueAt(i).isSelected();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Empties each given SparseArray in turn.
     */
    private void releaseArrays(SparseArray... array) {
        for (int i = 0; i < array.length; i++) {
            array[i].clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the view lookups and runs beforeRefresh to cancel result requests, then releases
        // the models, callbacks and listeners before the platform teardown.
        releaseArrays(selectInViews, selectOutViews, selectImgViews, selectTxtViews);
        beforeRefresh();
        releaseModel(searchModel, commonModel);
        releaseLrlzApiCallback(keywordsCallback, searchCallback, searchConditionCallback);
        releaseClickListener(mListener);
        onRefreshListener = null;
        rvOnItemClickListener = null;
        rvScrollListener = null;
        touchListener = null;
        super.onDestroy();
    }
}
