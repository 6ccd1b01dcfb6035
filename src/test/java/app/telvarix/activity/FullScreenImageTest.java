package app.telvarix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.telvarix.R;
import app.telvarix.SignedIn;
import app.telvarix.TouchImageView;
import app.telvarix.managers.SessionManager;
import app.telvarix.standin.StandInServer;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The full-screen image of a picture on the stand-in: fitted to the screen once loaded, left as
 * it is by a re-measure at the same size, and not dragged by a finger left after a second one
 * lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenImageTest {

    private final AppDriver app = new AppDriver();
    private TouchImageView image;

    @Before
    public void setUp() {
        Bitmap bitmap = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (StandInServer.class) {
            StandInServer.state().files.put("user_docs/test.png", png.toByteArray());
        }
        SessionManager.getInstance(SignedIn.owner()).saveSelectedImageString("user_docs/test.png");
        BoltFullScreenImageActivity screen = app.start(BoltFullScreenImageActivity.class, new Intent());
        image = screen.findViewById(R.id.img_fullScreen);
        // The picture may already be shown when the screen is up, so it is told from the
        // placeholder by its drawable state rather than by a change.
        final Drawable.ConstantState placeholder = screen.getDrawable(R.drawable.placeholder).getConstantState();
        AppDriver.waitFor("the picture", () -> image.getDrawable() != null && image.getDrawable().getConstantState() != placeholder);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void theLoadedPictureIsFittedAndAReMeasureLeavesItAlone() {
        Drawable picture = image.getDrawable();
        float scale = Math.min((float) image.getWidth() / picture.getIntrinsicWidth(), (float) image.getHeight() / picture.getIntrinsicHeight());
        float[] fitted = values();
        assertEquals(scale, fitted[Matrix.MSCALE_X], 0.001f);
        assertEquals((image.getHeight() - scale * picture.getIntrinsicHeight()) / 2, fitted[Matrix.MTRANS_Y], 0.5f);

        // The fit logs the picture's size each time it runs.
        int fits = ShadowLog.getLogsForTag("bmSize").size();
        image.forceLayout();
        image.measure(View.MeasureSpec.makeMeasureSpec(image.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(image.getHeight(), View.MeasureSpec.EXACTLY));
        assertEquals(fits, ShadowLog.getLogsForTag("bmSize").size());
    }

    @Test
    public void aFingerLeftAfterTheSecondLiftsDoesNotDrag() {
        float fitted = values()[Matrix.MSCALE_X];
        // a pinch from 80 px to 400 px apart zooms in
        touch(1000, MotionEvent.ACTION_DOWN, 120, 235);
        touch(1010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 235, 200, 235);
        touch(1020, MotionEvent.ACTION_MOVE, 60, 235, 260, 235);
        touch(1030, MotionEvent.ACTION_MOVE, 10, 235, 310, 235);
        touch(1040, MotionEvent.ACTION_MOVE, -40, 235, 360, 235);
        touch(1050, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, 235, 360, 235);
        touch(1060, MotionEvent.ACTION_UP, -40, 235);
        float[] zoomed = values();
        assertTrue(zoomed[Matrix.MSCALE_X] > fitted);

        // two fingers side by side, the second lifts, the first moves 60 px
        touch(5000, MotionEvent.ACTION_DOWN, 160, 235);
        touch(5010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 235, 170, 235);
        touch(5020, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 235, 170, 235);
        touch(5030, MotionEvent.ACTION_MOVE, 100, 235);
        touch(5040, MotionEvent.ACTION_UP, 100, 235);
        assertArrayEquals(zoomed, values(), 0.01f);
    }

    private float[] values() {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** One touch event with a pointer at each x, y pair. */
    private void touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(time < 5000 ? 1000 : 5000, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        image.dispatchTouchEvent(event);
        event.recycle();
    }
}
