/*
 * Keeps a per-user SQLite database on external storage and copies rows of its tables to and from
 * the app's model beans and string maps. The shared instance from getInstance owns one
 * SQLiteDatabase in mDB. Every data method except getLastTime first checks
 * DBQueryUtils.isSDCardExist(). Every method that reads mDB calls openDB first, so a connection
 * closed by an earlier error, by getLastTime or by destroy is reopened before use. Insert and
 * update methods put bean getters into ContentValues under fixed column names, and the matching
 * query methods read the same names back, so a column renamed in one method has to be renamed in
 * its partners. A caught exception closes mDB and the method returns false, null, or whatever it
 * had collected so far.
 */
package com.dranebex.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Environment;

import com.dranebex.model.CompanyInfoBean;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.InfoBean;
import com.dranebex.model.PersonEducation;
import com.dranebex.model.PersonGroupAssessBean;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.model.PersonHeadBean;
import com.dranebex.model.PersonInviteBean;
import com.dranebex.model.PersonKnowledgeBean;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.model.PersonRankBean;
import com.dranebex.model.PersonTrainExperience;
import com.dranebex.model.PersonUserBean;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the shared instance that getInstance hands out, the public constructor can build more
 * instances, each with its own mDB. Every instance method is synchronized on its instance. Because
 * the lock is reentrant, list inserts can call the single-row insert on the same thread without
 * blocking.
 */
public class PersonQueryUtil {
	/**
	 * Created on the first getInstance call and never cleared in this class, so after destroy the
	 * same object keeps being returned and its closed mDB is reopened by the next method that
	 * calls openDB.
	 */
	private static PersonQueryUtil mPersonQueryUtil = null;
	/**
	 * May be null when external storage is absent or opening failed. Any state may be closed:
	 * destroy, getLastTime on every call, and most catch blocks close it without clearing the
	 * reference.
	 */
	private SQLiteDatabase mDB;
	/**
	 * Static but assigned in the constructor, so each newly built instance overwrites the value
	 * all instances see.
	 */
	static Context mContext;

	/**
	 * Class-level synchronization stops two threads on the first call from building two instances;
	 * the context given on any later call is ignored because the instance already exists.
	 */
	public static synchronized PersonQueryUtil getInstance(Context context) {
		if (mPersonQueryUtil == null) {
			mPersonQueryUtil = new PersonQueryUtil(context);
		}
		return mPersonQueryUtil;
	}

	/**
	 * Opens the database before creating the root folder; the order does no harm because
	 * createSDFile, reached through openDB, already builds the whole folder chain with mkdirs.
	 */
	public PersonQueryUtil(Context context) {
		mContext = context;
		openDB();
		creatRootDir();
	}

	/**
	 * Opens a new connection only when mDB is null or closed, so the call at the top of each
	 * method is cheap while an open connection exists. If storage is missing or opening fails,
	 * openOrCreateSDDatabase hands back null (or a closed database) and the caller's next use of
	 * mDB throws into its own catch.
	 */
	private void openDB() {
		// The path is rebuilt from the current login id on every reopen, so a reopen after the
		// login id changes opens a different user's file.
		if (mDB == null || !mDB.isOpen()) {
			mDB = openOrCreateSDDatabase("person_database.db");
		}
	}

	/**
	 * Closes the connection but keeps both the reference and the singleton, so this does not
	 * retire the instance; the next data method reopens the file through openDB.
	 */
	public void destroy() {
		if (mDB != null) {
			mDB.close();
		}
	}
	
