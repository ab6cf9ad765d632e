/*
 * Integer indexes for the three entries of a company-side selection filter, counted from zero.
 */
package com.renrivex.vpin.base.util;

public class CompanyDataDictionary {

	public class SelectedItem {
		public static final int ALL_INDEX = 0;// 全部
		public static final int STOW_INDEX = 1;
		public static final int SUCCESS_INDEX = 2;// 已发offer
	}
}
