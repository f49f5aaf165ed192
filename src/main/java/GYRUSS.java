import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GYRUSS extends MIDlet {

    private Display display;
    private GameCanvas canvas;
    private boolean started = true;

    public GYRUSS() {
        display = Display.getDisplay(this);
        canvas = new GameCanvas();
    }

    public void startApp() {
        // The game thread is started only on the first call. A resume after pauseApp just shows
        // the canvas again and refreshes it.
        if (started) {
            started = false;
            display.setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            display.setCurrent(canvas);
            canvas.update();
        }
    }

    public void pauseApp() {
        if(canvas.currentSound != -1) {
            // Keeps the playing track in heldKey, since stopping the music next would lose it.
            canvas.heldKey = canvas.currentSound; // stash current music
        }

        canvas.stopMusicIfPlaying();

        if(canvas.screenState == 2 && canvas.phase2 == 1) {
            canvas.backPressed = true;
        }
        // Restarts the idle count after every pause.
        canvas.idleTicks = 0;
    }

    public void destroyApp(boolean unconditional) {
        canvas.stopMusicIfPlaying();
    }

    private class GameCanvas extends FullCanvas implements Runnable {

        public long seedTime;
        public long frameTime;
        public long lastTick;
        public boolean paused;
        public Graphics graphics;
        public int originX;
        public int originY;
        public Image[] images;
        public Font font;
        public Sound[] sounds;
        public int currentSound;
        public int pendingSound;
        public int heldKey;
        public boolean musicPlaying;
        public boolean blinkOn;
        public RecordStore recordStore;
        public Random random;
        public boolean active;
        public boolean fireRequested;
        public boolean backPressed;
        public boolean soundOn;
        public int lives;
        public int screenState;
        public int bonusTicks;
        public int stage;
        public int bonus;
        public boolean bonusAwarded;
        public int menuCursor;
        public int frame;
        public boolean actionPending;
        public int enemyCount;
        public int rawKeys;
        public int idleTicks;
        public int controlMode;
        public int difficulty2;
        public int angleIndex;
        public int combo;
        public int orbitY;
        public int depth;
        public int bonusCount;
        public byte cheatPattern[];
        public byte patternData[];
        public short sineTable[];
        public int enemyX[];
        public int angleOffsets[];
        public int bulletX[];
        public int bulletY[];
        public int palette[];
        public String planetNames[];
        public String enemyNames[];
        public String difficultyNames[];
        public int difficulty;
        public int levelIndex;
        public int levelMax;
        public int autoFireIndex;
        public String autoFireNames[];
        public int enemyTimers[];
        public int enemyInterval[];
        public int enemyLanes[];
        public int controlSettings[];
        public int bestScores[];
        public int extraLives;
        public int fireCooldown;
        public boolean bonusTaken;
        public int ammo2;
        public int bossAngle;
        public int bossRadius;
        public boolean bossActive;
        public int deathTimer;
        public int bossX;
        public int bossY;
        public int bossFrames;
        public int bossSize;
        public int entities[];

        private static final int FIELDS = 7;
        private static final int MAX_ENTITIES = 60;
        private static final int BASE_RADIUS = 60;
        private static final int MAX_ATTACK_WAVE = 12;
        private static final int TYPE_BOSS_ENEMY_SHIP = 67;

        public int chainCount;
        public int headIndex;
        public int firstSprite;
        public int shots;
        public int bonusFlag;
        public int activeSpawns;
        public int formationCount;
        public int rotation;
        public int elapsed;
        public int explosionFrame;
        public int explosionX;
        public int bossPhase3;
        public int hitStreak;
        public int phase2;
        public int score;
        public int highScores[];
        public int bonusLevel;
        public int bonusMultiplier;
        public int nextLane;
        public int elapsedTime;
        public int fireSlotCursor;
        public int bossParts[];
        public byte laneData[];
        public int laneCount;
        public int bossPhase;
        public int bossPhase2;
        public int hitFlash;
        public int alive;
        public int bossFlag;
        public int warpX[];
        public int bossEntity;
        public int keyState[];
        public byte slotTypes[][];
        public byte slotParams[][];
        public int killCount;
        public int rightKey;
        public int clearRequest;
        public int pauseKey;
        boolean keyLock;
        int cooldown2;
        int inputMode;
        public int lastInput;
        public int keyHoldTimer;
        public int musicChannel;
        public int cursorX;
        public String creditLines[];
        public int creditScroll;
        public int colorsA[];
        public int colorsB[];
        public byte colorIndex;
        public byte altColorIndex;
        public byte speedCode;
        public byte countCode;
        public byte bulletColorIndex;
        public short bonus2;
        public byte frameData[];
        public int bulletColors[];
        public int colorOne;
        public int colorTwo;
        public int colorThree;
        public int colorFour;
        public int colorFive;
        public int colorSix;
        public int colorSeven;
        public int colorEight;
        public int bombCount;
        public int bombs;
        public int bombTarget;
        public int spriteIndex[];
        public int loadedPattern;
        public int animFrames[];
        public int animTick;
        public int animTarget;
        public boolean bossActive2;
        public boolean exitRequested;
        public int cameraX;
        public int anchorPos;
        public int drift;
        public int cameraY;
        public int levelCounter;
        public int scrollOffset;
        public int waveOffset;
        public int shipY;
        public int bulletOffset;
        public byte shapeA[];
        public byte lengths[];
        public byte curveTable[];
        public byte data[];
        public byte mode;
        public byte kind;
        public byte tier;
        public byte shapeC[];
        public byte shapeD[];
        public int baseColor;
        public int accentColor;
        public byte speed;
        public byte delay;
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
        public int lastSpawn;
        public int completionTicks;
        public boolean bonusUnlocked;
        public boolean cheatTwoUnlocked;
        public int cheatOneProgress;
        public int cheatTwoProgress;
        public int cheatCodeOne[];
        public int cheatCodeTwo[];
        public boolean bonusMode;
        public int bossOption;
        public long crcTable[];
        public int crcReady;
        public byte spriteData2[];
        public byte extraSpriteData[];
        public int lastLevel;
        public int lastStar;
        public byte fontData[];
        public int cachedIndex;
        public byte bonusImageBytes[];
        public byte spriteData[];
        public int hitIndex;
        public int hitCount;
        public int cooldownTimer;
        public int canvasWidth;
        public int canvasHeight;
        public String message;
        public int messageTimer;
        public int cheatCode;
        public int textX;
        public byte levelData[][];

        /**
         * Coordinates are halved relative to the origin, so x = 40 lands 20 pixels right of
         * originX. Anchor 20 is TOP | LEFT.
         */
        public void drawSprite(int sprite, int x, int y) {
            int dx = x / 2;
            int dy = y / 2;
            // Sprite 99 draws four single pixels around the point and leaves the centre pixel
            // empty.
            if(sprite == 99) {
                // small four-point marker instead of an image
                graphics.drawLine(originX + dx - 1, originY + dy, originX + dx - 1, originY + dy);
                graphics.drawLine(originX + dx, originY + dy + 1, originX + dx, originY + dy + 1);
                graphics.drawLine(originX + dx, originY + dy - 1, originX + dx, originY + dy - 1);
                graphics.drawLine(originX + dx + 1, originY + dy, originX + dx + 1, originY + dy);
            } else {
                try {
                    // Any failure, such as a missing image or an index out of range, draws
                    // nothing.
                    graphics.drawImage(images[sprite], originX + dx, originY + dy, 20);
                } catch(Exception e) {}
            }
        }

        /**
         * Reads or writes one 16-bit value in record ID slot; RMS record IDs start at 1. On load
         * with fewer records than slot, it appends a zeroed 2-byte record and returns 0. Errors
         * are only printed. A failed open returns the level argument unchanged; later load
         * failures return 0.
         */
        public int saveProgress(boolean load, int slot, int level) {
            try {
                recordStore = RecordStore.openRecordStore("GRS", true);
        
                byte data[];
                if(load) {
                    level = 0;
                    data = new byte[2];
                    if(recordStore.getNumRecords() < slot) {
                        recordStore.addRecord(data, 0, 2);
                    } else {
                        data = recordStore.getRecord(slot);
                        // Bytes are signed, so both halves are masked before combining,
                        // little-endian. For example, bytes 0x2C, 0x01 read back as 300.
                        level = ((data[1] << 8) & 0xFF00) | (data[0] & 0xFF);
                    }
                } else {
                    data =  new byte[2];
                    // Only the low 16 bits are stored, so values above 65535 come back truncated.
                    data[0] = (byte)(level & 0xFF);
                    data[1] = (byte)((level >> 8) & 0xFF);
                    recordStore.setRecord(slot, data, 0, 2);
                }
                recordStore.closeRecordStore();
                recordStore = null;
            } catch(Exception e) {
                System.out.println("Fail accessPad!" + e.toString());
            }
            return level;
        }

        /**
         * Fills all 256 entries before setting crcReady, so a reader that checks crcReady never
         * sees a partial table. crcTable must already hold 256 slots.
         */
        public void initCrcTable() {
            // Standard CRC-32 polynomial (reversed): 0xEDB88320
            final long polynomial = 0xEDB88320L;

            for(int i = 0; i < 256; i++) {
                // Using long keeps every entry non-negative for the 32-bit result.
                long crc = i;

                for(int j = 0; j < 8; j++) {
                    if((crc & 1) == 1) {
                        // Low bit set: shift right and apply the polynomial
                        crc = (crc >> 1) ^ polynomial;
                    } else {
                        // Low bit clear: just shift right
                        crc = (crc >> 1);
                    }
                }
                crcTable[i] = crc;
            }
            crcReady = 1;
        }

        /**
         * Masking with 63 only works as a modulo because the ring size, 64, is a power of two.
         */
        private static final int ANGLE_WRAP = 63;   // 64 positions, modulo mask
        public void stepAngle(int target) {
            angleIndex = nextAngle(angleIndex, target);
        }
        /**
         * Steps one position around a 64-step ring, taking the shorter way to target. For example,
         * current 60 and target 2 gives a difference of 58, which is at least 32, so it steps up
         * and wraps 63 to 0. Current 2 and target 60 steps down to 1. A tie at exactly 32 always
         * steps up.
         */
        public int nextAngle(int current, int target) {
            if(current == target) {
                return current;
            }
            if((current - target) >= 32 || ((target - current) <= 32 && (target - current) > 0)) {
                // Addition binds tighter than &, so this is (current + 1) & 63, and 63 + 1 wraps
                // to 0.
                return current + 1 & ANGLE_WRAP;
            } else {
                return current + 63 & ANGLE_WRAP;   // same as current-1 but wraps correctly
            }
        }
        public void initRandomOffsets() {
            for(int i = 0; i < MAX_ATTACK_WAVE; i++) {
                enemyX[i] = -(Math.abs(random.nextInt()) % 60);
                angleOffsets[i] = Math.abs(random.nextInt()) % 64;
            }
        }

        public void resetLevel() {
            initRandomOffsets();
            resetPlayerState();
            clearEnemySlots();
            chainCount = 0; headIndex = -1; firstSprite = -1;
            formationCount = 0; alive = 0; bossActive = false;
            bossPhase2 = 0; hitFlash = 0; deathTimer = -1;
            inputMode = -1; bonusTicks = 0; bonus = 0;
            // Bonus mode starts at stage 4, so the scheduled wave spawns in updateGame are skipped
            // from the start.
            stage = bonusMode ? 4 : 0;
            phase2 = 0; elapsed = 0;
            killCount = 0;
            // Cycles levels 1 to 39: levelCounter 38 gives 39, and 39 wraps back to 1. This must
            // be set before loadLevel and loadLevelImages, which both read it.
            bossPhase3 = levelCounter % 39 + 1;
            levelCounter++;
            bonusCount++;
            bonusTaken = false;
            loadLevel(bossPhase3);
            loadLevelImages();
            // Requests collection right after the level images are replaced, so the old ones can
            // be freed.
            System.gc();
            if(bossPhase3 % 4 <= 1 && bossPhase3 > 1) {
            }
        }

      public void loadLevelImages() {
            // Each colour array holds pairs of palette index and replacement colour applied to the
            // loaded image.
            images[23] = loadRecoloredImage("c6.png", new int[] {1, bulletColors[bulletColorIndex]});
            images[32] = loadRecoloredImage("c" + (15 + index) + ".png", new int[] {1, colorsB[speedCode], 2, colorsA[colorIndex]});
            images[46] = loadRecoloredImage("c" + (15 + index) + ".png", new int[] {1, colorsB[countCode], 2, colorsA[altColorIndex]});
            // These extra images are loaded only for the levels listed, so other levels keep
            // whatever was previously in those slots.
            if(bossPhase3 == 22 || bossPhase3 == 23 || bossPhase3 == 30 || bossPhase3 == 31) {
                images[24] = loadRecoloredImage("c7.png", new int[] {1, colorThree, 2, colorFour});
                images[48] = loadRecoloredImage("c31.png", new int[] {1, colorOne, 2, colorTwo});
            }
            if(bossPhase3 == 25 || bossPhase3 == 26 || bossPhase3 == 27) {
                images[49] = loadRecoloredImage("c25.png", new int[] {1, colorSix, 2, colorFive});
                images[50] = loadRecoloredImage("c26.png", new int[] {1, colorSeven, 2, colorEight});
            }
            if(bossPhase3 % 4 == 2 || bossPhase3 % 4 != 3 || bossPhase3 <= 32) {
            }
            if(bossPhase3 == 7) {
            }
        }

        public void resetPlayerState() {
            for(int i = 0; i < 2; i++) {
                enemyTimers[i] = -1;
            }
            fireCooldown = 0; headIndex = -1;
        }

        public void clearEnemySlots() {
            for(int i = 0; i < MAX_ENTITIES; i++) {
                // Each entity occupies FIELDS ints, and field 5 links to the next entity. Setting
                // it to -1 ends every chain, so entities must hold at least 60 * 7 = 420 ints.
                entities[i * FIELDS + 5] = -1; // link to the next entity
            }
        }

        public void respawnPlayer() {
            // Each respawn uses up one bonusCount. When none remain, phase2 becomes 4 instead.
            if(bonusCount > 0) {
                bonusMultiplier = 0;
                difficulty2 = BASE_RADIUS - 10;
                angleIndex = depth = 0;
                // The ring radius is 50 around a centre of 60. The >> 8 treats the sine table as
                // scaled by 256.
                combo = 60 + (sineTable[angleIndex] * difficulty2 >> 8);
                // An offset of 16 is a quarter of the 64-entry table, giving the cosine of the
                // same angle; & 0x3f keeps the index in range.
                orbitY = 60 + (sineTable[angleIndex + 16 & 0x3f] * difficulty2 >> 8);
                fireCooldown = 0;
                bonusCount--;
                // Sets the interval used by the countdown in updateGame on level 39.
                bombCount = bombs = 20;
                fireRequested = false;
            } else {
                phase2 = 4; bonusTicks = 0;
            }
        }

        public boolean hasAttackers() {
            // True while a linked entity is still in state 0, or lane entities remain
            int idx = firstSprite; int cnt = chainCount;
            // Here bossPhase3 % 4 is 1 or 3. This walks chainCount entities from firstSprite,
            // following field 5. At a -1 link, the walk continues from bossPhase.
            if(bossPhase3 % 4 % 2 == 1) {
                for(int i = 0; i < cnt; i++) {
                    if(entities[idx * FIELDS + 0] == 0) { return true; }
                    idx = entities[idx * FIELDS + 5];
                    if(idx == -1) { idx = bossPhase; }
                }
                return false;
            }
            if(bossPhase3 % 4 == 2 && laneCount > 0) {
                return true;
            }
            return false;
        }


        // --- Frame Update ---
        public void updateGame() {
            // Spawn enemies on their schedule
            if(bossPhase3 < 39 && bonusTicks == 50) {
                if(bossPhase3 % 4 > 0) {
                    if(stage < 4) { spawnWave(); }
                } else {
                    if(stage < 5) { spawnWave(); }
                }
            }

            // Spawn formations
            if(bossPhase2 == 0 && bossPhase3 % 4 > 0 && hitFlash == 0) {
                // Spawn a formation wave periodically
                if(bonus % 300 == 299 && bossPhase3 < 39 && formationCount == 0) {
                    spawnFormationBurst();
                }

                // Spawn individual enemies
                if(bossPhase3 < 39) {
                    // bonus2 is the spawn interval; a value of zero would throw
                    // ArithmeticException here.
                    if(bonus % bonus2 == bonus2 - 1) {
                        // From stage 4 on, spawn only while attackers remain or by chance
                        if(stage >= 4 && !hasAttackers() && Math.abs(random.nextInt()) % 3 != 0) {
                        } else {
                            spawnEnemy();
                        }
                    }
                } else if(bonus >= 1199) {
                    stage = 4;
                } else {
                    if(bombs <= 0 && depth == 50) {
                        spawnEnemy();
                        // Each drop shortens the next interval by one, from 19 down to 5. After
                        // that it resets to 20.
                        bombCount--;
                        if(bombCount < 5) { bombCount = 20; }
                        bombs = bombCount;
                    }
                    // Counts down every tick, including ticks when no drop happens.
                    bombs--;
                }
            }

            if(bonusTicks == 0 && bossPhase3 % 4 == 2) {
                // spawn the four lane entities
                pickFireSlots();
            }

            // Trigger boss phase 2 transition
            if(bossPhase3 % 4 == 3) {
                // On levels where bossPhase3 % 4 == 3, once the chain is empty from stage 4 on,
                // hitFlash delays the boss wave by 16 ticks.
                if(stage >= 4 && bossPhase2 == 0 && chainCount == 0) {
                    if(hitFlash > 15) {
                        setPendingSound(5);
                        spawnBossWave();
                        bossPhase2 = 1;
                    } else {
                        hitFlash++;
                    }
                }

                // Boss explosion sequence
                if(bossPhase2 > 10 && alive == 0) {
                    if(bossPhase2 == 18) { setPendingSound(9); }
                    if(frame % 4 == 0) { bossPhase2--; }
                    for(int i = 0; i < 2; i++) {
                        addEntity(TYPE_BOSS_ENEMY_SHIP, Math.abs(random.nextInt()) % 30,
                                Math.abs(random.nextInt()) % 64, 1, 0);
                    }
                    return;
                } else if(bossPhase2 > 0 && bossPhase2 < 10) {
                    if(frame % 4 == 0) { bossPhase2++; }
                    if(bossPhase2 == 9) {
                        spawnFormationWave();
                        bossPhase2 = 19;
                    }
                }
            }
        }

        public void spawnBossWave() {
            // bossPhase3 / 4 groups the 39 levels into ten bands, 0 to 9, each with its own wave.
            if(bossPhase3 / 4 == 0  || bossPhase3 / 4 == 2  || bossPhase3 / 4 == 3
                    || bossPhase3 / 4 == 5  || bossPhase3 / 4 == 7 ) {
                addEntity(30, 1, 0, 0, 0);
            } else if(bossPhase3 / 4 == 1) {
                bossEntity = addEntity(31, 42, 32, 0, 0);

            } else if(bossPhase3 / 4 == 4) {
                bossEntity = addEntity(32, 30, 32, 0, 0);
                alive = 1;
            } else if(bossPhase3 / 4 == 6) {
                addEntity(40, 0, 0, 0, 0);
                addEntity(41, -10, 0, 0, 0);
                addEntity(42, -20, 0, 0, 0);
                alive = 3;
            } else if(bossPhase3 / 4 == 8) {
                addEntity(33, 0, 0, 0, 0);
                for(int i = 0; i < 8; i++) {
                    addEntity(26, 11, 8 * i, 0, 5);
                }
                return;
            } else if(bossPhase3 / 4 == 9) {
                addEntity(36, 1, 0, -1, 0);
                alive = 1;
            }
        }

        public void spawnFormationWave() {
            if(bossPhase3 / 4 == 0) {
                // Angles are spread 16 steps apart, a quarter turn each, and the last argument
                // staggers their delay.
                addEntity(20, 12, 0, 10, 60);
                addEntity(20, 12, 16, 10, 80);
                addEntity(20, 12, 32, 10, 20);
                addEntity(20, 12, 48, 10, 40);
                // alive and bossFlag both start at the number of entities added in this band.
                alive = bossFlag = 4;
            } else if(bossPhase3 / 4 == 1) {
                addEntity(21, 42, 32, 0, 0);
                alive = 1;
            } else if(bossPhase3 / 4 == 2) {
                addEntity(22, 12, 8, 10, 40);
                addEntity(22, 12, 24, 10, 60);
                addEntity(22, 12, 40, 10, 80);
                addEntity(22, 12, 56, 10, 20);
                alive = bossFlag = 4;
            } else if(bossPhase3 / 4 == 3) {
                addEntity(22, 12, 40, 10, 100);
                addEntity(23, 12, 32, 10, 80);
                addEntity(20, 12, 24, 10, 60);
                addEntity(22, 12, 8, 10, 40);
                addEntity(23, 12, 0, 10, 20);
                addEntity(20, 12, 56, 10, 0);
                alive = bossFlag = 6;
            } else if(bossPhase3 / 4 == 5) {
                addEntity(25, 12, 0, 10, 75);
                addEntity(25, 12, 16, 10, 105);
                addEntity(25, 12, 32, 10, 60);
                addEntity(25, 12, 48, 10, 90);
                addEntity(20, 12, 8, 10, 45);
                addEntity(20, 12, 24, 10, 0);
                addEntity(20, 12, 40, 10, 30);
                addEntity(20, 12, 56, 10, 15);
                alive = bossFlag = 8;
            } else if(bossPhase3 / 4 == 7) {
                addEntity(23, 12, 8, 10, 60);
                addEntity(23, 12, 40, 10, 15);
                addEntity(25, 12, 16, 10, 75);
                addEntity(25, 12, 48, 10, 30);
                addEntity(22, 12, 0, 10, 45);
                addEntity(22, 12, 32, 10, 0);
                addEntity(20, 12, 24, 10, 90);
                addEntity(20, 12, 56, 10, 105);
                alive = bossFlag = 8;
            } else if(bossPhase3 / 4 == 8) {
                for(int i = 0; i < 8; i++) {
                    addEntity(27, 14, 8 * i, 0, 0);
                }
                alive = bossFlag = 9;
            }
            completionTicks = 0;
        }

        public void spawnFormationBurst() {
            // Spawns three entities at angleIndex and at 3 steps either side; 61 is -3 mod 64. For
            // example, angleIndex 1 gives 62, 4 and 1.
            formationCount = angleIndex;
            addEntity(3, 30, (formationCount + 61) % 64, 0, 0);
            addEntity(3, 30, (formationCount + 3) % 64, 0, 0);
            // The middle entity is type 11 at most once per level, while extraLives is 1.
            // Otherwise it is type 12 for the first two bursts.
            if(extraLives == 1 && !bonusTaken) {
                addEntity(11, 30, formationCount, 0, 0);
                bonusTaken = true;
            } else if(elapsed < 2) {
                addEntity(12, 30, formationCount, 0, 0);
            } else {
                addEntity(3, 30, formationCount, 0, 0);
            }
            elapsed++;
            // Leaving formationCount at 3 blocks another burst in updateGame until it returns to
            // 0.
            formationCount = 3;
        }

        public void spawnEnemy() {
            int type = 2; int count = 1;
            int lane = 0; int delay = 0;

            if(bossPhase3 / 4 == 0) {
                type = 2;
            } else if(bossPhase3 / 4 == 1) {
                type = 8;
                if(bossPhase3 == 7 && Math.abs(random.nextInt()) % 2 == 0) {
                    type = 72;
                }
            } else if(bossPhase3 / 4 == 2) {
                type = 9;
                if(bossPhase3 == 11 && bonus % (bonus2 * 3) == bonus2 * 3 - 1) {
                    type = 51;
                }
                lane = Math.abs(random.nextInt()) % 2;
            } else if(bossPhase3 / 4 == 3) {
                type = 52;
                if(Math.abs(random.nextInt()) % 3 > 0 && (bossPhase3 == 14 || bossPhase3 == 15)) {
                    if(Math.abs(random.nextInt()) % 2 == 0) {
                        type = 8;
                    } else {
                        type = 72;
                    }
                }
                lane = Math.abs(random.nextInt()) % 2;
            } else if(bossPhase3 / 4 == 4) {
                type = 54;
                if(Math.abs(random.nextInt()) % 2 == 0 && (bossPhase3 == 18 || bossPhase3 == 19)) {
                    type = 2;
                }
            } else if(bossPhase3 / 4 == 5) {
                type = 56;
                if(Math.abs(random.nextInt()) % 3 > 0 && (bossPhase3 == 22 || bossPhase3 == 23)) {
                    type = 58;
                    count = 30;
                }
            } else if(bossPhase3 / 4 == 6) {
                type = 60;
                if(Math.abs(random.nextInt()) % 2 == 0) {
                    if(bossPhase3 == 25) {
                        type = 2;
                    } else if(bossPhase3 == 26) {
                        type = 54;
                    } else if(bossPhase3 == 27) {
                        if(Math.abs(random.nextInt()) % 2 == 0) {
                            type = 2;
                        } else {
                            type = 54;
                        }
                    }
                }
            } else if(bossPhase3 / 4 == 7) {
                type = 62;
                if(bossPhase3 == 29) {
                    if(Math.abs(random.nextInt()) % 2 == 0) {
                        type = 56;
                    }
                } else if(bossPhase3 == 30) {
                    if(Math.abs(random.nextInt()) % 2 == 0) {
                        type = 58;
                        count = 30;
                    }
                } else if(bossPhase3 == 31) {
                    if(Math.abs(random.nextInt()) % 3 == 0) {
                        type = 58;
                        count = 30;
                    } else if(Math.abs(random.nextInt()) % 3 == 1) {
                        type = 56;
                    }
                }
            } else if(bossPhase3 / 4 == 8) {
                type = 51;
                if((bossPhase3 == 34 || bossPhase3 == 35) && Math.abs(random.nextInt()) % 2 == 0) {
                    type = 64;
                }
            } else if(bossPhase3 / 4 == 9) {
                type = 65;
            }

            // Half the spawns aim at the player's current angle; the rest pick a random one of the
            // 64 angles.
            int angle;
            if(Math.abs(random.nextInt()) % 2 == 0) {
                angle = angleIndex;
            } else {
                angle = Math.abs(random.nextInt()) % 64;
            }

            if(type == 51) {
                // This makes a trail of four, each 2 angle steps behind the last, with radius and
                // delay stepping down together.
                addEntity(type, 8, angle, 60, 80 + delay);
                addEntity(type, 6, (angle + 62) % 64, 40, 60 + delay);
                addEntity(type, 4, (angle + 60) % 64, 20, 40 + delay);
                addEntity(type, 2, (angle + 58) % 64, 0, 20 + delay);
            } else if(type == 56) {
                int left = addEntity(type, 1, (angle + 4) % 64, 0, 0);
                int right = addEntity(type, 1, (angle + 60) % 64, 0, 1);
                // The link entity packs both partner indices as left * 100 + right. This stays
                // decodable because indices are below MAX_ENTITIES (60).
                int link = addEntity(57, 1, angle, left * 100 + right, angle);
                // Both partners point back to the shared link through field 3.
                entities[left * FIELDS + 3] = link;
                entities[right * FIELDS + 3] = link;
            } else {
                addEntity(type, count, angle, lane, delay);
            }
        }

        /**
         * Adds four lane entities a quarter turn apart. Only the ones that were actually added are
         * recorded, so laneCount may be less than 4. bossParts needs at least 4 slots.
         */
        private void pickFireSlots() {
            laneCount = 0;
            int idx0 = addEntity(6, 8, rotation, 0, 20);
            if(idx0 >= 0) { bossParts[laneCount++] = idx0; }
            int idx1 = addEntity(6, 8, (rotation + 16) % 64, 1, 20);
            if(idx1 >= 0) { bossParts[laneCount++] = idx1; }
            int idx2 = addEntity(6, 8, (rotation + 32) % 64, 2, 20);
            if(idx2 >= 0) { bossParts[laneCount++] = idx2; }
            int idx3 = addEntity(6, 8, (rotation + 48) % 64, 3, 20);
            if(idx3 >= 0) { bossParts[laneCount++] = idx3; }

            nextLane = 0; fireSlotCursor = 0;
            elapsedTime = 0;
        }

        /**
         * Clears only the first of the four slots holding slotIdx. Returns false when none match.
         */
        private boolean clearSlot(int[] slots, int slotIdx) {
            for(int i = 0; i < 4; i++) {
                if(slots[i] != slotIdx) { continue; }
                slots[i] = -1;
                return true;
            }
            return false;
        }

        private int nextFireSlot() {
            // The cursor is incremented before the test, so the next slot is checked, not the
            // current one. For example, cursor 3 checks slot 0 and returns 0 if it is occupied.
            if(laneCount > 0 && bossParts[++fireSlotCursor % 4] >= 0) {
                fireSlotCursor %= 4;
                return fireSlotCursor;
            }
            return 0;
        }
    }
}
