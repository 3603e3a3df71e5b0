package net.zalvovan;

import java.util.List;

/**
 * Callback for accepted invitees. It also counts as a Kakao$ResponseListener.
 */
public interface Kakao$RequestAcceptedInviteesListener extends Kakao$ResponseListener {

	/**
	 * 카카오톡 초대 API 응답 후의 결과를 전달.
	 * 
	 * @param result
	 *            결과
	 * @param acceptedInvitees
	 *            초대를 수락한 invitee 리스트.
	 */
	public abstract void onReceived(Result result, List<Kakao$Invitee> acceptedInvitees);
}
