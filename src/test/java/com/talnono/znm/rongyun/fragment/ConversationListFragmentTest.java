/*
 * Runs the message tab and the chat screens with the RongIM SDK and the test backend. A signed-in
 * user gets an IM token from the backend and connects with it. Incoming private messages then show
 * in the conversation list with an unread count and a sender name fetched from the backend. A
 * tapped row opens the chat, where a reply is sent, while group chats show a requirement status
 * header and signed-out users get only fixed rows. signOut runs after every test, so no IM
 * connection or login carries over.
 */
package com.talnono.znm.rongyun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.InitManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.rongyun.activity.ConversationActivity;
import com.talnono.znm.rongyun.utils.IMManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/** The 消息 tab: the signed-in user's IM conversations with designers, their last message and unread count. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        // Disconnects the IM session, logs out of the client, then clears the app login, settling
        // so that their callbacks finish before the next test.
        IMManager.getInstance().disconnect();
        RongIMClient.getInstance().logout();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
        Backend.settle();
    }

    private Activity openMessageTab() throws Exception {
        // the user agreed to the terms at the first start: the SDKs are set up as the splash does it
        InitManager.INSTANCE.startInit(RuntimeEnvironment.getApplication());
        // A uid set through UserManager counts as signed in, and the message tab then asks for an
        // IM token.
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "1001";
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateLoginUserInfo(user);
        // All answers are registered before the tab is built: the token request goes out during
        // setup, and updateRongToken is asked once a conversation needs its sender's name.
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{}}");
        backend.answer("tripapi/rongToken", "{\"code\":1,\"data\":{\"token\":\"1001@t\",\"uid\":\"1001\",\"name\":\"旅人\"}}");
        backend.answer("tripapi/updateRongToken", "{\"code\":1,\"data\":{\"uid\":\"51\",\"name\":\"林小舟\",\"icon\":\"https://example.org/51.png\"}}");
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class,
                new Intent().putExtra("pager", TabMainActivity.TAB_MESSAGE)).setup().get();
        assertNotNull(backend.request("tripapi/rongToken"));
        Backend.settle();
        assertEquals("the app connects with the token the backend gave", "1001", RongIMClient.getInstance().getCurrentUserId());
        return tabs;
    }

    private static void receive(String from, String text) {
        // Feeds a private text message from the given sender into the client, as if it had
        // arrived.
        RongIMClient.getInstance().receive(Message.obtain(from, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)));
    }

    @Test
    public void designersMessageShowsWithNameAndUnreadCount() throws Exception {
        Activity tabs = openMessageTab();
        View root = tabs.getWindow().getDecorView();
        // The service row is listed before any message arrives.
        assertTrue(shows(root, "行旅家客服"));

        receive("51", "方案初稿已发您");
        receive("51", "请查看行程");
        Backend.settle();
        // refresh lists the conversations again so that the new messages appear, and it leads to
        // the name lookup checked next.
        refresh(tabs);
        // substring(4) drops the first four characters of the first parameter, leaving the sender
        // id 51.
        assertEquals("51", backend.request("tripapi/updateRongToken").query.split("&")[0].substring(4));
        Backend.settle();
        // Found by the newer text, since the row shows only the latest message; two received
        // messages give the unread count 2.
        View row = rowWith(tabs, "请查看行程");
        assertNotNull("the conversation shows its latest message", row);
        assertEquals("林小舟", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        TextView unread = row.findViewById(R.id.unread_msg_count_text);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2", unread.getText().toString());
    }

    @Test
    public void tappingTheConversationOpensTheChatWhereTheUserReplies() throws Exception {
        Activity tabs = openMessageTab();
        receive("51", "方案初稿已发您");
        Backend.settle();
        refresh(tabs);
        // The click goes to content_layout inside the row; the started intent carries the sender
        // as the targetId URI parameter.
        rowWith(tabs, "方案初稿已发您").findViewById(R.id.content_layout).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals("51", open.getData().getQueryParameter("targetId"));

        Activity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        Backend.settle();
        assertTrue("the chat shows the designer's message", shows(chat.getWindow().getDecorView(), "方案初稿已发您"));
        EditText input = findInput(chat.getWindow().getDecorView());
        input.setText("好的，我看看");
        // find skips hidden views, so the visible send button is the one clicked.
        find(chat.getWindow().getDecorView(), "发送").performClick();
        Backend.settle();
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "51");
        // The reply is the last history entry, and after settle it must have SENT status.
        Message sent = history.get(history.size() - 1);
        assertEquals("好的，我看看", ((TextMessage) sent.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertTrue(shows(chat.getWindow().getDecorView(), "好的，我看看"));
    }

    @Test
    public void aGroupChatShowsWhereTheTripsRequirementsStand() throws Exception {
        backend.answer("im/groupinfo", "{\"code\":1,\"data\":{\"route_required_status\":\"0\",\"booking_required_status\":\"1\","
                + "\"user_list\":[{\"user_id\":\"51\",\"nick_name\":\"林小舟\",\"user_icon\":\"https://example.org/51.png\"}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startGroupChat(host, "g9", "京都行程");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The group id g9 is the first query parameter of the group info request.
        assertTrue(backend.request("im/groupinfo").query.startsWith("g_id=g9"));
        Backend.settle();
        // route_required_status 0 shows as 待填写 and booking_required_status 1 as 已确认.
        assertEquals("待填写", ((TextView) chat.findViewById(R.id.route_requirement_status_text)).getText().toString());
        assertEquals("已确认", ((TextView) chat.findViewById(R.id.reserve_requirement_status_text)).getText().toString());
        assertTrue(chat.findViewById(R.id.reserve_requirement_layout).isShown());
        chat.findViewById(R.id.reserve_requirement_layout).performClick();
        assertEquals("商品需求", shadowOf(chat).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void signedOutUserGetsOnlyTheFixedRows() throws Exception {
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{}}");
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class,
                new Intent().putExtra("pager", TabMainActivity.TAB_MESSAGE)).setup().get();
        Backend.settle();
        ListView list = tabs.findViewById(R.id.lv_conversation);
        // With no login, only three rows are listed and no IM token is requested.
        assertEquals("header, 通知 and 客服", 3, list.getAdapter().getCount());
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("tripapi/rongToken")));
    }

    /** What the message tab does on a pull: asks again and lists the IM conversations. */
    private static void refresh(Activity tabs) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout layout = tabs.findViewById(R.id.conversation_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // it is read by reflection and called directly, skipping any touch gesture.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Backend.settle();
    }

    private static View rowWith(Activity tabs, String text) {
        ListView list = tabs.findViewById(R.id.lv_conversation);
        // Scans only the rows currently laid out as children and returns null when none of them
        // shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first EditText found, whether visible or not.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Works like shows but returns the matching view; a hidden view hides its whole subtree.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a partial match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns true as soon as any visible TextView in the tree has exactly this text.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
