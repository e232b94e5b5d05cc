/*
 * A form asks for the player's name and e-mail, keeps a top-five table in the main canvas, and
 * stores it as one delimited string in record 1 of a record store. It also sends the score to a
 * web server. loadGame runs at startup before the form exists and fills saveData. On OK or Back,
 * commandAction calls saveGame, which ranks the static score into the table, rewrites the record
 * and returns to the game canvas. OK alone then starts run on a new thread for the HTTP request.
 * The static recordStore is opened and closed within each load or save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * ================= Form for score submission ====================
 */
public final class ScoreSubmitForm extends Form implements Runnable, CommandListener {
    /**
     * Read by saveGame for ranking and by run for the request.
     */
    static int score = 0;           // Current score to submit
    /**
     * Opened and closed within one run call.
     */
    private HttpConnection connection;
    private Thread submitThread;

    // Record store for saving scores
    private static RecordStore recordStore;
    // Save data format:
    // name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%playerName&email$
    static String saveData = "0%A!B";

    private TextField nameField;    // Player name input
    private TextField emailField;   // Email input
    private Command okCommand = new Command("OK", Command.SCREEN, 1);
    private Command backCommand;

    public ScoreSubmitForm() {
        super("Achkoni kiritish");

        backCommand = new Command("Orqaga", Command.BACK, 1);
        // The name is limited to 15 characters and the e-mail to 30.
        nameField = new TextField("*ism:", "", 15, TextField.ANY);
        emailField = new TextField("*Email:", "", 30, TextField.ANY);
        nameField.setString(Resources.playerName);
        emailField.setString(Resources.playerEmail);
        this.addCommand(okCommand);
        this.addCommand(backCommand);
        append(nameField);
        append(emailField);
        // Never started as built here; OK replaces it with a fresh Thread before starting, since a
        // Java Thread can be started only once.
        submitThread = new Thread(this);
        setCommandListener(this);
    }

