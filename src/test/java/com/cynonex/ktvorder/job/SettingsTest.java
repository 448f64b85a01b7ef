/*
 * Walks the settings list reached from side-menu item 3 row by row: feedback and rating give
 * toasts, clearing empties both image-loader caches, and the log and about screens open. It then
 * toggles the voice preference on the Setting screen. A second test sends an uncaught exception
 * from a worker thread through the app's report dialog and checks that it lands in the error log
 * shown by LogActivity.
 */
package com.cynonex.ktvorder.job;

import static com.cynonex.ktvorder.job.OrderTest.tap;
import static com.cynonex.ktvorder.job.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.cynonex.ktvorder.AppTestBase;
import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.AboutActivity;
import com.cynonex.ktvorder.activity.LogActivity;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.Setting;
import com.cynonex.ktvorder.activity.SettingActivity;
import com.cynonex.ktvorder.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;

/** 系统设置, 以及崩溃报告写入错误日志 */
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsFromSideMenu() throws Exception {
		MainActivity main = login("1001", "1234");
		sideMenu(main, 3);
		SettingActivity set = next(main, SettingActivity.class);
		ListView lv = set.findViewById(R.id.roundList);
		tap(lv, 0);
		assertEquals("反馈服务不可用", waitToast());

		ImageLoader loader = ImageLoader.getInstance();
		// Seeds the memory cache with a 2×2 bitmap and the disk cache with a one-byte file, both
		// under the key "pic", so the clear can be seen emptying both.
		loader.getMemoryCache().put("pic", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save("pic", new ByteArrayInputStream(new byte[] { 1 }), null);
		tap(lv, 1);
		assertEquals("清除成功", waitToast());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(loader.getDiskCache().get("pic").exists());

		tap(lv, 2);
		assertEquals("评价一下", waitToast());
		tap(lv, 3);
		assertEquals("暂无错误日志", text(next(set, LogActivity.class), R.id.log_tv_content));
		tap(lv, 4);
		assertTrue(text(next(set, AboutActivity.class), R.id.about_tv_version).startsWith("版本号:v"));

		// Setting is built directly rather than through the list, and its voice preference starts
		// checked.
		Setting pref = Robolectric.buildActivity(Setting.class).setup().get();
		CheckBoxPreference voice = (CheckBoxPreference) pref.findPreference("voice");
		assertEquals("声音", voice.getTitle());
		assertTrue(voice.isChecked());
		tap(pref.getListView(), 0);
		assertEquals("声音改变的值为false", waitToast());
		assertFalse(voice.isChecked());
	}

	@Test
	public void uncaughtExceptionIsReportedAndLogged() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("点单线程出错");
		});
		worker.start();
		// Joining ensures the worker has died and its exception has been passed on before the test
		// waits for the dialog.
		worker.join();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(report.isShowing());
		assertEquals("程序出现异常，是否发送错误报告？", shadowOf(report).getMessage().toString());
		// 确定: 写入错误日志
		assertTrue(report.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		waitUntil(() -> FileUtils.readErrorLog().contains("点单线程出错"));
		String shown = text(Robolectric.buildActivity(LogActivity.class).setup().get(), R.id.log_tv_content);
		// LogActivity shows the stack trace text, including the exception class and message.
		assertTrue(shown, shown.contains("java.lang.IllegalStateException: 点单线程出错"));
	}
}
