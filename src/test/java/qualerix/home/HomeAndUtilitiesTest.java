/*
 * Robolectric tests of home-base pieces and small utilities: a virtual-device service reached
 * through its static binder helpers, the home-base proxy reached across a RemoteProcess, Vendor
 * and VirtualScene round-tripped through a Parcel, RKMemoryFile shared by its descriptor, and
 * property, learner, result-holder and entity rules. Each test builds its own objects and checks
 * the answers together with what the service-side objects record.
 */
package qualerix.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import device.AshmemNatives;
import device.HomeBaseProxy;
import device.RemoteProcess;
import qualerix.hardware.RKInputDevice;
import qualerix.os.IQualerixHomeBaseProxyService;
import qualerix.os.RKContent;
import qualerix.os.RKLearner;
import qualerix.os.RKMemoryFile;
import qualerix.os.RKSystemProperties;
import qualerix.service.util.AsyncResultHolder;

@RunWith(RobolectricTestRunner.class)
public class HomeAndUtilitiesTest {

    /**
     * Records each hook it gets, in order, and answers with the control string's length, positive
     * for devices and negative for scenes, so a test can tell which string reached which hook.
     */
    public static class LampService extends RKHomeBaseVirtualDeviceService {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void startSearch() {
            calls.add("search");
        }

        @Override
        protected int controlDevices(String control) {
            calls.add("devices " + control);
            return control.length();
        }

        @Override
        protected int controlScene(String control) {
            calls.add("scene " + control);
            return -control.length();
        }

        @Override
        protected void onInit() {
            calls.add("init");
        }
    }

