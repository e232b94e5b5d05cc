/*
 * Holds the game's shared static strings, tables and layout values: menu, command and screen
 * labels, two rosters of computer opponents with country indexes and per-level scores, and the
 * record store name chosen at startup. It also holds the player's name and e-mail, plus an image
 * loader that logs each load. Other classes read and write these fields directly, as nothing but
 * the class itself is final.
 */
import javax.microedition.lcdui.Image;

/**
 * ================= Game Resources and Constants class ====================
 */
public final class Resources {

    // Game title
    public static String gameTitle = "DeadeyeShooting";

    // Game mode labels
    public static String labelRifle = "Miltiq bilan";
    public static String labelPistol = "Pistolit bilan";
    public static String labelQuickGame = "Tezkor o'yin";
    public static String labelChampionship = "Chempionat";

    // UI text
    public static String enterNamePrompt = "ISMINGIZNI YOZING :";
    /**
     * Two rows of 14 entries for on-screen name entry, letters A to M and N to Z, where the last
     * entry of each row is a word rather than a letter.
     */
    public static String[] letterKeysA = {"A","B","C","D","E","F","G","H","I","J","K","L","M","SPACE"};
    public static String[] letterKeysN = {"N","O","P","Q","R","S","T","U","V","W","X","Y","Z","O'CHIRISH"};
    public static String enterCountryPrompt = "MAMLAKATINGIZNI KIRITING :";

    // Country names
    public static String[] countryNames = {"O'zbekiston","China","Czech Republic","Finland",
                                    "France","Germany","Hungary","India","Italy","Poland",
                                    "Romania","Russia","Serbia","Ukraine","U.S.A"};

    public static String finalRoundLabel = "Final Round";
    public static String prepRoundLabel = "Tayyorlanish Roundi ";
    /**
     * Ends with a space so that a value appended after it stays separate.
     */
    public static String currentScoreLabel = "Hozirgi raunddagi achko : ";
    public static String posLabel = "Pos";
    public static String playersLabel = "O'yinchilar";
    public static String countryLabel = "Mamlakati";
    public static String resultsLabel = "Natijalar";
    public static String nextLabel = "Keyingisi(*)";
    public static String selectGameLabel = "O'yinni tanla";
    public static String selectRouteLabel = "Yo'lni tanlang";

    // Record store name for highscores
    public static String recordStoreName = "DDBB";

    // AI player names
    public static String[] playerNames = {"Abhinav Bindra","Qinan Zhu","Henri Hakkinen",
                                   "A.G.Moldoveanu","K.Prikhodchenko","Peter Sidi",
                                   "Stevan Pletikosic","Sergey Kruglov",""};
    // Index into countryNames for each AI player
    public static int[] playerCountries = {7,1,3,10,11,6,12,11,0};

    /**
     * Parallel to playerNames: each array in this group has nine entries, and the ninth, which
     * matches the empty name, is 0.
     */
    public static int[] finalScores = {1045,1027,1014,1029,1034,1034,1027,1020,0};
    /**
     * Index 0 here belongs to the same opponent as index 0 in playerNames and playerCountries.
     */
    public static int[] scoresTier0 = {1000,1000,1000,990,990,980,1000,1000,0};

    // AI player scores by level
    public static int[] scoresTier1 = {1990,2000,2000,1980,1980,1970,1980,1990,0};
    /**
     * Values grow by about a thousand from one tier to the next, for example 1990, 2990, 3970 for
     * the first opponent across tiers 1 to 3.
     */
    public static int[] scoresTier2 = {2990,3000,2990,2970,2980,2970,2980,2970,0};
    public static int[] scoresTier3 = {3970,4000,3990,3970,3960,3960,3960,3950,0};
    public static int[] scoresTier4 = {4970,4990,4990,4970,4950,4950,4950,4950,0};
    public static int[] scoresTier5 = {5960,5970,5980,5960,5950,5950,5950,5950,0};
    public static int[] scoresTier6 = {7005,6997,6994,6989,6984,6984,6977,6970,0};

