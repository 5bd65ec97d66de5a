/*
 * Turns a decoded bitmap resource into a bytes resource by compressing it as JPEG at full quality
 * into an in-memory stream.
 */
package transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

/**
 * Compresses a bitmap resource into JPEG bytes.
 */
public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
	public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	public final int quality = 100;

	public BitmapBytesTranscoder() {
	}

	@Override
	public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
		Bitmap bitmap = resource.get();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(this.format, quality, os);
		// Recycled only after compress has written every byte, because the bitmap is not read
		// again. The returned resource holds the stream's separate byte array.
		resource.recycle();
		return new BytesResource(os.toByteArray());
	}
}
