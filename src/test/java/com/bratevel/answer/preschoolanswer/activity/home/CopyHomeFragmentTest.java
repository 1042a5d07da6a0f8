/*
 * Drives the home tab end to end under Robolectric against the backend that AppHost provides:
 * class tabs, each class's hot questions and teachers, pull to refresh, the "more" screens, paging
 * after failures, recreation and praise. Each test builds a real activity, acts on its views, then
 * polls with waitFor until the data fetched asynchronously lands in the lists. The private helpers
 * find the page fragment the pager currently shows and read row texts by inflating each row
 * through the list's adapter. BACKEND.setDown switches the backend between failing and answering,
 * so its calls bracket the steps meant to fail.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemListActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeachListActivity;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class CopyHomeFragmentTest extends AppHost {

    @Test
    public void homeTabShowsEachClasssHotQuestionsAndTeachers() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View page = shownPage(activity);
        // The first class shows 3 hot questions and 2 teachers; both lists fill asynchronously, so
        // the test polls rather than asserting at once.
        waitFor(() -> rows(page, R.id.q_list) == 3 && rows(page, R.id.p_list) == 2);
        assertEquals("孩子刚上小班，每天早上入园都哭，怎么办？", row(page, R.id.q_list, 0, R.id.tv_question));
        assertEquals("孩子一不顺心就发脾气，该怎么引导？", row(page, R.id.q_list, 2, R.id.tv_question));
        assertEquals("王老师", row(page, R.id.p_list, 0, R.id.tec_name));
        assertEquals("陈老师", row(page, R.id.p_list, 1, R.id.tec_name));

        ((LinearLayout) activity.findViewById(R.id.home_index)).getChildAt(2).performClick();
        View big = shownPage(activity);
        waitFor(() -> rows(big, R.id.q_list) == 3 && rows(big, R.id.p_list) == 1);
        assertEquals("大班孩子需要提前学拼音和算术吗？", row(big, R.id.q_list, 0, R.id.tv_question));
        assertEquals("张老师", row(big, R.id.p_list, 0, R.id.tec_name));

        // A pull to refresh reloads the classes and stays on the class shown.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh))).onRefresh();
        // The toast marks the end of the reload; the page is looked up again afterwards because
        // the reload may have replaced it.
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
        View reloaded = shownPage(activity);
        waitFor(() -> rows(reloaded, R.id.q_list) == 3);
        assertEquals("大班孩子需要提前学拼音和算术吗？", row(reloaded, R.id.q_list, 0, R.id.tv_question));
    }

    @Test
    public void aClasssMoreLinksListThatClasssQuestionsAndTeachers() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The strip gets its class tabs only after the classes load, so without this wait
        // getChildAt(1) could return null.
        waitFor(() -> ((LinearLayout) activity.findViewById(R.id.home_index)).getChildCount() == 4);
        ((LinearLayout) activity.findViewById(R.id.home_index)).getChildAt(1).performClick();
        View page = shownPage(activity);

        page.findViewById(R.id.question_more).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call for the teacher
        // link sees only that newer intent.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProblemListActivity.class.getName(), more.getComponent().getClassName());
        // The list screen is built from the very intent the link sent, so it receives the class
        // the home page passed.
        ListView questions = (ListView) Robolectric.buildActivity(ProblemListActivity.class, more).setup().get()
                .findViewById(R.id.problem_list);
        // 5 questions plus the loading footer row gives a count of 6.
        waitFor(() -> questions.getCount() == 5 + 1);
        assertEquals("怎样培养孩子对画画的兴趣？", row(questions, 0, R.id.tv_question));
        assertEquals("孩子唱歌总跑调，需要专门练吗？", row(questions, 4, R.id.tv_question));

        page.findViewById(R.id.teach_more).performClick();
        more = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeachListActivity.class.getName(), more.getComponent().getClassName());
        ListView teachers = (ListView) Robolectric.buildActivity(TeachListActivity.class, more).setup().get()
                .findViewById(R.id.teach_list);
        waitFor(() -> teachers.getCount() == 2 + 1);
        assertEquals("李老师", row(teachers, 0, R.id.tec_name));
        assertEquals("赵老师", row(teachers, 1, R.id.tec_name));
    }

    @Test
    public void aClasssTeacherListAsksAgainAfterAFailedPage() {
        // The teacher list is opened directly with the class id extra, skipping the home screen.
        TeachListActivity page = Robolectric.buildActivity(TeachListActivity.class,
                new Intent().putExtra("classId", 2)).setup().get();
        ListView teachers = (ListView) page.findViewById(R.id.teach_list);
        // Last visible position 2 is the footer row (teachers at 0 and 1), so the footer is in
        // view before the scroll is faked.
        waitFor(() -> teachers.getCount() == 2 + 1 && teachers.getLastVisiblePosition() == 2);
        // The loading view is taken before the scroll; the checks that follow read its visibility
        // as the request starts and then fails.
        View loading = ((ViewGroup) teachers.getAdapter().getView(2, null, teachers)).getChildAt(0);
        BACKEND.setDown(true);
        // the list comes to rest with its footer shown
        page.onScrollStateChanged(teachers, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is visible straight after the call, which shows the request began before any
        // reply.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // With the backend down the request fails and the footer hides again.
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        // A second idle scroll after the failure asks for the page again; both teachers fit on the
        // first page, so the reply brings the "no more data" toast.
        page.onScrollStateChanged(teachers, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> "已经没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecreatedHomeKeepsEachClasssPageAndUpdatesItFromAQuestion() {
        signIn("parent", 101);
        // A controller is kept rather than just the activity so that recreate can be called on it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View page = shownPage(home.get());
        waitFor(() -> rows(page, R.id.q_list) == 3);

        // Recreated (as on a rotation): the pager brings back the class pages it had.
        home.recreate();
        View restored = shownPage(home.get());
        waitFor(() -> rows(restored, R.id.q_list) == 3 && rows(restored, R.id.p_list) == 2);
        assertEquals("孩子刚上小班，每天早上入园都哭，怎么办？", row(restored, R.id.q_list, 0, R.id.tv_question));
        assertEquals("王老师", row(restored, R.id.p_list, 0, R.id.tec_name));

        // A praise on the question opened from that page shows on its row.
        ListView questions = (ListView) restored.findViewById(R.id.q_list);
        // Clicking row 0 opens the details screen for that question; its intent is then used to
        // build the details activity.
        questions.performItemClick(null, 0, 0);
        ProblemDetailsActivity details = Robolectric.buildActivity(ProblemDetailsActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // The question starts with 12 praises; tapping praise should make it 13.
        waitFor(() -> "12".equals(((TextView) details.findViewById(R.id.praise_num)).getText().toString()));
        details.findViewById(R.id.praise_img).performClick();
        // The item at row 0 of the home list is polled until its count reads 13, so the praise
        // made on the details screen reaches the question on the restored home page.
        waitFor(() -> ((QuestionEntity) questions.getItemAtPosition(0)).getCommends() == 13);
    }

    /** A class's question list, opened while the server is down and scrolled, then again: its next page is asked for again after a failure. */
    @Test
    public void aClasssQuestionListOutlastsFailedRequests() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ((LinearLayout) activity.findViewById(R.id.home_index)).getChildCount() == 4);
        ((LinearLayout) activity.findViewById(R.id.home_index)).getChildAt(1).performClick();
        shownPage(activity).findViewById(R.id.question_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();

        BACKEND.setDown(true);
        ProblemListActivity failed = Robolectric.buildActivity(ProblemListActivity.class, more).setup().get();
        // The screen opened while the backend is down shows a dialog; waiting for it to close
        // means the failed load has finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Scrolling this screen before any page has arrived is done only to check it causes no
        // failure.
        failed.onScrollStateChanged((ListView) failed.findViewById(R.id.problem_list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        BACKEND.setDown(false);
        // A second screen is built from the same intent once the backend answers.
        ProblemListActivity list = Robolectric.buildActivity(ProblemListActivity.class, more).setup().get();
        ListView questions = (ListView) list.findViewById(R.id.problem_list);
        waitFor(() -> questions.getCount() == 5 + 1);
        // Index 5 is the footer, right after questions 0 to 4.
        assertFalse(questions.getAdapter().isEnabled(5)); // the loading footer is no question to open
        BACKEND.setDown(true);
        scrollToTheEnd(list, questions);
        View loading = ((ViewGroup) questions.getAdapter().getView(5, null, questions)).getChildAt(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The next page fails and the footer hides again; the scroll that follows, with the
        // backend up, brings the "no more data" toast.
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        scrollToTheEnd(list, questions);
        waitFor(() -> "已经没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls the list to its last question, where the loading footer shows, and lets it come to rest. */
    private static void scrollToTheEnd(ProblemListActivity list, ListView questions) {
        // The last row is the footer, so count - 2 is the last question: with 6 rows, index 4.
        questions.setSelection(questions.getAdapter().getCount() - 2);
        // Idling the main looper for a second lets the list lay out and settle at the selection
        // before the idle scroll state is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.onScrollStateChanged(questions, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The view of the class page the home pager shows, once the classes have loaded. */
    private static View shownPage(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager gets its adapter only once the classes have loaded, and the fragment's view
        // exists only after the fragment is created, so both are polled.
        waitFor(() -> pager.getAdapter() != null && shown(pager).getView() != null);
        return shown(pager).getView();
    }

    /** The page fragment the pager holds at its current item (after a recreation, the one it restored). */
    private static Fragment shown(ViewPager pager) {
        // instantiateItem is used here as a lookup; the test relies on it handing back the
        // fragment already held for the current position rather than a new one.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static int rows(View page, int listId) {
        ListView list = (ListView) page.findViewById(listId);
        // 0 while no adapter is set, so waitFor can poll before the list gets its data.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String row(View page, int listId, int i, int textId) {
        return row((ListView) page.findViewById(listId), i, textId);
    }

    private static String row(ListView list, int i, int textId) {
        // Passing null as convertView makes the adapter build a fresh row, whose text view is then
        // read.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
    }
}
