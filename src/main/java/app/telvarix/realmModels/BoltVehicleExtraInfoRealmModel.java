/*
 * Realm row caching one vehicle's extra details as given by a BoltVehicleInfoUpdateResponsePojo.
 * It holds the registration number, brand and model, and the expiry dates of subscription,
 * insurance, pollution, fitness, permits and tax. It also holds an image for each matching
 * document. The pojo constructor copies every field one for one. After that the row can only be
 * read through its getters, so refreshing it means building a new object from a newer pojo under
 * the same device id.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.BoltVehicleInfoUpdateResponsePojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A vehicle's stored extra fields, one row per device id (kept as text).
 */
public class BoltVehicleExtraInfoRealmModel extends RealmObject {

    /**
     * The primary key is kept as a String, so a lookup must pass the device id as text, not as an
     * int.
     */
    @PrimaryKey
    private String deviceId;

    /**
     * This date and the ones below are stored exactly as the server's text gives them; nothing
     * here parses or checks their format.
     */
    private String subscriptionExpiryDate;

    private String vehicleNumber;

    private String dateAdded;

    private String brand;

    private String model;

    private String insuranceExpiryDate;

    private String pollutionExpiryDate;

    private String fitnessExpiryDate;

    private String nationalPermitExpiryDate;

    private String fiveYearPermitExpiryDate;

    private String taxExpiryDate;

    /**
     * Each image field holds whatever string the pojo carried for that document, unchanged.
     */
    private String rcImage;

    private String insuranceImage;

    private String pollutionImage;

    private String fitnessImage;

    private String nationalPermitImage;

    private String fiveYearPermitImage;

    private String taxImage;

    /**
     * No-argument constructor that Realm needs to create and load rows; it leaves every field
     * null.
     */
    public BoltVehicleExtraInfoRealmModel() {
    }

    /**
     * Copies all nineteen fields from the pojo unchanged; a null in the pojo stays null here.
     */
    public BoltVehicleExtraInfoRealmModel(BoltVehicleInfoUpdateResponsePojo pojo) {
        this.deviceId = pojo.getDeviceId();
        this.subscriptionExpiryDate = pojo.getSubscriptionExpiryDate();
        this.vehicleNumber = pojo.getVehicleNumber();
        this.dateAdded = pojo.getDateAdded();
        this.brand = pojo.getBrand();
        this.model = pojo.getModel();
        this.insuranceExpiryDate = pojo.getInsuranceExpiryDate();
        this.pollutionExpiryDate = pojo.getPollutionExpiryDate();
        this.fitnessExpiryDate = pojo.getFitnessExpiryDate();
        this.nationalPermitExpiryDate = pojo.getNationalPermitExpiryDate();
        this.fiveYearPermitExpiryDate = pojo.getFiveYearPermitExpiryDate();
        this.taxExpiryDate = pojo.getTaxExpiryDate();
        this.rcImage = pojo.getRcImage();
        this.insuranceImage = pojo.getInsuranceImage();
        this.pollutionImage = pojo.getPollutionImage();
        this.fitnessImage = pojo.getFitnessImage();
        this.nationalPermitImage = pojo.getNationalPermitImage();
        this.fiveYearPermitImage = pojo.getFiveYearPermitImage();
        this.taxImage = pojo.getTaxImage();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getInsuranceExpiryDate() {
        return insuranceExpiryDate;
    }

    public String getPollutionExpiryDate() {
        return pollutionExpiryDate;
    }

    public String getFitnessExpiryDate() {
        return fitnessExpiryDate;
    }

    public String getNationalPermitExpiryDate() {
        return nationalPermitExpiryDate;
    }

    public String getFiveYearPermitExpiryDate() {
        return fiveYearPermitExpiryDate;
    }

    public String getTaxExpiryDate() {
        return taxExpiryDate;
    }

    public String getRcImage() {
        return rcImage;
    }

    public String getInsuranceImage() {
        return insuranceImage;
    }

    public String getPollutionImage() {
        return pollutionImage;
    }

    public String getFitnessImage() {
        return fitnessImage;
    }

    public String getNationalPermitImage() {
        return nationalPermitImage;
    }

    public String getFiveYearPermitImage() {
        return fiveYearPermitImage;
    }

    public String getTaxImage() {
        return taxImage;
    }
}
