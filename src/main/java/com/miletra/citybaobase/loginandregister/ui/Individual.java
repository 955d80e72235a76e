/*
 * Holds a user's sex, nickname, address, region and sign as public strings.
 */
package com.miletra.citybaobase.loginandregister.ui;

class Individual {
    public String userSex;
    public String nickName;
    public String userAddr;
    public String userRegion;
    public String userSign;
}
