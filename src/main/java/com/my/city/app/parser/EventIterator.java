/*
 * Expands calendar records into dated Event entries held in one list, then offers filtering and
 * sorting over that list. startParsing walks the records in order. A record with an empty
 * recurrence rule becomes one entry, or one per day when it spans several days. A rule such as
 * "week_2___1,3#10" is split into type, interval, weekday fields and a count, then handed to the
 * daily, weekly or monthly generator; those generators read the shared occurence field set just
 * before the call and append through addEvent. After the walk, deleteRecords drops generated
 * entries that a record names by parent id and length date, and dates arriving as "yyyy-MM-dd
 * HH:mm:ss" leave as "MM/dd/yyyy" strings that the query methods parse back.
 */
package com.my.city.app.parser;

import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EventIterator {
    /**
     * Count of repetitions for the record being expanded; -1 means unset until checkOccurence
     * swaps it for the type's cap. The non-recurring branch reuses it as a day count, and each
     * branch sets it before reading it.
     */
    private int occurence;
    /**
     * Accumulates entries across startParsing calls; only clearAllEvents or removals shrink it,
     * and getEvents hands out this same list.
     */
    private List<Event> events;

    public EventIterator() {
        occurence = -1;
        events = new ArrayList<Event>();
    }

    /**
     * A null or empty input adds nothing and skips deleteRecords.
     */
    public void startParsing(List<CalendarEvent> calendarEvents) {
        if (calendarEvents != null && calendarEvents.size() > 0) {
            int calCount = calendarEvents.size();
            for (int i = 0; i < calCount; i++) {
                CalendarEvent calendarEvent = calendarEvents.get(i);
                String startDate = calendarEvent.getStartdate();
                String endDate = calendarEvent.getEnddate();
                String event_pid = calendarEvent.getEvent_pid().toString();
                String days = "";
                String daysRepeat = "";
				String mainFormat = calendarEvent.getRec_type().toString();

                // Only an empty rec_type produces entries in this branch: a rule that is blank
                // after trimming, "none" or "null", or a non-zero pid with any rule, passes this
                // test but adds nothing at the next check.
                if (event_pid.length() != 0 && !event_pid.equalsIgnoreCase("0")
						|| mainFormat.trim().equalsIgnoreCase("") || mainFormat.trim().equalsIgnoreCase("none") || mainFormat.trim().equalsIgnoreCase("null")) {
                    if (mainFormat.length() == 0) {
                        if (event_pid.length() == 0 || event_pid.length() != 0) {
                            Calendar startCalendar = getCalendar(startDate);
                            Calendar endCalendar = getCalendar(endDate);
                            String strStartDate = getDateString(startCalendar);
                            String strEndDate = getDateString(endCalendar);

                            // A non-recurring event spanning several days gets one entry per day
                            if (((strStartDate.length() != 0 && strEndDate.length() != 0)
                                    || (!strStartDate.equalsIgnoreCase("00/00/0000") && strEndDate.equalsIgnoreCase("00/00/0000")))
                                    && !strStartDate.equalsIgnoreCase(strEndDate)) {
                                // Midnight of the start day in the default time zone, so the day
                                // count below is measured from the start of that day rather than
                                // from the start time.
                                Calendar startDay = getCalendar(startCalendar.getTimeInMillis());
                                startDay.set(Calendar.HOUR_OF_DAY, 0);
                                startDay.set(Calendar.MINUTE, 0);
                                startDay.set(Calendar.SECOND, 0);
                                startDay.set(Calendar.MILLISECOND, 0);
                                long msDiff = endCalendar.getTimeInMillis() - startDay.getTimeInMillis();
                                // Calendar days from the start date to the end; the loop below runs occurence
                                // + 1 times. An end 3 days after the start gives 4 daily entries,
                                // or 3 when the end time is "00:00".
                                occurence = (int) Math.round((double) msDiff / TimeUnit.DAYS.toMillis(1));
                                if (calendarEvent.getEndtime().equalsIgnoreCase("00:00")) {
                                    occurence--;
                                }
                                // Each pass adds j days to the original start time and keeps the
                                // date only while it is not after the end instant. A start at
                                // 10:00 on day D and an end at 18:00 on D+2 differ by 2.75 days,
                                // rounded to 3, so j runs 0..3; D, D+1 and D+2 are kept, while D+3
                                // at 10:00 is past the end.
                                for (int j = 0; j <= occurence; j++) {
                                    Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
                                    newStartCalendar.add(Calendar.DATE, (j * 1));
                                    if (!newStartCalendar.before(startCalendar)) {
                                        if ((newStartCalendar.compareTo(endCalendar) == 0 || newStartCalendar.before(endCalendar))) {
                                            // Every daily piece keeps the record's own start date
                                            // as its original start date, so the pieces of one
                                            // span share that value.
                                            addEvent(calendarEvent, getDateString(newStartCalendar), getDateString(endCalendar),
                                                    "none", strStartDate);
                                        }
                                    }
                                }
                            } else
                                addEvent(calendarEvent, getDateString(getCalendar(startDate)), getDateString(getCalendar(endDate)),
                                        "none", getDateString(getCalendar(startDate)));
                        }
                    }
                } else {
                    // Text before "#" is the rule and text after it is the repetition count.
                    String[] formatArray_1 = mainFormat.trim().split("#");
                    // The -1 limit keeps trailing empty fields, so "week_2___1,3" yields five
                    // fields: type week, interval 2, two empty fields and the weekday list "1,3"
                    // at index 4.
                    String[] values = formatArray_1[0].split("_", -1);
                    String type = values[0];
                    String typeRepeat = values[1];
                    // Reset so that a count left from an earlier record cannot leak into this one;
                    // a missing or non-numeric count stays -1 and becomes the cap.
                    occurence = -1;
                    if (type.equalsIgnoreCase("day")) {
                        if (formatArray_1 != null && formatArray_1.length > 1) {
                            String occ = formatArray_1[1];
                            try {
                                occurence = Integer.parseInt(occ);
                            } catch (NumberFormatException e) {
                            }
                        }
                        // Daily rules are capped at 200 repetitions, weekly at 100 and monthly at
                        // 12; a count of 0 or below is kept and yields no entries.
                        checkOccurence(200);
                        populateEvent_byDay(calendarEvent, startDate, endDate, typeRepeat, days, daysRepeat);
                    } else if (type.equalsIgnoreCase("week")) {
                        if (formatArray_1 != null && formatArray_1.length > 1) {
                            String occ = formatArray_1[1];
                            try {
                                occurence = Integer.parseInt(occ);
                            } catch (NumberFormatException e) {
                            }
                        }
                        checkOccurence(100);
                        // Comma-separated weekday indexes, where 0 maps to Sunday once the
                        // generator adds one to match Calendar's day constants.
                        days = values[4];
                        populateEvent_byWeek(calendarEvent, startDate, endDate, typeRepeat, days, daysRepeat);
                    } else if (type.equalsIgnoreCase("month")) {
                        if (formatArray_1 != null && formatArray_1.length > 1) {
                            String occ = formatArray_1[1];
                            try {
                                occurence = Integer.parseInt(occ);
                            } catch (NumberFormatException e) {
                            }
                        }
                        checkOccurence(12);
                        // Index 2 holds one weekday index and index 3 the week within the month,
                        // so "month_1_2_3_" means the third Tuesday of every month.
                        days = values[2];
                        daysRepeat = values[3];
                        populateEvent_byMonth(calendarEvent, startDate, endDate, typeRepeat, days, daysRepeat);
                    } else if (type.equalsIgnoreCase("year")) {
                        // The yearly generator has an empty body, so yearly rules add no entries.
                        populateEvent_byYear(calendarEvent, startDate, endDate, typeRepeat, days, daysRepeat);
                    } else {
                        // An unknown type ends the loop over all records, so later records are not
                        // expanded; deleteRecords below still runs.
                        break;
                    }
                }
            }
        }

        // Runs only after every record is expanded, because a removal targets entries produced
        // from a different record, the one whose id matches the pid.
        if (calendarEvents != null && calendarEvents.size() > 0) {
            deleteRecords(calendarEvents);
        }
    }

    /**
     * Removes single occurrences named by other records. A record with a numeric pid that is not
     * negative, and a numeric length whose date is not 01/01/1970, deletes each entry whose event
     * id equals that pid and whose start date equals the length date.
     */
    private void deleteRecords(List<CalendarEvent> calendarEvents) {
        List<Event> deleteRecords = new ArrayList<>();
        for (CalendarEvent event : calendarEvents) {
            long pid, eveLength;
            String event_pid = event.getEvent_pid().toString().trim();
            // Appending three zeros turns a value in seconds into milliseconds, so event_length is
            // read as seconds since the epoch.
            String eventLength = event.getEvent_length().toString().trim() + "000";
            try {
                pid = Long.parseLong(event_pid);
                eveLength = Long.parseLong(eventLength);
            } catch (NumberFormatException e) {
                // A record with a non-numeric pid or length is ignored rather than aborting the
                // pass.
                continue;
            }

            // The date goes through getDateString, so the match is on the calendar day in the
            // default time zone.
            String lengthDate = getDateString(getCalendar(eveLength));
            if (event_pid.length() > 0 && pid >= 0 && eveLength > 0 && !lengthDate.equalsIgnoreCase("01/01/1970")) {
                for (Event e : getEvents()) {
                    if (e.getEvent_startdate().equalsIgnoreCase(lengthDate) &&
                            e.getEvent_id().equalsIgnoreCase(event_pid))
                        deleteRecords.add(e);
                }
            }
        }

        // Removal waits until the scan is done, since removing from events while the for-each loop
        // walks it would throw ConcurrentModificationException.
        if (deleteRecords.size() > 0) {
            for (Event e : deleteRecords) {
                removeEvent(e);
            }
        }
    }


    /**
     * Replaces the unset marker -1, or any count above the limit, with the limit; a weekly count
     * of 150 becomes 100, while 5 stays 5.
     */
    private void checkOccurence(int occurenceLimit) {
        if (occurence == -1 || occurence > occurenceLimit)
            occurence = occurenceLimit;
    }

    /**
     * Adds up to occurence daily entries, one every typeRepeat days from the start, and stops at
     * the first date past the end. A non-numeric interval returns with nothing added.
     */
    private void populateEvent_byDay(CalendarEvent calendarEvent, String startDate,
                                     String endDate, String typeRepeat, String days, String daysRepeat) {

        Calendar startCalendar = getCalendar(startDate);
        Calendar endCalendar = getCalendar(endDate);
        int type_repeat = 0;
        try {
            type_repeat = Integer.parseInt(typeRepeat);
        } catch (Exception e) {
            return;
        }
        // Starts more than 30 days in the past are moved forward by whole intervals to about 30
        // days before now, so only recent and future days are generated.
        if (((Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24)) > 30) {
            long daysBack = (Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            // The shift keeps the series aligned. A start 100 days back with an interval of 7
            // moves forward (70 / 7) * 7 = 70 days, to 30 days back, still on a day of the series;
            // Math.max avoids dividing by zero for an interval of 0.
            int step = Math.max(type_repeat, 1);
            startCalendar = getCalendar(startCalendar.getTimeInMillis());
            startCalendar.add(Calendar.DATE, (int) ((daysBack - 30) / step) * step);
        }

        // The count runs from the possibly shifted start, so occurence counts entries from there,
        // not from the record's first date.
        for (int i = 0; i < occurence; i++) {
            Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
            newStartCalendar.add(Calendar.DATE, (i * type_repeat));
            if (!newStartCalendar.before(startCalendar)) {
                if ((newStartCalendar.compareTo(endCalendar) == 0 || newStartCalendar.before(endCalendar))) {
                    // Every entry keeps the record's end date; only the start and the original
                    // start move.
                    addEvent(calendarEvent, getDateString(newStartCalendar), getDateString(endCalendar), "daily",
                            getDateString(newStartCalendar));
                } else break;
            }
        }

    }

    /**
     * Adds weekly entries for each listed weekday, every typeRepeat weeks, beginning in the week
     * of the possibly shifted start.
     */
    private void populateEvent_byWeek(CalendarEvent calendarEvent, String startDate,
                                      String endDate, String typeRepeat, String days, String daysRepeat) {

        Calendar startCalendar = getCalendar(startDate);
        Calendar endCalendar = getCalendar(endDate);

        String[] day = days.split(",");
        int type_repeat;
        try {
            type_repeat = Integer.parseInt(typeRepeat);
        } catch (Exception e) {
            return;
        }

        // Starts more than 60 days back are moved forward by whole multiples of the interval,
        // counted in weeks, to about 60 days before now.
        if (((Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24)) > 60) {
            long daysBack = (Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            // A start 200 days back with an interval of 2 gives a step of 14, so the start moves
            // (140 / 14) * 14 = 140 days forward, to 60 days back, on the same weekday.
            int step = 7 * Math.max(type_repeat, 1);
            startCalendar = getCalendar(startCalendar.getTimeInMillis());
            startCalendar.add(Calendar.DATE, (int) ((daysBack - 60) / step) * step);
        }
        if (day != null && day.length > 0) {
            int j = 0;
            for (int i = 0; i < occurence; i++) {
                for (int d = 0; d < day.length; d++) {
                    Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
                    // Setting DAY_OF_WEEK moves to that weekday within the start's own week, whose
                    // first day depends on the default locale; index 1 becomes Calendar.MONDAY. A
                    // weekday that falls before the start in that first week is dropped by the
                    // check below.
                    newStartCalendar.set(Calendar.DAY_OF_WEEK, (Integer.parseInt(day[d]) + 1));
                    // WEEK_OF_MONTH is added as whole weeks, so round i lands i * typeRepeat weeks
                    // after the start.
                    newStartCalendar.add(Calendar.WEEK_OF_MONTH, (i * type_repeat));
                    if (!newStartCalendar.before(startCalendar)) {
                        // A date past the end breaks only the weekday loop; the outer loop still
                        // runs to occurence and adds nothing for weeks past the end.
                        if ((newStartCalendar.compareTo(endCalendar) == 0 || newStartCalendar.before(endCalendar))) {
                            addEvent(calendarEvent, getDateString(newStartCalendar), getDateString(endCalendar), "weekly",
                                    getDateString(newStartCalendar));
                            // j counts entries across all weeks. Once it exceeds occurence, the
                            // rest of the current week's weekdays are skipped, but the outer loop
                            // still visits later weeks.
                            j++;
                            if (j > occurence)
                                break;
                        } else break;
                    }
                }
            }

        } else {
            // Without weekday indexes, each entry falls on the start's own weekday every
            // typeRepeat weeks, and the first date past the end returns.
            for (int i = 0; i < occurence; i++) {
                Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
                newStartCalendar.add(Calendar.WEEK_OF_MONTH, (i * type_repeat));
                if (!newStartCalendar.before(startCalendar)) {
                    if ((newStartCalendar.compareTo(endCalendar) == 0 || newStartCalendar.before(endCalendar))) {
                        addEvent(calendarEvent, getDateString(newStartCalendar), getDateString(endCalendar), "weekly",
                                getDateString(newStartCalendar));
                    } else return;
                }
            }
        }
    }

    /**
     * Adds monthly entries on the nth listed weekday of every typeRepeat-th month, or on the
     * start's day of month when no weekday is listed.
     */
    private void populateEvent_byMonth(CalendarEvent calendarEvent, String startDate,
                                       String endDate, String typeRepeat, String days, String daysRepeat) {

        Calendar startCalendar = getCalendar(startDate);
        Calendar endCalendar = getCalendar(endDate);

        String[] day = days.split(",");
        int type_repeat, dayRepeat;
        try {
            type_repeat = Integer.parseInt(typeRepeat);
            dayRepeat = Integer.parseInt(daysRepeat);
            // An interval of 0 returns early; it would otherwise divide by zero in the shift below
            // and repeat the same month.
            if (type_repeat == 0)
                return;
        } catch (Exception e) {
            return;
        }
        // Monthly starts more than 730 days back are moved forward by whole intervals to about
        // 730 days before now.
        if (((Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24)) > 730) {
            Calendar limit = Calendar.getInstance();
            limit.add(Calendar.DATE, -730);
            // Counts whole calendar months between the start and the date 730 days ago. With an
            // interval of 3 and 31 months, the start moves 31 / 3 * 3 = 30 months forward, which
            // keeps the series' phase.
            int monthsBack = (limit.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12
                    + limit.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
            startCalendar = getCalendar(startCalendar.getTimeInMillis());
            startCalendar.add(Calendar.MONTH, monthsBack / type_repeat * type_repeat);
        }

        if (day != null && day.length > 0) {
            int j = 0;
            for (int i = 0; i < occurence; i++) {
                for (int d = 0; d < day.length; d++) {
                    Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
                    // The month is advanced before the weekday fields are set, so the nth-weekday
                    // lookup resolves in the target month and not in the start's month.
                    newStartCalendar.add(Calendar.MONTH, (i * type_repeat));
                    newStartCalendar.set(Calendar.DAY_OF_WEEK, (Integer.parseInt(day[d]) + 1));
                    // With DAY_OF_WEEK this picks, for example, the third Tuesday for 3 and index
                    // 2. An occurrence earlier in the first month than the start date fails the
                    // check below and is skipped.
                    newStartCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, dayRepeat);
                    if (!newStartCalendar.before(startCalendar)) {
                        if ((newStartCalendar.compareTo(endCalendar) == 0 || newStartCalendar.before(endCalendar))) {
                            addEvent(calendarEvent, getDateString(newStartCalendar), getDateString(endCalendar), "monthly",
                                    getDateString(newStartCalendar));
                            j++;
                            if (j > occurence)
                                break;
                        } else break;
                    }
                }
            }
        } else {
            // Adding months keeps the start's day of month, and Calendar clamps it in shorter
            // months, so a start on the 31st falls on the 30th of a 30-day month.
            for (int i = 0; i < occurence; i++) {
                Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
                newStartCalendar.add(Calendar.MONTH, (i * type_repeat));
                if (!newStartCalendar.before(startCalendar)) {
                    if ((newStartCalendar.compareTo(endCalendar) == 0 || newStartCalendar.before(endCalendar))) {
                        addEvent(calendarEvent, getDateString(newStartCalendar), getDateString(endCalendar), "monthly",
                                getDateString(newStartCalendar));
                    } else return;
                }
            }
        }
    }

    private void populateEvent_byYear(CalendarEvent calendarEvent, String startDate,
                                      String endDate, String typeRepeat, String days, String daysRepeat) {

    }

    /**
     * Copies the record's display fields onto a new Event. Id, server id and start timestamp stay
     * empty strings, and each entry carries its own start date, the shared end date, a repeat
     * label and its original start.
     */
    private void addEvent(CalendarEvent calendarEvent, String startDate,
                          String endDate, String iterativeType, String orignialStartDate) {
        Event event = new Event();
        event.setId("");
        event.setServer_id("");
        event.setEvent_id(calendarEvent.getEvent_id());
        event.setMenuId(calendarEvent.getMenu_id());
        event.setEvent_startDate_timestamp("");
        event.setEvent_iterative_type(iterativeType);
        event.setEvent_description(calendarEvent.getDescription().toString());
        event.setEvent_enddate(endDate);
        event.setEvent_endtime(calendarEvent.getEndtime());
        event.setEvent_startdate(startDate);
        event.setEvent_OriginalStartDate(orignialStartDate);
        event.setEvent_starttime(calendarEvent.getStarttime());
        event.setEvent_title(calendarEvent.getTitle());
        event.setEvent_venue(calendarEvent.getVenue());
        event.setEvent_latitude(calendarEvent.getLatitude());
        event.setEvent_longitude(calendarEvent.getLongitude());

        addEvent(event);
    }

    /**
     * Returns the live list, so a caller that sorts or modifies it changes this object's state.
     */
    public List<Event> getEvents() {
        return events;
    }

    /**
     * Sorts the given list in place by start date, parsed as MM/dd/yyyy, and returns the same
     * list. Collections.sort is stable, so entries on one day keep their insertion order whatever
     * their start times.
     */
    public List<Event> sortEvents(List<Event> events) {
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event lhs, Event rhs) {
                int returnVal = 0;
                if (getCalendar2(lhs.getEvent_startdate()).getTimeInMillis() <
                        getCalendar2(rhs.getEvent_startdate()).getTimeInMillis()) {
                    returnVal = -1;
                } else if (getCalendar2(lhs.getEvent_startdate()).getTimeInMillis() >
                        getCalendar2(rhs.getEvent_startdate()).getTimeInMillis()) {
                    returnVal = 1;
                } else if (getCalendar2(lhs.getEvent_startdate()).getTimeInMillis() ==
                        getCalendar2(rhs.getEvent_startdate()).getTimeInMillis()) {
                    returnVal = 0;
                }
                return returnVal;
            }
        });
        return events;
    }

    public void addEvent(Event event) {
        events.add(event);
    }

    public void clearAllEvents() {
        events.clear();
    }

    /**
     * List.remove drops only the first element that equals the argument under Event's equals.
     */
    public void removeEvent(Event event) {
        if (events.size() > 0)
            events.remove(event);
    }

    /**
     * Returns a copy of the entries whose start date falls in the given month and leaves the
     * internal list untouched. Month is zero-based, as Calendar.MONTH expects, so 0 is January.
     */
    public List<Event> getEvent_of_month(int month, int year) {
        List<Event> eventsTemp = new ArrayList<Event>(getEvents());

        Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.YEAR, year);
        firstDay.set(Calendar.MONTH, month);
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);

        Calendar lastDay = Calendar.getInstance();
        lastDay.set(Calendar.YEAR, year);
        lastDay.set(Calendar.MONTH, month);
        // lastDay keeps the current time of day while each entry's date parses to midnight, so
        // entries on the month's last day are still at or before lastDay and are kept.
        lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));

        for (Iterator<Event> iterator = eventsTemp.iterator(); iterator.hasNext(); ) {
            Event event = iterator.next();
            Calendar calendar = getCalendar2(event.getEvent_startdate());
            // Dates equal to either bound are kept outright; all others must lie between the
            // bounds.
            if (calendar.compareTo(firstDay) != 0 && calendar.compareTo(lastDay) != 0) {
                if (calendar.before(firstDay) || calendar.after(lastDay))
                    iterator.remove();
            }
        }
        return eventsTemp;
    }

    /**
     * Returns a new list of entries dated on or after the given day; month is one-based here,
     * unlike in getEvent_of_month.
     */
    public List<Event> getEvent_AfterDate(int date, int month, int year) {
        List<Event> eventsTemp = new ArrayList<Event>();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month - 1);
        // The cutoff is the previous day at the current time of day. For date 15, an entry on the
        // 14th parses to midnight, before the cutoff, while the 15th passes. Date 1 becomes day 0,
        // which Calendar rolls back to the last day of the previous month.
        startCalendar.set(Calendar.DATE, date - 1);
        // Writes the cutoff to standard output on every call.
        System.out.println("" + startCalendar.getTime().toString());

        for (Event event : getEvents()) {
            if (event.getEvent_id().equalsIgnoreCase("1484931135075")) {
                System.out.println("");
            }
            Calendar calendar = getCalendar2(event.getEvent_startdate());
            if (calendar.compareTo(startCalendar) == 0 || calendar.after(startCalendar)) {
                eventsTemp.add(event);
            }
        }
        return eventsTemp;
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns null when the text does
     * not match. The returned calendar is set to GMT but holds the same instant, so its fields
     * read as GMT. A new formatter on each call avoids sharing SimpleDateFormat, which is not
     * thread-safe.
     */
    private Calendar getCalendar(String date) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = null;
        Calendar calendar = null;
        try {
            dt = sdf.parse(date);
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(dt);
        } catch (ParseException e) {
        }
        return calendar;
    }

    /**
     * Same as the other string parser but for "MM/dd/yyyy", the format getDateString writes, so
     * each stored entry date parses back to local midnight of that day.
     */
    private Calendar getCalendar2(String date) {
        DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = null;
        Calendar calendar = null;
        try {
            dt = sdf.parse(date);
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(dt);
        } catch (ParseException e) {
        }
        return calendar;
    }

    /**
     * Wraps an instant in a calendar of the default time zone; startParsing's midnight and day
     * arithmetic happen in that zone.
     */
    private Calendar getCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private Calendar getCalendarUTC(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) (millis / 1000));
        calendar.setTimeZone(calendar.getTimeZone());
        return calendar;
    }

    /**
     * Formats in the default time zone, so the same instant can give different dates on machines
     * in different zones; month and day are zero-padded to two digits.
     */
    private String getDateString(Calendar calendar) {
        Date date = new Date(calendar.getTimeInMillis());
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        return sdf1.format(date);
    }
}
