package app.images;

/**
 * Images saved under the downloads folder.
 */
public final class SavedImages {

    /**
     * Number of saved images and their total size in bytes.
     */
    public static final class Stats {
        public final int count;
        public final long size;

        public Stats(int count, long size) {
            this.count = count;
            this.size = size;
        }
    }
}
