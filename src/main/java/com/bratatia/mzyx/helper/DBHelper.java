/*
 * Process-wide SQLite helper, created lazily on the first getInstance from the application object,
 * so MyApplication.onCreate must have run first. onCreate defines five tables at version 1. The
 * query, exec and insert methods pass raw SQL or values straight to the readable or writable
 * database and leave closing cursors to the caller. The two search methods go through a query
 * builder on search_history whose projection map exposes the row id under the suggestion column
 * names.
 */
package com.bratatia.mzyx.helper;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.bratatia.mzyx.MyApplication;

import java.util.HashMap;

/**
 * 本地数据库：orderlist 本地购物袋，search_history / search_history_real 搜索记录，
 * divisionInfo 行政区划，image 图片缓存文件名
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mzyx.db";
    private static final int DB_VERSION = 1;

    private static DBHelper instance;

    /** 搜索建议的列名映射，行号同时作为建议的 intent data id 和 shortcut id */
    private static final HashMap<String, String> SEARCH_COLUMNS = new HashMap<String, String>();

    static {
        // Columns requested through searchBuilder are translated through this map.
        SEARCH_COLUMNS.put("_id", "_id");
        SEARCH_COLUMNS.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
        SEARCH_COLUMNS.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        SEARCH_COLUMNS.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "_id AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
    }

    private DBHelper() {
        // Uses the application instance as context; it is null before onCreate.
        super(MyApplication.getInstance(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so concurrent first calls still create a single helper.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isSelected defaults to 0 when an insert leaves it out.
        db.execSQL("create table orderlist (id integer primary key autoincrement, conding text, product_uuid text,"
                + " product_name text, product_pic_urls text, isRegular text, count integer, sku_uuid text, sku_name text,"
                + " sku_type text, price text, pay_point integer, buy_mode integer, isSelected integer default 0)");
        // Only search_history uses _id, which the suggestion columns and getSearchContent rely on;
        // search_history_real uses id and is not used by the search methods.
        db.execSQL("create table search_history (_id integer primary key autoincrement, suggest_text_1 text)");
        db.execSQL("create table search_history_real (id integer primary key autoincrement, suggest_text_1 text)");
        // No primary key, so the same division can be stored more than once.
        db.execSQL("create table divisionInfo (id text, pid text, name text, sequence integer)");
        // key is the primary key, so insert returns -1 for a key that already exists.
        db.execSQL("create table image (key text primary key, file text)");
    }

    /**
     * Does nothing, so raising DB_VERSION alone leaves an existing database's tables as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String sql) {
        // The caller owns and must close the returned cursor.
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor query(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    /**
     * 只有一行时用：游标已移到第一行；没有结果时返回 null
     */
    public Cursor queryOfOneRow(String sql) {
        Cursor cursor = query(sql);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        // Closed here because a null return leaves the caller nothing to close.
        cursor.close();
        return null;
    }

    public void exec(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public void exec(String sql, Object[] args) {
        getWritableDatabase().execSQL(sql, args);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * 以 query 开头的搜索记录，新的在前
     */
    public Cursor getSearchResultMatches(String query, String[] columns) {
        // The prefix is bound as a parameter, e.g. "ab" becomes "ab%"; % or _ typed by the user
        // still act as LIKE wildcards.
        return searchBuilder().query(getReadableDatabase(), columns, "suggest_text_1 like ?",
                new String[]{query + "%"}, null, null, "_id desc");
    }

    public Cursor getSearchContent(String rowId, String[] columns) {
        // rowId is bound as a parameter; an unknown id gives an empty cursor.
        return searchBuilder().query(getReadableDatabase(), columns, "_id = ?",
                new String[]{rowId}, null, null, null);
    }

    private SQLiteQueryBuilder searchBuilder() {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("search_history");
        builder.setProjectionMap(SEARCH_COLUMNS);
        return builder;
    }
}