    // Second set of AI player names
    public static String[] championNames = { "Oleksandr Petriv", "Ralf Schumann", "Christian Reitz",
                                    "Leonid Yekimov", "Keith Sanderson", "Roman Bondaruk", "" };
    // Index into countryNames for each of these players
    public static int[] championCountries = { 13, 5, 5, 11, 14, 13, 0 };
    /**
     * Parallel to championNames and championCountries: these arrays have seven entries, and the
     * last, which matches the empty name, is 0.
     */
    public static int[] championFinalScores = { 2002, 2005, 2003, 1972, 1936, 1947, 0 };
    // Scores per player per level
    public static int[] championScoresTier1 = { 960, 970, 970, 990, 970, 960, 0 };
    /**
     * championScoresTier1 to championScoresTier7 also rise tier by tier, for example 960, 1950,
     * 2890 for the first entry.
     */
    public static int[] championScoresTier2 = { 1950, 1960, 1970, 1940, 1950, 1900, 0 };
    public static int[] championScoresTier3 = { 2890, 2880, 2890, 2910, 2890, 2860, 0 };
    public static int[] championScoresTier4 = { 3870, 3870, 3880, 3900, 3880, 3860, 0 };
    public static int[] championScoresTier5 = { 4830, 4840, 4850, 4860, 4870, 4830, 0 };
    public static int[] championScoresTier6 = { 5800, 5790, 5790, 5810, 5830, 5800, 0 };
    public static int[] championScoresTier7 = { 7802, 7795, 7793, 7782, 7766, 7747, 0 };

    // Screen layout, set on each paint, and the current round's score
    public static int screenWidth;
    public static int centerX;
    public static int screenHeight;
    public static int roundScore;
    public static int centerY;
    /**
     * Filled from the saved string at startup and from the form's fields on OK. saveGame and the
     * submit thread call trim on them, so they must be non-null by then.
     */
    public static String playerName;     // Current player name
    public static String playerEmail;  // Player e-mail

    // Main menu items
    public static String[] mainMenuItems = {"O'yin","Yordam","Ovoz bor","Achkolar",
                                     "Dunyo achkosi","O'yin haqida","Chiqish"};
    // Pause menu items
    public static String[] pauseMenuItems = {"Davomidan","Yangi o'yin","Bosh  menyu","Chiqish"};

    // Command labels
    public static String backLabel = "Orqaga(#)";
    public static String pauseLabel = "pauza";
    public static String resumeLabel = "Davom etish(*)";
    public static String addLabel = "Qo'shish(#)";
    public static String menuLabel = "Menyu(*)";
    public static String yesLabel = "HA(#)";
    public static String noLabel = "YO'Q(*)";

    // Sound toggle labels
    public static String soundOnLabel = "Ovoz bor", soundOffLabel = "Ovoz yo'q";

    // High score labels
    public static String titleLabel = "Unvon", scoreLabel = "Achko", waitLabel = "Kutib turing...";

    // About/Instructions text
    public static String instructionsText = "Bu o'yinda 2 xil o'yin joylashtirilgan.Merganlik sportini 2 xil o'yini ya'ni 1-Miltiqdan 10 metrdan o'q otish.2-Pestoletdan 25 metrdan o'q otish o'yinlari bor.Bu o'yinni o'ynash uchun quyidagi tugmalarni ishlatishingiz mumkin bo'ladi.<2> tepaga,<4> chapga,<6> o'ngga,<8> pastga va <5> tugmasi o'q otadi.";
    public static String aboutText = "Bu o'yinni versiyasi 1.0.3 By Sardor.Bu o'yin 3D formatda ishlangan o'yin bo'lib,o'yinda siz 2 xil usulda o'ynaysiz.1-Miltiqdan o'q otish,2-Pestoletdan o'q otish.@ http://mygames.example";
    public static String worldScoreIntro = "Siz bu yerda DUNYO ACHKO sini bilib,olishingiz mumkin.";
    public static String submitPrompt = "Siz hozirgi natijangizni DUNYO ACHKO si ga qo'shishni xohlaysizmi?";

    // For loading Images with debug
    private static int imageCounter;

    // Load image with error handling
    public static Image loadImage(String path) {
        // The counter goes up before each attempt, so the logged number gives the load order even
        // when one fails. A failure is caught and logged and the method returns null, so callers
        // must check for null.
        try {
            imageCounter++;
            Image img = Image.createImage(path);
            System.out.println(new StringBuffer(String.valueOf(imageCounter)).append(".").append(path).append("\t kuting").toString());
            return img;
        } catch (Exception e) {
            System.out.println(new StringBuffer(String.valueOf(imageCounter)).append(".").append(path).append("\t yopiq").toString());
        }
        return null;
    }

}
