package com.example.idachuappone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host that starts the app here: launches LoadingActivity (with -Dlink=homechef://..., if given), follows the
 * activities it starts until MainTWo shows, prints the texts of the top screen and writes target/screen.png.
 * Run through README's start command, not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		String link = System.getProperty("link");
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Set explicitly so a link intent also opens LoadingActivity, not whatever would resolve
		// it.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LoadingActivity.class);
		// The first native image call sets up the graphics' JNI classes once: do it here, not in the image loader's threads.
		try (FileOutputStream out = new FileOutputStream("target/warm.png")) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile("target/warm.png");
		Activity top = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		boolean main = false;
		// Gives up after 20 seconds even if MainTWo never shows.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Screens.settle(200);
			Activity next = Screens.next();
			if (next != null) {
				top = next;
				// Stays true once MainTWo has started, even after later screens start.
				main |= next instanceof MainTWo;
				System.out.println("started " + next.getClass().getSimpleName());
			} else if (main) {
				break;
			}
		}
		Screens.settle(2000);
		View root = top.getWindow().getDecorView();
		System.out.println("screen " + top.getClass().getSimpleName() + ": " + Screens.texts(root));
		// Measured and laid out at a fixed 480x800 so the drawing fills a bitmap of that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
