/*
 * Provides appendLog, whose empty body discards the text it is given.
 */
package teldavex;

public class myLog {

    public static void appendLog(String text){
    }
}
