/*
 * Describes one special-topic page: ids, title, themed header images, jump links, page styling and
 * three content blocks. The content blocks are a single sector, an index, a sector list, a
 * function grid and a news list. It extends PermissionBean, and its nested item types implement
 * Parcelable so they can travel in a Parcel. Each nested type writes its fields in writeToParcel
 * in the same order its CREATOR reads them back. Any field added to one side must be added to the
 * other at the same position.
 */
package com.elveza.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.permission.PermissionBean;

/**
 * All fields are private with getters only, so values come in through deserialization or through
 * the PermissionBean base.
 */
public class HomeSpecialSubject extends PermissionBean {

    private int id; // 专题id
    private String code; // 专题code
    private String title; // 专题名称
    private String imageurl; // 头图链接
    private String imageurl_jd;
    private String imageurl_b; // 黑色主题顶部图片
    private String imageurl_w; // 白色主题顶部图片
    private String redpoint; // 是否显示消息推送红点
    private String jumpappurl; // app跳转链接
    private String jumpweburl; // web跳转链接
    private String backcolor; // 页面背景色
    private String pagetitle; // 页面标题
    private String toprighttxt; // 右上角按钮文字
	private String adcode_zq;
	private String adcode_page;
	/**
	 * A single sector shown on the page. bk_list below holds the list variant of the same item
	 * type.
	 */
	private BKItem bk_single; // 单个板块数据
	private IndexItem bk_zhishu; // 指数数据
    private BKItem[] bk_list; // 板块列表
    private FunctionItem[] jgglist; // 功能列表
	private NewsItem[] infolist; // 新闻列表

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getImageurl_jd() {
        return imageurl_jd;
    }

    public String getImageurl_b() {
        return imageurl_b;
    }

    public String getImageurl_w() {
        return imageurl_w;
    }

    public String getJumpappurl() {
        return jumpappurl;
    }

    public String getJumpweburl() {
        return jumpweburl;
    }

    public String getBackcolor() {
        return backcolor;
    }

    public String getPagetitle() {
        return pagetitle;
    }

	public String getAdcode_zq() {
		return adcode_zq;
	}
	
	public String getAdcode_page() {
		return adcode_page;
	}

	public BKItem getBk_single() {
		return bk_single;
	}
	
	public IndexItem getBk_zhishu() {
		return bk_zhishu;
	}
	
    public BKItem[] getBk_list() {
        return bk_list;
    }

    public FunctionItem[] getJgglist() {
        return jgglist;
    }
	
	public NewsItem[] getInfolist() {
		return infolist;
	}

    public String getTopRightTxt() {
        return toprighttxt;
    }

    // 是否显示新消息红点
    public boolean hasRedPoint() {
        // The flag is a string. Only the exact value "1" shows the red point, and null gives
        // false.
        return "1".equals(redpoint);
    }

    /**
     * Sector entry. Its Parcel layout is name, code, bktype, stockcount, isshowmore, moreappurl,
     * moreweburl.
     */
    public static class BKItem implements Parcelable {
        private String name; // 板块名称
        private String code; // 板块code
        private String bktype; // 板块类型
        private int stockcount; // 成分股数量
		private String isshowmore; // 是否显示更多按钮
		private String moreappurl; // 更多成分股的跳转App链接
		private String moreweburl; // 更多成分股的跳转Web链接

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getBktype() {
            return bktype;
        }

        public int getStockcount() {
            return stockcount;
        }

		public String getIsshowmore() {
			return isshowmore;
		}

		public String getMoreappurl() {
			return moreappurl;
		}

		public String getMoreweburl() {
			return moreweburl;
		}

