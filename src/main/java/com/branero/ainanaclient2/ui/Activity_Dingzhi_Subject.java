/*
 * Shows a grid of 31 image tiles and returns the subject name and id of the tapped tile. Each
 * drawable in items becomes one adapter row under the "icon" key, bound into R.id.itemimage of the
 * item layout. The grid position is also the lookup index into Constant.NameParese and
 * Constant.IdParese, so the order of items must match the order of those tables. The back image
 * closes the screen without setting a result.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Dingzhi_Subject extends Activity {
    private GridView dingzhi_grid;
    private ImageView back;
    private HashMap<String, String> map;
    /**
     * Tile images in display order: entry i is shown at grid position i, from grid_item_0 at
     * position 0 to grid_item_30 at position 30.
     */
    private int[] items = {R.drawable.grid_item_0, R.drawable.grid_item_1, R.drawable.grid_item_2,
            R.drawable.grid_item_3, R.drawable.grid_item_4, R.drawable.grid_item_5, R.drawable.grid_item_6,
            R.drawable.grid_item_7, R.drawable.grid_item_8, R.drawable.grid_item_9, R.drawable.grid_item_10,
            R.drawable.grid_item_11, R.drawable.grid_item_12, R.drawable.grid_item_13, R.drawable.grid_item_14,
            R.drawable.grid_item_15, R.drawable.grid_item_16, R.drawable.grid_item_17, R.drawable.grid_item_18,
            R.drawable.grid_item_19, R.drawable.grid_item_20, R.drawable.grid_item_21, R.drawable.grid_item_22,
            R.drawable.grid_item_23, R.drawable.grid_item_24, R.drawable.grid_item_25, R.drawable.grid_item_26,
            R.drawable.grid_item_27, R.drawable.grid_item_28, R.drawable.grid_item_29, R.drawable.grid_item_30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingzhi_subject);
        SysApplication.getInstance().addActivity(this);
        initview();

    }

    private void initview() {
        back = (ImageView) findViewById(R.id.dingzhi_subject_imageView1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dingzhi_grid = (GridView) findViewById(R.id.dingzhi_subject_grid);
        ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
        // Builds one map per tile, each holding only the drawable id under "icon".
        for (int i = 0; i < items.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", items[i]);
            al.add(map);
        }
        // SimpleAdapter binds the "icon" value to the itemimage view, which receives the image
        // from the int resource id.
        SimpleAdapter sa = new SimpleAdapter(this, al, R.layout.zbshear_grid_item, new String[]{"icon"},
                new int[]{R.id.itemimage});
        dingzhi_grid.setAdapter(sa);

        dingzhi_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The same position picks both values. For example, the first tile sends entry 0
                // of each table.
                intent.putExtra("subject", Constant.NameParese.get(position));
                intent.putExtra("index", Constant.IdParese.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initdata() {

    }

}
