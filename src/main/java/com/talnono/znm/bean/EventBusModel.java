/*
 * Defines small payload objects as static nested classes. Each object holds a few public values
 * and has no behaviour of its own. A class is built with one of its constructors and then read
 * field by field. A class with no fields conveys something only through its type. When a class has
 * several constructors, they fill different subsets of its fields and leave the rest at Java
 * defaults (null, 0 or false), so a reader has to check those defaults. The only shared state is
 * the three static fields of DesignerInfoUpdate. GuideEmptyEvent and GuideOrderTipEvent extend
 * ExperienceOrderEvent.
 */
package com.talnono.znm.bean;

import com.talnono.znm.download.RouteDownloadStateBean;
import com.talnono.znm.route.overlay.route_bean.LatLonPoint;
import com.talnono.znm.util.LogUtil;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts only as a namespace: it declares no fields or methods, and every nested class is static, so
 * each one can be created without an outer instance.
 */
public class EventBusModel {

    /**
     * Like every other class here with an empty body, it carries no data; creating an instance is
     * the whole message.
     */
    public static class RefreshProfileEvent {

    }

    public static class AddWantingDestinationEvent {

        public static final int ID_TYPE_CITY = 1;

        public static final int ID_TYPE_POINT = 2;

        /**
         * Meant to hold ID_TYPE_CITY (1) or ID_TYPE_POINT (2), but the constructor stores any int
         * unchecked, so a receiver should expect other values to be possible.
         */
        public int type;

        /**
         * Read together with type; it is stored exactly as passed, including null.
         */
        public String id;

        public AddWantingDestinationEvent(int type, String id) {
            this.type = type;
            this.id = id;
        }
    }

    public static class PickVoucherEvent {

    }

    public static class RefreshCertificateEvent {

    }

    public static class ChooseDesignerEvent {

        public HomeSearchBean.DesignerDetailBean designerInfo;

        public ChooseDesignerEvent(HomeSearchBean.DesignerDetailBean designerInfo) {
            // Keeps the caller's bean reference rather than a copy, so changes the sender makes to
            // that bean later are visible through this field.
            this.designerInfo = designerInfo;
        }
    }

    public static class VoucherResponseEvent {

        public String voucherValue;

        public VoucherResponseEvent(String voucherValue) {
            this.voucherValue = voucherValue;
        }
    }

    public static class RefreshExperienceListEvent {

    }

    public static class TravelDestinationEvent {

        /**
         * Filled from the constructor parameter named id; the parameters id, name and isCity map
         * one-to-one onto the three fields.
         */
        public String destinationId;

        public String destinationName;

        public boolean isCity;

        public TravelDestinationEvent(String id, String name, boolean isCity) {
            this.destinationId = id;
            this.destinationName = name;
            this.isCity = isCity;
        }
    }

    public static class RefreshRecommendDesignerListEvent {

        public int position;

        public RefreshRecommendDesignerListEvent(int position) {
            this.position = position;
        }
    }

    public static class ClosedExperienceOrderEvent {

    }

    public static class RequestCloseExperienceOrderEvent {

    }

    public static class RefreshFavoriteListEvent {

    }

    public static class SwitchAdvisoryTabEvent {

    }

    public static class RefreshAdvisoryEvent {

        /**
         * Both flags start false; only the two-argument constructor changes them.
         */
        public boolean isComment = false;

        public boolean isGoodComment = false;

        /**
         * Leaves both flags false, which gives the same state as calling the two-argument form
         * with (false, false).
         */
        public RefreshAdvisoryEvent() {
        }

        public RefreshAdvisoryEvent(boolean isComment, boolean isGoodComment) {
            this.isComment = isComment;
            this.isGoodComment = isGoodComment;
        }
    }

    public static class ChooseContactTimeEvent {

        public String contactTime;

        public ChooseContactTimeEvent(String contactTime) {
            this.contactTime = contactTime;
        }
    }

    public static class RefreshDesignerOrderDetailEvent {

    }

    public static class ModifyRequirementEvent {

    }

    public static class ChooseDateEvent {

        public DestinationBean destinationInfo;

        public ChooseDateEvent(DestinationBean destinationInfo) {
            this.destinationInfo = destinationInfo;
        }
    }

    public static class RefreshConversationListEvent {

    }

    public static class RefreshReserveTableStatusEvent {

    }

    public static class RefreshZnmBookListEvent {

    }

    public static class ChangePackageEvent {

    }

    public static class CloseMainActivityEvent {

    }

    public static class ShowAdvisoryGuideEvent {

    }

    public static class RefreshDesignerQuestionListEvent {

    }

    public static class RefreshDesignerAdvisoryDetailEvent {

    }

    public static class RefreshReplayInfoEvent {

    }

    public static class ShowTaskDialogEvent {

    }

    public static class RefreshTaskProcessEvent {

    }

    public static class ClearNewReplyIconEvent {

    }

    public static class SubmitAdvisoryEvent {

    }

    public static class SubmitReplyEvent {

    }

    public static class ReplyPhoneEvent {

        public String answerId;

        public ReplyPhoneEvent(String answerId) {
            this.answerId = answerId;
        }
    }

    public static class ChooseDestinationEvent {

        public ArrayList<DestinationBean.DestinationItemBean> destinationList;

        public ChooseDestinationEvent(ArrayList<DestinationBean.DestinationItemBean> destinationList) {
            // Stores the caller's ArrayList itself, so items added to or removed from that list
            // afterwards change what this event holds.
            this.destinationList = destinationList;
        }
    }

    public static class AdvisoryItemEvent {

        public static final int EVENT_INDEX_TRAVEL_DATE = 1;

        public static final int EVENT_INDEX_DAY_COUNT = 2;

        public static final int EVENT_INDEX_BUDGET = 3;

        /**
         * Chooses which constant applies to value (EVENT_INDEX_TRAVEL_DATE 1,
         * EVENT_INDEX_DAY_COUNT 2, EVENT_INDEX_BUDGET 3); the constructor does not check the
         * range, so 0 or 4 pass through unchanged.
         */
        public int eventIndex;

        /**
         * Always a String, even when eventIndex is the day-count or budget constant, so a receiver
         * that needs a number must parse it and handle text that is not numeric.
         */
        public String value;

