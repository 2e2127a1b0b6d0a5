/*
 * Reads the calendar rows of the menu Constants.parent_id from the database and passes them to
 * EventIterator, which produces the Event list. The list is cut to today and later and sorted,
 * then shown through the inner EventAdapter. Because the list is published in
 * Constants.calendarParents, the "eventPosition" handed to CalendarDetailFragment is an index into
 * that shared list. Constants.Calendar_DatePos remembers the last opened index so the list can
 * scroll back to it.
 */
package com.my.city.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.EventIterator;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * The calendar page of a calendar menu: the menu's events, with recurring ones expanded into one
 * entry per day by EventIterator, from today on in date order. The list becomes
 * Constants.calendarParents, which CalendarDetailFragment pages through; a tap opens the event
 * there. A Record menu (objType 2) opens its event straight away.
 */
public class CalendarFragment extends Fragment {
	/**
	 * Built in onCreateView, then read by onViewCreated, openEvent and the adapter.
	 */
	private List<Event> events;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_calendar, container, false);
		ListView listView = (ListView) v.findViewById(R.id.calendar_list);

		List<CalendarEvent> rows = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
				.getCalendarEvents(String.format(DBParser.getCalendarEvent_Some, Constants.parent_id), 0, 0);
		EventIterator iterator = new EventIterator();
		iterator.startParsing(rows);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based (January is 0), so 1 is added to pass the month as 1 to 12.
		events = iterator.sortEvents(iterator.getEvent_AfterDate(today.get(Calendar.DATE),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)));
		// Shared with CalendarDetailFragment, which pages through this same list by index.
		Constants.calendarParents = events;

		if (events.size() > 0) {
			v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
			listView.setAdapter(new EventAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openEvent(position);
				}
			});
			// Back from an event shows the list where it was left.
			if (Constants.Calendar_DatePos >= 0 && Constants.Calendar_DatePos < events.size()) {
				listView.setSelection(Constants.Calendar_DatePos);
			}
		} else {
			listView.setVisibility(View.GONE);
			v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// CalendarDetailFragment clears content_id, so the record opens only once.
		if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase("")) {
			// Finds the event whose id equals content_id, ignoring case, and stops at the first
			// match. If none matches, nothing opens.
			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).getEvent_id().equalsIgnoreCase(Constants.content_id)) {
					final int position = i;
					// Posted to the view's queue, so openEvent runs only after onViewCreated has
					// returned.
					view.post(new Runnable() {
						@Override
						public void run() {
							openEvent(position);
						}
					});
					break;
				}
			}
		}
	}

	private void openEvent(int position) {
		// A posted open can run after the fragment has left its activity. In that case getActivity
		// is null and nothing is done.
		if (getActivity() == null) {
			return;
		}
		Constants.Calendar_DatePos = position;
		Bundle args = new Bundle();
		// The index is passed as a string, and it points into Constants.calendarParents.
		args.putString("eventPosition", String.valueOf(position));
		CalendarDetailFragment frg = new CalendarDetailFragment();
		frg.setArguments(args);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		// The back-stack entry is named after the fragment now in the content frame, so back
		// returns to this list.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
		ft.commit();
	}

	/** One row per event: weekday and date, title and venue. */
	private class EventAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Event getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled: convertView is reused when given and inflated only when null.
				// Every field is set again below, so no value carries over from the previous
				// event.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item, parent, false);
			}
			Event event = getItem(position);
			// "weekday,date" for an MM/dd/yyyy date
			String[] date = Utils.parseDate1(event.getEvent_startdate()).split(",");
			((CustomTextView) convertView.findViewById(R.id.cal_item_day)).setText(date[0]);
			((CustomTextView) convertView.findViewById(R.id.cal_item_date)).setText(date.length > 1 ? date[1] : "");
			((CustomTextView) convertView.findViewById(R.id.cal_item_title)).setText(event.getEvent_title());
			CustomTextView venue = (CustomTextView) convertView.findViewById(R.id.cal_item_venue);
			venue.setText(event.getEvent_venue());
			// The venue is hidden when it is blank. getEvent_venue must not return null, since
			// trim is called on it.
			venue.setVisibility(event.getEvent_venue().trim().length() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
