/*
 * Runs a form for creating or editing a company position posting, kept in an inherited
 * CompanyIssueAddControl bean (mIssueBean). onCreate builds the views and then fills them from an
 * "issue_bean" extra, or starts a new bean carrying the "type" extra. Clicks on a field open a
 * picker screen with its own request code (1 name, 3 feature, 4 team, 5 address, 8 requirements);
 * onActivityResult writes each reply into the bean and refreshes the matching field or tag row.
 * save() validates the bean and calls the inherited savePosition(). saveResult() then opens a
 * preview with request code 12, and that reply is passed back to this screen's caller.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListSelectActivity;
import com.renrivex.vpin.base.ui.SearchSingleActivity;
import com.renrivex.vpin.company.control.CompanyIssueAddControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bean, jobType, mTeamList, mPointList and helpers such as savePosition, saveTagList and
 * showToast are not declared here, so they come from CompanyIssueAddControl.
 */
public class CompanyIssueAddActivity  extends CompanyIssueAddControl{
	
	private EditText mNameEdit;
	private EditText mDescEdit;
	private EditText mPointEdit;
	private EditText mTeamEdit;
	private EditText mAddressEdit;
	private EditText mPayEdit;
	private EditText mRequireEdit;
	/**
	 * Tag rows for feature, team and requirements. For feature and team, setTagVisible shows
	 * either the tag row or the EditText it replaces, never both.
	 */
	private LineBreakLayout mPointBreak;
	private LineBreakLayout mTeamBreak;
	private LineBreakLayout mRequireBreak;
	
	private TextView mHeadYesTxt;
	private TextView mHeadNoTxt;
	
	private TextView mDescControl;
	
