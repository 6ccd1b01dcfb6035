/*
 * Realm row holding one load/unload record, built from a BoltLoadUnloadRequestPojo plus a unique
 * id chosen by the caller. The constructor fills in the device, the timestamps and the images. The
 * send status and the server row id start null and are set only through their setters, once the
 * row exists.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.BoltLoadUnloadRequestPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored load/unload record, one row per unique id. sentToServerStatus is "N" (not sent), "I"
 * (being sent) or "Y" (sent); insertRowId is the server's row id.
 */
public class BoltLoadUnloadRealmModel extends RealmObject {

    /**
     * The caller supplies this primary key; the pojo does not. Two records of the same device stay
     * apart only if their ids differ.
     */
    @PrimaryKey
    private String uniqueId;

    private String deviceId;

    private String startTimestamp;

    private String endTimestamp;

    private String startImg;

    private String endImg;

    private String sentToServerStatus;

    private String insertRowId;

    public BoltLoadUnloadRealmModel() {
    }

    /**
     * Leaves sentToServerStatus and insertRowId null; callers set them later through the setters.
     */
    public BoltLoadUnloadRealmModel(BoltLoadUnloadRequestPojo pojo, String uniqueId) {
        this.uniqueId = uniqueId;
        this.deviceId = pojo.getDeviceId();
        this.startTimestamp = pojo.getStartTimestamp();
        this.endTimestamp = pojo.getEndTimestamp();
        this.startImg = pojo.getStartImg();
        this.endImg = pojo.getEndImg();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getStartImg() {
        return startImg;
    }

    public String getEndImg() {
        return endImg;
    }

    public void setSentToServerStatus(String sentToServerStatus) {
        this.sentToServerStatus = sentToServerStatus;
    }

    public void setInsertRowId(String insertRowId) {
        this.insertRowId = insertRowId;
    }
}
