/*
 * Lets the user edit their profile (nickname, sex, birthday, city, signature and avatar) and send
 * it to the server. initData copies the starting values from the intent extras into the fields and
 * views. setListener keeps the fields in step with the pickers, and the commit button reads the
 * views back and posts a "modUser" request through netPost. A new avatar comes from the camera or
 * the gallery and is uploaded by the inner PicUploadTask, whose returned thumbnail URL replaces
 * picUrl, so the upload must finish before commit for the new picture to be sent. The reply
 * arrives in uiSuccess, which closes the screen, or in uiError or uiFailure, which show the
 * server's result note.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ModUser4Benz;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.file.OFFileUpHttpHelp;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.oxygen.util.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonInfoActivity extends BaseActivtiy {
	
	/**
	 * Avatar display options: a default drawable while loading and for an empty URL, memory and
	 * disk caching, and a circular crop.
	 */
	protected  DisplayImageOptions optionIcon;
	protected ImageLoader imageLoader;
    private EditText etNick;
	private RadioButton rbMan;
	private RadioButton rbWoman;
	private TextView tvBirty;
	private TextView tvCity;
	private EditText etSign;
	private ImageView imgUsrIcon;
    private TextView tvManHint;
    private TextView tvWomainHint;
	private Button btnCommit;
	/**
	 * Values sent on commit. provinceId and cityId change only through the city dialog, and picUrl
	 * only through a successful upload; the rest are read back from the views on commit.
	 */
	private String nickName;
	private String sex;
	private String birth;
	private String city;
    private String picUrl;
    private String sign;
    private String provinceId;
    private String cityId;


    /**
     * Holds the last picked date. The date dialog opens on it, so the first time it shows the
     * current date.
     */
    Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
    
    /**
     * Built on the first tap on the city field and reused afterwards.
     */
    private CityTreeFirstLetterListDialog mDialog;
    
    /**
     * Set to true by PicUploadTask.onPreExecute when an avatar upload begins.
     */
    public boolean backType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Restores the camera output path so onActivityResult can still find the photo if the
		// activity was recreated while the camera app was in front.
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		}
		setContentView(R.layout.activity_edit_user_info);
		// initView must run first, because initData and setListener both use the views it looks
		// up.
		initView();
		initData();
		setListener();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only set once the camera option has been chosen in addIcon, so nothing is saved before
		// that.
		if (sdcardTempFile != null) {
			outState.putString("sdcardTempFile", sdcardTempFile.getAbsolutePath());
		}
	}

	/**
	 * If the default locale's language differs from the device configuration's language, the
	 * default is switched to simplified Chinese. For example, a default of English on a device set
	 * to French becomes simplified Chinese.
	 */
	private void resetLocal(){
		Locale nowloc = Locale.getDefault();
		Locale phoneloc = getResources().getConfiguration().locale;
		if (!nowloc.getLanguage().equals(phoneloc.getLanguage()))
		{
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}	
	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
		optionIcon = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cxz_chat_userimg_d)				
		.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new CircleBitmapDisplayer()).build();
		mActionBar.setTitles("个人信息");
		etNick = (EditText) findViewById(R.id.et_nick);
		rbMan = (RadioButton) findViewById(R.id.rb_man);
		rbWoman = (RadioButton) findViewById(R.id.rb_woman);
		tvBirty = (TextView) findViewById(R.id.tv_birth);
		tvCity = (TextView) findViewById(R.id.tv_city);
		etSign = (EditText) findViewById(R.id.et_sign);
        tvManHint = (TextView) findViewById(R.id.tv_man_hint);
        tvWomainHint = (TextView) findViewById(R.id.tv_woman_hint);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		imgUsrIcon = (ImageView) findViewById(R.id.img_usr_icon);
	}

	public void initData() {
	    Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            picUrl = bundle.getString("picUrl");
            sex = bundle.getString("sex");
            birth = bundle.getString("birthday");
            nickName = bundle.getString("nickName");
            city = bundle.getString("cityName");
            provinceId = bundle.getString("provinceId");
            cityId = bundle.getString("cityId");
            sign = bundle.getString("signature");
			// The nickname is capped at 20 characters. The filter is only installed when extras
			// are present.
			etNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            etNick.setText(nickName==null?"":nickName);
            // Code "1" selects man, "2" selects woman, and any other value falls back to man. The
            // hint colours are set by hand because the checked-change listeners are attached
            // later, in setListener. With a null sex only the man button is checked, and the
            // colours keep their layout values.
            if (sex != null) {
                if (sex.equals("1")) {
                    rbMan.setChecked(true);
                    tvManHint.setTextColor(getResources().getColor(R.color.white));
                    tvWomainHint.setTextColor(getResources().getColor(R.color.new_gray));
                }else if (sex.equals("2")){
                    rbWoman.setChecked(true);
                    tvManHint.setTextColor(getResources().getColor(R.color.new_gray));
                    tvWomainHint.setTextColor(getResources().getColor(R.color.white));
                }else{
                    rbMan.setChecked(true);
                    tvManHint.setTextColor(getResources().getColor(R.color.white));
                    tvWomainHint.setTextColor(getResources().getColor(R.color.new_gray));
                }
            }else {
                rbMan.setChecked(true);
            }
            etSign.setText(sign==null?"":sign);
            tvBirty.setText(birth==null?"":birth);
            tvCity.setText(city==null?"":city);
            
            // With a null or empty picUrl, the options show the default drawable.
            imageLoader.displayImage(picUrl, imgUsrIcon,optionIcon);
        }
	}

	private void setListener() {
		
	   imgUsrIcon.setOnClickListener(new View.OnClickListener() {
		   
		public void onClick(View v) {
			addIcon();
		}
	});
		
	   // Each radio listener acts only when its own button becomes checked, so one switch
	   // recolours both hints exactly once.
	   rbMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    tvManHint.setTextColor(getResources().getColor(R.color.white));
                    tvWomainHint.setTextColor(getResources().getColor(R.color.new_gray));    
                }
			}
		});
	   
	   rbWoman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked) {
                tvManHint.setTextColor(getResources().getColor(R.color.new_gray));
                tvWomainHint.setTextColor(getResources().getColor(R.color.white));   
            }
	
		}
	   });
	   
	    btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Everything is read from the current views at commit time. When neither button is
				// checked, sex falls back to "1". The birthday is whatever text the field holds
				// and may be empty. provinceId and cityId are the extras' values unless a city was
				// picked.
				nickName = etNick.getText().toString().trim();
				if (rbMan.isChecked()) {
					
					sex="1";
					
				}else if(rbWoman.isChecked()){
					sex="2";
				
				}else {
					sex="1";
				}
				birth = tvBirty.getText().toString().trim();
		        sign = etSign.getText().toString().trim();
				
				modUserInfo(nickName, sex, birth, sign, provinceId, cityId, picUrl);
				
			}
		});
	   
	   tvBirty.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		            // Runs the default-locale check before the dialog is built.
		            resetLocal();
		            final DatePickerDialog datePickerDialog = new DatePickerDialog(EditPersonInfoActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									// The calendar is updated before the future-date check, so a
									// rejected date is still where the dialog opens next time.
									calendar.set(Calendar.YEAR, year);
									calendar.set(Calendar.MONTH, monthOfYear);
									calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									 // Months from DatePicker are zero-based, hence the +1, and
									 // nothing is zero-padded. For example, year 1990, monthOfYear
									 // 0 and day 5 give "1990-1-5", which the "yyyy-MM-dd" parser
									 // still accepts.
									 String kk = year+"-" + (monthOfYear+1) +"-"+ dayOfMonth ;
									 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							            String timeValue = TimeUtil.getNowTime("yyyy-MM-dd");
							            try {
							                java.util.Date currentTime = sdf.parse(kk);
							                java.util.Date date = sdf.parse(timeValue);
							                // Both dates parse to midnight, so today is accepted
							                // and tomorrow is rejected with a toast, leaving the
							                // field unchanged. If either parse throws, the
							                // exception is logged and the picked date is still
							                // shown.
							                if (currentTime.getTime()>date.getTime()) {
							                    Toast.makeText(EditPersonInfoActivity.this, getString(R.string.not_exceed_data), Toast.LENGTH_SHORT).show();
							                    return;
							                }
							            } catch (Exception e) {
							                e.printStackTrace();
							            }
									 tvBirty.setText(kk);
									
								}

                            }
                    , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                    ,calendar.get(Calendar.DAY_OF_MONTH)
            );
		            datePickerDialog.show(); 		    	 
		
	   }
	   });
	   
	   tvCity.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
          // The listener is attached only when the dialog is first created.
          if (mDialog==null) {
            mDialog = new CityTreeFirstLetterListDialog(EditPersonInfoActivity.this, "");
            mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
            
                @Override
                public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
                    // Picking a city stores both ids for the next commit. The name is only
                    // displayed.
                    cityId = info.cityId;
                    provinceId = info.provinceId;
                    tvCity.setText(info.cityName);
                }
            });
        }

        mDialog.show();
				
		}
	   });
		
	}
                                                                         
    /**
     * Packs the values into the post body. The "modUser" request is decoded as ModUser4Benz and
     * delivered to uiSuccess, uiError or uiFailure below.
     */
    private void modUserInfo(String nickName,String sex,String birthday,String signature,String provinceId,String cityId,String picUrl){
        String params = PackagePostData.modUser4Benz(nickName, sex, birthday, signature, provinceId, cityId, picUrl);
        netPost("modUser", params, ModUser4Benz.class);
    }
	
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // The response bean is not inspected; success simply closes the screen.
        ModUser4Benz responsebean = (ModUser4Benz)msg.responsebean;
        finish();
    }
    
    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
        ModUser4Benz bean = (ModUser4Benz) msg.responsebean;
        // Shows the server's resultNote from the decoded reply.
        Toast.makeText(this, bean.resultNote, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
        ModUser4Benz bean = (ModUser4Benz) msg.responsebean;
        Toast.makeText(this, bean.resultNote, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 添加头像
     */

    private File sdcardTempFile;
    
    /**
     * The "'IMG'_yyyyMMdd_HHmmss" pattern plus ".jpg" gives a name that changes every second.
     * java.sql.Date is a java.util.Date, so the formatter accepts it.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    /**
     * Item 0 starts the camera with request code 101, writing to a new temp file. Item 1 starts a
     * gallery pick with request code 100. onActivityResult dispatches on these two codes.
     */
    private void addIcon() {
        AlertDialog alertDialog = null;
        
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).setItems(new String[] { "相机", "相册", },
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == 0) {
                                // The temp file is kept in a field so that onActivityResult can
                                // find the captured image. It is kept in the saved instance
                                // state if the activity is recreated in the meantime.
                                sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
                                // The temp file lives in ChatActivity.PHOTO_DIR, and its name
                                // comes from getPhotoFileName.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                Uri uirs2 = Uri.fromFile(sdcardTempFile);//得到图片的路径

                                String str = uirs2.toString();//把它转换成字符串
                                
                                Log.i("gp", str);
                                
                                // EXTRA_OUTPUT makes the camera write the full image to the temp
                                // file. The result for 101 therefore carries nothing that is used,
                                // and only the file path matters.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(sdcardTempFile));//把图片的路径信息传递给其他程序让他们知道图片在哪里
                                startActivityForResult(intent, 101);
                            } else {
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                photoPickerIntent.setType("image/*");
                                startActivityForResult(photoPickerIntent, 100);
                            }

                        }
                    }).create();
        }
        if (!alertDialog.isShowing())
            alertDialog.show();
    }
    
    @Override
      public void onActivityResult(int requestCode, int resultCode, Intent intent) {
          // The camera photo is uploaded by its path. That path depends on sdcardTempFile
          // surviving recreation through onSaveInstanceState.
          if (requestCode == 101 && resultCode == RESULT_OK) {
              String filename = sdcardTempFile.getAbsolutePath();
              new PicUploadTask(this).execute(filename);
          }
          else if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
              // For a gallery result a file path is preferred, and the content URI is passed when
              // no path can be read. PicUploadTask tells the two apart by the argument's type.
              Uri uri = intent.getData();

              Cursor cursor = getContentResolver().query(uri, null, null, null, null);

              // No cursor for this uri: the task reads the image stream directly
              if (cursor == null) {
                  new PicUploadTask(this).execute(uri);
              }
              else {
                  // The file path is read from the DATA column; without it the image stream is
                  // read instead. The cursor is never closed.
                  int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                  String imgPath = (cursor.moveToFirst() && dataIndex >= 0) ? cursor.getString(dataIndex) : null;// 获得图片的绝对路径
                  if (TextUtils.isEmpty(imgPath)) {
                      new PicUploadTask(this).execute(uri);
                  } else {
                      new PicUploadTask(this).execute(imgPath);
                  }
              }
          }
      }

    
    /**
     * Takes either a file path (String) or a content Uri. In the background a Uri is decoded and
     * saved as a file, the file is processed and posted to UPFILE_URL, and the task returns the
     * thumbnail URL, or "" when a step fails. onPostExecute shows that URL and stores it in
     * picUrl. As an inner class it uses the activity's imageLoader, views and fields directly.
     */
    public class PicUploadTask extends AsyncTask<Object, Integer, String> {

        public static final String TAG = "PicUploadTask";
        private ProgressDialog mProdialog;
        /**
         * Receives both URLs from the reply; only the thumbnail URL leaves the task.
         */
        private Card.Photo photo = null;
        private Context mContext;
        public PicUploadTask(Context context) {
            mContext = context;
        }
        @Override
        protected void onPreExecute() {
            backType = true;
            // A progress dialog with a custom layout. It can be dismissed with back but not by
            // touching outside.
            mProdialog = ProgressDialog.show(mContext, null, null);

            mProdialog.setCanceledOnTouchOutside(false);
            mProdialog.setCancelable(true);
            mProdialog.setContentView(R.layout.dialog_upload_linear);
            mProdialog.setProgressStyle(R.style.dialog);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Object... params) {
            String path = "";
            // A String argument is already a file path and is used as is.
            if (params[0] instanceof String) {
                path = (String) params[0];
            } else {
                Uri uri = (Uri) params[0];
                try {
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the
                    // decoded bitmap's memory.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                
                    InputStream is = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                    is.close();
                    // The decoded bitmap is saved to a file so both sources share the upload path
                    // below. If opening, decoding or saving throws, path stays "" and the task
                    // returns "".
                    path = AndroidUtils.saveMyBitmap(EditPersonInfoActivity.this, bitmap);
                
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String result = "";
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            // This call runs before the file's size and bytes are read, so the metadata and the
            // body both describe the file as it is afterwards.
            AndroidUtils.dealWithPicture(path);
            File mFile = new File(path);
            if (mFile.exists()) {
                // Upload metadata: file name, file type and byte length, built from the file on
                // disk.
                String jsparam = OFFileUpHttpHelp.uploadfileParam(mFile.getName(), OFFileUpHttpHelp.getFileType(mFile), "", "", mFile.length(), true);
                Logs.d(TAG, jsparam);
                byte[] fbyte = OFFileUpHttpHelp.filetobyte(mFile);
                // If the file cannot be read into bytes, the task returns "" and reports failure.
                if (fbyte == null) {
                    return result;
                }
                HttpResponse response = OFFileUpHttpHelp.httpPost(MyApplication.UPFILE_URL,
                        OFFileUpHttpHelp.postOflineParam(jsparam, fbyte));
                // Only an HTTP 200 reply is read. A null response or any other status leaves
                // result as "".
                if (response != null) {
                    int statucode = response.getStatusLine().getStatusCode();
                    if (statucode == 200) {
                        try {
                            // result first holds the raw body. If the body does not parse as JSON
                            // with both keys, result keeps that raw text.
                            result = EntityUtils.toString(response.getEntity());
                            Logs.d(TAG, result);
                            try {
                                JSONObject json = new JSONObject(result);
                                photo = new Card.Photo();
                                photo.url = json.getString("fileUrl");
                                photo.thumbnail = json.getString("thumbnailUrl");
                                // The thumbnail URL is what the task returns and what becomes
                                // picUrl.
                                result = json.getString("thumbnailUrl");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            mProdialog.dismiss();
            // An empty result means a step failed. A toast is shown and picUrl is left as it was.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(EditPersonInfoActivity.this, R.string.updata_picture_fail, Toast.LENGTH_LONG)
                        .show();
                super.onPostExecute(result);
                return;
            }
            
            imageLoader.displayImage(result, imgUsrIcon,optionIcon);
            // Stored for the next commit only; the profile is not sent until the commit button is
            // pressed.
            picUrl = result;
            super.onPostExecute(result);
        }
    }

}