    // ===================== Command Handler ===================
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == okCommand) {
            Resources.playerName = nameField.getString().trim();
            Resources.playerEmail = emailField.getString().trim();

            // Both values are trimmed first, so a field holding only spaces fails this check.
            if (Resources.playerName.equals("") || Resources.playerName == null ||
                Resources.playerEmail.equals("") || Resources.playerEmail == null) {
                // Validation failed - show alert
                Alert alertDialog = new Alert("");
                alertDialog.setString("Iltimos quyidagi tugmani bosmang baribir bosilmaydi '*'");
                alertDialog.setType(AlertType.INFO);
                // The alert stays until it is dismissed. The form is then
                // shown again because it was current.
                alertDialog.setTimeout(Alert.FOREVER);
                GMIDlet.display.setCurrent(alertDialog);
                return;
            }

            // The score is inserted and stored once the fields are filled, as the form is left, so
            // OK or Back after the alert above enters it only once.
            GMIDlet.scoreForm.saveGame();

            // Created again when null, as after destroyApp has cancelled and cleared the shared
            // timer.
            if (GMIDlet.timer == null) {
                GMIDlet.timer = new Timer();
            }
            // Switches back to the game canvas, then adds one more GameTimerTask at the 70 ms period
            // used at startup. The score is sent by run, on submitThread, so that the thread that
            // delivered the command does not wait for the reply.
            GMIDlet.gameCanvas.screenState = 1004;
            GMIDlet.gameCanvas.setFullScreenMode(true);
            GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
            GMIDlet.timer.schedule(new GameTimerTask(), 0L, 70L);
            submitThread = new Thread(this);
            submitThread.start();
        } else if (cmd == backCommand) {
            // Back - restart game canvas
            if (GMIDlet.timer == null) {
                GMIDlet.timer = new Timer();
            }
            GMIDlet.scoreForm.saveGame();
            GMIDlet.gameCanvas.screenState = 1004;
            GMIDlet.gameCanvas.setFullScreenMode(true);
            GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
            GMIDlet.timer.schedule(new GameTimerTask(), 0L, 70L);
            try {
                if (submitThread != null) {
                    submitThread = null;
                }
            } catch (Exception e) {
            }
        }
    }

    // Percent-encodes a value for use in a URL query string
    private static String urlEncode(String value) throws UnsupportedEncodingException {
        // Only ASCII letters and digits pass through unchanged, and every other UTF-8 byte becomes
        // %XX in upper-case hex. For example, "Ali B" becomes Ali%20B, and the two bytes C3 B6 of
        // ö become %C3%B6.
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int k = 0; k < bytes.length; k++) {
            // The mask turns a signed byte into 0 to 255, so that ch >> 4 and ch & 0xF both index
            // the 16 hex digits; a negative byte would give a negative index.
            int ch = bytes[k] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                out.append((char) ch);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xF));
            }
        }
        return out.toString();
    }

    // ===================== Runnable ===================
    public final void run() {
        // The player name is trimmed and encoded, and the score is appended as a plain integer.
        try {
            // Submit score to web server
            connection = (HttpConnection) Connector.open(new StringBuffer("http://www.scores.example/backend/scoresubmission.asp?game=").
                    append(Resources.gameTitle).
                    append("&ism=").append(urlEncode(Resources.playerName.trim())).
                    append("&achko=").append(score).
                    append("&seriyasi=N240_320").toString());
            // Reading the code sends the request and waits for the reply on submitThread.
            connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure only appends this note.
            append("Aloqa yo'q ");
        } finally {
            // Clears the connection so the next run opens a fresh one.
            try {
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                if (submitThread != null) {
                    submitThread = null;
                }
            } catch (Exception e) {
            }
        }
    }

    // ===================== Save game data ===================
    public final void saveGame() {
        System.out.println("saveGame is called...");

        boolean updateRequired = false;
        int tempScore = score;
        // The name is trimmed the same way as in the saved string, so table entries and the stored
        // player name match.
        String tempName = Resources.playerName.trim();

        // Insert the current score into the top five
        for (int i = 0; i < 5; i++) {
            // Ranks by carrying: when the carried score beats slot i they swap, and the displaced
            // entry is compared at i+1; whatever is carried out of slot 4 is dropped. For example,
            // 50,40,30,20,10 with 35 becomes 50,40,35,30,20. A tie does not displace, so an equal
            // score ranks below the older entry.
            if (GMIDlet.gameCanvas.scores[i] < tempScore) {
                updateRequired = true;
                int swapScore = GMIDlet.gameCanvas.scores[i];
                GMIDlet.gameCanvas.scores[i] = tempScore;
                tempScore = swapScore;
                String swapName = GMIDlet.gameCanvas.levelNames[i];
                GMIDlet.gameCanvas.levelNames[i] = tempName;
                tempName = swapName;
            }
        }

        // Rebuilt with the same delimiters that the GMIDlet constructor splits on, so names and
        // e-mail must not contain them to be read back correctly.
        saveData =  new StringBuffer(String.valueOf(GMIDlet.gameCanvas.levelNames[0])).append("@").
                append(GMIDlet.gameCanvas.scores[0]).append("/").append(GMIDlet.gameCanvas.levelNames[1]).
                append("*").append(GMIDlet.gameCanvas.scores[1]).append("~").
                append(GMIDlet.gameCanvas.levelNames[2]).append("^").append(GMIDlet.gameCanvas.scores[2]).
                append("(").append(GMIDlet.gameCanvas.levelNames[3]).append(")").
                append(GMIDlet.gameCanvas.scores[3]).append("!").append(GMIDlet.gameCanvas.levelNames[4]).
                append("#").append(GMIDlet.gameCanvas.scores[4]).append("%").
                append(Resources.playerName.trim()).append("&").append(Resources.playerEmail.trim()).append("$").toString();

        try {
            byte[] dataBytes;
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                // writeUTF adds a two-byte length prefix that loadGame's readUTF expects, and it
                // fails on strings over 65535 encoded bytes.
                dataStream.writeUTF(saveData);
                dataBytes = byteStream.toByteArray();
                dataStream.close();
            } catch (IOException e) {
                // Turned into a RecordStoreException so that one catch closes the store.
                throw new RecordStoreException();
            }
            recordStore = RecordStore.openRecordStore(Resources.recordStoreName, true);
            // Overwrites record 1, which loadGame creates in an empty store under the same name;
            // both therefore need the same recordStoreName.
            recordStore.setRecord(1, dataBytes, 0, dataBytes.length);
            closeRecordStore();
        } catch (RecordStoreException e) {
            closeRecordStore();
        }
    }

    // ===================== Load game data ===================
    public static void loadGame() {
        try {
            // Passing true creates the store when it is missing, so a first run reaches the
            // empty-store branch.
            recordStore = RecordStore.openRecordStore(Resources.recordStoreName, true);

            if (recordStore.getNumRecords() == 0) {
                // First time - create default record
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                try {
                    byte[] dataBytes;
                    try {
                        // This default parses into the names A to E with score 0 and an empty
                        // player name and e-mail.
                        saveData = "A@0/B*0~C^0(D)0!E#0%&$";
                        dataStream.writeUTF(saveData);
                        dataBytes = byteStream.toByteArray();
                        dataStream.close();
                    } catch (IOException e) {
                        throw new RecordStoreException();
                    }
                    // In a new store this first record gets ID 1, the ID that getRecord and
                    // setRecord use.
                    recordStore.addRecord(dataBytes, 0, dataBytes.length);
                } catch (RecordStoreException e) {
                    closeRecordStore();
                    System.out.println(e);
                }
            } else {
                // Load existing record
                byte[] dataBytes = recordStore.getRecord(1);
                // getRecord returns null for a record with no data, in which case saveData keeps
                // its previous value.
                if (dataBytes != null) {
                    try {
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(dataBytes);
                        DataInputStream dataStream = new DataInputStream(byteStream);
                        saveData = dataStream.readUTF();
                        dataStream.close();

                        // An empty stored string is replaced by the default so that the
                        // constructor's parsing finds all delimiters.
                        if (saveData.equals("")) {
                            saveData = "A@0/B*0~C^0(D)0!E#0%&$";
                        }
                    } catch (IOException e) {
                    }
                }
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
        // Runs after both branches; if the error path has already closed the store,
        // closeRecordStore finds null and does nothing.
        closeRecordStore();
    }

    /**
     * Shared by loadGame and saveGame; errors on close are ignored and the field is cleared in
     * either case.
     */
    private static void closeRecordStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            recordStore = null;
        }
    }
}
