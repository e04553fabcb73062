package standin.nas;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in NAS: the block (deny) list of one stand-in NAS, shared by {@link ToolsArea} (view, replace)
 * and {@link MonitorArea} (block an online user's IP). Entries are single hosts, networks
 * ("ip/netmask") and ranges ("start - end"), each blocked forever or until an expiry time.
 */
final class ToolsAreaBlockList {
    static final String HOST = "IP_SEC_HOST";
    static final String NETWORK = "IP_SEC_NETWORK";
    static final String INTERVAL = "IP_SEC_INTERVAL";

    /** Duration index (as the app's duration lists order it) to minutes; 0 is forever. */
    private static final int[] DURATION_MINUTES = {0, 5, 30, 60, 24 * 60};

    private static final Map<StandInNas, ToolsAreaBlockList> LISTS = new WeakHashMap<>();

    static final class Entry {
        final String ip;
        final String type;
        /** Expiry in ms since the epoch; 0 blocks forever. */
        final long until;

        Entry(String ip, String type, long until) {
            this.ip = ip;
            this.type = type;
            this.until = until;
        }

        /** "0" for forever, else the time left as "1h5m" / "25m". */
        String remaining(long now) {
            if (until == 0) {
                return "0";
            }
            long minutes = Math.max(1, (until - now + 59999) / 60000);
            return minutes >= 60 ? (minutes / 60) + "h" + (minutes % 60) + "m" : minutes + "m";
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    static synchronized ToolsAreaBlockList of(StandInNas nas) {
        return LISTS.computeIfAbsent(nas, n -> new ToolsAreaBlockList());
    }

    /** The live entries; expired ones are dropped. */
    synchronized List<Entry> entries() {
        long now = System.currentTimeMillis();
        entries.removeIf(e -> e.until != 0 && e.until <= now);
        return new ArrayList<>(entries);
    }

    /** Adds (or renews) a single host for the duration with this index. */
    synchronized void block(String ip, int durationIndex) {
        int minutes = durationIndex >= 0 && durationIndex < DURATION_MINUTES.length ? DURATION_MINUTES[durationIndex] : 0;
        entries.removeIf(e -> e.ip.equals(ip));
        entries.add(new Entry(ip, HOST, minutes == 0 ? 0 : System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * Replaces the list with these (ip → type) entries; an entry already listed keeps its expiry,
     * a new one is blocked forever. Returns the first malformed entry, or null when all were taken.
     */
    synchronized String replace(LinkedHashMap<String, String> wanted) {
        for (Map.Entry<String, String> w : wanted.entrySet()) {
            if (!valid(w.getKey(), w.getValue())) {
                return w.getKey();
            }
        }
        List<Entry> next = new ArrayList<>();
        for (Map.Entry<String, String> w : wanted.entrySet()) {
            long until = 0;
            for (Entry e : entries) {
                if (e.ip.equals(w.getKey())) {
                    until = e.until;
                }
            }
            next.add(new Entry(w.getKey(), w.getValue(), until));
        }
        entries.clear();
        entries.addAll(next);
        return null;
    }

    static boolean valid(String ip, String type) {
        try {
            if (HOST.equals(type)) {
                return address(ip) >= 0;
            }
            if (NETWORK.equals(type)) {
                String[] parts = ip.split("/");
                return parts.length == 2 && address(parts[0]) >= 0 && address(parts[1]) >= 0;
            }
            if (INTERVAL.equals(type)) {
                String[] parts = ip.split("-");
                return parts.length == 2 && address(parts[0].trim()) >= 0
                        && address(parts[0].trim()) <= address(parts[1].trim());
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** Dotted IPv4 address as a number, or -1 when malformed. */
    static long address(String ip) {
        String[] octets = ip == null ? new String[0] : ip.trim().split("\\.", -1);
        if (octets.length != 4) {
            return -1;
        }
        long value = 0;
        for (String octet : octets) {
            if (!octet.matches("\\d{1,3}") || Integer.parseInt(octet) > 255) {
                return -1;
            }
            value = value * 256 + Integer.parseInt(octet);
        }
        return value;
    }
}
