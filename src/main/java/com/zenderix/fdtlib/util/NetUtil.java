/*
 * Static helpers that read the active connection from ConnectivityManager and the SIM and radio
 * type from TelephonyManager, and turn them into short text labels or true/false answers.
 * getNetWork and updateNetProvider (reached through getNetType) follow the same path. First,
 * getSwitchedType folds mobile sub-types into TYPE_MOBILE. Then a generation label is chosen by
 * API level, using generationOf from API 13 on. updateNetProvider also prefixes a carrier label
 * picked by subscriber ID prefix, the same match getCarrier makes. No fields are kept, and the
 * three string getters catch any exception and return an empty string.
 */
package com.zenderix.fdtlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talnono.znm.util.ServerConfig;

import java.lang.reflect.Method;

public class NetUtil {

    /**
     * Returns true only when the context and ConnectivityManager exist and there is an active
     * network that reports itself available. A null active network means no connection and gives
     * false.
     */
    public static boolean detect(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean flag = info != null ? info.isAvailable() : false;
        return flag;
    }

    /**
     * Returns the carrier label for the SIM. It returns an empty string when no active network is
     * both connected and available, when the subscriber ID is null or matches no listed prefix, or
     * when any call throws, for example on a null context or a refused telephony read.
     */
    public static String getCarrier(Context context) {
        String res = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return res;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable()) {
                getSwitchedType(info.getType());
                String subscriberId = "";
                int networkType = 0;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    subscriberId = telephonyManager.getSubscriberId();
                    networkType = telephonyManager.getNetworkType();
                }
                // getSubscriberId can return null, so it is checked before the prefix match. When
                // TelephonyManager is missing, subscriberId stays empty and matches no prefix.
                if (subscriberId != null) {
                    // Prefixes are tested in order with startsWith, and three prefixes share the
                    // first label. For example, a subscriber ID starting "46001" skips the first
                    // test and yields "CUCC".
                    if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {
                        res = "CMCC";
                    } else if (subscriberId.startsWith("46001")) {
                        res = "CUCC";
                    } else if (subscriberId.startsWith("46003")) {
                        res = "CTCC";
                    }
                }
            }
        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    /**
     * Builds a combined carrier-and-generation label through updateNetProvider, but only for an
     * active network that is connected and available. Otherwise, or on any exception, it returns
     * an empty string.
     */
    public static String getNetType(Context context) {
        String res = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return res;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable()) {
                res = updateNetProvider(context, info.getType());
            }
        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    /**
     * Makes the same checks as getNetType but returns only the generation label: "WIFI" for Wi-Fi,
     * or "2G", "3G", "4G" or "UnKnow" for mobile. It returns an empty string for other connection
     * types, for no usable network and on any exception.
     */
    public static String getNetWork(Context context) {
        String res = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return res;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable()) {
                // Mobile sub-types such as MMS or HIPRI are folded into TYPE_MOBILE here, so the
                // branch below treats them as cellular data.
                int type = getSwitchedType(info.getType());
                String subscriberId = "";
                int networkType = 0;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    subscriberId = telephonyManager.getSubscriberId();
                    networkType = telephonyManager.getNetworkType();
                }
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    int currentVersion = Build.VERSION.SDK_INT;
                    // Below API 11 only the older network types are listed. Any other value,
                    // including 0 (NETWORK_TYPE_UNKNOWN, kept when TelephonyManager is missing),
                    // gives "UnKnow".
                    if (currentVersion < 11) {
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                res += "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                res += "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                res += "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                res += "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                res += "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                res += "2G";
                                break;
                            default:
                                res += "UnKnow";
                                break;
                        }
                    } else if (currentVersion >= 11) {
                        // From API 13 every networkType is labelled by generationOf. API 11 and 12
                        // recognise only eHRPD and LTE.
                        if (currentVersion >= 13) {
                            res += generationOf(networkType);
                        } else {
                            if (networkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                                res += "3G";
                            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                                res += "4G";
                            }
                        }
                    } else {
                        res += "UnKnow";
                    }
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    res = "WIFI";
                }
            }
        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    /**
     * Reads the mobile-data setting by calling ConnectivityManager's getMobileDataEnabled through
     * reflection. getDeclaredMethod plus setAccessible let the call go ahead even if the method is
     * not public. Any failure, such as the method being absent or the invoke being refused, prints
     * the stack trace and returns false. So false means either data off or unknown.
     */
    public static boolean isMobileEnable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Class cmClass = ConnectivityManager.class;
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断网络状态
     *
     * @return true    网络已连接  false 网络不可用
     */
    public static boolean networkIsConnected(Context context) {
        // Unlike detect, there is no null check on context, so a null context throws here instead
        // of returning false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only the raw types TYPE_MOBILE and TYPE_WIFI count, because the type is not passed
            // through getSwitchedType. A connected TYPE_MOBILE_MMS or Ethernet network therefore
            // gives false.
            if (networkInfo != null
                    && networkInfo.isConnected()
                    && (ConnectivityManager.TYPE_MOBILE == networkInfo.getType() || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                return true;
            }else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Goes beyond detect by pinging the server once, and returns true only when ping exits with
     * status 0. waitFor blocks the calling thread until the ping process ends.
     */
    public static boolean networkIsOnline(Context context) {

        if (detect(context)) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // The host given to ping is ServerConfig's server address with its first seven
                // characters removed. An address shorter than that throws, and the catch turns
                // this into false.
                Process ipProcess = runtime.exec("ping -c 1 " + ServerConfig.getServerAddress().substring(7));
                int exitValue = ipProcess.waitFor();
                return exitValue == 0;
            } catch (Exception e) {
                e.printStackTrace(System.out);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Computes the getNetType label: a carrier prefix from the subscriber ID followed by a
     * generation. For example, a subscriber ID starting "46001" on LTE at API 13 or later gives
     * "CUCC" + "4G" = "CUCC4G". A null or unmatched subscriber ID leaves the prefix empty, so the
     * same case gives just "4G".
     */
    private static String updateNetProvider(Context context, int type) {
        String res = "";
        int networkType = 0;
        String subscriberId = "";
        int switchedType = getSwitchedType(type);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            subscriberId = telephonyManager.getSubscriberId();
            networkType = telephonyManager.getNetworkType();
        }
        String carrier = "";
        if (subscriberId != null) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {
                carrier = "CMCC";
            } else if (subscriberId.startsWith("46001")) {
                carrier = "CUCC";
            } else if (subscriberId.startsWith("46003")) {
                carrier = "CTCC";
            }
        }
        if (switchedType == ConnectivityManager.TYPE_MOBILE) {
            int currentVersion = Build.VERSION.SDK_INT;
            if (currentVersion < 11) {
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        res += carrier + "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        res += carrier + "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        res += carrier + "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        res += carrier + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        res += carrier + "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        res += carrier + "2G";
                        break;
                    default:
                        res += carrier + "UnKnow";
                        break;
                }
            } else if (currentVersion >= 11) {
                if (currentVersion >= 13) {
                    res += carrier + generationOf(networkType);
                } else {
                    // On API 11 and 12, any type other than eHRPD or LTE leaves res empty, so even
                    // a matched carrier produces an empty string.
                    if (networkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                        res += carrier + "3G";
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                        res += carrier + "4G";
                    }
                }
            } else {
                res += carrier + "UnKnow";
            }
        } else if (switchedType == ConnectivityManager.TYPE_WIFI) {
            // Wi-Fi replaces res instead of appending and carries no carrier prefix. A switched
            // type that is neither mobile nor Wi-Fi returns an empty string.
            res = "WIFI";
        }
        return res;
    }

    /**
     * Maps a telephony network type to its generation label, or "UnKnow" when unlisted.
     */
    private static String generationOf(int networkType) {
        // Case labels with no statements fall through to the next return, so each constant in a
        // group gets that group's label. For example, HSPAP falls through to "3G", and any value
        // not listed gives "UnKnow".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "UnKnow";
        }
    }

    /**
     * Normalises a connection type: the MMS, SUPL, DUN and HIPRI mobile sub-types become
     * TYPE_MOBILE. Every other value, such as TYPE_WIFI, comes back unchanged because ret starts
     * as the input.
     */
    private static int getSwitchedType(int type) {
        int ret = type;
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE: {
                ret = ConnectivityManager.TYPE_MOBILE;
            }
            break;

            case ConnectivityManager.TYPE_MOBILE_MMS: {
                ret = ConnectivityManager.TYPE_MOBILE;
            }
            break;

            case ConnectivityManager.TYPE_MOBILE_SUPL: {
                ret = ConnectivityManager.TYPE_MOBILE;
            }
            break;

            case ConnectivityManager.TYPE_MOBILE_DUN: {
                ret = ConnectivityManager.TYPE_MOBILE;
            }
            break;

            case ConnectivityManager.TYPE_MOBILE_HIPRI: {
                ret = ConnectivityManager.TYPE_MOBILE;
            }
            break;
        }
        return ret;
    }

}
