/*
 * Renders one post row of a post list, with an optional forwarded original post inside it. A
 * caller configures a Builder and calls buildView for each row. buildView reuses the holder kept
 * in the row's tag; otherwise it creates one and runs initData and then initView, in that order,
 * because initView reads the inflater and flags copied by initData. bindData then takes the raw
 * item from list for listener payloads and the GInfoData from list1 at the same index, so both
 * lists must be parallel. The forwarded post's views live in a nested holder that setViewRetweeted
 * fills.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.data.DataBundle;
import com.elveza.android.gubainfo.adapter.viewholder.OrderViewHolder;
import com.elveza.android.gubainfo.adapter.viewholder.PortfolioViewHolder;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.view.GbReplyItemView;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can override onGetLayoutId, initView and bindData. The protected no-argument
 * constructor leaves every view field null until initView runs.
 */
public class NormalViewHolder {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * 头像点击事件
     */
    private View.OnClickListener imageProfileClickListener;

    /**
     * 点击帖子内容的监听
     */
    private GListAdapter.OnItemContentClickListener itemContentClickListener;

    /**
     * 点击帖子项的监听
     */
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Root of the row inflated in initView; it carries this holder as its plain tag and the raw
     * item under the layout-id key.
     */
    protected View convertView;

    /**
     * Found last in initView and bound last in bindData, with this holder passed in.
     */
    private GbReplyItemView gbReplyItemView;

    /*
     * 昵称
     */
    public TextView userName;
    /*
     * 头像
     */
    public ImageView imageProfile;
    /*
     * 帖子标题
     */
    public TextView title;
    /*
     * 帖子内容
     */
    public SpannableTextView text;
    /**
     * 上线提示框
     */
    public TextView txtFackTip;
    /**
     * 时间
     */
    public TextView txtTime;
    /**
     * 转发布局view
     */
    public View viewRetweeted;

    /*
     * 九宫格
     */
    public NineGridLayout viewNineGrid;
    /**
     * Shown in place of txtTime when the post is fake data (ginfo.isFackData()).
     */
    public TextView txtFakePost;
    /**
     * 点击数
     */
    public TextView txtClickCount;
     /*
     * 转发数
     */
    public TextView txtFowardCount;



    /**
     * 置顶等标签
     */
    public TextView txtIsTop;
    /**
     * 查看全文
     */
    public TextView txtLookAll;
    /**
     * 点赞
     */
    public TextView txtGood;
    /**
     * 回帖
     */
    public ImageView txtReply;
    /**
     * 转发
     */
    public LinearLayout llFoward;
    /**
     * 点击数
     */
    public LinearLayout llClick;
    /**
     * 查看全文
     */
    public LinearLayout llLookAll;
     /*
     * 帖子点击数和转发数布局
     */
    public LinearLayout llCountLayout;
    /**
     * 包含查看回帖数和点赞数的背景色view
     */
    public View aboveBottomLine;
    /**
     * 爆文爆图样式
     */
    public LinearLayout llLikeAndReply;
    /**
     * 喜欢
     */
    public TextView txtLike;
    /**
     * 组合帖子
     */
    public PortfolioViewHolder portfolioViewHolder;

    /**
     * 下单帖
     */
    public OrderViewHolder orderViewHolder;

    /**
     * 转发的原帖
     */
    public NormalViewHolder holderRetweeted;
    /**
     * 分割线
     */
    public LinearLayout llRetweetedLayout;
    /**
     * 转发布局分割线
     */
    public View retweetedLine;
    /**
     * 底部分割线
     */
    public View viewBottomLine;
    /**
     * 转发布局分割线 是否显示
     */
    private boolean isReweetedLineShow= false;
    /**
     * 是否隐藏右上角布局
     */
    private boolean hideRightUpBotton=false;

    /**
     * One bundle per holder, returned by getContextMap, so it follows the holder when a row is
     * recycled.
     */
    private final DataBundle mMapData = new DataBundle();
    /**
     * Value 1 selects the black layout and also widens the condition for showing the top label.
     */
    private int mStyleType = 0;

    /**
     * List types 1 and 4 keep txtFackTip hidden.
     */
    private  int mListType=0;
    private  boolean isBottomLine;

