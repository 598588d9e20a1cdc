/*
 * Holds one user account as plain fields with getters and setters. UpdateNick reads the first
 * stored row, changes the nickname or memo, posts the profile fields to the server and stores the
 * object again.
 */
package com.telvetro.huatest.entity;

public class Account {
    /**
     * Text fields stay null until set; UpdateNick shows a nickname or memo only when it is neither
     * null nor the text "null".
     */
    private String id;
    private String email;
    private String header;
    private String nickname;
    /**
     * UpdateNick sends "男" as "1" and any other value as "0", and it calls equals on this field,
     * so the field must not be null when saving.
     */
    private String sex;
    private String birthday;
    private String memo;
    /**
     * create_at, role, top, follows, vip, fans, sys_alert and dynamic_alert have setters but no
     * getters here, so they can be filled but not read back through this class.
     */
    private String create_at;
    private String mobile;
    private String province;
    private String city;
    private String role;
    /**
     * Numeric fields default to 0 until set.
     */
    private int top;
    private int follows;
    private int vip;
    /**
     * fans is kept as text while follows is an int, so the two counts need different handling.
     */
    private String fans;
    private int sys_alert;
    private int dynamic_alert;
    private int level;
    private String vipendtime;
    private String userid;
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setSys_alert(int sys_alert) {
        this.sys_alert = sys_alert;
    }

    public void setDynamic_alert(int dynamic_alert) {
        this.dynamic_alert = dynamic_alert;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
