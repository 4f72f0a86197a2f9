/*
 * Runs a non-blocking TCP client on a worker thread. connect() posts a task that opens one channel
 * per endpoint on a new Selector, keeps the first channel to finish connecting and closes the
 * rest, then selects for read and write readiness while the state is CONNECTING or CONNECTED.
 * Outgoing data passes through XorCodec and the subclass encode, waits in a queue, and is written
 * when the key turns writable. Incoming bytes come from the subclass readFromChannel and return
 * through onReceived, preprocessIncoming and XorCodec to the listener. disconnect() and close()
 * change the volatile state and wake the selector so the loop exits, and a task posted to logger
 * then closes the channels and the selector.
 */
package app.net.nio.socket;

import app.cache.ByteArrays;
import app.cache.thread2.LooperThread;
import app.session.Connection;
import app.config2.Endpoint;
import app.log.AsyncLog;
import app.session.SocketListener;
import app.util.collect.StringUtils;
import com.google.common.base.Throwables;
import app.util2.XorCodec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base socket implementation
 * <p>
 * 初始化 channel 并注册到 selector, 连接成功后读写数据;
 * <p>
 * 待发送的数据先放入队列, 等通道可写时再写出;
 */
public abstract class AbstractNioSocket implements Connection {
    /**
     * These counters are static, so their tallies cover every instance; they are only read by the
     * debug line in closeAllChannels.
     */
    private static int addTotal = 0;
    private static int removeTotal = 0;
    private static int closeTotal = 0;

    /**
     * NOT_STARTED is also the state after any disconnect that was not a local close.
     * CLOSED_LOCALLY keeps notifyClosed from calling listener.onClosed.
     */
    private enum ConnectionState {
        NOT_STARTED,
        CONNECTING,
        CONNECTED,
        CLOSED_LOCALLY
    }

    /**
     * 执行连接循环与清理任务的线程
     */
    private LooperThread logger = new LooperThread("ChatNioSocket");

    /**
     * 选择器，多路复用所有通道
     */
    private Selector selector;
    /**
     * 已完成连接的通道
     */
    private volatile SocketChannel channel;
    /**
     * 等待写的消息内容
     */
    private final BlockingDeque<ByteBuffer> writeQueue = new LinkedBlockingDeque<>();
    /**
     * write() holds this lock while it queues a buffer and sets OP_WRITE, and clearWriteInterest
     * holds it while it checks for an empty queue and clears OP_WRITE. A message queued between a
     * flush and the clear therefore still keeps write interest on the key.
     */
    private final Object lock = new Object();  //写队列的同步锁
    /**
     * Numbers each connect() task only so that its start and stop log lines can be matched.
     */
    private final AtomicInteger taskCounter = new AtomicInteger();
    /**
     * 当前连接状态
     */
    private volatile ConnectionState state = ConnectionState.NOT_STARTED;
    /**
     * Receives every connection event; subclasses may pass a wrapping listener here.
     */
    private final SocketListener listener; //消息分发监听

    /**
     * 所有已打开的 channel, 断开时统一关闭
     */
    private volatile List<SocketChannel> openChannels = new ArrayList<>();

    /**
     * @param listener {@link SocketListener}
     */
    public AbstractNioSocket(SocketListener listener) {
        this.listener = Preconditions.checkNotNull(listener);
    }

