package com.elveza.mars.im.remote;

import android.os.Bundle;

/**
 * A task as the client queues it: its properties (host, cmd id, channels, auth) go to the service
 * with it, and the service's task id is stored back under "task_id".
 */
public interface MarsTask {

    Bundle getProperties();
}
