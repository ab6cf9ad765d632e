/*
 * Stores company-side recruiting data in one SQLite file on external storage, kept in a separate
 * folder for each logged-in user, and copies rows between its tables and the model beans. A lazily
 * created singleton holds one SQLiteDatabase handle. Every instance method is synchronized and
 * calls openDB before touching the handle, and openDB reopens the file whenever the handle is null
 * or closed. That is what lets the many catch blocks, getLastTime and destroy close the handle
 * without breaking the next call. Most operations first check DBQueryUtils.isSDCardExist() and
 * report failure as false, 0 or an empty collection instead of throwing.
 */
package com.dranebex.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Environment;

import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.model.CompanySelectedBean;
import com.dranebex.model.InfoBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyQueryUtil {
	/**
	 * Shared instance handed out by getInstance; the constructor is public, so instances built
	 * directly get their own handle but share the static context below.
	 */
	private static CompanyQueryUtil mCompanyQueryUtil;
	/**
	 * Static, so each constructor call overwrites it for all instances; the shown code only stores
	 * it.
	 */
	static Context mContext;
	
	/**
	 * Current handle; catch blocks, getLastTime and destroy may close it at any time, so code must
	 * go through openDB rather than assume it is open.
	 */
	private SQLiteDatabase mDB;
	
	/**
	 * Synchronized on the class so two threads cannot both see null and build two instances; the
	 * context from the first call is kept and later contexts are ignored.
	 */
	public synchronized static CompanyQueryUtil getInstance(Context context) {
		if (null == mCompanyQueryUtil) {
			mCompanyQueryUtil = new CompanyQueryUtil(context);
		}
		return mCompanyQueryUtil;
	}

	/**
	 * Opening the database does not depend on creatRootDir running first, because
	 * openOrCreateSDDatabase creates its own database directory through creatSDCardDB.
	 */
	public CompanyQueryUtil(Context context) {
		mContext = context;
		openDB();
		creatRootDir();
	}

	/**
	 * Reopens lazily: a null handle (never opened, or open failed) or one closed by an earlier
	 * error path is replaced by a fresh open of the same file name.
	 */
	private void openDB() {
		if (null == mDB || !mDB.isOpen()) {
			// openOrCreateSDDatabase returns null without storage or on error, leaving mDB null;
			// callers then get a NullPointerException inside their own try blocks, which is caught
			// and turned into their failure result.
			mDB = openOrCreateSDDatabase("company_database.db");
		}
	}
	
	/**
	 * Closes the handle but keeps the singleton, so any later call simply reopens the file through
	 * openDB.
	 */
	public void destroy() {
		if (null != mDB) {
			mDB.close();
		}
	}

	/**
	 * The mkdirs result is not checked; a failure here only shows up later when the database file
	 * cannot be created.
	 */
	private void creatRootDir() {
		File dir = new File(getRootDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * The login id is read on every call, so the path follows the current login; with storage root
	 * X and login id 42 the folder is X + "/VPin/42", and with an empty id it is X +
	 * "/VPin/unknown". An already open mDB keeps pointing at the old file until it is closed and
	 * reopened.
	 */
	private static String getRootDir() {
		return StringUtil.isEmpty(ConfigUtil.getLoginId()) ? getSDPath() + "/"
				+ "VPin" + "/unknown" : getSDPath() + "/"
				+ "VPin" + "/" + ConfigUtil.getLoginId();
	}

	private static String getDataBaseDir() {
		return getRootDir() + "/" + "database";
	}

	/**
	 * Combined with getDataBaseDir, login 42 and name company_database.db resolve to X +
	 * "/VPin/42/database/company_database.db".
	 */
	private static String getDataFile(String dbName) {
		return getDataBaseDir() + "/" + dbName;
	}

	/**
	 * Returns an empty string when no external storage exists, which makes the root "/VPin/...",
	 * so callers check isSDCardExist before using these paths.
	 */
	private static String getSDPath() {
		String sdDir = "";
		if (DBQueryUtils.isSDCardExist()) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}

	/**
	 * Static and synchronized on the class, not the instance, so it can be called without the
	 * singleton; it returns null when storage is missing or the open fails. createTable runs on
	 * every successful open, including each reopen after the handle was closed.
	 */
	public synchronized static SQLiteDatabase openOrCreateSDDatabase(String dbfile) {
		SQLiteDatabase database = null;
		if (DBQueryUtils.isSDCardExist()) {
			try {
				// Makes sure the directory and an empty file exist before SQLite opens the path.
				File file = creatSDCardDB(dbfile);
				database = SQLiteDatabase.openOrCreateDatabase(file, null);
				createTable(database);
			} catch (SQLiteDiskIOException e) {
				// The local variable is not reset after closing, so if the file opened but
				// createTable threw, a closed handle is returned; openDB will see it as not open
				// and try again on its next call.
				if (database != null) {
					database.close();
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (database != null) {
					database.close();
				}
				e.printStackTrace();
			}
		}
		return database;
	}

	/**
	 * Builds the directory and empty file for the database and returns the File even when creation
	 * failed, so openOrCreateDatabase still attempts the path and reports its own error.
	 */
	private static File creatSDCardDB(String dbfile) {
		File diskPath = new File(getDataBaseDir());
		File cacheFile = new File(getDataFile(dbfile));
		try {
			if (!diskPath.exists()) {
				diskPath.mkdirs();
			}
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
		} catch (IOException e) {
			// Removes what was just created; deleting the directory only succeeds if it is empty,
			// so existing databases of the same user are left in place.
			cacheFile.delete();
			diskPath.delete();
			e.printStackTrace();
		}
		return cacheFile;
	}

	/**
	 * The table set is defined by CompanyTableCreate.createSDTable; declared to throw so
	 * openOrCreateSDDatabase's general catch handles its failures.
	 */
	private static void createTable(SQLiteDatabase db) throws Exception {
		CompanyTableCreate.createSDTable(db);
	}

	/**
	 * Returns the largest value of column timeType among rows matching selection by sorting
	 * descending and reading the first row; e.g. rows with time 100 and 250 give 250, and no rows
	 * or any error give 0. timeType is concatenated into ORDER BY and used as a column name, so it
	 * must be a real column; selection is raw SQL without bound arguments.
	 */
	public synchronized long getLastTime(String table, String selection, String timeType) {
		long lastTime = 0;
		Cursor cursor = null;
		openDB();
		try {
			// There is no storage check here; with a null mDB this throws, the catch swallows it
			// and 0 is returned.
			cursor = mDB.query(table, null, selection, null, null, null, timeType + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				lastTime = cursor.getLong(cursor.getColumnIndex(timeType));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}

			// The handle is closed after every call, even a successful one, so the next operation
			// pays for a reopen and createTable run through openDB.
			if (mDB != null) {
				mDB.close();
			}
		}
		return lastTime;
	}

	/*************************************** ISSUE ************************************************************/
	public synchronized boolean insertIssue(CompanyIssueBean issueBean) {
		// Writes one bean into company_issue with every column mapped by name.
		// SQLiteDatabase.insert reports conflicts by returning -1 rather than throwing, so true
		// means the call completed, not that a row was added. On an exception the handle is closed
		// and the error is swallowed without a trace.
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				ContentValues values = new ContentValues();
				values.put("ID", issueBean.getId());
				values.put("name", issueBean.getName());
				values.put("name_code", issueBean.getNameCode());
				values.put("desc", issueBean.getDesc());
				values.put("team", issueBean.getTeam());
				values.put("team_code", issueBean.getTeamCode());
				values.put("feature", issueBean.getFeature());
				values.put("city", issueBean.getCity());
				values.put("city_code", issueBean.getCityCode());
				values.put("address", issueBean.getAddress());
				values.put("pay", issueBean.getPay());
				values.put("sex", issueBean.getSex());
				values.put("start_age", issueBean.getStartAge());
				values.put("end_age", issueBean.getEndAge());
				values.put("experience", issueBean.getExperience());
				values.put("education", issueBean.getEducation());
				values.put("abroad", issueBean.getAbroad());
				values.put("school", issueBean.getSchool());
				values.put("school_code", issueBean.getSchoolCode());
				values.put("profession", issueBean.getProfession());
				values.put("profession_code", issueBean.getProfessionCode());
				values.put("knowledge", issueBean.getKnowledge());
				values.put("knowledge_code", issueBean.getKnowledgeCode());
				values.put("language", issueBean.getLanguage());
				values.put("language_code", issueBean.getLanguageCode());
				values.put("qualifications", issueBean.getQualifications());
				values.put("qualifications_code", issueBean.getQualificationsCode());
				values.put("time", issueBean.getTime());
				values.put("end_time", issueBean.getEndTime());
				values.put("is_head", issueBean.getIsHead());
				values.put("state", issueBean.getState());
				values.put("is_read", issueBean.getIsRead());
				values.put("position_type", issueBean.getPositionType());
				mDB.insert("company_issue", null, values);
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			}
		}
		return hasDB;
	}

	/**
	 * Inserts beans one by one through the single-row overload (the monitor is reentrant, so the
	 * nested synchronized call does not block) and stops at the first false. Rows inserted before
	 * a failure stay, since no transaction wraps the loop; an empty list returns true when storage
	 * exists.
	 */
	public synchronized boolean insertIssue(List<CompanyIssueBean> issueBeans)  {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			hasDB = true;
			openDB();
			try {
				for (CompanyIssueBean issueBean : issueBeans) {
					if (!insertIssue(issueBean)) {
						hasDB = false;
						break;
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			}
		}
		return hasDB;
	}

	/**
	 * Returns company_issue rows matching selection, newest time first. selection is concatenated
	 * after WHERE, so it must be a non-empty, valid SQL condition; an empty string yields broken
	 * SQL, an exception and whatever list was built so far. Beans mapped before an exception stay
	 * in the returned list.
	 */
	public synchronized List<CompanyIssueBean> queryIssue(String selection, int offset) {
		List<CompanyIssueBean> issueBeans = new ArrayList<CompanyIssueBean>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "company_issue" + " WHERE " + selection
						+ " ORDER BY " + "time" + " Desc";
				cursor = mDB.rawQuery(sql, null);

				if (cursor != null) {
					// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
					// loop body never runs and an empty list results.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						CompanyIssueBean bean = new CompanyIssueBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
						bean.setName(cursor.getString(cursor.getColumnIndex("name")));
						bean.setNameCode(cursor.getString(cursor.getColumnIndex("name_code")));
						bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
						bean.setTeam(cursor.getString(cursor.getColumnIndex("team")));
						bean.setTeamCode(cursor.getString(cursor.getColumnIndex("team_code")));
						bean.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
						bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
						bean.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
						bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
						bean.setPay(cursor.getString(cursor.getColumnIndex("pay")));
						bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
						bean.setStartAge(cursor.getInt(cursor.getColumnIndex("start_age")));
						bean.setEndAge(cursor.getInt(cursor.getColumnIndex("end_age")));
						bean.setExperience(cursor.getString(cursor.getColumnIndex("experience")));
						bean.setEducation(cursor.getString(cursor.getColumnIndex("education")));
						bean.setAbroad(cursor.getString(cursor.getColumnIndex("abroad")));
						bean.setSchool(cursor.getString(cursor.getColumnIndex("school")));
						bean.setSchoolCode(cursor.getString(cursor.getColumnIndex("school_code")));
						bean.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
						bean.setProfessionCode(cursor.getString(cursor.getColumnIndex("profession_code")));
						bean.setKnowledge(cursor.getString(cursor.getColumnIndex("knowledge")));
						bean.setKnowledgeCode(cursor.getString(cursor.getColumnIndex("knowledge_code")));
						bean.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
						bean.setLanguageCode(cursor.getString(cursor.getColumnIndex("language_code")));
						bean.setQualifications(cursor.getString(cursor.getColumnIndex("qualifications")));
						bean.setQualificationsCode(cursor.getString(cursor.getColumnIndex("qualifications_code")));
						bean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
						bean.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
						// is_head and is_read are narrowed to byte, so stored values outside
						// -128..127 wrap; for example 200 becomes -56.
						bean.setIsHead((byte) cursor.getInt(cursor.getColumnIndex("is_head")));
						bean.setState(cursor.getInt(cursor.getColumnIndex("state")));
						bean.setIsRead((byte) cursor.getInt(cursor.getColumnIndex("is_read")));
						bean.setPositionType(cursor.getString(cursor.getColumnIndex("position_type")));

						issueBeans.add(bean);
						cursor.moveToNext();
					}
				}

			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return issueBeans;
	}

	/**
	 * Rewrites every column of the company_issue row whose ID equals the bean's ID, including ID
	 * itself. The affected-row count is ignored, so true is returned even when no row matched.
	 */
	public synchronized boolean updateIssue(CompanyIssueBean issueBean) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				String condition = "ID" + "=?";
				ContentValues values = new ContentValues();
				values.put("ID", issueBean.getId());
				values.put("name", issueBean.getName());
				values.put("name_code", issueBean.getNameCode());
				values.put("desc", issueBean.getDesc());
				values.put("team", issueBean.getTeam());
				values.put("team_code", issueBean.getTeamCode());
				values.put("feature", issueBean.getFeature());
				values.put("city", issueBean.getCity());
				values.put("city_code", issueBean.getCityCode());
				values.put("address", issueBean.getAddress());
				values.put("pay", issueBean.getPay());
				values.put("sex", issueBean.getSex());
				values.put("start_age", issueBean.getStartAge());
				values.put("end_age", issueBean.getEndAge());
				values.put("experience", issueBean.getExperience());
				values.put("education", issueBean.getEducation());
				values.put("abroad", issueBean.getAbroad());
				values.put("school", issueBean.getSchool());
				values.put("school_code", issueBean.getSchoolCode());
				values.put("profession", issueBean.getProfession());
				values.put("profession_code", issueBean.getProfessionCode());
				values.put("knowledge", issueBean.getKnowledge());
				values.put("knowledge_code", issueBean.getKnowledgeCode());
				values.put("language", issueBean.getLanguage());
				values.put("language_code", issueBean.getLanguageCode());
				values.put("qualifications", issueBean.getQualifications());
				values.put("qualifications_code", issueBean.getQualificationsCode());
				values.put("time", issueBean.getTime());
				values.put("end_time", issueBean.getEndTime());
				values.put("is_head", issueBean.getIsHead());
				values.put("state", issueBean.getState());
				values.put("is_read", issueBean.getIsRead());
				values.put("position_type", issueBean.getPositionType());

				mDB.update("company_issue", values, condition, new String[] { String.valueOf(issueBean.getId()) });
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
				e.printStackTrace();
			}
		}
		return hasDB;
	}

	/**
	 * Records an issue as read for a user in company_issue_state; is_read is always written as 1
	 * and type is stored as given. Starts true and turns false only on no storage or an exception,
	 * and an insert that returns -1 still counts as success.
	 */
	public synchronized boolean insertIssueState(String issueId, String userId, int type) {
		boolean hasDB = true;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				ContentValues values = new ContentValues();
				values.put("_ID", issueId);
				values.put("is_read", 1);
				values.put("user_id", userId);
				values.put("type", type);
				mDB.insert("company_issue_state", null, values);
			} catch (Exception e) {
				hasDB = false;
				e.printStackTrace();
				if (mDB != null) {
					mDB.close();
				}
			}
		} else {
			hasDB = false;
		}
		return hasDB;
	}

	/**
	 * Builds a map from issue _ID to its is_read value for one user; if several rows share an _ID,
	 * the last one read wins. The user name is bound as a query argument, and String.valueOf turns
	 * a null name into the text "null". The optional selection is appended raw after AND, so it
	 * must be valid SQL.
	 */
	public synchronized Map<String, Object> queryIssueState(String userName, String selection) {
		Map<String, Object> issueState = new HashMap<String, Object>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "company_issue_state" + " WHERE "
						+ "user_id" + "=?";
				if (StringUtil.isNotEmpty(selection)) {
					sql += " AND " + selection;
				}
				cursor = mDB.rawQuery(sql, new String[] { String.valueOf(userName) });

				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String id = cursor.getString(cursor.getColumnIndex("_ID"));
						int isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
						issueState.put(id, isRead);
						cursor.moveToNext();
					}
				}

			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return issueState;
	}

	/**
	 * Deletes state rows only when both _ID and user_id match; because the deleted count is
	 * ignored, true is also returned when nothing matched.
	 */
	public synchronized boolean deleteIssueState(String id, String userName) {
		boolean hasDB = true;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				String condition = "_ID" + "=? and "
						+ "user_id" + "=?";
				mDB.delete("company_issue_state", condition,
						new String[] { String.valueOf(id), String.valueOf(userName) });
			} catch (Exception e) {
				hasDB = false;
				e.printStackTrace();
				if (mDB != null) {
					mDB.close();
				}
			}
		} else {
			hasDB = false;
		}
		return hasDB;
	}

	/*************************************** ISSUE_GEN ************************************************************/
	public synchronized boolean insertIssueGen(CompanyIssueBean issueBean) {
		// Stores only the summary subset of an issue (ID, names, description, times, head flag and
		// state) in company_issue_gen; the other bean fields are not written.
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				ContentValues values = new ContentValues();
				values.put("ID", issueBean.getId());
				values.put("name", issueBean.getName());
				values.put("name_code", issueBean.getNameCode());
				values.put("desc", issueBean.getDesc());
				values.put("time", issueBean.getTime());
				values.put("end_time", issueBean.getEndTime());
				values.put("is_head", issueBean.getIsHead());
				values.put("state", issueBean.getState());
				mDB.insert("company_issue_gen", null, values);
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			}
		}
		return hasDB;
	}
	/**
	 * Same stop-at-first-failure loop as insertIssue(List), with no transaction, so earlier rows
	 * remain after a failure.
	 */
	public synchronized boolean insertIssueGen(List<CompanyIssueBean> issueBeans)  {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			hasDB = true;
			openDB();
			try {
				for (CompanyIssueBean issueBean : issueBeans) {
					if (!insertIssueGen(issueBean)) {
						hasDB = false;
						break;
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			}
		}
		return hasDB;
	}
	/**
	 * Updates the summary columns of the company_issue_gen row whose ID matches; true does not
	 * mean a row was changed.
	 */
	public synchronized boolean updateIssueGen(CompanyIssueBean issueBean) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				String condition = "ID" + "=?";
				ContentValues values = new ContentValues();
				values.put("ID", issueBean.getId());
				values.put("name", issueBean.getName());
				values.put("name_code", issueBean.getNameCode());
				values.put("desc", issueBean.getDesc());
				values.put("time", issueBean.getTime());
				values.put("end_time", issueBean.getEndTime());
				values.put("is_head", issueBean.getIsHead());
				values.put("state", issueBean.getState());
				mDB.update("company_issue_gen", values, condition, new String[] { String.valueOf(issueBean.getId()) });
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			}
		}
		return hasDB;
	}

	/**
	 * Returns company_issue_gen rows ordered by end_time descending, with only the summary fields
	 * set and the rest of each bean left at its defaults. selection must be a non-empty SQL
	 * condition, as in queryIssue.
	 */
	public synchronized List<CompanyIssueBean> queryIssueGen(String selection, int offset) {
		List<CompanyIssueBean> issueBeans = new ArrayList<CompanyIssueBean>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "company_issue_gen" + " WHERE " + selection
						+ " ORDER BY " + "end_time" + " Desc";
				cursor = mDB.rawQuery(sql, null);

				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						CompanyIssueBean bean = new CompanyIssueBean();
						bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
						bean.setName(cursor.getString(cursor.getColumnIndex("name")));
						bean.setNameCode(cursor.getString(cursor.getColumnIndex("name_code")));
						bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
						bean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
						bean.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
						bean.setIsHead((byte) cursor.getInt(cursor.getColumnIndex("is_head")));
						bean.setState(cursor.getInt(cursor.getColumnIndex("state")));
						issueBeans.add(bean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return issueBeans;
	}	
	/****************************************END**************************************************************/
	
	public synchronized boolean updateTable(long time) {
		// Sets state to 3 on every company_issue row whose end_time is before time; with time 1000
		// the statement is "update company_issue set state=3 where end_time<1000". No storage
		// check is made here, so a null mDB is only caught as an exception, giving false.
		boolean hasDB = false;
		openDB();
		try {
			String sql = "update"+" "+
					"company_issue"+" "+
					  "set state=3"+" "+
					   "where "+"end_time"+"<"+time;
			mDB.execSQL(sql);
			hasDB = true;
		} catch (Exception e) {
			if (mDB != null) {
				mDB.close();
			}
		} 
		return hasDB;
	}
	
	/**
	 * Writes into the handle passed in rather than mDB and does not call openDB, so the caller
	 * must supply an open database. On an exception it closes that handle, which for
	 * insertInfo(List) is the shared mDB, and the loop there then stops on the false result.
	 */
	public synchronized boolean insertInfo(SQLiteDatabase sdb, InfoBean infoBean) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			try {
				ContentValues values = new ContentValues();
				values.put("ID", infoBean.getId());
				values.put("title", infoBean.getTitle());
				values.put("time", infoBean.getTime());
				values.put("content", infoBean.getContent());
				values.put("img_url", infoBean.getImgUrl());
				values.put("http_url", infoBean.getHttpUrl());
				values.put("is_read", infoBean.isRead());
				values.put("type", infoBean.getType());
				values.put("is_stow", infoBean.isStow());
				sdb.insert("person_info", null, values);
				hasDB = true;
			} catch (Exception e) {
				if (sdb != null) {
					sdb.close();
				}
				e.printStackTrace();
			}
		}
		return hasDB;
	}

	/**
	 * Passes the shared handle to the two-argument insertInfo for each bean and stops at the first
	 * failure; earlier rows stay written.
	 */
	public synchronized boolean insertInfo(List<InfoBean> infoBeans)  {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			hasDB = true;
			openDB();
			try {
				for (InfoBean infoBean : infoBeans) {
					if (!insertInfo(mDB, infoBean)) {
						hasDB = false;
						break;
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			}
		}
		return hasDB;
	}

	/**
	 * Unlike the other queries, selection is optional here: empty or null reads every person_info
	 * row, and any other value is appended after WHERE. Results are ordered by time, newest first.
	 */
	public synchronized List<InfoBean> queryInfo(String selection, int offset) {
		List<InfoBean> infoBeans = new ArrayList<InfoBean>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "person_info";
				if (StringUtil.isNotEmpty(selection)) {
					sql += " WHERE " + selection;
				}
				sql += " ORDER BY " + "time" + " Desc";
				cursor = mDB.rawQuery(sql, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						InfoBean infoBean = new InfoBean();
						infoBean.setId(cursor.getString(cursor.getColumnIndex("ID")));
						infoBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						infoBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
						infoBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
						infoBean.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
						infoBean.setHttpUrl(cursor.getString(cursor.getColumnIndex("http_url")));
						infoBean.setRead(cursor.getInt(cursor.getColumnIndex("is_read")));
						infoBean.setType(cursor.getString(cursor.getColumnIndex("type")));
						infoBean.setStow(cursor.getInt(cursor.getColumnIndex("is_stow")));
						infoBeans.add(infoBean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return infoBeans;
	}

	/**
	 * Updates every person_info column on the row whose ID equals the bean's ID; the matched-row
	 * count is ignored, so true does not confirm that a row changed.
	 */
	public synchronized boolean updateInfo(InfoBean infoBean) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				String condition = "ID" + "=?";
				ContentValues values = new ContentValues();
				values.put("ID", infoBean.getId());
				values.put("title", infoBean.getTitle());
				values.put("time", infoBean.getTime());
				values.put("content", infoBean.getContent());
				values.put("img_url", infoBean.getImgUrl());
				values.put("http_url", infoBean.getHttpUrl());
				values.put("is_read", infoBean.isRead());
				values.put("type", infoBean.getType());
				values.put("is_stow", infoBean.isStow());

				mDB.update("person_info", values, condition, new String[] { String.valueOf(infoBean.getId()) });
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
				e.printStackTrace();
			}
		}
		return hasDB;
	}
	
	/**
	 * Bean fields are stored under different column names: getId goes to positionId, getName to
	 * positionName and getNameCode to positionCode; querySelected reads them back through the same
	 * names.
	 */
	public synchronized boolean insertSelected(CompanySelectedBean selectedBean) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				ContentValues values = new ContentValues();
				values.put("positionId", selectedBean.getId());
				values.put("positionName", selectedBean.getName());
				values.put("positionCode", selectedBean.getNameCode());			
				values.put("accept_num", selectedBean.getAcceptNum());
				values.put("status", selectedBean.getStatus());
				values.put("type", selectedBean.getType());
				values.put("sort", selectedBean.getSort());
				values.put("time", selectedBean.getTime());
				mDB.insert("company_selected", null, values);
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
				e.printStackTrace();
			}
		}
		return hasDB;
	}

	/**
	 * Inserts the beans in order until the first false, keeping rows already written; an empty
	 * list returns true when storage exists.
	 */
	public synchronized boolean insertList(List<CompanySelectedBean> selectedBeans)  {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			hasDB = true;
			openDB();
			try {
				for (CompanySelectedBean selectedBean : selectedBeans) {
					if (!insertSelected(selectedBean)) {
						hasDB = false;
						break;
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} 
		}
		return hasDB;
	}

	/**
	 * Returns company_selected rows matching conditions in ascending sort order, with every column
	 * read back as a string. conditions is raw SQL after WHERE and must be non-empty.
	 */
	public synchronized List<CompanySelectedBean> querySelected(String conditions, int startPos) {
		List<CompanySelectedBean> selectedBeans = new ArrayList<CompanySelectedBean>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "company_selected" + " WHERE "
						+ conditions + " ORDER BY "+"sort"+" ASC";
				cursor = mDB.rawQuery(sql, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						CompanySelectedBean recomendBean = new CompanySelectedBean();
						recomendBean.setId(cursor.getString(cursor.getColumnIndex("positionId")));
						recomendBean.setName(cursor.getString(cursor.getColumnIndex("positionName")));
						recomendBean.setNameCode(cursor.getString(cursor.getColumnIndex("positionCode")));
						recomendBean.setAcceptNum(cursor.getString(cursor.getColumnIndex("accept_num")));
						recomendBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
						recomendBean.setType(cursor.getString(cursor.getColumnIndex("type")));
						recomendBean.setSort(cursor.getString(cursor.getColumnIndex("sort")));
						recomendBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
						selectedBeans.add(recomendBean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return selectedBeans;
	}

	/**
	 * Maps bean fields to company_employee columns whose names differ from the getters, for
	 * example getSchool to univName, getProfession to majorName, getEducation to eduCode and
	 * getStatus to employStatus; queryEmployeeList reverses this mapping.
	 */
	public synchronized boolean insertEmployee(CompanyEmployBean companyBean) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				ContentValues values = new ContentValues();
				values.put("positionId", companyBean.getId());
				values.put("icon", companyBean.getIconUrl());
				values.put("name", companyBean.getName());
				values.put("userId", companyBean.getUserId());
				values.put("age", companyBean.getAge());
				values.put("sex", companyBean.getSex());
				values.put("workExp", companyBean.getWorkExp());		
				values.put("univName", companyBean.getSchool());
				values.put("majorName", companyBean.getProfession());
				values.put("eduCode", companyBean.getEducation());
				values.put("employStatus", companyBean.getStatus());
				values.put("acceptTime", companyBean.getAcceptTime());
				values.put("phone", companyBean.getPhone());
				values.put("state", companyBean.getState());
				values.put("matchDegree", companyBean.getMatchDegree());
				values.put("attention", companyBean.getAttention());
				mDB.insert("company_employee", null, values);
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
				e.printStackTrace();
			}
		}
		return hasDB;
	}

	/**
	 * Same stop-at-first-failure loop as the other batch inserts, but here an exception also
	 * forces the result to false.
	 */
	public synchronized boolean insertEmployee(List<CompanyEmployBean> companyBeans)  {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			hasDB = true;
			openDB();
			try {
				for (CompanyEmployBean companyBean : companyBeans) {
					if (!insertEmployee(companyBean)) {
						hasDB = false;
						break;
					}
				}
			} catch (Exception e) {
				hasDB = false;
				if (mDB != null) {
					mDB.close();
				}
				e.printStackTrace();
			} 
		}
		return hasDB;
	}

	/**
	 * Returns company_employee rows matching conditions, ordered by acceptTime descending, with
	 * every field read as a string; conditions must be a non-empty SQL condition.
	 */
	public synchronized List<CompanyEmployBean> queryEmployeeList(String conditions, int startPos) {
		List<CompanyEmployBean> employBeans = new ArrayList<CompanyEmployBean>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "company_employee" + " WHERE "
						+ conditions + " ORDER BY " + "acceptTime" + " Desc";
				cursor = mDB.rawQuery(sql, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						CompanyEmployBean companyBean = new CompanyEmployBean();
						companyBean.setId(cursor.getString(cursor.getColumnIndex("positionId")));
						companyBean.setName(cursor.getString(cursor.getColumnIndex("name")));
						companyBean.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
						companyBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
						companyBean.setAge(cursor.getString(cursor.getColumnIndex("age")));
						companyBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
						companyBean.setWorkExp(cursor.getString(cursor.getColumnIndex("workExp")));		
						companyBean.setSchool(cursor.getString(cursor.getColumnIndex("univName")));
						companyBean.setProfession(cursor.getString(cursor.getColumnIndex("majorName")));
						companyBean.setEducation(cursor.getString(cursor.getColumnIndex("eduCode")));
						companyBean.setStatus(cursor.getString(cursor.getColumnIndex("employStatus")));
						companyBean.setAcceptTime(cursor.getString(cursor.getColumnIndex("acceptTime")));
						companyBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
						companyBean.setState(cursor.getString(cursor.getColumnIndex("state")));
						companyBean.setMatchDegree(cursor.getString(cursor.getColumnIndex("matchDegree")));
						companyBean.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
						employBeans.add(companyBean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return employBeans;
	}

	/**
	 * Deletes rows from any table with a raw where clause and no bound arguments; a null where
	 * clause deletes every row in the table. The deleted count is ignored, so true only means the
	 * call did not throw.
	 */
	public synchronized boolean delete(String table, String where) {
		boolean hasDB = false;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				mDB.delete(table, where, null);
				hasDB = true;
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
				e.printStackTrace();
			}
		}
		return hasDB;
	}

	/**
	 * Marks an item as collected by a user in company_collect; success is reported the same way as
	 * insertIssueState, so an insert that returns -1 still gives true.
	 */
	public synchronized boolean insertCollect(String id, String userId) {
		boolean hasDB = true;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				ContentValues values = new ContentValues();
				values.put("_ID", id);
				values.put("user_id", userId);
				mDB.insert("company_collect", null, values);
			} catch (Exception e) {
				hasDB = false;
				e.printStackTrace();
				if (mDB != null) {
					mDB.close();
				}
			}
		} else {
			hasDB = false;
		}
		return hasDB;
	}

	/**
	 * Returns the set of collected _ID values for a user as a map whose values are always Boolean
	 * true, so callers can test membership with containsKey or get. Duplicate rows for the same
	 * _ID collapse into one entry.
	 */
	public synchronized Map<String, Object> queryCollect(String userId) {
		Map<String, Object> collect = new HashMap<String, Object>();
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM " + "company_collect" + " WHERE "
						+ "user_id" + "=?";
				cursor = mDB.rawQuery(sql, new String[] { String.valueOf(userId) });

				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String id = cursor.getString(cursor.getColumnIndex("_ID"));
						collect.put(id, true);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				if (mDB != null) {
					mDB.close();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return collect;
	}

	/**
	 * Removes a collect row only when both _ID and user_id match; true is also returned when no
	 * row matched.
	 */
	public synchronized boolean deleteCollect(String id, String userName) {
		boolean hasDB = true;
		if (DBQueryUtils.isSDCardExist()) {
			openDB();
			try {
				String condition = "_ID" + "=? and "
						+ "user_id" + "=?";
				mDB.delete("company_collect", condition,
						new String[] { String.valueOf(id), String.valueOf(userName) });
			} catch (Exception e) {
				hasDB = false;
				e.printStackTrace();
				if (mDB != null) {
					mDB.close();
				}
			}
		} else {
			hasDB = false;
		}
		return hasDB;
	}
}