    /**
     * 连接各个节点, 连接成功后进入读写循环, 结束时断开并通知
     *
     * @param endpoints 目标节点
     */
    private void runSocketLoop(ImmutableCollection<Endpoint> endpoints) {
        // Every exit path, including exceptions thrown by subclass read or encode code, reaches
        // the finally block that disconnects and reports the close.
        try {
            if (openConnections(endpoints)) {
                // This is one connect budget in milliseconds shared by all endpoints. It shrinks
                // by the time each select that returns keys took; for example, a select that
                // returns after 4000 ms with an unfinished key leaves 11000 ms for the next wait.
                long connectTimeout = 15 * 1000;
                // 等待其中一个通道连接完成
                while (!selector.keys().isEmpty() && connectTimeout > 0 && isActive()) {
                    long timeout = System.currentTimeMillis();  //记录当前时间戳
                    if (selector.select(connectTimeout) > 0) {
                        connectTimeout -= (System.currentTimeMillis() - timeout);
                        if (handleConnectableKeys(selector.selectedKeys())) {
                            break;    // 一旦拿到一个有效的就跳出
                        }
                    } else if (state == ConnectionState.CONNECTING) {
                        // This branch is reached when select returns no ready key while still
                        // connecting, which covers the budget running out. Every pending key is
                        // cancelled, its channel is closed, and the listener is told that the
                        // whole attempt failed.
                        AsyncLog.error(formatLog("connection timed out"));
                        for (SelectionKey key : selector.keys()) {
                            key.cancel();
                            closeChannel(key.channel());
                        }
                        notifyConnectFailed(this);
                        break;
                    }
                }

                // Only a channel stored by finishConnect that reports connected enters the
                // read/write loop; otherwise control falls through to the finally cleanup.
                if (channel != null && channel.isConnected()) {
                    selectLoop();
                }

                if (channel == null || !channel.isOpen()) {
                    AsyncLog.error(formatLog("channel closed"));
                }
            }
        } catch (PayloadSizeException e) {
            // This exception is caught ahead of the Throwable branch because PayloadSizeException
            // is itself an IOException. reportError passes the peer address to listener.onError
            // and skips the call when no address is known.
            AsyncLog.error(formatLog("handleSocketEvents: " + Throwables.getStackTraceAsString(e)));
            reportError(this, remoteAddress());
        } catch (Throwable t) {
            AsyncLog.error(formatLog("handleSocketEvents: " + Throwables.getStackTraceAsString(t)));
            // Only failures before a connection is established are reported as connect failures;
            // later failures surface only through notifyClosed below.
            if (state == ConnectionState.CONNECTING) {
                notifyConnectFailed(this);
            }
        } finally {
            // Each end of the loop task, normal or exceptional, tears down the connection and
            // reports to the listener through notifyClosed.
            disconnect();
            notifyClosed(this);
        }
    }

    private void reportError(Connection connection, String remoteAddress) {
        if (StringUtils.isEmpty(remoteAddress)) {
            return;
        }
        listener.onError(connection, remoteAddress);
    }

    /**
     * 通道打开且处于活动状态时, 不断处理就绪的 SelectionKey
     */
    private void selectLoop() throws Exception {
        // The loop exits on thread interrupt, when the channel closes, or once disconnect or close
        // moves the state out of CONNECTING/CONNECTED. disconnect also wakes select(), so the
        // state check is reached promptly.
        while (!Thread.interrupted() && channel.isOpen() && isActive()) {
            // select() 阻塞到至少有一个通道在注册的事件上就绪
            if (selector.select() > 0) {
                dispatchSelectedKeys(selector.selectedKeys());
            }
        }
    }

    /**
     * Dispatch selected keys.
     */
    private void dispatchSelectedKeys(Set<SelectionKey> selectedKeys) throws Exception {
        // Each key is removed from the selected set before dispatch, because select() only adds to
        // that set and a key left there would be reported again on the next pass.
        for (Iterator<SelectionKey> iterator = selectedKeys.iterator(); iterator.hasNext(); ) {
            SelectionKey key = iterator.next();
            iterator.remove();
            dispatchKey(key);
        }
    }

    /**
     * Dispatch key.
     */
    private void dispatchKey(SelectionKey key) throws Exception {
        // A key cancelled since the select would throw CancelledKeyException from isWritable, so
        // it is skipped.
        if (!key.isValid()) {
            return;
        }
        // Both handlers can run for one key in a single pass, with writes handled first.
        if (key.isWritable()) {     //可写时，将等待写入的内容全部写出
            flushWrites(key);
        }
        if (key.isReadable()) {    //可读时，表示对端发来数据
            onReadable();
        }
    }

    /**
     * 读取通道中的数据
     */
    private void onReadable() throws IOException {
        readFromChannel();
    }

