package net.zalvovan;

/**
 * Callback for Facebook.postPhoto.
 */
public interface Facebook$PostPhotoListener {
	public abstract void onPost(Result result);
}
