/*
 * Static launcher that starts free-form speech recognition for a result from the given activity.
 */
package com.biz.selly.cloud.input;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Starts the speech recognizer; the caller reads its result in onActivityResult under request
 * code 49375.
 */
public final class VoiceInput {

	private VoiceInput() {
	}

	/** Throws ActivityNotFoundException when no recognizer is installed. */
	public static void run(Activity activity) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The caller's onActivityResult must compare against this same code to pick out the
		// recognizer's answer.
		activity.startActivityForResult(intent, 49375);
	}
}
