/*
 * Holds the debug switch, the server addresses and the short action strings that the client's
 * requests use. PostAsyncTask posts each request to the person or company servlet defined here.
 * UploadImgTask hands the upload address to its subclass's pinPath before posting image bytes.
 * Every field is a static final compile-time constant, so its value is inlined into any class that
 * reads it, and such classes must be rebuilt after an edit here. The shared, person, icon and
 * company blocks are layout only; nothing checks them, and several values appear under two names.
 */
package com.dranebex.net;

/**
 * 网络接口所有请求参数
 * @ClassName: NetStatic
 */
public class NetStatic {
    /**
     * 是否需要调试
     */
    public static final boolean DEBUG = true;

    /**
     * 默认ip地址
     */
    public static final String HTTP_PERSON_IP = "http://interface.jobsite.example:8080/VPjobs/PersonServlet"; //个人客户端入口
    /**
     * PostAsyncTask uses this servlet only when setRequestIP gets a role that parses to 2; every
     * other role, and a task that never calls setRequestIP, stays on the person servlet above.
     */
    public static final String HTTP_COMPANY_IP = "http://interface.jobsite.example:8080/VPjobs/CompanyServlet"; //企业客户端入口
    /**
     * The trailing question mark lets parameters be appended directly; UploadImgTask passes this
     * string to its subclass's pinPath and posts to whatever that returns.
     */
    public static final String IMG_UPLOAD_URL = "http://interface.jobsite.example:8080/fileserver/fileUpLoadServlet?";//图片上传接口
    /**
     * Ends in filepath= so that appending a stored file path yields a complete download address.
     */
    public static final String IMG_DOWNLOAD_URL = "http://interface.jobsite.example:8080/fileserver/download.action?filepath=";//图片下载

    /*
     * 公用接口
     * **************************************************************************/
    public static final String USER_LOGIN = "user_login";//用户登录
    /**
     * Shared actions carry no address of their own; in a PostAsyncTask they reach the person
     * servlet unless setRequestIP picks the company one.
     */
    public static final String USER_REGISTER = "user_register";//用户注册
    public static final String USER_SECURITYCODE = "user_securityCode";//注册获取验证码
    public static final String USER_EDITPASSWORD = "user_editPassword";//修改密码
    public static final String USER_BINDING = "user_binding";//绑定手机号码
    public static final String USER_BINDING_QUERY = "user_binding_query";//第三方账号绑定手机号验证
    public static final String USER_ISUSED = "user_isUsed";//绑定手机号码唯一性验证
    public static final String USER_ISUSED_PASSWORD = "user_isUsed_password";//密码强度判断
    public static final String USER_RESETPASSWORD = "user_resetPassword";//找回密码
    public static final String USER_ACTIVATION = "user_activation";//是否激活及邮箱地址获取
    /**
     * The name reads LOGINOUT but the value is user_logout, so build requests from the constant
     * rather than from its name.
     */
    public static final String USER_LOGINOUT = "user_logout";//用户注销
    public static final String USER_LOGIN_THIRDPARTY = "user_login_thirdparty";//第三方账号登录
    public static final String UPGRADE_QUERY = "upgrade_query";//版本升级
    /**
     * Asks the server for an advertisement address, as opposed to the fixed AD_JPG and AD_URL
     * addresses at the end of the class.
     */
    public static final String UTIL_ADVERTISEMENT_URL = "util_advertisement_url";//广告地址

    /** 建议和求助 */
    public static final String PERSON_SUGGEST_ADD = "util_suggest_add";//意见反馈

    /** **************************************************************************/

    /**
     * user:个人接口
     * **************************************************************************/
    public static final String PERSON_NEWEST_ACTION = "recent_general";//最新动态
    public static final String PERSON_INFO_SWITCH = "util_info_switch";//用户角色切换
    public static final String PERSON_INFO_QUERY = "vitae_info_query";//查询个人信息

    public static final String PERSON_INFO_ADD = "vitae_info_add";//个人基本信息录入
    public static final String PERSON_INFO_MOD = "vitae_info_mod";//个人基本信息修改
    public static final String PERSON_OBJECT_QUERY = "vitae_intention_query";//查询求职意向信息
    public static final String PERSON_OBJECT_ADD = "vitae_intention_add";//录入求职信息
    public static final String PERSON_OBJECT_MOD = "vitae_intention_mod";//修改求职信息

