/*
 * Logs every line it is handed at error level through MacAddressUtil.LOGGER and produces no
 * result.
 */
package com.evrolia.hdt.shared.external.license;

import com.google.common.io.LineProcessor;

import java.io.IOException;

class ErrorLineProcessor implements LineProcessor {
    final MacAddressUtil.CommandLineProcessor processor;
    
    ErrorLineProcessor(MacAddressUtil.CommandLineProcessor processor) {
        this.processor = processor;
    }
    
    @Override
    public boolean processLine(String line) throws IOException {
        MacAddressUtil.LOGGER.error(line);
        // Returning true asks Guava to keep feeding lines, so no line of the input is skipped.
        return true;
    }
    
    @Override
    public Object getResult() {
        // Nothing is collected, so callers of getResult always get null.
        return null;
    }
}
