/*
 * Runs the menu side of the game as a full-screen canvas driven by one integer, screenState. paint
 * draws the screen for the current state, and keyPressed moves between states or changes the
 * selection held in fields. Two pairs of states advance on their own as paint is called again: the
 * splash bar (1001 to 1002) and the wait screens (1011 to 1012). State 1012 builds a
 * PausableCanvas and hands the display to it, and the result and pause screens (1014, 1009) work
 * through that shared GMIDlet.pauseCanvas. Images load lazily inside paint and are dropped by
 * releaseImages or unloadSplash. Layout and labels live in static Resources fields that this
 * canvas both reads and writes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * States seen here: 1001 splash bar, 1002 sound prompt, 1003 intro picture, 1004 main menu,
 * 1005/1007/1008/1015 scrolling text pages, 1006 five-row score table, 1009 pause menu, 1010 and
 * 1016 two-button choices, 1011/1012 wait and hand-off, 1014 ranked result table, 1017 name and
 * country form. Any other value paints nothing.
 */
public final class MainCanvas extends Canvas {
    /**
     * Starts at 1001, so the first paint shows the splash and its progress bar.
     */
    public int screenState = 1001;
    /**
     * Vertical gap in pixels between the bottom of the splash logo and the top of the progress
     * bar.
     */
    private int totalHeight = 30;
    /**
     * Holds a different picture in each early state (loading, then sound, then intro).
     * unloadSplash must null it between states so the null check in the next state loads the new
     * file.
     */
    private Image logoImage;
    /**
     * Selected row of the main menu. It wraps in keyPressed and picks the action on FIRE.
     */
    private int menuIndex;
    /**
     * Focused part of the name form in state 1017: 0 letter row, 1 digit row, 2 country box, 3 OK
     * button. keyPressed keeps it within 0..3.
     */
    private int focusSection;
    /**
     * Column of the focused key. The letter row and the digit row share it.
     */
    private int focusItem;
    /**
     * Top of the result table in state 1014, placed under the score line at y 60 plus one
     * small-font line and 6 pixels. The first row is drawn 20 pixels below this value.
     */
    private final int listTop = 60 + GMIDlet.font12Plain.getHeight() + 6;
    /**
     * Counts wait frames in state 1011 and acts as a one-shot flag in state 1012. keyPressed
     * resets it to 0 before entering 1011.
     */
    private int frameCounter2 = 0;
    /**
     * Values shown in the five-row table of state 1006. A zero is drawn as "---".
     */
    public int[] scores = new int[5];
    public String[] levelNames = new String[]{"A", "B", "C", "D", "E"};
    private Image arrowLeftImage;
    private Image arrowRightImage;
    public Image menuBackground;
    private Image volumeOffImage;
    private Image volumeOnImage;
    /**
     * Running total handed to ScoreSubmitForm.score when the game ends, then reset to 0. The pause
     * menu's restart choice also clears it.
     */
    public int totalScore;
    /**
     * Frame count from 1 to 2000, then back to 0. The splash uses its parity to grow the bar on
     * every second paint.
     */
    private int animFrame = 0;
    /**
     * Splash bar length in steps of 5 pixels. When it passes 22 the splash ends and it resets to
     * 0.
     */
    private int progressValue = 0;
    /**
     * Selected row of the pause menu, wrapped the same way as menuIndex.
     */
    private int submenuIndex = 0;
    public Image titleImage;
    private Image modeButtonImage;
    private Image modeButtonImage2;
    /**
     * Selected button in state 1010 (0 top, 1 bottom). It also picks 9 or 7 table rows in state
     * 1014.
     */
    public int modeIndex;
    /**
     * Selected button in state 1016 (0 top, 1 bottom).
     */
    public int optionIndex;
    /**
     * Fifteen small flags loaded on first use by state 1014 or 1017. releaseImages does not clear
     * them, so they stay loaded.
     */
    public Image[] flagImages;
    private Image okButtonImage;
    /**
     * Chosen country in the name form. It indexes both Resources.countryNames and flagImages. It
     * is also the flag carried through the table insert in state 1014.
     */
    public int countryIndex;
    /**
     * Scratch slots for swapping one table entry (score, name, flag) during the sort and insert in
     * state 1014.
     */
    private int tmpScore;
    private String tmpName;
    private int tmpFlag;
    /**
     * Parallel arrays, one entry per table row in state 1014. Index i of each belongs to the same
     * row, and each needs at least loopCount (9 or 7) entries.
     */
    public int[] scoreValues;
    public String[] nameValues;
    public int[] flagValues;
    /**
     * Set by the sound prompt (* on, # off) and toggled by main menu item 2. Volume keys in the
     * menu act only while it is true.
     */
    public boolean soundOn = true;
    /**
     * True while FIRE is held on a letter or digit key. It turns the focus box red, and
     * keyReleased clears it.
     */
    private boolean keyHeld;
    /**
     * The player's result waiting to be inserted into the table in state 1014. After the insert it
     * holds whatever entry fell off the end.
     */
    public int currentScore;
    /**
     * Name typed in the form, at most 8 characters. State 1014 matches it against table names to
     * highlight the player's row.
     */
    public StringBuffer inputBuffer;
    public String currentName;
    /**
     * 1 when the mode screen was reached from main menu item 3, and 0 from item 0. With 1, states
     * 1010 and 1016 show a back bar, and confirming 1016 goes to the score table instead of the
     * name form.
     */
    private int fromSettings;

    /**
     * Only the splash logo loads here. Every other image waits until paint first needs it.
     */
    public MainCanvas() {
        this.inputBuffer = new StringBuffer();
        this.currentName = "";
        this.fromSettings = 0;
        // Full-screen mode gives the canvas the whole display, which the fixed 240 x 320 layout in
        // paint relies on.
        this.setFullScreenMode(true);
        this.logoImage = Resources.loadImage("/loading.png");
    }

    /**
     * Drops logoImage so the next state's null check reloads a different picture. It asks for
     * garbage collection only when there was an image to free.
     */
    private void unloadSplash() {
        if (this.logoImage != null) {
            this.logoImage = null;
            System.gc();
        }
    }

