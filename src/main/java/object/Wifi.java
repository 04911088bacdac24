/*
 * Holds one scanned network as strings, plus a drawable resource id for its signal icon. It is
 * Parcelable, so it can travel in an Intent extra. writeToParcel and the Parcel constructor must
 * keep the same field order: six strings from sid through channel, then the icon int.
 */
package object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned network as WifiScanner builds it; handed to KeyActivity as a parcel.
 */
public class Wifi implements Parcelable {

    private String sid;
    private String mac;
    private String securityType;
    private String frequency;
    private String level;
    private String channel;
    /**
     * A drawable resource id that the adapter's ImageView shows.
     */
    private int signalIcon;

    public Wifi(String sid, String mac, String securityType, String frequency, String level, String channel, int signalIcon) {
        this.sid = sid;
        this.mac = mac;
        this.securityType = securityType;
        this.frequency = frequency;
        this.level = level;
        this.channel = channel;
        this.signalIcon = signalIcon;
    }

    private Wifi(Parcel in) {
        // Java evaluates the arguments left to right, so each read takes the value written for
        // that field; reordering either side would swap fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public String getSid() {
        return sid;
    }

    public String getMac() {
        return mac;
    }

    public String getSecurityType() {
        return securityType;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getChannel() {
        return channel;
    }

    public int getSignalIcon() {
        return signalIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(mac);
        dest.writeString(securityType);
        dest.writeString(frequency);
        dest.writeString(level);
        dest.writeString(channel);
        dest.writeInt(signalIcon);
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances.
     */
    public static final Creator<Wifi> CREATOR = new Creator<Wifi>() {
        @Override
        public Wifi createFromParcel(Parcel in) {
            return new Wifi(in);
        }

        @Override
        public Wifi[] newArray(int size) {
            return new Wifi[size];
        }
    };
}
