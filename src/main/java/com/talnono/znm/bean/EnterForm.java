package com.talnono.znm.bean;

/**
 * 进入过来的地方
 */

public enum EnterForm {

    STUDIO,  //工作室
    DESIGNER,  //设计师
    /**
     * Covers every entry under "mine", as opposed to a single studio or designer.
     */
    ALL,  //我的  全部
    NOMAL;  //普通入口

}