    public static final String PERSON_SKILL_QUERY = "vitae_skill_query";//查询技能清单
    public static final String PERSON_SKILL_ADD = "vitae_skill_add";//录入技能
    public static final String PERSON_SKILL_MOD = "vitae_skill_mod";//修改技能
    /**
     * Uses the collect_ prefix rather than vitae_, like COLLECT_CERT_ADD and COLLECT_POSITION_ADD.
     */
    public static final String COLLECT_SKILL_ADD = "collect_skill_add";//收集技能包

    public static final String PERSON_EXP_QUERY = "vitae_work_query";//查询工作经历
    public static final String PERSON_EXP_ADD = "vitae_work_add";//录入工作经历
    public static final String PERSON_EXP_MOD = "vitae_work_mod";//修改工作经历
    /**
     * Only the work, training, honour and education sections have a _del action; skills,
     * certificates and assessments can be queried and modified but have no delete value here.
     */
    public static final String PERSON_EXP_DEL = "vitae_work_del";//安全删除工作

    public static final String PERSON_TRAIN_QUERY = "vitae_training_query";//查询培训经历
    public static final String PERSON_TRAIN_ADD = "vitae_training_add";//录入培训经历
    public static final String PERSON_TRAIN_MOD = "vitae_training_mod";//修改培训
    public static final String PERSON_TRAIN_DEL = "vitae_training_del";//安全删除经历

    public static final String PERSON_HONOR_QUERY = "vitae_honour_query";//查询荣誉信息
    public static final String PERSON_HONOR_ADD = "vitae_honour_add";//录入荣誉信息
    public static final String PERSON_HONOR_MOD = "vitae_honour_mod";//修改荣誉信息
    public static final String PERSON_HONOR_DEL = "vitae_honour_del";//安全删除荣誉

    public static final String PERSON_EDU_QUERY = "vitae_education_query";//查询教育经历
    public static final String PERSON_EDU_ADD = "vitae_education_add";//录入教育背景信息
    public static final String PERSON_EDU_MOD = "vitae_education_mod";//修改教育背景信息
    public static final String PERSON_EDU_DEL = "vitae_education_del";//安全删除教育

    public static final String COLLECT_CERT_ADD = "collect_cert_add";//收集证书包
    public static final String PERSON_CER_QUERY = "vitae_certification_query";//查询证书
    public static final String PERSON_CER_MOD = "vitae_certification_mod";//修改证书

    public static final String PERSON_ASSESS_QUERY = "vitae_assessment_query";//查询学习和技能认证
    public static final String PERSON_ASSESS_MOD = "vitae_assessment_mod";//修改学习和技能认证

    public static final String PERSON_CV_SUBMIT = "audit_personal_submit";//人才进行简历修改后提交审核
    /**
     * Differs from PERSON_CV_SUBMIT: this one carries a vitae_ value, while the submit action
     * carries an audit_ value.
     */
    public static final String PERSON_CV_NOTIFY = "vitae_general";//通知服务器简历更新状态

    public static final String PERSON_POST_LIST = "person_position_list";//根据岗位范围匹配岗位
    public static final String PERSON_POST_FAV = "person_position_favorite";//人才收藏岗位
    public static final String PERSON_POST_DETAIL = "person_position_respond";//查看企业岗位详情

    public static final String PERSON_TOPIC_INDUSTRY = "forum_topic_industry";//获取主题请求
    public static final String PERSON_TOPIC_ADD = "forum_topic_add";//添加发表主题请求
    public static final String PERSON_TOPIC_LIST = "forum_topic_list";//请求回复主题的列表
    public static final String PERSON_TOPIC_FAV = "forum_topic_favorite";//人才收藏主题请求
    public static final String PERSON_TOPIC_DETAIL = "forum_topic_detail";//请求主题的内容和基本回复数据

    /**
     * A company-side draft save placed in the person block; COMPANY_POST_ADD below is the publish
     * action, not a draft save.
     */
    public static final String COMPANY_POST_SAVE = "position_save";//职位信息保存（草稿）
    public static final String PERSON_REPLY_ADD = "forum_reply_add";//添加回复主题
    public static final String PERSON_REPLY_LIST = "forum_reply_list";//获取回复列表