    /**
     * 结束套接字正在连接的状态
     */
    private boolean finishConnect(SelectionKey key) throws Exception {
        // Called only for a valid connectable key. On success this channel becomes the session
        // channel and every other pending endpoint is abandoned.
        SocketChannel sc = (SocketChannel) key.channel();
        try {
            if (sc.finishConnect()) {  // 判断是否是连接完毕状态
                for (SelectionKey k : selector.keys()) {
                    //对其他 channel 进行清理
                    if (k != key) {
                        k.cancel();
                        closeChannel(k.channel());
                    }
                }
                //保存通道，改为监听读事件，通知连接完毕
                channel = sc;
                // The key was registered with OP_CONNECT only, so the XOR leaves an interest set
                // of 0 before OP_READ is added. The channel then waits for reads until write()
                // adds OP_WRITE.
                toggleInterestOps(key, SelectionKey.OP_CONNECT);
                addInterestOps(key, SelectionKey.OP_READ);
                // onConnected runs on the loop thread before selectLoop starts, so writes made
                // from listeners here are queued and sent on the first writable select.
                onConnected(this);
                return true;
            }
        } catch (Exception e) {
            AsyncLog.error(formatLog("processConnect: " + Throwables.getStackTraceAsString(e)));
        }
        // Reached when finishConnect returns false or throws. The cancelled key leaves
        // selector.keys() on the next select, and the outer loop stops once no endpoint keys
        // remain.
        key.cancel();  // 连接未完成，取消该 key
        return false;
    }


    /**
     * 处理已可连接的 key, 有一个连接完成即返回
     *
     * @param keys SelectionKey
     * @return 成功 or 失败
     */
    private boolean handleConnectableKeys(Set<SelectionKey> keys) throws Exception {
        for (Iterator<SelectionKey> iterator = keys.iterator(); iterator.hasNext(); ) {
            SelectionKey key = iterator.next();
            iterator.remove();
            if (key.isValid() && key.isConnectable() && finishConnect(key)) {
                // The rest of this batch is removed from the selected set; finishConnect has
                // already cancelled their keys and closed their channels.
                while (iterator.hasNext()) { //取消剩余未处理的 SelectionKey
                    SelectionKey k = iterator.next();
                    k.cancel();
                    iterator.remove();
                }
                return true;
            }
        }
        // Returns false when no key in this batch finished connecting, so runSocketLoop keeps
        // waiting within its budget.
        return false;
    }

    /**
     * 标记为已连接，清空写队列并通知监听
     */
    protected void onConnected(Connection connector) {
        AsyncLog.debug(formatLog("triggerConnected()"));
        changeState(ConnectionState.CONNECTED);
        // Drops anything still queued, so only data written after this connection is established
        // is sent on it.
        writeQueue.clear();
        listener.onConnected(connector);
    }

    /**
     * XOR flips the bit rather than clearing it, so callers only pass a bit that is known to be
     * set. For example, OP_READ|OP_WRITE (1|4 = 5) XOR OP_WRITE gives 1.
     */
    private void toggleInterestOps(SelectionKey key, int operation) {
        key.interestOps(key.interestOps() ^ operation);
    }

    private void clearWriteInterest(SelectionKey key) {
        synchronized (lock) {
            // The key was selected as writable, so OP_WRITE is set here. The bit is cleared only
            // when the queue is empty; if a partial write left a buffer queued, OP_WRITE stays set
            // and the next writable select resumes the write.
            if (writeQueue.isEmpty()) {
                int operation = SelectionKey.OP_WRITE;
                toggleInterestOps(key, operation);
            }
        }
    }

    /**
     * Logs every transition, including repeated ones such as NOT_STARTED to NOT_STARTED.
     */
    private void changeState(ConnectionState state) {
        AsyncLog.debug("AbstractNioSocket (" + this + ") is changing state from " + this.state + " to " + state);
        this.state = state;
    }

