package app.telvarix.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.telvarix.activity.BoltLoginActivity;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.networks.SocketConnection;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date, unit and bitmap helpers shared by the adapters and tasks, and the forced logout.
 */
public class BoltCommonMethods {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Used when the server answers 401: clears the local session as logout does (language and
     * "parking mode opened" survive) and opens the login screen as a new task.
     */
    public static void logoutUnauthorizedUser(Context context) {
        SocketConnection.getInstance().disconnectSocket();

        SessionManager sessionManager = SessionManager.getInstance(context);
        sessionManager.clearSharedPref();
        sessionManager.setIsCompleteLogin(false);

        RealmManager.getInstance().deleteAllRealm();
        BoltFirebaseHandler.getInstance(context).clearInstance();

        Intent intent = new Intent(context, BoltLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Epoch milliseconds of a server time. Text without a zone in it is read as UTC. 0 when the
     * text is null or does not match the pattern.
     */
    public static long getUnix(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(UTC);
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when the whole text matches the pattern, e.g. "2020-05-01 10:00:00" for
     * "yyyy-MM-dd HH:mm:ss" but not "2020-05-01T10:00:00.000+0000".
     */
    public static boolean isValidFormat(String date, String pattern) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(date, position);
        return parsed != null && position.getIndex() == date.length();
    }

    /**
     * Reformats a report time. Report times come from the tracking server in UTC and are given
     * back in the phone's time zone. Text that does not match is returned as it is ("" for null).
     */
    public static String convertChinaTime(String date, String fromPattern, String toPattern) {
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.ENGLISH);
            from.setTimeZone(UTC);
            Date parsed = from.parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date == null ? "" : date;
        }
    }

    /**
     * Same conversion as convertChinaTime, so trip and summary times reach the map screen in the
     * same zone as stop times.
     */
    public static String convertChinaDateFormat(String date, String fromPattern, String toPattern) {
        return convertChinaTime(date, fromPattern, toPattern);
    }

    /**
     * Reformats a time without moving it to another zone, e.g. "2020-05-01 14:05:00" with "hh:mm a"
     * gives "02:05 PM". "" when the text does not match.
     */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats epoch milliseconds, in UTC when inUtc is true, else in the phone's zone.
     */
    public static String convertDate(long millis, String pattern, boolean inUtc) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (inUtc) {
            format.setTimeZone(UTC);
        }
        return format.format(new Date(millis));
    }

    public static double convertKnotsToKmph(double knots) {
        return knots * 1.852;
    }

    /**
     * Draws the text centred on a copy of the bitmap (a cluster marker with its label).
     */
    public static Bitmap makeBitmap(Context context, String text, Bitmap bitmap) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = result.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, result.getWidth() / 2f, y, paint);
        return result;
    }

    /**
     * The package whose raw resources hold the alert sounds.
     */
    public static String checkAppandReturnPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The in-app help lists Indian support numbers (BoltHelpAdapter shows them as "+91-..."), so
     * users of that country code get it; every other user gets the support chat.
     */
    public static boolean shouldUseFreshChat(Context context) {
        return !SessionManager.getInstance(context).getCountryCode().replace("+", "").equals("91");
    }
}
