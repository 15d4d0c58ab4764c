/*
 * Stand-in for the IM kit's input-bar extension module (io.rong.imkit.IExtensionModule): supplies
 * the plugin buttons and emoticon tabs of a conversation's input bar.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();
}
