/*
 * Lets the user pick one of two day options and returns the choice at once. The caller's "day"
 * extra checks the first radio button when it is "1" and the second one otherwise. Tapping either
 * button sets index to 1 or 2, then finishes with RESULT_OK and a "days" extra holding that number
 * as a string. The back image finishes without setting a result, which the caller receives as a
 * cancel.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;

import java.util.ArrayList;

public class Activity_Dingzhi_Days extends Activity {
    private RadioGroup day_type;
    private Button btn_queding;
    private ArrayList<String> dataList;
    private ImageView back;
    /**
     * The last picked option, 1 or 2. It starts at 1 and is sent as the "days" string.
     */
    private int index = 1;

    RadioButton rad_day1, rad_day2;

    String day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dingzhi_days);
        SysApplication.getInstance().addActivity(this);
        day = getIntent().getStringExtra("day");
        initview();
    }

    private void getdata() {
        dataList = new ArrayList<String>();
        dataList.add("不限");
        dataList.add("三亚");
        dataList.add("海口");
        dataList.add("万宁");
        dataList.add("白沙");
    }

    private void initview() {
        day_type = (RadioGroup) findViewById(R.id.dingzhi_days_type_rg);
        rad_day1 = (RadioButton) findViewById(R.id.dingzhi_days_type1_rg);
        rad_day2 = (RadioButton) findViewById(R.id.dingzhi_days_type2_rg);

        // Any value other than "1", including null, checks the second button.
        if ("1".equals(day)) {
            rad_day1.setChecked(true);
            rad_day2.setChecked(false);
        } else {
            rad_day1.setChecked(false);
            rad_day2.setChecked(true);
        }
        rad_day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                Intent intent = new Intent();
                // index + "" turns 1 into "1", the string form that Activity_Dingzhi stores as its
                // day and shows as "1天".
                intent.putExtra("days", index + "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        rad_day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 2;
                Intent intent = new Intent();
                intent.putExtra("days", index + "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        back = (ImageView) findViewById(R.id.dingzhi_days_imageView1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED, so the caller keeps its
                // current day.
                finish();
            }
        });

        btn_queding = (Button) findViewById(R.id.dingzhi_days_queding);
        // The confirm button is hidden, so results come only from the radio taps. Its handler
        // sends the same "days" extra they do.
        btn_queding.setVisibility(View.GONE);
        btn_queding.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 返回结果
                Intent intent = new Intent();
                intent.putExtra("days", index + "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    private void initdata() {

    }

}
