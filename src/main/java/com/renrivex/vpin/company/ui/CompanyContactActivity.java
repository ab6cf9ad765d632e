/*
 * Edits a company administrator's contact details: name, area code, number, extension, mobile
 * phone and address. Starting values are the inherited fields of CompanyContactControl, filled by
 * its initData(intent) before the views are built. Leaving by the back key or the back icon
 * compares the inherited mKeyValue with getKeyValue, the current fields joined together. If they
 * match, the screen just closes; otherwise a dialog asks whether to drop the edits. save checks
 * the fields in order and returns them as extras with RESULT_OK, or closes without a result when
 * nothing changed. When ConfigUtil.getAuditState() is 3, every field is read-only and the save
 * button is hidden.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyContactControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

/**************************************************************************************************
 *        Class: CompanyContactActivity
 *
 *        Description: 公司基本资料 管理员联系方式
 **************************************************************************************************/
public class CompanyContactActivity extends CompanyContactControl {
	/**
	 * Input views bound in initContentView. They are null until initView runs, so getKeyValue and
	 * save must not be reached before onCreate finishes.
	 */
	private EditText mNameEdit;
	private EditText mNumberEdit;
	/**
	 * Area-code field; its value goes to mAreaCode and the "areaCode" extra.
	 */
	private EditText mNumberCode;
	private EditText mNumberExt;
	private EditText mPhoneEdit;
	private EditText mAddressEdit;
	private Button mSaveBtn;

	//******************************************************************************************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared activity list here and removed in onDestroy; the two must stay
		// paired.
		ConfigUtil.operActivityList.add(this);
		
