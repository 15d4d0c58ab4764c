/*
 * Holds one bank card's data as plain string fields and is Parcelable, so a card can pass between
 * Android components. parseCardbinItemInfo copies bank fields from a BankItem. getCardTypeString
 * maps cardtype to a display name through BankItem.
 */
package com.zenbevio.secure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank card, bound (with an agreement number) or being entered.
 */
public class BankCard implements Parcelable {
    public String agreementno = "";
    public String bankcode = "";
    public String bankname = "";
    public String bind_mob = "";
    public String cardno = "";
    /** "0" debit, other values credit. */
    public String cardtype = "";
    public String recently_used = "";
    public String flag_vdate = "";
    public String acctname = "";
    public String idCard = "";
    /**
     * idtype starts as "0", while the other fields start empty.
     */
    public String idtype = "0";
    public String validate = "";
    public String cvv2 = "";
    public String certificate_validity = "";

    public BankCard() {
    }

    /** Copies the bank fields of a card-bin lookup result; a null item leaves the card as it is. */
    public void parseCardbinItemInfo(BankItem item) {
        if (item == null) {
            return;
        }
        bankcode = item.bankcode;
        bankname = item.bankname;
        cardtype = item.cardtype;
    }

    /**
     * Any cardtype other than "0", including an empty one, shows as the credit card name.
     */
    public String getCardTypeString() {
        return BankItem.cardTypeName(cardtype);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field is read into the wrong slot.
     */
    protected BankCard(Parcel in) {
        agreementno = in.readString();
        bankcode = in.readString();
        bankname = in.readString();
        bind_mob = in.readString();
        cardno = in.readString();
        cardtype = in.readString();
        recently_used = in.readString();
        flag_vdate = in.readString();
        acctname = in.readString();
        idCard = in.readString();
        idtype = in.readString();
        validate = in.readString();
        cvv2 = in.readString();
        certificate_validity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agreementno);
        dest.writeString(bankcode);
        dest.writeString(bankname);
        dest.writeString(bind_mob);
        dest.writeString(cardno);
        dest.writeString(cardtype);
        dest.writeString(recently_used);
        dest.writeString(flag_vdate);
        dest.writeString(acctname);
        dest.writeString(idCard);
        dest.writeString(idtype);
        dest.writeString(validate);
        dest.writeString(cvv2);
        dest.writeString(certificate_validity);
    }

    @Override
    public int describeContents() {
        // 0 means the written content holds no file descriptors.
        return 0;
    }

    /**
     * Parcel uses this to rebuild cards; the Parcelable contract requires a static field named
     * CREATOR.
     */
    public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel in) {
            return new BankCard(in);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
