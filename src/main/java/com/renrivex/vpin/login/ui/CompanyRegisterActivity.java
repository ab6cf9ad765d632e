/*
 * Drives a company sign-up screen made of an email field with a suggestion list, a password field,
 * clear icons and a submit button. As the email is typed, getEmailArgs builds candidate addresses
 * from the text up to the '@' plus each entry of R.array.email_suffix, and shows them in a
 * separate ListView rather than the AutoCompleteTextView's own dropdown. Submitting validates the
 * email and then the password, stores both in the inherited mEmail and mPassword, and calls
 * verifyEmialUsable. The overridden callbacks setVerifyResult and setRegisterResult then go on to
 * commitRegister or to RegisterSuccessActivity, and they clear the stored pair on each failure
 * path.
 */
package com.renrivex.vpin.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.adapter.RegisterAdapter;
import com.renrivex.vpin.login.control.CompanyRegisterControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyRegisterActivity extends CompanyRegisterControl {
	
	private ImageView mEmailCleanView;
	private AutoCompleteTextView mEmailEditView;
	private ListView mEmailListView;
	private ImageView mPasswordCleanView;
	private EditText mPasswordView;
	private Button mRegisterButton;
	
	/**
	 * Backs mEmailListView: setAutoCompleteAdapter replaces its data, and mOnItemClickListener
	 * reads the chosen address back from it by position.
	 */
	private RegisterAdapter mRegisterAdapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CompanyRegisterActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyRegisterActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView() {
		setContentView(R.layout.register_company_layout);
		initTopView();
		initContentView();
	}
	
	private void initTopView() {
		ViewGroup topView = (ViewGroup) findViewById(R.id.register_company_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.register_commit_label));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mTopOnClickListener);
		ImageView moreView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
		moreView.setVisibility(View.GONE);
	}
	
	private void initContentView() {
		mEmailEditView = (AutoCompleteTextView) findViewById(R.id.register_company_email_edit);
		mEmailEditView.addTextChangedListener(mEmailTextWatcher);
		// Losing focus calls verifyEmail only for its toast; the result is discarded, and commit
		// checks the email again.
		mEmailEditView.setOnFocusChangeListener(mOnFocusChangeListener);
		
		mEmailCleanView = (ImageView) findViewById(R.id.register_company_email_clear);
		mEmailCleanView.setOnClickListener(mIconClickListener);
		
		mPasswordView = (EditText) findViewById(R.id.register_company_password_edit);
		mPasswordView.addTextChangedListener(mPasswordTextWatcher);
		
		mPasswordCleanView = (ImageView) findViewById(R.id.register_company_password_clear);
		mPasswordCleanView.setOnClickListener(mIconClickListener);
		
		mRegisterButton = (Button) findViewById(R.id.register_company_commit_btn);
		mRegisterButton.setOnClickListener(mIconClickListener);
		
		mEmailListView = (ListView) findViewById(R.id.register_email_list);
		mRegisterAdapter = new RegisterAdapter(mContext);
		mEmailListView.setAdapter(mRegisterAdapter);
		mEmailListView.setOnItemClickListener(mOnItemClickListener);
	}
	
	private View.OnClickListener mTopOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The back icon does not finish directly; it asks for confirmation first.
			showBackDialog();
		}
		
	};
	
	private TextWatcher mEmailTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The list is hidden on every change first, so it becomes visible again only when
			// notifyEmailEdit finds candidates.
			mEmailListView.setVisibility(View.GONE);
			if (s.length() > 0) {
				notifyEmailEdit(s.toString());
			} else {
				// Empty text only hides the clear icon; the non-empty path shows it in
				// notifyEmailEdit.
				mEmailCleanView.setVisibility(View.GONE);
			}
		}
	};
	
	private void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.register_goout_warning));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CompanyRegisterActivity.this.finish();
			}
		});
		
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void notifyEmailEdit(String edit) {
		mEmailCleanView.setVisibility(View.VISIBLE);
		// getEmailArgs may return null, which setAutoCompleteAdapter treats like an empty list.
		setAutoCompleteAdapter(getEmailArgs(edit));
	}
	
	
	private void setAutoCompleteAdapter(List<String> list) {
		// A null or empty list only hides the view, and the adapter keeps its previous data while
		// hidden.
		if ((null != list) && (list.size() > 0)) {
			mEmailListView.setVisibility(View.VISIBLE);
			mRegisterAdapter.setData(list);
			mRegisterAdapter.notifyDataSetChanged();
		} else {
			mEmailListView.setVisibility(View.GONE);
		}
	}
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				String email = mEmailEditView.getText().toString();
				verifyEmail(email);
			}
		}
	};
	
	private View.OnClickListener mIconClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_company_email_clear:
				// setText("") fires mEmailTextWatcher, which hides the clear icon and the list.
				mEmailEditView.setText("");
				break;
			case R.id.register_company_password_clear:
				mPasswordView.setText("");
				break;
				
			case R.id.register_company_commit_btn:
				commit();
				break;

			default:
				break;
			}
		}
	};
	
	protected List<String> getEmailArgs(String arg) {
		List<String> result = null;
		if (StringUtil.isEmpty(arg) || !StringUtil.isEmailEnter(arg))
			return result;
		String name = arg.substring(0, arg.indexOf("@") + 1);
		result = getCompleteList(name);
		
		if (StringUtil.isEqually(arg, name))
			return result;
		List<String> preResult = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i).contains(arg)) {
				preResult.add(result.get(i));
			}
		}
		result = preResult;
		return result;
	}
	
	private List<String> getCompleteList(String name) {
		String[] suffix = getResources().getStringArray(R.array.email_suffix);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < suffix.length; i++) {
			// Overwrites entries of the array returned by getStringArray, and the list holds the
			// same strings.
			suffix[i] = name + suffix[i];
			result.add(suffix[i]);
		}
		return result;
	}
	
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			String mail = (String) mRegisterAdapter.getItem(position);
			// setText fires mEmailTextWatcher, which may show the list again for the chosen
			// address, so hiding it has to come after.
			mEmailEditView.setText(mail);
			mEmailListView.setVisibility(View.GONE);
		}
	};
	
	private TextWatcher mPasswordTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				mPasswordCleanView.setVisibility(View.GONE);
			} else {
				mPasswordCleanView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Returns false and shows a toast when isEmailFormat rejects the text. It is used both on
	 * focus loss and in commit.
	 */
	private boolean verifyEmail(String email) {
		boolean result = false;
		if (!StringUtil.isEmailFormat(email)) {
			showToast(getResources().getString(R.string.error_email_format), this);
		} else {
			result = true;
		}
		return result;
	}
	
	private boolean verifyPassword(String password) {
		boolean result = false;
		// Emptiness is checked before format, so an empty password gets its own message.
		if (StringUtil.isEmpty(password)) {
			showToast(getResources().getString(R.string.error_null_password), this);
		} else if (!StringUtil.isPasswordFormat(password)) {
			showToast(getResources().getString(R.string.error_password_format), this);
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Email is checked before password, and each failure stops at its first toast.
	 */
	private void commit() {
		String email = mEmailEditView.getText().toString();
		if (!verifyEmail(email))
			return;
		String password = mPasswordView.getText().toString();
		if (!verifyPassword(password))
			return;
		// Stored before verifyEmialUsable because setVerifyResult later passes mEmail and
		// mPassword to commitRegister.
		mEmail = email;
		mPassword = password;
		verifyEmialUsable(email);
	}
	
	@Override
	protected void setRegisterResult(boolean result) {
		// On success the stored credentials go to RegisterSuccessActivity as extras together with
		// login_type 2. finish() removes this form from the back stack.
		if (result) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterSuccessActivity.class);
			intent.putExtra("login_type", 2);
			intent.putExtra("login_email", mEmail);
			intent.putExtra("login_password", mPassword);
			startActivity(intent);
			finish();
		} else {
			mEmail = "";
			mPassword = "";
			showToast(getString(R.string.error_register_failed), this);
		}
	}
	
	@Override
	protected void setVerifyResult(boolean result, boolean flag) {
		// A false flag clears the stored pair without a message. A true flag with a false result
		// clears it and toasts that the email is unusable.
		if (!flag) {
			mEmail = "";
			mPassword = "";
		} else {
			if (result) {
				commitRegister(mEmail, mPassword);
			} else {
				mEmail = "";
				mPassword = "";
				showToast(getString(R.string.error_email_unable), this);
			}
		}
	}

}
