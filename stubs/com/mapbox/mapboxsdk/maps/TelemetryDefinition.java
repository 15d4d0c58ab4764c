// Stand-in for the Mapbox Maps SDK's telemetry switch: only remembers its settings, sends nothing.
package com.mapbox.mapboxsdk.maps;

public class TelemetryDefinition {
    private boolean debugLoggingEnabled;

    public void setDebugLoggingEnabled(boolean enabled) {
        this.debugLoggingEnabled = enabled;
    }
}
