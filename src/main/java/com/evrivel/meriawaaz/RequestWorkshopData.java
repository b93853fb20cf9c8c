/*
 * Holds one workshop request as nine values, which the constructor sets together and which each
 * have a getter and a setter. RequestWorkshopActivity fills it after validation, passes it to
 * Firebase setValue, and later reads it back in sendEmail to build the message. Firebase maps
 * public getters to child keys, so renaming a getter changes the key under which that value is
 * stored.
 */
package com.evrivel.meriawaaz;

public class RequestWorkshopData {

    private String name;
    private String phone;
    private String email;
    private String instituteName;
    /**
     * Text from the date picker in the activity's month-day-year pattern.
     */
    private String workshopDate;
    /**
     * Timestamp in the yyyy-MM-dd HH:mm:ss pattern; the activity also uses it as this record's
     * database key.
     */
    private String requestTime;
    private String institueAddress;
    /**
     * Phone read from stored preferences, kept apart from phone, which holds what the user typed.
     */
    private String verifiedPhone;
    /**
     * Already limited to the range 1 to 100000 when the activity builds this object.
     */
    private int numberOfStudent;

    public RequestWorkshopData(String name, String phone, String email, String instituteName, String workshopDate, String requestTime, String institueAddress, String verifiedPhone, int numberOfStudent) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.instituteName = instituteName;
        this.workshopDate = workshopDate;
        this.requestTime = requestTime;
        this.institueAddress = institueAddress;
        this.verifiedPhone = verifiedPhone;
        this.numberOfStudent = numberOfStudent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getWorkshopDate() {
        return workshopDate;
    }

    public void setWorkshopDate(String workshopDate) {
        this.workshopDate = workshopDate;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getInstitueAddress() {
        return institueAddress;
    }

    public void setInstitueAddress(String institueAddress) {
        this.institueAddress = institueAddress;
    }

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public void setVerifiedPhone(String verifiedPhone) {
        this.verifiedPhone = verifiedPhone;
    }

    public int getNumberOfStudent() {
        return numberOfStudent;
    }

    public void setNumberOfStudent(int numberOfStudent) {
        this.numberOfStudent = numberOfStudent;
    }
}
