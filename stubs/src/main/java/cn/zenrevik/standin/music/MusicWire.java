/*
 * Stand-in for the music service: its wire formats. Query decoding (the DES/Base64 "q="
 * parameter), the "sig=" frame around zlib-compressed XML, XML attribute text, and the generated
 * media: WAV audio, a tiny MP4 header, small PNG pictures.
 */
package cn.zenrevik.standin.music;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MusicWire {
    static final int SAMPLE_RATE = 8000;

    private MusicWire() {
    }

    /** key=value pairs of a query; values are URL-decoded as UTF-8 unless raw. */
    static Map<String, String> parseQuery(String query, boolean raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!raw) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    // kept as sent
                }
            }
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** Reverses the request coding: Base64, then DES with the shared key. Null if it is not that. */
    static String decodeQ(String q) {
        if (q == null || q.isEmpty()) {
            return null;
        }
        try {
            byte[] data = Base64Coder.decode(q);
            byte[] plain = KuwoDES.decrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
            return plain == null ? null : new String(plain, "UTF-8");
        } catch (RuntimeException | UnsupportedEncodingException e) {
            // e.g. a plain "q=12345" that is too short to be cipher text
            return null;
        }
    }

    /** The sign-in service's reply coding (read back by KSingUtils). */
    static String encodeReply(String text) throws UnsupportedEncodingException {
        byte[] data = text.getBytes("UTF-8");
        byte[] enc = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        return new String(Base64Coder.encode(enc, enc.length));
    }

    static String attr(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': case '\n': sb.append(' '); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * "sig=CRC\r\n", the compressed length, the plain length (4 bytes each), then the deflate data.
     * Both lengths are made to read the same in either byte order (0, n, n, 0): the XML is padded
     * with trailing spaces and the deflate data with zero bytes after its end, which the reader
     * ignores.
     */
    static byte[] frame(String xml) throws IOException {
        byte[] plain = xml.getBytes("UTF-8");
        int plainLen = symmetricAtLeast(plain.length);
        byte[] padded = new byte[plainLen];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        for (int i = plain.length; i < plainLen; i++) {
            padded[i] = ' ';
        }
        Deflater deflater = new Deflater();
        deflater.setInput(padded);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        int zLen = symmetricAtLeast(z.size());
        CRC32 crc = new CRC32();
        crc.update(plain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("sig=" + crc.getValue() + "\r\n").getBytes("US-ASCII"));
        writeSymmetric(out, zLen);
        writeSymmetric(out, plainLen);
        out.write(z.toByteArray());
        out.write(new byte[zLen - z.size()]);
        return out.toByteArray();
    }

    private static int symmetricAtLeast(int n) {
        int b = (n + 0x10100 - 1) / 0x10100;
        return Math.max(1, b) * 0x10100;
    }

    private static void writeSymmetric(ByteArrayOutputStream out, int v) {
        int b = v / 0x10100;
        out.write(0);
        out.write(b);
        out.write(b);
        out.write(0);
    }

    /** PCM WAV, 8 kHz mono 8-bit, a soft tone whose pitch follows the seed. */
    public static byte[] wav(int seconds, long seed) throws IOException {
        int samples = Math.max(0, seconds) * SAMPLE_RATE;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(44 + samples);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + samples));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 8));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples));
        double freq = 220 + (Math.abs(seed) % 12) * 20;
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 40 * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE)));
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** An MP4 header: "ftyp" and a "moov" holding only "mvhd" with the length in ms. */
    static byte[] mp4(int seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(20);
        out.writeBytes("ftyp");
        out.writeBytes("isom");
        out.writeInt(512);
        out.writeBytes("isom");
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(seconds * 1000);
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            out.writeInt(m);
        }
        out.write(new byte[24]);
        out.writeInt(2);
        out.flush();
        return bytes.toByteArray();
    }

    /** A 16x16 PNG in one colour taken from the name. */
    public static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xffffff;
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(bytes, "IHDR", ihdr.toByteArray());
        chunk(bytes, "IDAT", z.toByteArray());
        chunk(bytes, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
