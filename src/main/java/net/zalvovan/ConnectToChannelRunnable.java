package net.zalvovan;

/**
 * Runs nm_session_connectToChannel on the UI thread; the reply goes to Unity through
 * ConnectToChannelCallback.
 */
class ConnectToChannelRunnable implements Runnable {
    private final int channelNumber;
    private final int handlerNum;

    ConnectToChannelRunnable(int channelNumber, int handlerNum) {
        this.channelNumber = channelNumber;
        this.handlerNum = handlerNum;
    }

    @Override
    public void run() {
        Channel channel = NMUnityPlayerActivity.getChannel(channelNumber);
        Session currentSession = Session.getInstance();
        currentSession.connectToChannel(channel, new ConnectToChannelCallback(this, handlerNum));
    }
}
