/*
 * A ListView adapter for answered-question rows, each showing the parent and teacher icons, the
 * question text, and the play and praise controls. Tapping play opens a pay dialog for unpaid
 * charged answers. Otherwise it toggles playback of the answer audio through one MediaPlayer and
 * one isPlaying flag shared by all rows. Tapping praise sends a praise request; on success it
 * marks the entity and adds one to its count before redrawing. Each new playback also sends a
 * request that raises the play count shown in that row.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.adapter;

import android.app.Activity;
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

public class RecycAnswerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity context;
    private List<QuestionEntity> list;
    /**
     * One player shared by every row. It is created on first play and released and set to null
     * whenever playback is stopped or fails.
     */
    private MediaPlayer mp;
    /**
     * A single flag for the whole list, not per row. A tap on any row's play text while audio is
     * playing takes the stop branch instead of starting that row.
     */
    private boolean isPlaying = false;
    public RecycAnswerAdapter(Activity context, List<QuestionEntity> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuestionEntity entity = list.get(position);
        final ViewHolder holder;
        // New rows look up their child views once and keep them in a tag. Recycled rows reuse the
        // stored holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.teach_ask_item, parent, false);
            holder.par_icon = (ImageView) convertView.findViewById(R.id.par_img);
            holder.tec_icon = (ImageView) convertView.findViewById(R.id.tec_icon);
            holder.praise_play = (ImageView) convertView.findViewById(R.id.praise_play);
            holder.praise_img = (ImageView) convertView.findViewById(R.id.praise_img);
            holder.par_name = (TextView) convertView.findViewById(R.id.par_name);
            holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.play_voice = (TextView) convertView.findViewById(R.id.play_voice);
            holder.play_num = (TextView) convertView.findViewById(R.id.play_num);
            holder.praise_num = (TextView) convertView.findViewById(R.id.praise_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The praise icon is set only for a logged-in parent: green if already praised, grey
        // otherwise. For anyone else the icon is left as inflated or recycled.
        if(MyApplication.getInstance().getLoginInfo().isLogin()&&MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")){//已经登陆了
            holder.praise_img.setImageResource(R.mipmap.grey_praise_icon);
            if(entity.getHasrecommend()==1){//已经点过赞
                holder.praise_img.setImageResource(R.mipmap.green_praise_icon);
                Log.v("praise_img",""+entity.getHasrecommend());
                Log.v("praise_img",""+entity.getId());
            }else {
                holder.praise_img.setImageResource(R.mipmap.grey_praise_icon);
            }
        }
        //点赞
        holder.praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unpraised entity sends a request, so a second tap after a successful
                // praise does nothing.
                if(entity.getHasrecommend()==0){//没点过赞可以点赞
                   praiseQuestion(entity.getId(),position);
                }

            }
        });

        // The price is held in hundredths. For example, a price of 250 gives 2.5, and the button
        // reads 花2.5元听.
        if(entity.getPrice()>0){//收费
            if(entity.getHascharge()==0){//不能听
                float money=entity.getPrice()/100f;
                holder.play_voice.setText("花"+money+"元听");
            }else if(entity.getHascharge()==1){//能听
                holder.play_voice.setText("点击播放");
            }
        }else{
            holder.play_voice.setText("点击播放");
        }
        //播放
        holder.play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A charged answer not yet paid for opens the pay dialog with its price and id
                // instead of playing.
                if(entity.getPrice()>0&&entity.getHascharge()==0){//收费
                    PayDialogFragment payDialogFragment=new PayDialogFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("price",entity.getPrice());
                    bundle.putInt("id",entity.getId());
                    payDialogFragment.setArguments(bundle);
                    payDialogFragment.show(context.getFragmentManager(),"pay");
                }else{//可以播放
                    // Not playing: start this row's audio. Playing: the branch further down stops
                    // and releases the player.
                    if(!isPlaying){
                        if(mp==null){
                            mp = new MediaPlayer();
                        }

                        // The flag is set before the URL check, and the invalid-URL branch clears
                        // it again.
                        isPlaying=true;
                        // Audio is played only from a URL containing both http and .mp3. Anything
                        // else shows a toast and plays nothing.
                        if(entity.getReplyaudiourl().contains(".mp3")&&entity.getReplyaudiourl().contains("http")){
                            // The play-count request is sent as soon as playback is attempted,
                            // before preparation has finished.
                            addPlayVoiceNum(entity.getId(),position,holder.play_num);
                            holder.play_voice.setText("正在播放...");
                            try {
                                // reset returns the reused player to its idle state so that
                                // setDataSource is allowed.
                                mp.reset();
                                mp.setDataSource(entity.getReplyaudiourl());
                                // The stream is prepared in the background; playback starts once
                                // it is ready.
                                mp.setOnPreparedListener(MyUtils.START_WHEN_PREPARED);
                                mp.prepareAsync();
                                if (mp.isPlaying()) {
                                    mp.stop();
                                    mp.setDataSource(entity.getReplyaudiourl());
                                }
                                // When the audio ends, the shared flag is cleared and this row's
                                // button text goes back to 点击播放.
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        isPlaying=false;
                                        holder.play_voice.setText("点击播放");
                                    }
                                });
                            }catch (Exception e){
                                // If setting up the source fails, the player is released and
                                // dropped, so the next tap creates a fresh one.
                                e.printStackTrace();
                                isPlaying=false;
                                holder.play_voice.setText("点击播放");
                                mp.release();
                                mp=null;
                            }
                        }else{
                            isPlaying=false;
                            Toast.makeText(context,"无效的url地址!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Stopping is triggered by a tap on any row, but only the tapped row's
                        // text is reset here.
                        isPlaying=false;
                        holder.play_voice.setText("点击播放");
                        // The stopped player is released and dropped, and the next play creates a
                        // new one. A player still preparing is only released.
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.release();
                        mp=null;
                    }
                }

            }
        });

        // The icons, texts and counts below are refreshed on every getView, whether the view is
        // new or recycled.
        MyUtils.setCircleImage(entity.getCustomer().getIconurl(),holder.par_icon,context);
        MyUtils.setCircleImage(entity.getTeacher().getIconurl(),holder.tec_icon,context);
        MyUtils.setTextViewText(holder.par_name,entity.getCustomer().getNickname());
        MyUtils.setTextViewText(holder.tv_question,entity.getContent());
        // The audio length is shown with a closing quote mark appended as its unit.
        MyUtils.setTextViewText(holder.tv_length,entity.getReplyaudiolength()+"”");
        // The creation time is turned into text first and then formatted by getStandardDate.
        MyUtils.setTextViewText(holder.tv_time,MyUtils.getStandardDate(entity.getCreatetime()+""));
        MyUtils.setTextViewText(holder.play_num,entity.getViews()+"");
        MyUtils.setTextViewText(holder.praise_num,entity.getCommends()+"");
        return convertView;
    }

    class ViewHolder {
        ImageView par_icon;
        ImageView tec_icon;
        ImageView praise_play;
        ImageView praise_img;
        TextView par_name;
        TextView tv_question;
        TextView tv_length;
        TextView tv_time;
        TextView play_voice;
        TextView play_num;
        TextView praise_num;
    }

    /**
     * Sends the praise for question id. pos is the list index updated when the server answers with
     * code 1000.
     */
    private void praiseQuestion(int id, final int pos){
        RequestParams requestParams=new RequestParams(HttpAddress.PraiseAnswer);
        requestParams.addBodyParameter("qid",id+"");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                TeacherLookQuestion question=gson.fromJson(result,TeacherLookQuestion.class);
                if(question.getCode()==1000){
                    Toast.makeText(context,"点赞成功!",Toast.LENGTH_SHORT).show();
                    //刷新当前条目
                    list.get(pos).setHasrecommend(1);
                    // The count shown is raised locally by one rather than read back from the
                    // server reply.
                    int num=list.get(pos).getCommends()+1;
                    list.get(pos).setCommends(num);
                    notifyDataSetChanged();
                }else if(question.getCode()==-1000){//需要登录
                    if(MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")){
                        Toast.makeText(context,"只有家长才能对问题进行点赞!",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,"您尚未登陆",Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(context);
                    }
                }else{
                    Toast.makeText(context,"点赞失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(context,"点赞失败!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //添加播放量
    private void addPlayVoiceNum(int id, final int pos, final TextView textView){
        // Tells the server a play happened. On code 1000 it raises the number shown in textView,
        // the play count of the row that was tapped.
        RequestParams requestParams=new RequestParams(HttpAddress.AddPlayVoice);
        requestParams.addBodyParameter("qid",id+"");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                TeacherLookQuestion question=gson.fromJson(result,TeacherLookQuestion.class);
                if(question.getCode()==1000){//刷新播放数量
                    // The new value is read back from the text view, so it must still hold a plain
                    // integer. The entity's own view count is not changed here.
                    int num=Integer.parseInt(textView.getText().toString());
                    textView.setText((num+1)+"");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
