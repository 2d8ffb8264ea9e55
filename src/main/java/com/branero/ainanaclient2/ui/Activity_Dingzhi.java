/*
 * Builds a trip plan from three rows (location, destination and number of days) and then opens the
 * itinerary screen with those values. Each row starts a sub-screen with its own request code, and
 * onActivityResult copies a RESULT_OK answer into that row's label. The labels and the day field
 * hold the form's state. The go button reads them back to build a title and the intent extras, and
 * it also stores location and destination on SysApplication. The day field starts at "2" and is
 * replaced whenever the days screen returns.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;

public class Activity_Dingzhi extends Activity implements View.OnClickListener {
    private RelativeLayout rl_days, rl_wantto, rl_location;
    private Button btn_go;
    private Intent intent_days, intent_loc, intent_target, intent_go;
    private TextView tv_days, tv_wantto, tv_location, tv_head;
    private String day, sub_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingzhi_activity);
        initview();
        initdata();

        // day defaults to "2". It is sent to the days screen, which then preselects its second
        // option.
        day = "2";
        SysApplication.getInstance().addActivity(this);
        // intent_loc and intent_target open the same screen. Their results are told apart only by
        // the request codes TYPE_LOCATION and TYPE_WANTTO.
        intent_loc = new Intent(this, Activity_Zhoubian_wanttosee.class);
        intent_days = new Intent(this, Activity_Dingzhi_Days.class);
        intent_go = new Intent(this, Dingzhi_xingcheng.class);
        intent_target = new Intent(this, Activity_Zhoubian_wanttosee.class);
    }

    private void initdata() {
    }

    private void initview() {
        rl_days = (RelativeLayout) findViewById(R.id.dingzhi_days_rl);
        rl_location = (RelativeLayout) findViewById(R.id.dingzhi_location_rl);
        rl_wantto = (RelativeLayout) findViewById(R.id.dingzhi_wanto_rl);
        btn_go = (Button) findViewById(R.id.dingzhi_go_btn);

        tv_location = (TextView) findViewById(R.id.dingzhi_item_location_tv);
        tv_wantto = (TextView) findViewById(R.id.dingzhi_item_wanto_tv);
        tv_days = (TextView) findViewById(R.id.dingzhi_item_days_tv);

        // Prefills the location row with the city held by SysApplication when one is set;
        // otherwise the layout's text stays.
        if (SysApplication.getInstance().getCity() != null) {
            tv_location.setText(SysApplication.getInstance().getCity());
        }

        tv_head = (TextView) findViewById(R.id.dingzhi_head_tv1);
        tv_head.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/text.ttf"));

        rl_days.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_wantto.setOnClickListener(this);
        btn_go.setOnClickListener(this);
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. This class
     * launches only the location, wantto and days codes.
     */
    public static final int TYPE_LOCATION = 201;
    public static final int TYPE_WANTTO = 202;
    public static final int TYPE_DAYS = 203;
    public static final int TYPE_PERSON = 204;
    public static final int TYPE_SUBJECT = 205;

    @Override
    public void onClick(View v) {
        if (v.getId() == rl_days.getId()) {
            // The current day is sent on every launch so the days screen opens with that option
            // checked.
            intent_days.putExtra("day", day);
            startActivityForResult(intent_days, TYPE_DAYS);
        } else if (v.getId() == rl_location.getId()) {
            startActivityForResult(intent_loc, TYPE_LOCATION);
        } else if (v.getId() == rl_wantto.getId()) {
            startActivityForResult(intent_target, TYPE_WANTTO);
        } else if (v.getId() == btn_go.getId()) {

            // Joins the destination and days labels. For example, "三亚" and "2天" give "三亚/2天游".
            String title = tv_wantto.getText().toString() + "/" + tv_days.getText().toString() + "游";

            intent_go.putExtra("wantto", tv_wantto.getText().toString());
            intent_go.putExtra("location", tv_location.getText().toString());
            SysApplication.getInstance().setDingzhi_location(tv_location.getText().toString());
            SysApplication.getInstance().setDingzhi_wantto(tv_wantto.getText().toString());
            // Falls back to the number in front of "天" in the label, so "3天" gives "3". If the
            // label has no "天", day stays null.
            if (day == null) {
                String temp_day = tv_days.getText().toString();
                if (temp_day.contains("天")) {
                    day = temp_day.substring(0, temp_day.indexOf("天"));
                }
            }
            intent_go.putExtra("day", day);
            if (sub_index == null) {
                sub_index = "1";
            }
            intent_go.putExtra("title", title);
            startActivity(intent_go);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled sub-screens leave the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_LOCATION:
                    if (data != null) {
                        // Both the location and destination rows read the answer from the
                        // "location" key, because both open the same screen.
                        String loc = data.getStringExtra("location");
                        tv_location.setText(loc);
                    }
                    break;
                case TYPE_WANTTO:
                    if (data != null) {
                        // 目的地
                        String wantto = data.getStringExtra("location");
                        tv_wantto.setText(wantto);
                    }
                    break;
                case TYPE_DAYS:
                    if (data != null) {
                        // day takes the returned string, and the label shows it followed by "天",
                        // so "1" is shown as "1天".
                        day = data.getStringExtra("days");
                        tv_days.setText(day + "天");

                    }
                    break;
            }
        }

    }
}
