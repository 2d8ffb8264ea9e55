/*
 * Drives the three rows of Activity_Setting against files on disk and the test server. These are
 * the about page loaded into a WebView, clearing the files under Constant.savepath with a size
 * toast, and the update check. The check compares the app's versionCode with the server's release
 * and, once the offer is accepted, downloads under a progress dialog and hands the APK to an
 * installer intent. versionCode() changes the version by editing the shadow PackageManager's
 * package info. file() makes test files of exact sizes without writing their bytes.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.branero.ainanaclient2.constant.Constant;
import com.branero.ainanaclient2.ui.Activity_Setting;
import com.branero.ainanaclient2.ui.Activity_aboutUS;
import com.branero.ainanaclient2.util.ChatUpdataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipInputStream;

/** Settings (我的 → settings): about us, clearing the image cache and the update check. */
public class SettingsTest extends AppTest {

	@Test
	public void aboutUsShowsTheServersAboutPage() throws Exception {
		// Signs in first; the fourth tab's wode_queding then opens settings, where the about row
		// is clicked.
		signIn("13800000009", "secret9");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button4).performClick();
		main.findViewById(R.id.wode_queding).performClick();
		Activity_Setting setting = next(main, Activity_Setting.class);
		setting.findViewById(R.id.setting_about_rl).performClick();
		Activity_aboutUS about = next(setting, Activity_aboutUS.class);
		assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.webdetail_textView1));
		WebView web = (WebView) about.findViewById(R.id.webdetail_webview);
		// The page arrives asynchronously through loadDataWithBaseURL; the check waits for the
		// first such call, then searches its data for the service phone line.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("客服电话：0898-66000001"));
	}

	@Test
	public void clearCacheReportsTheSizeClearedInMbOrKb() throws Exception {
		Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		// A 2,000,000-byte file in the img subdirectory and a 500,000-byte file at the top level
		// check that clearing counts and deletes nested files too.
		File dir = new File(Constant.savepath, "img");
		dir.mkdirs();
		file(new File(dir, "a.jpg"), 2000000);
		file(new File(Constant.savepath, "b.jpg"), 500000);
		clear(setting);
		// The 2,500,000 bytes report as a whole 2MB; after the second clear, 800,000 bytes report
		// as 800KB. So below a megabyte the size is divided by 1000.
		assertEquals("已清除2MB缓存数据", toast());
		// Nothing, not even the img directory, may remain under savepath.
		assertEquals(0, new File(Constant.savepath).list().length);

		file(new File(Constant.savepath, "c.jpg"), 800000);
		clear(setting);
		assertEquals("已清除800KB缓存数据", toast());
		assertEquals(0, new File(Constant.savepath).list().length);
	}

	@Test
	public void newerReleaseIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		setting.findViewById(R.id.setting_update_rl).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统发现更新版本:1.1.0", shadowOf(offer).getTitle().toString());
		assertEquals("修复已知问题\n新增行程分享", shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the download under a ProgressDialog; the installer intent
		// marks its end.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK path comes from the intent's data URI. The file must be client.apk and a valid
		// zip whose first entry is release.txt.
		File apk = new File(install.getData().getPath());
		assertEquals("client.apk", apk.getName());
		try (ZipInputStream z = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
			assertEquals("release.txt", z.getNextEntry().getName());
		}
		// The dialog has reached 100 before it is dismissed.
		assertEquals(100, pd.getProgress());
		waitFor(() -> !pd.isShowing());
	}

	@Test
	public void sameVersionSaysNewestAndOlderSaysNothing() throws Exception {
		Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		// With versionCode 2 the check answers with the "already the newest version" title; with 3
		// it must show no dialog and start nothing.
		versionCode(2);
		setting.findViewById(R.id.setting_update_rl).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("系统已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Reset so that a dialog from the second check would not be confused with the first.
		ShadowAlertDialog.reset();

		versionCode(3);
		// Snapshots the live threads, then joins each new one for up to 10 s each. The check has
		// therefore finished before the test asserts that nothing appeared; otherwise a null could
		// just mean "not yet".
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		setting.findViewById(R.id.setting_update_rl).performClick();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t))
				t.join(10000);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void failedDownloadsCloseTheirProgressDialogAndSaySo() throws Exception {
		Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		setting.findViewById(R.id.setting_update_rl).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// the calendar plugin is not on the update server
		new ChatUpdataManager().getUpdataManager(setting).ComponentApkInstall();
		ProgressDialog plugin = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !plugin.isShowing());
		assertEquals("下载失败", toast());
		// Cleared so that the second failure's toast is seen on its own.
		ShadowToast.reset();

		// the network is gone by the time the offer is taken
		server.stop();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !pd.isShowing());
		assertEquals("下载失败", toast());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void pluginApkHandedToTheInstallerIsReadableButNotWritableByOthers() throws Exception {
		Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
		// A 1000-byte plugin APK in the files directory, readable and writable only by its owner.
		File apk = new File(setting.getFilesDir(), "CbContentProvider.apk");
		file(apk, 1000);
		Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
		new ChatUpdataManager().getUpdataManager(setting).showInstallConfirmDialog(setting, apk.getPath());
		assertEquals("file://" + apk.getPath(), shadowOf(setting).getNextStartedActivity().getData().toString());
		// The permission change may happen asynchronously, so the test waits until others can read
		// the file, then requires they still cannot write it.
		waitFor(() -> Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	private static void file(File f, long size) throws Exception {
		// setLength makes a file of exactly this size without writing its contents.
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
		}
	}

	private static void versionCode(int code) {
		// Edits the package info the shadow PackageManager returns for the app's own package, so
		// the update check reads this versionCode.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.branero.ainanaclient2").versionCode = code;
	}

	private static void clear(Activity_Setting setting) {
		// Clicking the row opens a confirm dialog titled 清除应用缓存. Its positive button starts the
		// clear, and the dialog must be closed after the looper idles.
		setting.findViewById(R.id.setting_clear_rl).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("清除应用缓存", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
	}
}
