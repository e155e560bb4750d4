// Stand-in for an NTP time server: answers on 127.0.0.1:123 with its own clock plus a chosen offset.
package ntp;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * A stratum-1 NTP server whose clock runs the chosen offset ahead of this machine's clock.
 * Port 123 is privileged: binding it needs root.
 */
public final class NtpResponder implements Runnable {
    private final DatagramSocket mSocket;
    private final long mOffset;

    private NtpResponder(DatagramSocket socket, long offset) {
        mSocket = socket;
        mOffset = offset;
    }

    /** Starts answering on a daemon thread; offset in ms (positive = ahead). */
    public static NtpResponder start(long offset) throws SocketException {
        NtpResponder responder = new NtpResponder(new DatagramSocket(123, InetAddress.getLoopbackAddress()), offset);
        Thread thread = new Thread(responder, "ntp-responder");
        thread.setDaemon(true);
        thread.start();
        return responder;
    }

    public void stop() {
        mSocket.close();
    }

    private TimeStamp now() {
        return TimeStamp.getNtpTime(System.currentTimeMillis() + mOffset);
    }

    @Override
    public void run() {
        while (!mSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                mSocket.receive(packet);
                TimeStamp received = now();
                NtpV3Impl request = new NtpV3Impl();
                request.setDatagramPacket(packet);

                NtpV3Impl reply = new NtpV3Impl();
                reply.setLeapIndicator(NtpV3Packet.LI_NO_WARNING);
                reply.setVersion(request.getVersion());
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setStratum(1);
                reply.setReferenceId(0x4c4f434c); // "LOCL": its own clock
                reply.setReferenceTime(received);
                // The client's transmit time goes back as the originate time, so it can match and time the exchange.
                reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                reply.setReceiveTimeStamp(received);
                reply.setTransmitTime(now());

                DatagramPacket answer = reply.getDatagramPacket();
                answer.setSocketAddress(packet.getSocketAddress());
                mSocket.send(answer);
            } catch (IOException e) {
                // closed by stop(), or a broken packet: the loop ends or waits for the next one
            }
        }
    }
}
