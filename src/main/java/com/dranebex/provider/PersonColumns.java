/*
 * Holds the database file name, the table names and the column names as string constants, with one
 * nested class per table, plus a few numeric codes. No code runs here. Every member is a static
 * final compile-time constant, so Java copies each value into any class that reads it, and a
 * changed value reaches those callers only when they are recompiled. Ten tables take their key
 * name from PersonUser._ID and so follow it. The other tables that have a key write "ID" out
 * themselves. The same column string, such as "address", "type" or "edit_time", appears in several
 * tables, and only the table it is used with tells them apart.
 */
package com.dranebex.provider;

/**
 * All members are static, so callers reach them through the class name, as in
 * PersonColumns.PersonUser.NAME, without creating an instance.
 */
public class PersonColumns {
	/**
	 * The name of the database file. The ".db" suffix is part of the value itself.
	 */
	public static final String Person_Database = "person_database.db";
	 
	
	/**
	 * 用户信息表
	 *
	 */
	public static final class PersonUser{
		
		/**
		 * The table for user records. Its _ID value "ID" is reused through PersonUser._ID as the
		 * key name of ten tables below: the objective, education, experience, train, honor,
		 * qualification, knowledge, assessory, self-assess and head tables.
		 */
		public static final String TABLE_NAME = "person_user";
		
		/*用户id*/
		public static final String _ID = "ID";
		/*用户名*/
		public static final String NAME = "name";
		/*密码*/
		public static final String PASSWORD = "password";
		/*手机号*/
		public static final String PHONE = "phone";
		/*最后登陆IP*/
		public static final String LASTIP = "last_ip";
		/*邮箱*/
		public static final String EMAIL = "email";
		/*是否接受信息 0：关闭 1：开启*/
		public static final String ISACTIVE = "is_active";
		/*积分*/
		public static final String CODE = "code";
		/*code地址*/
		public static final String CODEURL = "code_url";
		/*头像地址*/
		public static final String ICONURL = "icon_url";
		/*帐号 */
		public static final String ACCOUNT = "account";
		/*开户银行 */
		public static final String BANK = "bank";
		/*开户地址 */
		public static final String BANKADDR = "bank_addr";
		/*地址 */
		public static final String ADDRESS = "address";
		/*性别 */
		public static final String SEX = "sex";
		/*生日 */
		public static final String BIRTHDAY = "birthday";
		/*VIP状态 */
		public static final String VIPSTATE = "vip_state";
		/*过期时间 */
		public static final String VIPENDTIME = "vip_endtime";
		/*是否VIP */
		public static final String ISVIP = "is_vip";
		/*身份证*/
		public static final String IDCARD = "id_card";		
		/*是否学生*/
		public static final String ISSTUDENT = "isStudent";		
		/*最高学历*/
		public static final String TOPEDU = "topEdu";		
		/*工作经验*/
		public static final String WORKEXP = "work_exp";		
		public static final String BANK_URL = "bank_url";	
		/**
		 * Column strings in this table mix snake case (bank_url, work_exp) with camel case
		 * (hasIntention, isStudent, topEdu, officeTime, isCheck). Each string is the exact name,
		 * so a new column cannot be assumed to follow either style.
		 */
		public static final String HASINTENTION = "hasIntention";
		/*修改时间*/
		public static final String EDITTIME = "edit_time";	
		/*审核未通过原因*/
		public static final String VIPREASON = "vip_reason";	
		/*简历状态*/
		public static final String CVSTATE = "cv_state";
		/*未成功原因*/
		public static final String REASON = "reason";	
		/*可上班时间*/
		public static final String OFFICETIME = "officeTime";
		/*是否认证*/
		public static final String ISCHECK = "isCheck";
		/*登录密钥*/
		public static final String LOGIN_KEY = "login_key";	
		/**
		 * login_type and person_login_type on the next line are two distinct column names, so one
		 * cannot be used in place of the other.
		 */
		public static final String LOGIN_TYPE = "login_type";	
		public static final String PERSON_LOGIN_TYPE = "person_login_type";	
	}
	
