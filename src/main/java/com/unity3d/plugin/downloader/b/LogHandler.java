package com.unity3d.plugin.downloader.b;

import android.util.Log;

/** The handler that LoggingHttpClient's requests are logged through: a log tag and a log level. */
final class LogHandler {
	final String tag;
	final int level;

	LogHandler(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	/** Enabled when the level is loggable for the tag. */
	static boolean isEnabled(LogHandler handler) {
		return Log.isLoggable(handler.tag, handler.level);
	}

	static void log(LogHandler handler, String text) {
		Log.println(handler.level, handler.tag, text);
	}
}
