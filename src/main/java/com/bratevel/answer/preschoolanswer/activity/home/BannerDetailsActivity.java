/*
 * Shows a banner's details with the teacher it belongs to, both read from the launching Intent. A
 * logged-in parent can follow or unfollow that teacher, ask a question, open the detail images
 * full screen and share the page. onCreate wires the adapter and pull-to-refresh, then init_form
 * sets the shared fields id, isCared, icon_list and the share texts that later handlers read.
 * Answered questions are paged through getTeacherAnsweredQuestion, whose callbacks use page,
 * isLoad and isRefresh to decide which pull to complete. Each server response code 1000 means
 * success and -1000 clears the saved login.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.HeadImgActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.ShowImageActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.RecycAnswerAdapter;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.callback.CancelCareCallBack;
import com.bratevel.answer.preschoolanswer.dialog.CancelCareDialogFragment;
import com.bratevel.answer.preschoolanswer.dialog.IdentityDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.AllAskMeBean;
import com.bratevel.answer.preschoolanswer.entity.BannerEntity;
import com.bratevel.answer.preschoolanswer.entity.CancelCareBean;
import com.bratevel.answer.preschoolanswer.entity.CareBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.share.ShareDialog;
import com.bratevel.answer.preschoolanswer.share.ShareUtil;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.view.MyListView;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener for the four detail images and as the CancelCareCallBack handed
 * to the unfollow dialog it opens.
 */
