/*
 * Stores distinct non-null objects in an open-addressing table whose size is a power of two, using
 * linear probing. add inserts a key and doubles the table once size reaches three quarters of its
 * length. shiftBack closes the gap a removed entry leaves, so probes still find every key.
 */
package app.util.collect;

import app.helpers.ImageGalleryHelper;

public final class ObjectHashSet<T> {

    public T[] table;

    public int size;

    public int mask;

    public int threshold;

    @SuppressWarnings("unchecked")
    public ObjectHashSet() {

        int capacity = ImageGalleryHelper.nextPowerOfTwo(16);

        this.mask = capacity - 1;
        this.threshold = (int)(capacity * 0.75f);
        this.table = (T[])new Object[capacity];
    }

    public static int hash(final int h) {

        // The multiply spreads the bits and the xor folds the high half into the low half, since
        // only the low bits survive the mask.
        int h0 = h * -0x61c88647;

        return h0 ^ (h0 >>> 16);
    }

    public boolean add(final T key) {

        final T[] keys = table;
        int mask = this.mask;

        // A null key throws NullPointerException here. The probe always ends, because growth keeps
        // free slots in the table.
        int pos = hash(key.hashCode()) & mask;
        T curr = keys[pos];

        if (curr != null) {

            if (curr.equals(key)) {
                return false;
            }

            while (true) {

                pos = (pos + 1) & mask;
                curr = keys[pos];

                if (curr == null) {
                    break;
                }

                if (curr.equals(key)) {
                    return false;
                }
            }
        }

        keys[pos] = key;
        int size = this.size + 1;
        this.size = size;

        if (size >= this.threshold) {
            int i = keys.length;

            int next = i << 1;
            mask = next - 1;

            @SuppressWarnings("unchecked")
            T[] newTable = (T[])(new Object[next]);
            // pos counts the keys still to move, and the inner loop walks i down past empty slots.
            // No equality test is needed, since stored keys are already distinct.
            pos = size;

            // move every stored key into the doubled table
            while (pos-- != 0) {

                do {
                    --i;
                } while (keys[i] == null);

                int index = hash(keys[i].hashCode()) & mask;

                if (newTable[index] != null) {

                    while (true) {

                        index = (index + 1) & mask;

                        if (newTable[index] == null) {
                            break;
                        }
                    }
                }

                newTable[index] = keys[i];
            }

            this.mask = mask;
            this.threshold = (int)(next * 0.75f);
            this.table = newTable;
        }

        return true;
    }

    /**
     * Expects keys[pos] to hold the entry being removed, with keys and mask describing the current
     * table; it always returns true.
     */
    public boolean shiftBack(int pos, final T[] keys, final int mask) {

        --size;

        while (true) {

            int next = pos + 1;

            while (true) {

                next &= mask;
                final T curr = keys[next];

                if (curr == null) {
                    keys[pos] = null;
                    return true;
                }

                // With mask 15, freeing pos 3 and finding at next 5 an entry whose home slot is 2
                // moves that entry to 3; a home slot of 4 leaves it in place.
                int slot = hash(curr.hashCode()) & mask;

                // move the entry back into the freed slot if its probe chain passes through it
                if (pos <= next ? (pos >= slot || slot > next) : (pos >= slot && slot > next)) {

                    keys[pos] = curr;
                    pos = next;
                    break;
                }

                next++;
            }
        }
    }

}
