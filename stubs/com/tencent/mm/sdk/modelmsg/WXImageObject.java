/*
 * Stand-in for the old WeChat SDK's picture (com.tencent.mm.sdk.modelmsg.WXImageObject).
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Unlike the SDK's class, this holds no imageData.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
