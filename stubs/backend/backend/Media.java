/*
 * Stands in for the app's back end (see BackendServer): the files that its replies link to, made
 * here. Images are plain placeholder PNGs of one solid colour each, media segments small files with
 * an MP4 header, APKs small zip files.
 */
package backend;

import backend.BackendServer.Reply;
import backend.Catalogue.Record;
import backend.Catalogue.Video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    static final String MEDIA = "http://videos.example/media/";
    static final String DOWNLOADS = "http://downloads.example/mediacenter/";
    static final int SEGMENT_BYTES = 8192;

    /** Width and height of each kind of image. */
    private static final Map<String, int[]> SIZES = Map.ofEntries(
            Map.entry("cover", new int[] { 90, 120 }), Map.entry("banner", new int[] { 240, 120 }),
            Map.entry("episode", new int[] { 96, 54 }), Map.entry("category", new int[] { 96, 96 }),
            Map.entry("logo", new int[] { 60, 24 }), Map.entry("ad", new int[] { 240, 40 }),
            Map.entry("tile", new int[] { 120, 50 }), Map.entry("icon", new int[] { 48, 48 }),
            Map.entry("avatar", new int[] { 64, 64 }), Map.entry("author", new int[] { 32, 32 }));
    /** Mid-tone colours that tell images apart and keep white or black text readable. */
    private static final int[] COLOURS = { 0x3F6FB5, 0xB5523F, 0x4E9A5B, 0x8A5BB0, 0xC28A2E, 0x2E9AA0,
            0xA0446E, 0x6B7A2E, 0x5B6470, 0xD0703A, 0x3A7FD0, 0x7A3AD0 };

    private final Catalogue catalogue;

    Media(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    static String segmentUrl(int videoId, int episode, String site, int index) {
        return MEDIA + videoId + "/" + episode + "/" + site + "/" + index + ".mp4";
    }

    /** images/<kind>/<key>.png: a PNG of the kind's size in a colour picked by kind and key. */
    Reply image(String path) {
        String[] p = path.split("/");
        int[] size = SIZES.get(p[0]);
        if (size == null || p.length != 2 || !p[1].endsWith(".png")) {
            return Reply.status(404, "No image " + path);
        }
        if ("tile".equals(p[0])) {
            // A tile's key ends in its cell span, e.g. 3-2x1: the image covers those cells.
            String[] span = p[1].substring(p[1].indexOf('-') + 1, p[1].length() - 4).split("x");
            size = new int[] { size[0] * Integer.parseInt(span[0]), size[1] * Integer.parseInt(span[1]) };
        }
        return Reply.file("image/png", png(size[0], size[1], COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]));
    }

    /** media/<video>/<episode>/<site>/<n>.mp4: a segment of an episode that the catalogue lists. */
    Reply segment(String path) {
        String[] p = path.split("/");
        Video v = catalogue.videos.get(Integer.parseInt(p[0]));
        int episode = Integer.parseInt(p[1]);
        int index = Integer.parseInt(p[3].replace(".mp4", ""));
        if (v == null || !v.hasEpisode(episode) || !v.isSerial() && episode != 0
                || !Arrays.asList(v.sites).contains(p[2]) || index < 0 || index >= catalogue.segments(v, p[2])) {
            return Reply.status(404, "No segment " + path);
        }
        byte[] data = new byte[SEGMENT_BYTES + 512 * index];
        new Random(path.hashCode()).nextBytes(data);
        ByteBuffer box = ByteBuffer.wrap(data);
        box.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        box.putInt(data.length - 24).put("free".getBytes(StandardCharsets.US_ASCII));
        return Reply.file("video/mp4", data);
    }

    /** The client's APK or a recommended app's: a small zip that names what it stands for. */
    Reply apk(String file) {
        Record client = catalogue.table("client");
        String label = file.equals(client.get("file")) ? "Kankan " + client.get("version") : null;
        for (Record app : catalogue.all("app")) {
            if (file.equals(app.get("file"))) {
                label = app.get("name");
            }
        }
        if (label == null) {
            return Reply.status(404, "No file " + file);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/stand-in.txt"));
            zip.write((label + ", made by the back end's stand-in\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Reply.file("application/vnd.android.package-archive", out.toByteArray());
    }

    /** A PNG of one solid RGB colour. */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // no filter
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] { 8, 2, 0, 0, 0 });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
