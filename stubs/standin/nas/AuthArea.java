package standin.nas;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in NAS area: login (authLogin.cgi), two-step verification, identity calls and the session check.
 * <p>
 * authLogin.cgi checks the user and the Base64 password (or a qtoken it handed out) against the
 * accounts of the NAS and hands out a session id. The user {@link #TWO_STEP_USER} has two-step
 * verification on: its login answers need_2sv until it also sends security_code (the TOTP code of
 * {@link #TWO_STEP_SECRET}, RFC 6238, 30 s, 6 digits; see {@link #totp}) or security_answer
 * ({@link #TWO_STEP_ANSWER}). The identity calls give the NAS's cuid and the MAC address of its
 * first port.
 */
public class AuthArea implements StandInNas.Area {
    /** The account with two-step verification on. */
    public static final String TWO_STEP_USER = "twostep";
    public static final String TWO_STEP_PASSWORD = "twostep1234";
    /** The TOTP key of TWO_STEP_USER (its bytes as UTF-8). */
    public static final String TWO_STEP_SECRET = "standin-nas-2sv-key";
    public static final String TWO_STEP_QUESTION = "What is the name of this NAS?";
    public static final String TWO_STEP_ANSWER = "StandInNAS";
    public static final int EMERGENCY_TRY_LIMIT = 5;

    public static final String FIRMWARE_VERSION = "5.1.0";
    /** The firmware the NAS reports: -Dstandin.firmware.version (an older one opens the app's older screens), else FIRMWARE_VERSION. */
    public static String firmwareVersion() {
        return System.getProperty("standin.firmware.version", FIRMWARE_VERSION);
    }

    public static final String FIRMWARE_BUILD = "20231201";
    public static final String MODEL_NAME = "SI-451";
    public static final String PLATFORM = "X86_64";

    private final StandInNas nas;
    /** Each qtoken handed out, with its user: a token stays valid for later logins (one per remembering client). */
    private final Map<String, String> qtokens = new ConcurrentHashMap<>();
    private int emergencyTries = 0;

    AuthArea(StandInNas nas) {
        this.nas = nas;
        nas.accounts.put(TWO_STEP_USER, TWO_STEP_PASSWORD);
        nas.route("authLogin.cgi", this::authLogin);
        nas.route("qsync/qsyncsrvPrepare.cgi", r -> StandInNas.Reply.json("{\"CUID\":\"" + cuid(nas) + "\",\"MAC0\":\"" + mac0Colons() + "\"}"));
        nas.route("filemanager/qsyncPrepare.cgi", r -> StandInNas.Reply.json("{\"MAC0\":\"" + mac0() + "\"}"));
        nas.route("sys/sysRequest.cgi?subfunc=net_setting", this::netSetting);
        nas.route("sys/sysRequest.cgi?subfunc=sys_logs", this::sessionCheck);
    }

    @Override
    public void start() {
        System.out.println("two-step account: " + TWO_STEP_USER + " / " + TWO_STEP_PASSWORD
                + " (TOTP key \"" + TWO_STEP_SECRET + "\", code now " + totp(TWO_STEP_SECRET, System.currentTimeMillis()) + ")");
    }

    /** The 6-digit TOTP code of secret (HMAC-SHA1, 30 s steps) at the given time. */
    public static String totp(String secret, long timeMillis) {
        try {
            long step = timeMillis / 1000 / 30;
            byte[] counter = new byte[8];
            for (int i = 7; i >= 0; i--) {
                counter[i] = (byte) step;
                step >>>= 8;
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(counter);
            int o = h[h.length - 1] & 0xf;
            int code = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format(Locale.US, "%06d", code % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean validCode(String code) {
        long now = System.currentTimeMillis();
        for (int i = -1; i <= 1; i++) {
            if (totp(TWO_STEP_SECRET, now + i * 30000L).equals(code.trim()))
                return true;
        }
        return false;
    }

    /** The NAS's cloud id, fixed per machine and name. */
    static String cuid(StandInNas nas) {
        return String.format("%016X", (nas.serverName + SystemArea.hostName()).hashCode() * 2654435761L);
    }

    /** The MAC address of the first network port of this machine, 12 hex digits. */
    static String mac0() {
        try {
            Path net = Paths.get("/sys/class/net");
            if (Files.isDirectory(net)) {
                for (Path dev : (Iterable<Path>) Files.list(net).sorted()::iterator) {
                    if (dev.getFileName().toString().equals("lo") || !Files.exists(dev.resolve("address")))
                        continue;
                    String mac = new String(Files.readAllBytes(dev.resolve("address")), StandardCharsets.UTF_8).trim().replace(":", "").toUpperCase(Locale.US);
                    if (mac.length() == 12 && !mac.equals("000000000000"))
                        return mac;
                }
            }
        } catch (Exception e) {
            // no readable port: fall back to one made from the host name
        }
        return String.format("02%010X", SystemArea.hostName().hashCode() & 0xffffffffL);
    }

    /**
     * mac0() in the form the app keeps and wakes by: six hex pairs split by colons. Only
     * filemanager/qsyncPrepare.cgi gives the bare digits, which the app splits itself.
     */
    static String mac0Colons() {
        return mac0().replaceAll("(..)(?!$)", "$1:");
    }

    private StandInNas.Reply authLogin(StandInNas.Request r) {
        String user = r.param("user");
        StandInNas.Xml xml = new StandInNas.Xml();
        xml.open("model").tag("modelName", MODEL_NAME).tag("internalModelName", MODEL_NAME).tag("displayModelName", MODEL_NAME)
                .tag("platform", PLATFORM).close("model");
        xml.open("firmware").tag("version", firmwareVersion()).tag("number", "1").tag("build", FIRMWARE_BUILD).close("firmware");
        xml.tag("cuid", cuid(nas));
        if (r.param("logout") != null) { // the app's logout names only the sid
            nas.endSession(r.sid());
            return xml.tag("authPassed", 1).reply();
        }
        if (user == null) // a probe: who is there
            return xml.reply();

        boolean passwordOk = false;
        String password = nas.accounts.get(user);
        if (password != null && r.param("pwd") != null) {
            try {
                // a Base64 "+" sent without URL encoding arrives as a blank
                passwordOk = password.equals(new String(Base64.getDecoder().decode(r.param("pwd").replace(' ', '+')), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                passwordOk = false;
            }
        } else if (password != null && r.param("qtoken") != null) {
            passwordOk = user.equals(qtokens.get(r.param("qtoken")));
        }
        if (!passwordOk) {
            nas.event(1, user, r.remoteIp, "Failed to log in via user account \"" + user + "\".");
            return xml.tag("authPassed", 0).tag("username", user).reply();
        }

        if (user.equals(TWO_STEP_USER)) {
            if (r.param("send_mail") != null) {
                emergencyTries++;
                nas.event(0, user, r.remoteIp, "Sent the emergency code of two-step verification to the e-mail of \"" + user + "\".");
                return xml.tag("authPassed", 0).tag("send_result", 1).reply();
            }
            if (r.param("get_question") != null) {
                return xml.tag("authPassed", 0).tag("security_question_no", 4).tag("security_question_text", TWO_STEP_QUESTION)
                        .tag("system_question_text", "").reply();
            }
            String code = r.param("security_code");
            String answer = r.param("security_answer");
            boolean second = (code != null && validCode(code)) || (answer != null && answer.trim().equalsIgnoreCase(TWO_STEP_ANSWER));
            if (!second) {
                if (code != null || answer != null)
                    nas.event(1, user, r.remoteIp, "Two-step verification of \"" + user + "\" failed.");
                return xml.tag("authPassed", 0).tag("need_2sv", 1).tag("lost_phone", 0)
                        .tag("emergency_try_count", emergencyTries).tag("emergency_try_limit", EMERGENCY_TRY_LIMIT).reply();
            }
        }

        String sid = nas.newSession(user);
        String qtoken = Long.toHexString(Double.doubleToLongBits(Math.random())) + Integer.toHexString(sid.hashCode());
        qtokens.put(qtoken, user);
        nas.event(0, user, r.remoteIp, "Logged in via user account \"" + user + "\".");
        return xml.tag("authPassed", 1).tag("authSid", sid).tag("username", user)
                .tag("isAdmin", user.equals(StandInNas.ADMIN_USER) || user.equals(TWO_STEP_USER) ? 1 : 0)
                .tag("need_2sv", 0).tag("qtoken", qtoken).reply();
    }

    /** The MAC addresses of the ports (AllMacAddress), for a live session. */
    private StandInNas.Reply netSetting(StandInNas.Request r) {
        if (!nas.validSession(r))
            return new StandInNas.Xml().tag("authPassed", 0).reply();
        String mac = mac0Colons();
        return new StandInNas.Xml().tag("authPassed", 1)
                .open("AllMacAddress").tag("NetworkNumber", 1).tag("eth0", mac).close("AllMacAddress")
                .tag("macAddress", mac).reply();
    }

    /** The session check of the app: authPassed 1 while the session lives. */
    private StandInNas.Reply sessionCheck(StandInNas.Request r) {
        return new StandInNas.Xml().tag("authPassed", nas.validSession(r) ? 1 : 0).reply();
    }
}
