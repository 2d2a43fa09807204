/*
 * A plain bean: every field starts at its Java default (0 or null) and changes only through its
 * setter, with no checks on the values. FeedBackActivity reads getUserid() from the first stored
 * Account.
 */
package com.solberen.certmake.entity;

/**
 * The logged-in user as the server returns it; stored in the database (the field "id" is the row
 * key).
 */
public class Account {
    /**
     * Has a setter but no getter, so code here can write the row key but not read it back.
     */
    private int id;
    private String userid;
    private int level;
    private String nickname;
    private String headimgurl;
    private String userid_aes;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String vipendtime;
    private String phone;

    public Account() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUserid_aes() {
        return userid_aes;
    }

    public void setUserid_aes(String userid_aes) {
        this.userid_aes = userid_aes;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
