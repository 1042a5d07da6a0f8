/*
 * Binds a list of questions to rows that show the question, the answering teacher, the time, play
 * and praise counts, and a play button. The play button either opens a purchase dialog for a paid,
 * unbought answer or streams the answer audio through one MediaPlayer shared by every row, with
 * isPlaying tracking whether it runs. Starting playback also sends a request that counts the play
 * and raises the row's shown play count on success. Tapping the praise icon sends a praise
 * request, and a successful reply marks the entity as praised, adds one to its count and redraws
 * the list.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.HeadImgActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.dialog.PayDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLookQuestion;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class FindProblemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    private List<QuestionEntity> list;
    /**
     * One player serves the whole adapter; it is created on the first play and released and nulled
     * when playback completes, is stopped or fails to set up, so at most one answer plays at a
     * time.
     */
    private MediaPlayer mp;
    /**
     * Set from a play tap until completion, stop or failure; while it is true, a tap on any row's
     * play button stops playback instead of starting a new one.
     */
    private boolean isPlaying =false;

    /**
     * The context is cast to Activity, so callers must pass an Activity; its fragment manager
     * shows the pay dialog, and it is also used for toasts and for opening the avatar screen.
     */
    public FindProblemAdapter(Context context, List<QuestionEntity> list){
        this.context =(Activity) context;
        this.list =list;
        inflater =LayoutInflater.from(context);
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
        // Row ids are simply positions, so they follow the list order rather than the question.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder =null;
        final QuestionEntity entity =list.get(position);
        // finalHolder exists because the anonymous listeners below can capture only final locals,
        // and holder is assigned in two branches.
        final ViewHolder finalHolder;
        // Views are inflated and looked up only for a new row; a recycled row takes its holder
        // from the tag, so every view below is set again on each bind.
        if (convertView ==null){
            holder =new ViewHolder();
            convertView =inflater.inflate(R.layout.question_item,parent,false);
            holder.tv_question =(TextView) convertView.findViewById(R.id.tv_question);
            holder.tech_name =(TextView) convertView.findViewById(R.id.tech_name);
            holder.tec_info =(TextView) convertView.findViewById(R.id.tec_info);
            holder.tv_time =(TextView) convertView.findViewById(R.id.tv_time);
            holder.play_voice =(TextView)convertView.findViewById(R.id.play_voice);
            holder.tv_play =(TextView)convertView.findViewById(R.id.tv_play);
            holder.tv_praise =(TextView)convertView.findViewById(R.id.tv_praise);
            holder.tv_length =(TextView)convertView.findViewById(R.id.tv_length);
            holder.praise_img =(ImageView)convertView.findViewById(R.id.praise_img);
            holder.pep_icon =(ImageView)convertView.findViewById(R.id.pep_icon);
            holder.praise_play =(ImageView)convertView.findViewById(R.id.praise_play);
            convertView.setTag(holder);
        }else {
            holder =(ViewHolder) convertView.getTag();
        }

        //价格
        if (entity.getPrice() > 0) {
            if (entity.getHascharge() == 0) {
                //已收费,但你没购买,显示原价
                float money = entity.getPrice() / 100f;
                holder.play_voice.setText("花" + money + "元听");
            } else if (entity.getHascharge() == 1) {
                holder.play_voice.setText("点击播放");
            }
        } else {
            holder.play_voice.setText("点击播放");
        }

        final boolean isTeacherAsk;
        // When the logged-in user is a teacher whose id matches the question's teacherid, the
        // button reads as play, and isTeacherAsk lets the click skip the pay dialog even for a
        // paid, unbought answer.
        if (MyApplication.getInstance().getLoginInfo().isLogin()) {
            if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")
                    && entity.getTeacherid() == MyApplication.getInstance().getLoginInfo().getId()) {
                //老师点自己的提的问题
                isTeacherAsk =true;
                holder.play_voice.setText("点击播放");
            }else{
                isTeacherAsk =false;
            }
        }else {
            isTeacherAsk =false;
        }

        finalHolder =holder;
       holder.play_voice.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The pay path is taken only for a positive price with hascharge 0 and a user who
               // is not that teacher; a price of 0 or hascharge 1 goes straight to playback.
               if (entity.getPrice() > 0 && entity.getHascharge() == 0 && !isTeacherAsk) {
                   // The screen constant and row position are stored in the application object
                   // before the dialog opens, and the dialog receives the price and question id as
                   // its arguments.
                   MyApplication.getInstance().setWhat(Constant.FINDPRO);
                   MyApplication.getInstance().setPos(position);
                   //没购买
                   PayDialogFragment payDialogFragment =new PayDialogFragment();
                   Bundle bundle =new Bundle();
                   bundle.putInt("price",entity.getPrice());
                   bundle.putInt("id",entity.getId());
                   payDialogFragment.setArguments(bundle);
                   payDialogFragment.show(context.getFragmentManager(), "pay");
               } else {
                   //点击播放语音
                   if (isPlaying ==false){
                       //没有播放
                       if (mp ==null){
                           mp =new MediaPlayer();
                       }
                       isPlaying =true;
                       // The URL must contain both ".mp3" and "http"; otherwise a toast appears
                       // and isPlaying is cleared so a later tap can try again.
                       if (!entity.getReplyaudiourl().contains(".mp3") || !entity.getReplyaudiourl().contains("http")){
                           Toast.makeText(context,"无效的url地址!",Toast.LENGTH_SHORT).show();
                           isPlaying =false;
                       }else {
                           //播放语音请求网络
                           addPlayVoiceNum(entity.getId(), position,finalHolder.tv_play);
                           finalHolder.play_voice.setText("正在播放...");
                           try {
                               mp.setDataSource(entity.getReplyaudiourl());
                               // The stream is prepared off the main thread and starts once it is
                               // ready. A failure to set it up lands in the catch, which resets
                               // the row and drops the player.
                               mp.setOnPreparedListener(MyUtils.START_WHEN_PREPARED);
                               mp.prepareAsync();
                               // Inside the listener the parameter mp hides the field, so the
                               // field is cleared through FindProblemAdapter.this while the
                               // callback's own player is released.
                               mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                   @Override
                                   public void onCompletion(MediaPlayer mp) {
                                       isPlaying =false;
                                       finalHolder.play_voice.setText("点击播放");
                                       //播放结束后释放,下次播放重新创建
                                       mp.release();
                                       FindProblemAdapter.this.mp =null;
                                   }
                               });
                           }catch(Exception e){
                               e.printStackTrace();
                               isPlaying =false;
                               finalHolder.play_voice.setText("点击播放");
                               mp.release();
                               mp =null;
                           }
                       }
                   }else {
                       //停止播放
                       isPlaying =false;
                       finalHolder.play_voice.setText("点击播放");
                       // Only a player that is actually playing is stopped before release.
                       if (mp.isPlaying()) mp.stop();
                       mp.release();
                       // The stopped player is released and dropped here, and the next tap to
                       // play creates a new one.
                       mp =null;
                   }
               }
           }
        });

        MyUtils.setTextViewText(holder.tv_question,entity.getContent());
        // Teacher name, introduction, avatar and its click handler are filled only when the
        // question has a teacher attached.
        if (entity.getTeacher() !=null){
            MyUtils.setTextViewText(holder.tech_name,entity.getTeacher().getNickname());
            MyUtils.setTextViewText(holder.tec_info,entity.getTeacher().getIntroduction());
            // The default icon is set before loading, so the row shows it while the avatar URL
            // loads rather than an image from an earlier bind.
            holder.pep_icon.setImageResource(R.mipmap.default_icon);
            holder.pep_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar tap passes the image view and the teacher's icon URL to the
                    // avatar screen.
                    HeadImgActivity.start(context, finalHolder.pep_icon, entity.getTeacher().getIconurl());
                }
            });
            // Memory and disk caching avoid refetching avatars as rows scroll, and RGB_565 stores
            // two bytes per pixel instead of four.
            DisplayImageOptions options =new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(entity.getTeacher().getIconurl(), holder.pep_icon,options);
        }
        // Numbers and the timestamp are turned into strings by appending "" before they reach the
        // text helper.
        MyUtils.setTextViewText(holder.tv_time, MyUtils.getStandardDate(entity.getCreatetime() + ""));
        MyUtils.setTextViewText(holder.tv_play,entity.getViews()+"");
        MyUtils.setTextViewText(holder.tv_praise,entity.getCommends()+"");
        MyUtils.setTextViewText(holder.tv_length,entity.getReplyaudiolength()+"”");

        //如果没有回答者,则隐藏回答者互动模块
        if (entity.getStatus() ==1){
            holder.play_voice.setVisibility(View.VISIBLE);
            holder.tv_length.setVisibility(View.VISIBLE);
            holder.tv_praise.setVisibility(View.VISIBLE);
            holder.tv_play.setVisibility(View.VISIBLE);
            holder.praise_img.setVisibility(View.VISIBLE);
            holder.praise_play.setVisibility(View.VISIBLE);
        }else if (entity.getStatus() ==0){
            holder.play_voice.setVisibility(View.INVISIBLE);
            holder.tv_length.setVisibility(View.INVISIBLE);
            holder.tv_praise.setVisibility(View.INVISIBLE);
            holder.tv_play.setVisibility(View.INVISIBLE);
            holder.praise_img.setVisibility(View.INVISIBLE);
            holder.praise_play.setVisibility(View.INVISIBLE);
        }

        //点讚
        if (MyApplication.getInstance().getLoginInfo().isLogin()
                && MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
            holder.praise_img.setImageResource(R.mipmap.grey_praise_icon);
            if (entity.getHasrecommend() == 1) {
                //已点赞
                holder.praise_img.setImageResource(R.mipmap.green_praise_icon);
            } else {
                holder.praise_img.setImageResource(R.mipmap.grey_praise_icon);
            }
        }

        holder.praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the list at click time, so once a successful praise sets
                // it to 1 further taps send nothing.
                if (list.get(position).getHasrecommend() == 0) {
                    praiseQuestion(entity.getId(),position);
                }
            }
        });

        return convertView;
    }

    /**
     * Sends the question id as qid in a GET request; the reply is parsed with Gson into
     * TeacherLookQuestion and only its code decides the outcome.
     */
    private void praiseQuestion(int id, final int pos) {
        RequestParams requestParams =new RequestParams(HttpAddress.PraiseAnswer);
        requestParams.addBodyParameter("qid",id +"");
        HttpUtilsFacade httpUtilsFacade =new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET,requestParams,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson =new Gson();
                TeacherLookQuestion teacherLookQuestion =gson.fromJson(result,TeacherLookQuestion.class);
                // On code 1000, for example, a commends value of 4 becomes 5, and
                // notifyDataSetChanged rebinds the rows so the icon turns green and the count
                // reads 5.
                if (teacherLookQuestion.getCode() == 1000){
                    //Json返回成功
                    Toast.makeText(context,"点赞成功!",Toast.LENGTH_SHORT).show();
                    list.get(pos).setHasrecommend(1);
                    int commends =list.get(pos).getCommends();
                    commends +=1;
                    list.get(pos).setCommends(commends);
                    notifyDataSetChanged();
                }else if (teacherLookQuestion.getCode() ==-1000 ){
                    //用户未登录
                    if (MyApplication.getInstance().getLoginInfo().getIdentity() !=null
                            && MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")){
                        Toast.makeText(context,"只有家长才能对问题进行点赞!",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context,"您尚未登陆",Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(context);
                    }
                }else {
                    //其他错误
                    Toast.makeText(context,"点赞失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures show the same failure toast; cancellation and completion need
                // no handling.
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

    /**
     * Reports one play of the question with the given id and, on success, updates the supplied
     * TextView directly.
     */
    private void addPlayVoiceNum(int id,int pos, TextView textView){
        RequestParams requestParams =new RequestParams(HttpAddress.AddPlayVoice);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson =new Gson();
                TeacherLookQuestion teacherLookQuestion =gson.fromJson(result,TeacherLookQuestion.class);
                if (teacherLookQuestion.getCode() == 1000){
                    // The current text of the view is parsed and incremented, so "12" becomes
                    // "13".
                    int num = Integer.parseInt(textView.getText().toString());
                    textView.setText(++num + "");
                    //播放成功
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

    /**
     * Holds a row's views so findViewById runs once per inflated row instead of on every bind.
     */
    private class ViewHolder{
        TextView tv_question;
        TextView tech_name;
        TextView tec_info;
        TextView tv_time;
        TextView play_voice;
        TextView tv_play;
        ImageView pep_icon;
        ImageView praise_play;
        TextView tv_length;
        ImageView praise_img;
        TextView tv_praise;
    }
}
