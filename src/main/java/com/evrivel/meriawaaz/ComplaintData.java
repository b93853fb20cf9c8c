/*
 * Carries one abuse report from the report form to the database. It holds ten values that are set
 * once in the constructor and never changed. MailTest reads the stored map by the keys these
 * getters produce: complaintTime, verifiedPhone, name, incidentPlace, incidentDescription and
 * reportOnBehalf.
 */
package com.evrivel.meriawaaz;

/**
 * Plain holder for one abuse report. Firebase setValue writes it through its public getters, so
 * each getter name fixes a stored key under COMPLAINT_DATA/<phone>/<time>.
 */
public class ComplaintData {

    /**
     * MailTest expects each stored report to sit under a child key equal to this value, so two
     * reports from one phone stay apart only when their times differ.
     */
    private String complaintTime;
    private String verifiedPhone;
    private String name;
    private String phone;
    private String address;
    private double lat;
    private double lng;
    /**
     * For a report filed without choosing anyone else, MailTest expects the value "Myself".
     */
    private String reportOnBehalf;
    private String incidentPlace;
    private String incidentDescription;

    /**
     * Every argument is stored as given, without checks, so null text fields pass straight through
     * to the stored record.
     */
    public ComplaintData(String complaintTime, String verifiedPhone, String name, String phone, String address, double lat, double lng, String reportOnBehalf, String incidentPlace, String incidentDescription) {
        this.complaintTime = complaintTime;
        this.verifiedPhone = verifiedPhone;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.reportOnBehalf = reportOnBehalf;
        this.incidentPlace = incidentPlace;
        this.incidentDescription = incidentDescription;
    }

    public String getComplaintTime() {
        return complaintTime;
    }

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getReportOnBehalf() {
        return reportOnBehalf;
    }

    public String getIncidentPlace() {
        return incidentPlace;
    }

    public String getIncidentDescription() {
        return incidentDescription;
    }
}
