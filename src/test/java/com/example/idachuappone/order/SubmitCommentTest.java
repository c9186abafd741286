/*
 * Drives the order review screen end to end under Robolectric. A finished order's detail opens
 * SubmitCommentActivity, where the test rates, writes, picks photos through ImageGridActivity fed
 * by the Photos provider, deletes one in the preview, and submits. The results are then read back
 * from the server through Screens.get, checking the stored comment and the order's is_commented
 * flag. Photos.files is static state shared by each test and the provider, so a test must fill it
 * before registering Photos under the "media" authority. Other tests cover photo bytes that cannot
 * be decoded, an award with only its share part, and the rules on stars.
 */
package com.example.idachuappone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.order.activity.CommentOkActivity;
import com.example.idachuappone.order.activity.ImageGridActivity;
import com.example.idachuappone.order.activity.MyOrderDetailTwoActivity;
import com.example.idachuappone.order.activity.MyOrderImageDeleteActivity;
import com.example.idachuappone.order.activity.SubmitCommentActivity;
import com.example.idachuappone.person.entity.Order;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Reviewing a finished order: stars, text, photos from the device's albums, anonymous and share; and the review's rules. */
@RunWith(RobolectricTestRunner.class)
public class SubmitCommentTest {

	/** The device's media store: two photos in the Camera album (AlbumHelper reads it through the ContentResolver). */
	public static class Photos extends ContentProvider {
		/**
		 * Both entries must be set before a /media query runs, because query reads files[0] and
		 * files[1]; a null entry fails with a NullPointerException on getPath.
		 */
		static File[] files = new File[2];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes its columns from the caller's projection, and each row below has
			// four values, so a projection of any other width makes addRow throw an
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(projection);
			// Only a path ending in /media yields rows; any other path gets an empty cursor with
			// the same columns. With two files the rows carry ids "1" and "2", each file's path, a
			// "1" and the album name Camera.
			for (int i = 0; uri.getPath().endsWith("/media") && i < files.length; i++) {
				c.addRow(new Object[] {String.valueOf(i + 1), files[i].getPath(), "1", "Camera"});
			}
			return c;
		}

		/**
		 * The write operations do nothing, since the provider is only queried.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Any view that is not a TextView fails here with a ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the review of a finished order from its detail, as the user does. */
	private static ActivityController<SubmitCommentActivity> review() throws Exception {
		// Each review starts from a fresh login and a newly finished order, so tests share no
		// order; the order id goes to the detail as its "id" extra.
		Backend.loginFresh();
		String id = Backend.finished();
		MyOrderDetailTwoActivity detail = Robolectric.buildActivity(MyOrderDetailTwoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailTwoActivity.class).putExtra("id", id)).setup().get();
		// The comment button is clicked only after the detail shows the finished state, so the
		// order has loaded by then.
		Screens.await(() -> text(detail, R.id.tv_order_state).equals("服务完成"));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// The loop above drains the queue of started activities, so the next intent read is the
		// one this click starts.
		detail.findViewById(R.id.btn_comment).performClick();
		// The review is built from the intent the detail started, so it carries the detail's
		// extras, such as "id" and "order", which the tests read back.
		return Robolectric.buildActivity(SubmitCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
	}

