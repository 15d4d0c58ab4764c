/*
 * findBank strips spaces from the card number and hands its length to findByCardLength, which
 * returns the first candidate whose cardlength text matches. isSameBank and isSameCardType report
 * whether every candidate shares the first one's bankcode or cardtype.
 */
package com.zenbevio.secure.util;

import com.zenbevio.secure.model.BankItem;

import java.util.List;

/**
 * Picks a bank from the candidates a card-bin lookup returned.
 */
public class BankListUtils {

    private BankListUtils() {
    }

    /** The candidate whose card length equals the number's length, or null. */
    public static BankItem findBank(List items, String cardNo) {
        if (cardNo == null) {
            return null;
        }
        return findByCardLength(items, cardNo.replace(" ", "").length());
    }

    public static BankItem findBankItem(List items, String cardNo) {
        return findBank(items, cardNo);
    }

    public static BankItem findByCardLength(List items, int length) {
        if (items == null) {
            return null;
        }
        for (Object o : items) {
            BankItem item = (BankItem) o;
            // cardlength is text, so the length is compared as a string: "6222 0212 3456 7890"
            // strips to 16 and matches an item whose cardlength is "16".
            if (String.valueOf(length).equals(item.cardlength)) {
                return item;
            }
        }
        return null;
    }

    public static boolean isSameBank(List items) {
        // No candidates counts as agreeing, so a null or empty list gives true.
        if (items == null || items.isEmpty()) {
            return true;
        }
        String code = ((BankItem) items.get(0)).bankcode;
        for (Object o : items) {
            if (!code.equals(((BankItem) o).bankcode)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameCardType(List items) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        String type = ((BankItem) items.get(0)).cardtype;
        for (Object o : items) {
            if (!type.equals(((BankItem) o).cardtype)) {
                return false;
            }
        }
        return true;
    }
}
