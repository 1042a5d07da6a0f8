/*
 * Shows a paged list of pending questions from HttpAddress.TAskMeWaitSolvedQuestion and opens a
 * detail screen when a row is tapped. onCreateView asks for page 1 and adds a hidden load-more
 * footer. When scrolling stops with the footer as the last visible row, onScrollStateChanged shows
 * the footer, raises count and requests the next page. The response callback appends the page to
 * allList, rebuilds the adapter and clears isLoading. When a pending question is resolved in its
 * detail screen, onActivityResult drops that row and tells the host's fragment at index 1 to
 * refresh.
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
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class UnSolveAskMeFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView problem_list;
    /**
     * 1-based number of the newest page requested. It is raised before each load-more request and
     * lowered again when that page fails or comes back without data, so the next scroll asks for
     * the same page.
     */
    private int count=1;
    private List<QuestionEntity> allList=new ArrayList<>();
    private AskQuestionListAdapter adapter;
    private View loadView;
    /**
     * First visible position seen at the last scroll event. It is reapplied after a page is
     * appended because setAdapter returns the list to its top.
     */
    private int selectedId=0;
    /**
     * Position of the last visible row, counting the footer row. It is compared with the footer's
     * position to detect that the user reached the bottom.
     */
    private int visibleLastIndex = 0;
    /**
     * Blocks overlapping page requests. It is set when a load-more starts and cleared by the
     * response callbacks.
     */
    private boolean isLoading=false;
    private int pos;//实现删除功能删除当前item

    public static UnSolveAskMeFragment getInstance(){
        return new UnSolveAskMeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ask_layout,container,false);
        initViews(view);
        getUnSolvedAllAskMe(count);
        // loadView sits inside a wrapper row, so it can be shown or hidden on its own. Passing
        // isSelectable false keeps taps on the footer from reaching the item click listener.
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
     * Fetches one page and, on code 1000, appends it to allList. For pages after the first, page
     * also decides whether the scroll position is restored and whether a failure rolls count back.
     */
    private void getUnSolvedAllAskMe(int page){
        String path= HttpAddress.TAskMeWaitSolvedQuestion;
        RequestParams requestParams=new RequestParams(path);
        requestParams.addBodyParameter("page",page+"");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getSolvedAllAskMe",result);
                Gson gson=new Gson();
                AllAskMeBean questionBean=gson.fromJson(result,AllAskMeBean.class);
                //has data
                if(questionBean.getCode()==1000){
                    AllAskMeBean.EntityListBean entityListBean=questionBean.getEntityList();
                    List<QuestionEntity> questionEntities=entityListBean.getList();
                    // Pages are appended, not replaced. After two pages of 10 items, allList holds
                    // 20 and position 15 is the sixth item of page 2.
                    for (int i=0;i<questionEntities.size();i++){
                        allList.add(questionEntities.get(i));
                    }

                    // Each page installs a new adapter over the whole cumulative list. Because
                    // that resets scrolling, from page 2 onward the row that was first visible
                    // before loading is selected again.
                    adapter=new AskQuestionListAdapter(getActivity(),allList);
                    problem_list.setAdapter(adapter);

                    if(page>1){
                        problem_list.setSelection(selectedId);
                    }
                    //点击跳转到列表项的问题详情
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // position indexes allList directly, since the list has no header
                            // views and the footer is not selectable.
                            int quest_id = allList.get(position).getId();
                            int status = allList.get(position).getStatus();
                            // Remembered so that onActivityResult knows which row to remove.
                            pos = position;
                            Intent intent = new Intent();
                            intent.putExtra("id",quest_id);
                            // Status 0 opens the pending-question screen for a result with request
                            // code 200, and status 1 opens the plain detail screen. Any other
                            // status does nothing.
                            if(status == 0 ){
                                intent.setClass(getActivity(), UnSolveProblemDetailsActivity.class);
                                startActivityForResult(intent,200);
                            }else {
                                if(status == 1){
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading=false;

                }else{
                    //no more data
                    if(page>1){
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        // Undoes the increment made in onScrollStateChanged, so the same page
                        // number is requested next time.
                        --count;
                        isLoading=false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getAllMyAsk",throwable.toString());
                // A failure on page 1 leaves adapter null, so onScrollStateChanged returns early
                // and no further pages are requested.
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
        // Nothing is paged until page 1 has loaded successfully.
        if(adapter==null){
            return;
        }
        int itemsLastIndex = adapter.getCount()-1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;          //加上底部的loadMoreView项
        // Example: 10 items put the footer at position 10. With firstVisibleItem 4 and 7 rows
        // visible, visibleLastIndex is 10, so page count+1 is requested.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex && !isLoading){
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            count++;
            //这里应该使用网络请求获取数据

            getUnSolvedAllAskMe(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 200 with RESULT_OK is handled, and that result comes from the
        // pending-question screen opened in onItemClick.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case 200:
                    allList.remove(pos);
                    // The host must be an AskMeActivity whose fragment at index 1 is a
                    // SoloveAskMeFragment, or these casts throw ClassCastException.
                    SoloveAskMeFragment fragment = (SoloveAskMeFragment) ((AskMeActivity) getActivity()).getFragment(1);
                    fragment.refreshData();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
