/*
 * Content provider that answers search-history and search-suggestion queries from DBHelper. query
 * matches the Uri against four codes and sends each to a private helper. Each helper fetches
 * DBHelper.getInstance() and asks for a cursor with the column set for that kind of request.
 * getType maps the same codes to MIME types. Both query and getType throw IllegalArgumentException
 * for an unmatched Uri. insert, delete and update change nothing.
 */
package com.bratatia.mzyx.helper;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Provide query suggestions for currently selected and currently queried.
 */
public class SearchHistoryProvider extends ContentProvider
{

	String TAG = "SearchHistoryProvider";

	// MIME type for suggestions
	public static final String SEARCH_MIME_TYPE = "vnd.android.cursor.dir/vnd.lrlz.mzyx.helper";

	// UriMatcher stuff
	private static final int SEARCH_RESULTS = 0;
	private static final int GET_RESULT = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;
	/**
	 * Built once at class load. AUTHORITY is declared further down, but it is a compile-time
	 * constant, so it is already set when this initializer runs.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	/**
	 * Reassigned from DBHelper.getInstance() on every lookup instead of in onCreate.
	 */
	private DBHelper mDB;

	public static final String AUTHORITY = "com.bratatia.mzyx.helper.SearchHistoryProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/search_history");

	/**
	 * Builds up a UriMatcher for search suggestion and shortcut refresh
	 * queries.
	 */

	private static UriMatcher buildUriMatcher()
	{
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get search history...
		matcher.addURI(AUTHORITY, "search_history", SEARCH_RESULTS);
		// "#" matches only a numeric segment; getResult reads it back as the row id.
		matcher.addURI(AUTHORITY, "search_history/#", GET_RESULT);
		// to get suggestions...
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		// Both the bare suggestion path and the path with a trailing segment map to
		// SEARCH_SUGGEST. The query text is taken from selectionArgs[0], not from the path.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

		// to refresh shortcuts
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
		return matcher;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor;
		switch (sURIMatcher.match(uri))
		{
		case SEARCH_RESULTS:
			// Only a null array is rejected; an empty selectionArgs would fail at index 0.
			if (selectionArgs == null)
			{
				throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
			}

			cursor = search(selectionArgs[0]);
			break;

		case GET_RESULT:
			cursor = getResult(uri);
			break;

		case SEARCH_SUGGEST:
			if (selectionArgs == null)
			{
				throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
			}

			cursor = getSuggestions(selectionArgs[0]);
			break;

		case REFRESH_SHORTCUT:
			cursor = refreshShortcut(uri);
			break;

		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

		return cursor;
	}

	private Cursor getSuggestions(String query)
	{
		mDB = DBHelper.getInstance();
		// Suggestions also carry SUGGEST_COLUMN_INTENT_DATA_ID, unlike the plain search columns
		// below.
		String[] columns = { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };

		return mDB.getSearchResultMatches(query, columns);
	}

	private Cursor search(String query)
	{
		mDB = DBHelper.getInstance();
		String[] columns = { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1 };

		return mDB.getSearchResultMatches(query, columns);
	}

	private Cursor getResult(Uri uri)
	{
		mDB = DBHelper.getInstance();
		// The row id is the last path segment, so .../search_history/42 looks up "42".
		String rowId = uri.getLastPathSegment();
		String[] columns = { SearchManager.SUGGEST_COLUMN_TEXT_1 };
		return mDB.getSearchContent(rowId, columns);
	}

	private Cursor refreshShortcut(Uri uri)
	{
		mDB = DBHelper.getInstance();
		// For shortcut refresh, the last path segment is the shortcut id passed in the Uri.
		String rowId = uri.getLastPathSegment();
		String[] columns = { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };

		return mDB.getSearchContent(rowId, columns);
	}

	@Override
	public String getType(Uri uri)
	{
		String s;
		switch (sURIMatcher.match(uri))
		{
		case SEARCH_RESULTS:
			s = SEARCH_MIME_TYPE;
			break;
		case GET_RESULT:
			s = SEARCH_MIME_TYPE;
			break;
		
		case SEARCH_SUGGEST:
			s = SearchManager.SUGGEST_MIME_TYPE;
			break;
		
		case REFRESH_SHORTCUT:
			s = SearchManager.SHORTCUT_MIME_TYPE;
			break;
		
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		return s;
	}

	/**
	 * insert, delete and update ignore their arguments; they return null or 0 and store nothing.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