    /**
     * Loads the four menu images on first use, then draws the background, the title and one
     * centred row per item. Rows start at y 118 and step 24 pixels, so item 2 sits at 166. The
     * selected row uses font15Plain and the rest use font15Alt.
     */
    private void drawMenu(Graphics graphics, String[] items, int selected, int arg) {
        if (this.menuBackground == null) {
            this.menuBackground = Resources.loadImage("/menu.png");
        }
        if (this.titleImage == null) {
            this.titleImage = Resources.loadImage("/mtitle.png");
        }
        if (this.volumeOffImage == null) {
            this.volumeOffImage = Resources.loadImage("/vol0.png");
        }
        if (this.volumeOnImage == null) {
            this.volumeOnImage = Resources.loadImage("/vol1.png");
        }
        // Anchor 20 is TOP|LEFT, so the background fills from the corner. Anchor 17 (TOP|HCENTER)
        // centres the title along the top edge.
        graphics.drawImage(this.menuBackground, 0, 0, 20);
        graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
        for (int i = 0; i < items.length; ++i) {
            if (i == selected) {
                GMIDlet.font15Plain.drawString(graphics, items[i], Resources.centerX, 118 + i * 24, 3);
                continue;
            }
            GMIDlet.font15Alt.drawString(graphics, items[i], Resources.centerX, 118 + i * 24, 3);
        }
    }

    /**
     * Nulls the nine menu, arrow, OK and mode-button image references, then asks for garbage
     * collection. States that load lazily (drawMenu, 1010, 1014, 1015, 1017) bring the images they
     * need back. flagImages and logoImage are kept.
     */
    private void releaseImages() {
        if (this.menuBackground != null) {
            this.menuBackground = null;
        }
        if (this.titleImage != null) {
            this.titleImage = null;
        }
        if (this.volumeOffImage != null) {
            this.volumeOffImage = null;
        }
        if (this.volumeOnImage != null) {
            this.volumeOnImage = null;
        }
        if (this.arrowLeftImage != null) {
            this.arrowLeftImage = null;
        }
        if (this.arrowRightImage != null) {
            this.arrowRightImage = null;
        }
        if (this.okButtonImage != null) {
            this.okButtonImage = null;
        }
        if (this.modeButtonImage != null) {
            this.modeButtonImage = null;
        }
        if (this.modeButtonImage2 != null) {
            this.modeButtonImage2 = null;
        }
        System.gc();
    }

