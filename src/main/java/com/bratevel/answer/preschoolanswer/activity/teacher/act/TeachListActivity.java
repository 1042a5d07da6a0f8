/*
 * Shows the teachers of one class as a paged list that loads more entries when the user scrolls to
 * the bottom. onCreate reads the class id, requests page 1 and adds a hidden loading footer.
 * onScroll records the visible range, and onScrollStateChanged uses it to request the next page.
 * Each successful response appends to allList, rebuilds the adapter and restores the scroll
 * position. The scroll and network callbacks share count, isLoading and the footer's visibility,
 * and count is rolled back when a later page fails or returns no data.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.content.Intent;
import android.os.Bundle;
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
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.FindTecAdapter;
import com.bratevel.answer.preschoolanswer.entity.ClassTeacherBean;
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

public class TeachListActivity extends BaseActivity implements AbsListView.OnScrollListener{

    private ListView tec_list;
    /**
     * Set from the "classId" extra and -1 when that extra is absent; sent to the server as
     * "classid".
     */
    private int classId;
    /**
     * The page number last requested, starting at 1; raised before each load-more request and
     * lowered again when that page brings nothing.
     */
    private int count=1;
    /**
     * Holds every loaded page in order, so a list position is also an index here, which the item
     * click handler relies on.
     */
    private List<TeacherEntity> allList=new ArrayList<>();
    private FindTecAdapter adapter;
    /**
     * The first visible position from the last onScroll, used to put the list back after its
     * adapter is replaced.
     */
    private int selectedId=0;
    private int visibleLastIndex = 0;   //最后的可视项索引
    private  boolean isLoading=false;
    private  View loadView;
    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId=getIntent().getIntExtra("classId",-1);
        initViews();
        // Page 1 is the only request that opens the progress dialog.
        getClassTeacher(count);

        // The footer is wrapped in a LinearLayout, so hiding loadView leaves the footer row itself
        // in the list, one position past the last entry.
        LinearLayout mFooterParent = new LinearLayout(mContext);
        loadView = LayoutInflater.from(this).inflate(R.layout.load_more_bottom_view, tec_list, false);
        mFooterParent.addView(loadView);
        tec_list.addFooterView(mFooterParent);
        loadView.setVisibility(View.GONE);
        tec_list.setOnScrollListener(this);
    }

    private void initViews() {
        tec_list= (ListView) findViewById(R.id.teach_list);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getClassTeacher(int page) {
        if (page==1) {
            DialogManager.from(mContext).showProgressDialog("正在加载...");
        }
        final String path= HttpAddress.LooClassTeacher;
        RequestParams requestParams=new RequestParams(path);
        requestParams.addBodyParameter("page",page+"");
        requestParams.addBodyParameter("classid",classId+"");
        HttpUtilsFacade httpUtilsFacade=new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                final ClassTeacherBean teacherBean=gson.fromJson(result,ClassTeacherBean.class);
                // Only code 1000 adds data; any other code on page 1 just closes the dialog.
                if (teacherBean.getCode()==1000) {
                    final List<TeacherEntity> teacherEntities=teacherBean.getEntityList().getList();
                    for (int i=0;i<teacherEntities.size();i++){
                        allList.add(teacherEntities.get(i));
                    }
                    // A new adapter holds the whole accumulated list, and setting it moves the
                    // list back to the top, hence the setSelection below for later pages.
                    adapter=new FindTecAdapter(mContext,allList);
                    tec_list.setAdapter(adapter);
                    if (page>1) {
                        tec_list.setSelection(selectedId);
                    }
                    // The listener is registered again after every page; each new one replaces the
                    // previous one.
                    tec_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // the footer view also reports clicks; it has no entry
                            if (position >= allList.size()) {
                                return;
                            }
                            Intent intent=new Intent(mContext,TeacherNewHomeActivity.class);
                            intent.putExtra("id",allList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    loadView.setVisibility(View.GONE);
                    isLoading=false;
                }else {
                    // A non-1000 reply to a later page is taken as the end of the data, and count
                    // is lowered so the next scroll asks for the same page number again.
                    if (page>1){
                        ToastUtil.showShort("已经没有更多数据了!");
                        loadView.setVisibility(View.GONE);
                        count--;
                        isLoading=false;
                    }
                }
                // Runs on success and on the no-data path alike, so the page-1 dialog is closed
                // whatever the code.
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadView.setVisibility(View.GONE);
                // Only later pages raised count, so only they roll it back; isLoading is cleared
                // for every failure so scrolling can retry.
                if (page>1){
                    count--;
                }
                isLoading=false;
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
        if (adapter == null) {
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        // Loads the next page only once scrolling stops with the footer row in view; isLoading
        // blocks a second request until this one succeeds, reports no more data or fails.
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&!isLoading) {
            loadView.setVisibility(View.VISIBLE);
            isLoading=true;
            count++;
            getClassTeacher(count);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 5 and visibleItemCount 6 this gives 10; with 10
        // entries the adapter count is 10, so lastIndex is also 10 and onScrollStateChanged starts
        // a load.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        selectedId=firstVisibleItem;
    }

}
