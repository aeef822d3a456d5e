/*
 * Renders the detail list for one message category in a RecyclerView and leaves the category
 * tables, icons and action buttons to subclasses. setType stores the category id, and indexOfType
 * turns it into an index into the subclass's getTypeIds table. bindView uses that index for the
 * fallback title and passes it to setIcon. Each row's content text gets stock links from
 * MessageCenterHelper and a touch handler that sends taps on a link to its span. A tap anywhere
 * else on the content launches the message's own content link. A tap on the whole row goes to an
 * optional OnMessageClickListener.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.navigation.skip.launch.action.SkipLauncher;
import com.elveza.android.navigation.skip.launch.builder.SkipLauncherBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.trade.bean.Message;

/**
 * 交易消息详情适配器
 *
 */
public abstract class AbsTradeMessageDetailAdapter extends SimpleRecyclerAdapter {

    private OnMessageClickListener clickListener;
    /**
     * type 用于判断标题和图标样式
     */
    private int type;

    /**
     * Only stores the id. Rows already on screen are not redrawn, so the new type shows up on the
     * next bind.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 根据类型id在getTypeIds()中定位下标，找不到时返回-1
     */
    public int indexOfType(int type) {
        // A type of -1 means "no type" and returns before the table is read, so a lookup that
        // fails and one made with -1 give the same result.
        if (type == -1) {
            return -1;
        }
        int[] typeIds = getTypeIds();
        if (typeIds == null) {
            return -1;
        }
        // Linear search where the first match wins. For example, typeIds {10, 20, 30} and type 20
        // give 1, and type 40 gives -1.
        for (int i = 0, length = typeIds.length; i < length; i++) {
            if (type == typeIds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回各类型对应的标题
     */
    abstract String[] getTypeNames();

    /**
     * 返回各类型对应的id
     */
    abstract int[] getTypeIds();

    /**
     * 返回各类型对应的图标
     */
    abstract int[] getTypeIcons();

    /**
     * 根据类型设置对应的icon
     */
    abstract void setIcon(String title, ImageView ivIcon, Message message, int position);

    /**
     * bindView calls this only for a non-null message, after it has hidden llSkip. A subclass that
     * wants the buttons shown must make them visible again here.
     */
    abstract void setButtons(LinearLayout llSkip, Button btnSkip1, Button btnSkip2, Message message);


    @Override
    public void onFillItemView(CommonViewHolder holder, Object obj, int position) {
        // Assumes every item in the adapter's data is a Message, otherwise the cast throws.
        Message message = (Message) obj;
        bindView(holder, message, position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once per holder. It reads the position at click time, so a
        // recycled holder reports the row it is showing now and not the one it was created for.
        final CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                // getAdapterPosition returns -1 while the holder is not tied to a row, for example
                // during removal. dataList.get(-1) would throw, so such clicks are dropped.
                if(position == -1) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onMessageClick(v, (Message) dataList.get(position));
                }
            }
        });
        return viewHolder;
    }

    @Override
    public int onGetItemLayoutId() {
        // bindView looks up icon, title, content, time, skip_ll, skip_btn1 and skip_btn2 in this
        // layout, so all of them must be in it.
        return R.layout.listview_item_message_detail;
    }

    /**
     * Fills one row. The summary, icon and buttons are set only for a non-null message. Time and
     * content fall back to empty text, and the touch and click listeners are attached in either
     * case.
     */
    public void bindView(CommonViewHolder holder, Message message, int position) {
        ImageView ivIcon = (ImageView) holder.findView(R.id.icon);
        TextView tvTitle = (TextView) holder.findView(R.id.title);
        TextView tvContent = (TextView) holder.findView(R.id.content);
        TextView tvTime = (TextView) holder.findView(R.id.time);
        LinearLayout llSkip = (LinearLayout) holder.findView(R.id.skip_ll);
        Button btnSkip1 = (Button) holder.findView(R.id.skip_btn1);
        Button btnSkip2 = (Button) holder.findView(R.id.skip_btn2);
        String summary = "";
        String content = "";
        String time = "";
        // Hiding the button bar first stops a recycled holder from keeping the previous row's
        // buttons when setButtons does not reveal them.
        llSkip.setVisibility(View.GONE);
        if (message != null) {
            String mremark = message.getmRemark();
            String mtitle = message.getmTitle();
            content = message.getmCcontent();
            time = message.getmTime();

            // Summary precedence is remark, then title, then the type name. For example, an empty
            // remark and title "A" give "A". If both are empty and the type sits at index 2 of the
            // id table, getTypeNames()[2] is used, and an out-of-range index leaves the summary
            // empty.
            if (!TextUtils.isEmpty(mremark)) {
                summary = mremark;
            } else if (!TextUtils.isEmpty(mtitle)) {
                summary = mtitle;
            } else {
                int index = indexOfType(type);
                if (this.getTypeNames() != null && index >= 0 && index < this.getTypeNames().length) {
                    summary = this.getTypeNames()[index];
                }
            }
            // The index may be -1. Each setIcon implementation checks the range before it reads
            // its table.
            setIcon(summary, ivIcon, message, indexOfType(type));
            setButtons(llSkip, btnSkip1, btnSkip2, message);
        }

        tvTitle.setText(summary);
        tvTime.setText(time);
        // The movement method lets the clickable spans from buildStockLinks react, and the touch
        // listener below decides which touches reach them.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(MessageCenterHelper.buildStockLinks(content));
        // Maps the touch point to a character offset and checks for a ClickableSpan there. A touch
        // on a link is consumed, and any other touch falls through to the TextView and its click
        // listener.
        tvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                TextView tvContent = (TextView) v;
                CharSequence text = tvContent.getText();
                Spannable sp = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates into layout coordinates. For example, a touch at
                    // x=50 with left padding 10 and scrollX 0 becomes x=40 in the text layout.
                    x -= tvContent.getTotalPaddingLeft();
                    y -= tvContent.getTotalPaddingTop();

                    x += tvContent.getScrollX();
                    y += tvContent.getScrollY();

                    Layout layout = tvContent.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-length range at the offset returns every span that covers that
                    // character. Only the first one is used.
                    ClickableSpan[] link = sp.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        // The span fires only on ACTION_UP. The matching ACTION_DOWN is still
                        // consumed, so the rest of the gesture keeps coming to this listener and
                        // the content click listener does not fire for a link tap.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(tvContent);
                        }
                        ret = true;
                    }
                }
                // Returning false for moves, cancels and touches off a link lets the TextView
                // handle them, which is what triggers the click listener below.
                return ret;
            }
        });
        // Builds a launcher from the message's content-link fields on every tap. Nothing happens
        // when the builder returns null.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ucid = message.getmUcid();
                String contentIsH5String = message.getmContentIsH5();
                String contentH5Link = message.getmContentButtonLinkH5();
                String contentAndroidLink = message.getmContentButtonLinkAndroid();
                SkipLauncher launcher = new SkipLauncherBuilder(ucid, contentIsH5String, contentH5Link, contentAndroidLink).build();
                if (launcher != null) {
                    launcher.launch(AppContextHolder.getContext());
                }
            }
        });
    }

    /**
     * Receives the row's view and its Message when a whole row is tapped.
     */
    public interface OnMessageClickListener {
        public void onMessageClick(View v, Message message);
    }
}
