/*
 * Frames messages with a length header. encode prepends the payload length, and reads alternate
 * between filling a 4-byte header and filling a body buffer of exactly that length, handing each
 * full body to onReceived. readingHeader and the two buffers carry partial reads across readable
 * events.
 */
package app.net.nio.socket;

import app.cache.ByteArrays;
import app.session.Connection;
import app.log.AsyncLog;
import app.session.SocketListener;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * We prefix the length of the payload to outgoing bytes, and reverse the
 * process when receiving bytes.
 */
public class FramedNioSocket extends AbstractNioSocket {

    /**
     * 负责存储长度数据
     */
    private ByteBuffer headerBuffer;
    /**
     * 负责装入指定长度的消息内容
     */
    private ByteBuffer bodyBuffer;
    /**
     * 读取标识: true 时先读取长度头
     */
    private boolean readingHeader = true;

    public FramedNioSocket(SocketListener listener) {
        super(listener);
        headerBuffer = allocateHeader();
    }

    private ByteBuffer allocateHeader() {
        return ByteBuffer.allocate(4);  //4 字节的长度头
    }

    @Override
    protected byte[] encode(byte[] raw) throws Exception {
        // The prepended count is the length of raw only, not including the header itself.
        return ByteArrays.concat(ByteArrays.intToBytes(raw.length), raw);  //add header
    }


    /**
     * 先读取长度头，再读取消息体
     */
    @Override
    protected void readFromChannel() throws IOException {
        // When the header completes in this call, the body read follows at once within the same
        // readable event.
        if (readingHeader) {
            readHeader();
            if (readingHeader) {
                return;  //长度头尚未读完
            }
        }
        readBody();
    }

    private void resetHeader() {
        headerBuffer = allocateHeader();
        readingHeader = true;
    }

    /**
     * 读取长度头, 并按长度分配消息体缓冲区
     *
     * @throws IOException
     */
    private void readHeader() throws IOException {
        readInto(headerBuffer);
        if (headerBuffer.remaining() == 0) {
            ((Buffer) headerBuffer).flip();
            // The length is read big-endian, the ByteBuffer default. For example, header bytes 00
            // 00 01 00 give 256 and a 256-byte body buffer.
            int length = headerBuffer.getInt();  //消息体长度
            AsyncLog.debug("Payload message length: " + length);
            if (length < 0) {
                throw new PayloadSizeException(String.format(Locale.ENGLISH,
                        "Payload content length is negative: %d", length));
            }
            // The accepted range is 0 to 10485760 bytes. A PayloadSizeException ends the loop and
            // is reported through onError.
            if (length > 10485760) {  // 10 MB
                throw new PayloadSizeException(String.format(Locale.ENGLISH,
                        "Payload content length exceed threshold: %d", length));
            }
            //重置 buffer 的游标等信息
            ((Buffer) headerBuffer).clear();
            // A length of 0 gives an empty body, which readBody delivers at once.
            bodyBuffer = ByteBuffer.allocate(length);
            readingHeader = false;
        }
    }

    private void readBody() throws IOException {
        readInto(bodyBuffer);
        AsyncLog.debug("bodyBuffer remaining length: " + bodyBuffer.remaining());

        if (bodyBuffer.remaining() == 0) {
            //buffer 流 重置到起始位置
            ((Buffer) bodyBuffer).flip();
            onReceived(bodyBuffer);
            ((Buffer) bodyBuffer).clear();
            // headerBuffer was cleared in readHeader, so the next header reuses it.
            readingHeader = true;
        }
    }

    @Override
    protected void onConnected(Connection connector) {
        super.onConnected(connector);
        // Discards any partial header left from a previous connection.
        resetHeader();
    }
}
