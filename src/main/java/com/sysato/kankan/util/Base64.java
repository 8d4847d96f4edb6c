/*
 * Wraps Base64Decoder and Base64Encoder, which share the output and outputLength fields of Coder,
 * and sizes their output buffers before they run. decode allocates for the longest possible result
 * and trims afterwards. encode computes the exact length from the encoder's padding, line-break
 * and CRLF settings.
 */
package com.sysato.kankan.util;

public class Base64 {

    private Base64() {
    }
    
    /**
     * Base64解码。
     * 
     * @return the decoded data.
     * @throws IllegalArgumentException 输入不是合法的Base64数据时
     */
    public static byte[] decode(String s) {
        byte[] input = s.getBytes();
        int len = input.length;
        // Every 4 input characters yield at most 3 bytes, so len*3/4 is an upper bound. For
        // example, 8 characters give a 6-byte buffer.
        byte[] output = new byte[len * 3 / 4];
        Base64Decoder decoder = new Base64Decoder(output);
        boolean result = decoder.process(input, len);
        if (!result) {
            throw new IllegalArgumentException("bad base-64");
        }
        // When the decoded data falls short of the bound, it is copied into an exact-size array.
        // For example, 8 characters ending in "==" give 4 bytes, not 6.
        if (decoder.outputLength != decoder.output.length) {
            output = new byte[decoder.outputLength];
            System.arraycopy(decoder.output, 0, output, 0, decoder.outputLength);
        } else {
            output = decoder.output;
        }
        return output;
    }
    
    /**
     * Each line holds 19 groups of 3 input bytes, so one line covers 57 input bytes and 76 output
     * characters.
     */
    private static final int LINE_GROUPS = 19;
    /**
     * Base64编码。
     * 
     * @return the encoded data.
     */
    public static byte[] encode(byte[] in) {
        Base64Encoder encoder = new Base64Encoder();
        int len = in.length;
        // Full groups come first. For example, len=10 gives 3 groups and 12 characters. With
        // padding, 4 more make 16. Without padding, remainder 1 adds 2, making 14.
        int olen = len / 3 * 4;
        if (encoder.padding) {
            if (len % 3 > 0) {
                olen += 4;
            }
        } else {
            switch (len % 3) {
                case 1: olen += 2; break;
                case 2: olen += 3; break;
            }
        }
        if (encoder.lineBreaks && len > 0) {
            // One break is added per started line of 57 input bytes. For example, len=58 gives
            // 57/57+1 = 2 breaks, which is 2 bytes, or 4 with CRLF.
            olen += ((len - 1) / (3 * LINE_GROUPS) + 1) * (encoder.crlf ? 2 : 1);
        }
        encoder.output = new byte[olen];
        encoder.process(in, len);
        // This check runs only when assertions are enabled. It confirms that the length computed
        // above matches what the encoder wrote.
        assert encoder.outputLength == olen;
        return encoder.output;
    }
}
