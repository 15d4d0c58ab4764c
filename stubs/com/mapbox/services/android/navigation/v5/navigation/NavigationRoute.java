// Stand-in for the Mapbox Navigation SDK's NavigationRoute. No Directions service is behind it:
// the route is made from the request's own origin and destination, as one straight leg whose
// length is the great-circle distance (turf) and whose time follows from a typical speed for the
// profile (walking 1.2 m/s, cycling 4 m/s, driving 40 km/h). The answer reaches the callback on
// the main thread as a successful Directions response.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NavigationRoute {
    private static final String[] DIRECTIONS_EN = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
    private static final String[] DIRECTIONS_ZH = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Point origin;
    private final Point destination;
    private final String profile;
    private final Locale language;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean canceled;

    private NavigationRoute(Builder builder) {
        this.origin = builder.origin;
        this.destination = builder.destination;
        this.profile = builder.profile;
        this.language = builder.language;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public void getRoute(final Callback<DirectionsResponse> callback) {
        final Call<DirectionsResponse> call = new StandInCall();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled request gets no callback at all here, while a canceled Retrofit call
                // reports onFailure with an IOException.
                if (!canceled) {
                    callback.onResponse(call, Response.success(answer()));
                }
            }
        });
    }

    private DirectionsResponse answer() {
        double distance = TurfMeasurement.distance(origin, destination, TurfConstants.UNIT_METERS);
        // Uses a fixed profile speed instead of road and traffic data, so 1000 m driving gives
        // 1000 / 11.11 ≈ 90 s.
        double duration = distance / speed();
        double bearing = (TurfMeasurement.bearing(origin, destination) + 360) % 360;
        // For example, bearing 100° gives round(2.22) = 2, "Head east", while the Directions
        // service writes its own instructions.
        int sector = (int) Math.round(bearing / 45) % 8;
        boolean chinese = "zh".equals(language.getLanguage());
        List<Point> line = Arrays.asList(origin, destination);
        String geometry = PolylineUtils.encode(line, 6);
        String mode = DirectionsCriteria.PROFILE_WALKING.equals(profile) ? "walking"
                : DirectionsCriteria.PROFILE_CYCLING.equals(profile) ? "cycling" : "driving";

        StepManeuver depart = StepManeuver.builder()
                .rawLocation(new double[]{origin.longitude(), origin.latitude()})
                .bearingBefore(0.0)
                .bearingAfter(bearing)
                .type(StepManeuver.DEPART)
                .instruction(chinese ? "向" + DIRECTIONS_ZH[sector] + "出发" : "Head " + DIRECTIONS_EN[sector])
                .build();
        StepManeuver arrive = StepManeuver.builder()
                .rawLocation(new double[]{destination.longitude(), destination.latitude()})
                .bearingBefore(bearing)
                .bearingAfter(0.0)
                .type(StepManeuver.ARRIVE)
                .instruction(chinese ? "到达目的地" : "You have arrived at your destination")
                .build();
        List<LegStep> steps = new ArrayList<>();
        steps.add(LegStep.builder().distance(distance).duration(duration).weight(duration).geometry(geometry)
                .name("").mode(mode).maneuver(depart).build());
        steps.add(LegStep.builder().distance(0).duration(0).weight(0)
                .geometry(PolylineUtils.encode(Arrays.asList(destination, destination), 6))
                .name("").mode(mode).maneuver(arrive).build());
        RouteLeg leg = RouteLeg.builder().distance(distance).duration(duration).summary("").steps(steps).build();
        DirectionsRoute route = DirectionsRoute.builder().distance(distance).duration(duration).weight(duration)
                .weightName("routability").geometry(geometry).legs(Arrays.asList(leg))
                .voiceLanguage(language.getLanguage()).build();
        List<DirectionsRoute> routes = new ArrayList<>();
        routes.add(route);
        return DirectionsResponse.builder().code("Ok").routes(routes).build();
    }

    private double speed() {
        if (DirectionsCriteria.PROFILE_WALKING.equals(profile)) {
            return 1.2;
        }
        if (DirectionsCriteria.PROFILE_CYCLING.equals(profile)) {
            return 4.0;
        }
        return 40 / 3.6;
    }

    private final class StandInCall implements Call<DirectionsResponse> {
        private boolean executed;

        @Override
        public Response<DirectionsResponse> execute() throws IOException {
            // There is no Already executed check, so repeating execute or enqueue runs again,
            // where Retrofit throws IllegalStateException.
            executed = true;
            return Response.success(answer());
        }

        @Override
        public void enqueue(final Callback<DirectionsResponse> callback) {
            executed = true;
            // The callback receives a new call from getRoute, not this one as Retrofit would pass.
            getRoute(callback);
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            // Sets the shared route flag, so one cancel also stops clones and later calls, while
            // Retrofit cancels only that call.
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<DirectionsResponse> clone() {
            return new StandInCall();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://localhost/directions/v5/mapbox/" + profile + "/"
                    + origin.longitude() + "," + origin.latitude() + ";" + destination.longitude() + "," + destination.latitude()).build();
        }
    }

    public static final class Builder {
        private Point origin;
        private Point destination;
        private String profile = DirectionsCriteria.PROFILE_DRIVING_TRAFFIC;
        private Locale language = Locale.getDefault();
        private String accessToken;

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder origin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder destination(Point destination) {
            this.destination = destination;
            return this;
        }

        public Builder profile(String profile) {
            this.profile = profile;
            return this;
        }

        public NavigationRoute build() {
            if (origin == null || destination == null) {
                throw new IllegalStateException("A request must include an origin and destination.");
            }
            if (accessToken == null || accessToken.isEmpty()) {
                throw new IllegalStateException("Using Mapbox Services requires setting a valid access token.");
            }
            return new NavigationRoute(this);
        }
    }
}
