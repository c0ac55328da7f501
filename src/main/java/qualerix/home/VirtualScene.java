/*
 * Carries one scene across processes as a Parcelable: a numeric id, a scene id string, a name, the
 * owning Vendor and a trigger string. writeToParcel and the Parcel constructor follow the same
 * field order, and the vendor travels nested inside the same parcel.
 */
package qualerix.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 场景的实体
 */

public class VirtualScene implements Parcelable {

    private long id;

    private String name;

    private String sceneId;

    private Vendor vendor;

    private String trigger;

    public VirtualScene() {

    }

    public VirtualScene(Parcel in) {
        id = in.readLong();
        sceneId = in.readString();
        name = in.readString();
        // Passing Vendor's class loader lets readParcelable find Vendor's CREATOR. A vendor
        // written as null reads back as null.
        vendor = in.readParcelable(Vendor.class.getClassLoader());
        trigger = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getTrigger() {
        return trigger;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    public static final Creator<VirtualScene> CREATOR = new Creator<VirtualScene>() {
        @Override
        public VirtualScene createFromParcel(Parcel parcel) {
            return new VirtualScene(parcel);
        }

        @Override
        public VirtualScene[] newArray(int i) {
            return new VirtualScene[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(sceneId);
        parcel.writeString(name);
        // Flag 0 passes no write flags on to Vendor.writeToParcel, which does not use them.
        parcel.writeParcelable(vendor, 0);
        parcel.writeString(trigger);
    }

}
