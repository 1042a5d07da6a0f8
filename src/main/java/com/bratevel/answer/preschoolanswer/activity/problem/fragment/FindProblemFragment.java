/*
 * Shows a paged list of questions that starts with hot questions and switches to keyword search
 * results once a search succeeds. Both Gson-parsed responses append to the shared allList, and
 * each successful page rebuilds the adapter over it. An idle scroll that shows the footer asks for
 * the next page of the current source. Each source has its own page counter, and a later page that
 * fails or returns a code other than 1000 rolls that counter back. Pull-to-refresh resets both
 * counters and the list, then reloads hot page 1, while the static handler applies updates posted
 * from elsewhere to rows already shown.
 */
package com.bratevel.answer.preschoolanswer.activity.problem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ParentDetailsUnsolve;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.adapter.FindProblemAdapter;
import com.bratevel.answer.preschoolanswer.entity.HotQuestion;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.SearchProblemBean;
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

public class FindProblemFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Static so other code can post here without holding the fragment; it is null until the first
     * onCreateView and is replaced each time the view is created.
     */
    public static Handler handler;
    private ListView problem_list;//问题list
    private TextView search, type;//搜索
    public EditText edit_search;
    /**
     * Page number of the search results; hot_count below is the separate page number of the hot
     * list.
     */
    private int count = 1;
    private int hot_count = 1;//初始页码;
    private boolean isRefresh = false;
    private FindProblemAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backs the adapter for both sources, so items from the hot list and from a search are never
     * mixed only because the list is cleared on every new search and on refresh.
     */
    private List<QuestionEntity> allList = new ArrayList<>();
    /**
     * First visible position from onScroll, restored after a later page rebuilds the adapter so
     * the list does not jump back to the top.
     */
    private int selectedId = 0;
    private int visibleLastIndex = 0;//最后一个可见条目
    private View loadView;//最底部的加载的更多布局
    private boolean isLoading = false;

    private String key;
    /**
     * Set on each row click and read by notifyQuestion to know which row a returned MsgBean
     * belongs to; it starts at 0.
     */
    private int pos;//记录点击的位置

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_problem, container, false);
        initViews(view);
        // The request is asynchronous, so the footer and scroll listener set up below are in place
        // before its callback touches loadView.
        getHotQuestion(hot_count);
        // The footer is wrapped in a LinearLayout so loadView can be hidden with GONE while the
        // wrapper stays registered; passing false for isSelectable keeps the footer from being
        // clicked.
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        loadView = inflater.inflate(R.layout.load_more_bottom_view, problem_list, false);
        mFooterParent.addView(loadView);
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        problem_list.setOnScrollListener(this);
        // what == 100 marks the row at arg1 as charged; every other message must carry a MsgBean
        // in obj or the cast fails.
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==100){
                    paySuccess(msg.arg1);
                }else {
                    notifyQuestion((MsgBean) msg.obj);
                }

            }
        };
        Log.v("FindProblemFragment","onCreate");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("FindProblemFragment","onResume");
    }

    private boolean isShowHot = true;


    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                isRefresh = true;
                refreshData();
            }
        });
        problem_list = (ListView) view.findViewById(R.id.problem_list);
        search = (TextView) view.findViewById(R.id.search);
        type = (TextView) view.findViewById(R.id.type);
        edit_search = (EditText) view.findViewById(R.id.edit_query);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast and leaves the current list and page counters
                // untouched.
                if (edit_search.getText() != null && !edit_search.getText().toString().equals("")) {
                    if (allList.size() > 0) {
                        allList.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    // Saved so later pages repeat this query even if the text box is edited in the
                    // meantime.
                    key = edit_search.getText().toString();//记录上一次关键字
                    count = 1;
                    getSearchProblem(count, edit_search.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "搜索内容不能为空!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void getSearchProblem(int page, String query) {
        // The progress dialog is shown only for page 1, but onSuccess and onError both close it
        // for every page.
        if (page == 1) {
            DialogManager.from(getActivity()).showProgressDialog("正在搜索...");
        }
        String path = HttpAddress.SearchQuestion;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("page", "" + page);
        requestParams.addBodyParameter("q", query);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getSearchProblem", result);
                Gson gson = new Gson();
                SearchProblemBean searchProblemBean = gson.fromJson(result, SearchProblemBean.class);
                // 1000 is the only code treated as success; the results are appended, not swapped
                // in, so page 2 follows page 1.
                if (searchProblemBean.getCode() == 1000) {
                    List<QuestionEntity> questionEntities = searchProblemBean.getEntityList().getList();
                    for (int i = 0; i < questionEntities.size(); i++) {
                        allList.add(questionEntities.get(i));
                    }
                    // A new adapter is built for each page, which resets the scroll, hence the
                    // setSelection for pages above 1.
                    adapter = new FindProblemAdapter(getActivity(), allList);
                    problem_list.setAdapter(adapter);
                    if (page > 1)
                        problem_list.setSelection(selectedId);
                    // position indexes allList directly; it lines up because the list has no
                    // header and the footer cannot be clicked.
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (LoginUtils.checkLogin()) {
                                int quest_id = allList.get(position).getId();
                                int status = allList.get(position).getStatus();
                                pos=position;
                                Intent intent = new Intent();
                                intent.putExtra("id", quest_id);
                                // Only statuses 0 and 1 open a screen, and only when checkLogin
                                // passes; any other status does nothing on click.
                                if (status == 0) {
                                    intent.setClass(getActivity(), ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                } else if (status == 1) {
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.FINDPRO);
                                    startActivity(intent);
                                }
                            }

                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading = false;
                    isShowHot = false;
                } else {
                    // On page 1 a non-1000 code leaves the list empty with no message; on later
                    // pages it means the results have run out.
                    if (page > 1) {
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        // Undoes the increment made in onScrollStateChanged, e.g. a rejected page
                        // 3 puts count back to 2, so the next scroll asks for page 3 again.
                        count--;
                        isLoading = false;
                    }
                }
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                loadView.setVisibility(View.GONE);
                // Only a later page rolls back, since page 1 is always set directly by the search
                // button.
                if (page > 1)
                    count--;
                isLoading = false;
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void getHotQuestion(int page) {
        String path = HttpAddress.GetHotQuestion;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("page", "" + page);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        Log.v("getHotQuestion",requestParams.toString());
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getHotQuestion", result);
                Gson gson = new Gson();
                HotQuestion hotQuestion = gson.fromJson(result, HotQuestion.class);
                if (hotQuestion.getCode() == 1000) {
                    // Each hot entry wraps a QuestionEntity, which getQuestion unwraps so both
                    // sources fill allList with the same type.
                    List<HotQuestion.EntityListBean.ListBean> hotList = hotQuestion.getEntityList().getList();
                    for (int i = 0; i < hotList.size(); i++) {
                        allList.add(hotList.get(i).getQuestion());
                    }
                    adapter = new FindProblemAdapter(getActivity(), allList);
                    problem_list.setAdapter(adapter);
                    if (page > 1)
                        problem_list.setSelection(selectedId);
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (LoginUtils.checkLogin()) {
                                int quest_id = allList.get(position).getId();
                                int status = allList.get(position).getStatus();
                                pos=position;
                                Intent intent = new Intent();
                                intent.putExtra("id", quest_id);
                                if (status == 0) {
                                    intent.setClass(getActivity(), ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                } else if (status == 1) {
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    intent.putExtra("type",Constant.FINDPRO);
                                    startActivity(intent);
                                }
                            }



                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading = false;
                    // The refresh toast and the spinner are cleared here after a successful
                    // response; a failed request stops the spinner in onError.
                    if (isRefresh) {
                        Toast.makeText(getActivity(), "刷新成功!", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                } else {
                    // Same rollback rule as the search callback, but against hot_count.
                    if (page > 1) {
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        hot_count--;
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                loadView.setVisibility(View.GONE);
                if (page > 1)
                    hot_count--;
                isLoading = false;
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Until the first successful response there is no adapter, and paging is skipped.
        if (adapter == null) return;
        int itemsLastIndex = adapter.getCount() - 1;
        // The footer sits right after the last item, so its position equals the item count: with
        // 20 items at 0 to 19 the footer is position 20, and paging starts only when
        // visibleLastIndex reaches 20.
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            // isLoading stops repeated idle events at the bottom from requesting the same page
            // twice. It is cleared when a response comes back with code 1000, or with another code
            // for a page above 1, or when the request fails.
            if (!isLoading) {
                //当滑动到底部时，改为正在加载的视图
                loadView.setVisibility(View.VISIBLE);
                isLoading = true;
                // isShowHot becomes false after a successful search. Until the next refresh, paging
                // continues the search using the saved key instead of the hot list.
                if (isShowHot) {
                    hot_count++;
                    getHotQuestion(hot_count);
                } else {
                    count++;
                    getSearchProblem(count, key);
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. firstVisibleItem 15 and 6 visible rows give 20, the footer's position in a 20-item
        // list.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;//获取当前listview的最后一条可见条目为进度最底部的条目
        selectedId = firstVisibleItem;
    }



    /**
     * Applies to whatever row sits at pos now, so if the list was refreshed or searched since the
     * click, another question receives the new counts.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num=msgBean.getPalyNum();
        int praiseNum=msgBean.getPraiseNum();
        boolean isPraise=msgBean.isPraise();
        // The play count goes into views and the praise count into commends.
        allList.get(pos).setViews(num);
        allList.get(pos).setCommends(praiseNum);
        // A praise only sets the flag to 1; a false isPraise leaves the previous value unchanged.
        if (isPraise)
            allList.get(pos).setHasrecommend(1);
        adapter.notifyDataSetChanged();
    }
    /**
     * position comes from msg.arg1 and must be within allList, or get throws.
     */
    private void paySuccess(int position){
        allList.get(position).setHascharge(1);
        adapter.notifyDataSetChanged();

    }
    /**
     * Also called by the pull-to-refresh listener; it returns the screen to the hot list even
     * after a search.
     */
    public void refreshData() {
        hot_count = 1;
        count = 1;
        isShowHot = true;
        // Cleared before the request so hot page 1 appends to an empty list instead of to the old
        // rows.
        allList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        getHotQuestion(hot_count);
    }
}
