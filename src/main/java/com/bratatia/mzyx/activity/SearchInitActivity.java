/*
 * Shows the search entry screen: a history of past search words kept in preferences as one
 * "||"-joined string, a hot-word list and a common-category list loaded over the network, and live
 * keyword suggestions for the typed text. onCreate builds both API models, then initView, initData
 * and initEvent run in that order, since initData reads the history string that initView loads.
 * Every tappable label shares one click listener that saves the chosen word to history and opens
 * the result screen, which finishes this one. The isSearch flag, set by the debounced text
 * watcher, decides whether the top button searches or just closes the screen.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.common.UserInfoApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

import java.util.concurrent.TimeUnit;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 搜索界面
 **/

public class SearchInitActivity extends RetrofitBaseActivity {
    private TextView mTxtGoSearch;
    private FlowLayout mGroupHotSearch, mGroupHistorySearch, mGroupCommonSearch;
    private LinearLayout mLayKeywords;
    private EditText mEdtSearch;
    private View mLayHistorySearch, mLaySearchUp;
    private String[] mHotSearchItem;
    private ImageView mImgClearHistory;
    /**
     * Raw history string as stored, for example "a||b||", with a trailing separator after each
     * word.
     */
    private String historyWrodsStr;
    private String[] historyWrods;
    private TextView mTxtCommonSearchTitle;
    /**
     * Four underline colours, cycled across the common-search labels by index modulo 4.
     */
    int[] bgColors;
    private UserInfoApi searchModel;
    private GeneralApi commonModel;
    /**
     * Suggestions from the latest keyword response; suggestion labels store their index into this
     * array as a tag, so it must match what is on screen.
     */
    private String[] keywords;
    private OrderDetail[] commonWords;
    /**
     * True while the focused edit box holds valid text; it switches the go button between starting
     * a search and finishing the screen.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_init);
        searchModel = new UserInfoApi(getMyApplicationContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        bgColors = //
                new int[]{this.getResources().getColor(R.color.search_common_orange), //
                        this.getResources().getColor(R.color.search_common_purple), //
                        this.getResources().getColor(R.color.search_common_red), //
                        this.getResources().getColor(R.color.search_common_yellow)};

        mLaySearchUp = findViewById(R.id.lay_search_up);
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mTxtGoSearch = (TextView) findViewById(R.id.txt_go_search);
        mLayKeywords = (LinearLayout) findViewById(R.id.lay_keywords);
        mGroupHotSearch = (FlowLayout) findViewById(R.id.group_hot_search);
        mGroupHistorySearch = (FlowLayout) findViewById(R.id.group_history_search);
        mLayHistorySearch = findViewById(R.id.lay_history_search);
        // Loaded here so that initData can split it; initData must therefore run after initView.
        historyWrodsStr = PrefsHelper.getString("searchHistoryItems");
        mImgClearHistory = (ImageView) findViewById(R.id.img_clear_history);
        mTxtCommonSearchTitle = (TextView) findViewById(R.id.txt_common_search_title);
        mGroupCommonSearch = (FlowLayout) findViewById(R.id.group_common_search);
        ViewUtils.setWhiteBackground(mLaySearchUp);
    }

    /**
     * Rebuilds the given flow layout with one tappable label per word, or hides the whole history
     * section when the array is null or empty.
     */
    private void showHistorySearch(FlowLayout flowLayout, String[] array) {

        if (ArrayUtils.hasElements(array)) {
            ViewUtils.show(mLayHistorySearch);

            // Clearing first keeps repeated calls from stacking duplicate labels.
            flowLayout.removeAllViews();
            for (int i = 0; i < array.length; i++) {
                String word = array[i];
                View view = LayoutInflater.from(this).inflate(R.layout.item_search_lable, flowLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.txt_hot_search);
                textView.setText(word);
                // The word is stored as a tag so that the shared listener can read it back without
                // knowing which list the label came from.
                textView.setTag(R.id.name, word);
                textView.setOnClickListener(mListener);
                flowLayout.addView(view);
            }
        } else {
            ViewUtils.hide(mLayHistorySearch);
        }
    }

