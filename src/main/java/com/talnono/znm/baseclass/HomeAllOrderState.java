/*
 * Integer codes for whole-order states, payment stages and customization types, used on the home
 * order list. Several constants share a value, such as TRADE_FINISH and ROUTE_CONFIRM (both 6) and
 * BOOK_IN and PAY_DIFFERENCE (both 0), so a code means something only together with the field it
 * is compared against. getInstance creates one shared instance lazily, and getCustomizeType turns
 * bit flags into a customization type.
 */
package com.talnono.znm.baseclass;

/**
 * 首页，管理行程管理全部订单的状态说明文案定义类
 *
 */
public class HomeAllOrderState {

	// 服务状态说明
	public static final int ORDER_BOOK_IN = 0;// 服务中
	public static final int ORDER_WAIT_PAY = 1;// 待付款
	public static final int ORDER_CANCEL = 5;// 已取消
	public static final int ORDER_CLOSE = 10;// 已关闭
	public static final int ORDER_DEL = 4;// 已删除

	// 订单要求
	public static final int BOOK_IN = 0;// 预定中
	public static final int PAY_FINISH = 2;// "已付款"
	public static final int PAY_DIFFERENCE = 0;// "待补差价"
	public static final int TRADE_FINISH = 6;// "交易完成"
	public static final int ROUTE_CONFIRM = 6;// "路书已定制"
	public static final int COMMENT_WAIT = 8;// "待评论"
	public static final int ORDER_TRADE_CLOSE = 7;// "交易关闭"
	public static final int WAIT_PAY = 1;// "待付款"
	public static final int DIFFERENCE_PAY = 3;// "待补差价"
	public static final int COMMENT_FINISH = 9;// "评论完成"
	public static final String SMALL_PACK = "8";// 小包车订单状态


	public static final int PAY_FINISH_REQUIRE_CHAT_IN=0;//已付款，聊要求中,
	public static final int PAY_FINISH_CONFIRM_REQUIRE=1;//已付款，要求已确认，
	public static final int PAY_FINISH_ROUTE_DESIGN=2;//已付款，路书设计中，
	public static final int PAY_FINISH_CONFIRM_ROUTE=3;//已付款，路书已敲定,
	public static final int PAY_FINISH_ROUTE_UPDATE =4;//已付款，路书优化中
	public static final int PAY_FINISH_REFUND=5;//已付款，退款中

	// 订单继续阶段要求
	public static final int REQUIRE_CHAT_IN = 2;// "聊要求中",
	public static final int REQUIRE_CONFIRM = 3;// "要求已确认", 
	public static final int ROUTE_DESIGN = 4;// "路书设计中", 
	public static final int ROUTE_UPDATE = 5;// "路书优化中", 
	public static final int PAY_WAIT_DIFFERENCE=7;

	// 订单补差价阶段
	public static final int PAY_DIFFERENCE_CONFIRM_DEMAND=1;//"信息确认中"
	public static final int PAY_DIFFERENCE_ROUTE_UPDATE=2;//"路书优化中"
	public static final int PAY_DIFFERENCE_ROUTE_DESIGN=3;//"路书设计中"
	public static final int PAY_DIFFERENCE_ROUTE_OK_DELIVER=4;//"方案已交付"

	/**
	 * Created on the first call to getInstance and returned by every later call.
	 */
	private static HomeAllOrderState HomeOrderState;

	public static HomeAllOrderState getInstance(){
		if(HomeOrderState==null){
			// The second null check inside the class lock stops two threads that both saw null
			// from each creating an instance.
			synchronized(HomeAllOrderState.class){
				if(HomeOrderState==null){
					HomeOrderState=new HomeAllOrderState();
				}
			}
		}
		return HomeOrderState;
	}
	/**
	 * 根据订单的状态属性扭转指定的类型
	 */
	public int getCustomizeType(int orderStatusAttr){
		// Bit 5 (value 32) is tested before bit 4 (value 16), so bit 5 wins when both are set. For
		// example, 48 gives FREE (1), 16 gives GROUP (2), and 0 or 8 gives NONE (0).
		if((orderStatusAttr&1<<5)!=0){
			return ROUTE_CUSTOM_TYPE_FREE;
		}else if((orderStatusAttr&1<<4)!=0){
			return ROUTE_CUSTOM_TYPE_GROUP;
		}
		return ROUTE_CUSTOM_TYPE_NONE;
	}

	/**
	 * These are instance fields, not static ones, so getCustomizeType needs an instance, which
	 * getInstance supplies.
	 */
	private final int ROUTE_CUSTOM_TYPE_NONE=0;
	private final int ROUTE_CUSTOM_TYPE_FREE=1;
	private final int ROUTE_CUSTOM_TYPE_GROUP=2;
}
