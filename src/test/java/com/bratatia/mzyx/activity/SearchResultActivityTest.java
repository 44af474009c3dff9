/*
 * Exercises the search results screen against the shop server's goods: price sorting, the
 * condition filters in the second select bar, the VIP-only fallback to recommendations, and the
 * no-network view that retries. Each screen is started directly with the bundle buildBundle makes,
 * so it begins as if a word had been typed. waitForOrder checks where titles fall in the shown
 * text. tapAfterDebounce lets pending replies land before a tap that searches again, and the retry
 * test reuses that step.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchResultActivityTest extends ShopTestBase {

    /** Started as SearchInitActivity starts it for a typed word. */
    private static SearchResultActivity search(String word) {
        // Beyond the word, the bundle carries "sales" and "desc", and the other arguments are
        // empty, null or false, so the first list is in the server's order for those values.
        Intent intent = new Intent().setClassName("com.bratatia.mzyx", SearchResultActivity.class.getName())
                .putExtras(SearchResultActivity.buildBundle(word, "", "", "", "sales", "desc", null, false, ""));
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * Passes only when each title appears after the previous one in the shown text. indexOf gives
     * -1 for a missing title, which is never greater than the starting -1, so a missing title
     * keeps the wait going. For example, titles at 5, 20 and 40 pass, but at 5, 40 and 20 the last
     * check 20 <= 40 fails. Only the first occurrence of each title counts.
     */
    private static void waitForOrder(View list, String... titles) throws Exception {
        waitFor(() -> {
            String shown = ShownText.of(list);
            int at = -1;
            for (String t : titles) {
                int i = shown.indexOf(t);
                if (i <= at) {
                    return false;
                }
                at = i;
            }
            return true;
        });
    }

    /**
     * Taps a view that searches again, once the field's 300 ms suggestion debounce for the word the
     * last search wrote has passed, as it has for a person. Landing after the tap, that debounce
     * cancels the new search's condition request.
     */
    private static void tapAfterDebounce(View v) throws Exception {
        letRepliesLand();
        v.performClick();
    }

    /**
     * Opens the condition panel of the tab at child tab + 1, because child 0 of the bar is the VIP
     * toggle; pick(act, 0, "海盐") therefore opens 品牌. It then builds each grid cell through the
     * adapter and taps the first cell whose text holds name, or throws AssertionError if none
     * does.
     */
    private static void pick(SearchResultActivity act, int tab, String name) throws Exception {
        View tabs = act.findViewById(R.id.lay_search_second_select);
        ((android.view.ViewGroup) tabs).getChildAt(tab + 1).findViewById(R.id.lay_select_out_condition).performClick();
        GridView grid = (GridView) act.findViewById(R.id.grid_search_select_condition);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (ShownText.of(cell).contains(name)) {
                cell.findViewById(R.id.lay_select_one_condtion).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void sortsAndFilters() throws Exception {
        final SearchResultActivity act = search("保湿");
        final View list = act.findViewById(R.id.rv_search_result);
        waitForOrder(list, "丝绒口红", "玫瑰保湿面霜", "海盐身体乳");
        // The bar's text shows the VIP toggle first and then the three condition tabs, which is
        // the layout pick's index offset relies on.
        assertEquals("仅限VIP | 品牌 | 分类 | 功效 | ", ShownText.of(act.findViewById(R.id.lay_search_second_select)));
        android.view.ViewGroup rows = (android.view.ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched on their leading text; a VIP row starts with the " 会员 " label
            // before its title.
            if (ShownText.of(rows.getChildAt(i)).startsWith(" 会员  丝绒口红")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent detail = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(VipGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g-lipstick", detail.getStringExtra("goodId"));
        // The first price tap keeps the order and the second reverses it, as the two waits check;
        // each tap waits out the debounce first.
        tapAfterDebounce(act.findViewById(R.id.lay_select_price));
        waitForOrder(list, "丝绒口红", "玫瑰保湿面霜", "海盐身体乳");
        tapAfterDebounce(act.findViewById(R.id.lay_select_price));
        waitForOrder(list, "海盐身体乳", "玫瑰保湿面霜", "丝绒口红");

        // Choosing a brand and confirming leaves only that brand's goods, so 丝绒口红 must disappear
        // from the list.
        pick(act, 0, "海盐");
        act.findViewById(R.id.txt_search_second_select_ok).performClick();
        waitFor(() -> ShownText.of(list).contains("海盐身体乳") && !ShownText.of(list).contains("丝绒口红"));

        // 海盐 has no makeup: the filtered search finds nothing and says so
        pick(act, 1, "彩妆");
        act.findViewById(R.id.txt_search_second_select_ok).performClick();
        // The empty filtered result is reported by a toast, not in the list.
        waitFor(() -> "很抱歉，没找到相关商品，请重新选择！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vipOnlyWithNoResultFallsBackToRecommendations() throws Exception {
        final SearchResultActivity act = search("洁面");
        final View list = act.findViewById(R.id.rv_search_result);
        waitFor(() -> ShownText.of(list).contains("天猫返利款洁面乳"));
        // The VIP toggle is looked for only once the first results are shown.
        waitFor(() -> act.findViewById(R.id.lay_only_vip) != null);
        act.findViewById(R.id.lay_only_vip).performClick();
        // With VIP-only and no hit for the word, the list shows a notice and recommended goods,
        // and the earlier non-VIP hit must be gone.
        waitFor(() -> ShownText.of(list).contains("没找到“洁面”的搜索结果，为您推荐以下商品"));
        waitForOrder(list, "玫瑰保湿面霜", "海盐身体乳");
        assertTrue(!ShownText.of(list).contains("天猫返利款洁面乳"));
    }

    @Test
    public void failedSearchShowsNoNetViewThatRetries() throws Exception {
        // Stopping the server makes the first search fail. The finally block restarts the server
        // on port 80 and resets its data even when the wait throws, so later tests still have a
        // server.
        server.stop();
        final SearchResultActivity act;
        try {
            act = search("口红");
            waitFor(() -> act.findViewById(R.id.frg_search_nonet).getVisibility() == View.VISIBLE);
        } finally {
            server = shopserver.ShopServer.start(80);
            server.reset();
        }
        letRepliesLand(); // the debounce, as in tapAfterDebounce
        View noNet = act.findViewById(R.id.frg_search_nonet);
        // A single ACTION_DOWN at (1, 1) on the no-net view is enough to trigger the retry, after
        // which the view hides and the list fills.
        noNet.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        final View list = act.findViewById(R.id.rv_search_result);
        waitFor(() -> noNet.getVisibility() == View.GONE && ShownText.of(list).contains("丝绒口红"));
    }
}
