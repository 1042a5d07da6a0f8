/*
 * Shows the user's asked questions, each with its text, the answering teacher, a status and a
 * voice-reply button. getView binds each row through a ViewHolder stored in the row's tag. The
 * play button either opens a payment dialog for an unpaid priced answer or toggles playback.
 * Playback runs on a single MediaPlayer shared by all rows, and the isPlaying flag tracks it.
 * Starting a clip also reports the play to the server, and a reply with code 1000 adds one to that
 * row's view count and redraws the list.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.dialog.PayDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLookQuestion;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MineAskQuestionAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list itself, so later changes to that list
     * appear after notifyDataSetChanged.
     */
    private List<QuestionEntity> list = new ArrayList<QuestionEntity>();
    private Activity context;
    private LayoutInflater inflater;
    /**
     * One player serves the whole list; it is created lazily on the first play, and released and
     * set to null when a tap stops playback.
     */
    MediaPlayer mp;
    /**
     * True from a play tap until the clip completes, a tap stops it, or the URL is rejected; while
     * true, a tap on any row's button stops playback instead of starting it.
     */
    private boolean isPlaying = false;

    /**
     * context must be an Activity: it is cast here, and its fragment manager shows the payment
     * dialog, so any other Context throws ClassCastException.
     */
    public MineAskQuestionAdapter(Context context, List<QuestionEntity> mList) {
        this.context = (Activity) context;
        inflater = LayoutInflater.from(context);
        this.list = mList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final QuestionEntity questionEntity = list.get(position);
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_ask, parent, false);
            holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.play_voice = (TextView) convertView.findViewById(R.id.play_voice);
            holder.voice_length = (TextView) convertView.findViewById(R.id.voice_length);
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.pep_icon = (ImageView) convertView.findViewById(R.id.pep_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalHolder = holder;
        // A positive price with hascharge 0 shows the cost, so a price of 150 becomes 1.5 and the
        // label reads "花1.5元听". Paid answers (hascharge 1) and free answers show the play prompt.
        // Other hascharge values leave the recycled view's text in place.
        if (questionEntity.getPrice() > 0) {
            if (questionEntity.getHascharge() == 0) {
                float money = (float) questionEntity.getPrice() / 100;
                holder.play_voice.setText("花" + money + "元听");
            } else if (questionEntity.getHascharge() == 1) {
                holder.play_voice.setText("点击播放");
            }
        }else {
            holder.play_voice.setText("点击播放");
        }

        holder.play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the label: only an unpaid priced answer opens the payment dialog,
                // which receives its price and question id as arguments.
                if (questionEntity.getPrice() > 0 && questionEntity.getHascharge() == 0) {
                    PayDialogFragment payDialogFragment = new PayDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("price",questionEntity.getPrice());
                    bundle.putInt("id",questionEntity.getId());
                    payDialogFragment.setArguments(bundle);
                    payDialogFragment.show(context.getFragmentManager(), "pay");

                } else {
                    //播放语音
                    if (!isPlaying) {
                        if (mp == null) {
                            mp = new MediaPlayer();
                        }
                        isPlaying = true;
                        // The URL must contain both ".mp3" and "http"; otherwise the flag is reset
                        // and a toast is shown without touching the player.
                        if (questionEntity.getReplyaudiourl().contains(".mp3") && questionEntity.getReplyaudiourl().contains("http")) {
                            // The play is reported as soon as playback is requested, before the
                            // player has prepared.
                            addPlayVoiceNum(questionEntity.getId(), position);
                            finalHolder.play_voice.setText("正在播放...");
                            try {
                                // 播放结束后的播放器需先重置才能再次设置数据源
                                mp.reset();
                                mp.setDataSource(questionEntity.getReplyaudiourl());
                                mp.setOnPreparedListener(MyUtils.START_WHEN_PREPARED);
                                // prepareAsync returns at once; playback depends on the prepared
                                // listener set just before it.
                                mp.prepareAsync();
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // Resets the flag and the label once the clip ends, so the
                                        // next tap plays again.
                                        isPlaying = false;
                                        finalHolder.play_voice.setText("点击播放");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            isPlaying = false;
                            Toast.makeText(context, "无效的url地址!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A stop releases the player outright, so the next play creates a new one.
                        mp.stop();
                        mp.release();
                        mp = null;
                        isPlaying = false;
                        finalHolder.play_voice.setText("点击播放");
                    }


                }
            }
        });


        MyUtils.setTextViewText(holder.tv_question, questionEntity.getContent());
        MyUtils.setTextViewText(holder.voice_length, questionEntity.getReplyaudiolength() + "”");
        // getTeacher must be non-null for every row, including unanswered ones.
        MyUtils.setTextViewText(holder.teacher_name, questionEntity.getTeacher().getNickname());
        MyUtils.setCircleImage(questionEntity.getTeacher().getIconurl(), holder.pep_icon, context);
        // Unanswered questions (0) hide the play button and the length, and answered ones (1) show
        // them. Other status values keep the visibility the recycled view already had.
        if (questionEntity.getStatus() == 0) {
            holder.status.setText("待回答");
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.unsolve_color));
            holder.play_voice.setVisibility(View.INVISIBLE);
            holder.voice_length.setVisibility(View.INVISIBLE);

        } else if (questionEntity.getStatus() == 1) {
            holder.status.setText("已回答");
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
            holder.play_voice.setVisibility(View.VISIBLE);
            holder.voice_length.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Sends the question id as qid in a GET request. pos is the index captured when the row was
     * bound, and it picks the list entry to update.
     */
    private void addPlayVoiceNum(int id, final int pos) {
        RequestParams requestParams = new RequestParams(HttpAddress.AddPlayVoice);
        requestParams.addBodyParameter("qid", "" + id);

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson = new Gson();
                TeacherLookQuestion question = gson.fromJson(result, TeacherLookQuestion.class);
                if (question.getCode() == 1000) {

                    int num = list.get(pos).getViews();
                    list.get(pos).setViews(num + 1);
                    // Rebinds the visible rows after the count changes.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_question;
        TextView voice_length;
        TextView teacher_name;
        TextView status;
        TextView play_voice;
        ImageView pep_icon;
    }
}
