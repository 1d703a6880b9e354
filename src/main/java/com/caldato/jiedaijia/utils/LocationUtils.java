/*
 * Looks up the device's location and turns it into an address, reporting through the listener on
 * the main thread. initLocation either geocodes the newest cached fix or asks the network provider
 * for one update, and any failure path ends in onCancel. The listener is read only when a result
 * is delivered, so a listener set after initLocation is still used.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.caldato.jiedaijia.utils.klog.KLog;

import java.util.List;
import java.util.Locale;

/**
 * 定位: 取设备最近的位置 (LocationManager), 没有时请求一次, 再由 Geocoder 得到地址, 结果在主线程回调
 */
public class LocationUtils {

    private Context context;
    private OnSuccessListener listener;
    /**
     * Bound to the main looper, so every callback, success or cancel, reaches the listener on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LocationUtils(Context context) {
        this.context = context;
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.listener = listener;
    }

    public void initLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            // Only enabled providers are asked for their last fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins: a gps fix at time 1000 loses to a network fix at time 2000.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                geocode(last);
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The single update arrives on the main looper, and geocode then moves the lookup
                // to its own thread.
                manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this::geocode, Looper.getMainLooper());
            } else {
                // Posted rather than called directly, so onCancel always arrives asynchronously,
                // just like a success.
                handler.post(this::cancel);
            }
        } catch (SecurityException e) {
            KLog.e(e);
            handler.post(this::cancel);
        }
    }

    /** Geocoder 可能访问网络, 在子线程查询 */
    private void geocode(final Location location) {
        new Thread(() -> {
            Address address = null;
            try {
                // Asks for one address at most, with Chinese locale names.
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                address = list == null || list.isEmpty() ? null : list.get(0);
            } catch (Exception e) {
                KLog.e(e);
            }
            // A final copy is needed for the lambda, which runs later on the main thread.
            final Address found = address;
            handler.post(() -> {
                if (found == null) {
                    cancel();
                } else if (listener != null) {
                    // Arguments go in the interface's order (address line, latitude, city,
                    // province, longitude, street, street number); any address field may be null.
                    listener.onSuccess(found.getAddressLine(0), String.valueOf(location.getLatitude()), found.getLocality(), found.getAdminArea(),
                            String.valueOf(location.getLongitude()), found.getThoroughfare(), found.getSubThoroughfare());
                }
            });
        }).start();
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface OnSuccessListener {
        void onSuccess(String addr, String latitude, String cityString, String province, String longitude, String street, String streetNum);

        void onCancel();
    }
}
