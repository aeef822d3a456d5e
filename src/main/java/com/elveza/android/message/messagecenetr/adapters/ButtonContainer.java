/*
 * Collects banner action buttons through a builder, keeping only entries whose view is non-null,
 * whose text is not blank and whose launcher is non-null. build() needs a container to have been
 * set and passes the builder's list to the new ButtonContainer. getButtons() then gives callers
 * each surviving ActionButton's view, text and launcher to wire into the UI.
 */
package com.elveza.android.message.messagecenetr.adapters;

import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.bridge.core.action.api.ActionLauncher;
import com.elveza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner中的按钮容器，只保留有按钮、有文字且有监听的项。
 */
public final class ButtonContainer {
    private LinearLayout container;
    private List<ActionButton> buttons;

    /**
     * Keeps the builder's list object itself rather than a copy, so the container and its builder
     * share one list.
     */
    protected ButtonContainer(Builder builder) {
        this.container = builder.container;
        this.buttons = builder.buttons;
    }

    public List<ActionButton> getButtons() {
        return buttons;
    }

    public static class Builder {
        private LinearLayout container;
        private List<ActionButton> buttons = new ArrayList<>();

        public ButtonContainer build() {
            // A builder with no container set fails here even if buttons were added.
            if (container == null) {
                throw new IllegalStateException("banContainer == null");
            }
            return new ButtonContainer(this);
        }

        public Builder setContainer(LinearLayout container) {
            this.container = container;
            return this;
        }

        public Builder addButton(Button button, String text, ActionLauncher listener) {
            // An entry failing any of the three checks is skipped silently, and the builder is
            // still returned for chaining.
            if (button != null && !StringUtils.isBlank(text) && listener != null) {
                buttons.add(new ActionButton(button, text, listener));
            }
            return this;
        }
    }

    public static class ActionButton {
        private Button button;
        private String text;
        private ActionLauncher listener;

        public ActionButton(Button button, String text, ActionLauncher listener) {
            this.button = button;
            this.text = text;
            this.listener = listener;
        }

        public Button getButton() {
            return button;
        }

        public String getText() {
            return text;
        }

        public ActionLauncher getListener() {
            return listener;
        }
    }
}
