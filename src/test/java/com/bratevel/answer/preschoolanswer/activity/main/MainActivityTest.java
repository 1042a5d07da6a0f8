/*
 * Checks the main screen on start: four bottom tabs with their labels, the home tab selected, and
 * one entry per class in the class strip, in the backend's order.
 */
package com.bratevel.answer.preschoolanswer.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppHost {
    @Test
    public void startShowsFourTabsAndTheBackendsClasses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("首页", ((RadioButton) activity.findViewById(R.id.rb_home)).getText().toString());
        assertEquals("问题", ((RadioButton) activity.findViewById(R.id.rb_problem)).getText().toString());
        assertEquals("老师", ((RadioButton) activity.findViewById(R.id.rb_tec)).getText().toString());
        assertEquals("我的", ((RadioButton) activity.findViewById(R.id.rb_mine)).getText().toString());
        // The home tab is the one selected when the activity starts.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.home_index);
        // The class strip fills only after the classes load, so it is polled for four entries.
        waitFor(() -> tabs.getChildCount() == 4);
        String[] names = {"小班", "中班", "大班", "学前班"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
    }
}
