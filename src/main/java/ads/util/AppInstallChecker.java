package ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Linear scan of every installed package; getInstalledPackages is costly, and callers run this
 * once per ad.
 */
public class AppInstallChecker {

    /**
     * Checks whether a package is installed on the device
     *
     * @param packageName Package name
     * @return boolean - True has installed, False no
     */
    public static boolean appIsInstalled(Context context, String packageName) {

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        boolean isInstalled = false;

        if (packageInfoList != null && packageInfoList.size() > 0) {
            for (int i = 0; i < packageInfoList.size() && !isInstalled; i++) {
                // packageName is the receiver of equals, so a null name throws
                // NullPointerException rather than returning false.
                if (packageName.equals(packageInfoList.get(i).packageName)) {
                    isInstalled = true;
                }
            }
        }

        return isInstalled;
    }
}
