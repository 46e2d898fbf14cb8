/*
 * Wraps Java object serialization: archiver holds an object that toByteArray writes out, and
 * unarchiver holds bytes that readObject reads back. Each instance fills only one of its two
 * fields, so readObject on an archiver returns null. Failures are logged and become null rather
 * than exceptions.
 */
package games.my.mrgs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a map of plain values into bytes and back (Java serialization).
 */
public final class MRGSArchive {
    private final Serializable object;
    private final byte[] bytes;

    private MRGSArchive(Serializable object, byte[] bytes) {
        this.object = object;
        this.bytes = bytes;
    }

    public static MRGSArchive archiver(Serializable object) {
        return new MRGSArchive(object, null);
    }

    public static MRGSArchive unarchiver(byte[] bytes) {
        return new MRGSArchive(null, bytes);
    }

    /**
     * Null for null or unreadable bytes.
     */
    public static Object unarchiveObject(byte[] bytes) {
        return unarchiver(bytes).readObject();
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream stream = new ObjectOutputStream(out);
            stream.writeObject(object);
            // Closing before out.toByteArray flushes the stream's buffered data into out; read any
            // earlier, the array could be incomplete.
            stream.close();
            return out.toByteArray();
        } catch (IOException e) {
            MRGSLog.error("MRGSArchive: couldn't archive object", e);
            return null;
        }
    }

    public Object readObject() {
        if (bytes == null) {
            return null;
        }
        // The stream is closed on every path, and a class that can't be found or corrupt bytes end
        // in the catch below.
        try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return stream.readObject();
        } catch (Exception e) {
            MRGSLog.error("MRGSArchive: couldn't unarchive object", e);
            return null;
        }
    }
}
