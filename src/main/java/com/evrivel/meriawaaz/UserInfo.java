/*
 * Carries one user's profile from the profile forms to the database. Its ten values are set once
 * in the constructor and are read only through getters. ProfileTest reads the stored map by the
 * keys these getters produce, such as name, phone, age, state, language and gender.
 */
package com.evrivel.meriawaaz;

/**
 * Plain holder for one user's profile. Firebase setValue writes it through its public getters, so
 * each getter name fixes a stored key under USER_DATA/<phone>.
 */
public class UserInfo {

    private String name;
    private String phone;
    private String email;
    private String gender;
    /**
     * Because this is an int, the stored age comes back as a number, and ProfileTest compares it
     * with 30 and 99 rather than with text.
     */
    private int age;
    /**
     * ProfileTest expects this to match the LANGUAGE preference, "en" in that test, and not a
     * value entered on the form.
     */
    private String language;
    private String address;
    private double latitude;
    private double longitude;
    private String state;

    /**
     * Every argument is stored unchanged. The two doubles and the int cannot be null, so they are
     * always written.
     */
    public UserInfo(String name, String phone, String email, String gender, int age, String language, String address, double latitude, double longitude, String state) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.gender = gender;
        this.age = age;
        this.language = language;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getLanguage() {
        return language;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }
}
