/*
 * Shows the signed-in user's saved passengers, fetched from the mypassenger endpoint, as a list
 * whose rows show the ID card and passport numbers. Swiping a row left reveals a delete button,
 * and the delete request removes the row locally once the server reports success. Tapping a row
 * opens the edit screen, or in choose mode picks that passenger, posts an UpdateReservePassenger
 * event carrying childIndex and bookingGoodsId from the launching intent, and closes. All rows
 * share one set of touch fields, and lastPosition records the single row whose delete button is
 * showing. EventBus is registered in initData and unregistered in onDestroy, and an
 * UpdatePassengerList event clears the list and fetches it again.
 */
package com.talnono.znm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsPassengerBean;
import com.talnono.znm.bean.PassengerBean;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomHorizontalScrollView;
import com.talnono.znm.view.ShadowDrawable;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 常用旅客列表，可选择、编辑或删除旅客
 */
public class CommonPassengerActivity extends BaseProgressActivity{

    /**
     * Rows live in this ListView; resetPosition looks up its children by adapter position to
     * scroll them back.
     */
    private ListView passengerList;
    private View addPassengerLayout;
    /**
     * Backing data for the adapter: filled by the server response in initData, trimmed by
     * updatePassengerList and emptied on a refresh event.
     */
    private List<PassengerBean.PassengerItemBean> passengerListData = new LinkedList<>();
    private BaseCommonAdapter<PassengerBean.PassengerItemBean> passengerAdapter;
    private View emptyView;
    private boolean isChoose;//是否是选择常用旅客
    private ImageView lastSelectedIcon;//上一次选中的旅客图标
    private int lastSelectedIndex; //上一次选择的旅客在list中的位置
    private boolean isUpdated;//是否更新过旅客信息
    /**
     * Passengers already chosen elsewhere, passed in through the intent;
     * setSelectedPassengerChecked matches them by passenger_id, and a new pick clears the list.
     */
    private List<GoodsPassengerBean.GoodsPassengerInfoBean> selectedPassengerList = new LinkedList<>();

    /**
     * Scratch map shared by every row's convert call and cleared at the start of each, so it holds
     * only the row being bound; being a LinkedHashMap keeps ID card before passport on screen.
     */
    private LinkedHashMap<String, String> cardMap = new LinkedHashMap<>();

    private final String TIPS = "信息不全, 点击补充";
    private final String CARD_NAME_ID_CARD = "身份证";
    private final String CARD_NAME_PASSPORT= "护照";

    /**
     * Adapter position of the row whose delete button is showing, or -1 when every row is closed.
     */
    private int lastPosition = -1;
    /**
     * True when the latest move event had a larger x than the one before it, meaning the finger
     * was travelling right.
     */
    private boolean isRight;
    /**
     * X of the latest down event, compared on up to tell a swipe from a tap.
     */
    private float downX;
    /**
     * X of the previous move event, used only to work out isRight.
     */
    private float lastXOffset;

    /**
     * Ids of passengers to show as already picked, read from the intent; when null or empty, no
     * row gets the selected icon.
     */
    private List<String> selectedPassengerIdList;

    /**
     * Set when a down event closed another row's delete button, so the matching up event is not
     * also taken as a tap on this row.
     */
    private boolean isReset = false;

    /**
     * Card type id read from the intent and forwarded to the edit screen.
     */
    private String necessaryCardId;

    private int passengerCount;
    private boolean hasNeedCard;
    private boolean isClicked;

