/*
 * Robolectric tests of the ExitDialog shown on the main menu's Back, of the local and web promo
 * sources, and of AppListAdapter rows. A JDK HttpServer on localhost port 8080 serves the web
 * promo from files under stubs/promo. Background loading is awaited by polling the static
 * WebAppListBuilder.appInfo in real time. Statics are reset before each test and the server is
 * stopped after it, since both would otherwise carry over.
 */
package com.cysarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import age.analyzer.AppTest;
import age.analyzer.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The exit dialog that the main menu shows on Back, its web promo and the app list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	private HttpServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		// A null appInfo makes the dialog fall back to the local list unless a test serves the web
		// promo.
		WebAppListBuilder.appInfo = null;
		ExitDialog.initializing = false;
	}

	@After
	public void tearDown() {
		// Stopping the server frees port 8080 for the next test that serves.
		if (server != null)
			server.stop(0);
	}

	/** Serves the promo stand-in, as the README's http.server does. */
	private void servePromo() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/", ex -> {
			// The request path maps straight onto a file under stubs/promo; a missing file throws
			// inside the handler, and no 200 response is sent.
			byte[] body = Files.readAllBytes(Paths.get("stubs/promo", ex.getRequestURI().getPath()));
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	private void waitForWebPromo() throws Exception {
		// Waits up to 250 × 20 ms, or 5 s of real time, since the load runs on another thread.
		for (int i = 0; i < 250 && WebAppListBuilder.appInfo == null; i++)
			Thread.sleep(20);
		assertNotNull(WebAppListBuilder.appInfo);
	}

	private ExitDialog back() {
		main.onBackPressed();
		// Idling the looper lets the dialog show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ExitDialog d = (ExitDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private String nextStarted() {
		return shadowOf(main).getNextStartedActivity().getDataString();
	}

	@Test
	public void dialogPromotesALocalAppAndEachButtonDoesItsPart() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No server runs, so the dialog falls back to the local list: an entry with a drawable
		// icon, never this app's own package.
		ExitDialog d = back();
		AppTest.assertShownWhole(d.findViewById(R.id.btnYes));
		AppTest.assertShownWhole(d.findViewById(R.id.btnNo));
		AppListAdapter.AppInfo shown = ReflectionHelpers.getField(d, "appInfo");
		assertNotEquals(0, shown.iconResourceId);
		assertNotEquals("age.analyzer", shown.packageId);
		assertEquals(shown.iconResourceId,
				shadowOf(d.findViewById(R.id.promoImage).getBackground()).getCreatedFromResId());

		d.findViewById(R.id.promoContainer).performClick();
		// Both the promo area and Yes open the store page of the shown package, and Yes also
		// closes the dialog.
		assertEquals("market://details?id=" + shown.packageId, nextStarted());
		d.findViewById(R.id.btnYes).performClick();
		assertEquals("market://details?id=" + shown.packageId, nextStarted());
		assertFalse(d.isShowing());

		d = back();
		d.findViewById(R.id.xClose).performClick();
		// The close mark only dismisses the dialog, while No also finishes the main menu.
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());

		d = back();
		d.findViewById(R.id.btnNo).performClick();
		assertFalse(d.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void localListLeavesTheGivenPackageOutAndFavoursPriority() {
		AppListBuilder builder = new AppListBuilder("com.cysarel.atomic");
		Map<String, Integer> picks = new HashMap<String, Integer>();
		// 2000 draws over priorities 1, 2, 2, 1, 3 (total 9) give about 667 for the priority-3
		// entry and 222 for a priority-1 entry. The check for a factor of 2 therefore has a wide
		// margin.
		for (int i = 0; i < 2000; i++)
			picks.merge(builder.getRandomWitPriority().packageId, 1, Integer::sum);
		assertFalse(picks.containsKey("com.cysarel.atomic"));
		assertEquals(5, picks.size());
		// priority 3 against priority 1
		assertTrue(picks.get("com.cysarel.muumyrun") > 2 * picks.get("com.cysarel.bag"));
	}

	@Test
	public void webPromoIsLoadedAndShown() throws Exception {
		servePromo();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ExitDialog.initWeb, called from MainActivity.onCreate, starts the load against the
		// running server.
		waitForWebPromo();
		assertEquals("Promo Game", WebAppListBuilder.appInfo.name);
		assertEquals("com.example.promo", WebAppListBuilder.appInfo.packageId);

		ExitDialog d = back();
		// The dialog shows the very bitmap that was downloaded, not a copy.
		assertSame(WebAppListBuilder.appInfo.bmp,
				((BitmapDrawable) d.findViewById(R.id.promoImage).getBackground()).getBitmap());
		d.findViewById(R.id.btnYes).performClick();
		assertEquals("market://details?id=com.example.promo", nextStarted());
	}

	@Test
	public void networkComingUpLoadsTheWebPromo() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// initWeb's own load finds nothing served
		Thread.sleep(500);
		assertNull(WebAppListBuilder.appInfo);

		servePromo();
		// The connectivity broadcast reaches the receiver once the looper idles. The device is
		// online and no promo is held, so the receiver starts a new load.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		waitForWebPromo();
		assertEquals("com.example.promo", WebAppListBuilder.appInfo.packageId);
	}

	@Test
	public void mainMenuOpenedAgainRegistersAndReleasesTheReceiverAgain() {
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// Exactly one receiver for the connectivity action shows that the destroyed menu released
		// its own.
		assertEquals(1, shadowOf(again.get().getApplication())
				.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
		again.destroy();
	}

	@Test
	public void rowsShowNameIconRatingAndNewMark() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppListAdapter adapter = new AppListAdapter(Arrays.asList(
				new AppListAdapter.AppInfo("Flags", R.drawable.flags, "com.cysarel.flags", 4.5f, 1),
				new AppListAdapter.AppInfo("NEW!!!Bag", R.drawable.bag, "com.cysarel.bag", 3f, 1)), main);
		FrameLayout parent = new FrameLayout(main);

		// A null convertView inflates a new row; the second call passes that row back to be
		// reused.
		View row = adapter.getView(0, null, parent);
		assertEquals("Flags", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		assertEquals(R.drawable.flags, shadowOf(((ImageView) row.findViewById(R.id.appIcon)).getDrawable())
				.getCreatedFromResId());
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.small_ratingbar)).getRating(), 0);

		row = adapter.getView(1, row, parent);
		Spanned name = (Spanned) ((TextView) row.findViewById(R.id.appName)).getText();
		// A NEW!!! prefix moves to the end as " - NEW!!! ", and a red span (opaque 0xFFFF0000)
		// starts right after the name.
		assertEquals("Bag - NEW!!! ", name.toString());
		ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xFFFF0000, red.getForegroundColor());
		assertEquals("Bag".length(), name.getSpanStart(red));
	}
}
