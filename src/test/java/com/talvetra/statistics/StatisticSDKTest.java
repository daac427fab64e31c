package com.talvetra.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.talvetra.statistics.db.DBManager;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.util.FileUtils;

import gameapi.StatisticServer;

import java.io.File;
import java.net.ServerSocket;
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		StatisticSDK.exit();
		server.stop();
	}

	private void login(String userId) throws Exception {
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
		Thread.sleep(200);
		assertTrue(server.records("login").isEmpty());
	}

	@Test
	public void paymentReachesServerWithTwoDecimals() throws Exception {
		login("user1");
		StatisticSDK.statisticPay("app1", "ch1", "trade-1", 12.5, "gem", app);
		Await.until("pay record", () -> !server.records("pay").isEmpty());

		Map<String, String> record = server.records("pay").get(0);
		assertEquals("12.50", record.get("tradeFee"));
		assertEquals("trade-1", record.get("tradeNo"));
		assertEquals("user1", record.get("uid"));
	}

	@Test
	public void feeOfTwoToThe31Throws40212() throws Exception {
		try {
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
		Await.until("payment posted again", () -> !server.records("pay").isEmpty());
		assertEquals("trade-kept", server.records("pay").get(0).get("tradeNo"));
		Await.until("table cleared", () -> kept() == 0);
	}

	/** The number of kept payments; -1 until the first failed upload opens the table. */
	private static int kept() {
		List<Map<String, Object>> infos = DBManager.getUploadTradeInfo();
		return infos == null ? -1 : infos.size();
	}
}
