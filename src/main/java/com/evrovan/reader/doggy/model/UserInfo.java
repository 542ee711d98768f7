package com.evrovan.reader.doggy.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * The signed-in reader user: ids, profile and account balances (gl 搜豆, voucher 书券).
 */
public class UserInfo extends BaseModel {
    private String userId;
    private String sgid;
    private String nickName;
    private String avatar;
    private int gender = -1;
    private int age;
    private String location;
    private String introduction;
    private String phone;
    private int gl;
    private int voucher;
    private int extraStatus;

    public UserInfo() {
    }

    public UserInfo(UserPassportInfo info) {
        userId = info.userid;
        sgid = info.getSgid();
        nickName = info.uniqname;
        avatar = info.avatarurl;
        gender = info.gender;
        introduction = info.introduction;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSgid() { return sgid; }
    public void setSgid(String sgid) { this.sgid = sgid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getPhone() { return phone; }
    public void setPhoneNum(String phone) { this.phone = phone; }
    public int getGl() { return gl; }
    public int getVoucher() { return voucher; }
    public int getExtraStatus() { return extraStatus; }
    public void setExtraStatus(int extraStatus) { this.extraStatus = extraStatus; }
}
