package com.zenbevio.secure.model;

import java.util.List;
import java.util.Map;

/**
 * What pay init returns about the user, the merchant and the bound cards.
 */
public class BasicInfo {
    public String oid_paybill = "";
    public String user_login = "";
    public String oid_userno = "";
    public String amt_balance = "";
    public String name_user = "";
    public String flag_paypasswd = "";
    public String flag_signcode = "";
    public String flag_nopasswd = "";
    public String need_signcode = "";
    public String need_paypasswd = "";
    public String oid_traderno = "";
    public String name_trader = "";
    /** Password mode: "1", "2", "4" or "5". */
    public String mod_passwd = "";
    public String no_idcard = "";
    public String mob_bind = "";
    public String service_phone = "";
    public String pre_card_agreeno = "";
    /**
     * This field starts as "enable"; the other strings start as "".
     */
    public String grid_input = "enable";
    public String token = "";
    /** Bound cards (BankCard). */
    public List<BankCard> bindcards;
    public BankCard firstcard_bind;
    /** Banks the merchant supports (BankItem), from the bank list of pay init. */
    public List<BankItem> bankItems;
    /** Extra pay parameters by bank code plus card type, as '0'/'1' flag strings. */
    public Map mAddParams;
}
