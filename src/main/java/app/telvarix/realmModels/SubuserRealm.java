package app.telvarix.realmModels;

import app.telvarix.boltPojos.SubuserDetails;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored sub-user, one row per sub-user id.
 */
public class SubuserRealm extends RealmObject {

    @PrimaryKey
    private String id;

    public SubuserRealm() {
    }

    public SubuserRealm(SubuserDetails details) {
        this.id = details.getId();
    }
}
