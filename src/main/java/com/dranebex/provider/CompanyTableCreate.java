/*
 * Creates the company tables in a SQLite database passed in by the caller, using one fixed CREATE
 * TABLE IF NOT EXISTS statement per table. The statements are private constants, and createSDTable
 * runs them in a fixed order and reports success as a boolean instead of throwing. Because each
 * statement uses IF NOT EXISTS, a second call on a database that already has the tables changes
 * nothing. It also leaves the columns of an existing table as they are.
 */
package com.dranebex.provider;

import android.database.sqlite.SQLiteDatabase;

public class CompanyTableCreate {
	/**
	 * 创建
	 */
	private static String ISSUE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS company_issue (ID TEXT PRIMARY KEY, name TEXT, name_code TEXT, " +
			"desc TEXT, team TEXT, team_code TEXT, feature TEXT, city TEXT, city_code TEXT, " +
			"address TEXT, pay TEXT, sex TEXT, start_age TEXT, end_age TEXT, experience TEXT, " +
			"education TEXT, abroad TEXT, school TEXT, school_code TEXT, " +
			"profession TEXT, profession_code TEXT, knowledge TEXT, knowledge_code TEXT, " +
			"language TEXT, " +
			"language_code TEXT, " +
			"qualifications TEXT, " +
			"qualifications_code TEXT, " +
			"time INTEGER, " +
			"end_time INTEGER, " +
			"is_head INTEGER, " +
			"state INTEGER, position_type TEXT, is_read INTEGER)";
	/**
	 * The columns and their order equal those in CompanyColumns.CompanyIssueGen.
	 */
	private static final String CREATE_ISSUE_LIST_TABLE = "CREATE TABLE IF NOT EXISTS company_issue_gen " +
			"(ID TEXT PRIMARY KEY, name TEXT, name_code TEXT, desc TEXT, is_head INTEGER, state INTEGER, time INTEGER, end_time INTEGER)";
	private static final String CREATE_ISSUE_STATE_TABLE = "CREATE TABLE IF NOT EXISTS company_issue_state (_ID TEXT PRIMARY KEY, is_read INTEGER, " +
			"user_id TEXT, type INTEGER)";
	private static final String CREATE_COLLECT_TABLE = "CREATE TABLE IF NOT EXISTS company_collect (_ID TEXT PRIMARY KEY, user_id TEXT)";
	/**
	 * person_info declares no primary key, so SQLite keeps rows with duplicate ID values; time,
	 * is_read and is_stow are INTEGER.
	 */
	private static final String CREATE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS person_info (ID TEXT, title TEXT, time INTEGER, " +
			"content TEXT, img_url TEXT, http_url TEXT, is_read INTEGER, type TEXT, is_stow INTEGER)";
	private static final String CREATE_SELECTED_TABLE = "CREATE TABLE IF NOT EXISTS company_selected " +
			"(positionId TEXT, positionName TEXT, positionCode TEXT, accept_num TEXT, status TEXT, type TEXT, sort TEXT, time TEXT)";
	private static final String CREATE_EMPLOYEE_TABLE = "CREATE TABLE IF NOT EXISTS company_employee " +
			"(positionId TEXT,icon TEXT, name TEXT, userId TEXT, age TEXT, sex TEXT, workExp TEXT, univName TEXT, majorName TEXT, eduCode TEXT, employStatus TEXT, acceptTime TEXT, phone TEXT, state TEXT, " +
			"matchDegree TEXT, attention TEXT)";
	
	/**
	 * 创建sd表
	 */
	public static final boolean createSDTable(SQLiteDatabase db){
		// Stays false unless all seven execSQL calls return normally.
		boolean result = false;
		try{
			// The statements run one by one, without a transaction. If one throws, the tables
			// before it stay created and the rest are not, and the method returns false with the
			// exception logged.
			db.execSQL(ISSUE_TABLE_CREATE);
			db.execSQL(CREATE_ISSUE_LIST_TABLE);
			db.execSQL(CREATE_ISSUE_STATE_TABLE);
			db.execSQL(CREATE_COLLECT_TABLE);
			db.execSQL(CREATE_INFO_TABLE);
			db.execSQL(CREATE_SELECTED_TABLE);
			db.execSQL(CREATE_EMPLOYEE_TABLE);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
}
