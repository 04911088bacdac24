/*
 * Describes one advertised app with seven strings from the ad server. It also has an adType, which
 * is set afterwards through setAdType and not by the constructor. It is Parcelable: the parcel
 * holds the seven constructor fields in constructor order, followed by adType.
 */
package objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertised app as the ad server describes it, with the type of the screen that shows it.
 */
public class AdObject implements Parcelable {

    private String developerId;
    private String platform;
    private String country;
    private String name;
    private String packageName;
    /**
     * Holds a string; the tests key cached icon bitmaps by values such as starnotes.png.
     */
    private String icon;
    private String description;
    /**
     * Null until setAdType is called; it is still parcelled, since Parcel writes and reads null
     * strings.
     */
    private String adType;

    public AdObject(String developerId, String platform, String country, String name, String packageName, String icon, String description) {
        this.developerId = developerId;
        this.platform = platform;
        this.country = country;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
    }

    private AdObject(Parcel in) {
        // The arguments are read left to right and match the first seven writes; adType is read
        // afterwards and matches the last write.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        adType = in.readString();
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(developerId);
        dest.writeString(platform);
        dest.writeString(country);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(icon);
        dest.writeString(description);
        // Written last, because the Parcel constructor reads it only after the seven constructor
        // fields.
        dest.writeString(adType);
    }

    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };
}
