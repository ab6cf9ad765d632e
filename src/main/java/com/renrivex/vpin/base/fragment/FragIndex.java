/*
 * Integer page positions for the company and person screens, each group numbered from 0.
 */
package com.renrivex.vpin.base.fragment;

public class FragIndex {
	public static class CompanyIndex {
		public static final int LABOR = 0;
		public static final int DATA = 1;
		public static final int ISSUE = 2;
		public static final int SELECT = 3;
		public static final int ACCOUNT = 4;
		public static final int CONFIG = 5;

		/**
		 * PAY and NEWEST share the value 0 with LABOR, so the three differ only in which screen
		 * reads them.
		 */
		public static final int PAY = 0;

		public static final int NEWEST = 0;
	}

	public static class PersonIndex {
		public static final int NEWEST = 0;
		public static final int INVITE = 1;
		public static final int HUNTER = 2;
		public static final int PAY = 3;
		public static final int GROUP = 4;
		public static final int LABOR = 5;
		public static final int ACCOUNT = 6;
		public static final int CONFIG = 7;
	}
}
