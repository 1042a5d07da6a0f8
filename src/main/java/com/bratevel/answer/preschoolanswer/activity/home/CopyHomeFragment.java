/*
 * Builds the home screen from two separate GET requests. The class list becomes a row of
 * equal-width text tabs, each paired with one IndexBaseFragment page. The banner list feeds a
 * rolling pager, and tapping a banner looks up a teacher and opens a details screen. Tabs and
 * pages stay in step: tapping a tab selects its page, and selecting a page recolors the tabs.
 * Pull-to-refresh reloads only the class list and remembers the current page so the rebuilt pager
 * reopens it. The static handler forwards MsgBean messages to the page currently shown.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.home.adapter.BannerAdapter;
import com.bratevel.answer.preschoolanswer.activity.home.adapter.HomeFragmentPagerAdapter;
import com.bratevel.answer.preschoolanswer.entity.BannerEntity;
import com.bratevel.answer.preschoolanswer.entity.BannerListBean;
import com.bratevel.answer.preschoolanswer.entity.ClassEntity;
import com.bratevel.answer.preschoolanswer.entity.ClassListBean;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.TeacherDetailsBean;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class CopyHomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Banner data from the last successful banner request; it stays null until one succeeds.
     */
    public List<BannerEntity> bannerEntities;
    /**滚动图片**/
    public ImageView[] imageViews = null;
    public ImageView imageView = null;
    public ViewGroup group;

    /**余下部分**/
    private LinearLayout home_index;
    private ViewPager pager;

    private List<Fragment> fragmentList;

    private BannerEntity bannerEntity;

    RelativeLayout search_ll;

//    SwipeRefreshLayout的使用
    SwipeRefreshLayout refreshLayout;
    /**
     * Static so it can be reached without a reference to this fragment. Each onCreateView replaces
     * it with a handler bound to the new view's pager.
     */
    public static Handler handler;
    public AtomicInteger what = new AtomicInteger(0);
    public boolean isContinue = true;

    /**
     * True while a pull-to-refresh reload is in flight. onRefresh checks it to avoid starting a
     * second reload, and the onSuccess and onError callbacks of getClassList clear it.
     */
    private boolean isRefresh = false;
    /**
     * Page index reapplied after the class list loads: 0 on the first load, and afterwards the
     * page shown when refresh began.
     */
    private int currentItem = 0;
    public RollPagerView banner_vp;

    /**
     * Id of the class whose tab was last chosen: the first class after each load, then whichever
     * tab is tapped. Swiping pages changes only the tab colors, not this value.
     */
    private int classId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_copy_home,container,false);
        initViews(view);
        // Both requests are started here, and their callbacks fill separate views, so the order
        // they finish in does not affect either result.
        getClassList(1);
        getBannerList();

        // Precondition: a class list has loaded before a message arrives, since handleMessage
        // reads the pager's adapter and current page.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The page the pager shows: after a recreation that is the page it restored, not
                // fragmentList's. The cast holds because initChild only adds IndexBaseFragment pages.
                IndexBaseFragment fragment = (IndexBaseFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
                fragment.notifyQuestion((MsgBean) msg.obj);
            }
        };
        return view;
    }

    private void initViews(View view) {

        pager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps the tab strip in step with swipes; the tab click listeners set up in initChild do
        // the reverse.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndexColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        group = (ViewGroup) view.findViewById(R.id.viewGroup);

        banner_vp = (RollPagerView) view.findViewById(R.id.banner_vp);
        // The dot for the current banner is drawn green and the others white.
        banner_vp.setHintView(new ColorPointHintView(getActivity(), Color.GREEN, Color.WHITE));

        home_index = (LinearLayout) view.findViewById(R.id.home_index);
        home_index.setOnClickListener(this);

        search_ll = (RelativeLayout)view.findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);

        //        SwipeRefresh
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the search bar id has a case, so a click on home_index, though registered to this
        // listener, starts nothing.
        switch (v.getId()){
            case R.id.search_ll:
                intent.setClass(getActivity(),SearchDetailsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /*
     *  相当于GET请求
     * */
    private void getClassList(int page){

        // Shown on every load, including refreshes; both onSuccess and onError close it.
        DialogManager.from(getActivity()).showProgressDialog("初始化数据...");

        String url = HttpAddress.GetClassList;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page",""+page);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();

        httpUtilsFacade.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.v("getClassList", result);

                Gson gson = new Gson();
                ClassListBean classListBean = gson.fromJson(result, ClassListBean.class);
                // 1000 is the only code treated as success; any other code only closes the dialog
                // and, for a refresh, reports it failed.
                if(classListBean.getCode()==1000){
                    final   List<ClassEntity> classEntities = classListBean.getEntityList().getList();
                    initChild(classEntities);

                    // A new adapter over the freshly built fragmentList replaces the old one on
                    // each successful load, so a refresh rebuilds every page.
                    HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList,getActivity());
                    pager.setAdapter(adapter);
                    // Reopens the page remembered by refreshData; on the first load this is 0.
                    pager.setCurrentItem(currentItem);
                    // A limit of size + 1 keeps every class page alive. For example, 4 classes
                    // give a limit of 5, so switching tabs never recreates a page or repeats its
                    // requests.
                    pager.setOffscreenPageLimit(classEntities.size() + 1);
                }

                DialogManager.from(getActivity()).closeDialog();
                // The toast and spinner reset apply only to pull-to-refresh loads; the first load
                // only closes the dialog.
                if (isRefresh) {
                    isRefresh = false;
                    Toast.makeText(getActivity(), classListBean.getCode() == 1000 ? "刷新成功!" : "刷新失败!", Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogManager.from(getActivity()).closeDialog();
                if (isRefresh) {
                    isRefresh = false;
                    Toast.makeText(getActivity(), "刷新失败!", Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }
    /**
     * Rebuilds both the tab strip and fragmentList from scratch, one tab and one page per class in
     * list order, so tab i always matches page i. An empty list leaves no tabs, an empty
     * fragmentList and classId unchanged.
     */
    private void initChild(final List<ClassEntity> classEntities){
        home_index.removeAllViews();
        fragmentList = new ArrayList<>();
        for (int i = 0; i < classEntities.size(); i++) {
            fragmentList.add(i, IndexBaseFragment.getInstance(classEntities.get(i).getId()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on every tab splits the strip's width equally; with 4 classes each tab gets
            // a quarter.
            params.weight = 1;

            TextView textView = new TextView(getActivity());

            // Copied into a final local so each click listener captures this iteration's index
            // rather than the loop variable.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("initChild",""+ finalI);
                    classId = classEntities.get(finalI).getId();
                    changeIndexColor(finalI);
                    pager.setCurrentItem(finalI);
                }
            });
            textView.setText(classEntities.get(i).getName());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.normal_text_color));
            textView.setLayoutParams(params);
            textView.setTag(i);
            home_index.addView(textView);

            // Runs on every pass, so after the loop the first tab is highlighted and classId holds
            // the first class's id, whatever currentItem is.
            changeIndexColor(0);
            classId = classEntities.get(0).getId();
        }
    }

    /**改变栏目状态**/
    private void changeIndexColor(int pos) {
        for (int i = 0; i < home_index.getChildCount(); i++) {
            TextView textView = (TextView) home_index.getChildAt(i);
            if (i == pos) {
                textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.text_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.normal_text_color));
            }
        }
    }

    /**
     * Replaces the banner adapter. Tapping position p sends the p-th entity's info as the teacher
     * id to queryTeacherDetails, which opens the details screen only if that lookup succeeds.
     */
    public void initViewPager(final List<BannerEntity> bannerEntities) {
//        初始化banner
        banner_vp.setAdapter(new BannerAdapter(bannerEntities,getActivity()));
        banner_vp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
//                获取id
                queryTeacherDetails(bannerEntities.get(position).getInfo(),bannerEntities.get(position));
            }
        });
    }

