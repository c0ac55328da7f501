/*
 * Describes one input device by its name and its bus, vendor, product and version numbers. Two
 * devices are equal when their names are equal, and the hash comes from the name alone, so the
 * four numbers play no part in either.
 */
package qualerix.hardware;

import java.util.Objects;

/**
 * 输入设备对象
 */

public class RKInputDevice {

    private String mDeviceName;

    private int bus;

    private int vendor;

    private int product;

    private int version;

    public RKInputDevice(String name, int bus, int vendor, int product, int version) {
        mDeviceName = name;
        this.bus = bus;
        this.vendor = vendor;
        this.product = product;
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        return other != null
                && other instanceof RKInputDevice
                && ((RKInputDevice) other).mDeviceName.equals(mDeviceName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mDeviceName);
    }
}