	/**
	 * 求职者意向表 
	 *
	 */
	public static final class PersonObjective{
		
		/**
		 * Three of the text columns here, busi, address and position, each have a partner column
		 * ending in _code.
		 */
		public static final String TABLE_NAME = "person_objective";
		
		/*用户id*/
		public static final String _ID = PersonUser._ID;
		/*行业*/
		public static final String BUSI = "busi";
		/*地点*/
		public static final String ADDRESS = "address";
		/*性质*/
		public static final String NATURE = "nature";
		/*薪资*/
		public static final String PAY = "pay";
		/*职位*/
		public static final String POSITION = "position";
		/*行业code*/
		public static final String BUSICODE = "busi_code";
		/*地点code*/
		public static final String ADDRESSCODE = "address_code";
		/*职位code*/
		public static final String POSITIONCODE = "position_code";
	}
	
	/**
	 * 求职者教育经历表 
	 *
	 */
	public static final class PersonEducation{
		
		/**
		 * Every column of this table starts with e_ apart from the key, which is the shared "ID"
		 * taken from PersonUser.
		 */
		public static final String TABLE_NAME = "person_education";
		
		/*用户id*/
		public static final String _ID = PersonUser._ID;
		/**
		 * Only school and profession have a *_code partner. Type, back and end do not.
		 */
		public static final String E_TYPE = "e_type";
		public static final String E_SCHOOL = "e_school";		
		public static final String E_SCHOOL_CODE = "e_school_code";		
		public static final String E_PROFESSION = "e_profession";	
		public static final String E_PROFESSION_CODE = "e_profession_code";	
		public static final String E_BACK = "e_back";	
		public static final String E_END = "e_end";
	}
	
	/**
	 * 求职者工作经历表 
	 *
	 */
	public static final class PersonExperience{
		
		/**
		 * The table string is person_workexperience, which differs from the class name
		 * PersonExperience. Use TABLE_NAME and do not build the name from the class.
		 */
		public static final String TABLE_NAME = "person_workexperience";
		
		/**
		 * PersonUser._ID is a constant expression, so this is the same compile-time string "ID".
		 * Changing PersonUser._ID changes this key too, once the callers are recompiled.
		 */
		public static final String _ID = PersonUser._ID;
		
		public static final String W_SCALE = "w_scale";
		
		public static final String W_NATURE = "w_nature";
		
		public static final String W_POST = "w_post";
		
		public static final String W_COMPANY = "w_company";
		
		public static final String W_CONTENT = "w_content";
		
		public static final String W_MANAGERTEAM = "w_managerteam";
		
		public static final String W_START = "w_start";
		
		public static final String W_END = "w_end";
	}
	
	/**
	 * 求职者培训经历表
	 *
	 */
	public static final class PersonTrain{
		
		/**
		 * Training table. Its content, start and end columns use the t_ prefix.
		 */
		public static final String TABLE_NAME = "person_train";
		
		public static final String _ID = PersonUser._ID;
		
		public static final String T_CONTENT = "t_content";
		
		public static final String T_START = "t_start";
		
		public static final String T_END = "t_end";
	}
	
	/**
	 * 个人信息表
	 *
	 */
	public static final class PersonInfo{
		
		public static final String  TABLE_NAME = "person_info";
		
		/**
		 * This table writes the "ID" literal itself and does not alias PersonUser._ID. The two
		 * keys stay equal only while both read "ID".
		 */
		public static final String  _ID = "ID";
		
		public static final String  TITLE = "title";	
		
		public static final String  CONTENT = "content";
		
		public static final String  TYPE= "type";
		
		public static final String  TIME = "time";	
		
		public static final String  ISREAD = "is_read";	
		
		public static final String  IMG_URL = "img_url";	
		
		public static final String  HTTP_URL = "http_url";
		
		/**
		 * The INFO_TYPE_ constants below are bytes valued 1 to 4. Widening them to int or long for
		 * a comparison leaves the value unchanged.
		 */
		public static final String  IS_STOW = "is_stow";
		
