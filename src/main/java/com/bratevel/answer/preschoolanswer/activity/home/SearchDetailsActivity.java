/*
 * Runs a combined search for questions and teachers from the keyword typed in the box, shows up to
 * three of each in two embedded lists, and opens a detail screen or a "more" screen on a tap. A
 * search click sends page 1 with a page size of 3. The reply fills both lists, turns on each
 * "more" link only when its section came back full, and sets up the item clicks. The text of the
 * last accepted search is kept in key and passed to the "more" screens. The position of a tapped
 * question is stored in pos, so a MsgBean delivered later through the static handler can update
 * that row through notifyQuestion.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ParentDetailsUnsolve;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.adapter.FindProblemAdapter;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherNewHomeActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.FindTecAdapter;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.SearchResultBean;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.view.MyListView;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SearchDetailsActivity extends BaseActivity implements View.OnClickListener{
    private EditText edit_search;
    private TextView search,tec_more,pro_more;
    private FindProblemAdapter adapter_p;
    private FindTecAdapter adapter_t;
    private LinearLayout pMore,tMore;
    private MyListView question_list,pep_list;
    /**
     * Holds the question rows of the latest search. Each successful reply replaces the list rather
     * than adding to it, and both the item clicks and notifyQuestion read it at the moment they
     * run.
     */
    List<QuestionEntity> questionEntities = new ArrayList<>();
    /**
     * Public and static so other screens can post to it. It is reassigned in each onCreate, and
     * every message sent to it must carry a MsgBean in obj, because handleMessage casts it without
     * a check.
     */
    public static Handler handler;
    /**
     * Text of the last non-empty search. It stays null until a search is sent, and its value is
     * what the "more" screens receive.
     */
    private String key;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, so the layout keeps
        // its size while the focused box stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                notifyQuestion((MsgBean) msg.obj);
            }
        };
    }

    private void initViews() {
        edit_search = (EditText) findViewById(R.id.edit_query);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(this);
        question_list = (MyListView) findViewById(R.id.q_list);
        pep_list = (MyListView) findViewById(R.id.p_list);

        pMore = (LinearLayout) findViewById(R.id.question_more);
        pro_more = (TextView) findViewById(R.id.pro_more);
        tMore = (LinearLayout) findViewById(R.id.teach_more);
        tec_more = (TextView) findViewById(R.id.tec_more);
        pMore.setOnClickListener(this);
        tMore.setOnClickListener(this);

        // These calls must come after setOnClickListener, which makes a view clickable again.
        // Until a search returns a full section, a tap on either "more" area does nothing.
        pMore.setClickable(false);
        tMore.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.search:
                // Empty input gets a toast and leaves key and both lists unchanged. Text made only
                // of spaces still passes this check and is sent.
                if(edit_search.getText() != null && !edit_search.getText().toString().equals("")){
                    key = edit_search.getText().toString();
                    // Every new search starts again from page 1.
                    getSearchList(1,edit_search.getText().toString());
                }else {
                    Toast.makeText(this,"搜索内容不能为空!",Toast.LENGTH_SHORT).show();
                }
                break;
            // Reached only after pMore has been made clickable by a reply with at least three
            // questions.
            case R.id.question_more:
                intent.setClass(this,SearchMoreQuestionActivity.class);
                intent.putExtra("key",key);
                startActivity(intent);
            break;
            case R.id.teach_more:
                intent.setClass(this,SearchMoreTeacherActivity.class);
                intent.putExtra("key",key);
                startActivity(intent);
                break;
        }
    }

    // 获取搜索列表
    private void getSearchList(int page,String keyword) {
        // Sends one POST with the page, a fixed pagesize of 3 and the keyword, then rebuilds both
        // lists from the reply. The progress dialog opened here is closed after any parsed reply
        // and on error. A reply whose top-level code is not 1000 closes it and leaves both lists
        // as they were.
        DialogManager.from(mContext).showProgressDialog("正在搜索...");
        String path = HttpAddress.SearchQueastAndTeac;
        RequestParams requestParams = new RequestParams(path);

        requestParams.addBodyParameter("page",""+page);
        requestParams.addBodyParameter("pagesize","3");
        requestParams.addBodyParameter("q",keyword);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.v("getSearchList",result);
                Gson gson = new Gson();
                SearchResultBean searchResultBean = gson.fromJson(result,SearchResultBean.class);

                // Each section also carries its own code, so one list can be refreshed while the
                // other keeps its earlier content.
                if(searchResultBean.getCode() == 1000){
                    if(searchResultBean.getContent().getQuestionList().getCode() == 1000){
                        SearchResultBean.ContentBean.QuestionListBean.EntityListBeanX questionListBeen =
                                searchResultBean.getContent().getQuestionList().getEntityList();
                        questionEntities = questionListBeen.getList();

                        // With pagesize 3, a section of three rows is taken to mean more may
                        // exist. Two questions hide "more" and leave it unclickable, while three
                        // show it and enable it. A later, smaller result turns it off again.
                        pMore.setClickable(questionEntities.size() >= 3);
                        pro_more.setVisibility(questionEntities.size() >= 3 ? View.VISIBLE : View.GONE);

                        // A new adapter is made for each search instead of updating the old one.
                        // adapter_p is the one that notifyQuestion refreshes.
                        adapter_p = new FindProblemAdapter(mContext,questionEntities);
                        question_list.setAdapter(adapter_p);
                        question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // Nothing opens when LoginUtils.checkLogin() returns false.
                                if (LoginUtils.checkLogin()) {
                                    int quest_id = questionEntities.get(i).getId();
                                    int status = questionEntities.get(i).getStatus();
                                    // Remembered so that a MsgBean arriving later through handler
                                    // updates this row.
                                    pos = i;
                                    Intent intent = new Intent();
                                    intent.putExtra("id", quest_id);
                                    // Status 0 opens the unsolved view, and status 1 opens the
                                    // solved one with Constant.SEARCHDETAIL as its type. Any other
                                    // status opens nothing.
                                    if (status == 0) {   // 未解决
                                        intent.setClass(mContext, ParentDetailsUnsolve.class);
                                        startActivity(intent);
                                    } else if (status == 1) { // 已解决
                                        intent.setClass(mContext, ProblemDetailsActivity.class);
                                        intent.putExtra("type", Constant.SEARCHDETAIL);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                    }

                    if(searchResultBean.getContent().getTeacherList().getCode() == 1000){
                        SearchResultBean.ContentBean.TeacherListBean.EntityListBean entityListBean =
                                searchResultBean.getContent().getTeacherList().getEntityList();
                        // Kept local and captured by the click listener below, so each listener
                        // sees the teacher list of the search that created it.
                        List<TeacherEntity> teacherEntities = entityListBean.getList();
                        tMore.setClickable(teacherEntities.size() >= 3);
                        tec_more.setVisibility(teacherEntities.size() >= 3 ? View.VISIBLE : View.GONE);
                        adapter_t = new FindTecAdapter(mContext,teacherEntities);
                        pep_list.setAdapter(adapter_t);
                        pep_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(mContext,TeacherNewHomeActivity.class);
                                intent.putExtra("id",teacherEntities.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }


                }

                // Closes the dialog after both sections are handled, and also when the top-level
                // code fails the check.
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                DialogManager.from(mContext).closeDialog();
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
     * Index into questionEntities of the last tapped question. It is 0 before any tap.
     */
    int pos;
    /**
     * Copies the play count, praise count and praise flag from msgBean onto the row at pos, then
     * redraws the list. A search must first have set adapter_p and filled questionEntities. A true
     * isPraise sets hasrecommend to 1, while false leaves the current value, so the flag is never
     * cleared here.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num = msgBean.getPalyNum();
        int praiseNum = msgBean.getPraiseNum();
        boolean isPraise = msgBean.isPraise();
        questionEntities.get(pos).setViews(num);
        questionEntities.get(pos).setCommends(praiseNum);
        if(isPraise){
            questionEntities.get(pos).setHasrecommend(1);
        }
        adapter_p.notifyDataSetChanged();
    }

}
