/*
 * Shows a paged list of the user's own unsolved questions from HttpAddress.PAskUnSolveQuestion.
 * onCreateView requests page 1, and each time scrolling stops on the footer row, count is raised
 * and the next page is appended to allList. The response callback rebuilds the adapter over the
 * whole list, restores the scroll position and clears isLoading. Failures and empty responses
 * after page 1 roll count back. Taps open a detail screen only when LoginUtils.checkLogin returns
 * true, and since no result comes back from those screens, rows are not removed here.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.mine.adapter.MineAskQuestionAdapter;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ParentDetailsUnsolve;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.entity.AllAskBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class UnSolveMyAskFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView problem_list;
    /**
     * 1-based number of the newest page requested. It goes up before a load-more request and back
     * down when that page fails or has no data.
     */
    private int count=1;
    private List<QuestionEntity> allList=new ArrayList<>();
    private MineAskQuestionAdapter adapter;

    /**
     * First visible position, reapplied after each new page because replacing the adapter scrolls
     * the list to its top.
     */
    private int selectedId=0;
    /**
     * Last visible position including the footer row, checked against the footer's position in
     * onScrollStateChanged.
     */
    private int visibleLastIndex = 0;
    /**
     * Prevents a second page request while one is outstanding.
     */
    private boolean isLoading=false;
    private View loadView;

    public static UnSolveMyAskFragment getInstance(){
        return new UnSolveMyAskFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ask_layout,container,false);
        initViews(view);
        getUnSolveMyAsk(count);
        // The wrapper row lets loadView be hidden without removing the footer. isSelectable false
        // keeps footer taps out of onItemClick.
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        loadView= inflater.inflate(R.layout.load_more_bottom_view,problem_list, false);
        mFooterParent.addView(loadView);
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        problem_list.setOnScrollListener(this);
        return view;
    }

    private void initViews(View view){
        problem_list= (ListView) view.findViewById(R.id.q_list);
    }

    /**
     * Requests one page. Code 1000 means rows were returned, and any other code counts as the end
     * of the data.
     */
    private void getUnSolveMyAsk(int page){
        String path= HttpAddress.PAskUnSolveQuestion;
        RequestParams requestParams=new RequestParams(path);
        requestParams.addBodyParameter("page",page+"");

        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getUnSolveMyAsk", result);
                Gson gson= new Gson();
                AllAskBean askBean=gson.fromJson(result,AllAskBean.class);
                //has data
                if(askBean.getCode()==1000){
                    AllAskBean.EntityListBean entityListBean=askBean.getEntityList();
                    List<QuestionEntity> questionEntities=entityListBean.getList();
                    // Appends to the existing rows. With 10 items per page, the second page fills
                    // positions 10 to 19.
                    for (int i=0;i<questionEntities.size();i++){
                        allList.add(questionEntities.get(i));
                    }

                    // A new adapter is built over the whole list for each page. For page 2 onward,
                    // setSelection brings back the row the user was looking at.
                    adapter=new MineAskQuestionAdapter(getActivity(),allList);
                    problem_list.setAdapter(adapter);
                    if(page>1){
                        problem_list.setSelection(selectedId);
                    }
                    //点击跳转到列表项的问题详情
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps do nothing unless the login check passes.
                            if(LoginUtils.checkLogin()){

                                int quest_id = allList.get(position).getId();
                                int status = allList.get(position).getStatus();
                                Intent intent = new Intent();
                                intent.putExtra("id",quest_id);
                                // Status 0 opens the unsolved-question screen and status 1 opens
                                // the detail screen, both without asking for a result. Other
                                // statuses are ignored.
                                if(status == 0 ){
                                    intent.setClass(getActivity(), ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                }else {
                                    if(status == 1){
                                        intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                    // Clears the flag so the next scroll to the footer can request another page.
                    isLoading=false;

                }else{
                    //no more data
                    if(page>1){
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        // Rolls back the increment from onScrollStateChanged so the same page is
                        // retried.
                        --count;
                        isLoading=false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getUnSolveMyAsk",throwable.toString());
                // A failure on page 1 leaves adapter null, which stops onScrollStateChanged from
                // paging.
                if(page>1){
                    loadView.setVisibility(View.GONE);
                    --count;
                    isLoading=false;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No paging happens until page 1 has succeeded.
        if(adapter==null){
            return;
        }
        int itemsLastIndex = adapter.getCount()-1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;          //加上底部的loadMoreView项
        // Example: with 20 items the footer is at position 20. If firstVisibleItem is 12 and 9
        // rows show, visibleLastIndex is 20 and the next page is requested.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex && !isLoading){
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            count++;
            //这里应该使用网络请求获取数据

            getUnSolveMyAsk(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // ListView counts the footer in these positions, so the value can reach
        // adapter.getCount().
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }

}
