/*
 * Collects fixed upper limits as static int constants: one nested class for CV fields and one for
 * issue fields. Nothing here reads them; callers compare their own counts against them.
 */
package com.dranebex.utils;

public class CountUtil {
	


	public static final class CV_MAX_COUNT{
		
		/**
		 * 知识面(语言)--最多设置3个
		 */
		public static final int KNOWLEDGE_LANG = 3;
		
		/**
		 * 知识面(核心知识)--最多设置10个
		 */
		public static final int KNOWLEDGE_CORE = 10;
		
		/**
		 * 技能证书
		 */
		public static final int QUALIFCATION = -1;
		
		/**
		 * 邀请码--最多填入1个
		 */
		public static final int VIP_CODE = 1;
		
		public static final int OBJECT_CITY = 3;
		
		public static final int OBJECT_POST = 3;
		
		public static final int OBJECT_BUSI = 3;
		
		public static final int OBJECT_CONTENT = 50;
		
		public static final int EDU_BACK = 1;
		
		public static final int DEGREE = 1;
		
		public static final int WORKEXP_CONTENT = 300;

		public static final int LINK = 5;
		
		public static final int VIVID = 3;
		
		public static final int OTHER = 5;
		
	}
	
	public static final class ISSUE_MAX_COUNT{
		
		/**
		 * 专业领域
		 */
		public static final int PROFESSION_MAX = 10;
		
		/**
		 * 知识面
		 */
		public static final int KNOWLEDGE_MAX = 5;
		
		public static final int TEAM_MAX = 5;
		
		public static final int QULIFICATION_MAX = 5;
		
		/**
		 * LANGUAGE_MAX matches KNOWLEDGE_LANG at 3, but the two are separate constants and can
		 * change independently.
		 */
		public static final int LANGUAGE_MAX = 3;
		
		public static final int FEATURE_MAX = 5;
		
		public static final int SCHOOL_MAX = 10;
		
		
	}

}
