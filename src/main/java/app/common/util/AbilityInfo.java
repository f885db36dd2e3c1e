/*
 * Holds the descriptive and integrity fields of an ability (package, app name, URLs, version,
 * permissions, hashes, paths) and moves them through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: four strings, the version, the type ordinal, a
 * count-prefixed permission list, then eight strings. Both constructors start from empty-string,
 * zero and UNKNOWN defaults, so any of those fields the reader never reaches keeps its default.
 */
package app.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AbilityInfo implements Parcelable {
    public String packageName;
    public String appName;
    public String iconUrl;
    public String downloadUrl;
    public int versionCode;
    public String signature;
    public List<String> permissions;
    public String sha256;
    public AbilityType abilityType;
    public String description;
    public String title;
    public String md5;
    public String sourceDir;
    public String path;
    public String extra;

    /**
     * Only the ordinal goes into the parcel, so reordering or inserting constants changes which
     * type an already written value reads back as.
     */
    public enum AbilityType {
        UNKNOWN,
        PAGE,
        SERVICE,
        PROVIDER,
        WEB
    }


    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public List<String> getPermissions() {
        return this.permissions;
    }

    public String getPath() {
        return this.path;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public AbilityType getAbilityType() {
        return this.abilityType;
    }

    public String getExtra() {
        return extra;
    }

    public static final Creator<AbilityInfo> CREATOR = new Creator<AbilityInfo>() {
        @Override
        public AbilityInfo[] newArray(int size) {
            // A negative size gives null instead of an array.
            if (size >= 0) {
                return new AbilityInfo[size];
            }
            return null;
        }

        @Override
        public AbilityInfo createFromParcel(Parcel in) {
            return new AbilityInfo(in);
        }
    };

    /**
     * downloadUrl, signature, md5, sourceDir, path and extra get no default and start as null.
     */
    public AbilityInfo() {
        packageName = "";
        appName = "";
        iconUrl = "";
        versionCode = 0;
        abilityType = AbilityType.UNKNOWN;
        permissions = new ArrayList<>(0);
        sha256 = "";
        description = "";
        title = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any shift would put one field's
     * data into another.
     */
    public AbilityInfo(Parcel in) {
        packageName = "";
        appName = "";
        iconUrl = "";
        versionCode = 0;
        abilityType = AbilityType.UNKNOWN;
        permissions = new ArrayList<>(0);
        sha256 = "";
        description = "";
        title = "";

        packageName = in.readString();
        appName = in.readString();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        versionCode = in.readInt();

        int abilityTypeInt = in.readInt();
        // An out-of-range ordinal falls back to UNKNOWN; for example 4 gives WEB, while 5 or -1
        // gives UNKNOWN.
        if (abilityTypeInt >= 0 && abilityTypeInt < AbilityType.values().length) {
            abilityType = AbilityType.values()[abilityTypeInt];
        } else {
            abilityType = AbilityType.UNKNOWN;
        }

        // An oversized permission list stops reading; the remaining fields keep their defaults
        int permissionLength = in.readInt();
        // If the count is over 1024, description, title and sha256 stay empty and signature, md5,
        // sourceDir, path and extra stay null. A negative count reads no entries and parsing goes
        // on.
        if (permissionLength > 1024) {
            return;
        }
        for (int i = 0; i < permissionLength; i++) {
            permissions.add(in.readString());
        }
        description = in.readString();
        title = in.readString();
        sha256 = in.readString();
        signature = in.readString();
        md5 = in.readString();
        sourceDir = in.readString();
        path =  in.readString();
        extra = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeInt(versionCode);
        // ordinal() is called directly, so abilityType must not be null here.
        dest.writeInt(abilityType.ordinal());

        // The count comes before the strings so the reader knows how many follow; more than 1024
        // makes the reader stop at this point.
        dest.writeInt(permissions.size());
        for (String permission : permissions) {
            dest.writeString(permission);
        }

        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(sha256);
        dest.writeString(signature);
        dest.writeString(md5);
        dest.writeString(sourceDir);
        dest.writeString(path);
        dest.writeString(extra);
    }
}
