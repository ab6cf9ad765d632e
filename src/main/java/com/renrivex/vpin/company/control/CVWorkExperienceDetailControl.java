/*
 * Copies the fields of mWorkExperience into separate display strings for a subclass screen. The
 * start and end times go through DateUtil.formatDate with fixed arguments 5 and 4, and the other
 * fields are copied as they are.
 */
package com.renrivex.vpin.company.control;

import com.dranebex.activity.BaseActivity;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.DateUtil;

public class CVWorkExperienceDetailControl extends BaseActivity {

	protected String mStartTime;
	protected String mEndTime;
	protected String mCompanyName;
	protected String mScale;
	protected String mPost;
	protected String mNature;
	protected String mManagerTeam;
	protected String mContent;
	
	protected PersonWorkExperience mWorkExperience;
	
	protected void initData() {
		// A subclass must set mWorkExperience before initData runs; if it is null, every display
		// field stays null.
		if(mWorkExperience == null) {
			return;
		}
		mStartTime = DateUtil.formatDate(mWorkExperience.getStartTime(), 5, 4);
		mEndTime = DateUtil.formatDate(mWorkExperience.getEndTime(), 5, 4);
		mCompanyName = mWorkExperience.getCompany();
		mScale = mWorkExperience.getScale();
		mPost = mWorkExperience.getPost();
		mNature = mWorkExperience.getNature();
		mManagerTeam = mWorkExperience.getManagerTeam();
		mContent = mWorkExperience.getContent();
	}

}
