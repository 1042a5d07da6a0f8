/*
 * Shows one teacher's profile page for the id passed in the launching intent, and lets a parent
 * follow or unfollow that teacher or ask them a question. Details such as the name, intro, motto,
 * tags and follow state load once in onCreate, and the first page of answered questions reloads on
 * every onResume. Who may follow or ask depends on the identity in MyApplication's login info.
 * isCared carries the follow state between the details response, the follow and unfollow calls,
 * and the care button. The static handler receives a MsgBean from outside and patches the list
 * entry at pos, which the item click records.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ParentDetailsUnsolve;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.TeacherAnswerAdapter;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.callback.CancelCareCallBack;
import com.bratevel.answer.preschoolanswer.dialog.CancelCareDialogFragment;
import com.bratevel.answer.preschoolanswer.dialog.IdentityDialogFragment;
import com.bratevel.answer.preschoolanswer.dialog.LoginDialogFragment;
import com.bratevel.answer.preschoolanswer.dialog.QuestDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.AllAskMeBean;
import com.bratevel.answer.preschoolanswer.entity.CancelCareBean;
import com.bratevel.answer.preschoolanswer.entity.CareBean;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherDetailsBean;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.view.FlowLayout;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * desc:老师主页
 *
 */
public class TeacherHomeActivity extends BaseActivity implements CancelCareCallBack {
    /**
     * Teacher id from the intent extra "id". It stays -1 when the extra is absent, and then
     * neither the details nor the answered list is requested.
     */
    private int id;
    private ImageView teach_icon;
    private TextView care_btn;
    private TextView tv_name;
    private TextView tv_info;
    private TextView tv_motto;
    private TextView tv_num;
    private FlowLayout tagLayout;
    private TextView num_answer;
    /**
     * Built only when the answered list loads successfully; notifyQuestion calls it, so that must
     * not happen before the first successful load.
     */
    TeacherAnswerAdapter adapter;
    ListView answer_list;
    /**
     * Replaced wholesale by the server's list on each load, so an index in pos refers to whichever
     * list was loaded last.
     */
    List<QuestionEntity> questionEntities = new ArrayList<>();

    private TextView askOrLogin;
    private EditText eidt_question;
    private TextView tv_more;
    /**
     * Filled from the details response; it is still null if the avatar is tapped before the
     * details arrive.
     */
    private String headUrl;
    /**
     * Index of the last clicked answer, kept so notifyQuestion can update the entry the user
     * opened.
     */
    private int pos;

    /**
     * Static so code outside this activity can post to it; each onCreate replaces it with a
     * handler bound to the newest instance, and msg.obj must be a MsgBean.
     */
    public static Handler handler;
    /**
     * Mirrors what care_btn shows: set from hasconcern in the details and flipped after a
     * successful follow or unfollow. The care click uses it to choose between following and the
     * cancel dialog.
     */
    private boolean isCared = false;

