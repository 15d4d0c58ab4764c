/*
 * Maps goods and service type codes to Chinese display names and drawable icons, and defines codes
 * for service state, order trade state and group type. getGoodsTypeName is a plain switch that
 * returns null for unknown codes. getGoodsTypeIcon parses the string fields of a route goods bean
 * and then takes one of two paths: a goods-type icon for non-group bookings, or a group icon. Any
 * exception thrown on the way falls back to the last icon in the table.
 */
package com.talnono.znm.baseclass;

import android.text.TextUtils;

import com.talnono.app.R;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.util.ConvertUtils;

public class HomeGoodsState {
	//服务状态
	public static final int WAIT_PRICING = 0;
	public static final int PRICING_IN = 1;
	public static final int WAIT_BOOK = 2;
	public static final int BOOK_IN = 3;
	public static final int BOOK_OK = 4;
	public static final int BOOK_FAIL = 5;
	public static final int UNABLE_BOOK = 6;
	public static final int WAIT_PAY = 7;
	public static final int PRICE_INVALID = 8;//价格失效
	public static final String WAIT_PRICING_TEXT = "待核价";
	public static final String PRICING_IN_TEXT = "核价中";
	public static final String WAIT_BOOK_TEXT = "待预订";
	public static final String BOOK_IN_TEXT = "预订中";
	public static final String BOOK_OK_TEXT = "预订成功";
	public static final String BOOK_FAIL_TEXT = "预订失败";
	public static final String UNABLE_BOOK_TEXT = "无法代订";
	public static final String WAIT_PAY_TEXT = "待付款";

	//订单交易状态
	public static final int ORDER_PRICING_IN = 0;//核价中
	public static final int ORDER_WAIT_PAY = 1;//待付款
	public static final int ORDER_PAY_OK = 2; //付款成功
	public static final int ORDER_DIFFERENCE_WAIT_PAY = 3;//待补差价

	public static final int ORDER_TRANSACTION_SUCCESS = 4;//交易完成
	public static final int ORDER_TRANSACTION_FAIL = 5;//交易失败

	public static final int ORDER_PAY_OVER_TIME = 6;//超时未付款
	public static final int ORDER_TRANSACTION_CANCEL = 7;//交易关闭

	public static final int ORDER_PRICE_INVALID = 8;//价格失效
	public static final int ORDER_DELETED = 9;//已删除


	//服务类型
	public static final int TICKET = 1;
	public static final int EXPERIENCE = 2;
	public static final int LOCAL_PLAY = 3;
	public static final int TRANSFER = 4;
	public static final int PACK_VEHICLE = 5;
	public static final int TRAFFIC_TICKET = 6;
	public static final int FLIGHT = 7;
	public static final int TRAIN = 8;
	public static final int VISA = 9;
	public static final int TEL_CARD = 10;
	public static final int WIFI = 11;
	public static final int HOTEL = 12;
	public static final int COMMON_RESIDENCE = 13;
	public static final int GOODS_PACK_VEHICLE = 14;
	public static final int INSURANCE = 15;
	public static final int CATE  = 16;
	public static final int ROAD_BOOK  = 22;

	public static final int OTHERS = 20;

	public static final int GROUP_GOODS = 98;
	/**
	 * GROUP_TYPE_PACKAGED_GOODS and GROUP_TYPE_MULTI_PASS_TICKET share the value 3.
	 */
	public static final int GROUP_TYPE_PACKAGED_GOODS = 3;
	public static final int GROUP_TYPE_ROUND_TRIP_TICKET = 2;
	public static final int GROUP_TYPE_MULTI_PASS_TICKET = 3;

	public HomeGoodsState() {
	}

	/**
	 * Holds 15 icons, and a type code is looked up at index code minus one. Indexes 3 and 4 are
	 * both the vehicle icon, 11 and 12 are both the hotel icon, 13 is the group icon and 14, the
	 * last, is the read-book icon.
	 */
	private static int[] goodsTypes = { R.drawable.ticket_icon,
			R.drawable.experience_icon, R.drawable.local_play_icon,
			R.drawable.vehicle_icon, R.drawable.vehicle_icon,
			R.drawable.traffic_ticket_icon, R.drawable.flight_icon,
			R.drawable.train_icon, R.drawable.visa_icon,
			R.drawable.tel_card_icon, R.drawable.wifi_icon,
			R.drawable.hotel_icon,R.drawable.hotel_icon,
			R.drawable.group_icon,
			R.drawable.read_book_icon};

