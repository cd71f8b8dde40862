package com.evbezo.callphone.present.impl;

import com.evbezo.callphone.present.ICountryPresenter;
import com.evbezo.callphone.view.CountryView;

/**
 * Presenter of the country screens. They read their lists from the local database and call
 * nothing here, so it only holds the view.
 */
public class CountryPresenterImpl implements ICountryPresenter {

    private CountryView mCountryView;

    public CountryPresenterImpl(CountryView view) {
        mCountryView = view;
    }
}
