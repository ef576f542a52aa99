/*
 * Checks the static AndroidKeyboard calls under Robolectric, driven the way the game drives them.
 * Each call runs on one game thread and waits until it ends. The main looper is then idled so that
 * any work posted to the UI thread runs. Keys go straight into the latest dialog, and the results
 * are read back through the four polling getters. Each test gets a fresh activity in
 * UnityPlayer.currentActivity and ends by closing the keyboard from the game thread.
 */
package com.jalmetra.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's calls, made off the UI thread as the game's scripts make them. */
@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {
	/**
	 * One thread, so game calls run one at a time, in the order they are submitted, and never on
	 * the main thread.
	 */
	private final ExecutorService game = Executors.newSingleThreadExecutor();

	private void onGame(Runnable call) throws Exception {
		// get() blocks until the call ends and rethrows any exception from it wrapped in an
		// ExecutionException, so a throw inside AndroidKeyboard fails the test.
		game.submit(call).get();
	}

	private static void idle() {
		// Runs the tasks queued on the paused main looper; until this runs, work posted to the UI
		// thread, such as showing a dialog, has not happened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void type(String keys) {
		// Turns each character into the key events a virtual keyboard would send; an uppercase
		// letter such as the D in "c D" comes with shift events around it.
		for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
			dialog().dispatchKeyEvent(event);
		}
	}

	/**
	 * Argument order follows the getters: isVisible, isDone, isCanceled, getText.
	 */
	private static void assertState(boolean visible, boolean done, boolean canceled, String text) {
		assertEquals(visible, AndroidKeyboard.isVisible());
		assertEquals(done, AndroidKeyboard.isDone());
		assertEquals(canceled, AndroidKeyboard.isCanceled());
		assertEquals(text, AndroidKeyboard.getText());
	}

	@Before
	public void startGame() {
		// setup() creates and resumes the activity; the keyboard is expected to find it in
		// UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void leaveClosed() throws Exception {
		// Closing goes through the game thread like every other call, and idling lets the
		// resulting UI work finish before the executor is shut down.
		onGame(AndroidKeyboard::close);
		idle();
		game.shutdown();
	}

	@Test
	public void openShowsOneDialogWithTheTextAndIsVisibleWhileTheShowIsPending() throws Exception {
		onGame(() -> AndroidKeyboard.open("name"));
		// The state is checked before any idle: the keyboard already counts as visible with its
		// text while the show is still queued.
		assertState(true, false, false, "name");
		onGame(() -> AndroidKeyboard.open("other"));
		idle();
		// A second open, both before and after the show has run, must neither replace the text nor
		// add a dialog.
		onGame(() -> AndroidKeyboard.open("other"));
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog().isShowing());
		assertEquals("name", ((TextView) dialog().getCurrentFocus()).getText().toString());
		assertState(true, false, false, "name");
	}

	@Test
	public void typingChangesTheText() throws Exception {
		onGame(() -> AndroidKeyboard.open("ab"));
		idle();
		type("c D");
		assertEquals("abc D", AndroidKeyboard.getText());
	}

	@Test
	public void setTextReplacesTheTextAlsoBeforeTheDialogIsShown() throws Exception {
		onGame(() -> {
			AndroidKeyboard.open("old");
			// setText runs in the same game call as open, so it lands before the looper has shown
			// anything.
			AndroidKeyboard.setText("new");
		});
		idle();
		assertEquals("new", ((TextView) dialog().getCurrentFocus()).getText().toString());
		assertState(true, false, false, "new");
	}

	@Test
	public void enterSubmitsTheTypedText() throws Exception {
		onGame(() -> AndroidKeyboard.open("ab"));
		idle();
		type("c");
		// A poll made while the dialog goes away already sees the submit, not a cancel.
		boolean[] doneAndCanceledAtHide = new boolean[2];
		// The detach fires when the dialog is dismissed and its window removed, which is the
		// moment the comment above refers to.
		dialog().getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override public void onViewAttachedToWindow(View view) {}
			@Override public void onViewDetachedFromWindow(View view) {
				doneAndCanceledAtHide[0] = AndroidKeyboard.isDone();
				doneAndCanceledAtHide[1] = AndroidKeyboard.isCanceled();
			}
		});
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertTrue(doneAndCanceledAtHide[0]);
		assertFalse(doneAndCanceledAtHide[1]);
		assertFalse(dialog().isShowing());
		assertState(false, true, false, "abc");
	}

	@Test
	public void backCancelsAndRestoresTheOpeningText() throws Exception {
		onGame(() -> AndroidKeyboard.open("ab"));
		idle();
		type("c");
		// Back is sent pre-IME on the decor view, the route a back press takes while the input
		// method is up.
		dialog().getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(dialog().isShowing());
		// A cancel also reports done, and the text reverts from "abc" to the opening "ab".
		assertState(false, true, true, "ab");
	}

	@Test
	public void closeCancelsAndRestoresTheOpeningText() throws Exception {
		onGame(() -> AndroidKeyboard.open("ab"));
		idle();
		type("c");
		onGame(AndroidKeyboard::close);
		idle();
		assertFalse(dialog().isShowing());
		assertState(false, true, true, "ab");
	}
}
