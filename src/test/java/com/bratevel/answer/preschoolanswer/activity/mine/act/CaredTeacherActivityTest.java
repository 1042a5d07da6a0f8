package com.bratevel.answer.preschoolanswer.activity.mine.act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CaredTeacherActivityTest extends AppHost {

    @Test
    public void followedTeachersListsTheTeachersTheParentFollows() {
        signIn("parent", 101);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("ParentMineFragment");
        page.getView().findViewById(R.id.my_care).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CaredTeacherActivity.class.getName(), started.getComponent().getClassName());

        CaredTeacherActivity cared = Robolectric.buildActivity(CaredTeacherActivity.class, started).setup().get();
        ListView list = (ListView) cared.findViewById(R.id.care_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // two teachers and the footer
        assertEquals(3, ((TeacherEntity) list.getAdapter().getItem(0)).getId());
        assertEquals(1, ((TeacherEntity) list.getAdapter().getItem(1)).getId());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tec_name);
        assertEquals("王老师", name.getText().toString());
    }
}
