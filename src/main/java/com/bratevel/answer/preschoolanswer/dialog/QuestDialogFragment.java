/*
 * Confirms sending a question. onCreate reads "id" and "key" from the arguments, and key is shown
 * as the dialog text. Ok hands both to the host TeacherHomeActivity's answerToTeacher and then
 * dismisses; cancel only dismisses.
 */
package com.bratevel.answer.preschoolanswer.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherHomeActivity;

/**
 * 提问确认dialog
 */
public class QuestDialogFragment extends DialogFragment {
    private int id;
    private String key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before show, holding an int "id" and a String "key"; without them
        // getArguments is null and this throws.
        id = getArguments().getInt("id");
        key = getArguments().getString("key");
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_quest, container, false);
        ((TextView) v.findViewById(R.id.quest_text)).setText(key);
        v.findViewById(R.id.quest_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The host must be a TeacherHomeActivity. The call comes before dismiss, while getActivity
        // still returns it.
        v.findViewById(R.id.quest_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TeacherHomeActivity) getActivity()).answerToTeacher(id, key);
                dismiss();
            }
        });
        return v;
    }
}