    /**
     * 写出队列中的数据, 队列为空后取消写事件
     *
     * @param key SelectionKey
     */
    private void flushWrites(SelectionKey key) {
        try {
            flushBuffers();
        } finally {
            // Runs in finally so write interest is dropped even if flushing throws, which keeps
            // the selector from reporting an idle channel as writable on every pass.
            clearWriteInterest(key);
        }
    }

    /**
     * 依次写出队列中的数据, 未写完的放回队首
     */
    private void flushBuffers() {
        // Writes buffers in queue order until the queue empties, a write is partial, or an
        // IOException occurs.
        while (!writeQueue.isEmpty()) {
            ByteBuffer buffer = writeQueue.poll();
            if (buffer == null) {
                continue;
            }
            AsyncLog.debug(formatLog("Sending bytes, length: " + buffer.remaining()));
            try {
                int remaining = buffer.remaining();
                // A non-blocking write may accept fewer bytes than remain, including zero.
                int written = channel.write(buffer);
                // For example, if 60 bytes of a 100-byte buffer are written, the remaining 40 go
                // back to the head so byte order is kept, and the loop stops until the socket is
                // writable again.
                if (written >= remaining) {
                    continue;
                }
                // 只写出一部分, 等下次可写时继续
                writeQueue.addFirst(buffer);
                AsyncLog.error(formatLog(String.format(Locale.ENGLISH, "written: %d, remaining: %d, remainingAfter: %d",
                        written, remaining, buffer.remaining())));
            } catch (IOException e) {
                // A failed write tears the connection down. Control then reaches the break below,
                // leaving the rest of the queue for notifyClosed to clear.
                disconnect();
                AsyncLog.error(formatLog(Throwables.getStackTraceAsString(e)));
            } catch (Throwable t) {
                AsyncLog.error(formatLog(Throwables.getStackTraceAsString(t)));
                // Any other failure drops only this buffer and moves on to the next one.
                continue;
            }
            break;
        }
    }

