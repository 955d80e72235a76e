/*
 * Pairs a greendao User entity with its userToken string.
 */
package com.miletra.citybaobase.loginandregister.bean;

public class OtherUserInfo {

    public com.miletra.greendao.User user;
    public String userToken;
}
