package net.zalvovan;

/**
 * Kakao invitation data. Only named by the invitation listeners.
 */
public class Kakao$InvitationEvent {
}