    public static final String PERSON_EMPLOY_QUERY = "salary_query";//薪资查询
    /**
     * Same value as COMPANY_INFO_QUERY in the company block, so the two names denote one action
     * string.
     */
    public static final String PERSON_COMPANY_INFO_QUERY = "company_info_query";//查看公司详情
    /**
     * Name and value prefixes run opposite here. The name follows the side being rated and the
     * value follows the side doing the rating. So COMPANY_ASSESS_ADD (talent rates company) is
     * person_evaluation_add, and PERSON_ASSESS_ADD is company_evaluation_add.
     */
    public static final String COMPANY_ASSESS_ADD = "person_evaluation_add";//人才对企业评价
    public static final String COMPANY_ASSESS_LIST = "person_evaluation_list";//获取人才对公司的评价列表
    public static final String PERSON_ASSESS_ADD = "company_evaluation_add";//企业对人才评价
    public static final String PERSON_ASSESS_LIST = "company_evaluation_list";//企业对人评价列表

    public static final String PERSON_ADVISOR_LAW = "consult_add";//录入法律顾问信息
    public static final String PERSON_SCORE_QUERY = "person_evaluation_detail";//人才获取自己的评价详情
    /**
     * Unlike COMPANY_MYEVAL_QUERY, whose value repeats its name, this value is
     * person_evaluation_my.
     */
    public static final String PERSON_MYEVAL_QUERY = "person_evaluation_my";//获取企业评价

    public static final String PERSON_MATCH_UPDATE = "util_match_update";//个人期望求职匹配请求
    public static final String PERSON_MATCH_QUERY = "util_match_query";//查询个人期望求职匹配和匹配度

    public static final String PERSON_COMPLAIN = "position_complain";//职位投诉
    public static final String PERSON_INFO_PLATE = "info_plate";//资讯板块
    public static final String PERSON_INFO_LIST_QUERY = "info_list";//资讯列表
    public static final String PERSON_INFO_FAV_MARK = "info_favorite_mark";//标记
    public static final String PERSON_INFO_FAV = "info_favorite";//收藏列表

    public static final String PERSON_HUNTER_QUERY = "hunter_position_list";//猎头职位查询
    public static final String PERSON_HUNTER_DETAIL = "hunter_position_detail";//猎头职位详情
    /**
     * A company_ value placed among the hunter_ actions of the person block.
     */
    public static final String COMPANY_HUNTER_RENEW = "company_hunter_renew";//猎头名额续期

    public static final String PERSON_HUNTER_TALENTS = "hunter_position_recommend";//猎头获取可推荐人员列表
    public static final String PERSON_RECOMMEND_LIST = "hunter_recommend_list";//猎头查看推荐记录
    public static final String PERSON_HUNTER_RANK = "hunter_ranking";//猎头竞榜
    /**
     * From here the forum_ values continue under PERSON_VALID and PERSON_FORUM names rather than
     * PERSON_TOPIC or PERSON_REPLY.
     */
    public static final String PERSON_VALID_ADD = "forum_valid_add";//添加有效回复
    public static final String PERSON_VALID_RANKING = "forum_ranking_list";//论坛排行列表
    public static final String PERSON_FORUM_SECTION = "forum_section";//论坛版块
    public static final String PERSON_FORUM_ADD = "forum_section_add";//添加论坛版块
    public static final String PERSON_FORUM_LIST = "forum_section_list";//论坛版块列表
    public static final String PERSON_FORUM_DEL = "forum_section_del";//删除论坛版块

    public static final String PERSON_VIP_INFO_ADD = "user_extra_add";// 新增品牌经营模式信息
    public static final String PERSON_VIP_INFO_EDIT = "user_extra_edit";//修改品牌经营模式信息
    /**
     * The name starts with mixed-case Person_, unlike its two neighbours, so references must spell
     * it exactly.
     */
    public static final String Person_VIP_INFO_QUERY = "user_extra_query";//查询品牌经营模式信息

    public static final String PERSON_VIP_OPEN = "user_vip_open";     //VIP权限开通
    /**
     * Personal audits use two submit values, audit_personal_submit for CV changes and
     * audit_identity_submit here, but only one query value.
     */
    public static final String PERSON_VIP_AUDIT = "audit_identity_submit";     //认证提交
    public static final String PERSON_AUDIT_QUERY = "audit_personal_query";     //认证查询

