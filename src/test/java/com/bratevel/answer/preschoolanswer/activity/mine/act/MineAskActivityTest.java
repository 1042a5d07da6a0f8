/*
 * Tests of the parent's question screen. The screen holds three tabs, each a fragment with its own
 * q_list: all questions, answered ones and unanswered ones. The helpers find a tab's fragment by
 * class among the fragments that have a view, read its list, and collect its QuestionEntity ids
 * while skipping the footer. The tests check four things: that a parent's seven questions split
 * into four answered and three open; that a tap on an answer's play button returns without waiting
 * for the audio to prepare; that scrolling tabs whose first load failed does not crash; and that a
 * failed next page is requested again on the next scroll.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.AllMyAskFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.SolveMyAskFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.UnSolveMyAskFragment;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineAskActivityTest extends AppHost {

    /**
     * The tab fragment classes, in the order the loops visit them.
     */
    private static final List<Class<? extends Fragment>> TABS =
            Arrays.asList(AllMyAskFragment.class, SolveMyAskFragment.class, UnSolveMyAskFragment.class);

    @Test
    public void theParentsThreeListsShowHerQuestions() {
        signIn("parent", 101);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("ParentMineFragment");
        page.getView().findViewById(R.id.my_ask).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MineAskActivity.class.getName(), started.getComponent().getClassName());

        MineAskActivity mineAsk = Robolectric.buildActivity(MineAskActivity.class, started).setup().get();
        // All three tabs are waited on because each fragment loads its own list, and ids() returns
        // an empty list until a tab has both a view and an adapter.
        waitFor(() -> ids(mineAsk, AllMyAskFragment.class).size() == 7
                && ids(mineAsk, SolveMyAskFragment.class).size() == 4 && ids(mineAsk, UnSolveMyAskFragment.class).size() == 3);
        // The ids run in descending order, and the seven in the all tab are exactly the four
        // answered plus the three unanswered.
        assertEquals(Arrays.asList(17, 15, 13, 10, 7, 4, 1), ids(mineAsk, AllMyAskFragment.class));
        assertEquals(Arrays.asList(10, 7, 4, 1), ids(mineAsk, SolveMyAskFragment.class));
        assertEquals(Arrays.asList(17, 15, 13), ids(mineAsk, UnSolveMyAskFragment.class));
        ListView answered = list(mineAsk, SolveMyAskFragment.class);
        TextView status = (TextView) answered.getAdapter().getView(0, null, answered).findViewById(R.id.status);
        assertEquals("已回答", status.getText().toString());
    }

    @Test
    public void anAnswerPlaysWithoutHoldingTheScreenWhileItsAudioPrepares() {
        signIn("parent", 101);
        // Every media source reports a 2000 ms duration and a 500 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 500));
        MineAskActivity mineAsk = Robolectric.buildActivity(MineAskActivity.class).setup().get();
        waitFor(() -> ids(mineAsk, SolveMyAskFragment.class).size() == 4);
        ListView answered = list(mineAsk, SolveMyAskFragment.class);
        TextView play = (TextView) answered.getAdapter().getView(0, null, answered).findViewById(R.id.play_voice);
        // The clock is read before the tap so that the check below can show no time passed during
        // it.
        long before = SystemClock.uptimeMillis();
        play.performClick();
        assertEquals("正在播放...", play.getText().toString());
        assertEquals(before, SystemClock.uptimeMillis()); // the tap did not wait out the 500 ms preparation
        // 2600 ms covers the 500 ms preparation and the 2000 ms of playback with 100 ms to spare,
        // after which the label is expected to go back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("点击播放", play.getText().toString());
    }

    @Test
    public void aTabScrolledWhileItsFirstPageFailsDoesNotCrash() {
        signIn("parent", 101);
        BACKEND.setDown(true);
        MineAskActivity mineAsk = Robolectric.buildActivity(MineAskActivity.class).setup().get();
        // Each tab gets a scroll although its first page never arrived; the test passes if nothing
        // throws.
        for (Class<? extends Fragment> tab : TABS) scrollToFooter(mineAsk, tab);
        // Idling runs any work the scrolls posted, so a crash inside that work surfaces in this
        // test.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() {
        signIn("parent", 101);
        MineAskActivity mineAsk = Robolectric.buildActivity(MineAskActivity.class).setup().get();
        waitFor(() -> ids(mineAsk, AllMyAskFragment.class).size() == 7
                && ids(mineAsk, SolveMyAskFragment.class).size() == 4 && ids(mineAsk, UnSolveMyAskFragment.class).size() == 3);
        for (Class<? extends Fragment> tab : TABS) {
            ListView list = list(mineAsk, tab);
            // The footer is the adapter's last position; with 7 rows plus the footer, that is
            // position 7.
            int footer = list.getAdapter().getCount() - 1;
            assertFalse(list.getAdapter().isEnabled(footer)); // a tap on the footer opens no row
            View loading = ((ViewGroup) list.getAdapter().getView(footer, null, list)).getChildAt(0);
            BACKEND.setDown(true);
            scrollToFooter(mineAsk, tab);
            // The footer's first child turning GONE marks the failed next-page request as
            // finished.
            waitFor(() -> loading.getVisibility() == View.GONE);
            BACKEND.setDown(false);
            // Toasts are counted before the retry so the wait needs exactly one more toast.
            int toasts = ShadowToast.shownToastCount();
            scrollToFooter(mineAsk, tab); // page 2 again, which the server has no rows for
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals("已经没有更多数据了!", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The list comes to rest with its footer as the last visible row. */
    private static void scrollToFooter(MineAskActivity mineAsk, Class<? extends Fragment> tab) {
        ListView list = list(mineAsk, tab);
        // Each tab fragment must itself be its list's scroll listener, otherwise this cast throws.
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) fragment(mineAsk, tab);
        // firstVisible is 0 and the visible count equals the total, which puts the footer last on
        // screen.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static Fragment fragment(MineAskActivity mineAsk, Class<? extends Fragment> tab) {
        for (Fragment f : mineAsk.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so only a tab that has been created and not
            // destroyed is used; the first match wins.
            if (tab.isInstance(f) && f.getView() != null) return f;
        }
        // Null here passes on through list(), and ids() then turns it into an empty list.
        return null;
    }

    private static ListView list(MineAskActivity mineAsk, Class<? extends Fragment> tab) {
        Fragment f = fragment(mineAsk, tab);
        // Null when no fragment of that class currently has a view.
        return f == null ? null : (ListView) f.getView().findViewById(R.id.q_list);
    }

    private static List<Integer> ids(MineAskActivity mineAsk, Class<? extends Fragment> tab) {
        List<Integer> ids = new ArrayList<>();
        ListView list = list(mineAsk, tab);
        // An empty list rather than null, so the size checks inside waitFor simply stay false
        // until the tab has loaded.
        if (list == null || list.getAdapter() == null) return ids;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The instanceof check drops the footer and any other row that is not a question.
            if (item instanceof QuestionEntity) ids.add(((QuestionEntity) item).getId());
        }
        return ids;
    }
}
