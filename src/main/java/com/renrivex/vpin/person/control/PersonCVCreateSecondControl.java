/*
 * Base activity for the second résumé step, the job objective. Subclasses keep parallel name and
 * code lists for industry, position and city, plus pay and a message. deleteTag removes entries
 * from the parallel lists in step, and saveData joins them into comma-separated strings on a
 * PersonObjectiveBean. insertObjective posts that bean to "vitae_intention_add"; on success the
 * returned intentionId is set on the bean, which is written locally on a background thread before
 * saveResult runs. saveData must precede insertObjective, because pinBody reads only the bean.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
import com.dranebex.model.PersonObjectiveBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建个人简历第二信息
 * 
 */
public abstract class PersonCVCreateSecondControl extends BaseActivity {
	/**
	 * 编辑职位标签
	 */
	protected final static int EDIT_POST_TAG = 1;
	/**
	 * 编辑地址标签
	 */
	protected final static int EDIT_ADDR_TAG = 2;
	/**
	 * 编辑薪资
	 */
	protected final static int EDIT_PAY_TAG = 3;
	/**
	 * 编辑工作性质
	 */
	protected final static int EDIT_NATURE_TAG = 4;
	/**
	 * 编辑行业
	 */
	protected final static int EDIT_BUSI_TAG = 5;
	/**
	 * 求职行业
	 */
	protected List<String> mBusiList, mBusCodeList;
	/**
	 * 求职职位
	 */
	protected List<String> mPostList, mPostCodeList;
	/**
	 * 求职地址
	 */
	protected List<String> mAddrList, mAddrCodeList;
	/**
	 * 期望薪资
	 */
	protected String mPayTag;
	/**
	 * 留言
	 */
	protected String mMsg;
	/**
	 * 行业的最大标签数
	 */
	protected final int MAX_BUSI = 3;
	/**
	 * 地点的最大标签数
	 */
	protected final int MAX_CITY = 3;
	/**
	 * 职位的最大标签数
	 */
	protected final int MAX_POST = 3;
	/**
	 * 简历实体类
	 */
	protected PersonObjectiveBean mObjectiveBean;
	/**
	 * 个人留言字数
	 */
	protected final int MAX_LENGTH = 50;
	/**
	 * Only one insert runs at a time: insertObjective skips the call while this task is still
	 * running.
	 */
	private InsertDataTask mInsertDataTask;

	/**
	 * 将名称列表与代码列表组合为选择数据
	 * 
	 * @return
	 */
	protected List<BaseCodeModel> getSelectList(List<String> nameList,
			List<String> codeList) {
		// Returns null rather than an empty list when a list is null or the sizes differ; entries
		// pair by index, e.g. ["A","B"] with ["1","2"] gives A/1 and B/2.
		List<BaseCodeModel> lst = null;
		if (nameList != null && codeList != null
				&& nameList.size() == codeList.size()) {
			lst = new ArrayList<BaseCodeModel>();
			for (int i = 0; i < nameList.size(); i++) {
				BaseCodeModel model = new BaseCodeModel();
				model.name = nameList.get(i);
				model.code = codeList.get(i);
				lst.add(model);
			}
		}
		return lst;
	}

