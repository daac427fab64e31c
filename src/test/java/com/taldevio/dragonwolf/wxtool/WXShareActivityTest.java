/*
 * Robolectric tests that start WXShareActivity with share extras. They check either the request
 * WXAPIFactory last recorded or the result the activity finishes with. Link and image shares must
 * reach the timeline with a thumbnail. An unknown type, a missing WeChat app and a failed download
 * must each end the activity with a result code.
 */
package com.taldevio.dragonwolf.wxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.Await;

/** Starts the share activity with the extras that GoToShare gives it. */
@RunWith(RobolectricTestRunner.class)
public class WXShareActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a 200 by 100 PNG into the temporary folder and returns its file: URL, so downloads
	 * need no network.
	 */
	private String pictureUrl() throws Exception {
		File file = folder.newFile("picture.png");
		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.toURI().toURL().toString();
	}

	/**
	 * Builds the extras GoToShare passes on; in these tests shareType 1 is an image share and 2 a
	 * link share.
	 */
	private static Intent share(String url, String iconUrl, String title, int shareType) {
		return new Intent().putExtra("url", url).putExtra("iconUrl", iconUrl).putExtra("title", title)
				.putExtra("shareType", shareType);
	}

	private static SendMessageToWX.Req shareAndWait(Intent intent) throws Exception {
		// Kept so that the wait below ends only on a request sent by this activity, not on one
		// left over from an earlier test.
		SendMessageToWX.Req before = WXAPIFactory.lastReq();
		WXShareActivity activity = Robolectric.buildActivity(WXShareActivity.class, intent).setup().get();
		assertSame(activity, WXShareActivity.getInstance());
		assertNotNull(WXShareActivity.getWXApi());
		Await.until("request sent to WeChat", () -> WXAPIFactory.lastReq() != before);
		SendMessageToWX.Req req = WXAPIFactory.lastReq();
		// Every share goes to the timeline and carries a thumbnail.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.message.thumbData.length > 0);
		return req;
	}

	@Test
	public void linkShareReachesWeChatWithTitleUrlAndThumbnail() throws Exception {
		SendMessageToWX.Req req = shareAndWait(share("http://game-api.example/share.html", pictureUrl(), "Dragon", 2));
		assertEquals("Dragon", req.message.title);
		assertEquals("http://game-api.example/share.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void imageShareReachesWeChatWithTheImage() throws Exception {
		SendMessageToWX.Req req = shareAndWait(share(pictureUrl(), null, null, 1));
		Bitmap image = ((WXImageObject) req.message.mediaObject).image;
		assertEquals(200, image.getWidth());
		assertEquals(100, image.getHeight());
	}

	/** Starts the share and returns its result, trapping the System.exit that follows it. */
	private static String resultOf(Intent intent) throws Exception {
		// Restored in the finally below, so later tests run under the previous manager.
		SecurityManager previous = System.getSecurityManager();
		AtomicBoolean exited = new AtomicBoolean();
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission, so that only exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Recorded before throwing, since the exception may be raised on another thread
				// and never reach this test.
				exited.set(true);
				throw new SecurityException("exit " + status);
			}
		});
		ActivityController<WXShareActivity> controller = Robolectric.buildActivity(WXShareActivity.class, intent);
		try {
			// If exit happens during setup on this thread, the SecurityException comes out here,
			// and that is expected.
			controller.setup();
		} catch (SecurityException expected) {
		}
		try {
			Await.until("exit", exited::get);
		} finally {
			System.setSecurityManager(previous);
		}
		WXShareActivity activity = controller.get();
		// Result code 100 is the one that AppActivity.onActivityResult passes on to Lua.
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultIntent().getStringExtra("wechat_share_result");
	}

	@Test
	public void unknownTypeEndsWith0AndMissingWeChatWith2() throws Exception {
		// Type 3 is neither an image nor a link share, so the share ends with result 0.
		assertEquals("0", resultOf(share("http://game-api.example/share.html", null, "Dragon", 3)));
		WXAPIFactory.setWXAppInstalled(false);
		try {
			assertEquals("2", resultOf(share("http://game-api.example/share.html", null, "Dragon", 2)));
		} finally {
			// Reset even when the assertion fails, so other tests still see WeChat installed.
			WXAPIFactory.setWXAppInstalled(true);
		}
	}

	@Test
	public void failedDownloadEndsWith0() throws Exception {
		String missing = new File(folder.getRoot(), "missing.png").toURI().toURL().toString();
		// A missing picture fails the image share and a missing icon fails the link share, and
		// both end with 0.
		assertEquals("0", resultOf(share(missing, null, null, 1)));
		assertEquals("0", resultOf(share("http://game-api.example/share.html", missing, "Dragon", 2)));
	}
}
