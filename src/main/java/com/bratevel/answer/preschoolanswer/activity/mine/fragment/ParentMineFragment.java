/*
 * Shows a parent's personal page: four menu rows, the avatar and nickname, and a sign-out link.
 * The profile is fetched only when the stored login info is logged in with identity "parent". Each
 * menu row opens its own screen. Sign-out goes through a SignOutDialogFragment whose confirmation
 * calls sureSignOut, which sends the sign-out request; on success the saved login is cleared and
 * the host MainActivity is asked to showMine.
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

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.AboutActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.CaredTeacherActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.HelpActivity;
import com.bratevel.answer.preschoolanswer.activity.mine.act.MineAskActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.callback.SignOutCallback;
import com.bratevel.answer.preschoolanswer.dialog.SignOutDialogFragment;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;
import com.bratevel.answer.preschoolanswer.entity.LookParentBean;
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

/**
 * 家长我的
 */
public class ParentMineFragment extends Fragment implements View.OnClickListener, SignOutCallback {

    private TextView sign_out;
    private View myAsk;//我问的
    /**
     * Host cast once in onCreateView; the sign-out success callback uses it.
     */
    private MainActivity activity;
    private View myCare;//我关注的
    private ImageView par_icon;
    private TextView tv_name;
    /**
     * Read when the view is created, to decide whether the profile is fetched.
     */
    private LoginInfo loginInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_mine, container, false);
        // The host must be a MainActivity, or this cast fails.
        activity = (MainActivity) getActivity();
        initViews(view);
        loginInfo = MyApplication.getInstance().getLoginInfo();
        // Both checks must hold; otherwise no request is made and the name and icon views keep
        // whatever the layout gives them.
        if (loginInfo.isLogin() && loginInfo.getIdentity().equals("parent")) {
            getParentMessage();
        }
        return view;
    }

    private void initViews(View view) {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        par_icon = (ImageView) view.findViewById(R.id.par_icon);
        sign_out = (TextView) view.findViewById(R.id.sign_out);
        sign_out.setOnClickListener(this);

        myAsk = view.findViewById(R.id.my_ask);
        myCare = view.findViewById(R.id.my_care);
        // Each row gets its icon resource and label from MyUtil.setContent, then all four share
        // this fragment as click listener.
        MyUtil.setContent(myAsk, R.mipmap.comment_icon, "我问的", false, null);
        MyUtil.setContent(myCare, R.mipmap.unselect_find_tec, "我关注的", false, null);

        View helpView = view.findViewById(R.id.help_ll);
        MyUtil.setContent(helpView, R.mipmap.help_icon, "帮助说明", false, null);

        View aboutView = view.findViewById(R.id.about_ll);
        MyUtil.setContent(aboutView, R.mipmap.about_icon, "关于", false, null);

        myAsk.setOnClickListener(this);
        myCare.setOnClickListener(this);
        helpView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One Intent per click; it is given a target class only in the branches that start an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.help_ll:
                intent.setClass(getActivity(), HelpActivity.class);
                startActivity(intent);

                break;
            case R.id.about_ll:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.my_ask:
                intent.setClass(getActivity(), MineAskActivity.class);
                startActivity(intent);
                break;
            case R.id.my_care:
                intent.setClass(getActivity(), CaredTeacherActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_out:
                SignOutDialogFragment signOutDialogFragment = new SignOutDialogFragment();
                signOutDialogFragment.setSignOutCallback(this);
                // Shown through the activity's framework FragmentManager; no request is sent here,
                // only when the dialog calls back sureSignOut.
                signOutDialogFragment.show(getActivity().getFragmentManager(), "signout");
                break;
            default:
                break;
        }
    }

    private void signOut() {
        String path = HttpAddress.ParentSignOut;
        RequestParams requestParams = new RequestParams(path);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Success is judged only by a code of 1000 in the JSON body. Any other code
                    // shows the retry toast, while a body that fails to parse is only printed,
                    // with no message to the user.
                    if (new JSONObject(result).getInt("code") == 1000) {
                        // Saved login data is cleared first, then the host is asked to showMine.
                        LoginUtils.clearSavedLoginInfo(getActivity());
                        activity.showMine();
                    } else {
                        Toast.makeText(getActivity(), "退出失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network error gives the same retry toast as a non-1000 code.
                Toast.makeText(getActivity(), "退出失败,请重试!", Toast.LENGTH_SHORT).show();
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
     * 获取家长资料，显示头像和昵称
     */
    public void getParentMessage() {
        // Reads login info again from the application rather than the field, and sends its id as
        // customerid.
        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
        String path = HttpAddress.LookParentDetails;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("customerid", loginInfo.getId() + "");
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LookParentBean lookParentBean = gson.fromJson(result, LookParentBean.class);
                // Only a code of 1000 updates the avatar and nickname; other codes and errors
                // leave the views unchanged without any message.
                if (lookParentBean.getCode() == 1000) {
                    MyUtils.setCircleImage(lookParentBean.getEntity().getIconurl(), par_icon, getActivity());
                    MyUtils.setTextViewText(tv_name, lookParentBean.getEntity().getNickname());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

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
    public void sureSignOut() {
        signOut();
    }
}
