/*
 * Shows and edits a user's profile: nickname, sex and head picture. onCreate takes the User from
 * the launching intent, wires the views and fills them, loading the head picture from a local file
 * under Constant.savepath or downloading it when no such file exists. Taps open dialogs to rename
 * or to pick a new picture from the gallery or camera; the picked image goes through a system crop
 * activity that writes savepath/head.img, which onActivityResult loads into the bitmap field. The
 * confirm button posts the nickname, the sex and, when bitmap is set, the picture to the server,
 * then on success writes the same values to the local user table and closes. The type field
 * carries the sex code shared by the radio group, the JSON payload and the database update.
 */
package com.branero.ainanaclient2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.ainanaclient2.R;
import com.branero.ainanaclient2.SysApplication;
import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.db.BraneroDB;
import com.branero.ainanaclient2.model.User;
import com.branero.ainanaclient2.util.DensityUtil;
import com.branero.ainanaclient2.util.FileOperate;
import com.branero.ainanaclient2.util.FileUtil;
import com.branero.ainanaclient2.util.StringUtil;
import com.branero.ainanaclient2.util.VolleyTool;
import com.android.volley.JsonObjectPostRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the four clickable views apart by comparing
 * view ids.
 */
public class Activity_Wode_Info extends Activity implements View.OnClickListener {
	private ImageView bt_back;
	private RadioButton rad_man,rad_woman;
	private TextView tv_name,tv_birthday,tv_like,tv_wantto,tv_location,tv_qq,tv_weixin,tv_geqian;
	private BraneroDB db; 
	private ImageView head_img,bt_right;
	/**
	 * Holds the current head picture, whichever way it was loaded: from the cached file, the
	 * download or the crop result. When non-null, updateUser uploads it.
	 */
	private Bitmap bitmap;
	/**
	 * Alias for this, so the anonymous dialog listeners can reach the activity's fields and
	 * context.
	 */
	private Activity_Wode_Info info;
	private AlertDialog.Builder builder;
	/**
	 * The dialog most recently shown by showDialogView; its button listeners dismiss it through
	 * info.dialog.
	 */
	private AlertDialog dialog;
	/**
	 * These three request codes let onActivityResult tell camera, gallery and crop results apart.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1001;
	public static final int PHOTO_REQUEST_GALLERY = 1002;
	private RadioGroup per_type;
	/**
	 * The image file chosen from the gallery or the camera output target; it must be set before
	 * startPhotoCrop is called with it.
	 */
	protected File tempFile;
	protected String imageUri;
	private static final int PHOTO_RESULT=1003;
	/**
	 * Sex code: "1" when the woman button is checked, "2" when the man button is.
	 */
	private String type;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinformation);
		// May be null if the intent lacks the "user" extra; initdata then leaves the views empty.
		user = (User)this.getIntent().getSerializableExtra("user");
		Log.e("ffc", "user=="+user);
		SysApplication.getInstance().addActivity(this);
		// The database is shared through the application object and created here only when no
		// other screen has set it yet.
		db = SysApplication.getInstance().getDb();
		if(db==null)
		{
			db = new BraneroDB(this);
			SysApplication.getInstance().setDb(db);
		}
		info = this;
		// initview must run first, because initdata writes into the views it looks up.
		initview();
		initdata();
	}
	
	private void initdata() {
		if (user!=null)
		{
			tv_name.setText(user.getUsername());
			// Any sex value other than "1", including null, is treated as "2" and checks the man
			// button.
			if("1".equals(user.getSex()))
			{
				type = "1";
				rad_woman.setChecked(true);
			}else
			{
				type = "2";
				rad_man.setChecked(true);
			}
			if(user.getHead()!=null)
			{
				String headUrl = user.getHead();
				int start = headUrl.lastIndexOf("/");
				int end = headUrl.length();
				
				Log.e("ffc", "head url =="+headUrl);
				
				ViewGroup.LayoutParams lp = head_img.getLayoutParams();
				// The same 200 size is used when decoding the file and when downloading, so the
				// picture matches its view.
				lp.height = DensityUtil.px2dip(this, 200);
				lp.width = DensityUtil.px2dip(this, 200);
				head_img.setLayoutParams(lp);
				String iconname = headUrl.substring(start, end);
				File file = new File(Constant.savepath,iconname);
				if(file.exists())
				{
					bitmap = FileOperate.getPicBitmapNoCorner(file.getAbsolutePath(), 200, 200);
					head_img.setImageBitmap(bitmap);
				}else
				{
					// The tag is set to the URL so that downloadImage's check passes and the
					// download starts.
					head_img.setTag(user.getHead());
					downloadImage(head_img, user.getHead());
				}
			}
		}
	}

	private void initview() {
		bt_back = (ImageView)findViewById(R.id.info_imageView1);
		head_img = (ImageView)findViewById(R.id.info_img_content);
		bt_right = (ImageView)findViewById(R.id.info__queding);
		per_type = (RadioGroup)findViewById(R.id.info_sex_type_rg);
		
		tv_name = (TextView)findViewById(R.id.info_name_content);
		rad_man = (RadioButton)findViewById(R.id.info_sex_type1_rg);
		rad_woman = (RadioButton)findViewById(R.id.info_sex_type2_rg);
		tv_name.setOnClickListener(this);
		head_img.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		per_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==rad_man.getId())
				{
					// Keeps type in step with the buttons, so a later updateUser or local save
					// sends the sex the user picked.
					type = "2";
				}else
				{
					type  = "1";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==tv_name.getId())
		{
			// Value 1 opens the nickname dialog and value 2 opens the picture-source dialog.
			showDialogView(1);
		}else if(v.getId()==bt_right.getId())
		{
			updateUser();
		}else if(v.getId()==head_img.getId())
		{
			showDialogView(2);
		}else if(v.getId()==bt_back.getId())
		{
			finish();
		}
		
		
		
		
	}
		
		
	/**
	 * Credentials come from the application object rather than from the User extra. bitmap is also
	 * set when the head was merely loaded at start, so in that case the unchanged picture is
	 * uploaded too, with change_avatar "1".
	 */
	private void updateUser() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		String name = SysApplication.getInstance().getUsername();
		String pass = SysApplication.getInstance().getPassword();
		map.put("username", name);
		map.put("password", pass);
		if(bitmap!=null)
		{
			String bit_base64 = FileOperate.bitmapToBase64(bitmap);
			map.put("avatar", bit_base64);
			map.put("change_avatar", "1");
		}
		// "param" carries a JSON string holding the nickname and sex.
		map.put("param", GetJSON());
		JsonObjectPostRequest req = new JsonObjectPostRequest("http://www.client.example/annapi/user/save_userinfo", 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("ffc", "response+==="+response.toString());
						try {
							// Throws ClassCastException rather than JSONException if "success" is
							// not a boolean, so the catch below would not handle it.
							boolean flag = (Boolean) response.get("success");
							if(flag)
							{
								String url = response.getString("url");
								String name = tv_name.getText().toString();
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("username", name);
								// The server returns a relative path, and the full URL is stored
								// so that initdata can cache and download it next time.
								params.put("head", "http://www.client.example/"+url);
								params.put("sex", type);
								ArrayList<String> where = new ArrayList<String>();
								where.add("userid");
								// The row is matched on the userid column against the user passed
								// in the intent; the screen closes only when the update does not
								// return -1.
								int result = db.updateData("user", params, where, new String[]{user.getUserid()});
								if(result!=-1)
								{
									finish();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure is only logged, so the screen stays open and nothing
						// is saved locally.
						Log.e("ffc", "onResponse 222222222  229069");
					}
				}, map);
				VolleyTool.getInstance(this).getmRequestQueue().add(req);
	}

	public String GetJSON()
	{
	    // Returns null if building the JSON fails, and that null is then put under "param".
	    String jsonStr = null;
	    JSONObject jObject = new JSONObject();
	    try 
	    {
	        jObject.put("nickname", tv_name.getText().toString());
	        jObject.put("sex", type);
	        jsonStr = jObject.toString();
	    } catch (JSONException e) 
	    {
	        e.printStackTrace();  
	    }
	    return jsonStr;
	}
	
	
	private void downloadImage(final ImageView itemImage,final String url) {
		// Skips the request unless the view's tag still equals this URL.
		if (itemImage.getTag() != null
				&& url.equals(itemImage.getTag().toString())) {
					Log.e("ffc", "download url=="+url);
					ImageRequest request = new ImageRequest(url,
							
							 new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap response) {
									int start = url.lastIndexOf("/");
									int end = url.length();
									try {
										String iconname = url.substring(start, end);
										// The cache name is the same "/name" suffix that initdata
										// looks up, so the next start finds this file instead of
										// downloading.
										File file = FileUtil.getFilePath(Constant.savepath, iconname);
										if(!file.exists())
										{
											file.createNewFile();
										}
										FileOutputStream fos = new FileOutputStream(file);
										// The cache copy is JPEG at quality 50, while the view and
										// the bitmap field get the full decoded picture.
										response.compress(Bitmap.CompressFormat.JPEG, 50, fos);
										fos.flush();
										fos.close();
										bitmap  = response;
										itemImage.setImageBitmap(response);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}, 200, 200, Bitmap.Config.RGB_565,null);
					request.setTag(url);
					request.setShouldCache(true);
					VolleyTool.getInstance(this).getmRequestQueue().add(request);
				}
	
	}

	public void showDialogView(int id)
	{
		builder = new AlertDialog.Builder(info);
		if(id==2)
		{
			String[] arrayS  = new String[]{"从相册中选取","重新自拍得到"};
			builder.setItems(arrayS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 1 is the camera and item 0 the gallery, in the order of the array
                    // above.
                    if(which==1){
                    	dialog.dismiss();
                    	info.dialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A random UUID names the photo file, so each shot gets a new file. The
                        // camera writes there and onActivityResult crops it.
                        tempFile = FileUtil.getFilePath(Constant.savepath, FileOperate.newRandomUUID()); 
                        info.imageUri = tempFile.getAbsolutePath();
                        Uri uri = Uri.parse("file://" + info.imageUri);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                    else{
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                }
            });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            		dialog.dismiss();
            		info.dialog.dismiss();
            	}
            });
		}else if(id==1)
		{
			
			builder.setTitle("修改昵称");
			final EditText editText = new EditText(info);
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			editText.setLayoutParams(p);
			// The current name is only a hint, so an untouched field counts as empty and is
			// refused.
			editText.setHint(user.getUsername());
			builder.setView(editText);
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            		dialog.dismiss();
            		info.dialog.dismiss();
            	}
            });
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String temp_name = editText.getText().toString().trim();
				// An empty or blank name shows a toast.
				if(StringUtil.isStringEmpty(temp_name))
				{
					Toast.makeText(info, "昵称不能为空!", Toast.LENGTH_LONG).show();
				}else
				{
					// Only the screen and the in-memory User change here; the server and database
					// see the new name only after updateUser.
					tv_name.setText(temp_name);
					user.setUsername(temp_name);
					dialog.dismiss();
            		info.dialog.dismiss();
				}
			}
		});
		}
		dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			case PHOTO_REQUEST_GALLERY:
                if (data != null&&resultCode==RESULT_OK) {
                	  String photopath = null;
                      if (data.getData() != null) {
                          // The picked content URI is queried for the file path held in the media
                          // DATA column.
                          Cursor cursor = info.getContentResolver().query(data.getData(),  
                                  null, null, null, null);  
                          if (cursor != null && cursor.moveToFirst()) {  
                              photopath = cursor.getString(cursor  
                                      .getColumnIndex(MediaStore.Images.Media.DATA));  
                          }
                          if(cursor != null) cursor.close();
                  	}
                  	if(!StringUtil.isStringEmpty(data.getDataString()))
                  	{
                      	if(photopath == null)
                  		{
                      		// Falls back to parsing the path out of the returned URI string when
                      		// the query gave no path.
                      		photopath = getRealFilePath(data);
                  		}
                      	tempFile = new File(photopath);
                  		startPhotoCrop(Uri.fromFile(tempFile));
                  	}
                }
                return;
			case PHOTO_REQUEST_TAKEPHOTO:
				if(resultCode==RESULT_OK)
				{
					// tempFile still points at the UUID-named file set before the camera was
					// launched.
					startPhotoCrop(Uri.fromFile(tempFile));
				}
                return ;
			case PHOTO_RESULT:
				// Reads the crop output back from the fixed head.img file, scaled to 200 by 200,
				// and makes it the picture to upload.
				bitmap = FileOperate.getScalePicBitmap(FileUtil.getFilePath(Constant.savepath, "head.img").getAbsolutePath(),200,200);
				head_img.setImageBitmap(bitmap);
				break;
		}
	
	
	}
	
		
		private void setPicToView(final int requestCode) {
		}
		private String getRealFilePath(Intent data)
		{
			String uripath = data.getDataString();
			uripath = Uri.decode(uripath);
			return uripath.substring(uripath.lastIndexOf("///") + 2);
		}
	
		/**
		 * Constructs an intent for image cropping. 调用图片剪辑程序
		 */
		public void startPhotoCrop(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 开启剪裁
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			// The crop result goes to a file rather than back in the intent, matching return-data
			// false, and each crop overwrites head.img.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getFilePath(Constant.savepath, "head.img")));
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, PHOTO_RESULT);
		}
		
		private Bitmap decodeUriAsBitmap(Uri uri){
	        Bitmap bitmap = null;
	        try {
	            // Reads the image through the content resolver, so content: and file: URIs both
	            // work; a missing file gives null.
	            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            return null;
	        }
	        return bitmap;
	    }
}
