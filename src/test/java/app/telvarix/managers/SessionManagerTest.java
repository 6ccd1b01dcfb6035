package app.telvarix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * A value written under one name is read back under the other name the code uses, and
 * clearSharedPref keeps what logout keeps.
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
    public void parkingModeOpenIsReadAsOpened() {
        session.setParkingModeOpen(true);
        assertTrue(session.isParkingModeOpened());
    }

    @Test
    public void currentNotificationSoundIsSharedWithConstructedInstance() {
        session.setCurrentNotificationSound("android.resource://app.telvarix/raw/sos_sound");
        assertEquals("android.resource://app.telvarix/raw/sos_sound",
                new SessionManager(context).getCurrentNotificationSound(context));
    }

    @Test
    public void deviceIdsAgainstUserNameAreReadPerNameAndForSelectedBranches() {
        session.saveDeviceIdAgainstUserName("{\"North\":[\"1\",\"2\"],\"East\":[\"2\",\"3\"],\"West\":[\"9\"]}");
        assertEquals(Arrays.asList("1", "2"), session.getDeviceIdListAgainstUsername("North"));
        assertTrue(session.getDeviceIdListAgainstUsername("South").isEmpty());

        session.saveSelectedBranchList("[\"North\",\"East\"]");
        assertEquals(Arrays.asList("1", "2", "3"), session.getDeviceIdListAgainstUsernameList());
    }

    @Test
    public void subUsersComeFromIdsAgainstSuperUsersAndUserNameAgainstId() {
        session.saveIdsAgainstSuperUsers("{\"10\":[\"11\",\"12\"]}");
        session.saveUserNameAgainstId("{\"11\":\"North\",\"12\":\"East\"}");
        ArrayList<SubUserPojo> subUsers = session.getSubUserListFromId("10");
        assertEquals(2, subUsers.size());
        assertEquals("12", subUsers.get(1).getSubUserId());
        assertEquals("East", subUsers.get(1).getUserName());
        assertTrue(session.getIdsAgainstSuperUsers().containsKey("10"));
    }

    @Test
    public void showLoadUnloadIsReadByShouldShowLoadUnload() {
        session.setShowLoadUnload(true);
        assertTrue(session.shouldShowLoadUnload());
        session.setShowLoadUnload(false);
        assertFalse(session.shouldShowLoadUnload());
    }

    @Test
    public void parkingModeDeviceIdsAreAddedAndRemovedByValue() {
        session.addDeviceIdForParkingMode(40);
        session.addDeviceIdForParkingMode(7);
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

        assertEquals("", session.getUsername());
        assertEquals("", session.getPassword());
        assertEquals("", session.getTraceable());
        assertEquals("hi", session.getLanguagePreference());
        assertTrue(session.isParkingModeOpened());
    }
}
