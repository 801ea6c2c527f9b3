/*
 * Lists the alarm events the account server keeps for the current camera, newest first.
 * onCreateView binds the alarms list to an AlarmAdapter and then calls loadAlarms, which fetches
 * the history and fills that same list from the request callback. showAlarms then refreshes the
 * adapter and sets the empty text. Each way the load can end (no current camera, a parse error, a
 * failed request or a good answer) reaches showAlarms.
 */
package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.fragment.SelnevikBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alarm events of the current camera as the account server keeps them: time and kind, newest
 * first.
 */
public class IP116sNotificationFragment extends SelnevikBaseFragment {

	private View view;
	private TextView emptyTv;
	private BaseAdapter adapter;
	/**
	 * Handed to AlarmAdapter; loadAlarms refills it in place rather than replacing it.
	 */
	private List<JSONObject> alarms = new ArrayList<JSONObject>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_list, null);
		setBackTitle(R.string.media_history_title);
		ListView listView = (ListView) view.findViewById(R.id.ip116s_list_lv);
		emptyTv = (TextView) view.findViewById(R.id.ip116s_list_empty_tv);
		emptyTv.setText(R.string.media_history_empty);
		adapter = new AlarmAdapter();
		listView.setAdapter(adapter);
		loadAlarms();
		return view;
	}

	/**
	 * Asks the account server for the camera's alarms; with none, or no answer, the empty text
	 * shows.
	 */
	private void loadAlarms() {
		// Cleared first, because the list outlives the view, so a new view starts without rows
		// from an earlier fetch.
		alarms.clear();
		String gid = currentDeviceId();
		// With no current camera there is nothing to ask for, so the empty text shows at once.
		if (gid == null) {
			showAlarms();
			return;
		}
		String url = SystemUtility.getAlarmHistory(mApp.getCache().getUsername(), mApp.getCache().getPassword(), gid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray array = new JSONObject(new String(responseBody)).getJSONArray("alarms");
					for (int i = 0; i < array.length(); i++) {
						alarms.add(array.getJSONObject(i));
					}
				} catch (JSONException e) {
					// A malformed body or a missing "alarms" array drops whatever was parsed
					// before the error, so the page shows all the alarms or none.
					alarms.clear();
				}
				// Sorts by "time" descending by comparing b to a. An entry without "time" reads as
				// 0 and sinks to the end; for example, times 5, 0 and 9 become 9, 5, 0.
				Collections.sort(alarms, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("time"), a.optLong("time"));
					}
				});
				showAlarms();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showAlarms();
			}
		});
	}

	private void showAlarms() {
		// The answer can arrive after the fragment has left its activity, and then the views are
		// left alone.
		if (getActivity() == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		emptyTv.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onBack() {
		// Passes true only when this page was reached from the History camera list.
		return back(MainActivity.isHistoryFrom == MainActivity.isHistoryList);
	}

	private class AlarmAdapter extends ItemAdapter<JSONObject> {

		AlarmAdapter() {
			super(alarms);
		}

		/**
		 * time is in seconds; the kinds A0 and A1 are "activity detected".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = row(convertView, parent, R.layout.ip116s_history_item);
			JSONObject alarm = alarms.get(position);
			// The time is in seconds, so it is multiplied by 1000 for Date; for example, 90
			// becomes 90000 ms. A missing time gives 0.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(alarm.optLong("time") * 1000));
			String event = alarm.optString("event");
			// Any other kind is shown through the format string with its raw code, and a missing
			// event gives an empty code.
			String kind = event.equals("A0") || event.equals("A1") ? getString(R.string.media_history_activity)
					: getString(R.string.media_history_other, event);
			((TextView) row.findViewById(R.id.ip116s_history_item_time_tv)).setText(time);
			((TextView) row.findViewById(R.id.ip116s_history_item_kind_tv)).setText(kind);
			return row;
		}
	}
}
