/*
 * Supplies the plugins for the chat input bar and keeps the default emoticon tabs. Plugin choice
 * depends on a stored boolean. When it is true, seven plugins are added in a fixed order: common
 * language, requirement, reserve, route, image, customize and invite comment. Otherwise only the
 * image plugin is added.
 */
package com.talnono.znm.rongyun.plugin;

import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ZNMExtensionModule extends DefaultExtensionModule{
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }


    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType publicServiceType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        // The mode flag is read from preferences on each call, so a changed value takes effect the
        // next time plugins are requested.
        boolean isDesigner = PreferencesUtils.getBoolean("app_type_is_desiner");
        LogUtil.i(LogUtil.out,"是否是设计师模式="+isDesigner);
        if (isDesigner){//设计师模式
            //常用语
            pluginModules.add(new RongCommonLanguagePlugin());
            //看需求
            pluginModules.add(new RongRequirementPlugin());
            //预约
            pluginModules.add(new ReserveAttentionPlugin());
            //行程模拟消息
            pluginModules.add(new RongRoutePlugin());
            //图片
            pluginModules.add(new ImagePlugin());
            //定制
            RongCustomizePlugin customizePlugin = new RongCustomizePlugin();
            // Added at this position, so the customize button comes after the image button and
            // before the comment-invite button.
            pluginModules.add(customizePlugin);
            //设计师 点击发送模板评论
            pluginModules.add(new InviteCommentPlugin());
        }else {
            // Users who are not designers get only the image picker.
            pluginModules.add(new ImagePlugin());
        }

        return pluginModules;
    }

}
