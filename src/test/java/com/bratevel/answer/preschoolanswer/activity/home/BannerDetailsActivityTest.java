/*
 * Tests BannerDetailsActivity against the seeded backend. A banner tap on the home screen opens
 * the page with its banner and teacher extras, empty detail images are left out of the image
 * viewer, and a failed pull-up to load more ends its spinner without blocking the next pull. Each
 * test either follows the real tap and parcels the intent as delivery would, or builds the intent
 * directly through open. AppHost resets the backend before each test.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.ShowImageActivity;
import com.bratevel.answer.preschoolanswer.entity.BannerEntity;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BannerDetailsActivityTest extends AppHost {

    @Test
    public void aBannerOpensItsTeachersPage() {
        // Signs in as parent 101; the follow state asserted below belongs to this account.
        signIn("parent", 101);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RollPagerView banner = (RollPagerView) main.findViewById(R.id.banner_vp);
        // Waits until the banner adapter holds all three seeded banners.
        waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() == 3);
        // A tap near the top-left of the banner, down then up, lets the banner's click handling
        // start the details screen.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent[] started = new Intent[1];
        // The start may happen only after a request returns, so the next started intent is polled.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BannerDetailsActivity.class.getName(), started[0].getComponent().getClassName());

        // delivered as the system delivers it: parcelled and read back with the app's class loader
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back checks that the entity extras survive
        // the trip, as they must between activities.
        started[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Without this, the entity classes in the extras may not resolve when they are read.
        delivered.setExtrasClassLoader(BannerDetailsActivity.class.getClassLoader());
        parcel.recycle();

        // setup runs the lifecycle through resume, so the page binds the delivered entities before
        // the assertions.
        BannerDetailsActivity page = Robolectric.buildActivity(BannerDetailsActivity.class, delivered).setup().get();
        // banner 1 is teacher 1's, whom parent 101 follows
        assertEquals("王老师：小班入园适应与语言启蒙，十年一线经验。", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.care_btn)).getText().toString());
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        // The answers come from a request, so the list is polled until all three arrive.
        waitFor(() -> answers.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            QuestionEntity q = (QuestionEntity) answers.getAdapter().getItem(i);
            assertEquals(1, q.getTeacherid());
            assertEquals(1, q.getStatus());
        }
    }

    @Test
    public void aBannerWithoutItsFirstDetailImageShowsTheOthers() {
        // File URLs served by the backend; detailimg1 is left empty.
        String img2 = files("detail2.png"), img3 = files("detail3.png");
        BannerDetailsActivity page = open("{\"info\":\"2\",\"detailimg1\":\"\",\"detailimg2\":\"" + img2
                + "\",\"detailimg3\":\"" + img3 + "\"}", "{\"id\":2,\"nickname\":\"李老师\"}");

        // img3 is the third slot, but with img1 empty its image sits at index 1 of the list passed
        // on.
        page.findViewById(R.id.img3).performClick();
        Intent look = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), look.getComponent().getClassName());
        // Only the non-empty images reach the viewer, in slot order.
        assertEquals(Arrays.asList(img2, img3), look.getStringArrayListExtra("images"));
        assertEquals(1, look.getIntExtra("position", -1));
        page.findViewById(R.id.img2).performClick();
        // img2 maps to index 0 of the same list.
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("position", -1));
    }

    /** Teacher 1 has 3 answers, 8 a page: a pull-up that fails stops its spinner, and the next one asks again. */
    @Test
    public void aFailedPullUpLetsTheNextPullAskAgain() {
        // Teacher 1 has three answers, fewer than one page of eight, so any later page is empty.
        BannerDetailsActivity page = open("{\"info\":\"1\"}", "{\"id\":1,\"nickname\":\"王老师\"}");
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        waitFor(() -> answers.getAdapter().getCount() == 3);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) page.findViewById(R.id.scrollview);

        // With the backend failing, the load-more request errors.
        BACKEND.setDown(true);
        pullUp(scroll);
        // The pull starts loading at once, before the request returns.
        assertTrue(scroll.isRefreshing());
        // The failure must still end the refresh, or the next pull could not ask again.
        waitFor(() -> !scroll.isRefreshing());
        BACKEND.setDown(false);
        pullUp(scroll);
        // The second pull reaches the backend and finds no more answers, which the page reports
        // with this toast before ending the refresh.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()) && !scroll.isRefreshing());
        // Neither pull added rows.
        assertEquals(3, answers.getAdapter().getCount());
    }

    /** The details screen opened with the given banner and teacher, as their JSON. */
    private static BannerDetailsActivity open(String banner, String teacher) {
        // Builds the intent directly from Gson-parsed entities, with no parcel round trip.
        Intent intent = new Intent()
                .putExtra("bannerEntity", new Gson().fromJson(banner, BannerEntity.class))
                .putExtra("teacherEntity", new Gson().fromJson(teacher, TeacherEntity.class));
        return Robolectric.buildActivity(BannerDetailsActivity.class, intent).setup().get();
    }

    private static String files(String name) {
        // URL of a named file on the backend's port.
        return "http://127.0.0.1:" + BACKEND.getPort() + "/files/" + name;
    }

    /** A finger drag up from near the bottom of the scrolled-to-the-end view to near its top. */
    private static void pullUp(PullToRefreshScrollView view) {
        ScrollView inner = view.getRefreshableView();
        // Scrolls the inner view to its end, where a drag up counts as a pull-up to load.
        inner.scrollTo(0, inner.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        // The drag runs from 90% to 10% of the view's height.
        float x = view.getWidth() / 2f, y0 = view.getHeight() * 0.9f, y1 = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves at 50 ms steps, with the up event following at 500 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y1, 0));
    }
}
