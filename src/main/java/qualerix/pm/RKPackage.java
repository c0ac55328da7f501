/*
 * Value object describing one installed package, flattened field by field for Binder transfer. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them. Adding or
 * reordering a field requires the same change in both places, or every later field is misread.
 */
package qualerix.pm;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class RKPackage implements Parcelable {

    public String androidPackage = null;
    public String qualerixPackage = null;
    public String path = null;
    public String alias = null;
    public String version = null;
    public String homeBase = null;
    public boolean idle = false;
    public PackageInfo androidPackageInfo = null;
    public boolean isSystem = false;
    public int type = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans travel as 1 or 0, and any value other than 1 reads as false. A presence flag comes
     * before the PackageInfo, so a null value round-trips as null.
     */
    public RKPackage(Parcel in) {
        this.androidPackage = in.readString();
        this.qualerixPackage = in.readString();
        this.path = in.readString();
        this.alias = in.readString();
        this.version = in.readString();
        this.homeBase = in.readString();
        this.idle = (in.readInt() == 1);
        if (in.readInt() == 1) {
            this.androidPackageInfo = PackageInfo.CREATOR.createFromParcel(in);
        } else {
            this.androidPackageInfo = null;
        }
        this.isSystem = (in.readInt() == 1);
        this.type = in.readInt();
    }

    /**
     * Leaves every string and the PackageInfo null, with idle false and type 0.
     */
    public RKPackage() {
        this.isSystem = false;
        this.type = 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.androidPackage);
        dest.writeString(this.qualerixPackage);
        dest.writeString(this.path);
        dest.writeString(this.alias);
        dest.writeString(this.version);
        dest.writeString(this.homeBase);
        dest.writeInt(this.idle ? 1 : 0);
        // The flag must be written even when the info is null so that the reader's next int is the
        // isSystem value.
        if (this.androidPackageInfo == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            this.androidPackageInfo.writeToParcel(dest, 0);
        }
        dest.writeInt(this.isSystem ? 1 : 0);
        dest.writeInt(this.type);
    }

    /**
     * The proxy uses this to rebuild each package from a reply parcel.
     */
    public static final Creator<RKPackage> CREATOR =new Creator<RKPackage>() {
        @Override
        public RKPackage[] newArray(int size) {
            return new RKPackage[size];
        }

        @Override
        public RKPackage createFromParcel(Parcel in) {
            return new RKPackage(in);
        }
    };
}
