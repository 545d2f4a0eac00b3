package com.rallabex.photof.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallabex.photof.R;
import com.rallabex.photof.fragment.Get_Notification;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The notification list: a row per message with its text and date.
 */
public class NotificationAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public NotificationAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		inflater = activity.getLayoutInflater();
	}

	public int getCount() {
		return data.size();
	}

	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = inflater.inflate(R.layout.list_row_notification, parent, false);
		HashMap<String, String> message = data.get(position);
		((TextView) row.findViewById(R.id.messageText)).setText(message
				.get(Get_Notification.KEY_MESSAGE));
		((TextView) row.findViewById(R.id.messageDate)).setText(message
				.get(Get_Notification.KEY_DATE));
		return row;
	}
}
