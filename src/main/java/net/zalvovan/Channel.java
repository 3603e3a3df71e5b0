package net.zalvovan;

/**
 * A sign-in channel. The value is the channel's number, the channel code names it to the server,
 * and the id key is the field under which the server returns the channel's user ID.
 */
public enum Channel {
    EveryZalvovan(0, "EZ", "everyZalvovanID"),
    Facebook(1, "FB", "facebookID"),
    Kakao(2, "KA", "kakaoID"),
    GooglePlus(5, "GP", "googlePlusID"),
    AppleGameCenter(6, "GC", "gameCenterID"),
    Naver(7, "NA", "naverID"),
    QQ(9, "QQ", "qqID"),
    WeChat(10, "WC", "weChatID"),
    CO(11, "CO", "coID");

    private final int value;
    private final String channelCode;
    private final String idKey;

    Channel(int value, String channelCode, String idKey) {
        this.value = value;
        this.channelCode = channelCode;
        this.idKey = idKey;
    }

    public int getValue() {
        return value;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getIdKey() {
        return idKey;
    }
}
