/*
 * Shows a form for entering or editing one traveller's name, ID document type and number,
 * birthday, phone and traveller type, and hands the values back to the launching activity as
 * result extras. loadData fetches the document types from the server into cardTypes, which the
 * card type adapter and the default selection in initData both read. initData either prefills the
 * form from the launching intent or fills in defaults, then wires the click handlers and the two
 * slide-up choice lists. The submit button validates the fields and finishes with result code 1 or
 * 0, while a confirmed delete finishes with 2.
 */
package com.talnono.znm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.time.WheelDatePicker;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CardsTypeBean;
import com.talnono.znm.bean.PassergerBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.IdcardValidator;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class EditPassergerFragment extends BaseProgressFragment implements View.OnClickListener{

    /**
     * Only forwards the context and theme to AlertDialog's themed constructor and adds no
     * behaviour of its own.
     */
    class CardTypeDialog extends AlertDialog{

        public CardTypeDialog(Context context, int theme) {
            super(context, theme);
        }
    }

    private TextView cardTypeText,passengerTypeText,birthdayText;
    private EditText nameEdit,cardNumberEdit,telEdit;
    private ImageView cardTypeIcon,birthdayIcon,passengerTypeIcon;
    private ListView cardTypeList,passengerTypeList;
    private LinearLayout cardTypeIconLayout,birthdayIconLayout,passengerTypeIconLayout;
    private LinearLayout deletePassergerLayout;

    private WheelDatePicker timePicker;

    private NavigationBar navigationBar;

    /**
     * Uses the year-month-day pattern joined by "-", which is the same shape onClick splits
     * birthdayText on.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private FrameLayout cardTypeLayout,passengerTypeLayout;
    /**
     * One-based traveller type code sent back as the "passengerType" extra: "1" adult, "2" child,
     * "3" elderly, always the passengerTypeNames index plus one; submit makes the phone optional
     * only for "2".
     */
    private String passengerTypeCode = "1";
    private final int passengerTypeNone = -1,passengerTypeAdult=0,passengerTypeChild=1,passengerTypeElderly=2;
    private ProtocolRequest<PassergerBean.PassergerItemBean> passengerRequest;
    private ProtocolRequest<CardsTypeBean> cardTypeRequest;
    private ArrayList<CardsTypeBean.CardType> cardTypes;
    private String cardTypeId;
    /**
     * Zero-based positions of the checked row in each choice list; the adapters compare row
     * positions against them, and onItemClick stores the item id here, which equals the position
     * because getItemId returns i.
     */
    private long cardTypeIndex=0,passengerTypeIndex=0;
    /**
     * The order of this list defines the traveller type codes, so reordering it changes what each
     * code means.
     */
    private List<String>passengerTypeNames= Arrays.asList("成年人","儿   童","老年人");



    private boolean isValidPhone(String tel){

        // Optional "+" and country digits, then a "1", a second digit from 3, 4, 5, 7 or 8, and
        // nine more digits; Pattern.matches must match the whole string, so "13812345678" passes
        // and "12812345678" fails on its second digit.
        String regex="(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.matches(regex, tel);
    }

    private void requestCardTypes(){

        // onFinish casts the response to CardsTypeBean and passes it to onCardTypesLoaded; a null
        // bean leaves both the load state and cardTypes unchanged.
        cardTypeRequest = new ProtocolRequest<>(getActivity(), CardsTypeBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onCardTypesLoaded(CardsTypeBean cardsTypeBean) {
                if (cardsTypeBean !=null){
                    showLoadState(STATE_CONTENT);

                    // Stored after the content state is shown; everything that reads cardTypes
                    // (adapter count, default selection, item clicks) depends on this assignment
                    // having happened.
                    cardTypes = cardsTypeBean.data.cardType;

                }
            }

            @Override
            public void onError(int code, String message) {
                // On a failed request the fragment switches to its no-data state and tells the
                // user the document types could not be loaded.
                showLoadState(STATE_NO_DATA);
                ToastUtil.show(getActivity(), "证件类型获取失败");
            }

            @Override
            public void onFinish(BaseBean response) {
                onCardTypesLoaded((CardsTypeBean) response);
            }
        });

        cardTypeRequest.request(ServerConfig.urlWithSuffix(ServerConfig.GET_CARD_TYPE));

    }

    /**
     * Expects the year as an offset from 1900 and a one-based month, the form onClick computes;
     * the soft keyboard is hidden first so it does not cover the dialog.
     */
    public void showBirthdayPicker(int year,int month,int date){

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cardTypeIcon.getWindowToken(), 0);


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.passerger_choose_birthday,null);

        TextView timeConfirm = (TextView) view.findViewById(R.id.time_confirm);
        TextView timeCancle = (TextView) view.findViewById(R.id.time_cancle);
        TextView weekNumber = (TextView) view.findViewById(R.id.week_number);

        ZnmApplication.applyTypeface(timeConfirm);
        ZnmApplication.applyTypeface(timeCancle);
        ZnmApplication.applyTypeface(weekNumber);

        timePicker = new WheelDatePicker(view);
        timePicker.wheelHeight = 1500;

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The dialog is 75% of the screen width, for example 810 px on a 1080 px wide screen; the
        // attributes are set before show so the first layout already uses that width.
        lp.width = (int) (AndroidPlatformUtil.getDeviceScreenWidth(getActivity())*0.75);
        alertDialog.getWindow().setAttributes(lp);

        alertDialog.show();
        // Set after show so the inflated picker layout replaces the default content the dialog
        // installs when it is shown.
        alertDialog.setContentView(view);
        // A start year of 1900 matches the 1900 offset that onClick subtracts from the stored
        // birthday year.
        WheelDatePicker.setStartYear(1900);
        timePicker.setShowDay(true);
        timePicker.initDatePicker(year,month,date);


        timeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's date text becomes the birthday value that onClick later splits on
                // "-" and that submit sends as the "birthday" extra.
                birthdayText.setText(timePicker.getDateText());
                alertDialog.cancel();
            }
        });
        timeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_passerger;
    }

    @Override
    protected void initViews() {

        cardTypeText = (TextView) rootView.findViewById(R.id.card_type);
        passengerTypeText = (TextView) rootView.findViewById(R.id.passerger_type);
        birthdayText = (TextView) rootView.findViewById(R.id.birth_content_text);

        nameEdit = (EditText) rootView.findViewById(R.id.passerger_name_edit);
        cardNumberEdit = (EditText) rootView.findViewById(R.id.card_number_edit);
        telEdit = (EditText) rootView.findViewById(R.id.tel_number_edit);

        cardTypeIcon = (ImageView) rootView.findViewById(R.id.card_type_icon);
        birthdayIcon = (ImageView) rootView.findViewById(R.id.birthday_icon);
        passengerTypeIcon = (ImageView) rootView.findViewById(R.id.passenger_type_icon);

        cardTypeList = (ListView) rootView.findViewById(R.id.card_type_list);
        passengerTypeList = (ListView) rootView.findViewById(R.id.passerger_type_list);


        cardTypeIconLayout = (LinearLayout) rootView.findViewById(R.id.card_type_icon_layout);
        birthdayIconLayout = (LinearLayout) rootView.findViewById(R.id.birthday_icon_layout);
        passengerTypeIconLayout = (LinearLayout) rootView.findViewById(R.id.passenger_type_icon_layout);

        deletePassergerLayout = (LinearLayout) rootView.findViewById(R.id.delete_passerger);

        cardTypeLayout = (FrameLayout) rootView.findViewById(R.id.card_type_layout);

        passengerTypeLayout = (FrameLayout) rootView.findViewById(R.id.passerger_type_layout);

        // Looked up through the activity rather than rootView, because the navigation bar sits in
        // the host activity's layout.
        navigationBar = (NavigationBar) getActivity().findViewById(R.id.edit_passerger_nav);

        ZnmApplication.applyTypeface(cardTypeText);
        ZnmApplication.applyTypeface(nameEdit);
        ZnmApplication.applyTypeface(cardNumberEdit);
        ZnmApplication.applyTypeface(birthdayText);
        ZnmApplication.applyTypeface(telEdit);
        ZnmApplication.applyTypeface(passengerTypeText);
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.passerger_name));
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.card_type_text));
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.card_number_text));
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.birth_text));
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.passerger_type_text));
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.tel_number_text));
        ZnmApplication.applyTypeface((TextView) rootView.findViewById(R.id.delete_passerger_text));



    }

    @Override
    protected void initData() {

        // Checks run in order: name, document number, ID card number only when the visible type
        // label is 身份证, then phone; the first failing check shows a toast and returns, so the
        // activity finishes only when every check passes.
        navigationBar.setRightTextAndEvent("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameEdit.getText() == null || nameEdit.getText().toString().equals("")){
                    ToastUtil.show(getActivity(), "旅客姓名不能为空哦^-^");
                    return;
                }
                if ((cardNumberEdit.getText() == null || cardNumberEdit.getText().toString().equals(""))){
                    ToastUtil.show(getActivity(), "旅客证件号码不能为空哦^-^");
                    return;
                }

                // Compares the displayed label rather than cardTypeId, so the ID card check
                // depends on the label text the server supplies.
                if (cardTypeText.getText().toString().equals("身份证")){
                    if (!IdcardValidator.isValidateIdcard(cardNumberEdit.getText().toString())){
                        ToastUtil.show(getActivity(), "身份证号输入错误^-^");
                        return;
                    }
                }

                // Adults and elderly travellers must give a valid phone; for a child (code "2")
                // the phone may be left empty but is still validated when entered.
                if (!passengerTypeCode.equals("2")){
                    if (telEdit.getText() == null || telEdit.getText().toString().equals("")){
                        ToastUtil.show(getActivity(), "手机号码不能为空哦^-^");
                        return;
                    }else if(!isValidPhone(telEdit.getText().toString())){
                        ToastUtil.show(getActivity(), "请输入正确的手机号码^-^");
                        return;
                    }
                }else{
                    if (telEdit.getText() != null && !telEdit.getText().toString().equals("")){
                        if(!isValidPhone(telEdit.getText().toString())){
                            ToastUtil.show(getActivity(), "请输入正确的手机号码^-^");
                            return;
                        }
                    }
                }

                Intent intent = new Intent();

                // The id is echoed from the launching intent so the caller can tell which
                // traveller was edited; cardType carries the type id and cardName its label.
                intent.putExtra("id",getActivity().getIntent().getStringExtra("id"));
                intent.putExtra("name",nameEdit.getText().toString());
                intent.putExtra("cardType",cardTypeId);
                intent.putExtra("cardName",cardTypeText.getText().toString());
                intent.putExtra("cardNumber",cardNumberEdit.getText().toString());

                intent.putExtra("birthday",birthdayText.getText().toString());
                intent.putExtra("telNumber", telEdit.getText().toString());
                intent.putExtra("passengerType",passengerTypeCode);
                // A non-empty id in the launching intent means an existing traveller, reported
                // with result code 1; otherwise code 0 marks a new one.
                if (getActivity().getIntent().getStringExtra("id") != null && !getActivity().getIntent().getStringExtra("id").equals("")) {

                    getActivity().setResult(1, intent);
                }else{
                    getActivity().setResult(0, intent);
                }

                getActivity().finish();

            }
        });

        Intent intent = getActivity().getIntent();
        // When "flag" is true every field is prefilled from the intent; the traveller type label
        // comes from the code minus one, so "3" selects index 2, 老年人.
        if (intent.getBooleanExtra("flag",false)){
            nameEdit.setText(intent.getStringExtra("name"));
            cardTypeText.setText(intent.getStringExtra("cardName"));
            cardTypeId = intent.getStringExtra("cardType");
            cardNumberEdit.setText(intent.getStringExtra("cardNumber"));
            birthdayText.setText(intent.getStringExtra("birthday"));
            telEdit.setText(intent.getStringExtra("telNumber"));
            passengerTypeCode = intent.getStringExtra("passengerType");
            if (!TextUtils.isEmpty(passengerTypeCode)){
                passengerTypeText.setText(passengerTypeNames.get(Integer.parseInt(passengerTypeCode)-1));
            }
            // Puts the cursor after the prefilled name; this reads the "name" extra's length, so
            // that extra must be present when "flag" is true.
            nameEdit.setSelection(intent.getStringExtra("name").length());
            //如果是从订单跳过去的就不要删除按钮
            if (!intent.getBooleanExtra("orderFlag",false)){
                deletePassergerLayout.setVisibility(View.VISIBLE);
            }else{
                deletePassergerLayout.setVisibility(View.GONE);
            }
        }else{
            nameEdit.setSelection(0);
            // Defaults to the first document type and to adult, reading cardTypes, so the document
            // types must already be loaded when this branch runs.
            cardTypeText.setText(cardTypes.get(0).value);
            cardTypeId = cardTypes.get(0).cate_id;
            passengerTypeText.setText(passengerTypeNames.get(0));
            passengerTypeCode = "1";
            deletePassergerLayout.setVisibility(View.GONE);
        }

        cardTypeLayout.setOnClickListener(this);
        passengerTypeLayout.setOnClickListener(this);
        birthdayText.setOnClickListener(this);

        cardTypeIconLayout.setOnClickListener(this);
        birthdayIconLayout.setOnClickListener(this);
        passengerTypeIconLayout.setOnClickListener(this);
        deletePassergerLayout.setOnClickListener(this);

        // Caps the name at 100 characters and the document number at 30.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        cardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        cardTypeList.setAdapter(new CardTypeAdapter());
        cardTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // getChildAt counts only the rows currently on screen, so the stored position is
                // offset by the first visible position. An off-screen row is redrawn by the adapter.
                View oldRow = cardTypeList.getChildAt((int)cardTypeIndex - cardTypeList.getFirstVisiblePosition());
                // The previous row may be off screen and have no child view; skipping it is enough
                // because getView redraws the check icon from cardTypeIndex.
                if (oldRow != null) {
                    oldRow.findViewById(R.id.choosed_icon).setVisibility(View.GONE);
                }
                view.findViewById(R.id.choosed_icon).setVisibility(View.VISIBLE);

                // Records the selection before updating the label and id, so rows redrawn later
                // show the check on this row.
                cardTypeIndex = l;
                cardTypeText.setText(cardTypes.get((int)l).value);
                cardTypeId = cardTypes.get((int)l).cate_id;


                // The overlay is hidden only when the slide-out animation ends, so the list
                // visibly slides away before its container disappears.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_bottom_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cardTypeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cardTypeList.startAnimation(animation);


            }
        });


        passengerTypeList.setAdapter(new PassengerTypeAdapter());
        passengerTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears the check mark on the previously chosen row before marking the tapped
                // one.
                passengerTypeList.getChildAt((int)passengerTypeIndex).findViewById(R.id.choosed_icon).setVisibility(View.GONE);
                view.findViewById(R.id.choosed_icon).setVisibility(View.VISIBLE);

                passengerTypeIndex = l;
                passengerTypeText.setText(passengerTypeNames.get((int)l));
                // Converts the zero-based row to the one-based code, e.g. tapping row 1 (儿   童)
                // gives "2", which makes the phone optional on submit.
                passengerTypeCode = (l+1)+"";
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_bottom_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        passengerTypeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                passengerTypeList.startAnimation(animation);


            }
        });


    }

    @Override
    protected void loadData() {
        super.loadData();

        // Guards against repeated loads: the state is set to loading before the request, so later
        // calls return early and card types are requested at most once.
        if (loadState != LOAD_STATE.LS_NONE){
            return;
        }
        loadState = LOAD_STATE.LS_LOADING;
        requestCardTypes();

    }

    @Override
    public void onClick(View view) {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        switch (view.getId()){
            case R.id.card_type_icon_layout:

                imm.hideSoftInputFromWindow(cardTypeIcon.getWindowToken(), 0);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_bottom_in);
                // The animation is attached before the container becomes visible, so the list
                // slides in from the bottom as the overlay appears.
                cardTypeList.setAnimation(animation);
                cardTypeLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.card_type_layout:
                // Tapping the overlay around the list closes it without changing the current
                // selection.
                cardTypeLayout.setVisibility(View.GONE);
                break;

            case R.id.birthday_icon_layout:

                int y;
                int m;
                int d;
                // With a stored birthday its parts seed the picker; otherwise today's date is
                // used.
                if (birthdayText.getText().toString() != null && !birthdayText.getText().equals("")){

                    LogUtil.i("getActivity=="+getActivity());
                    LogUtil.i("intent=="+getActivity().getIntent());

                    String birthday = birthdayText.getText().toString();
                    LogUtil.i("birthday=="+birthday);
                    if (TextUtils.isEmpty(birthday)){
                        return;
                    }
                    String[] items = birthday.split("-");

                    LogUtil.i("items=="+items[0]+" "+items[1]+"  "+items[2]);

                    // A birthday that does not split into three parts returns without opening the
                    // picker.
                    if (items == null || items.length != 3){
                        return;
                    }

                    // the picker takes the year as an offset from 1900
                    y = Integer.parseInt(items[0]) - 1900;
                    m = Integer.parseInt(items[1]);
                    d = Integer.parseInt(items[2]);
                }else{
                    Date date = new Date();
                    // Date.getYear already counts years since 1900 and getMonth is zero-based,
                    // hence the plus one, giving the same form as the parsed branch.
                    y = date.getYear();
                    m = date.getMonth() + 1;
                    d = date.getDate();
                }


                showBirthdayPicker(y,m,d);
                break;
            case R.id.passenger_type_icon_layout:

                InputMethodManager mm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the keyboard using the window token of a view in the same window as the
                // list.
                mm.hideSoftInputFromWindow(cardTypeIcon.getWindowToken(), 0);

                passengerTypeList.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_bottom_in));
                passengerTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.passerger_type_layout:
                passengerTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.delete_passerger:

                // Nothing changes unless the user confirms; on confirm the activity finishes with
                // result code 2 and the traveller's id so the caller can remove that entry.
                new ConfirmDialog(getActivity(), null, "您确定要删除此旅客信息吗？", new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void Confirm_OK() {
                        ToastUtil.show(getActivity(), "旅客信息已删除");
                        Intent intent = new Intent();

                        intent.putExtra("id",getActivity().getIntent().getStringExtra("id"));
                        getActivity().setResult(2,intent);
                        getActivity().finish();
                    }

                    @Override
                    public void Confirm_Cancel() {

                    }
                }).show();

                break;
            default:break;
        }
    }


    /**
     * Backs the document type list with cardTypes, so it needs that list loaded before the
     * ListView asks for its count.
     */
    class CardTypeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return cardTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return cardTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the passed-in view, and marks
            // only the row whose position equals cardTypeIndex.
            view = getActivity().getLayoutInflater().inflate(R.layout.card_type_item,null);

            TextView cardTypeText = (TextView) view.findViewById(R.id.card_type_item_text);
            if (i == cardTypeIndex) {
                view.findViewById(R.id.choosed_icon).setVisibility(View.VISIBLE);
            }
            cardTypeText.setText(cardTypes.get(i).value);
            ZnmApplication.applyTypeface(cardTypeText);
            return view;
        }
    }

    /**
     * Same row layout and marking rule as CardTypeAdapter, but over the three fixed names in
     * passengerTypeNames and checked against passengerTypeIndex.
     */
    class PassengerTypeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return passengerTypeNames.size();
        }

        @Override
        public Object getItem(int i) {
            return passengerTypeNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = getActivity().getLayoutInflater().inflate(R.layout.card_type_item,null);

            TextView cardTypeText = (TextView) view.findViewById(R.id.card_type_item_text);
            if (i == passengerTypeIndex) {
                view.findViewById(R.id.choosed_icon).setVisibility(View.VISIBLE);
            }
            cardTypeText.setText(passengerTypeNames.get(i));
            ZnmApplication.applyTypeface(cardTypeText);
            return view;
        }
    }
}
