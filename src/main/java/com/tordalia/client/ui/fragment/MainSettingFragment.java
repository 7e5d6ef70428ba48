/*
 * Shows and edits the user's profile card: the avatar album, nickname, sex, signature, bound car,
 * the friend-request setting and whether the first car is public. The card is loaded from
 * MyCardManager in onCreate and bound to freshly looked-up views on every onResume. It is written
 * back at once for toggle changes, returned edits and uploads, or in onStop when the album was
 * only reordered or trimmed. New avatars come from the camera or the image picker and are sent by
 * PicUploadTask, which appends the returned URLs to the shared album list. Making the car public
 * is sent through netPost, then confirmed in uiSuccess or rolled back in uiError.
 */
package com.tordalia.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apai.benchiguanjia.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.adapter.UserIconGridAdapter;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.file.OFFileUpHttpHelp;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.iqprovider.Card.Photo;
import com.tordalia.client.ui.activity.ShowIconPicturesActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four profile rows and the clear button, and dispatches each
 * click on its view id in onClick.
 */
public class MainSettingFragment extends BaseFragment implements OnClickListener
{
    private ChatConfiguration mConfig;
    private String mUserName;

    private ExtendGridView vUserIconGridView;
    private RelativeLayout vRelativeNickName;
    private RelativeLayout vRelativeSex;
    private RelativeLayout vRelativeSign;
    private RelativeLayout vRelativeCar;
    
    private TextView vUserNickName;
    private TextView vUserSex;
    private TextView vUserSign;
    private TextView vUserCar;
    
    private ToggleButton vUserCheckFriends;
    private ToggleButton vPublicCar;
    
    
    private Button vClearButton;
    private ImageView vUserIcon;
    private ImageView vCarMark;

    /**
     * Created once in onCreate with no data and attached to the grid again on each initView, so it
     * keeps its data source across view lookups.
     */
    private UserIconGridAdapter userIconGridAdapter;
    
    /**
     * Target file for a camera capture; it must outlive a recreation of the fragment, so
     * onSaveInstanceState stores its path and onCreate restores it.
     */
    private File sdcardTempFile;
    /**
     * Shared by the grid listeners, the long-press delete dialogs and PicUploadTask; it is the
     * list object taken from the card, and edits go back through mUserCard.setAlbum.
     */
    private ArrayList<Photo> album;
    private Card mUserCard;
    
   
    /**
     * Set by grid reorders and deletions so onStop writes the card once instead of after every
     * change; initData clears it.
     */
    private boolean ablumDataChanged;
    private MyEditText et_publicInfo;

    /**
     * Set when an upload starts so the following initData does not replace the grid data with the
     * card's album. Nothing in this class sets it back to false.
     */
    public boolean backType = false;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options; 
    protected DisplayImageOptions optionIcon;
    
