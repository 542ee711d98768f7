package com.evrovan.reader.doggy.model;

/**
 * What the passport sign-in answers (its JSON fields), plus the sgid the sign-in hands over apart.
 */
public class UserPassportInfo {
    public String userid;
    public String uniqname;
    public String avatarurl;
    public int gender;
    public String introduction;
    private String sgid;

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }
}
