import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GYRUSS extends MIDlet {

	private Display display;

	private class GameCanvas extends FullCanvas implements Runnable {

		public boolean stop;
		public Graphics g;
		public Font font;
		public int curCombo;
		public int prevCombo;
		public int pendingCombo;
		public boolean vibrationOn;
		public boolean leftSoftPressed;
		public int state;
		public int afk;
		public int tmpFrame;
		public boolean transitioning;
		public int menuIndex;
		public boolean selectPressed;
		public int keyStates;
		public int controlType;
		public int difficulty;
		public int stageIndex;
		public int maxStage;
		public int soundType;
		public int softKeyMode;
		public boolean firstCheatOn;
		public boolean secondCheatOn;
		public int firstCheatPos;
		public int secondCheatPos;
		public int[] firstCheatKeys;
		public int[] secondCheatKeys;
		public boolean extraItemChosen;
		public int extraItemCount;
		public byte[] buffer;
		public int timer;
		public int titleWidth;
		public int titleX;

		/**
		 * Digits are tested before game actions, so a key that is both a digit and a game action
		 * sets only its digit bit.
		 */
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
			if (state == 1 && !transitioning) {
				if (i != 50 && getGameAction(i) != 1) {
					if (i != 56 && getGameAction(i) != 6) {
						if (getGameAction(i) == 8) {
							selectPressed = true;
						}
					} else {
						// Four items wrap around: adding 3 steps back by one, so 0 goes to 3.
						menuIndex = (menuIndex + 1) % 4;
					}
				} else {
					menuIndex = (menuIndex + 3) % 4;
				}
				// two 12-key cheat sequences; a wrong key restarts the sequence
				if (!firstCheatOn) {
					if (i != firstCheatKeys[firstCheatPos] && getGameAction(i) != firstCheatKeys[firstCheatPos]) {
						firstCheatPos = 0;
						// After a wrong key, the same key is checked against the first entry, so
						// it can start a new attempt at once.
						if (i == firstCheatKeys[firstCheatPos] || getGameAction(i) == firstCheatKeys[firstCheatPos]) {
							firstCheatPos++;
						}
					} else {
						firstCheatPos++;
						// Both key arrays need at least 12 entries; a finished sequence stops
						// being checked.
						if (firstCheatPos == 12) {
							firstCheatOn = true;
							System.out.println("AAAA");
							firstCheatPos = 0;
						}
					}
				}
				if (!secondCheatOn) {
					if (i != secondCheatKeys[secondCheatPos] && getGameAction(i) != secondCheatKeys[secondCheatPos]) {
						secondCheatPos = 0;
						if (i == secondCheatKeys[secondCheatPos] || getGameAction(i) == secondCheatKeys[secondCheatPos]) {
							secondCheatPos++;
						}
					} else {
						secondCheatPos++;
						if (secondCheatPos == 12) {
							secondCheatOn = true;
							System.out.println("BBBB");
							secondCheatPos = 0;
						}
					}
				}
				// Any key press on this screen zeroes afk.
				afk = 0;
			} else if (state == 12 && !transitioning) {
				if (i == 53 || getGameAction(i) == 8) {
					selectPressed = true;
				}
			} else if (state == 10 && !transitioning) {
				if (i != 50 && getGameAction(i) != 1) {
					if (i != 56 && getGameAction(i) != 6) {
						if (i != 53 && getGameAction(i) != 8) {
							if (i != 52 && getGameAction(i) != 2) {
								if (i == 54 || getGameAction(i) == 5) {
									if (menuIndex == 0) {
										controlType = (controlType + 1) % 2;
									} else if (menuIndex == 1) {
										difficulty = (difficulty + 1) % 3;
									} else if (menuIndex == 2) {
										vibrationOn = !vibrationOn;
									}
								}
							} else if (menuIndex == 0) {
								controlType = (controlType + 1) % 2;
							} else if (menuIndex == 1) {
								// Adding 2 modulo 3 steps difficulty back by one, so 0 goes to 2.
								difficulty = (difficulty + 2) % 3;
							} else if (menuIndex == 2) {
								vibrationOn = !vibrationOn;
							}
						} else if (menuIndex == 0) {
							controlType = (controlType + 1) % 2;
						} else if (menuIndex == 1) {
							difficulty = (difficulty + 1) % 3;
						} else if (menuIndex == 2) {
							vibrationOn = !vibrationOn;
						} else if (menuIndex == 3) {
							selectPressed = true;
						}
					} else {
						menuIndex = (menuIndex + 1) % 4;
					}
				} else {
					menuIndex = (menuIndex + 3) % 4;
				}
			} else if (state == 2 && !transitioning) {
				// -6 and -7 are the FullCanvas soft-key codes.
				if (i == -6 && softKeyMode == 1) {
					leftSoftPressed = true;
				}
			} else if (state == 4 && !transitioning) {
				if (i == 53 || getGameAction(i) == 8) {
					selectPressed = true;
				}
			} else if (state != 14 && state != 12) {
				if (state == 7 && !transitioning) {
					if (i != 50 && getGameAction(i) != 1) {
						if (i != 56 && getGameAction(i) != 6) {
							if (i != 53 && getGameAction(i) != 8) {
								if (i != 52 && getGameAction(i) != 2) {
									if (i == 54 || getGameAction(i) == 5) {
										if (menuIndex == 1) {
											// Stage cycles through 0..maxStage; adding maxStage
											// steps back, so with maxStage 3, stage 0 goes to 3.
											stageIndex = (stageIndex + 1) % (maxStage + 1);
										} else if (menuIndex == 2) {
											controlType = (controlType + 1) % 2;
										} else if (menuIndex == 3) {
											difficulty = (difficulty + 1) % 3;
										} else if (menuIndex == 4) {
											soundType = (soundType + 1) % 2;
										}
									}
								} else if (menuIndex == 1) {
									stageIndex = (stageIndex + maxStage) % (maxStage + 1);
								} else if (menuIndex == 2) {
									controlType = (controlType + 1) % 2;
								} else if (menuIndex == 3) {
									difficulty = (difficulty + 2) % 3;
								} else if (menuIndex == 4) {
									soundType = (soundType + 1) % 2;
								}
							} else if (menuIndex == 0) {
								selectPressed = true;
							} else if (menuIndex == 1) {
								// Select on the stage row moves the cursor to item 0 and leaves
								// the stage unchanged.
								menuIndex = 0;
							} else if (menuIndex == 2) {
								controlType = (controlType + 1) % 2;
							} else if (menuIndex == 3) {
								difficulty = (difficulty + 1) % 3;
							} else if (menuIndex == 4) {
								soundType = (soundType + 1) % 2;
							} else if (menuIndex == 5) {
								// This state change happens here in the key handler, not in
								// update.
								state = 8;
								transitioning = true;
							} else if (menuIndex == 6 && extraItemCount == 1) {
								extraItemChosen = true;
								selectPressed = true;
							}
						} else {
							menuIndex = (menuIndex + 1) % (6 + extraItemCount);
						}
					} else {
						// Adding 5 + extraItemCount steps back by one among the 6 + extraItemCount
						// items.
						menuIndex = (menuIndex + 5 + extraItemCount) % (6 + extraItemCount);
					}
				} else if (state == 9 && !transitioning) {
					if (i == -6) {
						leftSoftPressed = true;
					} else if (i == -7) {
						selectPressed = true;
					}
				}
			} else if (i == 53 || getGameAction(i) == 8) {
				selectPressed = true;
			}
		}

		/**
		 * Uses the same test order as keyPressed, so a release clears the bit its press set.
		 */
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
			if (stop) { //开机
				// The Graphics object is kept from the first paint and initialisation runs then.
				this.g = g;
				stop = false;
				initGame();
				this.g.setFont(font);
				titleWidth = font.stringWidth("\u90a6\u653f\u5e9c\u7684\u653f\u7b56\u8fc5");
				// Centres the title on a 120-pixel width; a width of 80 gives x = 20.
				titleX = (120 - titleWidth) / 2;
				state = 0;
				afk = 0;
				tmpFrame = 0;
				curCombo = -1;
				prevCombo = -1;
				pendingCombo = -1;
			}

			update();
		}
	}
}
