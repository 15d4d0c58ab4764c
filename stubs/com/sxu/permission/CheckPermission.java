/*
 * Stand-in for the permission library's annotation (com.sxu.permission.CheckPermission): marks a
 * method that may run only once the listed runtime permissions are granted (see PermissionAspect).
 */
package com.sxu.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckPermission {

    String[] permissions();

    /** Shown when the user refuses while the system may still ask again. */
    String permissionDesc() default "";

    /** Shown, with a way to the app's settings, when the system will no longer ask. */
    String settingDesc() default "";
}
