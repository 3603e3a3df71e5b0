package net.zalvovan;

/**
 * Callback for Kakao.postStory.
 */
public interface Kakao$PostStoryListener {
	public abstract void onPost(Result result);
}
