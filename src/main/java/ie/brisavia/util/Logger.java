/*
 * Keeps log entries in memory in one shared instance, recording them only while enabled and
 * optionally mirroring each one to Android's Log at the matching level. Each entry carries its
 * creation time, tag and level. Entries are rendered one per line, either for the whole list or
 * only for lines that contain a filter text. The list has no size cap and is emptied only by
 * clear().
 */
package ie.brisavia.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * <h1>Development logger</h1>
 * NB: This class is <b>strictly</b> for dev purposes.
 * Access logs via the singleton returned by getInstance().
 */
public class Logger {

    public enum Level {
        Debug,
        Warn,
        Error
    }

    public class LogMessage {

        /**
         * The constructor overwrites these defaults; only date keeps its initializer, which is the
         * moment the entry is created.
         */
        Level level = Level.Debug;
        String tag = "Independent Logger";
        String message = "";
        Date date = new Date();

        public LogMessage(String tag, String message, Level level) {
            this.tag = tag;
            this.message = message;
            this.level = level;
        }

        @Override
        public String toString() {
            // Renders as the date followed directly by "[tag] [Level] message", with no space
            // before the first bracket.
            return this.date.toString() + "[" + this.tag + "] [" + this.level + "] " + this.message;
        }

    }

    /**
     * Created eagerly when the class loads, so getInstance always returns the same non-null
     * instance.
     */
    private static final Logger instance = new Logger();

    /**
     * Off by default: until setEnabled(true) is called, every log call is discarded and nothing is
     * kept for later.
     */
    Boolean enabled = false;
    Boolean pipeToConsole = false;
    /**
     * 100 is only the initial capacity; entries keep accumulating until clear() is called.
     */
    ArrayList<LogMessage> messages = new ArrayList<>(100);

    private Logger() {
    }

    public void debug(String tag, String message) {
        log(tag, message, Level.Debug);
    }

    public void warn(String tag, String message) {
        log(tag, message, Level.Warn);
    }

    public void error(String tag, String message) {
        log(tag, message, Level.Error);
    }

    public void clear() {
        this.messages.clear();
    }

    public String logsAsString() {
        return logsToString(messages);
    }

    public String logsAsStringFilteredBy(String filter) {
        StringBuilder filteredLogs = new StringBuilder();
        for (LogMessage logMessage : messages) {

            // Matches case-insensitively against the whole rendered line, so the filter can match
            // the date, tag or level as well as the message.
            if (logMessage.toString().toLowerCase().contains(filter.toLowerCase())) {
                filteredLogs.append(logMessage.toString() + "\n");
            }
        }
        return filteredLogs.toString();
    }

    private String logsToString(ArrayList<LogMessage> logs) {
        StringBuilder logsNewline = new StringBuilder();
        for (LogMessage logMessage : logs) {
            logsNewline.append(logMessage.toString() + "\n");
        }
        return logsNewline.toString();
    }

    private void log(String tag, String message, Level level) {

        if (this.enabled) {
            LogMessage log = new LogMessage(tag, message, level);
            this.messages.add(log);

            // Console output sits inside the enabled check, so setting pipeToConsole alone prints
            // nothing.
            if (pipeToConsole) {
                if (level == Level.Debug) {
                    Log.d(tag, message);
                } else if (level == Level.Warn) {
                    Log.w(tag, message);
                } else if (level == Level.Error) {
                    Log.e(tag, message);
                }
            }
        }
    }

    public static Logger getInstance() {
        return instance;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getPipeToConsole() {
        return pipeToConsole;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setPipeToConsole(Boolean pipe) {
        this.pipeToConsole = pipe;
    }

}