        public AdvisoryItemEvent(int eventIndex, String value) {
            this.eventIndex = eventIndex;
            this.value = value;
        }
    }

    public static class QuickLoginEvent {
        public String msgId;

        /**
         * Logs msgId and type through LogUtil.i before any assignment; phone is not logged. For
         * example, msgId "m1" and type "t" log "msgId==m1 type=t". The fields are declared after
         * the constructor, but they have no initialisers, so declaration order does not matter.
         */
        public QuickLoginEvent(String msgId, String type, String phone) {
            LogUtil.i("msgId==" + msgId + " type=" + type);
            this.msgId = msgId;
            this.type = type;
            this.phone = phone;
        }

        public String type;

        public String phone;
    }

    public static class WarningCountryClickEvent {

        /**
         * Shared prefix for every key this class builds; changing it changes all keys it produces.
         */
        public static final String KEY_WARNING_PREFIX = "key_warning_country_";

        public String key;

        public WarningCountryClickEvent(String code) {
            // Builds the key by string concatenation, so code "JP" gives "key_warning_country_JP",
            // and a null code appends the text "null" rather than throwing.
            this.key = KEY_WARNING_PREFIX + code;
        }
    }

    public static class UpdateDestinationEvent {

        public DestinationBean.DestinationItemBean destinationInfo;

        public String fragmentName;

        /**
         * Takes fragmentName first and the destination second, which is the reverse of the field
         * declaration order.
         */
        public UpdateDestinationEvent(String fragmentName, DestinationBean.DestinationItemBean destination) {
            this.fragmentName = fragmentName;
            this.destinationInfo = destination;
        }
    }

    public static class StartEllipseTimeEvent {

    }

    /**
     * 在TabFindHotelFragment界面，初次进入显示弹框提示
     */
    public static class ShownGuideDialogEvent {

    }

    public static class TargetUserEvent {

        public boolean isTargetUser;

        public TargetUserEvent(boolean isTargetUser) {
            this.isTargetUser = isTargetUser;
        }
    }

    public static class ChoosedEvent {

    }

    public static class CloseSplashActivityEvent {

    }

    public static class RefreshVoucherStatusEvent {

    }

    public static class AddNewCertificationEvent {

        public String orderId;

        public AddNewCertificationEvent(String orderId) {
            // Has the same shape as AddNewGoodsEvent; the two are separate types, so a receiver
            // tells them apart by class, not by content.
            this.orderId = orderId;
        }
    }

    public static class CloseNewGoodsTipEvent {

    }

    public static class AddNewGoodsEvent {

        public String orderId;