		/**动态*/
		public static final byte INFO_TYPE_ACTION = 1;
		
		/**政策*/
		public static final byte INFO_TYPE_POLICY = 2;
		
		/**学习*/
		public static final byte INFO_TYPE_STUDY = 3;
		
		/**收藏*/
		public static final byte INFO_TYPE_COLLECT = 4;
		
	}
	
	/**
	 * 个人奖章表
	 *
	 */
	public static final class PersonHonor{
		
		public static final String TABLE_NAME = "person_honor";
		
		public static final String _ID = PersonUser._ID;
		
		/**
		 * The only column of the honor table besides the shared "ID" key.
		 */
		public static final String H_HONOR = "h_honor";
	}
	
	/**
	 * 个人证书表
	 *
	 */
	public static final class PersonQualification{
		
		public static final String TABLE_NAME = "person_qualification";
		
		public static final String _ID = PersonUser._ID;
		
		/**
		 * The qualification name is paired with a code column on the next line, the same
		 * name-plus-code pattern used for school, profession and knowledge.
		 */
		public static final String Q_QUALIFICATION = "q_qualification";
		
		public static final String Q_QUALIFICATION_CODE = "q_qualification_code";
		
	}
	
	/**
	 * 个人专业知识表
	 *
	 */
	public static final class PersonKnowledge{
		
		public static final String TABLE_NAME = "person_knowledge";
		
		public static final String _ID = PersonUser._ID;
		
		/**
		 * Core-skill and language entries each use three columns, name, code and progress, with
		 * the prefixes k_core_ and k_language_.
		 */
		public static final String K_CORE_NAME = "k_core_name";
		
		public static final String K_CORE_CODE = "k_core_code";
		
		public static final String K_CORE_PROGRESS = "k_core_progress";
		
		public static final String K_LANGUAGE_NAME = "k_language_name";
		
		public static final String K_LANGUAGE_CODE = "k_language_code";
		
		public static final String K_LANGUAGE_PROGRESS = "k_language_progress";
	}
	
	/**
	 * 个人基本素质表
	 *
	 */
	public static final class PersonAssessory{
		
		public static final String TABLE_NAME = "person_assessory";
		
		public static final String _ID = PersonUser._ID;
		
		public static final String A_EDU_BACK = "a_edu_back";
		
		public static final String A_DEGREE = "a_degree";//学位
		
		public static final String A_LINK = "a_link";
		
		public static final String A_VIDEO = "a_video";
		//兴趣 高中时期成绩 大学课程成绩 IT知识 外语知识 工作能力
		public static final String A_VIVID = "a_vivid";//生动
		
		/**
		 * The a_ prefix covers every column here except the shared key. a_link and a_video have no
		 * comment, so only their strings define them.
		 */
		public static final String A_OTHER = "a_other";		
	}
	
	/**
	 * 个人主管评价
	 *
	 */
	public static final class PersonSelfAssess{
		
		public static final String TABLE_NAME = "person_self_assess";
		
		public static final String _ID = PersonUser._ID;
		
		/**
		 * The assessment column is paired with s_assessment_code, in the same name-plus-code
		 * pattern.
		 */
		public static final String S_ASSESSMENT = "s_assessment";
		
		public static final String S_ASSESSMENT_CODE = "s_assessment_code";
	}
	/**
	 * A per-user table keyed by the shared "ID". Post and company each pair with a *_code column.
	 */
	public static final class PersonHead{
		
		public static final String TABLE_NAME = "person_head";
		
		public static final String _ID = PersonUser._ID;
		
		public static final String HEADNAME = "head_name";
		
		public static final String HEADPOST = "head_post";
		
		public static final String HEADCOMPANY = "head_company";
		
		public static final String HEADPOSTCODE = "head_post_code";
		
		public static final String HEADCOMPANYCODE = "head_company_code";
		
		public static final String HEADTIME= "head_time";
		
		/**
		 * The Java name INDEX drops the head prefix, but the column "head_index" keeps it, as
		 * HEADTIME and HEADSTATE do.
		 */
		public static final String INDEX= "head_index";
		
