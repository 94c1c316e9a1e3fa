/*
 * Robolectric tests of how CCUtils frames HP-GL cut text and checks replies, with expected frames
 * rebuilt by hand. A frame is 5AA5, CC, an index byte, 30, a two-byte length with the low byte
 * first, the payload, then a checksum and 0D0A. The helpers recompute both kinds of checksum on
 * their own: a one-byte sum, or two bytes folded from a SHA-256 digest keyed with PWD. The tests
 * share the static CCUtils.sendpake, which one test changes and the @After method restores.
 */
package com.inuker.bluetooth.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CCUtilsTest {
    private static final String NAME_TEST = "74657374000000000000000000000000";
    /**
     * shaSum hashes these bytes after the frame bytes, so every SHA checksum depends on them.
     */
    private static final byte[] PWD = {1, 2, 3};

    /**
     * Because sendpake is static, the 300 set in one test would otherwise leak into tests that run
     * after it.
     */
    @After
    public void restoreChunkSize() {
        CCUtils.sendpake = 200;
    }

    /** The one-byte sum of the bytes of a hex string, as two lowercase hex digits. */
    private static String sum(String hex) {
        // Example: CC0130 adds to 0xCC + 0x01 + 0x30 = 253, giving fd; the case matters because
        // frames are compared as exact strings.
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02x", sum & 0xff);
    }

    private static String hex(String text) {
        // A width of two digits per character keeps leading zeros that BigInteger drops; "IN"
        // gives 494E.
        return String.format("%0" + text.length() * 2 + "X", new BigInteger(1, text.getBytes(StandardCharsets.US_ASCII)));
    }

    /** The text that the data frames carry, given whether they end in checksum and 0D0A. */
    private static String payload(List<String> frames, boolean checked) {
        // The header frame 0 is skipped; the first 14 characters of a data frame hold 5AA5, CC,
        // the index, 30 and the length, and a checked frame also loses its last 6 characters, the
        // checksum and 0D0A.
        StringBuilder sb = new StringBuilder();
        for (String frame : frames.subList(1, frames.size())) {
            String data = frame.substring(14, frame.length() - (checked ? 6 : 0));
            // The 01 prefix keeps leading zero bytes and a positive sign through BigInteger;
            // substring(1) drops the character it adds.
            sb.append(new String(new BigInteger("01" + data, 16).toByteArray(), StandardCharsets.US_ASCII).substring(1));
        }
        return sb.toString();
    }

    @Test
    public void defaultCutFramesTheFileAsRead() {
        String cut = "IN;PA;PU0,0;PD100,0;";
        List<String> frames = CCUtils.handleDefaultCut("230301", PWD, true, "a.plt", cut);

        // The header's 1400 is its own 20-byte payload of length plus name; 14000000 is the cut's
        // 20 characters. The one data frame gets index 00.
        String header = "CC01301400" + "14000000" + NAME_TEST;
        String data = "CC003014" + "00" + hex(cut);
        assertEquals(2, frames.size());
        assertEquals("5AA5" + header + sum(header) + "0D0A", frames.get(0));
        assertEquals("5AA5" + data + sum(data) + "0D0A", frames.get(1));
    }

    @Test
    public void dataChunksAreIndexedFrom02WithTheLastOne00AndLengthsLowByteFirst() {
        // The 650 characters split as 300, 300 and 50: lengths 2c01, 2c01 and 3200, indexes 02, 03
        // and 00, and 650 = 0x028a in the header.
        CCUtils.sendpake = 300;
        String cut = new String(new char[650]).replace('\0', 'A');
        List<String> frames = CCUtils.handleDefaultCut("230301", PWD, false, "a.plt", cut);

        assertEquals(4, frames.size());
        assertTrue(frames.get(0).startsWith("5AA5CC01301400" + "8a020000"));
        assertTrue(frames.get(1).startsWith("5AA5CC02302c01"));
        assertTrue(frames.get(2).startsWith("5AA5CC03302c01"));
        assertTrue(frames.get(3).startsWith("5AA5CC00303200"));
        assertEquals(cut, payload(frames, true));
    }

    @Test
    public void olderVersionsSendBareDataFramesAndOnesEndingInCGetTheShaHeader() throws Exception {
        String cut = "IN;PA;PU0,0;PD100,0;";
        String header = "CC01301400" + "14000000" + NAME_TEST;

        // 220101 keeps the summed header but sends the data frame without checksum or 0D0A; 22010C
        // changes only the header checksum, to two SHA bytes.
        List<String> old = CCUtils.handleDefaultCut("220101", PWD, true, "a.plt", cut);
        assertEquals("5AA5" + header + sum(header) + "0D0A", old.get(0));
        assertEquals("5AA5CC00301400" + hex(cut), old.get(1));

        List<String> oldC = CCUtils.handleDefaultCut("22010C", PWD, true, "a.plt", cut);
        assertEquals("5AA5" + header + shaSum(header, PWD) + "0D0A", oldC.get(0));
        assertEquals("5AA5CC00301400" + hex(cut), oldC.get(1));
    }

    /** The two-byte checksum: SHA-256 of the hex's bytes and pwd, then the sums of each half of the digest. */
    private static String shaSum(String hex, byte[] pwd) throws Exception {
        // update skips the 01 marker byte, and digest(pwd) hashes pwd after the frame bytes.
        byte[] data = new BigInteger("01" + hex, 16).toByteArray();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(data, 1, data.length - 1);
        byte[] hash = digest.digest(pwd);
        int first = 0, second = 0;
        for (int i = 0; i < 16; i++) {
            first += hash[i] & 0xff;
            second += hash[16 + i] & 0xff;
        }
        return String.format("%02X%02X", first & 0xff, second & 0xff);
    }

    @Test
    public void bltFilesAreDecryptedAndUsedAsReadWhenTheyDoNotDecrypt() throws Exception {
        String cut = "IN;PA;PU0,0;PD100,0;";
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("abcd1234".getBytes(StandardCharsets.UTF_8))));
        byte[] secret = cipher.doFinal(cut.getBytes(StandardCharsets.UTF_8));
        // Two digits per byte keep a leading zero byte of the ciphertext.
        String blt = String.format("%0" + secret.length * 2 + "x", new BigInteger(1, secret));

        assertEquals(cut, payload(CCUtils.handleDefaultCut("230301", PWD, true, "a.blt", blt), true));
        // b.blt holds plain text rather than hex ciphertext, so the file is expected to be used
        // exactly as read.
        assertEquals(cut, payload(CCUtils.handleDefaultCut("230301", PWD, true, "b.blt", cut), true));
    }

    @Test
    public void outlineCutKeepsThePdPointsAsOneNearestNeighbourPath() {
        // The PU at 70,70 is dropped and the pen starts at 25,25, the middle of the PD points' 0
        // to 50 range; each next point is the nearest one left: 11,11, then 10,10, 0,0 and 50,50.
        // The header length counts the rewritten 54 characters, 36000000.
        List<String> frames = CCUtils.handleoutlineCut("230301", PWD, true, "a.plt",
                "IN;PA;PU70,70;PD10,10;PD0,0;PD50,50;PD11,11;");

        String path = "IN;PA;PU25,25;PD11,11;PD10,10;PD0,0;PD50,50;;PG;@@@@@;";
        assertEquals(path, payload(frames, true));
        assertTrue(frames.get(0).startsWith("5AA5CC01301400" + String.format("%02x000000", path.length())));
    }

    @Test
    public void cutIsRotatedMovedToZeroAndOffset() {
        String cut = "IN;PA;PU0,0;PD100,0;PD100,50;";

        assertEquals("IN;PA;PU0,0;PD100,0;PD100,50;;PG;@@@@@;",
                payload(CCUtils.handleCut("230301", PWD, true, "a.plt", cut, 0, 0, 0, false), true));
        // A quarter turn makes the 50-long upright segment lie flat.
        assertEquals("IN;PA;PU-10,95;PD-9,-5;PD41,-5;;PG;@@@@@;",
                payload(CCUtils.handleCut("230301", PWD, true, "a.plt", cut, 10, 5, 90, false), true));
    }

    @Test
    public void longMovesAreSplitIntoStepsOfAtMost4000WhenSectioned() {
        String cut = "PU0,0;PD10000,3000;";

        // With the last flag true the PD move gains a point at 4000,3000; with false it stays one
        // move. IN;PA; is added in both cases.
        assertEquals("IN;PA;PU0,0;PD4000,3000;PD10000,3000;;PG;@@@@@;", CCUtils.handleCutPix(cut, 0, 0, 0, true));
        assertEquals("IN;PA;PU0,0;PD10000,3000;;PG;@@@@@;", CCUtils.handleCutPix(cut, 0, 0, 0, false));
    }

    @Test
    public void cutIsCentredOnThePageAndMirrored() {
        String cut = "PU0,0;PD100,0;PD100,50;";

        // The 100 by 50 shape lands at x 100 to 200 and y 175 to 225. Mirroring x moves the start
        // to 300 while the PD points stay at 200, mirroring y swaps 175 and 225, and a quarter
        // turn gives x 175 to 225 and y 200 to 301.
        assertEquals("IN;PA;PU100,175;PD200,175;PD200,225;;PG;@@@@@;",
                payload(CCUtils.handleCut("230301", PWD, true, "a.plt", cut, 0, 0, 10, 10, false, false, 0, false), true));
        assertEquals("IN;PA;PU300,175;PD200,175;PD200,225;;PG;@@@@@;",
                CCUtils.handleCutPixToCenter(cut, 0, 0, 10, 10, true, false, 0, false));
        assertEquals("IN;PA;PU100,225;PD200,225;PD200,175;;PG;@@@@@;",
                CCUtils.handleCutPixToCenter(cut, 0, 0, 10, 10, false, true, 0, false));
        assertEquals("IN;PA;PU175,301;PD175,200;PD225,200;;PG;@@@@@;",
                CCUtils.handleCutPixToCenter(cut, 0, 0, 10, 10, false, false, 90, false));
    }

    @Test
    public void repliesAreVerifiedByTheirSumOrShaChecksum() throws Exception {
        // 0xCC + 0x01 + 0xF0 = 445, and 445 & 0xff = 0xBD, the byte before 0D0A; with 02 the sum
        // is 0xBE, so verify fails.
        byte[] reply = {0x5A, (byte) 0xA5, (byte) 0xCC, 0x01, (byte) 0xF0, (byte) 0xBD, 0x0D, 0x0A};
        assertTrue(CCUtils.verify(reply, reply.length));
        reply[3] = 0x02;
        assertFalse(CCUtils.verify(reply, reply.length));

        // check[0] is the 01 marker, and check[1] and check[2] are the SHA bytes for CC0130 with
        // PWD, which 0x31 no longer matches.
        byte[] check = new BigInteger("01" + shaSum("CC0130", PWD), 16).toByteArray();
        byte[] shaReply = {0x5A, (byte) 0xA5, (byte) 0xCC, 0x01, 0x30, check[1], check[2], 0x0D, 0x0A};
        assertTrue(CCUtils.shaVerify(shaReply, PWD));
        shaReply[4] = 0x31;
        assertFalse(CCUtils.shaVerify(shaReply, PWD));
    }
}
