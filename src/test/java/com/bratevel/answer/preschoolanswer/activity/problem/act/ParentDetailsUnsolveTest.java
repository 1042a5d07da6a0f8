/*
 * Opens the unanswered-question screen for question 14 as parent 101 and waits for the question
 * text to load. It then checks the asker's name, and checks that go_quest starts
 * TeacherHomeActivity for that question's teacher, id 1, carried in the "id" extra.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.AppHost;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ParentDetailsUnsolveTest extends AppHost {

    @Test
    public void parentSeesAnUnansweredQuestionWithItsAskerAndCanAskItsTeacher() {
        signIn("parent", 101);
        // The question id travels in the "id" extra, which is the one the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentDetailsUnsolve.class).putExtra("id", 14);
        ParentDetailsUnsolve a = Robolectric.buildActivity(ParentDetailsUnsolve.class, intent).setup().get();
        TextView question = (TextView) a.findViewById(R.id.tv_question);
        waitFor(() -> question.getText().toString().equals("孩子在幼儿园不敢举手发言，怎么鼓励？"));
        assertEquals("豆豆爸爸", ((TextView) a.findViewById(R.id.par_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.go_quest).getVisibility());
        a.findViewById(R.id.go_quest).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(TeacherHomeActivity.class.getName(), ask.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of matching by chance.
        assertEquals(1, ask.getIntExtra("id", -1));
    }
}