	/**
	 * In this class it only drives the remaining-characters counter; nothing here caps how much
	 * text can be typed.
	 */
	private final int MAX_LENGTH = 300; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to a shared static list, and onDestroy removes it again. The two
		// calls must stay paired, or the list keeps a reference to a finished activity.
		ConfigUtil.operActivityList.add(this);
		// initView must run before initData, because setDataView writes into the widgets that
		// initView looks up.
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// For the back key, super is skipped and the discard-confirmation dialog is shown instead,
		// with result left false. Every other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is keyed by the class's simple name and paired with onPageStart in
		// onResume.
		MobclickAgent.onPageEnd(CompanyIssueAddActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyIssueAddActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	private void initView(){
		setContentView(R.layout.company_issue_add_layout);
		initTopView();
		initContentView();
	}
	
	private void initData(){
		Intent intent = getIntent();
		// Without an intent there is nothing to create or edit, so the screen closes at once.
		if(intent == null){
			finish();
			return;
		}
		mIssueBean = intent.getParcelableExtra("issue_bean");
		// New posting: the bean is created here and the position type is stored as text,
		// defaulting to 1. For example, an extra of 2 is stored as "2".
		if(null == mIssueBean){
			mIssueBean = new CompanyIssueBean();
			jobType = intent.getIntExtra("type", 1);
			mIssueBean.setPositionType(jobType+"");
		}else{
			// Edit path: the inherited tag lists are set up before setDataView draws the bean into
			// the form.
			initTagList();
			setDataView();
		}
	}
	
	private void initTopView(){
		View topView = findViewById(R.id.issue_add_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.company_issue_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView(){
		initNameLayout();
		initDescLayout();
		initPointLayout();
		initTeamLayout();
		initAddress();
		initPayLayout();
		initHeadhunterLayout();
		initRequireLayout();
		Button saveBtn = (Button)findViewById(R.id.issue_add_save_btn);
		saveBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	private void initNameLayout(){
		mNameEdit = (EditText)findViewById(R.id.issue_add_name_edit);
		ImageView nameIcon = (ImageView) findViewById(R.id.issue_add_name_icon);
		// The field and its icon share mSelectClickListener, which decides by view id which picker
		// to open.
		mNameEdit.setOnClickListener(mSelectClickListener);
		nameIcon.setOnClickListener(mSelectClickListener);
	}
	
	private void initDescLayout(){
		mDescEdit = (EditText)findViewById(R.id.issue_add_desc_edit);
		mDescEdit.addTextChangedListener(mDescTextWatcher);
		mDescControl = (TextView)findViewById(R.id.issue_add_desc_enter_control);
	}
	
	private void initPointLayout(){
		mPointEdit = (EditText)findViewById(R.id.issue_add_point_edit);
		ImageView mPointIcon = (ImageView) findViewById(R.id.issue_add_point_icon);
		mPointEdit.setOnClickListener(mSelectClickListener);
		mPointIcon.setOnClickListener(mSelectClickListener);
		mPointBreak = (LineBreakLayout) findViewById(R.id.issue_add_point_tag_layout);
		// Starts hidden. It is shown by setDataView, or when a picker returns at least one entry.
		mPointBreak.setVisibility(View.GONE);
	}

	private void initTeamLayout(){
		mTeamEdit = (EditText)findViewById(R.id.issue_add_team_edit);
		ImageView icon = (ImageView) findViewById(R.id.issue_add_team_icon);
		mTeamEdit.setOnClickListener(mSelectClickListener);
		icon.setOnClickListener(mSelectClickListener);
		mTeamBreak = (LineBreakLayout) findViewById(R.id.issue_add_team_tag_layout);
		mTeamBreak.setVisibility(View.GONE);
	}
	
	private void initAddress(){
		mAddressEdit = (EditText)findViewById(R.id.issue_add_address_edit);
		ImageView mAddIcon = (ImageView) findViewById(R.id.issue_add_address_icon);
		mAddressEdit.setOnClickListener(mSelectClickListener);
		mAddIcon.setOnClickListener(mSelectClickListener);
	}
	
	private void initPayLayout(){
		mPayEdit = (EditText)findViewById(R.id.issue_add_pay_edit);
	}
	
	private void initHeadhunterLayout(){
		mHeadYesTxt = (TextView) findViewById(R.id.issue_add_headhunter_yes);
		mHeadNoTxt = (TextView) findViewById(R.id.issue_add_headhunter_no);
		mHeadYesTxt.setOnClickListener(mSelectClickListener);
		mHeadNoTxt.setOnClickListener(mSelectClickListener);
	}
	
	private void initRequireLayout(){
		mRequireEdit = (EditText)findViewById(R.id.issue_add_require_edit);
		ImageView mRequireIcon = (ImageView) findViewById(R.id.issue_add_require_icon);
		mRequireEdit.setOnClickListener(mSelectClickListener);
		mRequireIcon.setOnClickListener(mSelectClickListener);
		mRequireBreak = (LineBreakLayout) findViewById(R.id.issue_add_require_tag_layout);
		mRequireBreak.setVisibility(View.GONE);
	}
	
	private void setDataView(){
		// The name is shown only when both the name and its code are present; otherwise the field
		// keeps its layout default.
		if(StringUtil.isNotEmpty(mIssueBean.getName()) && StringUtil.isNotEmpty(mIssueBean.getNameCode())){
			mNameEdit.setText(mIssueBean.getName());
		}
		mDescEdit.setText(mIssueBean.getDesc());
		// Feature and team are stored as comma-separated strings. For example, "a,b" becomes two
		// tags in mPointBreak with type 3.
		addMoreTagView(mPointBreak, mIssueBean.getFeature(), 3);
		addMoreTagView(mTeamBreak, mIssueBean.getTeam(), 4);
		// City and address are joined with no separator. For example, "X" and "Y" show as "XY",
		// the same as the address result in onActivityResult.
		mAddressEdit.setText(mIssueBean.getCity()+mIssueBean.getAddress());
		mPayEdit.setText(mIssueBean.getPay());
		// Only 1 selects "yes"; any other value selects "no".
		if(1 == mIssueBean.getIsHead()){
			setHeadSelect(true);
		}else{
			setHeadSelect(false);
		}
		reviewRequire();
	}
	
	/**
	 * Keeps the two choices mutually exclusive. save() fails only when neither one is selected.
	 */
	private void setHeadSelect(boolean isSelected){
		if(isSelected){
			mHeadYesTxt.setSelected(true);
			mHeadNoTxt.setSelected(false);
		}else{
			mHeadYesTxt.setSelected(false);
			mHeadNoTxt.setSelected(true);
		}
	}
	
	private void setTagVisible(boolean isVisible, int type){
		// Example: (true, 3) shows mPointBreak and hides mPointEdit. Types other than 3 and 4
		// change nothing.
		int showTag = isVisible ? View.VISIBLE : View.GONE;
		int showEdit = isVisible ? View.GONE : View.VISIBLE;
		switch (type) {
		case 3:
			mPointBreak.setVisibility(showTag);
			mPointEdit.setVisibility(showEdit);
			break;
		case 4:
			mTeamBreak.setVisibility(showTag);
			mTeamEdit.setVisibility(showEdit);
			break;
		default:
			break;
		}
	}

	private void setItemData(LineBreakLayout layout, List<BaseCodeModel> list, int type){
		// Rebuilds the row from scratch. A null or empty list hides the row but leaves the
		// matching EditText's visibility unchanged.
		layout.removeAllViews();
		if(list != null && list.size() > 0){
			for(int i=0; i<list.size(); i++){
				createTagItemView(layout, list.get(i).name, type);
			}
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as setItemData, but for plain strings instead of BaseCodeModel entries.
	 */
	private void setPointData(LineBreakLayout layout, List<String> list, int type){
		layout.removeAllViews();
		if(list != null && list.size() > 0){
			for(int i=0; i<list.size(); i++){
				createTagItemView(layout, list.get(i), type);
			}
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.GONE);
		}
	}
	
	private void createTagItemView(final LineBreakLayout layout, final String tagContent, final int type){
		final View view =  LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
		textView.setText(tagContent);
		ImageView imageView = (ImageView) view.findViewById(R.id.vpin_tag_item_delete);
		// The delete icon starts hidden; a long press on any tag in the group reveals it.
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout.removeView(view);
				// When the last tag is removed, the row is swapped back to its EditText. deleteTag
				// then drops the text from the inherited list.
				if(layout.getChildCount() == 0){
					setTagVisible(false, type);
				}
				deleteTag(tagContent, type);
			}
		});
		layout.addView(view);
		// Requirement tags (type 8) get no long-press handler, so their delete icons never appear.
		if(8 != type){
			view.setOnLongClickListener(new MyLongClickListener(layout));
		}
	}
	
	private void deleteTag(String tagContent,int type){
		// Only feature (3) and team (4) tags are tracked in lists; other types are ignored.
		switch (type) {
		case 3:
			removePointTag(tagContent);
			break;
		case 4:
			removeTeamTag(tagContent);
			break;
		default:
			break;
		}
	}
	
	// Long click toggles the delete icons of all tags in the group
	private class MyLongClickListener implements View.OnLongClickListener{
		
		/**
		 * The tag row. Each child is assumed to contain a vpin_tag_item_delete image, because the
		 * cast below relies on it.
		 */
		private ViewGroup mGroup;
		
		public MyLongClickListener(ViewGroup group) {
			this.mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if(null != mGroup){
				ImageView imageView = (ImageView) view.findViewById(R.id.vpin_tag_item_delete);
				// The new state is the opposite of the pressed tag's icon. For example, if that
				// icon is hidden, every icon in the group becomes visible.
				int visible = imageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				int count = mGroup.getChildCount();
				for(int i=0; i<count; i++){
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView)v .findViewById(R.id.vpin_tag_item_delete);
					imgView.setVisibility(visible);
				}
				return true;
			}
			return false;
		}
	}
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_issue_drop_edit));
		// Confirming finishes without setting a result, so edits that were not saved are dropped.
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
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
	
	private void gotoPointAddActivity(){
		Intent intent = new Intent();
		intent.setClass(this, CompanyPointAddActivity.class);
		intent.putExtra("feature", mIssueBean.getFeature());
		// The current comma string is sent so the feature screen can start from it; the reply is
		// handled under case 3.
		startActivityForResult(intent, 3);
	}
	
	private void gotoRequireActivity(){
		Intent i = new Intent();
		i.setClass(this, CompanyIssueRequireActivity.class);
		i.putExtra("name", mIssueBean.getName());
		i.putExtra("nameCode", mIssueBean.getNameCode());
		i.putExtra("knowledge", mIssueBean.getKnowledge());
		i.putExtra("knowledgeCode", mIssueBean.getKnowledgeCode());
		i.putExtra("language", mIssueBean.getLanguage());
		i.putExtra("languageCode", mIssueBean.getLanguageCode());
		i.putExtra("qualifications", mIssueBean.getQualifications());
		i.putExtra("qualificationsCode", mIssueBean.getQualificationsCode());
		i.putExtra("sex", mIssueBean.getSex());
		i.putExtra("start_age", mIssueBean.getStartAge());
		i.putExtra("end_age", mIssueBean.getEndAge());
		i.putExtra("experience", mIssueBean.getExperience());
		i.putExtra("education", mIssueBean.getEducation());
		i.putExtra("abroad", mIssueBean.getAbroad());
		// A school or profession code of "0" is sent as an empty name and code pair instead of the
		// stored values.
		if(StringUtil.isEqually(mIssueBean.getSchoolCode(),"0")){
			i.putExtra("school_name", "");
			i.putExtra("school_code", "");
		}else{
			i.putExtra("school_name", mIssueBean.getSchool());
			i.putExtra("school_code", mIssueBean.getSchoolCode());
		}
		if(StringUtil.isEqually(mIssueBean.getProfessionCode(), "0")){
			i.putExtra("profession_name", "");
			i.putExtra("profession_code", "");
		}else{
			i.putExtra("profession_name", mIssueBean.getProfession());
			i.putExtra("profession_code", mIssueBean.getProfessionCode());
		}
		// The reply is handled under case 8, where saveRequireData and reviewRequire run.
		startActivityForResult(i,8);
	}
	
	private void gotoSelectActivity(int type, String title, List<BaseCodeModel> selectList, int requestCode, int maxCount){
		Intent intent = new Intent();
		intent.setClass(this,ListSelectActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("title", title);
		intent.putParcelableArrayListExtra("select_list",(ArrayList<? extends Parcelable>) selectList);
		intent.putExtra("max_count", maxCount);
		// The chosen position's code is sent along with every list selection; the team picker is
		// the only caller.
		intent.putExtra("object_post", mIssueBean.getNameCode());
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * A single-choice search. The name field uses search type 104 and request code 1.
	 */
	private void gotoSingleSearchActivity(int type, List<BaseCodeModel> selectList,int requestCode, String hint){
		Intent intent = new Intent();
		intent.setClass(this, SearchSingleActivity.class);
		intent.putExtra("search_type", type);
		intent.putExtra("search_hint", hint);
		intent.putParcelableArrayListExtra("select_list",(ArrayList<? extends Parcelable>) selectList);
		startActivityForResult(intent, requestCode);
	}
	
	private void save(){
		// Tag lists are written into the bean first, so the checks below see them. The checks run
		// in order: name, description, city, pay, headhunter choice, knowledge. The first failure
		// shows a toast and stops.
		saveTagList();
		if(StringUtil.isEmpty(mIssueBean.getName())){
			showToast(getResources().getString(R.string.error_post_not_null), this);
			return;
		}
		// Only description and pay are copied from the form here; the other fields are already
		// written to the bean by the picker results.
		String desc = mDescEdit.getText().toString();
		if(StringUtil.isEmpty(desc)){
			showToast(getResources().getString(R.string.error_desc_not_null), this);
			return;
		}else{
			mIssueBean.setDesc(desc);
		}
		if(StringUtil.isEmpty(mIssueBean.getCity())){
			showToast(getResources().getString(R.string.error_address_not_null), this);
			return;
		}
		String pay = mPayEdit.getText().toString();
		if(StringUtil.isEmpty(pay)){
			showToast(getResources().getString(R.string.error_pay_not_null), this);
			return;
		}else{
			mIssueBean.setPay(pay);
		}
		if(!mHeadYesTxt.isSelected() && !mHeadNoTxt.isSelected()){
			showToast(getResources().getString(R.string.error_headhunter_not_null), this);
			return;
		}
		if(StringUtil.isEmpty(mIssueBean.getKnowledge())){
			showToast(getResources().getString(R.string.error_require_not_null), this);
			return;
		}
		// On success the inherited save is started; the new id arrives later through saveResult.
		savePosition();
	}
	
	private void gotoPreviewActivity(String id){
		Intent intent = new Intent();
		intent.setClass(this, CompanyIssuePreviewActivity.class);
		intent.putExtra("issue_bean", mIssueBean);
		intent.putExtra("positionId", id);
		// Opens the preview in mode 101. Its reply comes back under request code 12.
		intent.putExtra("type", 101);
		startActivityForResult(intent, 12);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and empty replies leave the bean unchanged.
		if(RESULT_OK != resultCode){
			return;
		}
		if(null == data){
			return;
		}
		List<BaseCodeModel> selectList;
		switch (requestCode) {
		case 1:
			selectList = data.getParcelableArrayListExtra("select_list");
			reviewName(selectList);
			break;
		case 3:
			// The raw string is stored, then split on ",". For example, "a,b" is shown as tags a
			// and b.
			String point = data.getStringExtra("feature");
			mIssueBean.setFeature(point);
			List<String> pointList = StringUtil.getStringList(point, ",");
			reviewPoint(pointList);
			break;
		case 4:
			selectList = data.getParcelableArrayListExtra("select_list");
			reviewTeam(selectList);
			break;
		case 5:
			String cityCode = data.getStringExtra("city_code");
			String cityName = data.getStringExtra("city_name");
			String address = data.getStringExtra("full_address");
			// City name, city code and address are stored separately; only the text field shows
			// them joined.
			mIssueBean.setCity(cityName);
			mIssueBean.setCityCode(cityCode);
			mIssueBean.setAddress(address);
			mAddressEdit.setText(cityName+address);
			break;
		case 8:
			// The requirement data must be stored before reviewRequire redraws the row.
			saveRequireData(data);
			reviewRequire();
			break;
		case 12:
			// The posting is finished only when the preview returns OK. The preview's bean is then
			// handed to the caller with isAdd=true, and this screen closes.
			CompanyIssueBean bean = data.getParcelableExtra("issue_bean");
			Intent intent = new Intent();
			intent.putExtra("issue_bean", bean);
			intent.putExtra("isAdd", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first entry is used. Picking the same code changes nothing; a new code also clears
	 * the knowledge name and code and shows the requirements EditText again.
	 */
	private void reviewName(List<BaseCodeModel> selectList){
		if(selectList != null && selectList.size() > 0){
			BaseCodeModel model = selectList.get(0);
			if(!StringUtil.isEqually(mIssueBean.getNameCode(), model.code)){
				mNameEdit.setText(model.name);
				mIssueBean.setName(model.name);
				mIssueBean.setNameCode(model.code);
				mIssueBean.setKnowledge("");
				mIssueBean.setKnowledgeCode("");
				mRequireBreak.setVisibility(View.GONE);
				mRequireEdit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void reviewTeam(List<BaseCodeModel> selectList){
		// The list and the tag views are emptied first, so an empty reply clears the previous
		// team.
		mTeamList.clear();
		if(mTeamBreak != null){
			mTeamBreak.removeAllViews();
		}
		if(selectList != null && selectList.size() > 0){
			setTagVisible(true, 4);
			mTeamList.addAll(selectList);
			setItemData(mTeamBreak,mTeamList, 4);
		}else{
			setTagVisible(false, 4);
		}
	}
	
	private void reviewPoint(List<String> selectList){
		mPointList.clear();
		if(mPointBreak != null){
			mPointBreak.removeAllViews();
		}
		if(selectList != null && selectList.size() > 0){
			setTagVisible(true, 3);
			mPointList.addAll(selectList);
			setPointData(mPointBreak,mPointList, 3);
		}else{
			setTagVisible(false, 3);
		}
	}
	
	private void saveRequireData(Intent data){
		String experience = data.getStringExtra("experience");
		// These extra keys, including "knowledeg_list", have to match the ones the requirement
		// screen puts in.
		List<BaseCodeModel> knowledges = data.getParcelableArrayListExtra("knowledeg_list");
		List<BaseCodeModel> languages = data.getParcelableArrayListExtra("language_list");
		List<BaseCodeModel> qualifications = data.getParcelableArrayListExtra("qualification_list");
		// Missing int extras default to 0 and are stored as strings. For example, a sex of 2
		// becomes "2".
		int sex = data.getIntExtra("sex", 0);
		int startAge = data.getIntExtra("start_age", 0);
		int endAge = data.getIntExtra("end_age", 0);
		int education = data.getIntExtra("education", 0);
		int abroad = data.getIntExtra("abroad", 0);
		List<BaseCodeModel> schools = data.getParcelableArrayListExtra("school_list");
		List<BaseCodeModel> professions = data.getParcelableArrayListExtra("profession_list");
		setKnowledge(knowledges);
		setLanguage(languages);
		setQualification(qualifications);
		mIssueBean.setSex(sex+"");
		mIssueBean.setStartAge(startAge);
		mIssueBean.setEndAge(endAge);
		mIssueBean.setExperience(experience);
		mIssueBean.setEducation(education+"");
		mIssueBean.setAbroad(abroad+"");
		// Names and codes are collected in the same order and joined with ","; a missing or empty
		// list clears both fields.
		if(null != schools && schools.size() > 0){
			List<String> names = new ArrayList<String>();
			List<String> codes = new ArrayList<String>();
			for(int i=0; i<schools.size(); i++){
				BaseCodeModel model = schools.get(i);
				names.add(model.name);
				codes.add(model.code);
			}
			mIssueBean.setSchool(StringUtil.getCollectionStr(names, ","));
			mIssueBean.setSchoolCode(StringUtil.getCollectionStr(codes, ","));
		}else{
			 mIssueBean.setSchool("");
			 mIssueBean.setSchoolCode("");
		}
		if(null != professions && professions.size() > 0){
			List<String> names = new ArrayList<String>();
			List<String> codes = new ArrayList<String>();
			for(int i=0; i<professions.size(); i++){
				BaseCodeModel model = professions.get(i);
				names.add(model.name);
				codes.add(model.code);
			}
			mIssueBean.setProfession(StringUtil.getCollectionStr(names, ","));
			mIssueBean.setProfessionCode(StringUtil.getCollectionStr(codes, ","));
		}else{
			mIssueBean.setProfession("");
			mIssueBean.setProfessionCode("");
		}
	}
	
	private void reviewRequire(){
		// Empties the requirement row and shows it in place of its EditText; no tags are added
		// here.
		if(mRequireBreak != null){
			mRequireBreak.removeAllViews();
			mRequireBreak.setVisibility(View.VISIBLE);
			mRequireEdit.setVisibility(View.GONE);
		}
	}
	
	private void addMoreTagView(LineBreakLayout layout, String tagContent, int type){
		// Unlike setPointData, this appends without clearing first. A null split result shows the
		// EditText instead.
		List<String> contents =  StringUtil.getStringList(tagContent, ",");
		if(null != contents){
			setTagVisible(true, type);
			for(int i=0; i<contents.size(); i++){
				createTagItemView(layout, contents.get(i), type);
			}
		}else{
			setTagVisible(false, type);
		}
	}
	
	@Override
	protected void saveResult(String id) {
		gotoPreviewActivity(id);
	}

	@Override
	protected void onDestroy() {
		// The shared list entry is removed before the superclass teardown runs.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back icon and the back key both go through the same confirmation dialog.
			case R.id.top_back_imageview:
				showDialog();
				break;
			case R.id.issue_add_save_btn:
				save();
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener mSelectClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.issue_add_name_edit:
			case R.id.issue_add_name_icon:
				// The current name and code are passed as the preselected entry; the reply is
				// handled under request code 1.
				List<BaseCodeModel> selectList = getSelectList(mIssueBean.getName(), mIssueBean.getNameCode());
				gotoSingleSearchActivity(104, selectList, 1, getString(R.string.search_position_hint));
				break;
			case R.id.issue_add_point_edit:
			case R.id.issue_add_point_icon:
				gotoPointAddActivity();
				break;
			case R.id.issue_add_team_edit:
			case R.id.issue_add_team_icon:
				// Team picker: search type 111, request code 4, at most 5 choices.
				gotoSelectActivity(111,
						getResources().getString(R.string.select_team_title), mTeamList, 4, 5);
				break;
			case R.id.issue_add_address_edit:
			case R.id.issue_add_address_icon:
				Intent intent = new Intent();
				intent.setClass(CompanyIssueAddActivity.this, CompanyIssueAddressActivity.class);
				intent.putExtra("city_code", mIssueBean.getCityCode());
				intent.putExtra("city_name", mIssueBean.getCity());
				intent.putExtra("full_address", mIssueBean.getAddress());
				startActivityForResult(intent, 5);
				break;
			case R.id.issue_add_headhunter_yes:
				setHeadSelect(true);
				// The byte flag matches the check in setDataView, where 1 means "yes".
				mIssueBean.setIsHead((byte)1);
				break;
			case R.id.issue_add_headhunter_no:
				setHeadSelect(false);
				mIssueBean.setIsHead((byte)0);
				break;
			case R.id.issue_add_require_edit:
			case R.id.issue_add_require_icon:
				gotoRequireActivity();
				break;
			default:
				break;
			}
		}
	};
	
	private TextWatcher mDescTextWatcher = new TextWatcher() {
		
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
			// The remaining count updates only below MAX_LENGTH. For example, 120 characters show
			// "180". Above 300 the counter keeps its last value.
			if(s.length()<=MAX_LENGTH){
				// For example, 300 characters show "0".
				mDescControl.setText((MAX_LENGTH - s.length())+"");
			}
		}
	};
}
