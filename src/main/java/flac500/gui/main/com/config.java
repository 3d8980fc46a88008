/*
 * Reads one float and 30 ints from the stream into static fields, 124 bytes in all, in declaration
 * order: vers first, then crpver through havekey. Other code reads the results as shared static
 * state. Each call overwrites these fields, and an IOException is only printed, so fields after
 * the failing read keep their previous values.
 */
package flac500.gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class config {
    /**
     * vers is the only float; reading it with readInt, or moving it to another position, would
     * shift every following int by 4 bytes and reinterpret its bits as an integer.
     */
    public static float vers; 
    public static int crpver;
    public static int thrver;
    public static int dynver; 
    public static int echo;
    public static int fiflg; 
    public static int fisflg; 
    public static int iavers5; 
    public static int ncwrite;
    public static int mesflg;
    public static int isvers; 
    public static int iavers; 
    public static int ibvers; 
    public static int itvers; 
    public static int hfiflg;
    public static int local; 
    public static int error; 
    public static int nerr; 
    public static int nercpy; 
    public static int logflg;
    public static int lunr;
    public static int lunw;
    public static int ncolmx; 
    public static int nlinmx;
    public static int inewvers;
    public static int flgdsi;
    public static int flg386;
    public static int cppver;
    public static int gw2ver;
    public static int miniver;
    public static int havekey;
    
    /**
     * Expects the stream to be positioned at vers and leaves it just past havekey; a null stream
     * throws a NullPointerException, which is not caught.
     */
    public static void readAll(DataInputStream is){
        try {
            vers = is.readFloat();
            crpver = is.readInt(); 
            thrver = is.readInt();
            dynver = is.readInt();
            echo = is.readInt(); 
            fiflg = is.readInt(); 
            fisflg = is.readInt(); 
            iavers5 = is.readInt(); 
            ncwrite = is.readInt();
            mesflg = is.readInt();
            isvers = is.readInt(); 
            iavers = is.readInt(); 
            ibvers = is.readInt(); 
            itvers = is.readInt(); 
            hfiflg = is.readInt();
            local = is.readInt(); 
            error = is.readInt(); 
            nerr = is.readInt(); 
            nercpy = is.readInt(); 
            logflg = is.readInt();
            lunr = is.readInt();
            lunw = is.readInt();
            ncolmx = is.readInt(); 
            nlinmx = is.readInt();
            inewvers = is.readInt();
            flgdsi = is.readInt();
            flg386 = is.readInt();
            cppver = is.readInt();
            gw2ver = is.readInt();
            miniver = is.readInt();
            havekey = is.readInt();
        } catch (IOException ex) {
            System.out.println("IO exception");
        }
    }    
}
