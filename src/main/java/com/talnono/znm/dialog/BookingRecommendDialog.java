/*
 * Shows a dialog in one of two modes, picked by constructor. In recommend mode (first constructor)
 * it adds one goods view per recommended booking, and its action button calls the listener's
 * confirm callback. In message mode (the other two constructors) it lists the order entries of a
 * customize-message bean as single-choice rows. Its send button sends the chosen entry to the
 * given conversation as a custom RongIM message, sent after a text mention message when
 * message_type is 1. Every close path goes through the animated dismiss, which fades the dim
 * background and slides the content off screen before the real dismiss runs.
 */
package com.talnono.znm.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.DialogBookingGoodsView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单推荐
 */
public class BookingRecommendDialog extends AlertDialog {

      /**
       * Used to build row views and read resources, and checked in show() so the dialog is not
       * shown over a finishing activity.
       */
      private Context mContext;
      //推荐的订单列表
      private List<HomeOrderAllBean.NewBookingRecommendListBean> mRecommendList;

      /**
       * Set only by the second constructor; when null, sendTipMessage sends its text with an empty
       * name and no mention.
       */
      private RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo;

      /**
       * Source of the selectable rows in message mode; the selector flag on each list entry holds
       * the current selection.
       */
      private CustomizeMessageBean.CustomizeMessageInfoBean mMessageInfoBean;
      //是否是选择订单 true: 点击发送时，走另一套逻辑 false：跳转动作。
      private boolean mIsMessage;
      /**
       * Set only by the first constructor, so it is null in message mode and the close icon then
       * skips its callback.
       */
      private DialogOnClickListener mClickListener;
      private final int maxHegit = AndroidPlatformUtil.dpToPx(195);
      private TextView dialogTitle;
      private LinearLayout dialogRoot, dialogRootBg;
      /**
       * Destination for both messages sent in message mode; only the message-mode constructors set
       * it, so sendCustomizeMessage relies on one of them.
       */
      private String targetId;
      private Conversation.ConversationType conversationType;

      /**
       * Recommend-mode constructor; mIsMessage stays false, so onCreate builds the goods list and
       * the "去看看" button.
       */
      public BookingRecommendDialog(Context context, List<HomeOrderAllBean.NewBookingRecommendListBean> list, DialogOnClickListener clickListener) {
            super(context, R.style.CommonAdDialog);
            this.mContext = context;
            this.mRecommendList = list;
            this.mClickListener = clickListener;
      }

      /**
       * Message-mode constructor that also takes the user to @-mention in the tip message.
       */
      public BookingRecommendDialog(Context context, CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean, RongYunGroupBean.RongYunGroupInfoBean.UserListBean userInfo,
                                    String targetId, Conversation.ConversationType conversationType) {
            super(context, R.style.CommonAdDialog);
            this.mContext = context;
            this.mIsMessage = true;
            this.targetId = targetId;
            this.mMessageInfoBean = messageInfoBean;
            this.userInfo = userInfo;
            this.conversationType = conversationType;
      }

      /**
       * Message-mode constructor without a user; any tip message goes out without MentionedInfo.
       */
      public BookingRecommendDialog(Context context, CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean, final String targetId, Conversation.ConversationType conversationType) {
            super(context, R.style.CommonAdDialog);
            this.mContext = context;
            this.mIsMessage = true;
            this.targetId = targetId;
            this.mMessageInfoBean = messageInfoBean;
            this.conversationType = conversationType;
      }

