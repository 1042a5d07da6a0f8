/*
 * Shows a scrolling list of the questions a given teacher has already answered, loading them from
 * the server eight per page and appending each page to one shared list. The first page is
 * requested in onCreate. Later pages are requested when the user stops scrolling with the footer
 * row in view. The count, isLoading and the footer's visibility are kept in step by the request
 * callbacks. A tapped row opens a detail screen chosen by the question's status. The static
 * handler applies updated play and praise figures, sent as a MsgBean, to the row that was tapped
 * last.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ParentDetailsUnsolve;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.TeacherAnswerAdapter;
import com.bratevel.answer.preschoolanswer.entity.AllAskMeBean;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**老师更多问题
 */
public class TeacherMoreAnswerActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Page number of the last requested page, starting at 1. It is raised before each load-more
     * request and lowered again when the server reports no further page or the request fails.
     */
    private  int count=1;
    private ListView pro_list;
    private View loadView;
    /**
     * Every question loaded so far, across all pages. Each successful page is appended here, and a
     * new adapter is built over the whole list.
     */
    private List<QuestionEntity> allList=new ArrayList<>();
    TeacherAnswerAdapter adapter;
    /**
     * Teacher id from the launching intent, or -1 when the extra is absent, in which case no page
     * is ever requested on create.
     */
    private int id;
    /**
     * First visible position, recorded by onScroll and used to put the list back where it was
     * after the adapter is replaced for a later page.
     */
    private int selectedId=0;
    /**
     * Static and replaced on each onCreate. Every message it handles must carry a MsgBean in obj,
     * which notifyQuestion applies to the row at pos.
     */
    public static Handler handler;
    /**
     * Position of the row tapped last, set in the item click listener; notifyQuestion writes to
     * this row.
     */
    private int pos;
    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_more_answer;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id",-1);
        // Only a real id (0 or more) starts the first page load. That load runs before the list
        // view is looked up, but its callback sets the adapter on pro_list later, on the main
        // thread.
        if(id>-1){
            getTeacherAnsweredQuestion(count,id);
        }
        pro_list=(ListView) findViewById(R.id.problem_list);

        // The footer is wrapped in a LinearLayout so that setting loadView to GONE collapses its
        // space while the footer row stays in the list. It is not selectable, so a tap on it is no
        // item click.
        LinearLayout mFooterParent=new LinearLayout(this);
        loadView= LayoutInflater.from(this).inflate(R.layout.load_more_bottom_view,pro_list,false);
        mFooterParent.addView(loadView);
        pro_list.addFooterView(mFooterParent,null,false);
        loadView.setVisibility(View.GONE);
        pro_list.setOnScrollListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MsgBean msgBean= (MsgBean) msg.obj;
                notifyQuestion(msgBean);
            }
        };

    }

    //调用老师已回答问题
    public void getTeacherAnsweredQuestion(final int page,int id){
        // Only the first page shows the blocking progress dialog. Later pages show the footer view
        // instead.
        if(page==1){
            DialogManager.from(mContext).showProgressDialog("正在加载中...");
        }
        RequestParams requestParams=new RequestParams(HttpAddress.LookTeacherAlreadyAnswerLsit);
        requestParams.addBodyParameter("teacherid",id+"");
        requestParams.addBodyParameter("page",page+"");
        requestParams.addBodyParameter("pagesize","8");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                AllAskMeBean allAskMeBean=gson.fromJson(result,AllAskMeBean.class);
                // Only code 1000 appends rows. A page-1 reply with any other code changes nothing
                // but still closes the dialog.
                if(allAskMeBean.getCode()==1000){
                    List<QuestionEntity> questionEntities=allAskMeBean.getEntityList().getList();
                    for(int i=0;i<questionEntities.size();i++){
                        allList.add(questionEntities.get(i));
                    }

                    // The adapter is rebuilt over the full list on every page, so the list view
                    // scrolls back to the top. The setSelection call below restores the old
                    // position for later pages.
                    adapter=new TeacherAnswerAdapter(mContext,allList);
                    pro_list.setAdapter(adapter);
                    if(page>1){
                        pro_list.setSelection(selectedId);
                    }
                    //添加Listview的监听器
                    pro_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A row opens nothing unless the user is logged in. Status 0 opens the
                            // unanswered-question screen, status 1 opens the answer detail tagged
                            // as coming from this screen, and any other status does nothing.
                            if(LoginUtils.checkLogin()){
                                int quest_id = allList.get(position).getId();
                                int status = allList.get(position).getStatus();
                                pos = position;
                                Intent intent=new Intent();
                                intent.putExtra("id",quest_id);
                                if(status==0){//未回答
                                    intent.setClass(mContext, ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                }else if(status==1){//已回答
                                    intent.setClass(mContext, ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.TEACHERMORE);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading=false;
                }else if(page>1){
                    ToastUtil.showShort("已经没有更多数据了!");
                    loadView.setVisibility(View.GONE);
                    count--;
                    isLoading=false;
                }

                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadView.setVisibility(View.GONE);
                // On failure only later pages step count back, because page 1 never raised it.
                if(page>1){
                    count--;
                }
                isLoading=false;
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
     * Index of the last visible row, including the footer, as reported by the latest onScroll.
     */
    private int visibleLastIndex;

    private boolean isLoading=false;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter == null) {
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        // Example with 8 loaded rows: itemsLastIndex is 7 and lastIndex is 8, the footer row's
        // index. A load starts only when scrolling stops with the footer visible and no load is
        // already running.
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&!isLoading) {
            //滑动到底部时加载下一页
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            // count is raised before the request, and the callbacks lower it again on an empty
            // page or an error.
            count++;
            getTeacherAnsweredQuestion(count,id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 3 with 6 rows on screen gives a last visible index of 8.
        visibleLastIndex =firstVisibleItem+visibleItemCount-1;
        selectedId=firstVisibleItem;
    }

    /**
     * Overwrites the play and praise counts of the row at pos. The praised flag is only ever set
     * to 1 here, never cleared.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num = msgBean.getPalyNum();
        int praiseNum =msgBean.getPraiseNum();
        boolean isPraise=msgBean.isPraise();
        allList.get(pos).setViews(num);
        allList.get(pos).setCommends(praiseNum);
        if(isPraise){
            allList.get(pos).setHasrecommend(1);
        }
        adapter.notifyDataSetChanged();
    }
}
