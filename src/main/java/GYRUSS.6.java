import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet {
    private Display display;
    private GameCanvas canvas;
    private boolean started = true;

    /**
     * The canvas keeps all game state in fields. Entities live in entities at 7 ints each, and
     * updateSprite moves one of them by one step.
     */
    private class GameCanvas extends FullCanvas implements Runnable {

        public int currentSound;
        public Random random;
        public boolean active;
        public int bonusTicks;
        public int stage;
        public int frame;
        public int angleIndex;
        public int depth;
        public int bonusCount;
        public int difficulty;
        public int extraLives;
        public boolean bonusTaken;
        public int ammo2;
        public boolean bossActive;
        public int[] entities;
        public int shots;
        public int bonusFlag;
        public int activeSpawns;
        public int formationCount;
        public int rotation;
        public int tick;
        public int hitStreak;
        public int score;
        public int bonusMultiplier;
        public int nextLane;
        public int elapsedTime;
        public int[] bossParts;
        public byte[] bossFrames2;
        public int laneCount;
        public int bossPhase2;
        public int alive;
        public int playerIndex;
        public int killCount;
        public int clearRequest;
        int cooldown2;
        public boolean bossActive2;
        public int cameraX;
        public int anchorPos;
        public int drift;
        public int cameraY;
        public byte[] curveTable;
        public byte[] data;
        public int completionTicks;
        public boolean cheatTwoUnlocked;
        public byte[] spriteData;
        public int hitCount;

        // Each entity occupies 7 ints in entities: [type, depth, angle (0-63), state, extra, ...]
        public void updateSprite(int index, int playerX, int playerY, int playerZ) {
            int charge;
            switch (entities[index * 7 + 0]) {
                case 0:
                    if (entities[7 * index + 3] == 0) {
                        // Each path step is a 6-byte row in data: move interval, move step, turn
                        // interval, turn step, end test (1: depth <= limit, 2: depth >= limit) and
                        // the limit. extra % 10 is the step and extra / 10 the path group.
                        // Example: extra 23 uses data[18..23]. Intervals must be nonzero, because
                        // they are used as divisors.
                        int pathRow = entities[7 * index + 4] % 10 * 6;
                        byte moveInterval = data[pathRow];
                        byte moveStep = data[pathRow + 1];
                        byte turnInterval = data[pathRow + 2];
                        byte turnStep = data[pathRow + 3];
                        if (frame % moveInterval == 0) {
                            entities[7 * index + 1] += moveStep;
                        }
                        if (frame % turnInterval == 0) {
                            // Groups 4 and up turn the other way while tick % 20 is 12 to 19.
                            // Adding 64 before subtracting keeps the remainder non-negative,
                            // because Java's % keeps the sign of the dividend.
                            if (entities[7 * index + 4] / 10 >= 4 && tick % 20 
                                    / 4 >= 3) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 64 - turnStep)
                                        % 64;
                            } else {
                                entities[7 * index + 2] = (entities[7 * index + 2] + turnStep) % 64;
                            }
                        }
                        if (data[pathRow + 4] == 1) {
                            if (entities[7 * index + 1] <= data[pathRow + 5]) {
                                entities[7 * index + 4]++;
                            }
                        } else if (data[pathRow + 4] == 2) {
                            if (entities[7 * index + 1] >= data[pathRow + 5]) {
                                entities[7 * index + 4]++;
                            }
                        }
                        // && binds tighter than ||, so this is (difficulty 1, depth under 20, tick
                        // % 4 == 3, 1 in 25 * shots) or (difficulty 2, depth under 30, 1 in 15 *
                        // shots). The first modulus is always evaluated, so shots must be nonzero
                        // here. Example: 8 shots on difficulty 1 gives 1 in 200.
                        if (Math.abs(random.nextInt()) % (25 * shots) == 0 && tick % 4 == 3
                                && entities[7 * index + 1] < 20 && difficulty == 1
                                || difficulty == 2 && entities[7 * index + 1] < 30
                                && Math.abs(random.nextInt()) % (15 * shots) == 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                        }
                        // The bullet test runs only when the shot test misses, because ||
                        // short-circuits.
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1]) 
                                || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            shots--;
                            setEntityState(index, 0);
                            score += 100;
                            // The all-killed bonus applies only when every enemy of the wave was
                            // shot (bonusFlag still 0). The multiplier steps 1, 2, 4 and then
                            // stays at 4, so repeated perfect waves pay 1000, 2000, 4000, 4000.
                            if (shots == 0 && bonusFlag == 0) {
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
                                // Formation slot from the path group (extra / 10) and the stage:
                                // group % 2 * 8 + group / 2 * 2 + (stage - 1) / 2 * 16 + (stage -
                                // 1) % 2. Example: extra 31 on stage 3 gives group 3, so 8 + 2 +
                                // 16 + 0 = 26, which state 1 reads as row 26 / 8 = 3 and column 26
                                // % 8 = 2.
                                entities[7 * index + 4] = entities[7 * index + 4] / 10 % 2
                                        * (8) + entities[7 * 
                                                index + 4] / 10 / 2 * 2 + ((stage - 1) / 2) * 16
                                        + (stage - 1) % 2;
                                // An escaping enemy no longer counts toward shots, and bonusFlag =
                                // 1 cancels this wave's all-killed bonus and resets its
                                // multiplier.
                                entities[7 * index + 3] = 1;
                                shots--;
                                bonusFlag = 1;
                                bonusMultiplier = 0;
                        }
                    } else if (entities[7 * index + 3] == 1) {
                        int settled = 1;
                        int targetDepth = 0;
                        int targetAngle = 0;
                        // Odd and even tick values choose between two formation layouts. Odd ticks
                        // use rows by extra / 8: depth 8, depth 14, depth 11 shifted -2 (the 62),
                        // and depth 11 shifted +2, with columns 8 apart. Even ticks use four slots
                        // 16 apart at depth 10, indexed by extra % 8 / 2, which is also the
                        // bossParts index.
                        if (tick % 2 == 1) {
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
                        // Depth only moves outward toward the target. An enemy that is already
                        // deeper counts as settled on depth.
                        if (entities[7 * index + 1] < targetDepth) {
                            entities[7 * index + 1]++;
                            settled = 0;
                        }
                        charge = nextAngle(entities[7 * index + 2], targetAngle);
                        if (charge != entities[7 * index + 2]) {
                            entities[7 * index + 2] = charge;
                            settled = 0;
                        }
                        // Once in place on odd ticks the enemy holds formation (state 2). On even
                        // ticks it merges into a boss slot whose bossParts entry is non-negative,
                        // setting that slot's bossFrames2 counter to 4. Otherwise it starts diving
                        // (state 3).
                        if (settled != 0) {
                            if (tick % 2 == 1) {
                                entities[7 * index + 3] = 2;
                            } else if (bossParts[entities[7 * index + 4] % 8 / 2] >= 0) {
                                bossFrames2[entities[7 * index + 4] % 8 / 2] = 4;
                                removeEntity(index);
                            } else {
                                entities[7 * index + 3] = 3;
                            }
                        }
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index + 1])
                                || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            setEntityState(index, 0);
                            score += 50;
                        }
                    } else if (entities[7 * index + 3] == 2) {
                        int wobble = 0;
                        if (frame % 4 != 0) {
                            wobble = frame % 4 + 62;
                        }
                        // This rebuilds the state-1 target angle every step, so a held enemy turns
                        // with rotation. extra / 8 % 3 / 2 * 62 gives -2 for row 2, and extra / 8
                        // / 3 * 2 gives +2 for row 3. wobble is 63, 64 or 65 for frame % 4 = 1, 2,
                        // 3, which is -1, 0 or +1 modulo 64.
                        entities[7 * index + 2] = (rotation + entities[7 * index + 4] % 8 * 8 + entities[7 * index + 4]
                                / 8 % 3 / 2 * 62 + entities[7 * index + 4] / 8 / 3 * 2 + wobble) % 64;
                        // Dives are released only on stage 4 after the entry wave is cleared
                        // (shots == 0) and cooldown2 is 0. The cap is (bonusTicks + 200) / 300
                        // divers, or a random extra below 4. Example: bonusTicks 400 allows 2.
                        // cooldown2 = 10 then blocks the next release until it is back to 0.
                        if (stage == 4 && shots == 0 && cooldown2 == 0
                                && (activeSpawns < (bonusTicks + 200) / 300 
                                    || activeSpawns < 4 && Math.abs(random.nextInt()) 
                                    % (500 * (activeSpawns + 1)) == 0)) {
                            entities[7 * index + 3] = 3;
                            // difficulty must stay below 3, because the modulus by 5 * (3 -
                            // difficulty) is taken before difficulty > 0 is tested. Difficulty 1
                            // gives 1 in 10, difficulty 2 gives 1 in 5.
                            if (Math.abs(random.nextInt()) % (5 * (3 - difficulty)) == 0 
                                    && difficulty > 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                            }
                            activeSpawns++;
                            cooldown2 = 10;
                        }
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])
                                || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            setEntityState(index, 0);
                            score += 50;
                        }
                    } else if (entities[7 * index + 3] == 3) {
                        // Odd extra sways left while frame is 0 to 3 and right after that. Even
                        // extra homes on the player every other frame when tick % 4 == 3, and
                        // otherwise spins clockwise.
                        if (entities[7 * index + 4] % 2 != 0) {
                            if (frame / 4 == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            } else {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        } else if (tick % 4 == 3) {
                            if (frame % 2 == 0) {
                                entities[7 * index + 2] = nextAngle(entities[7 * index + 2], angleIndex);
                            }
                        } else {
                            entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                        }
                        entities[7 * index + 1]++;
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 200);
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])
                                || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            setEntityState(index, 0);
                            score += 200;
                            activeSpawns--;
                        } else if (entities[7 * index + 1] > 70) {
                            // A diver that passes depth 70 rejoins formation from depth 0 only on
                            // even tick values. Divers spawned by boss parts carry extra -100 or
                            // -101 and are always removed instead.
                            if (entities[7 * index + 4] > -100 
                                    && !(tick % 2 == 0)) {
                                entities[7 * index + 1] = 0;
                                entities[7 * index + 3] = 1;
                                activeSpawns--;
                            } else {
                                removeEntity(index);
                            }
                        }
                    }
                    break;
                // Type 2 advances difficulty + 1 per step, type 61 advances 2 or 3, and the other
                // types here advance 3 or 4. Only a bullet destroys them, and only type 2 scores.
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
                    if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        setEntityState(index, 0);
                        if (entities[7 * index + 0] == 2) {
                            score += 800;
                        }
                    } else {
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1]));
                        if (entities[7 * index + 0] == 2) {
                            checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, 
                                    index, 800);
                        } else {
                            checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true,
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
                    // Type 70 and any non-zero difficulty move 2 per step, except type 71 on
                    // difficulty 1, which moves 1. Difficulty 0 moves the rest by 1.
                    if (entities[7 * index + 0] == 70 || difficulty != 0) {
                        if (entities[7 * index + 0] == 71 && difficulty == 1) {
                            entities[7 * index + 1]++;
                        } else {
                            entities[7 * index + 1] += 2;
                        }
                    } else {
                        entities[7 * index + 1]++;
                    }
                    // On difficulty 2 a type-70 shot moves 3 per step, so (depth - 10) / 3 rises
                    // by one each step. It turns one angle step whenever that count is a multiple
                    // of |extra|, and the sign of extra picks the direction. Example: extra -4
                    // turns left every fourth step. An extra of 0 flies straight and skips the
                    // modulus.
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
                    if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        setEntityState(index, 0);
                    } else {
                        // A shot pushes type 68 back one depth, cancelling part of its advance
                        // (all of it on difficulty 0).
                        if (entities[7 * index + 0] == 68
                                && checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            entities[7 * index + 1]--;
                        }
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 0);
                        if (entities[7 * index + 1] > 70) {
                            removeEntity(index);
                        }
                    }
                    break;
                case 3:
                    // state counts steps since spawn. Up to 30 the entity neither moves here nor
                    // collides. From 31 to 200 it weaves, and above 200 it also drifts outward
                    // every other frame. extra cycles 0 to 7 every 8 frames: 0 to 3 turn
                    // clockwise, 4 to 7 counterclockwise.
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
                        // It fires a type-71 shot only when within 3 angle steps of the player,
                        // never on difficulty 0.
                        if (wrappedDistance(angleIndex, entities[7 * index + 2]) < 3
                                && Math.abs(random.nextInt()) % (5 * (3 - difficulty)) == 0 && difficulty > 0) {
                            addEntity(71, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                        }
                    }
                    entities[7 * index + 3]++;
                    if (entities[7 * index + 3] > 30) {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 500);
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])
                                || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            setEntityState(index, 0);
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
                    // This tests the field depth, not this item's depth slot. Every item is
                    // dropped once it exceeds 50, and an uncollected kind-0 item frees bonusTaken
                    // for another drop.
                    if (depth > 50) {
                        if (entities[7 * index + 4] == 0) {
                            bonusTaken = false;
                        }
                        removeEntity(index);
                        hitStreak = 0;
                    }
                    if (checkPlayerHit(playerX, playerY, playerZ, false)) {
                        removeEntity(index);
                        hitStreak++;
                        // Items come in pairs (spawned with states 1 and 0), so a reward needs
                        // both collected in a row; hitStreak counts them. Kind 0 sets extraLives
                        // to 2. Kind 1 raises ammo2 up to 7, or up to 40 when cheatTwoUnlocked;
                        // without that flag each pickup past 7 pays 3000 instead. Kind 2 raises
                        // bonusCount.
                        if (hitStreak >= 2) {
                            if (entities[7 * index + 4] == 0) {
                                hitStreak = 0;
                                extraLives = 2;
                                bonusTaken = false;
                            } else if (entities[7 * index + 4] == 1) {
                                if (!cheatTwoUnlocked) {
                                    if (ammo2 < 7) {
                                        ammo2++;
                                    } else {
                                        score += 3000;
                                    }
                                } else if (ammo2 < 40) {
                                    ammo2++;
                                }
                            } else if (entities[7 * index + 4] == 2) {
                                bonusCount++;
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
                    // A hit adds 100 to state. The next step turns that into 200+ and the step
                    // after clears it, so state % 10 (the slot 0 to 3) is never lost.
                    if (entities[7 * index + 3] >= 200) {
                        entities[7 * index + 3] -= 200;
                    } else if (entities[7 * index + 3] >= 100) {
                        entities[7 * index + 3] += 100;
                    }
                    // The part whose slot matches nextLane fires when elapsedTime reaches exactly
                    // 50. Past 50, whichever part is updated first fires instead, so the timer
                    // cannot stall. On stage 4 and up each firing sends a type-0 diver (state 3,
                    // extra -100 or -101 by slot parity).
                    if (elapsedTime == 50 && nextLane == entities[7 * index + 3] % 10) {
                        if (stage >= 4) {
                            addEntity(0, entities[7 * index + 1], entities[7 * index + 2], 3, -100
                                    - entities[7 * index + 3] % 10 % 2);
                            if (Math.abs(random.nextInt()) % (3 * (3 - difficulty)) == 0 
                            && difficulty > 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index 
                                        + 2], 0, 0);
                            }
                        }
                        elapsedTime = 0;
                        nextLane = bossParts[nextFireSlot()];
                    } else if (elapsedTime > 50) {
                        if (stage >= 4) {
                            addEntity(0, entities[7 * index + 1], entities[7 * index + 2], 3, 
                                    -100 - entities[7 * index + 3] % 10 % 2);
                            if (Math.abs(random.nextInt()) % (3 * (3 - difficulty)) == 0 
                            && difficulty > 0) {
                                addEntity(1, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                            }
                        }
                        elapsedTime = 0;
                        nextLane = bossParts[nextFireSlot()];
                    }
                    if (bossFrames2[entities[7 * index + 3] % 10] > 0) {
                        bossFrames2[entities[7 * index + 3] % 10]--;
                    }
                    // Parts stay locked 16 angle steps apart around rotation. Example: slot 2 with
                    // rotation 10 sits at 42.
                    entities[7 * index + 2] = (rotation + 16 * (entities[7 * index + 3] % 10)) % 64;
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        // extra holds the part's remaining hits. A bullet destroys it at once. The
                        // break after a shot kill skips the bullet test, so the part is not scored
                        // twice.
                        entities[7 * index + 4]--;
                        entities[7 * index + 3] += 100;
                        if (entities[7 * index + 4] <= 0) {
                            score += 800;
                            setEntityState(index, 1);
                            if (clearSlot(bossParts, index)) {
                                laneCount--;
                            }
                            break;
                        }
                    }
                    if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 800;
                        setEntityState(index, 1);
                        if (clearSlot(bossParts, index)) {
                            laneCount--;
                        }
                    }
                    break;
                case 7:
                    // curveTable rows are 3 bytes: depth delta, angle delta and the step at which
                    // the row ends (-1 for the last row). state / 200 is the row and state % 200
                    // the steps since spawn. Example: state 405 is row 2, step 5, and reads
                    // curveTable[6..8].
                    charge = entities[7 * index + 3] / 200;
                    entities[7 * index + 1] += curveTable[charge * 3];
                    // Groups 4 and up mirror their turn while tick is 32 to 35.
                    if (tick / 4 == 8 && entities[7 * index + 4] / 10 >= 4) {
                        entities[7 * index + 2] = (entities[7 * index + 2] + 64 - curveTable[charge * 3
                                + 1]) % 64;
                    } else {
                        entities[7 * index + 2] = (entities[7 * index + 2] + curveTable[charge * 3
                                + 1]) % 64;
                    }
                    entities[7 * index + 3]++;
                    if (curveTable[charge * 3 + 2] == -1) {
                        // Leaving on the last row costs the wave its all-killed bonus, just as an
                        // escape does in type 0.
                        if (entities[7 * index + 1] > 70) {
                            removeEntity(index);
                            shots--;
                            bonusFlag = 1;
                            break;
                        }
                    } else if (entities[7 * index + 3] % 200 >= curveTable[charge * 3 + 2]) {
                        entities[7 * index + 3] += 200;
                    }
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])
                            || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        shots--;
                        // extra % 10 picks a drop, spawned at depth 30 on the opposite side (+32).
                        // A kind-1 drop becomes type 11 only if no bonus is out (bonusTaken false)
                        // and extraLives is 1. Otherwise it becomes a type-14 score carrier.
                        if (entities[7 * index + 4] % 10 != 0) {
                            if (entities[7 * index + 4] % 10 == 1 && (bonusTaken || extraLives != 1)) {
                                addEntity(14, 30, (entities[7 * index + 2] + 32) % 64, 0, 0);
                            } else {
                                addEntity(11 + entities[7 * index + 4] % 10 - 1, 30, (entities[7 * index
                                        + 2] + 32) % 64, 0, 0);
                                if (entities[7 * index + 4] % 10 == 1) {
                                    bonusTaken = true;
                                }
                            }
                        }
                        setEntityState(index, 0);
                        score += 100;
                        killCount++;
                        // Unlike type 0, this bonus is a flat 1000 with no multiplier.
                        if (shots == 0 && bonusFlag == 0) {
                            addEntity(5, entities[7 * index + 1], entities[7 * index + 2], 0, 1000);
                            score += 1000;
                        }
                    }
                    break;
                case 8:
                case 72:
                case 73:
                    // For frames 0 to 5 the entity sways: state % 10 of 0 turns left and 1 turns
                    // right, and frame 5 flips it, so it zigzags.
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
                    // Types 8 and 72 come back from depth 0 at a random angle up to twice (tens of
                    // state count returns) before they are removed. Type 72 also clears its hit
                    // count on each return. Type 73 is removed at once.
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
                    // Same hit marker as boss parts: +100 on a hit, 200+ on the next step, then
                    // cleared back to state % 100.
                    if (entities[7 * index + 3] >= 200) {
                        entities[7 * index + 3] = entities[7 * index + 3] % 100;
                    } else if (entities[7 * index + 3] >= 100) {
                        entities[7 * index + 3] += 100;
                    }
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        // extra % 10 counts hits, and each hit knocks the entity back 8. Type 8
                        // dies on the 4th hit, 72 and 73 on the 3rd. Until then a 72 or 73 splits:
                        // it turns -2 and leaves a type-73 copy at +2 with the same hits and the
                        // opposite sway bit.
                        entities[7 * index + 4]++;
                        entities[7 * index + 1] -= 8;
                        if (entities[7 * index + 0] == 8) {
                            if (entities[7 * index + 4] % 10 >= 4) {
                                setEntityState(index, 0);
                                score += 300;
                                break;
                            }
                        } else if (entities[7 * index + 0] == 72 || entities[7 * index + 0] == 73) {
                            if (entities[7 * index + 4] % 10 >= 3) {
                                setEntityState(index, 0);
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
                    if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 300;
                        setEntityState(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 300);
                    }
                    break;
                case 9:
                    if (entities[7 * index + 3] == 0) {
                        // State 0 spins clockwise and state 1 counterclockwise, 1 to 2 steps per
                        // update. Each pass beyond depth 70 restarts at 0 with the direction
                        // reversed.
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
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        // A shot converts this entity into type 10 in place. extra 20 makes its
                        // first two updates count down the tens before its move cycle begins.
                        entities[index * 7 + 0] = 10;
                        entities[index * 7 + 1] -= 8;
                        entities[index * 7 + 4] = 20;
                    } else if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        setEntityState(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 500);
                    }
                    break;
                case 10:
                    if (entities[7 * index + 4] >= 10) {
                        entities[7 * index + 4] -= 10;
                    }
                    // extra % 10 runs a 6-step cycle: steps 0 to 3 turn 2 per step, only steps 0
                    // and 2 change depth, and steps 4 and 5 pause. Hundreds of state give the leg:
                    // 0 outward, 100 inward, 200 outward.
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
                    // At the end of each cycle the tens of state count cycles. After 3 cycles the
                    // turn direction is chosen again and the count resets. On difficulty 2 there
                    // is a 1 in 3 chance to turn toward the player. Otherwise there is a 1 in 3
                    // random pick, and if neither applies it alternates; the tens and hundreds do
                    // not change parity.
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
                    // Legs change at depth 50 (outward to inward) and depth 10 (inward to
                    // outward). Removal comes only on the second outward leg past 65.
                    if (entities[7 * index + 1] >= 50 && entities[7 * index + 3] < 100) {
                        entities[7 * index + 3] += 100;
                    } else if (entities[7 * index + 1] <= 10 && entities[7 * index + 3] >= 100) {
                        entities[7 * index + 3] += 100;
                    } else if (entities[7 * index + 1] >= 65 && entities[7 * index + 3] >= 200) {
                        removeEntity(index);
                        break;
                    }
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        setEntityState(index, 0);
                    } else if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        setEntityState(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 500);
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
                                bonusTaken = false;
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
                    // while it exits (state above 200) and on 3 of every 4 tick values.
                    if (entities[7 * index + 3] > 30) {
                        if (!checkShotHit(playerX, playerY, playerZ, entities[7 * index 
                                + 2], entities[7 * index + 1]) 
                                && !checkBulletHit(playerX, playerY, playerZ, 
                                        entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            if (entities[7 * index + 3] > 200 && tick % 4 > 0) 
                            {
                                checkPlayerHit(playerX, playerY, playerZ, true);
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
                            // updateEntities and sets clearRequest and bossActive2.
                            if (entities[index * 7 + 0] <= 13) {
                                addEntity(4, entities[7 * index + 1], entities[7 * index + 2], 1, bonusType);
                                addEntity(4, entities[7 * index + 1], entities[7 * index + 2], 0, bonusType);
                                hitStreak = 0;
                            } else if (entities[index * 7 + 0] == 14) {
                                addEntity(5, entities[7 * index + 1], entities[7 
                                        * index + 2], 0, 1000);
                                score += 1000;
                            } else if (entities[index * 7 + 0] == 15) {
                                updateEntities(index);
                                clearRequest = 1;
                                bossActive2 = true;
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
                    // otherwise below the shared completionTicks by 30, 20 or 120 / alive.
                    // Example: 8 alive with completionTicks 100 gives 85. Each restart lowers
                    // completionTicks again.
                    entities[7 * index + 4]++;
                    if (entities[7 * index + 4] % 1000 == 119) {
                        if (alive == 1) {
                            entities[7 * index + 4] = 80;
                        } else {
                            if (alive <= 3) {
                                entities[7 * index + 4] = completionTicks - 30;
                            } else if (alive < 6) {
                                entities[7 * index + 4] = completionTicks - 20;
                            } else {
                                entities[7 * index + 4] = completionTicks - 120 / alive;
                            }
                            completionTicks = entities[7 * index + 4];
                        }
                    }
                    // Type 20 fires three type-70 shots 5 apart at count 115. It aims at the
                    // player when within 3, otherwise it leads 3 toward the player. On difficulty
                    // 2 the outer shots instead get curve values (extra) that bend toward the
                    // player.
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
                            // extra 1 makes the type-53 shot turn clockwise, toward the player's
                            // side when the player lies clockwise.
                            addEntity(53, entities[7 * index + 1] + 5, entities[7 * index + 2], 0, 1);
                        } else {
                            addEntity(53, entities[7 * index + 1] + 5, entities[7 * index + 2], 0, 0);
                        }
                    } else if (entities[7 * index + 0] == 25 && entities[7 * index + 4] % 1000
                            == 115) {
                        // The two type-59 shots start 1 apart on each side and turn away from each
                        // other.
                        addEntity(59, entities[7 * index + 1], (entities[7 * index + 2] + 1) % 64, 0, 0);
                        addEntity(59, entities[7 * index + 1], (entities[7 * index + 2] + 63) % 64, 0, 1);
                    }
                    // Shots count only once the counter is 100 or more. The last one alive cannot
                    // be hurt beyond depth 50, and that guard also covers bullets.
                    if (checkShotHit(playerX, playerY, 4, entities[7 * index + 2], entities[7 * index
                            + 1])
                            && entities[7 * index + 4] % 1000 >= 100) {
                        if (depth < 51 || alive > 1) {
                            entities[7 * index + 3]--;
                        }
                        entities[7 * index + 4] += 1000;
                        if (entities[7 * index + 3] <= 0) {
                            setEntityState(index, 1);
                            alive--;
                            break;
                        }
                    }
                    if (checkBulletHit(playerX, playerY, 4, entities[7 * index + 2], entities[7 * index
                            + 1])
                            && (depth < 51 || alive > 1)) {
                        setEntityState(index, 1);
                        alive--;
                    }
                    break;
                case 21:
                    // state 0 waits until the ring is complete (11 alive).
                    if (alive == 11 && entities[7 * index + 3] == 0) {
                        entities[7 * index + 3] = 1;
                    } else if (entities[7 * index + 3] == 1) {
                        // cameraY = 1 starts the tightened mode, clamped below to depths 35 to 46,
                        // when the player sits 4 steps beside the chain head and more than 2
                        // remain.
                        if (anchorPos == -1 && cameraX == -1 && (wrappedDistance((entities[7 
                                * index + 2] + 4) % 64, angleIndex) <= 1 || 
                                wrappedDistance((entities[7 
                                * index + 2] + 60) % 64, angleIndex) <= 1)
                                && cameraY == 0 && alive > 2) {
                            cameraY = 1;
                        }
                        // anchorPos and cameraX chain through the ring on even frames. With both
                        // at -1, this entity becomes the chain head around depth 39 (40 + cameraY
                        // when cameraY is positive, 48 - (cameraY + 72) / 2 below -72). Example:
                        // cameraY -80 gives 48 + 4 = 52. Each later entity follows the previous
                        // one's angle and depth.
                        if (frame % 2 == 0) {
                            if (anchorPos == -1 && cameraX == -1) {
                                anchorPos = entities[7 * index + 2];
                                cameraX = 39;
                                if (cameraY > 0) {
                                    cameraX = 40 + cameraY;
                                } else if (cameraY < -72) {
                                    cameraX = 48 - (cameraY + 72) / 2;
                                }
                                entities[7 * index + 2] = (anchorPos + Math.abs(random.nextInt()) 
                                        % 5 + 62) % 64;
                                entities[7 * index + 1] = cameraX + Math.abs(random.nextInt())
                                        % 3 - 1;
                            } else {
                                // drift picks where the follower aims near the anchor: 1 to 2
                                // steps ahead, 1 to 2 behind, or within 2 either way. It snaps to
                                // that angle when within 4 steps, otherwise it closes 3 steps per
                                // update.
                                int wanderAngle = 0;
                                if (drift > 0) {
                                    wanderAngle = (anchorPos + Math.abs(random.nextInt()) % 2 + 1)
                                            % 64;
                                } else if (drift < 0) {
                                    wanderAngle = (anchorPos - Math.abs(random.nextInt()) % 2 + 63)
                                            % 64;
                                } else if (drift == 0) {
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
                                // entity. Example: depth 42 after cameraX 39 gives (84 + 39) / 3 =
                                // 41, plus jitter of -1 to +1 unless cameraY is positive.
                                if (cameraY > 0) {
                                    entities[7 * index + 1] = (entities[7 * index + 1] * 2
                                            + cameraX) / 3 + 1;
                                } else {
                                    entities[7 * index + 1] = (entities[7 * index + 1] * 2
                                            + cameraX) / 3 + Math.abs(random.nextInt()) % 3 - 1;
                                }
                            }
                            if (cameraY > 0) {
                                if (entities[7 * index + 1] > 46) {
                                    entities[7 * index + 1] = 46;
                                } else if (entities[7 * index + 1] < 35) {
                                    entities[7 * index + 1] = 35;
                                }
                            }
                            anchorPos = entities[7 * index + 2];
                            cameraX = entities[7 * index + 1];
                        }
                        // extra 1 marks a hit satellite, so each one lowers alive only once. Each
                        // hit also flips extra of the entity at playerIndex between 0 and 1.
                        if (checkShotHit(playerX, playerY, playerZ, entities[7 
                                * index + 2], entities[7 * index + 1]) 
                                && entities[7 * index + 4] == 0) {
                            if (depth < 51 || alive > 1) {
                                entities[7 * index + 4] = 1;
                                alive--;
                                entities[7 * playerIndex + 4] = (entities[7 * playerIndex + 4] + 1) % 2;
                                if (difficulty > 0) {
                                    addEntity(68, entities[7 * index + 1], entities[7 * index + 2], 0, 0);
                                }
                            }
                        }
                        if (checkTargetHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                                + 1])) {
                            bossActive = false;
                            if (entities[7 * index + 4] == 0 && (depth < 51 || alive > 1)) {
                                entities[7 * index + 4] = 1;
                                entities[7 * playerIndex + 4] = (entities[7 * playerIndex + 4] + 1) % 2;
                                alive--;
                            }
                        }
                    }
                    if (alive == 0) {
                        setEntityState(index, 1);
                    } else {
                        checkPlayerHit(playerX, playerY, playerZ, true);
                    }
                    break;
                case 31:
                    // Spawning starts when bossPhase2 is 19. State 1 turns one step per update and
                    // adds a type-21 satellite on each even angle, so one every other step, until
                    // 11 exist.
                    if (bossPhase2 == 19 && entities[7 * index + 3] == 0) {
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
                            // type-21 hits flip it through playerIndex.
                            if (entities[7 * index + 4] == 0) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 63) % 64;
                            } else if (entities[7 * index + 4] == 1) {
                                entities[7 * index + 2] = (entities[7 * index + 2] + 1) % 64;
                            }
                        }
                        if (alive == 0) {
                            setEntityState(index, 1);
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
                    // Depth rises every other frame and jumps over multiples of 10. Example: 19,
                    // 20, 21 becomes 19, 21.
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
                        // state counts hits, and two kill it. extra runs 1, 2, 0 after each hit.
                        entities[7 * index + 3]++;
                        entities[7 * index + 4]++;
                        if (entities[7 * index + 3] == 2) {
                            setEntityState(index, 0);
                        }
                    }
                    if (entities[7 * index + 1] > 65) {
                        removeEntity(index);
                    }
                    if (checkBulletHit(playerX, playerY, 2, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        setEntityState(index, 0);
                    }
                    break;
                case 51:
                    if (frame % 2 == 1) {
                        // Ones of state: bit 0 is the turn direction and ones / 2 is a short hit
                        // flash. Tens count steps, hundreds give the leg (0 outward, 100 inward,
                        // 200 outward). extra / 10 is the base depth and extra % 10 the hits
                        // taken.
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
                        if (entities[7 * index + 3] >= 100 && entities[7 * index + 3] <= 200) {
                            entities[7 * index + 4] -= 10;
                        } else {
                            entities[7 * index + 4] += 10;
                        }
                        // Shown depth jitters -2 to +2 around the base depth extra / 10.
                        entities[7 * index + 1] = entities[7 * index + 4] / 10 - 2
                                + Math.abs(random.nextInt()) % 5;
                        entities[7 * index + 3] += 10;
                        // After 9 counted steps the direction bit flips and the count resets,
                        // keeping the flash bits.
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
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        entities[7 * index + 4]++;
                        if (entities[7 * index + 3] % 10 < 2) {
                            entities[7 * index + 3] += 2;
                        }
                        // The third hit kills it.
                        if (entities[7 * index + 4] % 10 > 2) {
                            score += 400;
                            setEntityState(index, 0);
                            break;
                        }
                    }
                    if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 400;
                        setEntityState(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 400);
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
                    
                    // A shot kills it only when its 8-frame facing, extra, matches ((angle + 36) %
                    // 64) / 8. Example: angle 20 needs extra 7. A bullet kills it in any facing.
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index
                            + 2], entities[7 * index + 1])
                            && entities[7 * index + 4] == (entities[7 * index + 2] + 4 + 32) % 64 / 8) {
                        score += 500;
                        setEntityState(index, 0);
                    } else if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        score += 500;
                        setEntityState(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 500);
                    }
                    break;
                case 53:
                    // It turns one way, chosen by extra, until its angle equals the player's, then
                    // flies straight outward. It can therefore circle if the player keeps moving.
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
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index
                            + 2], entities[7 * index + 1]));
                    checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 0);
                    if (checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        setEntityState(index, 0);
                    }
                    break;
                case 59:
                    // It climbs 2 per step to depth 46, then sweeps sideways for 12 steps and is
                    // removed.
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
                    if (checkShotHit(playerX, playerY, playerZ, entities[7 * index
                            + 2], entities[7 * index + 1])
                            || checkBulletHit(playerX, playerY, playerZ, entities[7 * index + 2], entities[7 * index
                            + 1])) {
                        setEntityState(index, 0);
                    } else {
                        checkPlayerHitWithBonus(playerX, playerY, playerZ, true, true, index, 0);
                    }
                    break;
                case 67:
                    // extra counts steps: state 0 lives 2 steps, state 1 lives 4.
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
                // Unknown type codes are left unchanged.
                default:
                    break;
            }
        }
    }
}