//    banner请求
    public void getBannerList() {
        String url = HttpAddress.GetBannerList;
        RequestParams params = new RequestParams(url);

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getBannerList", result);

                Gson gson = new Gson();
                BannerListBean bannerListBean = gson.fromJson(result, BannerListBean.class);
                if(bannerListBean.getCode()==1000){
                    bannerEntities = bannerListBean.getEntityList().getList();
                    initViewPager(bannerEntities);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.v("gertBannerList",ex.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Shows a dialog and looks up the teacher by info. On code 1000 it opens BannerDetailsActivity
     * with the banner entity and the returned teacher. Other codes and errors only close the
     * dialog, so the tap shows nothing more.
     */
    private void queryTeacherDetails(String info,BannerEntity entity) {
        DialogManager.from(getActivity()).showProgressDialog("查询数据...");

          String url = HttpAddress.LookTeacherDetails;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("teacherid",info);

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("lookTeacherDetails", result);

                Gson gson = new Gson();
                TeacherDetailsBean teacherDetailsBean = gson.fromJson(result, TeacherDetailsBean.class);
                if(teacherDetailsBean.getCode()==1000){
                    startDetailActivity(entity,teacherDetailsBean.getEntity());
                }
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.v("lookTeacherDetails",ex.toString());
                DialogManager.from(getActivity()).closeDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void startDetailActivity(BannerEntity entity,TeacherEntity teacherEntity){
        Intent bannerIntent = new Intent();
        bannerIntent.setClass(getActivity(),BannerDetailsActivity.class);

        Bundle bundle = new Bundle();
        // Both entities travel as Parcelable extras in one Bundle under these two keys.
        bundle.putParcelable("bannerEntity",entity);
        bundle.putParcelable("teacherEntity",teacherEntity);

        bannerIntent.putExtras(bundle);
        startActivity(bannerIntent);
    }

//    SwipeRefreshLayout使用
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (!isRefresh) {
            isRefresh = true;
            refreshData();
        }
    }
    /**
     * Saves the visible page before reloading so getClassList can select it again on the rebuilt
     * pager; the reload always asks for page 1.
     */
    public void refreshData() {

        currentItem = pager.getCurrentItem();
        getClassList(1);
    }
}
