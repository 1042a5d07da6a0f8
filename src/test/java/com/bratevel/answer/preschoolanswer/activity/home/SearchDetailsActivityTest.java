/*
 * Covers the search screen and its two "more" screens: an empty query, a query matching many
 * questions and teachers, a query matching nothing, and paging after failed requests. Each test
 * enters a query or passes one as the "key" extra, then polls until the lists fill and checks
 * counts, row texts and the visibility of the "more" rows. The helper open pops the intent a
 * screen started, checks its target and builds that activity, so navigation is followed as the
 * system would follow it. BACKEND.setDown brackets the requests meant to fail.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class SearchDetailsActivityTest extends AppHost {

    @Test
    public void searchFindsQuestionsAndTeachersAndTheirMoreScreensListThem() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.search_ll).performClick();
        Activity search = open(main, SearchDetailsActivity.class);
        ListView questions = (ListView) search.findViewById(R.id.q_list);
        ListView teachers = (ListView) search.findViewById(R.id.p_list);

        // An empty query is refused with a toast and nothing is fetched, so the list never gets an
        // adapter.
        search.findViewById(R.id.search).performClick();
        assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(questions.getAdapter());

        // "老师" matches every question (by its teacher) and every teacher; three of each show.
        ((EditText) search.findViewById(R.id.edit_query)).setText("老师");
        search.findViewById(R.id.search).performClick();
        waitFor(() -> questions.getAdapter() != null && teachers.getAdapter() != null);
        // The search screen shows at most three results per list, though more match.
        assertEquals(3, questions.getAdapter().getCount());
        assertEquals("怎样培养孩子对画画的兴趣？", row(questions, 0, R.id.tv_question));
        assertEquals("孩子不爱运动，怎么让他动起来？", row(questions, 2, R.id.tv_question));
        assertEquals(3, teachers.getAdapter().getCount());
        assertEquals("李老师", row(teachers, 1, R.id.tec_name));
        assertEquals(View.VISIBLE, search.findViewById(R.id.pro_more).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tec_more).getVisibility());

        View questionMore = search.findViewById(R.id.question_more);
        // The "more" row is clickable only while there are more results than shown.
        assertTrue(questionMore.isClickable());
        questionMore.performClick();
        ListView allQuestions = (ListView) open(search, SearchMoreQuestionActivity.class).findViewById(R.id.problem_list);
        // The first page of 10 questions plus the footer row.
        waitFor(() -> allQuestions.getCount() == 10 + 1);
        assertEquals("孩子说话比同龄人晚，需要担心吗？", row(allQuestions, 4, R.id.tv_question));

        View teacherMore = search.findViewById(R.id.teach_more);
        assertTrue(teacherMore.isClickable());
        teacherMore.performClick();
        ListView allTeachers = (ListView) open(search, SearchMoreTeacherActivity.class).findViewById(R.id.teach_list);
        // All 6 matching teachers plus the footer row.
        waitFor(() -> allTeachers.getCount() == 6 + 1);
        assertEquals("赵老师", row(allTeachers, 5, R.id.tec_name));
    }

    @Test
    public void aSearchWithFewResultsHidesTheMoreRowsAnEarlierSearchShowed() {
        Activity search = Robolectric.setupActivity(SearchDetailsActivity.class);
        ListView questions = (ListView) search.findViewById(R.id.q_list);
        EditText query = (EditText) search.findViewById(R.id.edit_query);
        query.setText("师");
        search.findViewById(R.id.search).performClick();
        // "师" matches enough questions for the "more" row to show, which the next search must hide
        // again.
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.pro_more).getVisibility());

        query.setText("恐龙化石");
        search.findViewById(R.id.search).performClick();
        // The second search replaces both lists' adapters with empty ones (count 0, not a null
        // adapter).
        waitFor(() -> questions.getAdapter().getCount() == 0 && ((ListView) search.findViewById(R.id.p_list)).getAdapter().getCount() == 0);
        assertEquals(View.GONE, search.findViewById(R.id.pro_more).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tec_more).getVisibility());
        // The "more" links become unclickable as well as hidden.
        assertFalse(search.findViewById(R.id.question_more).isClickable());
        assertFalse(search.findViewById(R.id.teach_more).isClickable());
    }

    /** 17 questions match "老师", 10 a page: a failed second page, then it loads. */
    @Test
    public void theMoreQuestionsScreenLoadsTheNextPageAfterAFailedOne() {
        // The query is passed straight in as the "key" extra.
        SearchMoreQuestionActivity more = Robolectric.buildActivity(SearchMoreQuestionActivity.class,
                new Intent().putExtra("key", "老师")).setup().get();
        ListView list = (ListView) more.findViewById(R.id.problem_list);
        waitFor(() -> list.getCount() == 10 + 1);
        // Index 10 is the footer, after questions 0 to 9.
        assertFalse(list.getAdapter().isEnabled(10));

        BACKEND.setDown(true);
        scrollToEnd(list);
        // The second page fails and the footer hides.
        waitFor(() -> footer(list).getVisibility() == View.GONE);
        BACKEND.setDown(false);
        scrollToEnd(list);
        // The retry brings the remaining 7 questions: 10 + 7 = 17, plus the footer.
        waitFor(() -> list.getCount() == 17 + 1);
    }

    /** The 6 teachers matching "老师" fit one page: after a failed second page, scrolling asks again and hears there are no more. */
    @Test
    public void theMoreTeachersScreenAsksAgainAfterAFailedPage() {
        SearchMoreTeacherActivity more = Robolectric.buildActivity(SearchMoreTeacherActivity.class,
                new Intent().putExtra("key", "老师")).setup().get();
        ListView list = (ListView) more.findViewById(R.id.teach_list);
        waitFor(() -> list.getCount() == 6 + 1);
        assertFalse(list.getAdapter().isEnabled(6));

        BACKEND.setDown(true);
        scrollToEnd(list);
        waitFor(() -> footer(list).getVisibility() == View.GONE);
        BACKEND.setDown(false);
        scrollToEnd(list);
        // A retry past the single page gives the "no more data" toast rather than new rows.
        waitFor(() -> "已经没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMoreScreensTakeAScrollAfterTheirFirstPageFailed() {
        // The backend is down before either screen starts, so both first pages fail.
        BACKEND.setDown(true);
        Intent open = new Intent().putExtra("key", "老师");
        SearchMoreQuestionActivity questions = Robolectric.buildActivity(SearchMoreQuestionActivity.class, open).setup().get();
        SearchMoreTeacherActivity teachers = Robolectric.buildActivity(SearchMoreTeacherActivity.class, open).setup().get();
        // Each screen shows a dialog while it loads; once none is showing, both failed loads have
        // finished.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        ListView questionList = (ListView) questions.findViewById(R.id.problem_list);
        questions.onScrollStateChanged(questionList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ListView teacherList = (ListView) teachers.findViewById(R.id.teach_list);
        teachers.onScrollStateChanged(teacherList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The scrolls add no adapter: with no first page, the lists stay without one.
        assertNull(questionList.getAdapter());
        assertNull(teacherList.getAdapter());
    }

    /** The loading view inside the list's footer row. */
    private static View footer(ListView list) {
        // The footer is the last row; child 0 of it is the loading view.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** Starts the activity the given one asked for, as the system would. */
    private static Activity open(Activity from, Class<? extends Activity> expected) {
        // Pops the intent the activity started last and checks that it targets the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String row(ListView list, int i, int textId) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
    }
}
