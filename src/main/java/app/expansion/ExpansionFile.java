package app.expansion;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The APK expansion zips of the app: the main file and an optional patch file. An entry in the
 * patch replaces the one of the same path in the main file. As a Glide model, entryPath names the
 * image inside the zips.
 */
public class ExpansionFile {

    public final String mainPath;
    public String patchPath;
    public String entryPath;

    public ExpansionFile(String mainPath) {
        this.mainPath = mainPath;
    }

    public void addPatchFile(String path) {
        this.patchPath = path;
    }

    /**
     * Returns null when neither zip holds the entry. Closing the stream closes its zip.
     */
    public InputStream getInputStream(String entry) throws IOException {
        for (String path : new String[] { patchPath, mainPath }) {
            if (path == null) {
                continue;
            }

            final ZipFile zip = new ZipFile(path);
            ZipEntry zipEntry = zip.getEntry(entry);
            if (zipEntry != null) {
                return new FilterInputStream(zip.getInputStream(zipEntry)) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        zip.close();
                    }
                };
            }
            zip.close();
        }

        return null;
    }
}
