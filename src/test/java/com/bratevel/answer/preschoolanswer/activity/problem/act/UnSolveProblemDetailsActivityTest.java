/*
 * Drives the unanswered-question details screen under Robolectric as a signed-in teacher whose
 * microphone is simulated. The tests record a voice answer by holding a button, listen to it,
 * upload it, and check both the screen and the backend's copy of the question. The @Before step
 * sets up shadow media players that fail on invalid calls and collects every player created into
 * `players`. It also installs a synthetic audio source and snapshots the voice directory, so that
 * @After deletes only the files a test added. The second test sets BACKEND down to get a failed
 * upload, retries, and then injects an IOException for the answer's URL to check that playback
 * recovers.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnSolveProblemDetailsActivityTest extends AppHost {

    /**
     * Recordings appear here on the host file system; the names already present are kept in before
     * so that cleanup spares them.
     */
    private final File voiceDir = new File("/sdcard/pres/voice/");
    /**
     * Empty when the directory did not exist before the test, so every file found afterwards
     * counts as new.
     */
    private List<String> before;
    /**
     * Filled in creation order by the create listener, so the last element is the player made most
     * recently, even after the screen has dropped it.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void teacherWithAMicrophone() {
        signIn("teacher", 1);
        // Every data source reports a 2000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // a player called in a state that does not allow the call fails as it does on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Kept so a test can reach a player that the activity no longer holds.
            players.add(player);
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Produces a continuous 440 Hz sine tone; the counter t is shared across reads, so each
        // buffer carries on where the last one stopped.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // Paces reads in real time: a read of 1600 samples sleeps 100 ms, so holding
                    // the button for a second yields about 16000 samples.
                    Thread.sleep(size * 1000L / 16000); // a microphone delivers 16000 samples a second
                } catch (InterruptedException e) {
                    // An interrupted read reports zero samples delivered.
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Amplitude 12000 stays inside the 16-bit range; at t = 10 the phase is 0.55π
                    // ≈ 1.728 rad, and 12000 · sin(1.728) ≈ 11852 after the cast truncates it.
                    audioData[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * t++ / 16000.0));
                }
                return size;
            }
        });
        // Taken after the setup above but before any test records, so the snapshot holds only
        // files from earlier runs.
        before = voiceDir.exists() ? Arrays.asList(voiceDir.list()) : Collections.<String>emptyList();
    }

    @After
    public void deleteRecordings() {
        for (File made : voiceDir.listFiles()) {
            if (!before.contains(made.getName())) made.delete(); // the recordings this test made on the host
        }
    }

    @Test
    public void teacherRecordsListensUploadsAndTheQuestionShowsAnswered() throws Exception {
        ActivityController<UnSolveProblemDetailsActivity> screen = open(14);
        UnSolveProblemDetailsActivity a = screen.get();
        // The question loads asynchronously, so the test polls for its text rather than reading it
        // straight after setup.
        waitFor(() -> text(a, R.id.tv_question).equals("孩子在幼儿园不敢举手发言，怎么鼓励？"));
        assertEquals("豆豆爸爸", text(a, R.id.par_name));

        DialogFragment choice = record(a);
        choice.getDialog().findViewById(R.id.listen_voice).performClick();
        // The MediaPlayer read here is captured before the next tap, so the state checks below
        // follow this same object.
        MediaPlayer heard = a.mp;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(heard).getState());
        choice.getDialog().findViewById(R.id.listen_voice).performClick(); // listened to once more
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(heard).getState());
        choice.getDialog().findViewById(R.id.upload_voice).performClick();

        // Polls until the answer layout exists and shows the teacher's name, which happens only
        // after the upload succeeds and the screen reloads.
        waitFor(() -> a.findViewById(R.id.answer_ll) != null && text(a, R.id.tec_name).equals("王老师"));
        assertEquals("语音答案上传成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("孩子在幼儿园不敢举手发言，怎么鼓励？", text(a, R.id.tv_question));
        assertEquals("2”", text(a, R.id.voice_length));
        assertEquals("点击播放", text(a, R.id.play_voice));
        // RESULT_OK lets the screen that opened this one learn that the question was answered.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Status and length are read from the backend itself, not from the screen, to confirm the
        // upload was stored.
        JsonObject answered = backendQuestion(14);
        assertEquals(1, answered.get("status").getAsInt());
        assertEquals(2, answered.get("replyaudiolength").getAsInt());
        String url = answered.get("replyaudiourl").getAsString();
        assertTrue(url, url.endsWith(".mp3"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            // The mask keeps the top 11 bits, which must all be set for an MPEG audio frame; for
            // example, bytes FF FB give 0xFFFB & 0xFFE0 = 0xFFE0, while an ID3 tag starting with
            // 0x49 fails.
            assertEquals("MPEG frame sync", 0xFFE0, ((head[0] & 0xFF) << 8 | (head[1] & 0xFF)) & 0xFFE0);
        }

        a.findViewById(R.id.play_voice).performClick(); // the answer, as the backend now serves it
        MediaPlayer answer = a.mp;
        assertEquals("正在播放...", text(a, R.id.play_voice));
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(answer).getState()); // the tap does not wait for the stream
        screen.pause().stop().destroy(); // closed before the answer is ready
        // Destroying the activity releases the player even while it is still preparing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(answer).getState());
    }

    @Test
    public void aFailedUploadIsReportedAndARetriedOneGivesAnAnswerThatPlays() throws Exception {
        UnSolveProblemDetailsActivity a = open(14).get();
        waitFor(() -> text(a, R.id.tv_question).equals("孩子在幼儿园不敢举手发言，怎么鼓励？"));
        // While down, every backend request fails, so the upload below produces the failure toast.
        BACKEND.setDown(true);
        record(a).getDialog().findViewById(R.id.upload_voice).performClick();
        waitFor(() -> "语音答案上传失败!".equals(ShadowToast.getTextOfLatestToast()));
        BACKEND.setDown(false);
        // A fresh recording gives a new dialog, since the failed attempt's dialog is gone.
        record(a).getDialog().findViewById(R.id.upload_voice).performClick();
        waitFor(() -> a.findViewById(R.id.answer_ll) != null && text(a, R.id.tec_name).equals("王老师"));

        a.findViewById(R.id.play_voice).performClick();
        MediaPlayer answer = a.mp;
        // Idling the main looper delivers the prepared callback, which is what starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(answer).getState());
        a.findViewById(R.id.play_voice).performClick();
        assertEquals("点击播放", text(a, R.id.play_voice));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(answer).getState());

        String url = backendQuestion(14).get("replyaudiourl").getAsString();
        // The next player that sets this URL as its source throws, so the tap below creates a
        // player that cannot prepare.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        a.findViewById(R.id.play_voice).performClick();
        assertEquals("点击播放", text(a, R.id.play_voice)); // ready for another tap
        // That failing player is the last one created; it must end released, not left in an error
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    private static ActivityController<UnSolveProblemDetailsActivity> open(int qid) {
        // The extra "id" carries the question id that the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnSolveProblemDetailsActivity.class).putExtra("id", qid);
        // setup() runs create, start and resume, so the screen's first request is already sent on
        // return.
        return Robolectric.buildActivity(UnSolveProblemDetailsActivity.class, intent).setup();
    }

    /** Holds the record button for a second and lets go; returns the dialog that offers to listen or upload. */
    private static DialogFragment record(UnSolveProblemDetailsActivity a) throws InterruptedException {
        View hold = a.findViewById(R.id.voice_btn);
        long down = SystemClock.uptimeMillis();
        // Both touch events target the point (10, 10) inside the button; ACTION_DOWN starts
        // recording and shows the recording dialog.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A real sleep, because the audio source paces samples by wall-clock time rather than the
        // shadow clock.
        Thread.sleep(1000);
        // Runs the UI work that the recorder posted while the button was held.
        shadowOf(Looper.getMainLooper()).idle();
        // The up event's time is 1000 ms after the down event, so the gesture spans a second.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The choice between listening and uploading is shown as a fragment tagged "upload".
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("upload");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The question as the backend now holds it, read as its teacher. */
    private static JsonObject backendQuestion(int qid) throws Exception {
        // Queries with uid 1 and its seed token, the same teacher id that @Before signs in with.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + BACKEND.getPort()
                + "/yjd/app/teacher/getQuestionDetail.do?uid=1&token=seed-teacher-1&qid=" + qid).openStream(), StandardCharsets.UTF_8)) {
            // The question's fields sit under the reply's "entity" object.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("entity");
        }
    }
}
