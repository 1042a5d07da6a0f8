/*
 * Hosts the main screen, where four radio buttons switch which of six fragments is visible; all
 * six are stacked in the fl_content container. onCreate binds the buttons first and then creates
 * or recovers the fragments, and every show method relies on all six fragment fields being set by
 * then. Each switch is one transaction that shows one fragment and hides the other five, so the
 * fragments keep their state instead of being recreated. The fourth button picks one of three
 * account pages from the login state and identity, and a successful login result jumps to the
 * matching account page and refreshes the home and problem fragments.
 */
package com.bratevel.answer.preschoolanswer.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.home.CopyHomeFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.MineFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.ParentMineFragment;
import com.bratevel.answer.preschoolanswer.activity.mine.fragment.TeacherMineFragment;
import com.bratevel.answer.preschoolanswer.activity.problem.fragment.FindProblemFragment;
import com.bratevel.answer.preschoolanswer.activity.teacher.fragment.FindTeacherFragment;
import com.bratevel.answer.preschoolanswer.app.MyApplication;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.utils.ToastUtil;

public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The six pages; each is assigned once in init_fragment and after that is only shown or
     * hidden.
     */
    FindProblemFragment findProblemFragment;
    CopyHomeFragment homeFragment;
    MineFragment mineFragment;
    ParentMineFragment parentMineFragment;
    FindTeacherFragment findTeacherFragment;
    TeacherMineFragment teacherMineFragment;
    private RadioButton radio_home;
    private RadioButton radio_pro;
    private RadioButton radio_tec;
    private RadioButton radio_mine;
    private SharedPreferences sharedPreferences;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }


    /**
     * init_fragment must run before any button change reaches onCheckedChanged, because the show
     * methods dereference all six fragment fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        initViews();
        init_fragment();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers this activity as the listener for all four tab buttons; onCheckedChanged tells
     * them apart by view id.
     */
    private void initViews() {
        radio_home = (RadioButton) findViewById(R.id.rb_home);
        radio_pro = (RadioButton) findViewById(R.id.rb_problem);
        radio_tec = (RadioButton) findViewById(R.id.rb_tec);
        radio_mine = (RadioButton) findViewById(R.id.rb_mine);
        radio_home.setOnCheckedChangeListener(this);
        radio_pro.setOnCheckedChangeListener(this);
        radio_tec.setOnCheckedChangeListener(this);
        radio_mine.setOnCheckedChangeListener(this);
    }

    /**
     * Each fragment is first looked up by its simple class name, the same tag it is added under.
     * When the activity is recreated and the manager has restored its fragments, they are reused
     * rather than a second copy being added to fl_content. Only missing fragments are added, and
     * the additions and the first show/hide go into one commit, which leaves home as the only
     * visible page.
     */
    private void init_fragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        homeFragment = (CopyHomeFragment) fm.findFragmentByTag(CopyHomeFragment.class.getSimpleName());
        if (homeFragment == null) {
            homeFragment = new CopyHomeFragment();
            ft.add(R.id.fl_content, homeFragment, homeFragment.getClass().getSimpleName());
        }
        findProblemFragment = (FindProblemFragment) fm.findFragmentByTag(FindProblemFragment.class.getSimpleName());
        if (findProblemFragment == null) {
            findProblemFragment = new FindProblemFragment();
            ft.add(R.id.fl_content, findProblemFragment, findProblemFragment.getClass().getSimpleName());
        }
        findTeacherFragment = (FindTeacherFragment) fm.findFragmentByTag(FindTeacherFragment.class.getSimpleName());
        if (findTeacherFragment == null) {
            findTeacherFragment = new FindTeacherFragment();
            ft.add(R.id.fl_content, findTeacherFragment, findTeacherFragment.getClass().getSimpleName());
        }
        mineFragment = (MineFragment) fm.findFragmentByTag(MineFragment.class.getSimpleName());
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            ft.add(R.id.fl_content, mineFragment, mineFragment.getClass().getSimpleName());
        }
        teacherMineFragment = (TeacherMineFragment) fm.findFragmentByTag(TeacherMineFragment.class.getSimpleName());
        if (teacherMineFragment == null) {
            teacherMineFragment = new TeacherMineFragment();
            ft.add(R.id.fl_content, teacherMineFragment, teacherMineFragment.getClass().getSimpleName());
        }
        parentMineFragment = (ParentMineFragment) fm.findFragmentByTag(ParentMineFragment.class.getSimpleName());
        if (parentMineFragment == null) {
            parentMineFragment = new ParentMineFragment();
            ft.add(R.id.fl_content, parentMineFragment, parentMineFragment.getClass().getSimpleName());
        }

        ft.show(homeFragment);
        ft.hide(findProblemFragment);
        ft.hide(findTeacherFragment);
        ft.hide(mineFragment);
        ft.hide(teacherMineFragment);
        ft.hide(parentMineFragment);
        ft.commit();
    }

    /**
     * Shows home and hides the other five. The sibling show methods below follow the same pattern
     * for their own page, each in one committed transaction.
     */
    private void showHome() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(homeFragment);
        ft.hide(findProblemFragment);
        ft.hide(findTeacherFragment);
        ft.hide(mineFragment);
        ft.hide(teacherMineFragment);
        ft.hide(parentMineFragment);
        ft.commit();
    }

    private void showPro() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(homeFragment);
        ft.show(findProblemFragment);
        ft.hide(findTeacherFragment);
        ft.hide(mineFragment);
        ft.hide(teacherMineFragment);
        ft.hide(parentMineFragment);
        ft.commit();
    }

    private void showTec() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(homeFragment);
        ft.hide(findProblemFragment);
        ft.show(findTeacherFragment);
        ft.hide(mineFragment);
        ft.hide(teacherMineFragment);
        ft.hide(parentMineFragment);
        ft.commit();
    }

    /**
     * Account page for a logged-in teacher.
     */
    private void showTecMine() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(homeFragment);
        ft.hide(findProblemFragment);
        ft.hide(findTeacherFragment);
        ft.hide(mineFragment);
        ft.show(teacherMineFragment);
        ft.hide(parentMineFragment);
        ft.commit();
    }

    /**
     * Account page for a logged-in parent.
     */
    private void showParentMine() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(homeFragment);
        ft.hide(findProblemFragment);
        ft.hide(findTeacherFragment);
        ft.hide(mineFragment);
        ft.hide(teacherMineFragment);
        ft.show(parentMineFragment);
        ft.commit();
    }

    /**
     * Account page used when no one is logged in; unlike the other show methods it is public.
     */
    public void showMine() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(homeFragment);
        ft.hide(findProblemFragment);
        ft.hide(findTeacherFragment);
        ft.show(mineFragment);
        ft.hide(teacherMineFragment);
        ft.hide(parentMineFragment);
        ft.commit();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs both when a button is checked and when it is unchecked; the isChecked tests
        // make sure only a button that just became checked switches pages.
        switch (buttonView.getId()) {
            case R.id.rb_home:
                if (isChecked) {
                    showHome();
                }
                break;
            case R.id.rb_problem:
                if (isChecked) {
                    showPro();
                }
                break;
            case R.id.rb_tec:
                if (isChecked) {
                    showTec();
                }
                break;
            case R.id.rb_mine:
                if (isChecked) {

                    // With no login, the generic mine page is shown. With a login, an identity of
                    // "teacher" or "parent" selects the matching page and asks it to load its
                    // data. Any other identity leaves the current page as it is.
                    if (LoginUtils.checkLogin()) {

                        if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("teacher")) {
                            showTecMine();
                            teacherMineFragment.getTeacherMessage();
                        } else if (MyApplication.getInstance().getLoginInfo().getIdentity().equals("parent")) {
                            showParentMine();
                            parentMineFragment.getParentMessage();
                        }
                    } else {
                        showMine();
                    }

                }
                break;
        }
    }

    /**
     * 登陆成功后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act. Request code 1 leads to the teacher account page and code 2
        // to the parent one, and either way the home and problem fragments are refreshed so they
        // reflect the new login. Any other code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                showTecMine();
                teacherMineFragment.getTeacherMessage();
                homeFragment.refreshData();
                findProblemFragment.refreshData();
                ToastUtil.show("登陆成功!", Toast.LENGTH_SHORT);
            } else if (requestCode == 2) {
                ToastUtil.show("登陆成功!", Toast.LENGTH_SHORT);
                showParentMine();
                parentMineFragment.getParentMessage();
                homeFragment.refreshData();
                findProblemFragment.refreshData();
            }
        }

    }


    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;

}
