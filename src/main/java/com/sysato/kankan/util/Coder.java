/*
 * Result fields shared by the Base64 coders: the output buffer and how many of its bytes are
 * filled.
 */
package com.sysato.kankan.util;

abstract class Coder {
    
    public byte[] output;
    public int outputLength;

}