    @Test
    public void virtualDeviceServiceAnswersItsCalls() throws Exception {
        LampService service = Robolectric.buildService(LampService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        // "on:12" has 5 characters and "away" has 4, so 5 and -4 show the string crossed the
        // binder and the hook's return value came back.
        assertEquals(5, RKHomeBaseVirtualDeviceService.ControlDevices(binder, "on:12"));
        assertEquals(-4, RKHomeBaseVirtualDeviceService.ControlScene(binder, "away"));
        RKHomeBaseVirtualDeviceService.StartSearch(binder);
        // "init" is first, so onInit has run before any binder call arrives.
        assertEquals(List.of("init", "devices on:12", "scene away", "search"), service.calls);

        // A null binder makes each static helper throw RemoteException before any hook runs, so
        // the call count stays at 4.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    RKHomeBaseVirtualDeviceService.ControlDevices(null, "on");
                } else {
                    RKHomeBaseVirtualDeviceService.ControlScene(null, "away");
                }
                fail("a null binder must throw");
            } catch (RemoteException expected) {
                assertEquals(4, service.calls.size());
            }
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // A parcel under another interface token is answered with a SecurityException written into
        // the reply, which readException rethrows, and no hook runs.
        data.writeInterfaceToken("not.the.service");
        data.writeString("on");
        binder.transact(668, data, reply, 0);
        try {
            reply.readException();
            fail("another token must be refused");
        } catch (SecurityException expected) {
            assertEquals(4, service.calls.size());
        }
    }

    @Test
    public void homeBaseProxyKeepsRegisteredDevices() throws Exception {
        HomeBaseProxy device = new HomeBaseProxy();
        IQualerixHomeBaseProxyService proxy = IQualerixHomeBaseProxyService.Stub.asInterface(new RemoteProcess(device));
        byte[] buffer = new byte[4];
        // Ids are handed out from 1 as strings, and the new id is also written into the first byte
        // of the buffer.
        assertEquals("1", proxy.registerDevice("{\"type\":\"lamp\",\"name\":\"desk\"}", buffer));
        assertEquals(1, buffer[0]);
        assertEquals("2", proxy.registerDevice("{\"type\":\"plug\",\"name\":\"fan\"}", new byte[1]));
        proxy.updateDevice("{\"id\":1,\"type\":\"lamp\",\"name\":\"bed\"}");
        // The update replaces device 1 with the JSON as given, and the type filter leaves the plug
        // out.
        assertEquals("[{\"id\":1,\"type\":\"lamp\",\"name\":\"bed\"}]", proxy.getDevices("lamp", null));
        proxy.removeDevice(1);
        assertEquals("[]", proxy.getDevices("lamp", null));
        // The getDevices action lists every device left; the plug, registered without an id, shows
        // it appended after its own fields. An unknown action gives null.
        assertEquals("[{\"type\":\"plug\",\"name\":\"fan\",\"id\":2}]",
                proxy.handleRemoteChannelRequest("{\"action\":\"getDevices\"}"));
        assertNull(proxy.handleRemoteChannelRequest("{\"action\":\"other\"}"));
        proxy.transferHomeBaseNlp("{nlp}");
        assertEquals(List.of("{nlp}"), device.nlps);
    }

    @Test
    public void homeEntitiesCrossAParcel() {
        Vendor vendor = new Vendor();
        vendor.setVendor(2);
        vendor.setName("Acme");
        vendor.setDevice("lamp");
        vendor.setDescriptor("acme.lamp");
        VirtualScene scene = new VirtualScene();
        scene.setId(9);
        scene.setName("Night");
        scene.setSceneId("s-9");
        scene.setTrigger("22:00");
        scene.setVendor(vendor);

        VirtualScene back = roundTrip(scene);
        assertEquals("9 Night s-9 22:00", back.getId() + " " + back.getName() + " " + back.getSceneId() + " "
                + back.getTrigger());
        // The vendor travels inside the scene and comes back equal, with its name and descriptor.
        Vendor backVendor = back.getVendor();
        assertEquals(vendor, backVendor);
        assertEquals("Acme acme.lamp", backVendor.getName() + " " + backVendor.getDescriptor());
        scene.setVendor(null);
        // A null vendor comes back as null rather than as an empty Vendor.
        assertNull(roundTrip(scene).getVendor());

        // Equality looks only at the vendor number and device: other has no name or descriptor yet
        // equals vendor.
        Vendor other = new Vendor();
        other.setVendor(2);
        other.setDevice("lamp");
        assertEquals(vendor, other);
        assertEquals(vendor.hashCode(), other.hashCode());
        // The hash agrees with 31 × vendor + device.hashCode(): 31 × 2 = 62, plus the hash of
        // "lamp".
        assertEquals(62 + "lamp".hashCode(), vendor.hashCode());
        other.setDevice("plug");
        assertNotEquals(vendor, other);
        other.setDevice("lamp");
        other.setVendor(3);
        assertNotEquals(vendor, other);
        assertFalse(vendor.equals(null));

        // A Vendor whose device was never set differs from one with a device, yet two such Vendors
        // are equal and hash alike, as the set comparison shows.
        Vendor unset = new Vendor();
        unset.setVendor(2);
        assertNotEquals(vendor, unset);
        Vendor alsoUnset = new Vendor();
        alsoUnset.setVendor(2);
        assertEquals(Set.of(unset), Set.of(alsoUnset));
    }

    private static VirtualScene roundTrip(VirtualScene scene) {
        Parcel parcel = Parcel.obtain();
        scene.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading; otherwise createFromParcel would start at the
        // end of what was written.
        parcel.setDataPosition(0);
        return VirtualScene.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void memoryFileIsSharedThroughItsDescriptor() throws Exception {
        // The reported length exceeds the requested one: 256 for a 100-byte memory block, and 64 +
        // 128 = 192 for a 64-byte FIFO.
        RKMemoryFile block = new RKMemoryFile("block", 100, RKMemoryFile.FLAG_USE_MEMORY_BLOCK);
        assertEquals(256, block.length());
        assertEquals(64 + 128, new RKMemoryFile("exact", 64, RKMemoryFile.FLAG_USE_FIFO).length());
        // Copies the 5 bytes of "hello" from buffer offset 0 to file offset 10.
        block.writeBytes("hello".getBytes(), 0, 10, 5);
        block.setPayloadSize(15);

        // A second RKMemoryFile attached to the same descriptor with length 128 sees what the
        // first one wrote.
        RKMemoryFile attached = new RKMemoryFile(block.getFileDescriptor(), 128);
        byte[] read = new byte[7];
        // Reads 5 bytes from file offset 10 into read[2] through read[6], leaving read[0] and
        // read[1] zero, and returns the count read.
        assertEquals(5, attached.readBytes(read, 10, 2, 5));
        assertArrayEquals(new byte[] {0, 0, 'h', 'e', 'l', 'l', 'o'}, read);
        assertEquals(15, attached.getPayloadSize());
        // A payload size set under lock through the attached file is seen by the original, just as
        // 15 was seen the other way.
        attached.lock();
        attached.setPayloadSize(20);
        attached.unlock();
        assertEquals(20, block.getPayloadSize());

        // allowPurging returns the setting it replaces: false before the first change, true before
        // the second.
        assertFalse(block.allowPurging(true));
        assertTrue(block.isPurgingAllowed());
        assertTrue(block.allowPurging(false));

        attached.close();
        block.close();
        // Closing invalidates the descriptor, and later reads throw IOException.
        assertFalse(block.getFileDescriptor().valid());
        try {
            block.readBytes(read, 0, 0, 1);
            fail("a closed file can't be read");
        } catch (IOException expected) {
            assertEquals("Can't read from deactivated memory file.", expected.getMessage());
        }
    }

    @Test
    public void memoryFileRefusesBadArguments() throws Exception {
        // Each row gives a length, a flag and the expected message: flag 2 is refused, and so is
        // length 0.
        for (Object[] bad : new Object[][] {{10, 2, "invalid flag with 2"}, {0, 0, "bad length with 0!"}}) {
            try {
                new RKMemoryFile("bad", (Integer) bad[0], (Integer) bad[1]);
                fail();
            } catch (IOException expected) {
                assertEquals(bad[2], expected.getMessage());
            }
        }
        // Attaching needs a power-of-two length equal to the file's: 100 fails the first check,
        // and 64 against this 128-byte FIFO fails the second.
        RKMemoryFile fifo = new RKMemoryFile("fifo", 128, RKMemoryFile.FLAG_USE_FIFO);
        try {
            new RKMemoryFile(fifo.getFileDescriptor(), 100);
            fail();
        } catch (IOException expected) {
            assertEquals("length is not the power of 2!", expected.getMessage());
        }
        try {
            new RKMemoryFile(fifo.getFileDescriptor(), 64);
            fail();
        } catch (IOException expected) {
            assertEquals("length is not the same!", expected.getMessage());
        }
        RKMemoryFile small = new RKMemoryFile("small", 64, RKMemoryFile.FLAG_USE_FIFO);
        int mapped = AshmemNatives.mapped();
        try {
            new RKMemoryFile(small.getFileDescriptor(), 128);
            fail();
        } catch (IOException expected) {
            assertEquals("length is not the same!", expected.getMessage());
        }
        // The refused attach leaves no part of its mapping behind.
        assertEquals(mapped, AshmemNatives.mapped());
        byte[] buffer = new byte[200];
        // Rows are file offset, buffer offset and count against this 128-byte FIFO and a 200-byte
        // buffer: -1 is negative, 129 passes the file end, 120 + 10 = 130 > 128, and 199 + 2 = 201
        // > 200; each must throw for both read and write.
        int[][] offsets = {{-1, 0, 1}, {0, 0, 129}, {120, 0, 10}, {0, 199, 2}};
        for (int[] o : offsets) {
            try {
                fifo.writeBytes(buffer, o[1], o[0], o[2]);
                fail("write " + o[0] + "," + o[1] + "," + o[2]);
            } catch (IndexOutOfBoundsException expected) {
            }
            try {
                fifo.readBytes(buffer, o[0], o[1], o[2]);
                fail("read " + o[0] + "," + o[1] + "," + o[2]);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        // A full 128-byte write is accepted but leaves the FIFO's payload size at 0.
        fifo.writeBytes(buffer, 0, 0, 128);
        assertEquals(0, fifo.getPayloadSize());
        // setPayloadSize, lock and unlock each throw IOException on a FIFO; only memory-block
        // files support them.
        for (int i = 0; i < 3; i++) {
            try {
                if (i == 0) {
                    fifo.setPayloadSize(1);
                } else if (i == 1) {
                    fifo.lock();
                } else {
                    fifo.unlock();
                }
                fail("memory-block only");
            } catch (IOException expected) {
            }
        }
        fifo.close();
    }

    @Test
    public void systemPropertiesReadBackWhatIsSet() {
        RKSystemProperties.setProperties("persist.qualerix.mode", "demo");
        assertEquals("demo", RKSystemProperties.getProperties("persist.qualerix.mode"));
    }

    @Test
    public void learnerLogsAndResultHolderWaits() throws Exception {
        // feeding logs at INFO under the tag RKUPL, joining its two arguments with a space.
        RKLearner.feeding("music", "skip");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("RKUPL").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("music skip", item.msg);

        AsyncResultHolder<String> holder = new AsyncResultHolder<>();
        // The setter sets twice, but get returns the first value; a holder never set gives the
        // fallback once its 10 ms pass.
        Thread setter = new Thread(() -> {
            holder.set("first");
            holder.set("second");
        });
        setter.start();
        assertEquals("first", holder.get("fail", 5000));
        assertEquals("fail", new AsyncResultHolder<String>().get("fail", 10));
    }

    @Test
    public void entityRules() {
        // RKInputDevice equality and hash use only the name: the four numbers differ, yet both
        // devices count as one in a set, and a String of the same name is not equal.
        assertEquals(new RKInputDevice("gpio-keys", 1, 2, 3, 4), new RKInputDevice("gpio-keys", 9, 9, 9, 9));
        assertNotEquals(new RKInputDevice("gpio-keys", 1, 2, 3, 4), new RKInputDevice("stk-als", 1, 2, 3, 4));
        assertFalse(new RKInputDevice("gpio-keys", 1, 2, 3, 4).equals("gpio-keys"));
        assertEquals(1, new HashSet<>(List.of(new RKInputDevice("gpio-keys", 1, 2, 3, 4),
                new RKInputDevice("gpio-keys", 9, 9, 9, 9))).size());
        assertEquals("content://com.qualerix.content/systemchat", RKContent.CONTENT_SYSTEM_CHAT.toString());
        assertEquals(RKContent.AUTHORITY, RKContent.CONTENT_SYSTEM_CONFIRM.getAuthority());
    }
}