public class BannerDetailsActivity extends BaseActivity implements CancelCareCallBack, View.OnClickListener {
    /**
     * These fields are bound by id through Butterknife; they are package-private so the view
     * binder in the same package can assign and clear them.
     */
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.care_btn)
    TextView careBtn;
    @BindView(R.id.head_icon)
    ImageView headIcon;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img4)
    ImageView img4;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.edit_question)
    EditText editQuestion;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.banner_img)
    ImageView bannerImg;
    @BindView(R.id.answer_list)
    MyListView answerList;
    @BindView(R.id.num_answer)
    TextView numAnswer;
    @BindView(R.id.scrollview)
    PullToRefreshScrollView scrollview;

    /**
     * Tracks whether the current user follows this teacher. It is set from getHasconcern in
     * init_form and flipped only after a successful follow or unfollow response, and it decides
     * whether careBtn follows or opens the unfollow dialog.
     */
    private boolean isCared = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_banner_detail;
    }

    private TeacherEntity teacherEntity;
    private BannerEntity bannerEntity;

    /**
     * answerList is used right after super.onCreate, so the bound views must already exist by
     * then. allList is handed to the adapter, and every change to allList in this class is
     * followed by notifyDataSetChanged.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RecycAnswerAdapter(this, allList);
        answerList.setAdapter(adapter);
        init();

        // Mode BOTH enables both pull directions: pulling down restarts from page 1, and pulling
        // up asks for the next page.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setScrollingWhileRefreshingEnabled(true);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                scrollview.setRefreshing();
                isRefresh = true;
                isLoad = false;
                page = 1;
                // Refresh empties the list before the request, so page 1's results replace what
                // was shown rather than extend it.
                allList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getTeacherAnsweredQuestion(page, id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                scrollview.setRefreshing();
                isRefresh = false;
                isLoad = true;
                // Nothing is cleared here, so the next page's results are appended to allList; for
                // example, from page 2 this asks for page 3 with page size 8.
                page++;
                getTeacherAnsweredQuestion(page, id);
            }
        });

        // The initial load runs with both flags false, so its success neither completes a pull nor
        // shows a toast. If the extras held no bannerEntity, id is still 0 at this point.
        getTeacherAnsweredQuestion(page, id);


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        careBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a parent can follow, and one who already follows gets the unfollow dialog
                // with this activity as its callback. A teacher gets the identity dialog, and any
                // other or missing identity is treated as logged out, clearing the saved login.
                if (MyApplication.getInstance().getLoginInfo().getIdentity() != null && MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                    if (!isCared) {
                        careThisTeacher(id);
                    } else {
                        CancelCareDialogFragment cancelcareFragment = new CancelCareDialogFragment();
                        cancelcareFragment.setCancelCareCallBack(BannerDetailsActivity.this);
                        cancelcareFragment.show(BannerDetailsActivity.this.getFragmentManager(), "cancel");
                    }
                } else if (MyApplication.getInstance().getLoginInfo().getIdentity() != null && MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                    IdentityDialogFragment identityFragment = new IdentityDialogFragment();
                    identityFragment.show(BannerDetailsActivity.this.getFragmentManager(), "tap");
                } else {
                    Toast.makeText(MyApplication.getAppContext(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                    LoginUtils.clearSavedLoginInfo(mContext);
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected locally; any non-empty text, including only spaces, is
                // sent.
                if (editQuestion.getText() != null && editQuestion.getText().length() > 0) {
                    answerToTeacher(id, editQuestion.getText().toString());
                } else {
                    Toast.makeText(BannerDetailsActivity.this, "您提问的问题不能为空!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * teacherEntity is read, and the form filled, only when the extras carry a bannerEntity.
     * Otherwise the views keep their layout state and id stays 0.
     */
    private void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            bannerEntity = b.getParcelable("bannerEntity");
            Log.v("teacherEntity", String.valueOf(bannerEntity));
            if (bannerEntity != null) {
                teacherEntity = b.getParcelable("teacherEntity");

                init_form();
            }
        }
    }

    private int id;

    /**
     * Copies the teacher id used by every request and sets the follow button and isCared from
     * getHasconcern, where 0 gives the unfollowed look and any other value the followed look. It
     * then prepares the share texts and fills the views.
     */
    private void init_form() {
        id = teacherEntity.getId();
        if (teacherEntity.getHasconcern() == 0) {
            careBtn.setText("关注");
            careBtn.setBackgroundResource(R.drawable.green_btn_bg);
            isCared = false;
        } else {
            careBtn.setText("已关注");
            careBtn.setBackgroundResource(R.drawable.grey_btn_bg);
            isCared = true;
        }
        summary = bannerEntity.getDetailintroduction();
        title = teacherEntity.getNickname();
        url = teacherEntity.getIconurl();
        // The share link is a fixed page with the teacher id appended; for example, id 42 ends the
        // link with id=42.
        targetUrl = "http://share.example/yjd/ad/t.html?id=" + id;

        MyUtils.setTextViewText(tvContent, bannerEntity.getDetailintroduction());
        MyUtils.setNormalImage(bannerEntity.getImgurl(), bannerImg, mContext);
        MyUtils.setCircleImage(teacherEntity.getIconurl(), headIcon, mContext);
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadImgActivity.start(BannerDetailsActivity.this, headIcon, teacherEntity.getIconurl());
            }
        });

        // The detail images present go into icon_list in order, with no gaps; onClick looks up
        // each view's image there. Views without an image get no click listener.
        if ((bannerEntity.getDetailimg1() != null) && (bannerEntity.getDetailimg1().length() > 0)) {
            icon_list.add(bannerEntity.getDetailimg1());
            img1.setOnClickListener(this);
            MyUtils.setNormalImage(bannerEntity.getDetailimg1(), img1, mContext);
        }
        if ((bannerEntity.getDetailimg2() != null) && (bannerEntity.getDetailimg2().length() > 0)) {
            icon_list.add(bannerEntity.getDetailimg2());
            img2.setOnClickListener(this);
            MyUtils.setNormalImage(bannerEntity.getDetailimg2(), img2, mContext);
        }
        if ((bannerEntity.getDetailimg3() != null) && (bannerEntity.getDetailimg3().length() > 0)) {
            icon_list.add(bannerEntity.getDetailimg3());
            img3.setOnClickListener(this);

            MyUtils.setNormalImage(bannerEntity.getDetailimg3(), img3, mContext);
        }
        if ((bannerEntity.getDetailimg4() != null) && (bannerEntity.getDetailimg4().length() > 0)) {
            icon_list.add(bannerEntity.getDetailimg4());
            img4.setOnClickListener(this);

            MyUtils.setNormalImage(bannerEntity.getDetailimg4(), img4, mContext);
        }

    }

    /**
     * Sends the teacher id in a GET request. Code 1000 switches the button to the followed state
     * and -1000 clears the saved login; any other code or a network error leaves isCared unchanged
     * and shows a failure toast.
     */
    private void careThisTeacher(int id) {
        String url = HttpAddress.CareThisTeacher;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("teacherid", "" + id);
        HttpUtilsFacade httpUtils = new HttpUtilsFacade();
        Log.v("careThisTeacher", params.toString());
        httpUtils.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CareBean carebean = gson.fromJson(result, CareBean.class);
                if (carebean.getCode() == 1000) {
                    Toast.makeText(mContext, "关注成功!", Toast.LENGTH_SHORT).show();
                    careBtn.setText("已关注");
                    careBtn.setBackgroundResource(R.drawable.grey_btn_bg);
                    isCared = true;
                } else if (carebean.getCode() == -1000) {
                    Toast.makeText(mContext, "您尚未登陆", Toast.LENGTH_SHORT).show();
                    LoginUtils.clearSavedLoginInfo(mContext);

                } else {
                    Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();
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
     * Uses the same request shape as careThisTeacher, but takes the id field instead of a
     * parameter; success reverts the button to the green unfollowed look and sets isCared false.
     */
    public void cancelCareThisTeacher() {
        String url = HttpAddress.CancelCareThisTeacher;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("teacherid", "" + id);
        HttpUtilsFacade httpUtils = new HttpUtilsFacade();
        Log.v("cancelCareThisTeacher", params.toString());
        httpUtils.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CancelCareBean cancelcarebean = gson.fromJson(result, CancelCareBean.class);
                if (cancelcarebean.getCode() == 1000) {
                    Toast.makeText(mContext, "取关成功!", Toast.LENGTH_SHORT).show();
                    careBtn.setText("关注");
                    careBtn.setBackgroundResource(R.drawable.green_btn_bg);
                    isCared = false;
                } else if (cancelcarebean.getCode() == -1000) {
                    Toast.makeText(mContext, "您尚未登陆", Toast.LENGTH_SHORT).show();
                    LoginUtils.clearSavedLoginInfo(mContext);

                } else {
                    Toast.makeText(mContext, "取关失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();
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
     * Posts the question with the saved uid and token, and the response's code field decides the
     * toast. A body that is not valid JSON is only printed, and a network error is only logged;
     * the input field is not cleared after sending.
     */
    public void answerToTeacher(int id, String question) {
        RequestParams params = new RequestParams(HttpAddress.AskQuestionToTeacher);
        params.addBodyParameter("uid", "" + MyApplication.getInstance().getLoginInfo().getId());
        params.addBodyParameter("token", MyApplication.getInstance().getLoginInfo().getToken());
        params.addBodyParameter("teacherid", String.valueOf(id));
        params.addBodyParameter("content", question);
        HttpUtilsFacade httpUtils = new HttpUtilsFacade();
        httpUtils.post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("answerTeacher", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 1000) {
                        Toast.makeText(mContext, "提问成功!", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getInt("code") == -1000) {
                        Toast.makeText(mContext, "您尚未登陆!", Toast.LENGTH_SHORT).show();
                        LoginUtils.clearSavedLoginInfo(mContext);
                    } else {
                        Toast.makeText(mContext, "提问失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.v("answerTeacher", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void cancaelCare() {
        cancelCareThisTeacher();
    }


    @Override
    public void onClick(View v) {
        // Maps each of the four image views to the index of its image in icon_list.
        switch (v.getId()) {
            // When img1's image exists it is always added to icon_list first, and img1 only gets
            // this listener then, so 0 is its position.
            case R.id.img1:
                startLookImage(0);
                break;
            case R.id.img2:
                // indexOf returns the first match, so if two detail images share one URL, tapping
                // the later view opens the earlier position.
                startLookImage(icon_list.indexOf(bannerEntity.getDetailimg2()));
                break;
            case R.id.img3:
                startLookImage(icon_list.indexOf(bannerEntity.getDetailimg3()));
                break;
            case R.id.img4:
                startLookImage(icon_list.indexOf(bannerEntity.getDetailimg4()));
                break;
        }

    }

    /**
     * Passes the whole icon_list and the start position to ShowImageActivity; for example, with
     * only images 1 and 3 present the list has two entries and tapping img3 passes 1.
     */
    private void startLookImage(int i) {
        Intent intent = new Intent(mContext, ShowImageActivity.class);
        intent.putExtra("position", i);
        intent.putStringArrayListExtra("images", icon_list);
        startActivity(intent);
    }

    /**
     * Filled only by init_form(), with the detail images present, in order.
     */
    private ArrayList<String> icon_list = new ArrayList<>();

    /**
     * Accumulates every page received since the last pull-down; only the pull-down handler clears
     * it.
     */
    private List<QuestionEntity> allList = new ArrayList<>();
    private RecycAnswerAdapter adapter;

    /**
     * Holds the last page requested. A pull-up advances it before the request, and onError steps
     * it back after a failed pull-up.
     */
    private int page = 1;
    private boolean isLoad = false;     //用来表示是否加载数据
    private boolean isRefresh = false;     //用来表示是否刷新数据

    /**
     * Fetches one page of eight questions the teacher has answered. On code 1000 it finishes
     * whichever pull is active, appends the page to allList and refreshes the adapter. On any
     * other code it only ends the active pull with a toast, and every outcome closes the dialog
     * from DialogManager.
     */
    public void getTeacherAnsweredQuestion(int page, int id) {
        RequestParams params = new RequestParams(HttpAddress.LookTeacherAlreadyAnswerLsit);
        params.addBodyParameter("teacherid", "" + id);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pagesize", "8");

        HttpUtilsFacade httpUtils = new HttpUtilsFacade();
        httpUtils.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AllAskMeBean allaskmebean = gson.fromJson(result, AllAskMeBean.class);
                // isLoad and isRefresh are never both true, because each pull handler sets one and
                // clears the other, and the callbacks only clear them.
                if (allaskmebean.getCode() == 1000) {
                    if (isLoad) {
                        isLoad = false;
                        scrollview.onRefreshComplete();
                    }
                    if (isRefresh) {
                        scrollview.onRefreshComplete();
                        Toast.makeText(mContext, "刷新成功", Toast.LENGTH_SHORT).show();
                        isRefresh = false;
                    }
                    List<QuestionEntity> questionEntities = allaskmebean.getEntityList().getList();
                    for (int i = 0; i < questionEntities.size(); i++) {
                        allList.add(questionEntities.get(i));
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    if (isLoad) {
                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        scrollview.onRefreshComplete();
                        isLoad = false;
                    }
                    if (isRefresh) {
                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        scrollview.onRefreshComplete();
                        isRefresh = false;
                    }
                }
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes what the pull set up, so the next pull asks for the same page again.
                if (isLoad) {
                    BannerDetailsActivity.this.page--;
                    scrollview.onRefreshComplete();
                    isLoad = false;
                }
                if (isRefresh) {
                    scrollview.onRefreshComplete();
                    isRefresh = false;
                }
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private String summary;
    private String url;
    private String targetUrl;
    private String title;
    ShareDialog shareDialog;


    /**
     * Reuses one ShareDialog across taps. The title, summary, image and link are the values
     * init_form stored, and they stay null if it did not run; the launcher icon is decoded again
     * on each tap.
     */
    @OnClick(R.id.share)
    public void onViewClicked() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mContext);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        shareDialog.build(ShareUtil.getDefaultQQShareCallBack())
                .setTitle(title)
                .setSummary(summary)
                .setImageUrl(url)
                .setBitmap(bitmap)
                .setTargetUrl(targetUrl)
                .show();
    }
}
