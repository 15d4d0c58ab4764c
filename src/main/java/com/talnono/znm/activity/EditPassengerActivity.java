/*
 * Runs a form for adding or editing a traveller, with optional name, phone, gender, birthday and
 * country fields and a list of identity-card rows. When a passenger id arrives in the intent,
 * initData first fetches that passenger and then always requests the card-type list. The rest of
 * the screen reads passengerInfo and originCardType. Card rows are inflated into cardLayout and
 * tracked in two places: selectCardType holds the types already used, and cardMap holds each row's
 * layout keyed by card name, which validateCardInfo reads back on save. Saving validates the
 * visible fields, then posts either to the add endpoint or to the edit endpoint, broadcasts
 * EventBus events and finishes.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CardBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PassengerBean;
import com.talnono.znm.bean.PassengerDetailBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.IdcardValidator;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CustomHorizontalScrollView;
import com.talnono.znm.view.PassengerCardDialog;
import com.talnono.znm.widget.DateChooseDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activity is its own listener for clicks, focus changes and radio checks; onClick tells the
 * sources apart by view id, and onFocusChange is only attached to the two English name edits.
 */
public class EditPassengerActivity extends BaseProgressActivity implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener{

    /**
     * expandView is the card row currently scrolled open to show its delete button, or null. All
     * rows share it, so touching another row scrolls it back.
     */
    private View tipLayout, closeIcon, rootLayout, genderLayout, birthdayLayout, countryLayout, expandView;
    private RadioButton maleRadio, femaleRadio;

    private EditText nameEdit, firstNameEdit, lastNameEdit, telNumberEdit;
    private TextView birthdayText, countryNameText, saveText;
    private TextView cardNameText;
    private LinearLayout cardLayout;
    private LinearLayout addCardLayout;
    /**
     * The country picker is started with this code from startLocation and chooseCountry, and
     * onActivityResult matches on it.
     */
    private final int REQUEST_CODE_CHOOSE_COUNTRY = 0;
    /**
     * isChoose limits the card list to the single card named in the needFields extra. isUpdate
     * decides between the edit and the add request, and which title is shown.
     */
    private boolean isChoose, isUpdate;
    /**
     * necessaryCardId comes straight from the intent and is sent unchanged as the certificate
     * parameter.
     */
    private String passengerId, absentCardName, necessaryCardId;

    private boolean hasNecessaryCard;

    private PassengerBean.PassengerItemBean passengerInfo;
    private PassengerBean.CardItemBean necessaryCardInfo;
    private NestedScrollView root;
    private ReserveBean.PassengerFieldBean passengerFieldInfo;
    /**
     * Drag state shared by every card row's touch listener. scrollDistance is 0 when no drag is in
     * progress and otherwise sums the horizontal movement, and isRight records the direction of
     * the last move.
     */
    private float downX, lastXOffset, scrollDistance;
    private boolean isRight;
    /**
     * 30 dp converted to pixels; a drag whose accumulated distance exceeds this is treated as a
     * deliberate swipe rather than a short nudge.
     */
    private int minScrollDistance;
    /**
     * Raw Y of the previous touch event, used by dispatchTouchEvent to detect a downward finger
     * movement.
     */
    private float position = 0, lastPosition = 0;
    private boolean cardChanged = false;

    /**
     * Working list of card types shown in the picker dialog. addCard and changeCardType rebuild it
     * each time as originCardType minus the types in selectCardType.
     */
    private ArrayList<CardBean.CardItemBean> cardType = new ArrayList<>();
    /**
     * Full card-type list from the server, filled only by requestCardType. Name-to-id lookups go
     * through it, so they return null until that request has succeeded.
     */
    private ArrayList<CardBean.CardItemBean> originCardType = new ArrayList<>();
    /**
     * Card types currently on screen. When its size reaches originCardType's size, the add-card
     * button is hidden.
     */
    private ArrayList<PassengerBean.CardItemBean> selectCardType = new ArrayList<>();
    /**
     * Maps card name to that row's info layout, in insertion order, and is the only source
     * validateCardInfo reads. A second row with the same name replaces the first row's entry.
     */
    private Map<String, LinearLayout> cardMap = new LinkedHashMap<>();

