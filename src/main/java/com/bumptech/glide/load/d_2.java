package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class d_2 {

    /**
     * Returns the first orientation a parser finds, or -1 for a null stream or when none matches.
     */
    public static int a(List<ImageHeaderParser> parserList, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        int i = -1;

        if (inputStream == null) {
            return i;
        } else {

            // Wrapped so mark and reset work on any input stream.
            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
            }

            // 5242880 = 5 * 1024 * 1024, so parsers may read up to 5 MiB before reset.
            inputStream.mark(5242880);
            int parserCount = parserList.size();
            for (int f = 0; f < parserCount; f++) {
                ImageHeaderParser parser = (ImageHeaderParser) parserList.get(f);
                try {
                    i = parser.getOrientation(inputStream, arrayPool);
                    if (i != -1) {
                        return i;
                    }
                } finally {
                    // Runs even when a parser throws, so each parser starts from the marked
                    // position.
                    inputStream.reset();
                }
            }
            return -1;
        }
    }

    /**
     * Returns the first type other than UNKNOWN. A null stream, an empty list or no match gives
     * UNKNOWN.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parserList,
                                                InputStream inputStream, ArrayPool arrayPool) throws IOException {

        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {

            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
            }
            inputStream.mark(5242880);
            int parserCount = parserList.size();
            for (int f = 0; f < parserCount; f++) {
                ImageHeaderParser parser = parserList.get(f);
                try {
                    ImageHeaderParser.ImageType imageType = parser.getType(inputStream);
                    ImageHeaderParser.ImageType unknown = ImageHeaderParser.ImageType.UNKNOWN;
                    if (imageType != unknown) {
                        return imageType;
                    }
                } finally {
                    // Rewinds after every parser, even on error, so the next one sees the same
                    // bytes.
                    inputStream.reset();
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }
}
