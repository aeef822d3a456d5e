package com.elveza.android.util.scheme;

import android.os.Bundle;

import com.elveza.android.util.flutter.FlutterRoute;

/**
 * An app scheme route ("em://...") with its arguments; see {@link FlutterRoute}.
 */
public class SchemeRoute extends FlutterRoute {

    public SchemeRoute(String url, Bundle bundle) {
        super(url, bundle);
    }
}
