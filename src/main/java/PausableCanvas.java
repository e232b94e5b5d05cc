import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * ================= The shooting itself: target, sight, holes and rounds ====================
 * A championship is six qualifying rounds and the final, a quick game the final alone. The
 * player's mode, route, name and country are the ones chosen on MainCanvas.
 */
public final class PausableCanvas extends Canvas {
    public boolean paused;
    public boolean gameOver;
    public String resultTitle;
    // 0 to 5 are the qualifying rounds, 6 the final
    private int round;
    // The player's total over the game so far, in tenths
    private int total;
    private int shots;
    private int[] holeX = new int[20];
    private int[] holeY = new int[20];
    private int sightX;
    private int sightY;
    // The table overwrites the canvas's countryIndex, so the chosen country is kept here
    private int country;
    private Random random = new Random();

    public PausableCanvas() {
        this.setFullScreenMode(true);
        this.country = GMIDlet.gameCanvas.countryIndex;
        this.resetGame();
    }

    public final void resetGame() {
        this.round = GMIDlet.gameCanvas.optionIndex == 0 ? 6 : 0;
        this.total = 0;
        this.gameOver = false;
        this.startRound();
    }

    public final void nextRound() {
        ++this.round;
        this.startRound();
    }

    private void startRound() {
        Resources.roundScore = 0;
        this.shots = 0;
        this.sightX = Resources.centerX;
        this.sightY = Resources.centerY;
    }

    public final void endGame() {
        GMIDlet.stopSound();
        this.shots = 0;
    }

    // The pistol final is twenty shots, every other round ten
    private int roundShots() {
        return this.round == 6 && GMIDlet.gameCanvas.modeIndex == 1 ? 20 : 10;
    }

    private String roundTitle() {
        if (this.round == 6) {
            return Resources.finalRoundLabel;
        }
        return new StringBuffer(Resources.prepRoundLabel).append(this.round + 1).toString();
    }

