/*
 * Shows a paged list of questions from HttpAddress.PAskAllQuetsion and loads the next page when
 * scrolling stops on the footer. Each successful page is appended to allList, and a new
 * MineAskQuestionAdapter is set over all of it. count, isLoading and the scroll callbacks keep a
 * single next-page request in flight. Row taps, allowed only when LoginUtils.checkLogin passes,
 * open an unsolved or a solved details screen depending on status. notifyQuestion writes new play
 * and praise figures into the last opened row.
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
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 我的全部问题
 */

public class AllMyAskFragment extends Fragment implements AbsListView.OnScrollListener{

    private ListView problem_list;
    /**
     * Page number, starting at 1. It goes up before each next-page request and back down when a
     * later page returns no data or fails.
     */
    private int count=1;
    /**
     * All rows fetched so far, in page order; a list position indexes this list directly.
     */
    private List<QuestionEntity> allList=new ArrayList<>();
    private MineAskQuestionAdapter adapter;
    private View loadView;
    /**
     * Row last opened by a tap; notifyQuestion updates this row, so it must follow at least one
     * click.
     */
    private int pos;

    //加载更多
    private int selectedId=0;
    private int visibleLastIndex = 0;
    /**
     * True from the moment a next-page request is sent until a callback for a later page resets
     * it.
     */
    private boolean isLoading = false;




    /**
     * Builds the fragment with no arguments; paging starts at page 1 from the field defaults.
     */
    public static AllMyAskFragment getInstance(){
        return new AllMyAskFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ask_layout,container,false);
        initViews(view);
        getAllMyAsk(count);

        //加载更多时显示的视图
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        // Wrapping loadView lets it be hidden while its wrapper stays the list footer.
        loadView=inflater.inflate(R.layout.load_more_bottom_view,problem_list, false);
        mFooterParent.addView(loadView);
        // A non-selectable footer keeps its taps away from the item listener.
        problem_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        //  滚动事件
        problem_list.setOnScrollListener(this);
        return view;
    }

    private void initViews(View view) {
        problem_list= (ListView) view.findViewById(R.id.q_list);
    }

    private void getAllMyAsk(int page){
        // Only page 1 shows the blocking dialog.
        if(page==1){
            DialogManager.from(getActivity()).showProgressDialog("正在加载中...");
        }
        String path= HttpAddress.PAskAllQuetsion;
        RequestParams requestParams=new RequestParams(path);
        // Sends only the page number; no page size is set here.
        requestParams.addBodyParameter("page",page+"");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getAllMyAsk",result);
                Gson gson=new Gson();
                AllAskBean questionBean=gson.fromJson(result, AllAskBean.class);
                // A code of 1000 appends the page. Any other code on a later page is read as the
                // end of the data and rolls back count; on page 1 it only closes the dialog.
                if(questionBean.getCode()==1000){
                    AllAskBean.EntityListBean entityListBean=questionBean.getEntityList();
                    List<QuestionEntity> questionEntities=entityListBean.getList();
                    for(int i=0;i<questionEntities.size();i++){
                        allList.add(questionEntities.get(i));
                    }
                    // The adapter is replaced over the full list, so later pages restore the first
                    // visible row from selectedId.
                    adapter=new MineAskQuestionAdapter(getActivity(), allList);
                    problem_list.setAdapter(adapter);
                    if(page>1){
                        problem_list.setSelection(selectedId);
                    }
                    problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps do nothing unless the login check passes, and pos only changes
                            // when they go through.
                            if(LoginUtils.checkLogin()){
                                int quest_id=allList.get(position).getId();
                                int status=allList.get(position).getStatus();
                                pos=position;
                                Intent intent=new Intent();
                                intent.putExtra("id",quest_id);
                                // Status 0 opens ParentDetailsUnsolve, status 1 opens
                                // ProblemDetailsActivity with Constant.PARENTPRO; neither waits
                                // for a result, and other values are ignored.
                                if(status==0){
                                    intent.setClass(getActivity(), ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                }else if(status==1){
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    intent.putExtra("type",Constant.PARENTPRO);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    isLoading=false;
                }else if(page>1){
                    ToastUtil.showShort("已经没有更多数据了!");
                    loadView.setVisibility(View.GONE);
                    // Restores the page number raised in onScrollStateChanged, so the same page is
                    // asked for again on the next scroll to the bottom.
                    count--;
                    isLoading=false;
                }
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.v("getAllMyAsk",throwable.toString());
                // Failure on page 1 changes no paging state; on a later page count drops back by
                // one.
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
        // Null until a first page has loaded, which blocks paging before then.
        if(adapter==null){
            return;
        }
        int itemsLastIndex = adapter.getCount() -1;    //数据集最后一项的索引
        // Index of the footer. For example, 16 rows give itemsLastIndex 15 and lastIndex 16, so
        // the request fires once position 16 is the last visible one.
        int lastIndex = itemsLastIndex+1;
        if (scrollState == SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex&&!isLoading) {
            // 滑到底部时加载下一页
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            count++;
            getAllMyAsk(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 10 and 7 visible gives 16.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }

    public void notifyQuestion(MsgBean msgBean){//更新当前问题的播放数、点赞数和点赞状态
        int num=msgBean.getPalyNum();
        int  praiseNum=msgBean.getPraiseNum();
        boolean isPraise=msgBean.isPraise();
        // Copies the play and praise counts into the row at pos. The recommend flag is only ever
        // set to 1 here; a false isPraise leaves it as it was.
        allList.get(pos).setViews(num);
        allList.get(pos).setCommends(praiseNum);
        if(isPraise){
            allList.get(pos).setHasrecommend(1);
        }
        adapter.notifyDataSetChanged();
    }
}
