/*
 * Stand-in for the old WeChat SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return COMMAND_SENDMESSAGE_TO_WX;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            // Only the thumbnail and an image path are bundled; the SDK writes the whole message,
            // with its title and description.
            if (message != null) {
                bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
                if (message.mediaObject instanceof WXImageObject) {
                    bundle.putString("_wximageobject_imagePath", ((WXImageObject) message.mediaObject).imagePath);
                }
            }
        }
    }
}
