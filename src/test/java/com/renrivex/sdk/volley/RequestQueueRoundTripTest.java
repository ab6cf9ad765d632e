/*
 * Seeds a signed-in person with a paid course 103 that has a score, puts their id, key and person
 * login type into ConfigUtil, then adds hs API requests to BaseApplication's request queue. The
 * shared listener stores the response and whether it ran on the main looper, and send() waits
 * until a response is stored. One test expects the ended-course list parsed into CourseBean names.
 * The other expects code 404 with the app's text for that code.
 */
package com.renrivex.sdk.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.CourseListAPI;
import com.dranebex.hs.api.StudentQueryAPI;
import com.dranebex.model.CourseBean;
import com.dranebex.utils.ConfigUtil;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInServer;
import standin.Store;

/**
 * hs requests go through BaseApplication's queue to the stand-in backend and their parsed answers come back to
 * their listeners on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueRoundTripTest {

	private BasicResponse mResponse;
	private boolean mOnMainThread;

	private final BasicResponse.RequestListener mListener = new BasicResponse.RequestListener() {
		@Override
		public void onComplete(BasicResponse response) {
			// Records the delivery thread before the response, so send() only returns once this
			// flag is already set.
			mOnMainThread = Looper.myLooper() == Looper.getMainLooper();
			mResponse = response;
		}
	};

	@Before
	public void setUp() throws Exception {
		StandInServer server = StandIn.server();
		// a signed-in person whose paid course its teacher has scored
		String userId = server.store.insert("user", null, Store.map("account", "13800000001", "role", "1", "active", "1", "key", "k3Y9aQ2LmP"));
		server.store.insert("courseOrder", userId, Store.map("courseId", "103", "paid", "1"));
		// Course 103 is both ordered and scored, and the ended-course query is expected to list
		// it.
		standin.CourseServices.giveScore(server, userId, "103", "77", "", "");
		// Login state is set before any request is queued in the tests.
		ConfigUtil.setLoginId(userId);
		ConfigUtil.setLoginKey("k3Y9aQ2LmP");
		ConfigUtil.setLoginType(ConfigUtil.TYPE_PERSON_LOGIN);
	}

	@Test
	public void endedCoursesComeBackParsedOnTheMainThread() throws Exception {
		send(new CourseListAPI(BaseApplication.getInst(), CourseListAPI.COURSE_END, CourseListAPI.QUERY_NEW, "19790101120101", mListener));
		assertTrue(mOnMainThread);
		assertEquals(200, mResponse.code);
		List<String> names = new ArrayList<String>();
		for (CourseBean course : ((CourseListAPI.CourseListAPIResponse) mResponse).list) {
			names.add(course.getCourseName());
		}
		assertEquals("[Excel 数据处理入门]", names.toString());
	}

	@Test
	public void nonStudentGetsTheErrorCode() throws Exception {
		send(new StudentQueryAPI(BaseApplication.getInst(), mListener));
		assertTrue(mOnMainThread);
		assertEquals(404, mResponse.code);
		assertEquals(BaseApplication.getInst().getString(R.string.http_error_code_404), mResponse.msg);
	}

	private void send(Request<?> request) throws InterruptedException {
		BaseApplication.getInst().getRequestQueue().add(request);
		// mResponse starts null in each new test instance, so this waits for this test's own
		// answer.
		assertTrue(StandIn.await(() -> mResponse != null));
	}
}
