/*
 * Drives the search entry screen with Robolectric, starting it from the intent the home page's
 * search bar sends, so the screen gets the same extras as in the app. One test seeds a stored
 * history and clears it. It then types a prefix and taps a suggestion, and checks three things:
 * the results screen starts with that word, the word becomes the only history entry, and the entry
 * screen finishes. The other test checks that the go button switches between search and cancel as
 * the box fills and empties, and that cancel closes the screen.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchInitActivityTest extends ShopTestBase {

    /**
     * Builds MainActivity, taps its search bar and replays the intent that click started. The
     * helper therefore needs the home page to start a screen on that click; if nothing is started,
     * getNextStartedActivity gives null and the next build fails.
     */
    private static SearchInitActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_index_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchInitActivity.class, intent).setup().get();
    }

    @Test
    public void wordsHistoryAndSuggestionsLeadToResults() throws Exception {
        // History is kept as one string with each word followed by "||", so "口红||" seeds a single
        // entry. After clearing, the stored value is the empty string, and tapping the suggestion
        // "面霜" stores "面霜||".
        PrefsHelper.putString("searchHistoryItems", "口红||");
        final SearchInitActivity search = openFromHome();
        final View page = search.findViewById(android.R.id.content);
        // The hot-word line and the suggestion content both arrive in server replies, so both are
        // awaited before the history group is read.
        waitFor(() -> ShownText.of(page).contains("面霜 | 口红 | 身体乳 | 泥膜") && ShownText.of(page).contains("保湿"));
        assertTrue(ShownText.of(search.findViewById(R.id.group_history_search)).contains("口红"));
        search.findViewById(R.id.img_clear_history).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.lay_history_search).getVisibility());
        assertEquals("", PrefsHelper.getString("searchHistoryItems"));

        EditText box = (EditText) search.findViewById(R.id.edt_search);
        box.requestFocus();
        box.setText("面");
        final View suggestions = search.findViewById(R.id.lay_keywords);
        waitFor(() -> ShownText.of(suggestions).contains("面霜"));
        assertEquals("搜索", ((TextView) search.findViewById(R.id.txt_go_search)).getText().toString());
        // findViewById returns the first txt_keywords under the suggestion box, so the first
        // suggestion row is the one tapped.
        suggestions.findViewById(R.id.txt_keywords).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("面霜", results.getExtras().getString("searchWord"));
        assertEquals("面霜||", PrefsHelper.getString("searchHistoryItems"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void emptyBoxTurnsButtonIntoCancel() throws Exception {
        final SearchInitActivity search = openFromHome();
        EditText box = (EditText) search.findViewById(R.id.edt_search);
        box.requestFocus();
        box.setText("口");
        final TextView button = (TextView) search.findViewById(R.id.txt_go_search);
        // The button's text follows the box's content through a reply, so each change is awaited
        // rather than asserted at once.
        waitFor(() -> "搜索".equals(button.getText().toString()));
        box.setText("");
        waitFor(() -> "取消".equals(button.getText().toString()));
        button.performClick();
        assertTrue(search.isFinishing());
    }
}
