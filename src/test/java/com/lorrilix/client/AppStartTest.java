package com.lorrilix.client;

import static com.lorrilix.client.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPConnectionService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: the launcher, the intro pages, log in as the sample user, and the screen
 * the app lands on, printed and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Rule
	public ServerRule rule = new ServerRule();
	@Rule
	public ChatXmppRule xmpp = new ChatXmppRule();

	@Test
	public void startFromTheLauncher() throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		print(index);
		index.findViewById(R.id.authenticate).performClick();
		Intent toLogin = shadowOf(index).getNextStartedActivity();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.stuIDEdit)).setText("zhangsan");
		((EditText) login.findViewById(R.id.passEdit)).setText("123456");
		print(login);
		login.findViewById(R.id.signin_button).performClick();
		waitFor(() -> login.isFinishing());
		Intent toMain = shadowOf(login).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), toMain.getComponent().getClassName());
		// the chat service the login starts, on prosody
		Robolectric.buildService(XMPPConnectionService.class).create();
		waitFor(() -> XMPPConnectionManager.getInstance().isOnline());
		Activity main = Robolectric.buildActivity(TabMainActivity.class, toMain).setup().get();
		print(main);
		save(main, new File("target/start-screen.png"));
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + shown(activity));
	}

	/** The texts the screen shows now, one "  [ViewClass] text" line each. */
	static String shown(Activity activity) {
		ShadowLooper.idleMainLooper();
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts (or hints) of the shown text views under the view, one a line as "  [Class] text". */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
