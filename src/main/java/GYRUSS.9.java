import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet {
   private Display display;
   private GameCanvas canvas;
   private boolean started = true;

   private class GameCanvas extends FullCanvas implements Runnable {
      public Graphics graphics;
      public int offsetX;
      public int offsetY;
      public Image[] images;
      public int currentSound;
      public int lastHovered;
      public int heldKey;
      public boolean musicPlaying;
      public boolean blinkOn;
      public boolean active;
      public boolean fireRequested;
      public boolean backPressed;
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
      public int depth;
      public int bonusCount;
      public String[] planetNames;
      public String[] enemyNames;
      public String[] difficultyNames;
      public int difficulty;
      public int levelIndex;
      public int levelMax;
      public int autoFireIndex;
      public String[] autoFireNames;
      public int extraLives;
      public boolean bonusTaken;
      public int ammo2;
      public int bossAngle;
      public int bossRadius;
      public boolean bossActive;
      public int deathTimer;
      public int waveRemaining;
      public int shots;
      public int rotation;
      public int elapsed;
      public int explosionX;
      public int bossPhase3;
      public int phase2;
      public int score;
      public int[] highScores;
      public int bonusLevel;
      public byte[] bossFrames2;
      public int bossPhase2;
      public byte[][] slotTypes;
      public byte[][] slotParams;
      public int killCount;
      public int stageStartScore;
      public int clearRequest;
      public int cursorX;
      public String[] creditLines;
      public int creditScroll;
      public int bombTarget;
      public int loadedPattern;
      public int[] animFrames;
      public int animTick;
      public int animTarget;
      public boolean bossActive2;
      public boolean exitRequested;
      public int cameraX;
      public int drift;
      public int cameraY;
      public int levelCounter;
      public int scrollOffset;
      public int waveOffset;
      public int shipY;
      public int bulletOffset;
      public byte[] shapeC;
      public byte[] shapeD;
      public int baseColor;
      public int accentColor;
      public byte delay;
      public byte radius;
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
      public boolean bonusUnlocked;
      public boolean cheatTwoUnlocked;
      public boolean bonusMode;
      public int bossOption;
      public int lastLevel;
      public int lastStar;
      public int cachedIndex;
      public byte[] spriteData;
      public int hitIndex;
      public int hitCount;
      public int cooldownTimer;
      public int canvasWidth;
      public int canvasHeight;
      public String message;
      public int textX;

      // Advances the current screen state by one tick and draws it.
      protected void update() {
         // The music that is playing is stopped first, so the new sound does not overlap it.
         if (this.lastHovered >= 0) {
            this.stopMusicIfPlaying();
            this.playSound(this.lastHovered);
         }

         if (this.cooldownTimer > 0) {
            --this.cooldownTimer;
         }

         // musicPlaying flips blinkOn once and is cleared, and blinkOn decides whether music is
         // stopped and restarted on pause.
         if (this.screenState > 0 && this.musicPlaying) {
            if (this.blinkOn) {
               this.blinkOn = false;
            } else {
               this.blinkOn = true;
            }

            this.musicPlaying = false;
         }

         // Back toggles between play (2) and pause (9). Resuming sets no entry flag, so state 2
         // does not call resetLevel and the level continues where it stopped.
         if (this.backPressed) {
            if (this.screenState == 2) {
               if (this.blinkOn) {
                  // currentSound is kept in heldKey unless it is -1, so that on resume only sounds
                  // 2 to 5 are started again.
                  if (this.currentSound != -1) {
                     this.heldKey = this.currentSound;
                  }

                  this.stopMusicIfPlaying();
               }

               this.screenState = 9;
               this.bonusAwarded = true;
            } else if (this.screenState == 9) {
               if (this.blinkOn && (this.heldKey == 2 || this.heldKey == 3 || this.heldKey == 4 || this.heldKey == 5)) {
                  this.setPendingSound(this.heldKey);
               }

               this.screenState = 2;
            }

            this.backPressed = false;
         }

         // During play a clearRequest of 1 fills the view once and then resets. Any other nonzero
         // value leaves the background as it is.
         if (this.clearRequest != 0 && this.screenState == 2) {
            if (this.clearRequest == 1) {
               this.graphics.setColor(16590983);
               this.graphics.fillRect(this.offsetX + 0, this.offsetY + 0, 120, 120);
               this.clearRequest = 0;
            }
         } else {
            this.graphics.setColor(0,0,0);
            // This rectangle starts at 0,0 and is 120+2*offset wide and high, so the margins on
            // both sides are cleared too.
            this.graphics.fillRect(this.offsetX + 0- this.offsetX, this.offsetY + 0- this.offsetY, 120 +this.offsetX * 2, 120 +this.offsetY * 2);
            this.graphics.setColor(255, 255, 255);
         }

         // bonusAwarded works as a one-shot entry flag: whoever changes screenState sets it, the
         // new state's entry block runs once and clears it, and the drawing switch below is
         // skipped on that tick.
         switch(this.screenState) {
         case 0:
            // Loading is split into one step per tick (bonusTicks 100 to 106, then 110), so no
            // single frame does all of the work.
            if (this.bonusTicks == 0) {
               this.frame = 0;
               this.deathTimer = -1;
               this.initRandomOffsets();
               this.bonusTicks = 100;
            } else if (this.bonusTicks == 100) {
               try {
                  int imageNumber = 2;
                  String path = "/c" + imageNumber + ".png";
                  this.images[imageNumber + 17] = Image.createImage(path);
               } catch (Exception e) {
               }

               this.images[36] = this.loadRecoloredImage("c2.png", new int[]{1, 11579568});
               this.images[37] = this.loadRecoloredImage("c2.png", new int[]{1, 15765552});
               this.bonusTicks = 101;
            } else if (this.bonusTicks == 101) {
               try {
                  this.loadImage(80, "c60.png");
                  this.loadImage(81, "c61.png");
               } catch (Exception e) {
               }

               System.gc();
               this.bonusTicks = 102;
            } else if (this.bonusTicks == 102) {
               this.loadTiles();
               this.bonusTicks = 103;
            } else if (this.bonusTicks == 103) {
               this.loadSounds();
               this.bonusTicks = 104;
            } else if (this.bonusTicks == 104) {
               this.bonusTicks = 105;
            } else if (this.bonusTicks == 105) {
               // High score records 1 to 3 hold the score divided by 50. Record 4 is levelMax, 5
               // is bossOption, 6 is controlMode, 7 is difficulty and 8 is autoFireIndex.
               for(int i = 0; i < 3; ++i) {
                  this.highScores[i] = 0;
                  this.highScores[i] = accessRecord(true, i + 1, 0);
                  this.highScores[i] *= 50;
               }

               this.levelMax = 0;
               this.levelMax = accessRecord(true, 4, 0);
               this.bossOption = accessRecord(true, 5, 0);
               // controlMode is stored flipped, and (x+1)%2 swaps 0 and 1 both on save and on
               // load, so the value comes back the same. A stored 0 loads as mode 1.
               this.controlMode = (accessRecord(true, 6, 0) + 1) % 2;
               this.difficulty = accessRecord(true, 7, 0);
               this.autoFireIndex = accessRecord(true, 8, 0);
               this.bonusTicks = 106;
            } else if (this.bonusTicks == 106) {
               this.loadImages2();
               this.bonusTicks = 110;
            }

            // stage goes up by 5 and is then clamped. Starting from 0 it reaches 85, then 90, then
            // 86, and the test below needs exactly 86 as well as loading being done (110).
            if (this.stage < 86) {
               this.stage += 5;
            } else {
               this.stage = 86;
            }

            this.updateStars();
            if (this.stage == 86 && this.bonusTicks == 110) {
               this.screenState = 1;
               this.blinkOn = true;
               this.bonusAwarded = true;
            }
            break;
         case 1:
            if (this.bonusAwarded) {
               this.loadTiles();
               System.gc();
               this.menuCursor = 0;
               this.frame = 0;
               this.bossPhase3 = this.levelCounter = 0;
               this.bonusCount = 3;
               this.ammo2 = 1;
               this.deathTimer = -1;
               this.bonusLevel = 0;
               this.extraLives = 1;
               this.bonusUnlocked = false;
               this.cheatTwoUnlocked = false;
               this.bonusTaken = false;
               this.bonusMode = false;
               this.score = 0;
               this.bonusTicks = 0;
               this.initRandomOffsets();
               this.stopMusicIfPlaying();
               this.bonusAwarded = false;
            }

            this.updateStars();
            break;
         case 2:
            if (this.bonusAwarded) {
               this.frame = 0;
               this.resetLevel();
               this.actionPending = false;
               this.bonusAwarded = false;
            }

            this.enemyCount = 0;
            this.rawKeys = this.getProgress();
            if ((this.rawKeys & 4) != 0 || (this.rawKeys & 4096) != 0) {
               this.enemyCount |= 2;
            }

            if ((this.rawKeys & 16) != 0 || (this.rawKeys & 8192) != 0) {
               this.enemyCount |= 1;
            }

            if ((this.rawKeys & 64) != 0 || (this.rawKeys & 16384) != 0) {
               this.enemyCount |= 4;
            }

            if ((this.rawKeys & 256) != 0 || (this.rawKeys & '耀') != 0) {
               this.enemyCount |= 8;
            }

            // Diagonal key bits set both of their direction bits at once.
            if ((this.rawKeys & 2) != 0) {
               this.enemyCount |= 2;
               this.enemyCount |= 1;
            }

            if ((this.rawKeys & 8) != 0) {
               this.enemyCount |= 2;
               this.enemyCount |= 4;
            }

            if ((this.rawKeys & 128) != 0) {
               this.enemyCount |= 8;
               this.enemyCount |= 1;
            }

            if ((this.rawKeys & 512) != 0) {
               this.enemyCount |= 8;
               this.enemyCount |= 4;
            }

            if ((this.rawKeys & 32) != 0 || (this.rawKeys & 65536) != 0) {
               this.enemyCount |= 16;
            }

            // Opposite directions cancel each other: -3 clears bit 2, -9 clears bit 8, -2 clears
            // bit 1 and -5 clears bit 4.
            if ((this.enemyCount & 2) != 0 && (this.enemyCount & 8) != 0) {
               this.enemyCount &= -3;
               this.enemyCount &= -9;
            }

            if ((this.enemyCount & 1) != 0 && (this.enemyCount & 4) != 0) {
               this.enemyCount &= -2;
               this.enemyCount &= -5;
            }

            // Steering and firing only work while phase2 is 1, deathTimer is negative and depth is
            // in 7..50.
            if (this.phase2 == 1 && this.deathTimer < 0 && this.depth > 6 && this.depth <= 50) {
               if (this.controlMode == 0) {
                  int angle = this.angleIndex;
                  // The eight directions map to positions on a 64-step ring, one every 8 steps. A
                  // direction mask that is not listed here leaves the angle unchanged.
                  switch(this.enemyCount & 15) {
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

                  // If nothing is held, or only fire (16) is held, the angle is not stepped.
                  if (this.enemyCount != 0 && this.enemyCount != 16) {
                     this.stepAngle(angle);
                  }
               } else if (this.controlMode == 1) {
                  if ((this.enemyCount & 1) != 0) {
                     // The addition happens before the mask. Adding 63 means minus 1 mod 64, so 0
                     // goes to 63 and 63 goes back to 0.
                     this.angleIndex = this.angleIndex + 63 & 63;
                  } else if ((this.enemyCount & 4) != 0) {
                     this.angleIndex = this.angleIndex + 1 & 63;
                  }
               }

               if ((this.enemyCount & 16) != 0 && this.screenState == 2 && this.phase2 == 1 && this.deathTimer < 0 && this.depth > 6 && this.depth <= 50) {
                  this.fireRequested = true;
               }

               // The request is used up even when nothing is launched, so a press made while
               // bossActive is set or ammo2 is 0 is not kept for later. Setting deathTimer to 0
               // shuts the input branch and updateGame until deathTimer is negative again.
               if (this.fireRequested) {
                  if (!this.bossActive && this.ammo2 > 0) {
                     this.bossActive = true;
                     this.bossRadius = this.difficulty2 - 10;
                     this.bossAngle = this.angleIndex;
                     this.deathTimer = 0;
                     --this.ammo2;
                  }

                  this.fireRequested = false;
               }
            } else if (this.phase2 == 2) {
               this.stepAngle(0);
            } else if (this.phase2 == 4 && (this.enemyCount & 16) != 0) {
               this.screenState = 1;
               this.bonusAwarded = true;
            }

            this.updateStars();
            break;
         case 3:
            if (this.bonusAwarded) {
               this.bonusTicks = 0;
               this.explosionX = 0;
               this.bossFrames2 = new byte[4];
               this.slotTypes = null;
               this.slotParams = null;
               this.drift = 0;
               this.cameraY = 0;
               this.frame = 0;
               this.loadStage(this.bossPhase3 / 4);
               System.gc();
               this.loadStageImages(this.bossPhase3 / 4);
               System.gc();
               // Each of these loads only runs when its key (pattern, boss set, index, stage)
               // differs from the one cached last, so going back to the same planet skips the
               // reload.
               if (this.animFrames[this.bossPhase3 / 4] != this.loadedPattern) {
                  this.loadedPattern = this.animFrames[this.bossPhase3 / 4];
                  this.loadEnemySet(this.loadedPattern);
               }

               this.images[38] = this.loadRecoloredImage("c2.png", new int[]{1, this.accentColor, 2, this.baseColor});
               this.images[29] = this.loadRecoloredImage("c12.png", new int[]{1, this.hudA, 2, this.hudB, 3, this.hudC});
               if (this.bombTarget != this.bossPhase3 / 4) {
                  this.bombTarget = this.bossPhase3 / 4;
                  this.loadBossSet(this.bombTarget);
               }

               System.gc();
               if (this.index != this.animTick) {
                  this.loadImage(32, "c" + (15 + this.index) + ".png");
                  this.animTick = this.index;
               }

               if (this.animTarget != this.bossPhase3 / 4) {
                  this.images[33] = this.loadRecoloredImage("c" + (19 + this.radius) + ".png", new int[]{1, this.endY, 2, this.startX});
                  this.images[44] = this.loadRecoloredImage("c" + (19 + this.radius) + ".png", new int[]{1, this.frameTimer, 2, this.startY});
                  this.images[45] = this.loadRecoloredImage("c" + (19 + this.radius) + ".png", new int[]{1, this.fireCooldown2, 2, this.endX});
                  this.animTarget = this.bossPhase3 / 4;
               }

               // Setting these to -1 throws away the cached lookups left over from the previous
               // stage.
               this.cachedIndex = this.hitIndex = this.lastLevel = this.lastStar = -1;
               this.loadImage(21, "c4.png");
               this.loadImage(22, "c5.png");
               this.initStars();
               // The highest planet reached is saved to record 4, and only when it goes up.
               if (this.bossPhase3 / 4 > this.levelMax) {
                  this.levelMax = this.bossPhase3 / 4;
                  accessRecord(false, 4, this.levelMax);
               }

               this.bonusAwarded = false;
            }

            this.graphics.setColor(0, 115, 239);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 0, 120, 10);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 110, 120, 10);
            this.graphics.setColor(39, 27, 143);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 10, 120, 10);
            this.graphics.fillRect(this.offsetX + 0, this.offsetY + 100, 120, 10);
            this.scrollOffset = 0;
            this.waveOffset = 0;
            this.shipY = 110;
            this.bulletOffset = 0;
            if (this.bossPhase3 / 4 == 9) {
               this.shipY = 50 - this.explosionX;
               this.scrollOffset = 0;
            } else if (this.bossPhase3 / 4 == 8) {
               if (this.explosionX >= 20) {
                  this.shipY = 90 - this.explosionX;
                  this.scrollOffset = -20;
                  this.waveOffset = 20;
               } else {
                  this.shipY = 70;
                  this.scrollOffset = -20;
                  this.waveOffset = this.explosionX;
               }
            } else if (this.bossPhase3 / 4 == 0) {
               this.shipY = 110 - this.explosionX;
               this.scrollOffset = -300;
            } else {
               this.shipY = 70;
               // Planets after the first are spaced 40 apart. For planet 3 the offset is -300+40*2
               // = -220.
               this.scrollOffset = -300 + 40 * (this.bossPhase3 / 4 - 1);
               this.waveOffset = this.explosionX;
            }

            this.drawStars(this.waveOffset * 2);

            // Ten planets are placed 40 units apart in reverse order, and only those whose x falls
            // in -19..139 are drawn.
            for(int i = 0; i < 10; ++i) {
               if (this.scrollOffset + 40 * i + this.waveOffset > -20 && this.scrollOffset + 40 * i + this.waveOffset < 140) {
                  this.drawSprite(7 + (9 - i), (this.scrollOffset + 40 * i + this.waveOffset - this.shapeC[9 - i]) * 2, 120 - this.shapeD[9 - i]);
               }
            }
            break;
         case 4:
            if (this.bonusAwarded) {
               this.frame = 0;
               this.bonusTicks = 0;
               // The credits start 240 units down and move up 2 and 3 on alternate frames, about 5
               // every 2 ticks, until they reach -768.
               this.creditScroll = 240;
               this.setPendingSound(8);
               this.loadMessages(0, 30);
               this.bonusAwarded = false;
            }

            this.frame = (this.frame + 1) % 8;
            if (this.creditScroll > -450) {
               this.updateStars();
            }

            this.graphics.setColor(255, 255, 255);

            boolean drawn = false;
            int firstLine = 0;
            if (this.creditScroll / 32 < 0) {
               firstLine = -this.creditScroll / 32;
            }

            // Only the lines inside the visible window are drawn; stop after the last one.
            for(int line = firstLine; line < 30; ++line) {
               if (line * 32 + this.creditScroll > -32 && line * 32 + this.creditScroll < 250) {
                  this.graphics.drawString(this.creditLines[line], this.textX + this.offsetX, (line * 32 + this.creditScroll) / 2 + this.offsetY, 20);
                  drawn = true;
               } else if (drawn) {
                  break;
               }
            }

            // This sprite comes in from y 240 (at -598) and stops at y 70 (at -768).
            if (this.creditScroll <= -598) {
               this.drawSprite(4, 155, 838 + this.creditScroll);
            }

            if (this.creditScroll > -768) {
               this.creditScroll -= 2 + this.frame % 2;
            } else {
               ++this.bonusTicks;
            }

            // The credits end 50 ticks after the scroll stops, or sooner on a key press.
            // creditLines is released here and loaded again on entry.
            if (this.bonusTicks <= 50 && !this.actionPending) {
               break;
            }

            this.screenState = 1;
            this.creditLines = null;
            this.bonusAwarded = true;
            this.actionPending = false;
            break;
         case 6:
            if (this.bonusAwarded) {
               this.frame = 0;
               this.bonusTicks = 0;
               this.bonusAwarded = false;
            }

            this.updateStars();
            break;
         case 7:
         case 8:
         case 10:
         case 11:
            if (this.bonusAwarded) {
               this.frame = 0;
            }

            // These states fall through to case 9 so that all of them reset menuCursor on entry.
            this.frame = (this.frame + 1) % 8;
            // falls through
         case 9:
            if (this.bonusAwarded) {
               this.menuCursor = 0;
               this.bonusAwarded = false;
            }

            this.updateStars();
            break;
         case 12:
            if (this.bonusAwarded) {
               for(int i = 0; i < 5; ++i) {
                  // Image slots 0 to 4 are released so there is memory for the full-size image.
                  this.images[i] = null;
               }

               System.gc();
               this.loadImage(1, "t1.png");
               System.out.println("T1");
               this.bonusTicks = 0;
               this.bonusAwarded = false;
            }
            break;
         case 5:
         default:
            break;
         }

         if (!this.bonusAwarded) {
            switch(this.screenState) {
            case 0:
               if (this.bonusTicks > 100) {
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
               this.drawSprite(81, 50, 139 + this.menuCursor * 22);
               this.frame = (this.frame + 1) % 8;
               if (this.actionPending) {
                  if (this.menuCursor == 0) {
                     this.screenState = 11;
                     // The unlock flags replace the normal starting lives and ammo.
                     if (this.bonusUnlocked) {
                        this.bonusCount = 39;
                     }

                     if (this.cheatTwoUnlocked) {
                        this.ammo2 = 40;
                     }

                     this.bonusAwarded = true;
                     this.setPendingSound(0);
                  } else if (this.menuCursor == 1) {
                     this.screenState = 10;
                     this.bonusAwarded = true;
                  } else if (this.menuCursor == 2) {
                     this.screenState = 12;
                     this.bonusAwarded = true;
                  } else if (this.menuCursor == 3) {
                     this.stopMusicIfPlaying();
                     this.exitRequested = true;
                  }

                  this.actionPending = false;
               }

               ++this.bonusTicks;
               // After 100 ticks on the title menu with no choice made, the credits start. The
               // check on bonusAwarded keeps this from overriding a choice made on the same tick.
               if (this.bonusTicks >= 100 && !this.bonusAwarded) {
                  this.screenState = 4;
                  this.bonusAwarded = true;
               }
               break;
            case 2:
               if (this.phase2 == 1 && this.deathTimer < 0) {
                  this.updateGame();
               }

               this.drawHud();
               if (this.phase2 == 0) {
                  if (this.bossPhase3 % 4 > 0) {
                     // For a bossPhase3 of 5 this reads "3 WARPS TO" followed by planetNames[1].
                     this.drawTextCenteredWithFont("" + (4 - this.bossPhase3 % 4) + " WARPS TO " + this.planetNames[this.bossPhase3 / 4], 120, 115, 1);
                  } else if (this.bossPhase3 % 4 == 0) {
                     this.drawTextCenteredWithFont("CHANCE STAGE", 120, 115, this.bonusTicks / 2 % 3);
                  }
               }

               if (this.phase2 == 1) {
                  this.updateShots();
                  this.updateBoss();
                  this.updateLevel();
               }

               if (this.phase2 > 0 && this.phase2 < 4) {
                  this.drawEntrance();
               }

               // A bonus life comes each time the score goes past 50000, 150000, 250000 and so on,
               // at most one per tick.
               if (this.score > 50000 + 100000 * this.bonusLevel) {
                  ++this.bonusLevel;
                  ++this.bonusCount;
               }

               if (this.phase2 == 0) {
                  ++this.bonusTicks;
                  if (this.bonusTicks >= 46) {
                     ++this.phase2;
                     this.bonusTicks = 0;
                     this.respawnPlayer();
                     if (this.bossPhase3 % 4 == 2) {
                        this.setPendingSound(4);
                     } else if (this.bossPhase3 % 4 == 0) {
                        this.setPendingSound(2);
                     } else {
                        this.setPendingSound(3);
                     }
                  }
               } else if (this.phase2 == 1) {
                  // bonusTicks is pushed back to 20 while no shots are out and stage is below its
                  // wave threshold.
                  if ((this.stage < 4 && this.bossPhase3 % 4 > 0 || this.stage <= 4 && this.bossPhase3 % 4 == 0) && this.shots == 0 && this.bonusTicks > 50) {
                     this.bonusTicks = 20;
                  }

                  if (this.deathTimer < 0) {
                     ++this.bonusTicks;
                     // bonusTicks stops at 2000, while bonus wraps around in 0..1999.
                     if (this.bonusTicks > 2000) {
                        this.bonusTicks = 2000;
                     }

                     this.bonus = (this.bonus + 1) % 2000;
                  }

                  // A wave ends differently by bossPhase3%4. Remainders 1 and 2 move on at once.
                  // Remainder 3 needs bossPhase2 equal to 10 and pays 30000. Remainder 0 needs
                  // stage 5, saves the score, and turns a killCount of 40 into 200.
                  if (this.stage >= 4 && this.waveRemaining == 0) {
                     if (this.bossPhase3 % 4 != 1 && this.bossPhase3 % 4 != 2) {
                        if (this.bossPhase3 % 4 == 3 && this.bossPhase2 == 10) {
                           ++this.phase2;
                           this.bonusTicks = 0;
                           this.score += 30000;
                        } else if (this.bossPhase3 % 4 == 0 && this.stage == 5) {
                           ++this.phase2;
                           this.bonusTicks = 0;
                           this.stageStartScore = this.score;
                           if (this.killCount == 40) {
                              this.killCount = 200;
                           }
                        }
                     } else {
                        ++this.phase2;
                        this.bonusTicks = 0;
                     }
                  }
               } else if (this.phase2 == 2) {
                  if (this.bonusTicks == 0) {
                     // Scores are stored divided by 50 and multiplied back, so the value in memory
                     // is also rounded down. For example 12345 is saved as 246 and reads back as
                     // 12300. Slot hitCount+1 belongs to the difficulty chosen at start.
                     if (!this.bonusMode && this.score >= this.highScores[this.hitCount]) {
                        this.highScores[this.hitCount] = this.score;

                        try {
                           this.highScores[this.hitCount] /= 50;
                           accessRecord(false, this.hitCount + 1, this.highScores[this.hitCount]);
                           this.highScores[this.hitCount] *= 50;
                        } catch (Exception e) {
                        }
                     }

                     this.bonusTicks = 1;
                  }

                  if (this.bossPhase3 % 4 > 0) {
                     if (this.angleIndex == 0) {
                        if (this.bonusTicks > 15) {
                           ++this.phase2;
                           this.bonusTicks = 0;
                        }

                        ++this.bonusTicks;
                     }
                  } else if (this.angleIndex == 0) {
                     if (this.bonusTicks > 24) {
                        if (this.killCount <= 0) {
                           ++this.phase2;
                           this.bonusTicks = 0;
                        } else if (this.score + this.killCount * 100 == this.stageStartScore + 20000) {
                           this.killCount -= 5;
                           this.score += 500;
                        } else {
                           --this.killCount;
                           this.score += 100;
                        }
                     } else if (this.bonusTicks <= 15) {
                     }

                     ++this.bonusTicks;
                  }
               } else if (this.phase2 == 3) {
                  if (this.depth == 50) {
                     --this.difficulty2;
                  }

                  // After phase 3 ends, bonusMode goes up 3 stages at a time. Otherwise the stage
                  // after a %4==0 stage opens the map screen, 16 wraps to 0 and 39 wraps to 28
                  // with a higher difficulty (at most 2), and any other stage just enters state 2
                  // again.
                  if (this.difficulty2 < 0) {
                     if (this.bonusMode) {
                        if (this.bossPhase3 < 39) {
                           this.bossPhase3 += 3;
                           this.levelCounter += 3;
                           if (this.cheatTwoUnlocked) {
                              if (this.ammo2 < 40) {
                                 ++this.ammo2;
                              }
                           } else if (this.ammo2 < 7) {
                              ++this.ammo2;
                           }

                           this.screenState = 3;
                           this.bonusAwarded = true;
                        } else if (this.difficulty == 0) {
                           this.screenState = 1;
                           this.bonusAwarded = true;
                        } else {
                           this.screenState = 5;
                           this.bonusAwarded = true;
                        }
                     } else if (this.bossPhase3 % 4 == 0) {
                        if (this.bossPhase3 == 16) {
                           this.bossPhase3 = this.levelCounter = 0;
                           if (this.difficulty < 2) {
                              ++this.difficulty;
                           }
                        }

                        this.screenState = 3;
                        this.bonusAwarded = true;
                     } else if (this.bossPhase3 == 39) {
                        this.screenState = 3;
                        this.bossPhase3 %= 39;
                        this.levelCounter %= 39;
                        this.levelCounter = this.bossPhase3 = 28;
                        if (this.difficulty < 2) {
                           ++this.difficulty;
                        }

                        this.bonusAwarded = true;
                     } else {
                        // Entering state 2 again runs its entry block, which calls resetLevel for
                        // the next stage.
                        this.bonusAwarded = true;
                     }
                  }
               } else if (this.phase2 == 4) {
                  if (this.bonusTicks == 0) {
                     this.setPendingSound(6);
                     this.slotTypes = null;
                     this.slotParams = null;
                     if (!this.bonusMode && this.score >= this.highScores[this.hitCount]) {
                        this.highScores[this.hitCount] = this.score;

                        try {
                           this.highScores[this.hitCount] /= 50;
                           accessRecord(false, this.hitCount + 1, this.highScores[this.hitCount]);
                           this.highScores[this.hitCount] *= 50;
                        } catch (Exception e) {
                        }
                     }
                  }

                  this.drawTextCenteredWithFont("GAME OVER", 120, 110, 1);
                  ++this.bonusTicks;
                  if (this.bonusTicks > 150) {
                     this.screenState = 1;
                     this.bonusAwarded = true;
                  }
               }

               // The frame counter stops while the player is dying, so animations that depend on
               // it hold still.
               if (this.deathTimer >= 0 && this.phase2 == 1) {
                  break;
               }

               this.frame = (this.frame + 1) % 8;
               break;
            case 3:
               for(int i = 1; i < 10; ++i) {
                  if (this.scrollOffset + 40 * i + this.waveOffset > -20 && this.scrollOffset + 40 * i + this.waveOffset < 140) {
                     this.drawTextCentered(this.enemyNames[9 - i], (this.scrollOffset + 40 * i + this.waveOffset) * 2, 85 + i % 2 * 60);
                  }
               }

               this.drawSpriteRegion(28, this.shipY, 60, 0, 0, 12, 6, false);
               if (this.frame % 4 / 2 > 0) {
                  this.drawSpriteRegion(28, this.shipY + 9, 61, 12, 0, 3, 3, false);
               }

               // The timing is 10 ticks of wait (sound 7 plays on the 10th), then explosionX goes
               // from 0 to 40, then 10 more ticks before play starts.
               if (this.bonusTicks < 10) {
                  ++this.bonusTicks;
                  if (this.bonusTicks == 10) {
                     this.setPendingSound(7);
                  }
               } else if (this.explosionX < 40) {
                  ++this.explosionX;
               } else {
                  ++this.bonusTicks;
               }

               if (this.explosionX == 40 && this.bonusTicks == 20) {
                  this.screenState = 2;
                  this.bonusAwarded = true;
                  this.explosionX = 0;
                  this.bonusTicks = 0;
               }

               this.frame = (this.frame + 1) % 8;
               break;
            case 6:
               this.drawTextCenteredWithFont("LOADING", 120, 110, 1);
               // The switch to the map screen happens on the third tick, after LOADING has been
               // drawn twice.
               if (this.bonusTicks != 1 && this.bonusTicks == 2) {
                  this.screenState = 3;
                  this.bonusAwarded = true;
               }

               ++this.bonusTicks;
               break;
            case 7:
               this.drawTextWithFont("GAME START", 26, 15, this.menuCursor == 0 ? 2 : 1);
               this.drawTextWithFont("STAGE SELECT", 26, 30, this.menuCursor == 1 ? 2 : 1);
               // The stage number is 1+4*levelIndex with a leading zero below 10. levelIndex 2
               // shows 09 and levelIndex 3 shows 13.
               if (1 + 4 * this.levelIndex >= 10) {
                  this.drawTextWithFont("" + (1 + 4 * this.levelIndex), 76, 30, this.menuCursor == 1 ? 2 : 1);
               } else {
                  this.drawTextWithFont("0" + (1 + 4 * this.levelIndex), 76, 30, this.menuCursor == 1 ? 2 : 1);
               }

               this.drawTextWithFont("CONTROL", 26, 45, this.menuCursor == 2 ? 2 : 1);
               this.drawTextWithFont("" + (char)(65 + this.controlMode), 58, 45, this.menuCursor == 2 ? 2 : 1);
               this.drawTextWithFont("DIFFICULTY", 26, 60, this.menuCursor == 3 ? 2 : 1);
               this.drawTextWithFont(this.difficultyNames[this.difficulty], 70, 60, this.menuCursor == 3 ? 2 : 1);
               this.drawTextWithFont("AUTO FIRE", 26, 75, this.menuCursor == 4 ? 2 : 1);
               this.drawTextWithFont(this.autoFireNames[this.autoFireIndex], 64, 75, this.menuCursor == 4 ? 2 : 1);
               this.drawTextWithFont("SCORE", 26, 90, this.menuCursor == 5 ? 2 : 1);
               if (this.bossOption == 1) {
                  this.drawTextWithFont("BOSS MODE", 26, 105, this.menuCursor == 6 ? 2 : 1);
               }

               if (this.actionPending) {
                  for(int i = 0; i < 5; ++i) {
                     this.images[i] = null;
                  }

                  this.screenState = 6;
                  this.bonusAwarded = true;
                  if (!this.bonusMode) {
                     // Every fourth stage index starts a planet, which is why the stage chosen is
                     // 4 times levelIndex.
                     this.bossPhase3 = 4 * this.levelIndex;
                  } else {
                     this.bossPhase3 = 2;
                  }

                  accessRecord(false, 6, (this.controlMode + 1) % 2);
                  accessRecord(false, 7, this.difficulty);
                  accessRecord(false, 8, this.autoFireIndex);
                  this.hitCount = this.difficulty;
                  // Difficulty 0 starts with 6 lives unless the 39-life unlock is active.
                  if (this.difficulty == 0 && this.bonusCount != 39) {
                     this.bonusCount = 6;
                  }

                  this.levelCounter = this.bossPhase3;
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
                  if (!this.bonusMode && this.score >= this.highScores[this.hitCount]) {
                     this.highScores[this.hitCount] = this.score;

                     try {
                        this.highScores[this.hitCount] /= 50;
                        accessRecord(false, this.hitCount + 1, this.highScores[this.hitCount]);
                        this.highScores[this.hitCount] *= 50;
                     } catch (Exception e) {
                     }
                  }

                  this.stopMusicIfPlaying();
                  this.screenState = 1;
                  this.bonusAwarded = true;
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
               if (!this.blinkOn) {
                  soundLabel = "J";
               }

               this.drawText(soundLabel, 70, 70);
               this.drawSprite(81, 50, 83 + this.menuCursor * 30);
               if (this.actionPending) {
                  accessRecord(false, 6, (this.controlMode + 1) % 2);
                  accessRecord(false, 7, this.difficulty);
                  this.hitCount = this.difficulty;
                  this.screenState = 1;
                  this.bonusAwarded = true;
                  this.actionPending = false;
               }
               break;
            case 11:
               for(int i = 0; i < 5; ++i) {
                  this.images[i] = null;
               }

               System.gc();
               this.loadImages();
               this.bossPhase3 = this.levelCounter = 0;
               if (this.difficulty == 0 && this.bonusCount != 39) {
                  this.bonusCount = 6;
               }

               this.screenState = 6;
               this.bonusAwarded = true;
               break;
            case 12:
               this.rawKeys = this.idleTicks;
               // Only one direction at a time scrolls the image, 2 units per tick, within -120..0.
               if ((this.rawKeys & 4096) != 0 && (this.rawKeys & '耀') == 0) {
                  if (this.bonusTicks < 0) {
                     this.bonusTicks += 2;
                  }
               } else if ((this.rawKeys & 4096) == 0 && (this.rawKeys & '耀') != 0 && this.bonusTicks > -120) {
                  this.bonusTicks -= 2;
               }

               this.graphics.drawImage(this.images[1], this.offsetX + 0, this.offsetY + this.bonusTicks, 20);
               if (this.actionPending) {
                  this.images[1] = null;
                  System.gc();
                  this.screenState = 1;
                  this.bonusAwarded = true;
                  this.actionPending = false;
               }
               break;
            default:
               break;
            }
         }

         // The garbage collector runs each time the 8-frame counter wraps, and on every tick while
         // paused.
         if (this.frame == 0 || this.screenState == 9) {
            System.gc();
         }

         // Everything outside the 120 by 120 view at (offsetX, offsetY) is painted black last,
         // which hides any drawing that spilled past its edges.
         this.graphics.setColor(0, 0, 0);
         this.graphics.fillRect(0, 0, this.offsetX, this.canvasHeight);
         this.graphics.fillRect(120 + this.offsetX, this.offsetY, this.offsetX, this.canvasHeight);
         this.graphics.fillRect(0, 0, this.canvasWidth, this.offsetY);
         this.graphics.fillRect(0, 120 + this.offsetY, this.canvasWidth, this.offsetY + 1);
      }
   }
}
