package com.dorritro.obdsdk.io;

import com.dorritro.obdsdk.eml.commands.ObdCommand;

/**
 * An ObdCommand queued on the WiFi service: the service numbers it and moves its state from NEW
 * through RUNNING to FINISHED, or TIMEOUT.
 */
public class ObdCommandJob {

    private Long id;
    private final ObdCommand command;
    private ObdCommandJobState state;

    public ObdCommandJob(ObdCommand command) {
        this.command = command;
        this.state = ObdCommandJobState.NEW;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ObdCommand getCommand() {
        return command;
    }

    public ObdCommandJobState getState() {
        return state;
    }

    public void setState(ObdCommandJobState state) {
        this.state = state;
    }

    public enum ObdCommandJobState {
        NEW,
        RUNNING,
        FINISHED,
        TIMEOUT
    }
}