    /**
     * These three names are compared against the value strings of the server card types. They
     * decide which rows get an expiry date and which row gets the 18-character digit-and-X input.
     */
    private final String DEFAULT_CARD_NAME = "身份证";
    private final String CARD_NAME_PASSPORT = "护照";
    private final String CARD_NAME_HK_AND_MACAO_PASS = "港澳通行证";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_passenger_layout;
    }

    @Override
    protected void getViews() {
        tipLayout=findViewById(R.id.tip_layout);
        closeIcon=findViewById(R.id.close_icon);
        rootLayout = findViewById(R.id.root_layout);
        maleRadio = (RadioButton) findViewById(R.id.male_text);
        femaleRadio = (RadioButton) findViewById(R.id.female_text);
        cardNameText = (TextView) findViewById(R.id.card_name_text);
        cardLayout=(LinearLayout)findViewById(R.id.card_layout);
        addCardLayout = (LinearLayout) findViewById(R.id.add_card_layout);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        firstNameEdit = (EditText) findViewById(R.id.first_name_edit);
        lastNameEdit = (EditText) findViewById(R.id.last_name_edit);
        telNumberEdit = (EditText) findViewById(R.id.tel_number_edit);
        birthdayText = (TextView) findViewById(R.id.birthday_edit);
        countryNameText = (TextView) findViewById(R.id.country_name_edit);
        genderLayout = findViewById(R.id.gender_layout);
        birthdayLayout = findViewById(R.id.birthday_layout);
        countryLayout = findViewById(R.id.country_layout);
        root = (NestedScrollView) findViewById(R.id.root);

        // Once the tip has been closed (see onClick), it stays hidden on later visits and the top
        // padding reserved for it is removed.
        boolean hasClicked= PreferencesUtils.getBoolean("key_shown_add_passenger_tip",false);
        if(hasClicked){
            tipLayout.setVisibility(View.GONE);
            rootLayout.setPadding(0,0,0,0);
        }
    }

    @Override
    protected void initActivity() {
        // isChoose and necessaryCardId come from the caller that opens this screen for a booking;
        // both are read before the card rows are built.
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        necessaryCardId=getIntent().getStringExtra("necessaryCardId");
        navigationBar.setRightTextAndClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPassenger();
            }
        });
        // The threshold is computed here, before any card row can receive touches.
        minScrollDistance = AndroidPlatformUtil.dpToPx(30,this);
        passengerFieldInfo = (ReserveBean.PassengerFieldBean) getIntent().getSerializableExtra("needFields");
        // Fields missing from the booking's required list have their whole row hidden, and
        // addPassenger then skips their checks because isShown() is false. The test is a substring
        // match on the joined list.
        if (passengerFieldInfo != null && !ListUtils.isEmpty(passengerFieldInfo.fields)) {
            String fieldValue=ListUtils.join(passengerFieldInfo.fields);
            setItemVisibleStatus(nameEdit,fieldValue.contains("name_cn"));
            setItemVisibleStatus(lastNameEdit,fieldValue.contains("last_name_en"));
            setItemVisibleStatus(firstNameEdit,fieldValue.contains("first_name_en"));
            setItemVisibleStatus(telNumberEdit,fieldValue.contains("phone"));
            setItemVisibleStatus(birthdayText,fieldValue.contains("birthday"));
            setItemVisibleStatus(countryNameText,fieldValue.contains("country_id"));
            if (!fieldValue.contains("sex")) {
                genderLayout.setVisibility(View.GONE);
            }

        }
        // setPassengerInfo runs before the radio listeners are attached, so it colours the
        // pre-checked radio itself instead of relying on onCheckedChanged.
        setPassengerInfo();
        initCardLayout();
        closeIcon.setOnClickListener(this);
        maleRadio.setOnCheckedChangeListener(this);
        femaleRadio.setOnCheckedChangeListener(this);
        firstNameEdit.setOnFocusChangeListener(this);
        lastNameEdit.setOnFocusChangeListener(this);
        birthdayLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);

    }

    /**
     * Hides the parent row, not just the field, so the label goes too; a true flag changes
     * nothing.
     */
    private void setItemVisibleStatus(TextView view, boolean isShown){
        if (!isShown){
            ((View)view.getParent()).setVisibility(View.GONE);
        }
    }

    private void initCardLayout(){
        // In choose mode only the required card is shown, filled with the number and expiry of the
        // passenger's card that has the same card_id, if one exists.
        if (isChoose) {
            if (passengerFieldInfo != null && passengerFieldInfo.card != null) {
                if (passengerInfo != null && !ListUtils.isEmpty(passengerInfo.card_list)) {
                    for (PassengerBean.CardItemBean cardItemBean : passengerInfo.card_list) {
                        if (cardItemBean.card_id != null && cardItemBean.card_id.equals(passengerFieldInfo.card.card_id)) {
                            passengerFieldInfo.card.card_no = cardItemBean.card_no;
                            passengerFieldInfo.card.expired_date = cardItemBean.expired_date;
                            break;
                        }
                    }
                }
                addCardItem(new PassengerBean.CardItemBean(passengerFieldInfo.card.card_id, passengerFieldInfo.card.card_name, passengerFieldInfo.card.card_no, passengerFieldInfo.card.expired_date));
            }
        } else {
            if (passengerInfo != null && !ListUtils.isEmpty(passengerInfo.card_list)) {
                PassengerBean.CardItemBean identityCard = null, passportCard = null;
                // Removes the identity card and the passport from passengerInfo.card_list while
                // remembering them. If several cards share one of these names, the last one wins.
                for (Iterator<PassengerBean.CardItemBean> iterator = passengerInfo.card_list.iterator(); iterator.hasNext(); ) {
                    PassengerBean.CardItemBean cardItemBean = iterator.next();
                    if (DEFAULT_CARD_NAME.equals(cardItemBean.card_name)) {
                        identityCard = cardItemBean;
                        iterator.remove();
                        continue;
                    }

                    if (CARD_NAME_PASSPORT.equals(cardItemBean.card_name)) {
                        passportCard = cardItemBean;
                        iterator.remove();
                    }
                }
                // Identity card and passport rows always come first, empty when the passenger has
                // neither. Their ids are looked up by name and are null if card types failed to
                // load.
                addCardItem(new PassengerBean.CardItemBean(getCardIdByCardName(DEFAULT_CARD_NAME), DEFAULT_CARD_NAME, identityCard != null ? identityCard.card_no : "", identityCard != null ? identityCard.expired_date : ""));
                addCardItem(new PassengerBean.CardItemBean(getCardIdByCardName(CARD_NAME_PASSPORT), CARD_NAME_PASSPORT, passportCard != null ? passportCard.card_no : "", passportCard != null ? passportCard.expired_date : ""));
                // Whatever is left in card_list after the removals above is appended after the two
                // fixed rows, in server order.
                if (passengerInfo.card_list.size() > 0) {
                    for (PassengerBean.CardItemBean cardItemBean : passengerInfo.card_list) {
                        addCardItem(cardItemBean);
                    }
                }
            } else {
                addCardItem(new PassengerBean.CardItemBean(getCardIdByCardName(DEFAULT_CARD_NAME), DEFAULT_CARD_NAME, "", ""));
                addCardItem(new PassengerBean.CardItemBean(getCardIdByCardName(CARD_NAME_PASSPORT), CARD_NAME_PASSPORT, "", ""));
                // A new passenger gets a default country id and name, unless one is already set;
                // the name is also written to the country field.
                if(passengerInfo==null){
                    passengerInfo=new PassengerBean.PassengerItemBean();
                }
                if (TextUtils.isEmpty(passengerInfo.country_id)) {
                    passengerInfo.country_id = "8";
                }
                if (TextUtils.isEmpty(passengerInfo.country_name)) {

                    passengerInfo.country_name = "中国";
                    countryNameText.setText(passengerInfo.country_name);
                }
            }
        }
    }

    /**
     * Offers only the card types not yet on screen. With 5 server types and 2 rows, the dialog
     * lists 3; with none left, nothing opens.
     */
    private void addCard(){
        cardType.clear();
        cardType.addAll(originCardType);
        for (int j=0; j< selectCardType.size(); j++){
            deleteSelectedCardType(selectCardType.get(j).card_id);
        }
        if(cardType.size()>0){
            PassengerCardDialog dialog=new PassengerCardDialog(this,cardType);
            dialog.show();
            dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked type becomes a new row with an empty number and a null expiry
                    // date.
                    addCardItem(new PassengerBean.CardItemBean(cardType.get(position).cate_id,cardType.get(position).value,"",null));
                }
            });
        }
    }

    /**
     * Linear search by display name; returns null if the name is unknown or the list has not
     * loaded.
     */
    private String getCardIdByCardName(String cardName) {
        for (int i = 0; i < originCardType.size(); i++) {
            if (originCardType.get(i).value.equals(cardName)) {
                return originCardType.get(i).cate_id;
            }
        }
        return null;
    }

    /**
     * Reverse lookup of getCardIdByCardName, with the same null result when nothing matches.
     */
    private String getCardNameByCardId(String cardId) {
        for (int i = 0; i < originCardType.size(); i++) {
            if (originCardType.get(i).cate_id.equals(cardId)) {
                return originCardType.get(i).value;
            }
        }
        return null;
    }

    /**
     * Removes at most one entry, the first whose cate_id matches. A null cardId matches nothing.
     */
    private void deleteSelectedCardType(String cardId){
        for (int i = 0; i< cardType.size(); i++){
            if (cardType.get(i).cate_id.equals(cardId)) {
                cardType.remove(i);
                break;
            }
        }
    }

    /**
     * Frees a type from selectCardType so it shows up in the picker again, and makes the add
     * button visible, since at least one type is now free. Unknown names, or types without an id,
     * leave the list unchanged.
     */
    private void deleteCardTypeFromSelectedList(String cardName){
        String cardId=getCardIdByCardName(cardName);
        if(TextUtils.isEmpty(cardId)){
            return;
        }
        for (int i=0;i<selectCardType.size();i++){
            if(!TextUtils.isEmpty(selectCardType.get(i).card_id)){
                if(selectCardType.get(i).card_id.equals(cardId)){
                    selectCardType.remove(i);
                    if(!addCardLayout.isShown()){
                        addCardLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
    }

    /**
     * For an existing passenger, copies the bean into the form. Otherwise it only creates an empty
     * bean so that later writes have a target.
     */
    private void setPassengerInfo() {
        if (passengerInfo == null) {
            passengerInfo = new PassengerBean.PassengerItemBean();
        } else {
            nameEdit.setText(passengerInfo.name_cn);
            lastNameEdit.setText(passengerInfo.last_name_en);
            firstNameEdit.setText(passengerInfo.first_name_en);
            telNumberEdit.setText(passengerInfo.phone);
            birthdayText.setText(passengerInfo.birthday);
            countryNameText.setText(passengerInfo.country_name);
            // Gender is coded as "1" or "2" to match the radios; any other value leaves both
            // unchecked.
            if ("1".equals(passengerInfo.sex)) {
                maleRadio.setChecked(true);
                maleRadio.setTextColor(Color.WHITE);
            } else if ("2".equals(passengerInfo.sex)) {
                femaleRadio.setChecked(true);
                femaleRadio.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Inflates one swipeable row. Its info layout is sized to the screen width, so the delete
     * button sits off-screen to the right until the row is scrolled. Called with null, it adds a
     * blank row that is not tracked in selectCardType or cardMap.
     */
    private void addCardItem(PassengerBean.CardItemBean cardItemBean){
        cardLayout.setVisibility(View.VISIBLE);
        final CustomHorizontalScrollView cardView = (CustomHorizontalScrollView) LayoutInflater.from(this).inflate(R.layout.item_card_layout, null);
        final TextView cardNameText = (TextView) cardView.findViewById(R.id.card_name_text);
        EditText absentCardNumberEdit = (EditText) cardView.findViewById(R.id.card_number_edit);
        TextView deleteIcon = (TextView) cardView.findViewById(R.id.delete_icon);
        View gapLine = cardView.findViewById(R.id.gap_line);
        final TextView expiredDateText = (TextView) cardView.findViewById(R.id.absent_card_valid_date_text);
        LinearLayout absentCardValidDateLayout = (LinearLayout) cardView.findViewById(R.id.absent_card_valid_date_layout);
        final LinearLayout cardInfoLayout = (LinearLayout) cardView.findViewById(R.id.card_info_layout);
        if (cardItemBean != null) {
            cardNameText.setText(cardItemBean.card_name);
            absentCardNumberEdit.setText(cardItemBean.card_no);
            expiredDateText.setText(cardItemBean.expired_date);
            // A copy of the card is recorded, so later edits to the row do not change this entry;
            // only the type matters for filtering the picker.
            selectCardType.add(new PassengerBean.CardItemBean(cardItemBean.card_id, cardItemBean.card_name, cardItemBean.card_no, cardItemBean.expired_date));
            cardMap.put(cardItemBean.card_name, cardInfoLayout);
            // Passport and the Hong Kong–Macao pass need an expiry date, so they get the date row
            // and its picker. The identity card instead gets a number-only key listener (plus X)
            // and an 18-character limit.
            if (CARD_NAME_PASSPORT.equals(cardItemBean.card_name) || CARD_NAME_HK_AND_MACAO_PASS.equals(cardItemBean.card_name)) {
                gapLine.setVisibility(View.VISIBLE);
                absentCardValidDateLayout.setVisibility(View.VISIBLE);
                absentCardValidDateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDate(expiredDateText, false);
                    }
                });
            } else if (DEFAULT_CARD_NAME.equals(cardItemBean.card_name)) {
                absentCardNumberEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                absentCardNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

            }

            // Once every known type is on screen, the add button is hidden. For example, with 3
            // server types and 3 rows, nothing more can be added.
            if(selectCardType.size()== originCardType.size()) {
                addCardLayout.setVisibility(View.GONE);
            }

        }

        // Tapping the card name swaps this row's type in place, keeping the row.
        cardNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               changeCardType(cardInfoLayout);
            }
        });
        // Deleting uses the name currently shown, which may differ from the original one after
        // changeCardType. The row is dropped from selectCardType, cardMap and the layout.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String cardName=cardNameText.getText().toString();
               deleteCardTypeFromSelectedList(cardName);
               cardMap.remove(cardName);
               cardLayout.removeView(cardView);
            }
        });

        // All rows share one gesture state. Returning false lets the HorizontalScrollView still
        // scroll, and this code only decides where the row finally snaps.
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch on a different row closes the row that was open before.
                        downX = event.getX();
                        if (expandView != null && !cardView.equals(expandView)) {
                            ((HorizontalScrollView) expandView).fullScroll(HorizontalScrollView.FOCUS_LEFT);
                            expandView = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.i("distance==" + Math.abs(scrollDistance) + " currentX=" + event.getRawX() + " downX=" + downX);
                        // Posting the snap lets it run after the scroll view has handled this
                        // ACTION_UP itself, so its own fling does not override the final position.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example with a 60 px threshold: moves at x=290, 260 and 220 give
                                // 1, −29 and −69. The last move went left and |−69| > 60, so the
                                // row opens to the right and becomes expandView. A short drag of
                                // 20 px ending rightward also opens it; one ending leftward closes
                                // it.
                                if (Math.abs(scrollDistance) > minScrollDistance) {
                                    if (isRight) {
                                        expandView = null;
                                        ((HorizontalScrollView) v).fullScroll(HorizontalScrollView.FOCUS_LEFT);

                                    } else {
                                        expandView = v;
                                        ((HorizontalScrollView) v).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                    }
                                } else {
                                    if (isRight) {
                                        expandView = v;
                                        ((HorizontalScrollView) v).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                    } else {
                                        expandView = null;
                                        ((HorizontalScrollView) v).fullScroll(HorizontalScrollView.FOCUS_LEFT);
                                    }
                                }
                                // Resetting to 0 marks the end of the gesture, so the next first
                                // move starts a new sum.
                                scrollDistance = 0;
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Direction is judged only from the latest move compared with the previous
                        // one.
                        isRight = event.getX() > lastXOffset ? true : false;
                        if (scrollDistance != 0) {
                            scrollDistance += event.getX() - lastXOffset;
                        } else {
                            // The first move of a drag sets the sum to 1 as an "in progress"
                            // marker, without adding a delta, and closes any other open row.
                            scrollDistance = 1;
                            if (expandView != null && !cardView.equals(expandView)) {
                                ((HorizontalScrollView) expandView).fullScroll(HorizontalScrollView.FOCUS_LEFT);
                                expandView = null;
                            }
                        }
                        lastXOffset = event.getX();
                        break;
                }
                return false;
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardInfoLayout.getLayoutParams();
        layoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(EditPassengerActivity.this);
        cardInfoLayout.setLayoutParams(layoutParams);
        cardLayout.addView(cardView);
    }

    /**
     * Replaces the type of an existing row. The picker lists only unused types, and the chosen
     * type takes over the row's cardMap entry.
     */
    private void changeCardType(final View itemLayout){
        cardChanged=true;
        cardType.clear();
        cardType.addAll(originCardType);
        for (int j=0; j< selectCardType.size(); j++){
            deleteSelectedCardType(selectCardType.get(j).card_id);
        }
        if(cardType.size()>0){
            PassengerCardDialog dialog=new PassengerCardDialog(this,cardType);
            dialog.show();
            dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    View gapLine = itemLayout.findViewById(R.id.gap_line);
                    TextView cardNameText=(TextView)itemLayout.findViewById(R.id.card_name_text);
                    EditText absentCardNumberEdit=(EditText)itemLayout.findViewById(R.id.card_number_edit);
                    final TextView expiredDateText=(TextView)itemLayout.findViewById(R.id.absent_card_valid_date_text);
                    LinearLayout absentCardValidDateLayout = (LinearLayout) itemLayout.findViewById(R.id.absent_card_valid_date_layout);
                    String cardName=cardNameText.getText().toString();
                    // The old type is freed before the new one is added, so the picker can offer
                    // it again next time.
                    deleteCardTypeFromSelectedList(cardName);
                    if (CARD_NAME_PASSPORT.equals(cardType.get(position).value)||CARD_NAME_HK_AND_MACAO_PASS.equals(cardType.get(position).value)) {
                        gapLine.setVisibility(View.VISIBLE);
                        absentCardValidDateLayout.setVisibility(View.VISIBLE);
                        absentCardValidDateLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDate(expiredDateText, false);

                            }
                        });
                    } else {
                        gapLine.setVisibility(View.GONE);
                        absentCardValidDateLayout.setVisibility(View.GONE);
                    }
                    cardNameText.setText(cardType.get(position).value);
                    // Leaving the identity card removes its length filter, and setting a text
                    // input type replaces its digit-only key listener.
                    if (DEFAULT_CARD_NAME.equals(cardName)) {
                        absentCardNumberEdit.setFilters(new InputFilter[0]);
                        absentCardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // The number and date are cleared because they belonged to the old type.
                    absentCardNumberEdit.setText("");
                    expiredDateText.setText("");
                    selectCardType.add(new PassengerBean.CardItemBean(cardType.get(position).cate_id, cardType.get(position).value, null, null));
                    // Re-keys the map entry under the new name. Because it is re-inserted, the row
                    // now comes last in cardMap's order for validation.
                    cardMap.put(cardType.get(position).value,cardMap.get(cardName));
                    cardMap.remove(cardName);
                }
            });
        }
    }

    /**
     * Collects the filled rows on screen into a fresh card_list. Rows with an
     * empty number are skipped, so they are neither sent nor validated. The method stops at the
     * first invalid card. Note that cards are appended to card_list before they are checked.
     */
    private boolean validateCardInfo() {
        passengerInfo.card_list=new ArrayList<>();
        for(Map.Entry<String,LinearLayout> entry:cardMap.entrySet()){
            LinearLayout cardView=entry.getValue();
            if(cardView==null){
                continue;
            }
            EditText cardNumberEdit = (EditText) cardView.findViewById(R.id.card_number_edit);
            String cardNumber = cardNumberEdit.getText().toString();
            if(TextUtils.isEmpty(cardNumber)){
                continue;
            }
            String cardName=((TextView)cardView.findViewById(R.id.card_name_text)).getText().toString();
            String expiredDate=((TextView)cardView.findViewById(R.id.absent_card_valid_date_text)).getText().toString();
            PassengerBean.CardItemBean cardItemBean=new PassengerBean.CardItemBean(getCardIdByCardName(cardName),cardName,cardNumber,expiredDate);
            passengerInfo.card_list.add(cardItemBean);
            // Identity-card numbers must pass IdcardValidator; expiry dates are required only for
            // the passport and the Hong Kong–Macao pass.
            if (DEFAULT_CARD_NAME.equals(entry.getKey()) && !IdcardValidator.isValidateIdcard(cardNumber)) {
                ToastUtil.show(this, "身份证号码填写错误");
                return false;
            }
            if ((CARD_NAME_PASSPORT.equals(cardName) || CARD_NAME_HK_AND_MACAO_PASS.equals(cardName)) && TextUtils.isEmpty(expiredDate)) {
                ToastUtil.show(this, "证件有效期不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the visible fields in a fixed order and stops at the first failure with a toast.
     * Fields already copied into passengerInfo stay there, so a retry starts from the edited form
     * again.
     */
    private void addPassenger() {
        passengerInfo.name_cn = nameEdit.getText().toString();
        if (nameEdit.isShown() && !VerificationUtil.isChineseText(passengerInfo.name_cn)) {
            ToastUtil.show(this, "请输入正确的中文名");
            return;
        }
        passengerInfo.last_name_en = lastNameEdit.getText().toString();
        if (lastNameEdit.isShown() && TextUtils.isEmpty(passengerInfo.last_name_en)) {
            ToastUtil.show(this, "Last Name未填写");
            return;
        }
        passengerInfo.first_name_en = firstNameEdit.getText().toString();
        if (firstNameEdit.isShown() && TextUtils.isEmpty(passengerInfo.first_name_en)) {
            ToastUtil.show(this, "First Name未填写");
            return;
        }
        passengerInfo.phone = telNumberEdit.getText().toString();
        // Phone is optional: it is checked only when something was typed.
        if (telNumberEdit.isShown() && !TextUtils.isEmpty(passengerInfo.phone) && !VerificationUtil.isValidTelNumber(passengerInfo.phone)) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }

        // With neither radio checked, passengerInfo.sex keeps whatever value it had before.
        if (maleRadio.isChecked()) {
            passengerInfo.sex = "1";
        } else if (femaleRadio.isChecked()) {
            passengerInfo.sex = "2";
        }

        // The request goes out only after the card rows pass, and validateCardInfo has by then
        // rebuilt card_list.
        if (validateCardInfo()) {
            commitRequest();
        }
    }

    private void commitRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("name_cn", passengerInfo.name_cn);
        params.put("first_name_en", passengerInfo.first_name_en);
        params.put("last_name_en", passengerInfo.last_name_en);
        // Birthday dots become dashes, for example "1990.01.02" becomes "1990-01-02"; an empty
        // birthday is sent as "".
        params.put("birthday",!TextUtils.isEmpty(passengerInfo.birthday)?passengerInfo.birthday.replace(".", "-"):"");
        params.put("sex", "" + passengerInfo.sex);
        params.put("country_id", passengerInfo.country_id);
        params.put("phone", passengerInfo.phone);
        params.put("certificate",necessaryCardId);
        // The card list is sent as ArrayList.toString(), so each entry's text comes from
        // CardItemBean.toString().
        params.put("card_list", passengerInfo.card_list.toString());
        // The same parameter map goes to either endpoint; only the URL and the response handling
        // differ.
        if (isUpdate) {
            updatePassengerInfo(params);
        } else {
            addPassengerInfo(params);
        }
    }

    /**
     * Fills both the working list and the master list from the response. The content state is
     * shown on success, on a non-1 code and on error alike, so the form still appears with no card
     * types.
     */
    private void requestCardType() {
        ZnmHttpQuery<CardBean> httpQuery = new ZnmHttpQuery<CardBean>(this, CardBean.class, new BaseHttpQuery.OnQueryFinishListener<CardBean>() {
            @Override
            public void onFinish(CardBean bean) {
                if (bean.code == 1) {
                    if (bean.data != null) {
                        cardType.addAll(bean.data);
                        originCardType.addAll(bean.data);
                    }
                }
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onError(int code, String message) {
                notifyLoadFinish(STATE_CONTENT);
            }
        });
        httpQuery.doGetQuery(ServerConfig.urlWithSuffix("userapi/cardList"));
    }

    private void addPassengerInfo(Map<String, String> params) {
        ZnmHttpQuery<AddPassengerBean> httpQuery = new ZnmHttpQuery<AddPassengerBean>(this, AddPassengerBean.class, new BaseHttpQuery.OnQueryFinishListener<AddPassengerBean>() {
            @Override
            public void onFinish(AddPassengerBean bean) {
                // On success the new server id is stored so that receivers of the event get a
                // complete passenger. A non-empty bookingGoodsId sends one booking event
                // (childIndex defaults to 0); otherwise the two list-refresh events are sent.
                // Failures only show the message and keep the screen open.
                if (bean.code == 1 && bean.data != null) {
                    passengerInfo.passenger_id = bean.data.trip_passenger_id;
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("bookingGoodsId"))) {
                        EventBus.getDefault().post(new EventBusModel.UpdateReservePassenger(getIntent().getIntExtra("childIndex", 0), getIntent().getStringExtra("bookingGoodsId"), passengerInfo));
                    } else {
                        EventBus.getDefault().post(new EventBusModel.RefreshCatViewEvent());
                        EventBus.getDefault().post(new EventBusModel.UpdatePassengerList());
                    }
                    ToastUtil.show(EditPassengerActivity.this, bean.msg);
                    finish();
                } else {
                    ToastUtil.show(EditPassengerActivity.this, bean.msg);
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(EditPassengerActivity.this, message);
            }
        });
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("userapi/addPassenger"), params);

    }

    /**
     * Mirrors addPassengerInfo, but the passenger is identified by its existing passenger_id in
     * the query string, and the response carries no new id.
     */
    private void updatePassengerInfo(Map<String, String> params) {
        ZnmHttpQuery<BaseProtocolBean> httpQuery = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                if (bean.code == 1) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("bookingGoodsId"))) {
                        EventBus.getDefault().post(new EventBusModel.UpdateReservePassenger(getIntent().getIntExtra("childIndex", 0), getIntent().getStringExtra("bookingGoodsId"), passengerInfo));
                    } else {
                        EventBus.getDefault().post(new EventBusModel.RefreshCatViewEvent());
                        EventBus.getDefault().post(new EventBusModel.UpdatePassengerList());
                    }
                    ToastUtil.show(EditPassengerActivity.this, bean.msg);
                    finish();
                } else {
                    ToastUtil.show(EditPassengerActivity.this, bean.msg);
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(EditPassengerActivity.this, message);
            }
        });
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix(String.format("userapi/editPassenger?passenger_id=%s", passengerInfo.passenger_id)), params);
    }


    /**
     * Opens the same picker as startLocation, but without starting the location service first.
     */
    public void chooseCountry() {
        Intent intent = new Intent(this, ChooseCountryListActivity.class);
        intent.putExtra("fromPassenger", true);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_COUNTRY);
    }

    /**
     * Opens the date dialog at the date already in the field, or at today when the field is empty
     * or cannot be parsed as yyyy-MM-dd.
     */
    private void setDate(final TextView dateText, final boolean isBirthday) {
        Date date;
        if (!TextUtils.isEmpty(dateText.getText().toString())) {
            try {
                date = DateTimeUtils.parseTime(dateText.getText().toString(), "yyyy-MM-dd");
            } catch (Exception e) {
                date = new Date();
                e.printStackTrace(System.out);
            }
        } else {
            date = new Date();
        }
        // Date's deprecated getters return the year minus 1900 and a 0-based month, hence the
        // +1900 and +1 (for example 121 and 2 become 2021 and 3). The first argument is 1 for
        // birthdays and 0 otherwise.
        DateChooseDialog dateChooseDialog = new DateChooseDialog(this, isBirthday ? 1 : 0
                , date.getYear() + 1900
                , date.getMonth() + 1
                , date.getDate()
                , new DateChooseDialog.OnDateChangedListener() {
            @Override
            public void onDateChange(int year, int month, int day) {
                // The result is written without zero padding, for example 2021, 3, 7 gives
                // "2021-3-7". Only birthdays are stored in passengerInfo; expiry dates live in the
                // TextView until validateCardInfo reads them.
                StringBuilder dateString = new StringBuilder().append(year).append("-").append(month).append("-").append(day);
                if (isBirthday) {
                    passengerInfo.birthday = dateString.toString();
                }
                dateText.setText(dateString.toString());
            }
        });
        dateChooseDialog.show();
    }

    /**
     * The title follows isUpdate, while the detail fetch follows passengerId, so the two extras
     * are independent.
     */
    @Override
    protected void initData() {
        super.initData();
        passengerId = getIntent().getStringExtra("passengerId");
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            setNavigationTitle(getString(R.string.edit_passenger));
        } else {
            setNavigationTitle(getString(R.string.add_passenger));
        }
        // Card types are always requested after the detail call finishes, on success, non-1 code
        // or error, so the load state ends through requestCardType. On a non-1 code passengerInfo
        // stays as it was.
        if (!TextUtils.isEmpty(passengerId)) {
            ZnmHttpQuery<PassengerDetailBean> httpQuery = new ZnmHttpQuery<PassengerDetailBean>(this, PassengerDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<PassengerDetailBean>() {
                @Override
                public void onFinish(PassengerDetailBean bean) {
                    if (bean.code == 1) {
                        passengerInfo = bean.data;
                    }
                    requestCardType();
                }

                @Override
                public void onError(int code, String message) {
                    requestCardType();
                }
            });
            httpQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/getPassenger?passenger_id=%s", passengerId)));
        } else {
            requestCardType();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent overwrites both country fields, even with
        // nulls, while the label changes only for a non-empty name.
        if (data != null && requestCode == REQUEST_CODE_CHOOSE_COUNTRY) {
            passengerInfo.country_id = data.getStringExtra("countryId");
            passengerInfo.country_name = data.getStringExtra("countryName");
            if (!TextUtils.isEmpty(passengerInfo.country_name)) {
                countryNameText.setText(passengerInfo.country_name);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Upper-cases the English name when focus leaves, for example "smith" becomes "SMITH".
        if (!hasFocus) {
            EditText editText = (EditText) v;
            editText.setText(editText.getText().toString().toUpperCase());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                tipLayout.setVisibility(View.GONE);
                rootLayout.setPadding(0,0,0,0);
                // Stores the flag that getViews reads, so the tip stays hidden on later visits.
                PreferencesUtils.putBoolean("key_shown_add_passenger_tip",true);
                break;
            case R.id.birthday_layout:
                setDate(birthdayText, true);
                break;
            case R.id.add_card_layout:
                addCard();
                break;
            case R.id.country_layout:
                // The country row goes through startLocation, which carries the
                // location-permission annotation, rather than through chooseCountry.
                startLocation();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPosition = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Compares against the previous move event, not the down point, so every downward
                // step hides the keyboard. The event is always passed on unchanged.
                if ((position = event.getRawY()) > lastPosition) {
                    //手指向下滑动时，关闭软键盘
                    AndroidPlatformUtil.hideSoftInput(EditPassengerActivity.this);
                }
                lastPosition = position;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checked radios get white text and unchecked ones gray, matching the colours
        // setPassengerInfo applies directly.
        if (b) {
            compoundButton.setTextColor(Color.WHITE);
        } else {
            compoundButton.setTextColor(getResources().getColor(R.color.gray_33));
        }

    }

    /**
     * Starts the location service before opening the country picker with the same extra and
     * request code as chooseCountry.
     */
    @CheckPermission(permissions = {Manifest.permission.ACCESS_FINE_LOCATION}, permissionDesc = "没有定位权限不能获取当前位置", settingDesc = "快去设置中开启定位权限")
    public void startLocation() {
        ServiceManager.startLocationService(this);
        Intent intent = new Intent(this, ChooseCountryListActivity.class);
        intent.putExtra("fromPassenger", true);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_COUNTRY);
    }

    /**
     * Response of the add call. data.trip_passenger_id is copied into passengerInfo.passenger_id
     * on success.
     */
    public class AddPassengerBean extends BaseProtocolBean {
        public DataBean data;

        public class DataBean extends BaseDataBean {
            public String trip_passenger_id;
        }
    }

}
