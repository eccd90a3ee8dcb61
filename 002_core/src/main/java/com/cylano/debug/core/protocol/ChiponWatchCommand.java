/*
 * Builds a "print " command for an expression, so "x" gives "print x", and parses the reply into a
 * ChiponWatchCommandResult.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponWatchCommand extends ChiponCommand {
    public ChiponWatchCommand(String expression) {
        super("print " + expression);
    }


    @Override
    public ChiponWatchCommandResult createResult(List<String> resultText) {
        return new ChiponWatchCommandResult(resultText);
    }
}
