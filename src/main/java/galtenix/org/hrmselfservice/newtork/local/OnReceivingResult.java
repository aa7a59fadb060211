package galtenix.org.hrmselfservice.newtork.local;

import java.io.IOException;

/**
 * The outcome of a NetworkConnection request, by status class; called on the main thread.
 */
public interface OnReceivingResult {
    void onErrorResult(IOException e);

    void onReceiving100SeriesResponse(RemoteResponse remoteResponse);

    void onReceiving200SeriesResponse(RemoteResponse remoteResponse);

    void onReceiving300SeriesResponse(RemoteResponse remoteResponse);

    void onReceiving400SeriesResponse(RemoteResponse remoteResponse);

    void onReceiving500SeriesResponse(RemoteResponse remoteResponse);
}
