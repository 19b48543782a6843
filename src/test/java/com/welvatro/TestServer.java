package com.welvatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import server.StandInServer;

/**
 * The server stand-in for tests: started once on a free port, with ahs.sys_root pointing at it
 * before any app class reads that property.
 */
public final class TestServer {
	private static StandInServer server;

	public static synchronized StandInServer get() {
		if (server == null) {
			try {
				server = new StandInServer();
				server.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("ahs.sys_root", server.sysRoot());
		}
		return server;
	}

	/**
	 * Until the returned handler is added back, the endpoint fails: refused by the server (a failure
	 * envelope, error_code 0) or, with network, broken on the way (HTTP 500).
	 */
	public static StandInServer.Endpoint failing(String endpoint, boolean network) {
		return get().add(endpoint, r -> {
			if (network)
				throw new IllegalStateException("断网");
			return StandInServer.failure("服务器出错", 0);
		});
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** types the text into the activity's EditText of that id */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** waits for the next activity the app starts and takes it off the list */
	public static Intent started() {
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** the texts a screen shows: shown TextViews and Buttons with text, in the view tree's order */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			texts.add(((TextView) view).getText().toString());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** the message of the latest AlertDialog shown (showTextDialog), or null */
	public static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
