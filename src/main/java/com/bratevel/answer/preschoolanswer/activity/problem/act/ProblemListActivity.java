/*
 * Shows a paged list of one class's questions, fetched by GET with page and classid parameters and
 * appended page by page to allList. onCreate reads classId, requests page 1, adds a hidden loading
 * footer and installs the static handler. Stopping a scroll with the footer as the last visible
 * row increments count and requests the next page; isLoading keeps one such load in flight, and a
 * failed or empty later page undoes the increment. Tapping a row records its position in pos, so a
 * MsgBean later posted to handler updates that row's counts.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.adapter.FindProblemAdapter;
import com.bratevel.answer.preschoolanswer.entity.ClassQuestionBean;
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

public class ProblemListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ListView problem_list;
    private FindProblemAdapter adapter;
    /**
     * Number of the page most recently requested, starting at 1; it is raised before each
     * load-more request and lowered again when that page fails or is empty, so the next attempt
     * asks for the same page.
     */
    private int count = 1;
    /**
     * Holds every page received so far, in order; the adapter and click positions both index into
     * it.
     */
    private List<QuestionEntity> allList = new ArrayList<>();


    @Override
    protected int getContentView() {
        return R.layout.activity_problem_list;
    }

    private int classId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is absent, and that value is still sent as classid.
        classId = getIntent().getIntExtra("classId", -1);
        initViews();
        getClassQuestion(count);
        // The footer is wrapped in a parent layout and added as non-selectable, so loadView can be
        // toggled between GONE and VISIBLE while the footer itself stays attached.
        LinearLayout mFooterParent = new LinearLayout(this);
        loadView = LayoutInflater.from(this).inflate(R.layout.load_more_bottom_view, problem_list, false);
        mFooterParent.addView(loadView);
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        problem_list.setOnScrollListener(this);

        // Static, so it is replaced each time this screen is created; every message must carry a
        // MsgBean in obj or the cast fails.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MsgBean msgBean = (MsgBean) msg.obj;
                notifyQuestion(msgBean);

            }
        };
    }

    private void initViews() {
        problem_list = (ListView) findViewById(R.id.problem_list);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getClassQuestion(final int page) {
        if (page == 1) {
            // Only the first page shows a progress dialog; later pages rely on the footer, yet
            // both paths close the dialog.
            DialogManager.from(mContext).showProgressDialog("正在加载...");
        }

        String path = HttpAddress.LookClassQuestion;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("page", "" + page);
        requestParams.addBodyParameter("classid", "" + classId);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getClassQuestion", result);
                Gson gson = new Gson();
                ClassQuestionBean questionBean = gson.fromJson(result, ClassQuestionBean.class);
                // 1000 means success; any other code on a later page is taken as the end of the
                // data, while on page 1 only the dialog is closed.
                if (questionBean.getCode() == 1000) {
                    questionEntities = questionBean.getEntityList().getList();
                    for (int i=0; i<questionEntities.size(); i++) {
                        allList.add(questionEntities.get(i));
                    }
                    // A new adapter over the whole list is set on every page, so the first row
                    // seen before loading (selectedId from onScroll) is restored below.
                    adapter = new FindProblemAdapter(mContext, allList);
                    problem_list.setAdapter(adapter);
                    if (page > 1) {
                        problem_list.setSelection(selectedId);
                    }
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (LoginUtils.checkLogin()) {
                                int quest_id = allList.get(position).getId();
                                int status = allList.get(position).getStatus();
                                pos = position;
                                Intent intent = new Intent();
                                intent.putExtra("id", quest_id);
                                // Status values other than 0 and 1 open nothing, but pos is still
                                // updated.
                                if (status == 0) { // 0待解决
                                    intent.setClass(mContext, ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                } else if (status == 1) { // 1已解决
                                    intent.setClass(mContext, ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.PROLIST);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading = false;
                } else {
                    if (page > 1) {
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        count--;
                        isLoading = false;
                    }
                }
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadView.setVisibility(View.GONE);
                // Undoing the increment only for later pages keeps count at 1 after a first-page
                // failure.
                if (page > 1)
                    count--;
                isLoading = false;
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

    private int visibleLastIndex = 0;
    private boolean isLoading = false;
    private View loadView;
    private int selectedId = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter == null) return;
        // lastIndex equals the item count, which is the footer's position since it follows the
        // items: with 10 questions the footer is at 10, so a load starts only when scrolling stops
        // with the footer as the last visible row.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            // isLoading stops a second request for the same page while one is still in flight. It
            // is cleared when the response is handled or the request fails.
            if (!isLoading) {
                // load more data
                loadView.setVisibility(View.VISIBLE);
                isLoading = true;
                count++;
                getClassQuestion(count);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With firstVisibleItem 5 and 6 rows visible, the last visible position is 5 + 6 - 1 = 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId = firstVisibleItem;
    }

    /**
     * Only the most recent page's entries; replaced on each successful response before being
     * copied into allList.
     */
    List<QuestionEntity> questionEntities = new ArrayList<>();
    private int pos;

    /**
     * Writes the play count, praise count and, when praised, the recommend flag from msgBean into
     * the row at pos, which is 0 until a row has been tapped; the praise flag is set but never
     * cleared here.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num = msgBean.getPalyNum();
        int praiseNum = msgBean.getPraiseNum();
        boolean isPraise = msgBean.isPraise();
        allList.get(pos).setViews(num);
        allList.get(pos).setCommends(praiseNum);
        if (isPraise) {
            allList.get(pos).setHasrecommend(1);
        }

        // Redraws rows from allList without replacing the adapter, so the scroll position is kept.
        adapter.notifyDataSetChanged();
    }

    public static Handler handler;

}
