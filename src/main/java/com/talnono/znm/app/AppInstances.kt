/*
 * Gives Java and Kotlin callers one static place to reach the user manager and the path manager,
 * each fetched from its own getInstance on every call.
 */
package com.talnono.znm.app

import android.content.Context
import com.talnono.znm.manager.PathManager
import com.talnono.znm.manager.UserManager

/**
 * 全局单例入口：登录用户管理、本地路径管理
 */
object AppInstances {

    @JvmStatic
    fun getUserManager(context: Context): UserManager = UserManager.getInstance(context)

    @JvmStatic
    val pathManager: PathManager
        get() = PathManager.getInstance()
}
