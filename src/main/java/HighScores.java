/*
 * Keeps a list of name-score entries, highest first, loads it from and saves it to the record
 * store "xcm.hsc", and draws it as a centred table. The constructor loads the stored records and
 * falls back to six placeholder entries when loading fails or finds nothing. submitScore then
 * edits the list in place through findPlayerIndex and insertSorted, so it stays sorted and keeps
 * its length. save replaces every stored record with one record per entry, and draw reads the list
 * and the current player name to highlight that player's row.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements a top5+1 of hi-scores with sorted insertion, RMS-persistent storage and rendering
 */
public final class HighScores {
    /**
     * Ordered highest score first; on a tie the older entry stays ahead, because insertSorted only
     * goes before strictly lower scores.
     */
    private Vector    entries;                           // List of score entries
    private Font       font;                              // Font to use for rendering
    private int width, height;                            // Size-limitations
    /**
     * Source of the current player's name, read afresh on each submitScore, findPlayerIndex and
     * draw call.
     */
    private NameEntryForm player;

    /**
     * C'tor
     */
    public  HighScores(NameEntryForm _player, int _width, int _height, Font _font) {
        // Set font
        this.player = _player;
        this.font = _font;
        this.width  = _width;
        this.height = _height;

        // Initialize internal storage
        entries = new Vector();

        // Retrieve hi-scores from db so far (if available)
        boolean ok = load();
        // load clears the list before reading, so a failure part-way leaves only the entries read
        // so far; resetEntries then discards those as well.
        if (!ok || count() <= 0)
            // Failed or no entries, just reset
            resetEntries();
    }

    /**
     * Resets to default values
     */
    private void resetEntries() {

        // Six entries form the table that submitScore maintains: it removes one entry for each
        // entry it adds, so the length set here is kept.
        entries.removeAllElements();
        entries.addElement(new ScoreEntry("Noname", 0));
        entries.addElement(new ScoreEntry("Noname", 0));
        entries.addElement(new ScoreEntry("Noname", 0));
        entries.addElement(new ScoreEntry("Noname", 0));
        entries.addElement(new ScoreEntry("Noname", 0));
        entries.addElement(new ScoreEntry("Noname", 0));
    }