    /**
     * 把字节包装成缓冲区
     */
    private ByteBuffer wrapBytes(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    /**
     * 把数据放入写队列, 等通道可写时写出
     *
     * @param data 数据
     */
    @Override
    public void write(byte[] data) {
        if (data == null) {
            AsyncLog.error(formatLog("Writing error, bytes is null"));
            return;
        }
        // Data written before connecting, or after the channel stops being connected, is dropped
        // rather than held for a later connection.
        if (channel == null || !channel.isConnected()) {   //当前 channel 还没有连上
            AsyncLog.debug(formatLog("not connected, data discarded"));
            return;
        }
        // 发送数据前的准备工作
        try {
            // The bytes are turned into a String with the platform default charset, passed through
            // XorCodec, and turned back into bytes with the default charset before the subclass
            // encode runs.
            String raw = new String(data);
            AsyncLog.debug(formatLog("[O] " + raw));
            byte[] message = XorCodec.encodeString(raw).getBytes();

            message = encode(message);    //由子类压缩、加密并加上长度头
            AsyncLog.debug(formatLog("Processed byte length: " + message.length));
            // An empty result is dropped, so no zero-length message is queued.
            if (ByteArrays.isNullOrEmpty(message)) {
                AsyncLog.error(formatLog("Error occurred while processing outgoing data, null or empty bytes "
                        + "after processing, message discarded"));
                return;
            }
            ByteBuffer byteBuffer = wrapBytes(message);
            synchronized (lock) {
                writeQueue.add(byteBuffer);
                // 1. 设置写事件的感兴趣  2. 唤醒 selector
                enableWriteAndWake();
            }
        } catch (Exception e) {
            // Encoding or interest-registration failures are logged and the message is dropped.
            AsyncLog.error(formatLog(Throwables.getStackTraceAsString(e)));
        }
    }

    private void enableWriteAndWake() {
        // Reads the volatile channel once, so the key lookup uses a single reference.
        SocketChannel socketChannel = channel;
        SelectionKey selectionKey = socketChannel.keyFor(selector); //得到当前通道的 selectionKey
        int operation = SelectionKey.OP_WRITE;
        addInterestOps(selectionKey, operation);
        // Interest changes are picked up by the next select. Waking a thread blocked in select()
        // starts that next select now, instead of after some unrelated event.
        selector.wakeup();   //唤醒 select()
    }

    private void addInterestOps(SelectionKey selectionKey, int operation) {
        int i = selectionKey.interestOps() | operation;
        selectionKey.interestOps(i);
    }

    /**
     * 收到完整的消息体
     */
    protected void onReceived(ByteBuffer payload) {
        // array() hands over the whole backing array, so the payload must be a heap buffer sized
        // exactly to the message, as FramedNioSocket allocates it.
        handleReceived(this, payload.array());
    }

    /**
     * 解析数据，分发消息接收事件
     *
     * @param connection 连接对象
     * @param bytes      收到的数据
     */
    protected void handleReceived(Connection connection, byte[] bytes) {
        try {
            // Subclass preprocessing runs first and XorCodec last, which mirrors write(), where
            // XorCodec runs before encode.
            byte[] processed = XorCodec.decodeBytes(preprocessIncoming(bytes));
            // Empty results never reach the listener.
            if (ByteArrays.isNullOrEmpty(processed)) {
                AsyncLog.error(formatLog("Error occurred while receiving data, null or empty after processed."));
            } else {
                try {
                    AsyncLog.debug(formatLog("[I] " + new String(processed)));
                } catch (Exception e) {
                    AsyncLog.error(formatLog(Throwables.getStackTraceAsString(e)));
                } finally {
                    // The message is delivered in finally, so a failure while logging the text
                    // does not block delivery.
                    listener.onReceived(connection, processed);
                }
            }
        } catch (Exception e) {
            String temp = "";
            if (bytes != null) {
                // Dumps the input as hex for the log. Negative bytes are sign-extended, so 10
                // gives "a|" and -1 gives "ffffffff|".
                for (byte b : bytes) {
                    int s = b;
                    String str = Integer.toHexString(s);
                    temp = temp + str + "|";
                }
            }
            AsyncLog.error(formatLog("The error for handle received bytes: " + temp));
            AsyncLog.error(formatLog(Throwables.getStackTraceAsString(e)));
        }
    }

    /**
     * 子类可先对收到的数据做处理, 默认原样返回
     *
     * @param bytes 字节
     * @return 处理后的字节
     * @throws Exception
     */
    protected byte[] preprocessIncoming(byte[] bytes) throws Exception {
        // Returns the bytes unchanged by default; HandshakeNioSocket and SnappyNioSocket decrypt
        // and decompress here.
        return bytes;
    }

    /**
     * 从通道读入缓冲区, 到达流末尾时断开
     */
    protected void readInto(ByteBuffer into) throws IOException {
        final int res = channel.read(into);
        // A negative count means the peer closed the stream. The SocketException unwinds through
        // readFromChannel and selectLoop to runSocketLoop, whose finally reports the close.
        if (res < 0) {
            disconnect();
            throw new SocketException("The channel has reached end-of-stream");
        }
    }

    /**
     * 对要发送的数据编码
     */
    protected abstract byte[] encode(byte[] bytes) throws Exception;

    /**
     * 仅被 onReadable 调用
     */
    protected abstract void readFromChannel() throws IOException;

    private String remoteAddress() {
        SocketChannel channel = this.channel;
        // Returns null when there is no channel or it has no connected peer.
        if (channel == null || channel.socket() == null || channel.socket().getRemoteSocketAddress() == null) {
            return null;
        }
        SocketAddress remoteAddress = channel.socket().getRemoteSocketAddress();
        if (remoteAddress == null) {
            return null;
        } else {
            return remoteAddress.toString();
        }
    }

    /**
     * 日志输出格式化
     *
     * @param subMessage 真实日志数据
     * @return 日志本身
     */
    protected String formatLog(String subMessage) {
        // Prefixes each log line with the peer address, or with a fixed marker when no peer is
        // known.
        String temp = remoteAddress();
        if (StringUtils.isEmpty(temp)) {
            return String.format("[unknown remote]-%s", subMessage);
        } else {
            return String.format("[%s]-%s", temp, subMessage);
        }
    }

    /**
     * 在工作线程中连接各个网关
     *
     * @param gateways 网关
     */
    @Override
    public void connect(final ImmutableCollection<Endpoint> gateways) {
        // Requests are ignored while connecting or connected. The state becomes CONNECTING only
        // when the posted task runs notifyConnecting.
        if (!isDisconnected()) {
            AsyncLog.debug("The socket is already connecting or connected, ignore connect request");
            return;
        }
        final int taskId = taskCounter.incrementAndGet();  //自增 id
        logger.post(new Runnable() {
            @Override
            public void run() {
                AsyncLog.debug(formatLog(String.format(Locale.ENGLISH, "[task %d] starting task", taskId)));
                try {
                    // A listener that throws from onConnecting is logged but does not stop the
                    // connect attempt.
                    notifyConnecting(AbstractNioSocket.this);
                } catch (Throwable t) {
                    AsyncLog.error(formatLog(String.format(Locale.ENGLISH, "[task %d] connecting: %s", taskId,
                            Throwables.getStackTraceAsString(t))));
                }
                try {
                    runSocketLoop(gateways);
                } catch (Throwable t) {
                    AsyncLog.error(formatLog("handleSocketEvents Throwable: " + Throwables.getStackTraceAsString(t)));
                } finally {
                    // The state is reset to NOT_STARTED after every loop, also after close(), so a
                    // later connect() is accepted.
                    changeState(ConnectionState.NOT_STARTED);
                    AsyncLog.debug(formatLog(String.format(Locale.ENGLISH, "[task %d] stopping task", taskId)));
                }
            }
        });
    }

    /**
     * True for NOT_STARTED and CLOSED_LOCALLY.
     */
    private boolean isDisconnected() {
        return state != ConnectionState.CONNECTING && state != ConnectionState.CONNECTED;
    }

    /**
     * 为每个节点打开非阻塞通道并开始连接
     *
     * @return 是否至少有一个节点开始连接
     */
    private boolean openConnections(ImmutableCollection<Endpoint> connectors) throws IOException {
        boolean endpointOpen = false;  //节点 是否 opened
        // Opens a fresh selector for each attempt; the previous one is closed by the task that
        // disconnect posts.
        selector = Selector.open();
        for (Endpoint endpoint : connectors) {

            AsyncLog.debug(String.format(Locale.ENGLISH, "Connecting to %s:%d", endpoint.getHost(), endpoint.getPort()));
            try {
                // Each endpoint gets its own channel. A failure on one endpoint is logged and
                // reported through onConnectError, and the next endpoint is tried.
                SocketChannel sc = SocketChannel.open();
                configureChannel(sc);    //IO 配置
                // A non-blocking connect returns at once. Completion is reported later as
                // OP_CONNECT readiness and finished in finishConnect.
                sc.connect(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()));   //尝试连接服务器
                sc.register(selector, SelectionKey.OP_CONNECT);

                endpointOpen = true;
            } catch (Exception e) {
                AsyncLog.error(Throwables.getStackTraceAsString(e));
                notifyConnectError(endpoint.getHost(), endpoint.getPort());
            }
        }
        // Returns false when the collection is empty or every endpoint failed to open;
        // runSocketLoop then goes straight to cleanup.
        return endpointOpen;
    }

