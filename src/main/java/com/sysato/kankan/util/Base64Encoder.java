/*
 * Encodes to Base64. Each process call replaces output with a new array whose full length is
 * outputLength, so no caller buffer is needed.
 */
package com.sysato.kankan.util;

/**
 * Base64 encoder with padding and a '\n' after every 76 characters and at the end; the work is
 * done by android.util.Base64.
 */
final class Base64Encoder extends Coder {

    public final boolean padding = true;
    public final boolean lineBreaks = true;
    public final boolean crlf = false;

    public boolean process(byte[] input, int len) {
        output = android.util.Base64.encode(input, 0, len, android.util.Base64.DEFAULT);
        outputLength = output.length;
        return true;
    }
}
