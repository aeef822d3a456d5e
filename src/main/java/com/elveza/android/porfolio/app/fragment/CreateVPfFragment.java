package com.elveza.android.porfolio.app.fragment;

/**
 * Creates a virtual portfolio: the user gives it a name.
 */
public class CreateVPfFragment extends PfRenameFragment {
}
