/*
 * Renders every page of a PDF file into bitmaps on a background thread, then on the main thread
 * stacks them as image views in a vertical layout inside this scroll view. A load starts with
 * fromFile, whose Configurator holds the load and error listeners for that load only. The
 * page-change and scroll listeners are stored on the view itself and stay for later loads. Scroll
 * changes drive current-page tracking and a start and end pair of callbacks, with the end detected
 * by a delayed runnable on the main-thread handler.
 */
package com.elveza.android.lib.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.RenderParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elveza.android.lib.pdfviewer.listener.OnErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadCompleteListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;
import com.elveza.android.lib.pdfviewer.scroll.PageScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PDF file as a vertical list of pages, rendered at the view's width with the platform's
 * PdfRenderer on a background thread. Load it with {@code fromFile(file)...load()}.
 */
public class PDFView extends ScrollView {

    /**
     * Milliseconds without a scroll change before scrolling counts as ended.
     */
    private static final long SCROLL_END_DELAY = 200;

    private final LinearLayout pages;
    /**
     * The render thread posts its results through this main-thread handler, and scroll-end
     * detection is timed with it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean annotationRendering;
    /**
     * Stays -1 until a page is chosen after a load, so the first update always counts as a change;
     * getCurrentPage reports it as 0.
     */
    private int currentPage = -1;
    private int pageCount;
    /**
     * True from the first scroll change until scrollEnd runs, so onScrollStart fires once per
     * burst of changes.
     */
    private boolean scrolling;
    private OnPageChangeListener pageChangeListener;
    private PageScrollListener scrollListener;
    private final Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (scrollListener != null) {
                scrollListener.onScrollEnd();
            }
        }
    };

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All page images go into this single child, since a ScrollView holds one child.
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Draws text and highlight annotations too (platform support from Android 15). */
    public void enableAnnotationRendering(boolean enable) {
        this.annotationRendering = enable;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The current page, counted from 0. */
    public int getCurrentPage() {
        return Math.max(currentPage, 0);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Scrolls so page {@code page} (from 0) is at the top. */
    public void jumpTo(int page) {
        // Pages exist only after show has run; before that, or for a page out of range, the call
        // does nothing.
        if (page >= 0 && page < pages.getChildCount()) {
            scrollTo(0, pages.getChildAt(page).getTop());
            // Updated here as well, so the listener hears of the new page right away.
            updateCurrentPage();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }
        // Each change pushes scrollEnd back by the full delay, so it runs only once changes pause
        // for 200 ms.
        handler.removeCallbacks(scrollEnd);
        handler.postDelayed(scrollEnd, SCROLL_END_DELAY);
        updateCurrentPage();
    }

    /** The current page is the last one whose top is at or above the middle of the view. */
    private void updateCurrentPage() {
        // Example: scrollY 1000 and height 800 give middle 1400; with page tops at 0, 1200 and
        // 2400 the current index is 1, reported to the listener as page 2.
        int middle = getScrollY() + getHeight() / 2;
        int page = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getTop() <= middle) {
                page = i;
            }
        }
        // With no pages nothing is reported; the listener hears only real changes, with page
        // numbers from 1.
        if (pages.getChildCount() > 0 && page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page + 1, pageCount);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending scrollEnd and any render results queued at this moment, so they don't
        // run after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void render(final File file, final OnLoadCompleteListener loadListener, final OnErrorListener errorListener) {
        // The width is read on the calling thread; before layout gives a width, the screen width
        // is used instead.
        final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // The height keeps the page's aspect ratio at the chosen width: width
                            // 1080 and a 612 by 792 page give 1080*792/612 = 1397; the max calls
                            // keep both divisor and height at least 1.
                            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            // The renderer draws over the bitmap's existing pixels, so it is
                            // filled white first to give pages a white background.
                            bitmap.eraseColor(Color.WHITE);
                            // The RenderParams overload exists only from API 35; older devices, or
                            // annotation rendering off, use the plain display mode.
                            if (annotationRendering && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                page.render(bitmap, null, null, new RenderParams.Builder(RenderParams.RENDER_MODE_FOR_DISPLAY)
                                        .setRenderFlags(RenderParams.FLAG_RENDER_TEXT_ANNOTATIONS
                                                | RenderParams.FLAG_RENDER_HIGHLIGHT_ANNOTATIONS).build());
                            } else {
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            }
                            bitmaps.add(bitmap);
                        }
                    }
                } catch (final Throwable t) {
                    // Any failure, from opening the file to allocating bitmaps, reaches the error
                    // listener on the main thread, and none of the pages rendered so far are
                    // shown.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onError(t);
                            }
                        }
                    });
                    return;
                }
                // Views may be changed only on the main thread, so the finished list is handed
                // over by posting.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(bitmaps, loadListener);
                    }
                });
            }
        }, "PDFView").start();
    }

    private void show(List<Bitmap> bitmaps, OnLoadCompleteListener loadListener) {
        // A new load replaces every earlier page and resets the page state.
        pages.removeAllViews();
        pageCount = bitmaps.size();
        // Reset to -1 so the update below reports the first page after every load.
        currentPage = -1;
        for (Bitmap bitmap : bitmaps) {
            ImageView image = new ImageView(getContext());
            // Lets each image's height follow its bitmap's aspect ratio at the full width.
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        updateCurrentPage();
        if (loadListener != null) {
            loadListener.onLoadComplete();
        }
    }

    /** Collects the listeners of one load. */
    public class Configurator {
        private final File file;
        private OnLoadCompleteListener loadListener;
        private OnErrorListener errorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadListener = listener;
            return this;
        }

        /**
         * Stored on the view, not in this load's settings, so it replaces any earlier listener at
         * once and stays after the load.
         */
        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public Configurator onScroll(PageScrollListener listener) {
            scrollListener = listener;
            return this;
        }

        /**
         * Each call starts a new render thread, taking the load and error listeners as they are at
         * this moment.
         */
        public void load() {
            render(file, loadListener, errorListener);
        }
    }
}
