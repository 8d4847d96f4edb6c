/*
 * Decodes Base64 into a caller-supplied buffer and reports the result through the Coder fields
 * output and outputLength.
 */
package com.sysato.kankan.util;

/**
 * Base64 decoder into the given output array; the work is done by android.util.Base64, which
 * skips whitespace.
 */
final class Base64Decoder extends Coder {

    public Base64Decoder(byte[] output) {
        this.output = output;
    }

    /**
     * Returns false when the input is not valid Base64.
     */
    public boolean process(byte[] input, int len) {
        byte[] decoded;
        try {
            decoded = android.util.Base64.decode(input, 0, len, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // output must hold at least the decoded length, or arraycopy throws; bytes past
        // outputLength are left as they were.
        System.arraycopy(decoded, 0, output, 0, decoded.length);
        outputLength = decoded.length;
        return true;
    }
}
