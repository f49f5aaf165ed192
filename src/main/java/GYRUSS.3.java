import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet
{
    private Display display;
    private GameCanvas canvas;
    private boolean started = true;

    /**
     * Owns every loaded image and the level and stage data. Loaders replace whole slot ranges and
     * call System.gc to reclaim the previous set.
     */
    private class GameCanvas extends FullCanvas implements Runnable
    {
        public Graphics graphics;
        public int offsetX;
        public int offsetY;
        /**
         * Shared image slots: 0..4 tiles, 17..46 common sprites, 47..53 enemy set, 54..65 boss
         * set, 80..84 extras. The array must have at least 85 entries before any loader runs.
         */
        public Image[] images;
        public boolean active;
        public int idleTicks;

        /**
         * Filled only for level 19, as 20 rows of 5. slotParams holds the byte read right after
         * each type.
         */
        public byte[][] slotTypes;
        public byte[][] slotParams;
        public int killCount;
        public String[] creditLines;

        public byte colorIndex;
        public byte altColorIndex;

        public byte speedCode;
        public byte countCode;
        public byte bulletColorIndex;
        public short bonus2;

        public byte[] frameData;

        public int colorOne;
        public int colorTwo;
        public int colorThree;
        public int colorFour;
        public int colorFive;
        public int colorSix;
        public int colorSeven;
        public int colorEight;

        public int bombTarget;
        public int loadedPattern;
        public int animTick;
        public int animTarget;
        public int cameraX;
        public int cameraY;
        /**
         * Both must be set before loadStage. shapeA needs at least 5 entries and lengths at least
         * stageIndex + 1.
         */
        public byte[] shapeA;
        public byte[] lengths;
        public byte[] curveTable;
        public byte[] data;

        public byte mode;
        public byte kind;
        public byte tier;

        public int baseColor;
        public int accentColor;
        public byte speed;
        public byte fireRate;
        public byte angle;
        public byte health;
        public byte range;
        public byte cooldown;
        public byte radius;
        public byte weight;
        public byte phase;
        public byte ammo;
        public byte index;
        public int startX;
        public int startY;
        public int endX;
        public int endY;
        public int frameTimer;
        public int fireCooldown2;
        public int hudB;
        public int hudA;
        public int hudC;

        public byte[] spriteData2;
        public byte[] extraSpriteData;
        public byte[] fontData;
        public byte[] bonusImageBytes;
        public byte[] spriteData;
        public int cooldownTimer;
        public int canvasWidth;
        public int canvasHeight;

        // Reads the level record for the given level from resource "m"
        public void loadLevel(int level)
        {
            // Any failure, a missing resource included, is swallowed. Fields assigned before it
            // keep their new values and the rest keep their old ones.
            try
            {
                InputStream in = this.getClass().getResourceAsStream("m");
                int group = (level - 1) / 4;

                // Each group of four levels takes 33 bytes: three 8-byte records plus one 9-byte
                // record for the level divisible by 4, which carries a fifth frame byte. For level
                // 6 the skip is 1 * 33 + 1 * 8 = 41.
                in.skip(group * 33 + ((level - 1) % 4) * 8);

                // The high and low nibbles of one byte; 0xA3 gives 10 and 3.
                int b = in.read() & 0xFF;
                colorIndex = (byte)(b >> 4 & 0xF);
                altColorIndex = (byte)(b & 0xF);

                b = in.read() & 0xFF;
                speedCode = (byte)(b >> 4 & 0xF);
                countCode = (byte)(b & 0xF);

                // The record is 2 + 5 + 2 = 9 bytes when level % 4 == 0 and 8 otherwise. The skips
                // below assume the whole record has been read first.
                if (level % 4 == 0)
                {
                    frameData = new byte[5];
                }
                else
                {
                    frameData = new byte[4];
                }
                for (int k = 0; k < frameData.length; k++)
                {
                    frameData[k] = (byte)in.read();
                }

                // Masked, so the value is 0..255. bulletColorIndex is not masked and keeps the
                // byte's sign.
                bonus2 = (short)(in.read() & 0xFF);
                bulletColorIndex = (byte)in.read();

                if (level == 19)
                {
                    slotTypes = new byte[20][5];
                    slotParams = new byte[20][5];
                    // Level 19's record ends at byte 156, so this skip reaches byte 321. The 20 x
                    // 5 byte pairs then fill 200 bytes and end at 521, where the colour blocks
                    // start.
                    in.skip(165L);
                    for (int k = 0; k < 20; k++)
                    {
                        for (int c = 0; c < 5; c++)
                        {
                            slotTypes[k][c] = (byte)in.read();
                            slotParams[k][c] = (byte)in.read();
                        }
                    }
                }

                if (level == 22 || level == 23)
                {
                    // Offsets count from the end of this level's 8-byte record, so the -(level %
                    // 4) * 8 term cancels the record's place in its group. Level 22 lands on byte
                    // 521 and level 23 on byte 533, which are consecutive 12-byte colour blocks.
                    in.skip(356 - (level % 4) * 8 + 12 * (level - 22));

                    colorOne = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorTwo = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorThree = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorFour = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                }
                else if (level == 30 || level == 31)
                {
                    // Continues the same 12-byte block table. Level 30 skips 298 from byte 247 to
                    // reach 545, and level 31 reaches 557.
                    in.skip(290 - (level % 4) * 8 + 12 * (level - 28));

                    colorOne = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorTwo = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorThree = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorFour = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                }

                if (level == 25 || level == 26 || level == 27)
                {
                    // Continues the block table: levels 25, 26 and 27 land on bytes 569, 581 and
                    // 593. Each block holds four 3-byte colours.
                    in.skip(371 - (level % 4) * 8 + 12 * (level - 25));

                    colorFive = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorSix = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorSeven = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorEight = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                }

                in.close();
            }
            catch (Exception ex)
            {
            }
        }

        public int packRgb(byte r, byte g, byte b)
        {
            // Each byte is masked before shifting because Java sign-extends bytes. Unmasked,
            // (byte)0x80 would shift ones over the red bits. For example, 0x12, 0x34, 0x56 gives
            // 0x123456.
            return (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
        }

        public void loadMessages(int langIndex, int countCode)
        {
            try
            {
                // The parameter hides the field countCode. A negative value throws before the
                // assignment, so the old array is kept.
                creditLines = new String[countCode];
                // Language 0 writes 30 entries, so countCode must be at least 30. A smaller array
                // throws partway through and is left partly filled. Any other language leaves
                // every entry null.
                if (langIndex == 0)
                {
                    int i = 0;
                    // Lines that start with four spaces open a paragraph, and trailing spaces pad
                    // the lines.
                    creditLines[(i++)] = "    公元26世纪，";

                    creditLines[(i++)] = "人类基于地球联";
                    creditLines[(i++)] = "邦政府的政策迅";
                    creditLines[(i++)] = "速在太阳系建设";
                    creditLines[(i++)] = "军事基地。        ";

                    creditLines[(i++)] = "    人们被迫无休";
                    creditLines[(i++)] = "止的劳动，过着";
                    creditLines[(i++)] = "整天被监视的日";
                    creditLines[(i++)] = "子。                    ";

                    creditLines[(i++)] = "    2545年，联邦";
                    creditLines[(i++)] = "政府首脑多迈斯";
                    creditLines[(i++)] = "发出了向太阳系";
                    creditLines[(i++)] = "外侵略的命令。";
                    creditLines[(i++)] = "    从此人类陷入";
                    creditLines[(i++)] = "了恐慌。            ";

                    creditLines[(i++)] = "    与此同时，10";
                    creditLines[(i++)] = "年前因为刺杀其";
                    creditLines[(i++)] = "父多迈斯而被流";
                    creditLines[(i++)] = "放太阳系的反政";
                    creditLines[(i++)] = "府军首脑路多卢";
                    creditLines[(i++)] = "夫结束了10年刑";
                    creditLines[(i++)] = "期，再次结成了";
                    creditLines[(i++)] = "宇宙防卫军加拉";
                    creditLines[(i++)] = "斯。                    ";

                    creditLines[(i++)] = "    那么，路多卢";
                    creditLines[(i++)] = "夫能不能拯救    ";
                    creditLines[(i++)] = "将要走                ";
                    creditLines[(i++)] = "向混乱                ";
                    creditLines[(i++)] = "的太阳                ";
                    creditLines[(i++)] = "系呢…                ";
                }
            }
            catch (Exception ex)
            {
                System.out.println("LOAD STR " + ex.toString());
            }
        }

        public void loadImages()
        {
            try
            {
                // One try covers the whole loop, so the first failure leaves the remaining slots
                // up to 31 empty.
                for (int k = 0; k < 15; k++)
                {
                    String name = "/c" + k + ".png";
                    images[(17 + k)] = Image.createImage(name);
                }
            }
            catch (Exception ex)
            {
            }
            // loadImage skips filled slots, so these load only on the first call or after the
            // slots are cleared.
            loadImage(32, "c15.png");
            loadImage(33, "c19.png");

            images[34] = loadRecoloredImage("c0.png", new int[]{2, 14297088, 5, 16422966});

            images[35] = loadRecoloredImage("c1.png", new int[]{1, 16160824});

            loadImage(38, "c2.png");
            loadImage(39, "c2.png");
            loadImage(40, "c7.png");

            images[41] = loadRecoloredImage("c8.png", new int[]{1, 15073884, 2, 5778680});
            images[42] = loadRecoloredImage("c10.png", new int[]{1, 29679, 2, 16751419, 3, 11266047});
            images[43] = loadRecoloredImage("c12.png", new int[]{1, 14363392, 2, 16751419, 3, 16448250});

            loadImage(44, "c19.png");
            loadImage(45, "c19.png");
            loadImage(46, "c15.png");

            loadImage(80, "c60.png");
            loadImage(81, "c61.png");
            loadImage(82, "c62.png");
            loadImage(83, "c63.png");
            loadImage(84, "c64.png");

            // Class-relative name. The class is in the default package, so this resolves to the
            // same root resource as "/c2.png".
            fontData = readResource("c2.png");
            bonusImageBytes = readResource("c4.png");

            spriteData = readResource("c5.png");

            index = 0;
            animTarget = -1;
        }

        // Reads the stage record, its curve table and its shape data from resource "b"
        public void loadStage(int stageIndex) {
            // As in loadLevel, a failure is swallowed and the fields after it keep their old
            // values.
            try {
                InputStream in = this.getClass().getResourceAsStream("b");
                // Each stage record is 44 bytes: two 3-byte colours, 11 single bytes and nine
                // 3-byte values (6 + 11 + 27).
                in.skip(stageIndex * 44);

                baseColor = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                accentColor = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());

                speed = (byte) in.read();
                fireRate = (byte) in.read();
                angle = (byte) in.read();
                health = (byte) in.read();
                range = (byte) in.read();
                cooldown = (byte) in.read();
                radius = (byte) in.read();
                weight = (byte) in.read();
                phase = (byte) in.read();
                ammo = (byte) in.read();
                // Overwrites index; loadImages resets it to 0.
                index = (byte) in.read();

                // These nine values use the same 3-byte big-endian packing as the colours, so each
                // lies in 0..16777215.
                startX = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                startY = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                endX = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                endY = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                frameTimer = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                fireCooldown2 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());

                hudB = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                hudA = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                hudC = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());

                // The record ends at (stageIndex + 1) * 44, so every stage lands on byte 440. Ten
                // records come first, then the curve area.
                in.skip(396 - stageIndex * 44);
                int curveSkip = 0;
                // Stage 9 has no curve table, and curveTable keeps whatever an earlier call left
                // in it.
                if (stageIndex != 9) {
                    int offset = 0;
                    // Curve tables sit back to back in index order, so this stage's table starts
                    // after the sum of the earlier lengths. lengths must be set beforehand, with
                    // every entry in 0..127.
                    for (int k = 0; k < stageIndex; k++) {
                        offset += lengths[k];
                    }
                    in.skip(offset);
                    curveTable = new byte[lengths[stageIndex]];
                    for (int k = 0; k < lengths[stageIndex]; k++) {
                        curveTable[k] = (byte) in.read();
                    }
                    curveSkip = offset + lengths[stageIndex];
                }

                // The curve area is 177 bytes, so this always reaches byte 617 no matter what was
                // read.
                in.skip(177 - curveSkip);

                // Each shape block is shapeA[k] data bytes followed by 3 bytes (mode, kind, tier).
                // stageIndex % 5 picks the block, so stages 0 and 5 share one, 1 and 6 share
                // another, and so on.
                for (int k = 0; k < stageIndex % 5; k++) {
                    in.skip(shapeA[k] + 3);
                }

                data = new byte[shapeA[stageIndex % 5]];
                for (int k = 0; k < shapeA[stageIndex % 5]; k++) {
                    data[k] = (byte) in.read();
                }

                mode = (byte) in.read();
                kind = (byte) in.read();
                tier = (byte) in.read();

                in.close();
            } catch (Exception ex) {
            }
        }

        public void loadImage(int index, String name) {
            if (images[index] == null) {
                try {
                    String path = "/" + name;
                    images[index] = Image.createImage(path);
                } catch (Exception ex) {
                }
            }
        }

        public int getProgress()
        {
            return idleTicks;
        }

        public void loadTiles()
        {
            // Slot 4 serves as the loaded flag. t4 loads last and any failure ends the loop, so a
            // non-null slot 4 set here means t0, t2 and t3 loaded too. If a load fails, slot 4
            // stays null and the next call clears and retries everything.
            if (images[4] == null) {
                // Frees sprite slots 17..46 except 19, 36 and 37, which stay loaded.
                for (int k = 17; k < 47; k++)
                {
                    if ((k != 19) && (k != 37) && (k != 36) && (k != 80) && (k != 81))
                    {
                        images[k] = null;
                    }
                }

                for (int k = 47; k < 66; k++) {
                    images[k] = null;
                }
                images[6] = null;

                // Collects before loading the tiles so the freed sprite memory is available to
                // them.
                System.gc();

                loadedPattern = (bombTarget = -1);

                try
                {
                    for (int k = 0; k < 5; k++)
                    {
                        String path = "/t" + k + ".png";
                        // Slot 1 is never loaded here, so t1 is not read.
                        if (k != 1)
                        {
                            System.out.println("T" + path);
                            images[k] = Image.createImage(path);
                        }
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("error loading" + ex.toString());
                }
            }
        }

        // Type 99 draws a small cross of points instead of an image
        private void drawSprite(int type, int x, int y, int x0, int y0, int w, int h, boolean scale2x) {
            // Halving happens before the offsets are added. Integer division truncates toward
            // zero, so -3 becomes -1.
            if (scale2x) {
                x /= 2;
                y /= 2;
            }

            try {
                if (type == 99) {
                    // Lights four single pixels left of, below, above and right of (x, y); the
                    // centre pixel stays unlit.
                    graphics.drawLine(offsetX + x - 1, offsetY + y, offsetX + x - 1, offsetY + y);
                    graphics.drawLine(offsetX + x, offsetY + y + 1, offsetX + x, offsetY + y + 1);
                    graphics.drawLine(offsetX + x, offsetY + y - 1, offsetX + x, offsetY + y - 1);
                    graphics.drawLine(offsetX + x + 1, offsetY + y, offsetX + x + 1, offsetY + y);
                } else if (x < canvasWidth && y < canvasHeight && w > 0 && h > 0) {
                    graphics.setClip(x + offsetX, y + offsetY, w, h);
                    // Anchor 20 is TOP | LEFT. Shifting the image by (x0, y0) shows, through the
                    // clip, the w x h area of the sheet that starts at (x0, y0). With w = 16 and
                    // x0 = 32, columns 32..47 appear.
                    graphics.drawImage(images[type], offsetX + x - x0, offsetY + y - y0, 20);

                    // Restores the clip to the whole canvas so later drawing is not cut to this
                    // sprite's area.
                    graphics.setClip(0, 0, canvasWidth, canvasHeight);
                }
            }
            catch (Exception ex)
            {
            }
        }

        public void loadEnemySet(int kind) {
            // loadImage only fills empty slots, so 47..53 must be cleared first for the new set to
            // replace the old one. A kind outside 0..3 leaves these slots empty.
            for (int k = 47; k < 54; k++) {
                images[k] = null;
            }
            System.gc();

            switch (kind)
            {
                case 0:
                    for (int k = 0; k < 4; k++)
                    {
                        String name = "c" + (23 + k) + ".png";
                        loadImage(47 + k, name);
                    }
                    break;
                case 1:
                    for (int k = 0; k < 3; k++)
                    {
                        String name = "c" + (27 + k) + ".png";
                        loadImage(47 + k, name);
                    }

                    images[50] = loadRecoloredImage("c27.png", new int[]{1, 28904, 2, 16281776});

                    images[51] = loadRecoloredImage("c27.png", new int[]{1, 36864, 2, 16291896});

                    images[52] = loadRecoloredImage("c29.png", new int[]{1, 8388848, 2, 5804287});
                    break;
                case 2:
                    for (int k = 0; k < 3; k++)
                    {
                        String name = "c" + (30 + k) + ".png";
                        loadImage(47 + k, name);
                    }

                    images[50] = loadRecoloredImage("c30.png", new int[]{1, 5234507, 3, 13324047});
                    break;
                case 3:
                    for (int k = 0; k < 3; k++)
                    {
                        String name = "c" + (33 + k) + ".png";
                        loadImage(47 + k, name);
                    }

                    images[50] = loadRecoloredImage("c33.png", new int[]{1, 7368816, 2, 12058808});

                    images[51] = loadRecoloredImage("c33.png", new int[]{1, 16291896, 2, 14166016});

                    images[52] = loadRecoloredImage("c34.png", new int[]{1, 36864, 2, 16291386});

                    images[53] = loadRecoloredImage("c34.png", new int[]{1, 6264831, 2, 15204444});
                    break;
            }
        }

        public void loadBossSet(int kind)
        {
            // Cleared for the same reason as the enemy slots. The raw byte arrays are dropped too
            // so System.gc can reclaim them. A kind outside 0..9 leaves everything empty.
            for (int k = 54; k < 66; k++) {
                images[k] = null;
            }
            spriteData2 = null;
            extraSpriteData = null;

            System.gc();

            switch (kind)
            {
                case 0:
                    // Keeps the raw bytes in spriteData2 and also builds slot 54 from them.
                    spriteData2 = readResource("c36.png");
                    images[54] = createRecoloredImage(spriteData2, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 1:
                    for (int k = 0; k < 3; k++)
                    {
                        String name = "c" + (41 + k) + ".png";
                        loadImage(54 + k, name);
                    }

                    spriteData2 = readResource("c41.png");

                    images[57] = loadRecoloredImage("c42.png", new int[]{1, 8913008, 2, 14680152, 3, 16302296});
                    break;
                case 2:
                    spriteData2 = readResource("c37.png");
                    images[54] = createRecoloredImage(spriteData2, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 3:
                    spriteData2 = readResource("c38.png");
                    images[54] = createRecoloredImage(spriteData2, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 4:
                    for (int k = 0; k < 4; k++)
                    {
                        String name = "c" + (44 + k) + ".png";
                        loadImage(54 + k, name);
                    }

                    spriteData2 = readResource("c47.png");

                    images[58] = loadRecoloredImage("c45.png", new int[]{1, 6264831});

                    images[59] = loadRecoloredImage("c45.png", new int[]{1, 16751419});
                    break;
                case 5:
                    spriteData2 = readResource("c39.png");
                    images[54] = createRecoloredImage(spriteData2, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 6:
                    for (int k = 0; k < 2; k++)
                    {
                        String name = "c" + (48 + k) + ".png";
                        loadImage(54 + k, name);
                    }

                    images[56] = loadRecoloredImage("c48.png", new int[]{2, 0});

                    images[57] = loadRecoloredImage("c48.png", new int[]{1, 14363392, 3, 16751419, 2, 14363392});

                    images[58] = loadRecoloredImage("c48.png", new int[]{2, 0, 1, 14363392, 3, 16751419});

                    images[59] = loadRecoloredImage("c48.png", new int[]{1, 29679, 3, 16742327, 2, 29679});

                    images[60] = loadRecoloredImage("c48.png", new int[]{2, 0, 1, 29679, 3, 16742327});
                    break;
                case 7:
                    spriteData2 = readResource("c40.png");
                    images[54] = createRecoloredImage(spriteData2, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 8:
                    for (int k = 0; k < 6; k++)
                    {
                        String name = "c" + (50 + k) + ".png";
                        loadImage(54 + k, name);
                    }

                    spriteData2 = readResource("c50.png");
                    extraSpriteData = readResource("c55.png");

                    images[60] = loadRecoloredImage("c51.png", new int[]{1, 15138907, 2, 29679, 3, 16579836});

                    images[61] = loadRecoloredImage("c51.png", new int[]{1, 14363392, 2, 16742243, 3, 16579836});
                    break;
                case 9:
                    for (int k = 0; k < 4; k++)
                    {
                        String name = "c" + (56 + k) + ".png";
                        loadImage(54 + k, name);
                    }

                    images[58] = loadRecoloredImage("c56.png", new int[]{1, 15138907, 2, 4177919});

                    images[59] = loadRecoloredImage("c56.png", new int[]{1, 8585459, 2, 6264831});

                    images[60] = loadRecoloredImage("c57.png", new int[]{2, 14363392, 3, 16751419, 5, 16579836});

                    images[61] = loadRecoloredImage("c57.png", new int[]{2, 8585459, 3, 6264831, 5, 16579836});

                    images[62] = loadRecoloredImage("c57.png", new int[]{1, 15138907, 4, 16219135});

                    images[63] = loadRecoloredImage("c57.png", new int[]{1, 15138907, 4, 16219135, 2, 14363392, 3, 16751419, 5, 16579836});

                    images[64] = loadRecoloredImage("c57.png", new int[]{1, 15138907, 4, 16219135, 2, 8585459, 3, 6264831, 5, 16579836});

                    images[65] = loadRecoloredImage("c58.png", new int[]{1, 15138907, 2, 16219135});
            }
        }

        /**
         * Presets the register to all ones and complements the low 32 bits of the result, the
         * usual CRC-32 convention.
         */
        public long computeCrc(byte[] data, int offset) {
            return updateCrc(4294967295L, data, offset) ^ 0xFFFFFFFFL;
        }

        /**
         * Returns null if the resource can't be read or the recolouring throws.
         */
        public Image loadRecoloredImage(String name, int[] colors) {
            try {
                byte[] data = readResource(name);
                return createRecoloredImage(data, colors);
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Returns the bytes of a class-relative resource, or null on any failure.
         */
        public byte[] readResource(String name) {
            try {
                InputStream in = this.getClass().getResourceAsStream(name);
                // One read call into a 2560-byte buffer, so the result holds at most 2560 bytes,
                // and only what that single call delivered.
                byte[] buffer = new byte[2560];
                int read = in.read(buffer);
                in.close();
                // An empty resource makes read return -1, and this line then throws. That case and
                // a missing resource both return null.
                byte[] trimmed = new byte[read];
                System.arraycopy(buffer, 0, trimmed, 0, read);
                return trimmed;
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
