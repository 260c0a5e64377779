/*
 * Converts between text and dates in fixed patterns: two parsers turn strings into Joda DateTime
 * values and return null on any failure, and two formatters turn a Calendar into text and return
 * an empty string on any failure.
 */
package com.fenvitix.vivoguiadamamae.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateConverterUtil {


    /**
     * Joda parses in the default time zone, and a string that does not match the pattern exactly,
     * such as one using slashes, makes the parser throw, so null is returned.
     */
    public static DateTime getDataFromyyyyMMdd(String date) {
        try {
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            return dateTimeFormatter.parseDateTime(date);
        }catch (Exception ex){
            return null;
        }
    }

    public static DateTime getDataFromddMMyyyyHHmmss(String date) {
        try {
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
            return dateTimeFormatter.parseDateTime(date);
        }catch (Exception ex){
            return null;
        }
    }

    public static String getDateFormated(Calendar c) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.format(c.getTime());
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getDateFormatedFromddMMyyyy(Calendar c) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return sdf.format(c.getTime());
        } catch (Exception ex) {
            return "";
        }
    }
}