		public static final String HEADSTATE= "head_state";
		
		public static final String ISPAY= "is_pay";
		
	}
	/**
	 * The company info table has no _ID constant. Several Java names differ from their strings:
	 * FIGURE is comPic, BUSICODE is industryCode, BUSINAME is industryName, and TYPE is comType.
	 */
	public static final class PersonCompanyInfo{
		
		public static final String TABLE_NAME = "person_company_info";
		public static final String CID = "cid";
		public static final String LOGO = "logo";
		public static final String FIGURE = "comPic";
		public static final String COMNAME = "comName";
		public static final String PROFILE = "profile";
		public static final String PRODUCT = "product";
		public static final String BUSICODE = "industryCode";
		public static final String BUSINAME = "industryName";
		public static final String TAXLIC = "taxLic";
		public static final String BUSSLIC = "bussLic";
		public static final String SCALE = "scale";
		public static final String TYPE = "comType";
		
	}
	
	public static final class PersonInvite{
		
		/**
		 * This table has no _ID constant. post_id and c_id are its columns named for ids.
		 */
		public static final String TABLE_NAME = "person_invite";
		
		public static final String POSTID = "post_id";
		
		public static final String CNAME = "c_name";
		
		public static final String CID = "c_id";
		
		public static final String CLOGO = "c_logo";
		
		public static final String CPAY = "c_pay";
		
		public static final String CCITY = "c_city";
		
		/**
		 * Unlike the other C-prefixed names, CCITYCODE maps to "city_code" without the c_ prefix.
		 */
		public static final String CCITYCODE = "city_code";
		
		public static final String CADDRESS = "c_address";
		
		public static final String CTEAM = "c_team";
		
		public static final String CFEATURE = "c_feature";
		
		public static final String POST = "post";
		
		public static final String POSTCODE = "post_code";
		
		public static final String POSTDESC = "post_desc";
		
		public static final String TYPE = "type";
		
		public static final String EDITTIME = "edit_time";
		
		public static final String ADDTIME = "add_time";
		
		public static final String RECORDSTATE = "record_state";
		
		public static final String ISLOOK = "is_look";
		
		public static final String RESPTIME = "resp_time";
		
		/**
		 * Int codes 0 to 4 declared out of numeric order: UNRECODE 0, RECEIVER 1, REJECT 2,
		 * COLLECT 3 and RECOMOND 4. Each value is distinct, so a switch over them has no
		 * overlapping cases.
		 */
		public static final int RECEIVER = 1;
		public static final int REJECT = 2;
		public static final int UNRECODE = 0;
		public static final int COLLECT = 3;
		public static final int RECOMOND = 4;
		

	}
	
	public static final class SearchHistory{
		
		public static final String TABLE_NAME = "search_history";
		
		/**
		 * This table writes its own "ID" literal. The other columns carry a search_ prefix in
		 * their strings even though the Java names CONTENT, TYPE and TIME drop it.
		 */
		public static final String _ID = "ID";
		
		public static final String CONTENT = "search_content";
		
		public static final String TYPE = "search_type";
		
		public static final String TIME = "search_time";
	}
	
	/**
	 * GROUPNAME, GROUPDESC and SORT share their strings with PersonGroupUser, and group_desc is
	 * also the column in GroupContent.
	 */
	public static final class PersonGroup{
		
		public static final String TABLE_NAME = "person_group";
		
		public static final String _ID = "ID";
		
		public static final String GROUPNAME = "group_name";
		
		public static final String GROUPDESC = "group_desc";
		
		public static final String GROUPBIGICON = "group_big_icon";
		
		public static final String GROUPSMALLICON = "group_small_icon";
		
		public static final String SORT = "sort";
	}
	
	public static final class PersonGroupTopic{
		
		public static final String TABLE_NAME = "person_group_topic";
		
		public static final String _ID = "ID";
		
		/**
		 * group_id is also a column string in PersonGroupAssess, and is_vip appears in PersonUser
		 * and PersonGroupAssess as well.
		 */
		public static final String GROUPID = "group_id";
		
