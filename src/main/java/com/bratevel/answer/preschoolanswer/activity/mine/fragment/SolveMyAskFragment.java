/*
 * Shows a paged list of questions from the PAskSolvedQuestion endpoint. onCreateView asks for page
 * 1 and adds a hidden footer. onScroll records positions, and onScrollStateChanged asks for the
 * next page when the list settles on the footer with no request pending. Each successful reply
 * appends to allList and rebuilds the adapter. A row tap, once LoginUtils.checkLogin passes,
 * stores the row index in pos and opens a detail screen. notifyQuestion later writes the returned
 * counts back into that row and redraws the list.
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
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class SolveMyAskFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView problem_list;
    private MineAskQuestionAdapter adapter;
    /**
     * Page last requested, starting at 1. It is raised before each load-more request and lowered
     * again if the server reports no further data or the request fails.
     */
    private int count = 1;
    private List<QuestionEntity> allList = new ArrayList<>();
    /**
     * First visible position from onScroll. It is reapplied with setSelection after a later page
     * replaces the adapter.
     */
    private int selectedId = 0;
    /**
     * Lowest visible list position, footer included. It is compared against the footer's position
     * to trigger the next page.
     */
    private int visibleLastIndex = 0;
    /**
     * Footer view displayed while a load-more request is running.
     */
    private View loadView;
    /**
     * Set when a load-more request starts and cleared on success, on the "no more data" reply or
     * on a failed request, so repeated idle scrolls cannot queue duplicate pages.
     */
    private boolean isLoading = false;
    /**
     * Index in allList of the row most recently opened. notifyQuestion updates this entry, so it
     * must still point at a valid element when that is called.
     */
    private int pos;
    public static SolveMyAskFragment getInstance() {
        return new SolveMyAskFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_layout, container, false);
        initViews(view);
        getSolvedMyAsk(count);
        // Wrapping the footer in a LinearLayout lets loadView be hidden without removing the
        // footer row. Adding it as not selectable keeps its clicks away from the item listener.
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        loadView = inflater.inflate(R.layout.load_more_bottom_view, problem_list, false);
        mFooterParent.addView(loadView);
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        problem_list.setOnScrollListener(this);
        return view;
    }

    private void initViews(View view) {
        problem_list = (ListView) view.findViewById(R.id.q_list);
    }

    private void getSolvedMyAsk(int page) {
        // Requests the given page with a GET "page" parameter and parses the reply into AllAskBean
        // with Gson.
        String path = HttpAddress.PAskSolvedQuestion;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("page", page + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getSolvedMyAsk", result);
                Gson gson = new Gson();
                AllAskBean questionBean = gson.fromJson(result, AllAskBean.class);
                // Code 1000 appends the page's items to allList in the order received. Any other
                // code is handled below.
                if (questionBean.getCode() == 1000) {
                    AllAskBean.EntityListBean entityListBean = questionBean.getEntityList();
                    List<QuestionEntity> questionEntities = entityListBean.getList();
                    for (int i = 0; i < questionEntities.size(); i++) {
                        allList.add(questionEntities.get(i));
                    }
                    // The adapter is rebuilt over the whole accumulated list on every success.
                    // Because that resets the scroll, pages after the first restore selectedId.
                    adapter = new MineAskQuestionAdapter(getActivity(), allList);
                    problem_list.setAdapter(adapter);
                    if (page > 1) {
                        problem_list.setSelection(selectedId);
                    }
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps act only when LoginUtils.checkLogin() returns true; otherwise
                            // nothing happens.
                            if (LoginUtils.checkLogin()){
                                int quest_id = allList.get(position).getId();
                                int status = allList.get(position).getStatus();
                                // pos is saved before the detail screen opens so that
                                // notifyQuestion can find the row when results come back. Status 0
                                // opens ParentDetailsUnsolve, status 1 opens
                                // ProblemDetailsActivity with the PARENTPRO type, and any other
                                // status opens nothing.
                                pos=position;
                                Intent intent = new Intent();
                                intent.putExtra("id", quest_id);
                                if (status == 0) {
                                    intent.setClass(getActivity(), ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                } else if (status == 1) {
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.PARENTPRO);
                                    startActivity(intent);
                                }
                            }

                        }
                    });
                    isLoading = false;
                } else {
                    // For a later page, a non-1000 code shows a toast, hides the footer and takes
                    // count back down by one. The next bottom scroll then retries the same page
                    // number. Page 1 is left unchanged.
                    if (page > 1) {
                        ToastUtil.showShort("\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86!");
                        loadView.setVisibility(View.GONE);
                        count--;
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getAllMyAsk", throwable.toString());
                // The same rollback applies to a failed request for a later page. For example, if
                // count went to 4 and the request failed, count returns to 3.
                if (page > 1) {
                    loadView.setVisibility(View.GONE);
                    count--;
                    isLoading = false;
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
        // Until page 1 has succeeded there is no adapter, so load-more cannot fire.
        if (adapter == null) {
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        // Example: with 8 items the footer is position 8. Scrolling must stop with the last
        // visible position at 8 while no request is pending before page count+1 is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex && !isLoading) {
            loadView.setVisibility(View.VISIBLE);
            isLoading = true;
            count++;
            getSolvedMyAsk(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: first visible 2 and 7 visible rows give 2 + 7 − 1 = 8 as the last visible
        // position.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId = firstVisibleItem;
    }

    /**
     * Copies the play count into views and the praise count into commends for the row at pos, then
     * redraws. hasrecommend is set to 1 only when isPraise is true; false leaves it unchanged. The
     * adapter must already exist, meaning a page has loaded.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num=msgBean.getPalyNum();
        int praiseNum =msgBean.getPraiseNum();
        boolean isPraise =msgBean.isPraise();
        allList.get(pos).setViews(num);
        allList.get(pos).setCommends(praiseNum);
        if (isPraise)
            allList.get(pos).setHasrecommend(1);
        adapter.notifyDataSetChanged();
    }
}
