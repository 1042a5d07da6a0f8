/*
 * Shows a question that has no answer yet and lets the user hold a button to record a voice
 * answer, convert it to MP3 and upload it. A touch-down starts recording only once the microphone
 * permission callback has set isAllow, and touch-up stops the recorder and shows an upload dialog.
 * The upload runs through upload(), uploadVoice() and uploadFile(). After a successful upload,
 * refreshView() swaps to the answered layout, rebinds the views and loads the answered details.
 * Those details wire the praise and play buttons. The fields id, mp3Path, util, mp and isPlaying
 * are shared by these steps, so the step order matters.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.callback.ThreadCallBack;
import com.bratevel.answer.preschoolanswer.dialog.PayDialogFragment;
import com.bratevel.answer.preschoolanswer.dialog.VoiceLoadDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLookQuestion;
import com.bratevel.answer.preschoolanswer.entity.UpLoadFileBean;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.manager.MyDialogManager;
import com.bratevel.answer.preschoolanswer.permission.EasyPermission;
import com.bratevel.answer.preschoolanswer.utils.AudioRecorder2Mp3Util;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 未回答问题的详情界面
 */

public class  UnSolveProblemDetailsActivity extends BaseActivity implements View.OnTouchListener, EasyPermission.PermissionCallback, ThreadCallBack {
    /**
     * Request code passed to EasyPermission on every press; onPermissionGranted compares against
     * it before setting isAllow.
     */
    private static final int RECORD_AUDIO = 1024;
    private MyDialogManager mDialogManager;
    /**
     * Question id from the launching intent, -1 when the extra is absent; it feeds both detail
     * requests and the upload URL.
     */
    private int id;
    private int type;
    private ImageView tec_icon, par_icon, praise_img, praise_play;
    private TextView tec_name, tec_info, tec_special, par_name, tv_question, tv_time, play_voice, voice_length, play_num, praise_num;
    private View question_ll, answer_view, question_View;
    /**
     * The only permission requested here is the microphone, asked on each touch-down of the record
     * button.
     */
    private static final String[] sPermissions = {
            Manifest.permission.RECORD_AUDIO
    };


    @Override
    protected int getContentView() {
        return R.layout.activity_unsolove_question;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any touch can arrive, because startVoice, onCurrentVoice and the touch-up
        // branch all use it without a null check.
        mDialogManager = new MyDialogManager(this);
        initViews();
        id = getIntent().getIntExtra("id", -1);
        // Only positive ids load details; a missing extra (-1) or 0 leaves the question header
        // empty.
        if (id > 0) {
            getQuestionDetails(id);
        }
    }

