package com.dorritro.lms.sdk.bean;

/**
 * The user's profile as the server's user-info data and the AccountManager "USER_INFO" JSON hold
 * it. countryId and province are -1 when unset.
 */
public class PersonInfoBean {
    public String profilePicture;
    public String userName;
    public String lastName;
    public String firstName;
    public String industry;
    public String city;
    public String address;
    public String postcode;
    public String contactNumber;
    public int countryId = -1;
    public int province = -1;
    private String email;
    private String dorritroId;
    private String url;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDorritroId() {
        return dorritroId;
    }

    public void setDorritroId(String dorritroId) {
        this.dorritroId = dorritroId;
    }

    /**
     * @return the address of the profile picture
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