	/**
	 * Codes not listed below return null, for example 17 or GROUP_GOODS (98).
	 */
	public static String getGoodsTypeName(int type) {
		String typeName = null;
		switch (type) {
		case TICKET:
			typeName = "门票";
			break;
		case EXPERIENCE:
			typeName = "体验";
			break;
		case LOCAL_PLAY:
			typeName = "当地游";
			break;
		case TRANSFER:
			typeName = "接送机";
			break;
		case PACK_VEHICLE:
			typeName = "租车";
			break;
		case TRAFFIC_TICKET:
			typeName = "交通票";
			break;
		case FLIGHT:
			typeName = "飞机票";
			break;
		case TRAIN:
			typeName = "火车票";
			break;
		case VISA:
			typeName = "签证";
			break;
		case TEL_CARD:
			typeName = "电话卡";
			break;
		case WIFI:
			typeName = "WIFI";
			break;
		case HOTEL:
			typeName = "酒店";
			break;
		case COMMON_RESIDENCE:
			typeName = "民宿";
			break;
		case GOODS_PACK_VEHICLE:
			typeName = "包车";
			break;
		case INSURANCE:
			typeName = "保险";
			break;
		case CATE:
			typeName = "美食";
			break;
		case ROAD_BOOK:
			typeName = "路数";
			break;
		case OTHERS:
			typeName = "其他";
			break;
		default:
			break;
		}

		return typeName;
	}

	//服务类型
	public static int getGoodsTypeIcon(GoodsBean.RouteGoodsBean routeGoodsBean) {
		// Starts as the last icon (read-book), and this value is returned when a later step throws
		// before a new icon is assigned.
		int iconId = goodsTypes[goodsTypes.length - 1];
		String bool_group;
		// Reading a field of a null bean throws NullPointerException, which is caught here, so a
		// null bean returns 0 rather than an icon id.
		try {
			bool_group = routeGoodsBean.booking_group_id;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return 0;
		}
		try {
			int group_type = 0;
			int goods_type = 0;
			// A null or empty group_type or goods_type leaves its code at 0.
			if (!TextUtils.isEmpty(routeGoodsBean.group_type)) {
				group_type = ConvertUtils
						.stringToInt(routeGoodsBean.group_type);
			}
			if (!TextUtils.isEmpty(routeGoodsBean.goods_type)) {
				goods_type = ConvertUtils
						.stringToInt(routeGoodsBean.goods_type);
			}
			// The non-group path is taken when booking_group_id is exactly "0" or when group_type
			// is 0, including when it is missing. So a bean with group id "5" and no group_type
			// still gets a goods-type icon.
			if ("0".equals(bool_group) || group_type == 0) {
				switch (goods_type) {
				// Index 15 is past the end of the 15-element table. Code 16 therefore throws, and
				// the outer catch returns the read-book default; code 15 at index 14 also gives
				// the read-book icon.
				case 16:
					iconId = goodsTypes[15];
					break;
				case 15:
					iconId = goodsTypes[14];
					break;
				case 14:
					iconId = goodsTypes[13];
					break;
				case 13:
					iconId = goodsTypes[12];
					break;
				case 12:
					iconId = goodsTypes[11];
					break;
				case 11:
					iconId = goodsTypes[10];
					break;
				case 10:
					iconId = goodsTypes[9];
					break;
				case 9:
					iconId = goodsTypes[8];
					break;
				case 8:
					iconId = goodsTypes[7];
					break;
				case 7:
					iconId = goodsTypes[6];
					break;
				case 6:
					iconId = goodsTypes[5];
					break;
				// Codes 5 (rental car) and 4 (airport transfer) both map to index 3, the vehicle
				// icon.
				case 5:
					iconId = goodsTypes[3];
					break;
				case 4:
					iconId = goodsTypes[3];
					break;
				case 3:
					iconId = goodsTypes[2];
					break;
				case 2:
					iconId = goodsTypes[1];
					break;
				case 1:
					iconId = goodsTypes[0];
					break;
				case 22:
					iconId = goodsTypes[goodsTypes.length - 1];
					break;
				// For example, code 20 (OTHERS) looks up index 19 and code 17 index 16; both throw
				// and end with the read-book icon. Code 0, which is what an empty goods_type
				// becomes, gets index 2, the local-play icon.
				default:
					// 超出图标数组范围时抛出异常，由下方返回默认图标
					iconId = goods_type > 0 ? goodsTypes[goods_type - 1] : goodsTypes[2];
					break;
				}
				return iconId;
			} else {
				// Group types 1 and 2 both get index 6, the flight icon; any other group type,
				// such as 3, gets index 13, the group icon.
				switch (group_type) {
				case 1:
					iconId = goodsTypes[6];
					break;
				case 2:
					iconId = goodsTypes[6];
					break;
				default:
					iconId = goodsTypes[13];
					break;
				}
				return iconId;
			}
		} catch (Exception e) {
			// The exception is printed to standard output, and the method then returns whatever
			// iconId held when the exception was thrown.
			e.printStackTrace(System.out);
		}
		return iconId;
	}
}