    CarNetMainActivity mActivity;
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // onAttach runs before onCreate, so mActivity is set when onCreate builds the
        // configuration and loads the card.
        mActivity=(CarNetMainActivity) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	imageLoader=ImageLoader.getInstance();
    	// Car logo options use a zero radius, so images are not visibly rounded; the default logo
    	// covers both loading and a null URL, which initData relies on when there is no car.
    	options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
		.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		optionIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(mActivity));
        mUserName = mConfig.userName;
        mUserCard=MyCardManager.getInstance().getCard(mActivity);
        
        
        userIconGridAdapter=new UserIconGridAdapter(null,mActivity);
        super.onCreate(savedInstanceState);
        // Restores the camera target path so a capture result that arrives after recreation still
        // finds the photo file.
        if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
            sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sdcardTempFile != null) {
            outState.putString("sdcardTempFile", sdcardTempFile.getAbsolutePath());
        }
    }
    
    @Override
    public void onStop()
    {
    	// Grid reorders and deletions only set the flag; this is where those changes reach
    	// storage.
    	if(ablumDataChanged){
    		MyCardManager.getInstance().writeCard(mActivity, mUserCard);
    	}
    	
    	super.onStop();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.chat_main_setting, container, false);
    }
    
    /**
     * Fills every view from mUserCard and must run after initView and setListener. Because
     * listeners are already set, the setChecked calls below fire them whenever the state actually
     * changes.
     */
    private void initData()
    {
    	ablumDataChanged=false;
    	// Without a card, the activity is closed with a connection-error toast and the public-car
    	// section is skipped.
    	if(mUserCard!=null){
        	album=(ArrayList<Photo>) mUserCard.getAlbum();
        	// Skipped after an upload has started, so the grid keeps the list that PicUploadTask
        	// updates.
        	if(!backType){
        		userIconGridAdapter.setDataSourece(album);
        	}
        	if(album!=null&&album.size()>0){
        		imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
        	}else{
        		imageLoader.displayImage(null, vUserIcon, optionIcon);
        	}
        	// Any gender other than the two constants, including null, shows the unknown text.
        	if(mUserCard.getGender()!=null&&mUserCard.getGender()==Card.MALE){
        		vUserSex.setText(getResources().getString(R.string.boy));
        	}else if(mUserCard.getGender()!=null&&mUserCard.getGender()==Card.FEMALE){
        		vUserSex.setText(getResources().getString(R.string.girl));
        	}else{
        		vUserSex.setText(getResources().getString(R.string.unkown));
        	}
        	// An empty or null nickname falls back to the configured user name.
        	if(mUserCard.getNickName()!=null&&!"".equals(mUserCard.getNickName())){
        		vUserNickName.setText(mUserCard.getNickName());
        	}else{
        		vUserNickName.setText(mUserName);
        	}
        	
        	if(mUserCard.getSignature()!=null&&!"".equals(mUserCard.getSignature())){
        		vUserSign.setText(mUserCard.getSignature());
        	}else{
        		vUserSign.setText(R.string.nothing);
        	}
        	
        	// Only the first vehicle is shown; its icon URL is appended to the vehicle_picUrl
        	// prefix.
        	if(mUserCard.getVehicleList()!=null&&mUserCard.getVehicleList().size()>0){
        		vUserCar.setText(mUserCard.getVehicleList().get(0).getLpno());
        		imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl+mUserCard.getVehicleList().get(0).getIconUrl(), vCarMark, options);
        	}else{
        		vUserCar.setText(R.string.no_bind_car);
        		imageLoader.displayImage(null, vCarMark, options);
        	}
        	// Only the exact value "0" unchecks the toggle; null or any other value checks it.
        	if("0".equals(mUserCard.getSubsceribeAuth())){
        		vUserCheckFriends.setChecked(false);
        	}else{
        		vUserCheckFriends.setChecked(true);
        	}
        }else{
        	mActivity.finish();
        	Toast.makeText(mActivity, R.string.of_connect_err, Toast.LENGTH_SHORT).show();
        	return;
        }
    	
    	// The toggle is enabled only when a first vehicle has an id. If no cached CarInfo matches
    	// that id, the checked state is left as it was.
    	String vid = getCurVehicleId();
    	if(!TextUtils.isEmpty(vid)){
    		CarInfo info = getCarInfo(mUserCard.getVehicleList().get(0).getId());
    		vPublicCar.setEnabled(true);
    		if(info != null)
				vPublicCar.setChecked(info.ispublic == 1);
    	}else{
    		vPublicCar.setChecked(false);
    		vPublicCar.setEnabled(false);
    	}
    }
	/**
	 * Returns the id of the first vehicle in the card, or null when the list is null or empty.
	 */
	public String getCurVehicleId()
	{
		String vid = null;
		if(mUserCard.getVehicleList() != null && mUserCard.getVehicleList().size() > 0 )
			vid = mUserCard.getVehicleList().get(0).getId();
		return vid;
	}
	/**
	 * Linear search of the cached private cars by objId. It returns null when that list is null or
	 * holds no match.
	 */
	public CarInfo getCarInfo(String vid)
	{
	
		ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
		if(privateCars != null)
		{
			for(int i = 0;i<privateCars.size();i++){
				CarInfo info = privateCars.get(i);
				if(info.objId.equals(vid)){
					return info;
				}
			}
		}
		return null;
	}
    
    @Override
    public void onResume()
    {
    	// The view lookups, listeners and data are all redone on each resume, which also refreshes
    	// the screen after onActivityResult has replaced mUserCard.
    	View view=getView();
    	initView(view);
    	setListener();
    	initData();
    	super.onResume();
    }

    public void onClick(View v)
    {
    	// The "modifty" extra chooses the field to edit: 1 nickname, 2 sex, 3 signature, 4 car.
    	// The whole card goes along, and the result comes back under request code 200.
    	Intent intent=new Intent(getActivity(),ModiftyNickNameActivity.class);
    	if(v.getId()==R.id.user_nickname_relative){
    		intent.putExtra("modifty", 1);
    	}else if(v.getId()==R.id.user_sex_relative){
    		intent.putExtra("modifty", 2);
    	}else if(v.getId()==R.id.user_sign_relative){
    		intent.putExtra("modifty", 3);
    	}else if(v.getId()==R.id.user_car_relative){
    		// The car row opens the editor only when a vehicle is bound; otherwise the click is
    		// ignored.
    		if(mUserCard.getVehicleList()!=null&&mUserCard.getVehicleList().size()>0 ){
    			intent.putExtra("modifty", 4);
    		}else{
    			return;
    		}
    		
    	}else if(v.getId()==R.id.user_clear_info){
    		OFAlertDialog dialog=new OFAlertDialog(getActivity());
    		dialog.setTitles(R.string.notice);
    		dialog.setMessage(R.string.do_you_want_clear_message);
    		dialog.setNegativeButton(R.string.define,new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs on the dialog's define button and deletes at ChatProvider.CONTENT_URI
					// with no selection or arguments.
					mActivity.getContentResolver().delete(ChatProvider.CONTENT_URI, null, null);
					
				}
			});
    		dialog.setNeutralButton(com.tordalia.oxygen.R.string.cancel,new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {

    			}
    		});
    		dialog.setPositiveButton("");
    		dialog.show();
    		// Returns so the clear action never falls through to launching the editor.
    		return;
    	}
    	Bundle bundle = new Bundle();
		bundle.putSerializable("card", mUserCard);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);
    }

    private void initView(View view)
    {
    	vRelativeNickName=(RelativeLayout) view.findViewById(R.id.user_nickname_relative);
    	vRelativeSex=(RelativeLayout) view.findViewById(R.id.user_sex_relative);
    	vRelativeSign=(RelativeLayout) view.findViewById(R.id.user_sign_relative);
    	vRelativeCar=(RelativeLayout) view.findViewById(R.id.user_car_relative);
    	
    	vUserIconGridView=(ExtendGridView) view.findViewById(R.id.user_icon_grid);
    	vUserNickName=(TextView) view.findViewById(R.id.user_nickname);
    	vUserSex=(TextView) view.findViewById(R.id.user_sex);
    	vUserSign=(TextView) view.findViewById(R.id.user_sign);
    	vUserCar=(TextView) view.findViewById(R.id.user_car_code);
    	
    	vUserCheckFriends=(ToggleButton) view.findViewById(R.id.add_friend);
    	vPublicCar=(ToggleButton) view.findViewById(R.id.toogle_publiccar);
    	vClearButton=(Button) view.findViewById(R.id.user_clear_info);
    	vUserIcon=(ImageView) view.findViewById(R.id.user_icon);
    	vCarMark=(ImageView) view.findViewById(R.id.user_car_mark);
    	
    	vUserIconGridView.setAdapter(userIconGridAdapter);
    	
    }

    private void setListener()
    {
    	vRelativeNickName.setOnClickListener(this);
    	vRelativeSex.setOnClickListener(this);
    	vRelativeSign.setOnClickListener(this);
    	vRelativeCar.setOnClickListener(this);
    	vClearButton.setOnClickListener(this);
    	
    	// A position at or past album.size() opens addIcon. For example, with 3 photos a tap on
    	// position 3 asks for a new photo, while position 1 shows that photo's thumbnail as the
    	// avatar and reorders the list with changeObjectFromListToFrist. With 10 or more photos
    	// every position is treated as a photo.
    	vUserIconGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A null album means the card has no photos yet, so any tap offers to add one.
				if(album==null){
					addIcon();
				}else if(album!=null&&(album.size()<10)){
					if(position<album.size()){
			    		imageLoader.displayImage(album.get(position).thumbnail, vUserIcon, optionIcon);
			    		AndroidUtils.changeObjectFromListToFrist(position, album);
			    		userIconGridAdapter.setDataSourece(album);
			    		mUserCard.setAlbum(album);
			    		ablumDataChanged=true;
			    	}else{
			    		addIcon();
			    	}
				}else if(album!=null&&album.size()>=10){
					imageLoader.displayImage(album.get(position).thumbnail, vUserIcon, optionIcon);
		    		AndroidUtils.changeObjectFromListToFrist(position, album);
		    		userIconGridAdapter.setDataSourece(album);
		    		mUserCard.setAlbum(album);
		    		ablumDataChanged=true;
				}
			}
		});
    	
    	vUserIconGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				if(album==null){
					return false;
				}
				// With 10 photos every position holds a photo, so every position offers deletion.
				if(album.size()==10){
					OFAlertDialog dialog=new OFAlertDialog(getActivity());
		    		dialog.setTitles(R.string.notice);
		    		dialog.setMessage(R.string.delete_current_picture);
		    		dialog.setNegativeButton(R.string.define,new OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is final, so the dialog deletes the index that was pressed;
							// the avatar is then redrawn from whatever photo is now first, or the
							// default when none remain.
							album.remove(position);
				    		userIconGridAdapter.setDataSourece(album);
				    		mUserCard.setAlbum(album);
				    		ablumDataChanged=true;
							if(album!=null&&album.size()>0){
				        		imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
				        	}else{
				        		imageLoader.displayImage(null, vUserIcon, optionIcon);
				        	}
							
						}
					});
		    		dialog.setNeutralButton(R.string.cancle,new OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View v) {

		    			}
		    		});
		    		dialog.setPositiveButton("");
		    		dialog.show();
					// Returning true keeps the normal item click handling from also running after
					// the long press.
					return true;
				}else {
					// Below 10 photos, the cell at album.size() is not a photo, so returning false
					// lets the normal click open addIcon. With 4 photos, position 4 does this.
					if(position==album.size()){
						return false;
					}else{
						OFAlertDialog dialog=new OFAlertDialog(getActivity());
			    		dialog.setTitles(R.string.notice);
			    		dialog.setMessage(R.string.delete_current_picture);
			    		dialog.setNegativeButton(R.string.define,new OnClickListener() {
							@Override
							public void onClick(View v) {
								album.remove(position);
					    		userIconGridAdapter.setDataSourece(album);
					    		mUserCard.setAlbum(album);
					    		ablumDataChanged=true;
					        	if(album!=null&&album.size()>0){
					        		imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
					        	}else{
					        		imageLoader.displayImage(null, vUserIcon, optionIcon);
					        	}
								
							}
						});
			    		dialog.setNeutralButton(R.string.cancle,new OnClickListener() {
			    			
			    			@Override
			    			public void onClick(View v) {

			    			}
			    		});
			    		dialog.setPositiveButton("");
			    		dialog.show();
						return true;
					}
				}
				
			}
    		
		});
    	
    	// Every change, including one made by initData's setChecked, writes the card at once.
    	vUserCheckFriends.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				if(ischecked){
					mUserCard.setSubsceribeAuth("1");
				}else{
					mUserCard.setSubsceribeAuth("0");
				}
				MyCardManager.getInstance().writeCard(mActivity, mUserCard);
			}
		});
    	// A request is sent only when the new state differs from the cached ispublic. Turning it
    	// on first asks for the public text in showPublicDialog, and turning it off sends false
    	// with empty text. With no cached CarInfo nothing is sent.
    	vPublicCar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				Logs.d("test", "isChecked=" + ischecked);
				CarInfo info = getCarInfo(getCurVehicleId());
				if(info == null)
					return;
				if(ischecked){
					//设置公开车辆信息
					if(info.ispublic == 0)
						showPublicDialog();
				}else{
					if(info.ispublic == 1)
						setCarPublic(false, "");
				}
			}
		});
    	vUserIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mActivity, ShowIconPicturesActivity.class);
				// The viewer receives the full-size url of each photo, not the thumbnail, and
				// always opens at the first one.
				String[] images=getStringsFromList(album);
				if(images!=null&&images.length>0){
					intent.putExtra("show_pictures", images);
					intent.putExtra("show_position", 0);
					startActivity(intent);
				}else{
					Toast.makeText(mActivity, R.string.no_big_picture, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
    }
    
    /**
     * Returns null for a null list and an empty array for an empty one; the caller treats both as
     * having no pictures.
     */
    public String[] getStringsFromList(ArrayList<Photo> list){
    	String[] images=null;
    	if (list!=null) {
			int size=list.size();
			images=new String[size];
			for (int i = 0; i < size; i++) {
				images[i]=list.get(i).url;
			}
		}
		return images;
    }

    /**
     * The dialog is built anew on each call, so the null check always passes. Item 0 starts a
     * camera capture into a new file under ChatActivity.PHOTO_DIR (request 101); any other item
     * opens the image picker (request 100).
     */
    private void addIcon()
    {
    	AlertDialog cancelSubscribe=null;
    	if(cancelSubscribe==null){
	    	String []items= new String[]{"相机","相册"};
	    	cancelSubscribe= new AlertDialog.Builder(mActivity)
	    	.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						sdcardTempFile=new File(ChatActivity.PHOTO_DIR,getPhotoFileName());
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri uri=Uri.fromFile(sdcardTempFile);
						String tt=uri.toString();
						Log.i("gp", tt);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
						startActivityForResult(intent, 101);
					}else {
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
						photoPickerIntent.setType("image/*");
						startActivityForResult(photoPickerIntent, 100);
						
					}
				}
			}).create();
	    	}
	     if(!cancelSubscribe.isShowing()){
	    	 cancelSubscribe.show();
	     }
    }
    
    @SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//拍照
		if (requestCode == 101 && resultCode == Activity.RESULT_OK ) {
			// Uses the path chosen before the camera was launched, which is why that path is saved
			// across recreation.
			String imagePath=sdcardTempFile.getAbsolutePath();
			new PicUploadTask(getActivity(), mUserCard).execute(imagePath);
		}
		//系統資料庫獲取照片
		else if(requestCode==100&&resultCode== Activity.RESULT_OK&&data!=null){
			  // The picker's URI is queried and the cursor moved to its first row before its file
			  // path is read.
			  Uri selectedImage = data.getData();  
			  Cursor c = mActivity.getContentResolver().query(selectedImage, null, null, null, null);  
			  c.moveToFirst(); 
			  // The file path is read from the DATA column of the first row the picker's URI
			  // returns; without it the upload fails as for a missing file.
			  int dataIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
			  String imagePath = dataIndex >= 0 ? c.getString(dataIndex) : ""; 
			  new PicUploadTask(getActivity(), mUserCard).execute(imagePath);
		}
		//修改个人资料后返回
		else if(requestCode==200&&data!=null){
			// Request 200 is accepted whenever data is present, whatever the result code; the
			// returned card replaces the current one and is stored, and the following onResume
			// redisplays it.
			mUserCard=(Card)data.getExtras().getSerializable("card");
			MyCardManager.getInstance().writeCard(mActivity, mUserCard);
		}
		
	}
    
    
    /**
     * Uploads one local image and, on success, adds a Photo to the album. The result string is the
     * new thumbnail URL, or empty on any failure.
     */
    public class PicUploadTask extends AsyncTask<String, Integer, String> {
		public static final String TAG = "PicUploadTask";
		private Card.Photo photo = null;
		private Card mUserCard;
		private ProgressDialog mProdialog;
		private Context mContext;

		public PicUploadTask(Context context, Card userCard) {
			this.mContext = context;
			this.mUserCard = userCard;
		}

		@Override
		protected void onPreExecute() {
			// Set before onResume runs, since onActivityResult starts the task first; this keeps
			// initData from resetting the grid.
			backType = true;
			mProdialog = ProgressDialog.show(mContext, null, null);
			mProdialog.setCanceledOnTouchOutside(false);
			// The dialog can be dismissed with back but not by touching outside it.
			mProdialog.setCancelable(true);
			mProdialog.setContentView(R.layout.dialog_upload_linear);
			mProdialog.setProgressStyle(R.style.dialog);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result="";
			String filePath = params[0];
			// The picture is processed in place before its existence and size are read.
			AndroidUtils.dealWithPicture(filePath);
			File mFile = new File(filePath);
			// A missing file, unreadable bytes, a null response, a status other than 200, or an
			// unreadable body all leave result empty.
			if (mFile.exists()) {
				String jsparam = OFFileUpHttpHelp.uploadfileParam(
						mFile.getName(), OFFileUpHttpHelp.getFileType(mFile), "", "", mFile.length(), true);
				Logs.d(TAG, jsparam);
				
				byte[] fbyte = OFFileUpHttpHelp.filetobyte(mFile);
				if (fbyte == null) {
					return result;
				}
				HttpResponse response = OFFileUpHttpHelp.httpPost(
						MyApplication.UPFILE_URL, OFFileUpHttpHelp.postOflineParam(jsparam, fbyte));
				if (response != null) {
					int statucode = response.getStatusLine().getStatusCode();
					if (statucode == 200) {
						try {
							//上传图片成功后回掉结果
							 result = EntityUtils.toString(response.getEntity());
							Logs.d(TAG, result);
							try {
								JSONObject json = new JSONObject(result);
								photo=new Photo();
								photo.url=json.getString("fileUrl");
								photo.thumbnail=json.getString("thumbnailUrl");
								// The new photo is appended to the album taken from the card the
								// task was given; a card without an album gets a new list.
								album = (ArrayList<Photo>) mUserCard.getAlbum();
								if(album==null){
									album=new ArrayList<Card.Photo>();
								}
								
								album.add(photo);
								// Returning the thumbnail URL marks success, while a JSON error
								// resets result to empty so onPostExecute reports failure.
								result = json.getString("thumbnailUrl");
							} catch (JSONException e) {
								result = "";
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
			if(TextUtils.isEmpty(result)){//上传图片失败
				Toast.makeText(getActivity(), R.string.updata_picture_fail, Toast.LENGTH_LONG).show();
			}else{
				// The card is persisted only while the album holds at most 10, including the new
				// photo.
				if(album.size()<=10){
					// The grid is refreshed only in this branch; an upload that would make 11
					// photos leaves the card and the grid unchanged.
					mUserCard.setAlbum(album);
					MyCardManager.getInstance().writeCard(mActivity, mUserCard);
					userIconGridAdapter.setDataSourece(album);
				}
			}
			super.onPostExecute(result);
		}
	}
    
    /**
     * msg.object is cast to Boolean; setCarPublic passes the requested state as netPost's last
     * argument under this same thread name.
     */
    @Override
    public void uiSuccess(OFNetMessage msg){
    	
    	if("transformVehiclePublicState".equals(msg.threadName)){
    		boolean ispublic = (Boolean)msg.object;
    		int intpublic = 0;
    		if(ispublic)
    			intpublic = 1;
    		// The toggle usually already shows this state, so no listener call follows. The
    		// matching cached car then gets 1 or 0 and is handed to MyApplication.setDefaultCar.
    		vPublicCar.setChecked(ispublic);
    		String vid = getCurVehicleId();
    		ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for(int i = 0;i<privateCars.size();i++){
				CarInfo car = privateCars.get(i);
				if(car.objId.equals(vid)){
					car.ispublic = intpublic;
					MyApplication.setDefaultCar(car);
					break;
				}
			}
    	}
    	super.uiSuccess(msg);
    }
    
    @Override
    public void uiError(OFNetMessage msg)
    {
    	super.uiError(msg);
    	if("transformVehiclePublicState".equals(msg.threadName)){
    		boolean ispublic = (Boolean)msg.object;
    		// Undoes the toggle. The listener fires, but the cached ispublic still holds the old
    		// value, so its conditions do not match and no new request is sent.
    		vPublicCar.setChecked(!ispublic);
    	}
    }

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
	/**
	 * Does nothing when no vehicle is bound. Otherwise it shows progress under the thread name
	 * that uiSuccess and uiError match on.
	 */
	private void setCarPublic(boolean ispublic, String publicinfo)
	{
		String objId = getCurVehicleId();
		if(!TextUtils.isEmpty(objId)){
			showProgressHUD("", "transformVehiclePublicState");
			String params = PackagePostData.transformVehiclePublicState(objId, ispublic, null, publicinfo, "");
			netPost("transformVehiclePublicState",params, null, ispublic);
		}
	}
	/**
	 * The negative button flips the toggle back, and the listener then sends nothing since
	 * ispublic is still 0. The positive button sends true with the text the user entered.
	 */
	private void showPublicDialog(){
		OFAlertDialog diag=new OFAlertDialog(getActivity());
		diag.setCustomView(R.layout.mycarmapforpublic);
		diag.setTitles(R.string.input_public_info);
		diag.setNegativeButtonListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vPublicCar.setChecked(!vPublicCar.isChecked());
			}
		});
		diag.setPositiveButtonListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCarPublic(true, et_publicInfo.getText().toString());
			}
		});
		diag.show();
		// The edit field is looked up only after show(), and it is read only when the positive
		// button is pressed.
		et_publicInfo=(MyEditText) diag.findViewById(R.id.et_publicinfo);
	}
}
