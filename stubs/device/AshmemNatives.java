package device;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import qualerix.os.RKMemoryFile;

/**
 * Stand-in for the device runtime's ashmem natives behind RKMemoryFile: a Robolectric shadow
 * keeping each region in memory. A region is known by its descriptor (an open stream on /dev/null
 * that closes with it) and is mapped at made-up addresses; an unmap shorter than the mapping leaves
 * the rest mapped. Its 128-byte head holds the length, the flag and the payload size; its lock is
 * the head's lock.
 */
@Implements(value = RKMemoryFile.class, isInAndroidSdk = false)
public class AshmemNatives {
    private static final int HEAD = RKMemoryFile.RK_MEMORY_FILE_HEAD_SIZE;

    private static class Region {
        FileInputStream handle;
        ByteBuffer bytes;
        boolean pinned = true;
        final ReentrantLock lock = new ReentrantLock();
    }

    private static final Map<FileDescriptor, Region> regions = new HashMap<>();
    private static final Map<Integer, Region> mappings = new HashMap<>();
    private static final Map<Integer, Integer> mappedLengths = new HashMap<>();
    private static int nextAddress = 0x1000;

    @Implementation
    protected static synchronized FileDescriptor rk_native_open(String name, int length) throws IOException {
        Region region = new Region();
        region.handle = new FileInputStream("/dev/null");
        region.bytes = ByteBuffer.allocate(Math.max(length, 0));
        regions.put(region.handle.getFD(), region);
        return region.handle.getFD();
    }

    @Implementation
    protected static synchronized int rk_native_mmap(FileDescriptor fd, int length, int mode) throws IOException {
        Region region = regions.get(fd);
        if (region == null) {
            throw new IOException("mmap failed: unknown descriptor");
        }
        int address = nextAddress;
        nextAddress += 0x1000;
        mappings.put(address, region);
        mappedLengths.put(address, length);
        return address;
    }

    @Implementation
    protected static synchronized void rk_native_munmap(int addr, int length) throws IOException {
        Integer mapped = mappedLengths.get(addr);
        if (mapped == null) {
            throw new IOException("munmap failed: not mapped");
        }
        if (length < mapped) {
            mappedLengths.put(addr, mapped - length);
            return;
        }
        mappings.remove(addr);
        mappedLengths.remove(addr);
    }

    /** How many mappings are in place, whole or in part. */
    public static synchronized int mapped() {
        return mappings.size();
    }

    @Implementation
    protected static synchronized void rk_native_close(FileDescriptor fd) {
        Region region = regions.remove(fd);
        if (region != null) {
            try {
                region.handle.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Implementation
    protected static int rk_native_read(FileDescriptor fd, int address, byte[] buffer, int srcOffset,
            int destOffset, int count, boolean isUnpinned) throws IOException {
        ByteBuffer bytes = mapped(address).bytes.duplicate();
        bytes.position(HEAD + srcOffset);
        bytes.get(buffer, destOffset, count);
        return count;
    }

    @Implementation
    protected static void rk_native_write(FileDescriptor fd, int address, byte[] buffer, int srcOffset,
            int destOffset, int count, boolean isUnpinned) throws IOException {
        ByteBuffer bytes = mapped(address).bytes.duplicate();
        bytes.position(HEAD + destOffset);
        bytes.put(buffer, srcOffset, count);
    }

    @Implementation
    protected static synchronized void rk_native_pin(FileDescriptor fd, boolean pin) throws IOException {
        Region region = regions.get(fd);
        if (region == null) {
            throw new IOException("pin failed: unknown descriptor");
        }
        region.pinned = pin;
    }

    @Implementation
    protected static void rk_native_init_head(int addr, int length, int flag) throws IOException {
        ByteBuffer bytes = mapped(addr).bytes;
        bytes.putInt(0, length);
        bytes.putInt(4, flag);
        bytes.putInt(8, 0);
    }

    @Implementation
    protected static int rk_native_get_payload(int addr) throws IOException {
        return mapped(addr).bytes.getInt(8);
    }

    @Implementation
    protected static void rk_native_set_payload(int addr, int payloadSize) throws IOException {
        mapped(addr).bytes.putInt(8, payloadSize);
    }

    @Implementation
    protected static void rk_native_lock_head(int addr) throws IOException {
        mapped(addr).lock.lock();
    }

    @Implementation
    protected static void rk_native_unlock_head(int addr) throws IOException {
        ReentrantLock lock = mapped(addr).lock;
        if (!lock.isHeldByCurrentThread()) {
            throw new IOException("head is not locked");
        }
        lock.unlock();
    }

    @Implementation
    protected static int rk_native_valid_length(int addr) throws IOException {
        return mapped(addr).bytes.getInt(0);
    }

    @Implementation
    protected static int rk_native_valid_flag(int addr) throws IOException {
        return mapped(addr).bytes.getInt(4);
    }

    private static synchronized Region mapped(int address) throws IOException {
        Region region = mappings.get(address);
        if (region == null) {
            throw new IOException("address not mapped");
        }
        return region;
    }
}
