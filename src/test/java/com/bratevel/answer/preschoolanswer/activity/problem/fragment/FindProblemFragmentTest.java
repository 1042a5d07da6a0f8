/*
 * Exercises the question-finding tab of MainActivity: hot questions loaded 10 per page, a keyword
 * search, pull-to-refresh, paging on scroll, and recovery after BACKEND is set down. Counts such
 * as 10 + 1 are the loaded questions plus the loading footer row. The helpers use reflection on
 * private fields: the xUtils HTTP executor, to wait until no request is left, and
 * SwipeRefreshLayout's listener, to start a refresh without a gesture. The last test plays one
 * row's free answer through shadow media players.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class FindProblemFragmentTest extends AppHost {

    /** Hot questions (17 in the seed, 10 a page), a search, then a pull to refresh: paging goes on with the hot list. */
    @Test
    public void hotQuestionsPageOnScrollAndRefreshAfterASearchReturnsToTheHotList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rb_problem).performClick();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("FindProblemFragment").getView();
        ListView list = (ListView) tab.findViewById(R.id.problem_list);
        // The first page is 10 questions plus the footer.
        waitFor(() -> list.getCount() == 10 + 1);
        assertEquals("怎样培养孩子对画画的兴趣？", question(list, 0));

        ((EditText) tab.findViewById(R.id.edit_query)).setText("画画");
        tab.findViewById(R.id.search).performClick();
        // The search for that keyword matches 3 questions, shown with the footer.
        waitFor(() -> list.getCount() == 3 + 1);
        assertEquals("孩子画画总是乱涂，需要纠正吗？", question(list, 1));
        assertEquals("孩子喜欢在墙上画画，要制止吗？", question(list, 2));

        pullToRefresh(list);
        // After the refresh the list is back to the hot list's first page, not the search results.
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 10 + 1);
        scrollToEnd(list);
        // All 17 seeded questions: 10 from page one and 7 from page two.
        waitFor(() -> list.getCount() == 17 + 1);
        // Position 12 lies on the second page, which proves that paging continued the hot list.
        assertEquals("孩子挑食不爱吃青菜，有什么好办法？", question(list, 12));
    }

    /** The tab opened while the server is down, scrolled, then pulled to refresh; a later page fails: each works once it is back. */
    @Test
    public void hotQuestionsRefreshAndPageAgainAfterFailedRequests() throws Exception {
        // Set down before the tab opens, so the tab's very first request fails.
        BACKEND.setDown(true);
        FindProblemFragment tab = openTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.problem_list);
        tab.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // no questions yet
        pullToRefresh(list);
        waitForRequests(); // the opening request and the pull have both failed
        // A failed refresh must still clear the spinner, or the layout would stay in refreshing
        // state.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        BACKEND.setDown(false);
        pullToRefresh(list);
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 10 + 1);
        assertFalse(list.getAdapter().isEnabled(10)); // the loading footer is no question to open

        BACKEND.setDown(true);
        scrollToEnd(list);
        View loading = loadingView(list);
        // A failed page request hides the footer's loading view.
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        // Calling the scroll-state handler directly asks again for the page that failed.
        tab.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 17 + 1);
        // Once all 17 questions are in, the footer's loading view stays hidden.
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aSearchPageThatFailedIsAskedForAgainOnTheNextScroll() {
        FindProblemFragment tab = openTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.problem_list);
        waitFor(() -> list.getCount() == 10 + 1);
        ((EditText) tab.getView().findViewById(R.id.edit_query)).setText("画画");
        tab.getView().findViewById(R.id.search).performClick();
        waitFor(() -> list.getCount() == 3 + 1);

        BACKEND.setDown(true);
        scrollToEnd(list);
        View loading = loadingView(list);
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        tab.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The retried search page reaches the backend; with only 3 matches it has nothing more,
        // which the toast reports.
        waitFor(() -> "已经没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowsAnswerStartsWhenReadyAndAStopReleasesItsPlayer() {
        List<MediaPlayer> players = new ArrayList<>();
        // The answer reports 2000 ms and prepares with no delay; preparation still completes only
        // when the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Players are collected so the test can inspect the one the row creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ListView list = (ListView) openTab().getView().findViewById(R.id.problem_list);
        // Also waits for rows to be laid out, so that getChildAt(0) exists.
        waitFor(() -> list.getCount() == 10 + 1 && list.getChildCount() > 0);
        TextView play = (TextView) list.getChildAt(0).findViewById(R.id.play_voice); // a free answer
        play.performClick();
        assertEquals("正在播放...", play.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(0)).getState()); // the tap does not wait for the stream
        // Running the looper delivers the prepared callback, which starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A second tap on the same row stops playback and releases its player.
        play.performClick();
        assertEquals("点击播放", play.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    private static FindProblemFragment openTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rb_problem).performClick();
        // Clicking the radio button adds the tab, which is then found by its fragment tag.
        return (FindProblemFragment) activity.getSupportFragmentManager().findFragmentByTag("FindProblemFragment");
    }

    /** The footer's loading view (the footer row wraps it). */
    private static View loadingView(ListView list) {
        // The footer is the adapter's last position.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    private static String question(ListView list, int i) {
        // getView with no convert view builds a fresh row, so positions outside the visible range
        // can be read.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_question)).getText().toString();
    }

    /** Runs the main looper until xUtils has no request left running, and its callbacks are done. */
    private static void waitForRequests() throws Exception {
        // The executor is a private static field of HttpTask, reached through reflection.
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        // Both checks are needed: a request still queued has no active thread yet.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Request callbacks are posted to the main looper, so they run only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull on the list's SwipeRefreshLayout ends by calling its OnRefreshListener (its spinner animation doesn't run on this host). */
    private static void pullToRefresh(ListView list) throws Exception {
        // Invoking the private listener directly runs the fragment's refresh code; the fragment
        // itself is left to reset the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }
}
