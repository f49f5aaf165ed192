/*
 * Runs a shooter played on a ring around the screen centre, built as a MIDP MIDlet on Nokia's
 * FullCanvas. The MIDlet shows the canvas and starts its run loop, which repaints every 50 ms, so
 * each paint calls update() once. update() advances a screen-state machine held in screenState,
 * where stateEntryPending marks the first tick of a new state; during play it calls updateGame,
 * updateShots, updateMissile, updateEnemies and drawPlayer in that order. Entities live in a flat
 * int array linked as a list, and renderEntity returns a hit radius that updateEntity then uses.
 * Images sit in numbered slots, many recoloured by rewriting a PNG palette, and a record store
 * keeps scores and settings.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Passes lifecycle calls on to the canvas. The first startApp shows the canvas and starts its
 * thread. Later calls, after a pause, only show it again and run a single update. pauseApp copies
 * the canvas's own hide handling: it keeps the playing sound, stops it, asks for the pause screen
 * during live play, and clears the held keys. destroyApp only stops the tracked sound.
 */
public class GYRUSS extends MIDlet {

    private Display display;
    private GameCanvas canvas;
    /**
     * Cleared by the first startApp, so the frame-loop thread is started only once even when the
     * platform calls startApp again after pauseApp.
     */
    private boolean started = true;

    /**
     * The canvas is built here, before startApp runs. Its constructor reads the screen size and
     * picks the offsets that centre the 120 by 120 play view.
     */
    public GYRUSS() {
        display = Display.getDisplay(this);
        canvas = new GameCanvas();
    }

    public void startApp() {
        if (started) {
            started = false;
            display.setCurrent(canvas);
            // run() loops until exitRequested is set, repainting every 50 ms, and then calls
            // notifyDestroyed on this MIDlet.
            new Thread(canvas).start();
        } else {
            display.setCurrent(canvas);
            // Runs one update outside paint after a resume. update draws through the Graphics
            // object that the first paint stored in the canvas.
            canvas.update();
        }
    }

    public void pauseApp() {
        if(canvas.currentSound != -1) {
            // Keeps the playing track in pausedSound, since stopping the music next would lose it.
            canvas.pausedSound = canvas.currentSound; // stash current music
        }

        canvas.stopMusicIfPlaying();

        // Only live play (screenState 2 with levelPhase 1) asks for the pause screen. The next
        // update sees pauseToggleRequested, moves to screenState 9 and clears the flag.
        if(canvas.screenState == 2 && canvas.levelPhase == 1) {
            canvas.pauseToggleRequested = true;
        }
        // Clears the held-key bits after every pause.
        canvas.keyStates = 0;
    }

    /**
     * Stops any tracked sound. The frame-loop thread itself ends only once exitRequested is set
     * from the title menu.
     */
    public void destroyApp(boolean unconditional) {
        canvas.stopMusicIfPlaying();
    }

    /**
     * Owns every loaded image and the level and stage data. Loaders replace whole slot ranges and
     * call System.gc to reclaim the previous set.
     *
     * Game loop and drawing. Playfield positions are polar (radius, angle 0..63) around (60, 60),
     * and drawSprite is passed doubled coordinates.
     *
     * The canvas keeps all game state in fields. Entities live in entities at 7 ints each, and
     * updateEntity moves one of them by one step.
     *
     * Full-screen canvas whose run() is the frame loop when started on a thread; it also owns
     * sound playback and stops it when hidden.
     */
    private class GameCanvas extends FullCanvas implements Runnable {

        /**
         * Set once, by initGraphics at the first paint, to the time of that paint.
         */
        public long seedTime;
        /**
         * run() keeps frameTime as the current time and lastFrameTime as the start of the last
         * tick. It sleeps until lastFrameTime + 50 ms, so ticks come no faster than 20 per second.
         * lastFrameTime starts at 0, so the first tick runs at once.
         */
        public long frameTime;
        public long lastFrameTime;
        /**
         * True until the first paint, which then stores its Graphics, sets the font, works out
         * textX and puts the game in screenState 0.
         */
        public boolean firstPaintPending;
        /**
         * The Graphics captured by the first paint. It is used for all drawing after that,
         * including the update that startApp runs on resume.
         */
        public Graphics graphics;
        /**
         * Left edge of the 120 by 120 view inside the canvas; offsetY is the top edge. Both are 0
         * on screens smaller than 120, and update paints the margins black at the end of every
         * tick.
         */
        public int offsetX;
        public int offsetY;
        /**
         * Eighty-five image slots. From the loaders: 0 to 4 title pictures, 6 the warp planet, 7
         * to 16 the map planets, 17 to 46 sprites and fonts, 47 to 53 the enemy set, 54 to 65 the
         * boss set, and 80 to 84 glyph and menu images.
         */
        public Image[] images;
        public Font font;
        public Sound[] sounds;
        /**
         * Index in sounds of the last sound started, or -1. stopMusic stops that sound and resets
         * this to -1.
         */
        public int currentSound;
        /**
         * Sound to start at the top of the next update, or -1. setPendingSound writes it and
         * playSound clears it.
         */
        public int pendingSound;
        /**
         * Sound that was playing when play was paused or the canvas was hidden. On leaving the
         * pause screen, only sounds 2 to 5 are started again from it.
         */
        public int pausedSound;
        /**
         * Toggled by the options screen. The next update with screenState above 0 flips
         * soundEnabled once and clears this flag.
         */
        public boolean soundToggleRequested;
        /**
         * Gates playSound. It stays false through loading, and state 0 switches it on when loading
         * ends.
         */
        public boolean soundEnabled;
        public RecordStore recordStore;
        public Random random;
        public boolean active;
        public boolean fireRequested;
        public boolean pauseToggleRequested;
        public boolean fireLatched;
        public int lives;
        /**
         * Current screen. The cases in update are 0 loading, 1 title, 2 play, 3 planet map, 4 text
         * scroll, 6 short loading pause, 7 start menu, 8 score table, 9 pause, 10 options, 11 game
         * setup and 12 picture scroll. Each change also sets stateEntryPending.
         */
        public int screenState;
        /**
         * Ticks spent in the current state or phase. Each state uses it in its own way; in state
         * 12 it is the picture's vertical offset, from -120 to 0.
         */
        public int stateTicks;
        /**
         * Waves spawned so far this level, which spawnWave uses to index waveStartAngles and then
         * raises. State 0 reuses it as a loading progress value that climbs by 5 to 86.
         */
        public int stage;
        /**
         * Play clock in 0..1999 that advances only while the missile freeze is off. Formation
         * bursts and trickle spawns fire on its remainders.
         */
        public int spawnClock;
        /**
         * One-shot entry flag. It is set with every screenState change and cleared by that state's
         * entry block in update; while it is set, the drawing switch is skipped.
         */
        public boolean stateEntryPending;
        public int menuIndex;
        /**
         * Animation counter. update keeps it in 0..7 through % 8, and many sprites pick frames
         * from frame % 4 / 2 or frame / 4.
         */
        public int frame;
        public boolean actionPending;
        /**
         * Direction and fire bits built from keyStates on each play tick: 1 left, 2 up, 4 right, 8
         * down, 16 fire. Opposite directions held together cancel.
         */
        public int inputBits;
        public int rawKeys;
        /**
         * Held-key bits set by keyPressed and cleared by keyReleased: 0x2 to 0x200 for digit keys
         * 1 to 9, 0x1000 up, 0x2000 left, 0x4000 right, 0x8000 down and 0x10000 fire.
         */
        public int keyStates;
        /**
         * With 0 the ship turns toward the direction held; with 1 it rotates one step per tick.
         * The record store keeps (controlMode + 1) % 2, which maps back the same way.
         */
        public int controlMode;
        /**
         * Ship distance from the centre (60, 60) in view pixels. A respawn puts it at 50, and the
         * warp-out in levelPhase 3 counts it down below 0.
         */
        public int playerRadius;
        /**
         * Ship angle in 0..63, each step a 64th of a turn. With y pointing down, 0 is straight
         * below the centre, 16 is right, 32 is above and 48 is left.
         */
        public int angleIndex;
        /**
         * Half-scale ship position. respawnPlayer and drawPlayer recompute it from angleIndex and
         * playerRadius, drawPlayer on every frame.
         */
        public int playerX;
        public int playerY;
        /**
         * Ship life cycle: 0 to 6 appearing, 7 to 49 drawn but not hittable, 50 normal, 51 to 99
         * exploding, and 100 triggers a respawn. drawPlayer advances it one step per call.
         */
        public int shipState;
        /**
         * Spare ships. resetLevel adds one and respawnPlayer takes one when a level begins, so
         * starting a level is free; a crash costs one at the respawn.
         */
        public int livesLeft;
        /**
         * Exhaust offsets for the 16 ship frames, indexed like the frame itself by (angleIndex + 2
         * & 63) / 4.
         */
        public byte exhaustOffsetX[] = {
            8, 7, 9, 9, 12, 9, 8, 7, 8, 9,
            7, 7, 4, 7, 8, 9
        };
        /**
         * The same sixteen values as exhaustOffsetX, rotated left by four: exhaustOffsetY[k] equals
         * exhaustOffsetX[(k + 4) % 16].
         */
        public byte exhaustOffsetY[] = {
            12, 9, 8, 7, 8, 9, 7, 7, 4, 7,
            8, 9, 8, 7, 9, 9
        };
        /**
         * Sine of i/64 of a turn, scaled by 256. Positions use 60 + (sinTable[a] * r >> 8), and
         * sinTable[a + 16 & 63] gives the cosine. Example: angle 8 with r 40 gives 60 + (181 * 40
         * >> 8) = 88.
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
        /**
         * Twelve background stars in polar form. A radius of 0 or less is not drawn, so negative
         * values act as a delay before a star shows.
         */
        public int starRadius[];
        public int starAngle[];
        /**
         * Forty-eight star positions for the planet map, in doubled pixels. initStars fills them
         * and drawStars scrolls them.
         */
        public int mapStarX[];
        public int mapStarY[];
        /**
         * Six star colours, indexed by star % 6.
         */
        public int palette[];
        public String planetNames[];
        public String enemyNames[];
        public String difficultyNames[];
        /**
         * 0, 1 or 2. It raises enemy speeds and fire rates, picks the highScores slot, and goes up
         * by one, to at most 2, when the game loops past level 16 or 39.
         */
        public int difficulty;
        /**
         * startPlanet is the planet picked on the start menu, kept in 0..highestPlanet.
         * highestPlanet is the furthest planet reached, saved in record 4.
         */
        public int startPlanet;
        public int highestPlanet;
        /**
         * 0 means auto fire is on, so updateShots fires whenever a shot slot is free; 1 makes
         * firing wait for fireRequested.
         */
        public int autoFireIndex;
        public String autoFireNames[];
        /**
         * Two shot slots. shotRadius counts down 4 per frame from about 45 toward the centre and
         * is negative while the slot is free. shotX and shotY have four entries because a double
         * shot keeps its second bullet at index slot + 2.
         */
        public int shotRadius[];
        public int shotAngle[];
        public int shotType[];
        public int shotX[];
        public int shotY[];
        /**
         * 1 fires single shots and 2 fires double shots. A kind-0 item pair sets 2, and each
         * respawn sets 1 again.
         */
        public int weaponLevel;
        public int fireCooldown;
        public boolean upgradeInPlay;
        /**
         * Missiles left. Pickups and boss-mode level ends cap it at 7, or at 40 once
         * cheatTwoUnlocked is set.
         */
        public int missileStock;
        public int missileAngle;
        public int missileRadius;
        public boolean missileInFlight;
        /**
         * -1 while idle. Launching a missile sets 0, and updateMissile counts it up to 15 and back
         * to -1. While it is 0 or more, movement, stars, shots and enemy updates pause.
         */
        public int missileFreezeTimer;
        public int missileX;
        public int missileY;
        /**
         * Hit widths for the missile, set by updateMissile from its current size tier: 15 and 5
         * while the radius is above 35, down to 1 and 1 at the smallest size.
         */
        public int missileHitWidth;
        public int missileHitDepth;
        /**
         * Entity pool of MAX_ENTITIES records of FIELDS ints: kind, depth, angle, state, value,
         * previous link, next link. Depth is the distance from the centre in view pixels, and a
         * previous link of -1 marks a free slot.
         */
        public int entities[];

        private static final int FIELDS = 7;
        private static final int MAX_ENTITIES = 60;
        private static final int BASE_RADIUS = 60;
        private static final int STAR_COUNT = 12;
        private static final int TYPE_EXPLOSION = 67;

        /**
         * Live entity count and the two ends of the chain. headIndex is the oldest entity and
         * tailIndex the newest; each is -1 or -2 when the chain is empty.
         */
        public int entityCount;
        public int headIndex;
        public int tailIndex;
        /**
         * waveEnemiesLeft counts down from 8 as wave members die or escape. waveBonusLost is set
         * once any member escapes, which cancels the all-killed bonus.
         */
        public int waveEnemiesLeft;
        public int waveBonusLost;
        /**
         * Type-0 divers currently away from the formation; releases add one, and kills or returns
         * take one away.
         */
        public int activeDivers;
        /**
         * Inside spawnFormationBurst it briefly holds the ship's angle. Afterwards it is the
         * number of burst members still out, and a new burst waits for it to reach 0.
         */
        public int formationCount;
        /**
         * Shared formation angle, stepped back one every 4 frames. Formation slots, lane parts and
         * held enemies are placed relative to it.
         */
        public int rotation;
        public int burstsSpawned;
        public int explosionFrame;
        public int mapTravelProgress;
        public int levelNumber;
        public int pickupStreak;
        /**
         * Phase within screenState 2: 0 intro text, 1 play, 2 tally and turn back to angle 0, 3
         * warp-out, 4 game over.
         */
        public int levelPhase;
        public int score;
        /**
         * Best score for each difficulty, kept in memory as the whole score and in records 1 to 3
         * divided by 50.
         */
        public int highScores[];
        /**
         * Extra ships earned by score. One more comes each time score passes 50000 + 100000 *
         * bonusLevel.
         */
        public int bonusLevel;
        public int bonusMultiplier;
        /**
         * nextLane is compared with a lane part's lane number to choose which part fires;
         * laneFireTimer counts frames since the last lane shot.
         */
        public int nextLane;
        public int laneFireTimer;
        public int fireSlotCursor;
        /**
         * laneParts holds the entity indexes of the four lane parts, with -1 where a part is gone.
         * laneMergeTimers holds, for each lane, the frames left of its merge flash.
         */
        public int laneParts[];
        public byte laneMergeTimers[];
        public int laneCount;
        /**
         * Previous link of the entity most recently removed, saved so that a backward walk can
         * carry on after freeing the slot it stood on.
         */
        public int removedPrevLink;
        /**
         * Boss sequence: -1 before the first level, 0 with no boss, 1 to 9 while the boss appears,
         * 19 once its escorts spawn, then down to 10 after every part dies. Its value % 10 serves
         * as a fade level for the boss, font and HUD images.
         */
        public int bossSequenceStep;
        public int bossWaveDelay;
        /**
         * Boss parts still standing. The closing explosion sequence in updateGame waits for it to
         * reach 0.
         */
        public int alive;
        public int bossWaveSize;
        public int warpX[];
        /**
         * Entity index of the type-31 core. Each type-21 hit flips its value, which reverses its
         * turn.
         */
        public int bossEntityIndex;
        public int keyState[];
        /**
         * Tables read by loadLevel for level 19 only, 20 rows of 5 bytes each. The map screen and
         * game over drop them.
         */
        public byte slotTypes[][];
        public byte slotParams[][];
        /**
         * Chance-stage enemies killed this level. The tally in levelPhase 2 turns each one into
         * 100 points.
         */
        public int killCount;
        /**
         * Score at the end of a chance stage, taken before the tally adds the kills.
         */
        public int preTallyScore;
        /**
         * 1 asks the next update to fill the view with one colour once, instead of clearing it to
         * black.
         */
        public int flashRequest;
        public int pauseKey;
        boolean keyLock;
        /**
         * Frames left before a held type-0 enemy may start another dive.
         */
        int diveCooldown;
        int inputMode;
        public int lastInput;
        public int keyHoldTimer;
        public int musicChannel;
        public int cursorX;
        public String storyLines[];
        public int storyScroll;
        /**
         * Colour tables indexed by the nibbles that loadLevel reads: colorsA pairs with colorIndex
         * and altColorIndex, colorsB with colorIndexB and altColorIndexB.
         */
        public int colorsA[];
        public int colorsB[];
        public byte colorIndex;
        public byte altColorIndex;
        public byte colorIndexB;
        public byte altColorIndexB;
        public byte bulletColorIndex;
        /**
         * Ticks between trickle spawns, read from the level record. updateGame and spawnEnemy use
         * it as a divisor.
         */
        public short enemySpawnInterval;
        /**
         * Start angle of each scheduled wave, indexed by stage. loadLevel reads 5 entries on
         * chance levels and 4 otherwise.
         */
        public byte waveStartAngles[];
        public int bulletColors[];
        public int colorOne;
        public int colorTwo;
        public int colorThree;
        public int colorFour;
        public int colorFive;
        public int colorSix;
        public int colorSeven;
        public int colorEight;
        /**
         * Level-39 trickle: the gap between spawns and the ticks left before the next one.
         */
        public int finalSpawnInterval;
        public int finalSpawnCountdown;
        /**
         * Cache keys for the state-3 loaders. Each holds the value last loaded, and -1 forces a
         * reload.
         */
        public int loadedBossSet;
        public int fireMap[];
        public int loadedEnemySet;
        /**
         * Enemy image set for each planet, indexed by levelNumber / 4 and passed to loadEnemySet.
         */
        public int planetEnemySets[];
        public int loadedEnemySprite;
        public int loadedLanePlanet;
        /**
         * Set by a type-15 pickup after it clears the field, so that updateEnemies stops its walk
         * at once.
         */
        public boolean enemyPassAborted;
        /**
         * Set by the title menu's last item. run() then calls notifyDestroyed and returns.
         */
        public boolean exitRequested;
        /**
         * Depth and angle of the previous type-21 entity in this pass. updateEnemies resets both
         * to -1 each pass, so the first one reached becomes the chain head.
         */
        public int anchorDepth;
        public int anchorPos;
        /**
         * Level-7 timers. driftTimer pushes the chain one way for 5 steps; tightenTimer pulls it
         * inward for 8 steps and then holds off for 72.
         */
        public int driftTimer;
        public int tightenTimer;
        /**
         * Levels played, counted from the chosen start. resetLevel derives levelNumber from it,
         * and the HUD shows it.
         */
        public int levelCounter;
        /**
         * Map-screen layout values, recomputed on every frame of state 3 from levelNumber / 4 and
         * mapTravelProgress.
         */
        public int scrollOffset;
        public int scrollProgress;
        public int mapShipX;
        public int bulletOffset;
        /**
         * Both must be set before loadStage. pathTableSizes needs at least 5 entries and lengths at least
         * stageIndex + 1.
         */
        public byte pathTableSizes[];
        /**
         * Byte length of each planet's curve table in resource b, for planets 0 to 8. All are
         * multiples of 3, and together they make 177 bytes.
         */
        public byte lengths[];
        /**
         * Rows of 3 bytes for type-7 enemies: depth step, angle step and end count, with -1
         * marking the last row.
         */
        public byte curveTable[];
        /**
         * Rows of 6 bytes for type-0 wave enemies; updateEntity case 0 reads them.
         */
        public byte pathTable[];
        /**
         * Start depth, depth step and angle step between the eight wave members, read just after
         * the path table.
         */
        public byte waveStartDepth;
        public byte waveDepthStep;
        public byte waveAngleStep;
        /**
         * Per-planet offsets that centre each map planet image on its slot.
         */
        public byte mapPlanetOffsetX[];
        public byte mapPlanetOffsetY[];
        /**
         * accentColor and baseColor recolour font image 38 for the planet.
         */
        public int baseColor;
        public int accentColor;
        /**
         * Chance-wave layout: start depth, depth step, angle step and a state step that starts
         * each member further along its curve.
         */
        public byte chanceStartDepth;
        public byte chanceDepthStep;
        public byte chanceAngleStep;
        public byte chanceStateStep;
        public byte range;
        public byte cooldown;
        /**
         * laneSprite picks lane image c(19 + laneSprite); planetWidth and planetHeight size the
         * warp planet; enemySprite picks enemy image c(15 + enemySprite).
         */
        public byte laneSprite;
        public byte planetWidth;
        public byte planetHeight;
        public byte ammo;
        public byte enemySprite;
        /**
         * Three colour pairs for the lane parts, used for the plain, just-hit and hit-end images
         * 33, 44 and 45.
         */
        public int laneColor2;
        public int laneHitColor2;
        public int laneHitEndColor2;
        public int laneColor1;
        public int laneHitColor1;
        public int laneHitEndColor1;
        /**
         * Colours for formation image 29.
         */
        public int formationColor2;
        public int formationColor1;
        public int formationColor3;
        public int lastSpawn;
        public int formationFireClock;
        /**
         * Set by typing a 12-key sequence on the title screen. Starting a game then gives 39 ships
         * for the first and 40 missiles, with the higher missile cap, for the second.
         */
        public boolean livesCheatUnlocked;
        public boolean cheatTwoUnlocked;
        public int firstCheatPos;
        public int secondCheatPos;
        /**
         * The two key sequences. Each entry is matched against both the key code and its game
         * action.
         */
        public int firstCheatKeys[];
        public int secondCheatKeys[];
        /**
         * bossMode plays only the boss levels. bossOption, read from record 5, is 1 when that menu
         * entry is shown.
         */
        public boolean bossMode;
        public int bossOption;
        /**
         * CRC-32 table, filled on first use by updateCrc; crcReady becomes 1 once it is filled.
         */
        public long crcTable[];
        public int crcReady;
        /**
         * Raw PNG bytes kept so that the boss image can be recoloured again at each fade step.
         */
        public byte bossImageBytes[];
        public byte extraSpriteData[];
        /**
         * Fade level last used for the boss image; lastFontFadeStep and lastFadeStep do the same
         * for the font and HUD icons. -1 forces a rebuild.
         */
        public int lastBossFadeStep;
        public int lastStar;
        public byte fontData[];
        public int lastFontFadeStep;
        public byte lifeIconBytes[];
        public byte missileIconBytes[];
        public int lastFadeStep;
        /**
         * highScores slot for this game, equal to the difficulty chosen when the game started.
         */
        public int highScoreIndex;
        public int cooldownTimer;
        public int canvasWidth;
        public int canvasHeight;
        public String message;
        public int messageTimer;
        public int titleWidth;
        public int textX;
        /**
         * Ten sound byte arrays, released by loadSounds as each one becomes a Sound.
         */
        public byte soundData[][];

        /**
         * Coordinates are halved relative to the origin, so x = 40 lands 20 pixels right of
         * offsetX. Anchor 20 is TOP | LEFT.
         */
        public void drawSprite(int sprite, int x, int y) {
            // x / 2 truncates toward zero, so x = 41 also lands 20 pixels in.
            int dx = x / 2;
            int dy = y / 2;
            if(sprite == 99) {
                // small four-point marker instead of an image
                graphics.drawLine(offsetX + dx - 1, offsetY + dy, offsetX + dx - 1, offsetY + dy);
                graphics.drawLine(offsetX + dx, offsetY + dy + 1, offsetX + dx, offsetY + dy + 1);
                graphics.drawLine(offsetX + dx, offsetY + dy - 1, offsetX + dx, offsetY + dy - 1);
                graphics.drawLine(offsetX + dx + 1, offsetY + dy, offsetX + dx + 1, offsetY + dy);
            } else {
                try {
                    // Anchor 20 is TOP | LEFT. A null slot makes drawImage throw
                    // NullPointerException, which the catch swallows, so an unloaded image draws
                    // nothing.
                    graphics.drawImage(images[sprite], offsetX + dx, offsetY + dy, 20);
                } catch(Exception e) {}
            }
        }

