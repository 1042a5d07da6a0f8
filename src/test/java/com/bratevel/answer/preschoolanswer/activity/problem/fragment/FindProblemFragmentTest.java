package com.bratevel.answer.preschoolanswer.activity.problem.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class FindProblemFragmentTest extends AppHost {

    /** Hot questions (17 in the seed, 10 a page), a search, then a pull to refresh: paging goes on with the hot list. */
    @Test
    public void hotQuestionsPageOnScrollAndRefreshAfterASearchReturnsToTheHotList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rb_problem).performClick();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("FindProblemFragment").getView();
        ListView list = (ListView) tab.findViewById(R.id.problem_list);
        waitFor(() -> list.getCount() == 10 + 1);
        assertEquals("怎样培养孩子对画画的兴趣？", question(list, 0));

        ((EditText) tab.findViewById(R.id.edit_query)).setText("画画");
        tab.findViewById(R.id.search).performClick();
        waitFor(() -> list.getCount() == 3 + 1);
        assertEquals("孩子画画总是乱涂，需要纠正吗？", question(list, 1));
        assertEquals("孩子喜欢在墙上画画，要制止吗？", question(list, 2));

        pullToRefresh(list);
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 10 + 1);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 17 + 1);
        assertEquals("孩子挑食不爱吃青菜，有什么好办法？", question(list, 12));
    }

    private static String question(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_question)).getText().toString();
    }

    /** Drags the list up until its last row (the loading footer) shows, as a user scrolls to the end. */
    private static void scrollToEnd(ListView list) {
        int footer = list.getCount() - 1;
        for (int k = 0; k < 30 && list.getLastVisiblePosition() < footer; k++) {
            dragUp(list);
        }
    }

    /** A pull on the list's SwipeRefreshLayout ends by calling its OnRefreshListener (its spinner animation doesn't run on this host). */
    private static void pullToRefresh(ListView list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    /** A slow finger drag from near the bottom of the list to near its top (slow, so it ends without a fling). */
    private static void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y0 = list.getHeight() * 0.9f, y1 = list.getHeight() * 0.1f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
