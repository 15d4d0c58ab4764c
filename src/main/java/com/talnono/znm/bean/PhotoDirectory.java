/*
 * Plain album holder; photoPaths starts as an empty list.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录：编号、名称、封面、照片路径
 */
public class PhotoDirectory {

    public String id;
    public String name;
    public String coverPath;
    public List<String> photoPaths = new ArrayList<>();
}
