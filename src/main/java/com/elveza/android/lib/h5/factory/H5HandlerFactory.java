package com.elveza.android.lib.h5.factory;

import com.elveza.android.lib.h5.handler.H5Handler;
import com.elveza.android.lib.h5.view.H5Container;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes the handler of an H5 page from the page seen as a container.
 */
public interface H5HandlerFactory extends H5MethodsFactory {
    @Override
    default H5Handler create(H5View view) {
        return create((H5Container) view);
    }

    H5Handler create(H5Container container);
}
