/*
 * Builds a teacher's profile screen. At view creation it reads the login info from MyApplication.
 * If the user is logged in as "teacher", it fetches personal info and fills in the avatar, name,
 * introduction, money figures, answer count and the unanswered-question badge. Taps on the help,
 * about and ask-me rows open their screens. The sign-out row shows SignOutDialogFragment with this
 * fragment as callback; confirming calls sureSignOut, which sends the sign-out request. A success
 * reply clears the saved login and asks MainActivity to show its mine screen.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.AboutActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.AskMeActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.HelpActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.callback.SignOutCallback;
import com.bratevel.answer.preschoolanswer.dialog.SignOutDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLoginBean;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.MyUtil;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class TeacherMineFragment extends Fragment implements View.OnClickListener, SignOutCallback {
    /**
     * Login state captured once in onCreateView. It is not re-read when the view is later shown
     * again.
     */
    private LoginInfo loginInfo;

    private TextView sign_out;
    /**
     * The host is cast to MainActivity, so this fragment must be hosted by MainActivity or
     * onCreateView throws ClassCastException. The sign-out reply uses it to switch screens.
     */
    private MainActivity activity;
    /**
     * Ask-me row. Kept as a field so getTeacherMessage can redraw it with the badge count.
     */
    private View askMe;
    private ImageView tec_icon;
    private TextView tv_name;
    private TextView tech_info;
    private TextView my_income;
    private TextView my_pay;
    private TextView ans_num;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_mine, container, false);
        activity = (MainActivity) getActivity();
        initViews(view);
        loginInfo = MyApplication.getInstance().getLoginInfo();
        // Profile data is fetched only for a logged-in teacher; otherwise the views keep their
        // layout defaults. equals is called on getIdentity(), so the identity must be non-null
        // whenever isLogin() is true.
        if (loginInfo.isLogin()) {
            if (loginInfo.getIdentity().equals("teacher")) {
                getTeacherMessage();
            }
        }
        // Binding runs after the manual findViewById lookups. Its Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void initViews(View view) {
        tec_icon = (ImageView) view.findViewById(R.id.tec_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tech_info = (TextView) view.findViewById(R.id.tec_info);
        my_income = (TextView) view.findViewById(R.id.my_income);
        my_pay = (TextView) view.findViewById(R.id.my_pay);
        ans_num = (TextView) view.findViewById(R.id.answer_num);
        sign_out = (TextView) view.findViewById(R.id.sign_out);
        sign_out.setOnClickListener(this);
        askMe = view.findViewById(R.id.ask_me);
        // Each row is drawn with its icon and label with no badge. getTeacherMessage redraws the
        // ask-me row once the unanswered count is known.
        MyUtil.setContent(askMe, R.mipmap.comment_icon, "\u95ee\u6211\u7684", false, null);
        View helpView = view.findViewById(R.id.help_ll);
        MyUtil.setContent(helpView, R.mipmap.help_icon, "\u5e2e\u52a9\u8bf4\u660e", false, null);
        View aboutView = view.findViewById(R.id.about_ll);
        MyUtil.setContent(aboutView, R.mipmap.about_icon, "\u5173\u4e8e", false, null);
        askMe.setOnClickListener(this);
        helpView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only these four ids are handled; clicks from any other view do nothing. The intent is
        // used by three of the cases.
        switch (v.getId()) {
            case R.id.help_ll:
                intent.setClass(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.about_ll:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_out:
                // The callback is set before show so that confirming in the dialog reaches
                // sureSignOut. The dialog uses the activity's framework FragmentManager, not the
                // support one.
                SignOutDialogFragment signOutDialogFragment = new SignOutDialogFragment();
                signOutDialogFragment.setSignOutCallback(this);
                signOutDialogFragment.show(getActivity().getFragmentManager(), "signout");
                break;
            case R.id.ask_me:
                intent.setClass(getActivity(), AskMeActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void signOut() {
        String path = HttpAddress.TeacherSignOut;
        RequestParams requestParams = new RequestParams(path);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 1000 clears saved login data and then calls showMine on the host. Any
                    // other code shows a short failure toast. A reply that is not JSON or has no
                    // "code" field only prints the JSONException, with no toast.
                    if (code == 1000) {
                        LoginUtils.clearSavedLoginInfo(getActivity());
                        activity.showMine();
                    } else {
                        Toast.makeText(getActivity(), "\u9000\u51fa\u5931\u8d25,\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request shows the same failure toast as a non-1000 code.
                Toast.makeText(getActivity(), "\u9000\u51fa\u5931\u8d25,\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void getTeacherMessage() {
        String path = HttpAddress.TeacherPersonalInfo;
        RequestParams requestParams = new RequestParams(path);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TeacherLoginBean teacherLoginBean = gson.fromJson(result, TeacherLoginBean.class);
                // Only code 1000 updates the views; other codes and failed requests leave them as
                // they are.
                if (teacherLoginBean.getCode() == 1000) {
                    TeacherEntity teacherEntity = teacherLoginBean.getEntity();
                    MyUtils.setCircleImage(teacherEntity.getIconurl(), tec_icon, getActivity());
                    MyUtils.setTextViewText(tv_name, teacherEntity.getNickname());
                    MyUtils.setTextViewText(tech_info, teacherEntity.getIntroduction());
                    // Amounts are divided by 100.0f before a fixed prefix character is added. For
                    // example, 12345 becomes "123.45" and 500 becomes "5.0".
                    MyUtils.setTextViewText(my_income, "\uffe5" + teacherEntity.getTotalincome() / 100.0f);
                    MyUtils.setTextViewText(my_pay, "\uffe5" + teacherEntity.getPrice() / 100.0f);
                    MyUtils.setTextViewText(ans_num, "" + teacherEntity.getAnswers());
                    int num = teacherEntity.getNotreplyquestions();
                    // The ask-me row is redrawn with a badge only when the unanswered count is
                    // above zero. A count of 3 shows "3"; a count of 0 shows no badge.
                    MyUtil.setContent(askMe, R.mipmap.comment_icon, "\u95ee\u6211\u7684", num>0, ""+num);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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
    public void sureSignOut() {
        signOut();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView, which would otherwise keep
        // references to the destroyed view.
        unbinder.unbind();
    }
}
