/*
 * Collects helpers used across screens: toasts and snackbars, checks that EditText fields are
 * filled or hold a set number of digits, package-name substring tests, permission checks, map
 * geometry on LatLng values, text highlighting, and joining checked ListView rows into
 * comma-separated strings. Most members are static and work only on their arguments. isNormalUser
 * is the instance method that depends on state: it uses the user type read from SessionHelper when
 * the object is built.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Substring that isFindMeeApp looks for in a package name.
     */
    public static final String FIND_ME = "findme";
    private SessionHelper helper;
    private String userType;

    /**
     * The user type is read once here, so a later change in preferences is not seen by
     * isNormalUser() on this object.
     */
    public Utils(Context mContext) {
        helper = new SessionHelper(mContext);
        userType = helper.getUserType();

    }

    public static void animationFadeIn(final View view) {
        // Fades the view from fully transparent to opaque over 3000 ms, speeding up toward the
        // end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        view.setAnimation(alphaAnimation);
    }


    public static void makeToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

    }

    public static void makeToastfilter(Context mContext, String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        // Places the toast at the end edge with a 50-pixel horizontal offset.
        toast.setGravity(Gravity.END, 50, 0);
        toast.show();


    }


    public static void makeSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static boolean isEditTextNotEmpty(EditText[] editText) {
        boolean isNotEmpty = false;
        // Returns false at the first field that is blank after trimming, and true only when every
        // field has text; an empty array gives true.
        for (EditText currentField : editText) {
            if (currentField.getText().toString().trim().length() <= 0) {

                return isNotEmpty;
            }


        }

        return isNotEmpty = true;

    }

    public static boolean isEditTextNotEmpty(EditText editText, String errorMessage, View view) {
        boolean isNotEmpty = true;
        // On a blank field the message is shown and focus moves to that field so the user can fill
        // it in.
        if (editText.getText().toString().trim().length() <= 0) {
            makeSnackbar(view, errorMessage);
            editText.requestFocus();
            isNotEmpty = false;

        }
        return isNotEmpty;

    }

    public static boolean isEditTextNotEmpty(EditText editText) {
        boolean isNotEmpty = true;
        if (editText.getText().toString().trim().length() <= 0) {

            isNotEmpty = false;

        }
        return isNotEmpty;

    }

    public static boolean isEditTextNotEmpty(Context mContext, EditText editText, String errorMessage) {
        boolean isNotEmpty = true;
        // Same check as the snackbar version, but the message appears as a toast.
        if (editText.getText().toString().trim().length() <= 0) {
            makeToast(mContext, errorMessage);
            editText.requestFocus();
            isNotEmpty = false;

        }
        return isNotEmpty;

    }

    public static boolean isValidNumber(EditText editText, View view, String errorMessage, int maxLength) {
        // The pattern needs exactly maxLength digits after the ends are trimmed: with maxLength
        // 10, "9876543210" passes, while "987654321" and "98765 43210" fail.
        String MobilePattern = "[0-9]{" + maxLength + "}";
        Pattern pattern = Pattern.compile(MobilePattern);
        Matcher matcher = pattern.matcher(editText.getText().toString().trim());
        boolean isValid = matcher.matches();
        if (!isValid) {
            makeSnackbar(view, errorMessage);
        }

        return isValid;

    }


    public static Double getDistance(LatLng oldPosition, LatLng newPosition) {
        Double distance = null;

        // Returns null when either position is missing; otherwise returns the spherical distance
        // in meters.
        if (oldPosition != null && newPosition != null) {
            distance = SphericalUtil.computeDistanceBetween(oldPosition, newPosition);
        }

        return distance;
    }

    public static boolean isDefaultVehicleType(String vehicleType) {
        boolean isDefault = true;
        // Returns false for the ten listed type names and true for any other name, with exact,
        // case-sensitive matching.
        if (vehicleType.equals("Bike") || vehicleType.equals("Bus") || vehicleType.equals("Car")
                || vehicleType.equals("Taxi") || vehicleType.equals("AirAmbulance") || vehicleType.equals("Ambulance")
                || vehicleType.equals("Bicycle") || vehicleType.equals("SailingShip") || vehicleType.equals("Truck")
                || vehicleType.equals("TankerTruck")) {
            isDefault = false;
        }
        return isDefault;
    }

    public static boolean isIndianTruckerApp(String packageName) {

        // These package checks are plain substring tests, so the text may appear anywhere in the
        // package name.
        if (packageName.contains("indiantrucker"))

            return true;
        else

            return false;
    }

    public static boolean isGPSRetailApp(String packageName) {

        if (packageName.contains("gpsdeskretail"))

            return true;
        else

            return false;
    }

    public static boolean isWTSApp(String packageName) {

        if (packageName.contains("weapon"))

            return true;
        else

            return false;
    }

    public static boolean isFindMeeApp(String packageName) {

        if (packageName.contains(FIND_ME))

            return true;
        else

            return false;
    }


    public static boolean hasPermission(Context mContext, String[] permissions) {

        boolean isAllow = false;
        // Returns false as soon as one permission is not granted, and true only if all are
        // granted, which includes an empty array.
        for (String curpermission : permissions)
            if (ActivityCompat.checkSelfPermission(mContext, curpermission)
                    != PackageManager.PERMISSION_GRANTED) {
                return isAllow;
            }

        return isAllow=true;
    }

    public static int convertHHmmToMinute(String hhmm) {
        // "02:30" gives 2*60+30 = 150. A part after a second colon is ignored, and input without a
        // colon or with non-numbers throws.
        String[] hourMin = hhmm.split(":");
        int hour = Integer.parseInt(hourMin[0]);
        int mins = Integer.parseInt(hourMin[1]);
        int hoursInMins = hour * 60;
        return hoursInMins + mins;
    }

    public static ArrayList<LatLng> getSquarePoint(LatLng latLngPointsGeo, double dRadius) {
        ArrayList<LatLng> alSearchPoints = new ArrayList<>();
        double dEradius = 6378.7;
        double dPI = 3.14159;
        double dDeg2rad = dPI / 180.0;
        double dRad2deg = 180.0 / dPI;
        double dPointLat = latLngPointsGeo.latitude * dDeg2rad;

        // dRadius is divided by dEradius and turned into degrees of latitude. Dividing by the
        // cosine of the centre latitude widens the longitude offset so both offsets cover the same
        // ground distance.
        double dLat = dRadius / dEradius * dRad2deg;                //radius in degrees of latitude and longitude
        double dLng = dLat / Math.cos(dPointLat);

        for (int a = 0; a < 361; a++) {
            double dRad = a * dDeg2rad;
            LatLng latLng = new LatLng(latLngPointsGeo.latitude + Math.sin(dRad) * dLat, latLngPointsGeo.longitude + Math.cos(dRad) * dLng);
            // Of the 361 angles, only 45, 135, 225 and 315 degrees are kept. These give four
            // diagonal corners of a square around the centre, in that order, each offset by about
            // 0.707 of dLat and dLng.
            if (a % 45 == 0) {
                if (a != 0 && a != 90 && a != 180 && a != 270 && a != 360) {
                    alSearchPoints.add(latLng);
                }
            }
        }

        return alSearchPoints;
    }

    public static void highlightNoData(String msg, int startPos, int endPos, TextView tvNoDataAvailable) {
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(msg);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // startPos and endPos must lie within msg; the range between them is drawn red and bold.
        spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(bss, startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoDataAvailable.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    public static boolean isLanguageAvailableInMobile(String lngCode) {
        boolean flag = false;

        Locale[] availableLocales = Locale.getAvailableLocales();
        // The check is a substring search over the printed list of every locale, so "en" matches
        // "en_US", and a code can also match inside a longer one.
        String arr = Arrays.toString(availableLocales);

        if (arr.contains(lngCode))
            flag = true;


        return flag;
    }

    private void focusOnView(final NestedScrollView scrollView, final EditText editText) {

        final NestedScrollView scroll = scrollView;
        final EditText edit = editText;
        // Posting defers the scroll until after pending layout, when getBottom() of the field
        // holds its laid-out value.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, edit.getBottom());
            }
        });
    }

    public boolean isNormalUser() {

        // These are exact, case-sensitive matches; any other type, including SessionHelper's
        // default "NormalUser", counts as normal.
        if (userType.equals("super admin") || userType.equals("reseller") || userType.equals("company admin")
                || userType.equals("admin"))

            return false;
        else

            return true;
    }

    public static String getSavedItems(ListView listView) {
        String itemString = "";
        int itemCount = listView.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            // Joins the string form of each checked row with commas, in list order: checking rows
            // 0 and 2 of A, B, C gives "A,C", and checking none gives "".
            if (listView.isItemChecked(i)) {

                if (itemString.length() > 0) {
                    itemString = itemString + "," + listView.getItemAtPosition(i);
                } else {
                    itemString += listView.getItemAtPosition(i);
                }
            }
        }

        return itemString;
    }

    /**
     * Joins the same way, but takes the value at each checked index from arrayList, which must
     * have an entry for every checked position.
     */
    public static String getSavedIdItems(ListView listView, ArrayList<String> arrayList) {
        String itemString = "";
        int itemCount = listView.getAdapter().getCount();
        for (int i = 0; i < itemCount; i++) {
            if (listView.isItemChecked(i)) {

                if (itemString.length() > 0) {
                    itemString = itemString + "," + arrayList.get(i);
                } else {
                    itemString = arrayList.get(i);
                }
            }
        }

        return itemString;
    }
}
