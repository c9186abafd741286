/*
 * Shows a toast at once; duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.widget.Toast;

public class MainToast {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
