/*
 * Builds an editable form for one trip requirement and submits it. The form rows come from the
 * item lists in `demandInfo`. Each row's widget writes its value straight into the nested beans of
 * `requirementInfo.demand`, which is the state shared by every listener. Submitting checks the
 * contact, the phone and the required fields, then posts the whole demand as JSON. After that it
 * picks a follow-up call from `isConstructed` and designer mode. A layout listener watches for the
 * soft keyboard, and touches on the scroll view then drop the focus out of edit fields. Callers
 * open the screen through `enter`, which puts the order id and both serializable beans into the
 * intent.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RequirementDataAdapter;
import com.talnono.znm.bean.RequirementInfoBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.presenter.RequirementPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.InputMethodUtil;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonEditView;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.widget.MultiChooseDialog;
import com.talnono.znm.widget.SingleChooseDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditRequirementActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;
    private CustomScrollView scrollView;
    private TextView submitText;
    private LinearLayout contentLayout;
    private int lastScrollY;
    /**
     * Set by the scroll view's layout-change listener and read by both touch listeners, so a touch
     * only clears focus while the keyboard is thought to be up.
     */
    private boolean keyBorderIsShown = false; //键盘是否弹出的标识
    /**
     * Set to 200dp in initActivity. A bottom shift smaller than this is read as the keyboard going
     * away, and a shift at least this large is read as the keyboard opening.
     */
    private int minKeyBorderHeight; //键盘边的最小高度，小于则不弹出键盘（通知栏显示或隐藏时响应非键盘弹出事件）
    /**
     * The model being edited. Every row listener writes into `demand.base`, `demand.scheduling` or
     * `demand.destine`, and `realSubmitRequirement` serializes `demand` as it stands.
     */
    private RequirementInfoBean.RequirementDetailInfoBean requirementInfo;
    /**
     * Supplies the row descriptions: key, value array, ids and type. Only the `baseInfo` and
     * `scheduleInfo` lists are turned into rows in initActivity.
     */
    private RequirementDataAdapter.DemandInfoBean demandInfo;
    /**
     * Stays null when the intent lacks either bean. It is visible only for a requirement that is
     * not yet constructed, and it gates submission only when visible.
     */
    private CheckBox checkboxIcon; //行程需求协议勾选框
    /**
     * Kept so that `onEvent(ChooseCityEvent)` can show the picked city in the 出发城市 row; it is
     * assigned only when that row is built.
     */
    private TextView startCityText; //出发城市

    private boolean isDesignerMode = false; //是否是设计师模式，设计师细化需求并发送给客户

    private final int MAX_NOTE_LEN = 500;
    private final int MAX_PEOPLE_COUNT = 999;
    private final int VISIBLE_MAX_LINE = 5;
    /**
     * Tags set on the adult and children count editors so that `touchPointInView` can find them
     * with `findViewWithTag`.
     */
    private final String VIEW_TAG_CHILDREN = "children";
    private final String VIEW_TAG_ADULT = "adult";

    /**
     * Values stored in the destine fields and gender field. 需要 and 先生 share the value "1", so the
     * first radio button always yields "1". The second yields "4" for a booking row or "2" for
     * gender.
     */
    private final String RESERVE_TYPE_NEED = "1";
    private final String RESERVE_TYPE_NEEDLESS = "4";
    private final String GENDER_TYPE_MALE = "1";
    private final String GENDER_TYPE_FEMALE = "2";

    /**
     * `params` gives every row a fixed height of 56dp with full width.
     */
    private LinearLayout.LayoutParams params, paramsWithMargin, titleParams;
    private int padding;
    private LayoutInflater inflater;
    /**
     * Mirrors `demand.base.people_num` for the +/- buttons of the 旅行人数 row.
     */
    private int travelNumber;
    /**
     * Copies of the contact and phone fields. `realSubmitRequirement` checks these copies rather
     * than the bean, so they stay null when the base info has no such rows.
     */
    private String contactName, telNumber;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_requirement_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = findViewById(R.id.title_bar);
        contentLayout = findViewById(R.id.content_layout);
        scrollView = findViewById(R.id.scroll_view);
        submitText = findViewById(R.id.submit_text);
    }

    @Override
    protected void initActivity() {
        // The check avoids registering twice, since this screen receives ChooseCityEvent through
        // `onEvent`.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        navigationBar.setTitle("行程需求");
        minKeyBorderHeight = AndroidPlatformUtil.dpToPx(200);
        // Both beans come from `enter`. If either one is missing, no rows are built, but the
        // listeners below are still attached.
        requirementInfo = (RequirementInfoBean.RequirementDetailInfoBean) getIntent().getSerializableExtra("requirementInfo");
        demandInfo = (RequirementDataAdapter.DemandInfoBean) getIntent().getSerializableExtra("demandInfo");
        if(requirementInfo != null && demandInfo != null) {
            String userId = requirementInfo.user_id;

            // The requirement counts as delegated when its `user_id` matches the logged-in user's
            // id.
            boolean isDelegated = userId != null && userId.equals(UserManager.getInstance(this.getApplicationContext()).getUserId()); //是否代为设计

            // Designer mode holds if the stored app-type flag is true or the requirement is
            // delegated. It changes the submit label, skips the confirm dialog and picks the
            // follow-up call after saving.
            isDesignerMode = PreferencesUtils.getBoolean("app_type_is_desiner")
                    || isDelegated;
            if(isDesignerMode && requirementInfo.isConstructed) {
                submitText.setText("发送给客户");
            }
            // The sizes are converted from dp once here and reused by every row builder through
            // `params` and `padding`.
            padding = AndroidPlatformUtil.dpToPx(24);
            int height = AndroidPlatformUtil.dpToPx(56);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = padding;
            paramsWithMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            paramsWithMargin.topMargin = AndroidPlatformUtil.dpToPx(24);
            inflater = (LayoutInflater) LayoutInflater.from(this);
            // `addBaseInfoItem` inflates straight into `contentLayout` and then searches the whole
            // container for `title_text` and `item_layout`. It must therefore run before any other
            // section adds views carrying the same ids.
            addBaseInfoItem(demandInfo.baseInfo);
            addScheduleItem(demandInfo.scheduleInfo);

            addNoteLayout();
            // The checkbox is shown and pre-checked only for a requirement that is not yet
            // constructed; for a constructed one it is hidden.
            addProtocolLayout(!requirementInfo.isConstructed);
        }

        //键盘的弹出监听
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom)
            {
                // The difference is positive when the view shrinks, as when the keyboard opens,
                // and negative when it grows back. Example: a bottom moving from 1800 to 1000
                // gives 800, which is at least 200dp on a typical screen, so the keyboard counts
                // as shown. Moving back gives -800, which is less than the threshold, so it counts
                // as hidden.
                int diff = oldBottom - bottom;
                LogUtil.i("oldBottom=" + oldBottom + " bottom=" + bottom + " diff==" + diff);

                // Any negative shift, and any positive shift under 200dp, is treated as the
                // keyboard closing. A zero difference falls to the else branch and sets the flag
                // to shown.
                if (diff != 0 && diff < minKeyBorderHeight)
                {
                    //隐藏键盘
                    clearFocus(null, false);
                    keyBorderIsShown = false;
                } else {
                    keyBorderIsShown = true;
                }
            }
        });

        scrollView.setOnDownEventListener(new CustomScrollView.OnDownEventListener() {
            @Override
            public void onDown(int x, int y) {
                if(keyBorderIsShown) {
                    // The touch point is passed so that `clearFocus` keeps focus when the touch
                    // lands on the focused editor or on a count editor.
                    clearFocus(new Point(x, y), true);
                }
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch after focus is
                // dropped.
                if(event.getAction() == MotionEvent.ACTION_DOWN && keyBorderIsShown) {
                    clearFocus(null, true);
                }
                return false;
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible checkbox exists only for a new requirement, so only that path requires
                // the agreement box to be ticked.
                if(checkboxIcon != null && checkboxIcon.getVisibility() == View.VISIBLE && !checkboxIcon.isChecked()) {
                    ToastUtil.show(context, "请先阅读并同意《行程需求规则条款》");
                    return;
                }
                // A designer sending a constructed requirement goes straight to the save. Every
                // other case first asks for confirmation through `submitRequirement`.
                if(isDesignerMode && requirementInfo.isConstructed) {
                    //设计师细化需求并发送给客户环节（行程需求可能已经确认过的）
                    realSubmitRequirement();
                } else {
                    submitRequirement();
                }

            }
        });
    }

    /**
     * 添加基础信息模块
     */
    private void addBaseInfoItem(List<RequirementDataAdapter.ItemBean> baseInfo) {
        // An empty list adds nothing, not even the section title.
        if(ListUtils.isEmpty(baseInfo)) {
            return;
        }
        // With `contentLayout` as root, `inflate` attaches the section and returns `contentLayout`
        // itself, so `layout` here is the container and not the section.
        View layout = inflater.inflate(R.layout.item_edit_requirement_part_layout, contentLayout);
        TextView titleText = layout.findViewById(R.id.title_text);
        LinearLayout itemLayout = layout.findViewById(R.id.item_layout);
        titleText.setText("基本需求");

        // The loop reads `demandInfo.baseInfo` directly, which is the same list passed in as
        // `baseInfo`.
        for (final RequirementDataAdapter.ItemBean item : demandInfo.baseInfo) {
            // 旅行人数 items are skipped at the top of the loop and produce no row.
            if("旅行人数".equals(item.key) ) {
                continue;
            }
            View view = null;
            // Contact and phone are the only free-text fields. Their watchers keep both the field
            // copy and the bean in step on every keystroke.
            if("联系人".equals(item.key) || "联系电话".equals(item.key)) {
                view = inflater.inflate(R.layout.item_edit_requirement_layout, null);
                final EditText editText = view.findViewById(R.id.value_text);
                editText.setText(RequirementDataAdapter.arrayToString(item.value, null));
                // Puts the caret after the prefilled text.
                editText.setSelection(editText.getText().toString().length());
                if("联系电话".equals(item.key)) {
                    // The phone field is capped at 11 characters and uses the phone keyboard. Its
                    // starting value is copied so that an untouched field can still pass
                    // validation.
                    telNumber = editText.getText().toString();
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            telNumber = s.toString();
                            requirementInfo.demand.base.order_phone = telNumber;
                        }
                    });
                } else {
                    contactName = editText.getText().toString();
                    // The contact name is capped at 15 characters.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            contactName = s.toString();
                            requirementInfo.demand.base.order_contact = contactName;
                        }
                    });
                }
            } else if("目的地".equals(item.key) || "出行时间".equals(item.key)) {
                view = inflater.inflate(R.layout.item_edit_requirement_layout, null);
                EditText editText = view.findViewById(R.id.value_text);
                // Destination and travel time are shown read-only. Their editors cannot take
                // focus, and a tap only shows the 暂不支持修改 toast.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setTextColor(getResources().getColor(R.color.x2));
                if("目的地".equals(item.key)) {
                    // Destinations are joined with 、; the travel time shows only the first value.
                    editText.setText(RequirementDataAdapter.arrayToString(item.value, "、"));
                } else {
                    editText.setText(item.value[0]);
                }
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(EditRequirementActivity.this, "暂不支持修改");
                    }
                });
            } else if("旅行人数".equals(item.key)) {
                view = inflater.inflate(R.layout.item_travel_number_requirement_layout, null);
                final TextView numberText = view.findViewById(R.id.value_text);
                final ImageView decreaseIcon = view.findViewById(R.id.decrease_icon);
                final ImageView increaseIcon = view.findViewById(R.id.increase_icon);
                travelNumber = ConvertUtils.stringToInt(requirementInfo.demand.base.people_num, 1);
                numberText.setText(travelNumber + "");
                requirementInfo.demand.base.people_num = travelNumber + "";
                if(travelNumber <= 1) {
                    decreaseIcon.setEnabled(false);
                }
                increaseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(travelNumber >= 99) {
                            ToastUtil.show(EditRequirementActivity.this, "不能再加了");
                        } else {
                            travelNumber++;
                            if(travelNumber > 1) {
                                decreaseIcon.setEnabled(true);
                            }
                            numberText.setText(travelNumber + "");
                            requirementInfo.demand.base.people_num = travelNumber + "";
                        }

                    }
                });
                decreaseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        travelNumber--;
                        if(travelNumber <= 1) {
                            decreaseIcon.setEnabled(false);
                        }
                        numberText.setText(travelNumber + "");
                        requirementInfo.demand.base.people_num = travelNumber + "";
                    }
                });
            } else if("性别".equals(item.key)) {
                view = getRadioGroupLayout(item);
            } else if("成人".equals(item.key)) {
                view = getCountLayout(item, false);
            } else if("儿童".equals(item.key)) {
                view = getCountLayout(item, true);
            } else {
                view = inflater.inflate(R.layout.item_choose_requirement_layout, null);
                final TextView valueText = view.findViewById(R.id.value_text);
                // An empty value shows in the regular typeface. Bold is used once a value is set,
                // as `chooseRequirement` and `onEvent` do after a pick.
                if(!TextUtils.isEmpty(item.value[0])) {
                    valueText.setText(item.value[0]);
                } else {
                    valueText.setTypeface(Typeface.DEFAULT);
                }
                // The 出发城市 row opens the city picker, and the result comes back through
                // `onEvent(ChooseCityEvent)`. Every other generic row opens a choose dialog.
                if("出发城市".equals(item.key)) {
                    startCityText = valueText;
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLocation();
                        }
                    });
                } else {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third argument is true when `order_type` is "8"; for 人均预算 it
                            // selects `groupBudgetMap` over `budgetMap`.
                            chooseRequirement(valueText, item, "8".equals(requirementInfo.order_type));
                        }
                    });
                }
            }
            // Every row layout must contain `key_text`, because the label is set here for every
            // branch.
            TextView keyText = view.findViewById(R.id.key_text);
            keyText.setText(item.key);
            itemLayout.addView(view, params);
        }
    }

    //通过定位获取当前城市
    @CheckPermission(permissions = Manifest.permission.ACCESS_FINE_LOCATION,permissionDesc ="没有定位权限不能获取当前位置",settingDesc = "快去设置中开启定位权限")
    public void startLocation() {
        // The annotation declares fine location as the needed permission, plus the texts shown
        // about it. The location service is started before the city picker opens.
        ServiceManager.startLocationService(EditRequirementActivity.this);

        Intent intent = new Intent(EditRequirementActivity.this, ChooseLocateCityActivity.class);
        intent.putExtra("title", "出发城市");
        // The picker is opened with fixed country values.
        intent.putExtra("countryId", "8");
        intent.putExtra("countryName", "中国");
        startActivity(intent);
    }

    /**
     * Builds a count row with a numeric editor and -/+ buttons. The value is written into
     * `adult_num`, or into `children_num` when `isChildren` is true.
     */
    private View getCountLayout(RequirementDataAdapter.ItemBean item, final boolean isChildren) {
        View countLayout = inflater.inflate(R.layout.item_edit_requirement_count_layout, null);
        TextView keyText = countLayout.findViewById(R.id.key_text);
        final ImageView decreaseIcon = countLayout.findViewById(R.id.decrease_icon);
        ImageView increaseIcon = countLayout.findViewById(R.id.increase_icon);
        final EditText countEdit = countLayout.findViewById(R.id.count_edit);
        keyText.setText(item.key);

        // An empty value starts as "0", and the minus button is disabled at zero or below.
        countEdit.setText(!TextUtils.isEmpty(item.value[0]) ? item.value[0] : "0");
        if(ConvertUtils.stringToInt(countEdit.getText().toString()) <= 0) {
            decreaseIcon.setEnabled(false);
        }
        // Only the children row shows the bottom divider. The tag is what lets `touchPointInView`
        // find this editor.
        if(isChildren) {
            countEdit.setTag(VIEW_TAG_CHILDREN);
            View bottomLine = countLayout.findViewById(R.id.bottom_line);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            countEdit.setTag(VIEW_TAG_ADULT);
        }
        decreaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons only change the editor text; the watcher below does the storing.
                // Example: 1 becomes 0, and the minus button is disabled.
                int number = ConvertUtils.stringToInt(countEdit.getText().toString());
                number -= 1;
                if(number <= 0) {
                    decreaseIcon.setEnabled(false);
                    number = 0;
                }
                countEdit.setText(number + "");
            }
        });
        increaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = ConvertUtils.stringToInt(countEdit.getText().toString());
                number += 1;
                if(number > 0) {
                    decreaseIcon.setEnabled(true);
                    // The 999 cap is applied here, on the plus button. Example: 999 becomes 1000,
                    // which is clamped back to 999 with a toast.
                    if(number > MAX_PEOPLE_COUNT) {  //超过999不予显示
                        number = MAX_PEOPLE_COUNT;
                        ToastUtil.show(EditRequirementActivity.this, "不能再加了");
                    }
                }
                countEdit.setText(number + "");
            }
        });

        // Calling `setText` inside `afterTextChanged` runs this watcher again with the corrected
        // text. The early returns therefore skip storing the intermediate value and let the second
        // pass store it.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String numberStr = countEdit.getText().toString();
                int number = ConvertUtils.stringToInt(numberStr);
                if(number <= 0) {
                    decreaseIcon.setEnabled(false);
                    // An empty field, or a zero-valued string longer than one character such as
                    // "00", is reset to "0" with the caret after it. The second pass then stores
                    // 0.
                    if(TextUtils.isEmpty(numberStr) || numberStr.length() > 1) {
                        countEdit.setText("0");
                        countEdit.setSelection(1);
                        return;
                    }
                } else {
                    decreaseIcon.setEnabled(true);
                    String correctNumber = number + "";
                    // A string longer than its number, such as "05" for 5, is rewritten to "5".
                    // This keeps leading zeros out of the editor.
                    if(numberStr.length() > correctNumber.length()) {   //防止输入0，0
                        countEdit.setText(correctNumber);
                        countEdit.setSelection(correctNumber.length());
                        return;
                    } else if(numberStr.length() == 1) {
                        countEdit.setSelection(numberStr.length());
                    }
                }
                // The value is stored as a string in the bean.
                if(isChildren) {
                    requirementInfo.demand.base.children_num = number + "";
                } else {
                    requirementInfo.demand.base.adult_num = number + "";
                }
            }
        });

        return countLayout;
    }

    /**
     * Builds a two-option radio row and maps the choice onto the demand field named by the item
     * key.
     */
    private View getRadioGroupLayout(final RequirementDataAdapter.ItemBean item) {
        View radioLayout = inflater.inflate(R.layout.item_edit_requirement_choose_layout, null);
        TextView keyText = radioLayout.findViewById(R.id.key_text);
        final RadioButton radio1 = radioLayout.findViewById(R.id.radio1);
        final RadioButton radio2 = radioLayout.findViewById(R.id.radio2);
        RadioGroup radioGroup = radioLayout.findViewById(R.id.radio_group);
        keyText.setText(item.key);
        // Gender rows get 先生/女士 labels; every other key gets 需要/不需要.
        final boolean isGender = "性别".equals(item.key);
        if(isGender) {
            radio1.setText("先生");
            radio2.setText("女士");
        } else {
            radio1.setText("需要");
            radio2.setText("不需要");
        }
        final int selectColor = getResources().getColor(R.color.b1);
        final int unselectColor = getResources().getColor(R.color.x2);

        // The starting choice comes from `ids[0]`: "1" checks the first button, while "4" or "2"
        // checks the second. The check is made before the listener below is attached, so it does
        // not write back into the bean.
        if(item.ids != null && item.ids.length > 0) {
            if(RESERVE_TYPE_NEED.equals(item.ids[0]) || GENDER_TYPE_MALE.equals(item.ids[0])) {
                radio1.setChecked(true);
                radio1.setTextColor(selectColor);
            } else if(RESERVE_TYPE_NEEDLESS.equals(item.ids[0]) || GENDER_TYPE_FEMALE.equals(item.ids[0])) {
                radio2.setChecked(true);
                radio2.setTextColor(selectColor);
            }
        }

        // Gives the first button a checked-state background from `z1` and white, with a `b8`
        // border and 8dp corner radius, through `ViewBgUtils`.
        ViewBgUtils.setSelectorBg(radio1, 1, android.R.attr.state_checked, new int[]{ContextCompat.getColor(this, R.color.z1),
                Color.WHITE}, ContextCompat.getColor(this, R.color.b8), AndroidPlatformUtil.dpToPx(8),0);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first button always yields "1", which serves both as male and as needed,
                // since both constants are "1".
                String value = GENDER_TYPE_MALE;
                if(checkedId == R.id.radio1) {
                    radio1.setTextColor(selectColor);
                    radio2.setTextColor(unselectColor);
                    value = GENDER_TYPE_MALE;
                } else {
                    // Example: picking 不需要 on 住宿预订 stores "4" in `hotel_scheduled`; picking 女士
                    // stores "2" in `contact_sex`.
                    value = isGender ? GENDER_TYPE_FEMALE : RESERVE_TYPE_NEEDLESS;
                    radio1.setTextColor(unselectColor);
                    radio2.setTextColor(selectColor);
                }
                // Keys not listed here change only the colors and store nothing.
                if("性别".equals(item.key)) {
                    requirementInfo.demand.base.contact_sex = value;
                } else if("机票预订".equals(item.key)) {
                    requirementInfo.demand.destine.flight_scheduled = value;
                } else if("住宿预订".equals(item.key)) {
                    requirementInfo.demand.destine.hotel_scheduled = value;
                } else if("当地用车".equals(item.key)) {
                    requirementInfo.demand.destine.bus_scheduled = value;
                } else if("随行导游".equals(item.key)) {
                    requirementInfo.demand.destine.guide_scheduled = value;
                } else if("用餐安排".equals(item.key)) {
                    requirementInfo.demand.destine.meals_scheduled = value;
                } else if("门票预订".equals(item.key)) {
                    requirementInfo.demand.destine.ticket_play = value;
                } else if("签证办理".equals(item.key)) {
                    requirementInfo.demand.destine.is_visa = value;
                } else if("保险办理".equals(item.key)) {
                    requirementInfo.demand.destine.travel_insurance = value;
                }
            }
        });
        return radioLayout;
    }

    /**
     * 添加个性需求模块
     */
    private void addScheduleItem(List<RequirementDataAdapter.ItemBean> scheduleInfo) {
        // An empty list adds no section.
        if(ListUtils.isEmpty(scheduleInfo)) {
            return;
        }
        // Unlike the base section, this one is inflated detached and added once its rows are
        // filled.
        View layout = inflater.inflate(R.layout.item_edit_requirement_part_layout, null);
        TextView titleText = layout.findViewById(R.id.title_text);
        LinearLayout itemLayout = layout.findViewById(R.id.item_layout);
        titleText.setText("个性需求");
        for (final RequirementDataAdapter.ItemBean item : scheduleInfo) {
            // Only type-1 items become rows; items of other types are dropped.
            if(item.type == 1) { //文字选择字段
                View view = inflater.inflate(R.layout.item_choose_requirement_layout, null);
                TextView keyText = view.findViewById(R.id.key_text);
                final TextView valueText = view.findViewById(R.id.value_text);
                keyText.setText(item.key);
                String value = "";
                // These three keys are multi-value and shown joined with 、. The rest show their
                // first value.
                if("交通要求".equals(item.key) || "游玩偏好".equals(item.key) || "饮食偏好".equals(item.key)) {
                    value = RequirementDataAdapter.arrayToString(item.value, "、");
                } else {
                    value = item.value[0];
                }
                if(!TextUtils.isEmpty(value)) {
                    valueText.setText(value);
                } else {
                    valueText.setTypeface(Typeface.DEFAULT);
                }
                valueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRequirement(valueText, item);
                    }
                });
                itemLayout.addView(view, params);
            }
        }
        contentLayout.addView(layout);
    }

    /**
     * 添加商品需求模块
     */
    private void addReserveItem(List<RequirementDataAdapter.ItemBean> reserveInfo) {
        // Builds a 商品需求 section of radio rows from type-1 items and skips 需求备注.
        if(ListUtils.isEmpty(reserveInfo)) {
            return;
        }
        View view = inflater.inflate(R.layout.item_edit_requirement_part_layout, null);
        TextView titleText = view.findViewById(R.id.title_text);
        LinearLayout itemLayout = view.findViewById(R.id.item_layout);
        titleText.setText("商品需求");
        for (final RequirementDataAdapter.ItemBean item : reserveInfo) {
            if("需求备注".equals(item.key)) {
                continue;
            }
            if(item.type == 1) { //单选标签选择字段
                View radioLayout = getRadioGroupLayout(item);
                itemLayout.addView(radioLayout, params);
            }
        }
        contentLayout.addView(view);

    }

    private void addNoteLayout() {
        // Inflating with `contentLayout` as root attaches the note block, and the `findViewById`
        // below searches the whole container.
        View layout = inflater.inflate(R.layout.item_edit_requirement_note_layout, contentLayout);
        CommonEditView editView = layout.findViewById(R.id.note_layout);
        editView.setEditHint("需求补充... (选填)");
        // The note starts from `destine_mark` and writes back to it on every change, within 500
        // characters and 5 visible lines.
        editView.setText(requirementInfo.demand.destine.destine_mark);
        editView.setTextCountRange(MAX_NOTE_LEN);
        editView.setMaxVisibleLineCount(VISIBLE_MAX_LINE);
        editView.setOnTextChangedListener(new CommonEditView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String string) {
                requirementInfo.demand.destine.destine_mark = string;
            }
        });
        // The note editor is registered with `AdjustEditTextPositionUtils` alongside the scroll
        // view.
        AdjustEditTextPositionUtils.adjustPosition(scrollView, editView.getEditText());
    }

    /**
     * Despite its name, the argument is true for a requirement that is not yet constructed. Only
     * that case shows the checkbox, pre-checked, with the 我已阅读并同意 wording.
     */
    private void addProtocolLayout(boolean protocolIsChecked) {
        View protocolLayout = inflater.inflate(R.layout.requirement_protocol_layout, contentLayout, false);
        contentLayout.addView(protocolLayout);
        checkboxIcon = protocolLayout.findViewById(R.id.checkbox_icon);
        TextView  protocolText = protocolLayout.findViewById(R.id.protocol_text);

        if(!protocolIsChecked) {
            checkboxIcon.setVisibility(View.GONE);
            // The offsets 6 and 7 are where 《 sits in each sentence, and the bracketed title is 10
            // characters long. The `z1` color is applied there.
            SpannableStringUtils.setText(protocolText, new StringBuilder("已阅读并同意《行程需求规则条款》"), SpannableStringUtils.TYPE_COLOR, getResources().getColor(R.color.z1), 6, 10);
        } else {
            ViewBgUtils.setSelectorBg(this, checkboxIcon, android.R.attr.state_checked, new int[]{R.drawable.protocol_unselected_icon, R.drawable.protocol_selected_icon});
            checkboxIcon.setChecked(true);
            SpannableStringUtils.setText(protocolText, new StringBuilder("我已阅读并同意《行程需求规则条款》"), SpannableStringUtils.TYPE_COLOR, getResources().getColor(R.color.z1), 7, 10);
        }
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text opens `requirementInfo.url` in a web view titled with the terms
                // name.
                WebViewActivity.enter(EditRequirementActivity.this, "0", "行程需求规则条款", requirementInfo.url);
            }
        });
        // Tapping anywhere else on the row toggles the checkbox.
        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxIcon.setChecked(!checkboxIcon.isChecked());
            }
        });
    }

    /**
     * Passes false for the group flag. `getMenuData` below still reads `order_type` on its own.
     */
    private void chooseRequirement(final TextView valueText, final RequirementDataAdapter.ItemBean item) {
        chooseRequirement(valueText, item, false);
    }
    private void chooseRequirement(final TextView valueText, final RequirementDataAdapter.ItemBean item, final boolean isGroupOrder) {
        // `isSingle` picks between a single-choice dialog over the menu values and a multi-choice
        // dialog over the whole menu map.
        RequirementDataAdapter.ItemMenu menuData = RequirementDataAdapter.getMenuData(item.key, "8".equals(requirementInfo.order_type));
        if(menuData.isSingle) {
            // The dialog is preselected with the current first value, or with nothing when there
            // is none.
            String selectItem = item.value != null && item.value.length > 0 ? item.value[0] : null;
            final SingleChooseDialog chooseDialog = new SingleChooseDialog(this, selectItem, menuData.menus.values().toArray(new String[menuData.menus.size()]));
            chooseDialog.show();
            chooseDialog.setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentIndex = chooseDialog.getCurrentIndex();
                    String currentValue = "";
                    String currentId = "";
                    // The chosen index, as a string, is used as the id both to look up the label
                    // and to store in the bean. Example: index 2 stores "2" in `per_budget` and
                    // shows `budgetMap.get("2")`.
                    currentId = currentIndex + "";
                    if("定制主题".equals(item.key)) {
                        currentValue = RequirementDataAdapter.customTheme.get(currentId);
                        requirementInfo.demand.base.custom_type = currentId;
                    } else if("人均预算".equals(item.key)) {
                        // Group orders use the group budget labels, so the stored id is the same
                        // but the shown text differs.
                        currentValue = isGroupOrder ? RequirementDataAdapter.groupBudgetMap.get(currentId) : RequirementDataAdapter.budgetMap.get(currentId);
                        requirementInfo.demand.base.per_budget = currentId;
                    } else if("行程节奏".equals(item.key)) {
                        currentValue = RequirementDataAdapter.strokeRhythmMap.get(currentId);
                        requirementInfo.demand.scheduling.trip_rhythm = currentId;
                    } else if("购物要求".equals(item.key)) {
                        currentValue = RequirementDataAdapter.shoppingMap.get(currentId);
                        requirementInfo.demand.scheduling.shop_demand = currentId;
                    } else if("地陪要求".equals(item.key)) {
                        currentValue = RequirementDataAdapter.guideMap.get(currentId);
                        requirementInfo.demand.scheduling.guide_demand = currentId;
                    } else if("签证办理".equals(item.key)) {
                        currentValue = RequirementDataAdapter.visaMap.get(currentId);
                        requirementInfo.demand.destine.is_visa = currentId;
                    } else if("机票预订".equals(item.key)) {
                        currentValue = RequirementDataAdapter.scheduleMap.get(currentId);
                        requirementInfo.demand.destine.flight_scheduled = currentId;
                    } else if("住宿预订".equals(item.key)) {
                        currentValue = RequirementDataAdapter.scheduleMap.get(currentId);
                        requirementInfo.demand.destine.hotel_scheduled = currentId;
                    }
                    // A key outside the list above leaves `currentValue` empty, so the row is
                    // blanked. It is still set bold.
                    item.value[0] = currentValue;
                    valueText.setText(item.value[0]);
                    valueText.setTypeface(Typeface.DEFAULT_BOLD);
                }
            });
        } else {
            // The current text is split on 、 to preselect the existing choices in the multi-choice
            // dialog.
            String[] defaultValue = item.value[0].split("、");
            List<String> defaultList = defaultValue != null ? Arrays.asList(defaultValue) : null;
            final MultiChooseDialog chooseDialog = new MultiChooseDialog(this, item.key, menuData.menus,defaultList);
            chooseDialog.show();
            chooseDialog.setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same selection list is stored in the bean, converted to label text for
                    // `item.value[0]`, and joined with 、 for display.
                    ArrayList<String> selectedList = chooseDialog.getSelectedList();
                    String joinString = "";
                    if("交通要求".equals(item.key)) {
                        item.value[0] = RequirementDataAdapter.getTextById(selectedList, "交通要求");
                        requirementInfo.demand.scheduling.traffic_demand = selectedList;
                        joinString = RequirementDataAdapter.listToString(selectedList, "、", "交通要求");
                    } else if("游玩偏好".equals(item.key)) {
                        item.value[0] = RequirementDataAdapter.getTextById(selectedList, "游玩偏好");
                        requirementInfo.demand.scheduling.play_prefer = selectedList;
                        joinString = RequirementDataAdapter.listToString(selectedList, "、", "游玩偏好");
                    } else {
                        item.value[0] = RequirementDataAdapter.getTextById(selectedList, "饮食偏好");
                        requirementInfo.demand.scheduling.food_prefer = selectedList;
                        joinString = RequirementDataAdapter.listToString(selectedList, "、", "饮食偏好");
                    }
                    valueText.setText(joinString);
                    // An empty selection goes back to the regular typeface, matching the look of
                    // an unset row.
                    if(!TextUtils.isEmpty(joinString)) {
                        valueText.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        valueText.setTypeface(Typeface.DEFAULT);
                    }
                }
            });
        }
    }

    /**
     * Drops focus from an edit field unless `p` falls on that field or on a count editor. When
     * `showSoftKey` is true, it then hides the keyboard.
     */
    private void clearFocus(Point p, boolean showSoftKey) {
        View currentFocusView = this.getCurrentFocus();
        if (currentFocusView != null && currentFocusView instanceof EditText)
        {
            // A touch on the editor being typed in, or on a count editor, keeps the focus and the
            // keyboard.
            if (p != null && touchPointInView(currentFocusView, p.x, p.y)) {
                return;
            }
            currentFocusView.clearFocus();
            // Making the parent focusable and giving it focus keeps the focus from moving on to
            // another field after `clearFocus`.
            View parent = (View) currentFocusView.getParent();
            parent.setFocusable(true);
            parent.setFocusableInTouchMode(true);
            parent.requestFocus();
        }

        if(showSoftKey) {
            InputMethodUtil.hideKeyboard(this);
        }
    }

    //判断点击坐标是否在指定View或编辑器内
    private boolean touchPointInView(View view, int x, int y)
    {
        // The point counts as inside when it hits the given view, the children count editor or the
        // adult count editor, checked in that order.
        boolean result = pointInView(view, x, y);
        if (result) {
            return true;
        }
        View childrenView = contentLayout.findViewWithTag(VIEW_TAG_CHILDREN);
        if(childrenView != null) {
            result = pointInView(childrenView, x, y);
            if(result) {
                return true;
            }

        }
        View adultView = contentLayout.findViewWithTag(VIEW_TAG_ADULT);
        if(adultView != null) {
            result = pointInView(adultView, x, y);
        }
        return result;
    }

    //判断点击坐标是否在指定View
    private boolean pointInView(View view, int x, int y) {
        // Compares the point with the view's on-screen box, built from `getLocationOnScreen` plus
        // the measured size; the edges count as inside.
        int[] wLocation = new int[2];
        //获取在屏幕上的绝对坐标
        view.getLocationOnScreen(wLocation);
        int viewLeft = wLocation[0], viewRight = viewLeft + view.getMeasuredWidth() ;
        int viewTop = wLocation[1], viewBottom = viewTop + view.getMeasuredHeight();
        return (x >= viewLeft && x <= viewRight  && y >= viewTop && y <= viewBottom);
    }

    /**
     * Asks 确定提交？ and saves only after the OK button is pressed.
     */
    private void submitRequirement() {
        CommonDialog commonDialog = new CommonDialog(this, null, "确定提交？");
        commonDialog.show();
        commonDialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realSubmitRequirement();
            }
        });
    }

    /**
     * The rules for a complete requirement: at least one start city, a budget, a rhythm, shopping
     * and guide demands, and non-empty play, food and traffic lists. A null base or scheduling
     * bean also fails.
     */
    private boolean dataIsValid() {
        RequirementInfoBean.BaseBean baseBean = requirementInfo.demand.base;
        RequirementInfoBean.SchedulingBean scheduleBean = requirementInfo.demand.scheduling;
        if(baseBean == null || ListUtils.isEmpty(baseBean.start_city)
                || TextUtils.isEmpty(baseBean.per_budget)) {
            return false;
        }
        if(scheduleBean == null || TextUtils.isEmpty(scheduleBean.trip_rhythm)
                || ListUtils.isEmpty(scheduleBean.play_prefer)
                || ListUtils.isEmpty(scheduleBean.food_prefer)
                || TextUtils.isEmpty(scheduleBean.shop_demand)
                || ListUtils.isEmpty(scheduleBean.traffic_demand)
                || TextUtils.isEmpty(scheduleBean.guide_demand)
                ) {
            return false;
        }
        return true;
    }

    private void realSubmitRequirement() {
        // Checks run in order (contact, then phone, then completeness), and each failure shows one
        // toast and stops.
        if(TextUtils.isEmpty(contactName)) {
            ToastUtil.show(this, "联系人不能为空");
            return;
        }
        if(!VerificationUtil.isValidTelNumber(telNumber)) {
            ToastUtil.show(this, "电话号码为空或格式错误");
            return;
        }
        if(!dataIsValid()) {
            ToastUtil.show(this, "请填写完整的行程需求");
            return ;
        }
        // The order id comes from the intent extra set by `enter` and is sent as `id` with the
        // serialized demand.
        final String orderId = getIntent().getStringExtra("orderId");
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(EditRequirementActivity.this, "提交失败，请稍后重试");
            }

            @Override
            public void onFinish(BaseProtocolBean responseBean) {
                // Only code 1 counts as success.
                if(responseBean.code == 1) {
                    // A constructed requirement needs a second call: a designer sends it to the
                    // user, anyone else confirms it. A new requirement finishes here, and the
                    // non-designer path posts the update events first.
                    if(requirementInfo.isConstructed) {
                        if(isDesignerMode) {
                            sendRequirementToUser();
                        } else {
                            confirmRequirement(orderId);
                        }
                    } else {
                        if(isDesignerMode) {
                            sendRequirementSuccess();
                        } else {
                            confirmRequirementSuccess(orderId);
                            finish();
                        }
                    }

                } else {
                    ToastUtil.show(EditRequirementActivity.this, "提交失败，请稍后重试");
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("demand", requirementInfo.demand.toJson());
        query.doPostQuery(ServerConfig.urlWithSuffix("triporder/updatedemand"), params, true);
    }

    /**
     * Confirms the demand by order id with a GET request. On success it posts the update events
     * and asks `RequirementPresenter` to check the order's status; this path does not call
     * `finish()` here.
     */
    private void confirmRequirement(final String orderId) {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(context, "需求确认失败");
            }

            @Override
            public void onFinish(BaseProtocolBean responseBean) {
                if(responseBean.code == 1) {
                    confirmRequirementSuccess(orderId);
                    //检测当前需求单的状态
                    RequirementPresenter presenter = new RequirementPresenter(context);
                    presenter.checkRequirementStatus(orderId);
                } else {
                    ToastUtil.show(context, "需求确认失败");
                }
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripapi/confirmdemand?id=%s", orderId)));
    }
    /**
     * Posts four events so other screens can refresh the requirement, the home order for this id,
     * and the order list.
     */
    private void confirmRequirementSuccess(String orderId) {
        EventBus.getDefault().post(new EventBusModel.ModifyRequirementEvent());
        EventBus.getDefault().post(new EventBusModel.UpdateRequirement());
        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(orderId));
        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
    }

    /**
     * Sends the saved demand to the customer by order id; a result code of 1 leads to
     * `sendRequirementSuccess`.
     */
    private void sendRequirementToUser() {
        final String orderId = getIntent().getStringExtra("orderId");
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(EditRequirementActivity.this, "发送失败，请稍后重试");
            }

            @Override
            public void onFinish(BaseProtocolBean responseBean) {
                if(responseBean.code == 1) {
                    sendRequirementSuccess();
                } else {
                    ToastUtil.show(EditRequirementActivity.this, "发送失败，请稍后重试");
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        query.doPostQuery(ServerConfig.urlWithSuffix("triporder/sendDemand"), params, true);
    }

    /**
     * `ModifyRequirementEvent` is posted only when `fromIM` is true. The designer order-detail
     * refresh is always posted before the screen closes.
     */
    private void sendRequirementSuccess() {
        if(getIntent().getBooleanExtra("fromIM", false)) {
            EventBus.getDefault().post(new EventBusModel.ModifyRequirementEvent());
        }
        EventBus.getDefault().post(new EventBusModel.RefreshDesignerOrderDetailEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in `initActivity`, so this screen stops getting events once it
        // is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the city picked after `startLocation`. It stores the city as the only or first
     * start city and shows it in bold.
     */
    public void onEvent(EventBusModel.ChooseCityEvent chooseCityEvent) {
        RequirementInfoBean.BaseBean baseBean = requirementInfo.demand.base;
        // A missing list is created first, so that `dataIsValid` sees a non-empty `start_city`
        // afterwards.
        if(baseBean.start_city == null) {
            baseBean.start_city = new ArrayList<>();
        }
        if(requirementInfo.demand.base.start_city.size() == 0) {
            requirementInfo.demand.base.start_city.add(chooseCityEvent.cityName);
        } else {
            requirementInfo.demand.base.start_city.set(0, chooseCityEvent.cityName);
        }
        startCityText.setText(chooseCityEvent.cityName);
        startCityText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Without the `fromIM` extra, `getBooleanExtra` returns false, so `sendRequirementSuccess`
     * skips `ModifyRequirementEvent`.
     */
    public static void enter(Context context, String orderId, RequirementInfoBean.RequirementDetailInfoBean requirementInfo, RequirementDataAdapter.DemandInfoBean demandInfo) {
        Intent intent = new Intent(context, EditRequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("requirementInfo", requirementInfo);
        intent.putExtra("demandInfo", demandInfo);
        context.startActivity(intent);
    }

    /**
     * Same as the other `enter`, plus the `fromIM` flag that `sendRequirementSuccess` reads.
     */
    public static void enter(Context context, String orderId, RequirementInfoBean.RequirementDetailInfoBean requirementInfo, RequirementDataAdapter.DemandInfoBean demandInfo, boolean fromIm ) {
        Intent intent = new Intent(context, EditRequirementActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("requirementInfo", requirementInfo);
        intent.putExtra("demandInfo", demandInfo);
        intent.putExtra("fromIM", fromIm);
        context.startActivity(intent);
    }
}