    @Override
    protected int getContentView() {
        // Layout resource for this screen, supplied to BaseActivity through this override.
        return R.layout.activity_teacher_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //得到intent启动该activity的数据
        id = getIntent().getIntExtra("id",-1);
        // ADJUST_PAN shifts the window so the focused question box stays visible above the
        // keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Views must be bound before lookTeacherDetails, because its callback writes straight into
        // them.
        initViews();
        if (id>-1) {
            lookTeacherDetails(id);
        }
        // Created after the views exist; handleMessage casts obj to MsgBean, so any other payload
        // throws ClassCastException.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                notifyQuestion((MsgBean) msg.obj);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is refreshed on each resume because login can change while this screen is
        // covered, for example through LoginDialogFragment. The askOrLogin click compares against
        // these exact strings, so they must stay in step.
        if (MyApplication.getInstance().getLoginInfo().isLogin()) {
            askOrLogin.setText("提问");
        }else {
            askOrLogin.setText("登陆");
        }
        // Reloading on each resume brings back fresh view and praise counts after returning from a
        // question detail screen.
        if (id>-1) {
            //根据teacherId获取该老师回答的问题列表
            getTeacherAnsweredQuestion(id);
        }
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //关注按钮
        care_btn = (TextView) findViewById(R.id.care_btn);
        care_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: a parent may follow or unfollow; a teacher sees the identity
                // dialog; anything else, including a null identity, is treated as logged out.
                if (MyApplication.getInstance().getLoginInfo().getIdentity()!=null
                        && MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                    //已经关注的跳转取消关注界面，未关注的进行关注
                    if (!isCared) {
                        careThisTeacher(id);
                    }else {
                        //用注册的方式进行回调取消关注
                        CancelCareDialogFragment dialogFragment = new CancelCareDialogFragment();
                        // Registering this activity as the callback lets the dialog reach
                        // cancaelCare, which performs the unfollow request.
                        dialogFragment.setCancelCareCallBack(TeacherHomeActivity.this);
                        dialogFragment.show(getFragmentManager(),"cancel");
                    }
                }else if (MyApplication.getInstance().getLoginInfo().getIdentity()!=null
                        && MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                    //弹框使用当前用户身份无法进行提问
                    IdentityDialogFragment dialogFragment = new IdentityDialogFragment();
                    dialogFragment.show(TeacherHomeActivity.this.getFragmentManager(),"tap");
                }else {//未登陆
                    Toast.makeText(MyApplication.getAppContext(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                    // Clears the stored login so later checks see the user as logged out.
                    LoginUtils.clearSavedLoginInfo(mContext);
                }
            }
        });
        //老师标签
        tagLayout = (FlowLayout) findViewById(R.id.tip_ll);
        //回答问题数
        num_answer = (TextView) findViewById(R.id.num_answer);
        teach_icon = (ImageView) findViewById(R.id.tec_icon);
        //老师头像
        teach_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon view is passed along with headUrl, which may still be null before the
                // details load.
                HeadImgActivity.start(TeacherHomeActivity.this,teach_icon,headUrl);
            }
        });
        //老师姓名
        tv_name = (TextView) findViewById(R.id.tv_name);
        //老师简介
        tv_info = (TextView)findViewById(R.id.tec_info);
        //老师座右铭
        tv_motto = (TextView) findViewById(R.id.tv_motto);
        //提问字数 x/150
        tv_num = (TextView) findViewById(R.id.tv_num);
        //查看更多回答的问题
        tv_more = (TextView) findViewById(R.id.tv_more);

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same teacher id to the full answered-questions screen, which lists
                // past the first page of 4.
                Intent intent = new Intent(mContext,TeacherMoreAnswerActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        //对话框提问内容
        eidt_question = (EditText) findViewById(R.id.edit_question);
        //监听编辑框的输入字符数量
        eidt_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters in the whole text, so typing "abc" shows "3/150"; the watcher
                // only displays the count.
                int num = s.toString().length();
                tv_num.setText(num+"/150");
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //点击事件跳转页面
        askOrLogin = (TextView) findViewById(R.id.btn_login);
        askOrLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果当前用户已经登陆则向该老师提问，没登陆则跳转到登陆界面
                if (askOrLogin.getText().toString().equals("提问")) {//提问
                    if (MyApplication.getInstance().getLoginInfo().getIdentity()!=null
                            && MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                        // Only an empty string is rejected; whitespace such as "  " passes and is
                        // handed on as the question.
                        if (eidt_question.getText() == null || eidt_question.getText().toString().equals("")) {
                            Toast.makeText(mContext, "您提问的问题不能为空", Toast.LENGTH_SHORT).show();
                        }else {
                            QuestDialogFragment dialogFragment = new QuestDialogFragment();
                            // The dialog receives the teacher id under "id" and the typed text
                            // under "key".
                            Bundle bundle = new Bundle();
                            bundle.putInt("id",id);
                            bundle.putString("key",eidt_question.getText().toString());
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(TeacherHomeActivity.this.getFragmentManager(),"quest");
                        }
                    }else if (MyApplication.getInstance().getLoginInfo().getIdentity()!=null
                            && MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                        IdentityDialogFragment dialogFragment = new IdentityDialogFragment();
                        dialogFragment.show(TeacherHomeActivity.this.getFragmentManager(),"tap");
                    }else {//未登陆
                        Toast.makeText(MyApplication.getAppContext(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(mContext);
                    }
                }else if (askOrLogin.getText().toString().equals("登陆")) {//登陆
                    new LoginDialogFragment().show(getFragmentManager(),"teacher");
                }
            }
        });

        //老师回答过的问题
        answer_list = (ListView) findViewById(R.id.answer_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 show the same toast; any other code, or a result other than
        // RESULT_OK, is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                ToastUtil.show("登陆成功!",Toast.LENGTH_SHORT);
            }else if (requestCode == 2) {
                ToastUtil.show("登陆成功!",Toast.LENGTH_SHORT);
            }
        }
    }

    //根据老师的id获取老师的详情
    private void lookTeacherDetails(int id) {
        String path = HttpAddress.LookTeacherDetails;
        // GET request carrying only teacherid; the reply is parsed into TeacherDetailsBean.
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("teacherid",id+"");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("lookTeacherDetails",result);
                Gson gson = new Gson();
                TeacherDetailsBean teacherDetailsBean = gson.fromJson(result, TeacherDetailsBean.class);
                // Only code 1000 updates the page; any other code leaves the views at their layout
                // defaults without a message.
                if (teacherDetailsBean.getCode()==1000) {//获取成功
                    TeacherEntity entityBean = teacherDetailsBean.getEntity();//老师详情
                    // hasconcern 0 means not followed; any other value is treated as followed,
                    // with a grey button and isCared true.
                    if (entityBean.getHasconcern()==0) {//未关注
                        care_btn.setText("关注");
                        care_btn.setBackgroundResource(R.drawable.green_btn_bg);
                        isCared = false;
                    }else {
                        care_btn.setText("已关注");
                        care_btn.setBackgroundResource(R.drawable.grey_btn_bg);
                        isCared = true;
                    }
                    //头像
                    headUrl = entityBean.getIconurl();
                    MyUtils.setCircleImage(entityBean.getIconurl(),teach_icon,mContext);
                    //老师姓名
                    MyUtils.setTextViewText(tv_name,entityBean.getNickname());
                    //老师简介
                    MyUtils.setTextViewText(tv_info,entityBean.getIntroduction());
                    //老师座右铭
                    MyUtils.setTextViewText(tv_motto,entityBean.getPersonalsign());
                    //ta回答的问题数(20)
                    MyUtils.setTextViewText(num_answer,"Ta回答的问题 ("+entityBean.getAnswers()+")");
                    //标签以逗号分隔
                    String tags = entityBean.getTags();
                    if (tags!=null && !tags.equals("")) {
                        // "a,b" gives two tags; String.split drops trailing empties, so "a,b,"
                        // also gives two, while "a,,b" adds an empty middle tag. Tags are appended
                        // without clearing tagLayout, which holds because this runs only from
                        // onCreate.
                        String[] tagArray = tags.split(",");
                        if (tagArray.length>0) {
                            for (int j=0;j<tagArray.length;j++) {
                                addTags(tagArray[j]);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged; the page keeps its default texts and stays
                // follow-enabled with isCared false.
                Log.v("lookTeacherDetails",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //添加flowlayout标签
    private void addTags(String tag) {
        // Inflating with the parent but attachToRoot false lets the tag take tagLayout's layout
        // params before it is added explicitly on the next lines.
        View view = LayoutInflater.from(mContext).inflate(R.layout.teacher_tag, tagLayout, false);
        TextView tv = (TextView) view.findViewById(R.id.tag);
        tv.setText(tag);
        tagLayout.addView(view);
    }

    //向老师提问Post
    public void answerToTeacher(int id,String question) {
        // POST with the logged-in user's uid and token plus the teacher id and question text.
        RequestParams params = new RequestParams(HttpAddress.AskQuestionToTeacher);
        params.addBodyParameter("uid",""+MyApplication.getInstance().getLoginInfo().getId());
        params.addBodyParameter("token",MyApplication.getInstance().getLoginInfo().getToken());
        params.addBodyParameter("teacherid",String.valueOf(id));
        params.addBodyParameter("content",question);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("answerTeacher",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 1000 means success; -1000 means the server rejected the login, so the saved
                    // login is cleared; any other code shows a retry toast. A reply that is not
                    // JSON is only printed.
                    if (jsonObject.getInt("code") == 1000) {
                        Toast.makeText(mContext, "提问成功!", Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.getInt("code") == -1000) {
                        Toast.makeText(mContext, "您尚未登陆!", Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(mContext);
                        //重新登陆
                    }else {
                        Toast.makeText(mContext, "提问失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("answerTeacher",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //根据老师的id获取所有老师回答的问题
    public void getTeacherAnsweredQuestion(int id) {
        // Fetches page 1 with pagesize 4, enough for the short preview list on this page.
        RequestParams params = new RequestParams(HttpAddress.LookTeacherAlreadyAnswerLsit);
        params.addBodyParameter("teacherid",id+"");
        params.addBodyParameter("page","1");
        params.addBodyParameter("pagesize","4");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AllAskMeBean allAskMeBean = gson.fromJson(result, AllAskMeBean.class);
                if (allAskMeBean.getCode()==1000) {//获取成功
                    questionEntities = allAskMeBean.getEntityList().getList();
                    // With 3 or 4 entries the "more" link is shown; with fewer it keeps its layout
                    // visibility. Nothing here hides it again once shown.
                    if (questionEntities.size() >= 3) {
                        tv_more.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on each reload, so notifyQuestion updates the adapter
                    // that backs the current list.
                    adapter = new TeacherAnswerAdapter(mContext,questionEntities);
                    answer_list.setAdapter(adapter);
                    answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Clicks do nothing unless LoginUtils.checkLogin passes.
                            if (LoginUtils.checkLogin()) {
                                int quest_id = questionEntities.get(position).getId();//问题id
                                int status = questionEntities.get(position).getStatus();//问题状态
                                // Recorded before leaving, so a MsgBean sent back through the
                                // handler updates this row.
                                pos = position;
                                //0则进入未解决问题详情，1则进入问题详情
                                Intent intent = new Intent();
                                intent.putExtra("id",quest_id);
                                // Status 0 opens the unsolved-question screen and status 1 the
                                // normal detail screen tagged TEACHERHOME; any other status opens
                                // nothing.
                                if (status == 0) {
                                    intent.setClass(mContext, ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                }else if (status == 1) {
                                    intent.setClass(mContext, ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.TEACHERHOME);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }

            // Errors are ignored; the previous list and adapter, if any, stay on screen.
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

    //根据teacherId关注老师
    private void careThisTeacher(int id) {
        String path = HttpAddress.CareThisTeacher;
        // GET with only teacherid in the parameters; success turns the button grey with "已关注" and
        // sets isCared.
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("teacherid",id+"");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        Log.v("careThisTeacher",params.toString());
        httpUtilsFacade.request(HttpMethod.GET, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CareBean carebean = gson.fromJson(result, CareBean.class);
                if (carebean.getCode()==1000) {//关注成功
                    Toast.makeText(mContext, "关注成功!", Toast.LENGTH_SHORT).show();
                    care_btn.setText("已关注");
                    care_btn.setBackgroundResource(R.drawable.grey_btn_bg);
                    isCared = true;
                }else if (carebean.getCode()==-1000) {
                    Toast.makeText(mContext, "您尚未登陆", Toast.LENGTH_SHORT).show();
                    //需要重新登陆
                    LoginUtils.clearSavedLoginInfo(mContext);
                }else {
                    Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures show the same toast as a rejected follow; the button is left
                // unchanged.
                Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //根据teacherId取消关注老师
    public void cancelCareThisTeacher() {
        // Uses the id field rather than a parameter, because it is reached from the dialog
        // callback, which passes no id.
        String path = HttpAddress.CancelCareThisTeacher;
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("teacherid",id+"");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        Log.v("cancelCareThisTeacher",params.toString());
        httpUtilsFacade.request(HttpMethod.GET, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CancelCareBean cancelcarebean = gson.fromJson(result, CancelCareBean.class);
                // Success restores the green "关注" button and clears isCared so the next tap
                // follows again.
                if (cancelcarebean.getCode()==1000) {//取关成功
                    Toast.makeText(mContext, "取关成功!", Toast.LENGTH_SHORT).show();
                    care_btn.setText("关注");
                    care_btn.setBackgroundResource(R.drawable.green_btn_bg);
                    isCared = false;
                }else if (cancelcarebean.getCode()==-1000) {
                    Toast.makeText(mContext, "您尚未登陆", Toast.LENGTH_SHORT).show();
                    //需要重新登陆
                    LoginUtils.clearSavedLoginInfo(mContext);
                }else {
                    Toast.makeText(mContext, "取关失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures leave isCared true, so tapping again reopens the cancel dialog.
                Toast.makeText(mContext, "取关失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //通知页面更新的方法
    public void notifyQuestion(MsgBean msgBean) {
        // Copies the play count into views and the praise count into commends for the entry at
        // pos. For example, a MsgBean with 12 plays, 3 praises and isPraise true sets views 12,
        // commends 3 and hasrecommend 1. hasrecommend is only ever set to 1 here and never back to
        // 0. It needs adapter built and pos within the current list.
        int num = msgBean.getPalyNum();
        int praiseNum = msgBean.getPraiseNum();
        boolean isPraise = msgBean.isPraise();
        questionEntities.get(pos).setViews(num);
        questionEntities.get(pos).setCommends(praiseNum);
        if (isPraise) {
            questionEntities.get(pos).setHasrecommend(1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancaelCare() {
        cancelCareThisTeacher();
    }
}
