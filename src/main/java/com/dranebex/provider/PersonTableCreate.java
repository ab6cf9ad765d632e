/*
 * Defines the SQLite schema as one CREATE statement per table and runs them all through a single
 * static method on a database the caller supplies. Every statement uses CREATE TABLE IF NOT
 * EXISTS, so running it against a database that already has a table leaves that table and its
 * columns unchanged rather than failing. The statements run one at a time with no transaction in
 * this code. If one throws, the tables before it stay created, the ones after it are never
 * attempted, and the method reports false.
 */
package com.dranebex.provider;

import android.database.sqlite.SQLiteDatabase;

public class PersonTableCreate extends PersonColumns {
	/**
	 * Declares no PRIMARY KEY, so the same invite data can be inserted any number of times and
	 * each copy becomes a separate row.
	 */
	private static String INVITE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS person_invite (post_id TEXT, post TEXT, post_code TEXT, post_desc TEXT, c_id TEXT, c_name TEXT, c_logo TEXT, add_time TEXT, edit_time TEXT, is_look TEXT, record_state TEXT, resp_time TEXT, c_pay TEXT, c_city TEXT, city_code TEXT, c_address TEXT, c_team TEXT, c_feature TEXT, type TEXT)";

	/**
	 * With cid as the TEXT primary key, a second row with an existing cid is rejected unless the
	 * insert asks for a conflict strategy such as replace.
	 */
	private static String CREATE_COMPANY_TABLE = "CREATE TABLE IF NOT EXISTS person_company_info (cid TEXT PRIMARY KEY, logo TEXT, comName TEXT, industryName TEXT, industryCode TEXT, scale TEXT, comType TEXT, product TEXT, profile TEXT, bussLic TEXT, taxLic TEXT, comPic TEXT)";
	/**
	 * The time, state and flag columns are INTEGER while codes and names are TEXT; readers must
	 * use the matching cursor getter for each.
	 */
	private static String CREATE_ISSUE_TABLE = "CREATE TABLE IF NOT EXISTS company_issue (ID TEXT PRIMARY KEY, name TEXT, name_code TEXT, desc TEXT, team TEXT, team_code TEXT, feature TEXT, city TEXT, city_code TEXT, address TEXT, pay TEXT, sex TEXT, start_age TEXT, end_age TEXT, experience TEXT, education TEXT, abroad TEXT, school TEXT, school_code TEXT, profession TEXT, profession_code TEXT, knowledge TEXT, knowledge_code TEXT, language TEXT, language_code TEXT, qualifications TEXT, qualifications_code TEXT, time INTEGER, end_time INTEGER, is_head INTEGER, state INTEGER, is_read INTEGER, c_id TEXT, c_name TEXT, icon_url TEXT)";
	private static String CREATE_ISSUE_GEN_TABLE = "CREATE TABLE IF NOT EXISTS hunter_issue_gen (ID TEXT PRIMARY KEY, name TEXT, name_code TEXT, desc TEXT, is_head TEXT, state TEXT, time INTEGER, end_time INTEGER, com_name TEXT, com_id TEXT, LOGO TEXT, PAY TEXT)";
	/**
	 * A small per-id record with is_read, user_id and type, keyed by _ID.
	 */
	private static final String CREATE_ISSUE_STATE_TABLE = "CREATE TABLE IF NOT EXISTS company_issue_state (_ID TEXT PRIMARY KEY, is_read INTEGER, user_id TEXT, type INTEGER)";
	/**
	 * Has no key, so head entries sharing an ID can coexist as separate rows.
	 */
	private static final String CREATE_HEAD_TABLE = "CREATE TABLE IF NOT EXISTS person_head (ID TEXT, head_name TEXT, head_post TEXT, head_post_code TEXT, head_company TEXT, head_company_code TEXT, head_time INTEGER, head_state TEXT, is_pay TEXT, head_index TEXT)";
	private static final String CREATE_RANK_LIST_TABLE = "CREATE TABLE IF NOT EXISTS rank_list (ID TEXT PRIMARY KEY, user_id TEXT, user TEXT, num INTEGER, type INTEGER, vip INTEGER)";
	private static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS person_group (ID TEXT, group_name TEXT, group_desc TEXT, group_big_icon TEXT, group_small_icon TEXT, sort TEXT)";
	private static final String CREATE_GROUP_USER_TABLE = "CREATE TABLE IF NOT EXISTS person_group_user (ID TEXT, group_code TEXT, group_name TEXT, group_icon TEXT, group_desc TEXT, group_user_id TEXT, sort TEXT)";
	private static final String CREATE_GROUP_TOPIC_TABLE = "CREATE TABLE IF NOT EXISTS person_group_topic (ID TEXT, content TEXT, link TEXT, img_url TEXT, send_id TEXT, send_icon TEXT, send_name TEXT, send_time INTEGER, is_vip INTEGER, assess_count INTEGER, efficacious_count INTEGER, type INTEGER, group_id TEXT, shitup INTEGER)";
	private static final String CREATE_GROUP_ASSESS_TABLE = "CREATE TABLE IF NOT EXISTS person_group_assess (ID TEXT, assess_id TEXT, assess_icon TEXT, assess_name TEXT, content TEXT, assess_time INTEGER, is_efficative INTEGER, is_vip INTEGER, topic_id TEXT, topic_content TEXT, group_id TEXT, shup_up INTEGER)";
	/**
	 * Holds only an ID and a description per row, with the ID unique.
	 */
	private static final String CREATE_GROUP_CONTENT = "CREATE TABLE IF NOT EXISTS group_content (ID TEXT PRIMARY KEY, group_desc TEXT)";
	private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS person_user (ID TEXT PRIMARY KEY, account TEXT, password TEXT, name TEXT, sex TEXT, birthday INTEGER, id_card TEXT, phone TEXT, address TEXT, email TEXT, icon_url TEXT, is_active INTEGER, edit_time INTEGER, last_ip TEXT, cv_state INTEGER, is_vip INTEGER, code_url TEXT, bank TEXT, bank_addr TEXT, bank_url TEXT, vip_endtime INTEGER, vip_state INTEGER)";
	private static final String CREATE_OBJECTIVE_TABLE = "CREATE TABLE IF NOT EXISTS person_objective (ID TEXT PRIMARY KEY, busi_code TEXT, busi TEXT, position_code TEXT, position TEXT, address_code TEXT, address TEXT, pay TEXT, nature TEXT)";
	private static final String CREATE_EDUCATION_TABLE = "CREATE TABLE IF NOT EXISTS person_education (ID TEXT PRIMARY KEY, e_end TEXT, e_school_code TEXT, e_school TEXT, e_profession_code TEXT, e_profession TEXT, e_back TEXT, e_type TEXT)";
	private static final String CREATE_EXPERIENCE_TABLE = "CREATE TABLE IF NOT EXISTS person_workexperience (ID TEXT PRIMARY KEY, w_start TEXT, w_end TEXT, w_company TEXT, w_scale TEXT, w_post TEXT, w_nature TEXT, w_managerteam TEXT, w_content TEXT)";
	private static final String CREATE_KNOWLEDGE_TABLE = "CREATE TABLE IF NOT EXISTS person_knowledge (ID TEXT PRIMARY KEY, k_core_code TEXT, k_core_name TEXT, k_core_progress INTEGER, k_language_code TEXT, k_language_name TEXT, k_language_progress INTEGER)";
	private static final String CREATE_TRAIN_TABLE = "CREATE TABLE IF NOT EXISTS person_train (ID TEXT PRIMARY KEY, t_start TEXT, t_end TEXT, t_content TEXT)";
	private static final String CREATE_HONOR_TABLE = "CREATE TABLE IF NOT EXISTS person_honor (ID TEXT PRIMARY KEY, h_honor TEXT)";
	/**
	 * Has no ID column at all, so rows here cannot be looked up or updated by ID, only by matching
	 * column values or by clearing the table.
	 */
	private static final String CREATE_ASSESSORY_TABLE = "CREATE TABLE IF NOT EXISTS person_assessory (a_edu_back TEXT, a_degree TEXT, a_other TEXT, a_vivid TEXT, a_video TEXT, a_link TEXT)";
	private static final String CREATE_QUALIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS person_qualification (ID TEXT PRIMARY KEY, q_qualification_code TEXT, q_qualification TEXT)";
	private static final String CREATE_SELF_ASSESS_TABLE = "CREATE TABLE IF NOT EXISTS person_self_assess (ID TEXT PRIMARY KEY, s_assessment_code TEXT, s_assessment TEXT)";
	/**
	 * Unkeyed, so repeated inserts of the same item produce duplicates; is_read and is_stow are
	 * INTEGER flags.
	 */
	private static final String CREATE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS person_info (ID TEXT, title TEXT, time INTEGER, content TEXT, img_url TEXT, http_url TEXT, is_read INTEGER, type TEXT, is_stow INTEGER)";
	private static final String CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS search_history (ID TEXT PRIMARY KEY, search_type TEXT, search_content TEXT, search_time TEXT)";

