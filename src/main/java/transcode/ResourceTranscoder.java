package transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Converts a resource of one type into a resource of another type.
 */
public interface ResourceTranscoder<Z, R> {

	/**
	 * The options argument may be ignored by an implementation. Both implementations shown here
	 * ignore it.
	 */
	Resource<R> transcode(Resource<Z> resource, Options options);
}
