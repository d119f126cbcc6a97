package jaldalix.optional.aweme;

import android.util.Log;

/**
 * The Ticket Guard log, under one tag.
 */
public class TicketGuardLogger {

    public static void log(String message) {
        Log.d("TicketGuard", message);
    }
}
