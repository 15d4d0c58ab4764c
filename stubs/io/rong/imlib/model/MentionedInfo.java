/*
 * Stand-in for the IM SDK's mention data (io.rong.imlib.model.MentionedInfo): who a message
 * mentions and the text shown for the mention.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {

    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList == null ? new ArrayList<String>() : new ArrayList<>(userIdList);
        this.mentionedContent = mentionedContent;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    /** True when the mention names everyone or this user. */
    public boolean mentions(String userId) {
        return type == MentionedType.ALL || (type == MentionedType.PART && userId != null && userIdList.contains(userId));
    }
}
