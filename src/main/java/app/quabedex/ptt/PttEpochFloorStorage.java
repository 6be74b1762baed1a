/*
 * Abstracts storage of epoch floor data. Each copy is addressed by scope and by primary or backup,
 * and can be read, written as raw bytes or removed.
 */
package app.quabedex.ptt;

public interface PttEpochFloorStorage {
    PttEpochFloorFileState read(PttEpochFloorScope epochFloorScope, PttEpochFloorCopy pttEpochFloorCopy);

    boolean remove(PttEpochFloorScope epochFloorScope, PttEpochFloorCopy pttEpochFloorCopy);

    boolean write(byte[] bytes, PttEpochFloorScope epochFloorScope, PttEpochFloorCopy pttEpochFloorCopy);
}
