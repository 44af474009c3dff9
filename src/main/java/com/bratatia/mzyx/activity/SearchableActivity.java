/*
 * Search entry screen: a SearchView restyled through reflection, a list of past searches read from
 * a local database, and hand-off of each search word to GoodsListActivity. A word confirmed with
 * the go control, an ACTION_SEARCH intent, or a tap on a history row opens GoodsListActivity with
 * the word in its bundle and finishes this activity. ACTION_VIEW intents take the word from the
 * suggestion row behind the intent's URI. The go control and ACTION_SEARCH also record the word in
 * both search_history and search_history_real, inserting only when it is not already there. The
 * list's cursor is reloaded on every resume and after clearing, and released in onDestroy.
 */
package com.bratatia.mzyx.activity;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.fragment.GoodsListFragment;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;

import java.lang.reflect.Field;

public class SearchableActivity extends BaseActivity {

    public static final String TAG = "SearchableActivity";
	private SearchManager searchManager;
	private SearchView searchView;
	private ListView mListView;
	private TextView clearHistory;
	/**
	 * Adapter over the search_history_real cursor; its cursor is replaced on resume and after
	 * clearing, and set to null in onDestroy.
	 */
	private SearchCursorAdapter sca;
	
	private TextView mTxtGoSearch;
	
