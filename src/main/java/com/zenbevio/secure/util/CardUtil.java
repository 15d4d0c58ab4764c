package com.zenbevio.secure.util;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;

import java.util.List;

/**
 * Checks on the user's bound cards.
 */
public class CardUtil {

    private CardUtil() {
    }

    /** At least one of the cards is bound (has an agreement number). */
    public static boolean hasBindCard(BasicInfo basicInfo, List<BankCard> cards) {
        // Delegates to BankUtils so both checks give the same answer. Change the rule there, not
        // here.
        return BankUtils.canShowBankList(basicInfo, cards);
    }
}
