/*
 * Robolectric test of CommentListActivity paging through a cook's reviews. The list ends in a
 * footer row: its button loads the next page, and when a page comes back short the button is
 * hidden and the no-data image is shown instead.
 */
package com.example.idachuappone.index;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.index.activity.CommentListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	@Test
	public void aCooksReviewsLoadPageByPage() {
		// as the cook's page opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("title", "李秀英").putExtra("id", "2");
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.lv_comment);
		// ten to a page, then the rest; the oldest (the seed's last, anonymous) comes last
		await(() -> list.getAdapter().getCount() == 10 + 1);
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.btn_add).getVisibility());
		footer.findViewById(R.id.btn_add).performClick();
		await(() -> list.getAdapter().getCount() > 10 + 1);
		// After the second page, the row before the footer holds the last review, which is
		// anonymous.
		List<String> last = Screens.texts(adapter.getView(adapter.getCount() - 2, null, list));
		assertTrue(last.toString(), last.contains("匿名") && last.contains("      会再约。"));
		// fewer than a page: nothing more to load
		assertEquals(View.GONE, footer.findViewById(R.id.btn_add).getVisibility());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.img_none_data).getVisibility());
	}
}
