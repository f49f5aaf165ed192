/*
 * Checks the palette helpers through reflective calls. computeCrc must equal java.util.zip.CRC32
 * over the first seven bytes. createRecoloredImage must put the given colour into a PNG and write
 * a matching chunk CRC. readResource must return a multi-chunk sprite whole, and bad input must
 * give null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RecolourTest {

    @Test
    public void crcAndRecolouringOfThePalette() throws Exception {
        Phone phone = Phone.atTitle();
        byte[] data = {73, 72, 68, 82, -1, -128, 0, 1, 127, 55};
        CRC32 crc = new CRC32();
        crc.update(data, 0, 7);
        assertEquals(crc.getValue(), ((Long) phone.call("computeCrc", new Class[] {byte[].class, int.class},
                new Object[] {data, Integer.valueOf(7)})).longValue());

        byte[] png = (byte[]) phone.call("readResource", new Class[] {String.class}, new Object[] {"c2.png"});
        Class[] types = {byte[].class, int[].class};
        Image image = (Image) phone.call("createRecoloredImage", types,
                new Object[] {png, new int[] {1, 0x123456}});
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0x123456, pixel[0] & 0xFFFFFF);
        // the PLTE chunk's CRC is written after its data
        int size = (png[50] & 255) << 8 | png[51] & 255;
        crc.reset();
        crc.update(png, 52, size + 4);
        long written = ((png[56 + size] & 255L) << 24) | ((png[57 + size] & 255) << 16)
                | ((png[58 + size] & 255) << 8) | (png[59 + size] & 255);
        assertEquals(crc.getValue(), written);

        // a sprite of more than one 2560-byte chunk is read whole
        byte[] big = (byte[]) phone.call("readResource", new Class[] {String.class}, new Object[] {"big.png"});
        // big.png is 4908 bytes, more than one 2560-byte chunk, and it must still decode to a
        // 40-pixel-wide image.
        assertEquals(4908, big.length);
        assertEquals(40, Image.createImage(big, 0, big.length).getWidth());

        // A recolour array holding no colour, or a resource that is not found, yields null.
        assertNull(phone.call("createRecoloredImage", types, new Object[] {png, new int[] {1}}));
        assertNull(phone.call("loadRecoloredImage", new Class[] {String.class, int[].class},
                new Object[] {"missing.png", new int[] {1, 0}}));
    }
}
