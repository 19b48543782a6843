/*
 * Stand-in for the host: Robolectric as the device. Starts the server stand-in, launches the
 * manifest's launcher activity, starts every activity the top screen asks for, idles until the
 * home screen's banner and feed are filled, then prints the texts the screen shows, one per line.
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvatro.TestServer;
import com.welvatro.hm_ahs.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class Start {
	private Activity top;

	@Test
	public void start() {
		TestServer.get();
		Context app = RuntimeEnvironment.getApplication();
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		TestServer.waitFor(() -> {
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null)
				launch(next);
			ListView feed = top.findViewById(R.id.listview);
			ViewGroup dots = top.findViewById(R.id.radiogroup);
			return feed != null && feed.getCount() > 2 && dots != null && dots.getChildCount() > 0;
		});
		for (String text : TestServer.texts(top.getWindow().getDecorView()))
			System.out.println(text);
	}

	private void launch(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			top = Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
