/*
 * Static helpers for dates, images and on-screen messages. Timestamps are stored as text in the
 * insertInDatabase_DateFormate pattern and read back to milliseconds by stringToDate, which
 * getWeekStartEndDate, getMonth and getYear build on. getformatDateTimeInMilliseconds instead
 * yields a millisecond string for longToCustomDate. Images pass between files, Bitmaps and JPEG
 * bytes, and the two Glide helpers size an ImageView to the picture's aspect ratio before loading
 * it.
 */
package com.torvavel.note.diary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class darGlobal {

   /**
    * Pattern for stored timestamps: getCurrentDateTime and getformatDateTime write it and
    * stringToDate parses it, so text in any other pattern parses to 0.
    */
   public static SimpleDateFormat insertInDatabase_DateFormate = new SimpleDateFormat( "MMM dd, yyyy HH:mm:ss.SSS");

    /**
     * Formatters for single date parts, usable with longToCustomDate, which takes a
     * SimpleDateFormat.
     */
    public static SimpleDateFormat sdf_date = new SimpleDateFormat("dd");
    public static SimpleDateFormat sdf_month = new SimpleDateFormat("MMMM");
    public static SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm aa");
    public static SimpleDateFormat sdf_full_date = new SimpleDateFormat("MMMM dd, yyyy");
    public static SimpleDateFormat sdf_day = new SimpleDateFormat("EEE");
    public static SimpleDateFormat sdf_day_time = new SimpleDateFormat("EEE, hh:mm aa");
    /**
     * Pattern strings rather than formatters, for methods that build their own SimpleDateFormat
     * such as displayformatDate and getCurrentDate; displayformatDate is also the default in
     * darSessionManager.getDateFormat.
     */
    public static String share_FormatDate = "dd MMMM yyyy HH:mm:ss aa";
    public static String displayformatDate = "dd MMMM yyyy";
    public static String custom_sdf1 = "MMM dd, yyyy.";
    public static String custom_sdf2 = "yyyy: MMMM dd";
    public static String custom_sdf3 = "dd, MMM yyyy";
    public static String custom_sdf4 = "MMM dd, yyyy";
    public static String custom_sdf5 = "dd MMM yyyy";
    public static String custom_sdf6 = "MMM yyyy";
    public static String custom_sdf7 = "MMMM yyyy";
    public static String custom_sdf8 = "MMMM dd, yy";
    public static String custom_sdf9 = "MMMM dd - yy";
    public static String custom_sdf10 = "MMM, yy";
    public static String custom_sdf11 = "MMM - yy";
    public static String custom_sdf12 = "yyyy: MMM dd";
    public static String custom_sdf13 = "yy: MMMM dd";
    public static String custom_sdf14 = "yy: MMM dd";


    public static String displayformatDate(int year, int month, int day, String displayformatDate) {
        Calendar cal = Calendar.getInstance();
        // Starting from time 0 replaces the current clock time with the epoch's time of day in the
        // local zone, so only year, month and day come from the arguments.
        cal.setTimeInMillis(0);
        // Month is zero-based as in Calendar: 0 is January and 11 is December.
        cal.set(year, month, day);
        Date date = cal.getTime();
        SimpleDateFormat mDateFormat = new SimpleDateFormat(displayformatDate);
        return mDateFormat.format(date);

    }


    public static String getCurrentDate(String dateFormat) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mDateFormat = new SimpleDateFormat(dateFormat);

        String formattedDate = mDateFormat.format(c.getTime());
        c.getTimeInMillis();
        return formattedDate;

    }

    public static String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        return insertInDatabase_DateFormate.format(c.getTime());
    }

    /**
     * Returns the instant in milliseconds; unparseable text is logged and gives 0, the epoch,
     * instead of throwing.
     */
    public static double stringToDate(String dateText) {
        Date date = null;
        long timeInMilliseconds = 0;
        try {
            date = insertInDatabase_DateFormate.parse(dateText);
            timeInMilliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    public static String getWeekStartEndDate(String formattedDate) {

        Calendar cal = Calendar.getInstance();

        // A stored timestamp that fails to parse gives the week around the epoch.
        cal.setTimeInMillis((long) stringToDate(formattedDate));
        Calendar first = (Calendar) cal.clone();
        // This moves back to the locale's first weekday. With a Sunday-first locale, a Wednesday
        // (4) gets -((7 + 4 - 1) % 7) = -3 days and becomes Sunday; with a Monday-first one, a
        // Sunday (1) gets -((7 + 1 - 2) % 7) = -6 days and becomes the Monday before it.
        first.add(Calendar.DAY_OF_WEEK, -((7 + first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek()) % 7));
        Calendar last = (Calendar) first.clone();
        // Adding to DAY_OF_YEAR carries over month and year ends, so a week that starts late in
        // December ends in January.
        last.add(Calendar.DAY_OF_YEAR, 6);

        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");

        darGlobal.printLog(df.format(first.getTime()), " - " + df.format(last.getTime()));


        return df.format(first.getTime()) + " - " + df.format(last.getTime());
    }

    public static String getMonth(String formattedDate) {
        DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
        // DateFormat.format accepts a Number and treats it as milliseconds, so the parsed value is
        // formatted directly.
        return monthFormat.format(stringToDate(formattedDate));
    }

    static public String getYear(String formattedDate) {
        DateFormat yearFormat = new SimpleDateFormat("yyyy");
        return yearFormat.format(stringToDate(formattedDate));
    }

    /**
     * Reads an image file and returns it re-encoded as JPEG, not the file's own bytes; a null
     * path, missing file, read error or non-image gives null.
     */
    public static byte[] convertImageFileToByte(String path) {

        FileInputStream fis;
        byte[] fileBytes = null;
        if (path != null) {
            try {
                fis = new FileInputStream(path);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                fileBytes = convertBitmapToByte(bitmap);
            } catch (FileNotFoundException e) {


            } catch (IOException e) {
            }
        }
        return fileBytes;
    }

    public static byte[] convertBitmapToByte(Bitmap imageBitmap) {
        if (imageBitmap == null)
            return null;
        else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 60 of 100 shrinks the data lossily, and JPEG drops any transparency.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            return baos.toByteArray();
        }
    }

    /**
     * Calendar.getInstance keeps the current time of day, so the stored text pairs the chosen date
     * with the clock time at the call.
     */
    public static String getformatDateTime(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        Date date = cal.getTime();
        return insertInDatabase_DateFormate.format(date);
    }

    /**
     * Builds the date the same way as getformatDateTime but returns its milliseconds as a decimal
     * string, the form longToCustomDate reads.
     */
    public static String getformatDateTimeInMilliseconds(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        return String.valueOf(cal.getTimeInMillis());
    }

    public static String longToCustomDate(String long_Date, SimpleDateFormat sdf_format) {
        // Non-numeric text throws NumberFormatException.
        long date = Long.parseLong(long_Date);
        Date notesDate = new Date(date);
        return sdf_format.format(notesDate);
    }

    /**
     * Returns null when the bytes are not a decodable image.
     */
    public static Bitmap convertByteToImage(byte[] img) {
        ByteArrayInputStream imageStream = new ByteArrayInputStream(img);
        return BitmapFactory.decodeStream(imageStream);
    }

    public static void snackErrorMessage(Activity c, String message) {
        // The snackbar attaches to the activity's content root, and the text view id comes from
        // the design library's R.
        Snackbar snackbar = Snackbar
                .make(c.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();
        // Red background with yellow text; showSnackBarMessage differs only by its dark gray
        // background.
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }


    public static void showSnackBarMessage(Activity c, String message) {
        Snackbar snackbar = Snackbar
                .make(c.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }

    public static void printLog(String key, String value) {

        // Logs at error level with tag key plus "=====" and message "====" plus value.
        Log.e(key + "=====", "====" + value);


    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    public static void fillImageViewByGlide(Context context, int maxWidth,
                                            byte[] byteImage, ImageView imageView) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only width and height are read into options; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length, options);

        int width = maxWidth;
        // Height keeps the image's aspect ratio at maxWidth: a 1200x800 image with maxWidth 600
        // gives 600 * (800 / 1200) = 400.
        int height = Math.round(width * ((float) options.outHeight / options.outWidth));
        if (imageView != null) {
            // The view must already have layout params, since they are changed in place and set
            // back to request a new layout.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = height;
            lp.width = width;

            imageView.setLayoutParams(lp);

            Glide.with(context).load(byteImage)
                    .fitCenter()
                    .crossFade()
                    .into(imageView);
        }
    }

    public static void fillImageViewByGlideWithFile(Context context,
                                                    int maxWidth, String filePath, ImageView imageView) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int width = maxWidth;
        int height = Math.round(width * ((float) options.outHeight / options.outWidth));
        if (imageView != null) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = height;
            lp.width = width;
            imageView.setLayoutParams(lp);

            String imgPath = "file://" + filePath;
            Glide.with(context).load(imgPath)
                    .fitCenter()
                    .crossFade()
                    .into(imageView);
        }
    }


}
