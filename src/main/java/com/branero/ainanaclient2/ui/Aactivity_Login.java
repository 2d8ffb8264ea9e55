/*
 * Hosts a two-page pager, with login on page 0 and register on page 1, under two tab labels and a
 * sliding underline, and returns a status to the caller when it closes. onCreate loads resources
 * and wires the views before it sizes the underline and builds the pager, because both later steps
 * use those views. Tab taps and swipes both keep the label colors in step with the page shown, and
 * the page listener slides the underline. success and back both finish with result code 111111 and
 * a "status" extra. success sends the caller's "index_type" when it is present and "2" otherwise;
 * back sends "1".
 */
package com.branero.ainanaclient2.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class Aactivity_Login extends FragmentActivity implements View.OnClickListener {
    private ImageView bt_back;
    private ViewPager mPager;// 页卡内容
    private ArrayList<Fragment> fragmentsList;
    private ImageView ivBottomLine;
    private TextView tvTabLogin, tvTabRegister;

    /**
     * Page shown before the latest selection. onPageSelected reads it to choose the slide
     * direction and then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bottomLineWidth;// 底部横线图片宽度

    private int offset = 0;// 动画图片偏移量

    /**
     * position_one and position_two both get half the screen width, which is the underline's x
     * offset when the register tab is active.
     */
    private int position_one;
    private int position_two;
    private int position_three;

    private Resources resources;
    /**
     * Optional "index_type" extra from the starting intent. When it is non-null, success returns
     * it as the status.
     */
    private String index_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        resources = getResources();
        SysApplication.getInstance().addActivity(this);
        index_type = getIntent().getStringExtra("index_type");
        Log.e("ffc", "login_onCreate ==" + index_type);
        initview();
        InitWidth();
        initpage();
    }

    @SuppressWarnings("deprecation")
    private void initpage() {
        // The insertion order fixes the page indices: 0 is login and 1 is register. onClick and
        // onPageSelected rely on this.
        fragmentsList = new ArrayList<Fragment>();
        LoginFragment login = LoginFragment.newInstance();
        RegisterFragment register = RegisterFragment.newInstance();
        fragmentsList.add(login);
        fragmentsList.add(register);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 设置滑动条的宽度为屏幕的1/2(根据Tab的个数而定)
     */
    @SuppressWarnings("deprecation")
    private void InitWidth() {
        // The underline takes half the screen because there are two tabs. For example, a 1080 px
        // wide screen gives a 540 px line.
        ViewGroup.LayoutParams params = ivBottomLine.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        params.width = screenW / 2;
        ivBottomLine.setLayoutParams(params);

        // Moving the line by this half width takes it from under the login tab to under the
        // register tab, which is 540 px on a 1080 px screen.
        position_one = (int) (screenW / 2.0);
        position_two = position_one;
    }

    private void initview() {
        mPager = (ViewPager) findViewById(R.id.login_vPager);
        ivBottomLine = (ImageView) findViewById(R.id.login_iv_bottom_line);
        tvTabLogin = (TextView) findViewById(R.id.login_tv_tab_activity);
        tvTabRegister = (TextView) findViewById(R.id.login_tv_tab_groups);

        // Login starts highlighted because the pager opens on page 0.
        tvTabLogin.setTextColor(resources.getColor(R.color.draw_login_press));
        tvTabRegister.setTextColor(resources.getColor(R.color.draw_login_nomal));

        tvTabLogin.setOnClickListener(this);
        tvTabRegister.setOnClickListener(this);

        bt_back = (ImageView) findViewById(R.id.login_back);
        bt_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id against the three views that registered this listener. A
        // tab tap changes the pager page, and the page listener then slides the underline.
        if (tvTabLogin.getId() == v.getId()) {
            mPager.setCurrentItem(0);
            tvTabLogin.setTextColor(resources.getColor(R.color.draw_login_press));
            tvTabRegister.setTextColor(resources.getColor(R.color.draw_login_nomal));
        } else if (tvTabRegister.getId() == v.getId()) {
            tvTabLogin.setTextColor(resources.getColor(R.color.draw_login_nomal));
            tvTabRegister.setTextColor(resources.getColor(R.color.draw_login_press));
            mPager.setCurrentItem(1);
        } else if (bt_back.getId() == v.getId()) {
            back();
        }
    }


    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // An animation is built only for a move between the two pages. Returning to login
            // slides from position_one to 0, and moving to register slides from 0 to position_two.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                    }
                    tvTabLogin.setTextColor(resources.getColor(R.color.draw_login_press));
                    tvTabRegister.setTextColor(resources.getColor(R.color.draw_login_nomal));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_two, 0, 0);
                    }
                    tvTabLogin.setTextColor(resources.getColor(R.color.draw_login_nomal));
                    tvTabRegister.setTextColor(resources.getColor(R.color.draw_login_press));
                    break;
            }
            // This must run after the direction checks above, because they compare against the
            // previous page.
            currIndex = arg0;
            // Without fill-after, the line would jump back to its layout position under the login
            // tab when the animation ends.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * 登入成功后跳转
     */

    public void success() {
        // The status is "2" unless the caller passed an index_type, in which case that value is
        // sent back instead.
        Intent intent = new Intent();
        intent.putExtra("status", "2");
        if (index_type != null) {
            intent.putExtra("status", index_type);
        }
        Log.e("ffc", "login_resut ==" + index_type);
        // back() uses the same result code, so the caller tells the outcomes apart only by the
        // status extra.
        setResult(111111, intent);
        finish();
    }

    /**
     * 退出
     */

    public void back() {
        Intent intent = new Intent();
        intent.putExtra("status", "1");
        setResult(111111, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through back(), so it also returns status "1" rather than a plain
        // cancel.
        back();
    }
}
