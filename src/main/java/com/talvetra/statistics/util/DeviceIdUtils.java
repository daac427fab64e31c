/*
 * Derives a device UUID and keeps an encrypted copy of it in a file named "orsdk" under
 * FileUtils.getExternalFileDir. The UUID comes from ANDROID_ID, else the telephony device id, else
 * a string built from Build field lengths, each hashed by UUID.nameUUIDFromBytes so the same input
 * always yields the same UUID. The constructor makes sure the file holds an id, and both getters
 * append the StatisticSDKKit app id to either the stored copy or a freshly derived value.
 */
package com.talvetra.statistics.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.statistics.manager.StatisticSDKKit;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdUtils {

	private Context appContext = null;

	private UUID deviceUuid = null;

	public DeviceIdUtils(Context context) {
		this.appContext = context;
		File dir = FileUtils.getExternalFileDir();
		if (dir != null) {
			// An old "orsdk_" file, if present, is deleted and a fresh id is written to "orsdk" in
			// its place.
			File file = new File(dir, "orsdk_");
			if (file.exists()) {
				file.delete();
				saveDeviceId(createDeviceUuid());
			}
		}
		initDeviceId();
	}

	private String createDeviceUuid() {
		String androidId = Settings.Secure.getString(
				appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			if (!TextUtils.isEmpty(androidId)
					&& !"9774d56d682e549c".equals(androidId)) {
				deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
			} else {
				final String deviceId = ((TelephonyManager) appContext
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				if (!TextUtils.isEmpty(deviceId)) {
					deviceUuid = UUID.nameUUIDFromBytes(deviceId
							.getBytes("UTF-8"));
				} else {
					String uid = buildFallbackId();
					if (!TextUtils.isEmpty(uid)) {
						deviceUuid = UUID.nameUUIDFromBytes(uid
								.getBytes("UTF-8"));
					} else {
						deviceUuid = UUID.randomUUID();
					}
				}

			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return deviceUuid.toString();
	}

	private void initDeviceId() {
		// The UUID is recomputed on each call, but the file is written only when it is empty or
		// missing, so an id that is already stored is kept.
		String deviceIdSP = createDeviceUuid();
		String deviceIdFile = readDeviceIdFile();
		if (TextUtils.isEmpty(deviceIdFile)) {
			saveDeviceId(deviceIdSP);
		}
	}

	/*************************
	 * only for file
	 ***********************/
	public String getDeviceIdFile() {
		String deviceIdFile = readDeviceIdFile();
		String mDeviceIdFile = "";
		if (TextUtils.isEmpty(deviceIdFile)) {
			mDeviceIdFile = "";
		} else {
			// Decrypts with the same 0x13 argument that saveDeviceId uses for encryption; with no
			// stored id, the result is just the app id.
			mDeviceIdFile = Utils.L1Decrypt(deviceIdFile, 0x13);
		}
		return mDeviceIdFile + StatisticSDKKit.getInstance().getAppId();
	}

	/**
	 * Unlike getDeviceIdFile, this never reads the file: it derives the UUID again from the device
	 * sources.
	 */
	public String getDeviceIdSP() {
		return createDeviceUuid() + StatisticSDKKit.getInstance().getAppId();
	}

	private void saveDeviceId(String deviceId) {
		File dir = FileUtils.getExternalFileDir();
		if (dir != null) {
			File file = new File(dir, "orsdk");
			try {
				// An IOException is only printed, so callers cannot tell whether the id was
				// stored.
				FileUtils.writeStr(file, Utils.L1Encrypt(deviceId, 0x13));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String readDeviceIdFile() {
		File dir = FileUtils.getExternalFileDir();
		if (dir != null) {
			File file = new File(dir, "orsdk");
			String deviceId;
			try {
				deviceId = FileUtils.readStr(file);
				// Stored text of any length other than 72 is replaced: the file is rewritten and
				// the encrypted form of a newly derived UUID is returned. Null or empty text
				// passes through unchanged.
				if (!TextUtils.isEmpty(deviceId) && deviceId.length() != 72) {
					file.delete();
					saveDeviceId(createDeviceUuid());
					deviceId = Utils.L1Encrypt(createDeviceUuid(), 0x13);
				}
				return deviceId;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Builds an id from the lengths of the device's build properties.
	 */
	private String buildFallbackId() {

		// After the "1602" prefix, each Build field adds its length mod 10 as a single digit; for
		// example, a MODEL of "Pixel 5" (7 chars) adds 7, and a 12-char BRAND adds 2.
		StringBuilder m_szDevIDShort = new StringBuilder("1602");

		m_szDevIDShort.append(Build.BOARD.length() % 10).append(
				Build.BRAND.length() % 10);

		m_szDevIDShort.append(Build.CPU_ABI.length() % 10).append(
				Build.DEVICE.length() % 10);

		m_szDevIDShort.append(Build.DISPLAY.length() % 10).append(
				Build.HOST.length() % 10);

		m_szDevIDShort.append(Build.ID.length() % 10).append(
				Build.MANUFACTURER.length() % 10);

		m_szDevIDShort.append(Build.MODEL.length() % 10).append(
				Build.PRODUCT.length() % 10);

		m_szDevIDShort.append(Build.TAGS.length() % 10).append(
				Build.TYPE.length() % 10);

		m_szDevIDShort.append(Build.USER.length() % 10); // 13 digits
		if (TextUtils.isEmpty(m_szDevIDShort.toString()))
			return "";
		else
			return m_szDevIDShort.toString();
	}
}
