/*
 * Passes a resource through untouched when the source and target types are the same.
 */
package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Returns the given resource unchanged.
 */
public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {

	/**
	 * Holds no state, so this one raw instance can serve any type.
	 */
	@SuppressWarnings("rawtypes")
	public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder();

	@Override
	public Resource<Z> transcode(Resource<Z> resource, Options options) {
		return resource;
	}
}
