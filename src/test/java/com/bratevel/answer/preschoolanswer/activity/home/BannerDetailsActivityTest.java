package com.bratevel.answer.preschoolanswer.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerDetailsActivityTest extends AppHost {

    @Test
    public void aBannerOpensItsTeachersPage() {
        signIn("parent", 101);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RollPagerView banner = (RollPagerView) main.findViewById(R.id.banner_vp);
        waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() == 3);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BannerDetailsActivity.class.getName(), started[0].getComponent().getClassName());

        // delivered as the system delivers it: parcelled and read back with the app's class loader
        Parcel parcel = Parcel.obtain();
        started[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(BannerDetailsActivity.class.getClassLoader());
        parcel.recycle();

        BannerDetailsActivity page = Robolectric.buildActivity(BannerDetailsActivity.class, delivered).setup().get();
        // banner 1 is teacher 1's, whom parent 101 follows
        assertEquals("王老师：小班入园适应与语言启蒙，十年一线经验。", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.care_btn)).getText().toString());
        ListView answers = (ListView) page.findViewById(R.id.answer_list);
        waitFor(() -> answers.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            QuestionEntity q = (QuestionEntity) answers.getAdapter().getItem(i);
            assertEquals(1, q.getTeacherid());
            assertEquals(1, q.getStatus());
        }
    }
}
