/*
 * A FileProvider subclass adding nothing, so it can be registered under its own class name.
 */
package com.talnono.znm.util;

import android.support.v4.content.FileProvider;

public class RongYunProvider extends FileProvider{
}