    /**
     * Reads the scores
     */
    private boolean load() 
    {
        RecordStore      rs  = null;
        RecordEnumeration re = null;
        boolean ok = true;

        try {
            // The second argument creates the store if it is absent, so on a first run there are
            // no records, the list stays empty, and the constructor resets it.
            rs = RecordStore.openRecordStore("xcm.hsc", true);
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return false;
        }

        try {
            re = rs.enumerateRecords(null, null, false); 
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            ok = false;
        }

        // Cleared so that records are not added on top of entries already in memory.
        entries.removeAllElements();

        try // read all records
        {
            while (re.hasNextElement())
            {
                int                id;
                ByteArrayInputStream bais;
                DataInputStream    dis;

                id  = re.nextRecordId();
                bais = new ByteArrayInputStream(rs.getRecord(id));
                dis  = new DataInputStream(bais);
                try {
                    // Each record holds one UTF name followed by one int score, the layout save
                    // writes; insertSorted restores descending order whatever order the
                    // enumeration returns.
                    insertSorted(new ScoreEntry(dis.readUTF(), dis.readInt()));
                }
                catch (EOFException eofe)
                {
                    System.out.println(eofe);
                    eofe.printStackTrace();
                    // A short record is skipped and marks the load as failed, but the loop carries
                    // on with the remaining records.
                    ok = false;
                }
            }            
            re.destroy();
        }
        catch (RecordStoreException rse)
        {
            System.out.println(rse);
            rse.printStackTrace();
            ok = false;
        }
        catch (IOException e)
        {
            System.out.println(e);
            e.printStackTrace();
            ok = false;
        }

        try {
            // Closing is attempted after every read outcome; a failure here also fails the load.
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Saves the scores
     */
    public final void save()
    {
        RecordStore        rs = null;                 
        RecordEnumeration  re = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream   dos  = new DataOutputStream(baos);            
        int id = 0;

        try {
            rs = RecordStore.openRecordStore("xcm.hsc", true);
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return;
        }

        try {
            re = rs.enumerateRecords(null, null, false); 
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }

        try // delete all existing records
        {                    
            // All old records are deleted first, so the store ends up holding only the current
            // list and not a mix with earlier saves.
            while (re.hasNextElement())
            {
                id  = re.nextRecordId();
                try {
                    rs.deleteRecord(id);
                }
                catch (RecordStoreException rse)
                {
                    System.out.println(rse);
                    rse.printStackTrace();
                }
            }
            re.destroy();
        }
        catch (RecordStoreException rse)
        {
            System.out.println(rse);
            rse.printStackTrace();
        }



        // One record per entry, written in list order.
        for (int i=0;i<count();i++)
        {
            ScoreEntry se = (ScoreEntry)entries.elementAt(i);
            try
            {
                dos.writeUTF(se.name);
                dos.writeInt(se.score);
                dos.flush();
            }
            catch (IOException e)
            {
                System.out.println(e);
                e.printStackTrace();
            }

            // Holds the bytes of the current entry only, because the buffer is reset at the end of
            // each pass.
            byte[] a = baos.toByteArray();  
            try {
                rs.addRecord(a, 0, a.length);
            }
            catch (RecordStoreException rse)
            {
                System.out.println(rse);
                rse.printStackTrace();
            }              
            // Without this reset, each later record would also contain every earlier entry.
            baos.reset(); 
        }


        try
        {
            rs.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }    
    }


    private int count()
    {
        return entries.size();
    }

    /**
     * Submits a hi-score to the internal list of 6 entries
     * @param score New score of the current player
     */
    public final void submitScore(int score) {
        // Insert list record to temporary list of top6
        ScoreEntry se = new ScoreEntry(player.getPlayerName(), score);
        int myIndex = 0;

        // A player already listed is matched by name, ignoring case, and is replaced only when the
        // new score is strictly higher; removing before inserting keeps one row per player and
        // leaves the length unchanged.
        if((myIndex = findPlayerIndex()) != -1)
        {
            ScoreEntry existingEntry = (ScoreEntry) entries.elementAt(myIndex);
            if(se.score > existingEntry.score)
            {
                entries.removeElementAt(myIndex);
                insertSorted(se);
            }
        }
        else
        {
            ScoreEntry scoreEntry;
            // The last entry has the lowest score, and the new score must beat it strictly.
            scoreEntry = (ScoreEntry) entries.elementAt(count()-1);
            if(se.score > scoreEntry.score)
            {
                insertSorted(se);
                // Inserting first and then dropping the last element keeps the length. Example:
                // scores 50, 40, 30, 20, 10, 0 and a new 25 give 50, 40, 30, 25, 20, 10.
                entries.removeElementAt(count()-1);
            }
        }

    }

    /**
     * Implements a sorted insertion into the ordered vector of top5
     * @param newEntry
     */
    private void insertSorted(ScoreEntry newEntry) {

        Enumeration vEnum     = entries.elements();
        ScoreEntry  nextEntry;

        while (vEnum.hasMoreElements()) {
            nextEntry = (ScoreEntry) vEnum.nextElement();

            if (nextEntry.score < newEntry.score) {
                // indexOf finds nextEntry itself because ScoreEntry does not override equals;
                // returning at once stops the enumeration from going on over the changed vector.
                entries.insertElementAt(newEntry, entries.indexOf(nextEntry));
                return;
            }
        }
        // Reached when no entry scores lower, including on an empty list, so the new entry goes
        // last.
        entries.addElement(newEntry);

    }

    /**
     * Check if player already on board
     * @return Index of the player's entry, or -1
     */
    public final int findPlayerIndex() {

    	int index;
    	// Both names are upper-cased, so names that differ only in case count as one player; the
    	// first match wins.
    	String playerName = player.getPlayerName().toUpperCase();
    	
        for (index=0; index<count(); index++) {
        	ScoreEntry nextEntry = (ScoreEntry)entries.elementAt(index);
            if(playerName.compareTo(nextEntry.name.toUpperCase()) == 0)
                return index;
        }
        
        return -1;
    }
    
    /**
     * Renders the hi-scores into the canvas
     * @param g Graphics object to render into
     */
    public final void draw(Graphics g) {
        // Example: with six entries, a font height of 12 and a height of 200, the table takes 8*12
        // + 3*7 = 117 pixels, so y starts at (200 - 117) / 2 = 41.
        int y;
        String titleText = Texts.getText(2);
        
        // Calculate vertical center of the hi-scores table (title, blank line, entries, spacing)
        // Start drawing from the calculated top of the hi-scores title
        y = (height - ( (font.getHeight()*(count()+2)) + (3*((count()+2) -1))))/2 ;

        g.setFont(font);

        //title
        int x = (width - font.stringWidth(titleText)) / 2;
        g.setColor(0x40, 0x40, 0x40);
        g.drawString(titleText, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff, 0xff, 0xff);
        g.drawString(titleText, x+1, y+1, Graphics.TOP | Graphics.LEFT);

        // Skips the title row and a blank row: with a font height of 12 this adds 13 + 14 = 27.
        y += (font.getHeight()+1) + (font.getHeight()+2) ;  // Height of text itself

        // Entry positions
        String nameText = "Jane Sample   9999";
        // The sample string sets the table width; names start at nameX and scores are
        // right-aligned to end at scoreX.
        int nameX  = (width - font.stringWidth(nameText)) / 2;
        int scoreX = nameX + font.stringWidth(nameText);

        // Name of the player
        String playerName = player.getPlayerName();
        playerName = playerName.toUpperCase();

        // Draw top 5 + last entry (current user's list record, possibly)
        for (int i=0; i<count(); i++) {
            // Render entry for current player in highlight colors
            ScoreEntry nextEntry = (ScoreEntry)entries.elementAt(i);
            String scoreText;

            // A row whose name matches the player, ignoring case, is drawn in white and the other
            // rows in grey; each text is drawn twice, a dark copy and then a lighter copy one
            // pixel down and to the right.
            if (playerName.compareTo(nextEntry.name.toUpperCase()) == 0) {
                // Draw current user's list record
                g.setColor(0x40, 0x40, 0x40);
                g.drawString(nextEntry.name,  nameX,  y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff, 0xff, 0xff);
                g.drawString(nextEntry.name,  nameX+1,  y+1, Graphics.TOP | Graphics.LEFT);

                scoreText = Integer.toString(nextEntry.score);
                g.setColor(0x40, 0x40, 0x40);
                g.drawString(scoreText,  scoreX-font.stringWidth(scoreText),  y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff, 0xff, 0xff);
                g.drawString(scoreText,  scoreX-font.stringWidth(scoreText)+1,  y+1, Graphics.TOP | Graphics.LEFT);
            }
            else {
                // Draw regular list record
                g.setColor(0x40, 0x40, 0x40);
                g.drawString(nextEntry.name,  nameX,  y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x80, 0x80, 0x80);
                g.drawString(nextEntry.name,  nameX+1,  y+1, Graphics.TOP | Graphics.LEFT);
                scoreText = Integer.toString(nextEntry.score);

                g.setColor(0x40, 0x40, 0x40);
                g.drawString(scoreText,  scoreX-font.stringWidth(scoreText),  y, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x80, 0x80, 0x80);
                g.drawString(scoreText,  scoreX-font.stringWidth(scoreText)+1,  y+1, Graphics.TOP | Graphics.LEFT);
            }

            // Each row moves down by the font height plus 3.
            y += (font.getHeight()+1) + 2;  // Height of text itself
        }

    }

}
