/*
 * Shows every page of question results for a keyword taken from the launching intent, and loads
 * the next page when the list is scrolled to its footer. onCreate requests page 1. After that, the
 * scroll listener raises count and requests again whenever the list comes to rest with the footer
 * in view and no load is running. Each successful page is added to allList, the adapter is rebuilt
 * over the whole list, and the scroll position is restored. A failed or empty later page rolls
 * count back and clears the loading state, and the static handler passes MsgBean updates to the
 * row last opened.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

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
import com.bratevel.answer.preschoolanswer.activity.problem.adapter.FindProblemAdapter;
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

public class SearchMoreQuestionActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private ListView problem_list;
    private View loadView;

    /**
     * Number of the page last requested, starting at 1. It is incremented before each load and
     * decremented when the server has no more or the request fails.
     */
    private int count = 1;
    /**
     * Collects all pages in order. Rows are only ever added at the end, so positions in the list
     * map directly to indices here.
     */
    private List<QuestionEntity> allList = new ArrayList<QuestionEntity>();
    private FindProblemAdapter adapter;
    /**
     * First visible row at the last scroll, used to put the list back in place after the adapter
     * is replaced.
     */
    private int selectedId = 0;
    private int visibleLastIndex = 0; // 最后的可视项索引
    /**
     * True from the moment a next page is requested until its reply or error arrives. This stops
     * the scroll listener from sending a second request for the same page.
     */
    private boolean isLoading = false; // 是否正在加载
    /**
     * Public and static so other screens can post to it. handleMessage casts obj to MsgBean
     * without a check.
     */
    public static Handler handler;
    private String key;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_more_question;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("key");
        initViews();
        // The request is asynchronous, so the footer added below is already in place when the
        // first reply sets the adapter.
        getSearchProblem(count,key);

        // loadView sits inside its own LinearLayout, so its visibility can be switched while the
        // wrapper stays the footer. Passing false makes the footer non-selectable, so only data
        // rows reach the item listener.
        LinearLayout mFooterParent = new LinearLayout(this);
        loadView = LayoutInflater.from(this).inflate(R.layout.load_more_bottom_view,problem_list,false);
        mFooterParent.addView(loadView);
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        // 滚动到底部时加载下一页
        problem_list.setOnScrollListener(this);


        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                notifyQuestion((MsgBean) msg.obj);
            }
        };
    }

    private void initViews() {
        problem_list = (ListView) findViewById(R.id.problem_list);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Requests one page of questions for key. Only page 1 shows the progress dialog, while later
     * pages rely on the footer. The dialog is closed after every reply and every error.
     */
    private void getSearchProblem(int page,String key) {

        if(page == 1){
            DialogManager.from(mContext).showProgressDialog("正在搜索...");
        }
        String path = HttpAddress.SearchQuestion;
        RequestParams requestParams = new RequestParams(path);

        requestParams.addBodyParameter("page",""+page);
        requestParams.addBodyParameter("q",key);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.POST,requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SearchProblemBean searchProblemBean = gson.fromJson(result,SearchProblemBean.class);
                // A code other than 1000 on page 1 leaves the list empty and only closes the
                // dialog. isLoading stays false in that case, because page 1 never sets it.
                if(searchProblemBean.getCode() == 1000){

                    List<QuestionEntity> questionEntities = searchProblemBean.getEntityList().getList();
                    for (int j = 0; j < questionEntities.size(); j++) {
                        allList.add(questionEntities.get(j));
                    }

                    // The adapter is recreated over the full allList each time, which moves the
                    // view back to its top. setSelection then returns to the row that was first on
                    // screen when the load began.
                    adapter = new FindProblemAdapter(mContext,allList);
                    problem_list.setAdapter(adapter);
                    if (page > 1) {
                        problem_list.setSelection(selectedId);//setSelection方法是调到你要定义的行。
                    }

                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // Nothing opens when LoginUtils.checkLogin() returns false. Status 0
                            // opens the unsolved view, status 1 opens the solved one tagged
                            // Constant.SEARCHMORE, and any other status opens nothing.
                            if (LoginUtils.checkLogin()) {
                                int quest_id = allList.get(i).getId();
                                int status = allList.get(i).getStatus();
                                // Saved so that notifyQuestion later updates the row that was
                                // opened.
                                pos = i;
                                Intent intent = new Intent();
                                intent.putExtra("id", quest_id);
                                if (status == 0) {   // 未解决
                                    intent.setClass(mContext, ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                } else if (status == 1) { // 已解决
                                    intent.setClass(mContext, ProblemDetailsActivity.class);
                                    intent.putExtra("type", Constant.SEARCHMORE);
                                    startActivity(intent);
                                }
                            }
                        }
                    });

                    loadView.setVisibility(View.GONE);
                    isLoading = false;
                }else {
                    // From page 2 onward, this reply ends the loading, and count goes back to the
                    // last page that loaded. With pages 1 and 2 shown and page 3 refused, count
                    // returns to 2, and the next scroll to the bottom asks for page 3 again.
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
                // Undone as for "no more data", so the next scroll asks for the same page again.
                if (page > 1) {
                    loadView.setVisibility(View.GONE);
                    count--;
                    isLoading = false;
                }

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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // There is no adapter until the first page arrives, so scrolling before then starts no
        // load.
        if (adapter == null) return;
        // Example: with 10 rows, itemsLastIndex is 9 and lastIndex is 10, which is the footer's
        // position. A load starts only when the list stops with position 10 as the last one
        // visible.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex && !isLoading) {
            //加载数据...
            loadView.setVisibility(View.VISIBLE);
            isLoading = true;
            // count is raised before the call, so the request is for the next unseen page. The
            // reply and error handlers undo this when that page fails.
            count++;
            getSearchProblem(count,key);

        }
    }

    /**
     * Example: firstVisibleItem 5 with 6 rows on screen, footer included, gives visibleLastIndex
     * 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 计算最后可见条目的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        // Saved on every scroll so that the next added page can reopen the list at this row.
        selectedId = firstVisibleItem;
    }

    private int pos;
    /**
     * Copies the play count, praise count and praise flag onto allList at pos, then redraws the
     * list. It needs the first page to have set adapter. A true isPraise sets hasrecommend to 1,
     * and false leaves it as it is.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num = msgBean.getPalyNum();
        int praiseNum = msgBean.getPraiseNum();
        boolean isPraise = msgBean.isPraise();
        allList.get(pos).setViews(num);
        allList.get(pos).setCommends(praiseNum);
        if(isPraise){
            allList.get(pos).setHasrecommend(1);
        }
        adapter.notifyDataSetChanged();
    }
}
