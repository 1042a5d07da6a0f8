/*
 * Shows a paged list of questions from HttpAddress.TAskMeAllQuestion, eight per page, and asks for
 * the next page when the user scrolls to the footer. Each successful page is appended to allList,
 * and a new AskQuestionListAdapter is set over the whole list. The scroll callbacks, count and
 * isLoading together allow only one next-page request at a time. Tapping an unsolved row opens a
 * details screen for a result; on RESULT_OK that row is marked solved and the host activity's
 * fragment at index 1 is told to refresh.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.fragment;

import android.app.Activity;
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
import com.bratevel.answer.preschoolanswer.activity.mine.act.AskMeActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.adapter.AskQuestionListAdapter;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.UnSolveProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.entity.AllAskMeBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 问我的——全部
 */

public class AllAskMeFragment extends Fragment implements AbsListView.OnScrollListener{

    private ListView problem_list;
    /**
     * Page number, starting at 1. The scroll handler raises it before each request, and an empty
     * or failed later page lowers it again.
     */
    private int count=1;
    /**
     * Every row fetched so far, in page order; a list position i maps straight to allList.get(i)
     * in the click handler.
     */
    private List<QuestionEntity> allList=new ArrayList<>();
    private AskQuestionListAdapter adapter;
    private View loadView;
    /**
     * Position of the row last tapped, read back in onActivityResult.
     */
    private int pos;

    //加载更多
    private int selectedId=0;
    /**
     * ListView position of the last visible item, footer included; onScroll sets it and
     * onScrollStateChanged compares it.
     */
    private int visibleLastIndex = 0;
    /**
     * Blocks a second next-page request until the current one ends with rows, an end-of-data
     * response or an error.
     */
    private boolean isLoading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, which is used for the unsolved screen, together with RESULT_OK
        // changes anything. Setting status 1 makes a later tap on the row at pos open the solved
        // screen. The host must be an AskMeActivity, and its fragment at index 1 is made to
        // reload.
        if(resultCode==Activity.RESULT_OK&&requestCode==100){
            allList.get(pos).setStatus(1);
            AskMeActivity activity= (AskMeActivity) getActivity();
            SoloveAskMeFragment soloveAskMeFragment= (SoloveAskMeFragment)activity.getFragment(1);
            soloveAskMeFragment.refreshData();
            adapter.notifyDataSetChanged();
        }
    }

    public static AllAskMeFragment getInstance(){
        return new AllAskMeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ask_layout,container,false);
        initViews(view);
        // Requests page 1, which also shows the progress dialog.
        getAllAskMe(count);

        //加载更多时显示的视图
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        // loadView sits inside a wrapper layout, so hiding loadView collapses the loading row
        // while the wrapper stays the list footer.
        loadView=inflater.inflate(R.layout.load_more_bottom_view,problem_list, false);
        mFooterParent.addView(loadView);
        // false makes the footer not selectable, so taps on it never reach the item listener and
        // clicked positions stay inside allList.
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        //  滚动事件
        problem_list.setOnScrollListener(this);
        return view;
    }

    private void initViews(View view) {
        problem_list= (ListView) view.findViewById(R.id.q_list);
    }

    private void getAllAskMe(int page){
        // Only the first page shows the blocking dialog; later pages show the footer instead.
        if(page==1){
            DialogManager.from(getActivity()).showProgressDialog("正在加载中...");
        }
        String path= HttpAddress.TAskMeAllQuestion;
        RequestParams requestParams=new RequestParams(path);
        requestParams.addBodyParameter("page",page+"");
        requestParams.addBodyParameter("pagesize","8");
        Log.v("getAllAskMe",requestParams.toString());
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getAllMyAsk",result);
                Gson gson=new Gson();
                AllAskMeBean questionBean=gson.fromJson(result, AllAskMeBean.class);
                // A code of 1000 means rows to append. Any other code on a later page is read as
                // the end of the data, and on page 1 it only closes the dialog.
                if(questionBean.getCode()==1000){
                    AllAskMeBean.EntityListBean entityListBean=questionBean.getEntityList();
                    List<QuestionEntity> questionEntities=entityListBean.getList();
                    for(int i=0;i<questionEntities.size();i++){
                        allList.add(questionEntities.get(i));
                    }
                    // The adapter is rebuilt over the whole list, so on later pages setSelection
                    // jumps back to the first row that onScroll recorded.
                    adapter=new AskQuestionListAdapter(getActivity(), allList);
                    problem_list.setAdapter(adapter);
                    if(page>1){
                        problem_list.setSelection(selectedId);
                    }
                    // Status 0 opens the unsolved screen with request code 100; status 1 opens the
                    // solved screen with Constant.TEACHERPRO and waits for no result; any other
                    // status does nothing.
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            int quest_id=allList.get(position).getId();
                            int status=allList.get(position).getStatus();
                            pos=position;
                            Intent intent=new Intent();
                            intent.putExtra("id",quest_id);
                                if(status==0){
                                    intent.setClass(getActivity(), UnSolveProblemDetailsActivity.class);
                                    startActivityForResult(intent,100);
                                }else if(status==1){
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.TEACHERPRO);
                                    startActivity(intent);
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
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed first page leaves count at 1 and isLoading false; only later pages roll
                // back.
                if(page>1){
                    loadView.setVisibility(View.GONE);
                    count--;
                    isLoading=false;
                }
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //滚动事件
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stays null until the first page succeeds, so no next-page request can start before then.
        if(adapter==null){
            return;
        }
        int itemsLastIndex = adapter.getCount() -1;    //数据集最后一项的索引
        // Position just past the last row, which is the footer. With 8 rows, itemsLastIndex is 7
        // and lastIndex is 8, so loading starts once the footer is the last visible item and
        // scrolling has stopped.
        int lastIndex = itemsLastIndex+1;
        if (scrollState == SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex&&!isLoading) {
            // 滑到底部时加载下一页
            loadView.setVisibility(View.VISIBLE);
            // Set before the request so that further idle events at the bottom are ignored until a
            // callback clears it.
            isLoading=true;
            count++;
            getAllAskMe(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 3 and 6 visible gives 8.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }
}