	@Test
	public void reviewWithStarsTextAndPhotos() throws Exception {
		// Two real 1600×1200 JPEGs are written to a temporary folder, unlike the next test, so the
		// submit can decode them.
		File dir = Files.createTempDirectory("dcim").toFile();
		for (int i = 0; i < 2; i++) {
			Photos.files[i] = new File(dir, "IMG_" + i + ".jpg");
			ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", Photos.files[i]);
		}
		// Registered only after files is filled, so the album query sees both images.
		Robolectric.setupContentProvider(Photos.class, "media");
		ActivityController<SubmitCommentActivity> controller = review();
		SubmitCommentActivity review = controller.get();
		String id = review.getIntent().getStringExtra("id");
		assertEquals("王建国", text(review, R.id.tv_cook_name));
		((RatingBar) review.findViewById(R.id.rbar_comment_star)).setRating(5);
		assertEquals("服务超赞，完全征服了我的胃", text(review, R.id.tv_star_name));
		((EditText) review.findViewById(R.id.et_content)).setText("菜很好吃，服务周到");

		// the camera cell opens the albums; two photos are picked
		GridView photos = (GridView) review.findViewById(R.id.gridView1);
		// With no photo picked yet, position 0 of the grid opens the album picker for a result.
		photos.performItemClick(null, 0, 0);
		// The start is recorded both for a result and as a plain start, so the plain queue is read
		// once too, leaving it empty for later reads.
		IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		shadowOf(review).getNextStartedActivity();
		// The picker's title shows the one album that Photos returns.
		Activity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
		assertEquals("Camera", text(grid, R.id.tv_title));
		GridView images = (GridView) grid.findViewById(R.id.gridview);
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		assertEquals("完成(2/10)", text(grid, R.id.btn_ok));
		grid.findViewById(R.id.btn_ok).performClick();
		// The grid's result code and intent are handed to the review here, which then shows the
		// two picks.
		shadowOf(review).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		// Three cells after two picks; after one is deleted below, two remain.
		assertEquals(3, photos.getAdapter().getCount());

		// a photo opens its preview, where it is deleted
		photos.performItemClick(null, 1, 1);
		Activity preview = Robolectric.buildActivity(MyOrderImageDeleteActivity.class, shadowOf(review).getNextStartedActivity()).setup().get();
		// The preview's title reads position/total; deleting a photo leaves 1/1.
		assertEquals("2/2", text(preview, R.id.tv_title));
		preview.findViewById(R.id.btn_delete).performClick();
		assertEquals("1/1", text(preview, R.id.tv_title));
		// Pausing and resuming the review makes it show the list without the photo deleted in the
		// preview.
		controller.pause().resume();
		assertEquals(2, photos.getAdapter().getCount());

		// These two toggles mark the review anonymous and ask to share it; the share is expected
		// to fail here, shown by the 分享失败 toast, while the submit still reaches CommentOkActivity.
		review.findViewById(R.id.img_isName).performClick();
		review.findViewById(R.id.img_isfriend).performClick();
		review.findViewById(R.id.btn_submit).performClick();
		Screens.await(() -> shadowOf(review).peekNextStartedActivity() != null);
		assertEquals(CommentOkActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("分享失败"));

		// Result 0 of the cook's first comment page is taken as this review: it carries the
		// anonymous name, star 5 as "5.0" and the one photo left after the delete.
		JSONObject comment = ((JSONObject) Screens.get("/api/kitchener/comment/1?page=1")).getJSONArray("results").getJSONObject(0);
		assertEquals("菜很好吃，服务周到", comment.getString("content"));
		assertEquals("匿名用户", comment.getJSONObject("user").getString("name"));
		assertEquals("5.0", comment.getString("star"));
		assertEquals(1, comment.getJSONArray("imgs").length());
		assertTrue(comment.getJSONArray("imgs").getJSONObject(0).getString("img").contains("/img/upload"));
		assertEquals("1", ((JSONObject) Screens.get("/api/bespeak/view/" + id)).getString("is_commented"));
	}

	@Test
	public void aPhotoThatCannotBeDecodedIsSentAsItIs() throws Exception {
		File dir = Files.createTempDirectory("dcim").toFile();
		for (int i = 0; i < 2; i++) {
			Photos.files[i] = new File(dir, "IMG_" + i + ".jpg");
			// Plain text bytes in place of image data.
			Files.write(Photos.files[i].toPath(), "not a picture".getBytes());
		}
		Robolectric.setupContentProvider(Photos.class, "media");
		SubmitCommentActivity review = review().get();
		String id = review.getIntent().getStringExtra("id");
		((RatingBar) review.findViewById(R.id.rbar_comment_star)).setRating(4);
		GridView photos = (GridView) review.findViewById(R.id.gridView1);
		photos.performItemClick(null, 0, 0);
		IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		shadowOf(review).getNextStartedActivity();
		Activity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		grid.findViewById(R.id.btn_ok).performClick();
		shadowOf(review).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

		// Set only after the picking steps, so just the submit meets bytes it cannot decode, and
		// it still completes.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes nothing from it, as a device does
		review.findViewById(R.id.btn_submit).performClick();
		Screens.await(() -> shadowOf(review).peekNextStartedActivity() != null);
		assertEquals(CommentOkActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
		// The order is flagged as commented even though its photo could not be decoded.
		assertEquals("1", ((JSONObject) Screens.get("/api/bespeak/view/" + id)).getString("is_commented"));
	}

	@Test
	public void anAwardWithOnlyTheSharePartOpens() throws Exception {
		Backend.loginFresh();
		String id = Backend.finished();
		JSONObject view = (JSONObject) Screens.get("/api/bespeak/view/" + id);
		// The award loses its comment part before parsing, so the Order the review gets has only
		// the share part.
		view.getJSONObject("award").remove("comment");
		Order order = new Order().parseJson(view);
		// Built directly with the extras the detail passes: cookResult, id and order.
		SubmitCommentActivity review = Robolectric.buildActivity(SubmitCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubmitCommentActivity.class)
						.putExtra("cookResult", order.getKitchener()).putExtra("id", id).putExtra("order", order)).setup().get();
		// The share line is still filled from the remaining part of the award.
		assertEquals("分享到朋友圈再得5元优惠券", text(review, R.id.tv_friend_content));
	}

	@Test
	public void starsAreNeededAndLowStarsNeedAReason() throws Exception {
		SubmitCommentActivity review = review().get();
		// A submit with no stars is refused with a toast.
		review.findViewById(R.id.btn_submit).performClick();
		assertEquals("请您给大厨评下星级吧", ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.rbar_comment_star)).setRating(2);
		assertEquals("差", text(review, R.id.tv_star_name));
		review.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写差评原因，我们将会给您满意答复", ShadowToast.getTextOfLatestToast());
		// After settling, no screen has started and is_commented is still "0", so nothing was
		// saved.
		Screens.settle(500);
		assertNull(shadowOf(review).getNextStartedActivity());
		Order order = (Order) review.getIntent().getSerializableExtra("order");
		assertEquals("0", ((JSONObject) Screens.get("/api/bespeak/view/" + order.getId())).getString("is_commented"));
	}
}
