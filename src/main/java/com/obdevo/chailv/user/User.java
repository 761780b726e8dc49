/*
 * Holds the logged-in user's server data and survives Java serialization even though the appConfig
 * JSON tree is not a serializable type. The custom writeObject writes every ordinary field by
 * default and then appends appConfig as a JSON string. readObject reads the fields back and then
 * turns that string into a JsonObject again. The two methods must keep the same order, default
 * fields first and the config string second. userId, nickname, appConfig and thirdUserId have
 * getters but no setters here.
 */
package com.obdevo.chailv.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * The logged-in user as the server sends it. The newer screens read userId, nickname and
 * appConfig; the older ones the user* profile fields.
 */
public class User implements Serializable {

    /**
     * A fixed stream version lets stored instances still be read after fields are added, instead
     * of failing with InvalidClassException.
     */
    private static final long serialVersionUID = 2920457358913052176L;

    private String userId;
    private String nickname;
    /**
     * The user's app settings kept on the server (filters, push switches, SMS notices).
     */
    private JsonObject appConfig;

    private String userAccount;
    private String thirdUserId;
    private String password;
    /**
     * The verification code sent along with a phone registration.
     */
    private String code;
    private String userName;
    private String userEmail;
    private String userPhoneNum;
    private String userHeadImageURL;
    private int userHeadPicState;
    private int userState;
    private String userLableMark;
    private String userMoodSignature;
    private String userWorkNum;
    private String userWorkPartment;
    private String userWorkStation;
    private String userBankCard;
    private String userBankName;
    private String companyName;
    private String userCreateDate;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public JsonObject getAppConfig() {
        return appConfig;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getUserHeadImageURL() {
        return userHeadImageURL;
    }

    public void setUserHeadImageURL(String userHeadImageURL) {
        this.userHeadImageURL = userHeadImageURL;
    }

    public int getUserHeadPicState() {
        return userHeadPicState;
    }

    public void setUserHeadPicState(int userHeadPicState) {
        this.userHeadPicState = userHeadPicState;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getUserLableMark() {
        return userLableMark;
    }

    public void setUserLableMark(String userLableMark) {
        this.userLableMark = userLableMark;
    }

    public String getUserMoodSignature() {
        return userMoodSignature;
    }

    public void setUserMoodSignature(String userMoodSignature) {
        this.userMoodSignature = userMoodSignature;
    }

    public String getUserWorkNum() {
        return userWorkNum;
    }

    public void setUserWorkNum(String userWorkNum) {
        this.userWorkNum = userWorkNum;
    }

    public String getUserWorkPartment() {
        return userWorkPartment;
    }

    public void setUserWorkPartment(String userWorkPartment) {
        this.userWorkPartment = userWorkPartment;
    }

    public String getUserWorkStation() {
        return userWorkStation;
    }

    public void setUserWorkStation(String userWorkStation) {
        this.userWorkStation = userWorkStation;
    }

    public String getUserBankCard() {
        return userBankCard;
    }

    public void setUserBankCard(String userBankCard) {
        this.userBankCard = userBankCard;
    }

    public String getUserBankName() {
        return userBankName;
    }

    public void setUserBankName(String userBankName) {
        this.userBankName = userBankName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setUserCreateDate(String userCreateDate) {
        this.userCreateDate = userCreateDate;
    }

    /**
     * Gson's JsonObject does not implement Serializable, so defaultWriteObject would throw
     * NotSerializableException if appConfig were set. The field is hidden for that call and
     * written separately.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonObject config = appConfig;
        // The field is nulled only for the duration of defaultWriteObject; the local copy keeps
        // the value.
        appConfig = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Restoring in finally leaves the live object with its config even when writing the
            // default fields throws.
            appConfig = config;
        }
        // The config goes out as its JSON text, or as a null reference when absent, right after
        // the default fields.
        out.writeObject(config == null ? null : config.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String config;
        try {
            // This must be read after defaultReadObject, mirroring the order writeObject used.
            config = (String) in.readObject();
        } catch (OptionalDataException e) {
            config = null;
        }
        // A null string stays null. Otherwise the text is parsed back, and it must be a JSON
        // object or getAsJsonObject throws.
        appConfig = config == null ? null : new JsonParser().parse(config).getAsJsonObject();
    }
}
