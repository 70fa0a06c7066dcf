package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;
import com.tordabex.config.Const;
import com.tordabex.integrate.weibo.sina.net.Weibo;
import com.tordabex.integrate.xs.push.client.androidpn.NotificationService;
import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.utils.EncryptUtils;

import stubserver.StubServer;

/**
 * Runs the app against the stand-in server: each test class gets a fresh server (its default data),
 * and every test points the app's settings at it before the app starts.
 * The host gets what the platform needs to start a screen inside the main screen (LocalActivityManager):
 * a system context and a package manager that names the SDK sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.SandboxPm.class)
public abstract class AppTestCase {
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class SandboxPm extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** In conference 1 only (user id 1). */
	public static final String ONE_CONFERENCE_PHONE = "13900000001";
	/** In conferences 1, 2 and 3. */
	public static final String SEVERAL_CONFERENCES_PHONE = "13900000002";
	protected static StubServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start("stubs/server/data.json", 0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtStandIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Const.FILE_DIRROOT = Environment.getExternalStorageDirectory().getPath() + "/huiwutong/";
		Const.FILE_AUDIO = Const.FILE_DIRROOT + "audio";
		String base = "http://127.0.0.1:" + server.getPort();
		Urls.BASE_URL = base;
		Constants.xmpp_host = "127.0.0.1";
		Constants.http_base_url = base + "/push";
		Constants.xmpp_port = server.getXmppPort();
		Weibo.API_SERVER = base + "/";
		new File(Const.FILE_DIRROOT).mkdirs();
		FileOutputStream out = new FileOutputStream(Const.FILE_DIRROOT + "app.properties");
		out.write(("apinames=local\nurls=" + base + "\n").getBytes("ISO-8859-1"));
		out.close();
	}

	/** Points the app at a closed loopback port, as when the network is down (the next test points it back). */
	protected static void networkFails() throws Exception {
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		Urls.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
	}

	/** Runs what the main looper holds for half a second, so that work already under way can finish. */
	protected static void settle() throws Exception {
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** Polls, running what the main looper holds, until the condition holds (at most 20 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the app to start an activity of that class, and starts it as the system would. */
	protected <T extends Activity> T next(Class<T> cls) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** The launcher, as the portal starts it with the encrypted phone number. */
	protected SplashActivity launch(String phone) {
		Intent intent = new Intent(app, SplashActivity.class);
		if (phone != null) {
			intent.putExtra("phone", EncryptUtils.encryptText(phone));
		}
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/** The dialog on top once it shows. */
	protected static AlertDialog dialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && d.isShowing();
			}
		});
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	/** Logs in with ONE_CONFERENCE_PHONE (the launcher saves the session), then starts the screen with this intent. */
	protected <T extends Activity> T loggedIn(Class<T> cls, Intent intent) throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getNextStartedActivity() != null;
			}
		});
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	/** The text of the TextView with this id in a row or screen. */
	protected static String textOf(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	protected static String textOf(Activity in, int id) {
		return textOf(in.getWindow().getDecorView(), id);
	}

	/** The dialog on top once it shows, not counting progress dialogs (a ProgressDialog is an AlertDialog too). */
	protected static AlertDialog choice() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Ends an earlier test's push session, starts the push service the main screen asked for on the stand-in's XMPP port, and waits until it has logged in. */
	protected void startPush() throws Exception {
		if (Constants.xmppManager != null) {
			Constants.xmppManager.disconnect();
		}
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
					if (NotificationService.class.getName().equals(i.getComponent().getClassName())) {
						started[0] = i;
					}
				}
				return started[0] != null;
			}
		});
		Robolectric.buildService(NotificationService.class, started[0]).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.xmppManager.getConnection() != null && Constants.xmppManager.getConnection().isAuthenticated();
			}
		});
	}

	/** Logs in with ONE_CONFERENCE_PHONE and taps the main screen's "more" module with this function id. */
	protected AppMainActivity fromModule(int functionid) throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		AppMainActivity main = next(AppMainActivity.class);
		for (View v : AppMainActivity.moduleViews.values()) {
			if (v.getTag() instanceof ModulePojo
					&& ((ModulePojo) v.getTag()).getFunctionid() == functionid && v.performClick()) {
				return main;
			}
		}
		throw new AssertionError("no module " + functionid);
	}

	/** Scrolls the list to its last row, above its footer, and lets it come to rest there. */
	protected static void toTheBottom(Activity a, ListView list) {
		list.setSelection(list.getAdapter().getCount() - 2);
		relayout(a);
		((AbsListView.OnScrollListener) a).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Measures and lays the screen out again at its size, as the next frame would after a change. */
	protected static void relayout(Activity a) {
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
		d.layout(d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
	}
}
