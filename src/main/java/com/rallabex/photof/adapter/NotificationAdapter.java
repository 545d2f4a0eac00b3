package com.rallabex.photof.adapter;

import android.app.Activity;
import android.widget.SimpleAdapter;

import com.rallabex.photof.R;
import com.rallabex.photof.fragment.Get_Notification;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The notification list: a row per message with its text and date.
 */
public class NotificationAdapter extends SimpleAdapter {

	public NotificationAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		// Keys and view ids pair by position: the message goes into messageText and the date into
		// messageDate.
		super(activity, data, R.layout.list_row_notification, new String[] {
				Get_Notification.KEY_MESSAGE, Get_Notification.KEY_DATE }, new int[] {
				R.id.messageText, R.id.messageDate });
	}
}
