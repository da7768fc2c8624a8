package com.dorritro.obdsdk.io;

import java.io.IOException;

/**
 * The job queue of the WiFi service, as its binder offers it to ObdGatewayWiFiConnection.
 */
public interface IPostMonitor {

    void addJobToQueue(ObdCommandJob job) throws IOException;

    void executeQueue() throws IOException, InterruptedException;

    boolean isRunning();
}
