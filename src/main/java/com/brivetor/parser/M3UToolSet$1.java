package com.brivetor.parser;

public final class M3UToolSet$1 implements M3UHandler {
    public final M3UFile file;

    /**
     * Keeps the file it was given; the field is final and never reassigned.
     */
    public M3UToolSet$1(M3UFile m3UFile) {
        this.file = m3UFile;
    }
}
