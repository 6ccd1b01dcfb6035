/*
 * Stand-in for the map (Google's renderer behind Play services), which Robolectric, the app's host
 * here, does not have. A Robolectric shadow of MapView whose getMapAsync hands over a real
 * GoogleMap on a stand-in delegate. It paints nothing: it keeps what the app drew (markers, lines,
 * areas and circles) and the camera, answers the projection from the camera, and lets a caller
 * tap the map.
 */
package app.telvarix.standin;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzh;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzw;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(MapView.class)
public class StandInMap extends ShadowViewGroup {

    /** What a delegate does with a call; equals, hashCode and asBinder are answered before. */
    private interface Calls {
        Object call(Method method, Object[] args) throws Exception;
    }

    @RealObject
    private MapView view;
    private GoogleMap map;
    private final Map<String, Object> listeners = new HashMap<>();
    /** The delegates of the markers, polylines, polygons and circles on the map, oldest first. */
    private final List<Object> drawn = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    @Implementation
    protected void getMapAsync(final OnMapReadyCallback callback) {
        // A camera update carries its factory call; the map applies it when it is moved.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) ->
                ObjectWrapper.wrap(new Object[]{method.getName(), args})));
        // A bitmap descriptor carries its bitmap (or resource, asset, path or hue).
        BitmapDescriptorFactory.zza(proxy(zze.class, (method, args) ->
                ObjectWrapper.wrap(args == null ? method.getName() : args[0])));
        if (map == null) {
            map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::mapCall));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public List<Marker> markers() {
        return shapes(zzt.class, shape -> new Marker((zzt) shape));
    }

    public List<Polyline> polylines() {
        return shapes(zzz.class, shape -> new Polyline((zzz) shape));
    }

    public List<Polygon> polygons() {
        return shapes(zzw.class, shape -> new Polygon((zzw) shape));
    }

    public List<Circle> circles() {
        return shapes(zzh.class, shape -> new Circle((zzh) shape));
    }

    private <T> List<T> shapes(Class<?> type, Function<Object, T> wrap) {
        List<T> shapes = new ArrayList<>();
        for (Object shape : drawn) {
            if (type.isInstance(shape)) {
                shapes.add(wrap.apply(shape));
            }
        }
        return shapes;
    }

    public CameraPosition camera() {
        // Tilt and bearing are always 0 here, while the real map keeps the ones a camera update
        // sets.
        return new CameraPosition(target, zoom, 0, 0);
    }

    /** A tap on the map at a place, as the map's click listener gets it. */
    public void tap(LatLng latLng) throws Exception {
        zzaj listener = (zzaj) listeners.get("setOnMapClickListener");
        if (listener != null) {
            // Only the map click listener hears a tap here, even on a marker. On the real map, a
            // tap on a marker goes to the marker click listener instead.
            listener.onMapClick(latLng);
        }
    }

    private Object mapCall(Method method, Object[] args) throws Exception {
        String name = method.getName();
        if (name.startsWith("add")) {
            return shape(method.getReturnType(), args[0]);
        } else if (name.equals("clear")) {
            drawn.clear();
        } else if (name.equals("moveCamera") || name.startsWith("animateCamera")) {
            // animateCamera moves the camera at once here and ignores its duration and callback,
            // so a CancelableCallback is never called. The real map animates and then calls
            // onFinish.
            move(ObjectWrapper.unwrap((IObjectWrapper) args[0]));
        } else if (name.equals("getCameraPosition")) {
            return camera();
        } else if (name.equals("getProjection")) {
            return proxy(IProjectionDelegate.class, this::projectionCall);
        } else if (name.equals("getUiSettings")) {
            return shape(method.getReturnType(), null);
        } else if (name.startsWith("setOn")) {
            // Every listener is stored, but only the map click listener (through tap) and the
            // camera idle listener are ever called. Others, such as the marker click and camera
            // move listeners, never fire here, unlike on the real map.
            listeners.put(name, args[0]);
        }
        return null;
    }

    /** Applies a camera update, then tells the idle listener, as the map does once it stops. */
    private void move(Object[] update) {
        Object[] args = (Object[]) update[1];
        if (update[0].equals("newLatLngBounds")) {
            LatLngBounds bounds = (LatLngBounds) args[0];
            int padding = (Integer) args[1];
            double[] southWest = world(bounds.southwest, 0);
            double[] northEast = world(bounds.northeast, 0);
            double zoomX = Math.log((width() - 2 * padding) / Math.max(northEast[0] - southWest[0], 1e-9)) / Math.log(2);
            double zoomY = Math.log((height() - 2 * padding) / Math.max(southWest[1] - northEast[1], 1e-9)) / Math.log(2);
            target = bounds.getCenter();
            zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
        } else {
            target = (LatLng) args[0];
            if (update[0].equals("newLatLngZoom")) {
                zoom = (Float) args[1];
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            zzn listener = (zzn) listeners.get("setOnCameraIdleListener");
            try {
                if (listener != null) {
                    listener.onCameraIdle();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Screen points of the view, with the camera's target at its centre (Web Mercator). */
    private Object projectionCall(Method method, Object[] args) {
        double[] centre = world(target, zoom);
        if (method.getName().equals("toScreenLocation")) {
            double[] point = world((LatLng) args[0], zoom);
            return ObjectWrapper.wrap(new Point((int) Math.round(point[0] - centre[0] + width() / 2),
                    (int) Math.round(point[1] - centre[1] + height() / 2)));
        } else if (method.getName().equals("fromScreenLocation")) {
            Point point = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
            return latLng(point.x + centre[0] - width() / 2, point.y + centre[1] - height() / 2);
        }
        LatLng nearLeft = latLng(centre[0] - width() / 2, centre[1] + height() / 2);
        LatLng farRight = latLng(centre[0] + width() / 2, centre[1] - height() / 2);
        LatLng nearRight = new LatLng(nearLeft.latitude, farRight.longitude);
        LatLng farLeft = new LatLng(farRight.latitude, nearLeft.longitude);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private double width() {
        return view.getWidth() > 0 ? view.getWidth() : 256;
    }

    private double height() {
        return view.getHeight() > 0 ? view.getHeight() : 256;
    }

    /** Pixels in the world at a zoom: 256 at zoom 0, doubled for each level. */
    private static double[] world(LatLng latLng, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private LatLng latLng(double x, double y) {
        double size = 256 * Math.pow(2, zoom);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / size) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, x / size * 360 - 180);
    }

    /**
     * A marker, polyline, polygon, circle or the UI settings: its properties start from the
     * options' getters and follow its setters. It equals only itself.
     */
    private Object shape(Class<?> type, Object options) throws Exception {
        final Map<String, Object> properties = new HashMap<>();
        if (options != null) {
            for (Method getter : options.getClass().getMethods()) {
                String name = getter.getName();
                if (getter.getParameterTypes().length == 0 && (name.startsWith("get") || name.startsWith("is"))) {
                    Object value = getter.invoke(options);
                    properties.put(name.substring(name.startsWith("is") ? 2 : 3),
                            value instanceof BitmapDescriptor ? ObjectWrapper.unwrap(((BitmapDescriptor) value).zzb()) : value);
                }
            }
        }
        final Object[] self = new Object[1];
        self[0] = proxy(type, (method, args) -> {
            String name = method.getName();
            if (name.equals("remove")) {
                drawn.remove(self[0]);
            } else if (name.equals("zzj") && args == null) {
                return System.identityHashCode(self[0]);
            } else if (name.startsWith("zz") && args != null && type.isInstance(args[0])) {
                return self[0] == args[0];
            } else if (name.equals("zzg")) {
                properties.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
            } else if (name.equals("zze")) {
                properties.put("Tag", args[0]);
            } else if (name.equals("zzk")) {
                return properties.get("Tag");
            } else if (name.startsWith("set")) {
                properties.put(name.substring(3), args[0]);
            } else {
                return properties.get(name.substring(name.startsWith("is") ? 2 : 3));
            }
            return null;
        });
        if (options != null) {
            drawn.add(self[0]);
        }
        return self[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Calls calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName();
                case "asBinder":
                    return null;
                default:
                    Object result = calls.call(method, args);
                    Class<?> returned = method.getReturnType();
                    // An unset primitive answers its default (0, false).
                    return result != null || !returned.isPrimitive() || returned == void.class
                            ? result : Array.get(Array.newInstance(returned, 1), 0);
            }
        });
    }
}