		/**
		 * createFromParcel delegates to readItem and newArray to createArray, so the read order
		 * lives in readItem alone.
		 */
		public static final Creator<BKItem> CREATOR = new Creator<BKItem>() {
            @Override
            public BKItem createFromParcel(Parcel in) {
                return readItem(in);
            }

            @Override
            public BKItem[] newArray(int size) {
                return createArray(size);
            }

            // Reads the seven fields in exactly the order writeToParcel writes them. A mismatch
            // would shift every later value into the wrong field.
            public BKItem readItem(Parcel in) {
                BKItem item = new BKItem();

                item.name = in.readString();
                item.code = in.readString();
                item.bktype = in.readString();
                item.stockcount = in.readInt();
				item.isshowmore = in.readString();
				item.moreappurl = in.readString();
				item.moreweburl = in.readString();
				
                return item;
            }
            
            public BKItem[] createArray(int size) {
                return new BKItem[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The int stockcount sits between the strings. Its position must match the readInt call in
         * readItem.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(name);
            out.writeString(code);
            out.writeString(bktype);
            out.writeInt(stockcount);

            out.writeString(isshowmore);
            out.writeString(moreappurl);
            out.writeString(moreweburl);
        }

    }

	/**
	 * Index entry carrying only a code and a type. Its Parcel layout is code, then bktype.
	 */
	public static class IndexItem implements Parcelable {
		private String code; // 指数code
		private String bktype; // 指数类型

		public String getCode() {
			return code;
		}

		public String getBktype() {
			return bktype;
		}

		/**
		 * readItem reads code then bktype, matching writeToParcel.
		 */
		public static final Creator<IndexItem> CREATOR = new Creator<IndexItem>() {
            @Override
            public IndexItem createFromParcel(Parcel in) {
                return readItem(in);
            }

            @Override
            public IndexItem[] newArray(int size) {
                return createArray(size);
            }

            public IndexItem readItem(Parcel in) {
                IndexItem item = new IndexItem();

                item.code = in.readString();
                item.bktype = in.readString();

                return item;
            }
            
            public IndexItem[] createArray(int size) {
                return new IndexItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(code);
            out.writeString(bktype);
        }

	}
	
    /**
     * Function-grid entry. Its Parcel layout is the int id, then title, imageurl, jumpappurl and
     * jumpweburl as strings.
     */
    public static class FunctionItem implements Parcelable {
        private int id; // 功能ID
        private String title; // 功能标题
        private String imageurl; // 图标路径
        private String jumpappurl; // app跳转链接
        private String jumpweburl; // web跳转链接

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        /**
         * readItem reads the int id first, then the four strings in write order.
         */
        public static final Creator<FunctionItem> CREATOR = new Creator<FunctionItem>() {
            @Override
            public FunctionItem createFromParcel(Parcel in) {
                return readItem(in);
            }

            @Override
            public FunctionItem[] newArray(int size) {
                return createArray(size);
            }

            public FunctionItem readItem(Parcel in) {
                FunctionItem item = new FunctionItem();

                item.id = in.readInt();
                item.title = in.readString();
                item.imageurl = in.readString();
                item.jumpappurl = in.readString();
                item.jumpweburl = in.readString();

                return item;
            }

            public FunctionItem[] createArray(int size) {
                return new FunctionItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must stay in step with FunctionItem's readItem.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(id);
            out.writeString(title);
            out.writeString(imageurl);
            out.writeString(jumpappurl);
            out.writeString(jumpweburl);
        }

    }
	
	/**
	 * News entry with a name and code. Unlike the other nested items, it also has setters.
	 */
	public static class NewsItem implements Parcelable {
        private String infoname; // 新闻名称
        private String infocode; // 新闻code

        public String getInfoname() {
            return infoname;
        }

        public String getInfocode() {
            return infocode;
        }

        public void setInfoname(String infoname) {
            this.infoname = infoname;
        }

        public void setInfocode(String infocode) {
            this.infocode = infocode;
        }

        /**
         * readItem reads infoname then infocode, matching writeToParcel.
         */
        public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
            @Override
            public NewsItem createFromParcel(Parcel in) {
                return readItem(in);
            }

            @Override
            public NewsItem[] newArray(int size) {
                return createArray(size);
            }

            public NewsItem readItem(Parcel in) {
                NewsItem item = new NewsItem();

				item.infoname = in.readString();
				item.infocode = in.readString();
				
                return item;
            }
            
            public NewsItem[] createArray(int size) {
                return new NewsItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
			out.writeString(infoname);
			out.writeString(infocode);
        }

    }
}
