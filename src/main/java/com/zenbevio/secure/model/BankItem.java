/*
 * Holds one bank and card type as string fields plus a map of accepted id types, and is
 * Parcelable. The map is written as a count followed by key and value string pairs, with -1
 * marking a null map. The parcel constructor reads it back the same way.
 */
package com.zenbevio.secure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One bank and card type from a card-bin lookup or the bank list.
 */
public class BankItem implements Parcelable {
    public String bankcode = "";
    public String bankname = "";
    /** "0" debit, other values credit. */
    public String cardtype = "";
    /** '0'/'1' flags of the fields this bank needs. */
    public String bank_para = "";
    public String cardlength = "";
    /** "0" when the bank can be chosen. */
    public String state = "0";
    public String card_no = "";
    public String acct_name = "";
    public String id_no = "";
    public String id_type = "0";
    /** Id types the bank accepts, code to name. */
    public Map idtype_list;

    public BankItem() {
    }

    /** Key under which the extra pay parameters of this bank and card type are kept. */
    public String additionParamCardKey() {
        // Plain concatenation with no separator; for example, bankcode "01020000" with cardtype
        // "0" gives "010200000".
        return bankcode + cardtype;
    }

    public String getCardTypeString() {
        return cardTypeName(cardtype);
    }

    static String cardTypeName(String cardtype) {
        // Only "0" gives the debit name; null, empty or any other value gives the credit name.
        return "0".equals(cardtype) ? "借记卡" : "信用卡";
    }

    protected BankItem(Parcel in) {
        bankcode = in.readString();
        bankname = in.readString();
        cardtype = in.readString();
        bank_para = in.readString();
        cardlength = in.readString();
        state = in.readString();
        card_no = in.readString();
        acct_name = in.readString();
        id_no = in.readString();
        id_type = in.readString();
        // n is -1 when the writer had no map, which leaves idtype_list null. A count of 0 gives an
        // empty map, so null and empty stay distinct after a round trip.
        int n = in.readInt();
        if (n >= 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < n; i++) {
                // Java evaluates arguments left to right, so the first string read is the key and
                // the second is the value, matching the write order.
                map.put(in.readString(), in.readString());
            }
            idtype_list = map;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankcode);
        dest.writeString(bankname);
        dest.writeString(cardtype);
        dest.writeString(bank_para);
        dest.writeString(cardlength);
        dest.writeString(state);
        dest.writeString(card_no);
        dest.writeString(acct_name);
        dest.writeString(id_no);
        dest.writeString(id_type);
        if (idtype_list == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(idtype_list.size());
            // Keys and values are written as text through String.valueOf, and a null value is
            // written as "". After a round trip the map holds only strings, and former null values
            // are empty.
            for (Object key : idtype_list.keySet()) {
                dest.writeString(String.valueOf(key));
                Object value = idtype_list.get(key);
                dest.writeString(value == null ? "" : String.valueOf(value));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankItem> CREATOR = new Creator<BankItem>() {
        @Override
        public BankItem createFromParcel(Parcel in) {
            return new BankItem(in);
        }

        @Override
        public BankItem[] newArray(int size) {
            return new BankItem[size];
        }
    };
}
