/*
 * Keeps a plain-text log on external storage. appendLog adds one timestamped line per call, and
 * readLog returns every line. Both are synchronized on the class, so a read never sees a line
 * another thread in this process is still writing.
 */
package com.taltator.flitrack.vts.extra;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log: timestamped lines appended to a file on external storage.
 */
public class MyDebug {

    public static File getLogFile() {
        return new File(Environment.getExternalStorageDirectory(), "VTS/vts_log.txt");
    }

    public static synchronized void appendLog(String text) {
        File file = getLogFile();
        // Creates the folder on first use. Write errors are only printed, so a failed append loses
        // that message without telling the caller.
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            // Newlines become spaces so each call stays on one line. For example, "a\nb" is stored
            // as the time, a space, then "a b".
            writer.write(time + " " + text.replace("\n", " ") + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The logged lines, oldest first; empty when nothing has been logged.
     */
    public static synchronized ArrayList<String> readLog() {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(getLogFile()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // A log file that does not exist yet ends up here, and the empty list is returned.
            e.printStackTrace();
        }
        return lines;
    }
}
