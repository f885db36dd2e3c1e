/*
 * Carries an intent's action, categories, package, component and flags across a Parcel, built
 * either from an Intent or from a Parcel. writeToParcel puts each field after a marker int, and
 * the Parcel constructor reads the same markers back in the same order, so the two must change
 * together. equals and hashCode compare action, package, component and categories but not flags.
 */
package app.common.util;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class IntentInfo implements Parcelable {
    public String action;
    public Set<String> categories;
    public String packageName;
    public ComponentInfo component;
    public int flags = 0;
    public IntentInfo() {}
    /**
     * A null intent leaves every field at its default, with nulls and flags 0; the component label
     * is set to the empty string since ComponentName has none.
     */
    public IntentInfo(Intent intent) {
        if (intent != null) {
            this.action = intent.getAction();
            this.flags = intent.getFlags();
            this.packageName = intent.getPackage();
            if (intent.getCategories() != null) {
                this.categories = new HashSet<String>(intent.getCategories());
            }
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                this.component = new ComponentInfo("", componentName.getPackageName(), componentName.getClassName());
            }
        }
    }

    public IntentInfo(Parcel source) {
        this.action = source.readString();
        // Skips the -1 written after action.
        source.readInt();
        String[] categoryArray;
        // Categories are present only when the marker is 1; a length outside 0 to 512000 gives an
        // empty set instead of reading any strings.
        if (source.readInt() == 1) {
            int length = source.readInt();
            if (length >= 0 && length <= 512000) {
                categoryArray = new String[length];
                for (int i = 0; i < length; ++i) {
                    categoryArray[i] = source.readString();
                }
            } else {
                categoryArray = new String[0];
            }
            this.categories = new HashSet<String>(Arrays.asList(categoryArray));
        } else {
            this.categories = null;
        }

        this.flags = source.readInt();

        if (source.readInt() == 1) {
            // The component is read only when both markers after flags are set; either check
            // failing leaves it null.
            if (source.readInt() != 0) {
                this.component = ComponentInfo.CREATOR.createFromParcel(source);
            } else {
                this.component = null;
            }
        } else {
            this.component = null;
        }
        // Skips the -1 written before packageName.
        source.readInt();
        this.packageName = source.readString();
        // Skips the -1 that writeToParcel writes after packageName.
        source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeInt(-1);
        // -1 marks absent categories; otherwise 1, the count, then each string in the set's
        // iteration order.
        if (this.categories == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.categories.size());
            for (String category : this.categories) {
                dest.writeString(category);
            }
        }
        dest.writeInt(this.flags);
        if (this.component == null) {
            dest.writeInt(-1);
        } else {
            // Two 1 markers precede the component's package name, class name and label.
            dest.writeInt(1);
            dest.writeInt(1);
            dest.writeString(this.component.packageName);
            dest.writeString(this.component.className);
            dest.writeString(this.component.label);
        }
        dest.writeInt(-1);
        dest.writeString(this.packageName);
        dest.writeInt(-1);
    }

    public static final Creator<IntentInfo> CREATOR = new Creator() {
        @Override
        public IntentInfo createFromParcel(Parcel source) {
            return new IntentInfo(source);
        }

        @Override
        public IntentInfo[] newArray(int size) {
            // A negative size yields null instead of throwing.
            return size >= 0 ? new IntentInfo[size] : null;
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntentInfo) {
            IntentInfo intentInfo = (IntentInfo)o;
            // Flags are left out, so two infos differing only in flags are equal.
            return Objects.equals(this.action, intentInfo.action)
                    && Objects.equals(this.packageName, intentInfo.packageName)
                    && Objects.equals(this.component, intentInfo.component)
                    && Objects.equals(this.categories, intentInfo.categories);
        } else {
            return false;
        }
    }

    /**
     * Sums the hash codes of the non-null fields, leaving flags out to match equals; for example,
     * an info with only action set hashes to action.hashCode().
     */
    public int hashCode() {
        int hashCode = 0;
        if (this.action != null) {
            hashCode += this.action.hashCode();
        }

        if (this.component != null) {
            hashCode += this.component.hashCode();
        }

        if (this.categories != null) {
            hashCode += this.categories.hashCode();
        }

        if (this.packageName != null) {
            hashCode += this.packageName.hashCode();
        }

        return hashCode;
    }
}
