/*
 * Carries one reply (target id, text and local image paths) to the reply submit service, which
 * reads it back with getSerializableExtra under the "replyInfo" key.
 */
package com.talnono.designer_app.advisory;

import com.talnono.znm.bean.BaseDataBean;

import java.util.List;

public class ReplySubmitDataBean extends BaseDataBean {
    public static final String KEY_REPLY_INFO = "replyInfo_";

    public String advisoryId;
    public String replyContent;
    /**
     * Local file paths, not URLs; the service compresses and uploads them and submits only the
     * URLs the server returns.
     */
    public List<String> originImages;

    public ReplySubmitDataBean(String id, String content, List<String> imageFiles) {
        advisoryId = id;
        replyContent = content;
        originImages = imageFiles;
    }
}
