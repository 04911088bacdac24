/*
 * Keeps a list of scanned networks in step with the scanner. The constructor runs one scan at
 * once, and the same runnable then reposts itself on the handler every five seconds. Each run
 * clears the rows and adds the fresh results. getView fills a row with the signal icon, name and
 * security of the item at that position. The timer keeps running until stopScanList removes the
 * pending callback.
 */
package adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroza.wifipasswordsecurity.R;

import app.wifi.WifiScanner;

import object.Wifi;

/**
 * Lists the scanned networks and scans again on a timer until stopScanList is called.
 */
public class WifiAdapter extends ArrayAdapter<Wifi> {

    private static final int SCAN_INTERVAL = 5000;

    private final int layoutResId;
    private final WifiScanner wifiScanner;
    private final Handler handler = new Handler();

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing first replaces the rows instead of appending to them, so a network that
            // drops out of the scan also leaves the list.
            clear();
            addAll(wifiScanner.getWifiListInfo());
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    public WifiAdapter(Context context, int resource, WifiScanner wifiScanner) {
        super(context, resource);
        this.layoutResId = resource;
        this.wifiScanner = wifiScanner;
        // Runs only after wifiScanner is assigned, because the runnable reads it; this first run
        // fills the list and schedules the next one.
        scanRunnable.run();
    }

    public void stopScanList() {
        handler.removeCallbacks(scanRunnable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; an existing
            // convertView is reused as it is.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        Wifi wifi = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imageViewSignal)).setImageResource(wifi.getSignalIcon());
        ((TextView) convertView.findViewById(R.id.textViewSid)).setText(wifi.getSid());
        ((TextView) convertView.findViewById(R.id.textViewSecurity)).setText(wifi.getSecurityType());
        return convertView;
    }
}
