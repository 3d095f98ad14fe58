/*
 * Collects device identifiers and descriptors: Android ID, IMEI, MAC address, user agent, brand,
 * model and an OAID supplied from outside. The ID getters share one private SharedPreferences
 * file. They return a stored value when present; otherwise they query the system and store only
 * usable results, so later calls skip the lookup. MAC lookup walks four sources in a fixed order,
 * treats 02:00:00:00:00:00 as each source's failure value, and moves on until a source returns
 * something else.
 */
package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息辅助类。
 */
public class DeviceUtils {

    private static final String PREF_NAME = "device";

    private static final String KEY_IMEI = "IMEI";

    private static final String KEY_MAC = "MAC";

    private static final String KEY_UA = "UA";
    private static final String KEY_ANDROID_ID = "ANDROID_ID";
    /**
     * Placeholder returned when no usable IMEI or OAID is available.
     */
    private static final String DEFAULT_IMEI = "fffffffffffffff";

    /**
     * Set only through setOAID; getOAID falls back to DEFAULT_IMEI while this is null or empty.
     */
    private static String sOAID;
    public static String getAndroidId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A null from preferences means nothing has been stored yet.
        String androidId = preferences.getString(KEY_ANDROID_ID, null);
        if (androidId != null) {
            return androidId;
        } else {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only a non-empty Android ID is stored, so an empty result is queried again on the
            // next call and returned as an empty string.
            if (!TextUtils.isEmpty(androidId)) {
                preferences.edit()
                        .putString(KEY_ANDROID_ID, androidId)
                        .apply();
                return androidId;
            } else {
                return "";
            }
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // On Android 10 and later, the placeholder is returned without reading preferences or the
        // telephony service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return DEFAULT_IMEI;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String imeiVal = preferences.getString(KEY_IMEI, null);
        // A stored value is reused only while it still passes ImeiChecker.isValid.
        if (ImeiChecker.isValid(imeiVal)) {
            return imeiVal;
        }
        try {
            TelephonyManager manager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // API 26 and later call getImei(slot) directly, API 21 to 25 reach the same method
                // by reflection, and older releases use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imeiVal = manager.getImei(0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imeiVal = getSimImei(manager, 0);
                } else {
                    imeiVal = manager.getDeviceId();
                }
            }

        } catch (Exception e) {
            // Exceptions such as a missing permission are swallowed and leave imeiVal unchanged,
            // so the validity check below decides the result.
            e.printStackTrace();
        }
        // Only a valid IMEI is stored; anything else returns DEFAULT_IMEI.
        if (ImeiChecker.isValid(imeiVal)) {
            preferences.edit()
                    .putString(KEY_IMEI, imeiVal)
                    .apply();
            return imeiVal;
        }
        return DEFAULT_IMEI;
    }

    @SuppressLint("HardwareIds")
    private static InetAddress getInetAddress() {
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = addresses.nextElement();
                    // Picks the first non-loopback address on an interface that is up and whose
                    // text form has no colon, which excludes IPv6 addresses. Returns null when
                    // none qualifies or enumeration throws SocketException.
                    if (!inetAddress.isLoopbackAddress() && networkInterface.isUp()
                            && inetAddress.getHostAddress().indexOf(':') < 0) {

                        return inetAddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String macVal = preferences.getString(KEY_MAC, null);
        // Only non-empty stored values are reused, and only non-empty results are stored below.
        if (!TextUtils.isEmpty(macVal)) {
            return macVal;
        }
        // The null cast selects the varargs overload with no exclusion list, so only the
        // 02:00:00:00:00:00 placeholder is rejected.
        macVal = getMacAddress(context, (String[]) null);
        if (!TextUtils.isEmpty(macVal)) {
            preferences.edit()
                    .putString(KEY_MAC, macVal)
                    .apply();
        }
        return macVal;
    }

    private static String getMacAddress(Context context, String... excepts) {
        // The order is Wi-Fi connection info, the wlan0 interface, the interface bound to the IPv4
        // address, then the sysfs file read through the shell. The first result that passes
        // isAddressNotInExcepts wins, and an empty string means all four failed.
        String macAddress = getMacAddressByWifiInfo(context);
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        macAddress = getMacAddressByNetworkInterface();
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        macAddress = getMacAddressByInetAddress();
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        macAddress = getMacAddressByFile();
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        return "";
    }

    private static String getMacAddressByFile() {
        // The interface name comes from a system property and is used to build the sysfs address
        // path. A non-zero exit code or empty output falls through to the placeholder.
        ShellUtils.CommandResult result = ShellUtils.execCmd("getprop wifi.interface", false);
        if (result.exitCode == 0) {
            String wifiName = result.output;
            if (wifiName != null) {
                result = ShellUtils.execCmd("cat /sys/class/net/" + wifiName + "/address", false);
                if (result.exitCode == 0) {
                    if (result.output != null && result.output.length() > 0) {
                        return result.output;
                    }
                }
            }
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint("HardwareIds")
    private static String getMacAddressByInetAddress() {
        try {
            InetAddress inetAddress = getInetAddress();
            if (inetAddress != null) {
                NetworkInterface ni = NetworkInterface.getByInetAddress(inetAddress);
                if (ni != null) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte is printed as two lowercase hex digits plus a colon, with
                            // negative bytes shown as unsigned. Bytes 0x0A and 0xFF give "0a:ff:",
                            // and the trailing colon is cut below to leave "0a:ff".
                            mac.append(String.format("%02x:", b));
                        }
                        return mac.substring(0, mac.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint("HardwareIds")
    private static String getMacAddressByNetworkInterface() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Only the interface named wlan0, compared case-insensitively, is considered.
                if (ni != null && ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            mac.append(String.format("%02x:", b));
                        }
                        return mac.substring(0, mac.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getMacAddressByWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    // The value from WifiInfo is returned as is, with no placeholder check here.
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getModel() {
        // For example, MODEL X1 with release 10 gives "X1(10)".
        return Build.MODEL + "(" + Build.VERSION.RELEASE + ")";
    }

    public static String getOAID() {
        return TextUtils.isEmpty(sOAID) ? DEFAULT_IMEI : sOAID;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    @SuppressLint({"MissingPermission", "PrivateApi"})
    private static String getSimImei(TelephonyManager tm, int slotId) {
        try {
            // Looks up getImei(int) on the manager's runtime class and invokes it for the given
            // slot; any reflective failure or a null result yields null.
            Class<?> clazz = Class.forName(tm.getClass().getName());
            Method getImeiMethod = clazz.getMethod("getImei", int.class);
            Object result = getImeiMethod.invoke(tm, slotId);
            if (result != null) {
                return (String) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUA(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uaVal = preferences.getString(KEY_UA, null);
        // The user agent is stored after the first call, so a WebView is built only once per
        // install.
        if (uaVal != null) {
            return uaVal;
        }
        WebView webView = new WebView(context);
        String userAgentString = webView.getSettings().getUserAgentString();
        preferences.edit()
                .putString(KEY_UA, userAgentString)
                .apply();
        // The temporary WebView is released once its user agent has been read and stored.
        webView.destroy();
        return userAgentString;
    }

    private static boolean isAddressNotInExcepts(String address, String... excepts) {
        // Without an exclusion list, the placeholder 02:00:00:00:00:00 is the only rejected value.
        // With a list, any exact match in excepts is rejected, and the placeholder passes unless
        // it is listed.
        if (excepts == null || excepts.length == 0) {
            return !"02:00:00:00:00:00".equals(address);
        }
        for (String filter : excepts) {
            if (address.equals(filter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Supplies the value getOAID returns later; an empty string behaves like an unset value.
     */
    public static void setOAID(String oaid){
        sOAID = oaid;
    }
}