    /**
     * Paints a black strip one font15Plain line tall along the bottom edge. The back label is
     * drawn against its bottom-right corner.
     */
    public static void drawBottomBar(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, Resources.screenHeight - GMIDlet.font15Plain.getHeight(), Resources.screenWidth, GMIDlet.font15Plain.getHeight());
        GMIDlet.font15Plain.drawString(graphics, Resources.backLabel, Resources.screenWidth, Resources.screenHeight, 40);
    }

    /**
     * One switch on screenState draws the current screen. The timed states 1001, 1011 and 1012
     * also change state or fields from here, so they advance only as paint keeps being called.
     */
    public final void paint(Graphics graphics) {
        // Layout is fixed at 240 x 320 whatever the display reports. drawBottomBar reads these, so
        // they must be set before any drawing.
        Resources.screenWidth = 240;
        Resources.screenHeight = 320;
        Resources.centerX = Resources.screenWidth / 2;
        Resources.centerY = Resources.screenHeight / 2;
        graphics.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
        // Keeps animFrame between 0 and 2000 so its parity can pace the splash bar without
        // overflowing.
        if (this.animFrame < 2000) {
            ++this.animFrame;
        } else {
            this.animFrame = 0;
        }
        switch (this.screenState) {
            case 1001: {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                graphics.drawImage(this.logoImage, Resources.centerX, Resources.centerY, 3);
                // animFrame reaches 1 on the first paint, so the bar grows on paints 2, 4, 6 and
                // so on. progressValue reaches 23 and ends the splash on the 46th paint.
                if (this.animFrame % 2 == 0) {
                    ++this.progressValue;
                }
                if (this.progressValue <= 22) {
                    graphics.setColor(0);
                    // The outline is 111 wide and the fill starts 1 pixel inside it. At the last
                    // drawn step, progressValue 22, the fill is 22 * 5 = 110 pixels, which exactly
                    // fills the inside of the outline.
                    graphics.drawRect(Resources.centerX - this.logoImage.getWidth() / 2, Resources.centerY + this.logoImage.getHeight() / 2 + this.totalHeight, 111, 8);
                    graphics.setColor(0xFF0000);
                    graphics.fillRect(Resources.centerX - this.logoImage.getWidth() / 2 + 1, Resources.centerY + this.logoImage.getHeight() / 2 + this.totalHeight + 1, this.progressValue * 5, 7);
                    return;
                }
                // The splash is finished. Resetting progressValue lets it be reused, and
                // unloadSplash frees logoImage so state 1002 loads its own picture.
                this.progressValue = 0;
                this.unloadSplash();
                this.screenState = 1002;
                return;
            }
            case 1002: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                // logoImage was nulled when the splash ended, so this loads the sound prompt
                // picture once and keeps it for later paints.
                if (this.logoImage == null) {
                    this.logoImage = Resources.loadImage("/sound.png");
                }
                graphics.drawImage(this.logoImage, Resources.centerX, Resources.centerY, 3);
                graphics.setColor(0);
                graphics.fillRect(0, Resources.screenHeight - GMIDlet.font15Plain.getHeight(), Resources.screenWidth, GMIDlet.font15Plain.getHeight());
                // The left label names the * key and the right label names the # key. keyPressed
                // maps 42 (*) to sound on and 35 (#) to sound off.
                GMIDlet.font15Plain.drawString(graphics, "Ha(*)", 1, Resources.screenHeight, 36);
                GMIDlet.font15Plain.drawString(graphics, "Yo'q(#)", Resources.screenWidth, Resources.screenHeight, 40);
                return;
            }
            case 1003: {
                // The key that left state 1002 called unloadSplash, so this null check swaps in
                // the intro picture.
                if (this.logoImage == null) {
                    this.logoImage = Resources.loadImage("/intro.png");
                }
                graphics.drawImage(this.logoImage, 0, 0, 20);
                return;
            }
            case 1004: {
                // Item 2's label is rewritten on every paint so the menu always shows the current
                // sound setting after FIRE toggles it.
                if (this.soundOn) {
                    Resources.mainMenuItems[2] = Resources.soundOnLabel;
                } else {
                    Resources.mainMenuItems[2] = Resources.soundOffLabel;
                }
                this.drawMenu(graphics, Resources.mainMenuItems, this.menuIndex, 118);
                return;
            }
            case 1005: {
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                // The text is scrolled by ScrollText.offset, which the up and down keys change in
                // this state.
                ScrollText.draw(graphics, Resources.instructionsText, 110, 10, 16, 200, GMIDlet.font15Plain, 20, 0xFFFFFF);
                MainCanvas.drawBottomBar(graphics);
                return;
            }
            case 1006: {
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                // Each pass draws one lighter and one darker 25-pixel stripe. i*25<<1 is i*50, so
                // the tops are 117 and 142, then 167 and 192, then 217 and 242. Together they make
                // six rows from 117 to 267.
                for (int i = 0; i < 3; ++i) {
                    graphics.setColor(0x3E3E3E);
                    graphics.fillRect(Resources.centerX - 92, 117 + (i * 25 << 1), 184, 25);
                    graphics.setColor(0x2A2A2A);
                    graphics.fillRect(Resources.centerX - 92, 117 + 25 * (1 + (i << 1)), 184, 25);
                }
                graphics.setColor(0xFFFFFF);
                // A 1-pixel white divider from y 117 down 150 pixels, splitting the rank column
                // from the score column.
                graphics.fillRect(Resources.centerX, 117, 1, 150);
                GMIDlet.font15Plain.drawString(graphics, Resources.titleLabel, Resources.centerX - 45, 130, 3);
                GMIDlet.font15Plain.drawString(graphics, Resources.scoreLabel, Resources.centerX + 45, 130, 3);
                // The header sits at y 130 and the five rows follow at 155, 180, 205, 230 and 255.
                // Each is centred 45 pixels left or right of the divider.
                for (int i = 0; i < 5; ++i) {
                    String levelName = this.scores[i] == 0 ? "---" : String.valueOf(this.scores[i]);
                    String idxStr = String.valueOf(i + 1);
                    GMIDlet.font15Plain.drawString(graphics, idxStr, Resources.centerX - 45, 130 + 25 * (i + 1), 3);
                    GMIDlet.font15Plain.drawString(graphics, levelName, Resources.centerX + 45, 130 + 25 * (i + 1), 3);
                }
                MainCanvas.drawBottomBar(graphics);
                return;
            }
            case 1007: {
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                // Right key (*) here opens the high score canvas and the back key returns to the
                // main menu, matching the two bottom labels.
                ScrollText.draw(graphics, Resources.worldScoreIntro, 160, 12, 18, 200, GMIDlet.font15Plain, 20, 0xFFFFFF);
                graphics.setColor(0);
                graphics.fillRect(0, Resources.screenHeight - GMIDlet.font15Plain.getHeight(), Resources.screenWidth, GMIDlet.font15Plain.getHeight());
                GMIDlet.font15Plain.drawString(graphics, Resources.resumeLabel, 1, Resources.screenHeight, 36);
                GMIDlet.font15Plain.drawString(graphics, Resources.backLabel, Resources.screenWidth, Resources.screenHeight, 40);
                return;
            }
            case 1008: {
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                ScrollText.draw(graphics, Resources.aboutText, 120, 10, 16, 200, GMIDlet.font15Plain, 20, 0xFFFFFF);
                MainCanvas.drawBottomBar(graphics);
                return;
            }
            case 1009: {
                this.drawMenu(graphics, Resources.pauseMenuItems, this.submenuIndex, 118);
                return;
            }
            case 1010: {
                // Unlike the other text pages, this state loads its own images, so it can paint
                // right after releaseImages.
                if (this.menuBackground == null) {
                    this.menuBackground = Resources.loadImage("/menu.png");
                }
                if (this.titleImage == null) {
                    this.titleImage = Resources.loadImage("/mtitle.png");
                }
                if (this.modeButtonImage == null) {
                    this.modeButtonImage = Resources.loadImage("/btn_mode.png");
                }
                if (this.modeButtonImage2 == null) {
                    this.modeButtonImage2 = Resources.loadImage("/btn_mode2.png");
                }
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                GMIDlet.font15Plain.drawString(graphics, Resources.selectGameLabel, Resources.centerX, 110, 17);
                // modeButtonImage always marks the selected button and modeButtonImage2 the other,
                // while the labels keep their places. With centerY 160, the top button is centred
                // at 190 minus the button height and the bottom one at 210. The selected label
                // uses font12Plain.
                switch (this.modeIndex) {
                    case 0: {
                        graphics.drawImage(this.modeButtonImage, Resources.centerX, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40, 3);
                        graphics.drawImage(this.modeButtonImage2, Resources.centerX, Resources.centerY + 10 + 40, 3);
                        GMIDlet.font12Plain.drawString(graphics, Resources.labelRifle, Resources.centerX + 8, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40 - 2, 3);
                        GMIDlet.font12Alt.drawString(graphics, Resources.labelPistol, Resources.centerX + 12, Resources.centerY + 10 + 40 - 2, 3);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.modeButtonImage2, Resources.centerX, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40, 3);
                        graphics.drawImage(this.modeButtonImage, Resources.centerX, Resources.centerY + 10 + 40, 3);
                        GMIDlet.font12Alt.drawString(graphics, Resources.labelRifle, Resources.centerX + 8, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40 - 2, 3);
                        GMIDlet.font12Plain.drawString(graphics, Resources.labelPistol, Resources.centerX + 12, Resources.centerY + 10 + 40 - 2, 3);
                    }
                }
                // The back bar appears only when the screen was opened from menu item 3, because
                // only then does the back key lead anywhere.
                if (this.fromSettings != 1) break;
                MainCanvas.drawBottomBar(graphics);
                break;
            }
            case 1011: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                GMIDlet.font15Plain.drawString(graphics, Resources.waitLabel, Resources.centerX, Resources.centerY, 3);
                // Shows the wait text for 20 paints. releaseImages runs each time, so memory is
                // freed before the game canvas is built.
                if (this.frameCounter2 < 20) {
                    ++this.frameCounter2;
                    this.releaseImages();
                    return;
                }
                this.frameCounter2 = 0;
                this.screenState = 1012;
                return;
            }
            case 1012: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                GMIDlet.font15Plain.drawString(graphics, Resources.waitLabel, Resources.centerX, Resources.centerY, 3);
                // frameCounter2 is 1 after the first pass, so the PausableCanvas is created and
                // shown only once per entry into this state.
                if (this.frameCounter2 != 0) break;
                // The new game canvas is stored in GMIDlet so the pause menu and result screen can
                // reach it. It is unpaused and made current at once.
                GMIDlet.pauseCanvas = new PausableCanvas();
                this.progressValue = 0;
                GMIDlet.pauseCanvas.paused = false;
                GMIDlet.display.setCurrent(GMIDlet.pauseCanvas);
                this.frameCounter2 = 1;
                break;
            }
            case 1014: {
                // endGame runs on every paint of this state while gameOver is set.
                if (GMIDlet.pauseCanvas.gameOver) {
                    GMIDlet.pauseCanvas.endGame();
                }
                if (this.menuBackground == null) {
                    this.menuBackground = Resources.loadImage("/menu.png");
                }
                // The same fifteen flags as in state 1017. Whichever state runs first loads them,
                // and the other reuses them.
                if (this.flagImages == null) {
                    this.flagImages = new Image[15];
                    this.flagImages[0] = Resources.loadImage("/small_flags/austria.png");
                    this.flagImages[1] = Resources.loadImage("/small_flags/china.png");
                    this.flagImages[2] = Resources.loadImage("/small_flags/czech.png");
                    this.flagImages[3] = Resources.loadImage("/small_flags/finland.png");
                    this.flagImages[4] = Resources.loadImage("/small_flags/france.png");
                    this.flagImages[5] = Resources.loadImage("/small_flags/germany.png");
                    this.flagImages[6] = Resources.loadImage("/small_flags/hungary.png");
                    this.flagImages[7] = Resources.loadImage("/small_flags/india.png");
                    this.flagImages[8] = Resources.loadImage("/small_flags/italy.png");
                    this.flagImages[9] = Resources.loadImage("/small_flags/poland.png");
                    this.flagImages[10] = Resources.loadImage("/small_flags/romania.png");
                    this.flagImages[11] = Resources.loadImage("/small_flags/russia.png");
                    this.flagImages[12] = Resources.loadImage("/small_flags/serbia.png");
                    this.flagImages[13] = Resources.loadImage("/small_flags/ukraine.png");
                    this.flagImages[14] = Resources.loadImage("/small_flags/us.png");
                }
                int loopCount = 0;
                int gap6 = 0;
                // Mode 0 shows a 9-row table and mode 1 a 7-row table. gap6 removes one stripe of
                // each shade in mode 1.
                switch (this.modeIndex) {
                    case 0: {
                        loopCount = 9;
                        gap6 = 0;
                        break;
                    }
                    case 1: {
                        loopCount = 7;
                        gap6 = 1;
                    }
                }
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                GMIDlet.font12Plain.drawString(graphics, GMIDlet.pauseCanvas.resultTitle, Resources.centerX, 35, 17);
                GMIDlet.font12Plain.drawString(graphics, new StringBuffer(String.valueOf(Resources.currentScoreLabel)).append(MainCanvas.formatScore(Resources.roundScore)).toString(), Resources.centerX, 60, 17);
                GMIDlet.font12Plain.drawString(graphics, Resources.posLabel, 18, 80, 20);
                GMIDlet.font12Plain.drawString(graphics, Resources.playersLabel, 53, 80, 20);
                GMIDlet.font12Plain.drawString(graphics, Resources.countryLabel, 133, 80, 20);
                GMIDlet.font12Plain.drawString(graphics, Resources.resultsLabel, 193, 80, 20);
                // Lighter stripes go on even rows and darker ones on odd rows, each 20 pixels tall
                // from listTop + 20. Mode 0 draws 5 plus 4 stripes, covering 180 pixels for 9
                // rows.
                for (int i = 0; i < 5 - gap6; ++i) {
                    graphics.setColor(0x3E3E3E);
                    graphics.fillRect(Resources.centerX - 110, this.listTop + (i * 20 << 1) + 20, 220, 20);
                }
                for (int i = 0; i < 4 - gap6; ++i) {
                    graphics.setColor(0x2A2A2A);
                    graphics.fillRect(Resources.centerX - 110, this.listTop + 20 * (1 + (i << 1)) + 20, 220, 20);
                }
                // sort the table by score, highest first
                for (int i = 0; i < loopCount; ++i) {
                    // A bubble sort into descending score order. Equal scores are skipped by the
                    // >= test, so tied rows keep their relative order.
                    for (int j = 0; j < loopCount - 1 - i; ++j) {
                        if (this.scoreValues[j] >= this.scoreValues[j + 1]) continue;
                        this.tmpScore = this.scoreValues[j];
                        this.tmpName = this.nameValues[j];
                        this.tmpFlag = this.flagValues[j];
                        this.scoreValues[j] = this.scoreValues[j + 1];
                        this.nameValues[j] = this.nameValues[j + 1];
                        this.flagValues[j] = this.flagValues[j + 1];
                        this.scoreValues[j + 1] = this.tmpScore;
                        this.nameValues[j + 1] = this.tmpName;
                        this.flagValues[j + 1] = this.tmpFlag;
                    }
                }
                // insert the player's entry, pushing lower entries down
                for (int i = 0; i < loopCount; ++i) {
                    // Inserts the player's result by carrying it down the table. Each time
                    // currentScore beats a slot, it takes that slot and the displaced entry
                    // becomes the carried one. The last carried entry falls off the end and stays
                    // in currentScore, currentName and countryIndex. A tie does not displace, because
                    // the test is strict, so an equal score lands below the existing one. What is
                    // left carried is never larger than any table entry, so running this again on
                    // the next paint changes nothing.
                    if (this.currentScore <= this.scoreValues[i]) continue;
                    // Keeps the displaced entry in the tmp fields before it is overwritten.
                    this.tmpScore = this.scoreValues[i];
                    this.tmpName = this.nameValues[i];
                    this.tmpFlag = this.flagValues[i];
                    this.scoreValues[i] = this.currentScore;
                    this.nameValues[i] = this.currentName;
                    this.flagValues[i] = this.countryIndex;
                    this.currentScore = this.tmpScore;
                    this.currentName = this.tmpName;
                    this.countryIndex = this.tmpFlag;
                }
                // Draws each row at listTop + 20*i + 20, with the rank at x 25, the name at 45,
                // the flag at 145 and the score at 195 from the left edge of 10. A row whose name
                // equals the typed name is drawn in font12Alt to mark the player.
                for (int i = 0; i < loopCount; ++i) {
                    if (String.valueOf(this.inputBuffer).equals(this.nameValues[i])) {
                        GMIDlet.font12Alt.drawString(graphics, new StringBuffer(String.valueOf(i + 1)).toString(), Resources.centerX - 110 + 15, this.listTop + (i * 20) + 3 + 20, 20);
                        GMIDlet.font12Alt.drawString(graphics, this.nameValues[i], Resources.centerX - 110 + 35, this.listTop + (i * 20) + 3 + 20, 20);
                        // flagValues entries must lie in 0..14, because they index the fifteen
                        // loaded flags.
                        graphics.drawImage(this.flagImages[this.flagValues[i]], Resources.centerX - 110 + 135, this.listTop + (i * 20) + 4 + 20, 20);
                        GMIDlet.font12Alt.drawString(graphics, MainCanvas.formatScore(this.scoreValues[i]), Resources.centerX - 110 + 185, this.listTop + (i * 20) + 4 + 20, 20);
                        continue;
                    }
                    GMIDlet.font12Plain.drawString(graphics, new StringBuffer(String.valueOf(i + 1)).toString(), Resources.centerX - 110 + 15, this.listTop + (i * 20) + 3 + 20, 20);
                    GMIDlet.font12Plain.drawString(graphics, this.nameValues[i], Resources.centerX - 110 + 35, this.listTop + (i * 20) + 3 + 20, 20);
                    graphics.drawImage(this.flagImages[this.flagValues[i]], Resources.centerX - 110 + 135, this.listTop + (i * 20) + 4 + 20, 20);
                    GMIDlet.font12Plain.drawString(graphics, MainCanvas.formatScore(this.scoreValues[i]), Resources.centerX - 110 + 185, this.listTop + (i * 20) + 4 + 20, 20);
                }
                // After game over the bottom offers two keys, menu on the left and add on the
                // right. Otherwise only the right-hand next label shows, which starts the next
                // round.
                if (GMIDlet.pauseCanvas.gameOver) {
                    GMIDlet.font15Plain.drawString(graphics, Resources.menuLabel, 0, Resources.screenHeight, 36);
                    GMIDlet.font15Plain.drawString(graphics, Resources.addLabel, Resources.screenWidth, Resources.screenHeight, 40);
                    return;
                }
                GMIDlet.font15Plain.drawString(graphics, Resources.nextLabel, Resources.screenWidth, Resources.screenHeight, 40);
                return;
            }
            case 1015: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                // Loads its own background and title because the submit prompt can follow the
                // result screen directly.
                if (this.menuBackground == null) {
                    this.menuBackground = Resources.loadImage("/menu.png");
                }
                if (this.titleImage == null) {
                    this.titleImage = Resources.loadImage("/mtitle.png");
                }
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                ScrollText.draw(graphics, Resources.submitPrompt, 140, 12, 18, 200, GMIDlet.font15Plain, 20, 0xFFFFFF);
                graphics.setColor(0);
                graphics.fillRect(0, Resources.screenHeight - GMIDlet.font15Plain.getHeight(), Resources.screenWidth, GMIDlet.font15Plain.getHeight());
                // The left label matches the left keys, which return to the main menu. The right
                // label matches the right keys, which open GMIDlet.scoreForm.
                GMIDlet.font15Plain.drawString(graphics, Resources.noLabel, 1, Resources.screenHeight, 36);
                GMIDlet.font15Plain.drawString(graphics, Resources.yesLabel, Resources.screenWidth, Resources.screenHeight, 40);
                break;
            }
            case 1016: {
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                GMIDlet.font15Plain.drawString(graphics, Resources.selectRouteLabel, Resources.centerX, 110, 17);
                // The same two-button layout as state 1010, driven by optionIndex. It draws with
                // the mode button images loaded there, so this state is entered only from 1010.
                switch (this.optionIndex) {
                    case 0: {
                        graphics.drawImage(this.modeButtonImage, Resources.centerX, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40, 3);
                        graphics.drawImage(this.modeButtonImage2, Resources.centerX, Resources.centerY + 10 + 40, 3);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.modeButtonImage2, Resources.centerX, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40, 3);
                        graphics.drawImage(this.modeButtonImage, Resources.centerX, Resources.centerY + 10 + 40, 3);
                    }
                }
                // The back bar is drawn before the labels, so labels near the bottom stay visible
                // above it.
                if (this.fromSettings == 1) {
                    MainCanvas.drawBottomBar(graphics);
                }
                switch (this.optionIndex) {
                    case 0: {
                        GMIDlet.font12Plain.drawString(graphics, Resources.labelQuickGame, Resources.centerX + 5, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40 - 2, 3);
                        GMIDlet.font12Alt.drawString(graphics, Resources.labelChampionship, Resources.centerX + 5, Resources.centerY + 10 + 40 - 2, 3);
                        return;
                    }
                    case 1: {
                        GMIDlet.font12Alt.drawString(graphics, Resources.labelQuickGame, Resources.centerX + 5, Resources.centerY - 10 - this.modeButtonImage.getHeight() + 40 - 2, 3);
                        GMIDlet.font12Plain.drawString(graphics, Resources.labelChampionship, Resources.centerX + 5, Resources.centerY + 10 + 40 - 2, 3);
                        return;
                    }
                }
                return;
            }
            case 1017: {
                int i = 0;
                graphics.drawImage(this.menuBackground, 0, 0, 20);
                graphics.drawImage(this.titleImage, Resources.centerX, 0, 17);
                // Loads the flags and form images on first use. These are the same flags state
                // 1014 uses.
                if (this.flagImages == null) {
                    this.flagImages = new Image[15];
                    this.flagImages[0] = Resources.loadImage("/small_flags/austria.png");
                    this.flagImages[1] = Resources.loadImage("/small_flags/china.png");
                    this.flagImages[2] = Resources.loadImage("/small_flags/czech.png");
                    this.flagImages[3] = Resources.loadImage("/small_flags/finland.png");
                    this.flagImages[4] = Resources.loadImage("/small_flags/france.png");
                    this.flagImages[5] = Resources.loadImage("/small_flags/germany.png");
                    this.flagImages[6] = Resources.loadImage("/small_flags/hungary.png");
                    this.flagImages[7] = Resources.loadImage("/small_flags/india.png");
                    this.flagImages[8] = Resources.loadImage("/small_flags/italy.png");
                    this.flagImages[9] = Resources.loadImage("/small_flags/poland.png");
                    this.flagImages[10] = Resources.loadImage("/small_flags/romania.png");
                    this.flagImages[11] = Resources.loadImage("/small_flags/russia.png");
                    this.flagImages[12] = Resources.loadImage("/small_flags/serbia.png");
                    this.flagImages[13] = Resources.loadImage("/small_flags/ukraine.png");
                    this.flagImages[14] = Resources.loadImage("/small_flags/us.png");
                }
                if (this.arrowLeftImage == null) {
                    this.arrowLeftImage = Resources.loadImage("/arrl.png");
                }
                if (this.arrowRightImage == null) {
                    this.arrowRightImage = Resources.loadImage("/arrr.png");
                }
                if (this.okButtonImage == null) {
                    this.okButtonImage = Resources.loadImage("/btn_ok.png");
                }
                GMIDlet.font12Plain.drawString(graphics, Resources.enterNamePrompt, 20, 110, 20);
                // The name box turns green (65280 is 0x00FF00) while focus is on either key row,
                // because those rows type into it.
                if (this.focusSection != 0 && this.focusSection != 1) {
                    graphics.setColor(0xFFFFFF);
                } else {
                    graphics.setColor(65280);
                }
                // The four lines outline the name box. With a font h pixels tall, its top is at
                // 120 + h and its bottom at 130 + 2h, since (h+10)<<1 is 2h + 20. For h = 12 that
                // is 132 to 154.
                graphics.drawLine(20, 110 + GMIDlet.font12Plain.getHeight() + 10, Resources.screenWidth - 20, 110 + GMIDlet.font12Plain.getHeight() + 10);
                graphics.drawLine(20, 110 + (GMIDlet.font12Plain.getHeight() + 10 << 1), Resources.screenWidth - 20, 110 + (GMIDlet.font12Plain.getHeight() + 10 << 1));
                graphics.drawLine(20, 110 + GMIDlet.font12Plain.getHeight() + 10, 20, 110 + (GMIDlet.font12Plain.getHeight() + 10 << 1));
                graphics.drawLine(Resources.screenWidth - 20, 110 + GMIDlet.font12Plain.getHeight() + 10, Resources.screenWidth - 20, 110 + (GMIDlet.font12Plain.getHeight() + 10 << 1));
                GMIDlet.font12Plain.drawString(graphics, String.valueOf(this.inputBuffer), 24, 110 + GMIDlet.font12Plain.getHeight() + 10 + 4, 20);
                while (i < Resources.letterKeysA.length) {
                    // Letter keys are laid out 12 pixels apart from x 20 at y 140 + 2h. Digit keys
                    // use the same spacing at y 150 + 3h. focusItem picks the same column in
                    // either row.
                    GMIDlet.font12Plain.drawString(graphics, Resources.letterKeysA[i], 20 + i * 12, 110 + (GMIDlet.font12Plain.getHeight() << 1) + 30, 20);
                    ++i;
                }
                int j = 0;
                while (j < Resources.letterKeysN.length) {
                    GMIDlet.font12Plain.drawString(graphics, Resources.letterKeysN[j], 20 + j * 12, 110 + GMIDlet.font12Plain.getHeight() * 3 + 40, 20);
                    ++j;
                }
                // The focus box is red while FIRE is held and green otherwise. In sections 2 and 3
                // the colour left from the name box is kept, and no key box is drawn.
                if (this.focusSection == 0 || this.focusSection == 1) {
                    if (this.keyHeld) {
                        graphics.setColor(0xFF0000);
                    } else {
                        graphics.setColor(65280);
                    }
                }
                switch (this.focusSection) {
                    case 0: {
                        // The box is 2 pixels left of the key and 4 pixels wider and taller than
                        // its label, so it frames the key with a small margin.
                        graphics.drawRect(20 + 12 * this.focusItem - 2, 110 + (GMIDlet.font12Plain.getHeight() << 1) + 30 - 1, GMIDlet.font12Plain.stringWidth(Resources.letterKeysA[this.focusItem]) + 4, GMIDlet.font12Plain.getHeight() + 4);
                        break;
                    }
                    case 1: {
                        graphics.drawRect(20 + 12 * this.focusItem - 2, 110 + GMIDlet.font12Plain.getHeight() * 3 + 40 - 1, GMIDlet.font12Plain.stringWidth(Resources.letterKeysN[this.focusItem]) + 4, GMIDlet.font12Plain.getHeight() + 4);
                    }
                }
                GMIDlet.font12Plain.drawString(graphics, Resources.enterCountryPrompt, 20, 110 + (GMIDlet.font12Plain.getHeight() << 2) + 50, 20);
                if (this.focusSection == 2) {
                    graphics.setColor(65280);
                } else {
                    graphics.setColor(0xFFFFFF);
                }
                // The country box spans 170 + 5h to 180 + 6h and turns green when section 2 has
                // focus. The arrows are drawn just outside its left and right edges.
                graphics.drawLine(20, 110 + GMIDlet.font12Plain.getHeight() * 5 + 60, Resources.screenWidth - 20, 110 + GMIDlet.font12Plain.getHeight() * 5 + 60);
                graphics.drawLine(20, 110 + GMIDlet.font12Plain.getHeight() * 6 + 70, Resources.screenWidth - 20, 110 + GMIDlet.font12Plain.getHeight() * 6 + 70);
                graphics.drawLine(20, 110 + GMIDlet.font12Plain.getHeight() * 5 + 60, 20, 110 + GMIDlet.font12Plain.getHeight() * 6 + 70);
                graphics.drawLine(Resources.screenWidth - 20, 110 + GMIDlet.font12Plain.getHeight() * 5 + 60, Resources.screenWidth - 20, 110 + GMIDlet.font12Plain.getHeight() * 6 + 70);
                graphics.drawImage(this.arrowLeftImage, 20 - this.arrowLeftImage.getWidth() - 2, 110 + GMIDlet.font12Plain.getHeight() * 6 + 70 - (GMIDlet.font12Plain.getHeight() + 10) / 2 - this.arrowLeftImage.getHeight() / 2, 20);
                graphics.drawImage(this.arrowRightImage, Resources.screenWidth - 20 + 2, 110 + GMIDlet.font12Plain.getHeight() * 6 + 70 - (GMIDlet.font12Plain.getHeight() + 10) / 2 - this.arrowRightImage.getHeight() / 2, 20);
                // countryIndex indexes both countryNames and the 15 flagImages, so countryNames must
                // not be longer than 15.
                GMIDlet.font12Plain.drawString(graphics, Resources.countryNames[this.countryIndex], 22, 110 + (GMIDlet.font12Plain.getHeight() + 10) / 2 + GMIDlet.font12Plain.getHeight() * 5 + 60 - GMIDlet.font12Plain.getHeight() / 2, 20);
                // The flag is right-aligned inside the country box and vertically centred on the
                // same line as the country name.
                graphics.drawImage(this.flagImages[this.countryIndex], Resources.screenWidth - 20 - this.flagImages[this.countryIndex].getWidth() - 2, 110 + (GMIDlet.font12Plain.getHeight() + 10) / 2 + GMIDlet.font12Plain.getHeight() * 5 + 60 - this.flagImages[this.countryIndex].getHeight() / 2, 20);
                graphics.drawImage(this.okButtonImage, Resources.centerX, 110 + GMIDlet.font12Plain.getHeight() * 7 + 80, 17);
                // Only focus on section 3 adds the green frame around the OK button. It is drawn 1
                // pixel smaller than the image so it stays on its border.
                if (this.focusSection != 3) return;
                graphics.setColor(65280);
                graphics.drawRect(Resources.centerX - this.okButtonImage.getWidth() / 2, 110 + GMIDlet.font12Plain.getHeight() * 7 + 80, this.okButtonImage.getWidth() - 1, this.okButtonImage.getHeight() - 1);
                return;
            }
            default: {
                return;
            }
        }
    }

    // value is in tenths, e.g. 105 -> "10.5"
    public static String formatScore(int val) {
        // Subtracting (val/10)*10 gives the last digit. For 237 that is 23 with remainder 7, so it
        // returns "23.7".
        return new StringBuffer(String.valueOf(val / 10)).append(".").append(val - val / 10 * 10).toString();
    }

    /**
     * Game actions are checked first. Every branch of that switch returns, so the raw key code
     * checks below run only for keys whose game action matches no case. The checks use DOWN 6, UP
     * 1, FIRE 8, RIGHT 5 and LEFT 2.
     */
    protected final void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case 6:
            case 56: {
                switch (this.screenState) {
                    case 1004: {
                        // Down wraps from the last item back to 0.
                        this.menuIndex = this.menuIndex >= Resources.mainMenuItems.length - 1 ? 0 : ++this.menuIndex;
                        return;
                    }
                    case 1009: {
                        this.submenuIndex = this.submenuIndex >= Resources.pauseMenuItems.length - 1 ? 0 : ++this.submenuIndex;
                        return;
                    }
                    case 1005: {
                        // These text pages share one static scroll offset, so scrolling carries
                        // over between them.
                        ++ScrollText.offset;
                        return;
                    }
                    case 1007: {
                        ++ScrollText.offset;
                        return;
                    }
                    case 1008: {
                        ++ScrollText.offset;
                        return;
                    }
                    case 1015: {
                        ++ScrollText.offset;
                        return;
                    }
                    case 1010: {
                        // With two buttons, down simply toggles between them. Up does the same in
                        // the next block.
                        if (this.modeIndex == 0) {
                            this.modeIndex = 1;
                            return;
                        }
                        this.modeIndex = 0;
                        return;
                    }
                    case 1016: {
                        if (this.optionIndex == 0) {
                            this.optionIndex = 1;
                            return;
                        }
                        this.optionIndex = 0;
                        return;
                    }
                    case 1017: {
                        // Down moves from the letter row through the digit row and country box to
                        // the OK button, and stops at 3.
                        if (this.focusSection < 3) {
                            ++this.focusSection;
                            return;
                        }
                        this.focusSection = 3;
                        return;
                    }
                }
                return;
            }
            case 1:
            case 50: {
                switch (this.screenState) {
                    case 1004: {
                        // Up from item 0 adds length - 1, jumping to the last item. With seven
                        // items, 0 becomes 6. Any other index steps back by one.
                        this.menuIndex = this.menuIndex <= 0 ? this.menuIndex + (Resources.mainMenuItems.length - 1) : --this.menuIndex;
                        return;
                    }
                    case 1009: {
                        this.submenuIndex = this.submenuIndex <= 0 ? this.submenuIndex + (Resources.pauseMenuItems.length - 1) : --this.submenuIndex;
                        return;
                    }
                    case 1005: {
                        --ScrollText.offset;
                        return;
                    }
                    case 1007: {
                        --ScrollText.offset;
                        return;
                    }
                    case 1008: {
                        --ScrollText.offset;
                        return;
                    }
                    case 1015: {
                        --ScrollText.offset;
                        return;
                    }
                    case 1010: {
                        if (this.modeIndex == 1) {
                            this.modeIndex = 0;
                            return;
                        }
                        this.modeIndex = 1;
                        return;
                    }
                    case 1016: {
                        if (this.optionIndex == 1) {
                            this.optionIndex = 0;
                            return;
                        }
                        this.optionIndex = 1;
                        return;
                    }
                    case 1017: {
                        // Up moves focus back toward the letter row and stops at 0.
                        if (this.focusSection > 0) {
                            --this.focusSection;
                            return;
                        }
                        this.focusSection = 0;
                        return;
                    }
                }
                return;
            }
            case 8:
            case 53: {
                switch (this.screenState) {
                    case 1003: {
                        // Leaving the intro frees its picture before the menu loads its own
                        // images.
                        this.unloadSplash();
                        this.screenState = 1004;
                        return;
                    }
                    case 1004: {
                        // Item 0 starts the mode choice for play (fromSettings 0), item 3 opens
                        // the same screen with fromSettings 1, and item 2 toggles sound. Items 1,
                        // 4 and 5 open text pages and item 6 exits.
                        switch (this.menuIndex) {
                            case 0: {
                                this.fromSettings = 0;
                                this.screenState = 1010;
                                break;
                            }
                            case 1: {
                                this.screenState = 1005;
                                break;
                            }
                            case 4: {
                                this.screenState = 1007;
                                break;
                            }
                            case 5: {
                                this.screenState = 1008;
                                break;
                            }
                            case 2: {
                                if (this.soundOn) {
                                    this.soundOn = false;
                                    break;
                                }
                                this.soundOn = true;
                                break;
                            }
                            case 3: {
                                this.fromSettings = 1;
                                this.screenState = 1010;
                                break;
                            }
                            case 6: {
                                MainCanvas.exitApp();
                            }
                        }
                        return;
                    }
                    case 1009: {
                        switch (this.submenuIndex) {
                            case 0: {
                                // Resume frees the menu images before returning to the paused game
                                // canvas, which keeps its own state.
                                this.releaseImages();
                                GMIDlet.pauseCanvas.paused = false;
                                GMIDlet.display.setCurrent(GMIDlet.pauseCanvas);
                                return;
                            }
                            case 1: {
                                // Restart clears the running total, resets and ends the current
                                // game, then returns to the mode choice. The main menu choice
                                // below does the same without clearing totalScore.
                                this.totalScore = 0;
                                GMIDlet.pauseCanvas.resetGame();
                                GMIDlet.pauseCanvas.endGame();
                                GMIDlet.pauseCanvas.paused = false;
                                this.screenState = 1010;
                                return;
                            }
                            case 2: {
                                GMIDlet.pauseCanvas.resetGame();
                                GMIDlet.pauseCanvas.endGame();
                                GMIDlet.pauseCanvas.paused = false;
                                this.screenState = 1004;
                                return;
                            }
                            case 3: {
                                GMIDlet.pauseCanvas.paused = false;
                                MainCanvas.exitApp();
                                return;
                            }
                        }
                        return;
                    }
                    case 1010: {
                        this.screenState = 1016;
                        return;
                    }
                    case 1016: {
                        // Confirming the route leads to the name form in play, or to the score
                        // table when opened from menu item 3.
                        if (this.fromSettings == 0) {
                            this.screenState = 1017;
                            return;
                        }
                        this.screenState = 1006;
                        return;
                    }
                    case 1017: {
                        switch (this.focusSection) {
                            case 0: {
                                // keyHeld is set before the length check, so the focus box flashes
                                // red even when the 8-character name is full.
                                this.keyHeld = true;
                                // The last letter key types a space instead of its label. Other
                                // letters append their label, and both stop at 8 characters.
                                if (this.focusItem < Resources.letterKeysA.length - 1) {
                                    if (this.inputBuffer.length() < 8) {
                                        this.inputBuffer.append(Resources.letterKeysA[this.focusItem]);
                                        return;
                                    }
                                    return;
                                }
                                if (this.inputBuffer.length() < 8) {
                                    this.inputBuffer.append(" ");
                                    return;
                                }
                                return;
                            }
                            case 1: {
                                // The last digit key deletes the final character and does nothing
                                // on an empty name. The others append their label up to 8
                                // characters.
                                if (this.focusItem < Resources.letterKeysN.length - 1) {
                                    if (this.inputBuffer.length() < 8) {
                                        this.inputBuffer.append(Resources.letterKeysN[this.focusItem]);
                                    }
                                } else if (this.inputBuffer.length() > 0) {
                                    this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
                                }
                                this.keyHeld = true;
                                return;
                            }
                            case 3: {
                                // Resetting the counter gives state 1011 its full 20 wait frames,
                                // and gives 1012 its single hand-off later.
                                this.frameCounter2 = 0;
                                this.screenState = 1011;
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
            case 5:
            case 54: {
                switch (this.screenState) {
                    case 1004: {
                        // Right raises volume only on the sound item with sound on, up to level 5.
                        // setLevel takes 0..100, so level 5 sends 100.
                        if (this.menuIndex != 2 || !this.soundOn || GMIDlet.volumeLevel >= 5) break;
                        ++GMIDlet.volumeLevel;
                        GMIDlet.volumeControl.setLevel(GMIDlet.volumeLevel * 20);
                        break;
                    }
                    case 1017: {
                        switch (this.focusSection) {
                            case 0:
                            case 1: {
                                // The letter and digit rows share this right-hand limit, taken
                                // from letterKeysA.
                                if (this.focusItem < Resources.letterKeysA.length - 1) {
                                    ++this.focusItem;
                                    return;
                                }
                                return;
                            }
                            case 2: {
                                // Right cycles forward through the countries and wraps to 0 after
                                // the last.
                                if (this.countryIndex < Resources.countryNames.length - 1) {
                                    ++this.countryIndex;
                                    return;
                                }
                                this.countryIndex = 0;
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
            case 2:
            case 52: {
                switch (this.screenState) {
                    case 1004: {
                        // Left lowers volume by one step, down to level 0, under the same
                        // conditions as raising it.
                        if (this.menuIndex != 2 || !this.soundOn || GMIDlet.volumeLevel <= 0) break;
                        --GMIDlet.volumeLevel;
                        GMIDlet.volumeControl.setLevel(GMIDlet.volumeLevel * 20);
                        break;
                    }
                    case 1017: {
                        switch (this.focusSection) {
                            case 0:
                            case 1: {
                                if (this.focusItem > 0) {
                                    --this.focusItem;
                                    return;
                                }
                                return;
                            }
                            case 2: {
                                // Left cycles backward and wraps from 0 to the last country.
                                if (this.countryIndex > 0) {
                                    --this.countryIndex;
                                    return;
                                }
                                this.countryIndex = Resources.countryNames.length - 1;
                                return;
                            }
                        }
                    }
                }
                return;
            }
        }
        // Right-hand keys, including # (35). They act as "no" or back on most screens. On the
        // sound prompt they turn sound off.
        if (keyCode == 22 || keyCode == -22 || keyCode == 35 || keyCode == -7) {
            switch (this.screenState) {
                case 1002: {
                    this.unloadSplash();
                    this.soundOn = false;
                    this.screenState = 1003;
                    return;
                }
                case 1005: {
                    this.screenState = 1004;
                    return;
                }
                case 1006: {
                    this.screenState = 1004;
                    return;
                }
                case 1007: {
                    this.screenState = 1004;
                    return;
                }
                case 1008: {
                    this.screenState = 1004;
                    return;
                }
                case 1014: {
                    // After game over, the right-hand key passes totalScore to the submit form
                    // and opens the submit prompt. Otherwise the next round starts.
                    if (GMIDlet.pauseCanvas.gameOver) {
                        ScoreSubmitForm.score = this.totalScore;
                        this.totalScore = 0;
                        this.screenState = 1015;
                        return;
                    }
                    // The game canvas runs its next round and takes the display back without
                    // leaving the result state, so a later return to this canvas shows the result
                    // table again.
                    GMIDlet.pauseCanvas.nextRound();
                    GMIDlet.pauseCanvas.paused = false;
                    GMIDlet.display.setCurrent(GMIDlet.pauseCanvas);
                    return;
                }
                case 1015: {
                    GMIDlet.display.setCurrent(GMIDlet.scoreForm);
                    return;
                }
                case 1010: {
                    // Back from the mode or route screen works only when it was opened from the
                    // menu. In play these keys do nothing here.
                    if (this.fromSettings == 1) {
                        this.screenState = 1004;
                        return;
                    }
                    return;
                }
                case 1016: {
                    if (this.fromSettings == 1) {
                        this.screenState = 1010;
                        return;
                    }
                    return;
                }
            }
            return;
        }
        // Left-hand keys, including * (42). They mean "yes" on the sound prompt, open the high
        // scores from 1007, save after game over, and decline on the submit prompt.
        if (keyCode == 21 || keyCode == -21 || keyCode == 42 || keyCode == -6) {
            switch (this.screenState) {
                case 1002: {
                    this.unloadSplash();
                    this.soundOn = true;
                    this.screenState = 1003;
                    return;
                }
                case 1007: {
                    // The high score canvas is built once and reused on later visits.
                    if (GMIDlet.highScoreCanvas == null) {
                        GMIDlet.highScoreCanvas = new HighScoreCanvas();
                    }
                    GMIDlet.display.setCurrent(GMIDlet.highScoreCanvas);
                    return;
                }
                case 1014: {
                    if (GMIDlet.pauseCanvas.gameOver) {
                        // The total is handed to the submit form and saved at once, then cleared
                        // before returning to the main menu. Without game over these keys do
                        // nothing on the result screen.
                        ScoreSubmitForm.score = this.totalScore;
                        GMIDlet.scoreForm.saveGame();
                        this.totalScore = 0;
                        this.screenState = 1004;
                        return;
                    }
                    return;
                }
                case 1015: {
                    this.screenState = 1004;
                    return;
                }
            }
        }
    }

    /**
     * Releasing FIRE in the name form's key rows clears keyHeld, which returns the focus box from
     * red to green on the next paint.
     */
    public final void keyReleased(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case 8:
            case 53: {
                switch (this.screenState) {
                    case 1017: {
                        switch (this.focusSection) {
                            case 0: {
                                this.keyHeld = false;
                                return;
                            }
                            case 1: {
                                this.keyHeld = false;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty, so showing or hiding the canvas changes no state. Timed states continue only
     * through later paints.
     */
    protected final void showNotify() {
    }

    protected final void hideNotify() {
    }

    /**
     * The timer is cancelled and cleared before the MIDlet is destroyed, so no scheduled work runs
     * after destroyApp. notifyDestroyed then reports to the platform that the MIDlet has ended.
     */
    private static void exitApp() {
        if (GMIDlet.timer != null) {
            GMIDlet.timer.cancel();
            GMIDlet.timer = null;
        }
        GMIDlet.instance.destroyApp(true);
        GMIDlet.instance.notifyDestroyed();
    }
}
