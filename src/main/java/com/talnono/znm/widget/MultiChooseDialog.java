/*
 * Lets the user tick several entries, from either a list of names or a map of keys to display
 * labels, and collects the chosen items in selectedList. Each constructor filters the caller's
 * initial selection down to items in the menu. For a map it turns selected labels into their keys,
 * so selectedList holds keys in map mode and names in list mode. onCreate builds one checkbox row
 * per item, and each checkbox change adds or removes its item in selectedList at once. The OK and
 * cancel listener setters need onCreate to have run, because they replace the buttons' default
 * dismiss handlers.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.util.ViewBgUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 可多选后弹窗
 */

public class MultiChooseDialog extends AlertDialog {

    /**
     * Maps each key to its displayed label; rows appear in the map's iteration order.
     */
    private Map<String, String> menus;
    //默认选中
    private ArrayList<String> selectedList = new ArrayList<>();
    private String title;
    private List<String> menuList;
    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView cancelText, okText;
    private LinearLayout headerLayout, rootLayout;
    private ScrollView scrollView;

    public MultiChooseDialog(Context context, String title, Map<String, String> menus, List<String> selectedList) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.menus = menus;
        // Matching is by value: a selected entry equal to a label adds that label's key.
        // Selections not found among the labels are ignored, and a null map leaves nothing
        // selected.
        if (!ListUtils.isEmpty(selectedList) && menus != null) {
            Iterator<Map.Entry<String, String>> iterator = menus.entrySet()
                    .iterator();
            Map.Entry<String, String> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                if (selectedList.contains(next.getValue())) {
                    this.selectedList.add(next.getKey());
                }
            }
        }

    }

    /**
     * Only selected names that appear in menuList are kept, in menuList's order; for example, menu
     * [A, B, C] with selection [C, X, A] yields [A, C].
     */
    public MultiChooseDialog(Context context, String title, List<String> menuList, List<String> selectedList) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.menuList = menuList;
        if (!ListUtils.isEmpty(selectedList) && !ListUtils.isEmpty(menuList)) {
            for (String menuItem : menuList) {
                if (selectedList.contains(menuItem)) {
                    this.selectedList.add(menuItem);
                }
            }
        }

    }

    /**
     * Returns the live list rather than a copy, so reading it after OK gives the current ticks,
     * and a kept reference sees later changes too.
     */
    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_muil_choose_layout);
        rootLayout = findViewById(R.id.root_layout);
        headerLayout = findViewById(R.id.header_layout);
        titleText = findViewById(R.id.title);
        contentLayout = findViewById(R.id.content_layout);
        scrollView = findViewById(R.id.scrollView);
        cancelText = findViewById(R.id.cancel_text);
        okText = findViewById(R.id.ok_text);

        int radiusPx = AndroidPlatformUtil.dpToPx(12);
        int bgColor = getContext().getResources().getColor(R.color.b5);
        int selectedColor = getContext().getResources().getColor(R.color.gray_e5);
        // The header's radius array is nonzero only in its first four values, and the two button
        // arrays mirror each other, so header and buttons round different corners of the card.
        ViewBgUtils.setShapeBg(headerLayout, 0, bgColor, new float[]{radiusPx, radiusPx, radiusPx, radiusPx, 0, 0, 0, 0});
        ViewBgUtils.setSelectorBg(cancelText, android.R.attr.state_pressed, 0, new int[]{bgColor, selectedColor}, null, 0,
                new float[]{0, 0, 0, 0, 0, 0, radiusPx, radiusPx});
        ViewBgUtils.setSelectorBg(okText, android.R.attr.state_pressed, 0, new int[]{bgColor, selectedColor}, null, 0,
                new float[]{0, 0, 0, 0, radiusPx, radiusPx, 0, 0});
        ViewBgUtils.setShapeBg(rootLayout, 0, Color.WHITE, radiusPx);
        titleText.setText(title);
        //默认高度
        int defaultItemHeight = AndroidPlatformUtil.dpToPx(56);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultItemHeight);
        int menuCount = 0;
        // A non-empty menuList takes precedence and the map is used only otherwise; with neither,
        // the content area stays empty and the count stays 0.
        if (!ListUtils.isEmpty(menuList)) {
            menuCount = menuList.size();
            initMenuLayout(menuList, params);
        } else if (menus != null) {
            menuCount = menus.size();
            initMenuLayout(menus, params);
        }
        // Above five rows, the scroll area is capped at 5.5 rows (56 dp x 5.5 = 308 dp), leaving
        // the sixth row half visible; five or fewer rows keep the layout's own height.
        if (menuCount > 5) {
            LinearLayout.LayoutParams scrollLayoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            scrollLayoutParams.height = (int) (defaultItemHeight * 5.5f);
            scrollView.setLayoutParams(scrollLayoutParams);
        }

        // These default handlers only dismiss; the setters below replace them.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiChooseDialog.this.dismiss();
            }
        });
    }

    /**
     * In list mode, the row label and the value stored in selectedList are both the item name.
     */
    private void initMenuLayout(List<String> menuList, ViewGroup.LayoutParams params) {
        for (String menuName : menuList) {
            View child = LayoutInflater.from(getContext()).inflate(R.layout.item_muil_choose_layout, null);
            TextView menuText = child.findViewById(R.id.menu_text);
            CheckBox checkBox = child.findViewById(R.id.checkbox);
            ViewBgUtils.setSelectorBg(getContext(), checkBox, android.R.attr.state_checked,
                    new int[]{R.drawable.item_requirement_unselected_icon, R.drawable.item_requirement_selected_icon});
            menuText.setText(menuName);
            // Checked before the change listener is attached, so preselection does not re-add the
            // name.
            if (selectedList.contains(menuName)) {
                checkBox.setChecked(true);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row toggles the box, which in turn fires the change
                    // listener below.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // The guard keeps repeated checked events from adding a name twice;
                        // unchecking removes one occurrence.
                        if (!selectedList.contains(menuName)) {
                            selectedList.add(menuName);
                        }
                    } else {
                        selectedList.remove(menuName);
                    }
                }
            });
            // All rows share the same params: full width and 56 dp high.
            contentLayout.addView(child, params);
        }
    }

    /**
     * In map mode, rows show the value, but selectedList stores and tests the key.
     */
    private void initMenuLayout(Map<String, String> map, ViewGroup.LayoutParams params) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            View child = LayoutInflater.from(getContext()).inflate(R.layout.item_muil_choose_layout, null);
            TextView menuText = child.findViewById(R.id.menu_text);
            CheckBox checkBox = child.findViewById(R.id.checkbox);
            ViewBgUtils.setSelectorBg(getContext(), checkBox, android.R.attr.state_checked,
                    new int[]{R.drawable.item_requirement_unselected_icon, R.drawable.item_requirement_selected_icon});
            menuText.setText(entry.getValue());
            if (selectedList.contains(entry.getKey())) {
                checkBox.setChecked(true);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (!selectedList.contains(entry.getKey())) {
                            selectedList.add(entry.getKey());
                        }
                    } else {
                        selectedList.remove(entry.getKey());
                    }
                }
            });
            contentLayout.addView(child, params);
        }
    }

    /**
     * 设置确定按钮回调
     */
    public void setOkButtonClickListener(@NonNull View.OnClickListener listener) {
        // Same as the two-argument form with autoClose true, so the dialog closes after the
        // listener runs.
        setOkButtonClickListener(listener, true);
    }

    /**
     * 设置取消按钮回调
     */
    public void setCancelButtonClickListener(@NonNull View.OnClickListener listener) {
        // Needs onCreate to have run, since cancelText is null before then; the caller's listener
        // runs first, then the dialog always dismisses.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Fixed width of 285 dp, applied after super.show() once the window exists.
        attributes.width = AndroidPlatformUtil.dpToPx(285);
        this.getWindow().setAttributes(attributes);
    }

    /**
     * 设置确定按钮回调
     *
     * @param autoClose 点击之后是否自动关闭弹窗
     */
    public void setOkButtonClickListener(@NonNull View.OnClickListener listener, boolean autoClose) {
        // Replaces onCreate's dismiss handler and needs onCreate to have run; with autoClose false
        // the dialog stays open and closing is left to the listener.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                if (autoClose) {
                    dismiss();
                }
            }
        });
    }
}
