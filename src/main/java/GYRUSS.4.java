import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet {
    private Display display;
    private GameCanvas canvas;
    private boolean firstRun = true;

    /**
     * Game loop and drawing. Playfield positions are polar (radius, angle 0..63) around (60, 60),
     * and drawSprite is passed doubled coordinates.
     */
    private class GameCanvas extends FullCanvas implements Runnable {
        public Graphics graphics;
        public int offsetX;
        public int offsetY;
        public Image[] images;
        public Sound[] sounds;
        public boolean paused;
        public Random random;
        public boolean running;
        public boolean firePressed;
        public int warpStep;
        public int stageTimer;
        public int level;
        public int frameCount;
        public int playerRadius;
        public int playerAngle;
        public int playerX;
        public int playerY;
        public int playerState;
        public int lives;
        public byte[] exhaustOffsetX;
        public byte[] exhaustOffsetY;
        public short[] sinTable;
        public int[] starRadius;
        public int[] starAngle;
        public int[] starColors;
        public String[] stageTitles;
        public int difficulty;
        public int fireMode;
        public int[] shotRadius;
        public int[] shotAngle;
        public int[] shotType;
        public int[] shotX;
        public int[] shotY;
        public int weaponType;
        public int fireCooldown;
        public boolean weaponUpgraded;
        public int bombCount;
        public int missileAngle;
        public int missileRadius;
        public boolean missileActive;
        public int freezeTimer;
        public int missileX;
        public int missileY;
        public int missileHitWidth;
        public int missileHitDepth;
        public int[] enemyData;
        public int enemyCount;
        public int firstEnemy;
        public int rotation;
        public int keyCode;
        public int stage;
        public int stagePhase;
        public int score;
        public int[] highScores;
        public int tickCount;
        public int enemyListStart;
        public int fadeStep;
        public int stageEndState;
        public int bonusHits;
        int hitDelay;
        public int highlightedEnemy;
        public int highlightTimer;
        public int keyTimer;
        public int keyState;
        public boolean stopUpdate;
        public int targetIndex;
        public int targetDistance;
        public int blinkTimer;
        public int eventTimer;
        public int stageNumber;
        public byte[] dataBuffer;
        public byte spriteFrame;
        public byte planetWidth;
        public byte planetHeight;
        public byte spriteFlags;
        public int stageEndTimer;
        public boolean bonusMode;
        public long[] crcTable;
        public int crcReady;
        public int soundIndex;
        public byte[] lifeIconData;
        public byte[] bombIconData;
        public int lastFadeStep;
        public int highScoreSlot;
        public int loopIndex;
        public String message;
        public byte[][] soundData;

        // Rewrites palette entries of a PNG held in memory and recomputes the palette chunk's CRC.
        public Image createRecoloredImage(byte[] image, int[] someInts) {
            try {
                // The palette length is read from bytes 50-51, the low half of a 4-byte big-endian
                // length at 48. The chunk type therefore starts at 52, the data at 56, and the CRC
                // follows the data at 56 + size. Example: size 9 (three entries) puts the CRC at
                // bytes 65-68.
                int size = (image[50] & 255) << 8 | image[51] & 255;
                int someInt = size + 56;
                // Values come in pairs of palette index and packed RGB. An odd or empty array
                // gives null and leaves the bytes untouched.
                if (someInts.length % 2 != 0 || someInts.length <= 0) {
                    return null;
                }
                for (int idx = 0; idx < someInts.length / 2; idx++) {
                    // Entry i occupies bytes 56 + 3i to 58 + 3i in red, green, blue order. The
                    // caller's array is changed in place, so entries not listed keep whatever an
                    // earlier call wrote.
                    image[56 + someInts[idx * 2] * 3] = (byte) (someInts[idx * 2 + 1] >> 16 & 255);
                    image[56 + someInts[idx * 2] * 3 + 1] = (byte) (someInts[idx * 2 + 1] >> 8 & 255);
                    image[56 + someInts[idx * 2] * 3 + 2] = (byte) (someInts[idx * 2 + 1] & 255);
                }
                byte[] chunk = new byte[size + 4];
                // The CRC covers the 4 type bytes plus the data, which is why size + 4 bytes are
                // copied from 52.
                System.arraycopy(image, 52, chunk, 0, size + 4);
                long crc = this.computeCrc(chunk, size + 4);
                image[someInt + 0] = (byte) (crc >> 24 & 255L);
                image[someInt + 1] = (byte) (crc >> 16 & 255L);
                image[someInt + 2] = (byte) (crc >> 8 & 255L);
                image[someInt + 3] = (byte) (crc & 255L);
                // Any failure, such as an index outside the array or an image decode error, falls
                // to the catch and gives null instead of throwing.
                return Image.createImage(image, 0, image.length);
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * This is a table-driven CRC-32 step over the first length bytes. No start or final
         * inversion happens here, so that is up to the caller. The table is built on the first
         * call, while crcReady is still 0.
         */
        public long updateCrc(long crc, byte[] someBytes, int length) {
            long value = crc;
            if (this.crcReady == 0) {
                this.initCrcTable();
            }
            for (int i = 0; i < length; i++) {
                // Only the low 8 bits of value ^ byte select the entry, so sign extension of
                // negative bytes does not change the result.
                value = this.crcTable[(int) ((value ^ someBytes[i]) & 255L)] ^ value >> 8;
            }
            return value;
        }

        public void loadSounds() {
            try {
                for (int n = 0; n < 10; n++) {
                    sounds[n] = new Sound(soundData[n], 1);
                    // Each byte array is dropped as soon as its Sound exists, to lower peak heap
                    // use. If a constructor throws, later sounds stay unset and soundData is kept.
                    soundData[n] = null;
                    System.gc();
                    System.out.println(new StringBuffer().append("SOund").append(n).toString());
                }
                soundData = null;
                System.gc();
                return;
            } catch (Exception ex) {
                System.out.println(new StringBuffer().append("SOUND LOAD ERROR ").append(ex.toString()).toString());
            }
        }

        public void drawPlayer() {
            int sprite = 17;
            // Angles run 0..63 for a full turn, and cosine is read a quarter turn (16) ahead. The
            // >> 8 removes the table's scale, leaving an offset of up to radius around (60, 60).
            playerX = 60 + (sinTable[playerAngle] * playerRadius >> 8);
            playerY = 60 + (sinTable[playerAngle + 16 & 0x3f] * playerRadius >> 8);
            // Burst of particles while appearing, exploding or frozen
            if (playerState < 7 || playerState > 50 && playerState < 58 || freezeTimer >= 0) {
                int burstSprite = 18;
                int burstRadius = 0;
                // The burst radius shrinks while appearing (state 0 gives 21, state 6 gives 3) and
                // grows while exploding (state 51 gives 3, state 57 gives 21).
                if (playerState < 7) {
                    if (fadeStep == 0) {
                        drawTextCenteredWithFont("READY", 120, 115, 1);
                    }
                    burstRadius = (7 - playerState) * 3;
                } else if (playerState > 50) {
                    burstSprite = 35;
                    burstRadius = (playerState - 50) * 3;
                } else if (freezeTimer >= 0) {
                    // The freeze burst repeats every 5 frames: freezeTimer 0..4 gives radii 8, 0,
                    // 12, 4, 16.
                    burstRadius = (freezeTimer * 3 + 2) % 5 * 4;
                }
                for (int particle = 0; particle < 8; particle++) {
                    int px = playerX + (sinTable[8 * particle] * burstRadius >> 8);
                    int py = playerY + (sinTable[8 * particle + 16 & 0x3f] * burstRadius >> 8);
                    if (frameCount % 2 == 0) {
                        drawSprite(burstSprite, px * 2 - 4, py * 2 - 4, 64, 0, 3, 3, true);
                    } else {
                        drawSprite(burstSprite, px * 2 - 3, py * 2 - 3, 67, 0, 3, 3, true);
                    }
                }
            }
            if (playerState == 50 || playerState < 50 && playerState > 6) {
                int shipSprite = 17;
                if (playerState < 50 && frameCount % 4 / 2 == 1) {
                    shipSprite = 34;
                }
                if (playerRadius > 45) {
                    // Adding 2 before dividing by 4 rounds the heading to one of 16 directions.
                    // Frames are laid out 10 per row in 12-pixel cells. Example: angle 38 gives
                    // heading 10, which is cell (0, 12); angle 63 wraps to heading 0.
                    drawSprite(shipSprite, (playerX << 1) - 12, (playerY << 1) - 12,
                            (playerAngle + 2 & 0x3f) / 4 % 10 * 12, (playerAngle + 2 & 0x3f) / 4 / 10 * 12,
                            12, 12, true);
                    if (stagePhase == 3 && playerRadius > 48 && playerState == 50) {
                        drawSprite(17, playerX * 2 - 8, playerY * 2 + 8 - 8, 86, 12, 8, 8, true);
                        drawSprite(17, playerX * 2 - 8 - 8, playerY * 2 + 6 - 8, 86, 12, 8, 8, true);
                        drawSprite(17, playerX * 2 + 8 - 8, playerY * 2 + 6 - 8, 86, 12, 8, 8, true);
                        // Sound 7 starts only on the frame when the radius equals 49, not on every
                        // frame above 48.
                        if (playerRadius == 49) {
                            stopSounds();
                            playSound(7);
                        }
                    } else if (stagePhase == 3 && playerRadius > 46 && playerState == 50) {
                        drawSprite(17, playerX * 2 - 6, playerY * 2 + 8 - 6, 94, 12, 6, 6, true);
                        drawSprite(17, playerX * 2 - 8 - 6, playerY * 2 + 6 - 6, 94, 12, 6, 6, true);
                        drawSprite(17, playerX * 2 + 8 - 6, playerY * 2 + 6 - 6, 94, 12, 6, 6, true);
                    } else if (frameCount % 4 / 2 == 0) {
                        // exhaustOffsetX and exhaustOffsetY are indexed by the same 0..15 heading,
                        // so each needs at least 16 entries.
                        drawSprite(17, (playerX << 1) - 12 + exhaustOffsetX[(playerAngle + 2 & 0x3f) / 4],
                                (playerY << 1) - 12 + exhaustOffsetY[(playerAngle + 2 & 0x3f) / 4], 82,
                                12, 4, 4, true);
                    }
                } else if (playerRadius > 30) {
                    drawSprite(17, (playerX << 1) - 6, (playerY << 1) - 6, 72, 12, 6, 6, true);
                } else if (playerRadius > 15) {
                    drawSprite(17, (playerX << 1) - 4, (playerY << 1) - 4, 78, 12, 4, 4, true);
                } else if (playerRadius > 0) {
                    graphics.setColor(5804796);
                    drawDot(99, playerX * 2 - 1, playerY * 2 - 1);
                }
            }
            // Player states: 0..6 appearing, 7..49 blinking, 50 steady, 51..57 exploding, then
            // counting up to 100. At 100 the player respawns with the base weapon and at least one
            // bomb.
            if (playerState < 50) {
                playerState++;
            } else if (playerState != 50) {
                if (playerState < 100) {
                    playerState++;
                } else if (playerState == 100) {
                    if (bombCount <= 0) {
                        bombCount = 1;
                    }
                    weaponType = 1;
                    weaponUpgraded = false;
                    resetPlayer();
                }
            }
        }

        public void updateShots() {
            // Firing and movement pause while freezeTimer is 0 or more, but shots are still drawn.
            if (freezeTimer < 0) {
                if (fireCooldown > 0) {
                    fireCooldown--;
                    // A press during cooldown is discarded, not held for later.
                    if (firePressed) {
                        firePressed = false;
                    }
                } else if (!missileActive && (fireMode == 0 || firePressed)) {
                    // Shots fire only while the ship is visible (state 7..50). firePressed is
                    // cleared whether or not a slot was free, so presses never queue.
                    if (playerState <= 50 && playerState > 6) {
                        if (shotRadius[0] < 0) {
                            // A free slot has a negative radius. The new shot starts at 45 to 49,
                            // depending on how far below zero the slot has drifted; radius -3
                            // starts at 48.
                            shotRadius[0] = 45 + shotRadius[0] * -1 % 5;
                            shotAngle[0] = playerAngle;
                            shotType[0] = weaponType;
                            // A cooldown of 2 allows at most one new shot every third frame.
                            // fireMode 0 fires automatically.
                            fireCooldown = 2;
                        } else if (shotRadius[1] < 0) {
                            shotRadius[1] = 45 + shotRadius[1] * -1 % 5;
                            shotAngle[1] = playerAngle;
                            shotType[1] = weaponType;
                            fireCooldown = 2;
                        }
                    }
                    if (firePressed) {
                        firePressed = false;
                    }
                }
            }
            // Slots move inward 4 per frame even when free. A shot fired at 45 stops drawing after
            // 12 moves, and a free slot's radius keeps falling.
            for (int shot = 0; shot < 2; shot++) {
                if (shotType[shot] == 1) {
                    shotX[shot] = 60 + (sinTable[shotAngle[shot]] * shotRadius[shot] >> 8);
                    shotY[shot] = 60 + (sinTable[shotAngle[shot] + 16 & 0x3f] * shotRadius[shot] >> 8);
                    if (shotRadius[shot] > 40) {
                        drawSprite(17, (shotX[shot] << 1) - 6, (shotY[shot] << 1) - 6, 100, 12, 6, 6, true);
                    } else if (shotRadius[shot] > 20) {
                        drawSprite(17, (shotX[shot] << 1) - 3, (shotY[shot] << 1) - 3, 106, 12, 3, 3, true);
                    } else if (shotRadius[shot] > 0) {
                        drawSprite(17, (shotX[shot] << 1) - 2, (shotY[shot] << 1) - 2, 109, 12, 2, 2, true);
                    }
                } else if (shotType[shot] == 2) {
                    // Double shot: one bullet on each side of the firing angle
                    int leftAngle = shotAngle[shot] + 63 & 0x3f;
                    shotX[shot] = 60 + (sinTable[leftAngle] * shotRadius[shot] >> 8);
                    shotY[shot] = 60 + (sinTable[leftAngle + 16 & 0x3f] * shotRadius[shot] >> 8);
                    // A double shot sits one angle step to each side of the firing angle. Its
                    // second bullet is stored in shotX/shotY[shot + 2], so those arrays need four
                    // entries.
                    int rightAngle = shotAngle[shot] + 1 & 0x3f;
                    shotX[shot + 2] = 60 + (sinTable[rightAngle] * shotRadius[shot] >> 8);
                    shotY[shot + 2] = 60 + (sinTable[rightAngle + 16 & 0x3f] * shotRadius[shot] >> 8);
                    if (shotRadius[shot] > 40) {
                        drawSprite(17, (shotX[shot] << 1) - 6, (shotY[shot] << 1) - 6, 100, 12, 6, 6, true);
                        drawSprite(17, (shotX[shot + 2] << 1) - 6, (shotY[shot + 2] << 1) - 6, 100, 12, 6, 6, true);
                    } else if (shotRadius[shot] > 20) {
                        drawSprite(17, (shotX[shot] << 1) - 3, (shotY[shot] << 1) - 3, 106, 12, 3, 3, true);
                        drawSprite(17, (shotX[shot + 2] << 1) - 3, (shotY[shot + 2] << 1) - 3, 106, 12, 3, 3, true);
                    } else if (shotRadius[shot] > 0) {
                        drawSprite(17, (shotX[shot] << 1) - 2, (shotY[shot] << 1) - 2, 109, 12, 2, 2, true);
                        drawSprite(17, (shotX[shot + 2] << 1) - 2, (shotY[shot + 2] << 1) - 2, 109, 12, 2, 2, true);
                    }
                }
                if (freezeTimer < 0) {
                    shotRadius[shot] -= 4;
                }
            }
        }

        public void updateMissile() {
            int sprite = 18;
            // The missile moves inward 3 per frame and holds its position while frozen.
            if (missileActive && freezeTimer < 0) {
                missileX = 60 + (sinTable[missileAngle] * missileRadius >> 8);
                missileY = 60 + (sinTable[missileAngle + 16 & 0x3f] * missileRadius >> 8);
                if (frameCount % 4 == 0) {
                    if (frameCount / 4 > 0) {
                        sprite = 35;
                    } else {
                        sprite = 18;
                    }
                }
                if (missileRadius > 35) {
                    // Two trail sprites sit behind the head at larger radii; with the head at 40
                    // they are at 46 and 52. The hit size set alongside grows with the drawn size.
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 6) >> 8) << 1) - 7,
                            (60 + (sinTable[missileAngle + 16 & 0x3f] * (missileRadius + 6) >> 8) << 1) - 7,
                            14 + frameCount % 2 * 7, 0, 7, 7, true);
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 12) >> 8) << 1) - 7,
                            (60 + (sinTable[missileAngle + 16 & 0x3f] * (missileRadius + 12) >> 8) << 1) - 7,
                            14 + frameCount % 2 * 7, 0, 7, 7, true);
                    drawSprite(sprite, (missileX << 1) - 7, (missileY << 1) - 7, frameCount % 2 * 7, 0, 7, 7, true);
                    missileHitWidth = 15;
                    missileHitDepth = 5;
                } else if (missileRadius > 20) {
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 4) >> 8) << 1) - 5,
                            (60 + (sinTable[missileAngle + 16 & 0x3f] * (missileRadius + 4) >> 8) << 1) - 5,
                            38 + frameCount % 2 * 5, 0, 5, 5, true);
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 8) >> 8) << 1) - 5,
                            (60 + (sinTable[missileAngle + 16 & 0x3f] * (missileRadius + 8) >> 8) << 1) - 5,
                            38 + frameCount % 2 * 5, 0, 5, 5, true);
                    drawSprite(sprite, (missileX << 1) - 5, (missileY << 1) - 5, 28 + frameCount % 2 * 5, 0, 5, 5, true);
                    missileHitWidth = 7;
                    missileHitDepth = 4;
                } else if (missileRadius > 10) {
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 3) >> 8) << 1) - 4,
                            (60 + (sinTable[missileAngle + 16 & 0x3f] * (missileRadius + 3) >> 8) << 1) - 4,
                            56 + frameCount % 2 * 4, 0, 4, 4, true);
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 6) >> 8) << 1) - 4,
                            (60 + (sinTable[missileAngle + 16 & 0x3f] * (missileRadius + 6) >> 8) << 1) - 4,
                            56 + frameCount % 2 * 4, 0, 4, 4, true);
                    drawSprite(sprite, (missileX << 1) - 4, (missileY << 1) - 4, 48 + frameCount % 2 * 4, 0, 4, 4, true);
                    missileHitWidth = 4;
                    missileHitDepth = 3;
                } else if (missileRadius > 0) {
                    graphics.setColor(16777215);
                    drawDot(99, (missileX << 1) - 1, (missileY << 1) - 1);
                    missileHitWidth = 1;
                    missileHitDepth = 1;
                } else {
                    // Once the radius reaches 0 or less the missile is switched off, and it still
                    // drops by 3 on that frame.
                    missileActive = false;
                }
                missileRadius -= 3;
            } else if (missileActive && freezeTimer >= 0) {
                // While a missile is active the freeze lasts 15 calls. On the last call the timer
                // returns to -1 and the missile position is refreshed before it moves again.
                freezeTimer++;
                if (freezeTimer == 15) {
                    freezeTimer = -1;
                    missileX = 60 + (sinTable[missileAngle] * missileRadius >> 8);
                    missileY = 60 + (sinTable[missileAngle + 16 & 0x3f] * missileRadius >> 8);
                }
            }
        }

        public void drawStars() {
            for (int star = 0; star < 12; star++) {
                int sx = 60 + (sinTable[starAngle[star]] * starRadius[star] >> 8);
                int sy = 60 + (sinTable[starAngle[star] + 16 & 0x3f] * starRadius[star] >> 8);
                if (starRadius[star] <= 60) {
                    if (starRadius[star] > 30) {
                        graphics.setColor(starColors[star % 6]);
                        graphics.fillRect(offsetX + sx, offsetY + sy, 1, 1);
                    } else if (starRadius[star] > 0) {
                        graphics.setColor(starColors[star % 6]);
                        graphics.fillRect(offsetX + sx, offsetY + sy, 1, 1);
                    }
                }
                if (freezeTimer < 0) {
                    starRadius[star] += 3;
                    if (starRadius[star] >= 70) {
                        // A star past radius 70 restarts at most 10 below zero with a new random
                        // angle, and stays hidden until it passes 0.
                        starRadius[star] -= 80;
                        // Math.abs can return Integer.MIN_VALUE, but that value is a multiple of
                        // 64, so the angle still lands in 0..63.
                        starAngle[star] = Math.abs(random.nextInt()) % 64;
                    }
                }
            }
            if (stage % 4 == 3 && stagePhase == 3 && warpStep == 2) {
                // Offsets of 3/2 planetWidth and planetHeight center an image three times those
                // sizes on (60, 60). Anchor 20 is TOP | LEFT.
                graphics.drawImage(images[6], offsetX + 60 - planetWidth * 3 / 2, offsetY + 60 - planetHeight * 3 / 2, 20);
            }
        }

        public void drawHud() {
            int iconCount = 0;
            int spareCount = 0;
            int sparePhase = 0;
            int lifeIcons;
            if (lives > 7) {
                lifeIcons = 7;
            } else {
                lifeIcons = lives;
            }
            // On the first stage of each group of four, while stagePhase is 0, icons appear one
            // every 3 stage ticks, lives first and bombs after them. Below phase 0 both rows stay
            // hidden.
            if (stagePhase <= 0 && stage % 4 == 1) {
                if (stagePhase == 0) {
                    iconCount = stageTimer / 3;
                    if (stageTimer / 3 > lifeIcons) {
                        iconCount = lifeIcons;
                    } else if (stageTimer % 3 == 0 && lifeIcons > 0) {}
                }
            } else {
                iconCount = lifeIcons;
            }
            // Icons are rebuilt only when the fade level (fadeStep % 10) changes. Levels 0..8 draw
            // the row, and level 9 hides it.
            if (fadeStep % 10 >= 0 && fadeStep % 10 < 9 && lastFadeStep != fadeStep % 10) {
                // Each packed color is multiplied by 9 minus the fade level, from 9 times at level
                // 0 down to once at level 8. Every rebuild rewrites the same three entries, so the
                // result does not depend on earlier calls.
                images[21] = createRecoloredImage(lifeIconData,
                        new int[]{1, 1572873 * (9 - fadeStep % 10), 2, 1315860 * (9 - fadeStep % 10), 3, 1776411 * (9 - fadeStep % 10)});
            }
            if (fadeStep % 10 < 9) {
                for (int icon = 0; icon < iconCount; icon++) {
                    graphics.drawImage(images[21], offsetX + 2 + 6 * icon, offsetY + 114, 20);
                }
            }
            int bombIcons;
            if (bombCount > 7) {
                bombIcons = 7;
            } else {
                bombIcons = bombCount;
            }
            if (stagePhase <= 0 && stage % 4 == 1) {
                if (stagePhase == 0) {
                    // Example with 3 lives and 2 bombs: stageTimer 6 shows 2 lives and no bombs,
                    // 12 shows 3 and 1, and 18 or later shows 3 and 2.
                    iconCount = stageTimer / 3 - lifeIcons;
                    if (stageTimer / 3 > bombIcons + lifeIcons) {
                        iconCount = bombIcons;
                    } else if (stageTimer % 3 == 0 && stageTimer / 3 > lifeIcons && bombIcons > 0) {}
                }
            } else {
                iconCount = bombIcons;
            }
            if (fadeStep % 10 >= 0 && fadeStep % 10 < 9 && lastFadeStep != fadeStep % 10) {
                images[22] = createRecoloredImage(bombIconData,
                        new int[]{1, 1572873 * (9 - fadeStep % 10), 2, 1708037 * (9 - fadeStep % 10), 3, 1776411 * (9 - fadeStep % 10)});
                // lastFadeStep is updated only after both icons are rebuilt, so both rows always
                // share one fade level.
                lastFadeStep = fadeStep % 10;
            }
            if (fadeStep % 10 < 9) {
                for (int icon = 0; icon < iconCount; icon++) {
                    graphics.drawImage(images[22], offsetX + 76 + 6 * icon, offsetY + 114, 20);
                }
            }
            if (stage % 4 == 3 && stagePhase == 3) {
                drawTextCentered(stageTitles[stage / 4], 120, 120 - planetHeight * 3 - 24);
            } else if (stage % 4 == 0 && stagePhase == 2) {
                int blinkStyle = 1;
                // For the first 24 ticks the text style cycles 0, 1, 2, changing every two ticks,
                // and then stays at 1.
                if (stageTimer <= 24) {
                    blinkStyle = stageTimer / 2 % 3;
                }
                // 200 hits is the perfect result, worth 20000 points.
                if (bonusHits == 200) {
                    drawTextCenteredWithFont("CONGRATULATIONS!", 120, 80, blinkStyle);
                    drawTextCenteredWithFont(new StringBuffer().append("PERFECT ").append(bonusHits * 100).append("PTS").toString(), 120, 120, blinkStyle);
                } else {
                    drawTextCenteredWithFont("BONUS", 120, 80, blinkStyle);
                    drawTextCenteredWithFont(new StringBuffer().append("").append(bonusHits).append("X100 ").append(bonusHits * 100).append("PTS").toString(),
                            120, 120, blinkStyle);
                }
            }
            // Outside bonus mode the high score follows the score as it rises.
            if (!bonusMode && score >= highScores[highScoreSlot]) {
                highScores[highScoreSlot] = score;
            }
            int textStyle = 0;
            if (fadeStep % 10 == 0) {
                textStyle = 0;
            } else if (fadeStep % 10 > 0) {
                textStyle = 10 + fadeStep % 10;
            }
            if (fadeStep % 10 < 9) {
                int bottomY = 105;
                drawTextLeft(formatScore(score), 1, 0, textStyle);
                if (!bonusMode) {
                    drawTextRight(formatScore(highScores[highScoreSlot]), 118, 0, textStyle);
                    drawTextRight("ST", 103, bottomY, textStyle);
                    if (stageNumber > 9) {
                        drawTextRight(new StringBuffer().append("").append(stageNumber).toString(), 118, bottomY, textStyle);
                    } else {
                        drawTextRight(new StringBuffer().append("").append(stageNumber).toString(), 118, bottomY, textStyle);
                    }
                } else {
                    drawTextRight("BS", 103, bottomY, textStyle);
                    if (stageNumber > 9) {
                        // Bonus stages are numbered stageNumber / 4 + 1, so stageNumber 8 shows 3.
                        drawTextRight(new StringBuffer().append("").append(stageNumber / 4 + 1).toString(), 118, bottomY, textStyle);
                    } else {
                        drawTextRight(new StringBuffer().append("").append(stageNumber / 4 + 1).toString(), 118, bottomY, textStyle);
                    }
                }
            }
        }

        public void updateEnemies() {
            int enemy = this.firstEnemy;
            int count = enemyCount;
            targetIndex = -1;
            targetDistance = -1;
            // Stage 7 runs two extra timers. The blink timer counts to 5 in either direction and
            // then returns to 0. The event timer runs 8 ticks, then waits 72 ticks before it can
            // trigger again.
            if (stage == 7) {
                if (blinkTimer == 0) {
                    if (Math.abs(random.nextInt()) % 40 == 0) {
                        blinkTimer = 1;
                    } else if (Math.abs(random.nextInt()) % 40 == 0) {
                        blinkTimer = -1;
                    }
                } else if (blinkTimer > 0) {
                    blinkTimer++;
                    if (blinkTimer > 5) {
                        blinkTimer = 0;
                    }
                } else if (blinkTimer < 0) {
                    blinkTimer--;
                    if (blinkTimer < -5) {
                        blinkTimer = 0;
                    }
                }
                if (eventTimer == 0) {
                    // difficulty must stay below 10 so the divisor stays positive. Example:
                    // difficulty 2 gives odds of 1 in 40 per frame.
                    if (Math.abs(random.nextInt()) % (50 - 5 * difficulty) == 0) {
                        eventTimer = 1;
                    }
                } else if (eventTimer > 0) {
                    eventTimer++;
                    if (eventTimer > 8) {
                        eventTimer = -72;
                    }
                } else if (eventTimer < 0) {
                    eventTimer++;
                }
            }
            stopUpdate = false;
            if (highlightTimer > 0) {
                highlightTimer--;
            } else {
                highlightedEnemy = -1;
            }
            if (hitDelay > 0) {
                hitDelay--;
            }
            // Each enemy uses 7 slots in enemyData; slot 5 links to the next enemy
            for (int n = 0; n < count; n++) {
                // Enemy positions are in doubled space centered at 120, hence >> 7 rather than >>
                // 8. An enemy with radius 0 or less sits on the center.
                int ex = 120;
                int ey = 120;
                if (enemyData[7 * enemy + 1] > 0) {
                    ex = 120 + (sinTable[enemyData[7 * enemy + 2]] * enemyData[7 * enemy + 1] >> 7);
                    ey = 120 + (sinTable[enemyData[7 * enemy + 2] + 16 & 0x3f] * enemyData[7 * enemy + 1] >> 7);
                }
                // Type 70 circles a stored center packed as x * 100 + y at half scale, with its
                // radius shortened by 10. Example: slot 3 = 4530 gives the center (90, 60).
                if (enemyData[enemy * 7 + 0] == 70) {
                    ex = enemyData[enemy * 7 + 3] / 100 * 2 + (sinTable[enemyData[7 * enemy + 2]] * (enemyData[7 * enemy + 1] - 10) >> 7);
                    ey = enemyData[enemy * 7 + 3] % 100 * 2 + (sinTable[enemyData[7 * enemy + 2] + 16 & 0x3f] * (enemyData[7 * enemy + 1] - 10) >> 7);
                }
                // updateEnemy may set stopUpdate to end this pass early. Drawing is skipped while
                // frozen, and drawEnemy takes half-scale coordinates.
                int state = updateEnemy(enemy, ex, ey);
                if (freezeTimer < 0) {
                    drawEnemy(enemy, ex >> 1, ey >> 1, state);
                }
                if (stopUpdate) {
                    break;
                }
                // The walk is bounded by enemyCount, not by the list end. A link of -1 wraps to
                // enemyListStart, so the walk starts at firstEnemy and visits count entries.
                enemy = enemyData[7 * enemy + 5];
                if (enemy == -1) {
                    enemy = enemyListStart;
                }
            }
            // Fade step 19 ends a fade. With stageEndState 0 the next stage starts; above 1 the
            // end timer advances instead.
            if (fadeStep == 19 && stageEndState == 0) {
                startNextStage();
            }
            if (fadeStep == 19 && stageEndState > 1) {
                stageEndTimer++;
            }
            if (freezeTimer < 0) {
                if (frameCount % 4 == 0) {
                    // Adding 63 turns one step backward. One step every 4 frames makes a full turn
                    // in 256 frames.
                    rotation = rotation + 63 & 0x3f;
                }
                tickCount++;
            }
        }
    }
}
