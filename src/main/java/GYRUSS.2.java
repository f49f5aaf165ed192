import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet {

    private Display display;//显示屏幕
    private GameCanvas canvas;//游戏画布
    private boolean started = true;//游戏启动
    
    private class GameCanvas extends FullCanvas implements Runnable {//游戏画布内部类
        
        public Image[] images;//图片资源
        public Random random;//随机数
        public boolean active;//游戏活动

        public int stage;//游戏阶段
        public int combo;
        public int orbitY;//轨道位置
        public int depth;//深度/状态
        public int[] enemyTimers;//敌人计时器
        public int[] enemyLanes;//敌人轨道
        public int[] controlSettings;//控制设置
        public int[] bestScores;//X
        public int[] bestTimes;//Y
        public int extraLives;//额外生命
        public boolean bonusTaken;//奖励获取
        public int bossAngle;
        public int bossRadius;
        public boolean bossActive;//boss活动
        public int deathTimer;//死亡计时器
        public int bossX;//X
        public int bossY;//Y
        public int bossFrames;
        public int bossSize;
        public int[] entities;//实体数组
        public int entityCount;//实体计数
        public int headIndex;
        public int firstSprite;
        public int shots;
        public int bonusFlag;//奖励标志
        public int bossPhase3;
        public int score;//分数
        public int bossPhase;
        public int bossPhase2;
        public int alive;//存活状态
        public int killCount;//击杀计数
        public byte[] frameData;
        public int cameraX;//相机X
        public byte[] curveTable;

        public byte mode;
        public byte kind;
        public byte tier;
        public byte speed;
        public byte spacing;//spacing 间距
        public byte angle;//angle 角度
        public byte health;
        public int frameTimer;//frameTimer 帧计时器
        public int fireCooldown2;//fire_cooldown2 发射冷却2
        public byte[] fontData;//font_data 字体数据
        public int cachedIndex;//cached_index 缓存索引
        public byte[] spriteData;//sprite_data 精灵数据
        public int hitCount;//hit_count 命中计数
        public int cooldownTimer;//cooldown 冷却计时器
        public int cheatCode;//cheat 作弊码

        // each entity takes 7 ints: kind, x, y, state, value, previous link, next link
        // (link -1 marks a free slot, -2 marks no neighbour)
        public int addEntity(int kind, int x, int y, int state, int value) {
            try {
                int slot = 0;
                boolean found = false;
                for (int i = 0; i < 60; i++) {
                    // A slot is free only while its previous link is -1, so every slot must start
                    // out marked -1 before the first call; the array needs at least 60 * 7 = 420
                    // ints.
                    if (entities[i * 7 + 5] == -1) {
                        slot = i;
                        found = true;
                        break;
                    }
                }
                // With all 60 slots in use nothing is added; the shown callers ignore the -1.
                if (!found) return -1;
                entities[slot * 7 + 0] = kind;
                entities[slot * 7 + 1] = x;
                entities[slot * 7 + 2] = y;
                entities[slot * 7 + 3] = state;
                entities[slot * 7 + 4] = value;
                // The first entity is both head and newest, with no neighbours on either side.
                if (entityCount == 0) {
                    headIndex = slot;
                    firstSprite = slot;
                    entities[slot * 7 + 5] = -2;
                    entities[slot * 7 + 6] = -2;
                } else {
                    // New slots always go after firstSprite, which holds the newest slot, and the
                    // head stays unchanged.
                    entities[firstSprite * 7 + 6] = slot;
                    entities[slot * 7 + 5] = firstSprite;
                    entities[slot * 7 + 6] = -2;
                    firstSprite = slot;
                }
                entityCount++;
                return slot;
            } catch (Exception e) {
                return -1;
            }
        }

        public void removeEntity(int index) {
            try {
                // Freeing an already free slot returns early so entityCount is not lowered twice.
                if (entities[index * 7 + 5] == -1) return;
                if (headIndex == index) headIndex = entities[index * 7 + 6];
                if (firstSprite == index) firstSprite = entities[index * 7 + 5];
                if (entities[index * 7 + 5] >= 0)
                    entities[entities[index * 7 + 5] * 7 + 6] = entities[index * 7 + 6];
                if (entities[index * 7 + 6] >= 0)
                    entities[entities[index * 7 + 6] * 7 + 5] = entities[index * 7 + 5];
                // The removed slot's previous link is saved here before it is wiped, because
                // cullEntities and updateEntities walk backward through that link and resume from
                // this value when their current slot has just been freed.
                bossPhase = entities[index * 7 + 5];
                entities[index * 7 + 5] = -1;
                entities[index * 7 + 6] = -1;
                entityCount--;
            } catch (Exception e) {
            }
        }

        public void setEntityState(int index, int state) {
            // these checks have no effect: the entity is always switched to kind 67
            if (entities[7 * index + 0] == 8 || entities[7 * index + 0] == 64
                    || (state == 0 && entities[7 * index + 1] < 25)
                    || (state == 0 && entities[7 * index + 1] >= 25)
                    || state != 1 || entities[7 * index + 0] == 21 || entities[7 * index + 0] != 31) {
            }
            entities[7 * index + 0] = 67;
            entities[7 * index + 3] = state;
            entities[7 * index + 4] = 0;
        }

        public void spawnWave() {
            // Positions are angles on a 64-step circle, hence every % 64.
            if (bossPhase3 % 4 > 0) {
                // Phases where bossPhase3 / 4 % 5 is 3 or 4 split the wave into two groups of
                // four; the second group steps by 64 - tier, the mirror of tier.
                if (bossPhase3 / 4 % 5 < 3) {
                    for (int i = 0; i < 8; i++) {
                        addEntity(0, mode + kind * i,
                                (frameData[stage] + tier * i) % 64, 0, 10 * i);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        addEntity(0, mode + kind * i,
                                (frameData[stage] + tier * i) % 64, 0, 10 * i);
                    }
                    for (int i = 4; i < 8; i++) {
                        addEntity(0, mode + kind * (i - 4),
                                (frameData[stage] + (64 - tier) * (i - 4)
                                + 32 * (bossPhase3 / 4 % 5 / 4)) % 64, 0, 10 * i);
                    }
                }
            } else {
                int count = 0;
                // Phase 8 sends two groups of four from opposite sides of the circle, half a turn
                // (32) apart.
                if (bossPhase3 / 4 == 8) {
                    for (int i = 0; i < 4; i++) {
                        int bonus = 0;
                        // At most three members carry a bonus; the first one gets code 2 to 5, and
                        // code 2 becomes 1 while extraLives is 1, and later ones get 4.
                        if (Math.abs(random.nextInt()) % 8 == 0 && count < 3) {
                            bonus = 4;
                            if (count == 0) {
                                bonus = Math.abs(random.nextInt()) % 4 + 2;
                                if (bonus == 2 && extraLives == 1) bonus = 1;
                            }
                            count++;
                        }
                        addEntity(7, speed + spacing * i,
                                frameData[stage] % 64, health * i, bonus + 10 * i);
                    }
                    for (int i = 4; i < 8; i++) {
                        int bonus = 0;
                        if (Math.abs(random.nextInt()) % 8 == 0 && count < 3) {
                            bonus = 4;
                            if (count == 0) {
                                bonus = Math.abs(random.nextInt()) % 4 + 2;
                                if (bonus == 2 && extraLives == 1) bonus = 1;
                            }
                            count++;
                        }
                        addEntity(7, speed + spacing * (i - 4),
                                (frameData[stage] + 32) % 64, health * (i - 4), bonus + 10 * i);
                    }
                } else {
                    for (int i = 0; i < 8; i++) {
                        int bonus = 0;
                        if (Math.abs(random.nextInt()) % 8 == 0 && count < 3) {
                            bonus = 4;
                            if (count == 0) {
                                bonus = Math.abs(random.nextInt()) % 4 + 2;
                                if (bonus == 2 && extraLives == 1) bonus = 1;
                            }
                            count++;
                        }
                        addEntity(7, speed + spacing * i,
                                (frameData[stage] + angle * i) % 64, health * i, bonus);
                    }
                }
            }
            shots = 8;
            bonusFlag = 0;
            // stage indexes frameData, so frameData must be longer than the number of waves
            // spawned.
            stage++;
        }

        public boolean checkPlayerHit(int x, int y, int type, boolean active) {
            return checkPlayerHitWithBonus(x, y, type, active, false, 0, 0);
        }

        public boolean checkPlayerHitWithBonus(int x, int y, int type, boolean active,
                boolean bonus, int index, int value) {
            if (active) {
                if ((x - combo) * (x - combo) + (y - orbitY) * (y - orbitY)
                        < (type + 3) * (type + 3) && (depth == 50 || (depth < 50 && !active))) {
                    // During a boss, touching an entity is not a hit; with bonus set the entity
                    // turns into kind 67 and its value is added to score.
                    if (bossActive) {
                        if (bonus) {
                            setEntityState(index, 0);
                            score += value;
                        }
                        return false;
                    }
                    // depth becomes 51 only when bossPhase2 is 0 or alive is nonzero, yet the hit
                    // is reported either way.
                    if (bossPhase2 == 0 || alive != 0) depth = 51;
                    return true;
                }
            } else {
                if ((x - combo) * (x - combo) + (y - orbitY) * (y - orbitY)
                        < (type + 5) * (type + 5) && (depth == 50 || (depth < 50 && !active))) {
                    return true;
                }
            }
            return false;
        }

        public boolean checkShotHit(int x, int y, int type, int angle, int time) {
            // There are two slots; controlSettings 2 adds a second point at index i + 2, so
            // bestScores and bestTimes need at least 4 entries.
            for (int i = 0; i < 2; i++) {
                if ((x - bestScores[i]) * (x - bestScores[i]) + (y - bestTimes[i]) * (y - bestTimes[i])
                        < (type + 2) * (type + 2) && enemyTimers[i] > 0) {
                    // A timer of -1 uses up the slot so it cannot score again.
                    enemyTimers[i] = -1;
                    return true;
                }
                if (controlSettings[i] == 2
                        && (x - bestScores[i + 2]) * (x - bestScores[i + 2])
                        + (y - bestTimes[i + 2]) * (y - bestTimes[i + 2])
                        < (type + 2) * (type + 2) && enemyTimers[i] > 0) {
                    enemyTimers[i] = -1;
                    return true;
                }
                if (controlSettings[i] == 1 && enemyTimers[i] > 0
                        && enemyTimers[i] < 12 && time > enemyTimers[i] - 3
                        && time < enemyTimers[i] && angle == enemyLanes[i]) {
                    enemyTimers[i] = -1;
                    return true;
                }
                if (controlSettings[i] == 2 && enemyTimers[i] > 0
                        && enemyTimers[i] < 12 && time > enemyTimers[i] - 3
                        && time < enemyTimers[i]
                        && (angle == (enemyLanes[i] + 1 & 63)
                        || angle == (enemyLanes[i] + 63 & 63))) {
                    enemyTimers[i] = -1;
                    return true;
                }
            }
            return false;
        }

        public boolean checkBulletHit(int x, int y, int type, int angle, int time) {
            if (bossActive && deathTimer < 0) {
                // bossFrames sets the hit radius here, while checkTargetHit uses bossSize.
                if ((x - bossX) * (x - bossX) + (y - bossY) * (y - bossY)
                        < (type + bossFrames) * (type + bossFrames) && bossRadius > 0) {
                    return true;
                }
                if (bossRadius > 0 && bossRadius < 12
                        && time > bossRadius - 2 && time < bossRadius
                        && angle == bossAngle) {
                    return true;
                }
            }
            return false;
        }

        public boolean checkTargetHit(int x, int y, int type, int angle, int time) {
            if (bossActive && deathTimer < 0) {
                if ((x - bossX) * (x - bossX) + (y - bossY) * (y - bossY)
                        < (type + bossSize) * (type + bossSize) && bossRadius > 0) {
                    return true;
                }
                if (bossRadius > 0 && bossRadius < 12
                        && time > bossRadius - 2 && time < bossRadius
                        && angle == bossAngle) {
                    return true;
                }
            }
            return false;
        }

        public int wrappedDistance(int a, int b) {
            int diff = a >= b ? a - b : b - a;
            // Distance the short way round a 64-step circle: 2 and 62 differ by 60, which gives 4;
            // inputs are expected in 0..63.
            if (diff > 32) diff = 64 - diff;
            return diff;
        }

        /**
         * Pads to seven digits: 4500 gives "0004500"; a negative number still gets six zeros in
         * front, so -5 gives "000000-5".
         */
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
            int idx = firstSprite;
            int n = entityCount;
            for (int i = 0; i < n; i++) {
                // Only kinds 30, 32 and 67 survive; setEntityState switches entities to 67, so
                // they are kept.
                if (entities[idx * 7 + 0] != 30 && entities[idx * 7 + 0] != 32
                        && entities[idx * 7 + 0] != 67) {
                    removeEntity(idx);
                }
                // The walk starts at the newest slot and follows previous links; n is read first
                // because removeEntity lowers entityCount while the loop runs, so it runs exactly
                // once per listed entity and stops before idx reaches -2.
                idx = entities[7 * idx + 5];
                // The slot was just freed, so its link now reads -1; continue from the neighbour
                // that removeEntity saved in bossPhase.
                if (idx == -1) idx = bossPhase;
            }
        }

        public void updateEntities(int skipIdx) {
            int idx = firstSprite;
            int n = entityCount;
            for (int i = 0; i < n; i++) {
                if (idx != skipIdx) {
                    int scoreBonus = 0;
                    if (entities[idx * 7 + 0] == 7) {
                        // The ones digit of value is a bonus code set by spawnWave: code d drops
                        // kind 11 + d - 1, so 1 gives 11 and 5 gives 15, each at the opposite side
                        // of the circle (+32 mod 64).
                        if (entities[7 * idx + 4] % 10 != 0) {
                            if (entities[7 * idx + 4] % 10 == 1
                                    && (bonusTaken || extraLives != 1)) {
                                addEntity(14, 30, (entities[7 * idx + 2] + 32) % 64, 0, 0);
                            } else {
                                addEntity(11 + entities[7 * idx + 4] % 10 - 1, 30,
                                        (entities[7 * idx + 2] + 32) % 64, 0, 0);
                                if (entities[7 * idx + 4] % 10 == 1) bonusTaken = true;
                            }
                        }
                        // shots starts at 8 per wave; the kill that brings it to 0 while bonusFlag
                        // is still 0 adds a kind-5 marker and 1000 points on top of the usual 100.
                        shots--;
                        if (shots == 0 && bonusFlag == 0) {
                            addEntity(5, entities[7 * idx + 1]
                                    , entities[7 * idx + 2], 0, 1000);
                            score += 1000;
                        }
                        removeEntity(idx);
                        score += 100;
                        killCount++;
                    } else if (entities[idx * 7 + 0] >= 11 && entities[idx * 7 + 0] <= 15) {
                        // Kinds 11 to 15 are removed once their state reaches 10; kind 14 also
                        // pays 1000 points.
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
                // Entities added during this loop are appended after the newest slot, behind where
                // the backward walk started, so they are not visited until the next call.
                idx = entities[7 * idx + 5];
                if (idx == -1) idx = bossPhase;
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
                // The glyph sheet has 10 cells of 11 pixels per row: 'C' is 12, so its cell is at
                // (22, 11); characters outside 0-9, A-Z and a-z draw the same cell as '0'.
                drawSprite(80, x + i * 12, y, (val % 10) * 11, (val / 10) * 11, 11, 11, false);
            }
        }

        public void drawTextCentered(String text, int screenW, int screenH) {
            int x = screenW / 2;
            int y = screenH / 2;
            // This assumes the 12-pixel advance used by drawText.
            drawText(text, x - text.toCharArray().length * 12 / 2, y);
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
                    // Font types 3, 4 and 6 to 10 fall back to image 19.
                    if (fontType > 10) {
                        // The recoloured image is rebuilt only when the last digit of bossPhase2
                        // changes; if cachedIndex already equals it, images[39] is reused and must
                        // already exist.
                        if (cachedIndex != bossPhase2 % 10) {
                            images[39] = createRecoloredImage(fontData,
                                    new int[]{1, 332570 * (9 - bossPhase2 % 10),
                                        2, 1776411 * (9 - bossPhase2 % 10)});
                            cachedIndex = bossPhase2 % 10;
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
            int offsetX;
            int offsetY;
            offsetX = w / 2;
            offsetY = h / 2;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    // These widths must stay the same as the advances in drawTextWithFont, or
                    // centring drifts.
                    charIndex += 6;
                } else if (chars[i] >= 'A' && chars[i] <= 'Z') {
                    charIndex += 6;
                } else {
                    charIndex += 5;
                }
            }
            drawTextWithFont(text, offsetX - charIndex / 2, offsetY, fontType);
        }

        public void drawTextRightAligned(String text, int rightX, int y, int fontType) {
            char[] chars = text.toCharArray();
            int totalWidth = 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    // These widths must stay the same as the advances in drawTextWithFont, or the
                    // right edge drifts.
                    totalWidth += 6;
                } else if (chars[i] >= 'A' && chars[i] <= 'Z') {
                    totalWidth += 6;
                } else {
                    totalWidth += 5;
                }
            }
            drawTextWithFont(text, rightX - totalWidth, y, fontType);
        }

        public int drawEnemyBurst(int t1, int img1, int sx1, int sy1, int size1, int ret1,
                int t2, int img2, int sx2, int sy2, int size2, int ret2,
                int t3, int img3, int sx3, int sy3, int size3, int ret3,
                int t4, int img4, int sx4, int sy4, int size4, int ret4,
                int idx, int drawX, int drawY) {
            // Thresholds are checked from first to last, so t1 must be the largest; an x above 70
            // draws nothing and returns 0.
            if (entities[7 * idx + 1] <= 70) {
                if (entities[7 * idx + 1] > t1) {
                    // size >> 1 centres the square sprite on the draw point.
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

        public int drawEnemyBurstShort(int t1, int img1, int sx1, int sy1, int size1, int ret1,
                int t2, int img2, int sx2, int sy2, int size2, int ret2,
                int t3, int img3, int sx3, int sy3, int size3, int ret3,
                int idx, int dx, int dy) {
            return drawEnemyBurst(t1, img1, sx1, sy1, size1, ret1,
                    t2, img2, sx2, sy2, size2, ret2,
                    t3, img3, sx3, sy3, size3, ret3,
                    0, 0, 0, 0, 0, 0,
                    idx, dx, dy);
        }

        public int drawEnemyBurstMedium(int t1, int img1, int sx1, int sy1, int size1, int ret1,
                int t2, int img2, int sx2, int sy2, int size2, int ret2,
                int idx, int dx, int dy) {
            return drawEnemyBurst(t1, img1, sx1, sy1, size1, ret1,
                    t2, img2, sx2, sy2, size2, ret2,
                    0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0,
                    idx, dx, dy);
        }

        // the resource starts with a table of 2-byte offsets, one per image
        public void loadImage(int index) {
            try {
                InputStream is = getClass().getResourceAsStream("ss");
                if (index >= 0) {
                    // After the skip, the 2-byte big-endian offsets of this image and of the next
                    // one are read; the image's bytes run from the first offset up to the second.
                    is.skip(index * 2);
                    int from = (is.read() << 8) | (is.read() & 0xFF);
                    int to = (is.read() << 8) | (is.read() & 0xFF);
                    // Reading those offsets leaves the stream at index * 2 + 4; for index 3 that
                    // is byte 10, so from - 10 bytes are skipped.
                    is.skip(from - (index * 2 + 4));
                    byte[] data = new byte[to - from];
                    is.read(data);
                    // Slot 6 holds one image at a time, and a negative index clears it; if reading
                    // fails, the slot keeps what it had before.
                    images[6] = Image.createImage(data, 0, to - from);
                } else {
                    images[6] = null;
                }
                is.close();
            } catch (Exception e) {
            }
        }

        public void loadImages2() {
            try {
                InputStream is = getClass().getResourceAsStream("ss2");
                // Only the first 2560 bytes are read, so every offset in the table must be at most
                // 2560.
                byte[] allData = new byte[2560];
                is.read(allData);
                is.close();
                for (int i = 0; i < 10; i++) {
                    // Eleven table entries mark out ten images: image i runs from entry i to entry
                    // i + 1 and lands in slots 7 to 16.
                    int from = (allData[i * 2] << 8) | (allData[i * 2 + 1] & 0xFF);
                    int to = (allData[i * 2 + 2] << 8) | (allData[i * 2 + 3] & 0xFF);
                    byte[] sub = new byte[to - from];
                    System.arraycopy(allData, from, sub, 0, to - from);
                    images[7 + i] = Image.createImage(sub, 0, to - from);
                }
            } catch (Exception e) {
            }
        }
    }
}
