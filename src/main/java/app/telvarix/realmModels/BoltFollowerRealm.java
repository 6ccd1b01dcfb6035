/*
 * Realm row for one follower, keyed by followerId and filled from a BoltFollowersPojo; after
 * construction only the name can be read or changed.
 */
package app.telvarix.realmModels;

import app.telvarix.boltPojos.BoltFollowersPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A follower of the shared session, one row per follower id.
 */
public class BoltFollowerRealm extends RealmObject {

    /**
     * Primary key, so two rows can never hold the same follower id.
     */
    @PrimaryKey
    private int followerId;

    private String name;

    public BoltFollowerRealm() {
    }

    /**
     * Copies the id and name from the pojo, which must not be null.
     */
    public BoltFollowerRealm(BoltFollowersPojo pojo) {
        this.followerId = pojo.getFollowerId();
        this.name = pojo.getName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
