package com.my.city.app.places;

import static org.junit.Assert.assertEquals;

import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.parser.EventIterator;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the calendar's rows become the days listed: expansion, repeat rules, exceptions, filter and order. */
public class EventIteratorTest {
    private static final LocalDate TODAY = LocalDate.now();

    private static CalendarEvent row(String id, LocalDate start, String startTime, LocalDate end, String endTime, String recType) {
        CalendarEvent row = new CalendarEvent();
        row.setEvent_id(id);
        row.setEvent_pid("0");
        row.setEvent_length("");
        row.setTitle("Event " + id);
        row.setDescription("");
        row.setStartdate(start + " " + startTime + ":00");
        row.setEnddate(end + " " + endTime + ":00");
        row.setStarttime(startTime);
        row.setEndtime(endTime);
        row.setRec_type(recType);
        return row;
    }

    private static String day(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** "id date" of every entry, in list order. */
    private static List<String> entries(List<Event> events) {
        List<String> out = new ArrayList<>();
        for (Event event : events) {
            out.add(event.getEvent_id() + " " + event.getEvent_startdate());
        }
        return out;
    }

    private static List<String> expand(CalendarEvent... rows) {
        EventIterator iterator = new EventIterator();
        iterator.startParsing(Arrays.asList(rows));
        return entries(iterator.getEvents());
    }

    @Test
    public void oneDayAndSeveralDayEvents() {
        LocalDate d1 = TODAY.plusDays(1);
        assertEquals(List.of("1 " + day(d1)), expand(row("1", d1, "09:00", d1, "17:00", "")));
        // Several days: one entry per day, each with the first day as its original start and the last as its end.
        EventIterator iterator = new EventIterator();
        iterator.startParsing(List.of(row("2", d1, "10:00", d1.plusDays(2), "16:00", "")));
        assertEquals(List.of("2 " + day(d1), "2 " + day(d1.plusDays(1)), "2 " + day(d1.plusDays(2))), entries(iterator.getEvents()));
        Event last = iterator.getEvents().get(2);
        assertEquals(day(d1), last.getEvent_OriginalStartDate());
        assertEquals(day(d1.plusDays(2)), last.getEvent_enddate());
        // Ending at 00:00, the end day itself has no entry.
        assertEquals(List.of("3 " + day(d1), "3 " + day(d1.plusDays(1)), "3 " + day(d1.plusDays(2))),
                expand(row("3", d1, "00:00", d1.plusDays(3), "00:00", "")));
        // A later start time on the first day still counts that day.
        assertEquals(List.of("4 " + day(d1), "4 " + day(d1.plusDays(1)), "4 " + day(d1.plusDays(2))),
                expand(row("4", d1, "10:00", d1.plusDays(3), "00:00", "")));
    }

    @Test
    public void ruleWithEmptyFieldsAndSeriesStartedLongAgo() {
        // A monthly rule with its weekday fields left empty gives no day, and the other rows still expand.
        LocalDate d1 = TODAY.plusDays(1);
        assertEquals(List.of("2 " + day(d1)),
                expand(row("1", d1, "12:00", d1.plusYears(1), "13:00", "month_1___#3"), row("2", d1, "09:00", d1, "10:00", "")));
        // Every second day since 101 days ago: every day listed is still an even number of days after the start.
        LocalDate start = TODAY.minusDays(101);
        for (String entry : expand(row("3", start, "12:00", TODAY.plusDays(10), "13:00", "day_2___"))) {
            LocalDate date = LocalDate.parse(entry.substring(2), DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            assertEquals(entry, 0, ChronoUnit.DAYS.between(start, date) % 2);
        }
    }

    @Test
    public void dailyWeeklyAndMonthlyRules() {
        // Every second day, three times.
        assertEquals(List.of("1 " + day(TODAY), "1 " + day(TODAY.plusDays(2)), "1 " + day(TODAY.plusDays(4))),
                expand(row("1", TODAY, "12:00", TODAY.plusDays(20), "13:00", "day_2___#3")));
        // Every day with no count: until the end date.
        assertEquals(5, expand(row("2", TODAY, "12:00", TODAY.plusDays(4), "13:00", "day_1___")).size());
        // Mondays and Wednesdays (weekdays counted from Sunday = 0) for two weeks from a Sunday.
        LocalDate sunday = TODAY.with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
        assertEquals(List.of("3 " + day(sunday.plusDays(1)), "3 " + day(sunday.plusDays(3)), "3 " + day(sunday.plusDays(8)),
                "3 " + day(sunday.plusDays(10))), expand(row("3", sunday, "12:00", sunday.plusDays(14), "13:00", "week_1___1,3")));
        // The first Monday of each month, three times.
        LocalDate firstMonday = TODAY.plusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        assertEquals(List.of("4 " + day(firstMonday),
                "4 " + day(firstMonday.plusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY))),
                "4 " + day(firstMonday.plusMonths(2).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY)))),
                expand(row("4", firstMonday, "12:00", firstMonday.plusYears(1), "13:00", "month_1_1_1_#3")));
    }

    @Test
    public void cancelledDayPastEventsAndDateOrder() {
        // A row with the series as its pid and the cancelled occurrence's time (seconds) as its length removes that day.
        CalendarEvent series = row("10", TODAY, "12:00", TODAY.plusDays(3), "13:00", "day_1___");
        CalendarEvent cancelled = row("11", TODAY.plusDays(2), "12:00", TODAY.plusDays(2), "13:00", "none");
        cancelled.setEvent_pid("10");
        cancelled.setEvent_length(String.valueOf(TODAY.plusDays(2).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond()));
        CalendarEvent later = row("12", TODAY.plusDays(1), "08:00", TODAY.plusDays(1), "09:00", "");
        CalendarEvent past = row("13", TODAY.minusDays(2), "08:00", TODAY.minusDays(2), "09:00", "");

        EventIterator iterator = new EventIterator();
        iterator.startParsing(Arrays.asList(later, series, cancelled, past));
        assertEquals(List.of("12 " + day(TODAY.plusDays(1)), "10 " + day(TODAY), "10 " + day(TODAY.plusDays(1)),
                "10 " + day(TODAY.plusDays(3)), "13 " + day(TODAY.minusDays(2))), entries(iterator.getEvents()));

        // From today on, by date (same day: in the order the rows came).
        List<Event> shown = iterator.sortEvents(iterator.getEvent_AfterDate(TODAY.getDayOfMonth(), TODAY.getMonthValue(), TODAY.getYear()));
        assertEquals(List.of("10 " + day(TODAY), "12 " + day(TODAY.plusDays(1)), "10 " + day(TODAY.plusDays(1)),
                "10 " + day(TODAY.plusDays(3))), entries(shown));
    }
}
