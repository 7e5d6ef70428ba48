/*
 * Edits one field of the user's Card: nick name, gender, signature or vehicle list, chosen by the
 * "modifty" int extra, which defaults to nick name. initData shows only the widget for that field
 * and prefills it from the card passed in the "card" extra. setListener wires the confirm button,
 * gender rows and vehicle list, and each one changes mUserCard and calls jumpActivity. That method
 * saves the card through MyCardManager, hands it back to the caller under "card" with result code
 * 300, and finishes.
 */
package com.tordalia.client.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apai.benchiguanjia.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.ShowVehicleListAdapter;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;

import java.util.ArrayList;

/**
 * 描述： 修改用户信息<br>
 */
public class ModiftyNickNameActivity extends BaseActivtiy
{
	private EditText vNewInfoEdit;
	/**
	 * Holds one of NICK_NAME, GANDER, SIGN or VEHICLE, which picks both the widget shown and the
	 * save action.
	 */
	private int mModiftyNum;
	// 暂时存储修改的内容
	private String mContent;
	// 传递过来的用户资料
	private Card mUserCard;
	private LinearLayout vRadioGroup;
	private RelativeLayout vBoyTextRela;
	private RelativeLayout vGirlTextRela;
	// 对号图标
	private ImageView vChoseBoyImage;
	private ImageView vChoseGirlImage;
	private ListView vVhicelList;
	private ChatConfiguration mConfig;
	public static final int NICK_NAME = 1;
	public static final int GANDER = 2;
	public static final int SIGN = 3;
	public static final int VEHICLE = 4;
	/**
	 * Title string for the action bar; stays 0 if mModiftyNum matches no mode.
	 */
	private int resId;
	private ShowVehicleListAdapter vehicleAdapter;
	private ArrayList<Card.Vehicle> mVehicleList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifty_user_info);
		// initView must run first, because initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();

	}

	private void initView()
	{
		vNewInfoEdit = (EditText) findViewById(R.id.new_user_info_edit);
		vVhicelList = (ListView) findViewById(R.id.user_modifty_info_list);
		vRadioGroup = (LinearLayout) findViewById(R.id.modifty_sex_group);
		vBoyTextRela = (RelativeLayout) findViewById(R.id.modifty_sex_boy_relative);
		vGirlTextRela = (RelativeLayout) findViewById(R.id.modifty_sex_girl_relative);
		vChoseBoyImage = (ImageView) findViewById(R.id.chose_boy_success_image);
		vChoseGirlImage = (ImageView) findViewById(R.id.chose_girl_success_image);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void initData()
	{
		// intent 传递的
		mModiftyNum = getIntent().getIntExtra("modifty", 1);
		// The card may be null; the nick name, gender and signature branches check for that before
		// reading it.
		mUserCard = (Card) getIntent().getExtras().getSerializable("card");
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		if (mModiftyNum == NICK_NAME)
		{
			resId = R.string.modifty_nickname;
			// Nick names are limited to 20 characters.
			vNewInfoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			if (mUserCard != null && mUserCard.getNickName() != null && !"".equals(mUserCard.getNickName().trim()))
			{
				vNewInfoEdit.setText(mUserCard.getNickName());
			}
			else
			{
				// With no usable nick name on the card, the stored user name from the preferences
				// is offered.
				vNewInfoEdit.setText(mConfig.userName);
			}
			vNewInfoEdit.setVisibility(View.VISIBLE);
		}
		else if (mModiftyNum == GANDER)
		{
			resId = R.string.modifty_sex;
			vRadioGroup.setVisibility(View.VISIBLE);
			// Neither checkmark is shown when the gender is unset or matches neither constant.
			if (mUserCard != null && mUserCard.getGender() != null && mUserCard.getGender() == Card.MALE)
			{
				vChoseBoyImage.setVisibility(View.VISIBLE);
			}
			else if (mUserCard != null && mUserCard.getGender() != null && mUserCard.getGender() == Card.FEMALE)
			{
				vChoseGirlImage.setVisibility(View.VISIBLE);
			}
		}
		else if (mModiftyNum == SIGN)
		{
			resId = R.string.modifty_sign;
			// Signatures are limited to 140 characters.
			vNewInfoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			if (mUserCard != null && mUserCard.getSignature() != null && !"".equals(mUserCard.getSignature().trim()))
			{
				vNewInfoEdit.setText(mUserCard.getSignature());
			}
			else
			{
				// Placeholder text; if confirmed without editing, that text is what gets saved as
				// the signature.
				vNewInfoEdit.setText(R.string.nothing);
			}
			vNewInfoEdit.setVisibility(View.VISIBLE);
		}
		else if (mModiftyNum == VEHICLE)
		{
			resId = R.string.change_vehicle;
			vVhicelList.setVisibility(View.VISIBLE);
			// The adapter is attached only when the card has a vehicle list; otherwise the list
			// stays empty.
			mVehicleList = (ArrayList<Card.Vehicle>) mUserCard.getVehicleList();
			if (mUserCard.getVehicleList() != null)
			{
				vehicleAdapter = new ShowVehicleListAdapter(mVehicleList, this);
				vVhicelList.setAdapter(vehicleAdapter);
			}
		}
		mActionBar.setTitles(resId);

	}

	private void setListener()
	{
		// Only the text modes get a confirm button; gender and vehicle selections save as soon as
		// they are tapped.
		if (mModiftyNum == NICK_NAME || mModiftyNum == SIGN)
		{
			mActionBar.setRightBtn(R.string.define, new View.OnClickListener() {

				public void onClick(View v)
				{
					mContent = vNewInfoEdit.getText().toString().trim();
					// Input that is empty after trimming shows a toast and saves nothing.
					if (!"".equals(mContent))
					{
						// With no card there is nothing to update, so the tap does nothing.
						if (mUserCard != null)
						{
							{
								if (mModiftyNum == NICK_NAME)
								{
									mUserCard.setNickName(mContent);
								}
								else if (mModiftyNum == SIGN)
								{
									mUserCard.setSignature(mContent);
								}
								jumpActivity();
							}
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.fill_your_info, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// Listeners are attached in every mode, but the rows are only visible in gender mode; a
		// tap sets the gender and returns at once.
		vBoyTextRela.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				mUserCard.setGender(Card.MALE);
				vChoseBoyImage.setVisibility(View.VISIBLE);
				vChoseGirlImage.setVisibility(View.GONE);
				jumpActivity();
			}
		});

		vGirlTextRela.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{

				mUserCard.setGender(Card.FEMALE);
				vChoseGirlImage.setVisibility(View.VISIBLE);
				vChoseBoyImage.setVisibility(View.GONE);
				jumpActivity();

			}
		});

		vVhicelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mUserCard != null && mVehicleList != null)
				{
					// Moves the tapped vehicle to the front of the list, so the first entry marks
					// the chosen vehicle.
					AndroidUtils.changeObjectFromListToFrist(position, mVehicleList);
					mUserCard.setVehicleList(mVehicleList);
					jumpActivity();
				}
			}
		});
	}

	/**
	 * 跳转界面
	 */
	public void jumpActivity()
	{
		// Persists the edited card before handing it back, so the change survives even if the
		// caller ignores the result.
		MyCardManager.getInstance().writeCard(getApplication(), mUserCard);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("card", mUserCard);
		intent.putExtras(bundle);
		// Uses the custom code 300 rather than RESULT_OK, so callers must check for 300.
		ModiftyNickNameActivity.this.setResult(300, intent);
		finish();
	}

}
