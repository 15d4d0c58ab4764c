/*
 * Holds one user profile: ids, names, location, URLs, counts, a creation time and three boolean
 * flags. It extends BaseBean and implements Serializable, so instances can go through Java
 * serialization as long as BaseBean allows it. The ints read 0 and the booleans false when unset,
 * so a zero count cannot be told apart from a missing one. toString prints every field.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;

/**
 * Every field is a String, an int or a boolean, and all of these can be serialized.
 */
public class SinaUserBean extends BaseBean implements Serializable {
    public String id;
    public String screen_name;
    // 用户昵称
    public String name;
    // 用户所在省级ID
    public int province;
    // 用户所在市级ID
    public int city;
    // 用户所在地
    public String location;
    /**
     * description, url, profile_image_url, domain and gender are Strings that stay null when
     * absent.
     */
    public String description;
    public String url;
    public String profile_image_url;
    public String domain;
    public String gender;
    // 粉丝数
    public int followers_count;
    // 关注数
    public int friends_count;
    // 微博数
    public int statuses_count;
    // 收藏数
    public int favourites_count;
    // 创建时间
    public String created_at;
    /**
     * All three flags read false when unset, the same value as an explicit false.
     */
    public boolean following;
    public boolean allow_all_act_msg;
    public boolean geo_enabled;

    @Override
    public String toString() {
        return "SinaUserBean{" +
                "id='" + id + '\'' +
                ", screen_name='" + screen_name + '\'' +
                ", name='" + name + '\'' +
                ", province=" + province +
                ", city=" + city +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", profile_image_url='" + profile_image_url + '\'' +
                ", domain='" + domain + '\'' +
                ", gender='" + gender + '\'' +
                ", followers_count=" + followers_count +
                ", friends_count=" + friends_count +
                ", statuses_count=" + statuses_count +
                ", favourites_count=" + favourites_count +
                ", created_at='" + created_at + '\'' +
                ", following=" + following +
                ", allow_all_act_msg=" + allow_all_act_msg +
                ", geo_enabled=" + geo_enabled +
                '}';
    }
}
