/*
 * Builds a flat, display-ready record for one tracked device from its DevicesRealm and its
 * PositionRealm. All derivation happens in the constructor: it applies fallback text, parses both
 * attribute JSON strings, converts the last-update time, decides whether the device counts as
 * deactivated and maps its category to a vehicle type. After construction the object is a plain
 * holder whose setters overwrite values without checks. The constructor dereferences both
 * arguments, so neither may be null.
 */
package app.telvarix.boltPojos;

import app.telvarix.CommonMethods;
import app.telvarix.MyConstants;
import app.telvarix.realmModels.DevicesRealm;
import app.telvarix.realmModels.PositionRealm;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerData {
    private String name;
    private long positionid;
    private double latitude;
    private double longitude;
    private String tstamp;
    private float course;
    private String address;
    private boolean ignition;
    private int deviceid;
    private double speed;
    private String adminid;
    private long timeUnix;
    /**
     * The constructor never sets these numbers; they stay null until their setters are called, as
     * does adminid.
     */
    String sosno1;
    String sosno2;
    String mobile;
    String sosno3;
    private int vehicletype;
    private boolean doorState;
    private String prevOdometer;
    private List<Integer> geofenceIds;
    private String batteryLevel;
    private String status;
    private boolean isDeactivated;
    /**
     * Both start empty so a missing or rejected reading is "" rather than null.
     */
    private String temperature="";
    private String fuel="";
    /**
     * This true survives only if the position attributes fail to parse, because optBoolean sets
     * false when the charge key is absent.
     */
    private boolean charge=true;
    private String heartRate;
    private String image;
    private String audio;
    private long steps;
    private double distance ;
    private double totalDistance;

    private long lastIdleTime;


    /**
     * The two JSON blocks sit in separate try blocks, so bad device attributes still let the
     * position attributes and the plain copies below run.
     */
    public TrackerData(DevicesRealm devicesRealm,PositionRealm positionRealm) {
        // A null name is replaced by fixed text, so getName never returns null.
        if (devicesRealm.getName()!=null)
            this.name=devicesRealm.getName();
        else
            name="Name  not available";

        if (positionRealm.getAddress()!=null)
            this.address=positionRealm.getAddress();
        else
              this.address="No address available";

        // Copied as is and may be null.
        this.status=devicesRealm.getStatus();

         // If the device attributes fail to parse, the stack trace is printed and prevOdometer
         // stays null; a missing key gives "" through optString.
         try{
             JSONObject object= new JSONObject(devicesRealm.getAttributes());
            prevOdometer=object.optString("prevOdometer");
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject= new JSONObject(positionRealm.getAttributes());
            // optBoolean gives false for a missing key, and optDouble gives NaN, so distance and
            // totalDistance are NaN when absent.
            ignition =jsonObject.optBoolean("ignition");
            charge =jsonObject.optBoolean("charge");
            distance =jsonObject.optDouble("distance");
            totalDistance =jsonObject.optDouble("totalDistance");
            if (jsonObject.has("door")) {
                doorState =jsonObject.optBoolean("door", false);
            }
            else {
                doorState =false;
            }
            // Set only when the key exists; otherwise heartRate stays null. Steps, image and audio
            // follow the same pattern, leaving 0 or null.
            if (jsonObject.has("pulse")){
                setHeartRate(jsonObject.optString("pulse" ,"75"));
            }
            if (jsonObject.has("steps")){
                setSteps(jsonObject.optLong("steps" ,0));
            }

            if(jsonObject.has("image")) {
                setImage(jsonObject.optString("image", ""));
            }

            if(jsonObject.has("audio")) {
                setAudio(jsonObject.optString("audio", ""));
            }

            // Examples: 85 becomes "85", -1 becomes "", and a missing key becomes "". A
            // non-numeric value such as "low" gives NaN from optDouble, which is not -1, so the
            // raw text "low" is kept.
            if (jsonObject.has("batteryLevel")) {
                if (jsonObject.optDouble("batteryLevel") != -1) {
                    batteryLevel=jsonObject.optString("batteryLevel", "");
                }
                else {
                    batteryLevel = "";
                }
            }
            else
                batteryLevel = "";
            // Raw text, with no numeric check; it stays "" when the key is absent.
            if(jsonObject.has("temp1")){
               temperature = jsonObject.optString("temp1","");
            }
            // A fuel value is kept only when it is non-empty and parses to 0 or more. For example,
            // "12.5" is kept, while "-1" or "n/a" leaves fuel at "".
            if(jsonObject.has("fuel")){
                if (!jsonObject.optString("fuel").equals("") && Double.parseDouble(jsonObject.optString("fuel")) >= 0)
                    fuel = jsonObject.optString("fuel");
            }
        } catch (JSONException | NumberFormatException e) {
            // Catching NumberFormatException covers a fuel value like "n/a". Fuel is handled last
            // in the block, so every earlier attribute has already been set when that happens.
            e.printStackTrace();

        }
        this.geofenceIds=devicesRealm.getGeofenceIds();
        // Position id and timestamp come from the device record, while coordinates, course, device
        // id and speed come from the position record.
        this.positionid=devicesRealm.getPositionId();
        this.latitude=positionRealm.getLatitude();
        this.longitude=positionRealm.getLongitude();
        this.tstamp=devicesRealm.getLastUpdate();
        this.course=(float)positionRealm.getCourse();
        this.deviceid=positionRealm.getDeviceId();
        this.speed=positionRealm.getSpeed();
        // timeUnix is treated as milliseconds because it is subtracted from
        // System.currentTimeMillis(). Example: an update 15 minutes old is 900 s, under 86400 s,
        // and 900000 ms is over 600000 ms, so the result is true. An update 2 days old gives
        // false. With no last update, timeUnix stays 0 and isDeactivated stays false.
        if (devicesRealm.getLastUpdate()!=null) {
            timeUnix=CommonMethods.convertTrackerTimeToUnix(devicesRealm.getLastUpdate());
            // Deactivated when the last update is older than 10 minutes but not older than a day
            if ((System.currentTimeMillis() - timeUnix) / 1000 >= (24 * 60 * 60))
                isDeactivated = false;
            else
                isDeactivated= System.currentTimeMillis() - timeUnix > (10 * 60 * 1000);

        }
        this.mobile=devicesRealm.getPhone();
        // A null category must be caught here because switching on a null String throws
        // NullPointerException.
        if(devicesRealm.getCategory()==null)
            vehicletype=MyConstants.VEHICLE_CAR;
        else
            vehicletype=getVehicleTypeNumber(devicesRealm.getCategory());




        // Copied straight from the position record.
        this.lastIdleTime=positionRealm.getLastIdleTime();




    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public long getPositionid() {
        return positionid;
    }
    public void setPositionid(long positionid) {
        this.positionid = positionid;
    }

    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTstamp() {
        return tstamp;
    }
    public void setTstamp(String tstamp) {
        this.tstamp = tstamp;
    }

    public float getCourse() {
        return course;
    }
    public void setCourse(float course) {
        this.course = course;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }


    public boolean isIgnition() {
        return ignition;
    }
    public void setIgnition(boolean ignition) {
        this.ignition = ignition;
    }

    public int getDeviceid() {
        return deviceid;
    }
    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public double getSpeed() {
        return speed;
    }
    public void setSpeed(double speed) {
        this.speed = speed;
    }


    public String getAdminid() {
        return adminid;
    }
    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }


    public String getSosno1() {
        return sosno1;
    }
    public void setSosno1(String sosno1) {
        this.sosno1 = sosno1;
    }


    public String getSosno2() {
        return sosno2;
    }
    public void setSosno2(String sosno2) {
        this.sosno2 = sosno2;
    }


    /**
     * Stays 0 when the device has no last-update time.
     */
    public long getTimeUnix() {return timeUnix;}
    public void setTimeUnix(long timeUnix) {this.timeUnix = timeUnix;}



    public String getSosno3() {
        return sosno3;
    }
    public void setSosno3(String sosno3) {
        this.sosno3 = sosno3;
    }


    /**
     * Returns the same field as getVehicletype.
     */
    public int getVehicleType() {
        return vehicletype;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(int vehicletype) {
        this.vehicletype = vehicletype;
    }


    /**
     * Maps a category name to a vehicle type code. bus is 4 and subway is 5. tanker is 8 and watch
     * is 9. Unknown names and car return 0. Matching is exact and case-sensitive.
     */
    public int getVehicleTypeNumber(String category) {
        // The cases compare the exact string value of each constant; any other text, including a
        // different letter case, falls to the default.
        switch (category){
            case MyConstants.DEVICE_TYPE_CAR: return MyConstants.VEHICLE_CAR;
            case MyConstants.DEVICE_TYPE_TRUCK: return MyConstants.VEHICLE_TRUCK;
            case MyConstants.DEVICE_TYPE_BIKE: return MyConstants.VEHICLE_BIKE;
            case MyConstants.DEVICE_TYPE_PERSONAL: return MyConstants.PERSONAL;
            case MyConstants.DEVICE_TYPE_SUBWAY: return MyConstants.TRAIN;
            case MyConstants.DEVICE_TYPE_BUS: return MyConstants.BUS;
            case MyConstants.DEVICE_TYPE_E_RICKSHAW: return MyConstants.E_RICKSHAW;
            case MyConstants.DEVICE_TYPE_AMBULANCE: return MyConstants.AMBULANCE;
            case MyConstants.DEVICE_TYPE_TANKER: return MyConstants.TANKER;
            case MyConstants.DEVICE_TYPE_WATCH: return MyConstants.WATCH;
            default: return MyConstants.VEHICLE_CAR;
        }
    }

    public List<Integer> getGeofenceIds() {
        return geofenceIds;
    }
    public void setGeofenceIds(List<Integer> geofenceIds) {
        this.geofenceIds= geofenceIds;
    }

    public boolean isDoorState() {
        return doorState;
    }
    public void setDoorState(boolean doorState) {
        this.doorState = doorState;
    }
    public long getLastIdleTime() {
        return lastIdleTime;
    }
    public void setLastIdleTime(long lastIdleTime) {
        this.lastIdleTime = lastIdleTime;
    }
    /**
     * "" means no usable reading, either absent or the -1 marker; otherwise it holds the raw JSON
     * text.
     */
    public String getBatteryLevel() {
        return batteryLevel;
    }
    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel= batteryLevel;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String  temperature) {
        this.temperature= temperature;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel= fuel;
    }

    /**
     * True only for an update more than 10 minutes old but less than a day old, as the constructor
     * computed it; nothing updates it later.
     */
    public boolean isDeactivated() {
        return isDeactivated;
    }

    public void setDeactivated(boolean deactivated) {
        isDeactivated = deactivated;
    }
     /**
      * Backed by the charge field, which the constructor sets to false when the attributes lack a
      * charge key.
      */
     public boolean isCharging() {
        return charge;
    }

    public void setCharging(boolean charging) {
        charge = charging;
    }
    /**
     * NaN when the position attributes had no distance key, so use Double.isNaN before doing
     * arithmetic with it.
     */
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
     /**
      * "" when the key is missing, and null when the device attributes failed to parse.
      */
     public String getPrevOdometer() {
        return prevOdometer;
    }

    public void setPrevOdometer(String prevOdometer) {
        this.prevOdometer = prevOdometer;
    }

    /**
     * Null unless the position attributes contained a pulse key.
     */
    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    /**
     * Null unless the position attributes contained an image key; audio behaves the same way.
     */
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
