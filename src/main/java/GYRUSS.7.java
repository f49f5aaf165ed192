import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet
{
    private Display display;
    private GameCanvas canvas;
    private boolean started = true;

    /**
     * Full-screen canvas whose run() is the frame loop when started on a thread; it also owns
     * sound playback and stops it when hidden.
     */
    private class GameCanvas extends FullCanvas implements Runnable
    {

        public long seedTime;
        public long frameTime;
        public long lastFrameTime;
        public boolean active2;
        public Graphics graphics;
        public int offsetX;
        public int offsetY;
        public Image images[];
        public Font font;
        public Sound sounds[];
        public int currentSound;
        public int pendingSound;
        public int heldKey;
        public boolean musicPlaying;
        public boolean blinkOn;
        public Random random;
        public boolean active;
        public boolean fireRequested;
        public boolean backPressed;
        public boolean fireLatched;
        public int lives;
        public int screenState;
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
        public byte waveOffsets[] = {
            8, 7, 9, 9, 12, 9, 8, 7, 8, 9,
            7, 7, 4, 7, 8, 9
        };
        /**
         * The same sixteen values as waveOffsets, rotated left by four: altWaveOffsets[k] equals
         * waveOffsets[(k + 4) % 16].
         */
        public byte altWaveOffsets[] = {
            12, 9, 8, 7, 8, 9, 7, 7, 4, 7,
            8, 9, 8, 7, 9, 9
        };
        /**
         * Sine of i * 360/64 degrees scaled by 256. For example, index 1 is 25 (0.098 * 256),
         * index 16 is 256, index 32 is 0 and index 48 is -256. The 64 entries make one full turn,
         * so indexes must stay within 0 to 63, and the cosine of an angle is the entry 16 places
         * ahead.
         */
        public short sinTable[] = {
            0, 25, 50, 74, 98, 121, 142, 162, 181, 198,
            213, 226, 237, 245, 251, 255, 256, 255, 251, 245,
            237, 226, 213, 198, 181, 162, 142, 121, 98, 74,
            50, 25, 0, -25, -50, -74, -98, -121, -142, -162,
            -181, -198, -213, -226, -237, -245, -251, -255, -256, -255,
            -251, -245, -237, -226, -213, -198, -181, -162, -142, -121,
            -98, -74, -50, -25
        };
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
        public int pairA[];
        public int enemyLanes[];
        public int controlSettings[];
        public int bestScores[];
        public int bestTimes[];
        public int extraLives;
        public int fireCooldown;
        public boolean showHud;
        public int ammo2;
        public int entities[];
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
        public int bossParts[];
        public byte bossFrames2[];
        public int bossPhase;
        public int bossPhase2;
        public int hitFlash;
        public int alive;
        public int bossFlag;
        public int warpX[];
        public int keyState[];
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
        public int creditScroll;
        public int colorsA[];
        public int colorsB[];
        public int bulletColors[];
        public int bombCount;
        public int bombs;
        public int bombTarget;
        public int fireMap[];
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
        public byte shapeA[];
        public byte lengths[];
        public byte shapeC[];
        public byte shapeD[];
        public byte shapeB;
        public int lastSpawn;
        public int cheatCodeOne[];
        public int cheatCodeTwo[];
        public boolean bonusMode;
        public int bossOption;
        public long crcTable[];
        public int crcReady;
        public int lastLevel;
        public int lastStar;
        public int cachedIndex;
        public byte spriteData[];
        public int hitIndex;
        public int hitCount;
        public int canvasWidth;
        public int canvasHeight;
        public String message;
        public int messageTimer;
        public byte levelData[][];
        private final GYRUSS midlet;

        /**
         * Holds the index that the next playSound call copies into currentSound; playSound clears
         * it back to -1.
         */
        public void setPendingSound(int i)
        {
            pendingSound = i;
        }

        public void stopMusicIfPlaying()
        {
            // -1 is the "no sound" value set by the constructor, stopMusic and playSound; the call
            // is skipped for it.
            if (currentSound >= 0)
            {
                stopMusic();
            }
        }

        /**
         * Exceptions from the Nokia Sound stop call are caught and printed, never passed to the
         * caller.
         */
        public void stopMusic()
        {
            try
            {
                if (currentSound >= 0)
                {
                    sounds[currentSound].stop();
                }
                // Reached only if stop() did not throw; on an exception currentSound keeps its
                // index and the error is only printed.
                currentSound = -1;
            }
            catch (Exception exception)
            {
                System.out.println((new StringBuffer("STOP MUSIC Error ")).append(exception.toString()).toString());
            }
        }

        public void playSound(int i)
        {
            try
            {
                if (blinkOn)
                {
                    // Sounds 2 to 5 play with a loop count of 0, which the Nokia Sound API treats
                    // as repeating until stopped; every other index plays once. i must be 0 to 9
                    // for the ten-slot sounds array, and an out-of-range index or a null slot
                    // throws, which is only logged.
                    if (i == 2 || i == 3 || i == 4 || i == 5)
                    {
                        sounds[i].play(0);
                    }
                    else
                    {
                        sounds[i].play(1);
                    }
                    // currentSound takes pendingSound, not i. The played sound is recorded only
                    // when setPendingSound(i) was called first. Otherwise currentSound becomes -1,
                    // and stopMusic and hideNotify treat nothing as playing.
                    currentSound = pendingSound;
                    System.out.println((new StringBuffer("PlaySOund")).append(i).toString());
                }
                // Cleared whether or not anything played, so a pending index never carries over to
                // a later call. When blinkOn is false nothing plays and currentSound keeps its old
                // value.
                pendingSound = -1;
            }
            catch (Exception exception)
            {
                System.out.println((new StringBuffer("Play Music Error ")).append(i).append(",").append(exception.toString()).toString());
            }
        }

        /**
         * Sets every field's starting value and sizes the play-area offsets from the real canvas
         * size; no images or sounds are created here.
         */
        public GameCanvas()
        {
            midlet = GYRUSS.this;
            active2 = true;
            // The images and sounds arrays start with every slot null; indexes used with them must
            // stay below 85 and 10.
            images = new Image[85];
            // 32, 0 and 8 are the MIDP constants for a monospace, plain, small font.
            font = Font.getFont(32, 0, 8);
            sounds = new Sound[10];
            currentSound = -1;
            pendingSound = -1;
            heldKey = -1;
            musicPlaying = false;
            blinkOn = false;
            active = true;
            fireRequested = false;
            backPressed = false;
            fireLatched = false;
            lives = 10;
            bonus = 0;
            bonusAwarded = false;
            menuCursor = 0;
            frame = 0;
            actionPending = false;
            enemyCount = 0;
            rawKeys = 0;
            idleTicks = 0;
            controlMode = 1;
            difficulty2 = 50;
            angleIndex = 0;
            combo = 0;
            orbitY = 0;
            depth = 0;
            bonusCount = 4;
            enemyX = new int[12];
            angleOffsets = new int[12];
            // bulletX and bulletY have the same length, 48.
            bulletX = new int[48];
            bulletY = new int[48];
            palette = (new int[] {
                27097, 13369426, 15034274, 15043893, 5277157, 32768
            });

            planetNames = ((new String[] {
                                              "NEPTUNE", "PLUTO", "URANUS", "SATURN", "JUPITER", "MARS", "EARTH", "VENUS", "MERCURY", "SUN"
                                          }));

            enemyNames = ((new String[] {
                                            "ZSa", "TSa", "RSa", "Qa", "Pa", "Oa", "XY", "Na", "Ma", "UV"
                                        }));
            difficultyNames = ((new String[] {
                                                 "EASY", "NORMAL", "HARD"
                                             }));
            difficulty = 0;
            levelIndex = 0;
            levelMax = 0;
            autoFireIndex = 0;
            autoFireNames = ((new String[] {
                                               "ON", "OFF"
                                           }));
            pairA = new int[2];
            enemyLanes = new int[2];
            controlSettings = new int[2];
            bestScores = new int[4];
            bestTimes = new int[4];
            extraLives = 1;
            fireCooldown = 0;
            showHud = false;
            ammo2 = 1;
            entities = new int[420];
            formationCount = 0;
            rotation = 0;
            elapsed = 0;
            explosionFrame = 0;
            explosionX = 0;
            bossPhase3 = 0;
            hitStreak = 0;
            phase2 = 0;
            score = 0;
            highScores = new int[3];
            bonusLevel = 0;
            bonusMultiplier = 0;
            bossParts = new int[4];
            bossFrames2 = new byte[4];
            bossPhase = 0;
            bossPhase2 = -1;
            hitFlash = 0;
            alive = 0;
            bossFlag = 0;
            warpX = new int[12];
            keyState = new int[2];
            killCount = 0;
            rightKey = 0;
            clearRequest = 0;
            pauseKey = 0;
            keyLock = false;
            cooldown2 = 0;
            inputMode = -1;
            lastInput = -1;
            keyHoldTimer = 0;
            musicChannel = 0;
            cursorX = 0;
            creditScroll = 120;
            colorsA = new int[] {
                16685369, 4376575, 16218623, 10850047, 7565683, 5431122
            };
            colorsB = new int[] {
                2177261, 12976317, 15138906, 9203968, 38400
            };
            bulletColors = new int[] {
                16292920, 10980349, 4773960, 7500402, 3717368, 16281776
            };
            bombCount = 0;
            bombs = 0;
            bombTarget = -1;
            fireMap = new int[] {
                0, 1, 0, 0, 2, 0, 3, 0, 4, 5
            };
            loadedPattern = -1;
            animFrames = new int[] {
                0, 1, 3, 1, 0, 2, 0, 2, 3, 1
            };
            animTick = 0;
            animTarget = -1;
            bossActive2 = false;
            exitRequested = false;
            cameraX = -1;
            anchorPos = -1;
            drift = 0;
            cameraY = 0;
            shapeA = (new byte[] {
                36, 24, 30, 30, 42
            });
            lengths = ((new byte[] {
                9, 33, 21, 21, 21, 9, 33, 21, 9
            }));
            shapeC = ((new byte[] {
                4, 4, 8, 12, 20, 4, 4, 4, 4, 0
            }));
            // Differs from shapeC only at indexes 4 and 9.
            shapeD = ((new byte[] {
                4, 4, 8, 12, 12, 4, 4, 4, 4, 14
            }));
            lastSpawn = -1;
            cheatCodeOne = ((new int[] {
                35, 42, 35, 42, 5, 2, 5, 2, 6, 6,
                1, 1
            }));
            // cheatCodeOne in exact reverse order; both hold twelve entries.
            cheatCodeTwo = ((new int[] {
                1, 1, 6, 6, 2, 5, 2, 5, 42, 35,
                42, 35
            }));
            bonusMode = false;
            bossOption = 0;
            crcTable = new long[256];
            crcReady = 0;
            lastLevel = -1;
            lastStar = -1;
            cachedIndex = -1;
            hitIndex = -1;
            hitCount = 0;
            message = "";
            messageTimer = 0;

            // Ten rows, the same count as planetNames and enemyNames.
            levelData = ((new byte[][] {
                                           {
                                               2, 74, 58, 64, 4, 0, 119, 32, 114, -118,
                                               43, 68, -100, -94, -118, -48, -123, 18, 114, -118,
                                               43, 68, -102, -94, -119, -48, -27, 18, 110, -118,
                                               53, 68, -103, -94, -117, -48, -27, 10, -48, -43,
                                               9, -48, -59, 8, -48, -75, 18, 114, -118, 43,
                                               68, -102, -94, -119, -48, -125, 8, 65, 100, -88,
                                               -109, 116, 65, -86, 44, -107, 18, 110, -120, 53,
                                               69, -110, -94, 74, 80, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, -65, 24, -125, 72,
                                               73, -108, 40, -110, 12, -96, -68, 10, -64, -71,
                                               8, 49, 38, -96, -94, 112, 47, 3, 80, 49,
                                               2, -16, 42, 68, -107, -127, -120, 24, -126, -120,
                                               -64, -116, 12, 64, -69, 18, 93, -121, 24, -94,
                                               -20, 44, -110, 76, 54, 66, 12, 57, 5, -110,
                                               -126, -114, 64, -36, 12, -64, -68, 12, -76, -36,
                                               14, 16, -125, 9, 48, -39, 8, 48, -28, 22,
                                               74, 10, 57, 3, 112, 51, 2, -16, 50, -45,
                                               -112, 89, 66, 16, 97, 40, 20, -127, 82, 16,
                                               97, 40, 20, -127, 86, 23, -127, 88, 20, 106,
                                               -116, -64, -31, 8, 48, -28, 22, 74, 4, -56,
                                               65, -118, 57, 5, -110, -127, 56, 21, -127, 120,
                                               24, -127, -96, 0, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, -53, 32, 113, 4,
                                               16, 101, -122, -96, 114, 4, 32, -94, -79, 38,
                                               -62, 16, 33, 68, -104, 97, 8, 16, -94, -119,
                                               -80, -117, 8, 65, 39, 24, 66, 6, -104, 102,
                                               4, 32, 106, 7, 16, 65, -122, -104, 66, 5,
                                               -40, 105, -122, 32, 66, 5, 96, 69, -92, 24,
                                               78, 8, 53, 4, -109, -127, 88, 23, -127, -120,
                                               26, -127, -72, 28, 65, 4, 25, 97, -88, 28,
                                               -127, 8, 40, -84, 73, -80, -124, 8, 81, 38,
                                               24, 66, 4, 40, -94, 108, 34, -62, 16, 38,
                                               -62, 16, 43, 2, 16, 43, 18, -16, 38, -126,
                                               12, 33, 2, 113, 43, 18, -15, 49, 2, 48,
                                               43, 3, 16, 53, 2, 112, 47, 3, 80, 55,
                                               2, -112, 49, 3, 112, 89, 26, -88, -43, 75,
                                               84, -115, 82, 106, -86, 35, 80, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, 105, 34, -125, -116,
                                               73, 86, 23, 97, -122, 23, 97, -122, 26, 97,
                                               -122, 26, 97, -58, 26, 97, -58, 40, -117, 18,
                                               113, -122, -104, 97, -123, -40, 85, -124, 96, -125,
                                               76, 56, 68, -107, 97, 118, 24, 97, 118, 24,
                                               97, -90, 24, 97, -90, 28, 97, -90, 28, 98,
                                               -120, -79, 39, 24, 105, -122, 24, 93, -123, 88,
                                               70, 4, 32, -125, 76, 56, -112, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, -59, 30, 78, 6,
                                               -96, 90, 10, 35, 4, -102, -126, -118, -64, -116,
                                               12, 32, -124, 8, -95, 38, 80, 65, 6, 26,
                                               66, 6, -96, 86, 4, 96, 66, 4, -32, 106,
                                               5, -96, -94, 48, 73, -88, 40, -84, 8, -64,
                                               -62, 8, 64, -117, 72, 65, 38, 80, 65, 6,
                                               26, 66, 10, 34, -62, -84, 39, 2, 16, 45,
                                               3, 12, 44, -62, -84, 45, 2, 112, 33, 2,
                                               -48, 49, 3, 76, 39, 2, 16, 45, 3, 12,
                                               44, -62, -84, 45, 2, 112, 43, 2, -48, 39,
                                               2, -48, 51, 3, 80, 33, 4, 26, -126, 77,
                                               65, 69, 96, 106, 6, -32, 66, 8, 55, 4,
                                               -101, -126, -117, 64, -36, 14, 64, -124, 16, 114,
                                               10, 41, 3, 16, 57, 5, -110, 96, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, -55, 30, 109, -91,
                                               -102, 109, -122, -102, 85, 4, 32, 109, -91, -102,
                                               109, -124, 40, -125, 85, 73, 42, -107, -87, 42,
                                               -107, -87, -86, -107, -87, -86, -88, -109, 18, 109,
                                               -91, -102, 109, -122, -102, 85, 4, 32, -125, 109,
                                               73, 54, -106, 105, 8, 21, 66, -119, 48, -117,
                                               82, 97, -86, 34, -60, -100, 105, 116, 16, -126,
                                               -120, -75, 38, 26, -94, 44, 33, 68, 28, -86,
                                               74, 84, -67, 74, 84, -67, 78, 84, -67, 78,
                                               85, 69, 24, 69, -87, 48, -43, 17, 97, 54,
                                               -92, -61, 84, 82, 9, 55, 2, -112, 81, 104,
                                               17, -126, 75, 65, 69, -32, 74, 9, 47, 5,
                                               24, -127, 56, 36, -60, 20, 102, 5, 32, 102,
                                               6, -96, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, 73, 24, -93, 52,
                                               49, 66, -12, 45, 66, -76, 41, 66, 116, 37,
                                               66, 52, 73, -54, 27, -95, -86, 25, -95, -118,
                                               23, -95, 106, 21, -95, 74, 19, -95, 42, 17,
                                               -94, 14, 80, -35, 13, 81, 38, -112, -94, -120,
                                               38, -126, 40, 73, -96, 0, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, 83, 40, -93, 76,
                                               33, 2, 20, 65, -88, -101, -119, -56, -92, -116,
                                               73, 68, -100, 74, 68, -84, 75, 68, -68, 76,
                                               68, -52, 77, 68, -36, 78, 69, 68, 98, 74,
                                               36, -30, 82, 37, 98, 90, 37, -30, 98, 38,
                                               98, 106, 38, -30, 114, 43, 35, 18, 81, 39,
                                               18, -111, 43, 16, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, 83, 22, -94, -43,
                                               41, 82, -60, 33, 66, -112, 37, 2, 48, 73,
                                               -72, 26, 65, -78, -88, -75, 75, 16, -123, 8,
                                               -76, -109, 82, 108, -91, 42, 88, -124, 40, 82,
                                               4, -96, 70, 8, 55, 3, 72, 54, 83, 101,
                                               73, 22, -108, 105, 118, -102, 106, -120, -76, -94,
                                               9, -124, 0
                                           }, {
                                               2, 74, 58, 64, 4, 0, 73, 30, 98, 4,
                                               32, 98, 4, 32, 98, 4, 32, 98, 4, 32,
                                               98, 4, 32, 98, 4, 32, 98, 4, 32, 98,
                                               4, 32, 110, 4, 32, 110, 4, 32, 110, 4,
                                               32, 101, -122, 24, 93, -123, -104, 85, -123, 24,
                                               77, -124, -104, 69, -120, 56, -61, 108, 52, -64, 0
                                           }
                                       }));
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            if (canvasWidth >= 120)
            {
                // Centres a 120 by 120 play area. A 176-pixel-wide screen gives (176 - 120) / 2 =
                // 28. Screens narrower than 120 get 0 instead of a negative offset, so the area is
                // cut off on the right.
                offsetX = (canvasWidth - 120) / 2;
            }
            else
            {
                offsetX = 0;
            }
            if (canvasHeight >= 120)
            {
                // Same rule for height: a 208-pixel-high screen gives (208 - 120) / 2 = 44, and
                // anything under 120 gives 0.
                offsetY = (canvasHeight - 120) / 2;
            }
            else
            {
                offsetY = 0;
            }
            active2 = true;
            random = new Random(seedTime);
        }

        public void clearInput()
        {
        }

        private void startFrame()
        {
            // Refreshed on every call, so seedTime holds the time the current frame began.
            seedTime = System.currentTimeMillis();
            // Resets the clip to the whole canvas so a clip left by earlier drawing cannot hide
            // parts of this frame.
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
        }

        // Frame loop: one repaint every 50 ms until exit is requested.
        public void run()
        {
            while (true)
            {
                // Waiting and painting both hold this canvas's monitor, so other code synchronized
                // on it runs only between frames.
                synchronized (this)
                {
                    try
                    {
                        frameTime = System.currentTimeMillis();
                        // Loops because Thread.sleep can return early; the frame waits until at
                        // least 50 ms after lastFrameTime. lastFrameTime starts at 0, so the first
                        // frame runs at once. A frame that took longer than 50 ms skips the wait,
                        // and no lost time is made up.
                        for (; frameTime < lastFrameTime + 50L; frameTime = System.currentTimeMillis())
                        {
                            Thread.sleep((lastFrameTime + 50L) - frameTime);
                        }

                        // Taken after the wait and before painting, so the 50 ms runs from the
                        // start of one frame to the start of the next, painting time included.
                        lastFrameTime = System.currentTimeMillis();
                    }
                    catch (InterruptedException interruptedexception)
                    {
                    }
                    // An interrupt only cuts the wait short; the frame is still painted, or the
                    // exit still handled, on this pass.
                    if (!exitRequested)
                    {
                        repaint();
                        // serviceRepaints returns only after the pending paint has run, so
                        // repaints never queue up and each frame's drawing ends before the next
                        // wait starts.
                        serviceRepaints();
                    }
                    else
                    {
                        // The loop checks exitRequested once per frame, so exit happens on the
                        // next tick after it is set; returning ends this thread.
                        midlet.notifyDestroyed();
                        return;
                    }
                }
            }
        }

        public void showNotify()
        {
        }

        /**
         * The platform calls this when the canvas is hidden; sound is stopped here so it does not
         * keep playing behind another screen.
         */
        public void hideNotify()
        {
            if (midlet.canvas.currentSound != -1)
            {
                // Copied before stopMusicIfPlaying, which resets currentSound to -1; swapping
                // these two steps would lose the index. heldKey keeps its old value when nothing
                // is recorded as playing.
                midlet.canvas.heldKey = midlet.canvas.currentSound;
            }

            midlet.canvas.stopMusicIfPlaying();

            // backPressed is set only when screenState is 2 and phase2 is 1; in any other state
            // hiding the canvas just stops sound and resets idleTicks.
            if (screenState == 2 && phase2 == 1)
            {
                backPressed = true;
            }

            idleTicks = 0;
        }
    }


}
