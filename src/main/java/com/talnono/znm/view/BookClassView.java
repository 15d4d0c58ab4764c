/*
 * Builds one category header row in the booking list. The row shows a title, a subtotal and a
 * selection checkbox, and it owns the child item rows registered through addList. The two
 * constructors pick the data source: a gift price for the route-book category, or a Points model
 * otherwise. The fragment's readOnly flag, the entrusted flag and the status decide what is
 * visible. Selection flows both ways: a checkbox click pushes the new state down to every child,
 * updateSelect pulls it up from the children, and each setSelected call asks the fragment to
 * refresh its price display.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BookDataBean;
import com.talnono.znm.fragment.BookFragment;
import com.talnono.znm.util.FormatterUtils;

import java.util.ArrayList;
import java.util.List;

public class BookClassView extends LinearLayout implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_price;
    public ImageView iv_select;
    private Context context;
    private BookFragment fragment;
    /**
     * Starts selected, but initView never sets the icon, so the icon matches this value only after
     * setSelected has run.
     */
    private boolean isSelected = true;
    /**
     * True only while onClick pushes a state to the children; updateSelect checks it to choose
     * between copying this row's state down and deriving it from the children.
     */
    public boolean isFromClass = false;
    /**
     * Child rows in the order they were added; route-book mode reads only index 0.
     */
    public List<BookItemView> list = new ArrayList<>();
    private boolean isEntrusted;
    private int status;
    private boolean isRouteBook;
    BookDataBean.Gift gift;
    BookDataBean.Points model;

    /**
     * Route-book constructor: gift supplies the subtotal shown at creation and model stays null.
     */
    public BookClassView(BookFragment fragment, Context context, boolean isEntrusted, int status, boolean isRouteBook, BookDataBean.Gift gift) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.isEntrusted = isEntrusted;
        this.status = status;
        this.isRouteBook = isRouteBook;
        this.gift = gift;
        initView();
    }

    /**
     * Category constructor: route-book mode is off, and model supplies the title, the starting
     * subtotal and the list that updateSelect checks for emptiness.
     */
    public BookClassView(BookFragment fragment, Context context, boolean isEntrusted, int status, BookDataBean.Points model) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.isEntrusted = isEntrusted;
        this.status = status;
        this.isRouteBook = false;
        this.model = model;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_lv_book_class, this);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ZnmApplication.applyFont(tv_title);
        ZnmApplication.applyFont(tv_price);
        // model is null in route-book mode and gift is null otherwise, so this branch must match
        // the constructor that was used.
        if (isRouteBook) {
            tv_title.setText("路书");
            tv_price.setText("小计" + FormatterUtils.formatPrice(gift.price));
        } else {
            tv_title.setText(model.type);
            tv_price.setText("小计" + FormatterUtils.formatPrice(model.total_price));
        }
        iv_select.setOnClickListener(this);
        // Read-only pages hide both the price and the checkbox. Otherwise, entrusted rows show the
        // checkbox only at status 3 and hide it for 4 through 10 and for 12; any other status
        // keeps the visibility from the inflated layout. Non-entrusted rows hide it here, though
        // showSelectFromBack can show it later.
        if (!fragment.readOnly) {
            tv_price.setVisibility(VISIBLE);
            if (isEntrusted) {
                switch (status) {
                    case 3:
                        iv_select.setVisibility(VISIBLE);
                        break;

                    case 4:
                        iv_select.setVisibility(GONE);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        iv_select.setVisibility(GONE);
                        break;
                    case 12:
                        iv_select.setVisibility(GONE);
                        break;
                }
            } else {
                iv_select.setVisibility(GONE);
            }
        } else {
            tv_price.setVisibility(GONE);
            iv_select.setVisibility(GONE);
        }
    }

    public void hideSelect() {
        iv_select.setVisibility(GONE);
    }

    public void addList(BookItemView bookItemView) {
        list.add(bookItemView);
    }

    /**
     * Sums the prices of the selected children; with children at 100 and 50 and only the first
     * selected, the result is 100. Route-book mode takes the first child's price without checking
     * its selection.
     */
    public double getTotalPrice() {
        //如果是路书，只取第一项的价格
        double totalPrice = 0;
        if (isRouteBook) {
            totalPrice += list.get(0).getTotalPrice();
        } else {
            //判断是否为空，如果为空就不再循环
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    BookItemView bookItemView = list.get(i);
                    if (bookItemView.isSelected()) {
                        totalPrice += bookItemView.getTotalPrice();
                    }
                }
            }
        }
        return totalPrice;
    }

    /**
     * Computes the same sum as getTotalPrice, but writes it into the subtotal label instead of
     * returning it.
     */
    public void updatePrice() {
        double totalPrice = 0;
        //如果是路书，只取第一项的价格
        if (isRouteBook) {
            totalPrice += list.get(0).getTotalPrice();
        } else {
            //是否有数据list数据，有才循环
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    //先获取到bookItemView,然后判读是不是selected的，如果是，则累加addList()中拿到的每个it的价格getTotalPrice();
                    BookItemView bookItemView = list.get(i);
                    if (bookItemView.isSelected()) {
                        totalPrice += bookItemView.getTotalPrice();
                    }
                }
            }
        }
        tv_price.setText("小计" + FormatterUtils.formatPrice(totalPrice));

    }

    /**
     * Calls resetNum on each child in order; an empty list does nothing.
     */
    public void resetNum() {
        for (int i = 0; i < list.size(); i++) {
            BookItemView bookItemView = list.get(i);
            bookItemView.resetNum();
        }
    }


    /**
     * Keeps this row's checkbox consistent with its children. In push-down mode it reapplies its
     * own state and copies it to every child. Otherwise the row stays selected only if no child is
     * unselected. With three children where the second is unselected, the loop stops there and the
     * row turns unselected. An empty list leaves the row selected, and route-book mode copies the
     * first child's state.
     */
    public void updateSelect() {
        //isFromClass 为 true 时（点击本分类的选择框时），把本分类的选中状态同步给所有子项
        if (isFromClass) {
            setSelected(isSelected);
            if (!ListUtils.isEmpty(list)) {
                //这一个for 是为了把下面list列表的所有的item的isSelected(false/true)都更改了，
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(isSelected);
                }
            }
        } else {
            //初始值：路书或model.list不为空时取第一个BookItemView的选中状态，否则为true
            boolean hasSelected = true;
            if (isRouteBook) {
                hasSelected = list.get(0).isSelected();
            } else {
                if (!ListUtils.isEmpty(model.list)) {
                    hasSelected = list.get(0).isSelected();
                }
            }
            if (isRouteBook) {   //如果是路书，则直接bookItemView.isSelected()
                hasSelected = list.get(0).isSelected();
            } else {
                if (!ListUtils.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        BookItemView bookItemView = list.get(i);
                        //如果是false，则把hasSelected 置为false,跳出循环
                        if (!bookItemView.isSelected()) {
                            hasSelected = false;
                            break;
                        }
                    }
                }
            }
            // Going through setSelected also refreshes the icon and the fragment's price display.
            setSelected(hasSelected);
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {

        // For the route-book row while the fragment's selectAll is on, the stored state and the
        // icon stay unchanged, yet the fragment's price is still refreshed below.
        if (!isRouteBook || !fragment.selectAll) {
            this.isSelected = selected;
            if (isSelected) {
                iv_select.setImageResource(R.drawable.dianji_selected);
            } else {
                iv_select.setImageResource(R.drawable.dianji_unselected);
            }
        }
        fragment.updatePriceView();
    }

    /**
     * Lets the caller override the price visibility that initView chose.
     */
    public void showPrice(boolean permission) {
        if (permission) {
            tv_price.setVisibility(VISIBLE);
        } else {
            tv_price.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select:
                // While the static isBook flag equals "0", the route-book row cannot be toggled
                // and the static bookTips message is shown instead.
                if (isRouteBook && "0".equals(BookFragment.isBook)) {
                    ToastUtil.show(ZnmApplication.getAppContext(), BookFragment.bookTips);
                } else {
                    if (isRouteBook) {
                        // While selectAll is on, the route-book row ignores clicks, matching the
                        // lock in setSelected.
                        if (fragment.selectAll) {
                            return;
                        }
                    }
                    // The flag is set before the children change and cleared afterwards, so any
                    // updateSelect call made during these updates takes the push-down path.
                    isFromClass = true;
                    isSelected = !isSelected;
                    setSelected(isSelected);
                    if (isRouteBook) {
                        list.get(0).setSelected(isSelected);
                    } else {
                        if (!ListUtils.isEmpty(list)) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setSelected(isSelected);
                            }
                        }
                    }
                    isFromClass = false;
                    fragment.updatePriceView();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the checkbox regardless of the status rules applied in initView.
     */
    public void showSelectFromBack() {
        iv_select.setVisibility(VISIBLE);
    }

}
