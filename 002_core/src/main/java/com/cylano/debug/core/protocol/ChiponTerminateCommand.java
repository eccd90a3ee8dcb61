/*
 * Creates a command whose text is "quit" and wraps its reply in a plain ChiponCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponTerminateCommand extends ChiponCommand {
    public ChiponTerminateCommand() {
        super("quit");
    }

    @Override
    public ChiponCommandResult createResult(List<String> resultText) {
        return new ChiponCommandResult(resultText);
    }
}
