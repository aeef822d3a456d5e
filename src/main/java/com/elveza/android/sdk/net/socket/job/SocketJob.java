package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.job.filter.ServerChecker;
import com.elveza.android.sdk.net.socket.protocol.NatureUtil;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.util.log.Logger3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One request of a socket protocol: each run brings the request up to date, encodes it with the
 * protocol, sends it on the connection for the protocol's server type ({@link Nature}) and waits.
 * The answer is decoded with the protocol; the response holds the decoded fields, the answer flags
 * ({@link ExtraField}), the decoded body under {@link #BODY} and the request under {@link #REQUEST}.
 * A job fails when it can't be sent, when the server reports an error or when no answer comes in
 * time; with retry on, it is sent once more first. A push job goes on taking the updates the
 * server pushes until it is canceled. Built with {@link SocketJobBuilder}.
 */
public class SocketJob extends Job {

    private static final String TAG = "SocketJob";

    /** The request the response answers. */
    public static final DataKey<DataBundle> REQUEST = DataKey.of("$socketRequest");
    /** The decoded body of the answer. */
    public static final DataKey<DataBundle> BODY = DataKey.of("$socketBody");

    /** Brings the request up to date right before each time it is sent. */
    public interface RequestUpdater {
        void update(DataBundle request);
    }

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "socket-timeout");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final SocketCodec codec;
    private final Nature nature;
    volatile Object request;
    final List<RequestUpdater> updaters = new CopyOnWriteArrayList<RequestUpdater>();
    volatile ServerChecker serverChecker;
    volatile boolean push;
    volatile boolean retry;
    volatile long timeoutMillis = 15000L;
    private volatile boolean retried;
    private volatile ServerConnection connection;
    private volatile ScheduledFuture<?> timeout;

    public SocketJob(SocketCodec codec, String name) {
        super(name == null || name.isEmpty() ? codec.getClass().getSimpleName() : name);
        this.codec = codec;
        this.nature = NatureUtil.getNature(codec);
    }

    public boolean isPush() {
        return push;
    }

    public Object getRequest() {
        return request;
    }

    @Override
    protected State onExecute() {
        retried = false;
        return send();
    }

    private State send() {
        Object body = request;
        int protocolId = NatureUtil.protocolId(nature);
        if (body instanceof DataBundle) {
            DataBundle bundle = (DataBundle) body;
            for (RequestUpdater updater : updaters) {
                updater.update(bundle);
            }
            bundle.put(CommonProtocolFields.protocolId, protocolId);
        }
        try {
            byte[] bytes = (byte[]) codec.encode(new SocketContext(), body);
            ServerConnection conn = EmSocketManager.getInstance().obtain(
                    nature == null ? Nature.ServerType.LINUX : nature.serverType());
            if (serverChecker != null) {
                serverChecker.check(conn);
            }
            connection = conn;
            conn.send(this, protocolId, bytes);
        } catch (Exception e) {
            Logger3.warn(TAG, getName() + " not sent: " + e);
            return failOrRetry(null);
        }
        scheduleTimeout();
        return State.waiting();
    }

    private void scheduleTimeout() {
        cancelTimeout();
        timeout = TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                if (getState() == State.WAITING) {
                    Logger3.warn(TAG, getName() + " timed out");
                    settle(failOrRetry(null));
                }
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void cancelTimeout() {
        ScheduledFuture<?> pending = timeout;
        if (pending != null) {
            pending.cancel(false);
        }
    }

    private State failOrRetry(DataBundle response) {
        if (retry && !retried && !isCanceled()) {
            retried = true;
            return send();
        }
        setResponse(response);
        return State.failure();
    }

    private void settle(State state) {
        if (state.isFinished()) {
            finish(state);
        }
    }

    private void unsubscribe() {
        ServerConnection conn = connection;
        if (conn != null) {
            conn.unsubscribe(this);
        }
    }

    /** Called by the connection with an answer (or pushed update) of this job's protocol. */
    public void onAnswer(SocketContext header, byte[] body) {
        // a late answer of a job that timed out, or of one canceled meanwhile, is dropped
        if (isCanceled() || (getState() != State.WAITING && !push)) {
            return;
        }
        cancelTimeout();
        DataBundle response = new DataBundle();
        boolean ok;
        try {
            Object decoded = codec.decode(header, body);
            if (decoded instanceof DataBundle) {
                response.putAll((DataBundle) decoded);
                response.put(BODY, (DataBundle) decoded);
            }
            ExtraField.copyFlags(header, response);
            ok = !response.get(ExtraField.ERROR_FLAG).isSet();
        } catch (RuntimeException e) {
            Logger3.exception(TAG, getName() + " answer not decoded", e);
            ok = false;
        }
        if (request instanceof DataBundle) {
            response.put(REQUEST, (DataBundle) request);
        }
        setResponse(response);
        finish(ok ? State.success() : State.failure());
    }

    /** Called by the connection when it closed before the answer came. */
    public void onConnectionLost() {
        if (getState() == State.WAITING && !isCanceled()) {
            cancelTimeout();
            settle(failOrRetry(null));
        }
    }

    @Override
    public void cancel() {
        cancelTimeout();
        unsubscribe();
        super.cancel();
    }
}
