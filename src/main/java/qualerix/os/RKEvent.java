package qualerix.os;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Container of parameters pass to all callback listeners.
 */
public class RKEvent implements Parcelable {
    /**
     * Bit to indicate whether to send event sync mode.
     */
    public static final int FLAG_SEND_SYNC_BIT = 1;
    /**
     * RKEvent should be send using sync way, the send user MUST wait for the
     * result of listeners.
     */
    public static final int FLAG_SEND_SYNC = 0;
    /**
     * RKEvent should be send using async way, the send user MUST NOT wait for
     * the result of listeners.
     */
    public static final int FLAG_SEND_ASYNC = 1;

    /**
     * Bit to indicate whether to deprival event to other listener.
     */
    public static final int FLAG_IS_DEPRIVAL_BIT = 2;
    /**
     * RKEvent will be delivered to all listeners.
     */
    public static final int FLAG_NO_DEPRIVAL = 0;
    /**
     * RKEvent will be only delivered to the top one listener.
     */
    public static final int FLAG_DEPRIVAL = 2;

    private String action;
    private int flag;
    private Bundle extra;

    /**
     * Fields are read in the same order writeToParcel writes them: action, flag, extra. A change
     * to one side must be made on the other.
     */
    public RKEvent(Parcel parcel) {
        action = parcel.readString();
        flag = parcel.readInt();
        extra = parcel.readBundle();
    }

    /**
     * Constructor of RKEvent. Default the flag to be FLAG_SEND_SYNC, and
     * FLAG_NO_DEPRIVAL.
     * @param action Action of this RKEvent.
     */
    public RKEvent(String action) {
        this.action = action;
        // Both defaults are 0, so the flag starts as 0. Bit 1 set means async and bit 2 set means
        // deprival. For example, FLAG_SEND_ASYNC | FLAG_DEPRIVAL gives 3.
        this.flag = FLAG_SEND_SYNC | FLAG_NO_DEPRIVAL;
        this.extra = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the action of this RKEvent
     * @return the action
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Get the extra data of this RKEvent
     * @return the extra
     */
    public Bundle getExtra() {
        return this.extra;
    }

    /**
     * Get the flags of this RKEvent
     * @return the flags
     */
    public int getFlag() {
        return this.flag;
    }

    /**
     * Set the extra data of this RKEvent.
     * @param extra the extra to set
     */
    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * Set the flag of this RKEvent. Please refer to FLAG_SEND_SYNC, FLAG_SEND_ASYNC,
     * FLAG_NO_DEPRIVAL, FLAG_DEPRIVAL.
     */
    public void setFlag(int flag) {
        // The value is stored as given with no masking, so bits other than 1 and 2 are sent along
        // unchanged.
        this.flag = flag;
    }
    
    @Override
    public String toString() {
        // The timestamp is the moment toString is called, not the moment the event was created.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        StringBuilder sb = new StringBuilder();
        sb.append("Time: " + df.format(new Date()));
        sb.append(" Event Action: " + getAction());
        sb.append(" Extra: " + getExtra());
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(action);
        parcel.writeInt(flag);
        parcel.writeBundle(extra);
    }

    public static final Parcelable.Creator<RKEvent> CREATOR =
            new Parcelable.Creator<RKEvent>() {
        @Override
        public RKEvent createFromParcel(Parcel parcel) {
            return new RKEvent(parcel);
        }

        @Override
        public RKEvent[] newArray(int size) {
            return new RKEvent[size];
        }

    };
}
