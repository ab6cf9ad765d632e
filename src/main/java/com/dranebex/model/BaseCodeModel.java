/*
 * Holds four public strings and moves them through a Parcel as a Parcelable.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: BaseCodeModel
 * @Description: 基础数据（编码 + 名称）的实体类，用于各类选择列表
 */
public class BaseCodeModel implements Parcelable {

	public static final Parcelable.Creator<BaseCodeModel> CREATOR = new Creator<BaseCodeModel>() {

		@Override
		public BaseCodeModel[] newArray(int size) {
			return new BaseCodeModel[size];
		}

		@Override
		public BaseCodeModel createFromParcel(Parcel source) {
			// Fields are read in the order writeToParcel writes them: code, name, id, type.
			// Changing one side without the other shifts every value.
			BaseCodeModel model = new BaseCodeModel();
			model.code = source.readString();
			model.name = source.readString();
			model.id = source.readString();
			model.type = source.readString();
			return model;
		}
	};
	public String code; // 编码
	public String name; // 名称
	public String id;   // ID
	public String type; // 类型

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(type);
	}
}