    public static final String PERSON_POSITION_RECOMMEND = "person_position_recommend";//岗位申请
    /**
     * The add and delete values equal ICON_ADD and ICON_DELETE below, so those two name pairs are
     * interchangeable.
     */
    public static final String PERSON_FILE_QUERY = "file_query";//查询文件
    public static final String PERSON_FILE_EDIT = "file_edit";
    public static final String PERSON_FILE_ADD = "file_add";
    public static final String PERSON_FILE_DEL = "file_del";


    //百度推送
    public static final String VPIN_BAIDU_PUSH_ADD = "push_user_edit";
    /**
     * VPIN_BAIDU_PUSH_ADD maps to push_user_edit, not to an _add value.
     */
    public static final String VPIN_BAIDU_PUSH_DEL = "push_user_del";

    /**
     * iconserver:icon模块
     * **************************************************************************/
    public static final String ICON_ADD = "file_add";
    public static final String ICON_DELETE = "file_del";
    /**
     * The only icon action with a value of its own; ICON_ADD and ICON_DELETE repeat the file_
     * values of the person block.
     */
    public static final String ICON_UPLOAD = "file_upload_avatar";
    public static final String ICON_DOWNLOAD = "";

    /**
     * company:企业接口
     * **************************************************************************/
    public static final String COMPANY_INFO_QUERY = "company_info_query";//查询企业信息
    /**
     * Named MODE, while its value ends in _mod like the other modify actions.
     */
    public static final String COMPANY_INFO_MODE = "company_info_mod";//修改企业信息
    public static final String COMPANY_POST_QUERY = "position_query";//企业岗位查询
    public static final String COMPANY_EMPLOY_QUERY = "employ_position_general";//企业岗位来源查询

    public static final String COMPANY_POST_ADD = "position_add";//发布岗位
    public static final String COMPANY_POST_CANCEL = "position_cancel";//职位取消
    public static final String COMPANY_POST_LIST = "position_list";//岗位列表查询
    public static final String COMPANY_INFO_DETAIL = "company_info_detail";//查询人才公司详情
    public static final String COLLECT_POSITION_ADD = "collect_position_add";//收集岗位包
    public static final String COMPANY_POST_MATCH = "position_matching";//岗位匹配

    /**
     * Company audits use audit_company_ values, separate from the audit_personal_ and
     * audit_identity_ values of the person block.
     */
    public static final String COMPANY_AUDIT_SUBMIT = "audit_company_submit"; //审核提交
    public static final String COMPANY_AUDIT_QUERY = "audit_company_query"; //审核查询

    public static final String COMPANY_EMPLOY_LINK_QUERY = "employ_link_query";//转发链接查询
    public static final String BASE_SKILL_QUERY = "base_skill_query";//基本技能包
    public static final String COMPANY_EMPLOY_CV = "employ_person_vitae";//人才简历
    public static final String COMPANY_EMPLOY_ACCEPT = "employ_position_person";//岗位接受意向人才

    public static final String COMPANY_EMPLOY_FAV_LIST = "employ_position_favorite";//岗位收藏列表
    public static final String COMPANY_MYEVAL_QUERY = "company_myeval_query";//获取我的评价
    public static final String COMPANY_EMPLOY_FAV = "employ_person_favorite";//选择收藏人才
    public static final String COMPANY_EMPLOY_CARE_QUERY = "attention_query";//查询关注人才
    public static final String COMPANY_EMPLOY_CARE_ADD = "attention_add";//加入关注人才
    public static final String COMPANY_EMPLOY_CARE_DEL = "attention_del";//关注人才取消

    public static final String COMPANY_SCORE_QUERY = "company_score_query";//人才对企业评价分数
    public static final String COMPANY_EMPLOY_LINK_UPDATE = "employ_link_update";//岗位面试链接
    public static final String COMPANY_EMPLOY_SUCCESS = "employ_success";//成功录取人才

    /**
     * Complete addresses on the www host, not the interface host that serves the servlets and the
     * file server.
     */
    public static final String AD_JPG = "http://www.jobsite.example/jeesite/userfiles/advert.jpg";
    public static final String AD_URL = "http://www.jobsite.example/jeesite/userfiles/advert.html";

}
