package standin.nas;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in NAS area: answers the UDP NAS search and receives wake-on-LAN packets.
 * The search: a datagram "NAS-SEARCH" to the search port (on 127.0.0.1; system property
 * qcl.udpsearch.port, else a free port: {@link #searchPort()}) is answered to its sender with
 * "NAS-SEARCH-ANSWER" and the NAS's name, model, firmware, HTTP port and MAC address (those the
 * login reports), one "key=value" per line.
 */
public class DiscoveryArea implements StandInNas.Area {
    static final String SEARCH_REQUEST = "NAS-SEARCH";
    static final String SEARCH_ANSWER = "NAS-SEARCH-ANSWER";

    private final StandInNas nas;
    private DatagramSocket searchSocket;
    private Thread searchThread;

    DiscoveryArea(StandInNas nas) {
        this.nas = nas;
        this.wakeOnLan = new DiscoveryAreaWakeOnLan(nas);
    }

    /** Receives wake-on-LAN magic packets. */
    private final DiscoveryAreaWakeOnLan wakeOnLan;

    @Override
    public void start() throws IOException {
        startSearchAnswer();
        wakeOnLan.start();
    }

    @Override
    public void stop() {
        stopSearchAnswer();
        wakeOnLan.stop();
    }

    /** The UDP port the NAS search is answered on. */
    public int searchPort() {
        return searchSocket == null ? -1 : searchSocket.getLocalPort();
    }

    private void startSearchAnswer() throws SocketException {
        int port = Integer.getInteger("qcl.udpsearch.port", 0);
        searchSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        searchThread = new Thread(this::answerSearches, "standin-nas-search");
        searchThread.setDaemon(true);
        searchThread.start();
        System.out.println("NAS search answered on udp://127.0.0.1:" + searchPort()
                + " (app settings: -Dqcl.udpsearch.host=127.0.0.1 -Dqcl.udpsearch.port=" + searchPort() + ")");
    }

    private void stopSearchAnswer() {
        if (searchSocket != null) {
            searchSocket.close();
        }
    }

    private void answerSearches() {
        byte[] buffer = new byte[512];
        while (!searchSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                searchSocket.receive(packet);
                String request = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.US_ASCII);
                if (request.trim().equals(SEARCH_REQUEST)) {
                    byte[] answer = searchAnswer().getBytes(StandardCharsets.UTF_8);
                    searchSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!searchSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String searchAnswer() {
        return SEARCH_ANSWER + "\n"
                + "name=" + nas.serverName + "\n"
                + "model=" + AuthArea.MODEL_NAME + "\n"
                + "displayModel=" + AuthArea.MODEL_NAME + "\n"
                + "firmware=" + AuthArea.firmwareVersion() + "\n"
                + "port=" + nas.port() + "\n"
                + "mac=" + AuthArea.mac0Colons() + "\n";
    }
}
