package standin.nas;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Wake-on-LAN receiver of the stand-in NAS (part of DiscoveryArea): listens for UDP magic packets
 * on 127.0.0.1, port from the system property "standin.wol.port" (0 or unset: a free port). A
 * valid packet (6 bytes 0xFF, then one MAC address 16 times) adds "Woken by wake-on-LAN" with that
 * MAC to the event log.
 */
class DiscoveryAreaWakeOnLan {
    private final StandInNas nas;
    private DatagramSocket socket;
    private Thread thread;

    DiscoveryAreaWakeOnLan(StandInNas nas) {
        this.nas = nas;
    }

    void start() throws IOException {
        int port = Integer.getInteger("standin.wol.port", 0);
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        thread = new Thread(this::receive, "standin-wol");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    int port() {
        return socket.getLocalPort();
    }

    private void receive() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                continue;
            }
            String mac = macOf(packet.getData(), packet.getLength());
            if (mac != null) {
                nas.event(0, "System", packet.getAddress().getHostAddress(), "Woken by wake-on-LAN packet for " + mac);
            }
        }
    }

    /** The MAC address of a magic packet, or null when the packet is not one. */
    static String macOf(byte[] data, int length) {
        if (length < 6 + 16 * 6) {
            return null;
        }
        for (int i = 0; i < 6; i++) {
            if (data[i] != (byte) 0xff) {
                return null;
            }
        }
        for (int i = 12; i < 6 + 16 * 6; i++) {
            if (data[i] != data[6 + (i - 6) % 6]) {
                return null;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 6; i < 12; i++) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
