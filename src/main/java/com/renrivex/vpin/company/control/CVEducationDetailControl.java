/*
 * When mPersonEducation is set before initData, its values are copied into the protected fields
 * for subclasses to show or edit. Otherwise an empty record is created.
 */
package com.renrivex.vpin.company.control;

import com.dranebex.activity.BaseActivity;
import com.dranebex.model.PersonEducation;
import com.dranebex.utils.StringUtil;

public class CVEducationDetailControl extends BaseActivity {
	
	protected PersonEducation mPersonEducation;
	
	protected int mBack;
	
	protected String mTime;
	
	protected String mSchoolName = "";
	protected String mSchoolCode = "";
	protected String mSchoolType;
	
	protected String mProfessionName = "";
	protected String mProfessionCode = "";
	
	protected void initData() {
		if (mPersonEducation != null) {
			mTime = mPersonEducation.getEndTime();
			
			mSchoolName = mPersonEducation.getSchool();
			mSchoolCode = mPersonEducation.getSchoolCode();
			mSchoolType = mPersonEducation.getType();
						
			mProfessionName = mPersonEducation.getProfession();
			mProfessionCode = mPersonEducation.getProfessionCode();
			
			// The back code is converted to an int, with 0 passed as the default.
			mBack =  StringUtil.stringToInteger(mPersonEducation.getBack(), 0);
		} else {
			// On this path mTime and mSchoolType stay null, mBack stays 0 and the name and code
			// fields stay "".
			mPersonEducation = new PersonEducation();
		}
	}
}
