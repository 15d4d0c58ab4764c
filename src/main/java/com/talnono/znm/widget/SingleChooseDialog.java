/*
 * A dialog with an optional title and a NumberPicker over a string array, used to pick one entry.
 * Picker values run from 1 to menus.length, so indexOf turns the preselected string into a 1-based
 * value, and currentIndex, read through getCurrentIndex, stays 1-based as the user scrolls. The
 * views exist only after onCreate, which runs on the first show(), so setOkButtonClickListener
 * must be called after show(). show() also sets the window width to the screen width less 54dp.
 */
package com.talnono.znm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;

import java.lang.reflect.Field;

public class SingleChooseDialog extends AlertDialog{

    /**
     * Value of the first entry, since picker values start at 1.
     */
    private final int DEFAULT_INDEX = 1;

    private NumberPicker menuPicker;
    private TextView cancelText;
    private TextView okText;
    private TextView titleText;
    private String[] menus;
    private String title;
    private int currentIndex;

    public SingleChooseDialog(Context context, String title, String selected, String[] menus) {
        super(context, R.style.CommonDialog);
        this.currentIndex = indexOf(menus, selected);
        this.title = title;
        this.menus = menus;
    }

    public SingleChooseDialog(Context context, String selected, String[] menus) {
        super(context, R.style.CommonDialog);
        this.currentIndex = indexOf(menus, selected);
        this.menus = menus;
    }

    /**
     * Finds NumberPicker's private fields by name and sets the divider drawable and the divider
     * height, using the raw int 4 with no dp conversion. An exception on one field is printed and
     * the loop goes on, and if no field has these names nothing changes.
     */
    private void modifyStyle(NumberPicker numberPicker){
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            try {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    pf.set(numberPicker, getContext().getResources().getDrawable(R.color.z1));
                } else if (pf.getName().equals("mSelectionDividerHeight")) {
                    pf.setAccessible(true);
                    pf.set(numberPicker, 4);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the 1-based position of target, or 1 when the array is null or empty, when target is
     * null or empty, or when no entry matches; for example, {"A","B","C"} gives 2 for "B" and 1
     * for "D". With duplicates the first match wins.
     */
    public int indexOf(String[] source,String target){
        if (source == null || source.length == 0 || TextUtils.isEmpty(target)){
            return DEFAULT_INDEX;
        }

        for (int i = 0; i < source.length; i++) {
            if (target.equals(source[i])){
                return i +1;
            }
        }

        return DEFAULT_INDEX;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_choose_layout);
        titleText = (TextView) findViewById(R.id.title);
        menuPicker = (NumberPicker) findViewById(R.id.menu_picker);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        okText = (TextView) findViewById(R.id.ok_text);
        // Without a title, the title view keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(title)){
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        modifyStyle(menuPicker);
        // With null menus the picker is left unconfigured and currentIndex keeps its constructor
        // value.
        if (menus != null){
            menuPicker.setDisplayedValues(menus);
            menuPicker.setMinValue(1);
            menuPicker.setMaxValue(menus.length);
            menuPicker.setValue(currentIndex);
            // Stops the wheel from wrapping from the last entry back to the first.
            menuPicker.setWrapSelectorWheel(false);
            menuPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                    // i1 is the new value, so currentIndex follows the wheel as a 1-based
                    // position.
                    currentIndex = i1;
                }
            });
        }
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The default OK handler only closes the dialog; setOkButtonClickListener replaces it.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the default OK handler with one that runs the listener and then dismisses; a null
     * listener leaves the default in place. okText is assigned in onCreate, so calling this before
     * show() fails on a null view.
     */
    public void setOkButtonClickListener(final View.OnClickListener listener) {
        if (listener != null){
            okText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // Width is set after super.show(), once onCreate has run; for example, if 54dp is 162px, a
        // 1080px screen gives 918px.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (AndroidPlatformUtil.getDeviceScreenWidth(getContext()) -
                AndroidPlatformUtil.dpToPx(54,getContext()));
        getWindow().setAttributes(p);     //设置生效
    }
}
