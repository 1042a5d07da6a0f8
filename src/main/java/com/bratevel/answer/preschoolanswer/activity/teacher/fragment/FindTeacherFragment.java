/*
 * Shows teachers in a pull-to-refresh list, starting with pages of hot teachers and switching to
 * pages of search results once a search succeeds. Both sources append to one list, and each
 * successful page builds a new adapter over it, restoring the last scroll position for later
 * pages. Scrolling to the footer while idle loads the next page of whichever source isShowHot
 * selects, with isLoading allowing one page request at a time. Failed or empty later pages roll
 * their page counter back so the same page is asked for again. A refresh resets both counters and
 * returns to the hot list.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherNewHomeActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.FindTecAdapter;
import com.bratevel.answer.preschoolanswer.entity.HotTeacher;
import com.bratevel.answer.preschoolanswer.entity.SearchTeacherBean;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**老师的发现fragment
 */

public class FindTeacherFragment extends Fragment implements AbsListView.OnScrollListener{
    private TextView search;
    private ListView tec_list;
    /**
     * Loading indicator inside the list footer, shown while a further page is being fetched.
     */
    private View loadView;
    /**
     * Set by a swipe refresh and cleared by the hot-teacher callback, which then stops the
     * spinner.
     */
    private boolean isRefresh = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new adapter on every successful page; null until the first page arrives.
     */
    private FindTecAdapter adapter;
    /**
     * Search page number and hot-teacher page number, both 1-based. Each is raised before a page
     * request and lowered again when a later page returns no data or fails.
     */
    private int count = 1;
    private int hot_count = 1;
    /**
     * Rows of every page loaded so far from the current source; cleared by a new search or a
     * refresh. Item clicks index into it by list position.
     */
    private List<TeacherEntity> allList = new ArrayList<>();
    /**
     * First visible position, updated on every scroll; restored after a later page replaces the
     * adapter.
     */
    private int selectedId = 0;
    ///脚标，记录 ListView 中最后一个条目的索引， 初始化为 0
    private int visibleLastIndex = 0;
    //////加载中状态标记，维护同一时刻只能发出一个请求，防止短时频繁加载
    private boolean isLoading = false;
    /**
     * Keyword of the last search tapped; later pages reuse it even if the text box changes.
     */
    private String key;
    private TextView type;
    public EditText edit_search;
    /**
     * Picks which endpoint the next page comes from. Set false by a successful search and true
     * again by a refresh.
     */
    private boolean isShowHot = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_find_teacher,container,false);
        initViews(view);
        // Asynchronous: the adapter is set in its callback, after this method has added the
        // footer.
        getHotTeacher(hot_count);

        // The footer is wrapped in a LinearLayout so loadView can be GONE while the footer still
        // occupies one list position. It is added here, before any adapter is set in the request
        // callbacks, and is not selectable, so a tap on it is no item click.
        LinearLayout mFooterParent = new LinearLayout(getActivity());
        loadView = inflater.inflate(R.layout.load_more_bottom_view, tec_list, false);
        mFooterParent.addView(loadView);
        tec_list.addFooterView( mFooterParent, null, false );
        loadView.setVisibility(View.GONE);
        tec_list.setOnScrollListener( this);
        return view;
    }
    /**
     * Finds the list, search box and search button, and hooks refresh and search taps to the
     * request methods.
     */
    private void initViews(View view) {
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefresh tells the hot-teacher callback to end the spinner and toast, since a
                // refresh always reloads hot teachers, even after a search.
                swipeRefreshLayout.setRefreshing(true);
                isRefresh=true;
                refreshData();
            }
        });
        tec_list= (ListView) view.findViewById(R.id.tec_list);
        search= (TextView) view.findViewById(R.id.search);
        edit_search= (EditText) view.findViewById(R.id.edit_query);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is rejected; text of spaces alone is sent as the keyword.
                if (edit_search.getText()==null||edit_search.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"搜索内容不能为空!",Toast.LENGTH_SHORT).show();
                }else {
                    // Clears the shown rows first so search results don't append to the hot list;
                    // notifying empties the view while the request runs.
                    if (allList.size()>0){
                        allList.clear();
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                    key= edit_search.getText().toString();
                    // Page 1 makes getSearchTeacher show its progress dialog.
                    count=1;
                    getSearchTeacher(count, edit_search.getText().toString());
                }
            }
        });
    }
    /**
     * Posts keyword and page to the search endpoint, with a progress dialog on page 1 only. Code
     * 1000 appends the results, rebinds the list and switches paging to search. On any other code
     * or an error, a later page rolls count back and unblocks paging; page 1 changes nothing, so
     * the list stays empty and paging stays on hot teachers.
     */
    private void getSearchTeacher(final int page,String keyword){
        if (page==1){
            DialogManager.from(getActivity()).showProgressDialog("正在搜索...");
        }
        String path= HttpAddress.SearchTeacher;
        RequestParams params=new RequestParams(path);
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("q",keyword);
        HttpUtilsFacade http=new HttpUtilsFacade();
        http.post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getSearchTeacher",result);
                Gson gson=new Gson();
                SearchTeacherBean searchTeacherBean= gson.fromJson(result,SearchTeacherBean.class);
                if (searchTeacherBean.getCode()==1000){
                    final List<TeacherEntity> teacherEntities=searchTeacherBean.getEntityList().getList();
                    for (int i = 0; i < teacherEntities.size(); i++) {
                        allList.add(teacherEntities.get(i));
                    }
                    adapter=new FindTecAdapter(getActivity(),allList);
                    // A new adapter scrolls to the top, so later pages jump back to the first row
                    // visible before loading.
                    tec_list.setAdapter(adapter);
                    if(page>1) {
                        tec_list.setSelection(selectedId);
                    }
                    tec_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(getActivity(),TeacherNewHomeActivity.class);
                            intent.putExtra("id",allList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading=false;
                    // From now on scroll paging asks for search pages with key.
                    isShowHot=false;
                }else {
                    if (page>1){
                        ToastUtil.showShort("已经没有更多数据了!");
                         loadView.setVisibility(View.GONE);
                         count--;
                         isLoading=false;
                    }
                }
                // Called on every reply, also for later pages, which never opened a dialog.
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadView.setVisibility(View.GONE);
                if (page>1){
                    count--;
                }
                isLoading=false;
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Posts page to the hot-teacher endpoint and appends the teacher of each returned entry to
     * allList. Success and failure mirror getSearchTeacher, with hot_count rolled back for a
     * failed later page, and either way a pending refresh spinner is stopped.
     */
    private void getHotTeacher(final int page){
        String path= HttpAddress.GetHotTeacher;
        RequestParams params=new RequestParams(path);
        params.addBodyParameter("page",""+page);
        HttpUtilsFacade http=new HttpUtilsFacade();
        http.request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                HotTeacher hotTeacher= gson.fromJson(result,HotTeacher.class);
                if (hotTeacher.getCode()==1000){
                    // Each hot entry wraps its teacher, so only getTeacher() is kept in the shared
                    // list.
                    List<HotTeacher.EntityListBean.ListBean> hotList=hotTeacher.getEntityList().getList();
                    for (int i = 0; i < hotList.size(); i++) {
                        allList.add(hotList.get(i).getTeacher());
                    }
                    adapter=new FindTecAdapter(getActivity(),allList);
                    tec_list.setAdapter(adapter);
                    if(page>1) {
                        tec_list.setSelection(selectedId);
                    }
                    tec_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(getActivity(),TeacherNewHomeActivity.class);
                            intent.putExtra("id",allList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading=false;
                    if (isRefresh==true) {
                        Toast.makeText(getActivity(),"刷新成功!",Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        isRefresh=false;
                    }
                }else {
                    if (page>1){
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        hot_count--;
                        isLoading=false;
                    }
                    if (isRefresh==true) {
                        swipeRefreshLayout.setRefreshing(false);
                        isRefresh=false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadView.setVisibility(View.GONE);
                if (page>1){
                    hot_count--;
                }
                isLoading=false;
                if (isRefresh==true) {
                    swipeRefreshLayout.setRefreshing(false);
                    isRefresh=false;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Loads the next page when scrolling stops with the footer as the last visible row. With 10
     * adapter rows, itemsLastIndex is 9 and the footer sits at 10, so visibleLastIndex must be 10.
     * isLoading blocks a second request until the callback clears it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No adapter yet means no first page, so nothing to page past.
        if (adapter==null){
            return;
        }
        int itemsLastIndex = adapter.getCount()-1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&isLoading==false){
            //如果是自动加载,可以在这里放置异步加载数据的代码
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            if (isShowHot){
                // The counter is raised before the request; the callbacks lower it again if that
                // page fails or is empty.
                hot_count++;
                getHotTeacher(hot_count);
            }else {
                count++;
                getSearchTeacher(count,key);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Includes the footer: first visible 5 with 6 visible rows gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId = firstVisibleItem;
    }
    /**
     * Returns to page 1 of hot teachers: resets both counters, selects the hot source and empties
     * the list before requesting.
     */
    public void refreshData(){
        hot_count=1;
        count=1;
        isShowHot=true;
        allList.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        getHotTeacher(hot_count);
    }

}
