package com.dorritro.obdsdk.eml.commands;

/**
 * The type Ping command.
 */
public class PingCommand extends ObdCommand {
    private String command;

    /**
     * Instantiates a new Ping command.
     *
     * @param command the cmd
     */
    public PingCommand(String command) {
        super(command);
        this.command = command;
    }

    /**
     * The name is the command string itself. The formatted result is getResult unchanged, which
     * may be null or "NODATA".
     */
    @Override
    public String getName() {
        return command;
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }
}
