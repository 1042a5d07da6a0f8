/*
 * Tests of the question detail screen. They cover four areas: playing an answer and counting the
 * play on the screen, in the class list that opened it and at the backend; starting the reply only
 * once the player is prepared, and releasing the player on stop or on a failed source; a parent
 * praising once and then going on to ask that teacher; and praise refused to a teacher or to a
 * changed token. backendQuestion reads a question straight from the local backend's HTTP API, so
 * tests can check what the server holds apart from what the screen shows.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherHomeActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ProblemDetailsActivityTest extends AppHost {

    @Test
    public void answeredFreeQuestionFromAClassListPlaysAndCountsThePlayThereAndAtTheBackend() {
        signIn("parent", 101);
        // A preparation delay of 0 lets preparation finish as soon as the main looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProblemListActivity.class).putExtra("classId", 2);
        ProblemListActivity list = Robolectric.buildActivity(ProblemListActivity.class, open).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.problem_list);
        // rowOf returns -1 until question 5 appears in the list for class 2.
        waitFor(() -> rows.getAdapter() != null && rowOf(rows, 5) >= 0);
        int row = rowOf(rows, 5);
        // The click passes a null view, with both position and id set to the row.
        rows.performItemClick(null, row, row);

        // The detail screen is built from the very intent the list started, so it gets the list's
        // extras.
        ProblemDetailsActivity details = Robolectric.buildActivity(ProblemDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> text(details, R.id.play_num).equals("60"));
        assertEquals("孩子画画总是乱涂，需要纠正吗？", text(details, R.id.tv_question));
        assertEquals("点击播放", text(details, R.id.play_voice));
        details.findViewById(R.id.play_voice).performClick();
        assertEquals("正在播放...", text(details, R.id.play_voice));
        // Idling lets the asynchronous preparation finish and playback start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(details.mp).getState());
        waitFor(() -> text(details, R.id.play_num).equals("61"));
        // The list's entry at the same position also shows 61, so the new count reaches the list
        // that opened the screen.
        assertEquals(61, ((QuestionEntity) rows.getItemAtPosition(row)).getViews());
        assertEquals(61, backendQuestion(5, "parent", 101).get("views").getAsInt());
    }

    @Test
    public void theReplyStartsWhenReadyAndAStopOrAFailedSourceReleasesThePlayer() {
        signIn("parent", 101);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded in order, which gives the test the players the
        // activity makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ProblemDetailsActivity details = open(5);
        waitFor(() -> text(details, R.id.play_num).equals("60"));
        details.findViewById(R.id.play_voice).performClick();
        // The first tap creates the first player.
        MediaPlayer first = players.get(0);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(first).getState()); // the tap does not wait for the stream
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // A second tap while playing stops playback; END is the state of a released player.
        details.findViewById(R.id.play_voice).performClick();
        assertEquals("点击播放", text(details, R.id.play_voice));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // The reply URL is read from the backend so the failure can be tied to exactly that
        // source.
        String reply = backendQuestion(5, "parent", 101).get("replyaudiourl").getAsString();
        // Any player given this source will now throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(reply), new IOException("unreachable"));
        details.findViewById(R.id.play_voice).performClick();
        assertEquals("点击播放", text(details, R.id.play_voice)); // ready for another tap
        // The third tap makes a new player, and the failed source leaves that player released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void parentPraisesOnceAndGoesOnToAskThatTeacher() {
        signIn("parent", 101);
        ProblemDetailsActivity details = open(5);
        // Question 5 starts with 4 praises and the grey icon.
        waitFor(() -> text(details, R.id.praise_num).equals("4"));
        assertEquals(R.mipmap.grey_praise_icon, praiseIcon(details));
        details.findViewById(R.id.praise_img).performClick();
        waitFor(() -> text(details, R.id.praise_num).equals("5"));
        assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.green_praise_icon, praiseIcon(details));
        // The second tap must change nothing. The wait ends on either a second toast or a changed
        // backend count, so it cannot hang whichever way the refusal shows.
        details.findViewById(R.id.praise_img).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2 || backendQuestion(5, "parent", 101).get("commends").getAsInt() != 5);
        assertEquals(5, backendQuestion(5, "parent", 101).get("commends").getAsInt());
        assertEquals("5", text(details, R.id.praise_num));

        // A fresh screen must show the praised state, taken from the backend.
        ProblemDetailsActivity again = open(5);
        waitFor(() -> text(again, R.id.praise_num).equals("5"));
        assertEquals(R.mipmap.green_praise_icon, praiseIcon(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.go_quest).getVisibility());
        again.findViewById(R.id.go_quest).performClick();
        Intent ask = shadowOf(again).getNextStartedActivity();
        assertEquals(TeacherHomeActivity.class.getName(), ask.getComponent().getClassName());
        // Question 5's teacher is id 2.
        assertEquals(2, ask.getIntExtra("id", -1));
    }

    @Test
    public void praiseRefusedToATeacherAndToAnExpiredSession() {
        signIn("teacher", 1);
        ProblemDetailsActivity asTeacher = open(5);
        waitFor(() -> text(asTeacher, R.id.praise_num).equals("4"));
        asTeacher.findViewById(R.id.praise_img).performClick();
        waitFor(() -> "只有家长才能对问题进行点赞!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", text(asTeacher, R.id.praise_num));

        signIn("parent", 101);
        ProblemDetailsActivity asParent = open(5);
        waitFor(() -> text(asParent, R.id.praise_num).equals("4"));
        // Only the token held in memory is changed, so the praise request goes out with a token
        // that no longer matches the seeded one.
        MyApplication.getInstance().getLoginInfo().setToken("expired");
        asParent.findViewById(R.id.praise_img).performClick();
        waitFor(() -> "您尚未登陆".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is expected to log the client out.
        assertFalse(MyApplication.getInstance().getLoginInfo().isLogin());
        // The backend count stays at 4, so neither refused praise was recorded.
        assertEquals(4, backendQuestion(5, "parent", 101).get("commends").getAsInt());
    }

    private static ProblemDetailsActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailsActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ProblemDetailsActivity.class, intent).setup().get();
    }

    private static int rowOf(ListView rows, int qid) {
        // Returns -1 when the id is absent; rows that are not questions are skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof QuestionEntity && ((QuestionEntity) item).getId() == qid) return i;
        }
        return -1;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int praiseIcon(ProblemDetailsActivity a) {
        // The icons are compared by the mipmap resource each drawable was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.praise_img)).getDrawable()).getCreatedFromResId();
    }

    /** The question as the backend now holds it. */
    private static JsonObject backendQuestion(int qid, String identity, int uid) {
        // A parent reads through the "customer" path; any other identity reads through the
        // "teacher" path.
        String who = identity.equals("parent") ? "customer" : "teacher";
        // The token is built as seed-<identity>-<uid>, for example seed-parent-101, in the same
        // form SignOutTest writes.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + BACKEND.getPort() + "/yjd/app/" + who
                + "/getQuestionDetail.do?qid=" + qid + "&uid=" + uid + "&token=seed-" + identity + "-" + uid).openStream(),
                StandardCharsets.UTF_8)) {
            // The question object sits under "entity" in the response.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("entity");
        } catch (Exception e) {
            // Any network or parsing failure fails the calling test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
