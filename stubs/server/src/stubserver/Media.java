/*
 * Stand-in for the conference backend's stored files: small images, audio, video, documents and
 * the update package, made in code when they are served.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds small files of each format in memory on every call rather than reading stored ones. png
 * hand-assembles a PNG: the signature, an IHDR for 8-bit RGB, one deflated IDAT of rows that each
 * start with filter byte 0, and IEND, each chunk framed with its length and CRC-32 by chunk and
 * int32. mp3 puts a four-byte frame header every 417 bytes and leaves the rest zero. mp4 writes
 * ftyp, free and a zero-filled mdat box. pdf lists its objects with a byte-offset xref table. apk
 * zips a single manifest entry that holds only versionName.
 */
class Media {

	/** A PNG of one colour (from the name) with a border and {@code bars} dark bars. */
	static byte[] png(String name, int w, int h, int bars) {
		int c = 0x404040 | (name.hashCode() & 0xbfbfbf);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					boolean dark = x < 2 || y < 2 || x >= w - 2 || y >= h - 2
							|| (bars > 0 && y > h / 3 && y < h * 2 / 3 && x * (2 * bars + 1) / w % 2 == 1);
					int p = dark ? (c >> 2) & 0x3f3f3f : c;
					raw.write(p >> 16);
					raw.write(p >> 8);
					raw.write(p);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int32(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, (int) crc.getValue());
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** About one second of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
	static byte[] mp3() {
		byte[] b = new byte[417 * 38];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xff;
			b[i + 1] = (byte) 0xfb;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0xc0;
		}
		return b;
	}

	/** An ISO media file head (ftyp, free, mdat); enough for a player stand-in. */
	static byte[] mp4() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int32(out, 24);
		out.writeBytes("ftypisom".getBytes(StandardCharsets.US_ASCII));
		int32(out, 512);
		out.writeBytes("isommp41".getBytes(StandardCharsets.US_ASCII));
		int32(out, 8);
		out.writeBytes("free".getBytes(StandardCharsets.US_ASCII));
		int32(out, 8 + 2048);
		out.writeBytes("mdat".getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(new byte[2048]);
		return out.toByteArray();
	}

	/** A PDF with one page per line of text (ASCII). */
	static byte[] pdf(String... pages) {
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int n = pages.length;
		java.util.List<Integer> off = new java.util.ArrayList<Integer>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		String[] objs = new String[3 + 2 * n];
		objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
		objs[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>";
		objs[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
		for (int i = 0; i < n; i++) {
			String text = "BT /F1 18 Tf 40 760 Td (" + pages[i].replaceAll("[()\\\\]", "") + ") Tj ET";
			objs[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>";
			objs[4 + 2 * i] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
		}
		for (int i = 0; i < objs.length; i++) {
			off.add(sb.length());
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : off) {
			sb.append(String.format("%010d 00000 n \n", o));
		}
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The update package: a zip holding a manifest entry. */
	static byte[] apk(String versionName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("<manifest versionName=\"" + versionName + "\"/>").getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
