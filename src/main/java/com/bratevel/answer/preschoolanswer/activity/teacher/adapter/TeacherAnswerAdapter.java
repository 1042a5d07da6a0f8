/*
 * Binds each answered question to a row showing asker, teacher, question, reply length, time, play
 * count and praise count, and wires two buttons on it. The praise button sends a praise request;
 * on success it updates the entry in the shared list and redraws. The play button opens a pay
 * dialog for an unpaid priced answer, or else toggles playback of the reply audio. All rows share
 * one MediaPlayer field and one isPlaying flag, so a tap on another row while audio plays stops it
 * rather than switching tracks. Each playback start also sends a play-count request that bumps the
 * row's count text on success.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.dialog.PayDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLookQuestion;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 回答记录adapter
 */

public class TeacherAnswerAdapter extends BaseAdapter {
    /**
     * Shared with the caller rather than copied here: praiseQuestion edits entries in place and
     * redraws from them.
     */
    private List<QuestionEntity> list;
    /**
     * Held as an Activity because the pay dialog needs its getFragmentManager().
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * One player for every row. It is created on the first start and released and set to null on
     * completion, on a failed start and on a stop tap, so it is null whenever nothing is loaded.
     */
    private MediaPlayer mp;
    /**
     * True from the tap that starts playback until completion, a failed start or a second tap. It
     * decides whether a tap on any row starts or stops audio.
     */
    private boolean isPlaying = false;
    /**
     * The context must be an Activity; any other Context fails the cast with a ClassCastException.
     */
    public TeacherAnswerAdapter(Context context,List<QuestionEntity> list) {
        this.context= (Activity) context;
        this.list=list;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The row count follows the list directly, so the list must not be null and edits to it
        // show after notifyDataSetChanged.
        return list.size();
    }

