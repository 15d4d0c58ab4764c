package com.talnono.znm.activity;

/**
 * 旧版页面使用的带加载状态的基础Activity，行为与 BaseProgressActivity 相同。
 */
public abstract class BaseProgressActivityTemp extends BaseProgressActivity {
}