	/**
	 * Builds the per-user root folder and any missing parents, for example <storage>/VPin/unknown
	 * when no login id is set.
	 */
	private void creatRootDir() {
		File dir = new File(getRootDir());
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * Result is <storage>/VPin/<login id>, or <storage>/VPin/unknown when StringUtil.isEmpty
	 * reports no login id. Example: storage /sdcard and login id 42 give /sdcard/VPin/42.
	 * ConfigUtil.getLoginId() is read on every call, so the path follows the current login.
	 */
	private static String getRootDir() {
		StringBuilder url = new StringBuilder();
		if (StringUtil.isEmpty(ConfigUtil.getLoginId())) {
			url.append(getSDPath()).append("/")
					.append("VPin").append("/")
					.append("unknown");
		} else {
			url.append(getSDPath()).append("/")
					.append("VPin").append("/")
					.append(ConfigUtil.getLoginId());
		}
		return url.toString();
	}

	/**
	 * Appends the database subfolder, e.g. /sdcard/VPin/42/database.
	 */
	private static String getDataBaseDir() {
		return getRootDir() + "/" + "database";
	}

	/**
	 * The argument is used as a file name inside the database folder: openDB passes
	 * person_database.db, giving /sdcard/VPin/42/database/person_database.db.
	 */
	private static String getDataFile(String tableName) {
		return getDataBaseDir() + "/" + tableName;
	}

	/**
	 * Uses the external storage root only when DBQueryUtils.isSDCardExist() agrees; otherwise the
	 * storage part of every derived path is empty.
	 */
	private static String getSDPath() {
		String sdDir = "";
		if (DBQueryUtils.isSDCardExist()) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}

	/**
	 * Static synchronized, so it locks the class rather than an instance and serializes opens
	 * across all instances. Returns null when storage is absent. Otherwise it ensures the folder
	 * and file exist, opens the file, and hands it to PersonTableCreate.createSDTable on every
	 * open, not just the first one.
	 */
	public static synchronized SQLiteDatabase openOrCreateSDDatabase(
			String tableName) {
		SQLiteDatabase database = null;

		if (DBQueryUtils.isSDCardExist()) {
			try {
				// createSDFile returns its File even if creating it failed, so a failure there
				// shows up as an exception from openOrCreateDatabase below.
				File sqlfile = createSDFile(tableName);
				try {
					database = SQLiteDatabase.openOrCreateDatabase(sqlfile,
							null);
					// Only SQLiteDiskIOException is caught here, and database is left as it was,
					// so a connection opened before a disk error in table setup is still returned
					// open.
					createSDTable(database);
				} catch (SQLiteDiskIOException ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				// For any other exception the connection is closed but the variable is not
				// cleared, so the caller receives a closed database object; openDB's isOpen check
				// then treats it as closed and tries again on its next call.
				if (database != null) {
					database.close();
				}

				e.printStackTrace();
			}

		}
		return database;
	}

	/**
	 * Creates the database folder and an empty file when they are missing. On IOException it
	 * deletes the file and then the folder, and File.delete removes a folder only when it is
	 * empty. The File object is returned either way.
	 */
	private static File createSDFile(String tableName) {
		File dir = new File(getDataBaseDir());
		File file = new File(getDataFile(tableName));
		try {
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			if (file != null && !file.exists()) {
				file.createNewFile();
			}

		} catch (IOException e) {
			file.delete();
			dir.delete();
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Passes schema setup to PersonTableCreate; the table and column names used throughout this
	 * class have to match what it creates, or the calls against them fail.
	 */
	private static void createSDTable(SQLiteDatabase database) {
		PersonTableCreate.createSDTable(database);

	}

	/**
	 * Writes to the connection it is given instead of mDB and does not call openDB, so the caller
	 * has to supply an open database; insertInvite(List) passes mDB right after opening it.
	 * updateInvite writes the same column set and queryInviteList reads it back.
	 */
	public synchronized boolean insertInvite(SQLiteDatabase db,
			PersonInviteBean invite) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("post_id", invite.getPostId());
			values.put("post", invite.getPost());
			// Each put pairs a column with one getter; queryInviteList reads the same names, so
			// the two methods must be kept in step.
			values.put("post_code",
					invite.getPostCode());
			values.put("post_desc",
					invite.getPostDesc());
			values.put("c_id", invite.getcId());
			values.put("c_name", invite.getcName());
			values.put("c_logo", invite.getcLogo());
			values.put("add_time", invite.getAddTime());
			values.put("edit_time",
					invite.getEditTime());
			values.put("is_look", invite.getIsLook());
			values.put("record_state",
					invite.getRecordState());
			values.put("resp_time",
					invite.getRespTime());
			values.put("c_pay", invite.getcPay());
			values.put("c_city", invite.getcCity());
			// The city code goes to city_code, without the c_ prefix the neighbouring company
			// columns carry; queryInviteList and updateInvite use the same name.
			values.put("city_code",
					invite.getcCityCode());
			values.put("c_address",
					invite.getcAddress());
			values.put("c_team", invite.getcTeam());
			values.put("c_feature",
					invite.getcFeature());
			values.put("type", invite.getType());

			// 插入ContentValues对象
			db.insert("person_invite", null, values);

			// True only means no exception was thrown. SQLiteDatabase.insert reports its own
			// failures by returning -1 rather than throwing, and that row id is not inspected, so
			// a rejected row still yields true.
			flag = true;
		} catch (Exception e) {
			// When called from insertInvite(List), db is mDB, so this closes the shared
			// connection; the loop there stops, and the next method to call openDB reopens it.
			if (db != null) {
				db.close();
			}
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Inserts one row per bean and stops at the first false. Rows written before the failure
	 * remain because no transaction wraps the loop. An empty list skips the loop and returns true.
	 */
	public synchronized boolean insertInvite(List<PersonInviteBean> invite) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonInviteBean inviteBean : invite) {
				// The two-argument overload catches its own exceptions, so a failed row arrives
				// here as false rather than as an exception.
				if (!insertInvite(mDB, inviteBean)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			// Reached only by exceptions thrown outside the per-row insert, such as from iterating
			// the list.
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Builds SELECT * FROM person_invite, appends where as raw SQL after WHERE when non-empty, and
	 * always orders by add_time descending. Nothing is bound, so literal values must carry their
	 * own quotes: where "is_look='0'" gives ... WHERE is_look='0' ORDER BY add_time Desc.
	 */
	public synchronized List<PersonInviteBean> queryInviteList(String where, int type, int mark) {
		List<PersonInviteBean> inviteList = new ArrayList<PersonInviteBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return inviteList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "person_invite";
			// StringUtil.isNotEmpty decides whether the WHERE clause is added at all; an empty
			// filter returns every row.
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			query += " ORDER BY " + "add_time" + " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs and an empty list comes back.
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonInviteBean bean = new PersonInviteBean();
					// getColumnIndex gives -1 for a column the table lacks, and getString(-1)
					// throws, which ends the loop in the catch below with only the rows read so
					// far.
					bean.setPostId(mCursor.getString(mCursor
							.getColumnIndex("post_id")));
					bean.setPost(mCursor.getString(mCursor
							.getColumnIndex("post")));
					bean.setPostCode(mCursor.getString(mCursor
							.getColumnIndex("post_code")));
					bean.setPostDesc(mCursor.getString(mCursor
							.getColumnIndex("post_desc")));
					bean.setcId(mCursor.getString(mCursor
							.getColumnIndex("c_id")));
					bean.setcName(mCursor.getString(mCursor
							.getColumnIndex("c_name")));
					bean.setcLogo(mCursor.getString(mCursor
							.getColumnIndex("c_logo")));
					bean.setAddTime(mCursor.getString(mCursor
							.getColumnIndex("add_time")));
					bean.setEditTime(mCursor.getString(mCursor
							.getColumnIndex("edit_time")));
					bean.setIsLook(mCursor.getString(mCursor
							.getColumnIndex("is_look")));
					bean.setRecordState(mCursor.getString(mCursor
							.getColumnIndex("record_state")));
					bean.setRespTime(mCursor.getString(mCursor
							.getColumnIndex("resp_time")));

					bean.setcPay(mCursor.getString(mCursor
							.getColumnIndex("c_pay")));
					bean.setcCity(mCursor.getString(mCursor
							.getColumnIndex("c_city")));
					bean.setcCityCode(mCursor.getString(mCursor
							.getColumnIndex("city_code")));
					bean.setcAddress(mCursor.getString(mCursor
							.getColumnIndex("c_address")));
					bean.setcTeam(mCursor.getString(mCursor
							.getColumnIndex("c_team")));
					bean.setcFeature(mCursor.getString(mCursor
							.getColumnIndex("c_feature")));
					bean.setType(mCursor.getString(mCursor
							.getColumnIndex("type")));

					inviteList.add(bean);
				}
			}
		} catch (Exception e1) {
			// The list built so far is still returned after this close, so a short list does not
			// by itself show that the table holds fewer rows.
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			// Runs after the catch as well, so the cursor is released even when mDB has already
			// been closed.
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return inviteList;
	}

	/**
	 * Overwrites every column, key columns included, on rows whose post_id and type both match.
	 * The count returned by update is not checked, so true also comes back when no row matched and
	 * the call changed nothing.
	 */
	public  synchronized boolean updateInvite(PersonInviteBean invite) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// The two placeholders bind in order to the post id and then the type passed on the
			// update line below.
			String where = "post_id=? and type=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("post_id", invite.getPostId());
			values.put("post", invite.getPost());
			values.put("post_code",
					invite.getPostCode());
			values.put("post_desc",
					invite.getPostDesc());
			values.put("c_id", invite.getcId());
			values.put("c_name", invite.getcName());
			values.put("c_logo", invite.getcLogo());
			values.put("add_time", invite.getAddTime());
			values.put("edit_time",
					invite.getEditTime());
			values.put("is_look", invite.getIsLook());
			values.put("record_state",
					invite.getRecordState());
			values.put("resp_time",
					invite.getRespTime());
			values.put("c_pay", invite.getcPay());
			values.put("c_city", invite.getcCity());
			values.put("city_code",
					invite.getcCityCode());
			values.put("c_address",
					invite.getcAddress());
			values.put("c_team", invite.getcTeam());
			values.put("c_feature",
					invite.getcFeature());
			values.put("type", invite.getType());
			mDB.update("person_invite", values,
					where, new String[] { String.valueOf(invite.getPostId()), invite.getType() });

			// True means update ran without an exception, not that a row was changed.
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns the value of column time from the first row when the table is sorted on that column
	 * descending, i.e. its largest value. Example: rows holding 1000, 3000 and 2000 give 3000. No
	 * rows, a missing mDB or any error give 0. There is no storage check here; a null mDB throws
	 * inside the try and is caught.
	 */
	public synchronized long getLastTime(String tableName, String where,
			String time) {
		Cursor cursor = null;
		long lastTime = 0;
		openDB();
		try {
			// where goes in as an unbound selection. The time argument serves as both the ORDER BY
			// column and the column read, so it must name a real column or the result is 0.
			cursor = mDB.query(tableName, null, where, null, null, null, time
					+ " DESC");
			// moveToFirst returning false (no matching row) leaves lastTime at 0.
			if (cursor != null && cursor.moveToFirst()) {
				// getLong reads the stored value as a 64-bit number; text that cannot be read as a
				// number comes back as 0 under SQLite's conversion rules.
				lastTime = cursor.getLong(cursor.getColumnIndex(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// Unlike the other methods, this closes the shared connection even on success, so
			// every call here forces the next method to reopen the file through openDB.
			if (mDB != null) {
				mDB.close();
			}
		}
		return lastTime;
	}

	/**
	 * Same contract as the two-argument invite insert: it uses the caller's db and does not open
	 * it. is_read and is_stow are read back by queryInfo with getInt, so the stored values must be
	 * readable as integers.
	 */
	public synchronized boolean insertInfo(SQLiteDatabase db, InfoBean info) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("ID", info.getId());
			values.put("title", info.getTitle());
			values.put("time", info.getTime());
			values.put("content", info.getContent());
			values.put("img_url", info.getImgUrl());
			values.put("http_url", info.getHttpUrl());
			// Takes the value of isRead(); queryInfo restores it through setRead(int), so the
			// stored form has to convert to an integer.
			values.put("is_read", info.isRead());
			values.put("type", info.getType());
			values.put("is_stow", info.isStow());

			// 插入ContentValues对象
			db.insert("person_info", null, values);

			// True means no exception; as with every insert in this class, insert's -1 failure
			// result is not looked at.
			flag = true;
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Opens mDB once and feeds it to the per-row overload; the first failure stops the loop and
	 * leaves earlier rows in place. An empty list returns true.
	 */
	public synchronized boolean insertInfo(List<InfoBean> infoBean) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			// Each row goes through insertInfo(mDB, ...), which closes mDB if it fails, so the
			// break also stops writes on a closed connection.
			for (InfoBean infoBean2 : infoBean) {
				if (!insertInfo(mDB, infoBean2)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Orders by time descending and appends where as raw SQL when non-empty. time is read with
	 * getLong, while is_read and is_stow are read with getInt.
	 */
	public synchronized List<InfoBean> queryInfo(String where, int type) {
		List<InfoBean> inviteList = new ArrayList<InfoBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return inviteList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "person_info";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			// Newest first only if time holds comparable numbers; the ordering is SQLite's on the
			// stored values.
			query += " ORDER BY " + "time" + " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					InfoBean bean = new InfoBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setTitle(mCursor.getString(mCursor
							.getColumnIndex("title")));
					// Stored time is read back as a long, matching the getTime value insertInfo
					// wrote.
					bean.setTime(mCursor.getLong(mCursor
							.getColumnIndex("time")));
					bean.setContent(mCursor.getString(mCursor
							.getColumnIndex("content")));
					bean.setImgUrl(mCursor.getString(mCursor
							.getColumnIndex("img_url")));
					bean.setHttpUrl(mCursor.getString(mCursor
							.getColumnIndex("http_url")));
					// read flag comes back as an int, whatever form insertInfo stored it in.
					bean.setRead(mCursor.getInt(mCursor
							.getColumnIndex("is_read")));
					bean.setType(mCursor.getString(mCursor
							.getColumnIndex("type")));
					bean.setStow(mCursor.getInt(mCursor
							.getColumnIndex("is_stow")));

					inviteList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return inviteList;
	}

	/**
	 * Rewrites all nine columns of every row whose ID equals info.getId(); true is returned even
	 * when no row matched.
	 */
	public synchronized boolean updateInfo(InfoBean info) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// Only ID is matched, so every row sharing that ID is overwritten with the same
			// values.
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("ID", info.getId());
			values.put("title", info.getTitle());
			values.put("time", info.getTime());
			values.put("content", info.getContent());
			values.put("img_url", info.getImgUrl());
			values.put("http_url", info.getHttpUrl());
			values.put("is_read", info.isRead());
			values.put("type", info.getType());
			values.put("is_stow", info.isStow());
			// The ID is written into the row as well as used to find it, so it stays the same.
			mDB.update("person_info", values, where,
					new String[] { String.valueOf(info.getId()) });

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Unlike insertInfo, this takes no connection and opens mDB itself, so it can be called on its
	 * own. Fields go to company_issue under the names queryIssue reads. Errors close mDB without
	 * printing a stack trace.
	 */
	public synchronized boolean insertIssue(CompanyIssueBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("name", bean.getName());
			values.put("name_code",
					bean.getNameCode());
			values.put("desc", bean.getDesc());
			values.put("team", bean.getTeam());
			values.put("team_code",
					bean.getTeamCode());
			values.put("feature",
					bean.getFeature());
			values.put("city", bean.getCity());
			values.put("city_code",
					bean.getCityCode());
			values.put("address",
					bean.getAddress());
			values.put("pay", bean.getPay());
			values.put("sex", bean.getSex());
			values.put("start_age",
					bean.getStartAge());
			values.put("end_age", bean.getEndAge());
			values.put("experience",
					bean.getExperience());
			values.put("education",
					bean.getEducation());
			values.put("abroad", bean.getAbroad());
			values.put("school", bean.getSchool());
			values.put("school_code",
					bean.getSchoolCode());
			values.put("profession",
					bean.getProfession());
			values.put("profession_code",
					bean.getProfessionCode());
			values.put("knowledge",
					bean.getKnowledge());
			values.put("knowledge_code",
					bean.getKnowledgeCode());
			values.put("language",
					bean.getLanguage());
			values.put("language_code",
					bean.getLanguageCode());
			values.put("qualifications",
					bean.getQualifications());
			values.put("qualifications_code",
					bean.getQualificationsCode());
			values.put("time", bean.getTime());
			values.put("end_time",
					bean.getEndTime());
			values.put("is_head", bean.getIsHead());
			values.put("state", bean.getState());
			values.put("is_read", bean.getIsRead());
			// Company id and name go to c_id and c_name; queryIssue maps them back to setCompanyId
			// and setCompanyName.
			values.put("c_id",
					bean.getCompanyId());
			values.put("c_name",
					bean.getCompanyName());
			values.put("icon_url",
					bean.getIconUrl());
			// 插入ContentValues对象
			mDB.insert("company_issue", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Each insertIssue call runs openDB again, which does nothing while the connection stays open.
	 * A failed row has already closed mDB inside insertIssue, and the loop then stops.
	 */
	public synchronized boolean insertIssue(List<CompanyIssueBean> list) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (CompanyIssueBean companyIssueBean : list) {
				// First false ends the loop; earlier rows stay in the table.
				if (!insertIssue(companyIssueBean)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Reads company_issue ordered by time descending, with where appended as raw SQL. The ages
	 * come back as int, the two times as long, and is_head and is_read are narrowed to byte.
	 */
	public synchronized List<CompanyIssueBean> queryIssue(String where, final int type) {
		List<CompanyIssueBean> dataList = new ArrayList<CompanyIssueBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return dataList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "company_issue";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			query += " ORDER BY " + "time" + " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					CompanyIssueBean bean = new CompanyIssueBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setName(mCursor.getString(mCursor
							.getColumnIndex("name")));
					bean.setNameCode(mCursor.getString(mCursor
							.getColumnIndex("name_code")));
					bean.setDesc(mCursor.getString(mCursor
							.getColumnIndex("desc")));
					bean.setTeam(mCursor.getString(mCursor
							.getColumnIndex("team")));
					bean.setTeamCode(mCursor.getString(mCursor
							.getColumnIndex("team_code")));
					bean.setFeature(mCursor.getString(mCursor
							.getColumnIndex("feature")));
					bean.setCity(mCursor.getString(mCursor
							.getColumnIndex("city")));
					bean.setCityCode(mCursor.getString(mCursor
							.getColumnIndex("city_code")));
					bean.setAddress(mCursor.getString(mCursor
							.getColumnIndex("address")));
					bean.setPay(mCursor.getString(mCursor
							.getColumnIndex("pay")));
					bean.setSex(mCursor.getString(mCursor
							.getColumnIndex("sex")));
					// start_age and end_age are read as ints.
					bean.setStartAge(mCursor
							.getInt(mCursor
									.getColumnIndex("start_age")));
					bean.setEndAge(mCursor.getInt(mCursor
							.getColumnIndex("end_age")));
					bean.setExperience(mCursor.getString(mCursor
							.getColumnIndex("experience")));
					bean.setEducation(mCursor.getString(mCursor
							.getColumnIndex("education")));
					bean.setAbroad(mCursor.getString(mCursor
							.getColumnIndex("abroad")));
					bean.setSchool(mCursor.getString(mCursor
							.getColumnIndex("school")));
					bean.setSchoolCode(mCursor.getString(mCursor
							.getColumnIndex("school_code")));
					bean.setProfession(mCursor
							.getString(mCursor
									.getColumnIndex("profession")));
					bean.setProfessionCode(mCursor
							.getString(mCursor
									.getColumnIndex("profession_code")));
					bean.setKnowledge(mCursor.getString(mCursor
							.getColumnIndex("knowledge")));
					bean.setKnowledgeCode(mCursor
							.getString(mCursor
									.getColumnIndex("knowledge_code")));
					bean.setLanguage(mCursor.getString(mCursor
							.getColumnIndex("language")));
					bean.setLanguageCode(mCursor
							.getString(mCursor
									.getColumnIndex("language_code")));
					bean.setQualifications(mCursor
							.getString(mCursor
									.getColumnIndex("qualifications")));
					bean.setQualificationsCode(mCursor
							.getString(mCursor
									.getColumnIndex("qualifications_code")));
					// time and end_time are read as longs, matching the ORDER BY column.
					bean.setTime(mCursor.getLong(mCursor
							.getColumnIndex("time")));
					bean.setEndTime(mCursor
							.getLong(mCursor
									.getColumnIndex("end_time")));
					// The (byte) cast keeps the low 8 bits: a stored 1 gives 1, but 200 would
					// become -56, so these columns are expected to hold small flags.
					bean.setIsHead((byte) mCursor.getInt(mCursor
							.getColumnIndex("is_head")));
					// state stays a full int here, unlike queryHunterIssue, which reads it as text
					// and converts it.
					bean.setState(mCursor.getInt(mCursor
							.getColumnIndex("state")));
					bean.setIsRead((byte) mCursor.getInt(mCursor
							.getColumnIndex("is_read")));
					bean.setCompanyId(mCursor.getString(mCursor
							.getColumnIndex("c_id")));
					bean.setCompanyName(mCursor.getString(mCursor
							.getColumnIndex("c_name")));
					bean.setIconUrl(mCursor.getString(mCursor
							.getColumnIndex("icon_url")));

					dataList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return dataList;
	}

	/**
	 * Writes to hunter_issue_gen with a narrower column set and different names: com_id, com_name,
	 * LOGO and PAY stand in for c_id, c_name, icon_url and pay. Team, city, school and the other
	 * requirement fields are not stored.
	 */
	public synchronized boolean insertHunterIssue(CompanyIssueBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("name", bean.getName());
			values.put("name_code",
					bean.getNameCode());
			values.put("desc", bean.getDesc());
			// is_head is always written as the string "1", whatever the bean holds;
			// queryHunterIssue relies on that and does not read the column back.
			values.put("is_head", "1");
			values.put("state", bean.getState());
			values.put("time", bean.getTime());
			values.put("end_time",
					bean.getEndTime());
			// Company id goes to com_id here, whereas company_issue uses c_id.
			values.put("com_id",
					bean.getCompanyId());
			values.put("com_name",
					bean.getCompanyName());
			// The icon URL is stored in LOGO; queryHunterIssue reads it from the same name.
			values.put("LOGO",
					bean.getIconUrl());
			// Pay goes to PAY in upper case; queryHunterIssue reads PAY with the same spelling.
			values.put("PAY", bean.getPay());

			// 插入ContentValues对象
			mDB.insert("hunter_issue_gen", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Loops through insertHunterIssue, stopping at the first failure; prior rows remain. An empty
	 * list returns true.
	 */
	public synchronized boolean insertHunterIssue(List<CompanyIssueBean> list) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (CompanyIssueBean companyIssueBean : list) {
				if (!insertHunterIssue(companyIssueBean)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Orders by time descending and appends where as raw SQL. Only the columns insertHunterIssue
	 * writes are read back; the remaining bean fields keep whatever defaults CompanyIssueBean
	 * gives them.
	 */
	public synchronized List<CompanyIssueBean> queryHunterIssue(String where, int type) {
		List<CompanyIssueBean> dataList = new ArrayList<CompanyIssueBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return dataList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "hunter_issue_gen";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			query += " ORDER BY " + "time"
					+ " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					CompanyIssueBean bean = new CompanyIssueBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setName(mCursor
							.getString(mCursor
									.getColumnIndex("name")));
					bean.setNameCode(mCursor
							.getString(mCursor
									.getColumnIndex("name_code")));
					bean.setDesc(mCursor
							.getString(mCursor
									.getColumnIndex("desc")));
					bean.setPay(mCursor
							.getString(mCursor
									.getColumnIndex("PAY")));
					bean.setTime(mCursor
							.getLong(mCursor
									.getColumnIndex("time")));
					bean.setEndTime(mCursor
							.getLong(mCursor
									.getColumnIndex("end_time")));
					// Every row written by insertHunterIssue carries is_head "1", so the flag is
					// set to 1 directly instead of being read.
					bean.setIsHead((byte) 1);
					// state is read as text and converted with StringUtil.stringToInteger, so this
					// method reads it differently from queryIssue.
					bean.setState(StringUtil.stringToInteger(mCursor
							.getString(mCursor
									.getColumnIndex("state"))));
					bean.setIconUrl(mCursor
							.getString(mCursor
									.getColumnIndex("LOGO")));
					bean.setCompanyId(mCursor
							.getString(mCursor
									.getColumnIndex("com_id")));
					bean.setCompanyName(mCursor
							.getString(mCursor
									.getColumnIndex("com_name")));

					dataList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return dataList;
	}

	/**
	 * Records that item iId has been read by user uId for the given type. No existing row is
	 * checked first, so a repeated call issues another insert.
	 */
	public synchronized boolean insertIssueState(String iId, String uId, int type) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 拼装要插入的值
			values.put("_ID", iId);
			// is_read is fixed at 1, so every row written here is a read marker.
			values.put("is_read", 1);
			values.put("user_id", uId);
			values.put("type", type);

			// Any failure comes back as -1 from insert, not as an exception, so it does not reach
			// the catch.
			mDB.insert("company_issue_state", null, values);
			// True whenever insert did not throw.
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns a map from _ID to its is_read value for one user. With duplicate _ID rows,
	 * HashMap.put keeps the last one in cursor order; for rows written by insertIssueState the
	 * value is 1 either way.
	 */
	public synchronized Map<String, Object> 
	queryIssueState(String uId, String where) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!DBQueryUtils.isSDCardExist()) {
			return map;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// The user id is always a bound parameter, so this query always has a WHERE clause;
			// the optional extra filter is attached with AND.
			String query = "SELECT * FROM "
					+ "company_issue_state" + " WHERE "
					+ "user_id" + "=?";
			// Example: uId "7" and where "type=2" give SELECT * FROM company_issue_state WHERE
			// user_id=? AND type=2, with 7 bound to the placeholder.
			if (StringUtil.isNotEmpty(where)) {
				query += " AND " + where;
			}
			// For a String argument String.valueOf returns "null" when uId is null, so the query
			// then looks for user_id 'null' instead of failing.
			mCursor = mDB.rawQuery(query, new String[] { String.valueOf(uId) });
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					String iId = mCursor
							.getString(mCursor
									.getColumnIndex("_ID"));
					int isRead = mCursor
							.getInt(mCursor
									.getColumnIndex("is_read"));
					// The int is autoboxed into the Object-typed map, so callers get an Integer
					// back.
					map.put(iId, isRead);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}

	/**
	 * Bean names differ from the columns: getIcon_url goes to logo, getDesc to profile,
	 * getBusiLicense to bussLic and getFigure_url to comPic. queryCompanyInfo reverses the same
	 * mapping.
	 */
	public synchronized boolean insertCompanyInfo(CompanyInfoBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("cid", bean.getId());
			values.put("logo", bean.getIcon_url());
			values.put("comName", bean.getName());
			values.put("industryName", bean.getInduName());
			values.put("industryCode", bean.getInduCode());
			values.put("scale", bean.getScale());
			values.put("comType", bean.getType());
			values.put("product", bean.getProduct());
			// The description is stored in profile, the column queryCompanyInfo reads it back
			// from.
			values.put("profile", bean.getDesc());
			values.put("bussLic", bean.getBusiLicense());
			values.put("taxLic", bean.getTaxLicense());
			// The figure URL goes to comPic.
			values.put("comPic", bean.getFigure_url());
			
			// 插入ContentValues对象
			mDB.insert("person_company_info", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Starts false and sets true only after the whole loop. The first failed row returns false at
	 * once and leaves earlier rows stored. An empty list skips the loop and returns true.
	 */
	public synchronized boolean insertCompanyInfo(List<CompanyInfoBean> list) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			for (CompanyInfoBean bean : list) {
				// insertCompanyInfo closes mDB when it fails, so returning here leaves the
				// connection closed until the next openDB.
				if (!insertCompanyInfo(bean)) {
					return flag;
				}
			}
			// Reached only if no row returned false.
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns a bean for the first matching row only, or null when nothing matches, storage is
	 * missing, or reading fails. Without ORDER BY, which of several matches counts as first is
	 * left to SQLite.
	 */
	public synchronized CompanyInfoBean queryCompanyInfo(String where) {
		CompanyInfoBean bean = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return bean;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "person_company_info";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			mCursor = mDB.rawQuery(query, null);
			// moveToFirst false means no match, and bean stays null.
			if (mCursor != null && mCursor.moveToFirst()) {
				bean = new CompanyInfoBean();
				bean.setId(mCursor.getString(mCursor
						.getColumnIndex("cid")));
				bean.setIcon_url(mCursor.getString(mCursor
						.getColumnIndex("logo")));
				bean.setName(mCursor.getString(mCursor
						.getColumnIndex("comName")));
				bean.setInduName(mCursor.getString(mCursor
						.getColumnIndex("industryName")));
				bean.setInduCode(mCursor.getString(mCursor
						.getColumnIndex("industryCode")));
				bean.setScale(mCursor.getString(mCursor
						.getColumnIndex("scale")));
				bean.setType(mCursor.getString(mCursor
						.getColumnIndex("comType")));
				bean.setProduct(mCursor.getString(mCursor
						.getColumnIndex("product")));
				bean.setDesc(mCursor.getString(mCursor
						.getColumnIndex("profile")));
				bean.setBusiLicense(mCursor.getString(mCursor
						.getColumnIndex("bussLic")));
				bean.setTaxLicense(mCursor.getString(mCursor
						.getColumnIndex("taxLic")));
				bean.setFigure_url(mCursor.getString(mCursor
						.getColumnIndex("comPic")));

			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return bean;
	}
	
	/**
	 * Stores one head entry together with the index string given by the caller. queryHeadList does
	 * not read head_index back, so the index only works as a filter in the where text, e.g.
	 * "head_index='2'".
	 */
	public synchronized boolean insertHead(PersonHeadBean bean, String index) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("head_name", bean.getHeadName());
			values.put("head_post",
					bean.getHeadPost());
			values.put("head_post_code",
					bean.getHeadPostCode());
			values.put("head_company",
					bean.getHeadCompany());
			values.put("head_company_code",
					bean.getHeadCompanyCode());
			values.put("head_time",
					bean.getHeadTime());
			values.put("head_state",
					bean.getHeadState());
			values.put("is_pay",
					bean.getPayState());
			// The same index value goes on every row written by one insertHead(List) call.
			values.put("head_index",
					index);
			
			// 插入ContentValues对象
			mDB.insert("person_head", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Passes one index to every row; stops at the first failure, keeping earlier rows. An empty
	 * list returns true.
	 */
	public synchronized boolean insertHead(List<PersonHeadBean> list, String index) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonHeadBean headBean : list) {
				// A false here means insertHead has already closed mDB.
				if (!insertHead(headBean, index)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Returns person_head rows ordered by head_time descending, with where appended as raw SQL.
	 */
	public synchronized List<PersonHeadBean> queryHeadList(String where, int type) {
		List<PersonHeadBean> headList = new ArrayList<PersonHeadBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return headList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "person_head";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			// Orders by head_time, which is read back as a long below.
			query += " ORDER BY " + "head_time" + " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonHeadBean bean = new PersonHeadBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setHeadName(mCursor
							.getString(mCursor
									.getColumnIndex("head_name")));
					bean.setHeadPost(mCursor.getString(mCursor
							.getColumnIndex("head_post")));
					bean.setHeadPostCode(mCursor
							.getString(mCursor
									.getColumnIndex("head_post_code")));
					bean.setHeadCompany(mCursor
							.getString(mCursor
									.getColumnIndex("head_company")));
					bean.setHeadCompanyCode(mCursor
							.getString(mCursor
									.getColumnIndex("head_company_code")));
					// head_time is read as a long, matching the ORDER BY column.
					bean.setHeadTime(mCursor
							.getLong(mCursor
									.getColumnIndex("head_time")));
					bean.setHeadState(mCursor
							.getString(mCursor
									.getColumnIndex("head_state")));
					// is_pay maps to the bean's pay state and is read as a string.
					bean.setPayState(mCursor
							.getString(mCursor
									.getColumnIndex("is_pay")));
					headList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return headList;
	}

	/**
	 * Columns are renamed on the way in: getUserName goes to user, getCount to num and getIsVip to
	 * vip. queryRankList reads the same names back.
	 */
	public synchronized boolean insertRankList(PersonRankBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("user_id", bean.getUserId());
			values.put("user", bean.getUserName());
			// num holds the count that queryRankList later sorts on.
			values.put("num", bean.getCount());
			values.put("type", bean.getType());
			values.put("vip", bean.getIsVip());

			// 插入ContentValues对象
			mDB.insert("rank_list", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Starts false, returns false at the first failed row, and becomes true after the full loop,
	 * so an empty list returns true.
	 */
	public synchronized boolean insertRankList(List<PersonRankBean> list) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			for (PersonRankBean rankBean : list) {
				if (!insertRankList(rankBean)) {
					return flag;
				}
			}
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Always filters on the type argument and orders by num descending; where is an optional extra
	 * condition. Example: where "user_id='5'" and type 2 give SELECT * FROM rank_list WHERE
	 * user_id='5' and type=2 ORDER BY num Desc; an empty where gives ... WHERE type=2 ORDER BY num
	 * Desc.
	 */
	public synchronized List<PersonRankBean> queryRankList(String where, int type, int mark) {
		List<PersonRankBean> rankList = new ArrayList<PersonRankBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return rankList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// WHERE is always emitted because the type condition always follows.
			String query = "SELECT * FROM "
					+ "rank_list" + " WHERE ";
			// A non-empty where is joined to the type test with a trailing "and".
			if (StringUtil.isNotEmpty(where)) {
				query += where + " and ";
			}
			// type is an int, so it goes into the SQL text without quotes.
			query += "type" + "=" + type
					+ " ORDER BY " + "num"
					+ " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonRankBean bean = new PersonRankBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setUserId(mCursor
							.getString(mCursor
									.getColumnIndex("user_id")));
					bean.setUserName(mCursor
							.getString(mCursor
									.getColumnIndex("user")));
					// num comes back as an int, the column the list was just sorted on.
					bean.setCount(mCursor.getInt(mCursor
							.getColumnIndex("num")));
					bean.setType(mCursor.getInt(mCursor
							.getColumnIndex("type")));
					// vip is narrowed to byte, so only small flag values survive unchanged.
					bean.setIsVip((byte) mCursor
							.getInt(mCursor
									.getColumnIndex("vip")));

					rankList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return rankList;
	}

	/**
	 * Stores one group row. sort is written from getSort(); queryGroup loads it into the bean but
	 * does not sort by it.
	 */
	public synchronized boolean insertGroup(PersonGroupBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("group_name", bean.getName());
			values.put("group_desc", bean.getDesc());
			values.put("group_big_icon", bean.getBigIcon());
			values.put("group_small_icon", bean.getSmallIcon());
			// Written from getSort(); queryGroup reads it back as a string.
			values.put("sort", bean.getSort());

			// 插入ContentValues对象
			mDB.insert("person_group", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns false as soon as one insert fails, true after a full pass; an empty list returns
	 * true.
	 */
	public synchronized boolean insertGroup(List<PersonGroupBean> list) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonGroupBean bean: list) {
				if (!insertGroup(bean)) {
					return flag;
				}
			}
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Reads every person_group row with no filter and no ORDER BY, so the order is whatever SQLite
	 * returns; callers wanting the sort column's order have to sort the list themselves.
	 */
	public synchronized List<PersonGroupBean> queryGroup() {
		List<PersonGroupBean> dataList = new ArrayList<PersonGroupBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return dataList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// Null selection and null order give the whole table in SQLite's order.
			mCursor = mDB.query("person_group", null, null, null, null, null, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonGroupBean bean = new PersonGroupBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setName(mCursor.getString(mCursor
									.getColumnIndex("group_name")));
					bean.setBigIcon(mCursor.getString(mCursor
							.getColumnIndex("group_big_icon")));
					bean.setSmallIcon(mCursor
							.getString(mCursor
									.getColumnIndex("group_small_icon")));
					bean.setDesc(mCursor.getString(mCursor
							.getColumnIndex("group_desc")));
					// sort is kept as text, so if a caller sorts on it, the order is textual, e.g.
					// "10" before "9".
					bean.setSort(mCursor.getString(mCursor
							.getColumnIndex("sort")));
					dataList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Calls insertGroup for each bean, so its rows go into person_group exactly as
	 * insertGroup(List) would write them.
	 */
	public synchronized boolean insertGroupUser(List<PersonGroupBean> list) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonGroupBean bean: list) {
				// The target table is the one insertGroup(PersonGroupBean) writes, person_group.
				if (!insertGroup(bean)) {
					return flag;
				}
			}
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Stores one topic. The shutup value goes into the column spelled shitup, the same spelling
	 * queryTopic and updateTopic use, so any rename must change all three.
	 */
	public synchronized boolean insertTopic(PersonGroupTopicBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("content", bean.getContent());
			values.put("link", bean.getLink());
			values.put("img_url", bean.getImgUrl());
			values.put("send_id", bean.getSendId());
			values.put("send_icon", bean.getSendIcon());
			values.put("send_name",
					bean.getSendName());
			values.put("send_time",
					bean.getSendTime());
			values.put("is_vip", bean.getIsVip());
			values.put("assess_count",
					bean.getAssessCount());
			values.put("efficacious_count",
					bean.getEfficaciousCount());
			values.put("group_id",
					bean.getGroupId());
			values.put("type", bean.getType());
			// The column spelling here must match queryTopic and updateTopic.
			values.put("shitup", bean.getShutup());

			// 插入ContentValues对象
			mDB.insert("person_group_topic", null,
					values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns false at the first failed topic; rows already written stay. An empty list returns
	 * true.
	 */
	public synchronized boolean insertTopic(List<PersonGroupTopicBean> list) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonGroupTopicBean bean: list) {
				if (!insertTopic(bean)) {
					return flag;
				}
			}
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns topics ordered by send_time descending, with where appended as raw SQL. is_vip is
	 * narrowed to byte, while the two counts, type and the shitup value are read as int.
	 */
	public synchronized List<PersonGroupTopicBean> queryTopic(String where, int type) {
		List<PersonGroupTopicBean> dataList = new ArrayList<PersonGroupTopicBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return dataList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "person_group_topic";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			// send_time is read back as a long, so a numeric time gives newest first.
			query += " ORDER BY " + "send_time" + " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonGroupTopicBean bean = new PersonGroupTopicBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setContent(mCursor
							.getString(mCursor
									.getColumnIndex("content")));
					bean.setLink(mCursor.getString(mCursor
							.getColumnIndex("link")));
					bean.setImgUrl(mCursor.getString(mCursor
							.getColumnIndex("img_url")));
					bean.setSendId(mCursor.getString(mCursor
							.getColumnIndex("send_id")));
					bean.setSendIcon(mCursor
							.getString(mCursor
									.getColumnIndex("send_icon")));
					bean.setSendName(mCursor
							.getString(mCursor
									.getColumnIndex("send_name")));
					bean.setSendTime(mCursor
							.getLong(mCursor
									.getColumnIndex("send_time")));
					// is_vip is cast to byte, keeping only the low 8 bits.
					bean.setIsVip((byte) mCursor.getInt(mCursor
							.getColumnIndex("is_vip")));
					bean.setAssessCount(mCursor
							.getInt(mCursor
									.getColumnIndex("assess_count")));
					bean.setEfficaciousCount(mCursor
							.getInt(mCursor
									.getColumnIndex("efficacious_count")));
					bean.setGroupId(mCursor.getString(mCursor
							.getColumnIndex("group_id")));
					bean.setType(mCursor.getInt(mCursor
							.getColumnIndex("type")));
					// Reads the column spelled shitup into the bean's shutup field.
					bean.setShutup(mCursor.getInt(mCursor
							.getColumnIndex("shitup")));
					dataList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Overwrites every topic column on rows with the bean's ID; true even when no row matched.
	 */
	public synchronized boolean updateTopic(PersonGroupTopicBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// ID match only; all rows sharing that ID receive the same values.
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("content", bean.getContent());
			values.put("link", bean.getLink());
			values.put("img_url", bean.getImgUrl());
			values.put("send_id", bean.getSendId());
			values.put("send_icon", bean.getSendIcon());
			values.put("send_name",
					bean.getSendName());
			values.put("send_time",
					bean.getSendTime());
			values.put("is_vip", bean.getIsVip());
			values.put("assess_count",
					bean.getAssessCount());
			values.put("efficacious_count",
					bean.getEfficaciousCount());
			values.put("group_id",
					bean.getGroupId());
			values.put("type", bean.getType());
			values.put("shitup", bean.getShutup());

			// The count returned by update is ignored.
			mDB.update("person_group_topic", values, where,
					new String[] { String.valueOf(bean.getId()) });

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Stores one comment on a topic, with its topic id and content copied into the row. The shutup
	 * value goes to the column spelled shup_up, which differs from the topic table's shitup.
	 */
	public synchronized boolean insertGroupAssess(PersonGroupAssessBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("assess_id", bean.getAssessId());
			values.put("assess_icon", bean.getAssessIcon());
			values.put("assess_name", bean.getAssessName());
			values.put("content", bean.getContent());
			values.put("assess_time", bean.getAssessTime());
			values.put("is_efficative", bean.getIsEfficative());
			values.put("is_vip", bean.getIsVip());
			values.put("topic_id", bean.getTopicId());
			values.put("topic_content", bean.getTopicContent());
			values.put("group_id", bean.getGroupId());
			// shup_up is the name queryGroupAssess and updateGroupAssess also use.
			values.put("shup_up", bean.getShutup());

			// 插入ContentValues对象
			mDB.insert("person_group_assess", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns false at the first failed row, true after a full pass; an empty list returns true.
	 */
	public synchronized boolean insertGroupAssess(List<PersonGroupAssessBean> list) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonGroupAssessBean bean: list) {
				if (!insertGroupAssess(bean)) {
					return flag;
				}
			}
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns rows ordered by assess_time descending, with where appended as raw SQL.
	 * is_efficative and is_vip are narrowed to byte.
	 */
	public synchronized List<PersonGroupAssessBean> queryGroupAssess(String where, int type) {
		List<PersonGroupAssessBean> dataList = new ArrayList<PersonGroupAssessBean>();
		if (!DBQueryUtils.isSDCardExist()) {
			return dataList;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "person_group_assess";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			// Sorting is on assess_time, which is read below as a long.
			query += " ORDER BY " + "assess_time" + " Desc";
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonGroupAssessBean bean = new PersonGroupAssessBean();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					// The assess id is held in a local and then set on the bean; the result is the
					// same as setting it directly.
					String assessId = mCursor.getString(mCursor
							.getColumnIndex("assess_id"));
					bean.setAssessId(assessId);
					bean.setAssessIcon(mCursor
							.getString(mCursor
									.getColumnIndex("assess_icon")));
					bean.setAssessName(mCursor
							.getString(mCursor
									.getColumnIndex("assess_name")));
					bean.setContent(mCursor.getString(mCursor
							.getColumnIndex("content")));
					bean.setAssessTime(mCursor
							.getLong(mCursor
									.getColumnIndex("assess_time")));
					bean.setIsEfficative((byte) mCursor
							.getInt(mCursor
									.getColumnIndex("is_efficative")));
					bean.setIsVip((byte) mCursor.getInt(mCursor
							.getColumnIndex("is_vip")));
					bean.setTopicId(mCursor.getString(mCursor
							.getColumnIndex("topic_id")));
					bean.setTopicContent(mCursor
							.getString(mCursor
									.getColumnIndex("topic_content")));
					bean.setGroupId(mCursor.getString(mCursor
							.getColumnIndex("group_id")));
					// Reads shup_up into the bean's shutup field.
					bean.setShutup(mCursor.getInt(mCursor
							.getColumnIndex("shup_up")));
					dataList.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Rewrites all assess columns on rows with the bean's ID; true does not mean a row matched.
	 */
	public synchronized boolean updateGroupAssess(PersonGroupAssessBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("assess_id", bean.getAssessId());
			values.put("assess_icon", bean.getAssessIcon());
			values.put("assess_name", bean.getAssessName());
			values.put("content", bean.getContent());
			values.put("assess_time", bean.getAssessTime());
			values.put("is_efficative", bean.getIsEfficative());
			values.put("is_vip", bean.getIsVip());
			values.put("topic_id", bean.getTopicId());
			values.put("topic_content", bean.getTopicContent());
			values.put("group_id", bean.getGroupId());
			values.put("shup_up", bean.getShutup());

			mDB.update("person_group_assess", 
					values, where, new String[] { String.valueOf(bean.getId()) });

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Stores one group description under its ID. No existing ID is checked first, so changing a
	 * description goes through updateGroupContent, not a second insert.
	 */
	public synchronized boolean insertGroupContent(String id, String content) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", id);
			// The description text goes to group_desc, the same column name person_group uses for
			// its own description.
			values.put("group_desc", content);
			
			// 插入ContentValues对象
			mDB.insert("group_content", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}

	/**
	 * Returns a map from ID to group_desc for the matching rows. Duplicate IDs collapse to the
	 * last row read, and the map is empty when nothing matches or storage is missing.
	 */
	public synchronized Map<String, String> queryGroupContent(String where) {
		Map<String, String> map = new HashMap<String, String>();
		if (!DBQueryUtils.isSDCardExist()) {
			return map;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String query = "SELECT * FROM "
					+ "group_content";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			mCursor = mDB.rawQuery(query, null);
			if (mCursor != null) {
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					String id = mCursor.getString(mCursor
							.getColumnIndex("ID"));
					String content = mCursor.getString(mCursor
							.getColumnIndex("group_desc"));
					// A later row with the same ID replaces the earlier entry.
					map.put(id, content);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}
	
	/**
	 * Replaces group_desc on every row with this ID; returns true even if none exists.
	 */
	public synchronized boolean updateGroupContent(String id, String content) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", id);
			values.put("group_desc", content);

			// For a String argument String.valueOf turns a null id into "null", which then matches
			// only an ID stored as that text.
			mDB.update("group_content", values, where,
					new String[] { String.valueOf(id) });
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Stores the user profile row, including account and password as given, in person_user under
	 * the names queryUserBean reads back.
	 */
	public synchronized boolean insertUser(PersonUserBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("account", bean.getAccount());
			values.put("password", bean.getPassword());
			values.put("name", bean.getName());
			values.put("sex", bean.getSex());
			values.put("birthday", bean.getBirthday());
			values.put("id_card", bean.getIdCard());
			values.put("phone", bean.getPhone());
			values.put("address", bean.getAddress());
			values.put("email", bean.getEmail());
			values.put("icon_url", bean.getIconUrl());
			// is_active is read back as a byte by queryUserBean, so only small values round-trip
			// intact.
			values.put("is_active", bean.getIsActive());
			values.put("edit_time", bean.getEditTime());
			values.put("last_ip", bean.getLastIP());
			values.put("cv_state", bean.getCvState());
			values.put("is_vip", bean.getIsVip());
			values.put("code_url", bean.getCodeUrl());
			values.put("bank", bean.getBank());
			values.put("bank_addr", bean.getBankAddr());
			values.put("bank_url", bean.getBankUrl());
			// vip_endtime is read back with getLong.
			values.put("vip_endtime", bean.getVipEndTime());
			values.put("vip_state", bean.getVipState());

			// 插入ContentValues对象
			mDB.insert("person_user", null, values);

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Passes where to query() as an unbound selection; a null where selects the whole table, and
	 * the first row is returned. Returns null when no row matches, storage is missing, or reading
	 * fails.
	 */
	public synchronized PersonUserBean queryUserBean(String where) {
		PersonUserBean bean = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return bean;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// No ORDER BY, so with several matches the row chosen is whichever SQLite returns
			// first.
			mCursor = mDB.query("person_user", null, where, null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				bean = new PersonUserBean();
				bean.setId(mCursor.getString(mCursor
						.getColumnIndex("ID")));
				bean.setAccount(mCursor.getString(mCursor
						.getColumnIndex("account")));
				bean.setPassword(mCursor.getString(mCursor
						.getColumnIndex("password")));
				bean.setName(mCursor.getString(mCursor
						.getColumnIndex("name")));
				bean.setSex(mCursor.getString(mCursor
						.getColumnIndex("sex")));
				bean.setBirthday(mCursor.getString(mCursor
						.getColumnIndex("birthday")));
				bean.setIdCard(mCursor.getString(mCursor
						.getColumnIndex("id_card")));
				bean.setPhone(mCursor.getString(mCursor
						.getColumnIndex("phone")));
				bean.setAddress(mCursor.getString(mCursor
						.getColumnIndex("address")));
				bean.setEmail(mCursor.getString(mCursor
						.getColumnIndex("email")));
				bean.setIconUrl(mCursor.getString(mCursor
						.getColumnIndex("icon_url")));
				// is_active and is_vip are narrowed to byte; cv_state and vip_state stay int.
				bean.setIsActive((byte) mCursor.getInt(mCursor
						.getColumnIndex("is_active")));
				bean.setEditTime(mCursor.getLong(mCursor
						.getColumnIndex("edit_time")));
				bean.setLastIP(mCursor.getString(mCursor
						.getColumnIndex("last_ip")));
				bean.setCvState(mCursor.getInt(mCursor
						.getColumnIndex("cv_state")));
				bean.setIsVip((byte) mCursor.getInt(mCursor
						.getColumnIndex("is_vip")));
				bean.setCodeUrl(mCursor.getString(mCursor
						.getColumnIndex("code_url")));
				bean.setBank(mCursor.getString(mCursor
						.getColumnIndex("bank")));
				bean.setBankAddr(mCursor.getString(mCursor
						.getColumnIndex("bank_addr")));
				bean.setBankUrl(mCursor.getString(mCursor
						.getColumnIndex("bank_url")));
				// vip_endtime is read as a long, matching what insertUser writes.
				bean.setVipEndTime(mCursor.getLong(mCursor
						.getColumnIndex("vip_endtime")));
				bean.setVipState(mCursor.getInt(mCursor
						.getColumnIndex("vip_state")));
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return bean;
	}
	
	/**
	 * Rewrites every person_user column on rows with the bean's ID; true even when nothing
	 * matched.
	 */
	public synchronized boolean updateUserBean(PersonUserBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("account", bean.getAccount());
			values.put("password", bean.getPassword());
			values.put("name", bean.getName());
			values.put("sex", bean.getSex());
			values.put("birthday", bean.getBirthday());
			values.put("id_card", bean.getIdCard());
			values.put("phone", bean.getPhone());
			values.put("address", bean.getAddress());
			values.put("email", bean.getEmail());
			values.put("icon_url", bean.getIconUrl());
			values.put("is_active", bean.getIsActive());
			values.put("edit_time", bean.getEditTime());
			values.put("last_ip", bean.getLastIP());
			values.put("cv_state", bean.getCvState());
			values.put("is_vip", bean.getIsVip());
			values.put("code_url", bean.getCodeUrl());
			values.put("bank", bean.getBank());
			values.put("bank_addr", bean.getBankAddr());
			values.put("bank_url", bean.getBankUrl());
			values.put("vip_endtime", bean.getVipEndTime());
			values.put("vip_state", bean.getVipState());
			
			mDB.update("person_user", 
					values, where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Maps bean fields to differently named columns: city code and city go to address_code and
	 * address, and getMsg goes to nature. queryObjectiveBean reverses this.
	 */
	public synchronized boolean insertObjective(PersonObjectiveBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("busi_code", bean.getBusiCode());
			values.put("busi", bean.getBusi());
			values.put("position_code", bean.getPositionCode());
			values.put("position", bean.getPosition());
			// The city code is stored under address_code.
			values.put("address_code", bean.getCityCode());
			values.put("address", bean.getCity());
			values.put("pay", bean.getPay());
			// getMsg is stored in nature and comes back through setMsg.
			values.put("nature", bean.getMsg());
			
			// 插入ContentValues对象
			mDB.insert("person_objective", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns the first person_objective row matching where, or null when none match or storage is
	 * missing.
	 */
	public synchronized PersonObjectiveBean queryObjectiveBean(String where) {
		PersonObjectiveBean bean = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return bean;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// where is an unbound selection; null selects all rows, and only the first is used.
			mCursor = mDB.query("person_objective", null, where, null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				bean = new PersonObjectiveBean();
				bean.setId(mCursor.getString(mCursor
						.getColumnIndex("ID")));
				bean.setBusiCode(mCursor.getString(mCursor
						.getColumnIndex("busi_code")));
				bean.setBusi(mCursor.getString(mCursor
						.getColumnIndex("busi")));
				bean.setPositionCode(mCursor.getString(mCursor
						.getColumnIndex("position_code")));
				bean.setPosition(mCursor.getString(mCursor
						.getColumnIndex("position")));
				bean.setCityCode(mCursor.getString(mCursor
						.getColumnIndex("address_code")));
				bean.setCity(mCursor.getString(mCursor
						.getColumnIndex("address")));
				bean.setPay(mCursor.getString(mCursor
						.getColumnIndex("pay")));
				bean.setMsg(mCursor.getString(mCursor
						.getColumnIndex("nature")));
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return bean;
	}
	
	/**
	 * Rewrites all objective columns on rows with the bean's ID; a missing row still yields true.
	 */
	public synchronized boolean updateObjective(PersonObjectiveBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("busi_code", bean.getBusiCode());
			values.put("busi", bean.getBusi());
			values.put("position_code", bean.getPositionCode());
			values.put("position", bean.getPosition());
			values.put("address_code", bean.getCityCode());
			values.put("address", bean.getCity());
			values.put("pay", bean.getPay());
			values.put("nature", bean.getMsg());

			mDB.update("person_objective", 
					values, where, new String[] { String.valueOf(bean.getId()) });

			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stores one education entry under e_-prefixed columns. queryEducation, updateEducation and
	 * deleteEducation all identify entries by ID.
	 */
	public synchronized boolean insertEducation(PersonEducation bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("e_end", bean.getEndTime());
			values.put("e_school", bean.getSchool());
			values.put("e_school_code", bean.getSchoolCode());
			values.put("e_profession", bean.getProfession());
			values.put("e_profession_code", bean.getProfessionCode());
			values.put("e_back", bean.getBack());
			values.put("e_type", bean.getType());
			
			// 插入ContentValues对象
			mDB.insert("person_education", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stops at the first failed entry, keeping earlier ones; an empty list returns true.
	 */
	public synchronized boolean insertEducation(List<PersonEducation> list) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonEducation education : list) {
				if (!insertEducation(education)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Unlike the invite, info and issue queries, this returns null rather than an empty list when
	 * storage is missing. An empty list means no row matched, and after a read error the rows read
	 * so far are returned, so callers must allow for null, empty and short results.
	 */
	public synchronized List<PersonEducation> queryEducation(String where) {
		List<PersonEducation> list = null;
		// list is still null here, so the missing-storage case returns null.
		if (!DBQueryUtils.isSDCardExist()) {
			return list;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// No ORDER BY, so entries come back in SQLite's order.
			mCursor = mDB.query(
					"person_education", null,
					where, null, null, null, null);
			if (mCursor != null) {
				// The list is created only once a cursor exists; from here on the method returns a
				// list, possibly empty.
				list = new ArrayList<PersonEducation>();
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonEducation bean = new PersonEducation();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setEndTime(mCursor.getString(mCursor
							.getColumnIndex("e_end")));
					bean.setSchool(mCursor.getString(mCursor
							.getColumnIndex("e_school")));
					bean.setSchoolCode(mCursor.getString(mCursor
							.getColumnIndex("e_school_code")));
					bean.setProfession(mCursor.getString(mCursor
							.getColumnIndex("e_profession")));
					bean.setProfessionCode(mCursor.getString(mCursor
							.getColumnIndex("e_profession_code")));
					bean.setBack(mCursor.getString(mCursor
							.getColumnIndex("e_back")));
					bean.setType(mCursor.getString(mCursor
							.getColumnIndex("e_type")));
					
					list.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Rewrites the e_ columns on rows with the bean's ID; true even if none matched.
	 */
	public synchronized boolean updateEducation(PersonEducation bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("e_end", bean.getEndTime());
			values.put("e_school", bean.getSchool());
			values.put("e_school_code", bean.getSchoolCode());
			values.put("e_profession", bean.getProfession());
			values.put("e_profession_code", bean.getProfessionCode());
			values.put("e_back", bean.getBack());
			values.put("e_type", bean.getType());
			
			mDB.update("person_education", 
					values, where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Removes every person_education row with the bean's ID. delete's row count is ignored, so
	 * true also covers an ID that was not present.
	 */
	public synchronized boolean deleteEducation(PersonEducation bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// An id of null becomes the text "null" through String.valueOf and matches no ordinary
			// ID.
			mDB.delete("person_education", 
					where, new String[] { String.valueOf(bean.getId()) });
			
			// True means delete ran without throwing.
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stores one work entry under w_-prefixed columns, keyed for update and delete by ID.
	 */
	public synchronized boolean insertWorkExperience(PersonWorkExperience bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("w_start", bean.getStartTime());
			values.put("w_end", bean.getEndTime());
			values.put("w_company", bean.getCompany());
			values.put("w_scale", bean.getScale());
			values.put("w_post", bean.getPost());
			values.put("w_nature", bean.getNature());
			values.put("w_managerteam", bean.getManagerTeam());
			values.put("w_content", bean.getContent());
			
			// 插入ContentValues对象
			mDB.insert("person_workexperience", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stops at the first failed entry; earlier ones stay. An empty list returns true.
	 */
	public synchronized boolean insertWorkExperience(List<PersonWorkExperience> list) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonWorkExperience workExperience : list) {
				if (!insertWorkExperience(workExperience)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Like queryEducation: null when storage is missing, a possibly empty list otherwise, in
	 * SQLite's order since there is no ORDER BY.
	 */
	public synchronized List<PersonWorkExperience> queryWorkExperience(String where) {
		List<PersonWorkExperience> list = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return list;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query(
					"person_workexperience", null,
					where, null, null, null, null);
			if (mCursor != null) {
				// The list exists from this point, so a cursor with no rows gives an empty list
				// rather than null.
				list = new ArrayList<PersonWorkExperience>();
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonWorkExperience bean = new PersonWorkExperience();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setStartTime(mCursor.getString(mCursor
							.getColumnIndex("w_start")));
					bean.setEndTime(mCursor
							.getString(mCursor
									.getColumnIndex("w_end")));
					bean.setCompany(mCursor.getString(mCursor
							.getColumnIndex("w_company")));
					bean.setScale(mCursor
							.getString(mCursor
									.getColumnIndex("w_scale")));
					bean.setPost(mCursor.getString(mCursor
							.getColumnIndex("w_post")));
					bean.setNature(mCursor
							.getString(mCursor
									.getColumnIndex("w_nature")));
					bean.setManagerTeam(mCursor
							.getString(mCursor
									.getColumnIndex("w_managerteam")));
					bean.setContent(mCursor
							.getString(mCursor
									.getColumnIndex("w_content")));
					
					list.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Rewrites the w_ columns on rows with the bean's ID; the update count is not checked.
	 */
	public synchronized boolean updateWorkExperience(PersonWorkExperience bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("w_start", bean.getStartTime());
			values.put("w_end", bean.getEndTime());
			values.put("w_company", bean.getCompany());
			values.put("w_scale", bean.getScale());
			values.put("w_post", bean.getPost());
			values.put("w_nature", bean.getNature());
			values.put("w_managerteam", bean.getManagerTeam());
			values.put("w_content", bean.getContent());
			
			mDB.update("person_workexperience", 
					values, where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Deletes by ID; true whether or not a row was removed.
	 */
	public synchronized boolean deleteWorkExperience(PersonWorkExperience bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			mDB.delete("person_workexperience", 
					where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stores skill and language names, codes and progress values for one ID; queryKnowledge reads
	 * all six k_ columns back.
	 */
	public synchronized boolean insertKnowledge(PersonKnowledgeBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("k_core_name", bean.getCoreName());
			values.put("k_core_code", bean.getCoreCode());
			values.put("k_core_progress", bean.getCoreProgress());
			values.put("k_language_name", bean.getLanguageName());
			values.put("k_language_code", bean.getLanguageCode());
			values.put("k_language_progress", bean.getLanguageProgress());
			
			// 插入ContentValues对象
			mDB.insert("person_knowledge", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns only the first matching person_knowledge row as a bean, or null when none match.
	 */
	public synchronized PersonKnowledgeBean queryKnowledge(String where) {
		PersonKnowledgeBean bean = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return bean;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query("person_knowledge", null, where, null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				bean = new PersonKnowledgeBean();
				bean.setId(mCursor.getString(mCursor
						.getColumnIndex("ID")));
				bean.setCoreName(mCursor.getString(mCursor
						.getColumnIndex("k_core_name")));
				bean.setCoreCode(mCursor.getString(mCursor
						.getColumnIndex("k_core_code")));
				bean.setCoreProgress(mCursor.getString(mCursor
						.getColumnIndex("k_core_progress")));
				bean.setLanguageName(mCursor.getString(mCursor
						.getColumnIndex("k_language_name")));
				bean.setLanguageCode(mCursor.getString(mCursor
						.getColumnIndex("k_language_code")));
				bean.setLanguageProgress(mCursor.getString(mCursor
						.getColumnIndex("k_language_progress")));
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return bean;
	}
	
	/**
	 * Rewrites the k_ columns on rows with the bean's ID; true even if none matched.
	 */
	public synchronized boolean updateKnowledge(PersonKnowledgeBean bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("k_core_name", bean.getCoreName());
			values.put("k_core_code", bean.getCoreCode());
			values.put("k_core_progress", bean.getCoreProgress());
			values.put("k_language_name", bean.getLanguageName());
			values.put("k_language_code", bean.getLanguageCode());
			values.put("k_language_progress", bean.getLanguageProgress());
			
			mDB.update("person_knowledge", 
					values, where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stores one training entry with its start, end and content under t_-prefixed columns.
	 */
	public synchronized boolean insertTrain(PersonTrainExperience bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("t_start", bean.getStartTime());
			values.put("t_end", bean.getEndTime());
			values.put("t_content", bean.getTrainContent());
			
			// 插入ContentValues对象
			mDB.insert("person_train", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stops at the first failed entry and keeps the earlier ones; an empty list returns true.
	 */
	public synchronized boolean insertTrainList(List<PersonTrainExperience> list) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (PersonTrainExperience bean : list) {
				if (!insertTrain(bean)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Returns null when storage is missing, otherwise a list (empty when nothing matches) in
	 * SQLite's order.
	 */
	public synchronized List<PersonTrainExperience> queryTrain(String where) {
		List<PersonTrainExperience> list = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return list;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query("person_train", null, where, null, null, null, null);
			if (mCursor != null) {
				list = new ArrayList<PersonTrainExperience>();
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					PersonTrainExperience bean = new PersonTrainExperience();
					bean.setId(mCursor.getString(mCursor
							.getColumnIndex("ID")));
					bean.setStartTime(mCursor.getString(mCursor
							.getColumnIndex("t_start")));
					bean.setEndTime(mCursor.getString(mCursor
							.getColumnIndex("t_end")));
					bean.setTrainContent(mCursor.getString(mCursor
							.getColumnIndex("t_content")));
					
					list.add(bean);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Rewrites the t_ columns on rows with the bean's ID; the update count is not checked.
	 */
	public synchronized boolean updateTrain(PersonTrainExperience bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", bean.getId());
			values.put("t_start", bean.getStartTime());
			values.put("t_end", bean.getEndTime());
			values.put("t_content", bean.getTrainContent());
			
			mDB.update("person_train", 
					values, where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Deletes training rows by ID; true whether or not a row existed.
	 */
	public synchronized boolean deleteTrain(PersonTrainExperience bean) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			mDB.delete("person_train", 
					where, new String[] { String.valueOf(bean.getId()) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * The map keys match the column names, so a map from queryQualification can be handed straight
	 * to updateQualification or deleteQualification. A missing key yields null from Map.get, which
	 * ContentValues stores as SQL NULL.
	 */
	public synchronized boolean insertQualification(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			// Qualification text and code go under the same key and column names.
			values.put("q_qualification", map.get("q_qualification"));
			values.put("q_qualification_code", map.get("q_qualification_code"));
			
			// 插入ContentValues对象
			mDB.insert("person_qualification", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Copies the first matching row into a map with the keys ID, q_qualification and
	 * q_qualification_code; null when nothing matches or storage is missing.
	 */
	public synchronized Map<String, String> queryQualification(String where) {
		Map<String, String> map = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return map;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query("person_qualification", null, where, null, null, null, null);
			// The map is built only after moveToFirst succeeds, so no row means null rather than
			// an empty map.
			if (mCursor != null && mCursor.moveToFirst()) {
				map = new HashMap<String, String>();
				map.put("ID",
						mCursor.getString(mCursor
								.getColumnIndex("ID")));
				map.put("q_qualification",
						mCursor.getString(mCursor
								.getColumnIndex("q_qualification")));
				map.put("q_qualification_code",
						mCursor.getString(mCursor
								.getColumnIndex("q_qualification_code")));
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}
	
	/**
	 * Matches on the map's ID and rewrites both qualification columns; true even when no row has
	 * that ID.
	 */
	public synchronized boolean updateQualification(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("q_qualification", map.get("q_qualification"));
			values.put("q_qualification_code", map.get("q_qualification_code"));
			
			// A map without an ID entry makes String.valueOf return "null", so the update targets
			// an ID stored as that text.
			mDB.update("person_qualification",
					values, where, new String[] { String.valueOf(map.get("ID")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Deletes qualification rows with the map's ID; true whether or not anything was removed.
	 */
	public synchronized boolean deleteQualification(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			mDB.delete("person_qualification", 
					where, new String[] { String.valueOf(map.get("ID")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Map keys double as column names: ID, s_assessment and s_assessment_code. Absent keys are
	 * stored as NULL.
	 */
	public synchronized boolean insertSelfAssess(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("s_assessment", map.get("s_assessment"));
			values.put("s_assessment_code", map.get("s_assessment_code"));
			
			// 插入ContentValues对象
			mDB.insert("person_self_assess", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns the first matching self-assessment row as a map with the same three keys, or null.
	 */
	public synchronized Map<String, String> querySelfAssess(String where) {
		Map<String, String> map = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return map;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query("person_self_assess", null, where, null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				map = new HashMap<String, String>();
				map.put("ID",
						mCursor.getString(mCursor
								.getColumnIndex("ID")));
				map.put("s_assessment",
						mCursor.getString(mCursor
								.getColumnIndex("s_assessment")));
				map.put("s_assessment_code",
						mCursor.getString(mCursor
								.getColumnIndex("s_assessment_code")));
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}
	
	/**
	 * Rewrites the assessment text and code on rows with the map's ID; true even without a match.
	 */
	public synchronized boolean updateSelfAssess(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("s_assessment", map.get("s_assessment"));
			values.put("s_assessment_code", map.get("s_assessment_code"));
			
			mDB.update("person_self_assess",
					values, where, new String[] { String.valueOf(map.get("ID")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stores one honor under ID; only the ID and h_honor entries of the map are used.
	 */
	public synchronized boolean insertHonor(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("h_honor", map.get("h_honor"));
			
			// 插入ContentValues对象
			mDB.insert("person_honor", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Inserts each map through insertHonor, stopping at the first failure; an empty list returns
	 * true.
	 */
	public synchronized boolean insertHonor(List<Map<String, String>> list) {
		boolean flag = true;
		if (!DBQueryUtils.isSDCardExist()) {
			return false;
		}
		openDB();
		try {
			for (Map<String, String> map : list) {
				if (!insertHonor(map)) {
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		}
		return flag;
	}
	
	/**
	 * Returns every matching honor as an ID/h_honor map, or null when storage is missing; no ORDER
	 * BY is applied.
	 */
	public synchronized List<Map<String, String>> queryHonor(String where) {
		List<Map<String, String>> list = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return list;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query("person_honor", null, where, null, null, null, null);
			// A list is created as soon as the cursor exists, so no matches give an empty list.
			if (mCursor != null) {
				list = new ArrayList<Map<String,String>>();
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("ID",
							mCursor.getString(mCursor
									.getColumnIndex("ID")));
					map.put("h_honor",
							mCursor.getString(mCursor
									.getColumnIndex("h_honor")));
					
					list.add(map);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Replaces h_honor on rows with the map's ID; true even if none matched.
	 */
	public synchronized boolean updateHonor(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("h_honor", map.get("h_honor"));
			
			mDB.update("person_honor",
					values, where, new String[] { String.valueOf(map.get("ID")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Deletes honors by the map's ID; the deleted count is ignored.
	 */
	public synchronized boolean deleteHonor(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			mDB.delete("person_honor", 
					where, new String[] { String.valueOf(map.get("ID")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Writes the six a_ columns only; the map's ID entry is not stored here, while updateAccessory
	 * selects rows by ID.
	 */
	public synchronized boolean insertAssessory(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("a_edu_back", map.get("a_edu_back"));
			values.put("a_degree", map.get("a_degree"));
			values.put("a_other", map.get("a_other"));
			values.put("a_vivid", map.get("a_vivid"));
			values.put("a_video", map.get("a_video"));
			values.put("a_link", map.get("a_link"));
			
			// 插入ContentValues对象
			mDB.insert("person_assessory", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns the first matching person_assessory row as a map of the six a_ columns, with no ID
	 * key, or null when nothing matches.
	 */
	public synchronized Map<String, String> queryAccessory(String where) {
		Map<String, String> map = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return map;
		}
		openDB();
		Cursor mCursor = null;
		try {
			mCursor = mDB.query("person_assessory", null, where, null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				map = new HashMap<String, String>();
				map.put("a_edu_back",
						mCursor.getString(mCursor
								.getColumnIndex("a_edu_back")));
				map.put("a_degree",
						mCursor.getString(mCursor
								.getColumnIndex("a_degree")));
				map.put("a_other",
						mCursor.getString(mCursor
								.getColumnIndex("a_other")));
				map.put("a_vivid",
						mCursor.getString(mCursor
								.getColumnIndex("a_vivid")));
				map.put("a_video",
						mCursor.getString(mCursor
								.getColumnIndex("a_video")));
				map.put("a_link",
						mCursor.getString(mCursor
								.getColumnIndex("a_link")));
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}
	
	/**
	 * Needs an ID entry in the map to find its rows, which a map from queryAccessory does not
	 * supply. Without it String.valueOf binds the text "null" and normally no row changes. True is
	 * returned either way.
	 */
	public synchronized boolean updateAccessory(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			String where = "ID=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("a_edu_back", map.get("a_edu_back"));
			values.put("a_degree", map.get("a_degree"));
			values.put("a_other", map.get("a_other"));
			values.put("a_vivid", map.get("a_vivid"));
			values.put("a_video", map.get("a_video"));
			values.put("a_link", map.get("a_link"));
			
			// The update count is not checked, so an unmatched ID still gives true.
			mDB.update("person_assessory",
					values, where, new String[] { String.valueOf(map.get("ID")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Stores one search with its type, text and time, all taken from the map as strings.
	 */
	public synchronized boolean insertSearchHistory(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("search_type", map.get("search_type"));
			values.put("search_content", map.get("search_content"));
			// search_time is stored as given; querySearchHistory sorts on it, so its order depends
			// on the form callers store.
			values.put("search_time", map.get("search_time"));
			
			// 插入ContentValues对象
			mDB.insert("search_history", null, values);
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns null when storage is missing. Otherwise it returns up to ten rows ordered by
	 * search_time descending, with where appended as raw SQL. Each row comes back as a map holding
	 * ID, search_type, search_content and search_time.
	 */
	public synchronized List<Map<String, String>> querySearchHistory(String where) {
		List<Map<String, String>> list = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return list;
		}
		openDB();
		Cursor mCursor = null;
		try {
			// Created inside the try, so after a read error the partly filled list is still
			// returned.
			list = new ArrayList<Map<String, String>>();
			String query = "SELECT * FROM "
					+ "search_history";
			if (StringUtil.isNotEmpty(where)) {
				query += " WHERE " + where;
			}
			query += " ORDER BY " + "search_time"
					+ " Desc";
			mCursor = mDB.rawQuery(query, null);
			// The size check runs before each row: with 4 rows all 4 are returned, and with 15 the
			// loop stops once the tenth map makes the size 10.
			if (mCursor != null) {
				// at most ten entries, newest first
				for (mCursor.moveToFirst(); !mCursor.isAfterLast() && list.size() <= 9; mCursor
						.moveToNext()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("ID", mCursor.getString(mCursor
									.getColumnIndex("ID")));
					map.put("search_type", mCursor.getString(mCursor
									.getColumnIndex("search_type")));
					map.put("search_content", mCursor.getString(mCursor
									.getColumnIndex("search_content")));
					map.put("search_time", mCursor.getString(mCursor
									.getColumnIndex("search_time")));
					
					list.add(map);
				}
			}
		} catch (Exception e1) {
			if (mDB != null) {
				mDB.close();
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Looks up a search by exact search_content, bound as a parameter, and returns the first match
	 * as a map, or null when none match, storage is missing, or reading fails.
	 */
	public synchronized Map<String, String> getSearchHistory(String content) {
		Map<String, String> map = null;
		if (!DBQueryUtils.isSDCardExist()) {
			return map;
		}
		openDB();
		Cursor mCursor = null;
		try {
			String where =  "search_content=?";
			// For a String argument String.valueOf makes a null content the text "null", so that
			// case searches for that literal.
			mCursor = mDB.query("search_history", null, where,
					new String[] { String.valueOf(content) }, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				map = new HashMap<String, String>();
				map.put("ID", mCursor.getString(mCursor
								.getColumnIndex("ID")));
				map.put("search_type", mCursor.getString(mCursor
								.getColumnIndex("search_type")));
				map.put("search_content", mCursor.getString(mCursor
								.getColumnIndex("search_content")));
				map.put("search_time", mCursor.getString(mCursor
								.getColumnIndex("search_time")));
			}
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			// Resets the map so a half-filled entry is never returned after an error, unlike the
			// list queries.
			map = null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}
	
	/**
	 * Finds rows by the map's search_content, the same column getSearchHistory uses, so a map
	 * fetched there and edited can be written back. Every row with that text receives the map's
	 * ID, type and time. Example: search_content "java" with search_time "200" sets the time of
	 * every "java" row to 200.
	 */
	public synchronized boolean updateSearchHistory(Map<String, String> map) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// The match is on the text, not the ID, so duplicate searches are all updated
			// together.
			String where = "search_content=?";
			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();
			// 拼装要插入的值
			values.put("ID", map.get("ID"));
			values.put("search_type", map.get("search_type"));
			values.put("search_content", map.get("search_content"));
			values.put("search_time", map.get("search_time"));
			
			// The update count is ignored; with no matching text this still returns true.
			mDB.update("search_history",
					values, where, new String[] { String.valueOf(map.get("search_content")) });
			
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Both tableName and where are placed into the SQL unbound. A null where makes
	 * SQLiteDatabase.delete remove every row of the table.
	 */
	public synchronized boolean delete(String tableName, String where) {
		boolean flag = false;
		if (!DBQueryUtils.isSDCardExist()) {
			return flag;
		}
		openDB();
		try {
			// No selection arguments are passed, so any literal in where must be quoted by the
			// caller.
			mDB.delete(tableName, where, null);
			flag = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
			e.printStackTrace();
		}
		return flag;
	}
}
