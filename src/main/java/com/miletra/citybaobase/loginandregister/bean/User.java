/*
 * Plain data holder with the same public string fields as OtherUser: paging values, then account,
 * contact, identity, profile, status and creation and modification times. It has no logic, so
 * callers fill and read the fields directly.
 */
package com.miletra.citybaobase.loginandregister.bean;

public class User {

    public String pageIndex;
    public String pageSize;
    public String pkid;
    public String userPwd;
    public String userPhone;
    public String userAccount;
    public String nickName;
    public String realName;
    public String userSex;
    public String userType;
    public String userAddr;
    public String idCard;
    public String userRegion;
    public String equipId;
    public String userOpenId;
    public String thirdUnionId;
    public String userQr;
    public String headImg;
    public String userSign;
    public String userMail;
    public String appId;
    public String userStatus;
    public String remark;
    public String createTime;
    public String modifyTime;
}
