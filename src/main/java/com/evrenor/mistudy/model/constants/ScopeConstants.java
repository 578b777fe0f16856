package com.evrenor.mistudy.model.constants;

/**
 * 用户权限定义
 */

public class ScopeConstants {

    /**
     * 看SCOPE的权限定义，查看用户的昵称、头像、性别
     */
    public static int SCOPE_MI_PROFILE = 1;

    /**
     * 看SCOPE的权限定义，查看用户小米id数据
     */
    public static int SCOPE_MI_OPEN_ID = 3;

    //用调用小管家 作为红点的场景 6000
    public static int SCOPE_MI_SMART_HOME = 6000;
}