    /**
     * Returns null for every position; getView reads entries straight from list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuestionEntity entity=list.get(position);
        final ViewHolder holder;
        // A new row inflates the layout once and caches its views in a ViewHolder kept as the
        // view's tag; a recycled row reads that tag back.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.teach_ask_item,parent,false);
            holder.par_icon= (ImageView) convertView.findViewById(R.id.par_img);
            holder.tec_icon= (ImageView) convertView.findViewById(R.id.tec_icon);
            holder.praise_play= (ImageView) convertView.findViewById(R.id.praise_play);
            holder.praise_img= (ImageView) convertView.findViewById(R.id.praise_img);
            holder.par_name= (TextView) convertView.findViewById(R.id.par_name);
            holder.tv_question= (TextView) convertView.findViewById(R.id.tv_question);
            holder.tv_length= (TextView) convertView.findViewById(R.id.tv_length);
            holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            holder.play_voice= (TextView) convertView.findViewById(R.id.play_voice);
            holder.play_num= (TextView) convertView.findViewById(R.id.play_num);
            holder.praise_num= (TextView) convertView.findViewById(R.id.praise_num);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // The praise icon is only set for a logged-in parent; for anyone else the row keeps the
        // image from the layout or from its last bind.
        if (MyApplication.getInstance().getLoginInfo().isLogin()&&MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")){
            holder.praise_img.setImageResource(R.mipmap.grey_praise_icon);
            if (entity.getHasrecommend()==1){
                holder.praise_img.setImageResource(R.mipmap.green_praise_icon);
                Log.v("praise_img",""+entity.getHasrecommend());
                Log.v("praise_img",""+entity.getId());
            }else {
                holder.praise_img.setImageResource(R.mipmap.grey_praise_icon);
            }
        }
        holder.praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未被赞过
                if (entity.getHasrecommend()==0){
                    praiseQuestion(entity.getId(),position);
                }
            }
        });
        //判断是否需要消费
        if (entity.getPrice()>0){
            //未支付
            if (entity.getHascharge()==0){
                // Price is divided by 100 for display, e.g. 150 becomes 1.5 and the label reads
                // 花1.5元听. A priced row whose hascharge is neither 0 nor 1 keeps its previous label
                // text.
                float money=entity.getPrice()/100f;
                holder.play_voice.setText("花"+money+"元听");
            }else if (entity.getHascharge()==1){
                //已支付
                holder.play_voice.setText("点击播放");
            }
        }else {
            holder.play_voice.setText("点击播放");
        }

        holder.play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the 花…元听 label above, so a tap on that label always opens payment
                // instead of playing.
                if (entity.getPrice()>0&&entity.getHascharge()==0){
                    //弹出东西的功能
                    PayDialogFragment payDialogFragment=new PayDialogFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("price",entity.getPrice());
                    bundle.putInt("id",entity.getId());
                    payDialogFragment.setArguments(bundle);
                    // Uses the framework fragment manager of the Activity, which is why the
                    // constructor casts the context.
                    payDialogFragment.show(context.getFragmentManager(),"pay");
                }else {
                    if (!isPlaying){
                        // Reuses a player left over from an invalid-URL tap; a fresh one is made
                        // only after the last was released.
                        if(mp==null)
                        {
                            mp = new MediaPlayer();
                        }

                        // Set before the URL check so every later branch can clear it; the
                        // invalid-URL branch resets it at once.
                        isPlaying=true;

                            if (entity.getReplyaudiourl().contains(".mp3") && entity.getReplyaudiourl().contains("http")){
                                // The play count is requested before the data source is set, so it
                                // is sent even if setDataSource then throws.
                                addPlayVoiceNum(entity.getId(),position,holder.play_num);
                                holder.play_voice.setText("正在播放...");
                                try {
                                    mp.setDataSource(entity.getReplyaudiourl());
                                    // The stream is prepared in the background, so this click
                                    // handler returns at once; playback starts once it is ready.
                                    //开始播放歌曲
                                    mp.setOnPreparedListener(MyUtils.START_WHEN_PREPARED);
                                    mp.prepareAsync();

                                    if(mp.isPlaying()){
                                        mp.stop();
                                        mp.setDataSource(entity.getReplyaudiourl());
                                    }
                                    // The parameter shadows the field, so the field is cleared
                                    // through TeacherAnswerAdapter.this; the next tap then builds
                                    // a new player.
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            isPlaying=false;
                                            holder.play_voice.setText("点击播放");
                                            mp.release();
                                            TeacherAnswerAdapter.this.mp=null;
                                        }
                                    });

                                } catch (Exception e) {e.printStackTrace();
                                    isPlaying=false;
                                    holder.play_voice.setText("点击播放");
                                    mp.release();
                                    mp=null;
                                }


                            }else {
                            isPlaying=false;
                            Toast.makeText(context,"无效的url地址!",Toast.LENGTH_SHORT).show();
                        }



                    }else {
                        // A tap while audio is playing stops it and releases and drops the player,
                        // so the next start creates a new one. A player still preparing is only
                        // released.
                        isPlaying=false;
                        holder.play_voice.setText("点击播放");
                        if(mp.isPlaying()){
                            mp.stop();
                        }
                        mp.release();
                        mp=null;
                    }
                }
            }
        });

        // Customer and teacher must both be non-null, since their icon URLs and the nickname are
        // read without checks.
        MyUtils.setCircleImage(entity.getCustomer().getIconurl(),holder.par_icon,context);
        MyUtils.setCircleImage(entity.getTeacher().getIconurl(),holder.tec_icon,context);
        MyUtils.setTextViewText(holder.par_name,entity.getCustomer().getNickname());
        MyUtils.setTextViewText(holder.tv_question,entity.getContent());
        // The reply length is shown followed by the ” mark.
        MyUtils.setTextViewText(holder.tv_length,entity.getReplyaudiolength()+"”");
        MyUtils.setTextViewText(holder.tv_time,MyUtils.getStandardDate(""+entity.getCreatetime()));
        // Shown as a bare integer; addPlayVoiceNum parses this text back to bump it.
        MyUtils.setTextViewText(holder.play_num,""+entity.getViews());
        MyUtils.setTextViewText(holder.praise_num,""+entity.getCommends());
        return convertView;
    }
    /**
     * Sends the praise request for question id. Reply code 1000 marks the entry at pos praised,
     * raises its praise count by one and redraws, so a parent sees the green icon and the new
     * count. Code -1000 shows a teachers-only message for a teacher identity; for anyone else it
     * reports not logged in and clears the saved login. Any other code, or a request error, shows
     * a failure toast.
     */
    private void praiseQuestion(int id, final int pos){
        RequestParams params=new RequestParams(HttpAddress.PraiseAnswer);
        params.addBodyParameter("qid",""+id);
        HttpUtilsFacade http = new HttpUtilsFacade();
        http.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                // Only the code field of the parsed reply is used.
                TeacherLookQuestion question= gson.fromJson(result,TeacherLookQuestion.class);
                if (question.getCode()==1000){
                    Toast.makeText(context,"点赞成功!",Toast.LENGTH_SHORT).show();
                    list.get(pos).setHasrecommend(1);
                    int num=list.get(pos).getCommends()+1;
                    list.get(pos).setCommends(num);
                    notifyDataSetChanged();
                }else if (question.getCode()==-1000){
                    //未登陆或者点赞的人不是家长
                    if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")){
                        Toast.makeText(context,"只有家长才能对问题进行点赞!",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context,"您尚未登陆",Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(context);
                    }
                }else {
                    Toast.makeText(context,"点赞失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context,"点赞失败!",Toast.LENGTH_SHORT).show();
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
     * Asks the server to count one play of question id. On code 1000 it adds one to the number
     * shown in textView, e.g. 7 becomes 8. It changes only that view, not the entity's views
     * value, so a later bind of the row shows the entity's value again. Errors are ignored.
     */
    private void addPlayVoiceNum(int id, final int pos, final TextView textView){
        RequestParams params=new RequestParams(HttpAddress.AddPlayVoice);
        params.addBodyParameter("qid",""+id);
        HttpUtilsFacade http = new HttpUtilsFacade();
        http.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                TeacherLookQuestion question= gson.fromJson(result,TeacherLookQuestion.class);
                if (question.getCode()==1000){

                    // Relies on the text being the bare integer written in getView; other text
                    // would make parseInt throw.
                    int num=Integer.parseInt(textView.getText().toString());
                    textView.setText(""+(num+1));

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
     * Views of one inflated row, looked up once and reused while the row is recycled.
     */
    private class ViewHolder{
        ImageView par_icon;
        ImageView tec_icon;
        ImageView praise_img;
        ImageView praise_play;
        TextView par_name;
        TextView tv_question;
        TextView tv_length;
        TextView tv_time;
        TextView play_voice;
        TextView play_num;
        TextView praise_num;
    }
}
