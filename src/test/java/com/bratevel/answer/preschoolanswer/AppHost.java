package com.bratevel.answer.preschoolanswer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.backend.BackendStandIn;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests: one backend stand-in on loopback for the whole run (HttpAddress
 * reads its setting once), its seed state reloaded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected static final BackendStandIn BACKEND = startBackend();

    static BackendStandIn startBackend() {
        BackendStandIn server = BackendStandIn.start(0);
        System.setProperty("preschool.appIp", "http://127.0.0.1:" + server.getPort() + "/yjd/app");
        System.setProperty("preschool.wxApi", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    @Before
    public void resetBackend() {
        BACKEND.reset();
    }

    /** Signs in a seed account as a login would leave it: identity "teacher" or "parent". */
    public static void signIn(String identity, int id) {
        LoginInfo info = MyApplication.getInstance().getLoginInfo();
        info.setLogin(true);
        info.setIdentity(identity);
        info.setId(id);
        info.setToken("seed-" + identity + "-" + id);
    }

    /** Runs the main looper until the condition holds, as the app's requests come back. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * Slow finger drags up the list (slow, so each ends without a fling), from its lowest shown row,
     * at least once and until it rests with its last row (the loading footer) shown.
     */
    public static void scrollToEnd(ListView list) {
        for (int k = 0; k == 0 || k < 30 && list.getLastVisiblePosition() < list.getCount() - 1; k++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y0 = Math.min(list.getHeight() * 0.9f, list.getChildAt(list.getChildCount() - 1).getBottom() - 1), y1 = y0 - list.getHeight() * 0.8f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
            for (int i = 1; i <= 8; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
