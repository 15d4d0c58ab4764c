package com.zenbevio.secure.type;

/**
 * Pay channels (product ids) the server knows.
 */
public enum ChannelType {
    /**
     * getValue gives the server's id string. Keep those strings stable; the ordinals are never
     * used.
     */
    PHONE_CHNL("10"),
    PAY_CHNL_REPAYMENT("16"),
    PAY_CHNL_FUND("17");

    private final String value;

    ChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
