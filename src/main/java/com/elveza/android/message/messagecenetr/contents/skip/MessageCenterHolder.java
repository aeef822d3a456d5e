package com.elveza.android.message.messagecenetr.contents.skip;

import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.widget.MessageIconView;

/**
 * The views of one row of the message centre list, and the id of the row's empty-state text.
 */
public class MessageCenterHolder {
    public TextView titleView;
    public MessageIconView extraView;
    public TextView contentView;
    public TextView timeView;
    public ImageView iconView;
    public int id;
}