	private ImageView imgSearchBarBack;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_history_list);
        
        initView();
        initEvent();
        handleIntent(getIntent());
    }
    
    public void initView() {
    	mTxtGoSearch = (TextView) findViewById(R.id.txt_go_search);
    	
    	searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) findViewById(R.id.search_view);
        // Ties the view to this component's searchable configuration, which is what sends
        // submitted queries and chosen suggestions back as intents to handleIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the text field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        
        // A reflection failure is only logged, and the view keeps whatever styling was already
        // applied.
        try {
        	changeSearchView(searchView);
        } catch (IllegalAccessException e) {
			e.printStackTrace();
			Logger.error(Setting.LOGLEVEL, TAG, e);
		}
        
        mListView = (ListView) findViewById(R.id.search_history_list);
        
        showSearchHistoryDataInList();
        
        clearHistory = (TextView) findViewById(R.id.txt_clear_search_history);
        
        imgSearchBarBack = (ImageView) findViewById(R.id.imgSearchBarBack);
    }
    
    public void initEvent() {
    	mTxtGoSearch.setOnClickListener(mListener);
    	
    	clearHistory.setOnClickListener(mListener);
    	
    	imgSearchBarBack.setOnClickListener(mListener);
    }
    
	/**
	 * One listener serves the go control, the clear link, the back image and every history row,
	 * which the adapter wires to it in bindView.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.txt_go_search:
				try {
					String searchWord = getSearchViewWord(searchView);
					// A null word (internal field not found) or an empty trimmed word does
					// nothing: no insert and no navigation.
					if (searchWord != null && searchWord.length() > 0) {
						DBHelper mDB = DBHelper.getInstance();
						// The word is placed in a quoted literal after escapeSql, so a word like
						// it's is queried as 'it''s'.
						Cursor c = mDB.query("select suggest_text_1 from search_history where suggest_text_1 = '" + escapeSql(searchWord) + "'");
						if (c.getCount() <= 0) {
							ContentValues cv = new ContentValues();
							cv.put("suggest_text_1", searchWord);
							mDB.insert("search_history", cv);
						}
						c.close();
						
						Cursor c1 = mDB.query("select suggest_text_1 from search_history_real where suggest_text_1 = '" + escapeSql(searchWord) + "'");
						if (c1.getCount() <= 0) {
							ContentValues cv = new ContentValues();
							// The current time in milliseconds becomes the row id, and
							// getSearchHistoryData sorts by it descending, so new words list
							// first; a word already stored keeps its old position.
							cv.put("id", System.currentTimeMillis());
							cv.put("suggest_text_1", searchWord);
							mDB.insert("search_history_real", cv);
						}
						c1.close();
						
						intent = new Intent(SearchableActivity.this, GoodsListActivity.class);
						// Only the search word varies between these buildBundle calls; the other
						// arguments are the same fixed values at every call site.
						intent.putExtras(GoodsListFragment.buildBundle("0", null, "0", null, "0", null, null, searchWord, null, null));
						startActivity(intent);
						finish();
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					Logger.error(Setting.LOGLEVEL, TAG, e);
				}
				break;
			case R.id.txt_clear_search_history:
				DBHelper mDB = DBHelper.getInstance();
				// Empties both tables, then swaps in a fresh cursor so the list empties at once.
				mDB.exec("delete from search_history");
				mDB.exec("delete from search_history_real");
				sca.changeCursor(getSearchHistoryData());
				break;
			case R.id.txt_search_history_item:
				// The row text is the stored word from the "_id" column, trimmed before use.
				String searchWord = ((TextView) v).getText().toString().trim();
				intent = new Intent(SearchableActivity.this, GoodsListActivity.class);
				intent.putExtras(GoodsListFragment.buildBundle("0", null, "0", null, "0", null, null, searchWord, null, null));
				startActivity(intent);
				finish();
				break;
			case R.id.imgSearchBarBack:
				finish();
				break;
			}
		}
	};
	
	// Doubles single quotes so a word can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Reads the private fields mSearchPlate, mCollapsedIcon and mSearchSrcTextView by name; if one
	 * is missing, the NoSuchFieldException is logged and styling stops there, keeping the changes
	 * already made.
	 */
	private void changeSearchView(SearchView searchView) throws IllegalAccessException {
		try {
			Class<? extends SearchView> argClass = searchView.getClass();
			Field ownField = argClass.getDeclaredField("mSearchPlate");
			ownField.setAccessible(true);
			View mView1 = (View) ownField.get(searchView);
			mView1.setBackgroundColor(getResources().getColor(R.color.grey8));
			
			ownField = argClass.getDeclaredField("mCollapsedIcon");
			ownField.setAccessible(true);
			View mView2 = (View) ownField.get(searchView);
			mView2.setBackgroundColor(getResources().getColor(R.color.grey8));
			// -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height; the 20 is left padding in
			// pixels.
			mView2.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
			mView2.setPadding(20, 0, 0, 0);

			ownField = argClass.getDeclaredField("mSearchSrcTextView");
			ownField.setAccessible(true);
			AutoCompleteTextView mView3 = (AutoCompleteTextView) ownField.get(searchView);
			mView3.setTextSize(15f);
		
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Logger.error(Setting.LOGLEVEL, TAG, e);
		}
	}
	
	private Cursor getSearchHistoryData() {
		DBHelper mDB = DBHelper.getInstance();
		// CursorAdapter needs an "_id" column, so the word itself is aliased as _id, while the
		// timestamp id only orders the rows.
		Cursor cursor = mDB.query("select id, suggest_text_1 as _id from search_history_real order by id desc");
		return cursor;
	}
	
	private void showSearchHistoryDataInList() {
		sca = new SearchCursorAdapter(
				this,
				getSearchHistoryData(),
				mListener);
		mListView.setAdapter(sca);
	}
	
	/**
	 * Returns the trimmed text of the internal text field, or null when the field cannot be found.
	 */
	private String getSearchViewWord(SearchView searchView) throws IllegalAccessException {
		String searchViewWord = null;
		try {
			Field ownField = searchView.getClass().getDeclaredField("mSearchSrcTextView");
			ownField.setAccessible(true);
			AutoCompleteTextView mView3 = (AutoCompleteTextView) ownField.get(searchView);
			searchViewWord = mView3.getText().toString().trim();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Logger.error(Setting.LOGLEVEL, TAG, e);
		}
		return searchViewWord;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Searches delivered to an existing instance go through the same handling as the starting
		// intent.
		handleIntent(intent);
	}
	
	 private void handleIntent(Intent intent) {
		Intent i = null;
		
		// A chosen suggestion: the URI is queried and the first row's SUGGEST_COLUMN_TEXT_1 is the
		// word; a null cursor just closes the screen.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			
			Uri uri = intent.getData();
			Cursor cursor = managedQuery(uri, null, null, null, null);
			
			if (cursor == null) {
				finish();
            } else {
            	cursor.moveToFirst();
            	int index = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
                String searchWord = cursor.getString(index);
                i = new Intent(this, GoodsListActivity.class);
                i.putExtras(GoodsListFragment.buildBundle("0", null, "0", null, "0", null, null, searchWord, null, null));
				startActivity(i);
				finish();
            }
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	// Records the query the same way as the go control before opening the list; an intent
        	// with neither action leaves the history screen showing.
        	String query = intent.getStringExtra(SearchManager.QUERY);
        	
        	DBHelper mDB = DBHelper.getInstance();
			Cursor c = mDB.query("select suggest_text_1 from search_history where suggest_text_1 = '" + escapeSql(query) + "'");
			if (c.getCount() <= 0) {
				ContentValues cv = new ContentValues();
				cv.put("suggest_text_1", query);
				mDB.insert("search_history", cv);
			}
			c.close();
			
			Cursor c1 = mDB.query("select suggest_text_1 from search_history_real where suggest_text_1 = '" + escapeSql(query) + "'");
			if (c1.getCount() <= 0) {
				ContentValues cv = new ContentValues();
				cv.put("id", System.currentTimeMillis());
				cv.put("suggest_text_1", query);
				mDB.insert("search_history_real", cv);
			}
			c1.close();
			
			i = new Intent(this, GoodsListActivity.class);
			i.putExtras(GoodsListFragment.buildBundle("0", null, "0", null, "0", null, null, query, null, null));
			startActivity(i);
			finish();
        }
    }
	
	
	/**
	 * Each row shows the "_id" column, the stored word, and routes clicks to the shared listener;
	 * count, item and id come from CursorAdapter unchanged.
	 */
	class SearchCursorAdapter extends CursorAdapter {
		Context context;
		Cursor cursor;
		View.OnClickListener mListener;

		public SearchCursorAdapter(Context context, Cursor c, View.OnClickListener mListener) {
			super(context, c);
			this.context = context;
			cursor = c;
			this.mListener = mListener;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView itemText = (TextView) view.findViewById(R.id.txt_search_history_item);
			itemText.setText(cursor.getString(cursor.getColumnIndex("_id")));
			itemText.setOnClickListener(mListener);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.search_history_list_item,
					viewGroup, false);

			return view;
		}

		@Override
		public int getCount() {
			return super.getCount();
			}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on every resume so the list reflects the tables; changeCursor closes the
		// previous cursor.
		sca.changeCursor(getSearchHistoryData());
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Setting the cursor to null closes the current one before the activity is destroyed.
		sca.changeCursor(null);
		super.onDestroy();
	}

}
