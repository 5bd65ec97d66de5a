/*
 * Asks each image header parser in list order for an orientation or image type. It returns the
 * first answer that is not UNKNOWN and UNKNOWN if none gives one. A null stream or an empty parser
 * list also gives UNKNOWN. The stream is marked once, and every parser starts from that mark. A
 * stream that cannot mark is first wrapped in a RecyclableBufferedInputStream backed by arrayPool.
 * An exception from a parser leaves the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class d_2 {

    public static int getOrientation(List<ImageHeaderParser> parserList, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        int orientation = ImageHeaderParser.UNKNOWN_ORIENTATION;

        if (inputStream == null) {
            return orientation;
        } else {

            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
            }

            // 5242880 is 5 × 1048576 bytes. A parser may read up to 5 MiB and reset still returns
            // to the start.
            inputStream.mark(5242880);
            int parserCount = parserList.size();
            for (int i = 0; i < parserCount; i++) {
                ImageHeaderParser parser = parserList.get(i);
                try {
                    orientation = parser.getOrientation(inputStream, arrayPool);
                    if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                        return orientation;
                    }
                } finally {
                    // The finally block runs even when the return above is taken or the parser
                    // throws. The next parser, and the caller, then see the stream at its start.
                    inputStream.reset();
                }
            }
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parserList,
                                                InputStream inputStream, ArrayPool arrayPool) throws IOException {

        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {

            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
            }
            // Same mark and reset scheme as getOrientation, so the parsers never see a stream
            // already advanced by an earlier one.
            inputStream.mark(5242880);
            int parserCount = parserList.size();
            for (int i = 0; i < parserCount; i++) {
                ImageHeaderParser parser = parserList.get(i);
                try {
                    ImageHeaderParser.ImageType imageType = parser.getType(inputStream);
                    if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                        return imageType;
                    }
                } finally {
                    // Resets after each parser, including the one whose type is returned.
                    inputStream.reset();
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }
}
