/*
 * Wraps a shared-memory region reached through native calls as a file descriptor plus a mapping
 * that starts with a 128-byte header. Native calls read the length, mode flag and payload size
 * from that header. One constructor creates, maps and initialises a new region; the other maps a
 * received descriptor and rejects it unless the header's length and flag check out. Reads and
 * writes are bounds-checked against the mapping size minus the header, and in memory-block mode a
 * header lock guards the payload size.
 */
package qualerix.os;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public class RKMemoryFile {
    private static String TAG = "MemoryFile";
    private static final int PROT_READ = 0x1;
    private static final int PROT_WRITE = 0x2;

    public static final int RK_MEMORY_FILE_HEAD_SIZE = 128;

    public static final int FLAG_USE_FIFO = 0;
    public static final int FLAG_USE_MEMORY_BLOCK = 1;

    private FileDescriptor mFD;
    private int mLength;
    /**
     * Start of the mapping as an int returned by native code; 0 means not mapped, which is what
     * isDeactivated tests.
     */
    private int mAddress;
    private boolean mAllowPurging = false;
    private int mFlag = FLAG_USE_FIFO;



    private boolean isPowerOf2(int x) {
        // A power of two has one set bit, so (x-1) & x clears it and leaves 0; for example, 64 &
        // 63 is 0, while 96 & 95 is 64.
        return ((x != 0) && (((x-1) & x) == 0));
    }

    public static int nextToPowerOf2(int value) {
        // Decrementing first keeps exact powers unchanged, so 64 becomes 63, fills to 63 and
        // returns 64. By contrast, 100 becomes 99, the shifts copy its top bit into every lower
        // bit to give 127, and the result is 128. Inputs above 2^30 overflow to a negative value.
        value--;
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        value++;
        return value;
    }

    public void close() {
        // The mapping is released first, before the descriptor it came from is closed.
        deactivate();
        if (!isClosed()) {
            rk_native_close(mFD);
        }
    }

    void deactivate() {
        if (!isDeactivated()) {
            try {
                rk_native_munmap(mAddress, mLength);
                // Cleared only after a successful unmap; on IOException the address is kept and
                // the error is only logged.
                mAddress = 0;
            } catch (IOException ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    private boolean isDeactivated() {
        return (mAddress == 0);
    }

    private boolean isClosed() {
        return (!mFD.valid());
    }

    /**
     * Releases the mapping and the descriptor if the object is collected while the descriptor is
     * still valid.
     */
    @Override
    protected void finalize() {
        if (!isClosed()) {
            Log.e(TAG, "MemoryFile.finalize() called while ashmem still open");
            close();
        }
    }

    public RKMemoryFile(String name, int length, int flags) throws IOException {
        if ((flags != FLAG_USE_FIFO) && (flags != FLAG_USE_MEMORY_BLOCK)) {
            throw new IOException("invalid flag with " + flags);
        }

        // A length that is not a power of two is rounded up before the header is added, so 100
        // maps 128 + 128 = 256 bytes and 64 maps 192. Zero and negative lengths are rejected.
        if (length > 0) {
            if (!isPowerOf2(length)) {
                Log.w(TAG, "length is not @ power of 2, set to " + nextToPowerOf2(length));
                mLength = nextToPowerOf2(length) + RK_MEMORY_FILE_HEAD_SIZE;
            } else {
                mLength = length + RK_MEMORY_FILE_HEAD_SIZE;
            }
        } else {
            throw new IOException("bad length with 0!");
        }
        mFlag = flags;

        mFD = rk_native_open(name, mLength);

        if (mLength > 0) {
            mAddress = rk_native_mmap(mFD, mLength, PROT_READ | PROT_WRITE);
            // Writes the header for the new region; the descriptor constructor later checks the
            // same length and flag.
            rk_native_init_head(mAddress, mLength, mFlag);
        } else {
            rk_native_close(mFD);
            mAddress = 0;
            mLength = 0;
        }
    }

    public RKMemoryFile(FileDescriptor fd, int length) throws IOException {
        if (length <= 0) {
            throw new IOException("bad length");
        } else if (!isPowerOf2(length)) {
            throw new IOException("length is not the power of 2!");
        }

        if (!fd.valid()) {
            throw new IOException("fd not valid!");
        }

        mFD = fd;
        mLength = length + RK_MEMORY_FILE_HEAD_SIZE;


        if (mLength > 0) {
            mAddress = rk_native_mmap(mFD, mLength, PROT_READ | PROT_WRITE);
            // The header's stored length must equal length + 128. On a mismatch, the whole mapping
            // is unmapped and the passed descriptor closed before the exception is thrown.
            int validLength = rk_native_valid_length(mAddress);
            if (validLength != mLength) {
                rk_native_munmap(mAddress, mLength);
                rk_native_close(mFD);
                mLength = 0;
                mAddress = 0;
                throw new IOException("length is not the same!");
            }

            // The flag comes from the header rather than from the caller, so a shared region keeps
            // the mode it was created with.
            mFlag = rk_native_valid_flag(mAddress);
            if ((mFlag != FLAG_USE_FIFO) && (mFlag != FLAG_USE_MEMORY_BLOCK)) {
                rk_native_munmap(mAddress, validLength);
                rk_native_close(mFD);
                mLength = 0;
                mAddress = 0;
                throw new IOException("flag is not right!");
            }

        } else {
            mAddress = 0;
            mLength = 0;
        }
    }

    public int getPayloadSize() throws IOException {
        int payload_size = 0;
        // In memory-block mode the read is bracketed by the header lock; in FIFO mode it is read
        // without locking.
        if (mFlag == FLAG_USE_MEMORY_BLOCK) {
            rk_native_lock_head(mAddress);
            payload_size = rk_native_get_payload(mAddress);
            rk_native_unlock_head(mAddress);
        } else {
            payload_size = rk_native_get_payload(mAddress);
        }

        return payload_size;
    }

    public void setPayloadSize(int size) throws  IOException {
        // Setting the payload size is allowed only in memory-block mode and always runs under the
        // header lock.
        if (mFlag != FLAG_USE_MEMORY_BLOCK) {
            throw new IOException("can only be called when memory file is MemoryBlock");
        }
        rk_native_lock_head(mAddress);
        rk_native_set_payload(mAddress, size);
        rk_native_unlock_head(mAddress);
    }

    public int readBytes(byte[] buffer, int srcOffset, int destOffset, int count)
            throws IOException {
        if (isDeactivated()) {
            throw new IOException("Can't read from deactivated memory file.");
        }
        // The first check keeps the copy within the caller's array and the whole mapping. The
        // second narrows the source range to the mapping length minus the 128-byte header; with a
        // 256-byte mapping, srcOffset 100 allows a count of up to 28.
        if (destOffset < 0 || destOffset > buffer.length || count < 0
                || count > buffer.length - destOffset
                || srcOffset < 0 || srcOffset > mLength || count > mLength - srcOffset) {
            throw new IndexOutOfBoundsException();
        }

        if ((srcOffset > mLength - RK_MEMORY_FILE_HEAD_SIZE)
                || (count > mLength - RK_MEMORY_FILE_HEAD_SIZE - srcOffset)) {
            throw new IndexOutOfBoundsException();
        }

        return rk_native_read(mFD, mAddress, buffer, srcOffset, destOffset, count, mAllowPurging);
    }

    public void writeBytes(byte[] buffer, int srcOffset, int destOffset, int count)
            throws IOException {
        if (isDeactivated()) {
            throw new IOException("Can't write to deactivated memory file.");
        }
        // Same two-stage check as readBytes with source and destination swapped: destOffset plus
        // count must fit within the mapping length minus the header.
        if (srcOffset < 0 || srcOffset > buffer.length || count < 0
                || count > buffer.length - srcOffset
                || destOffset < 0 || destOffset > mLength || count > mLength - destOffset) {
            throw new IndexOutOfBoundsException();
        }

        if ((destOffset > mLength - RK_MEMORY_FILE_HEAD_SIZE)
                || (count > mLength - RK_MEMORY_FILE_HEAD_SIZE - destOffset)) {
            throw new IndexOutOfBoundsException();
        }

        rk_native_write(mFD, mAddress, buffer, srcOffset, destOffset, count, mAllowPurging);
    }

    public FileDescriptor getFileDescriptor() throws IOException {
        return mFD;
    }

    public boolean allowPurging(boolean allowPurging) throws IOException {
        // Pins the region when purging is turned off and unpins it when purging is turned on. The
        // native call runs only when the value changes, and the previous setting is returned.
        synchronized (this) {
            boolean oldValue = mAllowPurging;
            if (oldValue != allowPurging) {
                rk_native_pin(mFD, !allowPurging);
                mAllowPurging = allowPurging;
            }
            return oldValue;
        }
    }

    public boolean isPurgingAllowed() {
        return mAllowPurging;
    }

    public int length() {
        return mLength;
    }

    /**
     * lock and unlock expose the header lock to callers and are allowed only in memory-block mode.
     */
    public void lock() throws IOException {
        if (mFlag != FLAG_USE_MEMORY_BLOCK) {
            throw new IOException("cannot use lock without MEMORY_BLOCK");
        }
        rk_native_lock_head(mAddress);
    }

    public void unlock() throws IOException {
        if (mFlag != FLAG_USE_MEMORY_BLOCK) {
            throw new IOException("cannot use lock without MEMORY_BLOCK");
        }
        rk_native_unlock_head(mAddress);
    }

    private static native FileDescriptor rk_native_open(String name, int length)
            throws IOException;
    private static native int rk_native_mmap(FileDescriptor fd, int length, int mode)
            throws IOException;
    private static native void rk_native_munmap(int addr, int length)
            throws IOException;
    private static native void rk_native_close(FileDescriptor fd);
    private static native int rk_native_read(FileDescriptor fd, int address, byte[] buffer,
                                           int srcOffset, int destOffset, int count, boolean isUnpinned)
            throws IOException;
    private static native void rk_native_write(FileDescriptor fd, int address, byte[] buffer,
                                            int srcOffset, int destOffset, int count, boolean isUnpinned)
            throws IOException;
    private static native void rk_native_pin(FileDescriptor fd, boolean pin) throws IOException;

    private static native void rk_native_init_head(int addr, int length, int flag)
            throws IOException;
    private static native int rk_native_get_payload(int addr)
            throws IOException;
    private static native void rk_native_set_payload(int addr, int payload_size)
            throws IOException;
    private static native void rk_native_lock_head(int addr)
            throws IOException;
    private static native void rk_native_unlock_head(int addr)
            throws IOException;
    private static native int rk_native_valid_length(int addr);
    private static native int rk_native_valid_flag(int addr);
}
