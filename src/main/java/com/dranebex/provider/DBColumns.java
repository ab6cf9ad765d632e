/*
 * Defines the names of the app's local SQLite tables and of a login-history table, plus the
 * content provider authority used to build that table's URI. Each nested class stands for one
 * table and holds TABLE_NAME plus constants for its column names. Three pairs share one column
 * layout under different table names: Industry and PersonIndustry, Region and PersonRegion,
 * Position and Positionex. Code that reads one of a pair can read the other by swapping
 * TABLE_NAME. LoginHistory is the only class here with a content URI and MIME types.
 */
package com.dranebex.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBColumns {

	/**
	 * A ContentResolver routes a content URI to the provider registered under the same authority,
	 * so this text and the provider's declared authority have to match.
	 */
	public static final String AUTHORITY = "com.dranebex.provider";

	/**
	 * LOCAL_DATABASE and LOGINHISTORY_DATABASE name two separate files. A table in one is not
	 * visible to a connection opened on the other.
	 */
	public static final String LOCAL_DATABASE = "mydatabase.db";
	
	public static final String LOGINHISTORY_DATABASE = "LoginHistory.db";
	
	/**
	 * 业务类型表
	 */
	public static final class Industry {

		public static final String TABLE_NAME = "Industry";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";
		public static final String LEVEL = "LEVEL";
		public static final String PCODE = "PCODE";

	}
	
	/**
	 * Same six column names as Industry but stored in table IndustryEX, so one row-reading routine
	 * can serve both when given the table name.
	 */
	public static final class PersonIndustry {

		public static final String TABLE_NAME = "IndustryEX";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";
		public static final String LEVEL = "LEVEL";
		public static final String PCODE = "PCODE";

	}

	/**
	 * 区域地址
	 */
	public static final class Region {

		public static final String TABLE_NAME = "region";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String AREA_CODE = "AREA_CODE";
		public static final String PCODE = "PCODE";
		public static final String LEVEL = "LEVEL";

	}
	
	/**
	 * Same layout as Region, stored in table regionEX.
	 */
	public static final class PersonRegion {

		public static final String TABLE_NAME = "regionEX";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String AREA_CODE = "AREA_CODE";
		public static final String PCODE = "PCODE";
		public static final String LEVEL = "LEVEL";

	}

	/**
	 * 职位表
	 */
	public static final class Position {

		public static final String TABLE_NAME = "position";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";
		public static final String LEVEL = "LEVEL";
		public static final String PCODE = "PCODE";

	}

	/**
	 * 职位表
	 */
	public static final class Positionex {

		public static final String TABLE_NAME = "positionex";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";
		public static final String LEVEL = "LEVEL";
		public static final String PCODE = "PCODE";

	}

	/**
	 * 大学表
	 */
	public static final class University {

		public static final String TABLE_NAME = "university";
		// Schema
		public static final String _ID = "ID";
		public static final String NAME = "NAME";
		public static final String PROVINCE = "PROVINCE";
		public static final String CITY = "CITY";
		public static final String LEVEL = "LEVEL";
		public static final String TYPE = "TYPE";
		public static final String IS211 = "IS211";

	}
	
	/**
	 * 大拿大学表
	 */
	public static final class UniversityOnyx {

		public static final String TABLE_NAME = "collegeCode";
		// Schema
		public static final String _ID = "univCode";
		public static final String NAME = "univName";
		public static final String RCODE = "regionCode";
		public static final String CCODE = "cityCode";

	}

	/**
	 * 专业表
	 */
	public static final class Major {

		public static final String TABLE_NAME = "major";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String PCODE = "PCODE";
		public static final String LEVEL = "LEVEL";
		public static final String SORT = "SORT";
		public static final String ISSPECIAL = "ISSPECIAL";

	}

	/**
	 * 语言表
	 */
	public static final class Language {

		public static final String TABLE_NAME = "language";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";

	}

	/**
	 * 证书表
	 */
	public static final class Certification {

		public static final String TABLE_NAME = "certification";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";

	}

	/**
	 * 自我评价表
	 */
	public static final class EvaluationSelf {

		public static final String TABLE_NAME = "evaluation";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";

	}

	/**
	 * 团队评价表
	 */
	public static final class EvaluationTeam {

		public static final String TABLE_NAME = "evaluation_team";
		// Schema
		public static final String _ID = "ID";
		public static final String CODE = "CODE";
		public static final String NAME = "NAME";
		public static final String SORT = "SORT";

	}
	/**
	 * 国家码对照表
	 */
	public static final class CountryCode{
		public static final String TABLE_NAME = "country_code";
		
		public static final String _ID = "ID";
		public static final String COUNTRY = "COUNTRY";
		public static final String CODE = "CODE";
		public static final String CONTINENT = "CONTINENT";
	}

	/**
	 * BaseColumns declares _ID with the value _id, plus _COUNT; the _ID field at the end of this
	 * class hides the inherited one.
	 */
	public static final class LoginHistory implements BaseColumns {

		public static final String TABLE_NAME = "t_login_history";
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of login history entries.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.vpin.loginhistory";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * login history entry.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.vpin.loginhistory";

		/**
		 * By Android convention the dir MIME type above describes a URI that returns many rows,
		 * and the item type a URI that returns one.
		 */
		public static final String EMAIL = "email";

		public static final String PASSWORD = "password";

		public static final String TYPE = "type";

		public static final String ICONURL = "icon_url";
		/**
		 * Because this field hides BaseColumns._ID, LoginHistory._ID yields id, not _id.
		 */
		public static final String _ID = "id";

	}

}
