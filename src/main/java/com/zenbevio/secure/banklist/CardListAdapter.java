/*
 * Builds a sectioned list of bank cards. setCards splits the cards into cardtype 1 and all other
 * types, and puts a header item before each group that is not empty. Header items carry a title
 * and no card, while card items carry an empty title and a card. That difference decides the view
 * type, the kind of row built and whether the row can be tapped. Card rows show the bank name, a
 * formatted number and a status label, where the bound-card label takes precedence over the notice
 * label.
 */
package com.zenbevio.secure.banklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.ui.CardGroupTitleView;
import com.zenbevio.secure.ui.CardItemView;
import com.zenbevio.secure.res.Constants2.Strings;
import com.zenbevio.secure.res.Constants2.ViewIds;
import com.zenbevio.secure.util.BankUtils;
import com.zenbevio.secure.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 银行卡列表适配器，含卡条目和分组标题条目。
 */
public class CardListAdapter extends BaseAdapter {

    /**
     * setCards rebuilds this list in place and it is never reassigned, so it is not null.
     */
    private List<CardItem> items = new ArrayList<CardItem>();

    private PayInfo payInfo;

    private Context context = null;

    class CardViewHolder {
        public TextView nameView;

        public TextView numberView;

        public TextView statusView;

        public CardViewHolder(View root) {
            nameView = (TextView) root.findViewById(ViewIds.cardBankName);
            numberView = (TextView) root.findViewById(ViewIds.cardNumber);
            statusView = (TextView) root.findViewById(ViewIds.cardStatus);
        }
    }

    class HeaderViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View root) {
            titleView = (TextView) root.findViewById(ViewIds.cardGroupTitle);
        }
    }

    /**
     * 列表的子条目包括卡条目和头条目，用CardItem来封装。
     */
    public class CardItem {

        public String title = "";

        public BankCard card = null;

        public CardItem(String title, BankCard card) {
            this.title = title;
            this.card = card;
        }
    }

    public CardListAdapter(Context context, PayInfo payInfo) {
        this.context = context;
        this.payInfo = payInfo;
    }

    /**
     * The number goes through CommonUtils.formatCardNo first and then into the cardNumberFormat
     * template.
     */
    private String formatCardNumber(BankCard card) {
        String number = CommonUtils.formatCardNo(card.cardno);
        return String.format(Locale.getDefault(), Strings.cardNumberFormat, number);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public CardItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Card items give type 1 and headers give type 0, so getViewTypeCount must stay at 2 to
        // cover both.
        return TextUtils.isEmpty(getItemAt(position).title) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItem item = getItemAt(position);
        if (TextUtils.isEmpty(item.title)) {
            CardViewHolder holder;
            // A recycled view is reused only if its tag holds a holder of the matching kind,
            // because the list can hand a header view to a card row or the reverse.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CardViewHolder)) {
                CardItemView root = new CardItemView(context);
                holder = new CardViewHolder(root);
                root.setTag(holder);
                convertView = root;
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            bindCardView(holder, item);
        } else {
            HeaderViewHolder holder;
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof HeaderViewHolder)) {
                CardGroupTitleView root = new CardGroupTitleView(context);
                holder = new HeaderViewHolder(root);
                root.setTag(holder);
                convertView = root;
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            bindHeaderView(holder, item);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers hold no card, so they cannot be selected.
        return getItemAt(position).card != null;
    }

    /**
     * 按卡类型分组排列，每组前加一个标题条目
     * 
     * @param cards
     */
    public void setCards(List<BankCard> cards) {
        // cards must not be null. For example, cards of types 2, 1, 1 produce the type 1 title,
        // both type 1 cards in their given order, the other-type title, then the type 2 card. An
        // empty list leaves no items and no headers.
        items.clear();
        List<CardItem> typeOneItems = new ArrayList<CardItem>();
        List<CardItem> otherTypeItems = new ArrayList<CardItem>();
        for (int i = 0; i < cards.size(); i++) {
            BankCard card = cards.get(i);
            if (card.cardtype.equals("1")) {
                typeOneItems.add(new CardItem("", card));
            } else {
                otherTypeItems.add(new CardItem("", card));
            }
        }

        if (typeOneItems.size() != 0) {
            items.add(new CardItem(Strings.cardTypeOneTitle, null));
            items.addAll(typeOneItems);
        }

        if (otherTypeItems.size() != 0) {
            items.add(new CardItem(Strings.otherCardTypeTitle, null));
            items.addAll(otherTypeItems);
        }

        // Clearing the temporary lists does not affect items, which already holds its own
        // references to the entries.
        typeOneItems.clear();
        otherTypeItems.clear();

        notifyDataSetChanged();
    }

    private void bindCardView(CardViewHolder holder, CardItem item) {
        BankCard card = item.card;
        holder.nameView.setText(card.bankname);
        holder.numberView.setText(formatCardNumber(card));
        // A card that BankUtils counts as bound gets the bound label even if it also has a notice.
        // The label is hidden only when neither applies, and without payInfo only the notice check
        // is made.
        if (payInfo != null && BankUtils.isBoundCard(payInfo.getBasicInfo(), card)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(Strings.boundCardLabel);
        } else if (BankUtils.hasCardNotice(card)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(Strings.cardNoticeLabel);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
    }

    private void bindHeaderView(HeaderViewHolder holder, CardItem item) {
        holder.titleView.setText(item.title);
    }
}
