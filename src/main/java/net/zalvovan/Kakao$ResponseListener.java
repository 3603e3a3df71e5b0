package net.zalvovan;

/**
 * Common type of the channel response listeners (invitations, Google+ sign-out).
 */
public interface Kakao$ResponseListener {
}
