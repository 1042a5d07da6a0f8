/*
 * Pages through teacher search results for the keyword passed in the intent, and adds the next
 * page when the list comes to rest with its footer showing. Page 1 is requested from onCreate with
 * a progress dialog. Later pages are requested from the scroll listener, with count raised first
 * and isLoading set so only one request runs at a time. Each successful reply adds to allList,
 * rebuilds the adapter and restores the first visible row, and a tap opens the teacher's home
 * screen by id. An error or a code other than 1000 for a later page lowers count again, so the
 * same page is tried again on the next scroll.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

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

public class SearchMoreTeacherActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private ListView tec_list;
    private View loadView;

    /**
     * Last page asked for, starting at 1. It is raised before each further request and lowered
     * when that page fails or has no data.
     */
    private int count = 1;
    /**
     * Holds every loaded teacher in order. Rows are only added at the end, so positions in the
     * list map directly to indices here.
     */
    private List<TeacherEntity> allList = new ArrayList<>();
    private FindTecAdapter adapter;
    /**
     * First visible row at the latest scroll, used to return to that row after the adapter is
     * replaced.
     */
    private int selectedId = 0;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private boolean isLoading = false; // 是否正在加载
    private String key;

    @Override

    protected int getContentView() {
        return R.layout.activity_search_more_teach;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("key");
        initViews();
        getSearchTeacher(count,key);

        // Wrapping loadView lets it be hidden or shown while the wrapper stays the non-selectable
        // footer, so taps on it do not reach the item listener.
        LinearLayout mFooterParent = new LinearLayout(mContext);
        loadView = LayoutInflater.from(this).inflate(R.layout.load_more_bottom_view,tec_list,false);
        mFooterParent.addView(loadView);
        tec_list.addFooterView(mFooterParent, null, false);
        loadView.setVisibility(View.GONE);
        // 滚动到底部时加载下一页
        tec_list.setOnScrollListener(this);
    }

    private void initViews() {
        tec_list = (ListView) findViewById(R.id.teach_list);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts one page request for key. Only page 1 shows the progress dialog, and the dialog is
     * closed after every reply and every error. A code other than 1000 on page 1 leaves the list
     * empty.
     */
    private void getSearchTeacher(int page, String key) {
        if(page == 1){
            DialogManager.from(mContext).showProgressDialog("正在搜索...");
        }

        String path = HttpAddress.SearchTeacher;
        RequestParams requestParams = new RequestParams(path);

        requestParams.addBodyParameter("page",""+page);
        requestParams.addBodyParameter("q",key);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.POST,requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getSearchTeacher",result);
                Gson gson = new Gson();
                SearchTeacherBean searchTeacherBean = gson.fromJson(result,SearchTeacherBean.class);
                if(searchTeacherBean.getCode() == 1000){

                    List<TeacherEntity> teacherEntities = searchTeacherBean.getEntityList().getList();
                    for (int j = 0; j < teacherEntities.size(); j++) {
                        allList.add(teacherEntities.get(j));
                    }

                    // Recreating the adapter over the whole list moves the view back to its top,
                    // which is why the selection is restored for later pages.
                    adapter = new FindTecAdapter(mContext,allList);
                    tec_list.setAdapter(adapter);
                    if (page > 1) {
                        tec_list.setSelection(selectedId);//setSelection方法是调到你要定义的行。
                    }

                    // Reads allList at the time of the tap, so the id matches the row shown at
                    // that position.
                    tec_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext,TeacherNewHomeActivity.class);
                            intent.putExtra("id",allList.get(position).getId());
                            startActivity(intent);
                        }
                    });

                    loadView.setVisibility(View.GONE);
                    isLoading = false;
                }else {
                    // Example: with pages 1 and 2 loaded and page 3 refused, count falls from 3 to
                    // 2, so the next scroll to the footer asks for page 3 again.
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
        // No adapter exists until page 1 succeeds, so scrolling before then loads nothing.
        if (adapter == null) return;
        // Example: with 8 teachers, itemsLastIndex is 7 and lastIndex is 8, which is the footer's
        // position. A load starts only when the list stops with 8 as the last visible position and
        // no load is running.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex && !isLoading) {
            //加载数据...
            loadView.setVisibility(View.VISIBLE);
            isLoading = true;
            // Raised before the request so that it names the next unseen page.
            count++;

            getSearchTeacher(count,key);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 计算最后可见条目的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        // Kept on every scroll so that an added page reopens the list at this row.
        selectedId = firstVisibleItem;
    }

}
