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
		return sServer;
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
