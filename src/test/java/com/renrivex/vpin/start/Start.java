package com.renrivex.vpin.start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The app's start on this machine (README): runs the stand-in backend, opens the launcher activity under
 * Robolectric and applies the user's actions read from the file named by -Dstart.actions, one a line:
 * <pre>
 * tap ID            tap the view with this id name (a ViewPager: its current page)
 * tap-text TEXT     tap the view that shows this text (a dialog's button, a menu line)
 * type ID TEXT      type TEXT into the field
 * submit ID         the keyboard's action key (search, send) on the field
 * pick ID ROW [CHILD]   pick a list row (0 = the first data row), or a child row of an expandable list
 * swipe ID          show a ViewPager's next page, or scroll a list to its end
 * touch ID FX FY    touch the view at a point given as fractions of its width and height (a ring, a rating bar)
 * long-tap ID [ROW] press the view long, or the row'th row of a list or container (to delete it)
 * pull ID           pull the list down from its top and let go (pull to refresh)
 * wheel ID VALUE    turn the wheel picker until it shows VALUE (e.g. 1990年)
 * photo NAME        a photo NAME.jpg taken outside the app lands in the device's picture store (the album shows it)
 * camera            the camera app answers the app's request: a new photo, written where the app asks
 * album NAME        the album app answers the app's request: the user picks NAME.jpg from the picture store
 * back              the back key
 * wait SECONDS      let time pass
 * code ACCOUNT      show the security code the stand-in logged for ACCOUNT (no SMS here)
 * type-code ID ACCOUNT  type that code into the field, as the user who read it would
 * activate ACCOUNT  activate an account, as its activation mail's link would
 * pass-audit ACCOUNT  pass a company's audit, as the operator's review would
 * course-result ACCOUNT COURSE SCORE [CERT [REMARK...]]  the teacher of the course (its courseId) gives ACCOUNT this
 *                   score, and the certificate CERT and the remark (the rest of the line)
 * course-period ACCOUNT COURSE PERIOD ATTENDANCE [SCORE]  the teacher gives ACCOUNT, in the course's PERIOD'th period,
 *                   the attendance (1 出勤, 2 缺勤, 3 迟到, 4 早退) and the score
 * restart           close the app and start it again; stored data stays
 * </pre>
 * After each action it prints the foreground activity and the texts of its shown views.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		StandIn.server();
		AppDriver app = new AppDriver();
		app.launch();
		show(app, "start");
		String file = System.getProperty("start.actions");
		if (file == null || file.isEmpty()) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			List<String> w = new ArrayList<String>(Arrays.asList(line.split("\\s+", 3)));
			String a = w.get(0);
			if (a.equals("tap")) {
				app.tap(w.get(1));
			} else if (a.equals("tap-text")) {
				app.tapText(line.substring(a.length()).trim());
			} else if (a.equals("type")) {
				app.type(w.get(1), w.size() > 2 ? w.get(2) : "");
			} else if (a.equals("pick")) {
				String[] n = line.split("\\s+");
				if (n.length > 3) {
					app.pick(n[1], Integer.parseInt(n[2]), Integer.parseInt(n[3]));
				} else {
					app.pick(n[1], Integer.parseInt(n[2]));
				}
			} else if (a.equals("swipe")) {
				app.swipe(w.get(1));
			} else if (a.equals("submit")) {
				app.submit(w.get(1));
			} else if (a.equals("back")) {
				app.back();
			} else if (a.equals("wait")) {
				app.waitSeconds(Double.parseDouble(w.get(1)));
			} else if (a.equals("code")) {
				System.out.println("> security code for " + w.get(1) + ": " + StandIn.server().securityCode(w.get(1)));
				continue;
			} else if (a.equals("type-code")) {
				app.type(w.get(1), StandIn.server().securityCode(w.get(2)));
			} else if (a.equals("pass-audit")) {
				standin.CompanyServices.decide(StandIn.server(), userId(w.get(1)), true, "");
				System.out.println("> audit passed for " + w.get(1));
				continue;
			} else if (a.equals("course-result")) {
				String[] n = Arrays.copyOf(line.split("\\s+", 6), 6);
				standin.CourseServices.giveScore(StandIn.server(), userId(n[1]), n[2], n[3], n[4] == null ? "" : n[4], n[5] == null ? "" : n[5]);
				System.out.println("> " + n[1] + " scored " + n[3] + " in course " + n[2] + (n[4] == null ? "" : ", certificate " + n[4]));
				continue;
			} else if (a.equals("course-period")) {
				String[] n = Arrays.copyOf(line.split("\\s+"), 6);
				standin.CourseServices.givePeriod(StandIn.server(), userId(n[1]), n[2], Integer.parseInt(n[3]), Integer.parseInt(n[4]), n[5] == null ? "" : n[5]);
				System.out.println("> " + n[1] + " given attendance " + n[4] + " in period " + n[3] + " of course " + n[2]);
				continue;
			} else if (a.equals("activate")) {
				StandIn.server().activate(w.get(1));
				System.out.println("> activated " + w.get(1));
				continue;
			} else if (a.equals("restart")) {
				app.restart();
			} else if (a.equals("touch")) {
				String[] n = line.split("\\s+");
				app.touch(n[1], Float.parseFloat(n[2]), Float.parseFloat(n[3]));
			} else if (a.equals("long-tap")) {
				String[] n = line.split("\\s+");
				if (n.length > 2) {
					app.longTapRow(n[1], Integer.parseInt(n[2]));
				} else {
					app.longTap(n[1]);
				}
			} else if (a.equals("pull")) {
				app.pull(w.get(1));
			} else if (a.equals("wheel")) {
				app.turnWheel(w.get(1), w.get(2));
			} else if (a.equals("photo")) {
				System.out.println("> photo " + w.get(1) + ".jpg in the picture store: " + app.takePhoto(w.get(1)));
				continue;
			} else if (a.equals("camera")) {
				app.answerCamera();
			} else if (a.equals("album")) {
				app.answerAlbum(w.get(1));
			} else {
				throw new IllegalArgumentException("unknown action: " + line);
			}
			show(app, line);
		}
	}

	/** The userId of the account (its phone, e-mail or openid). */
	private static String userId(String account) throws Exception {
		return (String) StandIn.server().store.first("user", "account", account).get("id");
	}

	private static void show(AppDriver app, String action) {
		StringBuilder sb = new StringBuilder("\n> ").append(action).append('\n');
		String toast = app.toast();
		if (toast != null) {
			sb.append("  toast: ").append(toast).append('\n');
		}
		System.out.print(sb.append(app.screen()));
	}
}