    /**
     * Required-field spec read lazily from the "needFields" extra and kept for every later row.
     */
    ReserveBean.PassengerFieldBean fieldInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_passenger_layout;
    }

    @Override
    protected void getViews() {
        passengerList = (ListView) findViewById(R.id.passenger_list);
        addPassengerLayout = findViewById(R.id.add_passenger_layout);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    protected void initActivity() {
            // Reads the count and the lists of preselected passengers that the booking screen
            // passed in.
            passengerCount = getIntent().getIntExtra("passengerCount", 0);

            List<String> list = getIntent().getStringArrayListExtra("selectedPassengerIdList");
            selectedPassengerIdList = list;
            // Unchecked cast of the serializable extra; a missing extra yields null and is skipped
            // below.
            List<GoodsPassengerBean.GoodsPassengerInfoBean> tempList = (List<GoodsPassengerBean.GoodsPassengerInfoBean>) getIntent().getSerializableExtra("selectedPassengerList");
            if (tempList != null && tempList.size() > 0) {
                selectedPassengerList.addAll(tempList);
            }
            // Marks matching rows as checked, but only rows already in passengerListData at this
            // moment.
            if (isChoose) {
                setSelectedPassengerChecked();
            }
            // Builds the adapter over passengerListData; rows arriving later from the query are
            // added to this same list.
            setPassengerAdapter();

        addPassengerLayout.setVisibility(View.VISIBLE);

        //设置list的底部间距
        passengerList.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(86));

        //设置阴影
        int shadowOffset = AndroidPlatformUtil.dpToPx(4);
        // Rounded add-button background with a 27 dp radius and a 4 dp shadow offset.
        ShadowDrawable.setShadowDrawable(addPassengerLayout, ContextCompat.getColor(mContext, R.color.z1),
                AndroidPlatformUtil.dpToPx(27), ContextCompat.getColor(mContext, R.color.z1_40), shadowOffset, 0, shadowOffset);

        // Opens the edit screen in create mode, passing on the booking context from this screen's
        // own intent.
        addPassengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //新建旅客
                Intent addIntent = new Intent(CommonPassengerActivity.this, EditPassengerActivity.class);
                addIntent.putExtra("isChoose", isChoose);
                addIntent.putExtra("childIndex", getIntent().getIntExtra("childIndex", 0));
                addIntent.putExtra("necessaryCardId", necessaryCardId);
                addIntent.putExtra("bookingGoodsId", getIntent().getStringExtra("bookingGoodsId"));
                addIntent.putExtra("needFields", getIntent().getSerializableExtra("needFields"));
                startActivity(addIntent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Guarded because initData runs again on every UpdatePassengerList event, and registering
        // twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Choose mode and the required card id come from the intent and decide the title and tap
        // behaviour below.
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        necessaryCardId = getIntent().getStringExtra("necessaryCardId");
        if (isChoose) {
            setNavigationTitle("选择常用旅客");
        } else {
            setNavigationTitle("常用旅客信息");
        }

        setEmptyText("暂无常用旅客");

        ZnmHttpQuery<PassengerBean> query = new ZnmHttpQuery<PassengerBean>(CommonPassengerActivity.this, PassengerBean.class,
                new BaseHttpQuery.OnQueryFinishListener<PassengerBean>() {
            @Override
            public void onFinish(PassengerBean passengerBean) {
                // Only code 1 counts as success; on any other code, or on error, the list keeps
                // what it had and the content state is still shown.
                if (passengerBean.code == 1) {
                    if (!ListUtils.isEmpty(passengerBean.data)) {
                        passengerListData.addAll(passengerBean.data);
                    }
                }
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onError(int errType, String errMsg) {
                notifyLoadFinish(STATE_CONTENT);
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/mypassenger")));
    }

    private void setPassengerAdapter() {
        // The empty view is toggled only here, so it reflects the list size at the moment the
        // adapter is rebuilt.
        if (passengerListData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Binds one passenger per row: card lines, row height, choose-mode icons and tips, and the
        // swipe/tap touch handling that shares the activity's touch fields.
        passengerAdapter = new BaseCommonAdapter<PassengerBean.PassengerItemBean>(this, passengerListData,
                R.layout.item_passenger_layout) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void convert(final BaseViewHolder holder, final PassengerBean.PassengerItemBean item) {

                holder.setText(R.id.passenger_name_text, item.name_cn, true);

                TextView deleteText = (TextView) holder.getView(R.id.delete_passenger_text);
                final ImageView chooseIcon = (ImageView) holder.getView(R.id.choose_icon);

                //还原证件列表Map
                cardMap.clear();
                //先设置默认的身份证为空，再进行赋值
                cardMap.put(CARD_NAME_ID_CARD, " - -");
                // Both card types always get a line; the placeholder stays when the passenger has
                // no card of that name.
                cardMap.put(CARD_NAME_PASSPORT, " - -");

                //解析证件数据
                ArrayList<PassengerBean.CardItemBean> cardItemList = item.card_list;
                if (cardItemList != null) {
                    for (PassengerBean.CardItemBean cardItemBean : cardItemList) {
                        // Only ID card and passport are shown; a second card with the same name
                        // overwrites the first one's number but keeps its place in the map order.
                        if (CARD_NAME_ID_CARD.equals(cardItemBean.card_name) || CARD_NAME_PASSPORT.equals(cardItemBean.card_name)) {
                            cardMap.put(cardItemBean.card_name, "  " + cardItemBean.card_no);
                        }
                    }
                }

                LinearLayout cardLayout = (LinearLayout) holder.getView(R.id.card_layout);
                // Rows are recycled, so lines from a previous passenger must be removed before
                // adding this one's.
                cardLayout.removeAllViews(); //先清除内部子View,再添加证件

                // The TIPS branch runs only for a TIPS key, which this method never puts into
                // cardMap.
                for (Map.Entry<String, String> entry : cardMap.entrySet()) {
                    TextView cardText = new TextView(CommonPassengerActivity.this);
                    cardText.setHeight(AndroidPlatformUtil.dpToPx(18, CommonPassengerActivity.this));
                    if (CARD_NAME_ID_CARD.equals(entry.getKey()) || CARD_NAME_PASSPORT.equals(entry.getKey())) {
                        cardText.setTextColor(getResources().getColor(R.color.b2));
                        cardText.setText(entry.getKey() + " " + entry.getValue());
                        cardText.setTextSize(14);
                        cardText.setGravity(Gravity.BOTTOM);
                        cardLayout.addView(cardText);
                        // The params are read after addView because the LinearLayout gives the
                        // child its default LinearLayout params only when it is added.
                        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) cardText.getLayoutParams();
                        cardParams.bottomMargin = AndroidPlatformUtil.dpToPx(3);
                        cardText.setLayoutParams(cardParams);
                    } else if (TIPS.equals(entry.getKey())) {
                        cardText.setTextColor(getResources().getColor(R.color.z1));
                        cardText.setText(entry.getKey());
                        cardText.setTextSize(14);
                        cardText.setGravity(Gravity.BOTTOM);
                        cardLayout.addView(cardText);
                        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) cardText.getLayoutParams();
                        cardParams.bottomMargin = AndroidPlatformUtil.dpToPx(3);
                        cardText.setLayoutParams(cardParams);
                    }
                }

                final TextView tipsText = (TextView) holder.getView(R.id.tips_text);

                //top间距28 bottom间距16 row间距21
                RelativeLayout infoLayout = (RelativeLayout) holder.getView(R.id.passenger_info_layout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
                layoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(CommonPassengerActivity.this);
                // With the two card lines always present, the height is 28 + 16 + 14 + 2 × 21 =
                // 100 dp.
                layoutParams.height = AndroidPlatformUtil.dpToPx(28 + 16 + 14 + cardMap.size() * 21, CommonPassengerActivity.this);
                infoLayout.setLayoutParams(layoutParams);

                // In choose mode each row gets an edit icon in place of the arrow, a missing-field
                // tip, and a selected icon driven by selectedPassengerIdList.
                if (isChoose) {
                    //需要的信息以及缺少的信息补全提示

                    setTipsData(tipsText, item);

                    final ImageView editIcon = (ImageView) holder.getView(R.id.edit_icon);

                    editIcon.setVisibility(View.VISIBLE);

                    holder.getView(R.id.right_arrow_icon).setVisibility(View.GONE);

                    //设置被选中状态
                    boolean isSelected = false;
                    // Each row is checked against the preselected ids; a match marks the item
                    // checked and makes it the current selection, so a later pick can clear it.
                    if (!ListUtils.isEmpty(selectedPassengerIdList)) {
                        for (String selectedId : selectedPassengerIdList) {
                            if (item.passenger_id.equals(selectedId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            item.isChecked = true;
                            lastSelectedIcon = chooseIcon;
                            lastSelectedIndex = holder.getPosition();
                            chooseIcon.setVisibility(View.VISIBLE);
                            chooseIcon.setImageResource(R.drawable.passenger_selected_icon);
                        } else {
                            chooseIcon.setVisibility(View.GONE);
                        }
                    } else {
                        chooseIcon.setVisibility(View.GONE);
                    }

                    // Edits this passenger in choose mode, passing the card number the booking
                    // needs along with the field spec.
                    editIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //编辑旅客信息
                            Intent editIntent = new Intent(CommonPassengerActivity.this, EditPassengerActivity.class);
                            editIntent.putExtra("isUpdate", true);
                            editIntent.putExtra("isChoose", true);
                            editIntent.putExtra("childIndex", getIntent().getIntExtra("childIndex", 0));
                            editIntent.putExtra("bookingGoodsId", getIntent().getStringExtra("bookingGoodsId"));
                            editIntent.putExtra("necessaryCardId", necessaryCardId);
                            editIntent.putExtra("necessaryCardNumber", item.necessaryCardNumber);
                            editIntent.putExtra("needFields", getIntent().getSerializableExtra("needFields"));
                            editIntent.putExtra("passengerId", item.passenger_id);
                            startActivity(editIntent);
                        }
                    });
                }

                // Closes the row and forgets the open position before the server delete, whose
                // success handler rebuilds the list.
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //移除旅客信息
                        lastPosition = -1;
                        resetPosition(passengerList, holder.getPosition());
                        deletePassenger(item.passenger_id);
                    }
                });

                //处理滑动删除
                CustomHorizontalScrollView customHorizontalScrollView = (CustomHorizontalScrollView) holder.getView(R.id.scroll_view);
                // Returning false lets the HorizontalScrollView keep scrolling with the finger;
                // this listener only records direction and decides what happens on release.
                customHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {
                        switch (event.getAction()) {
                            // Direction is judged only from the last two move events, not from the
                            // whole gesture.
                            case MotionEvent.ACTION_MOVE:
                                isRight = event.getX() > lastXOffset;
                                lastXOffset = event.getX();
                                break;
                            case MotionEvent.ACTION_DOWN:
                                LogUtil.i("lasPostion==" + lastPosition);
                                downX = event.getX();
                                // Touching a different row while one is open closes the open one
                                // first and flags isReset, so this touch only dismisses.
                                if (lastPosition != -1 && lastPosition != holder.getPosition()) {
                                    isReset = true;
                                    //当位置不同时进行重置上个移动位置
                                    resetPosition(passengerList, lastPosition);
                                    lastPosition = -1;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // More than 15 pixels of travel counts as a swipe. The scroll is
                                // posted so it runs after the scroll view has handled this up
                                // event, snapping left (closed) after a rightward move or right
                                // (delete shown) otherwise.
                                if (Math.abs(event.getX() - downX) > 15) {

                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isRight) {
                                                //复位
                                                lastPosition = -1;
                                                ((HorizontalScrollView) v).fullScroll(View.FOCUS_LEFT);
                                            } else {
                                                //播放动画
                                                lastPosition = holder.getPosition();
                                                ((HorizontalScrollView) v).fullScroll(View.FOCUS_RIGHT);
                                            }
                                        }
                                    });

                                } else {
                                    // A tap on the row that is open just closes it; a tap on any
                                    // other row acts only if its down event did not close another
                                    // row. Example: with row 2 open, a tap on row 5 only closes
                                    // row 2; the next tap on row 5 opens or picks it.
                                    if (holder.getPosition() != lastPosition) {
                                        if (!isReset) {
                                            // A visible tip means the passenger lacks fields the
                                            // booking needs, so picking is refused until they are
                                            // filled in.
                                            if (isChoose) {
                                                //选择常用旅客
                                                if (tipsText.getVisibility() == View.VISIBLE) {
                                                    ToastUtil.show(mContext, "请先补全旅客信息");
                                                } else {
                                                    // A passenger marked as already picked cannot be
                                                    // picked again from this screen.
                                                    if (item.isChecked) {
                                                        ToastUtil.show(mContext, "该联系人已被选择，请选择其他联系人");
                                                    } else {
                                                        chooseIcon.setVisibility(View.VISIBLE);
                                                        chooseIcon.setImageResource(R.drawable.passenger_selected_icon);

                                                        //还原上一个点击的位置
                                                        if (lastSelectedIcon != null && lastSelectedIcon != chooseIcon) {
                                                            // Clears the previous pick's flag and icon by the
                                                            // position stored when it was selected, unless that
                                                            // icon is this same view.
                                                            int position = lastSelectedIndex;
                                                            PassengerBean.PassengerItemBean lastSelectedBean = getItem(position);
                                                            lastSelectedBean.isChecked = false;
                                                            lastSelectedIcon.setVisibility(View.GONE);
                                                        }
                                                        item.isChecked = true;
                                                        lastSelectedIcon = chooseIcon;
                                                        lastSelectedIndex = holder.getPosition();

                                                        // The new pick replaces any earlier ones. The event
                                                        // hands the chosen item to its listeners, and this
                                                        // screen then closes; its own UpdateReservePassenger
                                                        // handler also calls finish.
                                                        selectedPassengerList.clear();
                                                        EventBus.getDefault().post(new EventBusModel.UpdateReservePassenger(getIntent().getIntExtra("childIndex", 0),
                                                                getIntent().getStringExtra("bookingGoodsId"), item));
                                                        finish();
                                                    }
                                                }
                                            } else {
                                                //编辑旅客信息
                                                Intent editIntent = new Intent(CommonPassengerActivity.this, EditPassengerActivity.class);
                                                // Outside choose mode, a tap edits the passenger,
                                                // passing its certificate as the default card.
                                                editIntent.putExtra("isUpdate", true);
                                                editIntent.putExtra("defaultCardId", item.certificate);
                                                editIntent.putExtra("passengerId", item.passenger_id);
                                                editIntent.putExtra("childIndex", getIntent().getIntExtra("childIndex", 0));
                                                editIntent.putExtra("bookingGoodsId", getIntent().getStringExtra("bookingGoodsId"));
                                                startActivity(editIntent);
                                            }
                                        }
                                    } else {
                                        // The row's delete button is showing, so the tap closes it
                                        // instead of acting on the passenger.
                                        lastPosition = -1;
                                        resetPosition(passengerList, holder.getPosition());
                                    }
                                }
                                // Cleared on every up event so that the dismiss flag never carries
                                // over to the next gesture.
                                isReset = false;
                                break;
                        }
                        return false;
                    }
                });
            }
        };
        passengerList.setAdapter(passengerAdapter);
    }

    /**
     * 根据传入的已选旅客列表设置选中状态
     */
    private void setSelectedPassengerChecked() {
        // Nested match by passenger_id; the inner loop stops at the first hit, and duplicate
        // selections change nothing.
        for (int i = 0; i < passengerListData.size(); i++) {
            for (int j = 0; j < selectedPassengerList.size(); j++) {
                if (passengerListData.get(i).passenger_id.equals(selectedPassengerList.get(j).passenger_id)) {
                    passengerListData.get(i).isChecked = true;
                    break;
                }
            }
        }
    }

    /**
     * 需要的信息以及缺少的信息补全提示
     */
    private void setTipsData(TextView tipsText, PassengerBean.PassengerItemBean itemBean) {


        // The spec is read from the intent once and cached in fieldInfo; without it, no tip text
        // or visibility is set for the row.
        if (fieldInfo == null) {
            fieldInfo = (ReserveBean.PassengerFieldBean) getIntent().getSerializableExtra("needFields");
        }

        if (fieldInfo == null) {
            return;
        }

        StringBuilder tipsBuilder = new StringBuilder("请补充");
        // The needed field names are joined into one string, and each check below is a substring
        // test against it.
        String fieldString = ListUtils.join(fieldInfo.fields);

        // Each missing required field adds its label followed by a list separator, in a fixed
        // order: pinyin name, phone, sex, birthday, nationality, then the required card.
        if ((fieldString.contains("last_name_en") && TextUtils.isEmpty(itemBean.last_name_en)) ||
                (fieldString.contains("first_name_en") && TextUtils.isEmpty(itemBean.first_name_en))) {
            tipsBuilder.append("拼音姓名").append("、");
        }
        if (fieldString.contains("phone") && TextUtils.isEmpty(itemBean.phone)) {
            tipsBuilder.append("手机号").append("、");
        }
        if (fieldString.contains("sex") && TextUtils.isEmpty(itemBean.sex)) {
            tipsBuilder.append("性别").append("、");
        }
        if (fieldString.contains("birthday") && TextUtils.isEmpty(itemBean.birthday)) {
            tipsBuilder.append("生日").append("、");
        }
        if (fieldString.contains("country_id") && TextUtils.isEmpty(itemBean.country_id)) {
            tipsBuilder.append("国籍").append("、");
        }

        // The card counts as present only if card_list has an entry with the required card_id and
        // a non-empty number; the local hasNeedCard hides the field of the same name.
        if (fieldInfo.card != null && !TextUtils.isEmpty(fieldInfo.card.card_id)) {
            boolean hasNeedCard = true;
            if (!ListUtils.isEmpty(itemBean.card_list)) {
                for (PassengerBean.CardItemBean cardBeanInfo : itemBean.card_list) {
                    if (fieldInfo.card.card_id.equals(cardBeanInfo.card_id) && !TextUtils.isEmpty(cardBeanInfo.card_no)) {
                        hasNeedCard = false;
                        break;
                    }
                }
            }

            if (hasNeedCard) {
                tipsBuilder.append(fieldInfo.card.card_name).append("信息").append("、");
            }
        }

        // The prefix is three characters, so a longer builder means something is missing. The
        // trailing separator is dropped and the last remaining one becomes the "and" character:
        // phone and sex missing gives prefix + phone + "and" + sex, while a single field gives
        // just prefix + phone.
        if (tipsBuilder.length() > 3) {
            tipsBuilder.deleteCharAt(tipsBuilder.length() - 1);
            int lastIndex = tipsBuilder.lastIndexOf("、");
            if (lastIndex > 0) {
                tipsBuilder.replace(lastIndex, lastIndex + 1, "与");
            }
        }

        // Visibility of this tip is what the tap handler checks to refuse an incomplete passenger.
        if (tipsBuilder.length() > 3) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tipsBuilder);
        } else {
            tipsText.setVisibility(View.GONE);
        }

    }

    /**
     * 删除旅客
     * @param passengerId
     */
    private void deletePassenger(final String passengerId) {
        // On code 1 the passenger is removed locally; other codes and errors leave the list
        // unchanged without a message.
        ZnmHttpQuery<BaseProtocolBean> deleteQuery = new ZnmHttpQuery<BaseProtocolBean>(CommonPassengerActivity.this,
                BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                if (baseProtocolBean.code == 1) {
                    ToastUtil.show(CommonPassengerActivity.this, "删除成功");
                    //更新列表数据
                    updatePassengerList(passengerId);
                }
            }

            @Override
            public void onError(int errType, String errMsg) {

            }
        });
        // The passenger id is put into the query string of a GET request.
        deleteQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/delPassenger?passenger_id=%s", passengerId)));
    }

    /**
     * Removes each row with this id and rebuilds the adapter after every removal, which also
     * refreshes the empty view.
     */
    private void updatePassengerList(String passengerId) {
        for (int i = 0; i < passengerListData.size(); i++) {
            if (passengerListData.get(i).passenger_id.equals(passengerId)) {
                passengerListData.remove(i);

                setPassengerAdapter();
            }
        }
    }

    //还原位置
    private void resetPosition(ListView listView, int position) {
        // Adapter positions currently on screen run from the first visible position up to first +
        // childCount - 1.
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getFirstVisiblePosition() + listView.getChildCount() - 1;
        View childAt = null;
        // An on-screen row is looked up among the ListView's children by its offset from the first
        // visible position; otherwise the adapter is asked to build a view for that position.
        if (position >= firstPosition && position <= lastPosition
                || (position >= listView.getCount())) {
            childAt = listView.getChildAt(position - firstPosition);
        } else {
            ListAdapter adapter = listView.getAdapter();
            childAt = adapter.getView(position, null, listView);
        }
        // A null child, for example from a position past the visible children, is skipped;
        // otherwise the row's scroll view slides back to x = 0, hiding the delete button.
        if (childAt != null) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) childAt.findViewById(R.id.scroll_view);
            horizontalScrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData so the destroyed activity stops getting events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Drops the current rows, selections and card scratch data, then reruns initData, which
     * re-reads the intent and sends the passenger query again.
     */
    public void onEventMainThread(EventBusModel.UpdatePassengerList updatePassengerList) {
        passengerListData.clear();
        selectedPassengerList.clear();
        cardMap.clear();

        //重新获取常用旅客信息
        initData();

        isUpdated = true;
    }

    /**
     * Any UpdateReservePassenger posted while this screen is registered closes it, including the
     * one this screen posts when a passenger is picked.
     */
    public void onEventMainThread(EventBusModel.UpdateReservePassenger bean) {
        finish();
    }

}
