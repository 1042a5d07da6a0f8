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
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.backend.BackendStandIn;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherNewHomeActivityTest extends AppHost {

    @Test
    public void aParentFollowsATeacherAndUnfollowsAfterConfirming() {
        signIn("parent", 101);
        TeacherNewHomeActivity page = open(2);
        TextView care = (TextView) page.findViewById(R.id.care_btn);
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        // Waiting on both the label and the list count makes sure both the teacher detail and the
        // answered-question list have arrived; 关注 is the label for a teacher the parent does not
        // follow yet.
        waitFor(() -> "关注".equals(care.getText().toString()) && answers.getAdapter().getCount() == 2);
        assertEquals("活泼开朗", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        // A teacherid of 2 on the first row shows that the answer list was filled for the teacher
        // id the page was opened with.
        assertEquals(2, ((QuestionEntity) answers.getAdapter().getItem(0)).getTeacherid());

        care.performClick();
        waitFor(() -> "已关注".equals(care.getText().toString()));
        assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(list(1, 2, 3), followedBy101());

        care.performClick();
        dialog(page, "cancel").getDialog().findViewById(R.id.care_cancel).performClick();
        // Only the main looper is idled here, since a cancel is expected to send no request, so
        // there is no reply to wait for.
        shadowOf(getMainLooper()).idle();
        assertEquals("已关注", care.getText().toString());
        assertEquals(list(1, 2, 3), followedBy101());

        care.performClick();
        dialog(page, "cancel").getDialog().findViewById(R.id.care_ok).performClick();
        waitFor(() -> "关注".equals(care.getText().toString()));
        assertEquals("取关成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(list(1, 3), followedBy101());
    }

    @Test
    public void aParentsQuestionReachesTheTeacherAndAnEmptyOneIsRefused() {
        signIn("parent", 101);
        TeacherNewHomeActivity page = open(4);
        TextView care = (TextView) page.findViewById(R.id.care_btn);
        waitFor(() -> "关注".equals(care.getText().toString()));

        // The empty question is refused before anything is sent: the toast is checked at once with
        // no wait, and teacher 4's list below holds only the question asked afterwards.
        page.findViewById(R.id.btn_login).performClick();
        assertEquals("您提问的问题不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.edit_question)).setText("孩子怕黑不敢一个人睡，怎么办？");
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray open = teachersUnanswered(4);
        assertEquals(1, open.size());
        JsonObject q = open.get(0).getAsJsonObject();
        assertEquals("孩子怕黑不敢一个人睡，怎么办？", q.get("content").getAsString());
        // customerid is taken from the caller found by the token, so 101 proves the question was
        // stored as parent 101's.
        assertEquals(101, q.get("customerid").getAsInt());
    }

    @Test
    public void aTeacherTappingFollowGetsTheParentsOnlyNotice() {
        signIn("teacher", 2);
        TeacherNewHomeActivity page = open(1);
        TextView care = (TextView) page.findViewById(R.id.care_btn);
        waitFor(() -> "关注".equals(care.getText().toString()));
        care.performClick();
        // For a signed-in teacher the follow tap shows a notice tagged tap instead of following,
        // so the label stays 关注.
        DialogFragment notice = dialog(page, "tap");
        assertTrue(notice.getDialog().isShowing());
        assertEquals("关注", care.getText().toString());
        notice.getDialog().findViewById(R.id.identity_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // isAdded being false after the idle shows that identity_ok removed the fragment, not only
        // hid its dialog.
        assertFalse(notice.isAdded());
    }

    @Test
    public void aTeacherWithoutAFirstDetailImageShowsTheOthersAndOpensTheOneTapped() throws Exception {
        setDetailImages(4, null, "/files/detail2.png", "/files/detail3.png");
        TeacherNewHomeActivity page = open(4);
        waitFor(() -> "活泼开朗".equals(((TextView) page.findViewById(R.id.tv_content)).getText().toString()));
        // The tapped third slot must map to index 1 of [detail2, detail3], so position has to
        // count only the images that are present.
        page.findViewById(R.id.img3).performClick();
        Intent show = shadowOf(page).getNextStartedActivity();
        List<String> images = show.getStringArrayListExtra("images");
        assertEquals(2, images.size());
        assertTrue(images.get(show.getIntExtra("position", -1)).endsWith("/files/detail3.png"));
    }

    @Test
    public void aFailedPullUpEndsAndTheNextPullAsksAgain() {
        TeacherNewHomeActivity page = open(2);
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        waitFor(() -> answers.getAdapter().getCount() == 2);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) page.findViewById(R.id.scrollview);
        BACKEND.setDown(true);
        pullUp(scroll);
        waitFor(() -> !scroll.isRefreshing());
        BACKEND.setDown(false);
        pullUp(scroll);
        waitFor(() -> !scroll.isRefreshing() && "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, answers.getAdapter().getCount());
    }

    @Test
    public void anAnswerPlaysWithoutHoldingTheScreenAndAStopReleasesThePlayer() throws Exception {
        // the stream takes 1.5 s to prepare
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 1500));
        TeacherNewHomeActivity page = open(2);
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        waitFor(() -> answers.getAdapter().getCount() == 2);
        TextView play = (TextView) answers.getAdapter().getView(0, null, answers).findViewById(R.id.play_voice);
        // Equal uptime readings show the tap let no simulated time pass; the player reaches
        // STARTED only after idleFor moves the clock by the 1.5 s preparation.
        long tapped = SystemClock.uptimeMillis();
        play.performClick();
        assertEquals(tapped, SystemClock.uptimeMillis());
        assertEquals("正在播放...", play.getText().toString());
        MediaPlayer player = TeacherHomeActivityTest.player(answers.getAdapter());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // A second tap stops playback. END is the MediaPlayer state after release(), so the player
        // is freed, not only paused.
        play.performClick();
        assertEquals("点击播放", play.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Slow finger drags up the page until it is pulled up past its end and a load starts. */
    private static void pullUp(PullToRefreshScrollView scroll) {
        // One drag may not reach and pass the end of the page, so drags repeat until a load
        // starts; 30 bounds the loop if none ever does.
        for (int k = 0; k < 30 && !scroll.isRefreshing(); k++) {
            long t = SystemClock.uptimeMillis();
            float x = scroll.getWidth() / 2f, y0 = scroll.getHeight() * 0.9f, y1 = scroll.getHeight() * 0.1f;
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
            for (int i = 1; i <= 8; i++) {
                // Eight moves, each an eighth of the way, with event times 500 ms apart: for a
                // height of 800, y goes 720, 640 and so on down to 80. Only the event times
                // advance; SystemClock is not moved.
                scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
            }
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y1, 0));
        }
    }

    /** Gives a seed teacher these detail images (null for none) in the backend, until its next reset. */
    private static void setDetailImages(int teacherId, String... images) throws Exception {
        Field st = BackendStandIn.class.getDeclaredField("st");
        st.setAccessible(true);
        Object state = st.get(BACKEND);
        Method find = state.getClass().getDeclaredMethod("teacher", int.class);
        find.setAccessible(true);
        Object teacher = find.invoke(state, teacherId);
        // Only as many fields as images given are set, from detailimg1 upward; the rest keep their
        // seed values.
        for (int i = 0; i < images.length; i++) {
            Field image = teacher.getClass().getDeclaredField("detailimg" + (i + 1));
            image.setAccessible(true);
            image.set(teacher, images[i]);
        }
    }

    private static TeacherNewHomeActivity open(int teacherId) {
        // setup() returns a created, started, resumed and visible page, but its data still arrives
        // through later replies, hence the waits in each test.
        return Robolectric.buildActivity(TeacherNewHomeActivity.class, new Intent().putExtra("id", teacherId)).setup().get();
    }

    private static DialogFragment dialog(TeacherNewHomeActivity page, String tag) {
        // A DialogFragment is added through a fragment transaction that commits later, so the
        // looper is idled first or findFragmentByTag could miss it.
        shadowOf(getMainLooper()).idle();
        DialogFragment f = (DialogFragment) page.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    private static List<Integer> list(Integer... ids) {
        List<Integer> l = new ArrayList<>();
        for (Integer i : ids) l.add(i);
        return l;
    }

    private static List<Integer> followedBy101() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement t : backend("customer/postConcernTeacherList.do?uid=101&token=seed-parent-101&page=1")) {
            ids.add(t.getAsJsonObject().get("id").getAsInt());
        }
        Collections.sort(ids);
        return ids;
    }

    private static JsonArray teachersUnanswered(int teacherId) {
        return backend("teacher/getNotAnsweredQuestionList.do?page=1&uid=" + teacherId + "&token=seed-teacher-" + teacherId);
    }

    private static JsonArray backend(String path) {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("preschool.appIp") + "/" + path).openStream(),
                StandardCharsets.UTF_8)) {
            JsonObject reply = new JsonParser().parse(in).getAsJsonObject();
            // Only code 1000 yields the list; any other code, such as -1000 for a token no account
            // holds, yields an empty array, so a bad token shows up as a wrong list rather than an
            // error.
            return reply.get("code").getAsInt() == 1000 ? reply.getAsJsonObject("entityList").getAsJsonArray("list") : new JsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
