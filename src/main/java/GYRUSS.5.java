import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet {
    private Display display;
    private GameCanvas canvas;

    private class GameCanvas extends FullCanvas implements Runnable {
        public Graphics graphics;
        public int offsetX;
        public int offsetY;
        public Image[] images;
        public Random random;
        public boolean active;
        public int screenState;
        public int stage;
        public int frame;
        public short[] sinTable;
        public int[] bulletX;
        public int[] bulletY;
        public int[] palette;
        public int[] entities;
        public int bossPhase3;
        public int nextLane;
        public int elapsedTime;
        public byte[] bossFrames2;
        public int bossPhase2;
        public int[] colorsA;
        public byte colorIndex;
        public byte altColorIndex;
        public byte bulletColorIndex;
        public int[] bulletColors;
        public byte oldScreenState;
        public byte delay;
        public byte[] spriteData2;
        public int lastLevel;
        public byte[] spriteData;
        public int counter;

        public void drawStars(int scroll) {
            for (int star = 0; star < 48; ++star) {
                // Even stars only ever use palette entries 0, 2 and 4; odd stars are white.
                if (star % 2 == 0) {
                    this.graphics.setColor(this.palette[star % 6]);
                } else {
                    this.graphics.setColor(255, 255, 255);
                }

                // Stars are stored at double scale and halved here. Adding scroll and taking % 240
                // wraps them horizontally over 120 screen pixels. Parked stars, with y at -10,
                // land 5 pixels above offsetY.
                this.graphics.fillRect(((this.bulletX[star] + scroll) % 240) / 2 + this.offsetX, this.bulletY[star] / 2 + this.offsetY, 1, 1);
            }

        }

        /**
         * Lays out 48 stars in 6 rows of 8 at 30-unit spacing, with odd rows shifted by 15. Each
         * slot is filled on a coin flip and otherwise parked off the field.
         */
        public void initStars() {
            for (int star = 0; star < 48; ++star) {
                if (this.screenState == 3) {
                    if (Math.abs(this.random.nextInt()) % 2 == 0) {
                        // Jitter % 13 - 7 spans -7..5. Example: star 9 is column 1 of odd row 1,
                        // so its x is 45 before jitter. In state 3 the rows start at y 62 and are
                        // 23 apart.
                        this.bulletX[star] = 30 * (star % 8) + 15 * (star / 8 % 2) + Math.abs(this.random.nextInt()) % 13 - 7;
                        this.bulletY[star] = 62 + (star / 8) * 23 + Math.abs(this.random.nextInt()) % 13 - 7;
                    } else {
                        this.bulletX[star] = 240;
                        this.bulletY[star] = -10;
                    }
                } else if (Math.abs(this.random.nextInt()) % 2 == 0) {
                    this.bulletX[star] = 30 * (star % 8) + 15 * (star / 8 % 2) + Math.abs(this.random.nextInt()) % 13 - 7;
                    // Outside state 3 the rows start at 15 and are 35 apart, with jitter of
                    // -11..9.
                    this.bulletY[star] = 15 + (star / 8) * 35 + Math.abs(this.random.nextInt()) % 21 - 11;
                } else {
                    this.bulletX[star] = -10;
                    this.bulletY[star] = -10;
                }
            }

        }

        // Entities are stored as 7 ints each; slot 0 holds the entity type.
        public int renderEntity(int index, int x, int y) {
            // Returns the radius set by the matching type, or 0 for types that set none, including
            // unknown ones. Type 30 ignores x and y, and type 70 replaces them.
            int radius = 0;
            int scratch = 0;
            // Type 70 circles around a centre kept in slot 3 as x * 100 + y.
            if (this.entities[index * 7 + 0] == 70) {
                // Slot 3 holds half-scale centre coordinates, so they are doubled. The offset is
                // the sine of slot 2 times (slot 1 - 10), shifted down 7 bits. Slot 2 is used here
                // without masking, so it must stay in 0..63. Example: slot 3 = 6045 gives centre
                // (120, 90), and slot 1 = 10 puts the entity exactly on it.
                x = this.entities[index * 7 + 3] / 100 * 2 + (this.sinTable[this.entities[7 * index + 2]] * (this.entities[7 * index + 1] - 10) >> 7);
                // Adding 16 steps of the 64-step table is a quarter turn, which gives the cosine;
                // the & 63 wraps the index back into range.
                y = this.entities[index * 7 + 3] % 100 * 2 + (this.sinTable[(this.entities[7 * index + 2] + 16) & 63] * (this.entities[7 * index + 1] - 10) >> 7);
            }

            switch (this.entities[index * 7 + 0]) {
                case 0:
                case 7:
                    int spriteId = 0;
                    // && binds tighter than ||. Type 0 gets sprite 46 and the alternate colour
                    // when slot 3 is 0 on stage 2, 4, 6 and so on, or when slot 3 is positive and
                    // slot 4 is odd. Type 7 gets them when slot 4 is not a multiple of 10.
                    if ((this.entities[7 * index + 3] == 0 && (this.stage - 1) % 2 == 1 || this.entities[7 * index + 3] > 0 && this.entities[7 * index + 4] % 2 != 0) && this.entities[7 * index + 0] == 0 || this.entities[7 * index + 0] == 7 && this.entities[7 * index + 4] % 10 > 0) {
                        spriteId = 46;
                        this.graphics.setColor(this.colorsA[this.altColorIndex]);
                    } else {
                        spriteId = 32;
                        this.graphics.setColor(this.colorsA[this.colorIndex]);
                    }

                    // Adding 4 before dividing by 8 centres each of the 8 direction frames on its
                    // heading. Slot 2 values 60..63 and 0..3 give frame 0, and 4..11 give frame 1.
                    // The three sizes step 12, 8 and 4 pixels across the strip.
                    radius = this.drawEnemyBurst(39, spriteId, (this.entities[7 * index + 2] + 4) % 64 / 8 * 12, 0, 12, 5, 25, spriteId, (this.entities[7 * index + 2] + 4) % 64 / 8 * 8, 12, 8, 4, 15, spriteId, 64 + (this.entities[7 * index + 2] + 4) % 64 / 8 * 4, 12, 4, 2, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 1:
                case 66:
                case 68:
                case 69:
                case 70:
                case 71:
                    // Beyond 65 in slot 1 nothing is drawn and the radius stays 0.
                    if (this.entities[7 * index + 1] > 65) {
                        break;
                    }

                    // Slot 1 picks the size band: above 45 a 4- or 5-pixel frame, above 25 a
                    // 3-pixel one, and above 0 a single point.
                    if (this.entities[7 * index + 1] > 45) {
                        if (this.entities[7 * index + 0] != 1 && this.entities[7 * index + 0] != 71) {
                            if (this.entities[7 * index + 0] == 66 || this.entities[7 * index + 0] == 70) {
                                if (this.bossPhase2 == 0) {
                                    // frame % 4 / 2 flips between 0 and 1 every two frames,
                                    // alternating the two frames of the strip.
                                    this.drawSprite(24, x - 4, y - 4, this.frame % 4 / 2 * 4, 0, 4, 4, true);
                                } else {
                                    this.drawSprite(40, x - 4, y - 4, this.frame % 4 / 2 * 4, 0, 4, 4, true);
                                }

                                radius = 1;
                            } else if (this.entities[7 * index + 0] == 68) {
                                this.drawSprite(56, x - 4, y - 4, this.frame % 4 / 2 * 4, 0, 4, 4, true);
                                radius = 2;
                            } else if (this.entities[7 * index + 0] == 69) {
                                this.drawSprite(50, x - 4, y - 4, this.frame % 4 / 2 * 5, 0, 5, 5, true);
                                radius = 2;
                            }
                        } else {
                            this.drawSprite(23, x - 4, y - 4, this.frame % 4 / 2 * 4, 0, 4, 4, true);
                            radius = 2;
                        }
                    } else if (this.entities[7 * index + 1] > 25) {
                        if (this.entities[7 * index + 0] != 1 && this.entities[7 * index + 0] != 71) {
                            if (this.entities[7 * index + 0] == 66 || this.entities[7 * index + 0] == 70) {
                                if (this.bossPhase2 == 0) {
                                    this.drawSprite(24, x - 3, y - 3, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                } else {
                                    this.drawSprite(40, x - 3, y - 3, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                }

                                radius = 1;
                            } else if (this.entities[7 * index + 0] == 68) {
                                this.drawSprite(56, x - 4, y - 4, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                radius = 1;
                            } else if (this.entities[7 * index + 0] == 69) {
                                this.drawSprite(50, x - 4, y - 4, this.frame % 4 / 2 * 5, 0, 5, 5, true);
                                radius = 1;
                            }
                        } else {
                            this.drawSprite(23, x - 3, y - 3, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                            radius = 1;
                        }
                    } else if (this.entities[7 * index + 1] > 0) {
                        if (this.entities[7 * index + 0] == 1) {
                            this.graphics.setColor(this.bulletColors[this.bulletColorIndex]);
                            this.drawImage(99, x - 1, y - 1);
                            radius = 1;
                        } else if (this.entities[7 * index + 0] == 66 || this.entities[7 * index + 0] == 70) {
                            this.graphics.setColor(14167552);
                            this.drawImage(99, x - 1, y - 1);
                            radius = 1;
                        }
                    }
                    break;
                case 2:
                case 34:
                case 35:
                case 39:
                case 61:
                    // Type 39 reports radius 1 even when slot 1 is above 70 or at most 0 and
                    // nothing is drawn.
                    if (this.entities[7 * index + 0] == 39) {
                        if (this.entities[7 * index + 1] <= 70) {
                            if (this.entities[7 * index + 1] > 30) {
                                // slot 2 % 32 / 4 gives frames 0..7, laid out six to a row of
                                // 8-pixel cells; frame 7 sits at (8, 8).
                                this.drawSprite(57, x - 8, y - 8, this.entities[7 * index + 2] % 32 / 4 % 6 * 8, this.entities[7 * index + 2] % 32 / 4 / 6 * 8, 8, 8, true);
                            } else if (this.entities[7 * index + 1] > 0) {
                                this.drawSprite(57, x - 4, y - 4, 16 + this.entities[7 * index + 2] % 32 / 4 * 4, 8, 4, 4, true);
                            }
                        }

                        radius = 1;
                    } else if (this.entities[7 * index + 0] == 34) {
                        radius = this.drawEnemyBurstMedium(40, 56, 0, 0, 7, 4, 20, 56, 7, 0, 5, 3, 0, 56, 12, 0, 3, 2, index, x, y);
                    } else if (this.entities[7 * index + 0] == 35) {
                        radius = this.drawEnemyBurstMedium(40, 58, (this.entities[7 * index + 2] + 60) % 64 / 16 * 14, 0, 14, 4, 20, 58, (this.entities[7 * index + 2] + 60) % 64 / 16 * 8, 14, 8, 3, 0, 58, 32 + (this.entities[7 * index + 2] + 60) % 64 / 16 * 6, 14, 6, 2, index, x, y);
                    } else if (this.entities[7 * index + 0] == 61) {
                        radius = this.drawEnemyBurstShort(40, 55, 0, 0, 8, 4, 23, 55, 8, 0, 6, 3, index, x, y);
                    } else if (this.entities[7 * index + 0] == 2) {
                        this.graphics.setColor(16292918);
                        radius = this.drawEnemyBurst(45, 47, 0, 0, 14, 6, 30, 47, 14, 0, 8, 4, 10, 47, 22, 0, 5, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    }
                    break;
                case 3:
                    // When slot 3 is 30 or less, the entity is drawn and given a radius only while
                    // frame / 4 is 0, which for non-negative frame means 0 to 3. At other times it
                    // returns 0.
                    if (this.entities[7 * index + 3] > 30 || this.frame / 4 == 0) {
                        this.drawSprite(26, x - 8, y - 8, this.frame % 4 / 2 * 8, 0, 8, 8, true);
                        radius = 5;
                    }
                    break;
                case 4:
                    if (this.frame % 2 == 0) {
                        this.drawSprite(18, x - 4, y - 4, 64, 0, 3, 3, true);
                    } else {
                        this.drawSprite(18, x - 3, y - 3, 67, 0, 3, 3, true);
                    }

                    radius = 2;
                    break;
                case 5:
                    // This type is drawn at half scale, unlike the others. The leftmost cell shows
                    // frame 3, 6 or 9 once slot 4 reaches 1000, 2000 or 4000, and is empty below
                    // 1000. The other three cells always show frame 0, and the radius stays 0.
                    x /= 2;
                    y /= 2;
                    if (this.entities[7 * index + 4] >= 4000) {
                        this.drawSprite(20, x - 8, y - 3, 9, 0, 3, 5, false);
                    } else if (this.entities[7 * index + 4] >= 2000) {
                        this.drawSprite(20, x - 8, y - 3, 6, 0, 3, 5, false);
                    } else if (this.entities[7 * index + 4] >= 1000) {
                        this.drawSprite(20, x - 8, y - 3, 3, 0, 3, 5, false);
                    }

                    this.drawSprite(20, x - 4, y - 3, 0, 0, 3, 5, false);
                    this.drawSprite(20, x, y - 3, 0, 0, 3, 5, false);
                    this.drawSprite(20, x + 4, y - 3, 0, 0, 3, 5, false);
                    break;
                case 6:
                    int imageId = 33;
                    if (this.entities[7 * index + 3] >= 200) {
                        imageId = 45;
                    } else if (this.entities[7 * index + 3] >= 100) {
                        imageId = 44;
                    }

                    // From stage 4 the second frame is forced once elapsedTime passes 50. It is
                    // also forced once elapsedTime passes 47 for the lane in slot 3 % 10 that
                    // matches nextLane. Otherwise the frame follows bossFrames2 for that lane, so
                    // slot 3 % 10 must index within bossFrames2.
                    if (this.stage >= 4 && (this.elapsedTime > 47 && this.nextLane == this.entities[7 * index + 3] % 10 || this.elapsedTime > 50)) {
                        this.drawSprite(imageId, x - 8, y - 8, 8, 0, 8, 8, true);
                    } else if (this.bossFrames2[this.entities[7 * index + 3] % 10] > 0) {
                        this.drawSprite(imageId, x - 8, y - 8, 8, 0, 8, 8, true);
                    } else {
                        this.drawSprite(imageId, x - 8, y - 8, 0, 0, 8, 8, true);
                    }

                    radius = 4;
                    break;
                case 8:
                case 72:
                case 73:
                    // The hundreds in slot 3 pick sprite and colour: 200 and up uses sprite 51,
                    // 100 and up uses 50, and anything lower uses 47.
                    spriteId = 47;
                    if (this.entities[7 * index + 3] >= 200) {
                        spriteId = 51;
                        this.graphics.setColor(16291896);
                    } else if (this.entities[7 * index + 3] >= 100) {
                        spriteId = 50;
                        this.graphics.setColor(16281776);
                    } else {
                        this.graphics.setColor(5804284);
                    }

                    radius = this.drawEnemyBurst(40, spriteId, this.frame % 4 / 2 * 16, 0, 16, 5, 25, spriteId, 32 + this.frame % 4 / 2 * 8, 0, 8, 4, 10, spriteId, 48 + this.frame % 4 / 2 * 4, 0, 4, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 9:
                    this.graphics.setColor(16030264);
                    radius = this.drawEnemyBurst(45, 48, 14 * (this.frame % 4 / 2), 14, 14, 6, 30, 48, 28, 14, 8, 4, 15, 48, 36, 14, 6, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 10:
                    spriteId = 48;
                    if (this.entities[7 * index + 4] >= 20) {
                        spriteId = 53;
                        this.graphics.setColor(6264831);
                    } else if (this.entities[7 * index + 4] >= 10) {
                        spriteId = 52;
                        this.graphics.setColor(36864);
                    } else {
                        this.graphics.setColor(14166018);
                    }

                    radius = this.drawEnemyBurst(45, spriteId, 14 * (this.frame % 4 / 2), 0, 14, 6, 30, spriteId, 28 + 8 * (this.frame % 4 / 2), 0, 8, 4, 15, spriteId, 44 + 4 * (this.frame % 4 / 2), 0, 4, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    if (this.entities[7 * index + 3] > 30 || this.frame / 4 == 0) {
                        if (this.entities[index * 7 + 0] == 11) {
                            this.drawSprite(26, x - 8, y - 8, 16, 0, 8, 8, true);
                        } else if (this.entities[index * 7 + 0] == 12) {
                            this.drawSprite(26, x - 8, y - 8, 24, 0, 8, 8, true);
                        } else if (this.entities[index * 7 + 0] == 13) {
                            this.drawSprite(26, x - 8, y - 8, 48, 0, 8, 8, true);
                        } else if (this.entities[index * 7 + 0] == 14) {
                            this.drawSprite(26, x - 8, y - 8, 40, 0, 8, 8, true);
                        } else if (this.entities[index * 7 + 0] == 15) {
                            this.drawSprite(26, x - 8, y - 8, 32, 0, 8, 8, true);
                        }

                        radius = 5;
                    }
                    break;
                case 20:
                case 22:
                case 23:
                case 25:
                    imageId = 29;
                    if (this.entities[7 * index + 4] >= 1000) {
                        imageId = 43;
                    }

                    // Slot 4 >= 1000 only switches the image. The frame offset comes from slot 4 %
                    // 1000: 100 or 119 add 1 to the frame, values strictly between them add 2, and
                    // anything else adds 0.
                    if (this.entities[7 * index + 4] % 1000 != 100 && this.entities[7 * index + 4] % 1000 != 119) {
                        if (this.entities[7 * index + 4] % 1000 > 100 && this.entities[7 * index + 4] % 1000 < 119) {
                            // The base frame, slot 2 % 32 / 8 * 3, is 0, 3, 6 or 9, so the offset
                            // reaches up to frame 11, laid out in rows of six. Example: slot 2 =
                            // 16 with offset 2 is frame 8, cell (16, 8).
                            this.drawSprite(imageId, x - 8, y - 8, (2 + this.entities[7 * index + 2] % 32 / 8 * 3) % 6 * 8, (2 + this.entities[7 * index + 2] % 32 / 8 * 3) / 6 * 8, 8, 8, true);
                        } else {
                            this.drawSprite(imageId, x - 8, y - 8, this.entities[7 * index + 2] % 32 / 8 * 3 % 6 * 8, this.entities[7 * index + 2] % 32 / 8 * 3 / 6 * 8, 8, 8, true);
                        }
                    } else {
                        this.drawSprite(imageId, x - 8, y - 8, (1 + this.entities[7 * index + 2] % 32 / 8 * 3) % 6 * 8, (1 + this.entities[7 * index + 2] % 32 / 8 * 3) / 6 * 8, 8, 8, true);
                    }
                    break;
                case 21:
                    imageId = 55;
                    // Slot 4 = 1 switches the image and makes the radius one smaller in each size.
                    if (this.entities[7 * index + 4] == 1) {
                        imageId = 57;
                    }

                    if (this.entities[7 * index + 1] > 38) {
                        this.drawSprite(imageId, x - 8, y - 8, 0, 0, 8, 8, true);
                        if (this.entities[7 * index + 4] == 0) {
                            radius = 4;
                        } else {
                            radius = 3;
                        }
                    } else {
                        this.drawSprite(imageId, x - 6, y - 6, 8, 0, 6, 6, true);
                        if (this.entities[7 * index + 4] == 0) {
                            radius = 3;
                        } else {
                            radius = 2;
                        }
                    }
                    break;
                case 30:
                    // images[54] is rebuilt only when the level in bossPhase2 % 10 (1..9) differs
                    // from lastLevel, so recolouring runs once per change rather than every frame.
                    // Each colour is scaled by the level; the largest, 1842204 * 9, still fits an
                    // int.
                    if (this.bossPhase2 % 10 > 0 && this.bossPhase2 % 10 <= 9 && this.lastLevel != this.bossPhase2 % 10) {
                        if (this.bossPhase3 / 4 == 0) {
                            this.images[54] = this.createRecoloredImage(this.spriteData2, new int[]{1, 1638410 * (this.bossPhase2 % 10), 2, 1772828 * (this.bossPhase2 % 10), 3, 1840668 * (this.bossPhase2 % 10)});
                        } else if (this.bossPhase3 / 4 == 2) {
                            this.images[54] = this.createRecoloredImage(this.spriteData2, new int[]{1, 1638410 * (this.bossPhase2 % 10), 2, 6680 * (this.bossPhase2 % 10), 3, 1842204 * (this.bossPhase2 % 10)});
                        } else if (this.bossPhase3 / 4 == 3) {
                            this.images[54] = this.createRecoloredImage(this.spriteData2, new int[]{1, 1638410 * (this.bossPhase2 % 10), 2, 1315860 * (this.bossPhase2 % 10), 3, 1842204 * (this.bossPhase2 % 10)});
                        } else if (this.bossPhase3 / 4 == 5) {
                            this.images[54] = this.createRecoloredImage(this.spriteData2, new int[]{1, 1638410 * (this.bossPhase2 % 10), 2, 1839366 * (this.bossPhase2 % 10), 3, 1841171 * (this.bossPhase2 % 10)});
                        } else if (this.bossPhase3 / 4 == 7) {
                            this.images[54] = this.createRecoloredImage(this.spriteData2, new int[]{1, 1638410 * (this.bossPhase2 % 10), 2, 1447708 * (this.bossPhase2 % 10), 3, 659484 * (this.bossPhase2 % 10)});
                        }

                        // lastLevel is shared with type 31, which writes the same image slot.
                        this.lastLevel = this.bossPhase2 % 10;
                    }

                    if (this.bossPhase2 % 10 > 0) {
                        if (this.bossPhase3 / 4 == 0) {
                            // Type 30 draws at fixed positions and ignores x and y.
                            this.drawImage(54, 104, 104);
                        } else if (this.bossPhase3 / 4 == 2) {
                            this.drawImage(54, 100, 100);
                        } else if (this.bossPhase3 / 4 == 3) {
                            this.drawImage(54, 100, 100);
                        } else if (this.bossPhase3 / 4 == 5) {
                            this.drawImage(54, 104, 104);
                        } else if (this.bossPhase3 / 4 == 7) {
                            this.drawImage(54, 104, 104);
                        }
                    }

                    // At bossPhase2 == 10 the level is 0, so nothing was drawn this frame before
                    // the entity is removed.
                    if (this.bossPhase2 == 10) {
                        this.removeEntity(index);
                    }
                    break;
                case 31:
                    if (this.bossPhase2 % 10 > 0 && this.bossPhase2 % 10 <= 9 && this.lastLevel != this.bossPhase2 % 10) {
                        this.images[54] = this.createRecoloredImage(this.spriteData2, new int[]{1, 4352 * (this.bossPhase2 % 10), 2, 1250067 * (this.bossPhase2 % 10), 3, 1842204 * (this.bossPhase2 % 10)});
                        this.lastLevel = this.bossPhase2 % 10;
                    }

                    if (this.bossPhase2 % 10 > 0) {
                        this.drawImage(54, x - 20, y - 20);
                    }
                    break;
                case 50:
                    spriteId = 27;
                    // Type 50 never sets a radius.
                    if (this.entities[7 * index + 4] > 0) {
                        spriteId = 42;
                    }

                    if (this.entities[7 * index + 1] > 65) {
                        break;
                    }

                    if (this.entities[7 * index + 1] > 30) {
                        this.drawSprite(spriteId, x - 4, y - 4, 0, 0, 4, 4, true);
                    } else if (this.entities[7 * index + 1] > 0) {
                        this.drawSprite(spriteId, x - 3, y - 3, 4, 0, 3, 3, true);
                    }
                    break;
                case 51:
                    spriteId = 47;
                    // slot 3 % 10 / 2 picks the sprite: 0..1 gives 47, 2..3 gives 50, and 4 and up
                    // gives 51.
                    if (this.entities[7 * index + 3] % 10 / 2 > 1) {
                        spriteId = 51;
                        this.graphics.setColor(16291896);
                    } else if (this.entities[7 * index + 3] % 10 / 2 > 0) {
                        spriteId = 50;
                        this.graphics.setColor(7368816);
                    } else {
                        this.graphics.setColor(14549080);
                    }

                    radius = this.drawEnemyBurst(45, spriteId, 0, 0, 12, 6, 30, spriteId, 12, 0, 8, 4, 15, spriteId, 20, 0, 4, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 52:
                    this.graphics.setColor(6461439);
                    radius = this.drawEnemyBurst(45, 48, this.entities[7 * index + 4] * 12, 0, 12, 6, 30, 48, this.entities[7 * index + 4] * 8, 12, 8, 4, 15, 48, 64 + this.entities[7 * index + 4] * 5, 12, 5, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 53:
                    spriteId = 30;
                    radius = this.drawEnemyBurstShort(spriteId, spriteId, 0, 0, 8, 4, 0, spriteId, 8, 0, 6, 3, index, x, y);
                    break;
                case 59:
                    spriteId = 31;
                    radius = this.drawEnemyBurstShort(30, spriteId, 0, 0, 7, 4, 0, spriteId, 7, 0, 5, 2, index, x, y);
                    break;
                case 67:
                    int sizeStep = 3;
                    // sizeStep runs from 0 (12-pixel frame) to 3 (3-pixel frame). With slot 3 at
                    // 0, slot 4 is subtracted from the band value, and a result below 0 or above 3
                    // draws nothing. Slot 1 above 70 or at most 0 leaves the value at 3. This type
                    // never sets a radius.
                    if (this.entities[7 * index + 3] == 0) {
                        if (this.entities[7 * index + 1] <= 70) {
                            if (this.entities[7 * index + 1] > 38) {
                                sizeStep = 1 - this.entities[7 * index + 4];
                            } else if (this.entities[7 * index + 1] > 20) {
                                sizeStep = 2 - this.entities[7 * index + 4];
                            } else if (this.entities[7 * index + 1] > 0) {
                                sizeStep = 3 - this.entities[7 * index + 4];
                            }
                        }
                    } else if (this.entities[7 * index + 4] == 3) {
                        sizeStep = 1;
                    } else if (this.entities[7 * index + 4] == 2) {
                        sizeStep = 2;
                    } else {
                        sizeStep = 3;
                    }

                    if (sizeStep == 0) {
                        this.drawSprite(25, x - 12, y - 12, 0, 0, 12, 12, true);
                    } else if (sizeStep == 1) {
                        this.drawSprite(25, x - 8, y - 8, 12, 0, 8, 8, true);
                    } else if (sizeStep == 2) {
                        this.drawSprite(25, x - 4, y - 4, 20, 0, 4, 4, true);
                    } else if (sizeStep == 3) {
                        this.drawSprite(25, x - 3, y - 3, 24, 0, 3, 3, true);
                    }
                    break;
                default:
                    break;
            }

            return radius;
        }

    }
}