		Intent intent = getIntent();
		if (intent == null){
			CompanyContactActivity.this.finish();
		}else{
			// The inherited initData runs first, because initView ends in setDataView, which
			// copies mContact, mAreaCode, mNumber, mExtNum, mMobilePhone and mAddress into the
			// fields.
			initData(intent);
			initView();
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back key uses the same unchanged-or-confirm rule as the back icon. The method returns
		// false for every key, the back key included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (StringUtil.isEqually(mKeyValue, getKeyValue())){
		    	finish();
			}else{
				showDialog();
			}
	    }
		
		return false; 
	} 
	
	@Override 
  	protected void onPause() { 
  		super.onPause(); 
  		MobclickAgent.onPageEnd(CompanyContactActivity.class.getSimpleName());
  		MobclickAgent.onPause(this);
  	}

	@Override
  	protected void onResume() { 
  		super.onResume();
  		MobclickAgent.onPageStart(CompanyContactActivity.class.getSimpleName()); 
  		MobclickAgent.onResume(this);
  	}

	/**************************************************************************************************
	 *        Description: 界面初始化
	 *        Parameters:
	 **************************************************************************************************/
	private void initView(){
		// Order matters: the layout must be set before any findViewById, and the fields must be
		// bound before setDataView fills them and changeViewState toggles them.
		setContentView(R.layout.company_contact_layout);
		initTopView();
		initContentView();
		setDataView();
	}
	
	/**************************************************************************************************
	 *        Description: 初始化顶部
	 *        Parameters:
	 **************************************************************************************************/
	private void initTopView(){
		View topView = findViewById(R.id.company_data_contact_top_layout);
		
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.company_data_contact_title)); 
		
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	/**************************************************************************************************
	 *        Description: 初始化内容
	 *        Parameters:
	 **************************************************************************************************/
	private void initContentView(){
		mNameEdit = (EditText) findViewById(R.id.company_data_contact_edit);
		mNumberEdit = (EditText) findViewById(R.id.company_data_number_edit);
		mNumberCode = (EditText) findViewById(R.id.company_data_code_edit);
		mNumberExt = (EditText) findViewById(R.id.company_data_ext_edit);
		mPhoneEdit = (EditText) findViewById(R.id.company_data_phone_edit);
		mAddressEdit = (EditText) findViewById(R.id.company_data_address_edit);
		mSaveBtn = (Button) findViewById(R.id.company_data_contact_save_btn);
		mSaveBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	/**************************************************************************************************
	 *        Description: 设置数据
	 *        Parameters:
	 **************************************************************************************************/
	private void setDataView(){
		// Fields are filled straight from the inherited values. changeViewState then applies the
		// audit lock, so the values are present even when the fields cannot be edited.
		mNameEdit.setText(mContact);
		mNumberCode.setText(mAreaCode);
		mNumberEdit.setText(mNumber);
		mNumberExt.setText(mExtNum);
		mPhoneEdit.setText(mMobilePhone);
		mAddressEdit.setText(mAddress);
		
		changeViewState();
	}
	
	/**************************************************************************************************
	 *        Description: 改变显示状态
	 *        Parameters:
	 **************************************************************************************************/
	private void changeViewState(){
		// When the audit state is 3, all six fields become non-focusable with hidden cursors, and
		// the save button is removed from layout with GONE. Any other value restores focus,
		// cursors and the button, so calling this again flips both ways.
		if (ConfigUtil.getAuditState() == 3){
			mNameEdit.setFocusable(false);
			mNameEdit.setFocusableInTouchMode(false);
			mNameEdit.setCursorVisible(false);
			
			mNumberCode.setFocusable(false);
			mNumberCode.setFocusableInTouchMode(false);
			mNumberCode.setCursorVisible(false);
			
			mNumberEdit.setFocusable(false);
			mNumberEdit.setFocusableInTouchMode(false);
			mNumberEdit.setCursorVisible(false);
			
			mNumberExt.setFocusable(false);
			mNumberExt.setFocusableInTouchMode(false);
			mNumberExt.setCursorVisible(false);
			
			mPhoneEdit.setFocusable(false);
			mPhoneEdit.setFocusableInTouchMode(false);
			mPhoneEdit.setCursorVisible(false);
			
			mAddressEdit.setFocusable(false);
			mAddressEdit.setFocusableInTouchMode(false);
			mAddressEdit.setCursorVisible(false);
			
			mSaveBtn.setVisibility(View.GONE); 
			
		}else{
			mNameEdit.setFocusable(true);
			mNameEdit.setFocusableInTouchMode(true);
			mNameEdit.setCursorVisible(true);
			
			mNumberCode.setFocusable(true);
			mNumberCode.setFocusableInTouchMode(true);
			mNumberCode.setCursorVisible(true);
			
			mNumberEdit.setFocusable(true);
			mNumberEdit.setFocusableInTouchMode(true);
			mNumberEdit.setCursorVisible(true);
			
			mNumberExt.setFocusable(true);
			mNumberExt.setFocusableInTouchMode(true);
			mNumberExt.setCursorVisible(true);
			
			mPhoneEdit.setFocusable(true);
			mPhoneEdit.setFocusableInTouchMode(true);
			mPhoneEdit.setCursorVisible(true);
			
			mAddressEdit.setFocusable(true);
			mAddressEdit.setFocusableInTouchMode(true);
			mAddressEdit.setCursorVisible(true);
			
			mSaveBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list; unlike the recharge screen, there is no task
		// to cancel here.
		ConfigUtil.operActivityList.remove(this);
		
		super.onDestroy();
	}
	
	/**************************************************************************************************
	 *        Description: 提醒对话框
	 *        Parameters:
	 **************************************************************************************************/
	private void showDialog(){
		// OK discards the edits and closes the screen with no result set. Cancel only dismisses
		// the dialog and leaves the edits in place.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setMessage(getResources().getString(R.string.warning_drop_edit)); 
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) { 
                    	dialog.dismiss(); 
                    	CompanyContactActivity.this.finish();
                    } 
        		}
        ); 
        builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); 
					} 
				}
        ); 
        builder.show(); 
	}
	
	/**************************************************************************************************
	 *        Description: 保存
	 *        Parameters:
	 **************************************************************************************************/
	private void save(){
		// Validation stops at the first failure, with one toast: name, area code and number are
		// required; the extension is unchecked; the mobile phone may be empty but, if filled, must
		// pass isPhoneNumFormat; the address is required. Each inherited field is overwritten as
		// it is read, so a failure leaves the earlier fields updated.
		mContact = mNameEdit.getText().toString(); 
		if (StringUtil.isEmpty(mContact)){
			showToast(getString(R.string.company_contact_name_error), this);
		}else {
			mAreaCode = mNumberCode.getText().toString();
			if (StringUtil.isEmpty(mAreaCode)){
				showToast(getString(R.string.company_contact_ncode_error), this);
			}else {
				mNumber = mNumberEdit.getText().toString();
				if (StringUtil.isEmpty(mNumber)){
					showToast(getString(R.string.company_contact_number_error), this);
				}else {
					mExtNum = mNumberExt.getText().toString();
					mMobilePhone = mPhoneEdit.getText().toString();
					if (StringUtil.isNotEmpty(mMobilePhone) && !StringUtil.isPhoneNumFormat(mMobilePhone)){
						showToast(getString(R.string.company_contact_phone_error), this);
					}else {
						mAddress = mAddressEdit.getText().toString();
						if (StringUtil.isEmpty(mAddress)){
							showToast(getString(R.string.company_contact_address_error), this);
						}else {
							// If the joined values still equal mKeyValue, the screen closes
							// without setResult, so the caller gets the default cancelled result
							// and no extras.
							if (StringUtil.isEqually(mKeyValue, getKeyValue())){
						    	finish();
							}else{
								// The network check happens before the result is returned. When
								// offline, a toast is shown and the screen stays open with the
								// edits intact.
								if (!NetWorkUtil.isNetWorkConnected(mContext)){
									showToast(R.string.error_net_disconnect, mContext);
								}else {
									// The caller reads these six keys. "phone" carries the
									// landline number, while the mobile number goes under
									// "mobilePhone".
									Intent intent = new Intent();
									intent.putExtra("name", mContact);
									intent.putExtra("areaCode", mAreaCode);
									intent.putExtra("phone", mNumber);
									intent.putExtra("extension", mExtNum);
									intent.putExtra("mobilePhone", mMobilePhone);
									intent.putExtra("address", mAddress);
									setResult(RESULT_OK, intent);
									finish();
								}
						    }
						}
					}
				}
			}
		}
	}
	
	/**************************************************************************************************
	 *        Description: 获取当前数据
	 *        Parameters:
	 **************************************************************************************************/
	private String getKeyValue(){
		// Change detection compares this string with mKeyValue. The fields are joined in a fixed
		// order with no separator, and empty fields add nothing: e.g. "Li", "010", "1234", "", "",
		// "Road" gives "Li0101234Road".
		String name = mNameEdit.getText().toString();
		String ncode = mNumberCode.getText().toString();
		String number = mNumberEdit.getText().toString();
		String extNum = mNumberExt.getText().toString();
		String phone = mPhoneEdit.getText().toString();
		String address = mAddressEdit.getText().toString();
		
		return new StringBuilder().append(name).append(ncode).append(number).append(extNum).append(phone).append(address).toString();
	}

	//******************************************************************************************************************************************************
	/**************************************************************************************************
	 *        Class: mBtnOnClickListener
	 *
	 *        Description: 点击事件
	 **************************************************************************************************/
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {						
			// The back icon applies the same rule as the back key: close if unchanged, otherwise
			// confirm.
			switch(v.getId()){
				case R.id.top_back_imageview:
						if (StringUtil.isEqually(mKeyValue, getKeyValue())){
							CompanyContactActivity.this.finish();
						}else{
							showDialog();
						}  
						break;
				case R.id.company_data_contact_save_btn:
						// Save is reachable only while the button is visible, which
						// changeViewState allows only when the audit state is not 3.
						save();
						break;
			}
		}
	};
}
