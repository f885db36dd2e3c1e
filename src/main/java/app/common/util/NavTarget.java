/*
 * Serializes a navigation target (an optional AbilityInfo payload, title, subtitle and type) to
 * and from a Parcel. writeToParcel and the Parcel constructor must mirror each other in this
 * order: payload-present int, payload, section-present int, two strings, then the type ordinal or
 * -1. CREATOR rebuilds instances through the Parcel constructor.
 */
package app.common.util;

import android.os.Parcel;
import android.os.Parcelable;

public class NavTarget implements Parcelable{
    public enum TargetType {UNKNOWN, PAGE, SERVICE, DATA, WEB}

    public String title = "";
    public String subtitle = "";
    public TargetType type = TargetType.UNKNOWN;

    public AbilityInfo payload;

    public NavTarget() {}

    public NavTarget(Parcel in) {
        // The feature flag decides which creator reads the payload
        payload = (in.readInt() != 0) ? (FeatureFlags.navPayload()
                ? AbilityInfo.CREATOR.createFromParcel(in)
                : AbilityInfo.CREATOR.createFromParcel(in)) : null;

        // A zero flag skips this section and keeps the empty-string and UNKNOWN defaults, though
        // writeToParcel always writes 1.
        if (in.readInt() != 0) {
            title = in.readString();
            subtitle = in.readString();

            int intType = in.readInt();
            // Out-of-range values fall back to UNKNOWN: 3 gives DATA, while the -1 written for
            // UNKNOWN, or 9, gives UNKNOWN.
            type = (intType > -1) && (intType < TargetType.values().length)
                    ? TargetType.values()[intType]
                    : TargetType.UNKNOWN;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(payload != null ? 1 : 0);
        if (payload != null) payload.writeToParcel(out, flags);

        out.writeInt(1);
        out.writeString(title);
        out.writeString(subtitle);

        // The loop matches exactly one constant, so one int is written on either branch.
        if (type != TargetType.UNKNOWN) {
            for (int i = 0; i < TargetType.values().length; i++) {
                if (type == TargetType.values()[i]) out.writeInt(TargetType.values()[i].ordinal());
            }
        } else out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NavTarget> CREATOR = new Parcelable.Creator<NavTarget>() {

        @Override
        public NavTarget createFromParcel(Parcel in) {
            return new NavTarget(in);
        }

        @Override
        public NavTarget[] newArray(int size) {
            return size >= 0 ? new NavTarget[size] : null;
        }
    };
}