    /**
     * 配置通道参数, 并记录到 openChannels
     *
     * @param sc socketChannel
     */
    protected void configureChannel(SocketChannel sc) throws IOException {
        // Selector registration requires a non-blocking channel.
        sc.configureBlocking(false);  //设置为非阻塞式
        sc.socket().setKeepAlive(true); //长连接
        sc.socket().setReuseAddress(true);

        // With linger off, close() returns without waiting for unsent data.
        sc.socket().setSoLinger(false, 0);
        sc.socket().setSoTimeout(0);      //不设读超时

        sc.socket().setTcpNoDelay(true);     //关闭 Nagle 算法

        // The channel is recorded before connect is attempted, so channels that fail later are
        // still closed by closeAllChannels.
        openChannels.add(sc);
        addTotal++;
    }

    private void closeChannel(SelectableChannel channel) {
        if (channel == null) {
            return;
        }
        try {
            // Matches by identity. The break right after remove ends the iteration before the
            // modified list is touched again.
            for (SocketChannel socketChannel : openChannels) {
                if (socketChannel == channel) {
                    openChannels.remove(socketChannel);
                    removeTotal++;
                    break;
                }
            }
            // Closes the channel even when it was not in the list.
            channel.close();
        } catch (Exception e) {
            AsyncLog.error(formatLog("clean connect channel: " + Throwables.getStackTraceAsString(e)));
        }
    }

