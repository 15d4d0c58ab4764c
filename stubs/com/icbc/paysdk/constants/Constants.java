/*
 * Stand-in for the ICBC pay SDK's Constants: the addresses of ICBC's pay pages, which the caller
 * sets. The stand-in never connects to them.
 */
package com.icbc.paysdk.constants;

public class Constants {

    public static String PAY_LIST_IP = "";
    public static String Start_B2C_IP = "";

    private Constants() {
    }
}
