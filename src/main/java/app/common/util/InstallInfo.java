/*
 * Carries install metadata (package, display text, URLs, version numbers, flags, permissions and
 * key/value items) and serializes it through a Parcel. writeToParcel and the Parcel constructor
 * must agree on an order that mixes types: six strings, isSilent, four ints, isEnabled, two
 * count-prefixed lists, then isVisible and isForced. Both constructors set the same defaults
 * first, so a field the reader never reaches keeps them; isEnabled and isVisible default to true.
 */
package app.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InstallInfo implements Parcelable {

    public String packageName;
    public String title;
    public String summary;
    public String iconUrl;
    public String url;
    public int versionCode;
    public int targetSdk;
    public int installType;
    public int minVersion;
    public String version;
    public boolean isSilent;
    public boolean isEnabled;
    public boolean isForced;
    public boolean isVisible;
    public List<String> permissions;
    public List<StringPair> items;

    public static final Creator<InstallInfo> CREATOR = new Creator<InstallInfo>() {
        @Override
        public InstallInfo createFromParcel(Parcel source) {
            return new InstallInfo(source);
        }

        @Override
        public InstallInfo[] newArray(int size) {
            // A negative size gives null instead of an array.
            if (size >= 0) {
                return new InstallInfo[size];
            }
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(iconUrl);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeBoolean(isSilent);
        dest.writeInt(versionCode);
        dest.writeInt(targetSdk);
        dest.writeInt(installType);
        dest.writeInt(minVersion);
        dest.writeBoolean(isEnabled);

        // permissions and items must not be null; their size() is written as a count ahead of the
        // elements.
        dest.writeInt(permissions.size());
        for (String permission : permissions) {
            dest.writeString(permission);
        }

        dest.writeInt(items.size());
        // Each item writes key then value, so one count covers two strings per entry.
        for (StringPair item : items) {
            dest.writeString(item.key);
            dest.writeString(item.value);
        }

        dest.writeBoolean(isVisible);
        dest.writeBoolean(isForced);
    }

    public InstallInfo() {
        packageName = "";
        title = "";
        summary = "";
        iconUrl = "";
        url = "";
        version = "";

        isSilent = false;
        versionCode = 0;
        targetSdk = 0;
        installType = 0;
        minVersion = 0;
        isEnabled = true;

        permissions = new ArrayList<>(0);
        items = new ArrayList<>(0);

        isVisible = true;
        isForced = false;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving a single read shifts every field
     * after it.
     */
    public InstallInfo(Parcel in) {
        packageName = "";
        title = "";
        summary = "";
        iconUrl = "";
        url = "";
        version = "";

        isSilent = false;
        versionCode = 0;
        targetSdk = 0;
        installType = 0;
        minVersion = 0;
        isEnabled = true;

        permissions = new ArrayList<>(0);
        items = new ArrayList<>(0);

        isVisible = true;
        isForced = false;

        packageName = in.readString();
        title = in.readString();
        summary = in.readString();
        iconUrl = in.readString();
        url = in.readString();
        version = in.readString();
        isSilent = in.readBoolean();
        versionCode = in.readInt();
        targetSdk = in.readInt();
        installType = in.readInt();
        minVersion = in.readInt();
        isEnabled = in.readBoolean();

        // Oversized lists stop reading; the remaining fields keep their defaults
        int permissionLength = in.readInt();
        // Stopping here leaves items empty, isVisible true and isForced false. A negative count
        // reads nothing and parsing continues.
        if (permissionLength > 1024) {
            return;
        }

        for (int i = 0; i < permissionLength; i++) {
            permissions.add(in.readString());
        }

        int itemLength = in.readInt();
        // A count such as 2000 ends reading with isVisible still true and isForced still false.
        if (itemLength > 1024) {
            return;
        }

        for (int i = 0; i < itemLength; i++) {
            // Key is read before value to match how writeToParcel wrote each pair.
            String key = in.readString();
            String value = in.readString();
            StringPair pair = new StringPair(key, value);
            items.add(pair);
        }

        isVisible = in.readBoolean();
        isForced = in.readBoolean();
    }
}
