/*
 * Response whose data is a plain list of comment tag strings.
 */
package com.talnono.znm.bean;

import java.util.List;

public class CommentTagBean extends BaseProtocolBean{
    public List<String> data;
}
