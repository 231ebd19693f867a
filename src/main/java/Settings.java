/*
 * Keeps a level byte and a sound flag in a record of the record store "nvcheck.ini". The
 * constructor sets defaults and then loads; if loading fails or finds no record, createRecord adds
 * a record holding the current fields. The id from load or createRecord is kept in recordId, and
 * save overwrites that record in place after setting level to 1. Each record is a byte followed by
 * a boolean.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Settings {
    private String      storeName;            // Name of the record store

    /**
     * Id of the settings record, set by load from the last record read or by createRecord; save
     * writes to this id.
     */
    private int         recordId;           

    /**
     * Starts at 0 and is set to 1 by every save.
     */
    public byte         level=(byte)0;
    public boolean      soundOn=false;

    // c'tor
    public Settings() {

    	// Set defaults
        setDefaults();
        
        // Record store name
        storeName  = "nvcheck.ini";

        // Load, or create the record if loading failed
        if(!load()) {
        	// Writes the current fields, which are the defaults unless load read a record before
        	// it failed.
        	createRecord();
        }
    }

    private void setDefaults() {
        level = 0;
        soundOn = false;
    }
    
    /**
     * Reads the settings
     */
    private boolean load() 
    {
        RecordStore      rs  = null;
        RecordEnumeration re = null;
        int numRecords =0;
        boolean ok = true;

        try {
            rs = RecordStore.openRecordStore(storeName, true);
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return false;
        }

        try {
            // Zero records means nothing has been saved yet; the else branch below then fails the
            // load so the constructor creates a record.
            numRecords = rs.getNumRecords();
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            ok = false;
        }     

        if (numRecords > 0)
        {
	        try {
	            re = rs.enumerateRecords(null, null, false); 
	        }
	        catch (RecordStoreException rse) {
	            System.out.println(rse);
	            rse.printStackTrace();
	            ok = false;
	        }
	        
	        try // read all records
	        {        	
	        	// Every record read overwrites the fields and recordId, so with several records
	        	// the last one enumerated wins.
	        	while (re.hasNextElement())
	            {
	                int              id;
	                ByteArrayInputStream bais;
	                DataInputStream    dis;
	
	                id  = re.nextRecordId();
	                bais = new ByteArrayInputStream(rs.getRecord(id));
	                dis  = new DataInputStream(bais);
	                try {
	                	// Set before the reads, so a record that ends early still supplies its id.
	                	recordId = id;
	                    level    = dis.readByte();
	                    soundOn  = dis.readBoolean();
	                }
	                catch (EOFException eofe)
	                {
	                    System.out.println(eofe);
	                    eofe.printStackTrace();
	                    ok = false;
	                }
	            }         
	            // Releases the enumeration once all records have been read.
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
        }
        else ok = false;
        
        // Closing is attempted whether or not the reads succeeded, and a failure here also fails
        // the load.
        try {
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
     * Writes the settings, always storing level 1
     */
    public final void save()
    {
        int              id = recordId;         
        RecordStore        rs = null;  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream   dos  = new DataOutputStream(baos);            

    	try {
            rs = RecordStore.openRecordStore(storeName, true);
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return;
        }

        try {
            // Also updates the field, so callers see level 1 after saving.
            level = 1;
            dos.writeByte(level);
            dos.writeBoolean(soundOn);
            dos.flush();

        }
        catch (IOException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }

        byte[] a = baos.toByteArray();  
        try {
            // Replaces the existing record in place rather than adding one, so the store keeps a
            // single settings record; this relies on recordId naming a record that exists.
            rs.setRecord(id, a, 0, a.length);
            baos.reset(); 
        }
        catch (RecordStoreException rse)
        {
            System.out.println(rse);
            rse.printStackTrace();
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


    /**
     * Creates a new settings record
     */
    private void createRecord() {

        RecordStore          rs;
        ByteArrayOutputStream baos;
        DataOutputStream     dos;
        int id;

        rs               = null;
        baos             = new ByteArrayOutputStream();
        dos              = new DataOutputStream(baos);

        id = 0;

        try {
           rs = RecordStore.openRecordStore(storeName, true);
        }
        catch (RecordStoreException rse) {
           System.out.println(rse);
           rse.printStackTrace();
           return;
        }

        try
        {
            try
            {
                // Asks for the id that the addRecord call below will assign, so recordId matches
                // the new record; if the call fails, id stays 0.
                id = rs.getNextRecordID();
            }
            catch (RecordStoreException e)
            {
                System.out.println(e);
                e.printStackTrace();
            }

            recordId = id;
            // A byte and then a boolean, the order in which load reads them.
            dos.writeByte(level);
            dos.writeBoolean(soundOn);
            dos.flush();
        }
        catch (IOException e)
        {
            System.out.println(e);
            e.printStackTrace();
        }

        byte[] a = baos.toByteArray();

        try
        {
           rs.addRecord(a, 0, a.length);
           baos.reset(); 
        }
        catch (RecordStoreException rse)
        {
           System.out.println(rse);
           rse.printStackTrace();
        }

        try
        {
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse)
        {
           System.out.println(rse);
           rse.printStackTrace();
        }
    }
    
}
