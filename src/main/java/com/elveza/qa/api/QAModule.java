package com.elveza.qa.api;

import androidx.fragment.app.Fragment;

/**
 * The questions-and-answers module, as other modules reach it through ModuleRouter: it makes
 * the Q&A home page.
 */
public interface QAModule {

    Fragment getQAHomeFragment();
}
