/*
 * Generator of the media sample files of the stand-in content server (stubs/content/media and the
 * album art in stubs/content/images/media). Not app code: it writes tiny files once, so no media is
 * fetched from anywhere. Run from the repository root:  java stubs/tools/MakeMediaSamples.java
 *  - track1.wav .. track3.wav: 1.5 s tones (8 kHz, 8-bit mono PCM WAV) at different pitches;
 *  - clip.mp4: an MP4 holding 1 s of 16-bit PCM ('sowt') for the video item;
 *  - art1.png .. art3.png, poster.png: 64 px solid squares of different colours.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public class MakeMediaSamples {
    public static void main(String[] args) throws IOException {
        File media = new File("stubs/content/media");
        File images = new File("stubs/content/images/media");
        media.mkdirs();
        images.mkdirs();
        int[] pitches = {440, 550, 660};
        for (int i = 0; i < 3; i++) {
            Files.write(new File(media, "track" + (i + 1) + ".wav").toPath(), wav(8000, 12000, pitches[i]));
        }
        Files.write(new File(media, "clip.mp4").toPath(), mp4(8000, 8000, 330));
        Color[] colors = {new Color(0x3949AB), new Color(0x00897B), new Color(0xC0CA33), new Color(0x8E24AA)};
        String[] names = {"art1", "art2", "art3", "poster"};
        for (int i = 0; i < names.length; i++) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, colors[i].getRGB());
            ImageIO.write(image, "png", new File(images, names[i] + ".png"));
        }
    }

    /** Unsigned 8-bit mono PCM tone as a WAV file. */
    static byte[] wav(int rate, int samples, int pitch) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + samples));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 8));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples));
        for (int i = 0; i < samples; i++) {
            out.writeByte((int) (128 + 40 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return bytes.toByteArray();
    }

    /** MP4 (ftyp, moov with one 'sowt' audio track, mdat) of 16-bit mono PCM, one sample per chunk of 1000. */
    static byte[] mp4(int rate, int samples, int pitch) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < samples; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * pitch * i / rate));
            pcm.write(value & 0xFF);
            pcm.write((value >> 8) & 0xFF);
        }
        int chunk = 1000;
        int chunks = samples / chunk;
        byte[] ftyp = box("ftyp", concat(ascii("isom"), be(0x200), ascii("isommp41")));
        // The chunk offsets point into mdat, which follows moov; moov's size does not depend on them.
        int dataStart = ftyp.length + moov(rate, samples, chunk, chunks, 0).length + 8;
        byte[] moov = moov(rate, samples, chunk, chunks, dataStart);
        byte[] mdat = box("mdat", pcm.toByteArray());
        return concat(ftyp, moov, mdat);
    }

    static byte[] moov(int rate, int samples, int chunk, int chunks, int dataStart) throws IOException {
        byte[] mvhd = box("mvhd", concat(be(0), be(0), be(0), be(rate), be(samples), be(0x00010000), sh(0x0100), new byte[10],
                matrix(), new byte[24], be(2)));
        byte[] tkhd = box("tkhd", concat(be(7), be(0), be(0), be(1), be(0), be(samples), new byte[8], sh(0), sh(0), sh(0x0100), sh(0),
                matrix(), be(0), be(0)));
        byte[] mdhd = box("mdhd", concat(be(0), be(0), be(0), be(rate), be(samples), sh(0x55C4), sh(0)));
        byte[] hdlr = box("hdlr", concat(be(0), be(0), ascii("soun"), new byte[12], ascii("sound"), new byte[1]));
        byte[] smhd = box("smhd", concat(be(0), sh(0), sh(0)));
        byte[] dref = box("dref", concat(be(0), be(1), box("url ", be(1))));
        byte[] dinf = box("dinf", dref);
        byte[] sowt = box("sowt", concat(new byte[6], sh(1), sh(0), sh(0), be(0), sh(1), sh(16), sh(0), sh(0), be(rate << 16)));
        byte[] stsd = box("stsd", concat(be(0), be(1), sowt));
        byte[] stts = box("stts", concat(be(0), be(1), be(samples), be(1)));
        byte[] stsc = box("stsc", concat(be(0), be(1), be(1), be(chunk), be(1)));
        byte[] stsz = box("stsz", concat(be(0), be(2), be(samples)));
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        offsets.write(be(0));
        offsets.write(be(chunks));
        for (int i = 0; i < chunks; i++) offsets.write(be(dataStart + i * chunk * 2));
        byte[] stco = box("stco", offsets.toByteArray());
        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", concat(smhd, dinf, stbl));
        byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        byte[] trak = box("trak", concat(tkhd, mdia));
        return box("moov", concat(mvhd, trak));
    }

    static byte[] matrix() throws IOException {
        return concat(be(0x00010000), be(0), be(0), be(0), be(0x00010000), be(0), be(0), be(0), be(0x40000000));
    }

    static byte[] box(String type, byte[] content) throws IOException {
        return concat(be(8 + content.length), ascii(type), content);
    }

    static byte[] be(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    static byte[] sh(int value) {
        return new byte[] {(byte) (value >>> 8), (byte) value};
    }

    static byte[] ascii(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }
}
