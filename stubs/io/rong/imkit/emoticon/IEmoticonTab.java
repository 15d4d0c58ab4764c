/*
 * Stand-in for the IM kit's emoticon tab (io.rong.imkit.emoticon.IEmoticonTab); the stand-in's
 * input bar shows no emoticon tabs.
 */
package io.rong.imkit.emoticon;

/**
 * Empty in this stub, unlike the IM kit's interface, which declares the tab's drawable, pager and
 * selection methods.
 */
public interface IEmoticonTab {
}
