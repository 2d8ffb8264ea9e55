/*
 * Drives StartActivity with Robolectric through its three cases. On the first launch it shows a
 * three-page guide, and its button finishes it and opens MainActivity with a web home and four
 * radio-button tabs. On a later launch the guide is hidden and it moves on by itself unless the
 * user leaves first. With no active network a popup holding the noNet view appears, unless the
 * activity is left before it shows. One test launches twice, so it relies on state the first
 * launch leaves behind.
 */
package com.branero.ainanaclient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.activity.ainanas1.StartActivity;
import com.branero.ainanaclient2.ui.Aactivity_Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start job: the launcher's guide pages (a splash on later launches), its start button, and MainActivity's four tabs. */
public class StartActivityTest extends AppTest {

	@Test
	public void startButtonOpensMainActivityWithItsTabs() throws Exception {
		// The intent comes from the package manager, so StartActivity starts the way the launcher
		// would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.branero.ainanaclient2");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) start.findViewById(R.id.start_viewpager);
		// Three pages are expected because this is the first launch, which shows the guide.
		assertEquals(3, pager.getAdapter().getCount());

		start.findViewById(R.id.start_button).performClick();
		assertTrue(start.isFinishing());
		MainActivity main = next(start, MainActivity.class);

		WebView web = (WebView) main.findViewById(R.id.mywebview);
		View dingzhi = main.findViewById(R.id.mainactivity_tab_dingzhi);
		// This printout only goes to the test log and asserts nothing.
		System.out.println("MainActivity shows: web home " + shadowOf(web).getLastLoadedUrl()
				+ ", tabs " + label(main, R.id.radio_button1) + " " + label(main, R.id.radio_button2)
				+ " " + label(main, R.id.radio_button3) + " " + label(main, R.id.radio_button4));
		assertEquals(View.VISIBLE, web.getVisibility());
		// Only the path suffix is checked, so the host of the home URL can be anything.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Index/index.html"));

		// The second tab must swap the WebView for the dingzhi view, not lay one over the other.
		main.findViewById(R.id.radio_button2).performClick();
		assertEquals(View.VISIBLE, dingzhi.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		System.out.println("定制 tab: " + text(dingzhi, R.id.dingzhi_item_location_tv) + " → "
				+ text(dingzhi, R.id.dingzhi_item_wanto_tv) + ", " + text(dingzhi, R.id.dingzhi_item_days_tv));

		// signed out, 行程 asks for a login
		main.findViewById(R.id.radio_button3).performClick();
		// Since no login is stored, the third tab starts the login screen instead of showing its
		// own view.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(Aactivity_Login.class.getName(), login.getComponent().getClassName());
		assertEquals("2", login.getStringExtra("index_type"));
		Robolectric.buildActivity(MainActivity.class).setup().destroy(); // leaving it unregisters its receiver
	}

	@Test
	public void withoutNetworkTheGuideShowsTheNoNetworkPopup() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity's connectivity check report no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(StartActivity.class).setup();
		// The popup is shown some time after setup, so the test polls for it before reading it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertNotNull(popup.getContentView().findViewById(R.id.noNet));
	}

	@Test
	public void laterLaunchesShowTheSplashAndOpenMainActivityUnlessLeft() throws Exception {
		// This first launch is made only so the next build takes the splash path.
		Robolectric.buildActivity(StartActivity.class).setup(); // the first launch, with the guide
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(View.GONE, start.findViewById(R.id.start_viewpager).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.start_button).getVisibility());
		// The splash finishes StartActivity on its own, so the test waits for that instead of
		// clicking.
		waitFor(() -> start.isFinishing());
		next(start, MainActivity.class);

		// the user leaves the splash within its 2 seconds: MainActivity stays closed
		ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// Sleeping 2.5 s outlasts the 2-second splash, and idle then runs any posted task that is
		// due. Nothing started proves that leaving cancelled the opening of MainActivity.
		Thread.sleep(2500);
		idle();
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void leavingBeforeTheNoNetworkPopupShowsNoPopup() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		start.get().onBackPressed();
		start.pause().stop().destroy();
		// The wait lets any delayed popup task come due, and idle runs it, so a null popup means
		// it was cancelled.
		Thread.sleep(2000);
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/**
	 * Reads a tab's caption, which is a RadioButton's text.
	 */
	private static String label(MainActivity main, int id) {
		return ((RadioButton) main.findViewById(id)).getText().toString();
	}
}