    /**
     * Appends a word to the stored history unless it is invalid or already there. Example: stored
     * "a||b||" splits into ["a", "b"], since split drops trailing empty strings; adding "c" stores
     * "a||b||c||", while adding "a" returns with no change. The on-screen history is not redrawn
     * here; every caller goes on to goToSearch, which finishes the screen.
     */
    private void addHistorySearchWord(String word) {
        if (ArrayUtils.isValidString(word)) {
            // Re-read from preferences rather than trusting the field, so a clear done earlier in
            // this screen is respected.
            historyWrodsStr = PrefsHelper.getString("searchHistoryItems");
            if (ArrayUtils.isValidString(historyWrodsStr)) {
                historyWrods = historyWrodsStr.split("\\|\\|");
            } else {
                historyWrods = null;
            }
            if (ArrayUtils.hasElements(historyWrods)) {
                for (String historyWord : historyWrods) {
                    if (word.equals(historyWord)) {
                        return;
                    }
                }
                PrefsHelper.putString("searchHistoryItems", new StringBuilder(historyWrodsStr).append(word + "||").toString());
            } else {
                PrefsHelper.putString("searchHistoryItems", word + "||");
            }
        }
    }

    /**
     * Draws the stored history, then starts two network loads, each opening a loading dialog that
     * its own callback dismisses on success and on failure.
     */
    private void initData() {
        if (ArrayUtils.isValidString(historyWrodsStr)) {
            historyWrods = historyWrodsStr.split("\\|\\|");
        } else {
            historyWrods = null;
        }
        showHistorySearch(mGroupHistorySearch, historyWrods);

        searchModel = new UserInfoApi(getMyApplicationContext());
        showDialog();
        searchModel.getUserInfo(hotWordCallback);

        showDialog();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "commonCata");
        // Asks for up to 1000 rows of the common category type in a single page.
        params.put("rows", "1000");
        commonModel.requestWithParams(params, commonSearchCallback);
    }

    /**
     * Fills the hot-word flow layout from the "list" array; when the response is not ok or holds
     * no names, the layout keeps whatever it already held.
     */
    LrlzApiCallback hotWordCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean isOk) {
            if (isOk) {
                mHotSearchItem = ModelParser.parseProductNames(json, "list");
                if (ArrayUtils.hasElements(mHotSearchItem)) {
                    mGroupHotSearch.removeAllViews();
                    for (int i = 0; i < mHotSearchItem.length; i++) {
                        String word = mHotSearchItem[i];
                        View view = LayoutInflater.from(SearchInitActivity.this).inflate(R.layout.item_search_lable, mGroupHotSearch, false);
                        TextView textView = (TextView) view.findViewById(R.id.txt_hot_search);
                        textView.setText(word);
                        textView.setTag(R.id.name, word);
                        textView.setOnClickListener(mListener);
                        mGroupHotSearch.addView(view);
                    }
                }
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
        }
    };
    /**
     * Fills the common-search flow layout from the channel items of the "list" section and hides
     * the section title whenever nothing can be shown: a response that is not ok, an empty item
     * array, or a failure.
     */
    LrlzApiCallback commonSearchCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean isOk) {
            if (isOk) {
                commonWords = ModelParser.parseAdSection(json, "list", "channel").getItems();
                if (ArrayUtils.hasElements(commonWords)) {
                    mGroupCommonSearch.removeAllViews();
                    for (int i = 0; i < commonWords.length; i++) {
                        OrderDetail orderDetail = commonWords[i];
                        View view = LayoutInflater.from(SearchInitActivity.this).inflate(R.layout.item_common_search_lable, mGroupCommonSearch, false);
                        TextView textView = (TextView) view.findViewById(R.id.txt_common_search);
                        ViewUtils.setWhiteBackground(textView);
                        String commonName = orderDetail.getName();
                        textView.setText(commonName);
                        textView.setTag(R.id.name, commonName);
                        textView.setOnClickListener(mListener);
                        // Cycles the four colours: item 5 gets 5 % 4 = 1, the purple entry.
                        view.findViewById(R.id.view_under).setBackgroundColor(bgColors[i % 4]);
                        mGroupCommonSearch.addView(view);
                    }
                } else {
                    ViewUtils.hide(mTxtCommonSearchTitle);
                }
            } else {
                ViewUtils.hide(mTxtCommonSearchTitle);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            ViewUtils.hide(mTxtCommonSearchTitle);
            toastInfo(msg);
            dismissDialog();
        }
    };

    public void initEvent() {
        mTxtGoSearch.setOnClickListener(mListener);
        mImgClearHistory.setOnClickListener(mListener);
        // Debouncing waits until the text has stayed unchanged for 300 ms before asking for
        // suggestions; debounce runs off the main thread, so observeOn is needed before touching
        // views.
        RxTextView.textChanges(mEdtSearch).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            public void call(CharSequence s) {
                // Only a focused edit box drives suggestions; otherwise the button drops back to
                // cancel mode.
                if (mEdtSearch.isFocused()) {
                    if (ArrayUtils.isValidString(s + "")) {
                        // setIsSearch is only called on a real state change, which avoids
                        // resetting the button label on every keystroke.
                        if (!isSearch)
                            setIsSearch(true);

                        // Runs on the model before each new suggestion request, so a stale
                        // response is not shown over the latest text.
                        unCompositeSubscription(searchModel);
                        searchModel.getUserDetail(s + "", keywordsCallback);
                    } else {
                        // Empty or invalid text hides the suggestion list and turns the button
                        // back into cancel.
                        ViewUtils.hide(mLayKeywords);
                        if (isSearch)
                            setIsSearch(false);
                    }
                } else {
                    setIsSearch(false);
                }
            }

        });
    }

    /**
     * Always empties the suggestion list first, so a later fill starts clean; the flag then picks
     * hidden or shown.
     */
    private void setKeyWordsLay(boolean hide) {
        mLayKeywords.removeAllViews();
        if (hide) {
            ViewUtils.hide(mLayKeywords);
        } else {
            ViewUtils.show(mLayKeywords);

        }
    }

    /**
     * Shows one suggestion row per valid keyword; rows keep their original index, so skipped
     * invalid entries leave gaps in the numbering but still map to the correct array item.
     */
    LrlzApiCallback keywordsCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean isOk) {
            if (isOk) {
                keywords = ModelParser.parseCommentTexts(json, "keywords");
                if (ArrayUtils.hasElements(keywords)) {
                    setKeyWordsLay(false);
                    for (int i = 0; i < keywords.length; i++) {
                        String keyword = keywords[i];
                        if (ArrayUtils.isValidString(keyword)) {
                            View view = View.inflate(SearchInitActivity.this, R.layout.item_search_keywords, null);
                            TextView txtKeywords = (TextView) view.findViewById(R.id.txt_keywords);
                            txtKeywords.setText(keyword);
                            txtKeywords.setTag(R.id.position, i);
                            txtKeywords.setOnClickListener(mListener);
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
     * Every path that picks a word saves it to history before opening the results; the clear icon
     * instead wipes the preference, both fields and the history views together so that they stay
     * in step.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String word = "";
            switch (v.getId()) {
                case R.id.txt_keywords:
                    // The tag holds the boxed index set in keywordsCallback; it is read back
                    // through toString and parsed.
                    int position = Integer.parseInt(v.getTag(R.id.position).toString());
                    word = keywords[position];
                    addHistorySearchWord(word);
                    goToSearch(word);
                    break;
                case R.id.txt_hot_search:
                case R.id.txt_common_search:
                    word = v.getTag(R.id.name).toString();
                    addHistorySearchWord(word);
                    goToSearch(word);
                    break;
                case R.id.txt_go_search:
                    // In cancel mode the same button just closes the screen without searching.
                    if (isSearch) {
                        // The trimmed text is used; addHistorySearchWord skips it if invalid, but
                        // the search still starts.
                        word = getEditViewWord();
                        addHistorySearchWord(word);
                        goToSearch(word);
                    } else {
                        finish();
                    }
                    break;
                case R.id.img_clear_history:
                    PrefsHelper.putString("searchHistoryItems", "");
                    historyWrodsStr = "";
                    historyWrods = null;
                    mGroupHistorySearch.removeAllViews();
                    ViewUtils.hide(mLayHistorySearch);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the flag and the button label in step; all changes to isSearch go through here.
     */
    private void setIsSearch(boolean searching) {
        isSearch = searching;
        if (isSearch) {
            mTxtGoSearch.setText("搜索");
        } else {
            mTxtGoSearch.setText("取消");
        }
    }

    private String getEditViewWord() {
        return mEdtSearch.getText().toString().trim();
    }

    /**
     * Forwards the word and the launching intent's "status" extra to the result screen, with the
     * other bundle arguments fixed, then finishes so that this screen is not left on the back
     * stack.
     */
    private void goToSearch(String word) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        Bundle bundle = SearchResultActivity.buildBundle(word, "", "", "", "sales", "desc", getIntent().getStringExtra("status"), false, "");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Releases both models, all three callbacks and the shared listener before the base class
     * teardown.
     */
    @Override
    protected void onDestroy() {
        releaseModel(searchModel);
        releaseModel(commonModel);
        releaseLrlzApiCallback(hotWordCallback, keywordsCallback, commonSearchCallback);
        releaseClickListener(mListener);
        super.onDestroy();
    }

}
