/*
 * Builds the home screen: a category list taken from HoardingFragmentActivity.resultmain, a banner
 * pager with a page indicator, a notification badge, a dress button and an interstitial ad. On
 * creation, ParseMessage fetches a count XML in the background and sets the badge from its
 * difference against the count stored in UserSession. Meanwhile getCountry asks a geolocation JSON
 * service for the country and then requests the banner XML for it. parseXml then replaces the
 * default BannerAdapter with one built from those banners. A category tap either opens an external
 * link or asks the host activity for sub-categories, and NotificationCount links the badge task to
 * the badge click, which records that count as seen.
 */
package com.rallabex.photof.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.photof.AppStarting;
import com.rallabex.photof.HoardingFragmentActivity;
import com.rallabex.photof.R;
import com.rallabex.photof.adapter.BannerAdapter;
import com.rallabex.photof.adapter.BannerAdapterWithData;
import com.rallabex.photof.adapter.MainCategory;
import com.rallabex.photof.parser.XMLPARSE_NEW;
import com.rallabex.photof.util.UserSession;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Get_Category extends Fragment {

    /**
     * A category whose Type equals this value opens its Description as a URI instead of opening
     * sub-categories.
     */
    public static final String CATEGORY_TYPE = "Ads";
    MainCategory adapterCategory;
    UserSession _Session;
    ListView mCategories;
    BannerAdapter mAdapter;
    BannerAdapterWithData mAdapterData;
    ViewPager mPager;
    CirclePageIndicator mIndicator;
    //Parent Node
    public static final String KEY_PARENT = "Category";
    //Child Node
    public static final String KEY_CATEGORY_ID = "CategoryId";
    //Child Node
    public static final String KEY_CATEGORY_NAME = "CategoryName";
    //Child Node
    public static final String KEY_CATEGORY_DESCRIPTION = "Description";
    //Child Node
    public static final String KEY_CATEGORY_TYPE = "Type";
    //Child Node
    public static final String KEY_CATEGORY_IMAGE = "Image";
    //Child Node
    public static final String KEY_CATEGORY_CREATED = "CreatedOn";
    //Child Node
    public static final String KEY_CATEGORY_MODIFIED = "ModifiedOn";

    /**
     * Banner XML tags. Each "Image" element becomes one map whose keys are these same tag names.
     */
    public static final String KEY_BANNER_PARENT = "Image";

    public static final String KEY_BANNER_CATEGORY_ID = "CategoryId";

    public static final String KEY_BANNER_IMAGE = "ImageName";

    public static final String KEY_BANNER_PRIORITY = "Priority";

    public static final String KEY_BANNER_TYPE = "Type";

    public static final String KEY_BANNER_GET_CATEGORYID = "SubTypeCategoryId";

    public static final String KEY_BANNER_GET_SUB_CATEGORYID = "SubTypeSubCatId";

    public static final String KEY_BANNER_URL = "URL";

    /**
     * Base banner request; getCountry appends "&country=" and the encoded country name before
     * sending it.
     */
    static final String BANNER_URL = "http://api.example/Banner/api/xml_imagebycategoryid.aspx?cid=2";

    /**
     * Returns the notification count that ParseMessage reads.
     */
    static final String URL = "http://api.example/SuitsApp/api/xml_count.aspx";

    static final String DRESS_URL = "http://api.example/SuitsApp/api/xml_status.aspx";

    /**
     * In the count XML, each Count element carries the number in its Column1 child.
     */
    public static final String KEY_PARENT_FOR_MESSAGE = "Count";

    public static final String KEY_MESSAGE = "Column1";

    TextView mNotificationView;

    /**
     * Set only in ParseMessage.onPostExecute, and read by the badge click handler, which stores it
     * in UserSession.
     */
    String NotificationCount;

    /**
     * Read from every banner element, but parseXml checks it only on the first one, where
     * "Error:101" keeps the default banners.
     */
    public static final String KEY_ERROR = "Message";

    public static final String KEY_ACTIVE_FLAG = "ActiveFlag";

    ImageButton mDressButton, mNotificationButton;

    /**
     * The country name from the lookup response, used to build the banner URL.
     */
    private String mCountry;

    String country = null;

    private InterstitialAd interstitialAd;


    public Get_Category() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.get_category_new, container,
                false);
        mCategories = (ListView) view.findViewById(R.id.listView1);

        mDressButton = (ImageButton) view.findViewById(R.id.button1);

        mNotificationView = (TextView) view.findViewById(R.id.mNotificationText);

        mNotificationButton = (ImageButton) view.findViewById(R.id.mNotification);

        _Session = new UserSession(getActivity());

        // A screen-view hit is sent each time this view is created.
        Tracker t = ((AppStarting) getActivity().getApplication()).getTracker(AppStarting.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Home Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The dress button is made visible when showDressButton is null or exactly "True". Any
        // other value leaves the visibility the layout sets.
        if (HoardingFragmentActivity.showDressButton != null) {
            if (HoardingFragmentActivity.showDressButton.equals("True")) {
                mDressButton.setVisibility(View.VISIBLE);
            }
        } else {
            mDressButton.setVisibility(View.VISIBLE);
        }




        try {
            // A new task runs for each view creation. The download runs off the main thread and
            // onPostExecute updates the badge on the main thread.
            new ParseMessage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adapter for the Banner
        mAdapter = new BannerAdapter(getActivity().getSupportFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // This default adapter stays in place until parseXml receives usable banner data.
        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        mDressButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public
            void onClick(View v) {
                if (getActivity() instanceof HoardingFragmentActivity) {
                    HoardingFragmentActivity fca = (HoardingFragmentActivity) getActivity();
                    // The dialog opens only when the host is a HoardingFragmentActivity; otherwise
                    // the tap does nothing.
                    fca.showDialog();
                }
            }
        });



        // The chain this starts ends in parseXml, which uses mPager and mIndicator, so it runs
        // after they are assigned above.
        getCountry();

        interstitialAd = new InterstitialAd(getActivity());

        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequests = new AdRequest.Builder().build();

        // Loading starts now so that the ad may be ready by the first category tap, which shows it
        // only if it has loaded.
        interstitialAd.loadAd(adRequests);

        mNotificationView.setOnClickListener(new View.OnClickListener() {

            public
            void onClick(View v) {
                // Remember the current notification count as seen
                _Session.createLoginSession(NotificationCount);

                if (getActivity() instanceof HoardingFragmentActivity) {
                    HoardingFragmentActivity fca = (HoardingFragmentActivity) getActivity();
                    fca.toggleforNotification();
                }
            }
        });

        mNotificationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public
            void onClick(View v) {
                if (getActivity() instanceof HoardingFragmentActivity) {
                    HoardingFragmentActivity fca = (HoardingFragmentActivity) getActivity();
                    // Unlike the badge text, the bell button toggles the panel without recording
                    // the count, so the badge stays as it is.
                    fca.toggleforNotification();
                }
            }
        });

        // The list shows whatever resultmain holds when this view is created.
        adapterCategory = new MainCategory(getActivity(), HoardingFragmentActivity.resultmain);
        mCategories.setAdapter(adapterCategory);
        mCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public
            void onItemClick(AdapterView<?> arg0, View view, int position,
                             long id) {


                // The interstitial appears only when UserSession.isAdLoaded() is false and the ad
                // has finished loading. If it is still loading, the tap goes on without an ad.
                if (!_Session.isAdLoaded()){
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                }


                // List items are maps keyed by the KEY_CATEGORY_* tag names, which the adapter
                // returns from getItemAtPosition.
                HashMap<String, String> o = (HashMap<String, String>) mCategories
                        .getItemAtPosition(position);
                Tracker t = ((AppStarting) getActivity().getApplication()).getTracker(AppStarting.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Categories")
                        .setAction("Category Click")
                        .setLabel(o.get(KEY_CATEGORY_NAME))
                        .build());

                // The ad-session flag is recorded on every category tap, after the ad check above.
                _Session.createAdSession(true);

                // An "Ads" category hands its Description to ACTION_VIEW, and an "Error" toast
                // appears if no app can open it. Any other type opens sub-categories with the
                // category id, "0" and "NoCountry".
                if (o.get(KEY_CATEGORY_TYPE).equals(CATEGORY_TYPE)) {
                    try {
                        getActivity()
                                .startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri
                                                .parse(o.get(KEY_CATEGORY_DESCRIPTION))));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    if (getActivity() instanceof HoardingFragmentActivity) {
                        HoardingFragmentActivity fca = (HoardingFragmentActivity) getActivity();
                        fca.openSubCategories(o.get(KEY_CATEGORY_ID), "0",
                                "NoCountry");
                    }
                }

            }

        });
        return view;
    }

    /**
     * Turns banner XML into one map per "Image" element. For example, two elements give two maps
     * and a two-page pager. The adapter swap happens in finally, so maps parsed before an
     * exception are still used. The default adapter stays when the list is empty or its first
     * entry's Message is "Error:101".
     */
    private void parseXml(String result) {
        ArrayList<HashMap<String, String>> Category = new ArrayList<HashMap<String, String>>();

        XMLPARSE_NEW parser = null;
        Document doc = null;
        try {
            parser = new XMLPARSE_NEW();

            if (!result.equals(null)) {

                doc = parser.getDomElement(result); // getting DOM element
                NodeList nl = doc.getElementsByTagName(KEY_BANNER_PARENT);

                // looping through all banner image nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    // adding each child node to HashMap key => value
                    map.put(KEY_BANNER_CATEGORY_ID,
                            parser.getValue(e, KEY_BANNER_CATEGORY_ID));

                    map.put(KEY_BANNER_IMAGE,
                            parser.getValue(e, KEY_BANNER_IMAGE));

                    map.put(KEY_BANNER_PRIORITY,
                            parser.getValue(e, KEY_BANNER_PRIORITY));

                    map.put(KEY_BANNER_TYPE, parser.getValue(e, KEY_BANNER_TYPE));

                    map.put(KEY_BANNER_GET_CATEGORYID,
                            parser.getValue(e, KEY_BANNER_GET_CATEGORYID));

                    map.put(KEY_BANNER_GET_SUB_CATEGORYID,
                            parser.getValue(e, KEY_BANNER_GET_SUB_CATEGORYID));

                    map.put(KEY_BANNER_URL, parser.getValue(e, KEY_BANNER_URL));

                    map.put(KEY_ERROR, parser.getValue(e, KEY_ERROR));
                    // adding HashList to ArrayList
                    Category.add(map);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This inner try keeps any exception from the check or the adapter setup inside this
            // method.
            try {
                if (Category != null) {
                    if (Category.size() != 0) {
                        if (!Category.get(0).get(KEY_ERROR).equals("Error:101")) {
                            mAdapterData = new BannerAdapterWithData(getActivity(),
                                    Category);
                            mPager.setAdapter(mAdapterData);
                            // The indicator is bound again so that it follows the new adapter's
                            // page count.
                            mIndicator.setViewPager(mPager);
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes two chained Volley requests. The JSON lookup gives the country, and its success
     * handler queues the banner request whose body goes to parseXml. A lookup failure or a missing
     * "country" field shows a toast. A failed banner request is ignored, and the default banners
     * stay.
     */
    private void getCountry() {
        final String url = "http://ip-api.com/json";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public
            void onResponse(JSONObject response) {
                try {

                    // getString throws JSONException when "country" is absent, which the catch
                    // below turns into a toast.
                    mCountry = response.getString("country");
                    // For example, country "India" gives BANNER_URL + "&country=India", and
                    // "Sri Lanka" gives "&country=Sri%20Lanka".
                    final String mURL = BANNER_URL + "&country=" + Uri.encode(mCountry);

                    StringRequest stringRequests = new StringRequest(Request.Method.GET, mURL,
                            new Response.Listener<String>() {

                                @Override
                                public
                                void onResponse(String s) {
                                    Log.i("Hello", s.toString());

                                    if (s != null) {
                                        parseXml(s);

                                    }

                                }
                            }, new Response.ErrorListener() {


                        // Left empty, so a failed banner download keeps the default adapter.
                        @Override
                        public
                        void onErrorResponse(VolleyError volleyError) {

                        }
                    });

                    // Marking any cached entry for this URL as fully expired makes Volley download
                    // it again instead of serving stored banners.
                    AppStarting.getInstance().getRequestQueue().getCache().invalidate(mURL, true);
                    AppStarting.getInstance().addToRequestQueue(stringRequests);


                } catch (JSONException e) {

                    e.printStackTrace();
                    // The response can arrive after the fragment has detached, when getActivity()
                    // returns null. The toast is skipped then.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error: "
                                + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public
            void onErrorResponse(VolleyError error) {
                // Failure of the country lookup shows the error text, while the screen is still
                // there, and the default banners stay.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });

        AppStarting.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Downloads the count XML off the main thread and maps each Count element's Column1 value.
     * Only the first map is used. When the download or parsing fails, or no element matches, the
     * returned list is empty, and onPostExecute shows a "No Category" toast.
     */
    class ParseMessage extends AsyncTask<Void, String, ArrayList<HashMap<String, String>>> {
        ArrayList<HashMap<String, String>> Category = new ArrayList<HashMap<String, String>>();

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
                    //looping through all count nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        //creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        Element e = (Element) nl.item(i);
                        //adding each child node to HashMap key => value

                        map.put(KEY_MESSAGE, parser.getValue(e, KEY_MESSAGE));

                        //adding HashList to ArrayList
                        CategoryList.add(map);
                        // Once at least one element is parsed, Category refers to CategoryList.
                        // With zero elements it stays the initial empty list.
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
            if (result != null) {
                try {
                    if (result.size() == 0) {
                        Toast.makeText(getActivity(), "No Category",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // Only the first Count element's value is used.
                        HashMap<String, String> getDetails = result.get(0);
                        NotificationCount = getDetails.get(KEY_MESSAGE);

                        // Compares the server count with the stored "seen" count. For example,
                        // server 12 and stored 9 show a visible badge reading "3". Equal counts
                        // hide the badge. With no stored count, the full 12 is shown.
                        if (_Session.isNotificationSet()) {
                            HashMap<String, String> mMap = _Session.getUserDetails();
                            String mCount = mMap.get(UserSession.KEY_NOTIFICATION_COUNT);

                            if (mCount.equals(NotificationCount)) {
                                mNotificationView.setVisibility(View.GONE);
                                mNotificationView.setText(NotificationCount);
                            } else {
                                mNotificationView.setVisibility(View.VISIBLE);
                                // A non-numeric count makes parseInt throw. The exception is
                                // caught below and the badge stays as laid out.
                                int counter = Integer.parseInt(NotificationCount) - Integer.parseInt(mCount);
                                mNotificationView.setText(Integer.toString(counter));
                            }
                        } else {
                            mNotificationView.setVisibility(View.VISIBLE);
                            mNotificationView.setText(NotificationCount);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
