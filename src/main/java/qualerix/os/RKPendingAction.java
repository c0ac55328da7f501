/*
 * Parcelable holder for an action string and an optional Intent. The stream holds the string, then
 * a 1 or 0 marking whether an Intent follows, then the Intent itself. The Parcel constructor reads
 * in exactly that order, so the two must change together.
 */
package qualerix.os;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class RKPendingAction implements Parcelable {
    public Intent mPendingIntent;
    public String mPendingAction;

    public RKPendingAction() {
        mPendingIntent = null;
        mPendingAction = null;
    }

    public RKPendingAction(Parcel parcel) {
        mPendingAction = parcel.readString();
        // Only a marker of exactly 1 reads an Intent; any other value leaves the Intent null.
        if(parcel.readInt() == 1) {
            mPendingIntent = Intent.CREATOR.createFromParcel(parcel);
        } else {
            mPendingIntent = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mPendingAction);
        if(mPendingIntent == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            mPendingIntent.writeToParcel(parcel, 0);
        }
    }

    public static final Creator<RKPendingAction> CREATOR = new Creator<RKPendingAction>() {
        @Override
        public RKPendingAction createFromParcel(Parcel parcel) {
            return new RKPendingAction(parcel);
        }

        @Override
        public RKPendingAction[] newArray(int size) {
            return new RKPendingAction[size];
        }
    };
}
