/*
 * Robolectric tests that run StatisticSDK against a local StatisticServer and read back the form
 * records it stores. They cover the login record and the device-id file, rejected input, payment
 * formatting and order, and failed payments kept in the database until a later login posts them
 * again. Each test starts the server and marks external storage as mounted. tearDown calls
 * StatisticSDK.exit so that no SDK state carries over to the next test.
 */
package com.talvetra.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.talvetra.statistics.db.DBManager;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.util.DeviceIdUtils;
import com.talvetra.statistics.util.FileUtils;

import gameapi.StatisticServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testutil.Await;
import testutil.StatisticHost;

@RunWith(RobolectricTestRunner.class)
public class StatisticSDKTest {

	private StatisticServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StatisticHost.start(app);
		// The device-id file lives in external storage, which must be mounted before it can be
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		StatisticSDK.exit();
		server.stop();
	}

	private void login(String userId) throws Exception {
		// Counting first lets the wait also succeed on a second login, when records already exist.
		int before = server.records("login").size();
		StatisticSDK.statisticUser("app1", userId, "ch1", app);
		Await.until("login record", () -> server.records("login").size() > before);
	}

	@Test
	public void loginReachesServerWithAcceptedSignAndDeviceIds() throws Exception {
		login("user1");

		Map<String, String> record = server.records("login").get(0);
		assertEquals("app1", record.get("appid"));
		assertEquals("ch1", record.get("channelId"));
		assertEquals("user1", record.get("userId"));
		JSONObject ua = new JSONObject(record.get("ua"));
		assertEquals("android", ua.getString("client"));
		// kid is read back from the encrypted device-id file; uid is computed afresh.
		assertEquals(ua.getString("uid"), ua.getString("kid"));
		File idFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"demoStatisticSDK/app1/orsdk");
		assertEquals(72, FileUtils.readStr(idFile).length());
		// An id file of another length is written afresh, and read back as the same id.
		DeviceIdUtils ids = new DeviceIdUtils(app);
		FileUtils.writeStr(idFile, "short");
		assertEquals(ids.getDeviceIdSP(), ids.getDeviceIdFile());
	}

	@Test
	public void nullOrEmptyValueThrows40105AndSendsNothing() throws Exception {
		for (String userId : new String[] { "", null }) {
			try {
				StatisticSDK.statisticUser("app1", userId, "ch1", app);
				fail("accepted userId " + userId);
			} catch (MDKException e) {
				assertEquals(40105, e.getErrorCode());
			}
		}
		// Gives any stray upload time to reach the server before the test checks that none did.
		Thread.sleep(200);
		assertTrue(server.records("login").isEmpty());
	}

	@Test
	public void paymentsReachServerWithTwoDecimalsEachWithItsOwnData() throws Exception {
		login("user1");
		// Both payments are made before either upload runs.
		List<Runnable> uploads = new ArrayList<>();
		// Every AsyncTask the SDK starts is kept in uploads, and running them afterwards in order
		// makes the record order predictable.
		ShadowPausedAsyncTask.overrideExecutor(uploads::add);
		StatisticSDK.statisticPay("app1", "ch1", "trade-1", 12.5, "gem", app);
		StatisticSDK.statisticPay("app1", "ch1", "trade-2", 3, "coin", app);
		uploads.forEach(Runnable::run);
		Await.until("pay records", () -> server.records("pay").size() == 2);

		Map<String, String> record = server.records("pay").get(0);
		// A fee of 12.5 is sent with two decimals, as 12.50.
		assertEquals("12.50", record.get("tradeFee"));
		assertEquals("trade-1", record.get("tradeNo"));
		assertEquals("gem", record.get("propId"));
		// The uid comes from the earlier login, not from the payment call.
		assertEquals("user1", record.get("uid"));
		assertEquals("trade-2", server.records("pay").get(1).get("tradeNo"));
	}

	@Test
	public void feeOfTwoToThe31Throws40212() throws Exception {
		try {
			// 2^31 is one past Integer.MAX_VALUE, which is the boundary this test expects to be
			// rejected.
			StatisticSDK.statisticPay("app1", "ch1", "trade-1", Math.pow(2, 31), "gem", app);
			fail();
		} catch (MDKException e) {
			assertEquals(40212, e.getErrorCode());
		}
	}

	@Test
	public void failedPaymentIsKeptAndPostedAgainAfterNextLogin() throws Exception {
		login("user1");
		int closedPort;
		// Binding to port 0 gets a free port; once the socket is closed nothing listens there, so
		// uploads to it fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		StatisticHost.pointAt(closedPort);
		StatisticSDK.statisticPay("app1", "ch1", "trade-kept", 3, "gem", app);
		// The table is opened by the first failed upload; before that there is no list.
		Await.until("kept payment", () -> kept() == 1);
		assertEquals("trade-kept", DBManager.getUploadTradeInfo().get(0).get("tradeNo"));

		StatisticHost.pointAt(server.port());
		login("user1");
		// Logging in again makes the SDK post the kept payments to the server, which now answers.
		Await.until("payment posted again", () -> !server.records("pay").isEmpty());
		assertEquals("trade-kept", server.records("pay").get(0).get("tradeNo"));
		Await.until("table cleared", () -> kept() == 0);

		// A kept payment that the server refuses stays, and so do the others.
		StatisticHost.pointAt(closedPort);
		StatisticSDK.statisticPay("app1", "ch1", "trade-kept-2", 3, "gem", app);
		Await.until("kept payment", () -> kept() == 1);
		// A record with nothing but tradeNo, which the server refuses.
		DBManager.insertData(new HashMap<String, Object>(Map.of("tradeNo", "trade-refused")));
		StatisticHost.pointAt(server.port());
		login("user1");
		// The count of 2 includes trade-kept from the first round.
		Await.until("payment posted again", () -> server.records("pay").size() == 2);
		// Gives the SDK time to finish any clearing of the table, so the count below is final.
		Thread.sleep(300);
		assertEquals(2, kept());
	}

	/** The number of kept payments; -1 until the first failed upload opens the table. */
	private static int kept() {
		List<Map<String, Object>> infos = DBManager.getUploadTradeInfo();
		return infos == null ? -1 : infos.size();
	}
}
