/*
 * Shows the splash screen's loading animation while it fetches the category list and a status
 * string from the server, then hands the categories to the hosting activity. onCreateView records
 * a screen-view hit. When a network is available it queues a Volley GET for the category XML and
 * starts a background thread for the status URL; otherwise it shows a retry dialog. A successful
 * category response goes through parseXml, which writes HoardingFragmentActivity.resultmain and
 * calls load(). The status thread writes HoardingFragmentActivity.showDressButton on the UI
 * thread. The two requests run independently, so either may finish first.
 */
package com.rallabex.photof.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.photof.AppStarting;
import com.rallabex.photof.HoardingFragmentActivity;
import com.rallabex.photof.R;
import com.rallabex.photof.parser.XMLPARSE_NEW;
import com.rallabex.photof.util.Utils;
import com.rallabex.photof.widgit.GifMovieView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SplashFragment extends Fragment{
		
	/**
	 * Fetched on a separate thread by showEmergencymessage; its body is stored as it is, not
	 * parsed.
	 */
	static final String EMERGENCY_URL = "http://photoapp.example/SuitsApp/api/xml_status.aspx";
	
	//URL to get the category XML
	static final String URL = "http://photoapp.example/SuitsApp/API/xml_getallcategory.aspx";
		
	/**
	 * Tag of each record element in the category XML; the keys below name its child elements and
	 * double as the keys of each parsed map.
	 */
	public static final String KEY_PARENT = "Category";
	public static final String KEY_CATEGORY_NAME = "CategoryName"; 
	public static final String KEY_CATEGORY_ID = "CategoryId";
	public static final String KEY_ACTIVE_FLAG = "ActiveFlag";
	public static final String KEY_CATEGORY_TYPE = "Type";
	public static final String KEY_CATEGORY_DESCRIPTION = "Description";
	public static final String KEY_CATEGORY_IMAGE = "Image";
	public static final String KEY_CATEGORY_CREATED = "CreatedOn";
	public static final String KEY_CATEGORY_MODIFIED = "ModifiedOn";

	ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view= inflater.inflate(R.layout.splash, container, false);
		
		 GifMovieView gf=(GifMovieView) view.findViewById(R.id.gif1);
		 gf.setMovieResource(R.drawable.ajax_loader);

		// Get tracker.
		 Tracker t = ((AppStarting) getActivity().getApplication()).getTracker(
		      AppStarting.TrackerName.APP_TRACKER);

		 // Sends one screen-view hit each time the view is created, including when Try Again
		 // re-creates it.
		 t.enableAdvertisingIdCollection(true);
		 t.setScreenName("Splash Screen");
		 t.send(new HitBuilders.ScreenViewBuilder().build());
		
		 // Both server calls start only when a network is reported; with none, the retry dialog is
		 // the only outcome.
		 if(Utils.isNetworkAvailable(getActivity())){
			 
			 StringRequest request= new StringRequest(Request.Method.GET, URL,new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					Log.i("Hello", response.toString());
					// Only a non-null body is parsed; parseXml publishes nothing when it finds no
					// Category elements.
					if(response!=null){
						parseXml(response);
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The error can arrive after the fragment has left its activity, and the
					// dialog needs that activity as its context.
					if (isAdded()) {
						ShowDialog("Network Error", "Check your internet connection");
					}
				}
			} ) ;
			 
			 // Marks any cached copy of this URL fully expired, so Volley fetches fresh XML
			 // instead of serving the cached one.
			 AppStarting.getInstance().getRequestQueue().getCache().invalidate(URL, true);
			 AppStarting.getInstance().addToRequestQueue(request);
			 
			 // Started right after queuing, so both requests are in flight at once and neither
			 // waits on the other.
			 showEmergencymessage();
			 
			 }
				else {
					ShowDialog("Network Error", "Check your internet connection");
				}
		
		 return view;
	}

	/**
	 * Fetches the status text on a new thread with a blocking Apache HttpClient GET and passes a
	 * non-empty body to a Handler.
	 */
	private void showEmergencymessage()  {
		
		 
		   Thread splash = new Thread(new Runnable() {
				
				private final HttpClient Client = new DefaultHttpClient();
				private String URL = EMERGENCY_URL;
				
			    @Override
			    public void run(){			    	
		            try {
		            // Create Request to server and get response
		            HttpGet httpget = new HttpGet(URL);
		            ResponseHandler<String> responseHandler = new BasicResponseHandler();
		            // BasicResponseHandler returns the body for 2xx responses and throws for
		            // status 300 or above; any failure is only logged, which leaves
		            // showDressButton unchanged.
		            String SetServerString = Client.execute(httpget, responseHandler);
		            // Pass the response to the handler
		            threadMsg(SetServerString);
		            }catch(Throwable t){
		            	Log.i("Animation", "Thread  exception "+t);
		            }
			    }
			    
		        private void threadMsg(String msg) {
		            // An empty body sends no message, so the previous status value is kept.
		            if (!msg.equals(null)&&!msg.equals("")){
		            Message msgObj = handler.obtainMessage();
		            Bundle b = new Bundle();
		            b.putString("message", msg);
		            msgObj.setData(b);
		            handler.sendMessage(msgObj);
		            }
		        }
		        // Define the Handler that receives messages from the thread and stores the server status
		        private final Handler handler = new Handler() {
		            // The Handler is created along with the Runnable on the thread calling
		            // showEmergencymessage, which is the UI thread when called from onCreateView.
		            // This method therefore runs on that thread's looper, and the static field is
		            // written there rather than on the worker thread.
		            @Override
		            public void handleMessage(Message msg) {
		                String aResponse = msg.getData().getString("message");
		                if ((null != aResponse)) {
		                	HoardingFragmentActivity.showDressButton=aResponse;
		                }
		            }
		        };
		    });	
			splash.start();
	}
	/**
	 * Builds a cancelable alert whose title and message are wrapped in HTML font tags for colour.
	 */
	private void ShowDialog(String Title, String message) {
		 AlertDialog.Builder  alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
			
			// set title
			alertDialogBuilder2.setTitle(Html.fromHtml( "<font color='#a0a0e0'>"+Title+"</font>"));
			alertDialogBuilder2.setMessage(Html.fromHtml("<font color='#C0F0C0'>"+message+"</font>"))
					.setCancelable(true)
					.setPositiveButton("Try Again",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {


							// Try Again checks the network again. Detaching and re-attaching this
							// fragment makes it rebuild its view, so onCreateView runs again and
							// restarts both requests. If still offline, it opens a fresh dialog
							// instead, so the user can retry repeatedly.
							if(Utils.isNetworkAvailable(getActivity())){

								try {
									// Commit can throw, for example after the activity has saved
									// its state; the exception is printed and the dialog simply
									// closes.
									getFragmentManager().beginTransaction().detach(SplashFragment.this).attach(SplashFragment.this).commit();
								} catch (Exception e) {
									e.printStackTrace();
								}	

							}
							else {

								ShowDialog("Network Error", "Check your internet connection");
							}

						}
					});

			

			// create alert dialog
			AlertDialog alertDialog2 = alertDialogBuilder2.create();

			// show it
			alertDialog2.show();
		
	}

	/**
	 * Turns the category XML into one map per Category element, keyed by the KEY_ constants. It
	 * publishes the list to the hosting activity only when the list holds at least one entry.
	 */
	private void parseXml(String response) {
		
		ArrayList<HashMap<String, String>> Category = new ArrayList<HashMap<String,String>>();

		try {
			XMLPARSE_NEW parser = new XMLPARSE_NEW();
			if(!response.equals(null)){
				Document doc = parser.getDomElement(response); // getting DOM element

				NodeList nl = doc.getElementsByTagName(KEY_PARENT);
				// looping through all <Category> nodes
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					map.put(KEY_CATEGORY_ID, parser.getValue(e, KEY_CATEGORY_ID));
					map.put(KEY_CATEGORY_NAME, parser.getValue(e, KEY_CATEGORY_NAME));
					map.put(KEY_ACTIVE_FLAG, parser.getValue(e, KEY_ACTIVE_FLAG));
					map.put(KEY_CATEGORY_TYPE, parser.getValue(e, KEY_CATEGORY_TYPE));
					map.put(KEY_CATEGORY_DESCRIPTION, parser.getValue(e, KEY_CATEGORY_DESCRIPTION));
					map.put(KEY_CATEGORY_IMAGE, parser.getValue(e, KEY_CATEGORY_IMAGE));
					map.put(KEY_CATEGORY_CREATED, parser.getValue(e, KEY_CATEGORY_CREATED));
					map.put(KEY_CATEGORY_MODIFIED, parser.getValue(e, KEY_CATEGORY_MODIFIED));

					Category.add(map);
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			// The finally block runs even if parsing threw part way, so categories read before the
			// failure are still published: if the 4th of 5 elements throws, the first 3 are stored
			// and load() is called.
			try{
				if(Category!=null){
					if(Category.size()!=0){
						// The static field is set even when the current activity is not a
						// HoardingFragmentActivity; load() is called only when it is.
						// getActivity() is null once the fragment is detached, which fails the
						// instanceof check.
						HoardingFragmentActivity.resultmain=Category;
						if(getActivity() instanceof HoardingFragmentActivity)
						{
							HoardingFragmentActivity fca = (HoardingFragmentActivity )getActivity();
							fca.load();
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
}
