/*
 * Shows a paged list of questions from the TAskMeSolvedQuestion endpoint and opens a detail screen
 * when a row is tapped. onCreateView asks for page 1 and attaches a hidden load-more footer.
 * onScroll keeps track of the first and last visible positions. When the list comes to rest with
 * the footer in view and no request is pending, onScrollStateChanged raises count and asks for the
 * next page. Each successful reply appends its items to allList, rebuilds the adapter over the
 * whole list and restores the position that onScroll recorded.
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
import com.bratevel.answer.preschoolanswer.activity.mine.adapter.AskQuestionListAdapter;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.UnSolveProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.entity.AllAskMeBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class SoloveAskMeFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView problem_list;
    private AskQuestionListAdapter adapter;
    /**
     * Number of the last page requested, starting at 1. It goes up before each load-more request
     * and back down when the server says a later page has nothing more or that request fails.
     */
    private int count=1;
    private List<QuestionEntity> allList=new ArrayList<>();
    /**
     * First visible position as last reported by onScroll. It is passed to setSelection after a
     * later page rebuilds the adapter, so the reader stays near the rows they were viewing.
     */
    private int selectedId = 0;
    /**
     * List position of the lowest visible row, footer included. onScrollStateChanged compares it
     * with the footer's position to decide whether to load more.
     */
    private int visibleLastIndex = 0;
    /**
     * The load-more view, shown only while a later page is pending.
     */
    private View loadView;
    /**
     * Blocks a second load-more request while one is pending. It is cleared by a success, by the
     * "no more data" reply or by a failed request.
     */
    private boolean isLoading=false;
    public static SoloveAskMeFragment getInstance(){
        return new SoloveAskMeFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ask_layout,container,false);
        initViews(view);
        getSolvedAllAskMe(count);
        // The footer is wrapped in a LinearLayout so hiding loadView collapses its space while the
        // footer row stays in the list. It is added as not selectable, so tapping it never reaches
        // the item click listener.
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        loadView = inflater.inflate(R.layout.load_more_bottom_view, problem_list, false);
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
     * 已回应的老师提问我
     */
    public void getSolvedAllAskMe(int page){
        // The page number goes out as the "page" parameter of a GET request, and the reply is
        // parsed by Gson into AllAskMeBean.
        String path= HttpAddress.TAskMeSolvedQuestion;
        RequestParams requestParams=new RequestParams(path);
        requestParams.addBodyParameter("page",page+"");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getSolvedAllAskMe",result);
                Gson gson=new Gson();
                AllAskMeBean questionBean=gson.fromJson(result,AllAskMeBean.class);
                // Only code 1000 counts as data. Its items are appended after the pages already
                // held, so allList grows page by page in server order.
                if (questionBean.getCode()==1000){
                    AllAskMeBean.EntityListBean entityListBean=questionBean.getEntityList();
                    List<QuestionEntity> questionEntities=entityListBean.getList();
                    for (int i=0;i<questionEntities.size();i++){
                        allList.add(questionEntities.get(i));
                    }
                    // A new adapter over the full list replaces the old one, which scrolls the
                    // list back to the top. For pages after the first, setSelection therefore
                    // moves back to the saved position.
                    adapter = new AskQuestionListAdapter(getActivity(),allList);
                    problem_list.setAdapter(adapter);
                    if(page>1){
                        problem_list.setSelection(selectedId);
                    }
                    // The listener indexes allList by click position, and the non-selectable
                    // footer keeps positions inside the list. Status 0 opens
                    // UnSolveProblemDetailsActivity; status 1 opens ProblemDetailsActivity with
                    // the TEACHERPRO type. Any other status opens nothing.
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            int quest_id=allList.get(position).getId();
                            int status=allList.get(position).getStatus();
                            Intent intent=new Intent();
                            intent.putExtra("id",quest_id);
                            if (status==0){
                                intent.setClass(getActivity(), UnSolveProblemDetailsActivity.class);
                                startActivity(intent);
                            }else if (status==1){
                                intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                intent.putExtra("type",Constant.TEACHERPRO);
                                startActivity(intent);
                            }
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading=false;
                }else {
                    // A code other than 1000 on a later page is read as the end of the data. count
                    // is wound back, so a later idle scroll at the bottom asks for the same page
                    // again. On page 1 nothing changes.
                    if(page>1){
                        ToastUtil.showShort("\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86!");
                        loadView.setVisibility(View.GONE);
                        count--;
                        isLoading=false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getAllMyAsk",throwable.toString());
                // A failed later page gets the same rollback. For example, if count went to 3 and
                // the request failed, count returns to 2 and the next load-more asks for 3 again.
                if(page>1){
                    loadView.setVisibility(View.GONE);
                    count--;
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
        // No adapter exists until page 1 succeeds, so scrolling cannot start a load-more before
        // then.
        if (adapter == null) {
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        // Example: with 10 items at positions 0–9 the footer sits at 10. When the last visible
        // position is 10, scrolling has stopped and no load is pending, the footer is shown and
        // page count+1 is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex&&!isLoading) {
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            count++;
            getSolvedAllAskMe(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: if the first visible row is 4 and 7 rows are visible, the last visible position
        // is 4 + 7 − 1 = 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }

    /**
     * Starts over from page 1. The existing adapter is notified first so the cleared rows
     * disappear before the new reply arrives.
     */
    public void refreshData() {
        count=1;
        allList.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        getSolvedAllAskMe(1);
    }
}
