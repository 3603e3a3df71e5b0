package net.zalvovan.impl;

/**
 * What the profiles of the sign-in channels share: the channel's user ID and the player ID of the
 * account linked to it (set from the session for the signed-in user, from the server for friends).
 */
public abstract class ChannelProfile {
    protected String playerID;
    protected String channelID;

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public String getPlayerID() {
        return playerID;
    }
}
