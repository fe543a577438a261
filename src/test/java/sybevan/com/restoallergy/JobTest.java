package sybevan.com.restoallergy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;


import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backendstub.BackendServer;
import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.Storage.SecurePreferences;

/**
 * Base of the job tests: the backend stand-in runs in this JVM on the port of url_main and is put
 * back to its seed before each test; the app's permissions are granted as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected static BackendServer backend;
	protected Application app;

	@BeforeClass
	public static void startBackend() throws IOException {
		if (backend == null) {
			backend = BackendServer.start(8080);
		}
	}

	/**
	 * Screens of earlier tests are never destroyed, so they stay subscribed to the default EventBus
	 * and would reload on this test's events: a new default bus leaves them behind.
	 */
	@Before
	public void resetBackend() throws Exception {
		backend.reset();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Signs in as the login screen does: the login endpoint's reply kept as thisUser. */
	protected User signIn(String email, String password) throws IOException {
		String body = "{\"email_address\":\"" + email + "\",\"password\":\"" + password + "\"}";
		String reply = post(app.getString(R.string.url_main) + "login", body);
		User user = new Gson().fromJson(reply, User.class);
		new SecurePreferences(app, "userPreferences", app.getString(R.string.db_master), true).put("thisUser", new Gson().toJson(user));
		return user;
	}

	/** Posts a JSON body to the stand-in and returns its reply, for setting up state. */
	protected String post(String url, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper until the condition holds: the app's AsyncTasks work on real threads. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
