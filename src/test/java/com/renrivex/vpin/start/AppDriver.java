package com.renrivex.vpin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dranebex.adapter.SingleWheelTextAdapter;
import com.dranebex.widget.wheel.WheelView;
import com.renrivex.vpin.base.ui.BaseApplication;

/**
 * Does the host's part of Android for the app under Robolectric: opens the launcher activity, follows each
 * activity the app starts (and each result it returns) as Android would, applies a user's actions (tap a view
 * by its id name, type text, pick a list row, press back, wait) and shows the foreground screen.
 */
public class AppDriver {

	/** One activity on the back stack, with the request code it was started for (-1: none). */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<String> external = new ArrayList<String>();
	private int externalRequest = -1;
	private Intent externalIntent;
	private final AtomicInteger running = new AtomicInteger();
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private int shownToasts; // counts shows: a screen may show one Toast object again with new text
	private final WebEngine web = new WebEngine();

	public AppDriver() {
		// AsyncTasks run on a real thread, one at a time in the order started, as AsyncTask.execute() does on Android;
		// counting them tells when the app has settled.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					command.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		// A new process: singletons an earlier test made (holding that test's context and stored data) are gone.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.dranebex.provider.VPinPreferences.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.dranebex.hs.GlobalCache.class, "sInst", null);
		com.dranebex.utils.ConfigUtil.activityList.clear();
		com.dranebex.utils.ConfigUtil.operActivityList.clear();
		org.robolectric.util.ReflectionHelpers.setStaticField(com.dranebex.provider.PersonQueryUtil.class, "mPersonQueryUtil", null);
		// The device's SD card is mounted (the app keeps its local cache and pictures there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// with free space on it (64 MB of 4 KB blocks)
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 16384, 16384, 16384);
	}

	/** Opens the manifest's launcher activity, as a tap on the app's icon does. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(intent, -1);
		settle();
		return top();
	}

	/**
	 * From the start to whatever the login leads to, as a user does: closes the first-run welcome pages, lets the splash
	 * pass, picks the person or company form, types the name and password and taps the login button.
	 */
	public Activity login(String name, String password, boolean company) {
		if (launch() instanceof com.renrivex.vpin.login.ui.WelcomeActivity) {
			back();
		}
		waitSeconds(4);
		android.widget.TextView type = (android.widget.TextView) find("login_type_img");
		if (company != type.getText().toString().equals(app.getString(com.renrivex.vpin.R.string.person_login_label))) {
			tap("login_type_img");
		}
		type("login_email", name);
		type("login_password", password);
		tap("login_btn");
		return top();
	}

	/** Finishes every activity and opens the launcher again; stored data stays, as in a new process. */
	public Activity restart() {
		while (!stack.isEmpty()) {
			Entry e = stack.remove(stack.size() - 1);
			if (!e.controller.get().isFinishing()) {
				e.controller.get().finish();
			}
			e.controller.pause().stop().destroy();
		}
		settle();
		org.robolectric.util.ReflectionHelpers.setStaticField(com.dranebex.hs.GlobalCache.class, "sInst", null); // lists in memory are gone
		return launch();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Intents the app sent outside itself (browser, dialer, camera ...), as text. */
	public List<String> externalIntents() {
		return external;
	}

	/** The latest intent the app sent outside itself (e.g. the camera's, with the EXTRA_OUTPUT it asks to write), or null. */
	public Intent lastExternalIntent() {
		return externalIntent;
	}

	/** Answers the app's latest request to an app outside it (a picker, the camera) as that app would: with this result. */
	public void answerExternal(int resultCode, Intent data) {
		shadowOf(top()).callOnActivityResult(externalRequest, resultCode, data);
		settle();
	}

	/** Taps the view with this id name: a button, an image, a ViewPager's current page (a view that takes no taps: its clickable parent). */
	public void tap(String idName) {
		View v = find(idName);
		if (v instanceof ViewPager) {
			v = currentPage((ViewPager) v);
		}
		clickable(v).performClick();
		settle();
	}

	/** The view, or when it takes no taps itself its nearest clickable parent (up to a list's row). */
	private static View clickable(View v) {
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the first shown view whose text is this text (a dialog's button, a menu line ...). */
	public void tapText(String text) {
		View v = findText(roots(), text);
		if (v == null && web.tapLink(text)) { // a link on a web page
			settle();
			return;
		}
		if (v == null) {
			throw new IllegalArgumentException("no view shows the text \"" + text + "\"\n" + screen());
		}
		v = clickable(v);
		if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		settle();
	}

	public void type(String idName, String text) {
		((EditText) find(idName)).setText(text);
		settle();
	}

	/** The keyboard's action key (search, send, done: the field's imeOptions) on the field with this id name. */
	public void submit(String idName) {
		TextView t = (TextView) find(idName);
		int action = t.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
		t.onEditorAction(action == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
		settle();
	}

	/** Picks the row'th data row (0 = the first under any header rows) of a list or grid. */
	public void pick(String idName, int row) {
		AdapterView<?> list = (AdapterView<?>) find(idName);
		int position = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		View item = list.getAdapter().getView(position, null, list);
		if (item.hasOnClickListeners()) {
			item.performClick(); // a row that handles its own taps
		} else {
			list.performItemClick(item, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** Taps the view with this id name inside the row'th data row of a list or grid, or the row'th child of a container (a row's own button or icon). */
	public void tapInRow(String listIdName, int row, String idName) {
		View item = row(listIdName, row);
		View v = item.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
		while (!v.isClickable() && v != item) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	/** Presses the row'th data row of a list or grid long. */
	public void longTapRow(String listIdName, int row) {
		row(listIdName, row).performLongClick();
		settle();
	}

	/** The shown view of the row'th data row (0 = the first under any header rows), or the adapter's view of it; of a plain container: its row'th child. */
	private View row(String listIdName, int row) {
		View container = find(listIdName);
		if (!(container instanceof AdapterView)) {
			return ((ViewGroup) container).getChildAt(row);
		}
		AdapterView<?> list = (AdapterView<?>) container;
		int position = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		return item != null ? item : list.getAdapter().getView(position, null, list);
	}

	/** Picks a child row of an expandable list. */
	public void pick(String idName, int group, int child) {
		ExpandableListView list = (ExpandableListView) find(idName);
		list.expandGroup(group);
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		View item = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		if (item.hasOnClickListeners()) {
			item.performClick(); // a row that handles its own taps
		} else {
			list.performItemClick(item, position, list.getExpandableListAdapter().getChildId(group, child));
		}
		settle();
	}

	/** Touches the view with this id name at a point given as fractions of its width and height (a ring, a slider). */
	public void touch(String idName, float fx, float fy) {
		View v = find(idName);
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Presses the view with this id name long (a view that takes no long presses: its long-clickable parent). */
	public void longTap(String idName) {
		View v = find(idName);
		while (!v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		v.performLongClick();
		settle();
	}

	/** Pulls the list with this id name down from its top and lets go, as a pull to refresh does. */
	public void pull(String idName) {
		View v = find(idName);
		drag(v, v.getWidth() / 2f, 1, v.getRootView().getHeight());
	}

	/** Turns the wheel picker with this id name until it shows this value: drags it one item's height per item. */
	public void turnWheel(String idName, String value) {
		WheelView wheel = (WheelView) find(idName);
		SingleWheelTextAdapter items = ReflectionHelpers.getField(wheel, "mAdapter");
		int itemHeight = ReflectionHelpers.getField(wheel, "mItemHeight");
		int target = 0;
		while (target < items.getItemsCount() && !value.equals(items.getItemText(target))) {
			target++;
		}
		if (target == items.getItemsCount()) {
			throw new IllegalArgumentException("the wheel " + idName + " has no item " + value);
		}
		float y = wheel.getHeight() / 2f;
		for (int i = 0; i < 3 && wheel.getCurrentItem() != target; i++) {
			drag(wheel, wheel.getWidth() / 2f, y, y + (wheel.getCurrentItem() - target) * itemHeight);
		}
	}

	/** A finger put on the view at (x, y0), moved in small steps to (x, y1), held still there (no fling) and lifted. */
	private void drag(View v, float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		int steps = Math.max(2, (int) Math.abs(y1 - y0) / 8);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= steps; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / steps, 0));
		}
		long end = t + 10 * steps + 500;
		v.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_MOVE, x, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, x, y1, 0));
		settle();
	}

	/** A photo taken outside the app: a new picture NAME.jpg in the device's picture store (MediaStore), which albums show. */
	public Uri takePhoto(String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			picture(uri, new File(c.getString(0)));
		}
		return uri;
	}

	/** The camera app answers the app's request (IMAGE_CAPTURE): it takes a photo and writes it where the request asks. */
	public void answerCamera() {
		if (externalIntent == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(externalIntent.getAction())) {
			throw new IllegalStateException("the app asks no camera for a photo (its latest outside request: " + externalIntent + ")");
		}
		Uri out = externalIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String path = out.getPath();
		// the device's /sdcard is a directory of its own on this machine
		picture(out, path.startsWith("/sdcard/") ? new File(Environment.getExternalStorageDirectory(), path.substring(8)) : new File(path));
		System.out.println("-> the camera app wrote a photo to " + out);
		answerExternal(Activity.RESULT_OK, null);
	}

	/** The album app answers the app's request (GET_CONTENT, PICK): the user picks the picture NAME.jpg of the picture store. */
	public void answerAlbum(String name) {
		String action = externalIntent == null ? null : externalIntent.getAction();
		if (!Intent.ACTION_GET_CONTENT.equals(action) && !Intent.ACTION_PICK.equals(action)) {
			throw new IllegalStateException("the app asks no album for a picture (its latest outside request: " + externalIntent + ")");
		}
		Uri uri;
		try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { name + ".jpg" }, null)) {
			if (!c.moveToFirst()) {
				throw new IllegalArgumentException("the picture store holds no " + name + ".jpg");
			}
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		}
		System.out.println("-> the album app answers " + uri);
		answerExternal(Activity.RESULT_OK, new Intent().setData(uri));
	}

	/**
	 * Writes a small picture (a square coloured after its file name) as a JPEG to the file that the URI names. Reading
	 * the URI reads the file (a provider's file descriptors can't be closed on this JVM).
	 */
	private void picture(Uri uri, final File file) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | file.getName().hashCode());
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write a picture to " + file, e);
		}
		if (!file.getPath().equals(uri.getPath())) {
			shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					return null;
				}
			});
		}
	}

	/** Moves a ViewPager to its next page, or scrolls a list to its end, as a swipe does. */
	public void swipe(String idName) {
		View v = find(idName);
		if (v instanceof android.widget.AbsListView) { // a list: scroll to its end
			android.widget.AbsListView list = (android.widget.AbsListView) v;
			for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
				list.scrollListBy(Math.max(1, list.getHeight() / 2));
			}
			settle();
			return;
		}
		ViewPager pager = (ViewPager) v;
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		settle();
	}

	/** The back key: closes a shown popup or dialog first, else goes to the foreground activity. */
	public void back() {
		PopupWindow popup = popup();
		Dialog dialog = dialog();
		if (popup != null) {
			popup.dismiss();
		} else if (dialog != null) {
			dialog.onBackPressed();
		} else {
			Activity a = top();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Lets time pass (delayed messages such as the splash's run). */
	public void waitSeconds(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
		settle();
	}

	/** The latest toast's text shown since the last call, or null. */
	public String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || ShadowToast.shownToastCount() == shownToasts) {
			return null;
		}
		shownToasts = ShadowToast.shownToastCount();
		String text = ShadowToast.getTextOfLatestToast();
		if ((text == null || text.isEmpty()) && t.getView() != null) {
			StringBuilder sb = new StringBuilder();
			texts(t.getView(), sb, "");
			text = sb.toString().trim();
		}
		return text;
	}

	/** The foreground activity and the texts of its shown views. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
		for (View root : roots()) {
			texts(root, sb, "  ");
		}
		return sb.toString();
	}

	/** Runs the main looper and the app's background work until nothing moves, following started activities. */
	public void settle() {
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow() | web.poll(roots());
			boolean busy = running.get() > 0 || backgroundBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = moved || busy ? 0 : quiet + 1;
			sleep(busy ? 5 : 15);
		}
	}

	private boolean backgroundBusy() {
		ExecutorService e = BaseApplication.getInst().getExecutor();
		if (e instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) e).getActiveCount() > 0) {
			return true;
		}
		// the volley queue's requests, from queued until done (its threads also wait, unseen by their state, in HTTP)
		Object volley = org.robolectric.util.ReflectionHelpers.getField(BaseApplication.getInst().getRequestQueue(), "mExecutor");
		return ((ThreadPoolExecutor) volley).getActiveCount() > 0 || !((ThreadPoolExecutor) volley).getQueue().isEmpty();
	}

	/** Opens the activities the app started and closes the finished ones, delivering their results. */
	private boolean follow() {
		boolean moved = false;
		ShadowActivity.IntentForResult next;
		while ((next = nextStarted()) != null) {
			moved = true;
			open(next.intent, next.requestCode);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing()) {
				continue;
			}
			moved = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			e.controller.pause().stop().destroy();
			if (wasTop && !stack.isEmpty()) {
				Entry below = stack.get(stack.size() - 1);
				below.controller.restart();
				if (e.requestCode >= 0) {
					ShadowActivity sa = shadowOf(a);
					shadowOf(below.controller.get()).callOnActivityResult(e.requestCode, sa.getResultCode(), parcelled(sa.getResultIntent()));
				}
				below.controller.resume();
			}
		}
		return moved;
	}

	/**
	 * Robolectric logs each start (from an activity or any other context) in two lists, intents and intents-for-result:
	 * take it from the second and drop it from the first, so that neither offers a start twice.
	 */
	private ShadowActivity.IntentForResult nextStarted() {
		ShadowActivity.IntentForResult next = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
				shadowOf((android.app.Instrumentation) org.robolectric.util.ReflectionHelpers.callInstanceMethod(
						RuntimeEnvironment.getActivityThread(), "getInstrumentation")), "getNextStartedActivityForResult");
		if (next != null) {
			shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	private void open(Intent intent, int requestCode) {
		ComponentName cn = intent.getComponent();
		if (cn == null || !app.getPackageName().equals(cn.getPackageName())) { // another app's activity (e.g. the browser by name)
			ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
			if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
				external.add(intent.toString());
				externalIntent = intent;
				externalRequest = requestCode;
				System.out.println("-> outside the app: " + intent);
				return;
			}
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			intent = new Intent(intent).setComponent(cn);
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("the app starts a missing activity: " + cn.getClassName(), e);
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).controller.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, parcelled(intent));
		stack.add(new Entry(c, requestCode));
		c.create().start().postCreate(null).resume().visible();
		if (stack.size() > 1) {
			Entry below = stack.get(stack.size() - 2);
			if (!below.controller.get().isFinishing()) {
				below.controller.stop();
			}
		}
	}

	/** A copy of the intent through a Parcel, as Android hands intents between activities (no shared extra objects). */
	private Intent parcelled(Intent intent) {
		if (intent == null) {
			return null;
		}
		android.os.Parcel p = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(p);
			copy.setExtrasClassLoader(app.getClassLoader());
			return copy;
		} finally {
			p.recycle();
		}
	}

	private View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id named " + idName);
		}
		for (boolean inLists : new boolean[] { false, true }) { // then a view inside a list (its header or footer, a row)
			for (View root : roots()) {
				View v = findShown(root, id, inLists);
				if (v != null) {
					return v;
				}
			}
		}
		throw new IllegalArgumentException("no shown view " + idName + "\n" + screen());
	}

	private static View findShown(View v, int id, boolean inLists) {
		if (!shown(v)) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup && (inLists || !(v instanceof AdapterView))) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findShown(g.getChildAt(i), id, inLists);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findText(List<View> roots, String text) {
		for (View root : roots) {
			View v = findText(root, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		if (!shown(v)) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The windows a user sees, the front one first: a popup, a dialog, the foreground activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = popup();
		if (popup != null && popup.getContentView() != null) {
			roots.add(popup.getContentView());
		}
		Dialog dialog = dialog();
		if (dialog != null && dialog.getWindow() != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		Activity a = top();
		if (a != null && a.getWindow() != null) {
			roots.add(a.getWindow().getDecorView());
		}
		return roots;
	}

	/** The shown popup of the foreground activity (one left by an activity behind it is not in front). */
	private PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		if (p == null || !p.isShowing() || p.getContentView() == null) {
			return null;
		}
		android.content.Context c = p.getContentView().getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return !(c instanceof Activity) || c == top() ? p : null;
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Visible, and not a page of a ViewPager other than its current one. */
	private static boolean shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (!(v.getParent() instanceof ViewPager)) {
			return true;
		}
		ViewPager pager = (ViewPager) v.getParent();
		Object current = currentObject(pager);
		return current == null || pager.getAdapter().isViewFromObject(v, current);
	}

	private View currentPage(ViewPager pager) {
		Object current = currentObject(pager);
		if (current instanceof View) {
			return (View) current;
		}
		throw new IllegalStateException("the pager shows no page");
	}

	/** The adapter's object of the pager's current page (its ItemInfo), or null if it has none yet. */
	private static Object currentObject(ViewPager pager) {
		try {
			Field items = ViewPager.class.getDeclaredField("mItems");
			items.setAccessible(true);
			for (Object info : (List<?>) items.get(pager)) {
				Field position = info.getClass().getDeclaredField("position");
				Field object = info.getClass().getDeclaredField("object");
				position.setAccessible(true);
				object.setAccessible(true);
				if (position.getInt(info) == pager.getCurrentItem()) {
					return object.get(info);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private void texts(View v, StringBuilder sb, String indent) {
		if (!shown(v)) {
			return;
		}
		String name = v.getId() > 0 ? idName(v.getId()) : null;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			String hint = t.getHint() == null ? "" : t.getHint().toString();
			if (!text.isEmpty() || v instanceof EditText) {
				sb.append(indent).append(name == null ? "" : name + ": ").append(v instanceof EditText ? "[" + text + "]" : text);
				if (v instanceof EditText && text.isEmpty() && !hint.isEmpty()) {
					sb.append(" (").append(hint).append(')');
				}
				sb.append('\n');
			}
		} else if (name != null && (v instanceof ImageView || v.hasOnClickListeners())) {
			sb.append(indent).append('(').append(name).append(")\n");
		} else if (v instanceof WheelView) {
			SingleWheelTextAdapter items = ReflectionHelpers.getField(v, "mAdapter");
			sb.append(indent).append(name).append(": ").append(items == null ? "" : items.getItemText(((WheelView) v).getCurrentItem())).append('\n');
		} else if (v instanceof android.webkit.WebView) {
			sb.append(indent).append(name).append(": ").append(web.text((android.webkit.WebView) v)).append('\n');
		} else if (v instanceof ViewPager) {
			ViewPager p = (ViewPager) v;
			sb.append(indent).append(name).append(": page ").append(p.getCurrentItem() + 1).append('/')
					.append(p.getAdapter() == null ? 0 : p.getAdapter().getCount()).append('\n');
		}
		if (v instanceof AdapterView && name != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			sb.append(indent).append(name).append(": ").append(n).append(" rows\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb, v instanceof AdapterView ? indent + "  | " : indent);
			}
		}
	}

	private String idName(int id) {
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
