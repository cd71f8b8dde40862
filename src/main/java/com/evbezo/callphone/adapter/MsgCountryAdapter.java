package com.evbezo.callphone.adapter;

import android.content.Context;

/**
 * Country list of the message screen. It lists the same CallCountryBean rows as the call country
 * picker, so it is that adapter (and its ClickCountryItemClickListener) under the name the
 * message screen uses; MsgCountryActivity itself checks whether a country supports SMS.
 */
public class MsgCountryAdapter extends AllCountryAdapter {

    public MsgCountryAdapter(Context mContext) {
        super(mContext);
    }
}
