/*
 * Gson maps a position's attribute JSON onto these typed fields; the keys come from
 * @SerializedName. The field initializers act as defaults: motion, ignition and door start false,
 * charge starts true and batteryLevel starts at -1. A key that is absent from the JSON leaves its
 * default in place. Text-like readings (temp1, fuel, pulse, image, audio) stay as strings and are
 * null when absent, while distances and steps are numeric and fall back to 0.
 */
package app.telvarix.boltPojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionAttributes {
      /**
       * Numeric, so a key that is absent reads back as 0.0 rather than null.
       */
      @SerializedName("totalDistance")
      @Expose
    private double totalDistance;

    @SerializedName("motion")
    @Expose
    private boolean motion=false;

    @SerializedName("ignition")
    @Expose
    private boolean ignition=false;
    @SerializedName("door")
    @Expose
    private boolean door=false;

    /**
     * Kept as raw text; nothing here parses it or checks that it is a number.
     */
    @SerializedName("temp1")
    @Expose
    private String temp1;

    /**
     * A String, so a value such as a negative or non-numeric fuel reading passes through
     * unchanged; only TrackerData filters it.
     */
    @SerializedName("fuel")
    @Expose
    private String fuel;
    /**
     * Defaults to true, unlike the other flags, so a payload without a charge key reports
     * charging.
     */
    @SerializedName("charge")
    @Expose
    private boolean charge=true;
    @SerializedName("distance")
    @Expose
    private double distance;
    /**
     * -1 marks "no reading". TrackerData applies the same marker when it parses the attribute JSON
     * itself, turning -1 into an empty string.
     */
    @SerializedName("batteryLevel")
    @Expose
    private double batteryLevel=-1;
    @SerializedName("pulse")
    @Expose
    private String pulse;
    @SerializedName("steps")
    @Expose
    private long steps;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("audio")
    @Expose
    private String audio;

    public double getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }


    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }


    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Named with the get prefix, unlike isIgnition and isDoor, so bean-style tools see it as
     * property motion via getMotion.
     */
    public boolean getMotion() {
        return motion;
    }

    public void setMotion(boolean motion) {
        this.motion = motion;
    }

    public boolean isIgnition() {
        return ignition;
    }

    public void setIgnition(boolean ignition) {
        this.ignition = ignition;
    }

    public boolean isDoor() {
        return door;
    }

    public void setDoor(boolean door) {
        this.door = door;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }
    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }


    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }


    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