	/**
	 * 删除标签及其对应代码
	 */
	protected void deleteTag(String item, int type) {
		// Each list branch requires equal sizes so the index found in the name list also addresses
		// the code. With duplicate names, the first pair is removed.
		switch (type) {
		case EDIT_POST_TAG:
			if (mPostList != null && mPostCodeList != null
					&& mPostCodeList.size() == mPostList.size()
					&& mPostList.contains(item)) {
				// The index is taken before removing the name, since indexOf would no longer find
				// it afterwards.
				int position = mPostList.indexOf(item);
				mPostList.remove(item);
				mPostCodeList.remove(position);
			}
			break;
		case EDIT_ADDR_TAG:
			if (mAddrList != null && mAddrCodeList != null
					&& mAddrCodeList.size() == mAddrList.size()
					&& mAddrList.contains(item)) {
				int position = mAddrList.indexOf(item);
				mAddrList.remove(item);
				mAddrCodeList.remove(position);
			}
			break;
		case EDIT_PAY_TAG:
			// Pay is a single value, so item is ignored and the tag is simply cleared.
			mPayTag = "";
			break;
		case EDIT_BUSI_TAG:
			if (mBusiList != null && mBusCodeList != null
					&& mBusCodeList.size() == mBusiList.size()
					&& mBusiList.contains(item)) {
				int position = mBusiList.indexOf(item);
				mBusiList.remove(item);
				mBusCodeList.remove(position);
			}
			break;
		// EDIT_NATURE_TAG and unknown types leave all lists unchanged.
		default:
			break;
		}
	}

	/**
	 * 保存页面缓存数据到实体类
	 */
	protected void saveData() {
		// The bean is created only when absent, so an existing one keeps its id and any fields not
		// set below.
		if (mObjectiveBean == null)
			mObjectiveBean = new PersonObjectiveBean();
		// Names and codes are joined in the same order, keeping positions aligned in the comma
		// strings.
		mObjectiveBean.setBusi(StringUtil.getCollectionStr(mBusiList, ","));
		mObjectiveBean.setBusiCode(StringUtil.getCollectionStr(mBusCodeList,
				","));
		mObjectiveBean.setPosition(StringUtil.getCollectionStr(mPostList, ","));
		mObjectiveBean.setPositionCode(StringUtil.getCollectionStr(mPostCodeList, ","));
		mObjectiveBean.setCity(StringUtil.getCollectionStr(mAddrList, ","));
		mObjectiveBean.setCityCode(StringUtil.getCollectionStr(mAddrCodeList, ","));
		mObjectiveBean.setPay(mPayTag);
		mObjectiveBean.setMsg(mMsg);
	}

	/**
	 * 保存求职意向
	 */
	protected void insertObjective() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mInsertDataTask)) {
				mInsertDataTask = new InsertDataTask();
				mInsertDataTask.execute();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class InsertDataTask extends JsonPostAsyncTask {

		public InsertDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();
			// An empty response leaves the bean's id unchanged but still saves locally and calls
			// saveResult.
			if (response != null && response.length() != 0) {
				JSONObject result;
				try {
					result = response.getJSONObject(0);
					// A missing "intentionId" sets the id to "".
					mObjectiveBean.setId(JSONParseUtil.getValue(result,
							"intentionId", ""));
				} catch (JSONException e) {
					// A parse error is only printed; the local insert and saveResult still follow.
					e.printStackTrace();
				}
			}
			insertLocalData();
			saveResult();
		}

		@Override
		protected void requestFailed(String message, int status) {
			closeLoadingDialog();
			showToast(message, mContext);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "vitae_intention_add";
			String sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> params = new HashMap<String, Object>();
			// Codes and names travel as separate comma-separated strings built by saveData.
			params.put("industryCode", mObjectiveBean.getBusiCode());
			params.put("industryName", mObjectiveBean.getBusi());
			params.put("positionCode", mObjectiveBean.getPositionCode());
			params.put("positionName", mObjectiveBean.getPosition());
			params.put("pay", mObjectiveBean.getPay());
			params.put("cityCode", mObjectiveBean.getCityCode());
			params.put("cityName", mObjectiveBean.getCity());
			params.put("manifesto", mObjectiveBean.getMsg());

			list.add(params);
			return list;
		}

	}

	/**
	 * 插入本地资料
	 */
	private void insertLocalData() {
		// The insert runs on its own thread, and saveResult is called without waiting for it to
		// finish.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonQueryUtil query = PersonQueryUtil
						.getInstance(mContext);
				query.insertObjective(mObjectiveBean);
			}
		}).start();
	}

	/**
	 * 保存成功处理
	 */
	protected abstract void saveResult();
}
