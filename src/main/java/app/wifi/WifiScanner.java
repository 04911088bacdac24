/*
 * Scans nearby Wi-Fi access points into Wifi records holding the SSID, BSSID, a security label,
 * frequency, level, 2.4 GHz channel and an icon resource. getWifiListInfo drives the flow: it
 * checks permission, enables Wi-Fi and starts a scan. It then runs the helper lookups on each
 * result, and for each open network it saves a disabled configuration when none with that SSID
 * exists. getPassword separately delegates to PasswordGenerator for keys of preset lengths.
 */
package app.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dorroza.wifipasswordsecurity.R;

import java.util.ArrayList;
import java.util.List;

import object.Wifi;

public class WifiScanner {
    private WifiManager wifiManager;
    private Context context;

    public WifiScanner(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
    }

    /**
     * Returns an empty list, never null, when permission is missing, no WifiManager is available,
     * the scan request is refused or the results are null.
     */
    public ArrayList<Wifi> getWifiListInfo() {
        ArrayList<Wifi> list = new ArrayList<Wifi>();

        //Nếu khả năng hỗ trợ API quyền truy nhập >= 23 thì kiểm tra quyền truy nhập vị trí
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return list;
            }
        }

        if (wifiManager == null)
            return list;

        // Switches Wi-Fi on as a side effect if it was off.
        enableWifi();

        if (wifiManager.startScan()) {
            List<ScanResult> scanResultList = wifiManager.getScanResults();

            if (scanResultList == null)
                return list;

            for (ScanResult scanResult : scanResultList) {
                String security = getSecurityType(scanResult.capabilities);
                int channel = getChannel(scanResult.frequency);
                // The channel is stored as text, so an unmapped frequency appears as "-1".
                list.add(new Wifi(scanResult.SSID,
                        scanResult.BSSID,
                        security,
                        String.valueOf(scanResult.frequency),
                        String.valueOf(scanResult.level),
                        String.valueOf(channel),
                        getSignalIcon(scanResult.level)));

                // Each open network seen is added to the device's configured list, at most once
                // per SSID.
                if (security.contains("OPEN"))
                    addNetworkIfAbsent(scanResult.SSID);
            }
        }
        return list;
    }

    /**
     * WEP is tested first and WPA2 before WPA, because a WPA2 capabilities string also contains
     * WPA; for example, a string listing both yields "WPA2". Anything matching none of these is
     * labelled OPEN.
     */
    private String getSecurityType(String capabilities) {
        String securityType = "OPEN";
        if (capabilities.contains("WEP")) {
            securityType = "WEP";
        } else if (capabilities.contains("WPA2")) {
            securityType = "WPA2";
        } else if (capabilities.contains("WPA")) {
            securityType = "WPA";
        }

        return securityType;
    }

    private void addNetworkIfAbsent(String ssid) {
        if (wifiManager == null)
            return;

        boolean isNetworkExisted = false;
        List<WifiConfiguration> netConfigList = wifiManager.getConfiguredNetworks();
        // When the configured list is null, nothing is added.
        if (netConfigList != null) {
            for (int i = 0; i < netConfigList.size() && !isNetworkExisted; i++) {
                // Saved configurations hold the SSID wrapped in double quotes, so the scanned name
                // is quoted before comparing; the loop stops at the first match.
                if (netConfigList.get(i).SSID != null && netConfigList.get(i).SSID.equals("\"" + ssid + "\""))
                    isNetworkExisted = true;
            }

            if (!isNetworkExisted) {
                WifiConfiguration wifiConfig = new WifiConfiguration();
                wifiConfig.SSID = "\"" + ssid + "\"";
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                // saved but left out of auto-join: the device joins it only when the user picks it
                wifiManager.disableNetwork(wifiManager.addNetwork(wifiConfig));
                wifiManager.saveConfiguration();
            }
        }
    }

    /**
     * Modes 0 to 3 yield fully uppercase keys and modes 4 to 7 alternating-case keys; any other
     * mode falls back to 10 uppercase characters.
     */
    public String getPassword(int mode) {
        String password = "";
        switch (mode) {
            case 0:
                password = PasswordGenerator.generateKey(5, PasswordGenerator.UPPERCASE);
                break;
            case 1:
                password = PasswordGenerator.generateKey(13, PasswordGenerator.UPPERCASE);
                break;
            case 2:
                password = PasswordGenerator.generateKey(16, PasswordGenerator.UPPERCASE);
                break;
            case 3:
                password = PasswordGenerator.generateKey(29, PasswordGenerator.UPPERCASE);
                break;
            case 4:
                password = PasswordGenerator.generateKey(8, PasswordGenerator.HALF_UPPERCASE);
                break;
            case 5:
                password = PasswordGenerator.generateKey(20, PasswordGenerator.HALF_UPPERCASE);
                break;
            case 6:
                password = PasswordGenerator.generateKey(33, PasswordGenerator.HALF_UPPERCASE);
                break;
            case 7:
                password = PasswordGenerator.generateKey(63, PasswordGenerator.HALF_UPPERCASE);
                break;
            default:
                password = PasswordGenerator.generateKey(10, PasswordGenerator.UPPERCASE);
                break;
        }

        return password;
    }

    /**
     * Maps a 2.4 GHz frequency in 5 MHz steps from 2412; for example, 2437 gives 25/5+1 = 6.
     * Results outside 1 to 13, such as 2484 giving 15 or any 5 GHz value, return -1.
     */
    public int getChannel(int freq) {
        int startFreq = 2412;
        int channel = (freq - startFreq) / 5 + 1;
        if (channel <= 0 || channel >= 14)
            return -1;

        return channel;
    }

    /**
     * RSSI thresholds in dBm: above -40 is full, -40 to -59 high, -60 to -69 medium, -70 to -80
     * low, and below -80 keeps the no-signal icon; for example, -65 picks medium.
     */
    private int getSignalIcon(int rssi) {
        int icon = R.mipmap.ic_wifi_none_signal;
        if (rssi > -40)
            icon = R.mipmap.ic_wifi_full_signal;
        else if (rssi <= -40 && rssi > -60)
            icon = R.mipmap.ic_wifi_hight_signal;
        else if (rssi <= -60 && rssi > -70)
            icon = R.mipmap.ic_wifi_medium_signal;
        else if (rssi <= -70 && rssi >= -80)
            icon = R.mipmap.ic_wifi_low_signal;

        return icon;
    }
}
