/*
 * Shows a single-choice list whose contents depend on the "type" extra: "1" lists destinations and
 * "2" lists kinds of travel party. getdata fills the matching list before initview hands it to the
 * adapter and sets the title, so getdata must run first. Tapping a row finishes with RESULT_OK.
 * For type "1" the row text goes back as "wantto". For type "2" it goes back as "person", along
 * with a "type" value looked up by that text in Constant.TeamParese. Any other type leaves both
 * lists empty.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.adapter.DingzhiListAdapter;
import com.branero.ainanaclient2.constant.Constant;

import java.util.ArrayList;

public class Activity_Dingzhi_WanttoOrTeam extends Activity {
    private ImageView back;
    private DingzhiListAdapter mAdapter;
    /**
     * Only one of these two lists is filled, chosen by type. The other stays empty.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    private ArrayList<String> teamList = new ArrayList<String>();
    private ListView mListView;
    private TextView title;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingzhi_wantto);

        type = getIntent().getStringExtra("type");

        getdata();
        SysApplication.getInstance().addActivity(this);
        initview();
    }

    private void getdata() {
        if ("1".equals(type)) {
            dataList.add("不限");
            dataList.add("三亚");
            dataList.add("海口");
            dataList.add("万宁");
            dataList.add("白沙");

        } else if ("2".equals(type)) {
            teamList.add("独行侠");
            teamList.add("好基友");
            teamList.add("好闺蜜");
            teamList.add("朋友小聚");
            teamList.add("情侣");
            teamList.add("亲子");
            teamList.add("团队游");

        }

    }

    private void initview() {
        back = (ImageView) findViewById(R.id.dingzhi_wantto_imageView1);
        mListView = (ListView) findViewById(R.id.dingzhi_wantto_listview);
        title = (TextView) findViewById(R.id.dingzhi_wantto_textView1);

        mAdapter = new DingzhiListAdapter(this);
        // The title and the list contents come from the same type check as getdata, which keeps
        // them in step.
        if ("1".equals(type)) {
            mAdapter.appendData(dataList);
            title.setText("请选择目的地");
        } else if ("2".equals(type)) {
            mAdapter.appendData(teamList);
            title.setText("请选择出行人员");
        }
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing without setResult tells the caller that nothing was chosen.
                finish();
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 1.首先取到holder
                DingzhiListAdapter.ViewHoder tag = (DingzhiListAdapter.ViewHoder) view.getTag();
                Intent intent = new Intent();
                if ("1".equals(type)) {
                    intent.putExtra("wantto", mAdapter.getItem(position));
                } else if ("2".equals(type)) {
                    intent.putExtra("person", mAdapter.getItem(position));
                    // TeamParese is looked up by the label text, so its keys must match the
                    // teamList strings exactly.
                    intent.putExtra("type", Constant.TeamParese.get(mAdapter.getItem(position)));
                }

                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    private void initdata() {

    }

}
