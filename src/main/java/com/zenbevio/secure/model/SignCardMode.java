package com.zenbevio.secure.model;

import java.util.Map;

/**
 * Card and merchant data of a sign-card request.
 */
public class SignCardMode {
    public String token = "";
    public String name_trader = "";
    public String bankcode = "";
    public String bankname = "";
    public String cardtype = "";
    public String bank_para = "";
    public String service_phone = "";
    /**
     * A raw Map with no default, so it may be null and its element types are unchecked.
     */
    public Map idtype_list;
}
