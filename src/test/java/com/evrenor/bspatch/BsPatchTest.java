/*
 * Builds a bsdiff 4 patch by hand and checks that BsPatch.bspatch turns an old file into the
 * expected new one. The patch holds a magic string, three 8-byte numbers and three bzip2 blocks.
 * The numbers are the compressed control length, the compressed diff length and the new size. The
 * blocks are control triples of diff length, extra length and old-file seek, then the diff bytes,
 * then the extra bytes.
 */
package com.evrenor.bspatch;

import static org.junit.Assert.assertEquals;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BsPatchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A patch in the bsdiff 4 format: diff bytes added to the old file, extra bytes copied, and a
     * backward seek (a negative number, sign and magnitude) before the second diff.
     */
    @Test
    public void rebuildsTheNewFileFromOldFileAndPatch() throws IOException {
        byte[] old = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);
        byte[] target1 = "THE QUICK ".getBytes(StandardCharsets.US_ASCII);
        byte[] extra = "12345".getBytes(StandardCharsets.US_ASCII);
        byte[] target2 = "QUACK".getBytes(StandardCharsets.US_ASCII);

        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        // First triple: 10 diff bytes over old bytes 0 to 9 give "THE QUICK ", then the 5 extra
        // bytes "12345" are copied unchanged.
        writeNumber(ctrl, target1.length);
        writeNumber(ctrl, extra.length);
        writeNumber(ctrl, -6);   // old position 10 -> 4, the start of "quick"
        // Second triple: 5 diff bytes over "quick" give "QUACK", with no extra bytes and no seek.
        writeNumber(ctrl, target2.length);
        writeNumber(ctrl, 0);
        writeNumber(ctrl, 0);
        for (int i = 0; i < target1.length; i++) {
            // Each diff byte is new minus old, kept to its low 8 bits by write: 'T' - 'T' is 0,
            // while 'H' - 'h' is 72 - 104 = -32, written as 0xE0.
            diff.write(target1[i] - old[i]);
        }
        for (int i = 0; i < target2.length; i++) {
            diff.write(target2[i] - old[4 + i]);
        }
        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(diff.toByteArray());

        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        writeNumber(patch, ctrlBlock.length);
        writeNumber(patch, diffBlock.length);
        // The new size is 10 + 5 + 5 = 20 bytes.
        writeNumber(patch, target1.length + extra.length + target2.length);
        patch.write(ctrlBlock);
        patch.write(diffBlock);
        patch.write(bzip2(extra));

        File oldFile = folder.newFile("old.apk");
        File patchFile = folder.newFile("app.patch");
        File newFile = new File(folder.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), old);
        Files.write(patchFile.toPath(), patch.toByteArray());

        BsPatch.bspatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath());

        assertEquals("THE QUICK 12345QUACK", new String(Files.readAllBytes(newFile.toPath()), StandardCharsets.US_ASCII));
    }

    /**
     * Writes the magnitude as eight bytes, least significant first, and a negative value sets the
     * top bit of the last byte, so -6 becomes 06 00 00 00 00 00 00 86.
     */
    private static void writeNumber(ByteArrayOutputStream out, long value) {
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            int b = (int) (magnitude >>> (8 * i)) & 0xFF;
            out.write(i == 7 && value < 0 ? b | 0x80 : b);
        }
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BZip2CompressorOutputStream bzip2 = new BZip2CompressorOutputStream(out);
        bzip2.write(data);
        bzip2.close();
        return out.toByteArray();
    }
}
