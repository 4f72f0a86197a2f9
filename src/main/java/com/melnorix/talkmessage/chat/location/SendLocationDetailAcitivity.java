/*
 * Lets the user pick a place to send. Once location permission is granted, LocationFetcher
 * supplies the current position and the map is centred on it. Each time the camera settles, the
 * centre may be reverse-geocoded into selectedItem and a nearby POI search refills the list with
 * selectedItem first. Flags tell whether a settle came from dragging, a row tap or a search tip.
 * Tapping a row selects it, load-more appends pages, and confirm returns the selected row as the
 * activity result.
 */
package com.melnorix.talkmessage.chat.location;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.location.Helper.LocationUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SendLocationDetailAcitivity extends ShanLiaoActivityWithCreate implements GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener, View.OnClickListener,
		LocationFetcher.LocationCallback, LoadMoreListView.OnLoadMoreListener, TextView.OnEditorActionListener,
		LocationSearchView.OnTipSelectedListener {

	private MapView mapView;
	private AMap aMap;
	private LoadMoreListView listView;
	private LocationListAdapter adapter;
	private GeocodeSearch geocodeSearch;
	public LocationFetcher locationFetcher;
	private ImageView centerPin;
	private Animation dropAnimation;
	private RelativeLayout searchLayout;

	public ImageButton locateButton;
	private LatLng centerLatLng;
	private LatLonPoint currentPoint;

	private PoiSearch.Query poiQuery;
	private LocationSearchView searchPanel;

	/**
	 * The first reverse-geocode result is named with a fixed bracketed label, and later ones use
	 * the township.
	 */
	private boolean firstAddress = true;
	/**
	 * When true, the next camera settle geocodes and searches afresh. A row tap clears it so the
	 * camera move it causes only redraws the list, and every settle sets it back to true.
	 */
	private boolean skipSearch = true;
	private boolean initialMove = true;
	/**
	 * Set by a tip pick so the next settle searches around the tip without reverse geocoding,
	 * which keeps the tip as selectedItem.
	 */
	private boolean pendingMove = false;
	/**
	 * While set, searchNearby keeps the current rows and onPoiSearched appends the page instead of
	 * rebuilding the list.
	 */
	private boolean loadingMore = false;
	private boolean permissionGranted = false;

	/**
	 * Page index for the POI query: raised on load-more and reset by a tip pick or a map-driven move.
	 */
	private int pageNum = 0;
	/**
	 * The same list object the adapter displays.
	 */
	private ArrayList<PlaceItem> items = new ArrayList();
	public PlaceItem selectedItem = null;
	public Marker currentMarker;
	public MarkerOptions markerOptions;

	/**
	 * Map setup and the marker at currentPoint run only on the first call, while a new geocoder
	 * and a camera move happen on every call. The geocoder is created before moveCamera because
	 * the settle that the move causes calls reverseGeocode.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = this.mapView.getMap();
			aMap.setWorldVectorMapStyle("style_local");
			UiSettings settings = aMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings.setLogoPosition(2);
			aMap.setOnCameraChangeListener(this);
			if (currentPoint != null) {
				centerLatLng = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), 2131232494)))
						.position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()))).getPosition();
			}
		}

		initGeocoder();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()), 17.0F));
	}

	private void showEmptyHint() {
		findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
	}

	private void initGeocoder() {
		this.geocodeSearch = new GeocodeSearch(this.getApplicationContext());
		this.geocodeSearch.setOnGeocodeSearchListener(this);
	}

	private void showSearchPanel() {
		if (searchPanel == null) {
			searchPanel = new LocationSearchView(this);
			searchPanel.setListener(this);
			searchPanel.searchBar.getEditTextView().setOnEditorActionListener(this);
		}
		searchPanel.showFromLayout(m_root, searchLayout);
	}

	private void checkLocationPermission() {
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
			permissionGranted = true;
			startLocating();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION",
					"android.permission.ACCESS_FINE_LOCATION"}, 12);
		}
	}

	private void startLocating() {
		locationFetcher = new LocationFetcher();
		locationFetcher.startLocation(this);
	}

	/**
	 * Always redraws the list; CommonFunc.isFlagEnabled then picks between enabling confirm with
	 * the empty hint hidden, or stripping the confirm background and hiding the locate button.
	 */
	private void updateViewState() {
		adapter.notifyDataSetChanged();
		if (CommonFunc.isFlagEnabled()) {
			getRightButton().setEnabled(true);
			getRightButton().setClickable(true);
			findViewById(R.id.view_empty).setVisibility(View.GONE);
		} else {
			getRightButton().setBackgroundDrawable(null);
			locateButton.setVisibility(View.INVISIBLE);
		}
	}

	private LatLonPoint toLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	public void reverseGeocode(LatLng latLng) {
		// Asks for the address within a 20-metre radius, treating the point as AMap coordinates;
		// the answer arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(toLatLonPoint(latLng), 20.0F, "autonavi");
		this.geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		loadingMore = true;
		searchNearby();
	}

	@Override
	protected boolean isNeedSearch() {
		return true;
	}

	@Override
	protected void onRightButtonClick() {
		// Returns the first selected row with result code 64. If no row is selected, nothing
		// happens and the activity stays open.
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				PlaceItem item = items.get(i);
				if (item.selected) {
					Intent intent = new Intent();
					intent.putExtra("Latitude", item.point.getLatitude());
					intent.putExtra("Longitude", item.point.getLongitude());
					intent.putExtra("title", item.name);
					intent.putExtra("address", item.address);
					setResult(64, intent);
					finish();
					break;
				}
			}
		}
	}

	@Override
	public void onLocated(AMapLocation location) {
		double lng, lat;
		// Error code 4 only shows a toast and refreshes the view, so the map is not initialised. A
		// fix with a zero latitude or longitude is replaced by the position from LocationUtils.
		if (location.getErrorCode() == 4) {
			ToastUtils.showToast(this, R.string.network_error);
			updateViewState();
		} else {
			if (location.getLatitude() == 0.0D || location.getLongitude() == 0.0D) {
				Location loc = LocationUtils.getCurrentLocation(ActivityHelper.getInstance().getActivity());
				lng = loc.getLongitude();
				lat = loc.getLatitude();
			} else {
				lng = location.getLongitude();
				lat = location.getLatitude();
			}
			currentPoint = new LatLonPoint(lat, lng);
			initMap();
		}

	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		centerLatLng = position.target;
		centerPin.startAnimation(dropAnimation);
		if (skipSearch || initialMove) {
			pageNum = 0;
			loadingMore = false;
			this.reverseGeocode(position.target);
			searchNearby();
		} else if (pendingMove) {
			pendingMove = false;
			searchNearby();
		} else {
			adapter.notifyDataSetChanged();
		}

		skipSearch = true;
		initialMove = false;
		listView.onLoadMoreComplete();
		loadingMore = false;
		if (currentMarker != null) {
			currentMarker.remove();
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onClick(View view) {
		// Recentres on the located position at zoom 19, and the settle that follows geocodes and
		// searches that spot afresh.
		if (view.getId() == R.id.imgbtn_location) {
			loadingMore = false;
			if (currentPoint != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()), 19.0F));
			}

			skipSearch = true;
		}

	}

	@Override
	protected void onClickSearchView(View view) {
		// Search opens only once a selectedItem exists, from a geocode or a tip, and permission
		// has been granted.
		if (selectedItem == null) {
			ToastUtils.showToast(getContext(), R.string.select_tips);
		} else if (permissionGranted) {
			super.onClickSearchView(view);
			showSearchPanel();
		} else {
			ToastUtils.showToastText(this, this.getString(R.string.location_permission));
			Toast.makeText(this, this.getString(R.string.location_permission), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLocationPermission();
		setContentView(R.layout.activity_location_send_detail);
		setShanliaoTitle(getString(R.string.address));
		mapView = (MapView) findViewById(R.id.mapView);
		listView = (com.melnorix.talkmessage.chat.location.LoadMoreListView) findViewById(R.id.poi_list_view);
		centerPin = (ImageView) findViewById(R.id.iv_picker);
		locateButton = (ImageButton) findViewById(R.id.imgbtn_location);
		searchLayout = (RelativeLayout) findViewById(R.id.location_search_box);
		setRightButtonTextEnabled(R.string.confirm, true);
		locateButton.setOnClickListener(this);
		// MapView needs its lifecycle forwarded; the onResume, onPause, onSaveInstanceState and
		// onDestroy overrides below do the same.
		this.mapView.onCreate(savedInstanceState);
		dropAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_animation);
		adapter = new LocationListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(this);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickSearchView(view);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.locationFetcher = null;
		this.mapView.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (!searchPanel.hasTips()) {
				ToastUtils.showToast(this, R.string.location_no_suggestion_input);
			}
		}

		// Returning false leaves the key to default editor handling.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single selection: every row is cleared and the tapped one marked. skipSearch is cleared
		// so the settle caused by the animation below does not replace the list.
		this.centerLatLng = this.toLatLng(items.get(position).point);
		int size = items.size();

		for (int i = 0; i < size; i++) {
			items.get(i).selected = false;
		}

		this.items.get(position).selected = true;
		adapter.notifyDataSetChanged();
		skipSearch = false;
		// The pin options are built once and only repositioned on later taps.
		if (markerOptions == null) {
			markerOptions = new MarkerOptions();
			markerOptions.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.pin)));
		}

		markerOptions.position(new LatLng(centerLatLng.latitude, centerLatLng.longitude));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(centerLatLng.latitude, centerLatLng.longitude), 19.0F), 400L, new AMap.CancelableCallback() {
			@Override
			public void onCancel() {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mapView.onPause();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Two specific codes show network toasts, and any other code except 1000 only refreshes
		// the view.
		if (rCode == 2100) {
			ToastUtils.showToast(this, R.string.error_network);
			updateViewState();
		} else if (rCode == 1804) {
			ToastUtils.showToast(this, R.string.network_error);
			updateViewState();
		} else if (rCode != 1000) {
			updateViewState();
		} else if (result != null && result.getQuery() != null) {
			// Results for anything but the latest poiQuery are dropped, so a page from an earlier
			// search cannot mix into the list.
			if (result.getQuery().equals(poiQuery)) {
				List<PoiItem> pois = result.getPois();
				if (pois != null && pois.size() > 0) {
					findViewById(2131298970).setVisibility(View.GONE);
					// For a fresh search the list was already emptied by searchNearby. Whatever
					// selectedItem holds when results arrive goes first, followed by POIs that
					// have both a title and a snippet.
					if (!loadingMore) {
						if (selectedItem != null) {
							items.add(selectedItem);
						}

						for (PoiItem item : pois) {
							if (!item.getSnippet().equals("") && !item.getTitle().equals("")) {
								items.add(new PlaceItem(item.getTitle(), item.getSnippet(), false, item.getLatLonPoint()));
							}
						}

						// Row 0 is then the selected place, or the first POI when there is none.
						if (skipSearch && !items.isEmpty()) {
							items.get(0).selected = true;
						}

						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					} else {
						// Load-more pages are filtered the same way and appended through the
						// adapter, which writes into items itself.
						ArrayList<PlaceItem> moreItems = new ArrayList();

						for (PoiItem item : result.getPois()) {
							if (!item.getSnippet().equals("") && !item.getTitle().equals("")) {
								moreItems.add(new PlaceItem(item.getTitle(), item.getSnippet(), false, item.getLatLonPoint()));
							}
						}

						adapter.addItems(moreItems);
						listView.onLoadMoreComplete();
						loadingMore = false;
						adapter.notifyDataSetChanged();
					}
					updateViewState();
				} else {
					updateViewState();
				}
			} else {
				updateViewState();
			}
			updateViewState();
		} else {
			updateViewState();
		}

	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 1000 with a formatted address replaces selectedItem, placed at centerLatLng as
		// it stands when the answer arrives; otherwise the previous selection stays.
		if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			if (firstAddress) {
				selectedItem = new PlaceItem("[" + this.getResources().getString(2131821317) + "]",
						result.getRegeocodeAddress().getFormatAddress(), true, this.toLatLonPoint(centerLatLng));
			} else {
				selectedItem = new PlaceItem(result.getRegeocodeAddress().getTownship(),
						result.getRegeocodeAddress().getFormatAddress(), true, this.toLatLonPoint(centerLatLng));
			}

			firstAddress = false;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 12) {
			// Only the first result, the coarse permission, decides. A grant starts locating just
			// as an existing grant does.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionGranted = true;
				startLocating();
			} else {
				permissionGranted = false;
				Toast.makeText(this, this.getString(R.string.location_permission), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean supportSlideBack() {
		return false;
	}

	@Override
	public void onTipSelected(PlaceItem place) {
		// The tip is copied into a new selected PlaceItem. pendingMove and a cleared skipSearch
		// then make the settle caused by moveCamera run a page-0 search around the tip without
		// reverse geocoding.
		selectedItem = new PlaceItem(place.name, place.address, true, new LatLonPoint(place.point.getLatitude(), place.point.getLongitude()));
		pendingMove = true;
		skipSearch = false;
		pageNum = 0;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.point.getLatitude(), place.point.getLongitude()), 19.0F));
		searchPanel.searchBar.getEditTextView().setText("");
		searchPanel.closeAnimated(false);
	}

	public LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	protected void searchNearby() {
		// A new search, as opposed to load-more, empties the list and shows the empty hint.
		if (!loadingMore) {
			if (items != null) {
				items.clear();
				adapter.notifyDataSetChanged();
			}

			showEmptyHint();
		}

		// POIs of these category codes within 5 km of the map center, one page at a time
		poiQuery = new PoiSearch.Query("",
				"190600|050117|050201|0503|0505|0604|0607|0609|0610|09|1001|11|12|130101|130104|1302|1401|1402|1403|1404|1405|1406|1407|1408|1409|141201|150104|150105|1502|1503|1504|1505|1506|1507|1508|1509|170100|190000|1902|1903|190403|190500|190700",
				"");
		poiQuery.setPageSize(10);
		poiQuery.setPageNum(pageNum);
		// onPoiSearched compares results against the fresh poiQuery object built on each call. The
		// final true in the bound asks for results sorted by distance from centerLatLng.
		LatLonPoint point = this.toLatLonPoint(this.centerLatLng);
		PoiSearch poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(point, 5000, true));
		poiSearch.searchPOIAsyn();
	}

}
