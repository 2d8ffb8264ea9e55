/*
 * Offers two ways to open the search screen: a grid of 31 category icons and a keyword box. A grid
 * tap sends type "2" with an id and a subject looked up in Constant's tables by the tapped
 * position. A search key press sends type "1" with the typed keyword. Both add the saved point as
 * latitude and longitude strings when one exists, and an empty keyword shows an alert instead of
 * searching.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.util.StringUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Zhoubian_shaixuan extends Activity {
	private ImageView bt_back;
	private GridView head_sx_grid;
	private EditText head_sx_et;
	private ImageButton head_shear;
	/**
	 * One intent is reused for every launch, so extras from an earlier tap or search stay on it
	 * unless overwritten; keywords, for example, remain after a grid tap.
	 */
	private Intent intent_search;
	/**
	 * Read once in onCreate, so later changes to the saved point are not seen.
	 */
	protected GeoPoint currPoint;

	/**
	 * Order matters: each icon's index is the position used to look up Constant.NameList and
	 * Constant.NameParese.
	 */
	private int[] allitems = new int[] { R.drawable.grid_item_0, R.drawable.grid_item_1, R.drawable.grid_item_2, R.drawable.grid_item_3, R.drawable.grid_item_4, R.drawable.grid_item_5, R.drawable.grid_item_6, R.drawable.grid_item_7, R.drawable.grid_item_8, R.drawable.grid_item_9, R.drawable.grid_item_10, R.drawable.grid_item_11, R.drawable.grid_item_12, R.drawable.grid_item_13, R.drawable.grid_item_14, R.drawable.grid_item_15, R.drawable.grid_item_16, R.drawable.grid_item_17, R.drawable.grid_item_18, R.drawable.grid_item_19, R.drawable.grid_item_20, R.drawable.grid_item_21, R.drawable.grid_item_22, R.drawable.grid_item_23, R.drawable.grid_item_24, R.drawable.grid_item_25, R.drawable.grid_item_26, R.drawable.grid_item_27, R.drawable.grid_item_28, R.drawable.grid_item_29, R.drawable.grid_item_30 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhoubian_saixuan);
		intent_search = new Intent(this, Activity_Search.class);
		currPoint = SysApplication.getInstance().getCurrent_point();
		initview();
	}

	private void initview() {
		head_shear = (ImageButton) findViewById(R.id.zhoubian_xx_imb);
		head_sx_et = (EditText) findViewById(R.id.zhoubian_xx_et);
		head_sx_grid = (GridView) findViewById(R.id.zhoubian_xx_grid);
		bt_back = (ImageView) findViewById(R.id.zhoubian_sx_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Zhoubian_shaixuan.this.finish();
			}
		});
		// Each map holds one icon under "icon", which SimpleAdapter binds to itemimage.
		ArrayList<HashMap<String, Object>> al_items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < allitems.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", allitems[i]);
			al_items.add(map);
		}
		SimpleAdapter all_item = new SimpleAdapter(this, al_items, R.layout.zbshear_grid_item, new String[] { "icon" }, new int[] { R.id.itemimage });
		head_sx_grid.setAdapter(all_item);
		head_sx_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent_search.putExtra("type", "2");// 1 搜索 2叼丝选
				// The position indexes NameList directly, while NameParese is looked up with a
				// boxed Integer key.
				intent_search.putExtra("id", Constant.NameList.get(position));
				intent_search.putExtra("subject", Constant.NameParese.get(Integer.valueOf(position)));
				if (currPoint != null) {
					// E6 values become degree strings, e.g. 31234567 gives "31.234567".
					intent_search.putExtra("lat", currPoint.getLatitudeE6() / 1e6 + "");
					intent_search.putExtra("lng", currPoint.getLongitudeE6() / 1e6 + "");
				}

				startActivity(intent_search);
			}
		});
		head_sx_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = head_sx_et.getText().toString();
					if (StringUtil.isStringEmpty(keyword)) {
						// showDialog(1) goes through onCreateDialog; the activity keeps the
						// created dialog and reuses it on later calls.
						showDialog(1);
					} else {
						intent_search.putExtra("type", "1");// 1 搜索 2叼丝选
						intent_search.putExtra("keywords", keyword);
						if (currPoint != null) {
							intent_search.putExtra("lat", currPoint.getLatitudeE6() / 1e6 + "");
							intent_search.putExtra("lng", currPoint.getLongitudeE6() / 1e6 + "");
						}
						startActivity(intent_search);
					}
				}
				return false;
			}
		});
		head_shear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clear button only empties the text box.
				head_sx_et.setText("");
			}
		});
	}

	/**
	 * Builds the same empty-input alert whatever id is passed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("搜索数据不能为空!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

}