      /**
       * Instead of closing at once, runs a 300 ms set that fades the background and moves the root
       * down by the screen height, then calls the real dismiss when it ends. If onCreate has not
       * yet found both root views, this method does nothing and the dialog stays open.
       */
      @Override
      public void dismiss() {
            if (dialogRoot != null) {
                  if (dialogRootBg != null) {
                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
                        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                              @Override
                              public void onAnimationUpdate(ValueAnimator animation) {
                                    // Maps progress to alpha, starting at 0.6 of full; e.g.
                                    // progress 0.5 gives (int)(255 * 0.6 * 0.5) = 76.
                                    float percent = (float) alphaAnimator.getAnimatedValue();
                                    int val = (int) (255 * 0.6f * percent);
                                    dialogRootBg.setBackgroundColor(Color.argb(val, 0, 0, 0));
                              }
                        });
                        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(dialogRoot, "translationY", 0, AndroidPlatformUtil.getDeviceScreenHeight());
                        AnimatorSet set = new AnimatorSet();
                        set.play(alphaAnimator).with(translateAnimator);
                        set.setDuration(300);
                        set.start();
                        set.addListener(new AnimatorListenerAdapter() {
                              @Override
                              public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Calls AlertDialog's own dismiss, not this override, so the
                                    // animation is not started again and the window is actually
                                    // removed.
                                    BookingRecommendDialog.super.dismiss();
                              }
                        });
                  }
            }
      }

      /**
       * Index of the chosen row in message mode; -1 means nothing picked, which keeps the send
       * button in its inactive style.
       */
      private int current_position = -1;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_recommend_booking);
            dialogTitle = findViewById(R.id.dialog_title);
            //背景
            dialogRootBg = findViewById(R.id.dialog_root_bg);
            dialogRoot = findViewById(R.id.dialog_root);
            //最外层根布局
            dialogRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sliding_from_bottom_with_jitter_anim));
            final TextView btn_action = findViewById(R.id.dialog_button_action);
            FrameLayout frameLayout = findViewById(R.id.dialog_shade);
            // Gives the shade overlay a gradient between white and transparent along BOTTOM_TOP.
            ViewBgUtils.setShapeBg(frameLayout, 0, GradientDrawable.Orientation.BOTTOM_TOP, new int[]{mContext.getResources().getColor(R.color.white), 0x00000000}, 0);
            if (mIsMessage) {
                  dialogTitle.setText("请选择订单");
                  btn_action.setText("发送");
                  // The button background shows whether a row is already chosen; the first pick in
                  // the item listener switches it to the active style.
                  if (current_position != -1) {
                        btn_action.setBackgroundResource(R.drawable.next_step_button_bg);
                  } else {
                        btn_action.setBackgroundResource(R.drawable.next_step_button_none_click_bg);
                  }
                  ListView lv = findViewById(R.id.dialog_content_lv);
                  lv.setVisibility(View.VISIBLE);
                  // With a null or empty list, only the empty hint is shown and the send button
                  // gets no click handler.
                  if (!ListUtils.isEmpty(mMessageInfoBean.list)) {
                        // Clears every selector flag so no row starts checked, matching
                        // current_position's starting value of -1.
                        for (CustomizeMessageBean.MessageBean messageBean : mMessageInfoBean.list) {
                              messageBean.selector = false;
                        }
                        final BaseCommonAdapter bookingAdatper = new BaseCommonAdapter<CustomizeMessageBean.MessageBean>(mContext, mMessageInfoBean.list, R.layout.item_dialog_booking_goods_view) {
                              @Override
                              public void convert(BaseViewHolder holder, CustomizeMessageBean.MessageBean item) {
                                    // Rows with route info show its icon, title and date range;
                                    // otherwise the title is built from the order fields, e.g.
                                    // order_title "Tokyo" and day_num 5 give "Tokyo5天行程".
                                    CustomizeMessageBean.RouteInfoBean route_info = item.route;
                                    if (route_info != null) {
                                          holder.displayImage(R.id.dialog_booking_goods_icon, route_info.route_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                          holder.setText(R.id.dialog_booking_goods_name, route_info.route_title);
                                          holder.setText(R.id.dialog_booking_goods_time, DateTimeUtils.getBetweenDate(route_info.date_start, route_info.date_end, "yyyy.MM.dd"));
                                    } else {
                                          holder.displayImage(R.id.dialog_booking_goods_icon, "", R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                                          holder.setText(R.id.dialog_booking_goods_name, item.order_title + item.day_num + "天行程");
                                          holder.setText(R.id.dialog_booking_goods_time, DateTimeUtils.getBetweenDate(item.start_date, item.end_date, "yyyy.MM.dd"));
                                    }
                                    if (item.selector) {
                                          holder.setImageResource(R.id.dialog_booking_check_icon, R.drawable.require_submit_selected);
                                    } else {
                                          holder.setImageResource(R.id.dialog_booking_check_icon, R.drawable.require_submit_unselected);
                                    }
                                    holder.setVisible(R.id.dialog_booking_check_icon, true);
                              }
                        };
                        lv.setAdapter(bookingAdatper);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                              @Override
                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Guard so a click can't index into a missing or empty list.
                                    if (mMessageInfoBean == null || ListUtils.isEmpty(mMessageInfoBean.list)) {
                                          return;
                                    }
                                    // Flags are rebuilt only when a different row is tapped;
                                    // tapping the chosen row again keeps it selected, so there is
                                    // no way to deselect.
                                    if (current_position != position) {
                                          for (CustomizeMessageBean.MessageBean messageBean : mMessageInfoBean.list) {
                                                messageBean.selector = false;
                                          }
                                          //点击哪个，设置哪个为true，并刷新
                                          mMessageInfoBean.list.get(position).selector = true;
                                          bookingAdatper.notifyDataSetChanged();
                                    }
                                    current_position = position;
                                    btn_action.setBackgroundResource(R.drawable.next_step_button_bg);
                              }
                        });
                        btn_action.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    // Sends at most one entry, the first with selector true, after
                                    // copying the bean's message_type onto it so
                                    // sendCustomizeMessage can decide whether to send the tip
                                    // first. With nothing selected, the button just closes the
                                    // dialog.
                                    for (CustomizeMessageBean.MessageBean messageBean : mMessageInfoBean.list) {
                                          if (messageBean.selector) {
                                                messageBean.message_type = mMessageInfoBean.message_type;
                                                sendCustomizeMessage(messageBean);
                                                LogUtil.i(LogUtil.out, "跳转＝＝" + messageBean.order_title);
                                                break;
                                          }
                                    }
                                    // Dismisses right away; sending is asynchronous and its
                                    // callbacks only log.
                                    dismiss();
                              }
                        });
                  } else {
                        findViewById(R.id.dialog_empty_tv).setVisibility(View.VISIBLE);
                  }

            } else {
                  btn_action.setText("去看看");
                  // In recommend mode each bean becomes a DialogBookingGoodsView added to this
                  // layout in list order; a null or empty list leaves it empty.
                  LinearLayout layout = findViewById(R.id.dialog_content_layout);
                  if (!ListUtils.isEmpty(mRecommendList)) {
                        for (HomeOrderAllBean.NewBookingRecommendListBean bean : mRecommendList) {
                              DialogBookingGoodsView goodsView = new DialogBookingGoodsView(mContext);
                              goodsView.setData(bean);
                              layout.addView(goodsView);
                        }
                  }
                  // Calls the confirm callback before the dismiss animation starts.
                  findViewById(R.id.dialog_button_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              if (mClickListener != null) {
                                    mClickListener.onConfirmClick();
                              }
                              dismiss();
                        }
                  });
            }
            // The close icon works in both modes; onCloseClick is only called when a listener was
            // given.
            findViewById(R.id.dialog_close_icon).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        if (mClickListener != null) {
                              mClickListener.onCloseClick();
                        }
                        dismiss();
                  }
            });

      }

      /**
       * When message_type is 1, a text mention message is queued before the custom message to the
       * same targetId and conversationType. The bean is then wrapped in a CustomizeMessage and
       * sent; the callbacks only log storage, success, failure, cancel and progress.
       */
      public void sendCustomizeMessage(CustomizeMessageBean.MessageBean customizeMessageBean) {
            if (customizeMessageBean.message_type == 1) {
                  sendTipMessage(targetId, conversationType);
            }
            //用自定义消息体发送
            CustomizeMessage customizeMessage = CustomizeMessage.obtain(customizeMessageBean);
            Message message = Message.obtain(targetId, conversationType, customizeMessage);
            LogUtil.i(LogUtil.out, "发送的数据==" + message.getContent().toString());
            // This extra string travels with the message and is read back in the onAttached and
            // onSuccess logs.
            message.setExtra("额外的数据");
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                  @Override
                  public void onAttached(Message message) {
                        LogUtil.e(LogUtil.out, "消息本地数据库存储成功的回调=" + message.getExtra());
                  }

                  /**
                   * 消息通过网络发送成功的回调
                   */
                  @Override
                  public void onSuccess(Message message) {
                        LogUtil.e(LogUtil.out, "消息通过网络发送成功的回调=" + message.getUId() + "__额外的数据:" + message.getExtra());
                  }

                  @Override
                  public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        LogUtil.e(LogUtil.out, "消息发送失败的回调=" + errorCode);
                  }

                  @Override
                  public void onCanceled(Message message) {
                        LogUtil.e(LogUtil.out, "取消消息发送=" + message.getUId());

                  }

                  @Override
                  public void onProgress(Message message, int i) {
                        LogUtil.e(LogUtil.out, "消息发送进度=" + i);
                  }
            });
      }


      /**
       * Skips showing while the host activity is finishing, because adding a window for a
       * finishing activity can fail; a null context also skips super.show().
       */
      @Override
      public void show() {
            if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
                  return;
            }
            if (mContext != null) {
                  super.show();
            }
      }

      /**
       * Used only in recommend mode: confirm comes from the action button, close from the close
       * icon, and each is followed by dismiss().
       */
      public interface DialogOnClickListener {
            void onConfirmClick();

            void onCloseClick();
      }


      /**
       * 发送一条@客户的提醒消息
       *
       * @param targetId 目标会话ID
       */
      private void sendTipMessage(String targetId, Conversation.ConversationType conversationType) {
            // Without userInfo, mentionedInfo stays null and the text reads "@客户" followed
            // directly by the space.
            MentionedInfo mentionedInfo = null;
            String name = "";
            if (userInfo != null) {
                  name = userInfo.nick_name;
                  List<String> mentionedIds = new ArrayList<>();
                  mentionedIds.add(userInfo.user_id);
                  // PART mentions only the listed user id; the third argument is the mention
                  // content.
                  mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.PART, mentionedIds, "您好，请及时确认行程需求，确认后设计师将正式开始为您设计行程");
            }
            //设计师给用户发行程需求
            MessageContent content = TextMessage.obtain("@客户" + name + " 您好，请及时确认行程需求，确认后设计师将正式开始为您设计行程");
            if (mentionedInfo != null) {
                  content.setMentionedInfo(mentionedInfo);
            }
            Message message = Message.obtain(targetId, conversationType, content);

            // Sent with no callback, so a failed tip message goes unreported.
            RongIM.getInstance().sendMessage(message, null, null, null);
      }

}
