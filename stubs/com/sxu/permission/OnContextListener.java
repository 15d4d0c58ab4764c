/*
 * Stand-in for the permission library's context source (com.sxu.permission.OnContextListener):
 * classes that are no Android component implement it to give PermissionAspect a context.
 */
package com.sxu.permission;

import android.content.Context;

public interface OnContextListener {

    Context getContext();
}
