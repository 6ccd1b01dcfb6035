/*
 * Holds a vehicle's registration and document data in one flat object, which Gson can read and
 * write and which can also be built from a stored BoltVehicleExtraInfoRealmModel. Insurance,
 * pollution, fitness, national permit, five-year permit and tax each have a matching expiry date
 * and image field, while the RC has only an image. There are no setters, so an instance keeps the
 * values it was built with.
 */
package app.telvarix.boltPojos;

import app.telvarix.realmModels.BoltVehicleExtraInfoRealmModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a vehicle's extra fields. Dates read "yyyy-MM-dd"; images are picture paths on
 * the server ("" when none is uploaded).
 */
public class BoltVehicleInfoUpdateResponsePojo {

    /**
     * Text, unlike the integer device ids of the report and position models, so comparing with
     * those needs a conversion such as String.valueOf.
     */
    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    /**
     * Every date here is a plain string, and nothing in this class checks its format, so a
     * malformed value passes through unchanged.
     */
    @SerializedName("subscriptionExpiryDate")
    @Expose
    private String subscriptionExpiryDate;

    @SerializedName("vehicleNumber")
    @Expose
    private String vehicleNumber;

    @SerializedName("dateAdded")
    @Expose
    private String dateAdded;

    @SerializedName("brand")
    @Expose
    private String brand;

    @SerializedName("model")
    @Expose
    private String model;

    /**
     * Year, month and day are zero-padded and in that order, so comparing two such strings with
     * compareTo gives the same order as comparing the dates.
     */
    @SerializedName("insuranceExpiryDate")
    @Expose
    private String insuranceExpiryDate;

    @SerializedName("pollutionExpiryDate")
    @Expose
    private String pollutionExpiryDate;

    @SerializedName("fitnessExpiryDate")
    @Expose
    private String fitnessExpiryDate;

    @SerializedName("nationalPermitExpiryDate")
    @Expose
    private String nationalPermitExpiryDate;

    @SerializedName("fiveYearPermitExpiryDate")
    @Expose
    private String fiveYearPermitExpiryDate;

    @SerializedName("taxExpiryDate")
    @Expose
    private String taxExpiryDate;

    /**
     * Checking for both null and isEmpty() covers a missing key and a missing upload alike.
     */
    @SerializedName("rcImage")
    @Expose
    private String rcImage;

    @SerializedName("insuranceImage")
    @Expose
    private String insuranceImage;

    @SerializedName("pollutionImage")
    @Expose
    private String pollutionImage;

    @SerializedName("fitnessImage")
    @Expose
    private String fitnessImage;

    @SerializedName("nationalPermitImage")
    @Expose
    private String nationalPermitImage;

    @SerializedName("fiveYearPermitImage")
    @Expose
    private String fiveYearPermitImage;

    @SerializedName("taxImage")
    @Expose
    private String taxImage;

    /**
     * Gson uses this constructor when it reads a response; every field starts null and is then set
     * from the JSON keys that are present.
     */
    public BoltVehicleInfoUpdateResponsePojo() {
    }

    /**
     * Copies all nineteen fields one to one from the stored model, which must not be null. Any
     * field added to the class must also be added here, or it stays null in copies.
     */
    public BoltVehicleInfoUpdateResponsePojo(BoltVehicleExtraInfoRealmModel model) {
        this.deviceId = model.getDeviceId();
        this.subscriptionExpiryDate = model.getSubscriptionExpiryDate();
        this.vehicleNumber = model.getVehicleNumber();
        this.dateAdded = model.getDateAdded();
        this.brand = model.getBrand();
        // this.model is the field, and the unqualified model on the right is the constructor
        // parameter, which shadows the field inside this constructor.
        this.model = model.getModel();
        this.insuranceExpiryDate = model.getInsuranceExpiryDate();
        this.pollutionExpiryDate = model.getPollutionExpiryDate();
        this.fitnessExpiryDate = model.getFitnessExpiryDate();
        this.nationalPermitExpiryDate = model.getNationalPermitExpiryDate();
        this.fiveYearPermitExpiryDate = model.getFiveYearPermitExpiryDate();
        this.taxExpiryDate = model.getTaxExpiryDate();
        this.rcImage = model.getRcImage();
        this.insuranceImage = model.getInsuranceImage();
        this.pollutionImage = model.getPollutionImage();
        this.fitnessImage = model.getFitnessImage();
        this.nationalPermitImage = model.getNationalPermitImage();
        this.fiveYearPermitImage = model.getFiveYearPermitImage();
        this.taxImage = model.getTaxImage();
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
