/*
 * Stand-in for the ICBC pay SDK's ICBCLaunchAppServices: finds the installed ICBC app that can
 * pay, by package name.
 */
package com.icbc.paysdk.services;

import android.content.Context;
import android.content.pm.PackageManager;

public class ICBCLaunchAppServices {

    /** Packages of the ICBC apps that take pay requests. */
    static final String[] PAY_PACKAGES = {"com.icbc", "com.icbc.elife"};

    /** The installed ICBC pay app's package, or null when none is installed. */
    public String getPayPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : PAY_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return null;
    }
}
