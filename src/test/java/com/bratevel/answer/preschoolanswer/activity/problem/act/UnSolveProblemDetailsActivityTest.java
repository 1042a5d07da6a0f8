package com.bratevel.answer.preschoolanswer.activity.problem.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnSolveProblemDetailsActivityTest extends AppHost {

    @Test
    public void teacherRecordsListensUploadsAndTheQuestionShowsAnswered() throws Exception {
        signIn("teacher", 1);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size * 1000L / 16000); // a microphone delivers 16000 samples a second
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    audioData[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * t++ / 16000.0));
                }
                return size;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnSolveProblemDetailsActivity.class).putExtra("id", 14);
        UnSolveProblemDetailsActivity a = Robolectric.buildActivity(UnSolveProblemDetailsActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.tv_question).equals("孩子在幼儿园不敢举手发言，怎么鼓励？"));
        assertEquals("豆豆爸爸", text(a, R.id.par_name));

        File voiceDir = new File("/sdcard/pres/voice/");
        List<String> before = voiceDir.exists() ? Arrays.asList(voiceDir.list()) : Collections.<String>emptyList();
        View hold = a.findViewById(R.id.voice_btn);
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choice = (DialogFragment) a.getFragmentManager().findFragmentByTag("upload");
        choice.getDialog().findViewById(R.id.listen_voice).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mp).getState());
        choice.getDialog().findViewById(R.id.upload_voice).performClick();

        waitFor(() -> a.findViewById(R.id.answer_ll) != null && text(a, R.id.tec_name).equals("王老师"));
        assertEquals("语音答案上传成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("孩子在幼儿园不敢举手发言，怎么鼓励？", text(a, R.id.tv_question));
        assertEquals("2”", text(a, R.id.voice_length));
        assertEquals("点击播放", text(a, R.id.play_voice));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        JsonObject answered = backendQuestion(14);
        assertEquals(1, answered.get("status").getAsInt());
        assertEquals(2, answered.get("replyaudiolength").getAsInt());
        String url = answered.get("replyaudiourl").getAsString();
        assertTrue(url, url.endsWith(".mp3"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            assertEquals("MPEG frame sync", 0xFFE0, ((head[0] & 0xFF) << 8 | (head[1] & 0xFF)) & 0xFFE0);
        }
        for (File made : voiceDir.listFiles()) {
            if (!before.contains(made.getName())) made.delete(); // the recordings this test made on the host
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The question as the backend now holds it, read as its teacher. */
    private static JsonObject backendQuestion(int qid) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + BACKEND.getPort()
                + "/yjd/app/teacher/getQuestionDetail.do?uid=1&token=seed-teacher-1&qid=" + qid).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("entity");
        }
    }
}
