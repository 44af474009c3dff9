/*
 * Checks the platform search flow of SearchableActivity. An ACTION_SEARCH query starts
 * GoodsListActivity and is stored, and a later plain start lists that query in the history list.
 * SearchHistoryProvider answers suggestion queries for a prefix. Picking a suggestion by its data
 * id through ACTION_VIEW, as the search dialog does, must start the list with the same extras as
 * the typed search.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.SearchHistoryProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class SearchableTest extends ShopTestBase {

    @Before
    public void freshDatabase() {
        // Clears DBHelper's static instance so that each test opens a fresh helper instead of
        // reusing one from an earlier test. The field is found by its name "instance" through
        // reflection, so renaming it breaks this step.
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }

    @Test
    public void searchIsSavedAndOfferedAgain() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "面霜");
        SearchableActivity first = Robolectric.buildActivity(SearchableActivity.class, search).setup().get();
        Intent list = shadowOf(first).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());

        // Started with no intent, the screen shows stored history, and one earlier search gives
        // exactly one row.
        SearchableActivity again = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history_list);
        assertEquals(1, history.getAdapter().getCount());

        Uri suggest = Uri.parse("content://" + SearchHistoryProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The prefix is passed in selectionArgs rather than in the URI path.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(suggest, null, null, new String[]{"面"}, null);
        c.moveToFirst();
        assertEquals("面霜", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String id = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        c.close();
        // The suggestion's data id is appended to the provider's content URI to form the
        // ACTION_VIEW data.
        Intent pick = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(SearchHistoryProvider.CONTENT_URI, id));
        SearchableActivity picked = Robolectric.buildActivity(SearchableActivity.class, pick).setup().get();
        // Bundles are compared through toString because Bundle has no value equality.
        assertEquals(list.getExtras().toString(), shadowOf(picked).getNextStartedActivity().getExtras().toString());
    }
}
