/*
 * Tests a teacher's screen of questions asked of him, whose three tabs hold all questions (tab 0),
 * answered ones (tab 1) and unanswered ones (tab 2). Questions are created and answered by direct
 * HTTP calls to the backend, through the ask and upload helpers, as the ask and answer screens
 * would make them. A result from the answer screen is faked so the lists can be checked as they
 * move questions from one tab to another. Each tab's fragment acts as its list's scroll listener,
 * which scrollToEnd drives to ask for the next page, and ids reads the question ids a tab shows,
 * skipping the footer row.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.UnSolveProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AskMeActivityTest extends AppHost {

    @Test
    public void theTeachersThreeListsShowTheQuestionsAskedOfHim() {
        // Signs in as teacher 1, whose seeded questions the lists show.
        signIn("teacher", 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        // Running the looper commits the tab switch, so the mine fragment can be found by its tag.
        shadowOf(getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("TeacherMineFragment");
        page.getView().findViewById(R.id.ask_me).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AskMeActivity.class.getName(), started.getComponent().getClassName());

        AskMeActivity askMe = Robolectric.buildActivity(AskMeActivity.class, started).setup().get();
        TabLayout tabs = (TabLayout) askMe.findViewById(R.id.ask_table);
        assertEquals(3, tabs.getTabCount());
        waitFor(() -> ids(askMe, 0).size() == 5 && ids(askMe, 1).size() == 3 && ids(askMe, 2).size() == 2);
        // Tab 0 lists ids newest first; 11, 2 and 1 are answered (tab 1) and 14 and 13 are not
        // (tab 2).
        assertEquals(Arrays.asList(14, 13, 11, 2, 1), ids(askMe, 0));
        assertEquals(Arrays.asList(11, 2, 1), ids(askMe, 1));
        assertEquals(Arrays.asList(14, 13), ids(askMe, 2));
        ListView all = list(askMe, 0);
        TextView status = (TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.status);
        // Row 0 of "all" is question 14, which is unanswered.
        assertEquals("待回答", status.getText().toString());
    }

    @Test
    public void answeringFromUnansweredMovesTheQuestionToAnswered() throws Exception {
        signIn("teacher", 1);
        AskMeActivity askMe = Robolectric.buildActivity(AskMeActivity.class).setup().get();
        waitFor(() -> ids(askMe, 0).size() == 5 && ids(askMe, 1).size() == 3 && ids(askMe, 2).size() == 2);

        // from "unanswered": question 14 is answered on its screen, which comes back with RESULT_OK
        answer(askMe, 2, 0, 14);
        // Question 14 leaves "unanswered" at once, leaving [13], and shows at the head of
        // "answered": [14, 11, 2, 1].
        assertEquals(Arrays.asList(13), ids(askMe, 2));
        waitFor(() -> ids(askMe, 1).size() == 4);
        assertEquals(Arrays.asList(14, 11, 2, 1), ids(askMe, 1));

        // from "all": question 13 (second row) likewise; the row turns answered
        answer(askMe, 0, 1, 13);
        // Row 1 of "all" is question 13; its status becomes 1 after the answer.
        assertEquals(1, ((QuestionEntity) list(askMe, 0).getAdapter().getItem(1)).getStatus());
        waitFor(() -> ids(askMe, 1).size() == 5);
        assertEquals(Arrays.asList(14, 13, 11, 2, 1), ids(askMe, 1));
    }

    @Test
    public void aScrollBeforeAnyPageArrivedIsIgnored() {
        signIn("teacher", 1);
        BACKEND.setDown(true);
        // The backend is down from the start, so no tab ever gets a page.
        AskMeActivity askMe = Robolectric.buildActivity(AskMeActivity.class).setup().get();
        for (int tab = 0; tab < 3; tab++) scrollToEnd(askMe, tab);
        // The scrolls add nothing to any tab: the total stays 0.
        assertEquals(0, ids(askMe, 0).size() + ids(askMe, 1).size() + ids(askMe, 2).size());
    }

    @Test
    public void eachTabLoadsItsNextPageAfterOneFailedAndItsFooterIsNoRow() throws Exception {
        signIn("teacher", 1);
        // 22 questions to teacher 1: 11 answered, 11 not (pages of 8 on "all", of 10 on the others)
        for (int i = 0; i < 17; i++) {
            int qid = ask("第" + i + "个问题");
            if (i < 8) upload(qid);
        }
        AskMeActivity askMe = Robolectric.buildActivity(AskMeActivity.class).setup().get();
        waitFor(() -> ids(askMe, 0).size() == 8 && ids(askMe, 1).size() == 10 && ids(askMe, 2).size() == 10);
        for (int tab = 0; tab < 3; tab++) {
            ListAdapter rows = list(askMe, tab).getAdapter();
            // Each tab's last row is its loading footer, which cannot be clicked.
            assertFalse(rows.isEnabled(rows.getCount() - 1));
        }

        BACKEND.setDown(true);
        for (int tab = 0; tab < 3; tab++) scrollToEnd(askMe, tab);
        // All three footers hide once the failed page requests return.
        waitFor(() -> !loading(askMe, 0) && !loading(askMe, 1) && !loading(askMe, 2));
        BACKEND.setDown(false);
        for (int tab = 0; tab < 3; tab++) scrollToEnd(askMe, tab);
        // "all" gets a second page of 8 (16); "answered" and "unanswered" get their last one (11
        // each).
        waitFor(() -> ids(askMe, 0).size() == 16 && ids(askMe, 1).size() == 11 && ids(askMe, 2).size() == 11);
        for (int tab = 0; tab < 3; tab++) assertFalse(loading(askMe, tab));
    }

    /** The list comes to rest with its footer, the last row, in view. */
    private static void scrollToEnd(AskMeActivity askMe, int tab) {
        // The tab's fragment is the list's scroll listener and is called directly.
        AbsListView.OnScrollListener page = (AbsListView.OnScrollListener) askMe.getFragment(tab);
        ListView list = list(askMe, tab);
        // onScroll reports rows 0 to count - 1 as visible, footer included, before the idle state
        // is sent.
        page.onScroll(list, 0, list.getCount(), list.getCount());
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Whether the tab's "loading" footer shows. */
    private static boolean loading(AskMeActivity askMe, int tab) {
        ListView list = list(askMe, tab);
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
        return footer.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Parent 102 asks teacher 1 as the ask screen does; returns the new question's id. */
    private static int ask(String content) throws Exception {
        // The backend's base URL comes from the preschool.appIp system property; the reply's
        // entity.id is the new question's id.
        URL url = new URL(System.getProperty("preschool.appIp") + "/customer/postQuestion.do?uid=102&token=seed-parent-102"
                + "&teacherid=1&content=" + URLEncoder.encode(content, "UTF-8"));
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("entity").get("id").getAsInt();
        }
    }

    /** Taps the row, answers question qid as the answer screen does (its upload), returns RESULT_OK. */
    private static void answer(AskMeActivity askMe, int tab, int row, int qid) throws Exception {
        ListView list = list(askMe, tab);
        // Clicking the row should start the answer screen for a result, carrying the question's id
        // as the "id" extra.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowActivity.IntentForResult started = shadowOf(askMe).getNextStartedActivityForResult();
        assertEquals(UnSolveProblemDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(qid, started.intent.getIntExtra("id", -1));
        // The answer is uploaded directly, and RESULT_OK is then delivered as if the answer screen
        // had finished.
        upload(qid);
        shadowOf(askMe).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Idling the looper runs any work the result handler posted before the caller checks the
        // lists.
        shadowOf(getMainLooper()).idle();
    }

    private static void upload(int qid) throws Exception {
        String boundary = "b0undary";
        // A multipart POST with a single audiofile part; audiolength and qid go in the query
        // string.
        URL url = new URL(System.getProperty("preschool.appIp")
                + "/teacher/postQuestionAnswer.do?uid=1&token=seed-teacher-1&audiolength=3&qid=" + qid);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"audiofile\"; filename=\"a.mp3\"\r\n"
                    + "Content-Type: audio/mpeg\r\n\r\nID3\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // A status of 200 means the answer was stored; the response stream is then closed.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static ListView list(AskMeActivity askMe, int tab) {
        Fragment f = askMe.getFragment(tab);
        // Null until the tab's fragment and its view exist, so callers may poll early.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.q_list);
    }

    private static List<Integer> ids(AskMeActivity askMe, int tab) {
        List<Integer> ids = new ArrayList<>();
        ListView list = list(askMe, tab);
        if (list == null || list.getAdapter() == null) return ids;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The footer row's item is not a QuestionEntity, so it is left out.
            if (item instanceof QuestionEntity) ids.add(((QuestionEntity) item).getId());
        }
        return ids;
    }
}
