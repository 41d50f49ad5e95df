/*
 * Holds an M3UFile in a final public field and implements the empty M3UHandler interface.
 */
package com.brivetor.parser;

public final class M3UFileHandler implements M3UHandler {
    public final M3UFile file;

    public M3UFileHandler(M3UFile m3UFile) {
        this.file = m3UFile;
    }
}
