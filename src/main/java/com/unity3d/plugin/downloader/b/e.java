package com.unity3d.plugin.downloader.b;

import android.util.Log;

/** The handler that a's requests are logged through: a log tag and a log level. */
final class e {
	final String tag;
	final int level;

	e(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	/** Enabled when the level is loggable for the tag. */
	static boolean access$1800(e handler) {
		return Log.isLoggable(handler.tag, handler.level);
	}

	static void access$1600(e handler, String text) {
		Log.println(handler.level, handler.tag, text);
	}
}
