/*
 * Conversation list from the Rong IM kit, used without changes.
 */
package com.talnono.znm.fragment;

import io.rong.imkit.fragment.ConversationListFragment;

public class CustomConversationListFragment extends ConversationListFragment {

}
