package org.renvavel.barcodescanner.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text helpers. The date helpers read Date.toString(), e.g. "Mon Jan 01 10:00:00 UTC 2024". The
 * field readers get a code's text after its ";" became line breaks, e.g. "N:Doe\nJohn\nTEL:1",
 * and return one field's value, or "" when the field is missing.
 */
public class Utils {

    /**
     * "Mon Jan 01 10:00:00 UTC 2024" gives "01 Jan 2024, 10:00".
     */
    public static String splitDateTime(String dateString) {
        String[] parts = dateString.split(" ");
        return parts[2] + " " + parts[1] + " " + parts[parts.length - 1] + ", " + parts[3].substring(0, 5);
    }

    /**
     * "Mon Jan 01 10:00:00 UTC 2024" gives "January".
     */
    public static String getMonth(String dateString) {
        try {
            return new SimpleDateFormat("MMMM", Locale.ENGLISH)
                    .format(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(dateString.split(" ")[1]));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The value on the line that starts with tag. With followingLines, the lines after it that hold
     * no other field (the parts of a vCard N: or ADR:) are joined to it with spaces.
     */
    private static String field(String text, String tag, boolean followingLines) {
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(tag)) {
                StringBuilder value = new StringBuilder(lines[i].substring(tag.length()).trim());
                while (followingLines && ++i < lines.length && !lines[i].contains(":")) {
                    if (!lines[i].trim().isEmpty()) {
                        value.append(' ').append(lines[i].trim());
                    }
                }
                return value.toString().trim();
            }
        }
        return "";
    }

    private static String field(String text, String tag) {
        return field(text, tag, false);
    }

    /**
     * vCard name: the formatted FN: line when there is one, else the parts of N:.
     */
    public static String getVName(String text) {
        String formattedName = field(text, "FN:");
        return formattedName.isEmpty() ? field(text, "N:", true) : formattedName;
    }

    /**
     * MECARD name, e.g. "MECARD:N:Doe,John".
     */
    public static String getName(String text) {
        return field(text, "MECARD:N:");
    }

    public static String getContactAddress(String text) {
        return field(text, "ADR:", true);
    }

    public static String getMobileNoAddress(String text) {
        return field(text, "TEL:");
    }

    public static String getEmail(String text) {
        return field(text, "EMAIL:");
    }

    public static String getOrganisation(String text) {
        return field(text, "ORG:");
    }

    public static String getUrlContact(String text) {
        return field(text, "URL:");
    }

    public static String getNote(String text) {
        return field(text, "NOTE:");
    }

    /**
     * A timed start "DTSTART:20240101T100000Z" gives "20240101T100000Z"; an all-day start
     * "DTSTART;VALUE=DATE:20240101" (now on two lines) gives "=DATE:20240101".
     */
    public static String getEventStart(String text) {
        return eventDate(text, "DTSTART");
    }

    public static String getEventEnd(String text) {
        return eventDate(text, "DTEND");
    }

    private static String eventDate(String text, String tag) {
        String timed = field(text, tag + ":");
        if (!timed.isEmpty()) {
            return timed;
        }
        int start = text.indexOf(tag + "\nVALUE");
        return start < 0 ? "" : field(text.substring(start + tag.length() + 1), "VALUE");
    }

    public static String getEventDescription(String text) {
        return field(text, "DESCRIPTION:");
    }

    public static String getSummary(String text) {
        return field(text, "SUMMARY:");
    }

    public static String getAddress(String text) {
        return field(text, "LOCATION:");
    }

    /**
     * Geo text "latitude,longitude" (an "?q=" query may follow).
     */
    public static String splitLatitudee(String text) {
        return text.split(",")[0].trim();
    }

    public static String splitLongitude(String text) {
        String[] parts = text.split("\\?")[0].split(",");
        return parts.length > 1 ? parts[1].trim() : "";
    }

    /**
     * SMS text "number:message".
     */
    public static String getMobile(String text) {
        return text.split(":", 2)[0].trim();
    }

    public static String getSmsText(String text) {
        String[] parts = text.split(":", 2);
        return parts.length > 1 ? parts[1].trim() : "";
    }

    /**
     * Wi-Fi fields S: (SSID), P: (password), T: (security type) and H: (hidden).
     */
    public static String splitWifi(String text) {
        return field(text, "S:");
    }

    public static String splitWifipswd(String text) {
        return field(text, "P:");
    }

    public static String splitType(String text) {
        return field(text, "T:");
    }

    public static String splitNetworkHidden(String text) {
        return field(text, "H:");
    }
}