    public final void paint(Graphics graphics) {
        if (!this.paused) {
            int drift = GMIDlet.gameCanvas.modeIndex == 0 ? 2 : 4;
            this.sightX += this.random.nextInt(2 * drift + 1) - drift;
            this.sightY += this.random.nextInt(2 * drift + 1) - drift;
        }
        graphics.setColor(0x5A7A5A);
        graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        // Ten rings, each 10 px wide; the inner seven are black
        for (int r = 10; r >= 1; --r) {
            graphics.setColor(r > 7 ? 0xFFFFFF : 0);
            graphics.fillArc(Resources.centerX - r * 10, Resources.centerY - r * 10, r * 20, r * 20, 0, 360);
            graphics.setColor(r > 7 ? 0 : 0xFFFFFF);
            graphics.drawArc(Resources.centerX - r * 10, Resources.centerY - r * 10, r * 20, r * 20, 0, 360);
        }
        graphics.setColor(0xFF8000);
        for (int i = 0; i < this.shots; ++i) {
            graphics.fillArc(this.holeX[i] - 2, this.holeY[i] - 2, 5, 5, 0, 360);
        }
        graphics.setColor(0xFF0000);
        graphics.drawArc(this.sightX - 8, this.sightY - 8, 16, 16, 0, 360);
        graphics.drawLine(this.sightX - 12, this.sightY, this.sightX + 12, this.sightY);
        graphics.drawLine(this.sightX, this.sightY - 12, this.sightX, this.sightY + 12);
        GMIDlet.font12Plain.drawString(graphics, this.roundTitle(), Resources.centerX, 4, Graphics.TOP | Graphics.HCENTER);
        GMIDlet.font12Plain.drawString(graphics, new StringBuffer(Resources.currentScoreLabel).append(MainCanvas.formatScore(Resources.roundScore)).toString(), Resources.centerX, 22, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0);
        graphics.fillRect(0, Resources.screenHeight - GMIDlet.font15Plain.getHeight(), Resources.screenWidth, GMIDlet.font15Plain.getHeight());
        GMIDlet.font15Plain.drawString(graphics, Resources.pauseLabel, 1, Resources.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        GMIDlet.font15Plain.drawString(graphics, String.valueOf(this.roundShots() - this.shots), Resources.screenWidth, Resources.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void keyPressed(int keyCode) {
        // The soft keys MainCanvas takes open the pause menu
        if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND || keyCode == -6 || keyCode == -7 || keyCode == 21 || keyCode == -21 || keyCode == 22 || keyCode == -22) {
            this.paused = true;
            this.showPauseMenu();
            return;
        }
        if (this.paused) {
            return;
        }
        switch (this.getGameAction(keyCode)) {
            case Canvas.UP: {
                this.sightY -= 5;
                return;
            }
            case Canvas.DOWN: {
                this.sightY += 5;
                return;
            }
            case Canvas.LEFT: {
                this.sightX -= 5;
                return;
            }
            case Canvas.RIGHT: {
                this.sightX += 5;
                return;
            }
            case Canvas.FIRE: {
                if (this.shots < this.roundShots()) {
                    this.shoot();
                }
            }
        }
    }

    /**
     * A hole d px from the centre scores 109 - d tenths inside the rings; the qualifying rounds
     * count whole rings only.
     */
    private void shoot() {
        GMIDlet.startSound();
        this.holeX[this.shots] = this.sightX;
        this.holeY[this.shots] = this.sightY;
        ++this.shots;
        int dx = this.sightX - Resources.centerX;
        int dy = this.sightY - Resources.centerY;
        int d = (int) Math.sqrt(dx * dx + dy * dy);
        int points = d < 100 ? 109 - d : 0;
        if (this.round < 6) {
            points = points / 10 * 10;
        }
        Resources.roundScore += points;
        if (this.shots == this.roundShots()) {
            this.endRound();
        }
    }

    /**
     * Hands the round's table to MainCanvas (screen 1014): this round's opponents and the
     * player's total, which the table inserts among them.
     */
    private void endRound() {
        MainCanvas canvas = GMIDlet.gameCanvas;
        boolean quick = canvas.optionIndex == 0;
        int[] scores;
        String[] names;
        int[] flags;
        if (canvas.modeIndex == 0) {
            int[][] tiers = {Resources.scoresTier0, Resources.scoresTier1, Resources.scoresTier2, Resources.scoresTier3, Resources.scoresTier4, Resources.scoresTier5, Resources.scoresTier6};
            scores = quick ? Resources.finalScores : tiers[this.round];
            names = Resources.playerNames;
            flags = Resources.playerCountries;
        } else {
            int[][] tiers = {Resources.championScoresTier1, Resources.championScoresTier2, Resources.championScoresTier3, Resources.championScoresTier4, Resources.championScoresTier5, Resources.championScoresTier6, Resources.championScoresTier7};
            scores = quick ? Resources.championFinalScores : tiers[this.round];
            names = Resources.championNames;
            flags = Resources.championCountries;
        }
        this.total += Resources.roundScore;
        canvas.totalScore = this.total;
        canvas.currentScore = this.total;
        canvas.currentName = canvas.inputBuffer.toString();
        canvas.countryIndex = this.country;
        // Copies, since the table sorts them in place
        canvas.scoreValues = new int[scores.length];
        System.arraycopy(scores, 0, canvas.scoreValues, 0, scores.length);
        canvas.nameValues = new String[names.length];
        System.arraycopy(names, 0, canvas.nameValues, 0, names.length);
        canvas.flagValues = new int[flags.length];
        System.arraycopy(flags, 0, canvas.flagValues, 0, flags.length);
        this.resultTitle = this.roundTitle();
        this.gameOver = this.round == 6;
        canvas.screenState = 1014;
        GMIDlet.display.setCurrent(canvas);
    }

    private void showPauseMenu() {
        GMIDlet.gameCanvas.screenState = 1009;
        GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
    }

    protected final void showNotify() {
    }

    // GMIDlet.pauseApp sets paused before it calls this, so the game resumes on the pause menu
    protected final void hideNotify() {
        if (this.paused) {
            this.showPauseMenu();
        }
    }
}