    /**
     * Marks the close as local first, so disconnect keeps that state and notifyClosed skips
     * onClosed while still firing onFinished.
     */
    @Override
    public void close() {
        AsyncLog.debug(formatLog("closing locally"));
        changeState(ConnectionState.CLOSED_LOCALLY);
        disconnect();
    }

    protected void disconnect() {
        // Leaving CONNECTING/CONNECTED makes isActive false, which ends both the connect loop and
        // the select loop.
        if (state != ConnectionState.CLOSED_LOCALLY) {
            changeState(ConnectionState.NOT_STARTED);
        }
        // 唤醒阻塞在 select() 上的线程
        Selector selector = this.selector;
        if (selector != null) {
            try {
                // Unblocks a pending select() so the loop can see the new state.
                selector.wakeup();
            } catch (Exception e) {
                AsyncLog.debug(Throwables.getStackTraceAsString(e));
            }
        }
        // Channel and selector closing runs as a task posted to logger rather than on the calling
        // thread.
        logger.post(() -> {
            try {
                closeAllChannels();
                if (this.selector != null) {
                    this.selector.close();
                }
            } catch (Throwable e) {
                AsyncLog.error(formatLog(Throwables.getStackTraceAsString(e)));
            }
        });
    }

    private boolean isActive() {
        return (state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTED);
    }

    /**
     * 关闭所有打开的通道
     */
    private void closeAllChannels() {
        // 断开通道
        if (channel != null) {
            // The connected channel is removed from openChannels as it closes. The remaining
            // entries are endpoint channels that never became the session channel.
            closeChannel(channel);
        }
        //关闭之前打开的所有通道
        if (!openChannels.isEmpty()) {
            for (SocketChannel socketChannel : openChannels) {
                try {
                    closeTotal++;
                    socketChannel.close();
                } catch (IOException e) {
                    AsyncLog.error(formatLog("clean all connect channel: " + Throwables.getStackTraceAsString(e)));
                }
            }
            // The list is emptied so a later connect starts with no stale channels.
            openChannels.clear();
        }
        AsyncLog.debug("clean channel: closeTotalFromOpenSocketChannelList -> " + closeTotal + " " +
                "| removeTotalFromOpenSocketChannelList -> " + removeTotal + " " +
                "| addTotalFromOpenSocketChannelList -> " + addTotal);
    }

    /**
     * 发送连接失败事件
     */
    protected void notifyConnectError(String hostname, int port) {
        listener.onConnectError(hostname, port);
    }

    /**
     * 发送完整通信失败事件
     */
    protected void notifyConnectFailed(Connection connector) {
        listener.onConnectFailed(connector);
    }

    /**
     * 发送连接关闭事件
     */
    protected void notifyClosed(Connection connector) {
        // Unsent data is dropped on close.
        writeQueue.clear(); // 清空等待队列
        try {
            // onClosed fires only for closes not started by close(); onFinished, in finally, fires
            // in both cases.
            if (state != ConnectionState.CLOSED_LOCALLY) {
                AsyncLog.debug(formatLog("notifyClosed loudly"));
                listener.onClosed(connector);   //回调
            }
        } finally {
            listener.onFinished(connector);
        }
    }

    /**
     * 发送正在连接事件
     */
    protected void notifyConnecting(Connection connector) {
        // CONNECTING is set before the listener runs, so connect() calls made from then on are
        // ignored.
        changeState(ConnectionState.CONNECTING);
        listener.onConnecting(connector);
    }
}