		public static final String SENDID = "send_id";
		
		public static final String SENDNAME = "send_name";
		
		public static final String SENDICON = "send_icon";
		
		public static final String SENDTIME = "send_time";
		
		public static final String CONTENT = "content";
		
		public static final String IMGURL = "img_url";
		
		public static final String LINK = "link";
		
		public static final String TYPE = "type";
		
		public static final String ASSESSCOUNT = "assess_count";
		
		public static final String SHITUP = "shitup";
		
		public static final String EFFICACIOUSCOUNT = "efficacious_count";
		
		public static final String ISVIP = "is_vip";
		
	}
	
	/**
	 * Each row type here refers to a topic and a group through topic_id and group_id, and also
	 * holds a topic_content column of its own.
	 */
	public static final class PersonGroupAssess{
		
		public static final String TABLE_NAME = "person_group_assess";
		
		public static final String _ID = "ID";
		
		public static final String TOPICID = "topic_id";
		
		public static final String ASSESSID = "assess_id";
		
		public static final String ASSESSNAME = "assess_name";
		
		public static final String ASSESSICON = "assess_icon";
		
		public static final String ASSESSTIME = "assess_time";
		
		public static final String CONTENT = "content";	
		
		public static final String ISEFFICATIVE = "is_efficative";
		
		public static final String SHUTUP = "shup_up";
		
		public static final String GROUPID = "group_id";
		
		public static final String TOPICCONTENT = "topic_content";
		
		public static final String ISVIP = "is_vip";
		
	}
	
	/**
	 * Shares group_name, group_desc and sort with PersonGroup. It differs by having a single
	 * group_icon column in place of the big and small icons, plus group_user_id and group_code.
	 */
	public static final class PersonGroupUser{
		
		public static final String TABLE_NAME = "person_group_user";
		
		public static final String _ID = "ID";
		
		public static final String GROUPUSERID = "group_user_id";
		
		public static final String GROUPNAME = "group_name";
		
		public static final String GROUPDESC = "group_desc";
		
		public static final String GROUPICON = "group_icon";
		
		public static final String SORT = "sort";
		
		public static final String GROUPCODE = "group_code";
	}
	/**
	 * The table name rank_list has no person_ prefix. RANK_TYPE is the plain string "type", and
	 * the int codes TYPE_HEAD 1 and TYPE_ASK 2 are declared beside it.
	 */
	public static final class PersonRankList{
		public static final String TABLE_NAME = "rank_list";
		public static final String _ID = "ID";
		public static final String RANK_USERID = "user_id";
		public static final String RANK_USER = "user";
		public static final String RANK_VIP = "vip";
		public static final String RANK_TYPE = "type";
		public static final String RANK_NUM = "num";
		public static final int TYPE_HEAD = 1;
		public static final int TYPE_ASK = 2;
	}
	
	/**
	 * The PAY and LOGO strings are upper case while the other columns here are lower case. Each is
	 * written exactly as given.
	 */
	public static final class HunterIssueGen{
		
		public static final String TABLE_NAME = "hunter_issue_gen";
		
		public static final String _ID = "ID";
		
		public static final String NAME = "name";
		
		public static final String COMID = "com_id";
		
		public static final String STATE = "state";
		
		public static final String COMNAME = "com_name";
		
		public static final String TIME = "time";
		
		public static final String PAY = "PAY";
		
		public static final String LOGO = "LOGO";
		
		public static final String DESC = "desc";
		
		public static final String ENDTIME = "end_time";
		
		public static final String ISHEAD = "is_head";
		
		public static final String NAMECODE = "name_code";
		
	}
	
	/**
	 * The smallest table: an "ID" key and group_desc, the same column string used by PersonGroup
	 * and PersonGroupUser.
	 */
	public static final class GroupContent{
		
		public static final String TABLE_NAME = "group_content";
		
		public static final String _ID = "ID";
		
		public static final String GROUPDESC = "group_desc";
	}
}
