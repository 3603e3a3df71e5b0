package net.zalvovan;

/**
 * Runs nm_session_connectToChannel on the UI thread; the reply goes to Unity through $3$1.
 */
class NMUnityPlayerActivity$3 implements Runnable {
    private final int channelNumber;
    private final int handlerNum;

    NMUnityPlayerActivity$3(int channelNumber, int handlerNum) {
        this.channelNumber = channelNumber;
        this.handlerNum = handlerNum;
    }

    @Override
    public void run() {
        Channel channel = NMUnityPlayerActivity.getChannel(channelNumber);
        Session currentSession = Session.getInstance();
        currentSession.connectToChannel(channel, new NMUnityPlayerActivity$3$1(this, handlerNum));
    }
}
