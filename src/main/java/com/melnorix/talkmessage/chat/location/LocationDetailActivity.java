/*
 * Shows a shared location on a map. onCreate reads latitude, longitude and an optional
 * '%'-separated address from the intent, then init gets the map, registers listeners and starts an
 * asynchronous reverse-geocode of the point. The geocode callback stores the formatted address and
 * posts a message to the handler, which dismisses the loading indicator and either drops a marker
 * at the point or shows an error toast. Once the map has loaded, the camera is framed around the
 * point, and the navigate text opens a geo: URI in an external app.
 */
package com.melnorix.talkmessage.chat.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;

public class LocationDetailActivity extends ShanLiaoActivityWithCreate
    implements AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
    AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {
  private LatLng position;
  private AMap aMap;
  private GeocodeSearch geocodeSearch;
  private String address;
  /**
   * Address text split on '%': element 0 fills the title view and element 1, if present, fills the
   * description view; it stays null when the intent has no address.
   */
  public String[] addressParts;
  private TextView navigateView;
  private SupportMapFragment mapFragment =
      (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.cl_map_container);
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Once onDestroy has nulled aMap, a late geocode result does nothing.
      if (aMap == null) {
        return;
      }
      switch (msg.what) {
        // Posted by onRegeocodeSearched after it stores a formatted address.
        case 3000:
          if (position == null || address == null) {
            LoadingUtils.dismiss();
            ToastUtils.showToastText(getApplicationContext(), getString(R.string.location_error));
            return;
          }
          LoadingUtils.dismiss();
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_me_location);
          aMap.addMarker(
              new MarkerOptions().position(position).title(getString(R.string.location_my_position))
                  .snippet(address).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
          break;
        // Posted by onRegeocodeSearched for any failed or empty reverse-geocode result.
        case 1001:
          LoadingUtils.dismiss();
          ToastUtils.showToastText(getApplicationContext(), getString(R.string.location_faild));
          break;
      }
    }
  };

  /**
   * Needs a non-null aMap; the geocode search is created here so that requestAddress, called next
   * in init, has a client.
   */
  private void setupMapListeners() {
    aMap.setOnMarkerClickListener(this);
    aMap.setOnInfoWindowClickListener(this);
    aMap.setInfoWindowAdapter(this);
    aMap.setOnMapLoadedListener(this);
    geocodeSearch = new GeocodeSearch(this);// 地址与经纬度之间的转换
    geocodeSearch.setOnGeocodeSearchListener(this);// 设置搜索回调方法
  }

  private void init() {
    setShanliaoTitle(R.string.location_title);
    new Geocoder(this);
    // If getMap returns null, no geocode request is made and only a toast shows, so no marker
    // appears.
    if (aMap == null) {
      mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.cl_map_container);
      aMap = mapFragment.getMap();
      if (aMap != null) {
        setupMapListeners();
        requestAddress(position);
      } else {
        ToastUtils.showToast(this, R.string.loading_data_tips);
      }
    }
    // Example: an address 'A%B' sets the title to A and the description to B, while 'A' alone
    // leaves the description untouched.
    if (addressParts != null && addressParts.length > 0) {
      if (addressParts[0] != null) {
        ((TextView) findViewById(R.id.tv_address_title)).setText(addressParts[0]);
      }
      if (addressParts.length > 1) {
        if (addressParts[1] != null) {
          TextView text = (TextView) findViewById(R.id.tv_address_description);
          text.setText(addressParts[1]);
        }
      }
    }
  }

  public static LatLonPoint toLatLonPoint(LatLng position) {
    return new LatLonPoint(position.latitude, position.longitude);
  }

  private void requestAddress(LatLng position) {
    // Asks for the address within a 500-metre radius of the point; the answer arrives in
    // onRegeocodeSearched.
    RegeocodeQuery query = new RegeocodeQuery(toLatLonPoint(position), 500, "autonavi");
    geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
  }

  private void readIntentExtras() {
    Bundle extras = getIntent().getExtras();
    // Missing extras read as 0.0, so an intent without coordinates gives the point (0, 0), not
    // null.
    double latitude = extras.getDouble("latitude");
    double longtitude = extras.getDouble("longitude");
    String address = getIntent().getStringExtra("address");
    if (address != null) {
      addressParts = address.split("%");
    } else {
      // With no address the whole address panel is hidden and addressParts stays null.
      findViewById(R.id.lv_address_container).setVisibility(View.GONE);
    }
    position = new LatLng(latitude, longtitude);
  }

  @Override
  protected void onRightButtonClick() {
    if (position != null) {
      try {
        // Example: position (39.9, 116.4) builds 'geo:39.9,116.4'; if no app can be launched, the
        // catch shows a toast instead.
        Uri uri = Uri.parse("geo:" + position.latitude + "," + position.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 10);
      } catch (Exception e) {
        ToastUtils.showToast(this, R.string.ss_an_system_hint25);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (10 != requestCode) {
      ToastUtils.showToastText(this, getString(R.string.ss_an_system_hint25));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_detail);
    // The title-bar right button is hidden; the navigate text calls the same handler instead.
    getRightButton().setVisibility(View.GONE);
    navigateView = (TextView) findViewById(R.id.tv_navigate);
    navigateView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onRightButtonClick();
      }
    });
    // Order matters: init uses the position and addressParts set by readIntentExtras.
    readIntentExtras();
    init();
  }

  @Override
  protected void onDestroy() {
    // Listeners are detached and overlays cleared before aMap is nulled; the null field also turns
    // later handler messages into no-ops.
    if (aMap != null) {
      aMap.setOnMarkerClickListener(null);
      aMap.setOnInfoWindowClickListener(null);
      aMap.setInfoWindowAdapter(null);
      aMap.setOnMapLoadedListener(null);
      aMap.clear();
      aMap = null;
    }
    if (mapFragment != null) {
      mapFragment = null;
    }
    super.onDestroy();

  }

  @Override
  public void onMapLoaded() {
    if (position != null) {
      // The bounds reach 0.01 degrees each way, so (30.0, 120.0) spans 29.99 to 30.01 by 119.99 to
      // 120.01, fitted with 20 pixels of padding.
      LatLngBounds bounds = new LatLngBounds.Builder()
          .include(new LatLng(position.latitude - 0.01, position.longitude - 0.01))
          .include(new LatLng(position.latitude + 0.01, position.longitude + 0.01)).build();
      aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
    }
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    if (aMap == null) {
      ToastUtils.showToast(this, R.string.loading_data_tips);
    }
    return false;
  }

  @Override
  protected void setThemeStyle() {
    super.setThemeStyle();

  }

  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }

  /**
   * Returning null here and from getInfoContents makes the map draw its default info window from
   * the marker's title and snippet.
   */
  @Override
  public View getInfoWindow(Marker marker) {
    return null;
  }

  @Override
  public void onGeocodeSearched(GeocodeResult result, int rCode) {
  }

  @Override
  public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    // Only rCode 1000 with a non-null formatted address counts as success; every other outcome
    // posts the 1001 failure message.
    if (rCode == 1000) {
      if (result != null && result.getRegeocodeAddress() != null
          && result.getRegeocodeAddress().getFormatAddress() != null) {
        address = result.getRegeocodeAddress().getFormatAddress();
        toLatLonPoint(position);
        result.getRegeocodeAddress().getCity();
        handler.sendMessage(Message.obtain(handler, 3000));
      } else {
        handler.sendMessage(Message.obtain(handler, 1001));
      }
    } else {
      handler.sendMessage(Message.obtain(handler, 1001));
    }
  }

  @Override
  public boolean supportSlideBack() {
    return false;
  }
}
