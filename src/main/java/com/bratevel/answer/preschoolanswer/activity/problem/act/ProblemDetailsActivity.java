/*
 * Shows one answered question and lets the user play the teacher's voice reply and praise it.
 * onResume fetches the details for the intent id from an endpoint chosen by the logged-in
 * identity. The response fills the question and answer views and installs the praise and play
 * click handlers, which keep using that response. Playback depends on the price and payment
 * status, except for the question's own teacher. Successful play and praise requests bump local
 * counters, and sendMessage then posts the new totals to the handler of the screen named by the
 * type extra.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.home.CopyHomeFragment;
import com.bratevel.answer.preschoolanswer.activity.home.SearchDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.home.SearchMoreQuestionActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.fragment.FindProblemFragment;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherHomeActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherMoreAnswerActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.dialog.PayDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLookQuestion;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 根据传入的问题id获取问题详情
 */
public class ProblemDetailsActivity extends BaseActivity {
    private TextView go_quest;
    private int id;
    /**
     * num and praiseNum start from the view and praise counts of the last fetch. Each successful
     * play or praise request adds one locally, so the screen and the notified list agree without a
     * new fetch.
     */
    private int num = 0, praiseNum = 0;
    /**
     * isPraise turns true after the first successful praise and never resets, so later messages
     * from sendMessage keep the praise flag. isPlaying decides whether the next tap on play_voice
     * starts playback or stops it.
     */
    private boolean isPraise = false, isPlaying = false;
    //isTeacherLogin: 当前是否为老师登录; isTeacherAsk: 当前老师是否为该问题指定的老师
    private boolean isTeacherLogin = false, isTeacherAsk = false;
    private int type;//进入问题详情的来源类型,取值为Constant中的常量
    private Integer teacherId = null;
    private View question_View, answer_view;//问题、回答所在容器
    //问题界面的控件
    private TextView tv_question, tv_time;
    private TextView par_name;
    private ImageView par_icon;
    //回答界面的控件
    private TextView tec_name, tec_info, tec_special;
    private ImageView tec_icon;
    private TextView play_voice, voice_length, play_num, praise_num;
    private ImageView praise_play, praise_img;

    /**
     * Created on the first play tap. It is released and set to null when playback completes, when
     * setup throws, when a tap stops it, or when the activity is destroyed, so the next play
     * builds a fresh player.
     */
    MediaPlayer mp;

    @Override
    protected int getContentView() {
        return R.layout.activity_problem_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Both extras default to -1. An id of -1 skips loading in onResume, and a type of -1
        // matches no source in sendMessage, so no screen is notified.
        id = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the details each time the screen comes
        // back to the foreground. Each reload installs new click handlers built from the new
        // response.
        if (id > 0) {
            getQuestionDetails(id);
        }
    }

    private void initViews() {
        go_quest = (TextView) findViewById(R.id.go_quest);
        if (MyApplication.getInstance().getLoginInfo().isLogin()) {
            // go_quest is only shown to a logged-in parent; it does nothing until a fetch has
            // stored teacherId.
            if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                go_quest.setVisibility(View.VISIBLE);
            }
        }

