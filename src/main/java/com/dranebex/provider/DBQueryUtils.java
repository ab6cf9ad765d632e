/*
 * Wraps a bundled SQLite code-table database and builds the data that pickers show from it. The
 * process-wide instance from getInstance copies the asset into CommonUtil.DATABASE_PATH on first
 * use, opens it, and reads tables into BaseCodeModel lists or into parent/child maps. Flat lists
 * are rebuilt on each getLocalSearchData call. Hierarchical maps are built once by
 * getLocalSelectData and kept in static fields. Every query goes through getLocalQueryResult,
 * which returns null when no database could be opened, so the builders then return null lists or
 * empty maps. Static helpers also build paths under the external-storage "VPin" directory, check
 * mount state and free space, and delete the database copy or that directory tree.
 */
package com.dranebex.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.StatFs;

import com.dranebex.hs.LogUtil;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBQueryUtils {
	/**
	 * Set by the first getInstance call and kept for the life of the process. The Context passed
	 * on later calls is ignored.
	 */
	private static DBQueryUtils mDBQueryUtils = null;
	/**
	 * Static because the constructor writes it and openLocalDatabase reads it to reach the assets.
	 */
	private static Context mContext;
	/**
	 * Opened lazily by openDB. It stays null when the copy or the open fails.
	 */
	private SQLiteDatabase mDB;

	/**
	 * Each list field is replaced with a new list on every matching getLocalSearchData call, so a
	 * caller holding an earlier reference keeps the old contents.
	 */
	public List<BaseCodeModel> mCountryList = null;
	public List<BaseCodeModel> mMajorList = null;
	public List<BaseCodeModel> mPositionList = null;
	public List<BaseCodeModel> mPositionexList = null;
	public List<BaseCodeModel> mUniversityList = null;
	public List<BaseCodeModel> mUniversityOnyxList = null;
	public List<BaseCodeModel> mQualficationList = null;
	public List<BaseCodeModel> mTeamList = null;
	public List<BaseCodeModel> mLanguageList = null;
	public List<BaseCodeModel> mSelfList = null;

	/**
	 * These maps are cached per process and shared by all instances; once set they are never
	 * rebuilt.
	 */
	public static Map<String, Object> mIndustryMap = null;
	public static Map<String, Object> mIndustryPersonMap = null;
	public static Map<String, Object> mSingleIndustryMap = null;
	public static Map<String, Object> mRegionMap = null;
	public static Map<String, Object> mPersonRegionMap = null;

	public static final int TYPE_COUNTRY = 101;//国家代码
	public static final int TYPE_INDUSTRY = 102;//行业
	public static final int TYPE_MAJOR = 103;//专业
	public static final int TYPE_POSITION = 104;//职位
	public static final int TYPE_REGION = 105;//地区
	public static final int TYPE_UNIVERSITY = 106;//院校
	public static final int TYPE_KNOWLEDGE = 107;//证书
	public static final int TYPE_LANGUAGE = 108;//语言
	public static final int TYPE_SELF = 109;//自我评价
	public static final int TYPE_QUALFICATION = 110;//从业资格证书
	public static final int TYPE_TEAM = 111;//团队类型
	public static final int TYPE_SINGLE_INDUSTRY = 112;//单选行业
	public static final int TYPE_POSITIONEX = 113;//职位（无二级）
	public static final int TYPE_PERSON_REGION = 114;//个人地区信息
	public static final int TYPE_PERSON_INDUSTRY = 115;//个人行业信息
	public static final int TYPE_UniversityOnyx = 116;//验证后的院校

	/**
	 * Written by isSDCardExist on each call and read nowhere else in this class except by
	 * setSDCardExist.
	 */
	private static boolean sdCardExist;

	/**
	 * Synchronized so concurrent first calls cannot create two instances, each opening its own
	 * handle.
	 */
	public static synchronized DBQueryUtils getInstance(Context context) {
		if (mDBQueryUtils == null) {
			mDBQueryUtils = new DBQueryUtils(context);
		}
		return mDBQueryUtils;
	}

	/**
	 * Reuses the handle while it is open. It reopens when mDB is null or closed, so a failed first
	 * open is retried on each query.
	 */
	private void openDB() {
		if (mDB == null || !mDB.isOpen()) {
			mDB = openLocalDatabase("mydatabase.db");
		}
	}

	public static boolean isSDCardExist() {
		sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}

	public void setSDCardExist(boolean result) {
		sdCardExist = result;
		getSDPath();
	}

	/**
	 * 判断SD卡是否已满
	 */
	public static boolean isSDCardFull() {
		// Starts as true, so the method reports full when the external directory path is empty.
		boolean flag = true;
		// 获取SD卡目录
		String sdcard = Environment.getExternalStorageDirectory().toString();
		if (!"".equals(sdcard)) {
			StatFs fs = new StatFs(sdcard);
			// 得到可用的block数目
			long count = fs.getAvailableBlocks();
			// 得到block的大小
			long size = fs.getBlockSize();
			// Bytes free are available blocks times block size. For example, 2000 blocks of 4096
			// bytes give 8,192,000, which is below 10,485,760, so the card counts as full.
			long availableSize = count * size;
			// 可用空间不少于10MB时视为未满
			if (availableSize >= 10485760L) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Returns an open database, or null on any failure; the outer catch logs and swallows every
	 * exception. The asset is copied only when the target file does not yet exist, so later calls
	 * open the existing copy unchanged.
	 */
	public synchronized SQLiteDatabase openLocalDatabase(String dbfileName) {
		SQLiteDatabase db = null;
		String sFile;
		InputStream is;
		FileOutputStream fos;
		int count;
		byte[] buffer;
		try {
			sFile = CommonUtil.DATABASE_PATH + "/" + dbfileName;// 设置数据库路径
			File fpath = new File(CommonUtil.DATABASE_PATH);
			// mkdir creates only the last path level, so the copy fails if a parent of
			// DATABASE_PATH is missing.
			if (!fpath.exists())// 判断路径是否存在创建
				fpath.mkdir();
			if (!new File(sFile).exists()) {
				is = mContext.getAssets().open(dbfileName);// 获得文件流
				try {
					fos = new FileOutputStream(sFile);
					try {
						buffer = new byte[1024];
						// Copies in 1024-byte chunks until read returns -1. A 2500-byte asset is
						// written as 1024, 1024 and then 452 bytes.
						while ((count = is.read(buffer, 0, buffer.length)) > 0) {//判断文件读取完毕
							fos.write(buffer, 0, count);//写入本地库
						}
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					// Removes the partial file so the exists check does not skip the copy next
					// time and open a truncated database. Rethrowing sends control to the outer
					// catch, which makes the method return null.
					new File(sFile).delete();
					throw e;
				} finally {
					is.close();
				}
			}
			// 打开数据库
			db = SQLiteDatabase.openOrCreateDatabase(sFile, null);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("mDBmDBmDBmDB空mDBmDBmDBmDB空");
		}
		return db;
	}

	public void loadLocalDatabase() {

	}

	/**
	 * 构造函数
	 */
	public DBQueryUtils(Context mContext) {
		// Assigns the static field, so creating a second instance directly also changes the
		// Context every instance uses.
		DBQueryUtils.mContext = mContext;
		openDB();
		// Runs after openDB, so a missing external directory does not stop the database from
		// opening.
		creatRootDir();
	}

	/**
	 * 加载对应类型的列表数据
	 */
	public List<BaseCodeModel> getLocalSearchData(int typePos, String condition) {
		// Reads the list for a search type from the database on every call; nothing is cached.
		// Types not handled here, such as TYPE_INDUSTRY, reach default and return null. For major,
		// position, positionex, university, UniversityOnyx and qualification, condition is bound
		// as the LIKE pattern, so the caller adds any % wildcards. For team, language and self,
		// condition is the raw WHERE clause, and null selects all rows. orEmpty makes every
		// handled type return a non-null list even when the database is unavailable.
		openDB();
		List<BaseCodeModel> dataList = null;
		switch (typePos) {
		case TYPE_COUNTRY://国家代码
			mCountryList = new ArrayList<BaseCodeModel>();
			mCountryList.clear();
			mCountryList.addAll(orEmpty(getCountryList(mDB)));
			dataList = mCountryList;
			break;
		case TYPE_MAJOR://专业
			mMajorList = new ArrayList<BaseCodeModel>();
			mMajorList.clear();
			mMajorList.addAll(orEmpty(getMajorList(mDB, condition)));
			dataList = mMajorList;
			break;
		case TYPE_POSITION://职位
			mPositionList = new ArrayList<BaseCodeModel>();
			mPositionList.clear();
			mPositionList.addAll(orEmpty(getPositionList(mDB, condition)));
			dataList = mPositionList;
			break;
		case TYPE_POSITIONEX://职位（无二级）
			mPositionexList = new ArrayList<BaseCodeModel>();
			mPositionexList.clear();
			mPositionexList.addAll(orEmpty(getPositionexList(mDB, condition)));
			dataList = mPositionexList;
			break;
		case TYPE_UNIVERSITY://院校
			mUniversityList = new ArrayList<BaseCodeModel>();
			mUniversityList.clear();
			mUniversityList.addAll(orEmpty(getUniversityList(mDB, condition)));
			dataList = mUniversityList;
			break;
		case TYPE_UniversityOnyx:
			mUniversityOnyxList = new ArrayList<>();
			mUniversityOnyxList.clear();
			mUniversityOnyxList.addAll(orEmpty(getUniversityOnyxList(mDB, condition)));
			dataList = mUniversityOnyxList;
			break;
		case TYPE_QUALFICATION://从业资格证书
			mQualficationList = new ArrayList<BaseCodeModel>();
			mQualficationList.clear();
			mQualficationList.addAll(orEmpty(getCertificationList(mDB, condition)));
			dataList = mQualficationList;
			break;
		case TYPE_TEAM:
			mTeamList = new ArrayList<>();
			mTeamList.clear();
			mTeamList.addAll(orEmpty(getTeamList(mDB, condition)));
			dataList = mTeamList;
			break;
		case TYPE_LANGUAGE://语言
			mLanguageList = new ArrayList<BaseCodeModel>();
			mLanguageList.clear();
			mLanguageList.addAll(orEmpty(getLanguageList(mDB, condition)));
			dataList = mLanguageList;
			break;
		case TYPE_SELF://自我评价
			mSelfList = new ArrayList<BaseCodeModel>();
			mSelfList.clear();
			mSelfList.addAll(orEmpty(getSelfList(mDB, condition)));
			dataList = mSelfList;
			break;

		default:
			break;
		}
		return dataList;
	}

	/**
	 * Turns the null that list builders return when there is no database into an empty list, so
	 * addAll does not throw.
	 */
	private static List<BaseCodeModel> orEmpty(List<BaseCodeModel> list) {
		return list == null ? new ArrayList<BaseCodeModel>() : list;
	}

	/**
	 * Builds each map on the first request and returns the same static map afterwards. Builders
	 * return an empty, non-null map when no cursor is available, and that empty map is then cached
	 * too. Unknown types return null.
	 */
	public Map<String, Object> getLocalSelectData(int typePos) {
		openDB();
		Map<String, Object> dataMap = null;
		switch (typePos) {
		case TYPE_INDUSTRY://行业
			if (mIndustryMap == null) {
				mIndustryMap = getIndustryMap(mDB);
			}
			dataMap = mIndustryMap;
			break;
		case TYPE_REGION:// 地区
			if (mRegionMap == null) {
				mRegionMap = getRegionMap(mDB);
			}
			dataMap = mRegionMap;
			break;
		case TYPE_PERSON_REGION:// 地区
			if (mPersonRegionMap == null) {
				mPersonRegionMap = getPersonRegionMap(mDB);
			}
			dataMap = mPersonRegionMap;
			break;
		case TYPE_PERSON_INDUSTRY:
			if (mIndustryPersonMap == null) {
				mIndustryPersonMap = getPersonIndustryMap(mDB);
			}
			dataMap = mIndustryPersonMap;
			break;
		case TYPE_SINGLE_INDUSTRY:
			if (mSingleIndustryMap == null) {
				mSingleIndustryMap = getSingleIndustryMap(mDB);
			}
			dataMap = mSingleIndustryMap;
			break;
		default:

			break;
		}
		return dataMap;
	}

	/**
	 * 获取国家数据
	 */
	private List<BaseCodeModel> getCountryList(SQLiteDatabase db) {
		// Returns null when no cursor could be obtained. For an empty table, moveToFirst leaves
		// the cursor after the last row, so the loop is skipped and an empty list is returned.
		List<BaseCodeModel> mDataList = null;
		Cursor cursor = getLocalQueryResult(db, "country_code", null,
				null, null, null, null, null);
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor
						.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor
						.getColumnIndex("COUNTRY"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取行业数据
	 */
	private Map<String, Object> getIndustryMap(SQLiteDatabase db) {
		// Groups rows in table order into level-1 parents and their children, so the table must
		// list each level-1 row directly before its child rows. For rows P1(code A), C1(PCODE A),
		// C2(PCODE A), P2(code B), C3(PCODE B), the result is parent [P1,P2] and child
		// [[C1,C2],[C3]]. Index i of child belongs to parent i.
		Map<String, Object> industryMap = new HashMap<String, Object>();
		List<BaseCodeModel> parent = null;
		List<List<BaseCodeModel>> child = null;
		Cursor cursor = getLocalQueryResult(db, "Industry",
				null, null, null, null, null, null);
		if (cursor != null) {
			parent = new ArrayList<BaseCodeModel>();
			child = new ArrayList<List<BaseCodeModel>>();
			String parentCode = "";
			List<BaseCodeModel> mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				int pos = cursor.getInt(cursor.getColumnIndex("LEVEL"));
				String pCode = cursor.getString(cursor.getColumnIndex("PCODE"));
				String id = model.code;
				if (pos == 1) {
					// Closes the previous parent's group when a new parent starts. The first
					// parent has no group before it, so nothing is added.
					if (parent.size() != 0) {
						child.add(mDataList);
					}
					parent.add(model);
					parentCode = id;
					mDataList = new ArrayList<BaseCodeModel>();
				} else {
					// Rows whose PCODE differs from the most recent parent code are dropped, not
					// attached to another parent.
					if (StringUtil.isEqually(parentCode, pCode)) {
						mDataList.add(model);
					}
				}
				cursor.moveToNext();
			}
			// Adds the group of the last parent. With no cursor, neither key is set. With rows but
			// no level-1 row, only "child" is set, holding one list.
			child.add(mDataList);
			cursor.close();
		}
		if (parent != null && parent.size() > 0) {
			industryMap.put("parent", parent);
		}
		if (child != null && child.size() > 0) {
			industryMap.put("child", child);
		}
		return industryMap;
	}

	/**
	 * 获取个人相关行业数据
	 */
	private Map<String, Object> getPersonIndustryMap(SQLiteDatabase db) {
		// Same grouping as getIndustryMap over the IndustryEX table. The sort calls then move the
		// last parent and its group to the front, keeping both lists aligned.
		Map<String, Object> industryMap = new HashMap<String, Object>();
		List<BaseCodeModel> parent = null;
		List<List<BaseCodeModel>> child = null;
		Cursor cursor = getLocalQueryResult(db, "IndustryEX",
				null, null, null, null, null, null);
		if (cursor != null) {
			parent = new ArrayList<BaseCodeModel>();
			child = new ArrayList<List<BaseCodeModel>>();
			String parentCode = "";
			List<BaseCodeModel> mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				int pos = cursor.getInt(cursor.getColumnIndex("LEVEL"));
				String pCode = cursor.getString(cursor.getColumnIndex("PCODE"));
				String id = model.code;
				if (pos == 1) {
					if (parent.size() != 0) {
						child.add(mDataList);
					}
					parent.add(model);
					parentCode = id;
					mDataList = new ArrayList<BaseCodeModel>();
				} else {
					if (StringUtil.isEqually(parentCode, pCode)) {
						mDataList.add(model);
					}
				}
				cursor.moveToNext();
			}
			child.add(mDataList);
			cursor.close();
		}
		// Both sort helpers return early on null, which happens here when there was no cursor.
		sortParent(parent);
		sortChildren(child);
		if (parent != null && parent.size() > 0) {
			industryMap.put("parent", parent);
		}
		if (child != null && child.size() > 0) {
			industryMap.put("child", child);
		}
		return industryMap;
	}

	/**
	 * 获取单选行业数据
	 */
	private Map<String, Object> getSingleIndustryMap(SQLiteDatabase db) {
		Map<String, Object> industryMap = new HashMap<String, Object>();
		List<BaseCodeModel> parent = null;
		List<List<BaseCodeModel>> child = null;
		// Limits the Industry table to rows whose ID is greater than 2. The grouping is otherwise
		// the same as in getIndustryMap, with no reordering.
		String selection = "ID>2";
		Cursor cursor = getLocalQueryResult(db, "Industry",
				null, selection, null, null, null, null);
		if (cursor != null) {
			parent = new ArrayList<BaseCodeModel>();
			child = new ArrayList<List<BaseCodeModel>>();
			String parentCode = "";
			List<BaseCodeModel> mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				int pos = cursor.getInt(cursor.getColumnIndex("LEVEL"));
				String pCode = cursor.getString(cursor.getColumnIndex("PCODE"));
				String id = model.code;
				if (pos == 1) {
					if (parent.size() != 0) {
						child.add(mDataList);
					}
					parent.add(model);
					parentCode = id;
					mDataList = new ArrayList<BaseCodeModel>();
				} else {
					if (StringUtil.isEqually(parentCode, pCode)) {
						mDataList.add(model);
					}
				}
				cursor.moveToNext();
			}
			child.add(mDataList);
			cursor.close();
		}
		if (parent != null && parent.size() > 0) {
			industryMap.put("parent", parent);
		}
		if (child != null && child.size() > 0) {
			industryMap.put("child", child);
		}
		return industryMap;
	}

	/**
	 * 获取专业数据
	 */
	private List<BaseCodeModel> getMajorList(SQLiteDatabase db, String name) {
		List<BaseCodeModel> mDataList = null;
		// Only level-3 rows are matched. String.valueOf turns a null name into the text "null",
		// which is then used as the pattern.
		String selection = "LEVEL=3 and NAME like ?";
		Cursor cursor = getLocalQueryResult(db, "major", null,
				selection, new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取职位数据
	 */
	private List<BaseCodeModel> getPositionList(SQLiteDatabase db, String name) {
		List<BaseCodeModel> mDataList = null;
		// Matches only level-2 rows of the position table; the pattern is bound as a parameter,
		// not joined into the SQL.
		String selection = "LEVEL=2 and NAME like ?";
		Cursor cursor = getLocalQueryResult(db, "position",
				null, selection, new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取职位数据
	 */
	private List<BaseCodeModel> getPositionexList(SQLiteDatabase db, String name) {
		List<BaseCodeModel> mDataList = null;
		// No LEVEL filter here, so positionex rows at every level can match.
		String selection = "NAME like ?";
		Cursor cursor = getLocalQueryResult(db, "positionex",
				null, selection, new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取地区数据
	 */
	private Map<String, Object> getRegionMap(SQLiteDatabase db) {
		// Reads only levels 1 and 2. A level-1 row whose AREA_CODE is non-empty and not "0" goes
		// into a separate group instead of becoming a parent. parentCode is not updated for those
		// rows, so their level-2 rows are kept only if their PCODE matches the last regular
		// parent.
		Map<String, Object> regionMap = new HashMap<String, Object>();
		List<BaseCodeModel> parent = null;
		List<List<BaseCodeModel>> child = null;
		String selection = "LEVEL<3";
		Cursor cursor = getLocalQueryResult(db, "region", null,
				selection, null, null, null, null);
		if (cursor != null) {
			parent = new ArrayList<BaseCodeModel>();
			child = new ArrayList<List<BaseCodeModel>>();
			String parentCode = "";
			List<BaseCodeModel> mDataList = new ArrayList<BaseCodeModel>();
			List<BaseCodeModel> mSpecialDataList = new ArrayList<BaseCodeModel>();//直辖市
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				int pos = cursor.getInt(cursor.getColumnIndex("LEVEL"));
				String pCode = cursor.getString(cursor.getColumnIndex("PCODE"));
				String areaCode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
				String id = model.code;
				if (pos == 1 && StringUtil.isNotEmpty(areaCode) && !StringUtil.isEqually(areaCode, "0")) {
					mSpecialDataList.add(model);
				} else {
					if (pos == 1) {
						if (parent.size() != 0) {
							child.add(mDataList);
						}
						parent.add(model);
						parentCode = id;
						mDataList = new ArrayList<BaseCodeModel>();
					} else {
						if (StringUtil.isEqually(parentCode, pCode)) {
							mDataList.add(model);
						}
					}
				}
				cursor.moveToNext();
			}
			child.add(mDataList);
			// A synthetic parent and the special group are put at index 0 together, so parent i
			// still matches child i. For example, parents [P1,P2] become [S,P1,P2] and children
			// [[a],[b]] become [[x],[a],[b]].
			parent.add(0, getSpecialRegion());
			child.add(0, mSpecialDataList);
			cursor.close();
		}
		if (parent != null && parent.size() > 0) {
			regionMap.put("parent", parent);
		}
		if (child != null && child.size() > 0) {
			regionMap.put("child", child);
		}
		return regionMap;
	}

	/**
	 * 获取个人地区数据
	 */
	private Map<String, Object> getPersonRegionMap(SQLiteDatabase db) {
		// Same as getRegionMap over regionEX, except for the reordering at the end. Because the
		// synthetic entry is added before sorting, the last regular parent moves ahead of it:
		// [S,P1,P2,P3] becomes [P3,S,P1,P2], and the children move the same way.
		Map<String, Object> regionMap = new HashMap<String, Object>();
		List<BaseCodeModel> parent = null;
		List<List<BaseCodeModel>> child = null;
		String selection = "LEVEL<3";
		Cursor cursor = getLocalQueryResult(db, "regionEX", null,
				selection, null, null, null, null);
		if (cursor != null) {
			parent = new ArrayList<BaseCodeModel>();
			child = new ArrayList<List<BaseCodeModel>>();
			String parentCode = "";
			List<BaseCodeModel> mDataList = new ArrayList<BaseCodeModel>();
			List<BaseCodeModel> mSpecialDataList = new ArrayList<BaseCodeModel>();//直辖市
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				int pos = cursor.getInt(cursor.getColumnIndex("LEVEL"));
				String pCode = cursor.getString(cursor.getColumnIndex("PCODE"));
				String areaCode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
				String id = model.code;
				if (pos == 1 && StringUtil.isNotEmpty(areaCode) && !StringUtil.isEqually(areaCode, "0")) {
					mSpecialDataList.add(model);
				} else {
					if (pos == 1) {
						if (parent.size() != 0) {
							child.add(mDataList);
						}
						parent.add(model);
						parentCode = id;
						mDataList = new ArrayList<BaseCodeModel>();
					} else {
						if (StringUtil.isEqually(parentCode, pCode)) {
							mDataList.add(model);
						}
					}
				}
				cursor.moveToNext();
			}
			child.add(mDataList);
			parent.add(0, getSpecialRegion());
			child.add(0, mSpecialDataList);
			cursor.close();
		}
		sortParent(parent);
		sortChildren(child);
		if (parent != null && parent.size() > 0) {
			regionMap.put("parent", parent);
		}
		if (child != null && child.size() > 0) {
			regionMap.put("child", child);
		}
		return regionMap;
	}

	/**
	 * Builds a new instance on each call, with fixed id and code "10000", so callers cannot change
	 * a shared object.
	 */
	private BaseCodeModel getSpecialRegion() {
		BaseCodeModel specialModel = new BaseCodeModel();
		specialModel.id = "10000";
		specialModel.code = "10000";
		specialModel.name = "直辖市";
		return specialModel;
	}

	/**
	 * Rotates the list right by one, moving the last element to index 0: [A,B,C] becomes [A's
	 * successor order C,A,B]. A list with one element is left as it was.
	 */
	private void sortParent(List<BaseCodeModel> parent) {
		if (parent == null || parent.size() == 0) {
			return;
		}
		BaseCodeModel specialData = parent.get(parent.size() - 1);
		parent.remove(parent.size() - 1);
		parent.add(0, specialData);
	}

	/**
	 * Must be called together with sortParent on aligned lists, so each group stays at the index
	 * of its parent.
	 */
	private void sortChildren(List<List<BaseCodeModel>> child) {
		if (child == null || child.size() == 0) {
			return;
		}
		List<BaseCodeModel> specialChild = child.get(child.size() - 1);
		child.remove(child.size() - 1);
		child.add(0, specialChild);
	}


	/**
	 * 获取院校数据
	 */
	private List<BaseCodeModel> getUniversityList(SQLiteDatabase db, String name) {
		List<BaseCodeModel> mDataList = null;
		String selection = "NAME like ?";
		Cursor cursor = getLocalQueryResult(db, "university",
				null, selection, new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				// code is filled from the ID column as well, so id and code are always equal for
				// university rows.
				model.code = cursor.getString(cursor.getColumnIndex("ID"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				// type holds the IS211 column as text.
				model.type = cursor.getString(cursor.getColumnIndex("IS211"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取验证过的院校数据
	 */
	private List<BaseCodeModel> getUniversityOnyxList(SQLiteDatabase db, String name) {
		// This table uses different columns: id from univCode, code from regionCode, name from
		// univName, and type from cityCode.
		List<BaseCodeModel> mDataList = null;
		String selection = "univName like ?";
		Cursor cursor = getLocalQueryResult(db, "collegeCode",
				null, selection, new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("univCode"));
				model.code = cursor.getString(cursor.getColumnIndex("regionCode"));
				model.name = cursor.getString(cursor.getColumnIndex("univName"));
				model.type = cursor.getString(cursor.getColumnIndex("cityCode"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取从业资格证书数据
	 */
	private List<BaseCodeModel> getCertificationList(SQLiteDatabase db,
			String name) {
		List<BaseCodeModel> mDataList = null;
		String selection = "NAME like ?";
		// Results come back ordered by the SORT column instead of in table order.
		Cursor cursor = getLocalQueryResult(db, "certification",
				null, selection, new String[] { String.valueOf(name) }, null, null, "SORT");
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取工作履历最近团队类型
	 */
	private List<BaseCodeModel> getTeamList(SQLiteDatabase db,
			String selection) {
		List<BaseCodeModel> mDataList = null;
		// The caller's string is used directly as the WHERE clause with no bound arguments.
		Cursor cursor = getLocalQueryResult(db, "evaluation_team",
				null, selection, null, null, null, "SORT");
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取语言数据
	 */
	private List<BaseCodeModel> getLanguageList(SQLiteDatabase db,
			String explain) {
		List<BaseCodeModel> mDataList = null;
		// explain is the WHERE clause as given, and null reads the whole language table ordered by
		// SORT.
		Cursor cursor = getLocalQueryResult(db, "language",
				null, explain, null, null, null, "SORT");
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取自我评价数据
	 */
	private List<BaseCodeModel> getSelfList(SQLiteDatabase db, String explain) {
		List<BaseCodeModel> mDataList = null;
		// Like getLanguageList, but reads the evaluation table.
		Cursor cursor = getLocalQueryResult(db, "evaluation", null,
				explain, null, null, null, "SORT");
		if (cursor != null) {
			mDataList = new ArrayList<BaseCodeModel>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BaseCodeModel model = new BaseCodeModel();
				model.id = cursor.getString(cursor.getColumnIndex("ID"));
				model.code = cursor.getString(cursor.getColumnIndex("CODE"));
				model.name = cursor.getString(cursor.getColumnIndex("NAME"));
				mDataList.add(model);
				cursor.moveToNext();
			}
			cursor.close();
			return mDataList;
		} else {
			return mDataList;
		}
	}

	/**
	 * 获取本地数据库查询指定字段内容，数据库为空时返回null
	 */
	private Cursor getLocalQueryResult(SQLiteDatabase db, String tableName,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// Returns null only when db is null. Errors from query, such as a missing table or a bad
		// selection, are thrown to the caller. Every caller that gets a cursor closes it.
		Cursor cursor = null;
		if (db == null)
			return null;
		if (columns != null) {
			LogUtil.d("columns:" + columns.toString());
		}
		if (selectionArgs != null) {
			LogUtil.d("selectionArgs:" + selectionArgs.toString());
		}
			cursor = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy);
		return cursor;
	}

	/**
	 * 创建根目录
	 */
	private void creatRootDir() {
		// mkdirs creates every missing level of the path, unlike the mkdir used for the database
		// directory.
		File file = new File(getRootDir());
		if (!file.exists()) {
			file.mkdirs();
		}
	}


	/**
	 * 获取SD卡路径，SD卡不存在时为空字符串
	 */
	private static String getSDPath() {
		// When no external storage is mounted this returns "", so every path built below starts at
		// the filesystem root, such as "/VPin".
		String sdDir = "";
		if (isSDCardExist()) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}

	/**
	 * 获取根目录
	 */
	public static String getRootDir() {
		// For example, with external storage at /sdcard this gives /sdcard/VPin.
		String rootDir = getSDPath() + "/" + "VPin";
		return rootDir;
	}

	/**
	 * 获取用户数据库目录
	 */
	public static String getUserDir() {
		// The path includes the login id from ConfigUtil, so the result changes with the logged-in
		// user and is not cached.
		String rootDir = getSDPath() + "/" + "VPin" + "/"
				+ ConfigUtil.getLoginId() + "/" + "database";
		return rootDir;
	}

	/**
	 * 获取用户目录
	 */
	public static String getUserRootDir() {
		String rootDir = getSDPath() + "/" + "VPin" + "/"
				+ ConfigUtil.getLoginId();
		return rootDir;
	}

	/**
	 * 获取图片保存目录
	 */
	public static String getImgDir() {
		String rootDir = getSDPath() + "/" + "VPin" + "/"
				+ "img";
		return rootDir;
	}

	/**
	 * 获取数据库存放目录下的文件路径
	 */
	public static String getDataFile(String name) {
		// Shared by all users, unlike getUserDir, which adds a login-id level.
		String dataBase = getSDPath() + "/" + "VPin" + "/"
				+ "database" + "/" + name;
		return dataBase;
	}

	/**
	 * 检查数据库是否存在
	 */
	public static boolean checkDataBase(String fileName) {
		SQLiteDatabase checkDB = null;
		try {
			// fileName is appended to CommonUtil.DATABASE_PATH with no separator, so the caller
			// supplies any leading slash.
			String databaseFilename = CommonUtil.DATABASE_PATH + fileName;
			// Opens read-only without localized collators only to test that the file opens. Any
			// SQLiteException leaves checkDB null, and the method returns false.
			checkDB = SQLiteDatabase.openDatabase(databaseFilename, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS
					| SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		// Closes the test handle at once so it is not left open.
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	/**
	 * 删除本地数据库
	 */
	public static void clearDataBase() {
		// Deletes only the copied file, and all errors are ignored. The next openLocalDatabase
		// call finds no file and copies the asset again.
		try {
			String sFile = CommonUtil.DATABASE_PATH + "/" + "mydatabase.db";
			File file = new File(sFile);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 清空存储目录
	 */
	public static void deleteRootDir(File file) {
		// Deletes depth first: files are removed, then each directory after its contents. When
		// listFiles returns null or an empty array, the directory is deleted directly. A path that
		// is neither a file nor a directory is left untouched.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (File childFile : childFiles) {
				deleteRootDir(childFile);
			}
			file.delete();
		}
	}

	/**
	 * Removes the whole VPin tree under the current external path and ignores any exception.
	 */
	public static void deleteRootDir() {
		try {
			File file = new File(getRootDir());
			deleteRootDir(file);
		} catch (Exception e) {
		}
	}

}