    /**
     * Binds the unanswered layout: the question header plus the record button, whose touch events
     * drive recording through onTouch.
     */
    private void initViews() {
        question_ll = findViewById(R.id.question_ll);
        tv_question = (TextView) question_ll.findViewById(R.id.tv_question);
        tv_time = (TextView) question_ll.findViewById(R.id.tv_time);
        par_name = (TextView) question_ll.findViewById(R.id.par_name);
        // The header icon goes into parent_icon here, while the answered layout later uses
        // par_icon; each layout has its own field.
        parent_icon = (ImageView) question_ll.findViewById(R.id.pep_icon);
        voice_btn = (ImageView) findViewById(R.id.voice_btn);
        voice_btn.setOnTouchListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 用户向老师发起的问题 老师登录查看问题详情老师登录查看问题详
     * 情用到同一个接口 从而使用这个接口查询详情
     *
     * @param id 问题id
     */
    private void getQuestionDetails(int id) {
        // Asks the teacher endpoint with the question id sent as a "qid" body parameter on a GET
        // request.
        String path = HttpAddress.TeacherLookQuestionDetails;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getQuestionDetails", result);
                Gson gson = new Gson();
                TeacherLookQuestion question = gson.fromJson(result, TeacherLookQuestion.class);
                // Only result code 1000 fills the header; any other code leaves the views
                // unchanged without a message.
                if (question.getCode() == 1000) {
                    final QuestionEntity entity = question.getEntity();
                    MyUtils.setTextViewText(par_name, entity.getCustomer().getNickname());
                    MyUtils.setTextViewText(tv_question, entity.getContent());
                    // The creation time is turned into a string before MyUtils formats it for
                    // display.
                    MyUtils.setTextViewText(tv_time, MyUtils.getStandardDate(entity.getCreatetime() + ""));
                    MyUtils.setCircleImage(entity.getCustomer().getIconurl(), parent_icon, mContext);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getQuestionDetails", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Folder for both the raw recording and the MP3; onTouch creates it on demand.
     */
    private String path = "/sdcard/pres/voice/";
    /**
     * rawPath and mp3Path get fresh UUID names each time startVoice builds a new recorder, so
     * recordings never overwrite each other.
     */
    private String rawPath;
    /**
     * Recorded length in whole seconds: reset by startVoice, then set from the MP3 duration just
     * before upload.
     */
    private int mTime = 0;
    private String mp3Path;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The folder is checked on every touch event, so it is recreated if it was removed between
        // recordings.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The permission request and the isAllow check run in the same touch-down, so
                // recording starts only if the granted callback ran on an earlier press.
                EasyPermission.with(this).addRequestCode(RECORD_AUDIO).permissions(sPermissions).rationale("没有授权!").request();
                if (isAllow) startVoice();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Touch-up acts only when permission was granted, matching touch-down, so util is
                // non-null here only if startVoice ran.
                if (isAllow) {
                    util.stopRecordingAndConvertFile();
                    util.cleanFile(1);
                    util.close();
                    // Dropping the recorder makes the next startVoice build a new one with new
                    // file names.
                    util = null;
                    mDialogManager.dismissDialog();
                    VoiceLoadDialogFragment voiceLoadDialogFragment = new VoiceLoadDialogFragment();
                    // The "upload" dialog is shown after the recording dialog is dismissed.
                    voiceLoadDialogFragment.show(getFragmentManager(), "upload");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning true consumes the touch-down, which Android needs in order to deliver the
        // later touch-up to this listener.
        return true;
    }

    /**
     * 上传语音答案方法(上传@param fileName声音文件)
     */
    private void uploadVoice(String fileName) {
        // A local player, separate from the field mp, used only to read the file's duration.
        final MediaPlayer mp = new MediaPlayer();
        try {
            Log.v("uploadVoice", fileName);
            mp.setDataSource(fileName);
            mp.prepare();
            Log.v("uploadVoice", mp.getDuration() + "");
            // Integer division truncates: a 4700 ms file gives an audiolength of 4.
            mTime = mp.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        File audiofile = new File(fileName);
        int uid = MyApplication.getInstance().getLoginInfo().getId();
        String token = MyApplication.getInstance().getLoginInfo().getToken();
        // uid, token, question id and length travel in the query string, while the audio file
        // travels as a multipart body part.
        String path = HttpAddress.UploadVoiceAnswer + "?uid=" + uid + "&token=" + token + "&qid=" + id + "&audiolength=" + mTime;
        // Logs the same URL with the token left out.
        Log.v("uploadVoice", HttpAddress.UploadVoiceAnswer + "?uid=" + uid + "&qid=" + id + "&audiolength=" + mTime);
        RequestParams requestParams = new RequestParams(path);
        requestParams.addHeader("Content-Type", "multipart/form-data");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("audiofile", audiofile);
        uploadFile(requestParams);
    }

    /**
     * Posts the prepared multipart request; only result code 1000 counts as success.
     */
    private void uploadFile(final RequestParams requestParams) {
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UpLoadFileBean loadBean = gson.fromJson(result, UpLoadFileBean.class);
                if (loadBean.getCode() == 1000) { //上传成功
                    Toast.makeText(mContext, "语音答案上传成功!", Toast.LENGTH_SHORT).show();
                    // The view is refreshed before RESULT_OK is set, so the caller receives OK
                    // when this activity later finishes.
                    refreshView(); //刷新界面
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show a toast. A non-1000 reply reaches onSuccess and shows
                // nothing.
                Log.v("uploadVoice", ex.toString());
                Toast.makeText(mContext, "语音答案上传失败!", Toast.LENGTH_SHORT).show();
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
     * Random UUID names keep raw files from colliding in the shared folder.
     */
    private String generateRawName() {
        return UUID.randomUUID().toString() + ".raw";
    }

    private String generateMP3Name() {
        return UUID.randomUUID().toString() + ".mp3";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermission together with this activity, which implements its
        // PermissionCallback.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Only ever set to true here, so once granted it stays true for the rest of the activity's
     * life.
     */
    private boolean isAllow = false;

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Other request codes are ignored, so only the microphone request enables recording.
        if (requestCode == RECORD_AUDIO) {
            isAllow = true;
        }
    }

    /**
     * Resets the length, shows the recording dialog, then builds a recorder if none exists and
     * starts it.
     */
    private void startVoice() {
        mTime = 0;
        mDialogManager.showRecordingDialog();
        mDialogManager.recording();
        // util is null after every touch-up, so each recording gets new raw and MP3 paths.
        if (util == null) {
            rawPath = path + generateRawName();
            mp3Path = path + generateMP3Name();
            util = new AudioRecorder2Mp3Util(this, rawPath, mp3Path);
        }
        util.startRecording();
        // Registers this activity for level callbacks, which arrive in onCurrentVoice.
        util.setCallBack(this);
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        Toast.makeText(mContext, "未授权", Toast.LENGTH_SHORT).show();
        // Passes the denied permissions and a settings hint to EasyPermission.
        EasyPermission.checkDeniedPermissionsNeverAskAgain(this, "该设备没有授权,请去设置里授权!", perms);
    }

    /**
     * Recorder shared between startVoice and the touch-up branch; null whenever no recording is in
     * progress.
     */
    AudioRecorder2Mp3Util util = null;

    @Override
    public void onCurrentVoice(int level) {
        Log.v("onCurrentVoice", level + "");
        mDialogManager.updateVoiceLevel(level);
    }

    /**
     * Shared player used by play(), answer playback, refreshView and onDestroy; null means no
     * player is held.
     */
    MediaPlayer mp = null;

    /**
     * Replays the last converted MP3 from the start, first releasing any player that is already
     * held.
     */
    public void play() {
        if (mp != null) mp.release();
        mp = null;
        mp = new MediaPlayer();
        try {
            mp.setDataSource(mp3Path);
            Log.v("play", mp3Path);
            mp.prepare();
            // Prepared synchronously, so seekTo and start run on a player that is ready.
            mp.seekTo(0);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads whatever file mp3Path names, so it depends on a recording having finished first.
     */
    public void upload() {
        uploadVoice(mp3Path);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases any player still held so audio does not outlive the screen.
        super.onDestroy();
        if (mp != null) {
            if (mp.isPlaying()) mp.stop();
            mp.release();
            mp = null;
        }
    }

    private ImageView voice_btn;
    private ImageView parent_icon;
    /**
     * Local copies of the server's view and praise counts, raised by one after each successful
     * request so the labels update without a reload.
     */
    private int num = 0;
    private int praiseNum = 0;
    private boolean isPraise = false;

    /**
     * Tracks whether the answer is playing, so the play label toggles between starting and
     * stopping.
     */
    private boolean isPlaying = false;

    /**
     * 刷新界面 展示问题和答案
     */
    private void refreshView() {
        // The new layout has to be set before initAnsweredViews, because findViewById searches
        // only the current content view.
        setContentView(R.layout.activity_problem_details);
        // The player left from listening to the recording is released, so the first tap on the
        // answer builds a new one.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        initAnsweredViews();
        getAnsweredQuestionDetails(id);
    }

    /**
     * 如果登录的是为老师且老师在回答中，那么就不显示收听，只展示播放
     */
    private boolean isTeacherLogin = false;
    /**
     * Set when the logged-in teacher is the one assigned to this question; it skips the payment
     * dialog.
     */
    private boolean isTeacherAsk = false;

    /**
     * 只有家长可以点赞
     *
     * @param id 问题id
     */
    private void getAnsweredQuestionDetails(int id) {
        // The endpoint depends on the stored identity. A teacher login also sets isTeacherLogin
        // for the check done after loading.
        String path = null;
        if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
            path = HttpAddress.PartentLookQuestionDetails;
        } else if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
            path = HttpAddress.TeacherLookQuestionDetails;
            isTeacherLogin = true;
        }
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getQuestionDetails", result);
                Gson gson = new Gson();
                TeacherLookQuestion question = gson.fromJson(result, TeacherLookQuestion.class);
                if (question.getCode() == 1000) {
                    final QuestionEntity entity = question.getEntity();
                    MyUtils.setTextViewText(par_name, entity.getCustomer().getNickname());
                    MyUtils.setTextViewText(tv_question, entity.getContent());
                    MyUtils.setTextViewText(tv_time, MyUtils.getStandardDate(entity.getCreatetime() + ""));
                    // The answered layout's parent icon lives in par_icon, bound by
                    // initAnsweredViews.
                    MyUtils.setCircleImage(entity.getCustomer().getIconurl(), par_icon, mContext);
                    MyUtils.setCircleImage(entity.getTeacher().getIconurl(), tec_icon, mContext);
                    MyUtils.setTextViewText(tec_name, entity.getTeacher().getNickname());
                    MyUtils.setTextViewText(tec_info, entity.getTeacher().getIntroduction());
                    MyUtils.setTextViewText(tec_special, entity.getTeacher().getSpecials());
                    // Appends a closing double-quote mark after the numeric length.
                    MyUtils.setTextViewText(voice_length, entity.getReplyaudiolength() + "”");
                    MyUtils.setTextViewText(play_num, entity.getViews() + "");
                    MyUtils.setTextViewText(praise_num, entity.getCommends() + "");
                    // Seeds the counters that addPlayVoiceNum and praiseQuestion later increment.
                    num = entity.getViews();
                    praiseNum = entity.getCommends();
                    //判断是否是当前登陆了，点赞图片
                    if (MyApplication.getInstance().getLoginInfo().isLogin()) {
                        if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                            //判断是否点过赞------------------只有家长点过赞
                            praise_img.setImageResource(R.mipmap.grey_praise_icon);
                            if (entity.getHasrecommend() == 1) { //已经点过赞了
                                praise_img.setImageResource(R.mipmap.green_praise_icon);
                                Log.v("praise_img", entity.getHasrecommend() + "");
                                Log.v("praise_img", entity.getId() + "");
                            } else { //没有点过赞
                                praise_img.setImageResource(R.mipmap.grey_praise_icon);
                            }
                        }
                    }
                    //给点赞img设置点击监听
                    praise_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the flag loaded with the details; praiseQuestion updates the
                            // icon and count but not this entity.
                            if (entity.getHasrecommend() == 0) //判断是否点过赞
                                praiseQuestion(entity.getId());
                        }
                    });
                    //判断是否付费
                    if (entity.getPrice() > 0) { //需要付费才能听
                        // 判断是否已付费
                        if (entity.getHascharge() == 0) { //没有付费
                            // Divided by 100 for display, so a price of 250 shows as 2.5.
                            float money = entity.getPrice() / 100f;
                            play_voice.setText("花" + money + "元听");
                        } else if (entity.getHascharge() == 1) { //付费了
                            play_voice.setText("点击播放");
                        }
                    } else { //免费的
                        play_voice.setText("点击播放");
                    }
                    // Overrides the price label for the assigned teacher, whatever the payment
                    // state.
                    if (isTeacherLogin) {
                        if (entity.getTeacherid() == MyApplication.getInstance().getLoginInfo().getId()) {
                            isTeacherAsk = true;
                            play_voice.setText("点击播放");
                        }
                    }
                    play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The payment dialog opens only when all three hold: a positive price,
                            // not yet paid, and not the assigned teacher.
                            if (entity.getPrice() > 0 && entity.getHascharge() == 0 && !isTeacherAsk) {  //需要付费且没有付费
                                PayDialogFragment payDialogFragment = new PayDialogFragment();
                                Bundle bundle = new Bundle();
                                // The dialog gets the raw price and the question id as arguments.
                                bundle.putInt("price", entity.getPrice());
                                bundle.putInt("id", entity.getId());
                                payDialogFragment.setArguments(bundle);
                                payDialogFragment.show(getFragmentManager(), "pay");
                            } else {
                                // The same button starts playback when idle and stops it while
                                // playing.
                                if (!isPlaying) { //点击播放
                                    if (mp == null)
                                        mp = new MediaPlayer();
                                    isPlaying = true;
                                    // The URL must contain both ".mp3" and "http" to be played;
                                    // otherwise a toast shows and isPlaying is cleared again.
                                    if (entity.getReplyaudiourl().contains(".mp3") && entity.getReplyaudiourl().contains("http")) {
                                        // The play count request goes out before playback starts
                                        // and does not wait for it.
                                        addPlayVoiceNum(entity.getId());
                                        play_voice.setText("正在播放...");
                                        try {
                                            mp.setDataSource(entity.getReplyaudiourl());
                                            // Asynchronous preparation keeps the UI thread free;
                                            // the shared listener starts playback once ready.
                                            mp.setOnPreparedListener(MyUtils.START_WHEN_PREPARED);
                                            mp.prepareAsync();
                                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    isPlaying = false;
                                                    // a finished player cannot take a new data source, so the next click creates a new one
                                                    mp.release();
                                                    // The parameter mp shadows the field, so the field
                                                    // is cleared through the outer instance.
                                                    UnSolveProblemDetailsActivity.this.mp = null;
                                                    play_voice.setText("点击播放");
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            isPlaying = false;
                                            play_voice.setText("点击播放");
                                            mp.release();
                                            mp = null;
                                        }
                                    } else {
                                        Toast.makeText(mContext, "无效的url地址!", Toast.LENGTH_SHORT).show();
                                        isPlaying = false;
                                    }
                                } else { //点击停止
                                    // Stopping also releases the player, so the next start builds
                                    // a new one.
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

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getQuestionDetails", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Rebinds the question header to the answered layout, replacing the references initViews set
     * on the old layout, and binds the answer section.
     */
    private void initAnsweredViews() {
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
        // The back button is bound again because setContentView replaced the old one.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends a praise for the question. On code 1000 it raises the local count and turns the icon
     * green.
     */
    private void praiseQuestion(int id) {
        RequestParams requestParams = new RequestParams(HttpAddress.PraiseAnswer);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson = new Gson();
                TeacherLookQuestion question = gson.fromJson(result, TeacherLookQuestion.class);
                if (question.getCode() == 1000) {
                    praiseNum++;
                    Toast.makeText(mContext, "点赞成功!", Toast.LENGTH_SHORT).show();
                    praise_img.setImageResource(R.mipmap.green_praise_icon);
                    praise_num.setText(praiseNum + "");
                    isPraise = true;
                } else {
                    // A -1000 reply is read as a teacher trying to praise, or as a parent session
                    // that is no longer valid. In the second case the saved login is cleared.
                    if (question.getCode() == -1000) {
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
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mContext, "点赞失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Reports one play to the server and bumps the shown count only when the reply code is 1000.
     * Failures are silent.
     */
    private void addPlayVoiceNum(int id) {
        RequestParams requestParams = new RequestParams(HttpAddress.AddPlayVoice);
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("praiseQuestion", result);
                Gson gson = new Gson();
                TeacherLookQuestion question = gson.fromJson(result, TeacherLookQuestion.class);
                if (question.getCode() == 1000) {
                    num++;
                    play_num.setText(num + "");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
