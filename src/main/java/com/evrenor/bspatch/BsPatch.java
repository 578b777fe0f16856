/*
 * Rebuilds a new file from an old file and a bsdiff 4 patch, entirely in memory. bspatch reads the
 * whole patch, checks the magic and the three header numbers, and opens the control, diff and
 * extra blocks as separate bzip2 streams over the same byte array. It then replays control triples
 * against the old bytes until the header's new size is filled, and writes the result only at the
 * end. offtin decodes every header and control number.
 */
package com.evrenor.bspatch;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Applies a bsdiff 4 patch ("BSDIFF40": a 32-byte header, then a control, a diff and an extra
 * block, each bzip2-compressed) to an old file, writing the new file.
 */
public class BsPatch {

    private static final int HEADER_SIZE = 32;

    public static void bspatch(String oldFile, String newFile, String patchFile) throws IOException {
        byte[] patch = readAll(new File(patchFile));
        // The first 8 bytes must spell the magic, and a patch shorter than the 32-byte header is
        // refused before any offset is read.
        if (patch.length < HEADER_SIZE || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("Not a bsdiff 4 patch: " + patchFile);
        }
        // Bytes 8, 16 and 24 hold the compressed control length, the compressed diff length and
        // the size of the new file.
        long ctrlLength = offtin(patch, 8);
        long diffLength = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        // Negative lengths, a new size too large to index a Java array, and blocks that reach past
        // the end of the patch are all rejected, so the int casts below cannot overflow.
        if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLength + diffLength > patch.length) {
            throw new IOException("Corrupt patch header: " + patchFile);
        }
        int diffStart = HEADER_SIZE + (int) ctrlLength;
        int extraStart = diffStart + (int) diffLength;
        DataInputStream ctrl = bzip2(patch, HEADER_SIZE, (int) ctrlLength);
        DataInputStream diff = bzip2(patch, diffStart, (int) diffLength);
        // The extra block has no length in the header; it runs to the end of the patch.
        DataInputStream extra = bzip2(patch, extraStart, patch.length - extraStart);

        byte[] old = readAll(new File(oldFile));
        byte[] result = new byte[(int) newSize];
        byte[] tuple = new byte[8];
        long oldPos = 0;
        int newPos = 0;
        while (newPos < newSize) {
            long[] control = new long[3];
            // Each triple gives the bytes to add from diff, the bytes to copy from extra, and how
            // far to move in the old file.
            for (int i = 0; i < 3; i++) {
                ctrl.readFully(tuple);
                control[i] = offtin(tuple, 0);
            }
            // This check keeps both readFully calls inside result; a control stream that ends
            // early makes readFully throw EOFException.
            if (control[0] < 0 || control[1] < 0 || newPos + control[0] + control[1] > newSize) {
                throw new IOException("Corrupt patch control block: " + patchFile);
            }
            // Diff bytes are added to the old file's bytes at the same place, where it has any.
            diff.readFully(result, newPos, (int) control[0]);
            // Sums wrap at 8 bits, so diff byte 0x03 plus old byte 0xFE gives 0x01. Positions
            // outside the old file, including negative ones after a backward move, keep the diff
            // byte alone.
            for (int i = 0; i < control[0]; i++) {
                long at = oldPos + i;
                if (at >= 0 && at < old.length) {
                    result[newPos + i] += old[(int) at];
                }
            }
            newPos += control[0];
            oldPos += control[0];
            // Extra bytes are copied as they stand, then the old position moves by the third value.
            extra.readFully(result, newPos, (int) control[1]);
            newPos += control[1];
            // The third value may be negative, which moves the old position backwards.
            oldPos += control[2];
        }

        OutputStream out = new FileOutputStream(newFile);
        try {
            out.write(result);
        } finally {
            out.close();
        }
    }

    /**
     * An 8-byte little-endian number whose top bit is the sign (sign and magnitude, not two's
     * complement).
     */
    private static long offtin(byte[] buffer, int offset) {
        // For example, bytes 2C 01 00 00 00 00 00 80 give a magnitude of 0x012C, which is 300, and
        // the set top bit makes the result -300.
        long value = buffer[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (buffer[offset + i] & 0xFF);
        }
        return (buffer[offset + 7] & 0x80) != 0 ? -value : value;
    }

    private static DataInputStream bzip2(byte[] patch, int offset, int length) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(patch, offset, length)));
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }
}
