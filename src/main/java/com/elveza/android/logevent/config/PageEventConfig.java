package com.elveza.android.logevent.config;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Maps the app's pages to event log page names: keys are "Activity_Fragment" or activity simple
 * names; fragments in the ignored set are not logged as pages.
 */
public interface PageEventConfig {

    HashMap<String, String> getPageNameMap();

    HashSet<String> getIgnoredFragments();
}
