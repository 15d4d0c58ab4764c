/*
 * An empty class with no fields or methods.
 */
package com.talnono.znm.bean;

public class AppItemBean {
}