	/**
	 * Returns true only when all 24 statements complete without an exception, and false on the
	 * first one that throws. The database must already be open and writable. Calling it again is
	 * harmless because each statement skips a table that already exists.
	 */
	public static final boolean createSDTable(SQLiteDatabase db) {
		// Starts as success; only the catch block below can change it.
		boolean done = true;
		try {
			// None of the tables declares a foreign key, so this order creates no dependencies. It
			// does decide what is left behind on failure. For example, if the statement for
			// company_issue_state throws, the first four tables exist and the remaining twenty are
			// not created.
			db.execSQL(INVITE_TABLE_CREATE);
			db.execSQL(CREATE_INFO_TABLE);
			db.execSQL(CREATE_COMPANY_TABLE);
			db.execSQL(CREATE_ISSUE_TABLE);
			db.execSQL(CREATE_ISSUE_STATE_TABLE);
			db.execSQL(CREATE_ISSUE_GEN_TABLE);
			db.execSQL(CREATE_HEAD_TABLE);
			db.execSQL(CREATE_RANK_LIST_TABLE);
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_GROUP_USER_TABLE);
			db.execSQL(CREATE_GROUP_TOPIC_TABLE);
			db.execSQL(CREATE_GROUP_ASSESS_TABLE);
			db.execSQL(CREATE_GROUP_CONTENT);
			db.execSQL(CREATE_USER_TABLE);
			db.execSQL(CREATE_OBJECTIVE_TABLE);
			db.execSQL(CREATE_EDUCATION_TABLE);
			db.execSQL(CREATE_EXPERIENCE_TABLE);
			db.execSQL(CREATE_KNOWLEDGE_TABLE);
			db.execSQL(CREATE_TRAIN_TABLE);
			db.execSQL(CREATE_QUALIFICATION_TABLE);
			db.execSQL(CREATE_SELF_ASSESS_TABLE);
			db.execSQL(CREATE_HONOR_TABLE);
			db.execSQL(CREATE_ASSESSORY_TABLE);
			db.execSQL(CREATE_SEARCH_HISTORY_TABLE);
		} catch (Exception e) {
			// The exception is swallowed here: the caller sees only the false result, and the
			// cause goes only to the printed stack trace.
			done = false;
			e.printStackTrace();
		}
		return done;
	}
}
