/*
 * Logs in, refreshes the menu tables through the download screen, then opens ordering for a room
 * and taps the second good's thumbnail. It checks that the photo screen gets the server picture
 * URL list and the good's name as title. It also checks that a bitmap loads asynchronously and
 * that recreating the activity still shows exactly one photo view. Navigation uses the static
 * helpers from OrderTest.
 */
package com.cynonex.ktvorder.job;

import static com.cynonex.ktvorder.job.OrderTest.goods;
import static com.cynonex.ktvorder.job.OrderTest.row;
import static com.cynonex.ktvorder.job.OrderTest.started;
import static com.cynonex.ktvorder.job.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.DownloadActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.MatterPhotoActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** 物品图片：下载菜单带来图片地址，点缩略图看服务端的大图 */
public class MatterPhotoTest extends AppTestBase {

	@Test
	public void thumbnailOpensPicture() {
		MainActivity main = login("1001", "1234");
		// Pauses the main screen while the download screen covers it and resumes it afterwards,
		// matching the lifecycle of a real return.
		new Instrumentation().callActivityOnPause(main);
		sideMenu(main, 0);
		DownloadActivity dl = started(main, DownloadActivity.class).get();
		click(dl, R.id.nav_iv_right);
		assertEquals("下载成功！", waitToast());
		dl.finish();
		new Instrumentation().callActivityOnResume(main);

		OrderMainActivity om = goods(main, 0, 0).get();
		AdapterView<?> gv = om.findViewById(R.id.ordermain_gv_matter);
		// performClick returns true only when a click listener is set, so this also checks the
		// thumbnail is clickable.
		assertTrue(row(gv, 1).findViewById(R.id.order_matteritem_img).performClick());
		ActivityController<MatterPhotoActivity> c = started(om, MatterPhotoActivity.class);
		MatterPhotoActivity photo = c.get();
		// The "Photo" extra is a serializable ArrayList of URLs; this good has a single picture.
		ArrayList<?> urls = (ArrayList<?>) photo.getIntent().getExtras().getSerializable("Photo");
		// The URL is built on the test server's port, so the picture is served by that server.
		assertEquals("[http://127.0.0.1:" + server.getPort() + "/pics/2.png]", urls.toString());
		assertEquals("黑啤", text(photo.findViewById(R.id.nav_rlyt_root), R.id.nav_tv_tittle));

		ImageView iv = photo.findViewById(R.id.ui_photo_iv);
		// The picture loads in the background; the drawable becomes a BitmapDrawable only once it
		// arrives.
		waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// 96 is the width of the served picture.
		assertEquals(96, b.getWidth());

		// 旋转屏幕: 仍只有一个图片浏览, 图片照常显示
		c.recreate();
		// The content frame must hold one child after recreate; a second child would mean the
		// photo view was added twice.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content_frame)).getChildCount());
		// The view is looked up again from c.get() because recreate builds a new activity
		// instance.
		ImageView shown = c.get().findViewById(R.id.ui_photo_iv);
		waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
	}
}