        go_quest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (teacherId != null) {
                    Intent intent = new Intent(mContext, TeacherHomeActivity.class);
                    intent.putExtra("id", teacherId);
                    startActivity(intent);
                }
            }
        });

        question_View = findViewById(R.id.question_ll);
        answer_view = findViewById(R.id.answer_ll);
        tv_question = (TextView) question_View.findViewById(R.id.tv_question);
        tv_time = (TextView) question_View.findViewById(R.id.tv_time);
        par_name = (TextView) question_View.findViewById(R.id.par_name);
        par_icon = (ImageView) question_View.findViewById(R.id.par_icon);

        tec_name = (TextView) answer_view.findViewById(R.id.tec_name);
        tec_info = (TextView) answer_view.findViewById(R.id.tec_info);
        tec_special = (TextView) answer_view.findViewById(R.id.tec_special);
        tec_icon = (ImageView) answer_view.findViewById(R.id.tec_icon);
        play_voice = (TextView) answer_view.findViewById(R.id.play_voice);
        voice_length = (TextView) answer_view.findViewById(R.id.voice_length);
        praise_play = (ImageView) answer_view.findViewById(R.id.praise_play);
        praise_img = (ImageView) answer_view.findViewById(R.id.praise_img);
        play_num = (TextView) answer_view.findViewById(R.id.play_num);
        praise_num = (TextView) answer_view.findViewById(R.id.praise_num);


        //点击返回按钮,结束本界面
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
      查看问题详情接口
     */
    private void getQuestionDetails(int id) {

        String path = null;
        if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
            path = HttpAddress.PartentLookQuestionDetails;
        } else if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
            path = HttpAddress.TeacherLookQuestionDetails;
            // Set only here; the callback reads it to decide whether this teacher may play the
            // reply without paying.
            isTeacherLogin = true;
        }
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                Log.v("getQuestionDetails", result);
                Gson gson = new Gson();
                TeacherLookQuestion info = gson.fromJson(result, TeacherLookQuestion.class);
                // The answer fields, counters and both click handlers are set up only when the
                // server answers 1000. Before that, taps on play_voice and praise_img have no
                // handler from this code.
                if (info.getCode() == 1000) {
                    final QuestionEntity entity = info.getEntity();
                    teacherId = entity.getTeacherid();
                    //家长提问信息
                    MyUtils.setTextViewText(par_name, entity.getCustomer().getNickname());
                    MyUtils.setTextViewText(tv_question, entity.getContent());
                    MyUtils.setTextViewText(tv_time, MyUtils.getStandardDate(entity.getCreatetime() + ""));
                    MyUtils.setCircleImage(entity.getCustomer().getIconurl(), par_icon, mContext);

                    //老师注释信息
                    MyUtils.setCircleImage(entity.getTeacher().getIconurl(), tec_icon, mContext);
                    MyUtils.setTextViewText(tec_name, entity.getTeacher().getNickname());
                    MyUtils.setTextViewText(tec_info, entity.getTeacher().getIntroduction());
                    MyUtils.setTextViewText(tec_special, entity.getTeacher().getSpecials());
                    // The reply length is shown with a closing quote mark appended, e.g. 35
                    // becomes 35”.
                    MyUtils.setTextViewText(voice_length, entity.getReplyaudiolength() + "”");
                    MyUtils.setTextViewText(play_num, entity.getViews() + "");
                    MyUtils.setTextViewText(praise_num, entity.getCommends() + "");
                    // Seeds the local counters that addPlayVoiceNum and praiseQuestion increment.
                    num = entity.getViews();
                    praiseNum = entity.getCommends();
                    // The praise icon is chosen only for a logged-in parent, green if hasrecommend
                    // is 1 and grey otherwise; other users keep the icon from the layout.
                    if (MyApplication.getInstance().getLoginInfo().isLogin()) {
                        //家长登录时
                        if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                            praise_img.setImageResource(R.mipmap.grey_praise_icon);
                            if (entity.getHasrecommend() == 1) {
                                //已经被该家长点赞
                                praise_img.setImageResource(R.mipmap.green_praise_icon);
                                Log.v("praise_img", entity.getHasrecommend() + "");
                                Log.v("praise_img", entity.getId() + "");
                            } else {
                                praise_img.setImageResource(R.mipmap.grey_praise_icon);
                            }
                        }
                    }
                    praise_img.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Reads hasrecommend from the response that built this handler, so a
                            // question the parent had already praised at fetch time sends no
                            // request.
                            if (entity.getHasrecommend() == 0) {
                                //该问题没被当前用户点过赞
                                praiseQuestion(entity.getId());
                            }
                        }
                    });

                    //判断该问题的价格,只有设置了价格,且该问题当前用户没有支付成功,问题在未支付情况下禁止播放
                    if (entity.getPrice() > 0) {
                        // A priced question whose hascharge is neither 0 nor 1 keeps the button
                        // text from the layout.
                        if (entity.getHascharge() == 0) {
                            //问题未支付情况
                            float price = entity.getPrice() / 100.0f;
                            play_voice.setText("花" + price + "元听");
                        } else if (entity.getHascharge() == 1) {
                            //问题已经支付情况
                            play_voice.setText("点击播放");
                        }
                    } else {//家长未设置价格
                        play_voice.setText("点击播放");
                    }
                    //如果登录的用户是老师身份,且是该问题指定的老师,那么老师不用支付也可以点击播放
                    if (isTeacherLogin && (entity.getTeacherid() == MyApplication.getInstance().getLoginInfo().getId())) {
                        isTeacherAsk = true;
                        play_voice.setText("点击播放");
                    }

                    play_voice.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //问题收费且未支付的情况
                            if (entity.getPrice() > 0 && entity.getHascharge() == 0 && !isTeacherAsk) {//当老师不为提问老师时
                                PayDialogFragment payDialogFragment = new PayDialogFragment();
                                Bundle bundle = new Bundle();
                                // The pay dialog gets the raw price in hundredths and the question
                                // id.
                                bundle.putInt("price", entity.getPrice());
                                bundle.putInt("id", entity.getId());
                                payDialogFragment.setArguments(bundle);
                                payDialogFragment.show(getFragmentManager(), "pay");
                            } else {
                                if (!isPlaying) {
                                    if (mp == null) {
                                        mp = new MediaPlayer();
                                    }
                                    isPlaying = true;
                                    // The reply URL must contain both ".mp3" and "http". Otherwise
                                    // a toast is shown and isPlaying is reset, so the next tap can
                                    // try again.
                                    if (entity.getReplyaudiourl().contains(".mp3") && entity.getReplyaudiourl().contains("http")) {
                                        //点击播放,播放记录加一（放前面日弹出支付窗口时不加,问题已经支付或者免费时才会加一）
                                        addPlayVoiceNum(entity.getId());
                                        play_voice.setText("正在播放...");
                                        try {
                                            // Every path that ends a playback also releases the
                                            // player and clears the field, so the data source is
                                            // set on a player that has not played anything.
                                            mp.setDataSource(entity.getReplyaudiourl());
                                            // The source is prepared off the main thread; start()
                                            // runs once the player reports it prepared.
                                            mp.setOnPreparedListener(MyUtils.START_WHEN_PREPARED);
                                            mp.prepareAsync();
                                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                // The parameter mp shadows the field, so the field
                                                // is cleared through ProblemDetailsActivity.this.
                                                // Without that, the next tap would reuse a released
                                                // player.
                                                public void onCompletion(MediaPlayer mp) {
                                                    isPlaying = false;
                                                    play_voice.setText("点击播放");
                                                    //播放结束后释放,下次播放重新创建
                                                    mp.release();
                                                    ProblemDetailsActivity.this.mp = null;
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            isPlaying = false;
                                            play_voice.setText("点击播放");
                                            // Inside this click handler mp is the field, so
                                            // releasing and clearing it makes the next tap build a
                                            // new player.
                                            mp.release();
                                            mp = null;
                                        }
                                    } else {
                                        Toast.makeText(mContext, "无效的url地址!", Toast.LENGTH_SHORT).show();
                                        isPlaying = false;
                                    }
                                } else {
                                    // A tap during playback stops it and releases the player, so
                                    // the next tap starts from a new one.
                                    if (mp.isPlaying()) mp.stop();
                                    mp.release();
                                    mp = null;
                                    isPlaying = false;
                                    play_voice.setText("点击播放");
                                }
                            }
                        }
                    });
                }
            }

            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.v("getQuestionDetails", throwable.toString());
            }

            public void onCancelled(Callback.CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * 根据问题id对该问题点赞
     */
    private void  praiseQuestion(int pid) {

        // Sends the question id as qid to the praise endpoint; the answer is parsed with the same
        // response type as the details call.
        RequestParams requestParams = new RequestParams(HttpAddress.PraiseAnswer);
        requestParams.addBodyParameter("qid", pid + "");//被点赞的问题id
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson = new Gson();
                TeacherLookQuestion info = gson.fromJson(result, TeacherLookQuestion.class);
                // On 1000 the local count goes up by one, e.g. 7 becomes 8, the icon turns green
                // and the source screen is notified. On -1000 a teacher is told that only parents
                // can praise; anyone else is told they are not logged in, and the saved login is
                // cleared.
                if (info.getCode() == 1000) {
                    //点赞成功
                    praiseNum++;
                    Toast.makeText(mContext, "点赞成功!", Toast.LENGTH_SHORT).show();
                    praise_img.setImageResource(R.mipmap.green_praise_icon);
                    praise_num.setText(praiseNum + "");
                    //给handler发送消息,一遍更新
                    isPraise = true;
                    sendMessage();
                } else if (info.getCode() == -1000) {
                    if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                        Toast.makeText(mContext, "只有家长才能对问题进行点赞!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "您尚未登陆", Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(mContext);
                    }
                } else {
                    Toast.makeText(mContext, "点赞失败!", Toast.LENGTH_SHORT).show();
                }
            }

            public void onError(Throwable throwable, boolean isOnCallback) {
                // A network error only shows the failure toast; the counter and icon stay as they
                // were.
                Toast.makeText(mContext, "点赞失败!", Toast.LENGTH_SHORT).show();
            }

            public void onCancelled(Callback.CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * 对播放记录加一
     */
    private void  addPlayVoiceNum(int id) {
        // Reported once per started playback, before the audio is prepared, so a play counts even
        // if the audio later fails to load.
        RequestParams requestParams = new RequestParams(HttpAddress.AddPlayVoice);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson = new Gson();
                TeacherLookQuestion info = gson.fromJson(result, TeacherLookQuestion.class);
                // Only a 1000 answer bumps num and notifies the source screen; any other answer or
                // an error is ignored and playback goes on.
                if (info.getCode() == 1000) {
                    //增加播放记录成功
                    num++;
                    play_num.setText(num + "");
                    //免费声音或者收费并且已经支付的声音都要给handler发送消息,方便首页播放数量更新
                    sendMessage();
                }
            }

            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            public void onCancelled(Callback.CancelledException e) {
            }

            public void onFinished() {
            }
        });
    }

    /*
     每当点赞或者增加问题的播放记录时需要给handler发送消息用来更新首页
     */
    private void sendMessage() {
        // The message carries the current totals rather than deltas, so the receiving screen can
        // overwrite its values for this question.
        MsgBean msgBean = new MsgBean();
        msgBean.setPalyNum(num);
        msgBean.setPraiseNum(praiseNum);
        if (isPraise) {
            msgBean.setPraise(true);
        }
        Message msg = new Message();
        msg.obj = msgBean;
        // type selects the static handler of the screen that opened this one. PARENTPRO and
        // TEACHERPRO sources, and any type not listed, including the default -1, get no message.
        if (type == Constant.HOMEPRO) {
            CopyHomeFragment.handler.sendMessage(msg);
        } else if (type == Constant.FINDPRO) {
            FindProblemFragment.handler.sendMessage(msg);
        } else if (type == Constant.PARENTPRO) {
            //该来源不需要通知
        } else if (type == Constant.TEACHERPRO) {
            //该来源不需要通知
        } else if (type == Constant.SEARCHDETAIL) {
            SearchDetailsActivity.handler.sendMessage(msg);
        } else if (type == Constant.SEARCHMORE) {
            SearchMoreQuestionActivity.handler.sendMessage(msg);
        } else if (type == Constant.PROLIST) {
            ProblemListActivity.handler.sendMessage(msg);
        } else if (type == Constant.TEACHERHOME) {
            TeacherHomeActivity.handler.sendMessage(msg);
        } else if (type == Constant.TEACHERMORE) {
            TeacherMoreAnswerActivity.handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player still held at destroy time is stopped if it is playing and then released, so
        // audio does not outlive the screen.
        if (mp != null) {
            if (mp.isPlaying()) mp.stop();
            mp.release();
            mp = null;//不使用时,将mp释放掉
        }
    }
}
