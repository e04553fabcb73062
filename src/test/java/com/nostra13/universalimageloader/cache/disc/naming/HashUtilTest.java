/*
 * Checks that HashUtil's SHA-256 and SHA-1 hex strings for "abc" match the expected full-length
 * digests.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilTest {

    @Test
    public void sha256KeepsTheLeadingZeroOfSmallBytes() {
        // A byte below 16 must print as two digits such as "01"; dropping its zero would leave
        // fewer than 64 characters.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HashUtil.computeSha256HexString("abc"));
    }

    @Test
    public void sha1KeepsTheLeadingZeroOfSmallBytes() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtil.computeSha1HexString("abc"));
    }
}
