/*
 * Lists teachers fetched from the LookMyCareTeacher address, eight per page through GET requests,
 * with each page appended to allList. Each onResume clears the list and reloads page 1. Scrolling
 * to the footer while idle asks for the next page, and isLoading keeps only one such request in
 * flight. Tapping a row opens TeacherNewHomeActivity with that teacher's id.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import android.content.Intent;
import android.os.Bundle;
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
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherNewHomeActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.FindTecAdapter;
import com.bratevel.answer.preschoolanswer.entity.CareTeacherBean;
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

public class CaredTeacherActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Current page, starting at 1. It is stepped back when a later page returns no data or fails,
     * so the next scroll asks for the same page again.
     */
    private int count = 1;
    /**
     * Every row loaded so far, across pages; both the adapter and the item click handler read it
     * by position.
     */
    private List<TeacherEntity> allList = new ArrayList<>();
    private ListView teacher_list;
    private FindTecAdapter adapter;
    private View loadView;
    /**
     * First visible row, recorded by onScroll and used to restore the scroll position after the
     * adapter is replaced.
     */
    private int selectedId=0;
    @Override
    protected int getContentView() {
        return R.layout.activity_care_teacher;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teacher_list= (ListView) findViewById(R.id.care_list);
        // The footer view is wrapped in a LinearLayout so that setting loadView to GONE collapses
        // it while the footer itself stays in the list. The footer is added as not selectable and
        // starts hidden.
        LinearLayout mFooterParent = new LinearLayout(mContext);
        loadView= LayoutInflater.from(mContext).inflate(R.layout.load_more_bottom_view,teacher_list,false);
        mFooterParent.addView(loadView);
        teacher_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        teacher_list.setOnScrollListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (allList!=null&&!allList.isEmpty()){
            allList.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        // the list was cleared, so reload from the first page
        count = 1;
        getCaredTeacher(count);
    }

    private void getCaredTeacher(final int page) {
        // Only page 1 shows the blocking progress dialog; later pages show the footer instead.
        if (page==1){
            DialogManager.from(mContext).showProgressDialog("正在加载中...");
        }
        String path = HttpAddress.LookMyCareTeacher;
        RequestParams requestParams = new RequestParams(path);

        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("pagesize", "8");

        Log.v("getCaredTeacher", requestParams.toString());
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();

        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getAllMyAsk", result);
                Gson gson = new Gson();
                final CareTeacherBean careTeacherBean = gson.fromJson(result, CareTeacherBean.class);
                // Code 1000 means the page holds data, and its rows are appended in order.
                if (careTeacherBean.getCode() == 1000) {
                    CareTeacherBean.EntityListBean entityListBean = careTeacherBean.getEntityList();
                    List<TeacherEntity> teacherEntities = entityListBean.getList();
                    for (int i = 0; i <teacherEntities.size() ; i++) {
                        allList.add(teacherEntities.get(i));
                    }
                    // A new adapter is set for each page, which puts the list back at the top, so
                    // on later pages the row that was first visible is selected again.
                    adapter=new FindTecAdapter(mContext,allList);
                    teacher_list.setAdapter(adapter);
                    if(page>1){
                        teacher_list.setSelection(selectedId);
                    }
                    // Position maps straight into allList because the footer comes after all data
                    // rows.
                    teacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(mContext, TeacherNewHomeActivity.class);
                            intent.putExtra("id",allList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    isLoading=false;
                }
                else {
                    // Any other code on a later page is taken as the end of the data. The footer
                    // is hidden and the page number is stepped back before isLoading is cleared,
                    // so no page is skipped. On page 1 only the dialog is closed.
                    if (page>1){
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        count--;
                        isLoading=false;
                    }
                }
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (page>1){
                    loadView.setVisibility(View.GONE);
                    count--;
                    isLoading=false;
                }
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Index of the last visible row, footer included, updated by onScroll.
     */
    private int visibleLastIndex = 0;
    private boolean isLoading=false;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No adapter means no page has loaded yet, so there is nothing to extend.
        if (adapter == null) {
            return;
        }
        // With n data rows the footer sits at index n, so lastIndex is the footer's position.
        // Example: with 8 rows, first visible 3 and 6 visible, visibleLastIndex is 3 + 6 - 1 = 8,
        // which equals lastIndex, so going idle there loads page count + 1.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&!isLoading) {
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            count++;
            getCaredTeacher(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }
}
