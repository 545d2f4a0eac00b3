/*
 * Shows a paged grid of dress photos for the category, subcategory and country passed in the
 * fragment arguments, with a filter panel whose choices restart the listing from page one.
 * onCreateView reads the arguments, asks Volley for the filter options (XML parsed into lists of
 * string maps), and starts loadAlbums. loadAlbums fetches one page on a background thread and
 * posts the rows back through myHandler into _feed, which ImageAdapter reads directly. The grid's
 * scroll listener calls loadAlbums again when the last row comes into view. A load counter makes
 * results of an older load drop out once a newer one has started.
 */
package com.rallabex.photof.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.photof.AppStarting;
import com.rallabex.photof.HoardingFragmentActivity;
import com.rallabex.photof.R;
import com.rallabex.photof.model.Sticker_Photo;
import com.rallabex.photof.parser.Sticker_Parser;
import com.rallabex.photof.parser.XMLPARSE_NEW;
import com.rallabex.photof.util.HorizontalListView;
import com.rallabex.photof.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class GetDressesFragment extends Fragment {

	GridView albumGrid;
	ImageAdapter imageAdapter;
	private Animator mCurrentAnimator;
	private ProgressBar progressLoadMore;
	ProgressDialog progressDialog;
	private int mShortAnimationDuration;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private TextView tvNoAlbums;
	TextView mCategoryName, mBannerHeading;
	String CID, COUNTRY;
	String SCID;
	HorizontalListView mSub_Category;
	ListView mCountryList;
	RelativeLayout Filter_Layout;
	ProgressBar mMainProgress;
	ImageButton filter;
	Button mResetFilter, mDone;
	static final String GET_SUB_CATEGORY_URL = "http://dress-catalog.example/SuitsApp/API/xml_getsubcategory.aspx?catid=";
	static final String GET_COUNTRY_URL = "http://dress-catalog.example/SuitsApp/API/xml_getcountry.aspx";
	public static final String KEY_SUB_PARENT = "SubCategory";
	public static final String KEY_SUB_CATEGORY_ID = "SubcatId";
	public static final String KEY_SUB_CATEGORY_NAME = "SubCategoryName";
	public static final String KEY_SUB_ACTIVE_FLAG = "ActiveFlag";
	public static final String KEY_SUB_CATEGORY_IMAGE = "SubCatImageName";
	public static final String KEY_COUNTRY_PARENT = "CountryName";
	public static final String KEY_COUNTRY_ID = "Id";
	public static final String KEY_COUNTRY_NAME = "Country";
	public static final String KEY_COUNTRY_IMAGE = "ImageName";
	// Subcategory rows parsed from XML, one map per element keyed by the KEY_SUB_ constants; Reset
	// builds a new adapter over this same list.
	ArrayList<HashMap<String, String>> Category = new ArrayList<HashMap<String, String>>();
	// Country rows parsed from XML, keyed by the KEY_COUNTRY_ constants; used the same way as
	// Category.
	ArrayList<HashMap<String, String>> Country = new ArrayList<HashMap<String, String>>();
	// Set once a fetch returns no rows, and cleared only by a page-1 load; being static, one value
	// is shared by every instance of this class.
	private static boolean endOfAlbums = true;
	// Page number the next fetch asks for; 1 means a fresh query that empties _feed first.
	public int currentPage = 1;
	// The _lastItem value that last started a load, so repeated onScroll calls at the same
	// position start only one load; reset to 0 on a fresh query.
	private int lastItem = 0;
	// Number of loads started so far; each load keeps its own number, and its rows are applied
	// only while that number is still the latest.
	private int loads = 0;
	// Photos in grid order; each fetched page is appended, and a page-1 load clears it.
	ArrayList<Sticker_Photo> _feed = new ArrayList<Sticker_Photo>();
	private Runnable updateRunnable;
	private Handler myHandler = new Handler();
	// Subcategory ids whose tick is shown; joined with commas into SCID when Done is pressed.
	ArrayList<String> mSubCategoryArray = new ArrayList<String>();
	// Country names whose tick is shown; joined with commas into COUNTRY when Done is pressed.
	ArrayList<String> mCountryArray = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_getdresses, container,
				false);
		
		try{
			// If there are no arguments, getString on a null bundle throws, the catch absorbs it,
			// and CID, SCID and COUNTRY all stay null.
			Bundle bundle = getArguments();
			CID = bundle.getString("CID");
			SCID = bundle.getString("SCID");
			COUNTRY = bundle.getString("COUNTRY");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// -------------GOOGLE ANALYTICS--------------------------------
		Tracker t = ((AppStarting) getActivity().getApplication())
				.getTracker(AppStarting.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("Dress Screen");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		// -------------GOOGLE ANALYTICS--------------------------------

		setDressFilter(view);

		albumGrid = (GridView) view.findViewById(R.id.photoGrid);
		tvNoAlbums = (TextView) view.findViewById(R.id.tvNoAlbums);
		mMainProgress = (ProgressBar) view.findViewById(R.id.progressMain);
		filter = (ImageButton) view.findViewById(R.id.filter);
		// Stays disabled until one of the two filter lists parses at least one row.
		filter.setEnabled(false);
		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Fetching images, please wait...");
		progressDialog.setCancelable(false);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.photo_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.photo_thumbnail_spacing);

		progressLoadMore = (ProgressBar) view.findViewById(R.id.progress);

		progressLoadMore.setVisibility(View.GONE);
		// loadAlbums uses tvNoAlbums, the grid and both spinners, so they must be looked up before
		// this call, and currentPage 1 selects its fresh-query branch.
		_feed.clear();
		currentPage = 1;
		loadAlbums(CID, SCID, COUNTRY);
		imageAdapter = new ImageAdapter();
		albumGrid.setAdapter(imageAdapter);
		albumGrid.setFastScrollEnabled(true);

		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Filter_Layout.setVisibility(View.VISIBLE);
			}
		});

		// Column count is computed once, on the first layout pass that yields a positive count.
		// Example: width 1080, thumb 300, spacing 10 gives 1080 / 310 = 3 columns (integer
		// division, so floor changes nothing) and an item height of 360 - 10 = 350.
		albumGrid
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (imageAdapter.getNumColumns() == 0) {
									final int numColumns = (int) Math
											.floor(albumGrid.getWidth()
													/ (mImageThumbSize + mImageThumbSpacing));
									if (numColumns > 0) {
										final int columnWidth = (albumGrid
												.getWidth() / numColumns)
												- mImageThumbSpacing;
										imageAdapter.setNumColumns(numColumns);
										imageAdapter.setItemHeight(columnWidth);
									}
								}
							}
						});

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					final int pos, long id) {
				// A nonzero ImageId is passed to the host as is; otherwise a large-image URL is
				// built from the photo. If the host is not a HoardingFragmentActivity, a tap does
				// nothing.
				if (_feed.get(pos).ImageId != 0) {
					if (getActivity() instanceof HoardingFragmentActivity) {
						HoardingFragmentActivity fca = (HoardingFragmentActivity) getActivity();
						fca.openFaceFragmentViaID(_feed.get(pos).ImageId);
					}
				} else {
					String link = Utils
							.getStickerPhotoUrlBig(_feed.get(pos)).toString();
					if (getActivity() instanceof HoardingFragmentActivity) {
						HoardingFragmentActivity fca = (HoardingFragmentActivity) getActivity();
						fca.openFaceFragmentViaLink(link);
					}
				}
			}
		});

		albumGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// One past the index of the last visible item. Example: first visible 12 and 9
				// visible gives 21; if _feed holds 21 rows and the end has not been reached, the
				// next page loads.
				int _lastItem = firstVisibleItem + visibleItemCount;
				Log.i("totalItemCount", totalItemCount + "");
				Log.i("_feed_size", _feed.size() + " listview size"
						+ absListView.getCount());

				if (!(_lastItem > 0)) {
					return;
				}

				if (!(totalItemCount > 0)) {
					return;
				}

				// The adapter count can be ahead of _feed while a fresh query has emptied it.
				// Loading waits until the grid and the list agree.
				if (!(totalItemCount <= _feed.size())) {
					return;
				}

				// Loads only when the last visible item is the last row of _feed.
				if (!(_lastItem == _feed.size())) {
					return;
				}
				if (endOfAlbums) {
					return;
				}

				// onScroll fires many times at the same position; this stops a second load for the
				// same end of list while one is pending.
				if (lastItem == _lastItem) {
					return;
				}

				lastItem = _lastItem;

				loadAlbums(CID, SCID, COUNTRY);
			}
		});
		return view;
	}

	private void loadAlbums(final String cid, final String scid,
			final String country) {
		// A fresh query empties _feed, clears the end flag and hides the grid behind the main
		// spinner; later pages only show the small bottom spinner.
		if (currentPage == 1) {
			_feed.clear();
			tvNoAlbums.setVisibility(View.GONE);
			endOfAlbums = false;
			lastItem = 0;
			albumGrid.setVisibility(View.INVISIBLE);
			mMainProgress.setVisibility(View.VISIBLE);
		} else {
			progressLoadMore.setVisibility(View.VISIBLE);
		}

		// The runnable is built before the thread starts and runs when the thread's rows are in. With
		// no results it shows the "no albums" text. Both spinners are hidden in either case.
		updateRunnable = new Runnable() {
			@Override
			public void run() {
				if (_feed.size() > 0) {
					albumGrid.setVisibility(View.VISIBLE);
					imageAdapter.notifyDataSetChanged();

					int currentPosition = albumGrid.getFirstVisiblePosition();
					// After new rows are added, scrolls toward the item after the first visible
					// one.
					albumGrid.smoothScrollToPosition(currentPosition + 1, 0);
				} else {
					tvNoAlbums.setVisibility(View.VISIBLE);
				}
				mMainProgress.setVisibility(View.GONE);
				progressLoadMore.setVisibility(View.GONE);
			}
		};

		// The fetch runs off the main thread on its own page, rows and end flag. They are handed to
		// currentPage, _feed and endOfAlbums on the main thread, unless a later load has started.
		final int load = ++loads;
		new Thread(new Runnable() {
			// These field initializers run when the Runnable is created, on the calling thread, so
			// page holds the value of currentPage at that moment.
			int page = currentPage;
			ArrayList<Sticker_Photo> rows = new ArrayList<Sticker_Photo>();
			boolean end = false;

			public void run() {
				Sticker_Parser parser = new Sticker_Parser();
				ArrayList<Sticker_Photo> serverAlbums = parser.getPhotos(cid,
						scid, country, page);

				if (serverAlbums.size() > 0) {
					// page moves past the page just fetched and becomes currentPage when the
					// result is applied.
					page++;
					rows.addAll(serverAlbums);
				} else {
					// This retry only runs when the page asked for is 0. It then fetches
					// page 1 once more before marking the end. For any page of 1 or more, an empty
					// result ends paging at once.
					if (page == 0) {
						page++;
						serverAlbums = parser.getPhotos(cid, scid, country,
								page);
						if (serverAlbums.size() > 0) {
							page++;
							rows.addAll(serverAlbums);
						} else {
							end = true;
						}
					} else {
						end = true;
					}

				}

				myHandler.post(new Runnable() {
					public void run() {
						if (load != loads) {
							return;
						}
						currentPage = page;
						_feed.addAll(rows);
						// OR keeps an end already reached until a page-1 load clears it.
						endOfAlbums |= end;
						updateRunnable.run();
					}
				});
			}
		}).start();
	}

	// Finds the filter panel views, starts two Volley requests for subcategory and country
	// options, and wires the tick toggles and the Done and Reset buttons. Category and Country are
	// cleared first so a recreated view does not append duplicate rows.
	private void setDressFilter(View view) {
		Category.clear();
		Country.clear();
		Filter_Layout = (RelativeLayout) view
				.findViewById(R.id.mFilterLayout);
		Filter_Layout.setVisibility(View.GONE);
		mResetFilter = (Button) view.findViewById(R.id.btReset);
		mDone = (Button) view.findViewById(R.id.btDone);
		mCountryList = (ListView) view.findViewById(R.id.mCountryListView);
		mSub_Category = (HorizontalListView) view
				.findViewById(R.id.mSubCategorylist);

		mSub_Category.setDividerWidth(8);
		if (Utils.isNetworkAvailable(getActivity())) {

			// Asks for the subcategories of CID. The error listeners here are empty, so a failed
			// request leaves that list unfilled.
			StringRequest request = new StringRequest(Request.Method.GET,
					GET_SUB_CATEGORY_URL + CID,
					new Response.Listener<String>() {
						@Override
						public void onResponse(final String response) {
							Log.i("Hello", response.toString());
							if (response != null) {
								parseXml(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			AppStarting
					.getInstance()
					.getRequestQueue()
					.getCache()
					.invalidate(
							"http://dress-catalog.example/SuitsApp/API/xml_getsubcategory.aspx?catid=1",
							true);
			AppStarting.getInstance().addToRequestQueue(request);

			StringRequest requests = new StringRequest(Request.Method.GET,
					GET_COUNTRY_URL, new Response.Listener<String>() {
						@Override
						public void onResponse(final String response) {
							Log.i("Hello", response.toString());
							if (response != null) {
								parseXmlforCountry(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			// Marks the cached country response fully expired, so Volley fetches it again instead
			// of serving it from cache.
			AppStarting.getInstance().getRequestQueue().getCache()
					.invalidate(GET_COUNTRY_URL, true);
			AppStarting.getInstance().addToRequestQueue(requests);

		} else {
			// With no network, neither list is requested and the filter button stays disabled.
			Toast.makeText(getActivity(), "No Internet Available",
					Toast.LENGTH_SHORT).show();
		}
		// The tick's visibility in the tapped row decides whether the subcategory id is added to
		// or removed from mSubCategoryArray.
		mSub_Category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ImageView tick = (ImageView) view
								.findViewById(R.id.tickselected);
						HashMap<String, String> o = (HashMap<String, String>) mSub_Category
								.getItemAtPosition(position);
						if (tick.getVisibility() == View.INVISIBLE) {

							tick.setVisibility(View.VISIBLE);
							mSubCategoryArray.add(o.get(KEY_SUB_CATEGORY_ID));

						} else if (tick.getVisibility() == View.VISIBLE) {
							tick.setVisibility(View.INVISIBLE);
							mSubCategoryArray
									.remove(o.get(KEY_SUB_CATEGORY_ID));
						}

					}
				});

		// Same toggle for countries, keyed by country name; CountryAdapter redraws ticks from
		// mCountryArray.
		mCountryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ImageView tick = (ImageView) view
								.findViewById(R.id.tickselectedcountry);
						HashMap<String, String> o = (HashMap<String, String>) mCountryList
								.getItemAtPosition(position);
						if (tick.getVisibility() == View.INVISIBLE) {

							tick.setVisibility(View.VISIBLE);
							mCountryArray.add(o.get(KEY_COUNTRY_NAME));

						} else if (tick.getVisibility() == View.VISIBLE) {
							tick.setVisibility(View.INVISIBLE);
							mCountryArray.remove(o.get(KEY_COUNTRY_NAME));
						}

					}
				});

		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With nothing ticked, Done only hides the panel and keeps the current query.
				if (mSubCategoryArray.size() < 1 && mCountryArray.size() < 1) {
					Filter_Layout.setVisibility(View.INVISIBLE);
				} else {
					SCID = getSubcategoryPatternKey();
					COUNTRY = getCountryPatternKey();
					getCountryPatternKey();
					// An empty list means only the other kind was ticked. Example: ids 3 and 7
					// ticked, no country gives SCID "3,7" and COUNTRY "NoCountry"; only countries
					// ticked gives SCID "0".
					if(SCID==null || SCID.equals("")){
						SCID="0";
					}
					if(COUNTRY==null || COUNTRY.equals("")){
						COUNTRY="NoCountry";
					}
					Filter_Layout.setVisibility(View.INVISIBLE);
					// currentPage 1 makes loadAlbums start a fresh query, and its new load number
					// drops any page still in flight.
					currentPage = 1;
					loadAlbums(CID, SCID, COUNTRY);
				}
			}
		});
		// Clears the selections and sets new adapters over the same lists, so rows redraw without
		// ticks. It starts no load, and SCID and COUNTRY keep their values until Done is pressed
		// again.
		mResetFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubCategoryArray.clear();
				mCountryArray.clear();
				SubCategoryAdapter adapter = new SubCategoryAdapter(
						getActivity(), Category);
				mSub_Category.setAdapter(adapter);
				CountryAdapter adapter1 = new CountryAdapter(getActivity(),
						Country);
				mCountryList.setAdapter(adapter1);
			}
		});

	}

	// Turns each SubCategory element into a map of its four child values. The finally block runs
	// even after a parse error, so rows added before the error are still shown.
	private void parseXml(String response) {
		try {
			XMLPARSE_NEW parser = new XMLPARSE_NEW();
			if (response.equals(null)) {
			} else {
				HashMap<String, String> map;
				Document doc = parser.getDomElement(response);
				NodeList nl = doc.getElementsByTagName(KEY_SUB_PARENT);
				for (int i = 0; i < nl.getLength(); i++) {
					map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					map.put(KEY_SUB_CATEGORY_ID,
							parser.getValue(e, KEY_SUB_CATEGORY_ID));
					map.put(KEY_SUB_CATEGORY_NAME,
							parser.getValue(e, KEY_SUB_CATEGORY_NAME));
					map.put(KEY_SUB_ACTIVE_FLAG,
							parser.getValue(e, KEY_SUB_ACTIVE_FLAG));
					map.put(KEY_SUB_CATEGORY_IMAGE,
							parser.getValue(e, KEY_SUB_CATEGORY_IMAGE));
					Category.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Enables the filter button only when at least one subcategory row exists.
				if (Category != null && Category.size() != 0) {
					SubCategoryAdapter adapter = new SubCategoryAdapter(
							getActivity(), Category);
					mSub_Category.setAdapter(adapter);
					filter.setEnabled(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Turns each CountryName element into a map of its id, name and image values; the finally
	// block shows any rows collected, as in parseXml.
	private void parseXmlforCountry(String response) {
		try {
			XMLPARSE_NEW parser = new XMLPARSE_NEW();
			if (response.equals(null)) {
			} else {
				HashMap<String, String> map;
				Document doc = parser.getDomElement(response);
				NodeList nl = doc.getElementsByTagName(KEY_COUNTRY_PARENT);
				for (int i = 0; i < nl.getLength(); i++) {
					map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					map.put(KEY_COUNTRY_ID, parser.getValue(e, KEY_COUNTRY_ID));
					map.put(KEY_COUNTRY_NAME,
							parser.getValue(e, KEY_COUNTRY_NAME));
					map.put(KEY_COUNTRY_IMAGE,
							parser.getValue(e, KEY_COUNTRY_IMAGE));
					Country.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (Country != null && Country.size() != 0) {
					CountryAdapter adapter = new CountryAdapter(getActivity(),
							Country);
					mCountryList.setAdapter(adapter);
					filter.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Stored as the tag of a grid cell so a recycled cell skips findViewById.
	class ViewHolder {
		ImageView cover;
	}

	// Grid adapter that reads _feed directly, so changes to _feed happen on the main thread and
	// are followed by notifyDataSetChanged. mNumColumns 0 means the grid has not yet been
	// measured.
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			return _feed.size();
		}

		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		/**
		 * An unchanged height returns early so the grid is not redrawn for nothing. Otherwise new
		 * layout params with that height are built and every cell is rebound.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);

			notifyDataSetChanged();
		}

		@Override
		public Sticker_Photo getItem(int position) {
			return _feed.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// A null view means a new cell: it is inflated and its holder saved in the tag;
			// otherwise the holder is read back.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.grid_item, null);
				holder.cover = (ImageView) view.findViewById(R.id.cover);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.cover.setLayoutParams(mImageViewLayoutParams);

			// Check the height matches our calculated column width
			if (holder.cover.getLayoutParams().height != mItemHeight) {
				holder.cover.setLayoutParams(mImageViewLayoutParams);
			}

			Sticker_Photo photo = getItem(position);

			// A nonzero ThumnailId is shown as a local resource. Otherwise Picasso loads the
			// thumbnail URL from Utils, showing bgsquare until it arrives.
			if (photo.ThumnailId != 0) {
				holder.cover.setImageResource(photo.ThumnailId);
			} else {
				Picasso.with(getActivity())
						.load(String.valueOf(Utils
								.getStickerPhotoThumbnail(photo)))
						.placeholder(R.drawable.bgsquare).into(holder.cover);
			}

			holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return view;
		}
	}

	// Shows each subcategory name as a button in the horizontal list; updateAdapter swaps the
	// backing list and redraws.
	public class SubCategoryAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		private ImageView mCategoryImage;
		private Button title;

		public SubCategoryAdapter(Activity activity,
				ArrayList<HashMap<String, String>> filteritems) {
			this.activity = activity;
			this.data = filteritems;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public void updateAdapter(ArrayList<HashMap<String, String>> arrylst) {
			this.data = arrylst;
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.activity_filter_button, null);

			title = (Button) vi.findViewById(R.id.buttonsub_cat);
			HashMap<String, String> row = data.get(position);
			// Setting all values in listview
			title.setPadding(4, 0, 4, 0);
			title.setText(row.get(KEY_SUB_CATEGORY_NAME));

			return vi;
		}
	}

	// Shows each country's image from its URL, with bgsquare as placeholder and on error.
	public class CountryAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<HashMap<String, String>> country;
		private LayoutInflater inflater = null;
		private ImageView mCategoryImage;

		public CountryAdapter(Activity activity,
				ArrayList<HashMap<String, String>> filteritems) {
			this.activity = activity;
			this.country = filteritems;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return country.size();
		}

		public Object getItem(int position) {
			return country.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.activity_country_imageview, null);

			mCategoryImage = (ImageView) vi.findViewById(R.id.countryImage);
			HashMap<String, String> row = country.get(position);
			// Set on every bind so a recycled row shows its own country's tick, not the previous
			// row's.
			vi.findViewById(R.id.tickselectedcountry).setVisibility(mCountryArray
					.contains(row.get(KEY_COUNTRY_NAME)) ? View.VISIBLE : View.INVISIBLE);
			// Setting all values in listview
			Picasso.with(activity).load(row.get(KEY_COUNTRY_IMAGE))
					.placeholder(R.drawable.bgsquare)
					.error(R.drawable.bgsquare).into(mCategoryImage);

			return vi;
		}
	}

	// Joins the ticked subcategory ids with commas; the separator is empty before the first item.
	// Example: ["3","7"] gives "3,7", and an empty list gives "".
	private String getSubcategoryPatternKey() {
		StringBuilder sBuilder = new StringBuilder();
		String separator = "";
		for (String found : mSubCategoryArray) {
			sBuilder.append(separator);
			separator = ",";
			sBuilder.append(found);
		}
		return sBuilder.toString();
	}
	// Joins the ticked country names with commas in the same way; an empty list gives "".
	private String getCountryPatternKey() {
		StringBuilder sBuilder = new StringBuilder();
		String separator = "";
		for (String found : mCountryArray) {
			sBuilder.append(separator);
			separator = ",";
			sBuilder.append(found);
		}
		return sBuilder.toString();
	}

}
