package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        waitFor(() -> "关注".equals(care.getText().toString()) && answers.getAdapter().getCount() == 2);
        assertEquals("活泼开朗", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, ((QuestionEntity) answers.getAdapter().getItem(0)).getTeacherid());

        care.performClick();
        waitFor(() -> "已关注".equals(care.getText().toString()));
        assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(list(1, 2, 3), followedBy101());

        care.performClick();
        dialog(page, "cancel").getDialog().findViewById(R.id.care_cancel).performClick();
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

        page.findViewById(R.id.btn_login).performClick();
        assertEquals("您提问的问题不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.edit_question)).setText("孩子怕黑不敢一个人睡，怎么办？");
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray open = teachersUnanswered(4);
        assertEquals(1, open.size());
        JsonObject q = open.get(0).getAsJsonObject();
        assertEquals("孩子怕黑不敢一个人睡，怎么办？", q.get("content").getAsString());
        assertEquals(101, q.get("customerid").getAsInt());
    }

    @Test
    public void aTeacherTappingFollowGetsTheParentsOnlyNotice() {
        signIn("teacher", 2);
        TeacherNewHomeActivity page = open(1);
        TextView care = (TextView) page.findViewById(R.id.care_btn);
        waitFor(() -> "关注".equals(care.getText().toString()));
        care.performClick();
        DialogFragment notice = dialog(page, "tap");
        assertTrue(notice.getDialog().isShowing());
        assertEquals("关注", care.getText().toString());
        notice.getDialog().findViewById(R.id.identity_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(notice.isAdded());
    }

    private static TeacherNewHomeActivity open(int teacherId) {
        return Robolectric.buildActivity(TeacherNewHomeActivity.class, new Intent().putExtra("id", teacherId)).setup().get();
    }

    private static DialogFragment dialog(TeacherNewHomeActivity page, String tag) {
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
            return reply.get("code").getAsInt() == 1000 ? reply.getAsJsonObject("entityList").getAsJsonArray("list") : new JsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