    /**
     * 21dp in pixels, computed once at class load. It is added to the label's text width to
     * reserve title space. At density 2 with a 60px label, the reserve is 42 + 60 = 102.
     */
    public static final int MARGIN = DensityUtil.dpToPx(21.0F);

    /**
     * Builder settings reach a holder only here, when it is first created; a recycled holder keeps
     * the settings it was made with.
     */
    private static View getView(NormalViewHolder.Builder builder, int position, List list, ArrayList<GInfoData> list1, View convertView, ViewGroup parent) {
        NormalViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof NormalViewHolder) {
            viewHolder = (NormalViewHolder) convertView.getTag();
        } else {
            viewHolder = new NormalViewHolder();
            viewHolder.initData(builder);
            viewHolder.initView();
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        }
        // Runs for both new and recycled holders, so every view state must be set, not only turned
        // on.
        viewHolder.bindData(position, list, list1);
        return convertView;
    }

    protected NormalViewHolder() {
    }

    protected View getView() {
        return convertView;
    }

    /**
     * 从Builder初始化参数
     */
    protected void initData(Builder builder){
        this.mInflater=builder.mInflater;
        this.mContext=builder.mContext;
        this.imageProfileClickListener=builder.imageProfileClickListener;
        this.isReweetedLineShow=builder.isReweetedLineShow;
        this.hideRightUpBotton=builder.hideRightUpBotton;
        this.itemContentClickListener=builder.itemContentClickListener;
        this.itemClickListener=builder.itemClickListener;
        this.mStyleType=builder.mStyleType;
        this.mListType=builder.mListType;
        this.isBottomLine =builder.isBottomLine;
    }

    /**
     * Style 1 picks the black layout; every other value falls back to the default layout.
     */
    protected int onGetLayoutId(){
        if(mStyleType==1){
          return  R.layout.item_gubainfo_listview_black;
        }else {
            return  R.layout.item_gubainfo_listview;
        }
     }

    protected void initView(){
        // Inflated with a null root, so the adapter attaches the row.
        convertView=mInflater.inflate(onGetLayoutId(), null);

        userName = (TextView) convertView.findViewById(R.id.txt_name);
        imageProfile = (ImageView) convertView.findViewById(R.id.img_profile);

        title = (TextView) convertView.findViewById(R.id.txt_title);
        text = (SpannableTextView) convertView.findViewById(R.id.txt_content);
        txtTime = (TextView) convertView.findViewById(R.id.txt_time);
        viewRetweeted = convertView.findViewById(R.id.lay_retweeted);
        txtClickCount = (TextView) convertView.findViewById(R.id.txt_click_count);
        txtFowardCount = (TextView) convertView.findViewById(R.id.txt_foward_count);
        txtLookAll=(TextView) convertView.findViewById(R.id.txt_look_all);
        llFoward=(LinearLayout) convertView.findViewById(R.id.ll_foward);
        llClick=(LinearLayout) convertView.findViewById(R.id.ll_click);
        llLookAll=(LinearLayout) convertView.findViewById(R.id.ll_look_all);

        txtIsTop = (TextView) convertView.findViewById(R.id.txt_istop);
        txtReply=(ImageView) convertView.findViewById(R.id.txt_reply);
        llLikeAndReply = (LinearLayout) convertView.findViewById(R.id.txt_more_layout);
        txtGood = (TextView) convertView.findViewById(R.id.txt_good);
        txtLike=(TextView) convertView.findViewById(R.id.txt_like);
        txtFackTip = (TextView) convertView.findViewById(R.id.txt_fack_tip);
        viewBottomLine=convertView.findViewById(R.id.viewBottomLine);
        viewNineGrid=(NineGridLayout)convertView.findViewById(R.id.view_nine_grid);
        txtFakePost = (TextView) convertView.findViewById(R.id.txt_fake_post);
        portfolioViewHolder=new PortfolioViewHolder(convertView.findViewById(R.id.lay_portfolio));

        orderViewHolder=new OrderViewHolder(convertView.findViewById(R.id.lay_order));

        // Serves only as a holder for the three forwarded-post views. It never runs initData or
        // initView, so its other fields stay null and setViewRetweeted touches only these three.
        holderRetweeted = new NormalViewHolder(); //转发的原帖
        holderRetweeted.title = (TextView) convertView.findViewById(R.id.txt_title_retweeted);
        holderRetweeted.text = (SpannableTextView) convertView.findViewById(R.id.txt_content_retweeted);
        holderRetweeted.viewNineGrid = (NineGridLayout) convertView.findViewById(R.id.view_nine_grid_retweeted);
        // In this mode the count row is hidden and the line above it becomes transparent.
        // llLikeAndReply visibility comes from hideRightUpBotton; otherwise it keeps the layout's
        // value. bindData later reads that visibility to decide where the like count goes.
        if(isReweetedLineShow){
            if(hideRightUpBotton){
                llLikeAndReply.setVisibility(View.GONE);
            }else {
                llLikeAndReply.setVisibility(View.VISIBLE);
            }
            llCountLayout= (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            aboveBottomLine=convertView.findViewById(R.id.above_bottom_line);
            aboveBottomLine.setBackgroundColor(Color.TRANSPARENT);
            llCountLayout.setVisibility(View.GONE);
            txtFakePost.setText(LocaleResources.getString(""));

        }
        // The height is set to 1 pixel, not 1dp, so the line is equally thin on any density.
        if(isBottomLine){   //设置分隔线高度
            ViewGroup.LayoutParams layoutParams=viewBottomLine.getLayoutParams();
            layoutParams.height=1;
            viewBottomLine.setLayoutParams(layoutParams);
            viewBottomLine.setBackgroundColor(Color.LTGRAY);
        }
        gbReplyItemView =(GbReplyItemView) convertView.findViewById(R.id.gb_reply_item_view);
    }

    /**
     * Precondition: list1 must hold an element at tempPosition. Only list is guarded; if it is
     * null or too short, itemObject stays null, which is stored under the layout-id tag and passed
     * to the listeners.
     */
    protected void bindData(final int tempPosition,List list,ArrayList<GInfoData>list1){
        Object itemObject = null;
        try {
            if (list != null && list.size() > tempPosition) {
                itemObject = list.get(tempPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 记录当前项对应的数据
        convertView.setTag(R.layout.item_gubainfo_listview, itemObject);

        // Unlike list, no bounds check is made here, so list1 drives the row count.
        final GInfoData ginfo=list1.get(tempPosition);

        userName.setText(ginfo.getUserName());

        //虚帖显示标记
        if(ginfo.isFackData()){
            txtTime.setVisibility(View.GONE);
            txtFakePost.setVisibility(View.VISIBLE);
        }else{
            txtTime.setVisibility(View.VISIBLE);
            txtFakePost.setVisibility(View.GONE);
        }

        imageProfile.setVisibility(View.VISIBLE);
        AvatarLoader.load(mContext, ginfo.getProfileImageUrl(), imageProfile,10, R.drawable.guba_icon_default_head,R.color.transparent,0,GubaUtils.getVLevel(ginfo.getvUser1()));
        // The avatar and the name share one listener, which can tell rows apart only through these
        // tags: position as the plain tag and the raw item under the layout-id key.
        if(imageProfileClickListener != null){
            imageProfile.setTag(tempPosition);
            imageProfile.setTag(R.layout.item_gubainfo_listview, itemObject);
            imageProfile.setOnClickListener(imageProfileClickListener);
            userName.setTag(tempPosition);
            userName.setTag(R.layout.item_gubainfo_listview, itemObject);
            userName.setOnClickListener(imageProfileClickListener);
        }
        // Reset on every bind so a recycled row does not keep the tip; the list-type check further
        // down may show it again.
        txtFackTip.setVisibility(View.GONE);

        // 判断是否显示置顶等标签，并设置标签样式
        if(((mStyleType==1)&&(ginfo.getIsTop()!=0||ginfo.getArticleType()!=0))||ginfo.getArticleType()==11||ginfo.getArticleType()==32){
            // The block is entered when style 1 has a nonzero isTop or type, or in any style for
            // type 11 or 32. Red is for type 11 or for type 32 with status 9; orange for isTop 2,
            // or isTop 1 with type 0; otherwise blue. Example: style 0, type 32, status 1, isTop 0
            // gives blue.
            if(ginfo.getArticleType()==11||(ginfo.getArticleType()==32&&ginfo.getStatus()==9)){
                this.txtIsTop.setBackgroundResource(R.drawable.gubainfo_red_bg);
                this.txtIsTop.setTextColor(Color.parseColor(""));
            }else{
                if((ginfo.getIsTop()==2||(ginfo.getIsTop()==1&& ginfo.getArticleType() == 0))&& ginfo.getArticleType()!=11){
                    this.txtIsTop.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.gubainfo_orange_bg));
                    this.txtIsTop.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_425_1));
                }else {
                    this.txtIsTop.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.gubainfo_blue_bg));
                    this.txtIsTop.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_424_1));
                }
            }
            // The label shows only when GubaInfoUtil returns text and the post has a non-empty
            // title; otherwise it is hidden even inside this branch.
            String strTop = GubaInfoUtil.getArticleType(ginfo.getArticleType(),ginfo.getIsTop(),ginfo.getStatus());
            if(!TextUtils.isEmpty(strTop)&&!TextUtils.isEmpty(ginfo.getTitle())){
                this.txtIsTop.setText(strTop);
                this.txtIsTop.setVisibility(View.VISIBLE);
            }else {
                this.txtIsTop.setVisibility(View.GONE);
            }

        }else {
            this.txtIsTop.setVisibility(View.GONE);
        }
        //set title & label
        if(txtIsTop!=null && txtIsTop.getVisibility() != View.GONE && !StringUtils.isEmpty(txtIsTop.getText().toString())) {
            // The title is laid out with room kept for the visible label, which is MARGIN plus the
            // label's measured text width in pixels.
            int width = (int)(MARGIN + txtIsTop.getPaint().measureText(txtIsTop.getText().toString()));
            BindDataUtils.setTextWithShowHide(title, ginfo.getTitle(),width);
        } else {
            BindDataUtils.setTextWithShowHide(title, ginfo.getTitle());
        }

        //设置默认显示
        text.setMaxLines(4);
        // The 4-line cap is set again on each bind because the view may be reused.
        if(TextUtils.isEmpty(ginfo.getText())){
            text.setVisibility(View.GONE);
        }else {
            text.setText(ginfo.getText());
            text.setVisibility(View.VISIBLE);
        }

        txtTime.setText(ginfo.getPublishTime());
        // The tip appears only when the list type is neither 1 nor 4, the stock name is not gray,
        // and forwarded-line mode is off.
        if((mListType != 1)&&(mListType != 4)) {
            if (!ginfo.isStockNameGray() && !isReweetedLineShow) {
                txtFackTip.setVisibility(View.VISIBLE);
            }
        }

        txtClickCount.setText(ginfo.getClcikCount()); //点击数
        txtFowardCount.setText(ginfo.getFowardCount());//转发数
        // Visible llLikeAndReply puts the like count in txtLike and hides it at "0"; otherwise the
        // count goes to txtLookAll. getLikeCount() must not be null, since equals is called on it.
        if(llLikeAndReply.getVisibility() == View.VISIBLE){
            if(ginfo.getLikeCount().equals("0")){
                txtLike.setVisibility(View.GONE);
            }else{
                txtLike.setVisibility(View.VISIBLE);
                txtLike.setText(ginfo.getLikeCount());
            }
            GubaUtils.setLikeView(ginfo.isLiked(), txtGood);
        }else{

            txtLookAll.setText(ginfo.getLikeCount());//喜欢数
            GubaUtils.setLikeView(ginfo.isLiked(), txtLookAll);

        }

        if(ginfo.getThumbnailPicList() != null && ginfo.getThumbnailPicList().size() > 0) {
            final int len = ginfo.getThumbnailPicList().size();
            viewNineGrid.setImages(ginfo.getThumbnailPicList().toArray(new String[len]));
            viewNineGrid.setOnItemClickListerner(new NineGridLayout.OnItemClickListerner() {
                @Override
                public void onItemClick(View view, int position) {
                    // URLs are rebuilt at tap time from the post's current list, with the /sizeN/
                    // segment removed, e.g. ".../size120/a.jpg" becomes ".../a.jpg". Null entries
                    // are passed through unchanged.
                    String[] imageUrls = new String[len];
                    for(int i=0; i<len; i++) {
                        String s = ginfo.getThumbnailPicList().get(i);
                        if(s != null)
                            s = s.replaceAll("/size[0-9]+/","/");
                        imageUrls[i] = s;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", imageUrls);
                    intent.putExtra("pos", position);
                    // The viewer is started by class name, so mContext must be able to start that
                    // activity.
                    intent.setClassName(mContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    mContext.startActivity(intent);
                }
            });
            viewNineGrid.setVisibility(View.VISIBLE);
        } else {
            viewNineGrid.setVisibility(View.GONE);
        }

        portfolioViewHolder.setData(ginfo);
        orderViewHolder.setData(ginfo);

        // The forwarded section shows when either the source text or the source title is
        // non-empty.
        if(LogUtils.isEmpty(ginfo.getTextSource()) && LogUtils.isEmpty(ginfo.getTitleSource())) {//无原帖
            viewRetweeted.setVisibility(View.GONE);
        } else {
            viewRetweeted.setVisibility(View.VISIBLE);
            // This holder is passed as the first argument; setViewRetweeted reaches the forwarded
            // views through its holderRetweeted field.
            setViewRetweeted(NormalViewHolder.this,tempPosition,list1);
        }

        if (itemContentClickListener != null) {
            // Each target carries the position, the raw item and its own action code (2, 4, 7, 5,
            // 8, 6). llLookAll and txtGood share code 7, and both carry the holder and ginfo as
            // tags.
            llFoward.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener,2 ,itemObject));
            llClick.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener,4 ,itemObject));
            llLookAll.setTag(NormalViewHolder.this);
            llLookAll.setTag(R.id.ll_look_all, ginfo);
            llLookAll.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener,7 ,itemObject));
            txtIsTop.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener,5 ,itemObject));
            //回帖数
            txtReply.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener,8,itemObject));
            //喜欢数
            // the like handler reads the holder and the row data from the tapped view's tags, as for llLookAll
            txtGood.setTag(NormalViewHolder.this);
            txtGood.setTag(R.id.ll_look_all, ginfo);
            txtGood.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 7, itemObject));
            //虚帖上线标签点击事件
            txtFackTip.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition,itemContentClickListener,6,itemObject));
        }

        // The row's tag slot keyed by its own id receives ginfo just before dispatch. The listener
        // gets a null AdapterView and id 0, so it must use the position and the view's tags.
        if (itemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(view.getId(), ginfo);
                    itemClickListener.onItemClick(null, view, tempPosition, 0L);
                }
            });
        }

        // Bound last, after every other view of the row is set.
        gbReplyItemView.onBindData(this, ginfo, tempPosition);

    }

    /**
     * The holderRetweeted parameter is the outer holder, which shadows the field, so the forwarded
     * views are reached through holderRetweeted.holderRetweeted. Index i must be valid in list.
     */
    private void setViewRetweeted(NormalViewHolder holderRetweeted,int i,ArrayList<GInfoData> list) {
        final GInfoData ginfo = list.get(i);
        if(TextUtils.isEmpty(ginfo.getTitleSource())){
            holderRetweeted.holderRetweeted.title.setVisibility(View.GONE);
        }else {
            holderRetweeted.holderRetweeted.title.setText(ginfo.getTitleSource());
            holderRetweeted.holderRetweeted.title.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(ginfo.getTextSource())){
            holderRetweeted.holderRetweeted.text.setVisibility(View.GONE);
        }else {
            holderRetweeted.holderRetweeted.text.setText(ginfo.getTextSource());
            holderRetweeted.holderRetweeted.text.setVisibility(View.VISIBLE);
            // A type 11 forwarded post is capped at 3 lines and any other type at 4; the cap is
            // set again each bind because views are recycled.
            if(ginfo.getArticleType()==11){
                holderRetweeted.holderRetweeted.text.setMaxLines(3);
            }else {
                holderRetweeted.holderRetweeted.text.setMaxLines(4);
            }
        }

        if(ginfo.getThumbnailPicListSource() != null && ginfo.getThumbnailPicListSource().size() > 0) {
            final int len = ginfo.getThumbnailPicListSource().size();
            holderRetweeted.holderRetweeted.viewNineGrid.setImages(ginfo.getThumbnailPicListSource().toArray(new String[len]));
            holderRetweeted.holderRetweeted.viewNineGrid.setOnItemClickListerner(new NineGridLayout.OnItemClickListerner() {
                @Override
                public void onItemClick(View view, int position) {
                    String[] imageUrls = new String[len];
                    for(int i=0; i<len; i++) {
                        String s = ginfo.getThumbnailPicListSource().get(i);
                        if(s != null)
                            s = s.replaceAll("/size[0-9]+/","/");
                        imageUrls[i] = s;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", imageUrls);
                    intent.putExtra("pos", position);
                    // Same URL cleanup and viewer launch as the main grid, but built from the
                    // forwarded post's thumbnails.
                    intent.setClassName(mContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    mContext.startActivity(intent);
                }
            });
            holderRetweeted.holderRetweeted.viewNineGrid.setVisibility(View.VISIBLE);
        } else {
            holderRetweeted.holderRetweeted.viewNineGrid.setVisibility(View.GONE);
        }

        // In forwarded-line mode the source text is hidden even after being set above, so only the
        // title and images remain.
        if(isReweetedLineShow){
            holderRetweeted.holderRetweeted.text.setVisibility(View.GONE);
        }

    }

    /**
     * 获取上下文数据
     */
    public DataBundle getContextMap() {
        // The same bundle is returned on each call, so callers share and can change this holder's
        // context data.
        return mMapData;
    }

    /**
     * The prefix is followed by the last reply time, with MyReplaceSpan covering only the time.
     * Example: a 5-character prefix and time "12:30" span indexes 5 to 10. Only ginfo is read from
     * the arguments.
     */
    @NonNull
    private SpannableString getSpannableString(NormalViewHolder viewHolder,int position,Object data, GInfoData ginfo) {
        String lastTime = LocaleResources.getString("");
        String st = lastTime + ginfo.getLastReplyTime();
        SpannableString msp = new SpannableString(st);
        msp.setSpan(new MyReplaceSpan(ginfo.getLastReplyTime()), lastTime.length(), st.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  msp;
    }



    /**
     * Set inflater and context before the first buildView that creates a row: initView inflates
     * with the inflater, and avatar loading and the image viewer use the context. Every other
     * option keeps its default when not set.
     */
    public static class Builder {
        private Context mContext;
        private LayoutInflater mInflater;
        private boolean canShowTopSimpleView;
        /**
         * 头像点击事件
         */
        private View.OnClickListener imageProfileClickListener;
        /**
         * 转发布局分割线 是否显示
         */
        private boolean isReweetedLineShow= false;
        /**
         * 是否隐藏右上角布局
         */
        private boolean hideRightUpBotton=false;
        /**
         * 点击帖子内容的监听
         */
        private GListAdapter.OnItemContentClickListener itemContentClickListener;

        /**
         * 点击帖子项的监听
         */
        private AdapterView.OnItemClickListener itemClickListener;

        private int mStyleType = 0;
        private  int mListType=0;
        private  boolean isBottomLine;

        public Builder inflater(LayoutInflater inflater) {
            this.mInflater=inflater;
            return this;
        }

        public Builder context(Context context) {
            this.mContext=context;
            return this;
        }

        public Builder imageProfileClickListener(View.OnClickListener imageProfileClickListener) {
            this.imageProfileClickListener=imageProfileClickListener;
            return this;
        }

        public Builder isReweetedLineShow(boolean iReweetedLineShow) {
            this.isReweetedLineShow=iReweetedLineShow;
            return this;
        }

        public Builder hideRightUpBotton(boolean hideRightUpBotton) {
            this.hideRightUpBotton=hideRightUpBotton;
            return this;
        }

        public Builder itemContentClickListener(GListAdapter.OnItemContentClickListener itemContentClickListener) {
            this.itemContentClickListener=itemContentClickListener;
            return this;
        }

        public Builder itemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener=itemClickListener;
            return this;
        }

        public Builder mStyleType(int styleType) {
            this.mStyleType=styleType;
            return this;
        }
        public Builder mListType(int mListType) {
            this.mListType=mListType;
            return this;
        }
        public Builder isBottomLine(boolean isBottomLine) {
            this.isBottomLine=isBottomLine;
            return this;
        }

        public Builder canShowTopSimpleView(boolean canShowTopSimpleView) {
            this.canShowTopSimpleView=canShowTopSimpleView;
            return this;
        }

       /**
        * Delegates on every call. Builder values are copied only when a new holder is created, so
        * changes made later affect only rows inflated afterwards.
        */
       public View buildView(int position, List list, ArrayList<GInfoData>list1, View convertView, ViewGroup parent){
            return NormalViewHolder.getView(Builder.this,position,list,list1,convertView,parent);
        }


    }
}
