/*
 * Shows one parent question that has no reply yet. onCreate wires the views, reads the question id
 * from the launching intent and, when it is positive, fetches the question from the endpoint
 * chosen by the logged-in identity. A successful response fills in the asker's name, avatar,
 * question text and time. It also stores the teacher id that the go_quest button later uses to
 * open that teacher's home page.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherHomeActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLookQuestion;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

//家长端 未回复 问题详情
public class ParentDetailsUnsolve extends BaseActivity {
    private TextView go_quest;
    /**
     * Question id from the intent extra "id"; it is -1 when the extra is absent, and only values
     * above zero start a fetch.
     */
    private int id;
    /**
     * Stays null until a successful fetch sets it, so go_quest taps that come before the response
     * arrives do nothing.
     */
    private Integer teacherId = null;
    private View question_View;//问题所在容器
    //问题界面的控件
    private TextView tv_question, tv_time;
    private TextView par_name;
    private ImageView par_icon;

    @Override
    protected int getContentView() {
        return R.layout.parent_unsolve_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        id = getIntent().getIntExtra("id", -1);
        if (id > 0) {
            getQuestionDetails(id);
        }

    }

    private void initViews() {
        go_quest = (TextView) findViewById(R.id.go_quest);
        // go_quest keeps the visibility from the layout unless a user is logged in with the
        // identity "parent".
        if (MyApplication.getInstance().getLoginInfo().isLogin()) {
            if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                go_quest.setVisibility(View.VISIBLE);
            }
        }

        go_quest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the teacher's home page with the teacher id passed as the "id" extra.
                if (teacherId != null) {
                    Intent intent = new Intent(mContext, TeacherHomeActivity.class);
                    intent.putExtra("id", teacherId);
                    startActivity(intent);
                }
            }
        });

        question_View = findViewById(R.id.question_ll);
        tv_question = (TextView) question_View.findViewById(R.id.tv_question);
        tv_time = (TextView) question_View.findViewById(R.id.tv_time);
        par_name = (TextView) question_View.findViewById(R.id.par_name);
        par_icon = (ImageView) question_View.findViewById(R.id.par_icon);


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
        // Parents and teachers query different endpoints for the same question id.
        if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
            path = HttpAddress.PartentLookQuestionDetails;
        } else if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
            path = HttpAddress.TeacherLookQuestionDetails;
        }
        RequestParams requestParams = new RequestParams(path);
        // The id is sent as the qid parameter, turned into a string by concatenation.
        requestParams.addBodyParameter("qid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                Log.v("getQuestionDetails", result);
                Gson gson = new Gson();
                TeacherLookQuestion info = gson.fromJson(result, TeacherLookQuestion.class);
                // Only code 1000 updates the screen; any other code leaves the views as the layout
                // set them, and request errors are only logged.
                if (info.getCode() == 1000) {
                    final QuestionEntity entity = info.getEntity();

                    // Saved for the go_quest click handler set up in initViews.
                    teacherId = entity.getTeacherid();

                    //家长提问信息
                    MyUtils.setTextViewText(par_name, entity.getCustomer().getNickname());
                    MyUtils.setTextViewText(tv_question, entity.getContent());
                    // createtime is turned into a string before MyUtils formats it as a date.
                    MyUtils.setTextViewText(tv_time, MyUtils.getStandardDate(entity.getCreatetime() + ""));
                    MyUtils.setCircleImage(entity.getCustomer().getIconurl(), par_icon, mContext);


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

}
