/*
 * Walks from MainActivity's category icon into CategoryBrandListActivity. A category tile must
 * start SearchResultActivity with a cat- uuid and with the tile's name as both title and search
 * word. After switching to the brand list, a brand cell must open WebActivityJSBridge on that
 * brand's detail page. brandCell searches the brand list's view tree depth first and returns the
 * first grid cell tagged with a brand position, or null while none is laid out yet.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryBrandListActivityTest extends ShopTestBase {

    /** The first brand cell (the cells after each list's type icon carry a position). */
    private static View brandCell(View v) {
        // Only cells carrying a brandPosition tag match; per the javadoc, other cells sharing this
        // id lack it.
        if (v.getId() == R.id.grid_brand_list_item && v.getTag(R.id.brandPosition) != null) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = brandCell(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryLeadsToResultsAndBrandToItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_index_category).performClick();
        // The intent MainActivity started is used as the launch intent, so the screen receives
        // whatever extras the click set.
        final CategoryBrandListActivity act = Robolectric.buildActivity(CategoryBrandListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The list may not exist right after setup, so the null check runs before the text search.
        waitFor(() -> act.findViewById(R.id.recycler_category_lsit) != null
                && ShownText.of(act.findViewById(R.id.recycler_category_lsit)).contains("面部护理"));
        View tile = act.findViewById(R.id.recycler_category_lsit).findViewById(R.id.img_grid_category);
        // The name is read from the tile's sibling text view under the same parent, so the extras
        // are compared with the label shown on screen.
        String name = ((android.widget.TextView) ((View) tile.getParent()).findViewById(R.id.txt_grid_category_name)).getText().toString();
        tile.performClick();
        Intent results = shadowOf(act).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getExtras().getString("catUuid").startsWith("cat-"));
        assertEquals(name, results.getExtras().getString("title"));
        assertEquals(name, results.getExtras().getString("searchWord"));

        act.findViewById(R.id.txt_brand_list).performClick();
        // Both conditions guard the next line, which would throw on a null list or cell.
        waitFor(() -> act.findViewById(R.id.recycler_brand_lsit) != null
                && brandCell(act.findViewById(R.id.recycler_brand_lsit)) != null);
        brandCell(act.findViewById(R.id.recycler_brand_lsit)).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebActivityJSBridge.class.getName(), web.getComponent().getClassName());
        // The URL itself is the assertion message, so a failure prints the actual address.
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").endsWith("activitydetails.html?branduuid=brand-a"));
    }
}
