/*
 * Checks the SessionManager rules the screens rely on, under Robolectric. Each test takes the
 * instance that getInstance returns for the test application, stores JSON strings or single
 * values, and reads them back through the session's getters.
 */
package app.telvarix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.telvarix.boltPojos.SubUserPojo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session's rules that the screens rest on: the branch and sub-user lists built from the stored
 * hierarchy, parking ids removed by value, and what clearSharedPref keeps on logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private Context context;
    private SessionManager session;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        session = SessionManager.getInstance(context);
    }

    @Test
    public void deviceIdsAgainstUserNameAreReadPerNameAndForSelectedBranches() {
        // Each name maps to device ids as strings, and "2" is listed under both North and East.
        session.saveDeviceIdAgainstUserName("{\"North\":[\"1\",\"2\"],\"East\":[\"2\",\"3\"],\"West\":[\"9\"]}");
        assertEquals(Arrays.asList("1", "2"), session.getDeviceIdListAgainstUsername("North"));
        // A name missing from the stored map gives an empty list, not null.
        assertTrue(session.getDeviceIdListAgainstUsername("South").isEmpty());

        session.saveSelectedBranchList("[\"North\",\"East\"]");
        // With North and East selected, ["1","2"] and ["2","3"] give [1,2,3]: the shared "2"
        // appears once, and West's "9" is left out because West is not selected.
        assertEquals(Arrays.asList("1", "2", "3"), session.getDeviceIdListAgainstUsernameList());
    }

    @Test
    public void subUsersComeFromIdsAgainstSuperUsersAndUserNameAgainstId() {
        session.saveIdsAgainstSuperUsers("{\"10\":[\"11\",\"12\"]}");
        session.saveUserNameAgainstId("{\"11\":\"North\",\"12\":\"East\"}");
        // The sub-users of "10" come from its id array, and each is paired with its name from the
        // id-to-name map.
        ArrayList<SubUserPojo> subUsers = session.getSubUserListFromId("10");
        assertEquals(2, subUsers.size());
        // Index 1 holds "12", so the stored array's order is kept.
        assertEquals("12", subUsers.get(1).getSubUserId());
        assertEquals("East", subUsers.get(1).getUserName());
        assertTrue(session.getIdsAgainstSuperUsers().containsKey("10"));
    }

    @Test
    public void parkingModeDeviceIdsAreAddedAndRemovedByValue() {
        session.addDeviceIdForParkingMode(40);
        session.addDeviceIdForParkingMode(7);
        // Read as an index, 40 would be out of range for a two-element list, so a result of [7]
        // shows the id is matched by value.
        session.removeDeviceIdFromParkingModeList(40);
        assertEquals(Arrays.asList(7), session.getParkingModeActivatedDeviceIdList());
    }

    @Test
    public void clearSharedPrefKeepsLanguageAndParkingModeOpened() {
        session.saveUsername("driver01");
        session.setPassword("secret");
        session.saveTraceable("7");
        session.saveLanguagePreference("hi");
        session.setParkingModeOpen(true);

        session.clearSharedPref();

        // Cleared strings read back as "", not null.
        assertEquals("", session.getUsername());
        assertEquals("", session.getPassword());
        assertEquals("", session.getTraceable());
        // Only these two values survive the clear; the credentials and the traceable value do not.
        assertEquals("hi", session.getLanguagePreference());
        assertTrue(session.isParkingModeOpened());
    }
}
