/*
 * Lets the user attach one business-license image and one tax-license image, view each one full
 * screen, remove it, and return both URLs to the caller. Clicking a license's prompt or icon sets
 * mCurEditTag to 1 (business) or 2 (tax) and opens a chooser. The camera or album result comes
 * back in onActivityResult, and setData turns it into a thumbnail and calls uploadImg. The
 * showLoading and closeLoading overrides toggle a progress overlay on the thumbnail in the layout
 * passed to them. When ConfigUtil.getAuditState() is 1 or 3, the screen is read-only: no picking,
 * no deleting, and no save button.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.company.control.CompanyLicenseControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.CustomSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompanyLicenseActivity extends CompanyLicenseControl{
	private ImageView mBusiIcon;
	private TextView mBusiEdit;
	private LinearLayout mBusiBreakLayout;
	
	private ImageView mTaxIcon;
	private TextView mTaxEdit;
	private LinearLayout mTaxBreakLayout;
	
	private Button mSaveBtn;
	
	private CustomSelectDialog mTakeDialog;
	/**
	 * Handles a choice in the chooser built by showTakeDialog, where index 0 opens the camera and
	 * 1 opens the album. Index 2 (cancel) falls to default and does nothing more. The dialog is
	 * dismissed first in every case.
	 */
	private IClickItemListener mTakeClickItemListener = new IClickItemListener()
	{
		@Override
		public void clickItem(final int index)
		{
			if (mTakeDialog != null && mTakeDialog.isShowing())
				mTakeDialog.dismiss();
			switch (index)
			{
				case 0:
					takePhoto();
					break;
				case 1:
					pickAlbum();
					break;
				default:
					break;
			}
		}
	};
	
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.company_data_license_save_btn:
					save();
					break;
				case R.id.top_back_imageview:
					// Closes the screen at once when mKeyValue equals getKeyValue(); otherwise
					// showDialog asks before the edits are discarded.
					if(StringUtil.isEqually(mKeyValue, getKeyValue()))
						finish();
					else
						showDialog();
					break;			
			}
		}
	};
	

	private View.OnClickListener mLayoutClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			switch (v.getId())
			{
				case R.id.company_data_busi_license_edit:
				case R.id.company_data_busi_license_icon:
					// mCurEditTag records which license the next image belongs to, because the
					// chooser, takePhoto, pickAlbum and setData all run later and read it rather
					// than a parameter.
					mCurEditTag = 1;
					showTakeDialog();
					break;
				case R.id.company_data_tax_license_edit:
				case R.id.company_data_tax_license_icon:
					mCurEditTag = 2;
					showTakeDialog();
					break;
				default:
					break;
			}
			v.showContextMenu();
		}
	};
	
	/**
	 * Consumes long clicks on the prompt and icon views with no action. Returning true stops
	 * Android from falling through to the context menu registered in setViewState.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(final View view)
		{
			return true;
		}
	};
	
	/**
	 * Request codes and the MIME type used by takePhoto and pickAlbum, and matched again in
	 * onActivityResult.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 1;
	private int ACTIVITY_GET_IMAGE = 2;
	private String MIME_TYPE_IMAGE = "image/jpeg";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Adds the activity to ConfigUtil.operActivityList; onDestroy removes it, so these two
		// calls must stay paired.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without a launching intent there is nothing to show, so the screen finishes and skips
		// view setup.
		if(intent == null) {
			finish();
		}else{
			initView();			
			initData(intent);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(CompanyLicenseActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(CompanyLicenseActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView()
	{	
		this.setContentView(R.layout.company_data_license_layout);
		initTopView();
		initContentView();		
	}
	
	private void initTopView(){
		View topView = (View)findViewById(R.id.company_data_license_top_layout);
		TextView titleView = (TextView)topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.company_data_license_title));
		ImageView backView = (ImageView)topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
		
	}
	
	private void initContentView(){		
		mBusiIcon = (ImageView)findViewById(R.id.company_data_busi_license_icon);
		mBusiEdit = (TextView)findViewById(R.id.company_data_busi_license_edit);
		mBusiBreakLayout = (LinearLayout)findViewById(R.id.company_data_busi_license_list);
		mBusiEdit.setOnLongClickListener(mLongClickListener);
		mBusiIcon.setOnLongClickListener(mLongClickListener);
		
		mTaxIcon = (ImageView)findViewById(R.id.company_data_tax_license_icon);
		mTaxEdit = (TextView)findViewById(R.id.company_data_tax_license_edit);
		mTaxBreakLayout = (LinearLayout)findViewById(R.id.company_data_tax_license_list);
		mTaxEdit.setOnLongClickListener(mLongClickListener);
		mTaxIcon.setOnLongClickListener(mLongClickListener);
		
		mSaveBtn = (Button)findViewById(R.id.company_data_license_save_btn);
		mSaveBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	@Override
	protected void initData(Intent intent)
	{
		super.initData(intent);
		// A non-empty URL shows that license's list with a thumbnail, and an empty one shows the
		// edit prompt instead. Any exception while loading the local copy is ignored.
		if(StringUtil.isNotEmpty(mBusiUrl)){			
			mBusiEdit.setVisibility(View.GONE);
			mBusiBreakLayout.setVisibility(View.VISIBLE);
			try{
				// The bitmap may come back null, in which case createImageView falls back to
				// loading from the URL asynchronously.
				Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mBusiUrl));	
				createImageView(mBusiBreakLayout, mBusiUrl, bitmap, 1);
			}catch (Exception e){
				
			}	
		}else{			
			mBusiEdit.setVisibility(View.VISIBLE);
			mBusiBreakLayout.setVisibility(View.GONE);			
		}
		
		if(StringUtil.isNotEmpty(mTaxUrl)){			
			mTaxEdit.setVisibility(View.GONE);
			mTaxBreakLayout.setVisibility(View.VISIBLE);	
			try{
				Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mTaxUrl));	
				createImageView(mTaxBreakLayout, mTaxUrl, bitmap, 2);
			}catch (Exception e){
				
			}
		}else{			
			mTaxEdit.setVisibility(View.VISIBLE);
			mTaxBreakLayout.setVisibility(View.GONE);			
		}
		// Runs after both sections are set up, because it binds the listeners on views found in
		// initContentView.
		setViewState();
	}
	
	// type 1: business license, type 2: tax license
	private void hidePicListLayout(int type){
		// Called after a thumbnail is deleted, so the license returns to its empty prompt.
		switch (type)
		{
			case 1:
				mBusiEdit.setVisibility(View.VISIBLE);
				mBusiBreakLayout.setVisibility(View.GONE);
				break;
			case 2:
				mTaxEdit.setVisibility(View.VISIBLE);
				mTaxBreakLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	
	// Editing is locked while the audit state is 3 or 1
	private void setViewState(){
		// When editing is allowed, clicks on the icon and prompt go to mLayoutClickListener, and
		// the prompts are registered for a context menu. When editing is locked, the listeners are
		// cleared and the save button is hidden.
		if(ConfigUtil.getAuditState() == 3 || 
				ConfigUtil.getAuditState() == 1){
			mBusiIcon.setClickable(false);
			mBusiEdit.setClickable(false);
			mBusiIcon.setOnClickListener(null);
			mBusiEdit.setOnClickListener(null);
			
			mTaxIcon.setClickable(false);
			mTaxEdit.setClickable(false);
			mTaxIcon.setOnClickListener(null);
			mTaxEdit.setOnClickListener(null);
			
			mSaveBtn.setVisibility(View.GONE);
			
		}else{
			mBusiIcon.setClickable(true);
			mBusiEdit.setClickable(true);
			mBusiIcon.setOnClickListener(mLayoutClickListener);
			mBusiEdit.setOnClickListener(mLayoutClickListener);
			registerForContextMenu(mBusiEdit);
			
			mTaxIcon.setClickable(true);
			mTaxEdit.setClickable(true);
			mTaxIcon.setOnClickListener(mLayoutClickListener);
			mTaxEdit.setOnClickListener(mLayoutClickListener);
			registerForContextMenu(mTaxEdit);
			
			mSaveBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * On a long press of a thumbnail, flips the delete buttons of every child in the group based
	 * on the pressed item's current state. For example, if the pressed item's button is hidden,
	 * all buttons become visible. Returns false, leaving the event unhandled, when no group was
	 * given.
	 */
	private class MyLongClickListener implements View.OnLongClickListener
	{
		private ViewGroup mGroup;
		public MyLongClickListener(ViewGroup group)
		{	
			mGroup = group;
		}
		
		@Override
		public boolean onLongClick(View view) 
		{	
			if(mGroup != null)
			{
				ImageView imageView = (ImageView)view.findViewById(R.id.delete_btn);
				int visible;
				if(imageView.getVisibility() == View.VISIBLE){
					visible = View.GONE;
				}else{
					visible = View.VISIBLE;
				}
				int count = mGroup.getChildCount();
				for(int i = 0; i < count; i++){
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView)v.findViewById(R.id.delete_btn);
					imgView.setVisibility(visible);
				}
				
				return true;
			}
			return false;
		}
	}
	
	
	
	/**
	 * Stores the bitmap in mBitmapMap under the type, then clears the layout before adding one
	 * item. This keeps at most one thumbnail per license, which the child-count check in takePhoto
	 * and pickAlbum depends on. A null bitmap is loaded asynchronously from the URL with a default
	 * drawable, and any exception shows the default image.
	 */
	private void createImageView(LinearLayout layout, String url, Bitmap bitmap, int type) {
		mBitmapMap.put(type, bitmap);
		if(layout != null) {			
			layout.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			final RelativeLayout imgLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.person_accessory_img_item_view, null);
			ImageView imageView = (ImageView)imgLayout.findViewById(R.id.accessory_img_item_view);
			ImageView deleteIcon = (ImageView)imgLayout.findViewById(R.id.delete_btn);

			try {				
				if(bitmap == null){
					AsyncImageLoader.getInstance().loadPortraits(imageView, ConfigUtil.getLoginId(), url,
							ImageUtil.getFileName(url), true, R.drawable.vpin_photo_default);
				}else{
					imageView.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.vpin_photo_default);
			}		
			
			// The delete button and the long-press toggle are attached only when editing is
			// allowed; tapping to preview always works.
			if(ConfigUtil.getAuditState() != 3 && 
					ConfigUtil.getAuditState() != 1){
				deleteIcon.setOnClickListener(new View.OnClickListener()
				{			
					@Override
					public void onClick(View view)
					{
						// Removes the item from the layout, restores the empty prompt, then calls
						// deleteImage with the same URL and type the item was built with.
						layout.removeView(imgLayout);
						hidePicListLayout(type);
						deleteImage(url, type);
					}
				});		
				imgLayout.setOnLongClickListener(new MyLongClickListener(layout));
			}
			
			imgLayout.setOnClickListener(new View.OnClickListener()
			{		
				@Override
				public void onClick(View v)
				{
					onClickImg(url, type);
				}
			});
			layout.addView(imgLayout);
		}
	}
	
	/**
	 * Sends PhotoActivity a one-element list under "drr" with the local path of the current
	 * mBusiUrl or mTaxUrl, chosen by state rather than by the url argument. "ID" 0 selects that
	 * first element. A state other than 1 or 2 sends no list.
	 */
	private void onClickImg(String url, int state){
		Intent intent = new Intent(this,PhotoActivity.class);
		switch (state)
		{
			case 1:
				List<String> mBusiList = new ArrayList<String>();
				mBusiList.add(ImageUtil.getPhotoPath(mBusiUrl));
				intent.putStringArrayListExtra("drr", (ArrayList<String>) mBusiList);
				break;
			case 2:
				List<String> mTaxList = new ArrayList<String>();
				mTaxList.add(ImageUtil.getPhotoPath(mTaxUrl));
				intent.putStringArrayListExtra("drr", (ArrayList<String>) mTaxList);
				break;
			default:
				break;
		}
		int index = 0;
		intent.putExtra("ID", index);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{		
			// For an album pick, the bytes are read from the returned content URI, and a read
			// failure shows a toast asking the user to choose again.
			if(requestCode == ACTIVITY_GET_IMAGE )
			{				
				Uri uri = data.getData();
				try{
					byte[] imgData = ImageUtil.getBytes(mContext, uri);		
					setData(imgData);
				}catch (Exception e){
					e.printStackTrace();
					showToast("图片读取失败，请重新选择", mContext);
				}
			}
			else if(requestCode == ACTIVITY_IMAGE_CAPTURE)
			{	
				try{
					byte[] imgData = ImageUtil.getBytes(mContext, mOriginalUri);	
					setData(imgData);
				}catch (Exception e){
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * The thumbnail is built with an empty URL and the decoded bitmap. The bytes are then handed
	 * to uploadImg with the same layout, so showLoading can find that new item's overlay.
	 */
	private void setData(byte[] imgData){
		switch (mCurEditTag)
		{
			case 1:
				createImageView(mBusiBreakLayout, "", ImageUtil.bytes2Bitmap(imgData), 1);						
				uploadImg(imgData, mBusiBreakLayout);
				break;
			case 2:
				createImageView(mTaxBreakLayout, "", ImageUtil.bytes2Bitmap(imgData), 2);
				uploadImg(imgData, mTaxBreakLayout);
				break;
			default:
				break;
		}		
	}
	
	private void showDialog()
	{	
		// Confirms leaving with unsaved edits. OK finishes without setting a result, and cancel
		// keeps the screen open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{				
				dialog.dismiss();
				finish();
			}
		});	
		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});		
		builder.show();
	}	

	private void showTakeDialog()
	{	
		// The order of these entries must match the indexes handled in mTakeClickItemListener.
		final String selectArgs[] = {getString(R.string.take_photo), getString(R.string.take_album), getString(R.string.cancel_btn)};		
		mTakeDialog = new CustomSelectDialog(this);
		mTakeDialog.setMenuItemClick(mTakeClickItemListener);
		mTakeDialog.setDialogContent(selectArgs);
		mTakeDialog.show();
	}	
	
	/**
	 * Returns the current mBusiUrl and mTaxUrl as "busiUrl" and "taxUrl" with RESULT_OK.
	 */
	private void save(){
		Intent intent = new Intent();
		intent.putExtra("busiUrl", mBusiUrl);
		intent.putExtra("taxUrl", mTaxUrl);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	private void takePhoto(){
		// Enforces one image per license: if the chosen license's list already holds one child, a
		// toast reports a maximum of 1 instead of opening the camera.
		if(mCurEditTag == 1 && mBusiBreakLayout != null
				&& mBusiBreakLayout.getChildCount() == 1){	
			showToast(getString(R.string.warning_photo_select_max, 1), mContext);
		}else if(mCurEditTag == 2 && mTaxBreakLayout != null
				&& mTaxBreakLayout.getChildCount() == 1){	
			showToast(getString(R.string.warning_photo_select_max, 1), mContext);
		}else{
			// Needs mounted external storage that is not full. It creates the user directory if
			// missing and names the output file after System.currentTimeMillis() with a .jpg
			// suffix.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				if(DBQueryUtils.isSDCardFull())
				{
					Toast.makeText(mContext, R.string.sdcard_full, Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File path = new File(DBQueryUtils.getUserDir());       	
					if (!path.exists())                          	 
					{                                      		
						path.mkdirs();                          		
					}                                                
					File tmpFile = new File(path, System.currentTimeMillis() + ".jpg");
					mOriginalUri = Uri.fromFile(tmpFile);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginalUri);
					startActivityForResult(mIntent, ACTIVITY_IMAGE_CAPTURE);	
				}
			}		
			else
			{
				Toast.makeText(mContext, R.string.sign_in_img_no_sdcard, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void pickAlbum(){
		if(mCurEditTag == 1 && mBusiBreakLayout != null
				&& mBusiBreakLayout.getChildCount() == 1){	
			showToast(getString(R.string.warning_photo_select_max, 1), mContext);
		}else if(mCurEditTag == 2 && mTaxBreakLayout != null
				&& mTaxBreakLayout.getChildCount() == 1){	
			showToast(getString(R.string.warning_photo_select_max, 1), mContext);
		}else{
			// Opens a picker for openable content limited to image/jpeg, with the result handled
			// as ACTIVITY_GET_IMAGE.
			Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
			mIntent.addCategory(Intent.CATEGORY_OPENABLE);
			mIntent.setType(MIME_TYPE_IMAGE);
			startActivityForResult(mIntent, ACTIVITY_GET_IMAGE);
		}
	}	
	
	@Override
	protected void showLoading(LinearLayout layout) {
		if(layout != null && layout.getChildCount() > 0) {
			LinearLayout linearLayout = (LinearLayout)layout.getChildAt(0).findViewById(R.id.img_upload_layout);
			linearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void closeLoading(LinearLayout layout) {
		if(layout != null && layout.getChildCount() > 0) {
			LinearLayout linearLayout = (LinearLayout)layout.getChildAt(0).findViewById(R.id.img_upload_layout);
			linearLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
