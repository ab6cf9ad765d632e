package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test helper: one stand-in backend per test sandbox on a free port, reached through the JVM's http.proxyHost/http.proxyPort
 * (the app's URLs stay as written), and a wait that runs the main looper until an async task has delivered.
 */
public final class StandIn {

	private static StandInServer sServer;

	private StandIn() {
	}

	/** The running stand-in; points the JVM's http proxy at it. */
	public static synchronized StandInServer server() throws IOException {
		if (sServer == null) {
			sServer = StandInServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
		// https too, so that no call leaves this machine (the stand-in answers no https: such a call fails here)
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(sServer.port()));
		return sServer;
	}

	/** Test setup: a person account (active, phone bound) as user_register makes it; returns its userId. */
	public static String person(String phone, String password) throws IOException {
		return server().store.insert("user", null, Store.map("account", phone, "role", "1", "phone", phone,
				"password", org.apache.commons.codec.digest.DigestUtils.md5Hex(password), "active", "1", "vip", "0"));
	}

	/** Test setup: an activated company account as user_register and its activation make it; returns its userId. */
	public static String company(String email, String password) throws IOException {
		return server().store.insert("user", null, Store.map("account", email, "role", "2", "email", email,
				"password", org.apache.commons.codec.digest.DigestUtils.md5Hex(password), "active", "1", "vip", "0",
				"signStatus", "1", "point", "0"));
	}

	/**
	 * Idles the main looper (Robolectric's PAUSED mode: AsyncTask work runs on a real thread and posts its result there)
	 * until done is true or 10 s have passed; returns done.
	 */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}
}
