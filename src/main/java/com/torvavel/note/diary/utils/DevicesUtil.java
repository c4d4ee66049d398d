/*
 * Builds a device identifier once, stores it under the Preferences key "uuid" and returns the
 * stored string on later calls. Below API 23 it combines the Wi-Fi MAC address from WifiManager
 * with the telephony device id. From API 23 it reads the wlan0 hardware address through
 * NetworkInterface, which can fall back to a random number. Below API 23, if neither source gives
 * a value, a random long is used, so a built id is never empty.
 */
package com.torvavel.note.diary.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torvavel.note.diary.storage.Preferences;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DevicesUtil {

    /**
     * Later calls return the stored value even if the hardware values change. The parts are joined
     * without a separator, for example "MAC:" + address + "DeviceId:" + id.
     */
    public static String getDeviceId(Context context) {
        String uuid = Preferences.getString("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            KLog.d("UUID = " + uuid);
            return uuid;
        } else {
            StringBuilder deviceInfo = new StringBuilder();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo) {
                    String deviceMac = wifiInfo.getMacAddress();
                    if (!TextUtils.isEmpty(deviceMac)) {
                        deviceInfo.append("MAC:");
                        deviceInfo.append(deviceMac);
                        KLog.e("mac address : " + deviceMac);
                    }
                }
            } else {
                // From API 23 the "MAC:" prefix is always added, even when getMacAddress returns
                // "" or a random number string.
                String deviceMac = getMacAddress();
                deviceInfo.append("MAC:");
                deviceInfo.append(deviceMac);
                KLog.e("mac address : " + deviceMac);
            }
            // The telephony device id is added only below API 23; from API 23 the id consists of
            // the MAC part alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String devIdShort = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(devIdShort)) {
                    deviceInfo.append("DeviceId:");
                    deviceInfo.append(devIdShort);
                    KLog.e("DeviceId : " + devIdShort);
                }
            }
            // Reached only below API 23 when neither the MAC address nor the device id gave a
            // value.
            if (deviceInfo.length() == 0) {
                deviceInfo.append("Random:");
                deviceInfo.append(getRandomLong());
            }
            uuid = deviceInfo.toString();
            // Stored before returning, so every later call takes the early branch and never
            // regenerates a random part.
            Preferences.setString("uuid", uuid);
            KLog.d("UUID = " + uuid);
            if (TextUtils.isEmpty(uuid)){
                CrashReport.postCatchedException(new Throwable("Device Id is null !!!"));
            }
            KLog.d("UUID = " + uuid);

            return uuid;
        }

    }

    /**
     * Finds the interface named wlan0 (case ignored) and formats its bytes as lowercase hex joined
     * by colons, without zero padding, so a byte 0x0A prints as "a". It returns "" when wlan0 has
     * no hardware address. When there is no wlan0, or when enumeration throws, it returns a random
     * long as a string; only the throwing case is reported to Bugly.
     */
    private static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // b & 0xFF maps a signed byte to 0..255, so the byte -1 prints as "ff" rather
                    // than "ffffffff".
                    res1.append(Integer.toHexString(b & 0xFF)).append(":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("get Mac Address Error !"));
            return String.valueOf(getRandomLong());
        }
        return String.valueOf(getRandomLong());
    }

    private static long getRandomLong(){
        // A new Random is created on each call.
        return new Random().nextLong();
    }
}
