/*
 * Covers a teacher's home page as a parent sees it, together with the all-answers list it leads
 * to. The first test adds two answers for teacher 1 by posting multipart uploads straight to the
 * backend, then opens teacher 1's page. It checks the tags, name, follow state, and that four of
 * the five answers show with a "more" link, then asks a question through the confirm dialog. The
 * second test sets BACKEND down to check that the loading dialog closes and that a failed next
 * page is asked for again. The third checks that tapping play returns immediately and that the
 * player starts after a simulated 1.5 s preparation.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.view.FlowLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TeacherHomeActivityTest extends AppHost {

    @Test
    public void showsTagsFourAnswersAndMoreAndAsksThroughTheDialog() throws Exception {
        answerAsTeacher1(13);
        answerAsTeacher1(14); // teacher 1 now has five answers
        // Signs in as parent 101, the customer id expected on the question asked below.
        signIn("parent", 101);
        // as the question screens' "go_quest" starts it
        TeacherHomeActivity page = Robolectric.buildActivity(TeacherHomeActivity.class,
                new Intent().putExtra("id", (Integer) 1)).setup().get();
        FlowLayout tags = (FlowLayout) page.findViewById(R.id.tip_ll);
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        // The tags and the answer list load in separate requests, so both are awaited.
        waitFor(() -> tags.getChildCount() == 3 && answers.getAdapter() != null);
        String[] names = {"语言", "习惯培养", "入园适应"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) tags.getChildAt(i).findViewById(R.id.tag)).getText().toString());
        }
        assertEquals("王老师", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.care_btn)).getText().toString());
        Set<String> teacher1 = new HashSet<>(Arrays.asList("孩子刚上小班，每天早上入园都哭，怎么办？", "孩子说话比同龄人晚，需要担心吗？",
                "孩子午睡总是睡不着，怎么办？", "孩子挑食不爱吃青菜，有什么好办法？", "孩子在幼儿园不敢举手发言，怎么鼓励？"));
        // The page shows only four of teacher 1's five answers.
        assertEquals(4, rows(answers).size());
        // Compared as a set, because which four show and in what order is not fixed here.
        assertTrue(teacher1.containsAll(rows(answers)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_more).getVisibility());

        page.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(TeacherMoreAnswerActivity.class.getName(), more.getComponent().getClassName());
        TeacherMoreAnswerActivity all = Robolectric.buildActivity(TeacherMoreAnswerActivity.class, more).setup().get();
        ListView allAnswers = (ListView) all.findViewById(R.id.problem_list);
        // The full list must show all five answers.
        waitFor(() -> allAnswers.getAdapter() != null && rows(allAnswers).equals(teacher1));

        TextView ask = (TextView) page.findViewById(R.id.btn_login);
        assertEquals("提问", ask.getText().toString());
        ask.performClick();
        assertEquals("您提问的问题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edit_question)).setText("孩子总咬指甲怎么办？");
        // The question is 10 characters long, counted against a limit of 150.
        assertEquals("10/150", ((TextView) page.findViewById(R.id.tv_num)).getText().toString());
        ask.performClick();
        // Lets the confirm dialog fragment commit before it is looked up.
        shadowOf(getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) page.getFragmentManager().findFragmentByTag("quest");
        assertNotNull(confirm);
        assertEquals("孩子总咬指甲怎么办？", ((TextView) confirm.getDialog().findViewById(R.id.quest_text)).getText().toString());
        confirm.getDialog().findViewById(R.id.quest_ok).performClick();
        waitFor(() -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Read as teacher 1; since questions 13 and 14 are now answered, the new question is the
        // only open one.
        JsonArray open = backend("teacher/getNotAnsweredQuestionList.do?page=1&uid=1&token=seed-teacher-1");
        assertEquals(1, open.size());
        JsonObject q = open.get(0).getAsJsonObject();
        assertEquals("孩子总咬指甲怎么办？", q.get("content").getAsString());
        assertEquals(101, q.get("customerid").getAsInt());
    }

    @Test
    public void allAnswersCloseTheDialogOfAFailedPageAndAskAgainAfterAFailedNextPage() {
        Intent more = new Intent().putExtra("id", 1);
        BACKEND.setDown(true);
        // This first activity's request fails; its loading dialog must be shown and then
        // dismissed.
        Robolectric.buildActivity(TeacherMoreAnswerActivity.class, more).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        BACKEND.setDown(false);

        TeacherMoreAnswerActivity all = Robolectric.buildActivity(TeacherMoreAnswerActivity.class, more).setup().get();
        ListView answers = (ListView) all.findViewById(R.id.problem_list);
        // Teacher 1's list holds 3 answers plus the loading footer.
        waitFor(() -> answers.getAdapter() != null && answers.getCount() == 3 + 1);
        // the loading footer is no row a tap opens
        assertFalse(answers.getAdapter().isEnabled(3));
        // The footer row wraps the loading view as its first child.
        View loading = ((ViewGroup) answers.getAdapter().getView(3, null, answers)).getChildAt(0);
        BACKEND.setDown(true);
        scrollToEnd(answers);
        waitFor(() -> loading.getVisibility() == View.GONE);
        BACKEND.setDown(false);
        // The second scroll asks for the failed page again; with only 3 answers it is empty, which
        // the toast reports.
        scrollToEnd(answers);
        waitFor(() -> "已经没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFreeAnswerPlaysWithoutHoldingTheScreenAndAStopReleasesThePlayer() throws Exception {
        // the stream takes 1.5 s to prepare
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 1500));
        // Teacher 2's first row holds a free answer.
        TeacherHomeActivity page = Robolectric.buildActivity(TeacherHomeActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        waitFor(() -> answers.getAdapter() != null);
        TextView play = (TextView) answers.getAdapter().getView(0, null, answers).findViewById(R.id.play_voice);
        long tapped = SystemClock.uptimeMillis();
        play.performClick();
        // An unchanged clock shows that the tap returned without waiting for preparation.
        assertEquals(tapped, SystemClock.uptimeMillis());
        assertEquals("正在播放...", play.getText().toString());
        // The player is read from the adapter's private field, because the row keeps no reference
        // to it.
        MediaPlayer player = player(page.adapter);
        // Advancing the clock by the 1.5 s preparation delivers the prepared callback, which
        // starts playback.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        play.performClick();
        assertEquals("点击播放", play.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Looks the field up on the adapter's runtime class; it is package-visible so that other tests
     * in this package can use it.
     */
    static MediaPlayer player(Object adapter) throws Exception {
        Field mp = adapter.getClass().getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(adapter);
    }

    /** The questions the rows show (a footer row shows none). */
    private static Set<String> rows(ListView list) {
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position is built afresh with a null convert view; the footer has no
            // tv_question and is skipped.
            TextView question = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_question);
            if (question != null) shown.add(question.getText().toString());
        }
        return shown;
    }

    private static void answerAsTeacher1(int qid) throws Exception {
        String boundary = "b0undary";
        // The base URL comes from the preschool.appIp system property; audiolength=3 is sent as a
        // query parameter.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("preschool.appIp")
                + "/teacher/postQuestionAnswer.do?uid=1&token=seed-teacher-1&audiolength=3&qid=" + qid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // A hand-built multipart body with a single part named audiofile, filename a.mp3,
            // whose content is the three bytes "ID3".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"audiofile\"; filename=\"a.mp3\"\r\n"
                    + "Content-Type: audio/mpeg\r\n\r\nID3\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // Closing the response stream completes the exchange before the next request.
        c.getInputStream().close();
    }

    private static JsonArray backend(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("preschool.appIp") + "/" + path).openStream(),
                StandardCharsets.UTF_8)) {
            JsonObject reply = new JsonParser().parse(in).getAsJsonObject();
            // A code of 1000 yields the entity list; any other code gives an empty array, so a
            // failed call shows up as size 0.
            return reply.get("code").getAsInt() == 1000 ? reply.getAsJsonObject("entityList").getAsJsonArray("list") : new JsonArray();
        }
    }
}
