package net.zalvovan;

import java.util.List;

/**
 * Callback carrying one invitation sender together with its list of invitation events.
 */
public interface Kakao$RequestInvitationEventListListener extends Kakao$ResponseListener {

	/**
	 * 카카오톡 초대 이벤트 리스트 요청 API 응답 후의 결과를 전달.
	 * 
	 * @param result
	 *            결과
	 * @param invitationSender
	 *            Kakao$InvitationSender 객체.
	 * @param invitationEvents
	 *            Kakao$InvitationEvent 객체를 담고 있는{@link List} 객체.
	 */
	public abstract void onReceived(Result result, Kakao$InvitationSender invitationSender, List<Kakao$InvitationEvent> invitationEvents);
}
