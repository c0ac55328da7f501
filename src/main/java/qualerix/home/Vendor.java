/*
 * Carries one IoT vendor entry across processes as a Parcelable: a vendor index, a name, a device
 * string and a descriptor. writeToParcel and the Parcel constructor use the same order (the int,
 * then name, device and descriptor), and CREATOR connects the constructor to Android's
 * unmarshalling. Equality and hashing use only the vendor index and device, so two entries that
 * differ only in name or descriptor count as the same.
 */
package qualerix.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 厂商对象的实体
 */

public class Vendor implements Parcelable {

    /**
     * -1 is the index until setVendor or unparcelling sets it. descriptor starts as an empty
     * string, while name and device start as null.
     */
    public int vendor = -1;

    public String descriptor = "";

    @Deprecated
    public String device;

    public String name;

    public Vendor() {
    }

    /**
     * These reads must follow writeToParcel's order exactly. Swapping two string reads would
     * silently put, for example, the name into device.
     */
    public Vendor(Parcel in) {
        vendor = in.readInt();
        name = in.readString();
        device = in.readString();
        descriptor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals treats two null devices as matching, so two vendors with index 3 and no
        // device set are equal.
        if (other != null) {
            if (this == other)
                return true;
            if (other instanceof Vendor)
                if (((Vendor) other).vendor == vendor && Objects.equals(((Vendor) other).device, device)) {
                    return true;
                }
        }
        return false;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public int getVendor() {
        return vendor;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal vendors hash alike. For example, vendor 2
        // gives 62 plus the hash of device, which is 0 for a device never set.
        return vendor * 31 + Objects.hashCode(device);
    }

    /**
     * 设置IOT厂商对应的描述符(descriptor)
     */
    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * 设置设备
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * 设置名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置厂商索引
     */
    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        return "vendor: " + vendor + " device: " + device;
    }

    public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel parcel) {
            return new Vendor(parcel);
        }

        @Override
        public Vendor[] newArray(int i) {
            return new Vendor[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(vendor);
        parcel.writeString(name);
        parcel.writeString(device);
        parcel.writeString(descriptor);
    }


}
