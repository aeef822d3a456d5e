package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.SimpleJobListener;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.job.filter.ServerChecker;
import com.elveza.android.sdk.net.socket.protocol.NatureUtil;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One request of a socket protocol: each run brings the request up to date, encodes it with the
 * protocol, sends it on the connection for the protocol's server type ({@link Nature}) and waits.
 * The answer is decoded with the protocol; the response holds the decoded fields, the answer flags
 * ({@link ExtraField}), the decoded body under {@link #BODY} and the request under {@link #REQUEST}.
 * A run waits for the answer, so the job has ended when it returns. It fails when the request
 * can't be sent, when the server reports an error or when no answer comes in time; with retry on,
 * it is sent once more first. A push job goes on taking the updates the server pushes until it is
 * canceled. Built with {@link SocketJobBuilder}.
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

    private final SocketCodec codec;
    private final Nature nature;
    volatile Object request;
    final List<RequestUpdater> updaters = new CopyOnWriteArrayList<RequestUpdater>();
    volatile ServerChecker serverChecker;
    volatile boolean push;
    volatile boolean retry;
    volatile long timeoutMillis = 15000L;
    private volatile ServerConnection connection;
    /** Guards the hand-over of an answer to the run that waits for it. */
    private final Object lock = new Object();
    private boolean waiting;
    private boolean lost;
    private DataBundle answer;
    private boolean answerOk;
    /** Pushed updates that came while a run was ending, handed on once it has. */
    private final List<DataBundle> deferred = new ArrayList<DataBundle>();

    public SocketJob(SocketCodec codec, String name) {
        super(name == null || name.isEmpty() ? codec.getClass().getSimpleName() : name);
        this.codec = codec;
        this.nature = NatureUtil.getNature(codec);
        addListener(new SimpleJobListener() {
            @Override
            public void onJobFinished(Job job) {
                List<DataBundle> updates;
                synchronized (lock) {
                    updates = new ArrayList<DataBundle>(deferred);
                    deferred.clear();
                }
                for (DataBundle update : updates) {
                    deliver(update);
                }
            }
        });
    }

    public boolean isPush() {
        return push;
    }

    public Object getRequest() {
        return request;
    }

    /** Sends the request and waits for its answer, so the job ends in this run. */
    @Override
    protected State onExecute() {
        State state = send();
        if (state == null && retry && !isCanceled()) {
            Logger.debug(TAG, getName() + " sent again");
            state = send();
        }
        return state != null ? state : State.failure();
    }

    /** One attempt: success or failure with the answer, or null when none came. */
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
        synchronized (lock) {
            waiting = true;
            lost = false;
            answer = null;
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
            synchronized (lock) {
                long deadline = System.currentTimeMillis() + timeoutMillis;
                long left = timeoutMillis;
                while (answer == null && !lost && !isCanceled() && left > 0) {
                    lock.wait(left);
                    left = deadline - System.currentTimeMillis();
                }
                if (answer != null) {
                    setResponse(answer);
                    return answerOk ? State.success() : State.failure();
                }
            }
            if (isCanceled()) {
                return State.canceled();
            }
            Logger.warn(TAG, getName() + (lost ? " lost its connection" : " timed out"));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return State.canceled();
        } catch (Exception e) {
            Logger.warn(TAG, getName() + " not sent: " + e);
        } finally {
            synchronized (lock) {
                waiting = false;
            }
        }
        setResponse(null);
        return null;
    }

    /** Stops taking pushed updates: the connection ends the job's subscription. */
    void unsubscribe() {
        ServerConnection conn = connection;
        if (conn != null) {
            conn.unsubscribe(this);
        }
    }

    /**
     * Called by the connection with an answer of this job's protocol: it goes to the run waiting
     * for it, or, as a pushed update of a push job, straight to the callbacks.
     */
    public void onAnswer(SocketContext header, byte[] body) {
        if (isCanceled()) {
            return;
        }
        DataBundle response = new DataBundle();
        boolean ok;
        try {
            Object decoded = codec.decode(header, body);
            if (decoded instanceof DataBundle) {
                response.putAll((DataBundle) decoded);
                response.put(BODY, (DataBundle) decoded);
            }
            ExtraField.copyFlags(header, response);
            ok = !response.get(ExtraField.ERROR_FLAG).isTrue();
        } catch (RuntimeException e) {
            Logger.exception(TAG, getName() + " answer not decoded", e);
            ok = false;
        }
        if (request instanceof DataBundle) {
            response.put(REQUEST, (DataBundle) request);
        }
        if (!ok) {
            response.put(ExtraField.ERROR_FLAG, ExtraValue.TRUE);
        }
        synchronized (lock) {
            if (waiting && answer == null) {
                answer = response;
                answerOk = ok;
                lock.notifyAll();
                return;
            }
            // a late answer of a run that has given up is dropped
            if (!push) {
                return;
            }
            if (!getState().isFinished()) {
                deferred.add(response);
                return;
            }
        }
        deliver(response);
    }

    /** Hands a pushed update to the callbacks. */
    private void deliver(DataBundle update) {
        setResponse(update);
        finish(update.get(ExtraField.ERROR_FLAG).isTrue() ? State.failure() : State.success());
    }

    /** Called by the connection when it closed before the answer came. */
    public void onConnectionLost() {
        synchronized (lock) {
            lost = true;
            lock.notifyAll();
        }
    }

    @Override
    public void cancel() {
        unsubscribe();
        super.cancel();
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
