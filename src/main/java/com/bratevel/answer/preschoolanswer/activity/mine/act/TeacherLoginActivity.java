/*
 * Logs a teacher in with a mobile number and password. The login button posts both as body
 * parameters to HttpAddress.TeacherLogin through HttpUtilsFacade while a progress dialog shows,
 * and Gson parses the reply into a TeacherLoginBean. A code of 1000 copies the teacher entity into
 * MyApplication's shared LoginInfo and into the loginInfo preferences, then returns RESULT_OK and
 * finishes. Any other code shows the reply's info text as a toast. A separate button opens
 * RegisterNewTeacherActivity, and back simply finishes.
 */
package com.bratevel.answer.preschoolanswer.activity.mine.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.RegisterNewTeacherActivity;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherLoginBean;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 老师登录：手机号和密码
 */
public class TeacherLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile;
    private EditText et_password;

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Must run after super.onCreate, which sets the layout. All three clickable views share this
     * activity's onClick.
     */
    private void initViews() {
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.apply_teacher).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.login_btn:
                // Both fields are passed exactly as typed, with no trimming or empty check here,
                // so the server's reply decides whether they are valid.
                teacherLogin(et_mobile.getText().toString(), et_password.getText().toString());
                break;
            case R.id.apply_teacher:
                Intent intent = new Intent(mContext, RegisterNewTeacherActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void teacherLogin(String mobile, String password) {
        // The dialog is closed in onSuccess and in onError only; onCancelled and onFinished leave
        // it showing.
        DialogManager.from(mContext).showProgressDialog("正在登录...");
        RequestParams requestParams = new RequestParams(HttpAddress.TeacherLogin);
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("password", password);

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Closed before parsing, so the dialog is already gone even if the reply fails to
                // parse.
                DialogManager.from(mContext).closeDialog();
                Gson gson = new Gson();
                TeacherLoginBean teacherLoginBean = gson.fromJson(result, TeacherLoginBean.class);
                // 1000 is the success code. RESULT_OK is set before finish so that a caller which
                // started this screen for a result can tell the login succeeded.
                if (teacherLoginBean.getCode() == 1000) {
                    saveLoginInfo(teacherLoginBean.getEntity());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The server's info text is shown as it is, and the screen stays open for
                    // another try.
                    Toast.makeText(mContext, teacherLoginBean.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the user just sees the dialog close.
                Log.v("teacherLogin", ex.toString());
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void saveLoginInfo(TeacherEntity teacherEntity) {
        // Changes the app-wide LoginInfo instance in place, so any screen that reads it afterwards
        // sees a logged-in teacher.
        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
        loginInfo.setIdentity("teacher");
        loginInfo.setToken(teacherEntity.getToken());
        loginInfo.setId(teacherEntity.getId());
        loginInfo.setNickname(teacherEntity.getNickname());
        loginInfo.setIconUrl(teacherEntity.getIconurl());
        loginInfo.setLogin(true);

        // Stores the same values in the private loginInfo file, with the nickname under "name" and
        // iconurl under "icon". The login flag has no key here, and apply writes in the
        // background.
        SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        sp.edit().putString("identity", "teacher")
                .putString("token", teacherEntity.getToken())
                .putString("name", teacherEntity.getNickname())
                .putInt("id", teacherEntity.getId())
                .putString("icon", teacherEntity.getIconurl())
                .apply();
    }
}
