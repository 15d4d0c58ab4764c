package com.zenbevio.secure.model;

/**
 * Reply of token sign init; the fields are filled by name from the reply JSON.
 */
public class TokenSignInitDomain {
    public String token = "";
    public String no_agree = "";
    public String card_no = "";
    public String bank_code = "";
    public String bank_name = "";
    public String card_type = "";
    public String bind_mob = "";
    public String acct_name = "";
    public String id_no = "";

    /** The card the SMS step pays with. */
    public BankCard getPayCard() {
        // Builds a new card on each call. Names differ: no_agree goes to agreementno, acct_name to
        // acctname, id_no to idCard.
        BankCard card = new BankCard();
        card.agreementno = no_agree;
        card.cardno = card_no;
        card.bankcode = bank_code;
        card.bankname = bank_name;
        card.cardtype = card_type;
        card.bind_mob = bind_mob;
        card.acctname = acct_name;
        card.idCard = id_no;
        return card;
    }
}
