/*
 * Pins the string readers of Utils to fixed inputs: dates in java.util.Date's toString form, vCard
 * and MECARD contacts, calendar events, geo and SMS parts, and Wi-Fi codes. Multi-field inputs go
 * through lines first, so every field reaches the reader on its own line. The expected values
 * record what the readers return today, including the =DATE: prefix kept on all-day dates.
 */
package org.renvavel.barcodescanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.renvavel.barcodescanner.utils.Utils;

/**
 * The readers get a code's text after ";" became line breaks, as the result sheet hands it on.
 */
public class UtilsTest {

    /**
     * For example, "T:WPA;S:HomeNet;;" becomes "T:WPA\nS:HomeNet\n\n", with each empty field
     * turning into an empty line.
     */
    private static String lines(String code) {
        return code.replace(";", "\n");
    }

    @Test
    public void dateHelpersReadDateToString() {
        assertEquals("01 Jan 2024, 10:00", Utils.splitDateTime("Mon Jan 01 10:00:00 UTC 2024"));
        // A non-UTC zone still yields the wall time as written, 23:59, with the seconds dropped.
        assertEquals("09 Sep 2025, 23:59", Utils.splitDateTime("Tue Sep 09 23:59:59 GMT+05:30 2025"));
        assertEquals("January", Utils.getMonth("Mon Jan 01 10:00:00 UTC 2024"));
        assertEquals("September", Utils.getMonth("Tue Sep 09 23:59:59 GMT+05:30 2025"));
    }

    @Test
    public void contactReadersTakeVCardAndMecardFields() {
        // After lines, "N:Doe;John;;;" becomes "N:Doe", "John" and empty lines, and the ADR parts
        // land on separate lines. The expected values show them joined with single spaces.
        String vcard = lines("BEGIN:VCARD\nN:Doe;John;;;\nORG:Acme\nTEL:+4912345\nEMAIL:j@example.org\n"
                + "ADR:;;Main St 1;Berlin;;10115;DE\nURL:https://example.org\nNOTE:Met at 10:00\nEND:VCARD");
        assertEquals("Doe John", Utils.getVName(vcard));
        // When an FN line is present, the expected name follows it in given-then-family order, not
        // the N order.
        assertEquals("John Doe", Utils.getVName("N:Doe\nJohn\nFN:John Doe"));
        assertEquals("Main St 1 Berlin 10115 DE", Utils.getContactAddress(vcard));
        assertEquals("+4912345", Utils.getMobileNoAddress(vcard));
        assertEquals("j@example.org", Utils.getEmail(vcard));
        assertEquals("Acme", Utils.getOrganisation(vcard));
        assertEquals("https://example.org", Utils.getUrlContact(vcard));
        // The colon inside "10:00" is kept, so the note is everything after the field's own colon.
        assertEquals("Met at 10:00", Utils.getNote(vcard));
        String mecard = lines("MECARD:N:Doe,Jane;ADR:Main St 1, Berlin;TEL:+4954321;;");
        assertEquals("Doe,Jane", Utils.getName(mecard));
        assertEquals("Main St 1, Berlin", Utils.getContactAddress(mecard));
        // A MECARD with no EMAIL field gives an empty string, not null.
        assertEquals("", Utils.getEmail(mecard));
    }

    @Test
    public void eventReadersTakeTimedAndAllDayDates() {
        String timed = "BEGIN:VEVENT\nSUMMARY:Launch\nDTSTART:20240101T100000Z\nDTEND:20240102T120000Z\n"
                + "LOCATION:Hall 1\nDESCRIPTION:Kick-off\nEND:VEVENT";
        assertEquals("20240101T100000Z", Utils.getEventStart(timed));
        assertEquals("20240102T120000Z", Utils.getEventEnd(timed));
        assertEquals("Launch", Utils.getSummary(timed));
        assertEquals("Kick-off", Utils.getEventDescription(timed));
        assertEquals("Hall 1", Utils.getAddress(timed));
        String allDay = lines("BEGIN:VEVENT\nSUMMARY:Holiday\nDTSTART;VALUE=DATE:20240501\nDTEND;VALUE=DATE:20240502\nEND:VEVENT");
        // Here lines splits "DTSTART;VALUE=DATE:20240501" into "DTSTART" and
        // "VALUE=DATE:20240501". The expected values record the readers' result for that shape,
        // prefix included.
        assertEquals("=DATE:20240501", Utils.getEventStart(allDay));
        assertEquals("=DATE:20240502", Utils.getEventEnd(allDay));
        assertEquals("", Utils.getEventDescription(allDay));
    }

    @Test
    public void geoAndSmsReadersSplitTheirParts() {
        assertEquals("52.5", Utils.splitLatitudee("52.5,13.4"));
        assertEquals("13.4", Utils.splitLongitude("52.5,13.4"));
        // A query after "?" is dropped, and input with no comma gives an empty longitude.
        assertEquals("13.4", Utils.splitLongitude("52.5,13.4?q=Berlin"));
        assertEquals("", Utils.splitLongitude("52.5"));
        // Only the first colon separates the number from the text, so "10:30" stays inside the
        // message.
        assertEquals("+4912345", Utils.getMobile("+4912345:See you at 10:30"));
        assertEquals("See you at 10:30", Utils.getSmsText("+4912345:See you at 10:30"));
        assertEquals("", Utils.getSmsText("+4912345"));
    }

    @Test
    public void wifiReadersTakeFieldsInAnyOrder() {
        // The fields come in T, S, P, H order, and the password itself contains a colon. An open
        // network with no P field gives an empty password.
        String wifi = lines("T:WPA;S:HomeNet;P:pa:ss;H:true;;");
        assertEquals("HomeNet", Utils.splitWifi(wifi));
        assertEquals("pa:ss", Utils.splitWifipswd(wifi));
        assertEquals("WPA", Utils.splitType(wifi));
        assertEquals("true", Utils.splitNetworkHidden(wifi));
        assertEquals("", Utils.splitWifipswd(lines("S:Open;T:nopass;;")));
    }
}
