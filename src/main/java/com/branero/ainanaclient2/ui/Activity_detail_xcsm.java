/*
 * Displays the trip details of one activity as read-only text. The Activitys object comes from the
 * "activitys" extra, which is a different key from the one the booking screen reads. initview must
 * run before initdata, because initdata writes into the views that initview looks up. The only
 * action available is the back button, which closes the screen.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.model.Activitys;
import com.branero.ainanaclient2.util.StringUtil;

/**
 * 行程说明
 */
public class Activity_detail_xcsm extends Activity {

	private TextView tv_jjzt, tv_jjhdls, tv_cfsj, tv_jjcfd, tv_jjmdd, tv_jjjhsj,
			tv_jjjhd, tv_jjbmjz, tv_jjld, tv_jjdh, tv_jjssjlb;
	private ImageView bt_back;
	private Activitys activitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_xcsm);
		// If the extra is missing, this is null and initdata throws on its first getter call.
		activitys = (Activitys) getIntent().getSerializableExtra("activitys");
		SysApplication.getInstance().addActivity(this);
		initview();
		initdata();
	}
	
	private void initdata() {
		
		String date = activitys.getCfrq();
		// The departure value may hold several dates separated by commas, and only the first is
		// shown. For example, "A,B" displays "A".
		if(date != null && date.contains(",")){
			date = date.split(",")[0];
		}
		tv_jjld.setText(activitys.getLingdui());
		tv_jjdh.setText(activitys.getTell());
		tv_jjzt.setText(activitys.getZhuti());
		tv_jjcfd.setText(activitys.getCfd());
		tv_jjmdd.setText(activitys.getMdd());
		tv_jjjhd.setText(activitys.getJhd());
		tv_jjjhsj.setText(activitys.getJdsj());
		tv_jjbmjz.setText(activitys.getBmjz());
		// String concatenation turns a null day count into "null 天".
		tv_jjhdls.setText(activitys.getHdls() + " 天");
		tv_cfsj.setText(date);
		String ssjlb = activitys.getSsjlb();
		// Whatever StringUtil judges empty is shown as an empty string instead.
		if(StringUtil.isStringEmpty(ssjlb)){
			ssjlb = "";
		}
		tv_jjssjlb.setText(ssjlb);
		
	}

	private void initview() {
		bt_back = (ImageView) findViewById(R.id.activitys_detail_back);
		tv_jjzt = (TextView) findViewById(R.id.activitys_detail_zhuti_tx);
		tv_jjhdls = (TextView) findViewById(R.id.activitys_detail_hdls_tx);
		tv_cfsj = (TextView) findViewById(R.id.activitys_detail_cfsj_tx);
		tv_jjcfd = (TextView) findViewById(R.id.activitys_detail_cfdd_tx);
		tv_jjmdd = (TextView) findViewById(R.id.activitys_detail_mdd_tx);
		tv_jjjhsj = (TextView) findViewById(R.id.activitys_detail_jhsj_tx);
		tv_jjjhd = (TextView) findViewById(R.id.activitys_detail_jhdd_tx);
		tv_jjbmjz = (TextView) findViewById(R.id.activitys_detail_bmjz_tx);
		tv_jjld = (TextView) findViewById(R.id.activitys_detail_ld_tx);
		tv_jjdh = (TextView) findViewById(R.id.activitys_detail_lxdh_tx);		
		tv_jjssjlb = (TextView) findViewById(R.id.activitys_detail_ssjlb_tx);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
