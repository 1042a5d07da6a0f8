/*
 * Shows one teacher's profile page: the teacher id taken from the intent drives two requests, one
 * for the profile (handled by init_form) and one for a page of questions the teacher has answered.
 * Answered questions go into allList, which the adapter reads. The pull-to-refresh listener and
 * the response callback share page, isLoad and isRefresh to decide which page to fetch and how to
 * end the refresh animation. The follow button, question box, detail images and share icon act on
 * state that init_form sets. Every request goes through HttpUtilsFacade with xUtils callbacks,
 * where code 1000 means success and -1000 clears the saved login.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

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
import com.bratevel.answer.preschoolanswer.entity.TeacherDetailsBean;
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

public class TeacherNewHomeActivity extends BaseActivity implements CancelCareCallBack, View.OnClickListener {


    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.care_btn)
    TextView careBtn;
    @BindView(R.id.banner_img)
    ImageView bannerImg;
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
    @BindView(R.id.num_answer)
    TextView numAnswer;
    @BindView(R.id.answer_list)
    MyListView answerList;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.scrollview)
    PullToRefreshScrollView scrollview;
    /**
     * Mirrors the follow button. init_form sets it from the profile and the follow and unfollow
     * responses update it, and it decides which of the two actions a tap on careBtn starts.
     */
    private boolean isCared = false;
    private BannerEntity bannerEntity;
    /**
     * The four share fields stay null until init_form runs, so onViewClicked passes whatever they
     * hold at tap time.
     */
    private String summary;
    private String title;
    private String url;
    private String targetUrl;
    /**
     * Comes from the intent extra, or -1 when the extra is missing, and init_form later overwrites
     * it with the entity's own id.
     */
    private int id;
    /**
     * Holds the present detail image URLs in img1..img4 order; a tapped image opens the viewer at
     * its URL's index in this list.
     */
    private ArrayList<String> icon_list = new ArrayList<>();
    /**
     * The adapter holds this same list object, so it is only changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<QuestionEntity> allList = new ArrayList<>();
    private RecycAnswerAdapter adapter;
    /**
     * Null until the profile loads. The image listeners are only attached in init_form, so onClick
     * cannot run before this is set.
     */
    private TeacherEntity teacherEntity;
    /**
     * 1-based page number. Pull-down resets it to 1, pull-up increments it, and a failed pull-up
     * steps it back.
     */
    private int page = 1;
    /**
     * Set only while a pull-up request is pending, so the response knows to end the refresh.
     */
    private boolean isLoad = false;
    /**
     * Set only while a pull-down request is pending, so the response ends the refresh and shows
     * its own toast.
     */
    private boolean isRefresh = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_banner_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is attached before any request is sent, so a response can append to allList
        // at any time.
        adapter = new RecycAnswerAdapter(this, allList);
        answerList.setAdapter(adapter);
        bannerImg.setVisibility(View.GONE);

        id = getIntent().getIntExtra("id", -1);
        // The profile and answer requests run at the same time, and neither callback depends on
        // the other finishing first.
        lookTeacherDetails(id);
        // BOTH turns on pull-down and pull-up, which lead to the two callbacks below.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setScrollingWhileRefreshingEnabled(true);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                scrollview.setRefreshing();
                isRefresh = true;
                isLoad = false;
                page = 1;
                // Clearing before the request means old rows never mix with new ones. For example,
                // after pages 1 to 3 (24 rows at 8 per page), a pull-down empties the list and
                // fetches page 1 again.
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
                // The page is advanced before the request is sent. If the request fails, onError
                // steps it back.
                page++;
                getTeacherAnsweredQuestion(page, id);
            }
        });
        // The initial load runs with both flags false, so its response appends rows but does not
        // touch the refresh state.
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
                // Only a "parent" identity may follow or unfollow, and a "teacher" gets a dialog
                // instead. A null or any other identity gets a toast and the saved login is
                // cleared.
                if (MyApplication.getInstance().getLoginInfo().getIdentity() != null && MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {

                    // Following happens at once, while unfollowing first asks for confirmation
                    // through a dialog that calls back into cancaelCare.
                    if (!isCared) {
                        careThisTeacher(id);
                    } else {
                        CancelCareDialogFragment cancelCareDialogFragment = new CancelCareDialogFragment();
                        cancelCareDialogFragment.setCancelCareCallBack(TeacherNewHomeActivity.this);
                        cancelCareDialogFragment.show(getFragmentManager(), "cancel");
                    }

                } else if (MyApplication.getInstance().getLoginInfo().getIdentity() != null && MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                    new IdentityDialogFragment().show(getFragmentManager(), "tap");
                } else {
                    Toast.makeText(MyApplication.getAppContext(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                    LoginUtils.clearSavedLoginInfo(mContext);
                }

            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any non-empty text, including spaces, is sent.
                if (editQuestion.getText() != null && editQuestion.getText().length() > 0) {
                    answerToTeacher(id, editQuestion.getText().toString());
                } else {
                    Toast.makeText(TeacherNewHomeActivity.this, "您提问的问题不能为空!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //    初始化老师详情信息
    private void init_form(final TeacherEntity teacherEntity) {
        // Overwrites the id from the intent, so later follow, unfollow, question and refresh
        // requests use the id the server returned.
        id = teacherEntity.getId();
        // Kept so onClick can find a tapped image's URL in icon_list.
        this.teacherEntity = teacherEntity;
        MyUtils.setTextViewText(numAnswer, "Ta回答的问题" + " (" + teacherEntity.getAnswers() + ")");
        // Only 0 counts as not followed, and any other value shows the followed state.
        if (teacherEntity.getHasconcern() == 0) {
            careBtn.setText("关注");
            careBtn.setBackgroundResource(R.drawable.green_btn_bg);
            isCared = false;
        } else {
            careBtn.setText("已关注");
            careBtn.setBackgroundResource(R.drawable.grey_btn_bg);
            isCared = true;
        }

        summary = teacherEntity.getIntroduction();
        title = teacherEntity.getNickname();
        url = teacherEntity.getIconurl();
        // The share link is built from the id assigned just above.
        targetUrl = "http://t.app.example/yjd/ad/t.html?id=" + id;

        MyUtils.setTextViewText(tvContent, teacherEntity.getIntroduction());
        MyUtils.setCircleImage(teacherEntity.getIconurl(), headIcon, mContext);
        // The listener reads the icon URL from the entity passed to this call.
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadImgActivity.start(TeacherNewHomeActivity.this, headIcon, teacherEntity.getIconurl());
            }
        });

        // A click listener is attached only when the URL is non-empty, so empty slots don't open
        // the viewer. The URLs are appended in slot order, so an empty slot leaves no gap.
        if (teacherEntity.getDetailimg1() != null && teacherEntity.getDetailimg1().length() > 0) {
            icon_list.add(teacherEntity.getDetailimg1());
            img1.setOnClickListener(this);
            MyUtils.setNormalImage(teacherEntity.getDetailimg1(), img1, mContext);
        }
        if (teacherEntity.getDetailimg2() != null && teacherEntity.getDetailimg2().length() > 0) {
            icon_list.add(teacherEntity.getDetailimg2());
            img2.setOnClickListener(this);
            MyUtils.setNormalImage(teacherEntity.getDetailimg2(), img2, mContext);
        }
        // For example, if only detail images 1 and 3 have URLs, icon_list becomes [url1, url3], so
        // tapping img3 opens the viewer at index 1.
        if (teacherEntity.getDetailimg3() != null && teacherEntity.getDetailimg3().length() > 0) {
            icon_list.add(teacherEntity.getDetailimg3());
            img3.setOnClickListener(this);
            MyUtils.setNormalImage(teacherEntity.getDetailimg3(), img3, mContext);
        }
        if (teacherEntity.getDetailimg4() != null && teacherEntity.getDetailimg4().length() > 0) {
            icon_list.add(teacherEntity.getDetailimg4());
            img4.setOnClickListener(this);
            MyUtils.setNormalImage(teacherEntity.getDetailimg4(), img4, mContext);
        }

    }

    //    关注老师
    private void careThisTeacher(int id) {
        // Like the other requests here, this one sends its parameters with GET. The teacher id
        // comes from the argument, not from the field.
        String path = HttpAddress.CareThisTeacher;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("teacherid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        Log.v("careThisTeacher", requestParams.toString());
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                CareBean carebean = gson.fromJson(result, CareBean.class);
                // On success the button is changed locally, without fetching the profile again.
                if (carebean.getCode() == 1000) {
                    Toast.makeText(mContext, "关注成功!", Toast.LENGTH_SHORT).show();
                    careBtn.setText("已关注");
                    careBtn.setBackgroundResource(R.drawable.grey_btn_bg);
                    isCared = true;
                } else if (carebean.getCode() == -1000) {
                    Toast.makeText(mContext, "您尚未登陆", Toast.LENGTH_SHORT).show();
                    // Code -1000 means the login is no longer valid, so the saved login is
                    // cleared.
                    LoginUtils.clearSavedLoginInfo(mContext);
                } else {
                    Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //    取消关注老师
    public void cancelCareThisTeacher() {
        // Unlike careThisTeacher, this method takes no argument and uses the id field, which
        // init_form may have replaced.
        String path = HttpAddress.CancelCareThisTeacher;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("teacherid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        Log.v("cancelCareThisTeacher", requestParams.toString());
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CancelCareBean cancelcarebean = gson.fromJson(result, CancelCareBean.class);
                // The reverse of the follow success branch: the green button comes back and
                // isCared is reset.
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
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(mContext, "关注失败!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //    向老师提问
    public void answerToTeacher(int id, String question) {

        RequestParams requestParams = new RequestParams(HttpAddress.AskQuestionToTeacher);
        // The user id and token come from the current login info, which the follow requests do not
        // send.
        requestParams.addBodyParameter("uid", MyApplication.getInstance().getLoginInfo().getId() + "");
        requestParams.addBodyParameter("token", MyApplication.getInstance().getLoginInfo().getToken());
        requestParams.addBodyParameter("teacherid", String.valueOf(id));
        requestParams.addBodyParameter("content", question);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("answerTeacher", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "code" is missing, getInt throws a JSONException. The catch only prints
                    // it, so the user sees no toast.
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
            public void onError(Throwable throwable, boolean b) {
                // Network failures are only logged, and the typed question stays in the box.
                Log.v("answerTeacher", throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void cancaelCare() {
        // Called by CancelCareDialogFragment once the user confirms unfollowing.
        cancelCareThisTeacher();

    }

    @Override
    public void onClick(View v) {

        // Opens each detail image at the index its URL was stored at in icon_list.
        switch (v.getId()) {
            case R.id.img1:
                // icon_list holds only non-empty URLs, so indexOf gives the image's place among
                // the images actually shown.
                startLookImage(icon_list.indexOf(teacherEntity.getDetailimg1()));
                break;
            case R.id.img2:
                startLookImage(icon_list.indexOf(teacherEntity.getDetailimg2()));
                break;
            case R.id.img3:
                startLookImage(icon_list.indexOf(teacherEntity.getDetailimg3()));
                break;
            case R.id.img4:
                startLookImage(icon_list.indexOf(teacherEntity.getDetailimg4()));
                break;
        }
    }

    private void startLookImage(int position) {

        Intent intent = new Intent(mContext, ShowImageActivity.class);
        // The viewer gets the whole list plus a starting index, so it can page through every
        // detail image.
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("images", icon_list);
        startActivity(intent);
    }

    //    查看老师已经回答的所有问题
    public void getTeacherAnsweredQuestion(int page, int id) {
        String path = HttpAddress.LookTeacherAlreadyAnswerLsit;
        RequestParams requestParams = new RequestParams(path);

        requestParams.addBodyParameter("teacherid", "" + id);
        requestParams.addBodyParameter("page", "" + page);
        // A fixed page size of 8 ties the page number to the row offset: page n starts at row
        // 8·(n−1).
        requestParams.addBodyParameter("pagesize", "8");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                AllAskMeBean allAskMeBean = gson.fromJson(result, AllAskMeBean.class);
                if (allAskMeBean.getCode() == 1000) {
                    // Each flag is cleared once its refresh has been ended, so a later response
                    // does not end it a second time.
                    if (isLoad) {
                        isLoad = false;
                        scrollview.onRefreshComplete();
                    }
                    if (isRefresh) {
                        scrollview.onRefreshComplete();
                        Toast.makeText(mContext, "刷新成功", Toast.LENGTH_SHORT).show();
                        isRefresh = false;
                    }
                    // Rows are appended after the existing ones. For a pull-down, allList was
                    // already emptied before the request.
                    List<QuestionEntity> questionEntities = allAskMeBean.getEntityList().getList();

                    for (int i = 0; i < questionEntities.size(); i++) {
                        allList.add(questionEntities.get(i));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On any code other than 1000, the "no more data" toast only appears when a
                    // pull was pending. The initial load fails without a message.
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
                // The shared loading dialog is closed on both the success path and the non-success
                // path.
                DialogManager.from(mContext).closeDialog();

            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only a pull-up changes page, so only that case steps it back. A failed pull-down
                // just ends the animation.
                if (isLoad) {
                    // Steps back so the next pull-up asks for the same page again.
                    TeacherNewHomeActivity.this.page--;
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
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    @OnClick(R.id.share)
    public void onViewClicked() {
        // The dialog is created on the first tap and reused after that. Each tap rebuilds it with
        // the current share fields.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mContext);
        }
        // The app launcher icon is decoded as the share thumbnail bitmap, alongside the image URL.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        shareDialog.build(ShareUtil.getDefaultQQShareCallBack())
                .setTitle(title)
                .setSummary(summary)
                .setImageUrl(url)
                .setBitmap(bitmap)
                .setTargetUrl(targetUrl)
                .show();

    }

    /**
     * Starts out null, and only onViewClicked creates it.
     */
    ShareDialog shareDialog;


    //    查看老师详情
    private void lookTeacherDetails(int id) {
        String path = HttpAddress.LookTeacherDetails;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("teacherid", id + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.v("lookTeacherDetails", result);

                Gson gson = new Gson();
                TeacherDetailsBean teacherDetailsBean = gson.fromJson(result, TeacherDetailsBean.class);
                // Any code other than 1000 leaves the page as the layout set it: the follow button
                // keeps its initial look, no detail images appear, and isCared stays false.
                if (teacherDetailsBean.getCode() == 1000) {
                    TeacherEntity entityBean = teacherDetailsBean.getEntity();
                    init_form(entityBean);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed profile request is only logged, and the answer list still loads on its
                // own.
                Log.v("lookTeacherDetails", throwable.toString());

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
