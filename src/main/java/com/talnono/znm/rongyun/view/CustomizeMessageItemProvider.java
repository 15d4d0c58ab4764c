/*
 * Shows CustomizeMessage items in a RongIM conversation list and handles taps on them. newView
 * inflates a card layout and keeps its views in a ViewHolder. bindView picks the bubble side from
 * the message direction and fills in the title, text and icon by message_type. onItemClick uses
 * the same message_type to open a screen, using ids from the bean. Each click works out whether
 * the viewer counts as a plain user, from a stored designer flag and the ConversationActivity's
 * chat partner. Type 1 receives that result, and it stops types 2 and 6.
 */
package com.talnono.znm.rongyun.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.CommentActivity;
import com.talnono.znm.activity.RequirementActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.rongyun.activity.ConversationActivity;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
  /**
   * Set on every newView call and later used by onItemClick to start screens, so clicks use the
   * context of the most recently built item view.
   */
  private Context mContext;

    @Override
    public View newView(final Context context, ViewGroup viewGroup) {
      mContext = context;
       CustomizeMessageItemProvider.ViewHolder holder = new CustomizeMessageItemProvider.ViewHolder();

       // The view is inflated with a null parent, and the holder is stored as its tag so bindView
       // can reach the views without finding them again.
       View view = LayoutInflater.from(context).inflate(R.layout.view_rong_customize_message,null);
       holder.titleView = view.findViewById(R.id.customize_message_title_tv);
       holder.contentView = view.findViewById(R.id.customize_message_content_tv);
       holder.iconView = view.findViewById(R.id.customize_message_icon_iv);
       holder.bubbleLayout = view.findViewById(R.id.customize_message_ll);
       view.setTag(holder);

       return view;
    }

    @Override
    public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
        // Guards the log line so that a content without a bean prints null instead of failing.
        LogUtil.i("CustomizeMessageItemProvider bindView==" + (content.getMessageBean() != null ? content.getMessageBean().message_type : null));
      ViewHolder holder = (ViewHolder) v.getTag();

      // Sent messages get the right-hand bubble and received ones the left-hand bubble. This is
      // decided before the bean is checked, so even an empty message gets a bubble.
      if (message.getMessageDirection() == Message.MessageDirection.SEND) {
        holder.bubbleLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
      } else {
          holder.bubbleLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
      }

        if(content.getMessageBean() != null) {
            CustomizeMessageBean.MessageBean messageBean = content.getMessageBean();
            // Each known type sets a fixed title, text and icon. Types 4 and others fall through
            // to default and set none of the three views.
            switch (messageBean.message_type) {
                case 1:

                    holder.titleView.setText("行程需求");
                    holder.contentView.setText("请点击填写，设计师将以此为您设计行程。");
                    holder.iconView.setImageResource(R.drawable.rc_chat_requirement);

                    break;
                case 2:


                    holder.titleView.setText("预订");
                    holder.contentView.setText("挑选和预订出行中的机票酒店等商品。");
                    holder.iconView.setImageResource(R.drawable.rc_chat_booking);

                    break;
                case 3:


                    holder.titleView.setText("行程");
                    holder.contentView.setText("您的行程已设计完成，快去看看吧。");
                    holder.iconView.setImageResource(R.drawable.rc_chat_route);

                    break;
                case 5:

                    holder.titleView.setText("找我定制");
                    holder.contentView.setText("点击提交您的需求，找我定制吧～");
                    holder.iconView.setImageResource(R.drawable.rc_chat_custom);

                    break;
                case 6:

                    holder.titleView.setText("邀请评价");
                    holder.contentView.setText("点击对订单进行评价吧，会奖励旅行基金哦~");
                    holder.iconView.setImageResource(R.drawable.invite_comment_icon);

                    break;
                case 7:

                    holder.titleView.setText("商品需求");
                    holder.contentView.setText("请点击填写，设计师将以此为您推荐商品。");
                    holder.iconView.setImageResource(R.drawable.chat_shop_icon);

                    break;
                case 8:

                    holder.titleView.setText("商品订单");
                    // Type 8 sets the content text only when order_no is non-empty. Otherwise the
                    // content view keeps whatever text it already had.
                    if(!TextUtils.isEmpty(messageBean.order_no)) {
                        holder.contentView.setText("订单号: " + messageBean.order_no);
                    }
                    holder.iconView.setImageResource(R.drawable.rc_chat_requirement);

                    break;
                default:
                    break;
            }
        }else{
            LogUtil.i(LogUtil.out,"数据为null");
        }
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage content) {
        // Every custom message gets the same fixed summary text, whatever its type.
        return new SpannableString("这是一条自定义的消息CustomizeMessage");
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
      LogUtil.i("CustomizeMessageItemProvider onItemClick==" + content);
      if(content !=null && content.getMessageBean() != null) {
          // The empty string stays as the partner id when the view is not inside a
          // ConversationActivity or that activity has no userInfo. Using an empty string instead
          // of null keeps the equals call below from failing.
          String isFromUser = "";
          if(view.getContext() instanceof ConversationActivity) {
              RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo = ( (ConversationActivity)view.getContext()).userInfo;
              if(userInfo != null) {
                  isFromUser = userInfo.user_id;
              }
          }
          // Reads the stored boolean under the key "app_type_is_desiner", spelled exactly as it is
          // saved.
          boolean isDesigner = PreferencesUtils.getBoolean("app_type_is_desiner");
          boolean isPlainUser = true;
          if(isDesigner) {
              isPlainUser = true;
          }else{
              // false when the chat partner is the logged-in user
              isPlainUser = !isFromUser.equals(UserManager.getInstance(view.getContext().getApplicationContext()).getUserId());
          }
          CustomizeMessageBean.MessageBean messageBean = content.getMessageBean();
          int msgType = messageBean.message_type;
          LogUtil.i("CustomizeMessageItemProvider onItemClick==" + msgType);
          switch (msgType) {
              case 1:

                  // Passes the order and pricing ids and the isPlainUser result on to the
                  // requirement screen.
                  RequirementActivity.enter(mContext,messageBean.order_id,messageBean.pricing_id,isPlainUser);

                  break;
              case 2:

                  //设计师不弹
                  if(isPlainUser) {
                      return;
                  }
                  // The order type is compared as a string, so only the exact value "8" sets the
                  // flag.
                  ReserveOrderActivity.Companion.enter(mContext,messageBean.order_id,"8".equals(messageBean.order_type));

                  break;
              case 3:

                  boolean isJumpForPriceDetail = false;
                  // Statuses come as strings and are converted with ConvertUtils.stringToInt
                  // before they are compared.
                  int orderState = ConvertUtils.stringToInt(messageBean.order_status);
                  int childState = ConvertUtils.stringToInt(messageBean.child_status);
                  // The route opens only if a route exists, the order status is at least 2 and the
                  // child status is not 4. For example, order "3" with child "1" opens it, while
                  // child "4" shows the toast. Checking route first makes route.route_hash safe to
                  // read below.
                  if (messageBean.route != null && orderState >= 2 && childState != 4) {
                      isJumpForPriceDetail = true;
                  }
                  if (isJumpForPriceDetail) {
                      RouteDetailActivity.enter(mContext, null, "8".equalsIgnoreCase(messageBean.order_type), messageBean.route.route_hash,messageBean.order_id);
                  } else {
                      ToastUtil.show(mContext, "行程还在制作中~请稍后查看");
                  }

                  break;
              case 5:
                  LogUtil.i(LogUtil.out,"点击了定制");

                  // Builds a minimal designer item holding only designer_id and service_type,
                  // which is what the submit screen receives here.
                  DesignerHomeBean.DesignerHomeItemBean item = new DesignerHomeBean.DesignerHomeItemBean();
                  item.designer_id = messageBean.designer_id;
                  item.service_type = messageBean.service_type;
                  SubmitRequirementActivity.enter(mContext,item,null, messageBean.designer_id);

                  break;
              case 6:

                  //设计师不弹
                  if(isPlainUser) {
                      return;
                  }
                  CommentActivity.enter(mContext,messageBean.order_id);

                  break;
              case 7:

                  // Type 7 opens a web page whose URL ServerConfig builds from the order id.
                  WebViewActivity.enter(mContext, "商品需求", ServerConfig.getReserveTableUrl(messageBean.order_id));

                  break;
              case 8:

                  ReserveOrderDetailActivity.enter(mContext, messageBean.order_id);

                  break;
              default:
                  break;
          }
      }
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {
      LogUtil.i("CustomizeMessageItemProvider onItemLongClick" + content);
    }

    /**
     * Holds the views found once in newView, so bindView can reuse them through the view tag.
     */
    class ViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView iconView;
        View bubbleLayout;
    }
}
