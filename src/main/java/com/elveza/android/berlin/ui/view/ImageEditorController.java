/*
 * Wires an image editing screen together: the constructor looks up the editor, painter and clipper
 * views inside a keyboard-aware root, styles them, and builds a text-input overlay and a toolbar.
 * The toolbar's mode (painting, text or clipping) is the shared state that drives everything. It
 * shows and hides panels, picks the colors sent to the painter, decides whether the layer factory
 * makes paint layers, and through the outer setMode toggles the clipper. Painter callbacks flow
 * back in: focusing a text layer switches to text mode, clicking inside one opens the text editor,
 * and back-stack size changes enable the undo buttons.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveza.android.berlin.R;
import com.elveza.core.intl.text.LocaleResources;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ImageEditorController {
    private final ImageEditor imageEditor;
    private final ImagePainter painter;
    private final ImageClipper clipper;
    private final TextEditor textEditor;
    private final ImageToolbar toolbar;

    /**
     * Shared with the painter, and applyClip pushes its own clip undo actions onto it, so
     * painter.undo() can reverse either strokes or clips from one stack.
     */
    private final ImagePainter.BackStack backStack;
    private final ImagePainter.LayerStyle layerStyle;

    public ImageEditorController(AdjustKeyboardLayout root) {
        root.setOnKeyboardChangeListener(new KeyboardListener());
        // Constructed with a bound of 10; its onSizeChanged override toggles the toolbar's undo
        // buttons.
        backStack = new BackStack(10);

        // One style object is handed to every text layer addTextLayer creates, so changes to it
        // apply to all of them.
        layerStyle = new ImagePainter.LayerStyle(root.getContext());
        layerStyle.setScale(0.5f);

        layerStyle.setFrameColor(0xff3174c3);
        layerStyle.setBorderWidth(1, 1.0f);
        layerStyle.setBorderDashEffect(1, new float[] { 6.0f, 4.0f });

        layerStyle.setRemoveIcon(R.drawable.image_editor_controller_remove);
        layerStyle.setTransformIcon(R.drawable.image_editor_controller_transform);

        imageEditor = (ImageEditor) root.findViewById(R.id.image_editor);

        painter = (ImagePainter) root.findViewById(R.id.image_painter);
        painter.setTextPadding(1, 15.0f, 8.0f, 15.0f, 8.0f);
        painter.setDefaultLayerFactory(new LayerFactory());
        painter.setBackStack(backStack);
        painter.setOnLayerClickListener(new LayerClickListener());
        painter.setOnLayerFocusChangeListener(new LayerFocusListener());

        clipper = (ImageClipper) root.findViewById(R.id.image_clipper);
        clipper.setFrameColor(0xff3174c3);
        clipper.setBorderWidth(1, 1.0f);
        clipper.setBorderDashEffect(1, new float[] { 6.0f, 4.0f });
        clipper.setHandlebarWidth(1, 2.0f);
        clipper.setHandlebarHeight(1, 25.0f);
        // The same minimum is re-applied after each clipper.reset() in applyClip.
        clipper.setMinimumClipped(0.5f, 0.125f);

        textEditor = new TextEditor(root.findViewById(R.id.text_editor));
        // Starts hidden; show() is reached only through a click inside a text layer.
        textEditor.hide();

        toolbar = new ImageToolbar(root.findViewById(R.id.image_toolbar));
        // Starting in painting mode lets LayerFactory hand out paint layers at once and, through
        // the outer setMode, keeps the clipper hidden.
        toolbar.setMode(ImageToolbar.MODE_PAINTING);
    }

    public void setImage(Bitmap image) {
        // Null or recycled bitmaps are ignored, leaving whatever image the editor already had.
        if (image != null && !image.isRecycled()) {
            imageEditor.setImageBitmap(image);
        }
    }

    // true: the back press was consumed
    // false: the back press was not handled
    public boolean handleBack() {
        // Back first leaves clipping mode, then drops the focused layer, and only when neither
        // applies lets the caller handle it.
        if (toolbar.getMode() == ImageToolbar.MODE_CLIPPING) {
            toolbar.setMode(ImageToolbar.MODE_PAINTING);
            return true;
        } else if (painter.getFocusedLayer() != null) {
            painter.clearForcedLayer();
            return true;
        } else {
            return false;
        }
    }

    public Bitmap save() {
        // Puts the controller back into its plain painting state, with the overlay closed and the
        // clipper hidden, before asking the editor for the bitmap.
        painter.setForcedLayer(null);
        textEditor.hide();
        toolbar.setMode(ImageToolbar.MODE_PAINTING);
        return imageEditor.save();
    }

    private void setMode(int mode) {
        // Called only from ImageToolbar.setMode after the panels are updated; entering clipping
        // drops the forced layer and shows a freshly reset clipper, while any other mode hides it.
        if (mode == ImageToolbar.MODE_CLIPPING) {
            painter.clearForcedLayer();
            clipper.setVisibility(View.VISIBLE);
            clipper.reset();
        } else {
            clipper.setVisibility(View.GONE);
        }
    }

    private void setForegroundColor(int color) {
        painter.setForegroundPaintColor(color);
    }

    private void setBackgroundColor(int color) {
        painter.setBackgroundPaintColor(color);
    }

    private void addTextLayer() {
        ImagePainter.TextLayer text = new ImagePainter.TextLayer();
        text.setText(LocaleResources.getString(""));

        // Places the new layer horizontally centred and 30% down the painter's display bounds,
        // e.g. bounds (0,0,1000,800) give centre (500, 240).
        Rect bounds = new Rect();
        painter.getDisplayBounds(bounds);
        text.setCenterX(bounds.left + bounds.width() * 0.5f);
        text.setCenterY(bounds.top + bounds.height() * 0.3f);

        text.setStyle(layerStyle);
        painter.addLayer(text);
    }

    private void applyClip(boolean reset) {
        // Snapshots the current clip before anything changes so the pushed undo action can restore
        // exactly this rectangle.
        final RectF clipped = new RectF();
        imageEditor.getClipped(clipped);

        final boolean done;
        if (reset) {
            // Reset removes the clip entirely with clip(null) and returns the clipper to its
            // default minimum.
            clipper.reset();
            clipper.setMinimumClipped(0.5f, 0.125f);
            done = imageEditor.clip(null);
        } else {
            final RectF bounds = new RectF();
            clipper.getClipped(bounds);

            // clipBy applies the clipper's frame to the current clip; the editor's resulting clip
            // is then read back into bounds and used to seed the clipper's new minimum.
            done = imageEditor.clipBy(bounds);

            imageEditor.getClipped(bounds);

            clipper.reset();
            clipper.setMinimumClipped(0.5f, 0.125f, bounds);
        }

        // Undo is recorded only when the editor reports a change, so a clip that changes nothing
        // does not enable the undo button.
        if (done) {
            backStack.push(new ImagePainter.UndoAction() {
                @Override
                public void undo(ImagePainter painter) {
                    imageEditor.clip(clipped);
                }
            });
        }
    }

    private void undo() {
        painter.undo();
    }

    private boolean isClipped() {
        return imageEditor.isClipped();
    }

    //=================
    //inner classes

    private class LayerFactory implements ImagePainter.LayerFactory {
        @Override
        public ImagePainter.Layer createLayer() {
            // Only painting mode yields new paint layers; in text or clipping mode the factory
            // returns null.
            if (toolbar.getMode() == ImageToolbar.MODE_PAINTING) return new ImagePainter.PaintLayer();
            else return null;
        }
    }

    private class BackStack extends ImagePainter.BoundedBackStack {
        BackStack(int size) {
            super(size);
        }

        @Override
        protected void onSizeChanged(int count) {
            // Any non-empty stack enables the undo buttons on both the main and the text panels.
            toolbar.setUndoEnabled(count != 0);
        }
    }

    private class KeyboardListener implements AdjustKeyboardLayout.OnKeyboardChangeListener {
        @Override
        public void onKeyboardVisibilityChanged(boolean showing) {
            // When the soft keyboard goes away, the text overlay closes with it; an overlay that
            // is already hidden is left alone.
            if (!showing && textEditor.isShowing()) {
                textEditor.hide();
            }
        }
    }

    private class LayerClickListener implements ImagePainter.OnLayerClickListener {
        @Override
        public void onLayerClick(ImagePainter.Layer layer, boolean inside) {
            // Only a click inside a text layer opens the editor; clicks outside it or on paint
            // layers are ignored.
            if (inside && (layer instanceof ImagePainter.TextLayer)) {
                textEditor.show((ImagePainter.TextLayer) layer);
            }
        }
    }

    private class LayerFocusListener implements ImagePainter.OnLayerFocusChangeListener {
        @Override
        public void onLayerFocusChange(ImagePainter.Layer layer, boolean focused) {
            // Focus changes of non-text layers leave the mode alone; a text layer gaining focus
            // switches to text mode and highlights the swatch matching its colors, and losing
            // focus returns to painting.
            if (layer instanceof ImagePainter.TextLayer) {
                if (focused) {
                    toolbar.setMode(ImageToolbar.MODE_TEXT);
                    ImagePainter.PaintColors paint = layer.getPaintColors();
                    if (paint != null) toolbar.selectTextColors(paint.foreground, paint.background);
                } else {
                    toolbar.setMode(ImageToolbar.MODE_PAINTING);
                }
            }
        }
    }

    /**
     * Overlay with an input field bound to one text layer at a time: every keystroke is committed
     * live, and tapping the overlay background or the done button commits once more with removal
     * allowed, then hides.
     */
    private class TextEditor implements TextWatcher, View.OnClickListener {
        private final View root;
        private final EditText input;

        private ImagePainter.TextLayer layer;

        TextEditor(View root) {
            this.root = root;
            root.setOnClickListener(this);

            input = (EditText) root.findViewById(R.id.text_editor_input);
            input.addTextChangedListener(this);

            root.findViewById(R.id.text_editor_done).setOnClickListener(this);
        }

        void show(ImagePainter.TextLayer layer) {
            root.setVisibility(View.VISIBLE);

            String text;
            // A layer that was never edited shows an empty field instead of its initial text, so
            // the user types from scratch.
            if (layer.getEdited() == Boolean.TRUE) {
                text = layer.getText();
            } else {
                text = null;
            }

            // setText fires onTextChanged right away; with layer null, commit returns early, so
            // loading the field writes nothing into either the previous or the new layer.
            this.layer = null; // reset later
            input.setText(text);
            input.setSelection(text != null ? text.length() : 0);
            input.requestFocus();
            input.requestFocusFromTouch();

            // Bound only after the field is loaded, so from here on typing edits this layer.
            this.layer = layer;
            ((InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(input, InputMethodManager.SHOW_FORCED);
        }

        void hide() {
            // Hides both the overlay and the soft keyboard, using the input's window token.
            root.setVisibility(View.GONE);
            ((InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(input.getWindowToken(), 0);
        }

        boolean isShowing() {
            return root.getVisibility() == View.VISIBLE;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Commits on every change without removal, so the layer tracks the text while typing.
            commit(s, false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing to do
        }

        @Override
        public void onClick(View target) {
            // Tapping the overlay root itself counts the same as the done button.
            if (target == root || target.getId() == R.id.text_editor_done) {
                commit(input.getText(), true);
                hide();
            }
        }

        private void commit(CharSequence text, boolean move) {
            // Non-empty text is stored and marks the layer edited. Empty text matters only for an
            // edited layer: it clears the text and, on a final commit with move true, removes the
            // layer, so deleting every character and tapping done drops the layer. An unedited
            // layer with an empty field keeps its initial text.
            if (layer == null) return;

            if (!TextUtils.isEmpty(text)) {
                layer.setText(text.toString());
                layer.setEdited(Boolean.TRUE);
                layer.invalidate();
            } else if (layer.getEdited() == Boolean.TRUE) {
                layer.setText(null);
                layer.invalidate();

                if (move) {
                    layer.remove();
                }
            }
        }
    }

    /**
     * Owns the toolbar mode and its sub-panels, which are inflated from ViewStubs: the paint panel
     * at construction, the text and clip panels the first time their mode is entered, so those
     * references stay null until then.
     */
    private class ImageToolbar implements View.OnClickListener {
        static final int MODE_NONE = 0;
        static final int MODE_PAINTING = 1;
        static final int MODE_TEXT = 2;
        static final int MODE_CLIPPING = 3;

        private final View root;
        private ViewGroup mainPanel;
        private ViewGroup paintPanel;
        private ViewGroup textPanel;
        private ViewGroup clipPanel;

        private View undoButton;
        private View undoTextButton;
        private View clipResetButton;

        private SelectionGroup<int[]> textColors;

        /**
         * Holds one of the MODE_ constants; read by the controller and by the color selection
         * callbacks.
         */
        private int mode;

        /**
         * Remembered so that an undo button inflated later starts in the right enabled state.
         */
        private boolean undoEnabled;

        /**
         * Last selected colors; 0 is treated as not chosen, so setMode skips applying it.
         */
        private int paintColor;
        private int textForeground;
        private int textBackground;

        ImageToolbar(View root) {
            this.root = root;
            mainPanel = (ViewGroup) root.findViewById(R.id.image_toolbar_main);
            mainPanel.findViewById(R.id.image_toolbar_action_paint).setOnClickListener(this);
            mainPanel.findViewById(R.id.image_toolbar_action_text).setOnClickListener(this);
            mainPanel.findViewById(R.id.image_toolbar_action_clip).setOnClickListener(this);

            undoButton = mainPanel.findViewById(R.id.image_toolbar_action_undo);
            undoButton.setEnabled(undoEnabled);
            undoButton.setOnClickListener(this);

            // Adding the first swatch selects it, which stores its color in paintColor before any
            // mode is set.
            ensurePaintPanel(); // initialize paint colors
        }

        @Override
        public void onClick(View target) {
            int id = target.getId();
            // Paint both enters painting mode and toggles the swatch panel, so a second tap on it
            // hides the swatches.
            if (id == R.id.image_toolbar_action_paint) {
                setMode(MODE_PAINTING);
                togglePaintPanel();
            } else if (id == R.id.image_toolbar_action_text) {
                // Adding a text layer does not change the mode here; text mode is entered only
                // through LayerFocusListener.
                addTextLayer();
            } else if (id == R.id.image_toolbar_action_clip) {
                setMode(MODE_CLIPPING);
            } else if (id == R.id.image_toolbar_action_clip_reset) {
                // The mode switch only hides the clipper, so applyClip can still read the frame it
                // holds.
                setMode(MODE_PAINTING);
                applyClip(true);
            } else if (id == R.id.image_toolbar_action_clip_done) {
                setMode(MODE_PAINTING);
                applyClip(false);
            } else if (id == R.id.image_toolbar_action_clip_cancel) {
                setMode(MODE_PAINTING);
            } else if (id == R.id.image_toolbar_action_undo || id == R.id.image_toolbar_action_undo_text) {
                undo();
            }
        }

        void setMode(int mode) {
            this.mode = mode;

            // Text mode falls into the default branch with clipping, hiding the main panel while a
            // text layer is focused.
            switch (mode) {
                case MODE_NONE:
                    mainPanel.setVisibility(View.VISIBLE);
                    selectChild(mainPanel, -1);
                    break;
                case MODE_PAINTING:
                    mainPanel.setVisibility(View.VISIBLE);
                    selectChild(mainPanel, R.id.image_toolbar_action_paint);
                    break;
                case MODE_CLIPPING:
                default:
                    mainPanel.setVisibility(View.GONE);
                    selectChild(mainPanel, -1);
                    break;
            }

            // Leaving painting hides the paint swatches; entering it reapplies the last paint
            // color, replacing any text foreground set while in text mode.
            if (mode == MODE_PAINTING) {
                if (paintColor != 0) {
                    setForegroundColor(paintColor);
                }
            } else if (paintPanel != null) {
                paintPanel.setVisibility(View.GONE);
            }

            if (mode == MODE_TEXT) {
                ensureTextPanel();
                textPanel.setVisibility(View.VISIBLE);

                // Text colors are sent only once a text swatch has been chosen, and both are set
                // together because they are stored as a pair.
                if (textForeground != 0 || textBackground != 0) {
                    setForegroundColor(textForeground);
                    setBackgroundColor(textBackground);
                }
            } else if (textPanel != null) {
                textPanel.setVisibility(View.GONE);
            }

            if (mode == MODE_CLIPPING) {
                ensureClipPanel();
                clipPanel.setVisibility(View.VISIBLE);

                // Reset is offered only when the image is already clipped; INVISIBLE rather than
                // GONE keeps the button's space in the layout.
                clipResetButton.setVisibility(isClipped() ? View.VISIBLE : View.INVISIBLE);
            } else if (clipPanel != null) {
                clipPanel.setVisibility(View.GONE);
            }

            // Runs last so the clipper follows the toolbar state just set.
            ImageEditorController.this.setMode(mode);
        }

        int getMode() {
            return mode;
        }

        void selectTextColors(int foreground, int background) {
            // Selects the first swatch whose pair matches exactly; with no match the current
            // selection stays, and before the text panel exists nothing happens.
            if (textColors == null) return;

            for (Map.Entry<View, int[]> entry : textColors.entries()) {
                int[] cs = entry.getValue();
                if (cs != null && cs[0] == foreground && cs[1] == background) {
                    textColors.select(entry.getKey());
                    break;
                }
            }
        }

        void setUndoEnabled(boolean enabled) {
            undoEnabled = enabled;
            undoButton.setEnabled(enabled);
            if (undoTextButton != null) undoTextButton.setEnabled(enabled);
        }

        private void togglePaintPanel() {
            if (paintPanel == null) return;

            if (paintPanel.getVisibility() != View.VISIBLE) {
                paintPanel.setVisibility(View.VISIBLE);
            } else {
                paintPanel.setVisibility(View.GONE);
            }
        }

        private void ensurePaintPanel() {
            if (paintPanel != null) return;
            // ViewStub.inflate replaces the stub in the hierarchy, so the null check above keeps
            // this from running twice.
            paintPanel = (ViewGroup) ((ViewStub) root.findViewById(R.id.image_toolbar_paint)).inflate();
            paintPanel.setVisibility(View.GONE);

            SelectionGroup<Integer> paints = new SelectionGroup<Integer>() {
                @Override
                void onSelect(View target, Integer color) {
                    if (color != null) {
                        paintColor = color;
                        if (mode == MODE_PAINTING) setForegroundColor(color);
                    }
                }
            };

            // Each child whose tag is a color string becomes a swatch, e.g. a tag "#ff0000" is
            // added; children with other tags or unparsable strings are skipped.
            for (int i = 0, count = paintPanel.getChildCount(); i < count; ++i) {
                View color = paintPanel.getChildAt(i);

                Object tag = color.getTag();
                if (tag instanceof String) {
                    try {
                        final String code = (String) tag;
                        paints.add(color, Color.parseColor(code));
                    } catch (Throwable ignored) {}
                }
            }
        }

        private void ensureTextPanel() {
            if (textPanel != null) return;
            textPanel = (ViewGroup) ((ViewStub) root.findViewById(R.id.image_toolbar_text)).inflate();

            undoTextButton = textPanel.findViewById(R.id.image_toolbar_action_undo_text);
            undoTextButton.setEnabled(undoEnabled);
            undoTextButton.setOnClickListener(this);

            textColors = new SelectionGroup<int[]>() {
                @Override
                void onSelect(View target, int[] colors) {
                    if (colors != null) {
                        final int foreground = colors[0];
                        final int background = colors[1];

                        textForeground = foreground;
                        textBackground = background;

                        if (mode == MODE_TEXT) {
                            setForegroundColor(foreground);
                            setBackgroundColor(background);
                        }
                    }
                }
            };

            for (int i = 0, count = textPanel.getChildCount(); i < count; ++i) {
                View colors = textPanel.getChildAt(i);

                Object tag = colors.getTag();
                if (tag instanceof String) {
                    try {
                        final String code = (String) tag;

                        // Tags hold a foreground,background pair, e.g. "#000000, #ffffff" splits
                        // into two trimmed codes; any other part count is skipped.
                        String[] parts = code.split(",");
                        if (parts.length == 2) {
                            int fg = Color.parseColor(parts[0].trim());
                            int bg = Color.parseColor(parts[1].trim());
                            textColors.add(colors, new int[] { fg, bg });
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }

        private void ensureClipPanel() {
            if (clipPanel != null) return;
            clipPanel = (ViewGroup) ((ViewStub) root.findViewById(R.id.image_toolbar_clip)).inflate();

            clipResetButton = clipPanel.findViewById(R.id.image_toolbar_action_clip_reset);
            clipResetButton.setOnClickListener(this);

            clipPanel.findViewById(R.id.image_toolbar_action_clip_done).setOnClickListener(this);
            clipPanel.findViewById(R.id.image_toolbar_action_clip_cancel).setOnClickListener(this);
        }

        private void selectChild(ViewGroup parent, int id) {
            // Marks only the child with the given id as selected; -1 is passed to clear every
            // child.
            for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
                View child = parent.getChildAt(i);
                child.setSelected(child.getId() == id);
            }
        }
    }

    /**
     * Radio-style selection over views, kept in insertion order. The first item added is selected
     * at once and reported through onSelect, which is how each panel's default color gets stored;
     * later items start unselected. Clicking any registered view selects it and reports its data.
     */
    private static abstract class SelectionGroup<T> implements View.OnClickListener {
        private final Map<View, T> items = new LinkedHashMap<>();
        private View selectedView;

        void add(View target, T data) {
            target.setOnClickListener(this);
            items.put(target, data);
            if (selectedView == null) {
                selectedView = target;
                selectedView.setSelected(true);
                onSelect(target, data);
            } else {
                target.setSelected(target == selectedView);
            }
        }

        Set<Map.Entry<View, T>> entries() {
            return items.entrySet();
        }

        void select(View target) {
            // Does not check membership: an unknown view deselects everything and reports null
            // data, which both onSelect implementations ignore.
            selectedView = target;
            for (View v : items.keySet()) {
                v.setSelected(v == target);
            }
            onSelect(target, items.get(target));
        }

        @Override
        public void onClick(View target) {
            select(target);
        }

        abstract void onSelect(View target, T data);
    }
}
