/*
 * Plays a scripted session and prints the four polled values after each step instead of asserting
 * them. The session is Enter after typing, then Back after typing, then setText and close. Each
 * game call waits for its result and then idles the main looper, so each printout reflects UI work
 * that has finished.
 */
package com.jalmetra.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's part: its scripts call AndroidKeyboard from the game's thread while the user types
 *  -Dkeys, then presses Enter; then Back; then the game sets the text and closes the keyboard.
 *  Surefire runs it only when named: mvn -q test -Dtest=KeyboardExample -Dtext=... -Dkeys=... */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {
	/**
	 * A single game thread keeps the calls in order and off the main thread.
	 */
	private final ExecutorService game = Executors.newSingleThreadExecutor();

	private void onGame(Runnable call) throws Exception {
		game.submit(call).get();
		// The looper is idled after every call, so a dialog opened here is already shown when the
		// keys are sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void print(String after) throws Exception {
		// Reading on the game thread shows the values the way the game's scripts would see them.
		onGame(() -> System.out.println(after + ": isVisible=" + AndroidKeyboard.isVisible()
				+ " isDone=" + AndroidKeyboard.isDone() + " isCanceled=" + AndroidKeyboard.isCanceled()
				+ " getText=" + AndroidKeyboard.getText()));
	}

	private void openAndType(String text, String keys) throws Exception {
		onGame(() -> AndroidKeyboard.open(text));
		for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
			ShadowDialog.getLatestDialog().dispatchKeyEvent(event);
		}
		print("typed");
	}

	@Test
	public void run() throws Exception {
		// Either property may be left out; both then default to the empty string.
		String text = System.getProperty("text", ""), keys = System.getProperty("keys", "");
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		openAndType(text, keys);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		print("Enter");

		openAndType(text, keys);
		// Back is sent pre-IME on the decor view, the path a back press takes while the input
		// method is up.
		ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		print("Back");

		onGame(() -> AndroidKeyboard.open(text));
		// Unlike the unit test, setText comes in a separate call, after the dialog from open has
		// been shown.
		onGame(() -> AndroidKeyboard.setText(keys));
		print("setText");
		onGame(AndroidKeyboard::close);
		print("close");
	}
}