        public AddNewGoodsEvent(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * ClassName:OrderGuideFinishedEvent
     * Description:到店开发模式，订单新手指导:规划订单完成，启动下一个
     */
    public static class OrderGuideFinishedEvent {
    }

    /**
     * ClassName:RealOrderScheduleGuide
     * Description: 订单规划新手指导，真正的新手指导，非开发模式
     */
    public static class RealOrderScheduleGuide {
    }

    /**
     * Description:客司，展示封面引导
     */
    public static class ShowTrafficGuideEvent {
    }

    /**
     * 消息界面切换Tab，如客服
     */
    public static class SwitchTabEvent {

        /**
         * Stored as given with no range check against the number of tabs.
         */
        public int currentIndex;

        public SwitchTabEvent(int currentIndex) {
            this.currentIndex = currentIndex;
        }
    }

    public static class RealOrderGuideEvent {

    }

    /**
     * 到店开发模式，终端程师通知产品经理主动聊天
     */
    public static class GuideOrderUnReadMsgEvent {

    }

    //去到店消息未发送，显示返回指导
    public static class ShowReserveOrderReturnEvent {
    }

    /**
     * 领取红包成功
     */
    public static class ReceivedRewardEvent {

        //判断是否领取过当前红包
        public boolean showReward = false;

        public ReceivedRewardEvent(boolean showReward) {
            // This is the only constructor, so it always overwrites the false initialiser and the
            // flag is whatever the sender passes.
            this.showReward = showReward;
        }
    }

    /**
     * 订单新手引导开始
     **/
    public static class StartGuideOrderEvent {
    }

    public static class ShowHelpGuideEvent {

        /**
         * Starts true, and the no-argument constructor sets it to true again, so only the boolean
         * constructor can make it false.
         */
        public boolean isFirst = true;

        public ShowHelpGuideEvent() {
            this.isFirst = true;
        }

        public ShowHelpGuideEvent(boolean isFirst) {
            this.isFirst = isFirst;
        }
    }

    public static class OrderGuideStartedEvent {
    }

    /**
     * 订单模块-返回，处理新手指导
     */
    public static class StartMakeOrder {
    }

    /**
     * Description:到店开发模式，租赁订单新手指导方式更新数据
     */
    public static class GuideRefreshOrderData {

        public int index;

        public GuideRefreshOrderData(int index) {
            this.index = index;
        }
    }

    /**
     * Description:到店开发,清除后台新手指导
     */
    public static class ClearRealOrderGuideEvent {
    }

    /**
     * Description:通知真实包车，开始新手指导
     */
    public static class RealStartOrderGuideEvent {
    }

    public static class StartOrderGuideEvent {
    }

    public static class GuideOrderElementClosedEvent {
    }

    public static class ActivityFinishedEvent {

        /**
         * Stays false unless the boolean constructor is used.
         */
        public boolean clearEvent = false;

        public ActivityFinishedEvent() {
        }

        public ActivityFinishedEvent(boolean clearEvent) {
            this.clearEvent = clearEvent;
        }
    }

    public static class CloseCurrentActivityEvent {
    }

    public static class CloseActivityEvent {

    }

    /**
     * Adds only constructors to ExperienceOrderEvent; the index argument is written into the
     * inherited index field, not a field of its own.
     */
    public static class GuideEmptyEvent extends ExperienceOrderEvent {

        /**
         * Leaves index, actionType and highLightViewId all at 0; an actionType of 0 matches none
         * of the ACTION_TYPE constants.
         */
        public GuideEmptyEvent() {
        }

        public GuideEmptyEvent(int actionType) {
            super(actionType);
        }

        public GuideEmptyEvent(int index, int actionType) {
            super(actionType);
            this.index = index;
        }

        /**
         * Passes actionType and highLightViewId up to the parent, then sets index. For example,
         * (2, ACTION_TYPE_CLICK, v) yields index 2, actionType 2 and highLightViewId v.
         */
        public GuideEmptyEvent(int index, int actionType, int highLightViewId) {
            super(actionType, highLightViewId);
            this.index = index;
        }
    }

    public static class ExperienceOrderEvent {

        /**
         * The four action constants run from 1 to 4; nothing in this class validates that
         * actionType is one of them.
         */
        public static final int ACTION_TYPE_REFRESH = 1;

        public static final int ACTION_TYPE_CLICK = 2;

        public static final int ACTION_TYPE_SHOW_PROGRESS = 3;

        public static final int ACTION_TYPE_SHOW_MSG_TIP = 4;

        public int index;

        /**
         * 0 is the default and is not one of the ACTION_TYPE constants, so it stands for "no
         * action type given".
         */
        public int actionType = 0;

        /**
         * 0 when no view id is passed; a receiver cannot tell this apart from a caller that passed
         * 0 explicitly.
         */
        public int highLightViewId = 0;

        /**
         * Leaves index, actionType and highLightViewId all at 0.
         */
        public ExperienceOrderEvent() {
        }

        public ExperienceOrderEvent(int actionType) {
            this.actionType = actionType;
        }

        public ExperienceOrderEvent(int actionType, int highLightViewId) {
            this.actionType = actionType;
            this.highLightViewId = highLightViewId;
        }
    }

    public static class GuideReturnEvent {

        public int index;

        public GuideReturnEvent(int index) {
            this.index = index;
        }
    }


    public static class GuideScrollEvent {

        public int index;

        public GuideScrollEvent(int index) {
            this.index = index;
        }
    }

    /**
     * Extends ExperienceOrderEvent to add a tip text and a next-step flag; its constructors pass
     * actionType and highLightViewId to the parent when given.
     */
    public static class GuideOrderTipEvent extends ExperienceOrderEvent {

        /**
         * Declares its own index, which hides the inherited ExperienceOrderEvent.index. Every
         * constructor here writes this field, so code that reads index through an
         * ExperienceOrderEvent-typed reference sees the parent's field, which stays 0.
         */
        public int index;

        public String tip;

        /**
         * Starts true; only the constructors that take a hasNext argument can set it false.
         */
        public boolean hasNext = true;

        /**
         * Calls the parent's no-argument constructor implicitly, so actionType and highLightViewId
         * stay 0.
         */
        public GuideOrderTipEvent(int index, String tip) {
            this.index = index;
            this.tip = tip;
        }

        public GuideOrderTipEvent(int index, String tip, boolean hasNext) {
            this.index = index;
            this.tip = tip;
            this.hasNext = hasNext;
        }

        /**
         * Passes 0 as actionType explicitly, so only the view id reaches the parent.
         */
        public GuideOrderTipEvent(int index, String tip, int highLightViewId) {
            super(0, highLightViewId);
            this.index = index;
            this.tip = tip;
        }

        public GuideOrderTipEvent(int index, String tip, int highLightViewId, boolean hasNext) {
            super(0, highLightViewId);
            this.index = index;
            this.tip = tip;
            this.hasNext = hasNext;
        }

        /**
         * The only constructor of this class that can give actionType a non-zero value.
         */
        public GuideOrderTipEvent(int index, String tip, int actionType, int highLightViewId, boolean hasNext) {
            super(actionType, highLightViewId);
            this.index = index;
            this.tip = tip;
            this.hasNext = hasNext;
        }
    }

    public static class GuideTipEvent {

        public int index;

        public boolean hasNext;

        /**
         * No constructor sets hasFinger, so it is false unless a caller assigns it after
         * construction.
         */
        public boolean hasFinger;

        public GuideTipEvent(int index) {
            // Delegates to the two-argument form with hasNext true, so new GuideTipEvent(3) is the
            // same as new GuideTipEvent(3, true).
            this(index, true);
        }

        public GuideTipEvent(int index, boolean hasNext) {
            this.index = index;
            this.hasNext = hasNext;
        }
    }

    /**
     * 显示地图详情页面的新手指导
     */
    public static class ShowScheduleMapDetailGuideEvent {
    }

    /**
     * 通知tabmain 地图界面，切换规划模块新手指导
     */
    public static class SwitchScheduleGuideEvent {
    }

    /**
     * 到店开发，通知显示返回指导
     */
    public static class ShowReturnGuideEvent {
    }

    /**
     * 到店开发，通知显示订单指导
     */
    public static class ShowOrderGuideEvent {
    }

    /**
     * 到店开发，通知关闭规划界面，切换到订单界面
     */
    public static class ClosePlanEvent {
    }


    public static class AddNewUserDiscountEvent {

        public String discountNote;

        public AddNewUserDiscountEvent(String discountNote) {
            this.discountNote = discountNote;
        }
    }

    public static class RecommendRequestFinishEvent {

        public String countryId;

        public RecommendInfoBean.DataBean recommendInfo;

        /**
         * Carries the country id alongside the recommendation data, so both arrive in one object;
         * recommendInfo is stored as passed, including null.
         */
        public RecommendRequestFinishEvent(String countryId, RecommendInfoBean.DataBean recommendInfo) {
            this.countryId = countryId;
            this.recommendInfo = recommendInfo;
        }
    }

    public static class RequestRecommendEvent {

        public String countryId;

        public RequestRecommendEvent(String countryId) {
            this.countryId = countryId;
        }
    }

    public static class RefreshReserveOrderListEvent {

    }

    public static class UpdateServiceCityEvent {

    }

    public static class UpdateTravelExperienceEvent {

    }

    public static class DeleteConversationEvent {

    }

    public static class ChooseCityEvent {

        public String cityId;

        public String cityName;

        public String countryId;

        public String countryName;

        /**
         * Starts true; only the three-argument constructor can set it false, while the two- and
         * four-argument forms leave it true.
         */
        public boolean isCity = true;

        /**
         * Leaves countryId and countryName null and isCity true.
         */
        public ChooseCityEvent(String cityId, String cityName) {
            this.cityId = cityId;
            this.cityName = cityName;
        }

        /**
         * Stores id and name into cityId and cityName whatever isCity is, and leaves both country
         * fields null.
         */
        public ChooseCityEvent(String id, String name, boolean isCity) {
            this.cityId = id;
            this.cityName = name;
            this.isCity = isCity;
        }

        /**
         * The only constructor that fills the country fields; isCity keeps its default of true.
         */
        public ChooseCityEvent(String cityId, String cityName, String countryId, String countryName) {
            this.cityId = cityId;
            this.cityName = cityName;
            this.countryId = countryId;
            this.countryName = countryName;
        }
    }

    public static class ChooseScheduleCaseEvent {

        public HomeDataBean.RecommendedRoutesBean scheduleInfo;

        public ChooseScheduleCaseEvent(HomeDataBean.RecommendedRoutesBean scheduleInfo) {
            this.scheduleInfo = scheduleInfo;
        }
    }

    public static class CatActivityEvent {
    }

    public static class ShowMapGuideEvent {
    }

    public static class ShareEvent {

        /**
         * The three share constants are 1 to 3; shareType is not checked against them.
         */
        public static final int SHARE_TYPE_WX = 1;

        public static final int SHARE_TYPE_QQ = 2;

        public static final int SHARE_TYPE_WB = 3;

        public int shareType;

        /**
         * Leaves shareType 0, which matches none of the SHARE_TYPE constants.
         */
        public ShareEvent() {
        }

        public ShareEvent(int shareType) {
            this.shareType = shareType;
        }

    }

    public static class ShareFeatureSuccessEvent {

    }

    public static class CancelPayEvent {

        public String tradeNumber;

        public CancelPayEvent(String tradeNumber) {
            this.tradeNumber = tradeNumber;
        }
    }

    public static class LianLianPayResultEvent {

        public boolean isSuccess;

        public String errorMessage;

        /**
         * errorMessage is stored whatever isSuccess is, so it may be null or hold text even on
         * success.
         */
        public LianLianPayResultEvent(boolean isSuccess, String errorMessage) {
            this.isSuccess = isSuccess;
            this.errorMessage = errorMessage;
        }
    }

    public static class CommentFailedEvent {

    }

    public static class CommentSubmittingEvent {

    }

    public static class ReservePayFinishEvent {

    }

    public static class RoutePointEvent {
        public int position;

        public int fragmentIndex;

        /**
         * Takes fragmentIndex first and the point second, and stores the point in position. For
         * example, (1, 5) gives fragmentIndex 1 and position 5.
         */
        public RoutePointEvent(int fragmentIndex, int point) {
            this.position = point;
            this.fragmentIndex = fragmentIndex;
        }
    }

    /**
     * Has the same fields and constructor as RoutePointEvent but is a distinct type, so the two
     * are not interchangeable.
     */
    public static class PointEvent {
        public int position;

        public int fragmentIndex;

        public PointEvent(int fragmentIndex, int point) {
            this.position = point;
            this.fragmentIndex = fragmentIndex;
        }
    }

    public static class AppendCommentEvent {

    }

    public static class CommentEvent {

        public boolean isSucceed;

        public CommentEvent(boolean isSucceed) {
            this.isSucceed = isSucceed;
        }
    }

    /**
     * Inherits whatever BaseDataBean declares; only position and content are set here.
     */
    public static class RefreshReply extends BaseDataBean {
        public int position;
        public String content;

        public RefreshReply(int position, String content) {
            this.position = position;
            this.content = content;
        }
    }

    public static class RefreshReceivables {
    }

    public static class RefreshRouteOrderDetailData {
    }

    public static class RefreshCatViewEvent {
    }

    public static class WxPayResult {
        public int result;

        /**
         * Copies payResult into result unchanged; this class gives no meaning to particular
         * values.
         */
        public WxPayResult(int payResult) {
            this.result = payResult;
        }
    }

    public static class NewVoucherEvent {

    }

    public static class UpdateVipInfo {

        public boolean isVip;

        /**
         * Leaves isVip false.
         */
        public UpdateVipInfo() {
        }

        public UpdateVipInfo(boolean isVip) {
            this.isVip = isVip;
        }
    }

    public static class UpdateWelfareInfo {

    }

    public static class ResetPackageEvent {

        public String packageId;

        public ResetPackageEvent(String packageId) {
            this.packageId = packageId;
        }
    }

    public static class LockedTime {
        public boolean isLocked;
        /**
         * 0 after the one-argument constructor; the two-argument constructor takes it from
         * unlockBeforeTime. This class does not fix its unit.
         */
        public long unlockTime;

        public LockedTime(boolean isLocked) {
            this.isLocked = isLocked;
        }

        public LockedTime(boolean isLocked, long unlockBeforeTime) {
            this.isLocked = isLocked;
            this.unlockTime = unlockBeforeTime;
        }
    }

    public static class UpdateDesignerPhoto {

        /**
         * Typed as CopyOnWriteArrayList, so the list can be iterated while another thread changes
         * it without a ConcurrentModificationException; the constructor keeps the caller's list
         * object rather than copying it.
         */
        public CopyOnWriteArrayList<String> designerPhotos;

        public UpdateDesignerPhoto(CopyOnWriteArrayList<String> designerPhotos) {
            this.designerPhotos = designerPhotos;
        }
    }

    public static class UpdateDesignerIcon {

        public String designerIcon;

        public UpdateDesignerIcon(String designerIcon) {
            this.designerIcon = designerIcon;
        }
    }

    public static class UpdateDesignerAbout {

        public String about;

        public UpdateDesignerAbout(String about) {
            this.about = about;
        }
    }

    public static class UpdateDesignerIntroduce {

        public String introduce;

        public UpdateDesignerIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }

    public static class UpdateDesignerEmail {

        public String email;

        public UpdateDesignerEmail(String email) {
            this.email = email;
        }
    }

    /**
     * 已确认需求弹出提示弹框的监听
     */
    public static class ConfirmRequirementListener {
    }

    public static class UpdateCompanion {
        /** 被删除的同行人关系（删除时才有） */
        public String relationId;

        /**
         * Leaves relationId null.
         */
        public UpdateCompanion() {
        }

        public UpdateCompanion(String relationId) {
            this.relationId = relationId;
        }
    }

    public static class TextHide {
        public int index;
        /**
         * Stores the position parameter in a field named index.
         */
        public TextHide(int position) {
            this.index = position;
        }
    }

    public static class FeatureShow {
        public int index;
        public boolean show;

        /**
         * Takes the boolean first and the position second, the reverse of the field order. For
         * example, (true, 2) gives show true and index 2.
         */
        public FeatureShow(boolean isShow, int position) {
            this.index = position;
            this.show = isShow;
        }
    }

    public static class ChangeDisturbStatusEvent {

    }

    public static class CustomerServiceSendMsgEvent {

        /**
         * Holds the IM library's MessageContent object as passed; no conversion or copy is made.
         */
        public MessageContent msg;

        public CustomerServiceSendMsgEvent(MessageContent msg) {
            this.msg = msg;
        }
    }

    public static class ShowDesignerIcon {

    }

    public static class UpdateSelectedDestination {

        /**
         * Declared as the List interface, unlike the ArrayList fields of ChooseDestinationEvent,
         * so any List implementation can be passed.
         */
        public List<DestinationBean.DestinationItemBean> selectedDestination;

        public UpdateSelectedDestination(List<DestinationBean.DestinationItemBean> destinations) {
            this.selectedDestination = destinations;
        }
    }
    public static class RefreshaHomeBookingMarker {

        public boolean exit;

        public RefreshaHomeBookingMarker(boolean exit) {
            this.exit = exit;
        }
    }

    public static class RefreShDesignerNewOrderData {
        public RefreShDesignerNewOrderData() {
        }
    }

    public static class RefreshaAllBookPricingData {
        public String routeId;
        /**
         * Leaves routeId null.
         */
        public RefreshaAllBookPricingData() {
        }

        public RefreshaAllBookPricingData(String  routeId) {
            this.routeId=routeId;
        }
    }
    /**
     * Declares no fields of its own and fills fields inherited from LoginBuildBean; openid is
     * assigned without this. but refers to the same inherited field.
     */
    public static class LoginAuthEvent extends LoginBuildBean {

        /**
         * Does not touch unionid, so it keeps whatever value LoginBuildBean gives it.
         */
        public LoginAuthEvent(String openId, String nickname, String icon, String type) {
            openid = openId;
            this.nickname = nickname;
            this.type = type;
            this.icon = icon;
        }

        /**
         * Same as the four-argument form, with unionid added.
         */
        public LoginAuthEvent(String openId, String nickname, String icon, String type, String unionid) {
            openid = openId;
            this.nickname = nickname;
            this.icon = icon;
            this.type = type;
            this.unionid = unionid;
        }

    }

    public static class UpdateBindAccount {

        public int type;

        public String account;

        /**
         * type is an int code and account is a string; this class does not check either.
         */
        public UpdateBindAccount(int type, String account) {
            this.type = type;
            this.account = account;
        }
    }

    public static class IMConnectedEvent {

    }

    public static class LogoutEvent {

    }

    public static class LoginFinishEvent {

    }

    public static class LoginEvent {

    }

    public static class UpdateDesignerRemind {

        public String isOpening;

        public String newMsgNoticeStatus;

        public String latestOrderNoticeStatus;

        public String messageNoticeStatus;

        public String noDisturbStatus;

        /**
         * Sets only isOpening; the four status fields stay null.
         */
        public UpdateDesignerRemind(String isOpening) {
            this.isOpening = isOpening;
        }

        /**
         * Sets the four status fields and leaves isOpening null, so which fields are null shows
         * which constructor built the instance. All statuses are Strings rather than booleans.
         */
        public UpdateDesignerRemind(String newMsgNoticeStatus, String latestOrderNoticeStatus, String messageNoticeStatus, String noDisturbStatus) {
            this.newMsgNoticeStatus = newMsgNoticeStatus;
            this.latestOrderNoticeStatus = latestOrderNoticeStatus;
            this.messageNoticeStatus = messageNoticeStatus;
            this.noDisturbStatus = noDisturbStatus;
        }
    }

    public static class SwitchToMyReserve {

    }

    public static class UpdateFillInReserveStatus {
    }

    public static class UpdateDesignerInfo {

        public String icon;

        public String gender;

        public String cityName;

        public String countryId;

        public String countryName;

        public UpdateDesignerInfo(String icon, String gender, String cityName, String countryId, String countryName) {
            this.icon = icon;
            this.gender = gender;
            this.cityName = cityName;
            this.countryId = countryId;
            this.countryName = countryName;
        }
    }

    public static class UpdateReserveAddressInfo {

        public String contactName;

        public String telNumber;

        public String address;

        public UpdateReserveAddressInfo(String contactName, String telNumber, String address) {
            this.contactName = contactName;
            this.telNumber = telNumber;
            this.address = address;
        }
    }

    public static class UpdateReservePassenger {

        public PassengerBean.PassengerItemBean passengerInfo;

        public int childIndex;

        public String bookingGoodsId;

        /**
         * No constructor sets isEdit, so it is false unless assigned after construction.
         */
        public boolean isEdit;

        /**
         * Takes passengerInfo last, although it is declared first among the fields.
         */
        public UpdateReservePassenger(int childIndex, String bookingGoodsId, PassengerBean.PassengerItemBean passengerInfo) {
            this.childIndex = childIndex;
            this.bookingGoodsId = bookingGoodsId;
            this.passengerInfo = passengerInfo;
        }
    }

    public static class UpdateRequirementModifyCount {

        public int count;

        public UpdateRequirementModifyCount(int count) {
            this.count = count;
        }
    }

    public static class UpdateRequirement {

    }

    public static class UpdatePassengerList {

    }

    public static class UpdateAddress {

        /**
         * Stored as given; this class holds no address data, only the flag.
         */
        public boolean isDelete;

        public UpdateAddress(boolean isDelete) {
            this.isDelete = isDelete;
        }
    }

    public static class UpdateVoucher {

    }

    public static class UpdateNickName {

        public String nickName;

        public UpdateNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    public static class UpdateUserIcon {
        public String iconUrl;

        public UpdateUserIcon(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    public static class FinishTabMain {

    }

    public static class ShowCommentDialog {

    }

    //路书离线缓存
    public static class RouteDownloadState {
        public RouteDownloadState(RouteDownloadStateBean stateBean) {
            // Keeps the state bean reference as passed; the field is declared below the
            // constructor, which Java allows.
            this.mStateBean = stateBean;
        }

        public RouteDownloadStateBean mStateBean;
    }

    //设置缓存大小
    public static class RouteDownloadCache {
        public RouteDownloadCache(String cacheSize, boolean isDownloadStop) {
            // Keeps the cache size as a String in CacheSumSize, so any formatting or unit choice
            // happens before construction.
            this.CacheSumSize = cacheSize;
            this.isDownloadStop = isDownloadStop;
        }

        /**
         * The only constructor always overwrites this false initialiser.
         */
        public boolean isDownloadStop = false;
        public String CacheSumSize;
    }

    public static class ResetRouteDwonload {
    }

    public static class RefreshDesignerMyOrder {
    }

    public static class ContactUser {
    }

    public static class ServerLocation {
        public String city;
        public LatLonPoint latLonPoint;
        public String country;

        /**
         * Stores the city name, the coordinate point and the country name as passed; the point is
         * a LatLonPoint from the route overlay package.
         */
        public ServerLocation(String city, LatLonPoint latLonPoint, String country) {
            this.city = city;
            this.latLonPoint = latLonPoint;
            this.country = country;
        }
    }

    /**
     * Unlike the public-field classes, its fields are private and exposed only through getters,
     * with no setters, so the values are fixed once the object is built.
     */
    public static class BasePushOederId {
        private String morderId;
        private String mordertype;
        private String mpushtype;

        public BasePushOederId(String morderId, String mordertype, String mpushtype) {
            this.morderId = morderId;
            this.mordertype = mordertype;
            this.mpushtype = mpushtype;
        }

        public String getMorderId() {
            return morderId;
        }

        public String getMordertype() {
            return mordertype;
        }

        public String getMpushtype() {
            return mpushtype;
        }

        /**
         * Formats all three fields with single quotes. For example, ("a", "b", "c") gives
         * BasePushOederId{morderId='a', mordertype='b', mpushtype='c'}; a null field prints as
         * null without quotes stripped.
         */
        @Override
        public String toString() {
            return "BasePushOederId{" +
                    "morderId='" + morderId + '\'' +
                    ", mordertype='" + mordertype + '\'' +
                    ", mpushtype='" + mpushtype + '\'' +
                    '}';
        }
    }

    /**
     * Differs from RongyunLoginUpdateModel only in the case of one letter; they are separate types
     * with the same single field, so code typed against one cannot accept an instance of the
     * other.
     */
    public static class RongYunLoginUpdateModel {

        public RongYunLoginUpdateModel(boolean isLogin) {
            this.isLogin = isLogin;
        }

        public boolean isLogin;
    }

    /**
     * All fields are static, so there is one copy of each value for the whole process, shared by
     * every reader and writer; creating an instance adds no state, and values persist until
     * overwritten.
     */
    public static class DesignerInfoUpdate {
        /**
         * Static and null until some code assigns it.
         */
        public static String designerIcon;
        public static String localCity;
        //true:为需要更新操作,false: 不需要更新操作
        public static boolean needUpdate;
    }

    public static class TabMainSwitch {
        /**
         * Has the same shape as DesignerTabMainSwitch; index is stored without a range check.
         */
        public TabMainSwitch(int index) {
            this.index = index;
        }

        public int index;
    }

    public static class DesignerTabMainSwitch {
        public DesignerTabMainSwitch(int index) {
            this.index = index;
        }

        public int index;
    }

    public static class DelayToUserMode {
        public String orderid;
        public String uid;
        /**
         * -1 after the (orderid, uid) constructor, the given value after (orderid, int), and 0
         * after (orderid, boolean); a -1 therefore comes from the uid constructor unless a caller
         * passes -1 explicitly.
         */
        public int delay;
        public boolean isReserveOrder;

        public DelayToUserMode(String orderid, String uid) {
            this.orderid = orderid;
            // Sets delay to -1 here so this form can be told apart from the boolean form, which
            // leaves delay 0.
            this.delay = -1;
            this.uid = uid;
        }

        /**
         * Leaves uid null and delay 0.
         */
        public DelayToUserMode(String orderid, boolean isReserveOrder) {
            this.orderid = orderid;
            this.isReserveOrder = isReserveOrder;
        }

        /**
         * Leaves uid null and isReserveOrder false.
         */
        public DelayToUserMode(String orderid, int delay) {
            this.orderid = orderid;
            this.delay = delay;
        }
    }

    public static class DesignerCloseUpdate {
    }

    public static class TabMainCloseUpdate {
    }

    public static class NewUserEvent {
        public NewUserEvent(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }
        public boolean isNewUser;
    }

    public static class UserUpdate {
    }

    public static class OrderResult {
        public OrderResult(HomeRequestResultBean.ResultBean orderResult) {
            this.orderResult = orderResult;
        }

        public HomeRequestResultBean.ResultBean orderResult;
    }

    public static class NewGroupOrderEvent {
        /**
         * Stores the parameter d in desc.
         */
        public NewGroupOrderEvent(String d) {
            this.desc = d;
        }
        public String desc;
    }

    public static class NewOrderEvent {
        /**
         * Leaves tips and maxVoucher null and isTargetUser false.
         */
        public NewOrderEvent(String orderId, String orderPrice) {
            this.orderId = orderId;
            this.orderPrice = orderPrice;
        }

        /**
         * Adds maxVoucher; tips stays null and isTargetUser stays false.
         */
        public NewOrderEvent(String orderId, String orderPrice,String maxVoucher) {
            this.orderId = orderId;
            this.orderPrice = orderPrice;
            this.maxVoucher = maxVoucher;
        }

        /**
         * Sets tips and isTargetUser but not maxVoucher; no constructor fills both tips and
         * maxVoucher.
         */
        public NewOrderEvent(String orderId, String orderPrice, String tips, boolean isTargetUser) {
            this.orderId = orderId;
            this.orderPrice = orderPrice;
            this.tips = tips;
            this.isTargetUser = isTargetUser;
        }

        public String tips;
        public boolean isTargetUser;
        public String orderId;
        public String orderPrice;
        public String maxVoucher;
    }

    public static class NewUserCommitOrderEvent {
    }

    public static class UpdateHomeOrder {

        /**
         * Leaves every field at its default: update 0, all booleans false, and all references
         * null.
         */
        public UpdateHomeOrder() {
        }

        /**
         * A bare null argument would not compile, because it matches both this constructor and the
         * String one; callers need a typed value or a cast.
         */
        public UpdateHomeOrder(List<String> demands) {
            mDemands = demands;
        }

        /**
         * Puts the order id into id, the same field that the (boolean, String) and (String,
         * String) constructors fill with other values.
         */
        public UpdateHomeOrder(String orderId) {
            id = orderId;
        }

        public UpdateHomeOrder(boolean isclear) {
            this.isclear = isclear;
        }


        public UpdateHomeOrder(int update) {
            this.update = update;
        }

        /**
         * Stores orderHint in id, so id holds an order id, a hint or a push id depending on which
         * constructor built the object.
         */
        public UpdateHomeOrder(boolean downrefresh, String orderHint) {
            isDownRefresh = downrefresh;
            id = orderHint;
        }


        public UpdateHomeOrder(int update, boolean isRefreshOrder) {
            this.update = update;
            this.isRefreshOrder = isRefreshOrder;
        }


        /**
         * Like the two-argument int form, but it also carries orderHintMessage.
         */
        public UpdateHomeOrder(int update, boolean isRefreshOrder,String orderHintMessage) {
            this.update = update;
            this.isRefreshOrder = isRefreshOrder;
            this.orderHintMessage=orderHintMessage;
        }

        /**
         * Stores pusId in id and keeps pushRefresh alongside it.
         */
        public UpdateHomeOrder(String pusId, String pushRefresh) {
            id = pusId;
            this.pushRefresh = pushRefresh;
        }

        public String id;
        /**
         * 0 unless one of the int constructors sets it.
         */
        public int update = 0;
        public boolean isDownRefresh = false;
        public boolean isRefreshOrder = false;
        /**
         * No constructor sets isExit, so it stays false unless assigned directly.
         */
        public boolean isExit = false;
        public List<String> mDemands;
        public String pushRefresh;
        public boolean isclear;
        public String orderHintMessage;
    }

    public static class UpdateOrder {

        /**
         * Leaves orderId null and updateType 0.
         */
        public UpdateOrder(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }

        public UpdateOrder(boolean needUpdate, String orderId, int updateType) {
            this.needUpdate = needUpdate;
            this.orderId = orderId;
            this.updateType = updateType;
        }

        public boolean needUpdate;
        public String orderId;
        public int updateType;
    }

    public static class CommodityStatusUpdate {
    }

    public static class NoCustomUpdate {
    }

    //传递改变未读消息记录的group_id
    public static class OrderMsgCountChangeEvent {
        public String groupId;

        /**
         * Stores the parameter id in groupId.
         */
        public OrderMsgCountChangeEvent(String id) {
            groupId = id;
        }
    }

    //push消息监听
    public static class PushEvent {

        /**
         * The constants are 1 and 3; the constructor stores any int, including values other than
         * these two.
         */
        public static final int PUSH_EVENT_TYPE_ACTIVITY = 1;
        public static final int PUSH_EVENT_TYPE_NOTICE = 3;
        public int eventType;

        public PushEvent(int mType) {
            eventType = mType;
        }
    }

    // 未读消息数 记录model
    public static class MsgCount {

        /**
         * The type constants are 1 to 3, plus MSG_TYPE_CLEAR as -1; type is not validated against
         * them.
         */
        public static final int MSG_TYPE__ZNM_ACTIVITY = 1;

        public static final int MSG_TYPE_ZNM_CUSTOMER = 2;

        public static final int MSG_TYPE_ZNM_NOTIFICATION = 3;

        public boolean isShowRed;

        public static final int MSG_TYPE_CLEAR = -1;

        public int count = 0;
        public int pushCount;
        /**
         * Initialised to MSG_TYPE_CLEAR, but each of the three constructors overwrites it, so an
         * instance holds -1 only when the caller passes -1.
         */
        public int type = MSG_TYPE_CLEAR;


        /**
         * Leaves count and pushCount at 0.
         */
        public MsgCount(boolean isShowRed, int type) {
            this.isShowRed = isShowRed;
            this.type = type;
        }

        /**
         * Sets only type; isShowRed stays false and both counts stay 0.
         */
        public MsgCount(int type) {
            this.type = type;
        }

        /**
         * Leaves isShowRed false.
         */
        public MsgCount(int count, int pushCount, int type) {
            this.count = count;
            this.pushCount = pushCount;
            this.type = type;
        }
    }
    /** 旧版行程下载进度：download_state -1 重置 0 开始 1 下载中 2 完成 */
    public static class RouteDownloadProgress {
        public int progress;
        public int download_state;
        public String route_hash;
        public boolean isDownloading;

        /**
         * Leaves progress 0 and isDownloading false; only the state and hash are set.
         */
        public RouteDownloadProgress(int download_state, String route_hash) {
            this.download_state = download_state;
            this.route_hash = route_hash;
        }

        public RouteDownloadProgress(int progress, int download_state, String route_hash, boolean isDownloading) {
            this.progress = progress;
            this.download_state = download_state;
            this.route_hash = route_hash;
            this.isDownloading = isDownloading;
        }
    }

    /** 旧版行程下载完成后刷新下载图标 */
    public static class RefreshRouteDownloadIcon {
        public String route_hash;
        public String order_id;
        public boolean isFinished;

        /**
         * All three values are stored as passed, with no link checked between route_hash and
         * order_id.
         */
        public RefreshRouteDownloadIcon(String route_hash, String order_id, boolean isFinished) {
            this.route_hash = route_hash;
            this.order_id = order_id;
            this.isFinished = isFinished;
        }
    }

    /** 订单出行人有变化 */
    public static class MemberInfo {
    }

    /** 刷新设计师的订单列表 */
    public static class BaseEventRefreshOrder {
    }

    /** 定制目的地选择有变化：当前选中的城市和被删除的一项 */
    public static class BaseCustomizedSelectCity {
        /**
         * Holds the caller's list object; mdelItem is a DestinationInfoListBean.DestItemBean, a
         * different type from the list elements.
         */
        public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> mselectedItemList;
        public DestinationInfoListBean.DestItemBean mdelItem;

        public BaseCustomizedSelectCity(ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedItemList,
                                        DestinationInfoListBean.DestItemBean delItem) {
            this.mselectedItemList = selectedItemList;
            this.mdelItem = delItem;
        }
    }

    /** 刷新全部城市列表的选中状态 */
    public static class RefreshCityAll {
        public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> mselectedItemList;

        public RefreshCityAll(ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedItemList) {
            // Keeps the caller's list reference, so later changes to that list show through this
            // field.
            this.mselectedItemList = selectedItemList;
        }
    }

    /** 客服（喵）发来的消息 */
    public static class SysMiaoMSG {
        public MessageContent messageContent;

        public SysMiaoMSG(MessageContent messageContent) {
            this.messageContent = messageContent;
        }
    }

    /** 设计师定制页的目的地有变化 */
    public static class UpdateDestination {
        /**
         * Distinct from UpdateDestinationEvent and UpdateSelectedDestination; it carries a list of
         * NormalCustomDestCityBean items.
         */
        public ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> cityList;

        public UpdateDestination(ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> cityList) {
            this.cityList = cityList;
        }
    }

    /** 步行路线（粘性事件） */
    public static class WalkResult {
        public com.amap.api.services.route.WalkPath walkPath;
        public com.talnono.znm.route.overlay.route_bean.PoiMapBean mapBean;

        public WalkResult(com.amap.api.services.route.WalkPath walkPath, com.talnono.znm.route.overlay.route_bean.PoiMapBean mapBean) {
            // Pairs the walking path from the map route search with the PoiMapBean it was computed
            // for; both are stored by reference.
            this.walkPath = walkPath;
            this.mapBean = mapBean;
        }
    }

    /** 驾车路线（粘性事件） */
    public static class DriveResult {
        public com.amap.api.services.route.DriveRouteResult driveRouteResult;
        public com.amap.api.services.route.DrivePath drivePath;
        public com.talnono.znm.route.overlay.route_bean.PoiMapBean mapBean;
        public com.amap.api.maps.AMap aMap;
        public int index;

        /**
         * Carries the full DriveRouteResult, one DrivePath, the PoiMapBean, the AMap map object
         * itself and an int index, all by reference, so a receiver gets the live map rather than a
         * copy.
         */
        public DriveResult(com.amap.api.services.route.DriveRouteResult driveRouteResult, com.amap.api.services.route.DrivePath drivePath,
                           com.talnono.znm.route.overlay.route_bean.PoiMapBean mapBean, com.amap.api.maps.AMap aMap, int index) {
            this.driveRouteResult = driveRouteResult;
            this.drivePath = drivePath;
            this.mapBean = mapBean;
            this.aMap = aMap;
            this.index = index;
        }
    }

    /** 选中的驾车方案 */
    public static class Driveindex {
        public int index;

        /**
         * Stores the index as given, with no check against the number of drive plans.
         */
        public Driveindex(int index) {
            this.index = index;
        }
    }

    /** 公交路线（粘性事件） */
    public static class BusResult {
        public com.amap.api.services.route.BusPath mBusPath;
        public com.talnono.znm.route.overlay.route_bean.PoiMapBean mapBean;

        public BusResult(com.amap.api.services.route.BusPath busPath, com.talnono.znm.route.overlay.route_bean.PoiMapBean mapBean) {
            // Stores the busPath parameter in the field named mBusPath.
            this.mBusPath = busPath;
            this.mapBean = mapBean;
        }
    }

    /** 切换当前路线 */
    public static class SwitchRoute {
        public int current_route;

        /**
         * Stores the route number as given; nothing here bounds it.
         */
        public SwitchRoute(int current_route) {
            this.current_route = current_route;
        }
    }

    /** 融云登录状态变化 */
    public static class RongyunLoginUpdateModel {
        public boolean isLogin;

        public RongyunLoginUpdateModel(boolean isLogin) {
            this.isLogin = isLogin;
        }
    }

    /** 找回密码成功（已登录） */
    public static class ForgetPWDUpdate {
        public LoginRegBean bean;

        /**
         * Keeps the LoginRegBean reference as passed.
         */
        public ForgetPWDUpdate(LoginRegBean bean) {
            this.bean = bean;
        }
    }

    /** 设计师登录 */
    public static class DesignerUpdateLogin {
    }

    /** 打开订单详情 */
    public static class BaseJumpOrderDetailsEvent {
    }

    /** 设计师订单列表：刷新某类订单 */
    public static class BaseEventRefreshAdapter {
        private String order_type;

        /**
         * Private field with a getter and no setter; BaseEventOrderClass has the same shape but is
         * a separate type.
         */
        public BaseEventRefreshAdapter(String order_type) {
            this.order_type = order_type;
        }

        public String getOrder_type() {
            return order_type;
        }
    }

    /** 设计师订单列表：切换订单类型 */
    public static class BaseEventOrderClass {
        private String order_type;

        public BaseEventOrderClass(String order_type) {
            this.order_type = order_type;
        }

        public String getOrder_type() {
            return order_type;
        }
    }

    /** 设计师接了新订单 */
    public static class BaseEventNewOrderClass {
        private String order_id;

        /**
         * The order id is fixed after construction because there is no setter.
         */
        public BaseEventNewOrderClass(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_id() {
            return order_id;
        }
    }

    /** 推送的订单状态有变化 */
    public static class BasePushMyOrder {
        private com.talnono.designer_app.designer_bean.PushOrderStatusBean pushbean;

        /**
         * Wraps a PushOrderStatusBean from the com.talnono.designer_app package and exposes it
         * only through getPushbean.
         */
        public BasePushMyOrder(com.talnono.designer_app.designer_bean.PushOrderStatusBean pushbean) {
            this.pushbean = pushbean;
        }

        public com.talnono.designer_app.designer_bean.PushOrderStatusBean getPushbean() {
            return pushbean;
        }
    }

    /** 需求列表新增一条修改 */
    public static class UpdateRequirementList {
        public RequirementBean.ModifyRecordBean itemInfo;

        /**
         * Holds a single ModifyRecordBean as passed.
         */
        public UpdateRequirementList(RequirementBean.ModifyRecordBean itemInfo) {
            this.itemInfo = itemInfo;
        }
    }

    /** 路线详情有更新 */
    public static class RouteDetailUpdate {
    }

    /** 设计师收益有变化 */
    public static class MyEarningsUpdate {
    }

    /** 退出登录 */
    public static class LoginExit {
    }

    /** 登录后刷新取消的订单 */
    public static class GetCancelOrder {
    }
}
