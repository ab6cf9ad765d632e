package com.dranebex.utils;

/**
 * Keys for resume data. Each field key's one-letter prefix matches its section prefix above it,
 * for example e_ for P_EDUCATION and w_ for P_WORKEXPERIENCE.
 */
public class PersonUtil {
	
	/**求职者信息**/
	public static final String P_INFORMATION	=	"p_information_";		/**求职者信息**/
	/**学历信息**/
	public static final String P_EDUCATION		=	"p_education_";			/**学历信息**/
	/**工作经验**/
	public static final String P_WORKEXPERIENCE	=	"p_workexperience_";	/**工作经验**/
	/**语言技能**/
	public static final String P_KNOWLEDGE		=	"p_knowledge_";			/**语言技能**/
	
	/**证书信息**/
	public static final String P_QUALIFICATION	=	"p_qualification_";		/**证书信息**/
	/**求职意向信息**/
	public static final String P_OBJECTIVE		=	"p_objective_";			/**求职意向信息**/
	/**荣誉信息**/
	public static final String P_HONOR			=	"p_honor_";				/**荣誉信息**/
	/**测评信息**/
	public static final String P_ASSESSORY		=	"p_assessory_";			/**测评信息**/
	/**自我评价**/
	public static final String P_SELFASSESSMENT	=	"p_selfassessment_";	/**自我评价**/
	
	/**培训经历信息**/
	public static final String P_TRAIN			=	"p_train_";				/**培训经历信息**/
	/**
	 * Unlike the section prefixes, this key has no trailing underscore.
	 */
	public static final String PERSON	=	"person";				/**个人简历信息**/
	/**求职状态**/
	public static final String i_state		=	"i_state";		/**求职状态**/
	/**姓名**/
	public static final String i_name		=	"i_name"; 		/**姓名**/
	/**性别**/
	public static final String i_sex		=	"i_sex";		/**性别**/
	/**出生年月**/
	public static final String i_birth		=	"i_birth";		/**出生年月**/
	/**联系电话**/
	public static final String i_phone		=	"i_phone";		/**联系电话**/
	/**照片头像**/
	public static final String i_icon		=	"i_icon";		/**照片头像**/
	
	/**开始**/
	public static final String e_start		=	"e_start";		/**开始**/
	/**结束**/
	public static final String e_end		=	"e_end";		/**结束**/
	/**学校**/
	public static final String e_school		=	"e_school";		/**学校**/
	/**学校code**/
	public static final String e_school_code	=	"e_school_code";/**学校code**/
	/**学历**/
	public static final String e_back		=	"e_back";		/**学历**/
	/**专业**/
	public static final String e_profession		=	"e_profession";		/**专业**/
	/**专业code**/
	public static final String e_profession_code	=	"e_profession_code";		/**专业code**/
	
	/**开始**/
	public static final String t_start		=	"t_start";		/**开始**/
	/**结束**/
	public static final String t_end		=	"t_end";		/**结束**/
	/**内容**/
	public static final String t_content	=	"t_content";	/**内容**/
	
	/**开始**/
	public static final String w_start		=	"w_start";		/**开始**/
	/**结束**/
	public static final String w_end		=	"w_end";		/**结束**/
	/**公司**/
	public static final String w_company	=	"w_company";	/**公司**/
	/**描述**/
	public static final String w_content	=	"w_content";	/**描述**/

	/**语言名称**/
	public static final String k_language_name	=	"k_language_name";	/**语言名称**/
	/**语言code**/
	public static final String k_language_code	=	"k_language_code";	/**语言code**/
	/**语言级别**/
	public static final String k_language  	=	"language";		/**语言级别**/
	
	/**核心名称**/
	public static final String k_core_name		=	"k_core_name";	/**核心名称**/
	/**核心code**/
	public static final String k_core_code		=	"k_core_code";	/**核心code**/
	/**核心级别**/
	public static final String k_core		=	"core";		/**核心级别**/
	
	/**语言进度**/
	public static final String k_language_progress	=	"k_language_progress";		/**语言进度**/
	/**
	 * The value matches the constant name. k_language and k_core do not: their values are
	 * "language" and "core", with no k_ prefix.
	 */
	public static final String k_core_progress		=	"k_core_progress";		/**核心进度**/
	
	/**评估结果**/
	public static final String s_assessment	=	"s_assessment";		/**评估结果**/
	/**评估结果code**/
	public static final String s_assessment_code	=	"s_assessment_code";		/**评估结果code**/
	
	/**行业性质**/
	public static final String o_nature	=	"o_nature";		/**行业性质**/
	/**所属行业**/
	public static final String o_busi	=	"o_busi";		/**所属行业**/
	/**职位类别**/
	public static final String o_position	=	"o_position";		/**职位类别**/
	/**月薪待遇**/
	public static final String o_pay	=	"o_pay";		/**月薪待遇**/
	/**地点**/
	public static final String o_address	=	"o_address";		/**地点**/
	/**所属行业code**/
	public static final String o_busi_code	=	"o_busi_code";		/**所属行业code**/
	/**职位类别code**/
	public static final String o_position_code	=	"o_position_code";		/**职位类别code**/
	/**地点code**/
	public static final String o_address_code	=	"o_address_code";		/**地点code**/
	/**获得级别**/
	public static final String q_qualification	=	"q_qualification";		/**获得级别**/
	/**级别code**/
	public static final String q_qualification_code	=	"q_qualification_code";		/**级别code**/
	/**荣获名称**/
	public static final String h_honor	=	"h_honor";		/**荣获名称**/
	/**
	 * Fields of the P_ASSESSORY section.
	 */
	public static final String a_degree			=	"a_degree";		/**学历测评**/
	public static final String a_assessory		=	"a_assessory";		/**分析维度**/
	public static final String a_edu_back		=	"a_edu_back";		/**教育背景**/
	public static final String a_other			=	"a_other";		/**其它信息**/

	/***条目名称集合*/
	public static final String e_item_names	=	"e_item_names";		/**教育背景条目**/
	/**
	 * Each *_max_num key pairs with the *_item_names key above it and holds the entry count for
	 * that section.
	 */
	public static final String e_max_num	=	"e_max_num";		/**教育背景条目数**/
	public static final String t_item_names	=	"t_item_names";		/**培训经历条目**/
	public static final String t_max_num	=	"t_max_num";		/**培训经历条目数**/
	public static final String w_item_names	=	"w_item_names";		/**工作经历条目**/
	public static final String w_max_num	=	"w_max_num";		/**工作经历条目数**/
	public static final String q_item_names	=	"q_item_names";		/**证书信息条目**/
	public static final String q_max_num	=	"q_max_num";		/**证书信息条目数**/
	public static final String h_item_names	=	"h_item_names";		/**荣誉信息条目**/
	public static final String h_max_num	=	"h_max_num";		/**荣誉信息条目数**/
}
