/*
 * Sends the app's pre-login JSON requests and an image upload to the backend from
 * StandIn.server(), then checks what reaches the task's handlers. Task builds its head from the
 * service and account, and its body from one optional row. It records either the decoded body or
 * the error message and code, then sets mDone. run() executes a task and polls that flag through
 * StandIn.await, so each assertion reads a finished task. The upload test overrides UploadImgTask
 * inline and downloads the stored file again to compare bytes.
 */
package com.dranebex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranebex.model.Head;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.ImageUtil;
import com.renrivex.vpin.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.StandInServer;
import standin.Store;

/**
 * The app's requests (JsonPostAsyncTask, UploadImgTask) reach the stand-in backend through the proxy settings and their
 * answers come back decrypted to the task's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRoundTripTest {

	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.server();
	}

	@Test
	public void isUsedAnswersDecryptedForNewAndRegisteredPhone() throws Exception {
		Task fresh = run(new Task("user_isUsed", "13900000001", "APP_KEY_PLACEHOLDER", new HashMap<String, Object>()));
		assertEquals("[{\"isUsed\":0}]", fresh.mBody.toString());

		// Adding a user row with this account is what turns the same request's answer from isUsed
		// 0 to 1.
		mServer.store.insert("user", null, Store.map("account", "13900000002", "role", "1", "active", "1"));
		Task used = run(new Task("user_isUsed", "13900000002", "APP_KEY_PLACEHOLDER", new HashMap<String, Object>()));
		assertEquals("[{\"isUsed\":1}]", used.mBody.toString());
	}

	@Test
	public void wrongPasswordReachesRequestFailedWithItsCode() throws Exception {
		// The stored password is the MD5 hex of "right" while the request sends the MD5 of
		// "wrong", so the login must fail.
		mServer.store.insert("user", null, Store.map("account", "13900000003", "role", "1", "active", "1", "password", DigestUtils.md5Hex("right")));
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("password", DigestUtils.md5Hex("wrong"));
		Task login = run(new Task("user_login", "13900000003", "CHANGEME", body));
		assertEquals(402, login.mCode);
		// The message given to requestFailed equals the app's string resource for code 402.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.http_error_code_402), login.mError);
	}

	@Test
	public void uploadedImageDownloadsWithTheSameBytes() throws Exception {
		final byte[] image = new byte[10000];
		// Each byte is i*31 cut to eight bits, e.g. i=9 gives 279, stored as 23, so an order or
		// offset error changes the bytes.
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 31);
		}
		// One-element array and list let the anonymous subclass hand results back, because
		// captured locals must be effectively final.
		final String[] url = new String[1];
		final List<Integer> progress = new ArrayList<Integer>();
		new UploadImgTask(RuntimeEnvironment.getApplication(), image) {
			@Override
			public void pushProgress(int rate) {
				progress.add(rate);
			}

			@Override
			protected String pinPath(String path) {
				// The query names the upload service and account, with an empty sign value.
				return path + "service=file_upload_avatar&account=10001&role=1&sign=";
			}

			@Override
			protected void handleResponse(JSONArray body) {
				url[0] = body.optJSONObject(0).optString("url");
			}

			@Override
			protected void requestFailed(String error, int code) {
			}
		}.run();

		// The last progress value reported must be 100, whatever came before it.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		// getPhotoURL turns the url from the answer into an address the test can open directly.
		InputStream in = new URL(ImageUtil.getPhotoURL(url[0])).openStream();
		try {
			assertArrayEquals(image, in.readAllBytes());
		} finally {
			in.close();
		}
	}

	private static Task run(Task task) throws InterruptedException {
		task.execute();
		// Fails the test if neither handler sets mDone within the await limit.
		assertTrue(StandIn.await(() -> task.mDone));
		return task;
	}

	/** A pre-login request as the login and register screens build it. */
	private static class Task extends JsonPostAsyncTask {

		private final String mService;
		private final String mAccount;
		private final Map<String, Object> mRow;
		/**
		 * Volatile so the polling thread sees the flag written by the handlers; it is set after
		 * mBody or the error fields, so those are visible once it reads true.
		 */
		volatile boolean mDone;
		JSONArray mBody;
		String mError;
		int mCode;

		Task(String service, String account, String key, Map<String, Object> row) {
			super(RuntimeEnvironment.getApplication(), key);
			mService = service;
			mAccount = account;
			mRow = row;
		}

		@Override
		protected Head pinHead() {
			Head head = new Head();
			head.setService(mService);
			head.setAccount(mAccount);
			head.setRole("1");
			// The sign comes from getDefaultSign over the same account, role "1" and service
			// placed in the head.
			head.setSign(EncryptUtil.getDefaultSign(mAccount, "1", mService));
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			// An empty row gives an empty body list, as the user_isUsed calls send.
			if (!mRow.isEmpty()) {
				body.add(mRow);
			}
			return body;
		}

		@Override
		protected void handleResponse(JSONArray body) {
			mBody = body;
			mDone = true;
		}

		@Override
		protected void requestFailed(String message, int code) {
			mError = message;
			mCode = code;
			mDone = true;
		}
	}
}
