/*
 * Pulls the message field out of an IOException whose text holds a JSON error body, and shows text
 * as a short toast. parseErrorMessage returns null when the exception has no message or the JSON
 * has no message. showToastMessage posts to the main looper and skips null or empty text.
 */
package com.belririx.solargard.handler;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belririx.solargard.App;
import com.belririx.solargard.networking.project.entity.ErrorMessage;

import java.io.IOException;

public class NetworkErrorHandler {

	public static String parseErrorMessage(IOException e) {
		if (e.getMessage() == null) return null;
		ErrorMessage errorMessage = (new Gson()).fromJson(e.getMessage(), ErrorMessage.class);
		if (errorMessage.getMessage() == null) return null;
		return errorMessage.getMessage();
	}

	public static void showToastMessage(final String message) {
		if (message == null || message.isEmpty()) return;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
