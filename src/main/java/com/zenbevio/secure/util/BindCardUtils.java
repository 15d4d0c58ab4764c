package com.zenbevio.secure.util;

import com.zenbevio.secure.model.BankCard;

import java.util.List;

/**
 * Keeps the cached bound-card list in step with a changed card.
 */
public class BindCardUtils {

    private BindCardUtils() {
    }

    /** Replaces the listed card with the same agreement number by this one. */
    public static void updateCard(List<BankCard> cards, BankCard card) {
        if (cards == null || card == null || card.agreementno == null) {
            return;
        }
        // Only the first card with a matching agreement number is replaced. With no match the list
        // is left unchanged and nothing is added.
        for (int i = 0; i < cards.size(); i++) {
            if (card.agreementno.equals(cards.get(i).agreementno)) {
                cards.set(i, card);
                return;
            }
        }
    }
}
