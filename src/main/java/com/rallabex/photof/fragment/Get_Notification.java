/*
 * Shows the notification message list. Creating the view sends an analytics screen hit and starts
 * ParseMessage. That task shows a progress bar, downloads the message XML off the main thread,
 * turns each Message element into a map of id, text and creation date, and passes the maps to
 * NotificationAdapter for the list. An empty result, including one from a failed download or
 * parse, shows a toast instead and leaves the list empty.
 */
package com.rallabex.photof.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.photof.AppStarting;
import com.rallabex.photof.R;
import com.rallabex.photof.adapter.NotificationAdapter;
import com.rallabex.photof.parser.XMLPARSE_NEW;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Get_Notification extends Fragment {

    ListView mListView;

    ProgressBar mProgress;

    static final String URL = "http://api.example/SuitsApp/api/xml_message.aspx";

    /**
     * Each Message element becomes one row. Its Id, text and CreatedOn children are stored under
     * those same tag names.
     */
    public static final String KEY_PARENT_FOR_MESSAGE = "Message";

    public static final String KEY_MESSAGE = "text";

    public static final String KEY_MESSAGE_ID = "Id";

    public static final String KEY_DATE = "CreatedOn";

    /**
     * Created only once the task returns at least one message.
     */
    NotificationAdapter adapter;

    public Get_Notification() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.get_notification, container, false);
        mListView = (ListView) view.findViewById(R.id.listViewnotifications);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBarNotification);


        Tracker t = ((AppStarting) getActivity().getApplication()).getTracker(AppStarting.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Notification Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        try {
            // execute() runs onPreExecute on this thread straight away, and it uses mProgress, so
            // mProgress must be assigned first, as it is above. A new task runs for each view
            // creation.
            new ParseMessage().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ParseMessage extends AsyncTask<Void, String, ArrayList<HashMap<String, String>>> {
        /**
         * This initial empty list is what the task returns when the download or parsing fails.
         */
        ArrayList<HashMap<String, String>> Category = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download starts.
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected
        ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            try {
                ArrayList<HashMap<String, String>> CategoryList = new ArrayList<HashMap<String, String>>();
                XMLPARSE_NEW parser = new XMLPARSE_NEW();

                //Getting  XML
                String xml = parser.getXmlFromUrl(URL);
                if (!xml.equals(null)) {
                    //Creating Document object

                    Document doc = parser.getDomElement(xml); // getting DOM element
                    NodeList nl = doc.getElementsByTagName(KEY_PARENT_FOR_MESSAGE);
                    //looping through all message nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        //creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        //adding each child node to HashMap key => value
                        map.put(KEY_MESSAGE_ID, parser.getValue(e, KEY_MESSAGE_ID));

                        map.put(KEY_MESSAGE, parser.getValue(e, KEY_MESSAGE));

                        map.put(KEY_DATE, parser.getValue(e, KEY_DATE));

                        //adding HashList to ArrayList
                        CategoryList.add(map);
                        // With at least one message, Category refers to CategoryList. With none it
                        // stays the initial empty list.
                        Category = CategoryList;
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return Category;
        }

        @Override
        protected
        void onPostExecute(final ArrayList<HashMap<String, String>> result) {

            // Hidden before the result checks, so the spinner also goes away for an empty or
            // failed result.
            mProgress.setVisibility(View.GONE);

            if (result != null) {
                try {
                    if (result.size() == 0) {
                        Toast.makeText(getActivity(), "No Category",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Built from the parsed maps, one list row per Message element, in
                        // document order.
                        adapter = new NotificationAdapter(getActivity(), result);
                        mListView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Exceptions from the toast or adapter setup are only logged, and the progress
                    // bar is already hidden.
                    e.printStackTrace();
                }
            }
        }

    }
}