        /**
         * Reads or writes one two-byte value in record store GRS. On load, a store with fewer than
         * slot records gets a zero record appended and 0 comes back; startup reads slots 1 to 8 in
         * ascending order, so each appended record gets the id being asked for. On save, the
         * record must already exist.
         */
        public int accessRecord(boolean load, int slot, int level) {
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
                        // Little-endian: data {0xF6, 0x00} gives 246. The mask on data[1] keeps a
                        // sign-extended byte from spilling into higher bits.
                        level = ((data[1] << 8) & 0xFF00) | (data[0] & 0xFF);
                    }
                } else {
                    data =  new byte[2];
                    // Only the low 16 bits are kept, so values above 65535 wrap. Scores are
                    // divided by 50 before saving, which leaves room for up to 3276750 points.
                    data[0] = (byte)(level & 0xFF);
                    data[1] = (byte)((level >> 8) & 0xFF);
                    recordStore.setRecord(slot, data, 0, 2);
                }
                recordStore.closeRecordStore();
                recordStore = null;
            } catch(Exception e) {
                // Prints the error and tries to close the store. On load, level keeps whatever it
                // held when the failure came, 0 unless the record had been read.
                System.out.println("Fail accessPad!" + e.toString());
                try {
                    recordStore.closeRecordStore();
                } catch(Exception closeError) {
                }
            }
            // A save returns the level it was given.
            return level;
        }

        /**
         * Builds the byte-wise table for the reflected CRC-32 used by PNG, one entry per byte
         * value, each after eight shift steps.
         */
        public void initCrcTable() {
            // Standard CRC-32 polynomial (reversed): 0xEDB88320
            final long polynomial = 0xEDB88320L;

            for(int i = 0; i < 256; i++) {
                // crc stays below 2^32, so the signed long >> behaves like an unsigned shift.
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

        private static final int ANGLE_WRAP = 63;   // 64 positions, modulo mask
        /**
         * The owning MIDlet, which run() uses to call notifyDestroyed.
         */
        private final GYRUSS midlet;
        /**
         * Turns the ship one step toward target, the shorter way round.
         */
        public void stepAngle(int target) {
            angleIndex = nextAngle(angleIndex, target);
        }
        /**
         * Returns current moved one step toward target on the 64-step ring. Example: 2 toward 60
         * gives 1, going down through 0; 60 toward 2 gives 61. When the target is exactly 32 away,
         * the step is +1.
         */
        public int nextAngle(int current, int target) {
            if(current == target) {
                return current;
            }
            if((current - target) >= 32 || ((target - current) <= 32 && (target - current) > 0)) {
                return current + 1 & ANGLE_WRAP;
            } else {
                return current + 63 & ANGLE_WRAP;   // same as current-1 but wraps correctly
            }
        }
        /**
         * Radii start in -59..0 and grow by 3 per frame, so the stars appear over about 20 frames
         * instead of all at once.
         */
        public void initRadialStars() {
            for(int i = 0; i < STAR_COUNT; i++) {
                starRadius[i] = -(Math.abs(random.nextInt()) % 60);
                starAngle[i] = Math.abs(random.nextInt()) % 64;
            }
        }

        /**
         * Prepares a level for screenState 2: clears the entity pool and shots, resets wave and
         * boss counters, then loads the level record and the level images. The record must be read
         * before loadLevelImages, which uses the colour indexes it sets.
         */
        public void resetLevel() {
            initRadialStars();
            resetPlayerState();
            clearEnemySlots();
            entityCount = 0; headIndex = -1; tailIndex = -1;
            formationCount = 0; alive = 0; missileInFlight = false;
            bossSequenceStep = 0; bossWaveDelay = 0; missileFreezeTimer = -1;
            inputMode = -1; stateTicks = 0; spawnClock = 0;
            // Boss mode starts at stage 4, so the scheduled wave spawns in updateGame are skipped
            // from the start.
            stage = bossMode ? 4 : 0;
            levelPhase = 0; burstsSpawned = 0;
            killCount = 0;
            // levelCounter 4 gives levelNumber 5 and the counter becomes 5; 38 gives 39, and 39
            // wraps to 1. levelNumber stays in 1..39, and levelNumber / 4 matches the planet the
            // map screen just loaded from the previous value.
            levelNumber = levelCounter % 39 + 1;
            levelCounter++;
            // respawnPlayer takes this back when levelPhase 0 ends, so the first ship of a level
            // costs nothing.
            livesLeft++;
            upgradeInPlay = false;
            loadLevel(levelNumber);
            loadLevelImages();
            // Lets the images replaced by loadLevelImages be reclaimed.
            System.gc();
            if(levelNumber % 4 <= 1 && levelNumber > 1) {
            }
        }

      /**
       * Recolours the level's bullet and enemy images: slot 23 gets the bullet colour, and 32 and
       * 46 are two colourings of enemy image c(15 + enemySprite). Extra pairs are built for levels
       * 22, 23, 30, 31 and 25 to 27 from colours that loadLevel read. renderEntity picks 46 for
       * enemies drawn in the alternate colour.
       */
      public void loadLevelImages() {
            images[23] = loadRecoloredImage("c6.png", new int[] {1, bulletColors[bulletColorIndex]});
            images[32] = loadRecoloredImage("c" + (15 + enemySprite) + ".png", new int[] {1, colorsB[colorIndexB], 2, colorsA[colorIndex]});
            images[46] = loadRecoloredImage("c" + (15 + enemySprite) + ".png", new int[] {1, colorsB[altColorIndexB], 2, colorsA[altColorIndex]});
            if(levelNumber == 22 || levelNumber == 23 || levelNumber == 30 || levelNumber == 31) {
                // Levels 22, 23, 30 and 31 are the ones for which loadLevel reads colorOne to
                // colorFour.
                images[24] = loadRecoloredImage("c7.png", new int[] {1, colorThree, 2, colorFour});
                images[48] = loadRecoloredImage("c31.png", new int[] {1, colorOne, 2, colorTwo});
            }
            if(levelNumber == 25 || levelNumber == 26 || levelNumber == 27) {
                // Levels 25 to 27 are the ones for which loadLevel reads colorFive to colorEight.
                images[49] = loadRecoloredImage("c25.png", new int[] {1, colorSix, 2, colorFive});
                images[50] = loadRecoloredImage("c26.png", new int[] {1, colorSeven, 2, colorEight});
            }
            if(levelNumber % 4 == 2 || levelNumber % 4 != 3 || levelNumber <= 32) {
            }
            if(levelNumber == 7) {
            }
        }

        /**
         * Frees both shot slots with radius -1, so updateShots can fire into them at once.
         */
        public void resetPlayerState() {
            for(int i = 0; i < 2; i++) {
                shotRadius[i] = -1;
            }
            fireCooldown = 0; headIndex = -1;
        }

        public void clearEnemySlots() {
            for(int i = 0; i < MAX_ENTITIES; i++) {
                // Each entity occupies FIELDS ints, and field 5 links to the previous entity. Setting
                // it to -1 ends every chain, so entities must hold at least 60 * 7 = 420 ints.
                entities[i * FIELDS + 5] = -1; // link to the previous entity
            }
        }

        /**
         * Places a new ship at radius 50, angle 0, which is (60, 110) straight below the centre,
         * and restarts its appear sequence at shipState 0.
         */
        public void respawnPlayer() {
            // Each respawn uses up one livesLeft. When none remain, levelPhase becomes 4 instead.
            if(livesLeft > 0) {
                bonusMultiplier = 0;
                playerRadius = BASE_RADIUS - 10;
                angleIndex = shipState = 0;
                playerX = 60 + (sinTable[angleIndex] * playerRadius >> 8);
                // An offset of 16 is a quarter of the 64-entry table, giving the cosine of the
                // same angle; & ANGLE_WRAP keeps the index in range.
                playerY = 60 + (sinTable[angleIndex + 16 & ANGLE_WRAP] * playerRadius >> 8);
                fireCooldown = 0;
                livesLeft--;
                // Level 39 restarts its trickle at 20 ticks between spawns after every respawn.
                finalSpawnInterval = finalSpawnCountdown = 20;
                fireRequested = false;
            } else {
                levelPhase = 4; stateTicks = 0;
            }
        }

        /**
         * Used by updateGame from stage 4 on to decide whether trickle spawns go on.
         */
        public boolean hasAttackers() {
            // True while a linked entity is still in state 0, or lane entities remain
            int idx = tailIndex; int cnt = entityCount;
            // Here levelNumber % 4 is 1 or 3. This walks entityCount entities from tailIndex,
            // following field 5. At a -1 link, the walk continues from removedPrevLink.
            if(levelNumber % 4 % 2 == 1) {
                for(int i = 0; i < cnt; i++) {
                    if(entities[idx * FIELDS + 0] == 0) { return true; }
                    idx = entities[idx * FIELDS + 5];
                    if(idx == -1) { idx = removedPrevLink; }
                }
                return false;
            }
            // Levels with levelNumber % 4 == 2 count as busy while any lane part survives.
            if(levelNumber % 4 == 2 && laneCount > 0) {
                return true;
            }
            return false;
        }


        /**
         * Runs once per play tick, while levelPhase is 1 and the missile freeze is off. It
         * schedules waves, formation bursts and trickle spawns, adds the lane parts on the first
         * tick, and on boss levels drives the boss sequence through bossSequenceStep.
         */
        public void updateGame() {
            // Spawn enemies on their schedule
            if(levelNumber < 39 && stateTicks == 50) {
                // Waves spawn when stateTicks reaches 50. update sets stateTicks back to 20 once
                // waveEnemiesLeft is 0 while waves remain, so each later wave comes 30 ticks after
                // the previous one is gone. Chance levels (levelNumber % 4 == 0) get five waves,
                // the others four.
                if(levelNumber % 4 > 0) {
                    if(stage < 4) { spawnWave(); }
                } else {
                    if(stage < 5) { spawnWave(); }
                }
            }

            // Spawn formations
            if(bossSequenceStep == 0 && levelNumber % 4 > 0 && bossWaveDelay == 0) {
                // Spawn a formation wave periodically
                if(spawnClock % 300 == 299 && levelNumber < 39 && formationCount == 0) {
                    // spawnClock wraps at 2000, so bursts can come at 299, 599 and so on up to
                    // 1799, each only while no member of the previous burst is out.
                    spawnFormationBurst();
                }

                // Spawn individual enemies
                if(levelNumber < 39) {
                    // enemySpawnInterval is the spawn interval; a value of zero would throw
                    // ArithmeticException here.
                    if(spawnClock % enemySpawnInterval == enemySpawnInterval - 1) {
                        // From stage 4 on, spawn only while attackers remain or by chance
                        if(stage >= 4 && !hasAttackers() && Math.abs(random.nextInt()) % 3 != 0) {
                        } else {
                            // From stage 4 with no attackers left, this spawn happens only when
                            // the random remainder is 0, one time in three.
                            spawnEnemy();
                        }
                    }
                } else if(spawnClock >= 1199) {
                    // Only level 39 reaches this branch. Past spawnClock 1199, stage 4 lets the
                    // boss wave below start once the field is empty; before that, enemies come
                    // faster and faster while the ship is in its normal state.
                    stage = 4;
                } else {
                    if(finalSpawnCountdown <= 0 && shipState == 50) {
                        spawnEnemy();
                        finalSpawnInterval--;
                        // Gaps run 19, 18 and so on down to 5 ticks; then the interval drops below
                        // 5 and restarts at 20.
                        if(finalSpawnInterval < 5) { finalSpawnInterval = 20; }
                        finalSpawnCountdown = finalSpawnInterval;
                    }
                    finalSpawnCountdown--;
                }
            }

            // In phase 1 stateTicks is 0 only on the first tick, because later resets go to 20, so
            // the four lane parts are added once per level.
            if(stateTicks == 0 && levelNumber % 4 == 2) {
                // spawn the four lane entities
                spawnLaneParts();
            }

            // Trigger boss phase 2 transition
            if(levelNumber % 4 == 3) {
                // On levels where levelNumber % 4 == 3, once the chain is empty from stage 4 on,
                // bossWaveDelay delays the boss wave by 16 ticks.
                if(stage >= 4 && bossSequenceStep == 0 && entityCount == 0) {
                    if(bossWaveDelay > 15) {
                        setPendingSound(5);
                        // Sound 5 starts at the next update, spawnBossWave adds the boss body, and
                        // step 1 starts the ramp.
                        spawnBossWave();
                        bossSequenceStep = 1;
                    } else {
                        bossWaveDelay++;
                    }
                }

                // Boss explosion sequence
                if(bossSequenceStep > 10 && alive == 0) {
                    // Runs while the step counts down from 19 to 11 after every part has died, one
                    // step each 4 frames, adding two explosions per tick at random depth 0..29;
                    // sound 9 plays at 18. When the step reaches 10, update ends the level.
                    if(bossSequenceStep == 18) { setPendingSound(9); }
                    if(frame % 4 == 0) { bossSequenceStep--; }
                    for(int i = 0; i < 2; i++) {
                        addEntity(TYPE_EXPLOSION, Math.abs(random.nextInt()) % 30,
                                Math.abs(random.nextInt()) % 64, 1, 0);
                    }
                    return;
                } else if(bossSequenceStep > 0 && bossSequenceStep < 10) {
                    // The ramp goes from 1 to 9, one step every 4 frames. At 9 the escorts spawn
                    // and the step jumps to 19, where it waits until alive reaches 0.
                    if(frame % 4 == 0) { bossSequenceStep++; }
                    if(bossSequenceStep == 9) {
                        spawnFormationWave();
                        bossSequenceStep = 19;
                    }
                }
            }
        }

        public void spawnBossWave() {
            // levelNumber / 4 groups the 39 levels into ten bands, 0 to 9, each with its own wave.
            if(levelNumber / 4 == 0  || levelNumber / 4 == 2  || levelNumber / 4 == 3
                    || levelNumber / 4 == 5  || levelNumber / 4 == 7 ) {
                // Type 30 is the fading image drawn from slot 54. It takes no hits, and
                // renderEntity removes it when the step reaches 10.
                addEntity(30, 1, 0, 0, 0);
            } else if(levelNumber / 4 == 1) {
                // Type 31 turns and adds the type-21 ring. Its index is kept so that ring hits can
                // reverse its turn.
                bossEntityIndex = addEntity(31, 42, 32, 0, 0);

            } else if(levelNumber / 4 == 4) {
                bossEntityIndex = addEntity(32, 30, 32, 0, 0);
                alive = 1;
            } else if(levelNumber / 4 == 6) {
                addEntity(40, 0, 0, 0, 0);
                addEntity(41, -10, 0, 0, 0);
                addEntity(42, -20, 0, 0, 0);
                alive = 3;
            } else if(levelNumber / 4 == 8) {
                // This band adds one type-33 entity and eight type-26 entities at angles 0, 8,
                // ..., 56, and returns without setting alive.
                addEntity(33, 0, 0, 0, 0);
                for(int i = 0; i < 8; i++) {
                    addEntity(26, 11, 8 * i, 0, 5);
                }
                return;
            } else if(levelNumber / 4 == 9) {
                // Type 36 starts with state -1.
                addEntity(36, 1, 0, -1, 0);
                alive = 1;
            }
        }

        public void spawnFormationWave() {
            if(levelNumber / 4 == 0) {
                addEntity(20, 12, 0, 10, 60);
                addEntity(20, 12, 16, 10, 80);
                addEntity(20, 12, 32, 10, 20);
                addEntity(20, 12, 48, 10, 40);
                // alive and bossWaveSize both start at the number of entities added in this band.
                alive = bossWaveSize = 4;
            } else if(levelNumber / 4 == 1) {
                addEntity(21, 42, 32, 0, 0);
                alive = 1;
            } else if(levelNumber / 4 == 2) {
                addEntity(22, 12, 8, 10, 40);
                addEntity(22, 12, 24, 10, 60);
                addEntity(22, 12, 40, 10, 80);
                addEntity(22, 12, 56, 10, 20);
                alive = bossWaveSize = 4;
            } else if(levelNumber / 4 == 3) {
                addEntity(22, 12, 40, 10, 100);
                addEntity(23, 12, 32, 10, 80);
                addEntity(20, 12, 24, 10, 60);
                addEntity(22, 12, 8, 10, 40);
                addEntity(23, 12, 0, 10, 20);
                addEntity(20, 12, 56, 10, 0);
                alive = bossWaveSize = 6;
            } else if(levelNumber / 4 == 5) {
                addEntity(25, 12, 0, 10, 75);
                addEntity(25, 12, 16, 10, 105);
                addEntity(25, 12, 32, 10, 60);
                addEntity(25, 12, 48, 10, 90);
                addEntity(20, 12, 8, 10, 45);
                addEntity(20, 12, 24, 10, 0);
                addEntity(20, 12, 40, 10, 30);
                addEntity(20, 12, 56, 10, 15);
                alive = bossWaveSize = 8;
            } else if(levelNumber / 4 == 7) {
                addEntity(23, 12, 8, 10, 60);
                addEntity(23, 12, 40, 10, 15);
                addEntity(25, 12, 16, 10, 75);
                addEntity(25, 12, 48, 10, 30);
                addEntity(22, 12, 0, 10, 45);
                addEntity(22, 12, 32, 10, 0);
                addEntity(20, 12, 24, 10, 90);
                addEntity(20, 12, 56, 10, 105);
                alive = bossWaveSize = 8;
            } else if(levelNumber / 4 == 8) {
                for(int i = 0; i < 8; i++) {
                    addEntity(27, 14, 8 * i, 0, 0);
                }
                alive = bossWaveSize = 9;
            }
            formationFireClock = 0;
        }

        public void spawnFormationBurst() {
            formationCount = angleIndex;
            addEntity(3, 30, (formationCount + 61) % 64, 0, 0);
            addEntity(3, 30, (formationCount + 3) % 64, 0, 0);
            // The middle entity is type 11 at most once per level, while weaponLevel is 1.
            // Otherwise it is type 12 for the first two bursts.
            if(weaponLevel == 1 && !upgradeInPlay) {
                addEntity(11, 30, formationCount, 0, 0);
                upgradeInPlay = true;
            } else if(burstsSpawned < 2) {
                addEntity(12, 30, formationCount, 0, 0);
            } else {
                addEntity(3, 30, formationCount, 0, 0);
            }
            burstsSpawned++;
            formationCount = 3;
        }

        public void spawnEnemy() {
            int type = 2; int count = 1;
            int lane = 0; int delay = 0;

            if(levelNumber / 4 == 0) {
                type = 2;
            } else if(levelNumber / 4 == 1) {
                type = 8;
                if(levelNumber == 7 && Math.abs(random.nextInt()) % 2 == 0) {
                    type = 72;
                }
            } else if(levelNumber / 4 == 2) {
                type = 9;
                if(levelNumber == 11 && spawnClock % (enemySpawnInterval * 3) == enemySpawnInterval * 3 - 1) {
                    type = 51;
                }
                lane = Math.abs(random.nextInt()) % 2;
            } else if(levelNumber / 4 == 3) {
                type = 52;
                if(Math.abs(random.nextInt()) % 3 > 0 && (levelNumber == 14 || levelNumber == 15)) {
                    if(Math.abs(random.nextInt()) % 2 == 0) {
                        type = 8;
                    } else {
                        type = 72;
                    }
                }
                lane = Math.abs(random.nextInt()) % 2;
            } else if(levelNumber / 4 == 4) {
                type = 54;
                if(Math.abs(random.nextInt()) % 2 == 0 && (levelNumber == 18 || levelNumber == 19)) {
                    type = 2;
                }
            } else if(levelNumber / 4 == 5) {
                type = 56;
                if(Math.abs(random.nextInt()) % 3 > 0 && (levelNumber == 22 || levelNumber == 23)) {
                    type = 58;
                    count = 30;
                }
            } else if(levelNumber / 4 == 6) {
                type = 60;
                if(Math.abs(random.nextInt()) % 2 == 0) {
                    if(levelNumber == 25) {
                        type = 2;
                    } else if(levelNumber == 26) {
                        type = 54;
                    } else if(levelNumber == 27) {
                        if(Math.abs(random.nextInt()) % 2 == 0) {
                            type = 2;
                        } else {
                            type = 54;
                        }
                    }
                }
            } else if(levelNumber / 4 == 7) {
                type = 62;
                if(levelNumber == 29) {
                    if(Math.abs(random.nextInt()) % 2 == 0) {
                        type = 56;
                    }
                } else if(levelNumber == 30) {
                    if(Math.abs(random.nextInt()) % 2 == 0) {
                        type = 58;
                        count = 30;
                    }
                } else if(levelNumber == 31) {
                    if(Math.abs(random.nextInt()) % 3 == 0) {
                        type = 58;
                        count = 30;
                    } else if(Math.abs(random.nextInt()) % 3 == 1) {
                        type = 56;
                    }
                }
            } else if(levelNumber / 4 == 8) {
                type = 51;
                if((levelNumber == 34 || levelNumber == 35) && Math.abs(random.nextInt()) % 2 == 0) {
                    type = 64;
                }
            } else if(levelNumber / 4 == 9) {
                type = 65;
            }

            int angle;
            if(Math.abs(random.nextInt()) % 2 == 0) {
                angle = angleIndex;
            } else {
                angle = Math.abs(random.nextInt()) % 64;
            }

            if(type == 51) {
                addEntity(type, 8, angle, 60, 80 + delay);
                addEntity(type, 6, (angle + 62) % 64, 40, 60 + delay);
                addEntity(type, 4, (angle + 60) % 64, 20, 40 + delay);
                addEntity(type, 2, (angle + 58) % 64, 0, 20 + delay);
            } else if(type == 56) {
                int left = addEntity(type, 1, (angle + 4) % 64, 0, 0);
                int right = addEntity(type, 1, (angle + 60) % 64, 0, 1);
                int link = addEntity(57, 1, angle, left * 100 + right, angle);
                entities[left * FIELDS + 3] = link;
                entities[right * FIELDS + 3] = link;
            } else {
                addEntity(type, count, angle, lane, delay);
            }
        }

        /**
         * Adds four lane entities a quarter turn apart. Only the ones that were actually added are
         * recorded, so laneCount may be less than 4. laneParts needs at least 4 slots.
         */
        private void spawnLaneParts() {
            laneCount = 0;
            int idx0 = addEntity(6, 8, rotation, 0, 20);
            if(idx0 >= 0) { laneParts[laneCount++] = idx0; }
            int idx1 = addEntity(6, 8, (rotation + 16) % 64, 1, 20);
            if(idx1 >= 0) { laneParts[laneCount++] = idx1; }
            int idx2 = addEntity(6, 8, (rotation + 32) % 64, 2, 20);
            if(idx2 >= 0) { laneParts[laneCount++] = idx2; }
            int idx3 = addEntity(6, 8, (rotation + 48) % 64, 3, 20);
            if(idx3 >= 0) { laneParts[laneCount++] = idx3; }

            nextLane = 0; fireSlotCursor = 0;
            laneFireTimer = 0;
        }

        private boolean clearSlot(int[] slots, int slotIdx) {
            for(int i = 0; i < 4; i++) {
                if(slots[i] != slotIdx) { continue; }
                slots[i] = -1;
                return true;
            }
            return false;
        }

        private int nextFireSlot() {
            if(laneCount > 0 && laneParts[++fireSlotCursor % 4] >= 0) {
                fireSlotCursor %= 4;
                return fireSlotCursor;
            }
            return 0;
        }

        // each entity takes 7 ints: kind, x, y, state, value, previous link, next link
        // (link -1 marks a free slot, -2 marks no neighbour)
        public int addEntity(int kind, int x, int y, int state, int value) {
            try {
                int slot = 0;
                boolean found = false;
                for (int i = 0; i < MAX_ENTITIES; i++) {
                    if (entities[i * 7 + 5] == -1) {
                        slot = i;
                        found = true;
                        break;
                    }
                }
                // With all 60 slots in use nothing is added and -1 is returned.
                if (!found) return -1;
                entities[slot * 7 + 0] = kind;
                entities[slot * 7 + 1] = x;
                entities[slot * 7 + 2] = y;
                entities[slot * 7 + 3] = state;
                entities[slot * 7 + 4] = value;
                if (entityCount == 0) {
                    headIndex = slot;
                    tailIndex = slot;
                    entities[slot * 7 + 5] = -2;
                    entities[slot * 7 + 6] = -2;
                } else {
                    // New slots always go after tailIndex, which holds the newest slot, and the
                    // head stays unchanged.
                    entities[tailIndex * 7 + 6] = slot;
                    entities[slot * 7 + 5] = tailIndex;
                    entities[slot * 7 + 6] = -2;
                    tailIndex = slot;
                }
                entityCount++;
                return slot;
            } catch (Exception e) {
                return -1;
            }
        }

        public void removeEntity(int index) {
            try {
                if (entities[index * 7 + 5] == -1) return;
                if (headIndex == index) headIndex = entities[index * 7 + 6];
                if (tailIndex == index) tailIndex = entities[index * 7 + 5];
                if (entities[index * 7 + 5] >= 0)
                    entities[entities[index * 7 + 5] * 7 + 6] = entities[index * 7 + 6];
                if (entities[index * 7 + 6] >= 0)
                    entities[entities[index * 7 + 6] * 7 + 5] = entities[index * 7 + 5];
                // The removed slot's previous link is saved here before it is wiped, because
                // cullEntities and destroyChanceEnemies walk backward through that link and resume from
                // this value when their current slot has just been freed.
                removedPrevLink = entities[index * 7 + 5];
                entities[index * 7 + 5] = -1;
                entities[index * 7 + 6] = -1;
                entityCount--;
            } catch (Exception e) {
            }
        }

        public void explodeEntity(int index, int state) {
            // these checks have no effect: the entity is always switched to kind 67
            if (entities[7 * index + 0] == 8 || entities[7 * index + 0] == 64
                    || (state == 0 && entities[7 * index + 1] < 25)
                    || (state == 0 && entities[7 * index + 1] >= 25)
                    || state != 1 || entities[7 * index + 0] == 21 || entities[7 * index + 0] != 31) {
            }
            entities[7 * index + 0] = TYPE_EXPLOSION;
            entities[7 * index + 3] = state;
            entities[7 * index + 4] = 0;
        }

        public void spawnWave() {
            if (levelNumber % 4 > 0) {
                // Phases where levelNumber / 4 % 5 is 3 or 4 split the wave into two groups of
                // four; the second group steps by 64 - waveAngleStep, the mirror of waveAngleStep.
                if (levelNumber / 4 % 5 < 3) {
                    for (int i = 0; i < 8; i++) {
                        addEntity(0, waveStartDepth + waveDepthStep * i,
                                (waveStartAngles[stage] + waveAngleStep * i) % 64, 0, 10 * i);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        addEntity(0, waveStartDepth + waveDepthStep * i,
                                (waveStartAngles[stage] + waveAngleStep * i) % 64, 0, 10 * i);
                    }
                    for (int i = 4; i < 8; i++) {
                        addEntity(0, waveStartDepth + waveDepthStep * (i - 4),
                                (waveStartAngles[stage] + (64 - waveAngleStep) * (i - 4)
                                + 32 * (levelNumber / 4 % 5 / 4)) % 64, 0, 10 * i);
                    }
                }
            } else {
                int count = 0;
                if (levelNumber / 4 == 8) {
                    for (int i = 0; i < 4; i++) {
                        int bonus = 0;
                        // At most three members carry a bonus; the first one gets code 2 to 5, and
                        // code 2 becomes 1 while weaponLevel is 1, and later ones get 4.
                        if (Math.abs(random.nextInt()) % 8 == 0 && count < 3) {
                            bonus = 4;
                            if (count == 0) {
                                bonus = Math.abs(random.nextInt()) % 4 + 2;
                                if (bonus == 2 && weaponLevel == 1) bonus = 1;
                            }
                            count++;
                        }
                        addEntity(7, chanceStartDepth + chanceDepthStep * i,
                                waveStartAngles[stage] % 64, chanceStateStep * i, bonus + 10 * i);
                    }
                    for (int i = 4; i < 8; i++) {
                        int bonus = 0;
                        if (Math.abs(random.nextInt()) % 8 == 0 && count < 3) {
                            bonus = 4;
                            if (count == 0) {
                                bonus = Math.abs(random.nextInt()) % 4 + 2;
                                if (bonus == 2 && weaponLevel == 1) bonus = 1;
                            }
                            count++;
                        }
                        addEntity(7, chanceStartDepth + chanceDepthStep * (i - 4),
                                (waveStartAngles[stage] + 32) % 64, chanceStateStep * (i - 4), bonus + 10 * i);
                    }
                } else {
                    for (int i = 0; i < 8; i++) {
                        int bonus = 0;
                        if (Math.abs(random.nextInt()) % 8 == 0 && count < 3) {
                            bonus = 4;
                            if (count == 0) {
                                bonus = Math.abs(random.nextInt()) % 4 + 2;
                                if (bonus == 2 && weaponLevel == 1) bonus = 1;
                            }
                            count++;
                        }
                        addEntity(7, chanceStartDepth + chanceDepthStep * i,
                                (waveStartAngles[stage] + chanceAngleStep * i) % 64, chanceStateStep * i, bonus);
                    }
                }
            }
            waveEnemiesLeft = 8;
            waveBonusLost = 0;
            // stage indexes waveStartAngles, so waveStartAngles must be longer than the number of waves
            // spawned.
            stage++;
        }

        public boolean checkPlayerHit(int x, int y, int hitRadius, boolean active) {
            return checkPlayerHitWithBonus(x, y, hitRadius, active, false, 0, 0);
        }

        public boolean checkPlayerHitWithBonus(int x, int y, int hitRadius, boolean active,
                boolean bonus, int index, int value) {
            if (active) {
                if ((x - playerX) * (x - playerX) + (y - playerY) * (y - playerY)
                        < (hitRadius + 3) * (hitRadius + 3) && (shipState == 50 || (shipState < 50 && !active))) {
                    // While the missile flies, touching an entity is not a hit; with bonus set the entity
                    // turns into kind 67 and its value is added to score.
                    if (missileInFlight) {
                        if (bonus) {
                            explodeEntity(index, 0);
                            score += value;
                        }
                        return false;
                    }
                    // shipState becomes 51 only when bossSequenceStep is 0 or alive is nonzero, yet the hit
                    // is reported either way.
                    if (bossSequenceStep == 0 || alive != 0) shipState = 51;
                    return true;
                }
            } else {
                if ((x - playerX) * (x - playerX) + (y - playerY) * (y - playerY)
                        < (hitRadius + 5) * (hitRadius + 5) && (shipState == 50 || (shipState < 50 && !active))) {
                    return true;
                }
            }
            return false;
        }

        public boolean checkShotHit(int x, int y, int hitRadius, int angle, int depth) {
            // There are two slots; shotType 2 adds a second point at index i + 2, so
            // shotX and shotY need at least 4 entries.
            for (int i = 0; i < 2; i++) {
                if ((x - shotX[i]) * (x - shotX[i]) + (y - shotY[i]) * (y - shotY[i])
                        < (hitRadius + 2) * (hitRadius + 2) && shotRadius[i] > 0) {
                    shotRadius[i] = -1;
                    return true;
                }
                if (shotType[i] == 2
                        && (x - shotX[i + 2]) * (x - shotX[i + 2])
                        + (y - shotY[i + 2]) * (y - shotY[i + 2])
                        < (hitRadius + 2) * (hitRadius + 2) && shotRadius[i] > 0) {
                    shotRadius[i] = -1;
                    return true;
                }
                if (shotType[i] == 1 && shotRadius[i] > 0
                        && shotRadius[i] < 12 && depth > shotRadius[i] - 3
                        && depth < shotRadius[i] && angle == shotAngle[i]) {
                    shotRadius[i] = -1;
                    return true;
                }
                if (shotType[i] == 2 && shotRadius[i] > 0
                        && shotRadius[i] < 12 && depth > shotRadius[i] - 3
                        && depth < shotRadius[i]
                        && (angle == (shotAngle[i] + 1 & ANGLE_WRAP)
                        || angle == (shotAngle[i] + 63 & ANGLE_WRAP))) {
                    shotRadius[i] = -1;
                    return true;
                }
            }
            return false;
        }

        public boolean checkMissileHit(int x, int y, int hitRadius, int angle, int depth) {
            if (missileInFlight && missileFreezeTimer < 0) {
                // missileHitWidth sets the hit radius here, while checkMissileCoreHit uses missileHitDepth.
                if ((x - missileX) * (x - missileX) + (y - missileY) * (y - missileY)
                        < (hitRadius + missileHitWidth) * (hitRadius + missileHitWidth) && missileRadius > 0) {
                    return true;
                }
                if (missileRadius > 0 && missileRadius < 12
                        && depth > missileRadius - 2 && depth < missileRadius
                        && angle == missileAngle) {
                    return true;
                }
            }
            return false;
        }

        public boolean checkMissileCoreHit(int x, int y, int hitRadius, int angle, int depth) {
            if (missileInFlight && missileFreezeTimer < 0) {
                if ((x - missileX) * (x - missileX) + (y - missileY) * (y - missileY)
                        < (hitRadius + missileHitDepth) * (hitRadius + missileHitDepth) && missileRadius > 0) {
                    return true;
                }
                if (missileRadius > 0 && missileRadius < 12
                        && depth > missileRadius - 2 && depth < missileRadius
                        && angle == missileAngle) {
                    return true;
                }
            }
            return false;
        }

        public int wrappedDistance(int a, int b) {
            int diff = a >= b ? a - b : b - a;
            if (diff > 32) diff = 64 - diff;
            return diff;
        }

        public String formatScore(int num) {
            if (num >= 1000000) return "" + num;
            if (num >= 100000) return "0" + num;
            if (num >= 10000) return "00" + num;
            if (num >= 1000) return "000" + num;
            if (num >= 100) return "0000" + num;
            if (num >= 10) return "00000" + num;
            return "000000" + num;
        }

        public void cullEntities() {
            int idx = tailIndex;
            int n = entityCount;
            for (int i = 0; i < n; i++) {
                // Only kinds 30, 32 and 67 survive; explodeEntity switches entities to 67, so
                // they are kept.
                if (entities[idx * 7 + 0] != 30 && entities[idx * 7 + 0] != 32
                        && entities[idx * 7 + 0] != TYPE_EXPLOSION) {
                    removeEntity(idx);
                }
                idx = entities[7 * idx + 5];
                // The slot was just freed, so its link now reads -1; continue from the neighbour
                // that removeEntity saved in removedPrevLink.
                if (idx == -1) idx = removedPrevLink;
            }
        }

        public void destroyChanceEnemies(int skipIdx) {
            int idx = tailIndex;
            int n = entityCount;
            for (int i = 0; i < n; i++) {
                if (idx != skipIdx) {
                    int scoreBonus = 0;
                    if (entities[idx * 7 + 0] == 7) {
                        if (entities[7 * idx + 4] % 10 != 0) {
                            if (entities[7 * idx + 4] % 10 == 1
                                    && (upgradeInPlay || weaponLevel != 1)) {
                                addEntity(14, 30, (entities[7 * idx + 2] + 32) % 64, 0, 0);
                            } else {
                                addEntity(11 + entities[7 * idx + 4] % 10 - 1, 30,
                                        (entities[7 * idx + 2] + 32) % 64, 0, 0);
                                if (entities[7 * idx + 4] % 10 == 1) upgradeInPlay = true;
                            }
                        }
                        // waveEnemiesLeft starts at 8 per wave; the kill that brings it to 0 while waveBonusLost
                        // is still 0 adds a kind-5 marker and 1000 points on top of the usual 100.
                        waveEnemiesLeft--;
                        if (waveEnemiesLeft == 0 && waveBonusLost == 0) {
                            addEntity(5, entities[7 * idx + 1]
                                    , entities[7 * idx + 2], 0, 1000);
                            score += 1000;
                        }
                        removeEntity(idx);
                        score += 100;
                        killCount++;
                    } else if (entities[idx * 7 + 0] >= 11 && entities[idx * 7 + 0] <= 15) {
                        if (entities[7 * idx + 3] >= 10) {
                            if (entities[idx * 7 + 0] == 14) {
                                addEntity(5, entities[7 * idx + 1]
                                        , entities[7 * idx + 2], 0, 1000);
                                score += 1000;
                            }
                            removeEntity(idx);
                        }
                    }
                }
                idx = entities[7 * idx + 5];
                if (idx == -1) idx = removedPrevLink;
            }
        }

        public void drawText(String text, int x, int y) {
            char[] c = text.toCharArray();
            for (int i = 0; i < c.length; i++) {
                int val = 0;
                if (c[i] >= '0' && c[i] <= '9') {
                    val = c[i] - '0';
                } else if (c[i] >= 'A' && c[i] <= 'Z') {
                    val = c[i] - 'A' + 10;
                } else if (c[i] >= 'a' && c[i] <= 'z') {
                    val = c[i] - 'a' + 36;
                }
                drawSprite(80, x + i * 12, y, (val % 10) * 11, (val / 10) * 11, 11, 11, false);
            }
        }

        public void drawTextCentered(String text, int screenW, int screenH) {
            drawText(text, screenW / 2 - text.toCharArray().length * 12 / 2, screenH / 2);
        }

        public void drawTextWithFont(String str, int x, int y, int fontType) {
            char[] chars = str.toCharArray();
            int drawX = 0;
            int fontImgIndex = 19;
            switch (fontType) {
                case 0:
                    fontImgIndex = 19;
                    break;
                case 1:
                    fontImgIndex = 36;
                    break;
                case 2:
                    fontImgIndex = 37;
                    break;
                case 5:
                    fontImgIndex = 38;
                    break;
                default:
                    if (fontType > 10) {
                        // The recoloured image is rebuilt only when the last digit of bossSequenceStep
                        // changes; if lastFontFadeStep already equals it, images[39] is reused and must
                        // already exist.
                        if (lastFontFadeStep != bossSequenceStep % 10) {
                            images[39] = createRecoloredImage(fontData,
                                    new int[]{1, 332570 * (9 - bossSequenceStep % 10),
                                        2, 1776411 * (9 - bossSequenceStep % 10)});
                            lastFontFadeStep = bossSequenceStep % 10;
                        }
                        fontImgIndex = 39;
                    }
                    break;
            }
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    drawSprite(fontImgIndex, x + drawX, y,
                            (chars[i] - '0') % 9 * 5, (chars[i] - '0') / 9 * 5, 5, 5, false);
                    drawX += 6;
                } else if (chars[i] >= 'A' && chars[i] <= 'Z') {
                    drawSprite(fontImgIndex, x + drawX, y,
                            (chars[i] - 'A' + 10) % 9 * 5, (chars[i] - 'A' + 10) / 9 * 5, 5, 5, false);
                    drawX += 6;
                } else {
                    drawX += 5;
                }
            }
        }

        public void drawTextCenteredWithFont(String text, int w, int h, int fontType) {
            char[] chars = text.toCharArray();
            int charIndex = 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    charIndex += 6;
                } else if (chars[i] >= 'A' && chars[i] <= 'Z') {
                    charIndex += 6;
                } else {
                    charIndex += 5;
                }
            }
            drawTextWithFont(text, w / 2 - charIndex / 2, h / 2, fontType);
        }

        public void drawTextRight(String text, int rightX, int y, int fontType) {
            char[] chars = text.toCharArray();
            int totalWidth = 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    totalWidth += 6;
                } else if (chars[i] >= 'A' && chars[i] <= 'Z') {
                    totalWidth += 6;
                } else {
                    totalWidth += 5;
                }
            }
            drawTextWithFont(text, rightX - totalWidth, y, fontType);
        }

        public int drawByDepth(int t1, int img1, int sx1, int sy1, int size1, int ret1,
                int t2, int img2, int sx2, int sy2, int size2, int ret2,
                int t3, int img3, int sx3, int sy3, int size3, int ret3,
                int t4, int img4, int sx4, int sy4, int size4, int ret4,
                int idx, int drawX, int drawY) {
            if (entities[7 * idx + 1] <= 70) {
                if (entities[7 * idx + 1] > t1) {
                    drawSprite(img1, drawX - (size1 >> 1), drawY - (size1 >> 1),
                            sx1, sy1, size1, size1, true);
                    return ret1;
                }
                if (entities[7 * idx + 1] > t2) {
                    drawSprite(img2, drawX - (size2 >> 1), drawY - (size2 >> 1),
                            sx2, sy2, size2, size2, true);
                    return ret2;
                }
                if (entities[7 * idx + 1] > t3) {
                    drawSprite(img3, drawX - (size3 >> 1), drawY - (size3 >> 1),
                            sx3, sy3, size3, size3, true);
                    return ret3;
                }
                if (entities[7 * idx + 1] > t4) {
                    drawSprite(img4, drawX - (size4 >> 1), drawY - (size4 >> 1),
                            sx4, sy4, size4, size4, true);
                    return ret4;
                }
            }
            return 0;
        }

        public int drawByDepth(int t1, int img1, int sx1, int sy1, int size1, int ret1,
                int t2, int img2, int sx2, int sy2, int size2, int ret2,
                int t3, int img3, int sx3, int sy3, int size3, int ret3,
                int idx, int dx, int dy) {
            return drawByDepth(t1, img1, sx1, sy1, size1, ret1,
                    t2, img2, sx2, sy2, size2, ret2,
                    t3, img3, sx3, sy3, size3, ret3,
                    0, 0, 0, 0, 0, 0,
                    idx, dx, dy);
        }

        public int drawByDepth(int t1, int img1, int sx1, int sy1, int size1, int ret1,
                int t2, int img2, int sx2, int sy2, int size2, int ret2,
                int idx, int dx, int dy) {
            return drawByDepth(t1, img1, sx1, sy1, size1, ret1,
                    t2, img2, sx2, sy2, size2, ret2,
                    0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0,
                    idx, dx, dy);
        }

        // the resource starts with a table of 2-byte offsets, one per image
        public void loadWarpPlanet(int index) {
            try {
                InputStream is = getClass().getResourceAsStream("ss");
                if (index >= 0) {
                    is.skip(index * 2);
                    int from = (is.read() << 8) | (is.read() & 0xFF);
                    int to = (is.read() << 8) | (is.read() & 0xFF);
                    is.skip(from - (index * 2 + 4));
                    byte[] data = new byte[to - from];
                    new java.io.DataInputStream(is).readFully(data);
                    images[6] = Image.createImage(data, 0, to - from);
                } else {
                    images[6] = null;
                }
                is.close();
            } catch (Exception e) {
            }
        }

        public void loadPlanetMapImages() {
            try {
                InputStream is = getClass().getResourceAsStream("ss2");
                byte[] allData = new byte[2560];
                for (int n = 0, read; n < 2560 && (read = is.read(allData, n, 2560 - n)) > 0; n += read) {
                }
                is.close();
                for (int i = 0; i < 10; i++) {
                    int from = (allData[i * 2] << 8) | (allData[i * 2 + 1] & 0xFF);
                    int to = (allData[i * 2 + 2] << 8) | (allData[i * 2 + 3] & 0xFF);
                    byte[] sub = new byte[to - from];
                    System.arraycopy(allData, from, sub, 0, to - from);
                    images[7 + i] = Image.createImage(sub, 0, to - from);
                }
            } catch (Exception e) {
            }
        }

        // Reads the level record for the given level from resource "m"
        public void loadLevel(int level)
        {
            try
            {
                InputStream in = this.getClass().getResourceAsStream("m");
                int group = (level - 1) / 4;

                in.skip(group * 33 + ((level - 1) % 4) * 8);

                int b = in.read() & 0xFF;
                colorIndex = (byte)(b >> 4 & 0xF);
                altColorIndex = (byte)(b & 0xF);

                b = in.read() & 0xFF;
                colorIndexB = (byte)(b >> 4 & 0xF);
                altColorIndexB = (byte)(b & 0xF);

                if (level % 4 == 0)
                {
                    waveStartAngles = new byte[5];
                }
                else
                {
                    waveStartAngles = new byte[4];
                }
                for (int k = 0; k < waveStartAngles.length; k++)
                {
                    waveStartAngles[k] = (byte)in.read();
                }

                enemySpawnInterval = (short)(in.read() & 0xFF);
                bulletColorIndex = (byte)in.read();

                if (level == 19)
                {
                    slotTypes = new byte[20][5];
                    slotParams = new byte[20][5];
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
                    in.skip(356 - (level % 4) * 8 + 12 * (level - 22));

                    colorOne = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorTwo = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorThree = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorFour = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                }
                else if (level == 30 || level == 31)
                {
                    in.skip(290 - (level % 4) * 8 + 12 * (level - 28));

                    colorOne = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorTwo = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorThree = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                    colorFour = packRgb((byte)in.read(), (byte)in.read(), (byte)in.read());
                }

                if (level == 25 || level == 26 || level == 27)
                {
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
            return (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
        }

        public void loadStoryLines(int langIndex, int lineCount)
        {
            try
            {
                // A negative lineCount throws before the assignment, so the old array is kept.
                storyLines = new String[lineCount];
                // Language 0 writes 30 entries, so lineCount must be at least 30. A smaller array
                // throws partway through and is left partly filled. Any other language leaves
                // every entry null.
                if (langIndex == 0)
                {
                    int i = 0;
                    storyLines[(i++)] = "    公元26世纪，";

                    storyLines[(i++)] = "人类基于地球联";
                    storyLines[(i++)] = "邦政府的政策迅";
                    storyLines[(i++)] = "速在太阳系建设";
                    storyLines[(i++)] = "军事基地。        ";

                    storyLines[(i++)] = "    人们被迫无休";
                    storyLines[(i++)] = "止的劳动，过着";
                    storyLines[(i++)] = "整天被监视的日";
                    storyLines[(i++)] = "子。                    ";

                    storyLines[(i++)] = "    2545年，联邦";
                    storyLines[(i++)] = "政府首脑多迈斯";
                    storyLines[(i++)] = "发出了向太阳系";
                    storyLines[(i++)] = "外侵略的命令。";
                    storyLines[(i++)] = "    从此人类陷入";
                    storyLines[(i++)] = "了恐慌。            ";

                    storyLines[(i++)] = "    与此同时，10";
                    storyLines[(i++)] = "年前因为刺杀其";
                    storyLines[(i++)] = "父多迈斯而被流";
                    storyLines[(i++)] = "放太阳系的反政";
                    storyLines[(i++)] = "府军首脑路多卢";
                    storyLines[(i++)] = "夫结束了10年刑";
                    storyLines[(i++)] = "期，再次结成了";
                    storyLines[(i++)] = "宇宙防卫军加拉";
                    storyLines[(i++)] = "斯。                    ";

                    storyLines[(i++)] = "    那么，路多卢";
                    storyLines[(i++)] = "夫能不能拯救    ";
                    storyLines[(i++)] = "将要走                ";
                    storyLines[(i++)] = "向混乱                ";
                    storyLines[(i++)] = "的太阳                ";
                    storyLines[(i++)] = "系呢…                ";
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
                for (int k = 0; k < 15; k++)
                {
                    images[17 + k] = Image.createImage("/c" + k + ".png");
                }
            }
            catch (Exception ex)
            {
            }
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

            fontData = readResource("c2.png");
            lifeIconBytes = readResource("c4.png");

            missileIconBytes = readResource("c5.png");

            enemySprite = 0;
            loadedLanePlanet = -1;
        }

        // Reads the stage record, its curve table and its shape data from resource "b"
        public void loadStage(int stageIndex) {
            try {
                InputStream in = this.getClass().getResourceAsStream("b");
                in.skip(stageIndex * 44);

                baseColor = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                accentColor = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());

                chanceStartDepth = (byte) in.read();
                chanceDepthStep = (byte) in.read();
                chanceAngleStep = (byte) in.read();
                chanceStateStep = (byte) in.read();
                range = (byte) in.read();
                cooldown = (byte) in.read();
                laneSprite = (byte) in.read();
                planetWidth = (byte) in.read();
                planetHeight = (byte) in.read();
                ammo = (byte) in.read();
                // Overwrites enemySprite; loadImages resets it to 0.
                enemySprite = (byte) in.read();

                laneColor2 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                laneHitColor2 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                laneHitEndColor2 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                laneColor1 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                laneHitColor1 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                laneHitEndColor1 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());

                formationColor2 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                formationColor1 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());
                formationColor3 = packRgb((byte) in.read(), (byte) in.read(), (byte) in.read());

                in.skip(396 - stageIndex * 44);
                int curveSkip = 0;
                if (stageIndex != 9) {
                    int offset = 0;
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

                in.skip(177 - curveSkip);

                // Each shape block is pathTableSizes[k] data bytes followed by 3 bytes
                // (waveStartDepth, waveDepthStep, waveAngleStep).
                // stageIndex % 5 picks the block, so stages 0 and 5 share one, 1 and 6 share
                // another, and so on.
                for (int k = 0; k < stageIndex % 5; k++) {
                    in.skip(pathTableSizes[k] + 3);
                }

                pathTable = new byte[pathTableSizes[stageIndex % 5]];
                for (int k = 0; k < pathTableSizes[stageIndex % 5]; k++) {
                    pathTable[k] = (byte) in.read();
                }

                waveStartDepth = (byte) in.read();
                waveDepthStep = (byte) in.read();
                waveAngleStep = (byte) in.read();

                in.close();
            } catch (Exception ex) {
            }
        }

        public void loadImage(int index, String name) {
            if (images[index] == null) {
                try {
                    images[index] = Image.createImage("/" + name);
                } catch (Exception ex) {
                }
            }
        }

        public int getKeyStates()
        {
            return keyStates;
        }

        public void loadTitleImages()
        {
            if (images[4] == null) {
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

                System.gc();

                loadedEnemySet = (loadedBossSet = -1);

                try
                {
                    for (int k = 0; k < 5; k++)
                    {
                        String path = "/t" + k + ".png";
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
            if (scale2x) {
                x /= 2;
                y /= 2;
            }

            try {
                if (type == 99) {
                    graphics.drawLine(offsetX + x - 1, offsetY + y, offsetX + x - 1, offsetY + y);
                    graphics.drawLine(offsetX + x, offsetY + y + 1, offsetX + x, offsetY + y + 1);
                    graphics.drawLine(offsetX + x, offsetY + y - 1, offsetX + x, offsetY + y - 1);
                    graphics.drawLine(offsetX + x + 1, offsetY + y, offsetX + x + 1, offsetY + y);
                } else if (x < canvasWidth && y < canvasHeight && w > 0 && h > 0) {
                    graphics.setClip(x + offsetX, y + offsetY, w, h);
                    graphics.drawImage(images[type], offsetX + x - x0, offsetY + y - y0, 20);

                    graphics.setClip(0, 0, canvasWidth, canvasHeight);
                }
            }
            catch (Exception ex)
            {
            }
        }

        public void loadEnemySet(int kind) {
            for (int k = 47; k < 54; k++) {
                images[k] = null;
            }
            System.gc();

            switch (kind)
            {
                case 0:
                    for (int k = 0; k < 4; k++)
                    {
                        loadImage(47 + k, "c" + (23 + k) + ".png");
                    }
                    break;
                case 1:
                    for (int k = 0; k < 3; k++)
                    {
                        loadImage(47 + k, "c" + (27 + k) + ".png");
                    }

                    images[50] = loadRecoloredImage("c27.png", new int[]{1, 28904, 2, 16281776});

                    images[51] = loadRecoloredImage("c27.png", new int[]{1, 36864, 2, 16291896});

                    images[52] = loadRecoloredImage("c29.png", new int[]{1, 8388848, 2, 5804287});
                    break;
                case 2:
                    for (int k = 0; k < 3; k++)
                    {
                        loadImage(47 + k, "c" + (30 + k) + ".png");
                    }

                    images[50] = loadRecoloredImage("c30.png", new int[]{1, 5234507, 3, 13324047});
                    break;
                case 3:
                    for (int k = 0; k < 3; k++)
                    {
                        loadImage(47 + k, "c" + (33 + k) + ".png");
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
            for (int k = 54; k < 66; k++) {
                images[k] = null;
            }
            bossImageBytes = null;
            extraSpriteData = null;

            System.gc();

            switch (kind)
            {
                case 0:
                    // Keeps the raw bytes in bossImageBytes and also builds slot 54 from them.
                    bossImageBytes = readResource("c36.png");
                    images[54] = createRecoloredImage(bossImageBytes, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 1:
                    for (int k = 0; k < 3; k++)
                    {
                        loadImage(54 + k, "c" + (41 + k) + ".png");
                    }

                    bossImageBytes = readResource("c41.png");

                    images[57] = loadRecoloredImage("c42.png", new int[]{1, 8913008, 2, 14680152, 3, 16302296});
                    break;
                case 2:
                    bossImageBytes = readResource("c37.png");
                    images[54] = createRecoloredImage(bossImageBytes, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 3:
                    bossImageBytes = readResource("c38.png");
                    images[54] = createRecoloredImage(bossImageBytes, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 4:
                    for (int k = 0; k < 4; k++)
                    {
                        loadImage(54 + k, "c" + (44 + k) + ".png");
                    }

                    bossImageBytes = readResource("c47.png");

                    images[58] = loadRecoloredImage("c45.png", new int[]{1, 6264831});

                    images[59] = loadRecoloredImage("c45.png", new int[]{1, 16751419});
                    break;
                case 5:
                    bossImageBytes = readResource("c39.png");
                    images[54] = createRecoloredImage(bossImageBytes, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 6:
                    for (int k = 0; k < 2; k++)
                    {
                        loadImage(54 + k, "c" + (48 + k) + ".png");
                    }

                    images[56] = loadRecoloredImage("c48.png", new int[]{2, 0});

                    images[57] = loadRecoloredImage("c48.png", new int[]{1, 14363392, 3, 16751419, 2, 14363392});

                    images[58] = loadRecoloredImage("c48.png", new int[]{2, 0, 1, 14363392, 3, 16751419});

                    images[59] = loadRecoloredImage("c48.png", new int[]{1, 29679, 3, 16742327, 2, 29679});

                    images[60] = loadRecoloredImage("c48.png", new int[]{2, 0, 1, 29679, 3, 16742327});
                    break;
                case 7:
                    bossImageBytes = readResource("c40.png");
                    images[54] = createRecoloredImage(bossImageBytes, new int[]{1, 0, 2, 0, 3, 0});
                    break;
                case 8:
                    for (int k = 0; k < 6; k++)
                    {
                        loadImage(54 + k, "c" + (50 + k) + ".png");
                    }

                    bossImageBytes = readResource("c50.png");
                    extraSpriteData = readResource("c55.png");

                    images[60] = loadRecoloredImage("c51.png", new int[]{1, 15138907, 2, 29679, 3, 16579836});

                    images[61] = loadRecoloredImage("c51.png", new int[]{1, 14363392, 2, 16742243, 3, 16579836});
                    break;
                case 9:
                    for (int k = 0; k < 4; k++)
                    {
                        loadImage(54 + k, "c" + (56 + k) + ".png");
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

        public long computeCrc(byte[] data, int offset) {
            return updateCrc(4294967295L, data, offset) ^ 0xFFFFFFFFL;
        }

        public Image loadRecoloredImage(String name, int[] colors) {
            try {
                return createRecoloredImage(readResource(name), colors);
            } catch (Exception ex) {
                return null;
            }
        }

        public byte[] readResource(String name) {
            try {
                InputStream in = this.getClass().getResourceAsStream(name);
                // Reads in 2560-byte chunks until the end of the resource.
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[2560];
                int read = in.read(buffer);
                while (read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                in.close();
                // A missing resource makes getResourceAsStream return null, and read then throws.
                return out.toByteArray();
            } catch (Exception ex) {
                return null;
            }
        }

        // Rewrites palette entries of a PNG held in memory and recomputes the palette chunk's CRC.
        public Image createRecoloredImage(byte[] image, int[] paletteEdits) {
            try {
                int size = (image[50] & 255) << 8 | image[51] & 255;
                int crcOffset = size + 56;
                if (paletteEdits.length % 2 != 0 || paletteEdits.length <= 0) {
                    return null;
                }
                for (int idx = 0; idx < paletteEdits.length / 2; idx++) {
                    image[56 + paletteEdits[idx * 2] * 3] = (byte) (paletteEdits[idx * 2 + 1] >> 16 & 255);
                    image[56 + paletteEdits[idx * 2] * 3 + 1] = (byte) (paletteEdits[idx * 2 + 1] >> 8 & 255);
                    image[56 + paletteEdits[idx * 2] * 3 + 2] = (byte) (paletteEdits[idx * 2 + 1] & 255);
                }
                byte[] chunk = new byte[size + 4];
                System.arraycopy(image, 52, chunk, 0, size + 4);
                long crc = this.computeCrc(chunk, size + 4);
                image[crcOffset + 0] = (byte) (crc >> 24 & 255L);
                image[crcOffset + 1] = (byte) (crc >> 16 & 255L);
                image[crcOffset + 2] = (byte) (crc >> 8 & 255L);
                image[crcOffset + 3] = (byte) (crc & 255L);
                return Image.createImage(image, 0, image.length);
            } catch (Exception ex) {
                return null;
            }
        }

        public long updateCrc(long crc, byte[] source, int length) {
            long value = crc;
            if (this.crcReady == 0) {
                this.initCrcTable();
            }
            for (int i = 0; i < length; i++) {
                value = this.crcTable[(int) ((value ^ source[i]) & 255L)] ^ value >> 8;
            }
            return value;
        }

        public void loadSounds() {
            try {
                for (int n = 0; n < 10; n++) {
                    sounds[n] = new Sound(soundData[n], 1);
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
            playerX = 60 + (sinTable[angleIndex] * playerRadius >> 8);
            playerY = 60 + (sinTable[angleIndex + 16 & ANGLE_WRAP] * playerRadius >> 8);
            // Burst of particles while appearing, exploding or frozen
            if (shipState < 7 || shipState > 50 && shipState < 58 || missileFreezeTimer >= 0) {
                int burstSprite = 18;
                int burstRadius = 0;
                if (shipState < 7) {
                    if (bossSequenceStep == 0) {
                        drawTextCenteredWithFont("READY", 120, 115, 1);
                    }
                    burstRadius = (7 - shipState) * 3;
                } else if (shipState > 50) {
                    burstSprite = 35;
                    burstRadius = (shipState - 50) * 3;
                } else if (missileFreezeTimer >= 0) {
                    // The freeze burst repeats every 5 frames: missileFreezeTimer 0..4 gives radii 8, 0,
                    // 12, 4, 16.
                    burstRadius = (missileFreezeTimer * 3 + 2) % 5 * 4;
                }
                for (int particle = 0; particle < 8; particle++) {
                    int px = playerX + (sinTable[8 * particle] * burstRadius >> 8);
                    int py = playerY + (sinTable[8 * particle + 16 & ANGLE_WRAP] * burstRadius >> 8);
                    if (frame % 2 == 0) {
                        drawSprite(burstSprite, px * 2 - 4, py * 2 - 4, 64, 0, 3, 3, true);
                    } else {
                        drawSprite(burstSprite, px * 2 - 3, py * 2 - 3, 67, 0, 3, 3, true);
                    }
                }
            }
            if (shipState == 50 || shipState < 50 && shipState > 6) {
                int shipSprite = 17;
                if (shipState < 50 && frame % 4 / 2 == 1) {
                    shipSprite = 34;
                }
                if (playerRadius > 45) {
                    drawSprite(shipSprite, (playerX << 1) - 12, (playerY << 1) - 12,
                            (angleIndex + 2 & ANGLE_WRAP) / 4 % 10 * 12, (angleIndex + 2 & ANGLE_WRAP) / 4 / 10 * 12,
                            12, 12, true);
                    if (levelPhase == 3 && playerRadius > 48 && shipState == 50) {
                        drawSprite(17, playerX * 2 - 8, playerY * 2 + 8 - 8, 86, 12, 8, 8, true);
                        drawSprite(17, playerX * 2 - 8 - 8, playerY * 2 + 6 - 8, 86, 12, 8, 8, true);
                        drawSprite(17, playerX * 2 + 8 - 8, playerY * 2 + 6 - 8, 86, 12, 8, 8, true);
                        if (playerRadius == 49) {
                            stopMusicIfPlaying();
                            playSound(7);
                        }
                    } else if (levelPhase == 3 && playerRadius > 46 && shipState == 50) {
                        drawSprite(17, playerX * 2 - 6, playerY * 2 + 8 - 6, 94, 12, 6, 6, true);
                        drawSprite(17, playerX * 2 - 8 - 6, playerY * 2 + 6 - 6, 94, 12, 6, 6, true);
                        drawSprite(17, playerX * 2 + 8 - 6, playerY * 2 + 6 - 6, 94, 12, 6, 6, true);
                    } else if (frame % 4 / 2 == 0) {
                        drawSprite(17, (playerX << 1) - 12 + exhaustOffsetX[(angleIndex + 2 & ANGLE_WRAP) / 4],
                                (playerY << 1) - 12 + exhaustOffsetY[(angleIndex + 2 & ANGLE_WRAP) / 4], 82,
                                12, 4, 4, true);
                    }
                } else if (playerRadius > 30) {
                    drawSprite(17, (playerX << 1) - 6, (playerY << 1) - 6, 72, 12, 6, 6, true);
                } else if (playerRadius > 15) {
                    drawSprite(17, (playerX << 1) - 4, (playerY << 1) - 4, 78, 12, 4, 4, true);
                } else if (playerRadius > 0) {
                    graphics.setColor(5804796);
                    drawSprite(99, playerX * 2 - 1, playerY * 2 - 1);
                }
            }
            if (shipState < 50) {
                shipState++;
            } else if (shipState != 50) {
                if (shipState < 100) {
                    shipState++;
                } else if (shipState == 100) {
                    if (missileStock <= 0) {
                        missileStock = 1;
                    }
                    weaponLevel = 1;
                    upgradeInPlay = false;
                    respawnPlayer();
                }
            }
        }

        public void updateShots() {
            // Firing and movement pause while missileFreezeTimer is 0 or more, but shots are still drawn.
            if (missileFreezeTimer < 0) {
                if (fireCooldown > 0) {
                    fireCooldown--;
                    if (fireRequested) {
                        fireRequested = false;
                    }
                } else if (!missileInFlight && (autoFireIndex == 0 || fireRequested)) {
                    // Shots fire only while the ship is visible (state 7..50). fireRequested is
                    // cleared whether or not a slot was free, so presses never queue.
                    if (shipState <= 50 && shipState > 6) {
                        if (shotRadius[0] < 0) {
                            shotRadius[0] = 45 + shotRadius[0] * -1 % 5;
                            shotAngle[0] = angleIndex;
                            shotType[0] = weaponLevel;
                            // A cooldown of 2 allows at most one new shot every third frame.
                            // autoFireIndex 0 fires automatically.
                            fireCooldown = 2;
                        } else if (shotRadius[1] < 0) {
                            shotRadius[1] = 45 + shotRadius[1] * -1 % 5;
                            shotAngle[1] = angleIndex;
                            shotType[1] = weaponLevel;
                            fireCooldown = 2;
                        }
                    }
                    if (fireRequested) {
                        fireRequested = false;
                    }
                }
            }
            for (int shot = 0; shot < 2; shot++) {
                if (shotType[shot] == 1) {
                    shotX[shot] = 60 + (sinTable[shotAngle[shot]] * shotRadius[shot] >> 8);
                    shotY[shot] = 60 + (sinTable[shotAngle[shot] + 16 & ANGLE_WRAP] * shotRadius[shot] >> 8);
                    if (shotRadius[shot] > 40) {
                        drawSprite(17, (shotX[shot] << 1) - 6, (shotY[shot] << 1) - 6, 100, 12, 6, 6, true);
                    } else if (shotRadius[shot] > 20) {
                        drawSprite(17, (shotX[shot] << 1) - 3, (shotY[shot] << 1) - 3, 106, 12, 3, 3, true);
                    } else if (shotRadius[shot] > 0) {
                        drawSprite(17, (shotX[shot] << 1) - 2, (shotY[shot] << 1) - 2, 109, 12, 2, 2, true);
                    }
                } else if (shotType[shot] == 2) {
                    // Double shot: one bullet on each side of the firing angle
                    int leftAngle = shotAngle[shot] + 63 & ANGLE_WRAP;
                    shotX[shot] = 60 + (sinTable[leftAngle] * shotRadius[shot] >> 8);
                    shotY[shot] = 60 + (sinTable[leftAngle + 16 & ANGLE_WRAP] * shotRadius[shot] >> 8);
                    int rightAngle = shotAngle[shot] + 1 & ANGLE_WRAP;
                    shotX[shot + 2] = 60 + (sinTable[rightAngle] * shotRadius[shot] >> 8);
                    shotY[shot + 2] = 60 + (sinTable[rightAngle + 16 & ANGLE_WRAP] * shotRadius[shot] >> 8);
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
                if (missileFreezeTimer < 0) {
                    shotRadius[shot] -= 4;
                }
            }
        }

        public void updateMissile() {
            int sprite = 18;
            if (missileInFlight && missileFreezeTimer < 0) {
                missileX = 60 + (sinTable[missileAngle] * missileRadius >> 8);
                missileY = 60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * missileRadius >> 8);
                if (frame % 4 == 0) {
                    if (frame / 4 > 0) {
                        sprite = 35;
                    } else {
                        sprite = 18;
                    }
                }
                if (missileRadius > 35) {
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 6) >> 8) << 1) - 7,
                            (60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * (missileRadius + 6) >> 8) << 1) - 7,
                            14 + frame % 2 * 7, 0, 7, 7, true);
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 12) >> 8) << 1) - 7,
                            (60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * (missileRadius + 12) >> 8) << 1) - 7,
                            14 + frame % 2 * 7, 0, 7, 7, true);
                    drawSprite(sprite, (missileX << 1) - 7, (missileY << 1) - 7, frame % 2 * 7, 0, 7, 7, true);
                    missileHitWidth = 15;
                    missileHitDepth = 5;
                } else if (missileRadius > 20) {
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 4) >> 8) << 1) - 5,
                            (60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * (missileRadius + 4) >> 8) << 1) - 5,
                            38 + frame % 2 * 5, 0, 5, 5, true);
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 8) >> 8) << 1) - 5,
                            (60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * (missileRadius + 8) >> 8) << 1) - 5,
                            38 + frame % 2 * 5, 0, 5, 5, true);
                    drawSprite(sprite, (missileX << 1) - 5, (missileY << 1) - 5, 28 + frame % 2 * 5, 0, 5, 5, true);
                    missileHitWidth = 7;
                    missileHitDepth = 4;
                } else if (missileRadius > 10) {
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 3) >> 8) << 1) - 4,
                            (60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * (missileRadius + 3) >> 8) << 1) - 4,
                            56 + frame % 2 * 4, 0, 4, 4, true);
                    drawSprite(sprite, (60 + (sinTable[missileAngle] * (missileRadius + 6) >> 8) << 1) - 4,
                            (60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * (missileRadius + 6) >> 8) << 1) - 4,
                            56 + frame % 2 * 4, 0, 4, 4, true);
                    drawSprite(sprite, (missileX << 1) - 4, (missileY << 1) - 4, 48 + frame % 2 * 4, 0, 4, 4, true);
                    missileHitWidth = 4;
                    missileHitDepth = 3;
                } else if (missileRadius > 0) {
                    graphics.setColor(16777215);
                    drawSprite(99, (missileX << 1) - 1, (missileY << 1) - 1);
                    missileHitWidth = 1;
                    missileHitDepth = 1;
                } else {
                    missileInFlight = false;
                }
                missileRadius -= 3;
            } else if (missileInFlight && missileFreezeTimer >= 0) {
                missileFreezeTimer++;
                if (missileFreezeTimer == 15) {
                    missileFreezeTimer = -1;
                    missileX = 60 + (sinTable[missileAngle] * missileRadius >> 8);
                    missileY = 60 + (sinTable[missileAngle + 16 & ANGLE_WRAP] * missileRadius >> 8);
                }
            }
        }

        public void updateStars() {
            for (int star = 0; star < STAR_COUNT; star++) {
                int sx = 60 + (sinTable[starAngle[star]] * starRadius[star] >> 8);
                int sy = 60 + (sinTable[starAngle[star] + 16 & ANGLE_WRAP] * starRadius[star] >> 8);
                if (starRadius[star] <= 60) {
                    if (starRadius[star] > 30) {
                        graphics.setColor(palette[star % 6]);
                        graphics.fillRect(offsetX + sx, offsetY + sy, 1, 1);
                    } else if (starRadius[star] > 0) {
                        graphics.setColor(palette[star % 6]);
                        graphics.fillRect(offsetX + sx, offsetY + sy, 1, 1);
                    }
                }
                if (missileFreezeTimer < 0) {
                    starRadius[star] += 3;
                    if (starRadius[star] >= 70) {
                        starRadius[star] -= 80;
                        starAngle[star] = Math.abs(random.nextInt()) % 64;
                    }
                }
            }
            if (levelNumber % 4 == 3 && levelPhase == 3 && screenState == 2) {
                graphics.drawImage(images[6], offsetX + 60 - planetWidth * 3 / 2, offsetY + 60 - planetHeight * 3 / 2, 20);
            }
        }

        public void drawHud() {
            int iconCount = 0;
            int lifeIcons;
            if (livesLeft > 7) {
                lifeIcons = 7;
            } else {
                lifeIcons = livesLeft;
            }
            // On the first stage of each group of four, while levelPhase is 0, icons appear one
            // every 3 stage ticks, lives first and missiles after them. Below phase 0 both rows stay
            // hidden.
            if (levelPhase <= 0 && levelNumber % 4 == 1) {
                if (levelPhase == 0) {
                    iconCount = stateTicks / 3;
                    if (stateTicks / 3 > lifeIcons) {
                        iconCount = lifeIcons;
                    } else if (stateTicks % 3 == 0 && lifeIcons > 0) {}
                }
            } else {
                iconCount = lifeIcons;
            }
            // Icons are rebuilt only when the fade level (bossSequenceStep % 10) changes. Levels 0..8 draw
            // the row, and level 9 hides it.
            if (bossSequenceStep % 10 >= 0 && bossSequenceStep % 10 < 9 && lastFadeStep != bossSequenceStep % 10) {
                images[21] = createRecoloredImage(lifeIconBytes,
                        new int[]{1, 1572873 * (9 - bossSequenceStep % 10), 2, 1315860 * (9 - bossSequenceStep % 10), 3, 1776411 * (9 - bossSequenceStep % 10)});
            }
            if (bossSequenceStep % 10 < 9) {
                for (int icon = 0; icon < iconCount; icon++) {
                    graphics.drawImage(images[21], offsetX + 2 + 6 * icon, offsetY + 114, 20);
                }
            }
            int bombIcons;
            if (missileStock > 7) {
                bombIcons = 7;
            } else {
                bombIcons = missileStock;
            }
            if (levelPhase <= 0 && levelNumber % 4 == 1) {
                if (levelPhase == 0) {
                    // Example with 3 lives and 2 missiles: stateTicks 6 shows 2 lives and no missiles,
                    // 12 shows 3 and 1, and 18 or later shows 3 and 2.
                    iconCount = stateTicks / 3 - lifeIcons;
                    if (stateTicks / 3 > bombIcons + lifeIcons) {
                        iconCount = bombIcons;
                    } else if (stateTicks % 3 == 0 && stateTicks / 3 > lifeIcons && bombIcons > 0) {}
                }
            } else {
                iconCount = bombIcons;
            }
            if (bossSequenceStep % 10 >= 0 && bossSequenceStep % 10 < 9 && lastFadeStep != bossSequenceStep % 10) {
                images[22] = createRecoloredImage(missileIconBytes,
                        new int[]{1, 1572873 * (9 - bossSequenceStep % 10), 2, 1708037 * (9 - bossSequenceStep % 10), 3, 1776411 * (9 - bossSequenceStep % 10)});
                lastFadeStep = bossSequenceStep % 10;
            }
            if (bossSequenceStep % 10 < 9) {
                for (int icon = 0; icon < iconCount; icon++) {
                    graphics.drawImage(images[22], offsetX + 76 + 6 * icon, offsetY + 114, 20);
                }
            }
            if (levelNumber % 4 == 3 && levelPhase == 3) {
                drawTextCentered(enemyNames[levelNumber / 4], 120, 120 - planetHeight * 3 - 24);
            } else if (levelNumber % 4 == 0 && levelPhase == 2) {
                int blinkStyle = 1;
                if (stateTicks <= 24) {
                    blinkStyle = stateTicks / 2 % 3;
                }
                if (killCount == 200) {
                    drawTextCenteredWithFont("CONGRATULATIONS!", 120, 80, blinkStyle);
                    drawTextCenteredWithFont(new StringBuffer().append("PERFECT ").append(killCount * 100).append("PTS").toString(), 120, 120, blinkStyle);
                } else {
                    drawTextCenteredWithFont("BONUS", 120, 80, blinkStyle);
                    drawTextCenteredWithFont(new StringBuffer().append("").append(killCount).append("X100 ").append(killCount * 100).append("PTS").toString(),
                            120, 120, blinkStyle);
                }
            }
            // Outside boss mode the high score follows the score as it rises.
            if (!bossMode && score >= highScores[highScoreIndex]) {
                highScores[highScoreIndex] = score;
            }
            int textStyle = 0;
            if (bossSequenceStep % 10 == 0) {
                textStyle = 0;
            } else if (bossSequenceStep % 10 > 0) {
                textStyle = 10 + bossSequenceStep % 10;
            }
            if (bossSequenceStep % 10 < 9) {
                int bottomY = 105;
                drawTextWithFont(formatScore(score), 1, 0, textStyle);
                if (!bossMode) {
                    drawTextRight(formatScore(highScores[highScoreIndex]), 118, 0, textStyle);
                    drawTextRight("ST", 103, bottomY, textStyle);
                    if (levelCounter > 9) {
                        drawTextRight(new StringBuffer().append("").append(levelCounter).toString(), 118, bottomY, textStyle);
                    } else {
                        drawTextRight(new StringBuffer().append("").append(levelCounter).toString(), 118, bottomY, textStyle);
                    }
                } else {
                    drawTextRight("BS", 103, bottomY, textStyle);
                    if (levelCounter > 9) {
                        // Bonus stages are numbered levelCounter / 4 + 1, so levelCounter 8 shows 3.
                        drawTextRight(new StringBuffer().append("").append(levelCounter / 4 + 1).toString(), 118, bottomY, textStyle);
                    } else {
                        drawTextRight(new StringBuffer().append("").append(levelCounter / 4 + 1).toString(), 118, bottomY, textStyle);
                    }
                }
            }
        }

        public void updateEnemies() {
            int enemy = this.tailIndex;
            int count = entityCount;
            anchorDepth = -1;
            anchorPos = -1;
            // Stage 7 runs two extra timers. The drift timer counts to 5 in either direction and
            // then returns to 0. The event timer runs 8 ticks, then waits 72 ticks before it can
            // trigger again.
            if (levelNumber == 7) {
                if (driftTimer == 0) {
                    if (Math.abs(random.nextInt()) % 40 == 0) {
                        driftTimer = 1;
                    } else if (Math.abs(random.nextInt()) % 40 == 0) {
                        driftTimer = -1;
                    }
                } else if (driftTimer > 0) {
                    driftTimer++;
                    if (driftTimer > 5) {
                        driftTimer = 0;
                    }
                } else if (driftTimer < 0) {
                    driftTimer--;
                    if (driftTimer < -5) {
                        driftTimer = 0;
                    }
                }
                if (tightenTimer == 0) {
                    if (Math.abs(random.nextInt()) % (50 - 5 * difficulty) == 0) {
                        tightenTimer = 1;
                    }
                } else if (tightenTimer > 0) {
                    tightenTimer++;
                    if (tightenTimer > 8) {
                        tightenTimer = -72;
                    }
                } else if (tightenTimer < 0) {
                    tightenTimer++;
                }
            }
            enemyPassAborted = false;
            if (keyHoldTimer > 0) {
                keyHoldTimer--;
            } else {
                lastInput = -1;
            }
            if (diveCooldown > 0) {
                diveCooldown--;
            }
            // Each enemy uses 7 slots in entities; slot 5 links to the previous enemy
            for (int n = 0; n < count; n++) {
                int ex = 120;
                int ey = 120;
                if (entities[7 * enemy + 1] > 0) {
                    ex = 120 + (sinTable[entities[7 * enemy + 2]] * entities[7 * enemy + 1] >> 7);
                    ey = 120 + (sinTable[entities[7 * enemy + 2] + 16 & ANGLE_WRAP] * entities[7 * enemy + 1] >> 7);
                }
                if (entities[enemy * 7 + 0] == 70) {
                    ex = entities[enemy * 7 + 3] / 100 * 2 + (sinTable[entities[7 * enemy + 2]] * (entities[7 * enemy + 1] - 10) >> 7);
                    ey = entities[enemy * 7 + 3] % 100 * 2 + (sinTable[entities[7 * enemy + 2] + 16 & ANGLE_WRAP] * (entities[7 * enemy + 1] - 10) >> 7);
                }
                // updateEntity may set enemyPassAborted to end this pass early. Updating is skipped
                // while frozen, and updateEntity takes half-scale coordinates.
                int state = renderEntity(enemy, ex, ey);
                if (missileFreezeTimer < 0) {
                    updateEntity(enemy, ex >> 1, ey >> 1, state);
                }
                if (enemyPassAborted) {
                    break;
                }
                // The walk is bounded by entityCount, not by the list end. A link of -1 wraps to
                // removedPrevLink, so the walk starts at tailIndex and visits count entries.
                enemy = entities[7 * enemy + 5];
                if (enemy == -1) {
                    enemy = removedPrevLink;
                }
            }
            // Fade step 19 ends a fade. With alive 0 the next stage starts; above 1 the
            // end timer advances instead.
            if (bossSequenceStep == 19 && alive == 0) {
                cullEntities();
            }
            if (bossSequenceStep == 19 && alive > 1) {
                formationFireClock++;
            }
            if (missileFreezeTimer < 0) {
                if (frame % 4 == 0) {
                    rotation = rotation + 63 & ANGLE_WRAP;
                }
                laneFireTimer++;
            }
        }

        public void drawStars(int scroll) {
            for (int star = 0; star < 48; ++star) {
                if (star % 2 == 0) {
                    this.graphics.setColor(this.palette[star % 6]);
                } else {
                    this.graphics.setColor(255, 255, 255);
                }

                this.graphics.fillRect(((this.mapStarX[star] + scroll) % 240) / 2 + this.offsetX, this.mapStarY[star] / 2 + this.offsetY, 1, 1);
            }

        }

        public void initStars() {
            for (int star = 0; star < 48; ++star) {
                if (this.screenState == 3) {
                    if (Math.abs(this.random.nextInt()) % 2 == 0) {
                        this.mapStarX[star] = 30 * (star % 8) + 15 * (star / 8 % 2) + Math.abs(this.random.nextInt()) % 13 - 7;
                        this.mapStarY[star] = 62 + (star / 8) * 23 + Math.abs(this.random.nextInt()) % 13 - 7;
                    } else {
                        this.mapStarX[star] = 240;
                        this.mapStarY[star] = -10;
                    }
                } else if (Math.abs(this.random.nextInt()) % 2 == 0) {
                    this.mapStarX[star] = 30 * (star % 8) + 15 * (star / 8 % 2) + Math.abs(this.random.nextInt()) % 13 - 7;
                    this.mapStarY[star] = 15 + (star / 8) * 35 + Math.abs(this.random.nextInt()) % 21 - 11;
                } else {
                    this.mapStarX[star] = -10;
                    this.mapStarY[star] = -10;
                }
            }

        }

        // Entities are stored as 7 ints each; slot 0 holds the entity type.
        public int renderEntity(int index, int x, int y) {
            int radius = 0;
            // Type 70 circles around a centre kept in slot 3 as x * 100 + y.
            if (this.entities[index * 7 + 0] == 70) {
                x = this.entities[index * 7 + 3] / 100 * 2 + (this.sinTable[this.entities[7 * index + 2]] * (this.entities[7 * index + 1] - 10) >> 7);
                // Adding 16 steps of the 64-step table is a quarter turn, which gives the cosine;
                // the & ANGLE_WRAP wraps the index back into range.
                y = this.entities[index * 7 + 3] % 100 * 2 + (this.sinTable[(this.entities[7 * index + 2] + 16) & ANGLE_WRAP] * (this.entities[7 * index + 1] - 10) >> 7);
            }

            switch (this.entities[index * 7 + 0]) {
                case 0:
                case 7:
                    int spriteId = 0;
                    if ((this.entities[7 * index + 3] == 0 && (this.stage - 1) % 2 == 1 || this.entities[7 * index + 3] > 0 && this.entities[7 * index + 4] % 2 != 0) && this.entities[7 * index + 0] == 0 || this.entities[7 * index + 0] == 7 && this.entities[7 * index + 4] % 10 > 0) {
                        spriteId = 46;
                        this.graphics.setColor(this.colorsA[this.altColorIndex]);
                    } else {
                        spriteId = 32;
                        this.graphics.setColor(this.colorsA[this.colorIndex]);
                    }

                    radius = this.drawByDepth(39, spriteId, (this.entities[7 * index + 2] + 4) % 64 / 8 * 12, 0, 12, 5, 25, spriteId, (this.entities[7 * index + 2] + 4) % 64 / 8 * 8, 12, 8, 4, 15, spriteId, 64 + (this.entities[7 * index + 2] + 4) % 64 / 8 * 4, 12, 4, 2, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 1:
                case 66:
                case 68:
                case 69:
                case 70:
                case 71:
                    if (this.entities[7 * index + 1] > 65) {
                        break;
                    }

                    if (this.entities[7 * index + 1] > 45) {
                        if (this.entities[7 * index + 0] != 1 && this.entities[7 * index + 0] != 71) {
                            if (this.entities[7 * index + 0] == 66 || this.entities[7 * index + 0] == 70) {
                                if (this.bossSequenceStep == 0) {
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
                                if (this.bossSequenceStep == 0) {
                                    this.drawSprite(24, x - 3, y - 3, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                } else {
                                    this.drawSprite(40, x - 3, y - 3, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                }

                                radius = 1;
                            } else if (this.entities[7 * index + 0] == 68) {
                                this.drawSprite(56, x - 4, y - 4, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                radius = 1;
                            } else if (this.entities[7 * index + 0] == 69) {
                                this.drawSprite(50, x - 4, y - 4, 10 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                                radius = 1;
                            }
                        } else {
                            this.drawSprite(23, x - 3, y - 3, 8 + this.frame % 4 / 2 * 3, 0, 3, 3, true);
                            radius = 1;
                        }
                    } else if (this.entities[7 * index + 1] > 0) {
                        if (this.entities[7 * index + 0] == 1) {
                            this.graphics.setColor(this.bulletColors[this.bulletColorIndex]);
                            this.drawSprite(99, x - 1, y - 1);
                            radius = 1;
                        } else if (this.entities[7 * index + 0] == 66 || this.entities[7 * index + 0] == 70) {
                            this.graphics.setColor(14167552);
                            this.drawSprite(99, x - 1, y - 1);
                            radius = 1;
                        }
                    }
                    break;
                case 2:
                case 34:
                case 35:
                case 39:
                case 61:
                    if (this.entities[7 * index + 0] == 39) {
                        if (this.entities[7 * index + 1] <= 70) {
                            if (this.entities[7 * index + 1] > 30) {
                                this.drawSprite(57, x - 8, y - 8, this.entities[7 * index + 2] % 32 / 4 % 6 * 8, this.entities[7 * index + 2] % 32 / 4 / 6 * 8, 8, 8, true);
                            } else if (this.entities[7 * index + 1] > 0) {
                                this.drawSprite(57, x - 4, y - 4, 16 + this.entities[7 * index + 2] % 32 / 4 * 4, 8, 4, 4, true);
                            }
                        }

                        radius = 1;
                    } else if (this.entities[7 * index + 0] == 34) {
                        radius = this.drawByDepth(40, 56, 0, 0, 7, 4, 20, 56, 7, 0, 5, 3, 0, 56, 12, 0, 3, 2, index, x, y);
                    } else if (this.entities[7 * index + 0] == 35) {
                        radius = this.drawByDepth(40, 58, (this.entities[7 * index + 2] + 60) % 64 / 16 * 14, 0, 14, 4, 20, 58, (this.entities[7 * index + 2] + 60) % 64 / 16 * 8, 14, 8, 3, 0, 58, 32 + (this.entities[7 * index + 2] + 60) % 64 / 16 * 6, 14, 6, 2, index, x, y);
                    } else if (this.entities[7 * index + 0] == 61) {
                        radius = this.drawByDepth(40, 55, 0, 0, 8, 4, 23, 55, 8, 0, 6, 3, index, x, y);
                    } else if (this.entities[7 * index + 0] == 2) {
                        this.graphics.setColor(16292918);
                        radius = this.drawByDepth(45, 47, 0, 0, 14, 6, 30, 47, 14, 0, 8, 4, 10, 47, 22, 0, 5, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    }
                    break;
                case 3:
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

                    // From stage 4 the second frame is forced once laneFireTimer passes 50. It is
                    // also forced once laneFireTimer passes 47 for the lane in slot 3 % 10 that
                    // matches nextLane. Otherwise the frame follows laneMergeTimers for that lane, so
                    // slot 3 % 10 must index within laneMergeTimers.
                    if (this.stage >= 4 && (this.laneFireTimer > 47 && this.nextLane == this.entities[7 * index + 3] % 10 || this.laneFireTimer > 50)) {
                        this.drawSprite(imageId, x - 8, y - 8, 8, 0, 8, 8, true);
                    } else if (this.laneMergeTimers[this.entities[7 * index + 3] % 10] > 0) {
                        this.drawSprite(imageId, x - 8, y - 8, 8, 0, 8, 8, true);
                    } else {
                        this.drawSprite(imageId, x - 8, y - 8, 0, 0, 8, 8, true);
                    }

                    radius = 4;
                    break;
                case 8:
                case 72:
                case 73:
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

                    radius = this.drawByDepth(40, spriteId, this.frame % 4 / 2 * 16, 0, 16, 5, 25, spriteId, 32 + this.frame % 4 / 2 * 8, 0, 8, 4, 10, spriteId, 48 + this.frame % 4 / 2 * 4, 0, 4, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 9:
                    this.graphics.setColor(16030264);
                    radius = this.drawByDepth(45, 48, 14 * (this.frame % 4 / 2), 14, 14, 6, 30, 48, 28, 14, 8, 4, 15, 48, 36, 14, 6, 3, 0, 99, 0, 0, 3, 1, index, x, y);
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

                    radius = this.drawByDepth(45, spriteId, 14 * (this.frame % 4 / 2), 0, 14, 6, 30, spriteId, 28 + 8 * (this.frame % 4 / 2), 0, 8, 4, 15, spriteId, 44 + 4 * (this.frame % 4 / 2), 0, 4, 3, 0, 99, 0, 0, 3, 1, index, x, y);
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

                    if (this.entities[7 * index + 4] % 1000 != 100 && this.entities[7 * index + 4] % 1000 != 119) {
                        if (this.entities[7 * index + 4] % 1000 > 100 && this.entities[7 * index + 4] % 1000 < 119) {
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
                    // images[54] is rebuilt only when the level in bossSequenceStep % 10 (1..9) differs
                    // from lastBossFadeStep, so recolouring runs once per change rather than every frame.
                    // Each colour is scaled by the level; the largest, 1842204 * 9, still fits an
                    // int.
                    if (this.bossSequenceStep % 10 > 0 && this.bossSequenceStep % 10 <= 9 && this.lastBossFadeStep != this.bossSequenceStep % 10) {
                        if (this.levelNumber / 4 == 0) {
                            this.images[54] = this.createRecoloredImage(this.bossImageBytes, new int[]{1, 1638410 * (this.bossSequenceStep % 10), 2, 1772828 * (this.bossSequenceStep % 10), 3, 1840668 * (this.bossSequenceStep % 10)});
                        } else if (this.levelNumber / 4 == 2) {
                            this.images[54] = this.createRecoloredImage(this.bossImageBytes, new int[]{1, 1638410 * (this.bossSequenceStep % 10), 2, 6680 * (this.bossSequenceStep % 10), 3, 1842204 * (this.bossSequenceStep % 10)});
                        } else if (this.levelNumber / 4 == 3) {
                            this.images[54] = this.createRecoloredImage(this.bossImageBytes, new int[]{1, 1638410 * (this.bossSequenceStep % 10), 2, 1315860 * (this.bossSequenceStep % 10), 3, 1842204 * (this.bossSequenceStep % 10)});
                        } else if (this.levelNumber / 4 == 5) {
                            this.images[54] = this.createRecoloredImage(this.bossImageBytes, new int[]{1, 1638410 * (this.bossSequenceStep % 10), 2, 1839366 * (this.bossSequenceStep % 10), 3, 1841171 * (this.bossSequenceStep % 10)});
                        } else if (this.levelNumber / 4 == 7) {
                            this.images[54] = this.createRecoloredImage(this.bossImageBytes, new int[]{1, 1638410 * (this.bossSequenceStep % 10), 2, 1447708 * (this.bossSequenceStep % 10), 3, 659484 * (this.bossSequenceStep % 10)});
                        }

                        // lastBossFadeStep is shared with type 31, which writes the same image slot.
                        this.lastBossFadeStep = this.bossSequenceStep % 10;
                    }

                    if (this.bossSequenceStep % 10 > 0) {
                        if (this.levelNumber / 4 == 0) {
                            this.drawSprite(54, 104, 104);
                        } else if (this.levelNumber / 4 == 2) {
                            this.drawSprite(54, 100, 100);
                        } else if (this.levelNumber / 4 == 3) {
                            this.drawSprite(54, 100, 100);
                        } else if (this.levelNumber / 4 == 5) {
                            this.drawSprite(54, 104, 104);
                        } else if (this.levelNumber / 4 == 7) {
                            this.drawSprite(54, 104, 104);
                        }
                    }

                    // At bossSequenceStep == 10 the level is 0, so nothing was drawn this frame before
                    // the entity is removed.
                    if (this.bossSequenceStep == 10) {
                        this.removeEntity(index);
                    }
                    break;
                case 31:
                    if (this.bossSequenceStep % 10 > 0 && this.bossSequenceStep % 10 <= 9 && this.lastBossFadeStep != this.bossSequenceStep % 10) {
                        this.images[54] = this.createRecoloredImage(this.bossImageBytes, new int[]{1, 4352 * (this.bossSequenceStep % 10), 2, 1250067 * (this.bossSequenceStep % 10), 3, 1842204 * (this.bossSequenceStep % 10)});
                        this.lastBossFadeStep = this.bossSequenceStep % 10;
                    }

                    if (this.bossSequenceStep % 10 > 0) {
                        this.drawSprite(54, x - 20, y - 20);
                    }
                    break;
                case 50:
                    spriteId = 27;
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
                    if (this.entities[7 * index + 3] % 10 / 2 > 1) {
                        spriteId = 51;
                        this.graphics.setColor(16291896);
                    } else if (this.entities[7 * index + 3] % 10 / 2 > 0) {
                        spriteId = 50;
                        this.graphics.setColor(7368816);
                    } else {
                        this.graphics.setColor(14549080);
                    }

                    radius = this.drawByDepth(45, spriteId, 0, 0, 12, 6, 30, spriteId, 12, 0, 8, 4, 15, spriteId, 20, 0, 4, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 52:
                    this.graphics.setColor(6461439);
                    radius = this.drawByDepth(45, 48, this.entities[7 * index + 4] * 12, 0, 12, 6, 30, 48, this.entities[7 * index + 4] * 8, 12, 8, 4, 15, 48, 64 + this.entities[7 * index + 4] * 5, 12, 5, 3, 0, 99, 0, 0, 3, 1, index, x, y);
                    break;
                case 53:
                    spriteId = 30;
                    radius = this.drawByDepth(spriteId, spriteId, 0, 0, 8, 4, 0, spriteId, 8, 0, 6, 3, index, x, y);
                    break;
                case 59:
                    spriteId = 31;
                    radius = this.drawByDepth(30, spriteId, 0, 0, 7, 4, 0, spriteId, 7, 0, 5, 2, index, x, y);
                    break;
                case TYPE_EXPLOSION:
                    int sizeStep = 3;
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

        // Each entity occupies 7 ints in entities: [type, depth, angle (0-63), state, extra, ...]
        // playerX and playerY are this entity's own half-scale position; they hide the ship's.
        public void updateEntity(int index, int playerX, int playerY, int hitRadius) {
            int charge;
            switch (entities[index * 7 + 0]) {
                case 0:
                    if (entities[7 * index + 3] == 0) {
                        // Each path step is a 6-byte row in pathTable: move interval, move step, turn
                        // interval, turn step, end test (1: depth <= limit, 2: depth >= limit) and
                        // the limit. extra % 10 is the step and extra / 10 the path group.
                        // Example: extra 23 uses pathTable[18..23]. Intervals must be nonzero, because
                        // they are used as divisors.
                        int pathRow = entities[7 * index + 4] % 10 * 6;
                        byte moveInterval = pathTable[pathRow];
                        byte moveStep = pathTable[pathRow + 1];
                        byte turnInterval = pathTable[pathRow + 2];
                        byte turnStep = pathTable[pathRow + 3];
                        if (frame % moveInterval == 0) {
                            entities[7 * index + 1] += moveStep;
                        }
                        if (frame % turnInterval == 0) {
                            // Groups 4 and up turn the other way while levelNumber % 20 is 12 to 19.
                            // Adding 64 before subtracting keeps the remainder non-negative,
                            // because Java's % keeps the sign of the dividend.
                            if (entities[7 * index + 4] / 10 >= 4 && levelNumber % 20 
                                    / 4 >= 3) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 64 - turnStep)
                                        % 64;
                            } else {
                                entities[7 * index + 2] = (entities[7 * index + 2] + turnStep) % 64;
                            }
                        }
                        if (pathTable[pathRow + 4] == 1) {
                            if (entities[7 * index + 1] <= pathTable[pathRow + 5]) {
                                entities[7 * index + 4]++;
                            }
                        } else if (pathTable[pathRow + 4] == 2) {
                            if (entities[7 * index + 1] >= pathTable[pathRow + 5]) {
                                entities[7 * index + 4]++;
                            }
                        }
                        // && binds tighter than ||, so this is (difficulty 1, depth under 20,
                        // levelNumber % 4 == 3, 1 in 25 * waveEnemiesLeft) or (difficulty 2, depth
                        // under 30, 1 in 15 * waveEnemiesLeft). The first modulus is always
                        // evaluated, so waveEnemiesLeft must be nonzero here. Example: 8 left on
                        // difficulty 1 gives 1 in 200.
                        if (Math.abs(random.nextInt()) % (25 * waveEnemiesLeft) == 0 && levelNumber % 4 == 3
                                && entities[7 * index + 1] < 20 && difficulty == 1
                                || difficulty == 2 && entities[7 * index + 1] < 30
                                && Math.abs(random.nextInt()) % (15 * waveEnemiesLeft) == 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                        }
                        if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1]) 
                                || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            waveEnemiesLeft--;
                            explodeEntity(index, 0);
                            score += 100;
                            // The all-killed bonus applies only when every enemy of the wave was
                            // shot (waveBonusLost still 0). The multiplier steps 1, 2, 4 and then
                            // stays at 4, so repeated perfect waves pay 1000, 2000, 4000, 4000.
                            if (waveEnemiesLeft == 0 && waveBonusLost == 0) {
                                if (bonusMultiplier < 2) {
                                    bonusMultiplier++;
                                } else if (bonusMultiplier == 2) {
                                    bonusMultiplier = 4;
                                }
                                addEntity(5, entities[7 * index + 1], entities[7 * index + 2], 0, bonusMultiplier
                                        * 1000);
                                score += 1000 * bonusMultiplier;
                            }
                        } else if (entities[7 * index + 1] < 0 && entities[7 * index + 4] % 10 > 0) 
                        {
                                entities[7 * index + 4] = entities[7 * index + 4] / 10 % 2
                                        * (8) + entities[7 * 
                                                index + 4] / 10 / 2 * 2 + ((stage - 1) / 2) * 16
                                        + (stage - 1) % 2;
                                // An escaping enemy no longer counts toward waveEnemiesLeft, and waveBonusLost =
                                // 1 cancels this wave's all-killed bonus and resets its
                                // multiplier.
                                entities[7 * index + 3] = 1;
                                waveEnemiesLeft--;
                                waveBonusLost = 1;
                                bonusMultiplier = 0;
                        }
                    } else if (entities[7 * index + 3] == 1) {
                        int settled = 1;
                        int targetDepth = 0;
                        int targetAngle = 0;
                        // Odd and even levelNumber values choose between two formation layouts. Odd
                        // levels use rows by extra / 8: depth 8, depth 14, depth 11 shifted -2 (the 62),
                        // and depth 11 shifted +2, with columns 8 apart. Even levels use four slots
                        // 16 apart at depth 10, indexed by extra % 8 / 2, which is also the
                        // laneParts index.
                        if (levelNumber % 2 == 1) {
                            if (entities[7 * index + 4] / 8 == 0) {
                                targetDepth = 8;
                                targetAngle = (rotation + entities[7 * index + 4] % 8 * 8) % 64;
                            } else if (entities[7 * index + 4] / 8 == 1) {
                                targetDepth = 14;
                                targetAngle = (rotation + entities[7 * index + 4] % 8 * 8) % 64;
                            } else if (entities[7 * index + 4] / 8 == 2) {
                                targetDepth = 11;
                                targetAngle = (rotation + 62 + entities[7 * index + 4] % 8 * 8) % 64;
                            } else if (entities[7 * index + 4] / 8 == 3) {
                                targetDepth = 11;
                                targetAngle = (rotation + 2 + entities[7 * index + 4] % 8 * 8) % 64;
                            }
                        } else {
                            targetDepth = 10;
                            targetAngle = (rotation + entities[7 * index + 4] % 8 / 2 * 16) % 64;
                        }
                        if (entities[7 * index + 1] < targetDepth) {
                            entities[7 * index + 1]++;
                            settled = 0;
                        }
                        charge = nextAngle(entities[7 * index + 2], targetAngle);
                        if (charge != entities[7 * index + 2]) {
                            entities[7 * index + 2] = charge;
                            settled = 0;
                        }
                        // Once in place on odd levels the enemy holds formation (state 2). On even
                        // levels it merges into a lane slot whose laneParts entry is non-negative,
                        // setting that slot's laneMergeTimers counter to 4. Otherwise it starts diving
                        // (state 3).
                        if (settled != 0) {
                            if (levelNumber % 2 == 1) {
                                entities[7 * index + 3] = 2;
                            } else if (laneParts[entities[7 * index + 4] % 8 / 2] >= 0) {
                                laneMergeTimers[entities[7 * index + 4] % 8 / 2] = 4;
                                removeEntity(index);
                            } else {
                                entities[7 * index + 3] = 3;
                            }
                        }
                        if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index + 1])
                                || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            explodeEntity(index, 0);
                            score += 50;
                        }
                    } else if (entities[7 * index + 3] == 2) {
                        int wobble = 0;
                        if (frame % 4 != 0) {
                            wobble = frame % 4 + 62;
                        }
                        entities[7 * index + 2] = (rotation + entities[7 * index + 4] % 8 * 8 + entities[7 * index + 4]
                                / 8 % 3 / 2 * 62 + entities[7 * index + 4] / 8 / 3 * 2 + wobble) % 64;
                        // Dives are released only on stage 4 after the entry wave is cleared
                        // (waveEnemiesLeft == 0) and diveCooldown is 0. The cap is (stateTicks + 200) / 300
                        // divers, or a random extra below 4. Example: stateTicks 400 allows 2.
                        // diveCooldown = 10 then blocks the next release until it is back to 0.
                        if (stage == 4 && waveEnemiesLeft == 0 && diveCooldown == 0
                                && (activeDivers < (stateTicks + 200) / 300 
                                    || activeDivers < 4 && Math.abs(random.nextInt()) 
                                    % (500 * (activeDivers + 1)) == 0)) {
                            entities[7 * index + 3] = 3;
                            if (Math.abs(random.nextInt()) % (5 * (3 - difficulty)) == 0 
                                    && difficulty > 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                            }
                            activeDivers++;
                            diveCooldown = 10;
                        }
                        if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])
                                || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            explodeEntity(index, 0);
                            score += 50;
                        }
                    } else if (entities[7 * index + 3] == 3) {
                        // Odd extra sways left while frame is 0 to 3 and right after that. Even
                        // extra homes on the player every other frame when levelNumber % 4 == 3, and
                        // otherwise spins clockwise.
                        if (entities[7 * index + 4] % 2 != 0) {
                            if (frame / 4 == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            } else {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        } else if (levelNumber % 4 == 3) {
                            if (frame % 2 == 0) {
                                entities[7 * index + 2] = nextAngle(entities[7 * index + 2], angleIndex);
                            }
                        } else {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                        }
                        entities[7 * index + 1]++;
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 200);
                        if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])
                                || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            explodeEntity(index, 0);
                            score += 200;
                            activeDivers--;
                        } else if (entities[7 * index + 1] > 70) {
                            // A diver that passes depth 70 rejoins formation from depth 0 only on
                            // odd levelNumber values. Divers spawned by boss parts carry extra -100 or
                            // -101 and are always removed instead.
                            if (entities[7 * index + 4] > -100 
                                    && !(levelNumber % 2 == 0)) {
                                entities[7 * index + 1] = 0;
                                entities[7 * index + 3] = 1;
                                activeDivers--;
                            } else {
                                removeEntity(index);
                            }
                        }
                    }
                    break;
                case 2:
                case 34:
                case 35:
                case 39:
                case 61:
                    if (entities[7 * index + 0] == 2) {
                        if (difficulty == 2) {
                            if (entities[7 * index + 1] == 1) {
                            }
                        } else if (difficulty == 1) {
                            if (entities[7 * index + 1] == 17) {
                            }
                        } else if (difficulty == 0 && entities[7 * index + 1] == 36) {
                        }
                        entities[7 * index + 1] += difficulty + 1;
                    } else if (entities[7 * index + 0] == 61) {
                        if (difficulty == 0) {
                            entities[7 * index + 1] += 2;
                        } else {
                            entities[7 * index + 1] += 3;
                        }
                    } else if (difficulty == 0) {
                        entities[7 * index + 1] += 3;
                    } else {
                        entities[7 * index + 1] += 4;
                    }
                    if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        explodeEntity(index, 0);
                        if (entities[7 * index + 0] == 2) {
                            score += 800;
                        }
                    } else {
                        checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1]);
                        if (entities[7 * index + 0] == 2) {
                            checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, 
                                    index, 800);
                        } else {
                            checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true,
                                    index, 0);
                        }
                        if (entities[7 * index + 1] > 65) {
                            removeEntity(index);
                        }
                    }
                    break;
                case 1:
                case 66:
                case 68:
                case 69:
                case 70:
                case 71:
                    if (entities[7 * index + 0] == 70 || difficulty != 0) {
                        if (entities[7 * index + 0] == 71 && difficulty == 1) {
                            entities[7 * index + 1]++;
                        } else {
                            entities[7 * index + 1] += 2;
                        }
                    } else {
                        entities[7 * index + 1]++;
                    }
                    if (difficulty == 2 && entities[7 * index + 0] == 70) {
                        entities[7 * index + 1]++;
                        if (entities[7 * index + 4] < 0) {
                            if ((entities[7 * index + 1] - 10) / 3
                                    % (entities[7 * index + 4] * -1) == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            }
                        } else if (entities[7 * index + 4] > 0) {
                            if ((entities[7 * index + 1] - 10) / 3 % entities[7 * index + 4]
                                    == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        }
                    }
                    if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        explodeEntity(index, 0);
                    } else {
                        if (entities[7 * index + 0] == 68
                                && checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            entities[7 * index + 1]--;
                        }
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 0);
                        if (entities[7 * index + 1] > 70) {
                            removeEntity(index);
                        }
                    }
                    break;
                case 3:
                    if (entities[7 * index + 3] > 200) {
                        if (frame % 2 == 0) {
                            entities[7 * index + 1]++;
                        }
                        if (entities[7 * index + 4] / 4 == 0) {
                            if (frame % 2 == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        } else if (frame % 2 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                        if (entities[7 * index + 1] > 70) {
                            removeEntity(index);
                            formationCount--;
                            break;
                        } else if (frame % 8 == 0) {
                            entities[7 * index + 4] = (entities[7 * index + 4] + 1) % 8;
                        }
                    } else if (entities[7 * index + 3] > 30) {
                        if (entities[7 * index + 4] / 4 == 0) {
                            if (frame % 2 == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        } else if (frame % 2 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                        if (frame % 8 == 0) {
                            entities[7 * index + 4] = (entities[7 * index + 4] + 1) % 8;
                        }
                        if (wrappedDistance(angleIndex, entities[7 * index + 2]) < 3
                                && Math.abs(random.nextInt()) % (5 * (3 - difficulty)) == 0 && difficulty > 0) {
                            addEntity(71, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                        }
                    }
                    entities[7 * index + 3]++;
                    if (entities[7 * index + 3] > 30) {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 500);
                        if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])
                                || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            explodeEntity(index, 0);
                            formationCount--;
                            score += 500;
                        }
                    }
                    break;
                case 4:
                    if (entities[7 * index + 3] == 0) {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 2) % 64;
                    } else {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 62) % 64;
                    }
                    if (entities[7 * index + 1] < 50) {
                        entities[7 * index + 1]++;
                    }
                    // This tests the field shipState, not this item's depth slot. Every item is
                    // dropped once it exceeds 50, and an uncollected kind-0 item frees upgradeInPlay
                    // for another drop.
                    if (shipState > 50) {
                        if (entities[7 * index + 4] == 0) {
                            upgradeInPlay = false;
                        }
                        removeEntity(index);
                        pickupStreak = 0;
                    }
                    if (checkPlayerHit(playerX, playerY, hitRadius, false)) {
                        removeEntity(index);
                        pickupStreak++;
                        // Items come in pairs (spawned with states 1 and 0), so a reward needs
                        // both collected in a row; pickupStreak counts them. Kind 0 sets weaponLevel
                        // to 2. Kind 1 raises missileStock up to 7, or up to 40 when cheatTwoUnlocked;
                        // without that flag each pickup past 7 pays 3000 instead. Kind 2 raises
                        // livesLeft.
                        if (pickupStreak >= 2) {
                            if (entities[7 * index + 4] == 0) {
                                pickupStreak = 0;
                                weaponLevel = 2;
                                upgradeInPlay = false;
                            } else if (entities[7 * index + 4] == 1) {
                                if (!cheatTwoUnlocked) {
                                    if (missileStock < 7) {
                                        missileStock++;
                                    } else {
                                        score += 3000;
                                    }
                                } else if (missileStock < 40) {
                                    missileStock++;
                                }
                            } else if (entities[7 * index + 4] == 2) {
                                livesLeft++;
                            }
                        }
                    }
                    break;
                case 5:
                    if (entities[7 * index + 3] == 0) {
                    }
                    entities[7 * index + 3]++;
                    if (entities[7 * index + 3] > 30) {
                        removeEntity(index);
                    }
                    break;
                case 6:
                    if (entities[7 * index + 3] >= 200) {
                        entities[7 * index + 3] -= 200;
                    } else if (entities[7 * index + 3] >= 100) {
                        entities[7 * index + 3] += 100;
                    }
                    // The part whose slot matches nextLane fires when laneFireTimer reaches exactly
                    // 50. Past 50, whichever part is updated first fires instead, so the timer
                    // cannot stall. On stage 4 and up each firing sends a type-0 diver (state 3,
                    // extra -100 or -101 by slot parity).
                    if (laneFireTimer == 50 && nextLane == entities[7 * index + 3] % 10) {
                        if (stage >= 4) {
                            addEntity(0, entities[7 * index + 1], entities[7 * index + 2], 3, -100
                                    - entities[7 * index + 3] % 10 % 2);
                            if (Math.abs(random.nextInt()) % (3 * (3 - difficulty)) == 0 
                            && difficulty > 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index 
                                        + 2], 0, 0);
                            }
                        }
                        laneFireTimer = 0;
                        nextLane = laneParts[nextFireSlot()];
                    } else if (laneFireTimer > 50) {
                        if (stage >= 4) {
                            addEntity(0, entities[7 * index + 1], entities[7 * index + 2], 3, 
                                    -100 - entities[7 * index + 3] % 10 % 2);
                            if (Math.abs(random.nextInt()) % (3 * (3 - difficulty)) == 0 
                            && difficulty > 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                            }
                        }
                        laneFireTimer = 0;
                        nextLane = laneParts[nextFireSlot()];
                    }
                    if (laneMergeTimers[entities[7 * index + 3] % 10] > 0) {
                        laneMergeTimers[entities[7 * index + 3] % 10]--;
                    }
                    entities[7 * index + 2] = (rotation + 16 * (entities[7 * index + 3] % 10)) % 64;
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        entities[7 * index + 4]--;
                        entities[7 * index + 3] += 100;
                        if (entities[7 * index + 4] <= 0) {
                            score += 800;
                            explodeEntity(index, 1);
                            if (clearSlot(laneParts, index)) {
                                laneCount--;
                            }
                            break;
                        }
                    }
                    if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 800;
                        explodeEntity(index, 1);
                        if (clearSlot(laneParts, index)) {
                            laneCount--;
                        }
                    }
                    break;
                case 7:
                    charge = entities[7 * index + 3] / 200;
                    entities[7 * index + 1] += curveTable[charge * 3];
                    // Groups 4 and up mirror their turn while levelNumber is 32 to 35.
                    if (levelNumber / 4 == 8 && entities[7 * index + 4] / 10 >= 4) {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 64 - curveTable[charge * 3
                                + 1]) % 64;
                    } else {
                        entities[7 * index + 2] = (entities[7 * index + 2] + curveTable[charge * 3
                                + 1]) % 64;
                    }
                    entities[7 * index + 3]++;
                    if (curveTable[charge * 3 + 2] == -1) {
                        if (entities[7 * index + 1] > 70) {
                            removeEntity(index);
                            waveEnemiesLeft--;
                            waveBonusLost = 1;
                            break;
                        }
                    } else if (entities[7 * index + 3] % 200 >= curveTable[charge * 3 + 2]) {
                        entities[7 * index + 3] += 200;
                    }
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])
                            || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        waveEnemiesLeft--;
                        // extra % 10 picks a drop, spawned at depth 30 on the opposite side (+32).
                        // A kind-1 drop becomes type 11 only if no bonus is out (upgradeInPlay false)
                        // and weaponLevel is 1. Otherwise it becomes a type-14 score carrier.
                        if (entities[7 * index + 4] % 10 != 0) {
                            if (entities[7 * index + 4] % 10 == 1 && (upgradeInPlay || weaponLevel != 1)) {
                                addEntity(14, 30, (entities[7 * index + 2] + 32) % 64, 0, 0);
                            } else {
                                addEntity(11 + entities[7 * index + 4] % 10 - 1, 30, (entities[7 * index
                                        + 2] + 32) % 64, 0, 0);
                                if (entities[7 * index + 4] % 10 == 1) {
                                    upgradeInPlay = true;
                                }
                            }
                        }
                        explodeEntity(index, 0);
                        score += 100;
                        killCount++;
                        if (waveEnemiesLeft == 0 && waveBonusLost == 0) {
                            addEntity(5, entities[7 * index + 1], entities[7 * index + 2], 0, 1000);
                            score += 1000;
                        }
                    }
                    break;
                case 8:
                case 72:
                case 73:
                    if (frame / 6 == 0) {
                        if (entities[7 * index + 3] % 10 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            if (frame == 5) {
                                entities[7 * index + 3]++;
                            }
                        } else {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            if (frame == 5) {
                                entities[7 * index + 3]--;
                            }
                        }
                    }
                    entities[7 * index + 1]++;
                    if (entities[7 * index + 1] > 70) {
                        if (entities[7 * index + 0] == 8) {
                            if (entities[7 * index + 3] % 100 >= 20) {
                                removeEntity(index);
                                break;
                            } else {
                                entities[7 * index + 1] = 0;
                                entities[7 * index + 2] = Math.abs(random.nextInt()) % 64;
                                entities[7 * index + 3] += 10;
                            }
                        } else if (entities[7 * index + 0] == 72) {
                            if (entities[7 * index + 3] % 100 >= 20) {
                                removeEntity(index);
                                break;
                            } else {
                                entities[7 * index + 1] = 0;
                                entities[7 * index + 2] = Math.abs(random.nextInt()) % 64;
                                entities[7 * index + 4] = entities[7 * index + 4] / 10 * 10;
                                entities[7 * index + 3] += 10;
                            }
                        } else if (entities[7 * index + 0] == 73) {
                            removeEntity(index);
                            break;
                        }
                    }
                    if (entities[7 * index + 3] >= 200) {
                        entities[7 * index + 3] = entities[7 * index + 3] % 100;
                    } else if (entities[7 * index + 3] >= 100) {
                        entities[7 * index + 3] += 100;
                    }
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        entities[7 * index + 4]++;
                        entities[7 * index + 1] -= 8;
                        if (entities[7 * index + 0] == 8) {
                            if (entities[7 * index + 4] % 10 >= 4) {
                                explodeEntity(index, 0);
                                score += 300;
                                break;
                            }
                        } else if (entities[7 * index + 0] == 72 || entities[7 * index + 0] == 73) {
                            if (entities[7 * index + 4] % 10 >= 3) {
                                explodeEntity(index, 0);
                                score += 300;
                                break;
                            } else {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 62) % 64;
                                addEntity(73, entities[7 * index + 1], (entities[7 * index + 2] + 2) % 64, 
                                        100 + entities[7 * index + 3] % 100 / 10 * 10
                                                + (entities[7 * index + 3] + 1) % 2,
                                        entities[7 * index + 4]);
                            }
                        }
                        entities[7 * index + 3] = 100 + entities[7 * index + 3] % 100;
                    }
                    if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 300;
                        explodeEntity(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 300);
                    }
                    break;
                case 9:
                    if (entities[7 * index + 3] == 0) {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 1 + frame % 2) % 64;
                    } else if (entities[7 * index + 3] == 1) {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 63 - frame % 2) % 64;
                    }
                    if (frame % 4 == 0) {
                        entities[7 * index + 1]++;
                    }
                    if (entities[7 * index + 1] > 70) {
                        entities[7 * index + 1] = 0;
                        entities[7 * index + 3] = (entities[7 * index + 3] + 1) % 2;
                    }
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        entities[index * 7 + 0] = 10;
                        entities[index * 7 + 1] -= 8;
                        entities[index * 7 + 4] = 20;
                    } else if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        explodeEntity(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 500);
                    }
                    break;
                case 10:
                    if (entities[7 * index + 4] >= 10) {
                        entities[7 * index + 4] -= 10;
                    }
                    if (entities[7 * index + 4] % 10 < 4) {
                        if (entities[7 * index + 3] % 10 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 2) % 64;
                        } else if (entities[7 * index + 3] % 10 == 1) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 62) % 64;
                        }
                        if (entities[7 * index + 4] % 2 == 0) {
                            if (entities[7 * index + 3] < 100) {
                                entities[7 * index + 1] += 2;
                            } else if (entities[7 * index + 3] < 200) {
                                entities[7 * index + 1] -= 2;
                            } else {
                                entities[7 * index + 1] += 2;
                            }
                        }
                    }
                    entities[7 * index + 4] = entities[7 * index + 4] / 10 * 10
                            + (entities[7 * index + 4] % 10 + 1) % 6;
                    if (entities[7 * index + 4] % 10 == 5) {
                        entities[7 * index + 3] += 10;
                        int turnDirection = 0;
                        if (difficulty >= 2 && Math.abs(random.nextInt()) % 3 <= 0) {
                            if (nextAngle(entities[7 * index + 2], angleIndex) == (entities[7 * index + 2] + 1)
                                    % 64) {
                                turnDirection = 0;
                            } else {
                                turnDirection = 1;
                            }
                        } else {
                            if (Math.abs(random.nextInt()) % 3 == 0) {
                                turnDirection = Math.abs(random.nextInt()) % 2;
                            } else {
                                turnDirection = (entities[7 * index + 3] + 1) % 2;
                            }
                        }
                        if (entities[7 * index + 3] % 100 >= 30) {
                            entities[7 * index + 3] = entities[7 * index + 3] / 100 * 100 + turnDirection;
                        }
                    }
                    if (entities[7 * index + 1] >= 50 && entities[7 * index + 3] < 100) {
                        entities[7 * index + 3] += 100;
                    } else if (entities[7 * index + 1] <= 10 && entities[7 * index + 3] >= 100) {
                        entities[7 * index + 3] += 100;
                    } else if (entities[7 * index + 1] >= 65 && entities[7 * index + 3] >= 200) {
                        removeEntity(index);
                        break;
                    }
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        explodeEntity(index, 0);
                    } else if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        explodeEntity(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 500);
                    }
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    if (entities[7 * index + 3] > 200) {
                        if (frame % 2 == 0) {
                            entities[7 * index + 1]++;
                        }
                        if (entities[7 * index + 4] / 4 == 0) {
                            if (frame % 2 == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        } else if (frame % 2 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                        if (entities[7 * index + 1] > 70) {
                            if (entities[7 * index + 0] == 11) {
                                upgradeInPlay = false;
                            }
                            removeEntity(index);
                            formationCount--;
                            break;
                        } else if (frame % 8 == 0) {
                            entities[7 * index + 4] = (entities[7 * index + 4] + 1) % 8;
                        }
                    } else if (entities[7 * index + 3] > 30) {
                        if (entities[7 * index + 4] / 4 == 0) {
                            if (frame % 2 == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        } else if (frame % 2 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                        if (frame % 8 == 0) {
                            entities[7 * index + 4] = (entities[7 * index + 4] + 1) % 8;
                        }
                    }
                    entities[7 * index + 3]++;
                    // Collisions start after the 30-step grace period. The player is touched only
                    // while it exits (state above 200) and on 3 of every 4 levels.
                    if (entities[7 * index + 3] > 30) {
                        if (!checkShotHit(playerX, playerY, hitRadius, entities[7 * index 
                                + 2], entities[7 * index + 1]) 
                                && !checkMissileHit(playerX, playerY, hitRadius, 
                                        entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            if (entities[7 * index + 3] > 200 && levelNumber % 4 > 0) 
                            {
                                checkPlayerHit(playerX, playerY, hitRadius, true);
                            }
                        } else {
                            formationCount--;
                            int bonusType = 0;
                            if (entities[index * 7 + 0] == 11) {
                                bonusType = 0;
                            } else if (entities[index * 7 + 0] == 12) {
                                bonusType = 1;
                            } else if (entities[index * 7 + 0] == 13) {
                                bonusType = 2;
                            }
                            // Types 11 to 13 drop a pair of type-4 items of kind 0, 1 or 2 and
                            // restart the pickup count. Type 14 pays 1000. Type 15 calls
                            // destroyChanceEnemies and sets flashRequest and enemyPassAborted.
                            if (entities[index * 7 + 0] <= 13) {
                                addEntity(4, entities[7 * index + 1], entities[7 * index + 2], 1, bonusType);
                                addEntity(4, entities[7 * index + 1], entities[7 * index + 2], 0, bonusType);
                                pickupStreak = 0;
                            } else if (entities[index * 7 + 0] == 14) {
                                addEntity(5, entities[7 * index + 1], entities[7 
                                        * index + 2], 0, 1000);
                                score += 1000;
                            } else if (entities[index * 7 + 0] == 15) {
                                destroyChanceEnemies(index);
                                flashRequest = 1;
                                enemyPassAborted = true;
                            }
                            removeEntity(index);
                        }
                    }
                    break;
                case 20:
                case 22:
                case 23:
                case 25:
                    if (entities[7 * index + 4] >= 1000) {
                        entities[7 * index + 4] -= 1000;
                    }
                    // extra % 1000 is a firing counter; 1000 is added on a hit and removed next
                    // step. At 119 the counter restarts: 80 when this is the last one alive,
                    // otherwise below the shared formationFireClock by 30, 20 or 120 / alive.
                    // Example: 8 alive with formationFireClock 100 gives 85. Each restart lowers
                    // formationFireClock again.
                    entities[7 * index + 4]++;
                    if (entities[7 * index + 4] % 1000 == 119) {
                        if (alive == 1) {
                            entities[7 * index + 4] = 80;
                        } else {
                            if (alive <= 3) {
                                entities[7 * index + 4] = formationFireClock - 30;
                            } else if (alive < 6) {
                                entities[7 * index + 4] = formationFireClock - 20;
                            } else {
                                entities[7 * index + 4] = formationFireClock - 120 / alive;
                            }
                            formationFireClock = entities[7 * index + 4];
                        }
                    }
                    if (entities[7 * index + 0] == 20 && entities[7 * index + 4] % 1000 
                            == 115) 
                        {
                            int aimAngle;
                            if (wrappedDistance(entities[7 * index + 2], angleIndex) <= 3) {
                                aimAngle = angleIndex;
                                if (difficulty == 2) {
                                    addEntity(70, entities[7 * index + 1], entities[7 * index + 2], 
                                            playerX * 100 + playerY, 0);
                                    addEntity(70, entities[7 * index + 1], 
                                            (entities[7 * index + 2] + 59) % 64, playerX * 100 
                                            + playerY, -4);
                                    addEntity(70, entities[7 * index + 1], 
                                            (entities[7 * index + 2] + 5) % 64, playerX * 100
                                                    + playerY, 4);
                                }
                            } else if (nextAngle(entities[7 * index + 2], angleIndex) == (entities[7 * index
                                    + 2] + 1) % 64) {
                                aimAngle = (entities[7 * index + 2] + 3) % 64;
                                if (difficulty == 2) {
                                    addEntity(70, entities[7 * index + 1], entities[7 * index + 2], 
                                            playerX * 100 + playerY, 0);
                                    addEntity(70, entities[7 * index + 1], 
                                            (entities[7 * index + 2] + 5) % 64, playerX * 100
                                                    + playerY, 4);
                                    addEntity(70, entities[7 * index + 1], 
                                            (entities[7 * index + 2] + 10) % 64, playerX * 100
                                                    + playerY, 2);
                                }
                            } else {
                                aimAngle = (entities[7 * index + 2] + 61) % 64;
                                if (difficulty == 2) {
                                    addEntity(70, entities[7 * index + 1], entities[7 * index + 2], 
                                            playerX * 100 + playerY, 0);
                                    addEntity(70, entities[7 * index + 1], (entities[7
                                            * index + 2] + 59) % 64, playerX * 100 + playerY, -4);
                                    addEntity(70, entities[7 * index + 1], (entities[7 
                                            * index + 2] + 54) % 64, playerX * 100 + playerY, -2);
                                }
                            }
                            if (difficulty < 2) {
                                addEntity(70, entities[7 * index + 1], aimAngle, 
                                        playerX * 100 + playerY, 0);
                                addEntity(70, entities[7 * index + 1], (aimAngle 
                                        + 59) % 64, playerX * 100 + playerY, 0);
                                addEntity(70, entities[7 * index + 1],
                                        (aimAngle + 5) % 64, playerX * 100 + playerY, 0);
                            }
                        } else if (entities[7 * index + 0] == 22 && (entities[7 
                                * index + 4] % 1000 == 113
                                || entities[7 * index + 4] % 1000 == 117 || 
                                entities[7 * index + 4] % 1000 == 115 
                                && alive == 1)) {
                            addEntity(50, entities[7 * index + 1], entities[7 
                                    * index + 2], 0, 0);
                    } else if (entities[7 * index + 0] == 23 && entities[7 * index + 4] % 1000
                            == 115) {
                        if (nextAngle(entities[7 * index + 2], angleIndex) == (entities[7 * index
                                + 2] + 1) % 64) {
                            addEntity(53, entities[7 * index + 1] + 5, entities[7 * index + 2], 0, 1);
                        } else {
                            addEntity(53, entities[7 * index + 1] + 5, entities[7 * index + 2], 0, 0);
                        }
                    } else if (entities[7 * index + 0] == 25 && entities[7 * index + 4] % 1000
                            == 115) {
                        addEntity(59, entities[7 * index + 1], (entities[7 * index + 2] + 1) % 64, 0, 0);
                        addEntity(59, entities[7 * index + 1], (entities[7 * index + 2] + 63) % 64, 0, 1);
                    }
                    if (checkShotHit(playerX, playerY, 4, entities[7 * index + 2], entities[7 * index
                            + 1])
                            && entities[7 * index + 4] % 1000 >= 100) {
                        if (shipState < 51 || alive > 1) {
                            entities[7 * index + 3]--;
                        }
                        entities[7 * index + 4] += 1000;
                        if (entities[7 * index + 3] <= 0) {
                            explodeEntity(index, 1);
                            alive--;
                            break;
                        }
                    }
                    if (checkMissileHit(playerX, playerY, 4, entities[7 * index + 2], entities[7 * index
                            + 1])
                            && (shipState < 51 || alive > 1)) {
                        explodeEntity(index, 1);
                        alive--;
                    }
                    break;
                case 21:
                    if (alive == 11 && entities[7 * index + 3] == 0) {
                        entities[7 * index + 3] = 1;
                    } else if (entities[7 * index + 3] == 1) {
                        // tightenTimer = 1 starts the tightened mode, clamped below to depths 35 to 46,
                        // when the player sits 4 steps beside the chain head and more than 2
                        // remain.
                        if (anchorPos == -1 && anchorDepth == -1 && (wrappedDistance((entities[7 
                                * index + 2] + 4) % 64, angleIndex) <= 1 || 
                                wrappedDistance((entities[7 
                                * index + 2] + 60) % 64, angleIndex) <= 1)
                                && tightenTimer == 0 && alive > 2) {
                            tightenTimer = 1;
                        }
                        // anchorPos and anchorDepth chain through the ring on even frames. With both
                        // at -1, this entity becomes the chain head around depth 39 (40 + tightenTimer
                        // when tightenTimer is positive, 48 - (tightenTimer + 72) / 2 below -72). Example:
                        // tightenTimer -80 gives 48 + 4 = 52. Each later entity follows the previous
                        // one's angle and depth.
                        if (frame % 2 == 0) {
                            if (anchorPos == -1 && anchorDepth == -1) {
                                anchorPos = entities[7 * index + 2];
                                anchorDepth = 39;
                                if (tightenTimer > 0) {
                                    anchorDepth = 40 + tightenTimer;
                                } else if (tightenTimer < -72) {
                                    anchorDepth = 48 - (tightenTimer + 72) / 2;
                                }
                                entities[7 * index + 2] = (anchorPos + Math.abs(random.nextInt()) 
                                        % 5 + 62) % 64;
                                entities[7 * index + 1] = anchorDepth + Math.abs(random.nextInt())
                                        % 3 - 1;
                            } else {
                                int wanderAngle = 0;
                                if (driftTimer > 0) {
                                    wanderAngle = (anchorPos + Math.abs(random.nextInt()) % 2 + 1)
                                            % 64;
                                } else if (driftTimer < 0) {
                                    wanderAngle = (anchorPos - Math.abs(random.nextInt()) % 2 + 63)
                                            % 64;
                                } else if (driftTimer == 0) {
                                    wanderAngle = (anchorPos + Math.abs(random.nextInt()) % 5 + 62)
                                            % 64;
                                }
                                if (wrappedDistance(entities[7 * index + 2], wanderAngle) < 4) {
                                    entities[7 * index + 2] = wanderAngle;
                                } else {
                                    if (nextAngle(entities[7 * index + 2], wanderAngle) == (entities[7 * index + 2] + 1) 
                                            % 64) {
                                        entities[7 * index + 2] = (entities[7 * index + 2] + 3) % 64;
                                    } else {
                                        entities[7 * index + 2] = (entities[7 
                                                * index + 2] + 61) % 64;
                                    }
                                }
                                // Depth eases two thirds of the way back toward the previous
                                // entity. Example: depth 42 after anchorDepth 39 gives (84 + 39) / 3 =
                                // 41, plus jitter of -1 to +1 unless tightenTimer is positive.
                                if (tightenTimer > 0) {
                                    entities[7 * index + 1] = (entities[7 * index + 1] * 2
                                            + anchorDepth) / 3 + 1;
                                } else {
                                    entities[7 * index + 1] = (entities[7 * index + 1] * 2
                                            + anchorDepth) / 3 + Math.abs(random.nextInt()) % 3 - 1;
                                }
                            }
                            if (tightenTimer > 0) {
                                if (entities[7 * index + 1] > 46) {
                                    entities[7 * index + 1] = 46;
                                } else if (entities[7 * index + 1] < 35) {
                                    entities[7 * index + 1] = 35;
                                }
                            }
                            anchorPos = entities[7 * index + 2];
                            anchorDepth = entities[7 * index + 1];
                        }
                        // extra 1 marks a hit satellite, so each one lowers alive only once. Each
                        // hit also flips extra of the entity at bossEntityIndex between 0 and 1.
                        if (checkShotHit(playerX, playerY, hitRadius, entities[7 
                                * index + 2], entities[7 * index + 1]) 
                                && entities[7 * index + 4] == 0) {
                            if (shipState < 51 || alive > 1) {
                                entities[7 * index + 4] = 1;
                                alive--;
                                entities[7 * bossEntityIndex + 4] = (entities[7 * bossEntityIndex + 4] + 1) % 2;
                                if (difficulty > 0) {
                                    addEntity(68, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                                }
                            }
                        }
                        if (checkMissileCoreHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            missileInFlight = false;
                            if (entities[7 * index + 4] == 0 && (shipState < 51 || alive > 1)) {
                                entities[7 * index + 4] = 1;
                                entities[7 * bossEntityIndex + 4] = (entities[7 * bossEntityIndex + 4] + 1) % 2;
                                alive--;
                            }
                        }
                    }
                    if (alive == 0) {
                        explodeEntity(index, 1);
                    } else {
                        checkPlayerHit(playerX, playerY, hitRadius, true);
                    }
                    break;
                case 31:
                    // Spawning starts when bossSequenceStep is 19. State 1 turns one step per update and
                    // adds a type-21 satellite on each even angle, so one every other step, until
                    // 11 exist.
                    if (bossSequenceStep == 19 && entities[7 * index + 3] == 0) {
                        entities[7 * index + 3]++;
                    }
                    if (entities[7 * index + 3] == 1) {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        if (entities[7 * index + 2] % 2 == 0) {
                            addEntity(21, 42, entities[7 * index + 2], 0, 0);
                            alive++;
                        }
                        if (alive == 11) {
                            entities[7 * index + 3] = 2;
                        }
                    } else if (entities[7 * index + 3] == 2) {
                        if (frame % 4 == 0) {
                            // extra 0 spins counterclockwise and 1 clockwise, every 4 frames;
                            // type-21 hits flip it through bossEntityIndex.
                            if (entities[7 * index + 4] == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            } else if (entities[7 * index + 4] == 1) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        }
                        if (alive == 0) {
                            explodeEntity(index, 1);
                        }
                    }
                    if (entities[7 * index + 3] >= 1) {
                        checkPlayerHit(playerX, playerY, 12, true);
                    }
                    break;
                case 50:
                    if (entities[7 * index + 4] > 0) {
                        entities[7 * index + 4]++;
                        if (entities[7 * index + 4] > 2) {
                            entities[7 * index + 4] = 0;
                        }
                    }
                    if (frame % 2 == 0) {
                        entities[7 * index + 1]++;
                        if (entities[7 * index + 1] % 10 == 0) {
                            entities[7 * index + 1]++;
                        }
                    }
                    if (frame % 2 == 1) {
                        entities[7 * index + 2] = nextAngle(entities[7 * index + 2], angleIndex);
                    }
                    checkPlayerHitWithBonus(playerX, playerY, 1, true, true, index, 0);
                    if (checkShotHit(playerX, playerY, 2, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        entities[7 * index + 3]++;
                        entities[7 * index + 4]++;
                        if (entities[7 * index + 3] == 2) {
                            explodeEntity(index, 0);
                        }
                    }
                    if (entities[7 * index + 1] > 65) {
                        removeEntity(index);
                    }
                    if (checkMissileHit(playerX, playerY, 2, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        explodeEntity(index, 0);
                    }
                    break;
                case 51:
                    if (frame % 2 == 1) {
                        if (entities[7 * index + 3] % 10 % 2 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                        } else {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                    } else if (frame % 2 == 0) {
                        if (entities[7 * index + 3] % 10 / 2 > 1) {
                            entities[7 * index + 3] = entities[7 * index + 3] / 10 * 10
                                    + entities[7 * index + 3] % 2;
                        } else if (entities[7 * index + 3] % 10 / 2 > 0) {
                            entities[7 * index + 3] += 2;
                        }
                        if (entities[7 * index + 3] >= 100 && entities[7 * index + 3] < 200) {
                            entities[7 * index + 4] -= 10;
                        } else {
                            entities[7 * index + 4] += 10;
                        }
                        entities[7 * index + 1] = entities[7 * index + 4] / 10 - 2
                                + Math.abs(random.nextInt()) % 5;
                        entities[7 * index + 3] += 10;
                        if (entities[7 * index + 3] % 100 > 80) {
                            entities[7 * index + 3] = entities[7 * index + 3] / 100 * 100
                                    + (entities[7 * index + 3] + 1) % 2 + entities[7 * index + 3]
                                    % 10 / 2 * 2;
                        }
                        if (entities[7 * index + 4] / 10 >= 60 && entities[7 * index + 3] < 100) {
                            entities[7 * index + 3] += 100;
                        } else if (entities[7 * index + 4] / 10 <= 10 && entities[7 * index + 3] >= 100) {
                            entities[7 * index + 3] += 100;
                        } else if (entities[7 * index + 4] / 10 >= 65 && entities[7 * index + 3] >= 200) {
                            removeEntity(index);
                            break;
                        }
                    }
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        entities[7 * index + 4]++;
                        if (entities[7 * index + 3] % 10 < 2) {
                            entities[7 * index + 3] += 2;
                        }
                        if (entities[7 * index + 4] % 10 > 2) {
                            score += 400;
                            explodeEntity(index, 0);
                            break;
                        }
                    }
                    if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 400;
                        explodeEntity(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 400);
                    }
                    break;
                case 52:
                    if (frame % 8 == 0 && Math.abs(random.nextInt()) % 2 == 0) {
                        entities[7 * index + 3] = (entities[7 * index + 3] + 1) % 2;
                    }
                    if (frame % 2 == 0) {
                        if (entities[7 * index + 3] == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                        } else {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                    } else if (frame % 4 == 1) {
                        entities[7 * index + 1]++;
                        if (entities[7 * index + 1] > 65) {
                            removeEntity(index);
                            break;
                        }
                    }
                    if (frame % 8 == 0) {
                        entities[7 * index + 4] = (entities[7 * index + 4] + 1) % 8;
                    }
                    
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index
                            + 2], entities[7 * index + 1])
                            && entities[7 * index + 4] == (entities[7 * index + 2] + 4 + 32) % 64 / 8) {
                        score += 500;
                        explodeEntity(index, 0);
                    } else if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        explodeEntity(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 500);
                    }
                    break;
                case 53:
                    if (entities[7 * index + 3] == 0) {
                        if (entities[7 * index + 2] == angleIndex) {
                            entities[7 * index + 3] = 1;
                        } else {
                            if (entities[7 * index + 4] == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            } else if (entities[7 * index + 4] == 1) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                            if (entities[7 * index + 2] == angleIndex) {
                                entities[7 * index + 3] = 1;
                            }
                        }
                    } else if (entities[7 * index + 3] == 1) {
                        entities[7 * index + 1]++;
                        if (entities[7 * index + 1] > 70) {
                            removeEntity(index);
                            break;
                        }
                    }
                    checkShotHit(playerX, playerY, hitRadius, entities[7 * index
                            + 2], entities[7 * index + 1]);
                    checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 0);
                    if (checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        explodeEntity(index, 0);
                    }
                    break;
                case 59:
                    if (entities[7 * index + 3] == 0) {
                        entities[7 * index + 1] += 2;
                        if (entities[7 * index + 1] >= 46) {
                            entities[7 * index + 3] = 1;
                        }
                    } else if (entities[7 * index + 3] > 0) {
                        if (entities[7 * index + 4] % 10 == 0) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                        } else if (entities[7 * index + 4] % 10 == 1) {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                        }
                        entities[7 * index + 3]++;
                        if (entities[7 * index + 3] > 12) {
                            removeEntity(index);
                            break;
                        }
                    }
                    if (checkShotHit(playerX, playerY, hitRadius, entities[7 * index
                            + 2], entities[7 * index + 1])
                            || checkMissileHit(playerX, playerY, hitRadius, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        explodeEntity(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, hitRadius, true, true, index, 0);
                    }
                    break;
                case TYPE_EXPLOSION:
                    entities[7 * index + 4]++;
                    if (entities[7 * index + 3] == 0) {
                        if (entities[7 * index + 4] == 2) {
                            removeEntity(index);
                            break;
                        }
                    } else if (entities[7 * index + 3] == 1 && entities[7 * index + 4] == 4) {
                        removeEntity(index);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }

        public void setPendingSound(int i)
        {
            pendingSound = i;
        }

        public void stopMusicIfPlaying()
        {
            if (currentSound >= 0)
            {
                stopMusic();
            }
        }

        public void stopMusic()
        {
            try
            {
                if (currentSound >= 0)
                {
                    sounds[currentSound].stop();
                }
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
                if (soundEnabled)
                {
                    if (i == 2 || i == 3 || i == 4 || i == 5)
                    {
                        sounds[i].play(0);
                    }
                    else
                    {
                        sounds[i].play(1);
                    }
                    // The played sound is recorded, so stopMusic and hideNotify can stop it.
                    currentSound = i;
                    System.out.println((new StringBuffer("PlaySOund")).append(i).toString());
                }
                // Cleared whether or not anything played, so a pending index never carries over to
                // a later call. When soundEnabled is false nothing plays and currentSound keeps its old
                // value.
                pendingSound = -1;
            }
            catch (Exception exception)
            {
                System.out.println((new StringBuffer("Play Music Error ")).append(i).append(",").append(exception.toString()).toString());
            }
        }

        public GameCanvas()
        {
            midlet = GYRUSS.this;
            firstPaintPending = true;
            images = new Image[85];
            font = Font.getFont(32, 0, 8);
            sounds = new Sound[10];
            currentSound = -1;
            pendingSound = -1;
            pausedSound = -1;
            soundToggleRequested = false;
            soundEnabled = false;
            active = true;
            fireRequested = false;
            pauseToggleRequested = false;
            fireLatched = false;
            lives = 10;
            spawnClock = 0;
            stateEntryPending = false;
            menuIndex = 0;
            frame = 0;
            actionPending = false;
            inputBits = 0;
            rawKeys = 0;
            keyStates = 0;
            controlMode = 1;
            playerRadius = 50;
            angleIndex = 0;
            playerX = 0;
            playerY = 0;
            shipState = 0;
            livesLeft = 4;
            starRadius = new int[STAR_COUNT];
            starAngle = new int[STAR_COUNT];
            // mapStarX and mapStarY have the same length, 48.
            mapStarX = new int[48];
            mapStarY = new int[48];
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
            startPlanet = 0;
            highestPlanet = 0;
            autoFireIndex = 0;
            autoFireNames = ((new String[] {
                                               "ON", "OFF"
                                           }));
            shotRadius = new int[2];
            shotAngle = new int[2];
            shotType = new int[2];
            shotX = new int[4];
            shotY = new int[4];
            weaponLevel = 1;
            fireCooldown = 0;
            upgradeInPlay = false;
            missileStock = 1;
            entities = new int[MAX_ENTITIES * FIELDS];
            formationCount = 0;
            rotation = 0;
            burstsSpawned = 0;
            explosionFrame = 0;
            mapTravelProgress = 0;
            levelNumber = 0;
            pickupStreak = 0;
            levelPhase = 0;
            score = 0;
            highScores = new int[3];
            bonusLevel = 0;
            bonusMultiplier = 0;
            laneParts = new int[4];
            laneMergeTimers = new byte[4];
            removedPrevLink = 0;
            bossSequenceStep = -1;
            bossWaveDelay = 0;
            alive = 0;
            bossWaveSize = 0;
            warpX = new int[12];
            keyState = new int[2];
            killCount = 0;
            preTallyScore = 0;
            flashRequest = 0;
            pauseKey = 0;
            keyLock = false;
            diveCooldown = 0;
            inputMode = -1;
            lastInput = -1;
            keyHoldTimer = 0;
            musicChannel = 0;
            cursorX = 0;
            storyScroll = 120;
            colorsA = new int[] {
                16685369, 4376575, 16218623, 10850047, 7565683, 5431122
            };
            colorsB = new int[] {
                2177261, 12976317, 15138906, 9203968, 38400
            };
            bulletColors = new int[] {
                16292920, 10980349, 4773960, 7500402, 3717368, 16281776
            };
            finalSpawnInterval = 0;
            finalSpawnCountdown = 0;
            loadedBossSet = -1;
            fireMap = new int[] {
                0, 1, 0, 0, 2, 0, 3, 0, 4, 5
            };
            loadedEnemySet = -1;
            planetEnemySets = new int[] {
                0, 1, 3, 1, 0, 2, 0, 2, 3, 1
            };
            loadedEnemySprite = 0;
            loadedLanePlanet = -1;
            enemyPassAborted = false;
            exitRequested = false;
            anchorDepth = -1;
            anchorPos = -1;
            driftTimer = 0;
            tightenTimer = 0;
            pathTableSizes = (new byte[] {
                36, 24, 30, 30, 42
            });
            lengths = ((new byte[] {
                9, 33, 21, 21, 21, 9, 33, 21, 9
            }));
            mapPlanetOffsetX = ((new byte[] {
                4, 4, 8, 12, 20, 4, 4, 4, 4, 0
            }));
            // Differs from mapPlanetOffsetX only at indexes 4 and 9.
            mapPlanetOffsetY = ((new byte[] {
                4, 4, 8, 12, 12, 4, 4, 4, 4, 14
            }));
            lastSpawn = -1;
            firstCheatKeys = ((new int[] {
                35, 42, 35, 42, 5, 2, 5, 2, 6, 6,
                1, 1
            }));
            // firstCheatKeys in exact reverse order; both hold twelve entries.
            secondCheatKeys = ((new int[] {
                1, 1, 6, 6, 2, 5, 2, 5, 42, 35,
                42, 35
            }));
            bossMode = false;
            bossOption = 0;
            crcTable = new long[256];
            crcReady = 0;
            lastBossFadeStep = -1;
            lastStar = -1;
            lastFontFadeStep = -1;
            lastFadeStep = -1;
            highScoreIndex = 0;
            message = "";
            messageTimer = 0;

            soundData = ((new byte[][] {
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
                offsetX = (canvasWidth - 120) / 2;
            }
            else
            {
                offsetX = 0;
            }
            if (canvasHeight >= 120)
            {
                offsetY = (canvasHeight - 120) / 2;
            }
            else
            {
                offsetY = 0;
            }
            firstPaintPending = true;
            random = new Random(System.currentTimeMillis());
        }

        public void clearInput()
        {
        }

        private void initGraphics()
        {
            // Runs once, at the first paint, so seedTime holds the time the game began.
            seedTime = System.currentTimeMillis();
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
        }

        // Frame loop: one repaint every 50 ms until exit is requested.
        public void run()
        {
            while (true)
            {
                synchronized (this)
                {
                    try
                    {
                        frameTime = System.currentTimeMillis();
                        for (; frameTime < lastFrameTime + 50L; frameTime = System.currentTimeMillis())
                        {
                            Thread.sleep((lastFrameTime + 50L) - frameTime);
                        }

                        lastFrameTime = System.currentTimeMillis();
                    }
                    catch (InterruptedException interruptedexception)
                    {
                    }
                    if (!exitRequested)
                    {
                        repaint();
                        serviceRepaints();
                    }
                    else
                    {
                        midlet.notifyDestroyed();
                        return;
                    }
                }
            }
        }

        public void showNotify()
        {
        }

        public void hideNotify()
        {
            if (currentSound != -1)
            {
                // Copied before stopMusicIfPlaying, which resets currentSound to -1; swapping
                // these two steps would lose the index. pausedSound keeps its old value when nothing
                // is recorded as playing.
                pausedSound = currentSound;
            }

            stopMusicIfPlaying();

            // pauseToggleRequested is set only when screenState is 2 and levelPhase is 1; in any other state
            // hiding the canvas just stops sound and clears keyStates.
            if (screenState == 2 && levelPhase == 1)
            {
                pauseToggleRequested = true;
            }

            keyStates = 0;
        }

		protected void keyPressed(int i) {
			// keys 1-9 and the game actions each set one bit of keyStates
			if (i == 49) {
				keyStates |= 2;
			} else if (i == 50) {
				keyStates |= 4;
			} else if (i == 51) {
				keyStates |= 8;
			} else if (i == 52) {
				keyStates |= 0x10;
			} else if (i == 53) {
				keyStates |= 0x20;
			} else if (i == 54) {
				keyStates |= 0x40;
			} else if (i == 55) {
				keyStates |= 0x80;
			} else if (i == 56) {
				keyStates |= 0x100;
			} else if (i == 57) {
				keyStates |= 0x200;
			} else if (getGameAction(i) == 1) {
				keyStates |= 0x1000;
			} else if (getGameAction(i) == 2) {
				keyStates |= 0x2000;
			} else if (getGameAction(i) == 6) {
				keyStates |= 0x8000;
			} else if (getGameAction(i) == 5) {
				keyStates |= 0x4000;
			} else if (getGameAction(i) == 8) {
				keyStates |= 0x10000;
			}
			if (screenState == 1 && !stateEntryPending) {
				if (i != 50 && getGameAction(i) != 1) {
					if (i != 56 && getGameAction(i) != 6) {
						if (getGameAction(i) == 8) {
							actionPending = true;
						}
					} else {
						menuIndex = (menuIndex + 1) % 4;
					}
				} else {
					menuIndex = (menuIndex + 3) % 4;
				}
				// two 12-key cheat sequences; a wrong key restarts the sequence
				if (!livesCheatUnlocked) {
					if (i != firstCheatKeys[firstCheatPos] && getGameAction(i) != firstCheatKeys[firstCheatPos]) {
						firstCheatPos = 0;
						if (i == firstCheatKeys[firstCheatPos] || getGameAction(i) == firstCheatKeys[firstCheatPos]) {
							firstCheatPos++;
						}
					} else {
						firstCheatPos++;
						if (firstCheatPos == 12) {
							livesCheatUnlocked = true;
							System.out.println("AAAA");
							firstCheatPos = 0;
						}
					}
				}
				if (!cheatTwoUnlocked) {
					if (i != secondCheatKeys[secondCheatPos] && getGameAction(i) != secondCheatKeys[secondCheatPos]) {
						secondCheatPos = 0;
						if (i == secondCheatKeys[secondCheatPos] || getGameAction(i) == secondCheatKeys[secondCheatPos]) {
							secondCheatPos++;
						}
					} else {
						secondCheatPos++;
						if (secondCheatPos == 12) {
							cheatTwoUnlocked = true;
							System.out.println("BBBB");
							secondCheatPos = 0;
						}
					}
				}
				// Any key press on this screen zeroes stateTicks.
				stateTicks = 0;
			} else if (screenState == 12 && !stateEntryPending) {
				if (i == 53 || getGameAction(i) == 8) {
					actionPending = true;
				}
			} else if (screenState == 10 && !stateEntryPending) {
				if (i != 50 && getGameAction(i) != 1) {
					if (i != 56 && getGameAction(i) != 6) {
						if (i != 53 && getGameAction(i) != 8) {
							if (i != 52 && getGameAction(i) != 2) {
								if (i == 54 || getGameAction(i) == 5) {
									if (menuIndex == 0) {
										controlMode = (controlMode + 1) % 2;
									} else if (menuIndex == 1) {
										difficulty = (difficulty + 1) % 3;
									} else if (menuIndex == 2) {
										soundToggleRequested = !soundToggleRequested;
									}
								}
							} else if (menuIndex == 0) {
								controlMode = (controlMode + 1) % 2;
							} else if (menuIndex == 1) {
								difficulty = (difficulty + 2) % 3;
							} else if (menuIndex == 2) {
								soundToggleRequested = !soundToggleRequested;
							}
						} else if (menuIndex == 0) {
							controlMode = (controlMode + 1) % 2;
						} else if (menuIndex == 1) {
							difficulty = (difficulty + 1) % 3;
						} else if (menuIndex == 2) {
							soundToggleRequested = !soundToggleRequested;
						} else if (menuIndex == 3) {
							actionPending = true;
						}
					} else {
						menuIndex = (menuIndex + 1) % 4;
					}
				} else {
					menuIndex = (menuIndex + 3) % 4;
				}
			} else if (screenState == 2 && !stateEntryPending) {
				if (i == -6 && levelPhase == 1) {
					pauseToggleRequested = true;
				}
			} else if (screenState == 4 && !stateEntryPending) {
				if (i == 53 || getGameAction(i) == 8) {
					actionPending = true;
				}
			} else if (screenState != 14 && screenState != 12) {
				if (screenState == 7 && !stateEntryPending) {
					if (i != 50 && getGameAction(i) != 1) {
						if (i != 56 && getGameAction(i) != 6) {
							if (i != 53 && getGameAction(i) != 8) {
								if (i != 52 && getGameAction(i) != 2) {
									if (i == 54 || getGameAction(i) == 5) {
										if (menuIndex == 1) {
											// startPlanet cycles through 0..highestPlanet; adding highestPlanet
											// steps back, so with highestPlanet 3, planet 0 goes to 3.
											startPlanet = (startPlanet + 1) % (highestPlanet + 1);
										} else if (menuIndex == 2) {
											controlMode = (controlMode + 1) % 2;
										} else if (menuIndex == 3) {
											difficulty = (difficulty + 1) % 3;
										} else if (menuIndex == 4) {
											autoFireIndex = (autoFireIndex + 1) % 2;
										}
									}
								} else if (menuIndex == 1) {
									startPlanet = (startPlanet + highestPlanet) % (highestPlanet + 1);
								} else if (menuIndex == 2) {
									controlMode = (controlMode + 1) % 2;
								} else if (menuIndex == 3) {
									difficulty = (difficulty + 2) % 3;
								} else if (menuIndex == 4) {
									autoFireIndex = (autoFireIndex + 1) % 2;
								}
							} else if (menuIndex == 0) {
								actionPending = true;
							} else if (menuIndex == 1) {
								menuIndex = 0;
							} else if (menuIndex == 2) {
								controlMode = (controlMode + 1) % 2;
							} else if (menuIndex == 3) {
								difficulty = (difficulty + 1) % 3;
							} else if (menuIndex == 4) {
								autoFireIndex = (autoFireIndex + 1) % 2;
							} else if (menuIndex == 5) {
								screenState = 8;
								stateEntryPending = true;
							} else if (menuIndex == 6 && bossOption == 1) {
								bossMode = true;
								actionPending = true;
							}
						} else {
							menuIndex = (menuIndex + 1) % (6 + bossOption);
						}
					} else {
						// Adding 5 + bossOption steps back by one among the 6 + bossOption
						// items.
						menuIndex = (menuIndex + 5 + bossOption) % (6 + bossOption);
					}
				} else if (screenState == 9 && !stateEntryPending) {
					if (i == -6) {
						pauseToggleRequested = true;
					} else if (i == -7) {
						actionPending = true;
					}
				}
			} else if (i == 53 || getGameAction(i) == 8) {
				actionPending = true;
			}
		}

		protected void keyReleased(int i) {
			if (i == 49) {
				keyStates &= ~2;
			} else if (i == 50) {
				keyStates &= ~4;
			} else if (i == 51) {
				keyStates &= ~8;
			} else if (i == 52) {
				keyStates &= ~0x10;
			} else if (i == 53) {
				keyStates &= ~0x20;
			} else if (i == 54) {
				keyStates &= ~0x40;
			} else if (i == 55) {
				keyStates &= ~0x80;
			} else if (i == 56) {
				keyStates &= ~0x100;
			} else if (i == 57) {
				keyStates &= ~0x200;
			} else if (getGameAction(i) == 1) {
				keyStates &= ~0x1000;
			} else if (getGameAction(i) == 2) {
				keyStates &= ~0x2000;
			} else if (getGameAction(i) == 6) {
				keyStates &= ~0x8000;
			} else if (getGameAction(i) == 5) {
				keyStates &= ~0x4000;
			} else if (getGameAction(i) == 8) {
				keyStates &= ~0x10000;
			}
		}

		public void paint(Graphics g) {
			if (firstPaintPending) { //开机
				this.graphics = g;
				firstPaintPending = false;
				initGraphics();
				this.graphics.setFont(font);
				titleWidth = font.stringWidth("\u90a6\u653f\u5e9c\u7684\u653f\u7b56\u8fc5");
				textX = (120 - titleWidth) / 2;
				screenState = 0;
				stateTicks = 0;
				stage = 0;
				currentSound = -1;
				pendingSound = -1;
				pausedSound = -1;
			}

			update();
		}

      // Advances the current screen state by one tick and draws it.
      protected void update() {
         if (this.pendingSound >= 0) {
            this.stopMusicIfPlaying();
            this.playSound(this.pendingSound);
         }

         if (this.cooldownTimer > 0) {
            --this.cooldownTimer;
         }

         // soundToggleRequested flips soundEnabled once and is cleared, and soundEnabled decides whether music is
         // stopped and restarted on pause.
         if (this.screenState > 0 && this.soundToggleRequested) {
            if (this.soundEnabled) {
               this.soundEnabled = false;
            } else {
               this.soundEnabled = true;
            }

            this.soundToggleRequested = false;
         }

         if (this.pauseToggleRequested) {
            if (this.screenState == 2) {
               if (this.soundEnabled) {
                  // currentSound is kept in pausedSound unless it is -1, so that on resume only sounds
                  // 2 to 5 are started again.
                  if (this.currentSound != -1) {
                     this.pausedSound = this.currentSound;
                  }

                  this.stopMusicIfPlaying();
               }

               this.screenState = 9;
               this.stateEntryPending = true;
            } else if (this.screenState == 9) {
               if (this.soundEnabled && (this.pausedSound == 2 || this.pausedSound == 3 || this.pausedSound == 4 || this.pausedSound == 5)) {
                  this.setPendingSound(this.pausedSound);
               }

               this.screenState = 2;
            }

            this.pauseToggleRequested = false;
         }

         // During play a flashRequest of 1 fills the view once and then resets. Any other nonzero
         // value leaves the background as it is.
         if (this.flashRequest != 0 && this.screenState == 2) {
            if (this.flashRequest == 1) {
               this.graphics.setColor(16590983);
               this.graphics.fillRect(this.offsetX + 0, this.offsetY + 0, 120, 120);
               this.flashRequest = 0;
            }
         } else {
            this.graphics.setColor(0,0,0);
            this.graphics.fillRect(0, 0, 120 + this.offsetX * 2, 120 + this.offsetY * 2);
            this.graphics.setColor(255, 255, 255);
         }

         // stateEntryPending works as a one-shot entry flag: whoever changes screenState sets it, the
         // new state's entry block runs once and clears it, and the drawing switch below is
         // skipped on that tick.
         switch(this.screenState) {
         case 0:
            // Loading is split into one step per tick (stateTicks 100 to 106, then 110), so no
            // single frame does all of the work.
            if (this.stateTicks == 0) {
               this.frame = 0;
               this.missileFreezeTimer = -1;
               this.initRadialStars();
               this.stateTicks = 100;
            } else if (this.stateTicks == 100) {
               try {
                  this.images[19] = Image.createImage("/c2.png");
               } catch (Exception e) {
               }

               this.images[36] = this.loadRecoloredImage("c2.png", new int[]{1, 11579568});
               this.images[37] = this.loadRecoloredImage("c2.png", new int[]{1, 15765552});
               this.stateTicks = 101;
            } else if (this.stateTicks == 101) {
               try {
                  this.loadImage(80, "c60.png");
                  this.loadImage(81, "c61.png");
               } catch (Exception e) {
               }

               System.gc();
               this.stateTicks = 102;
            } else if (this.stateTicks == 102) {
               this.loadTitleImages();
               this.stateTicks = 103;
            } else if (this.stateTicks == 103) {
               this.loadSounds();
               this.stateTicks = 104;
            } else if (this.stateTicks == 104) {
               this.stateTicks = 105;
            } else if (this.stateTicks == 105) {
               // High score records 1 to 3 hold the score divided by 50. Record 4 is highestPlanet, 5
               // is bossOption, 6 is controlMode, 7 is difficulty and 8 is autoFireIndex.
               for(int i = 0; i < 3; ++i) {
                  this.highScores[i] = 0;
                  this.highScores[i] = accessRecord(true, i + 1, 0);
                  this.highScores[i] *= 50;
               }

               this.highestPlanet = 0;
               this.highestPlanet = accessRecord(true, 4, 0);
               this.bossOption = accessRecord(true, 5, 0);
               this.controlMode = (accessRecord(true, 6, 0) + 1) % 2;
               this.difficulty = accessRecord(true, 7, 0);
               this.autoFireIndex = accessRecord(true, 8, 0);
               this.stateTicks = 106;
            } else if (this.stateTicks == 106) {
               this.loadPlanetMapImages();
               this.stateTicks = 110;
            }

            if (this.stage < 86) {
               this.stage += 5;
            } else {
               this.stage = 86;
            }

            this.updateStars();
            if (this.stage == 86 && this.stateTicks == 110) {
               this.screenState = 1;
               this.soundEnabled = true;
               this.stateEntryPending = true;
            }
            break;
         case 1:
            if (this.stateEntryPending) {
               this.loadTitleImages();
               System.gc();
               this.menuIndex = 0;
               this.frame = 0;
               this.levelNumber = this.levelCounter = 0;
               this.livesLeft = 3;
               this.missileStock = 1;
               this.missileFreezeTimer = -1;
               this.bonusLevel = 0;
               this.weaponLevel = 1;
               this.livesCheatUnlocked = false;
               this.cheatTwoUnlocked = false;
               this.upgradeInPlay = false;
               this.bossMode = false;
               this.score = 0;
               this.stateTicks = 0;
               this.initRadialStars();
               this.stopMusicIfPlaying();
               this.stateEntryPending = false;
            }

            this.updateStars();
            break;
         case 2:
            if (this.stateEntryPending) {
               this.frame = 0;
               this.resetLevel();
               this.actionPending = false;
               this.stateEntryPending = false;
            }

            this.inputBits = 0;
            this.rawKeys = this.getKeyStates();
            if ((this.rawKeys & 4) != 0 || (this.rawKeys & 4096) != 0) {
               this.inputBits |= 2;
            }

            if ((this.rawKeys & 16) != 0 || (this.rawKeys & 8192) != 0) {
               this.inputBits |= 1;
            }

            if ((this.rawKeys & 64) != 0 || (this.rawKeys & 16384) != 0) {
               this.inputBits |= 4;
            }

            if ((this.rawKeys & 256) != 0 || (this.rawKeys & 32768) != 0) {
               this.inputBits |= 8;
            }

            if ((this.rawKeys & 2) != 0) {
               this.inputBits |= 2;
               this.inputBits |= 1;
            }

            if ((this.rawKeys & 8) != 0) {
               this.inputBits |= 2;
               this.inputBits |= 4;
            }

            if ((this.rawKeys & 128) != 0) {
               this.inputBits |= 8;
               this.inputBits |= 1;
            }

            if ((this.rawKeys & 512) != 0) {
               this.inputBits |= 8;
               this.inputBits |= 4;
            }

            if ((this.rawKeys & 32) != 0 || (this.rawKeys & 65536) != 0) {
               this.inputBits |= 16;
            }

            if ((this.inputBits & 2) != 0 && (this.inputBits & 8) != 0) {
               this.inputBits &= -3;
               this.inputBits &= -9;
            }

            if ((this.inputBits & 1) != 0 && (this.inputBits & 4) != 0) {
               this.inputBits &= -2;
               this.inputBits &= -5;
            }

            // Steering and firing only work while levelPhase is 1, missileFreezeTimer is negative and shipState is
            // in 7..50.
            if (this.levelPhase == 1 && this.missileFreezeTimer < 0 && this.shipState > 6 && this.shipState <= 50) {
               if (this.controlMode == 0) {
                  int angle = this.angleIndex;
                  switch(this.inputBits & 15) {
                  case 1:
                     angle = 48;
                     break;
                  case 2:
                     angle = 32;
                     break;
                  case 3:
                     angle = 40;
                     break;
                  case 4:
                     angle = 16;
                     break;
                  case 5:
                  case 7:
                  case 10:
                  case 11:
                  case 13:
                  case 14:
                  case 15:
                  default:
                     break;
                  case 6:
                     angle = 24;
                     break;
                  case 8:
                     angle = 0;
                     break;
                  case 9:
                     angle = 56;
                     break;
                  case 12:
                     angle = 8;
                  }

                  if (this.inputBits != 0 && this.inputBits != 16) {
                     this.stepAngle(angle);
                  }
               } else if (this.controlMode == 1) {
                  if ((this.inputBits & 1) != 0) {
                     this.angleIndex = this.angleIndex + 63 & ANGLE_WRAP;
                  } else if ((this.inputBits & 4) != 0) {
                     this.angleIndex = this.angleIndex + 1 & ANGLE_WRAP;
                  }
               }

               if ((this.inputBits & 16) != 0 && this.screenState == 2 && this.levelPhase == 1 && this.missileFreezeTimer < 0 && this.shipState > 6 && this.shipState <= 50) {
                  this.fireRequested = true;
               }

               // The request is used up even when nothing is launched, so a press made while
               // missileInFlight is set or missileStock is 0 is not kept for later. Setting missileFreezeTimer to 0
               // shuts the input branch and updateGame until missileFreezeTimer is negative again.
               if (this.fireRequested) {
                  if (!this.missileInFlight && this.missileStock > 0) {
                     this.missileInFlight = true;
                     this.missileRadius = this.playerRadius - 10;
                     this.missileAngle = this.angleIndex;
                     this.missileFreezeTimer = 0;
                     --this.missileStock;
                  }

                  this.fireRequested = false;
               }
            } else if (this.levelPhase == 2) {
               this.stepAngle(0);
            } else if (this.levelPhase == 4 && (this.inputBits & 16) != 0) {
               this.screenState = 1;
               this.stateEntryPending = true;
            }

            this.updateStars();
            break;
         case 3:
            if (this.stateEntryPending) {
               this.stateTicks = 0;
               this.mapTravelProgress = 0;
               this.laneMergeTimers = new byte[4];
               this.slotTypes = null;
               this.slotParams = null;
               this.driftTimer = 0;
               this.tightenTimer = 0;
               this.frame = 0;
               this.loadStage(this.levelNumber / 4);
               System.gc();
               this.loadWarpPlanet(this.levelNumber / 4);
               System.gc();
               // Each of these loads only runs when its key (enemy set, boss set, enemy sprite, lane planet)
               // differs from the one cached last, so going back to the same planet skips the
               // reload.
               if (this.planetEnemySets[this.levelNumber / 4] != this.loadedEnemySet) {
                  this.loadedEnemySet = this.planetEnemySets[this.levelNumber / 4];
                  this.loadEnemySet(this.loadedEnemySet);
               }

               this.images[38] = this.loadRecoloredImage("c2.png", new int[]{1, this.accentColor, 2, this.baseColor});
               this.images[29] = this.loadRecoloredImage("c12.png", new int[]{1, this.formationColor1, 2, this.formationColor2, 3, this.formationColor3});
               if (this.loadedBossSet != this.levelNumber / 4) {
                  this.loadedBossSet = this.levelNumber / 4;
                  this.loadBossSet(this.loadedBossSet);
               }

               System.gc();
               if (this.enemySprite != this.loadedEnemySprite) {
                  this.loadImage(32, "c" + (15 + this.enemySprite) + ".png");
                  this.loadedEnemySprite = this.enemySprite;
               }

               if (this.loadedLanePlanet != this.levelNumber / 4) {
                  this.images[33] = this.loadRecoloredImage("c" + (19 + this.laneSprite) + ".png", new int[]{1, this.laneColor1, 2, this.laneColor2});
                  this.images[44] = this.loadRecoloredImage("c" + (19 + this.laneSprite) + ".png", new int[]{1, this.laneHitColor1, 2, this.laneHitColor2});
                  this.images[45] = this.loadRecoloredImage("c" + (19 + this.laneSprite) + ".png", new int[]{1, this.laneHitEndColor1, 2, this.laneHitEndColor2});
                  this.loadedLanePlanet = this.levelNumber / 4;
               }

               this.lastFontFadeStep = this.lastFadeStep = this.lastBossFadeStep = this.lastStar = -1;
               this.loadImage(21, "c4.png");
               this.loadImage(22, "c5.png");
               this.initStars();
               if (this.levelNumber / 4 > this.highestPlanet) {
                  this.highestPlanet = this.levelNumber / 4;
                  accessRecord(false, 4, this.highestPlanet);
               }

               this.stateEntryPending = false;
            }

            this.graphics.setColor(0, 115, 239);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 0, 120, 10);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 110, 120, 10);
            this.graphics.setColor(39, 27, 143);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 10, 120, 10);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 100, 120, 10);
            this.scrollOffset = 0;
            this.scrollProgress = 0;
            this.mapShipX = 110;
            this.bulletOffset = 0;
            if (this.levelNumber / 4 == 9) {
               this.mapShipX = 50 - this.mapTravelProgress;
               this.scrollOffset = 0;
            } else if (this.levelNumber / 4 == 8) {
               if (this.mapTravelProgress >= 20) {
                  this.mapShipX = 90 - this.mapTravelProgress;
                  this.scrollOffset = -20;
                  this.scrollProgress = 20;
               } else {
                  this.mapShipX = 70;
                  this.scrollOffset = -20;
                  this.scrollProgress = this.mapTravelProgress;
               }
            } else if (this.levelNumber / 4 == 0) {
               this.mapShipX = 110 - this.mapTravelProgress;
               this.scrollOffset = -300;
            } else {
               this.mapShipX = 70;
               this.scrollOffset = -300 + 40 * (this.levelNumber / 4 - 1);
               this.scrollProgress = this.mapTravelProgress;
            }

            this.drawStars(this.scrollProgress * 2);

            for(int i = 0; i < 10; ++i) {
               if (this.scrollOffset + 40 * i + this.scrollProgress > -20 && this.scrollOffset + 40 * i + this.scrollProgress < 140) {
                  this.drawSprite(7 + (9 - i), (this.scrollOffset + 40 * i + this.scrollProgress - this.mapPlanetOffsetX[9 - i]) * 2, 120 - this.mapPlanetOffsetY[9 - i]);
               }
            }
            break;
         case 4:
            if (this.stateEntryPending) {
               this.frame = 0;
               this.stateTicks = 0;
               this.storyScroll = 240;
               this.setPendingSound(8);
               this.loadStoryLines(0, 30);
               this.stateEntryPending = false;
            }

            this.frame = (this.frame + 1) % 8;
            if (this.storyScroll > -450) {
               this.updateStars();
            }

            this.graphics.setColor(255, 255, 255);

            boolean drawn = false;
            int firstLine = 0;
            if (this.storyScroll / 32 < 0) {
               firstLine = -this.storyScroll / 32;
            }

            // Only the lines inside the visible window are drawn; stop after the last one.
            for(int line = firstLine; line < 30; ++line) {
               if (line * 32 + this.storyScroll > -32 && line * 32 + this.storyScroll < 250) {
                  this.graphics.drawString(this.storyLines[line], this.textX + this.offsetX, (line * 32 + this.storyScroll) / 2 + this.offsetY, 20);
                  drawn = true;
               } else if (drawn) {
                  break;
               }
            }

            if (this.storyScroll <= -598) {
               this.drawSprite(4, 155, 838 + this.storyScroll);
            }

            if (this.storyScroll > -768) {
               this.storyScroll -= 2 + this.frame % 2;
            } else {
               ++this.stateTicks;
            }

            // The credits end 50 ticks after the scroll stops, or sooner on a key press.
            // storyLines is released here and loaded again on entry.
            if (this.stateTicks <= 50 && !this.actionPending) {
               break;
            }

            this.screenState = 1;
            this.storyLines = null;
            this.stateEntryPending = true;
            this.actionPending = false;
            break;
         case 6:
            if (this.stateEntryPending) {
               this.frame = 0;
               this.stateTicks = 0;
               this.stateEntryPending = false;
            }

            this.updateStars();
            break;
         case 7:
         case 8:
         case 10:
         case 11:
            if (this.stateEntryPending) {
               this.frame = 0;
            }

            // These states fall through to case 9 so that all of them reset menuIndex on entry.
            this.frame = (this.frame + 1) % 8;
            // falls through
         case 9:
            if (this.stateEntryPending) {
               this.menuIndex = 0;
               this.stateEntryPending = false;
            }

            this.updateStars();
            break;
         case 12:
            if (this.stateEntryPending) {
               for(int i = 0; i < 5; ++i) {
                  this.images[i] = null;
               }

               System.gc();
               this.loadImage(1, "t1.png");
               System.out.println("T1");
               this.stateTicks = 0;
               this.stateEntryPending = false;
            }
            break;
         case 5:
         default:
            break;
         }

         if (!this.stateEntryPending) {
            switch(this.screenState) {
            case 0:
               if (this.stateTicks > 100) {
                  this.drawTextCenteredWithFont("LOADING", 120, 110, this.stage / 10 % 3);
               }
               break;
            case 1:
               this.drawSprite(2, 24, 12);
               this.drawSprite(0, 150, 140);
               this.graphics.drawImage(this.images[3], this.offsetX + 30, this.offsetY + 56, 20);
               this.drawText("01", 32, 68);
               this.drawText("23", 32, 79);
               this.drawText("45", 32, 90);
               this.drawText("67", 32, 101);
               this.drawSprite(81, 50, 139 + this.menuIndex * 22);
               this.frame = (this.frame + 1) % 8;
               if (this.actionPending) {
                  if (this.menuIndex == 0) {
                     this.screenState = 11;
                     if (this.livesCheatUnlocked) {
                        this.livesLeft = 39;
                     }

                     if (this.cheatTwoUnlocked) {
                        this.missileStock = 40;
                     }

                     this.stateEntryPending = true;
                     this.setPendingSound(0);
                  } else if (this.menuIndex == 1) {
                     this.screenState = 10;
                     this.stateEntryPending = true;
                  } else if (this.menuIndex == 2) {
                     this.screenState = 12;
                     this.stateEntryPending = true;
                  } else if (this.menuIndex == 3) {
                     this.stopMusicIfPlaying();
                     this.exitRequested = true;
                  }

                  this.actionPending = false;
               }

               ++this.stateTicks;
               // After 100 ticks on the title menu with no choice made, the credits start. The
               // check on stateEntryPending keeps this from overriding a choice made on the same tick.
               if (this.stateTicks >= 100 && !this.stateEntryPending) {
                  this.screenState = 4;
                  this.stateEntryPending = true;
               }
               break;
            case 2:
               if (this.levelPhase == 1 && this.missileFreezeTimer < 0) {
                  this.updateGame();
               }

               this.drawHud();
               if (this.levelPhase == 0) {
                  if (this.levelNumber % 4 > 0) {
                     // For a levelNumber of 5 this reads "3 WARPS TO" followed by planetNames[1].
                     this.drawTextCenteredWithFont("" + (4 - this.levelNumber % 4) + " WARPS TO " + this.planetNames[this.levelNumber / 4], 120, 115, 1);
                  } else if (this.levelNumber % 4 == 0) {
                     this.drawTextCenteredWithFont("CHANCE STAGE", 120, 115, this.stateTicks / 2 % 3);
                  }
               }

               if (this.levelPhase == 1) {
                  this.updateShots();
                  this.updateMissile();
                  this.updateEnemies();
               }

               if (this.levelPhase > 0 && this.levelPhase < 4) {
                  this.drawPlayer();
               }

               if (this.score > 50000 + 100000 * this.bonusLevel) {
                  ++this.bonusLevel;
                  ++this.livesLeft;
               }

               if (this.levelPhase == 0) {
                  ++this.stateTicks;
                  if (this.stateTicks >= 46) {
                     ++this.levelPhase;
                     this.stateTicks = 0;
                     this.respawnPlayer();
                     if (this.levelNumber % 4 == 2) {
                        this.setPendingSound(4);
                     } else if (this.levelNumber % 4 == 0) {
                        this.setPendingSound(2);
                     } else {
                        this.setPendingSound(3);
                     }
                  }
               } else if (this.levelPhase == 1) {
                  // stateTicks is pushed back to 20 while waveEnemiesLeft is 0 and stage is below its
                  // wave threshold.
                  if ((this.stage < 4 && this.levelNumber % 4 > 0 || this.stage <= 4 && this.levelNumber % 4 == 0) && this.waveEnemiesLeft == 0 && this.stateTicks > 50) {
                     this.stateTicks = 20;
                  }

                  if (this.missileFreezeTimer < 0) {
                     ++this.stateTicks;
                     // stateTicks stops at 2000, while spawnClock wraps around in 0..1999.
                     if (this.stateTicks > 2000) {
                        this.stateTicks = 2000;
                     }

                     this.spawnClock = (this.spawnClock + 1) % 2000;
                  }

                  // A wave ends differently by levelNumber%4. Remainders 1 and 2 move on at once.
                  // Remainder 3 needs bossSequenceStep equal to 10 and pays 30000. Remainder 0 needs
                  // stage 5, saves the score, and turns a killCount of 40 into 200.
                  if (this.stage >= 4 && this.entityCount == 0) {
                     if (this.levelNumber % 4 != 1 && this.levelNumber % 4 != 2) {
                        if (this.levelNumber % 4 == 3 && this.bossSequenceStep == 10) {
                           ++this.levelPhase;
                           this.stateTicks = 0;
                           this.score += 30000;
                        } else if (this.levelNumber % 4 == 0 && this.stage == 5) {
                           ++this.levelPhase;
                           this.stateTicks = 0;
                           this.preTallyScore = this.score;
                           if (this.killCount == 40) {
                              this.killCount = 200;
                           }
                        }
                     } else {
                        ++this.levelPhase;
                        this.stateTicks = 0;
                     }
                  }
               } else if (this.levelPhase == 2) {
                  if (this.stateTicks == 0) {
                     // Scores are stored divided by 50 and multiplied back, so the value in memory
                     // is also rounded down. For example 12345 is saved as 246 and reads back as
                     // 12300. Slot highScoreIndex+1 belongs to the difficulty chosen at start.
                     if (!this.bossMode && this.score >= this.highScores[this.highScoreIndex]) {
                        this.highScores[this.highScoreIndex] = this.score;

                        try {
                           this.highScores[this.highScoreIndex] /= 50;
                           accessRecord(false, this.highScoreIndex + 1, this.highScores[this.highScoreIndex]);
                           this.highScores[this.highScoreIndex] *= 50;
                        } catch (Exception e) {
                        }
                     }

                     this.stateTicks = 1;
                  }

                  if (this.levelNumber % 4 > 0) {
                     if (this.angleIndex == 0) {
                        if (this.stateTicks > 15) {
                           ++this.levelPhase;
                           this.stateTicks = 0;
                        }

                        ++this.stateTicks;
                     }
                  } else if (this.angleIndex == 0) {
                     if (this.stateTicks > 24) {
                        if (this.killCount <= 0) {
                           ++this.levelPhase;
                           this.stateTicks = 0;
                        } else if (this.score + this.killCount * 100 == this.preTallyScore + 20000) {
                           this.killCount -= 5;
                           this.score += 500;
                        } else {
                           --this.killCount;
                           this.score += 100;
                        }
                     } else if (this.stateTicks <= 15) {
                     }

                     ++this.stateTicks;
                  }
               } else if (this.levelPhase == 3) {
                  if (this.shipState == 50) {
                     --this.playerRadius;
                  }

                  // After phase 3 ends, bossMode goes up 3 stages at a time. Otherwise the stage
                  // after a %4==0 stage opens the map screen, 16 wraps to 0 and 39 wraps to 28
                  // with a higher difficulty (at most 2), and any other stage just enters state 2
                  // again.
                  if (this.playerRadius < 0) {
                     if (this.bossMode) {
                        if (this.levelNumber < 39) {
                           this.levelNumber += 3;
                           this.levelCounter += 3;
                           if (this.cheatTwoUnlocked) {
                              if (this.missileStock < 40) {
                                 ++this.missileStock;
                              }
                           } else if (this.missileStock < 7) {
                              ++this.missileStock;
                           }

                           this.screenState = 3;
                           this.stateEntryPending = true;
                        } else if (this.difficulty == 0) {
                           this.screenState = 1;
                           this.stateEntryPending = true;
                        } else {
                           this.screenState = 5;
                           this.stateEntryPending = true;
                        }
                     } else if (this.levelNumber % 4 == 0) {
                        if (this.levelNumber == 16) {
                           this.levelNumber = this.levelCounter = 0;
                           if (this.difficulty < 2) {
                              ++this.difficulty;
                           }
                        }

                        this.screenState = 3;
                        this.stateEntryPending = true;
                     } else if (this.levelNumber == 39) {
                        this.screenState = 3;
                        this.levelNumber %= 39;
                        this.levelCounter %= 39;
                        this.levelCounter = this.levelNumber = 28;
                        if (this.difficulty < 2) {
                           ++this.difficulty;
                        }

                        this.stateEntryPending = true;
                     } else {
                        this.stateEntryPending = true;
                     }
                  }
               } else if (this.levelPhase == 4) {
                  if (this.stateTicks == 0) {
                     this.setPendingSound(6);
                     this.slotTypes = null;
                     this.slotParams = null;
                     if (!this.bossMode && this.score >= this.highScores[this.highScoreIndex]) {
                        this.highScores[this.highScoreIndex] = this.score;

                        try {
                           this.highScores[this.highScoreIndex] /= 50;
                           accessRecord(false, this.highScoreIndex + 1, this.highScores[this.highScoreIndex]);
                           this.highScores[this.highScoreIndex] *= 50;
                        } catch (Exception e) {
                        }
                     }
                  }

                  this.drawTextCenteredWithFont("GAME OVER", 120, 110, 1);
                  ++this.stateTicks;
                  if (this.stateTicks > 150) {
                     this.screenState = 1;
                     this.stateEntryPending = true;
                  }
               }

               if (this.missileFreezeTimer >= 0 && this.levelPhase == 1) {
                  break;
               }

               this.frame = (this.frame + 1) % 8;
               break;
            case 3:
               for(int i = 1; i < 10; ++i) {
                  if (this.scrollOffset + 40 * i + this.scrollProgress > -20 && this.scrollOffset + 40 * i + this.scrollProgress < 140) {
                     this.drawTextCentered(this.enemyNames[9 - i], (this.scrollOffset + 40 * i + this.scrollProgress) * 2, 85 + i % 2 * 60);
                  }
               }

               this.drawSprite(28, this.mapShipX, 60, 0, 0, 12, 6, false);
               if (this.frame % 4 / 2 > 0) {
                  this.drawSprite(28, this.mapShipX + 9, 61, 12, 0, 3, 3, false);
               }

               // The timing is 10 ticks of wait (sound 7 plays on the 10th), then mapTravelProgress goes
               // from 0 to 40, then 10 more ticks before play starts.
               if (this.stateTicks < 10) {
                  ++this.stateTicks;
                  if (this.stateTicks == 10) {
                     this.setPendingSound(7);
                  }
               } else if (this.mapTravelProgress < 40) {
                  ++this.mapTravelProgress;
               } else {
                  ++this.stateTicks;
               }

               if (this.mapTravelProgress == 40 && this.stateTicks == 20) {
                  this.screenState = 2;
                  this.stateEntryPending = true;
                  this.mapTravelProgress = 0;
                  this.stateTicks = 0;
               }

               this.frame = (this.frame + 1) % 8;
               break;
            case 6:
               this.drawTextCenteredWithFont("LOADING", 120, 110, 1);
               if (this.stateTicks != 1 && this.stateTicks == 2) {
                  this.screenState = 3;
                  this.stateEntryPending = true;
               }

               ++this.stateTicks;
               break;
            case 7:
               this.drawTextWithFont("GAME START", 26, 15, this.menuIndex == 0 ? 2 : 1);
               this.drawTextWithFont("STAGE SELECT", 26, 30, this.menuIndex == 1 ? 2 : 1);
               // The stage number is 1+4*startPlanet with a leading zero below 10. startPlanet 2
               // shows 09 and startPlanet 3 shows 13.
               if (1 + 4 * this.startPlanet >= 10) {
                  this.drawTextWithFont("" + (1 + 4 * this.startPlanet), 76, 30, this.menuIndex == 1 ? 2 : 1);
               } else {
                  this.drawTextWithFont("0" + (1 + 4 * this.startPlanet), 76, 30, this.menuIndex == 1 ? 2 : 1);
               }

               this.drawTextWithFont("CONTROL", 26, 45, this.menuIndex == 2 ? 2 : 1);
               this.drawTextWithFont("" + (char)(65 + this.controlMode), 58, 45, this.menuIndex == 2 ? 2 : 1);
               this.drawTextWithFont("DIFFICULTY", 26, 60, this.menuIndex == 3 ? 2 : 1);
               this.drawTextWithFont(this.difficultyNames[this.difficulty], 70, 60, this.menuIndex == 3 ? 2 : 1);
               this.drawTextWithFont("AUTO FIRE", 26, 75, this.menuIndex == 4 ? 2 : 1);
               this.drawTextWithFont(this.autoFireNames[this.autoFireIndex], 64, 75, this.menuIndex == 4 ? 2 : 1);
               this.drawTextWithFont("SCORE", 26, 90, this.menuIndex == 5 ? 2 : 1);
               if (this.bossOption == 1) {
                  this.drawTextWithFont("BOSS MODE", 26, 105, this.menuIndex == 6 ? 2 : 1);
               }

               if (this.actionPending) {
                  for(int i = 0; i < 5; ++i) {
                     this.images[i] = null;
                  }

                  this.screenState = 6;
                  this.stateEntryPending = true;
                  if (!this.bossMode) {
                     // Every fourth stage index starts a planet, which is why the stage chosen is
                     // 4 times startPlanet.
                     this.levelNumber = 4 * this.startPlanet;
                  } else {
                     this.levelNumber = 2;
                  }

                  accessRecord(false, 6, (this.controlMode + 1) % 2);
                  accessRecord(false, 7, this.difficulty);
                  accessRecord(false, 8, this.autoFireIndex);
                  this.highScoreIndex = this.difficulty;
                  if (this.difficulty == 0 && this.livesLeft != 39) {
                     this.livesLeft = 6;
                  }

                  this.levelCounter = this.levelNumber;
                  this.actionPending = false;
               }
               break;
            case 8:
               this.drawTextCenteredWithFont("SCORE", 120, 40, 1);
               this.drawTextWithFont("EASY", 25, 40, 1);
               this.drawTextWithFont("NORMAL", 25, 64, 1);
               this.drawTextWithFont("HARD", 25, 88, 1);
               this.drawTextWithFont(this.formatScore(this.highScores[0]), 67, 52, 1);
               this.drawTextWithFont(this.formatScore(this.highScores[1]), 67, 76, 1);
               this.drawTextWithFont(this.formatScore(this.highScores[2]), 67, 100, 1);
               break;
            case 9:
               this.drawSprite(82, 104, 110);
               this.graphics.drawImage(this.images[83], this.offsetX + 2, this.offsetY + 110, 20);
               this.graphics.drawImage(this.images[84], this.offsetX + 91, this.offsetY + 110, 20);
               if (this.actionPending) {
                  if (!this.bossMode && this.score >= this.highScores[this.highScoreIndex]) {
                     this.highScores[this.highScoreIndex] = this.score;

                     try {
                        this.highScores[this.highScoreIndex] /= 50;
                        accessRecord(false, this.highScoreIndex + 1, this.highScores[this.highScoreIndex]);
                        this.highScores[this.highScoreIndex] *= 50;
                     } catch (Exception e) {
                     }
                  }

                  this.stopMusicIfPlaying();
                  this.screenState = 1;
                  this.stateEntryPending = true;
                  this.actionPending = false;
               }
               break;
            case 10:
               this.drawText("23", 52, 20);
               this.drawText("89", 35, 40);
               this.drawText("AB", 35, 55);
               this.drawText("HI", 35, 70);
               this.drawText("KL", 35, 85);
               this.drawText("" + (char)(98 + this.controlMode), 70, 40);
               String difficultyLabel = "CD";
               if (this.difficulty == 0) {
                  difficultyLabel = "CD";
               } else if (this.difficulty == 1) {
                  difficultyLabel = "EF";
               } else if (this.difficulty == 2) {
                  difficultyLabel = "GA";
               }

               this.drawText(difficultyLabel, 70, 55);
               String soundLabel = "0";
               if (!this.soundEnabled) {
                  soundLabel = "J";
               }

               this.drawText(soundLabel, 70, 70);
               this.drawSprite(81, 50, 83 + this.menuIndex * 30);
               if (this.actionPending) {
                  accessRecord(false, 6, (this.controlMode + 1) % 2);
                  accessRecord(false, 7, this.difficulty);
                  this.highScoreIndex = this.difficulty;
                  this.screenState = 1;
                  this.stateEntryPending = true;
                  this.actionPending = false;
               }
               break;
            case 11:
               for(int i = 0; i < 5; ++i) {
                  this.images[i] = null;
               }

               System.gc();
               this.loadImages();
               this.levelNumber = this.levelCounter = 0;
               this.highScoreIndex = this.difficulty;
               if (this.difficulty == 0 && this.livesLeft != 39) {
                  this.livesLeft = 6;
               }

               this.screenState = 6;
               this.stateEntryPending = true;
               break;
            case 12:
               this.rawKeys = this.keyStates;
               if ((this.rawKeys & 4096) != 0 && (this.rawKeys & 32768) == 0) {
                  if (this.stateTicks < 0) {
                     this.stateTicks += 2;
                  }
               } else if ((this.rawKeys & 4096) == 0 && (this.rawKeys & 32768) != 0 && this.stateTicks > -120) {
                  this.stateTicks -= 2;
               }

               this.graphics.drawImage(this.images[1], this.offsetX + 0, this.offsetY + this.stateTicks, 20);
               if (this.actionPending) {
                  this.images[1] = null;
                  System.gc();
                  this.screenState = 1;
                  this.stateEntryPending = true;
                  this.actionPending = false;
               }
               break;
            default:
               break;
            }
         }

         if (this.frame == 0 || this.screenState == 9) {
            System.gc();
         }

         this.graphics.setColor(0, 0, 0);
         this.graphics.fillRect(0, 0, this.offsetX, this.canvasHeight);
         this.graphics.fillRect(120 + this.offsetX, this.offsetY, this.offsetX, this.canvasHeight);
         this.graphics.fillRect(0, 0, this.canvasWidth, this.offsetY);
         this.graphics.fillRect(0, 120 + this.offsetY, this.canvasWidth, this.offsetY + 1);
      }
    }
}
