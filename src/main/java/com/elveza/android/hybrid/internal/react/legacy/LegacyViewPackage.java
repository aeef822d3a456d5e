/*
 * Registers one React view manager and no native modules. The manager creates an EMReactShapeView
 * for each "ShapeView" element, and each @ReactProp setter maps one JS prop onto a setter of that
 * view. Shape names are turned into view constants, while colors, stroke width and radii pass
 * through unchanged as ints.
 */
package com.elveza.android.hybrid.internal.react.legacy;

import com.elveza.android.hybrid.internal.react.view.EMReactShapeView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The legacy native views of React pages: "ShapeView", a view drawn as a rect or oval with fill,
 * stroke and corner radii (EMReactShapeView).
 */
public class LegacyViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        // A new manager is created on each call, so managers are not shared across React contexts.
        managers.add(new ShapeViewManager());
        return managers;
    }

    /**
     * Maps the ShapeView props onto EMReactShapeView.
     */
    static class ShapeViewManager extends SimpleViewManager<EMReactShapeView> {

        @Override
        public String getName() {
            // JS must use exactly this string as the component name; renaming it breaks every page
            // that uses ShapeView.
            return "ShapeView";
        }

        @Override
        protected EMReactShapeView createViewInstance(ThemedReactContext reactContext) {
            return new EMReactShapeView(reactContext);
        }

        /**
         * "rect" or "oval"; anything else is the default shape.
         */
        @ReactProp(name = "shape")
        public void setShape(EMReactShapeView view, String shape) {
            // Comparing against the literal keeps a null shape, as React passes when the prop is
            // removed, from throwing; null and unknown names such as "circle" both fall through to
            // SHAPE_DEFAULT.
            if ("rect".equals(shape)) {
                view.setShape(EMReactShapeView.SHAPE_RECT);
            } else if ("oval".equals(shape)) {
                view.setShape(EMReactShapeView.SHAPE_OVAL);
            } else {
                view.setShape(EMReactShapeView.SHAPE_DEFAULT);
            }
        }

        @ReactProp(name = "solidColor")
        public void setSolidColor(EMReactShapeView view, int color) {
            // React passes the default int 0 when the prop is removed, so clearing it sets color 0
            // rather than leaving the old color.
            view.setSolidColor(color);
        }

        @ReactProp(name = "strokeColor")
        public void setStrokeColor(EMReactShapeView view, int color) {
            view.setStrokeColor(color);
        }

        @ReactProp(name = "strokeWidth")
        public void setStrokeWidth(EMReactShapeView view, int width) {
            view.setStrokeWidth(width);
        }

        @ReactProp(name = "cornerRadius")
        public void setCornerRadius(EMReactShapeView view, int radius) {
            // Sets all four corners at once; the four props below each set one corner through the
            // same setter with a CORNER_ constant.
            view.setCornerRadius(radius);
        }

        @ReactProp(name = "topLeftRadius")
        public void setTopLeftRadius(EMReactShapeView view, int radius) {
            view.setCornerRadius(radius, EMReactShapeView.CORNER_TOP_LEFT);
        }

        @ReactProp(name = "topRightRadius")
        public void setTopRightRadius(EMReactShapeView view, int radius) {
            view.setCornerRadius(radius, EMReactShapeView.CORNER_TOP_RIGHT);
        }

        @ReactProp(name = "bottomLeftRadius")
        public void setBottomLeftRadius(EMReactShapeView view, int radius) {
            view.setCornerRadius(radius, EMReactShapeView.CORNER_BOTTOM_LEFT);
        }

        @ReactProp(name = "bottomRightRadius")
        public void setBottomRightRadius(EMReactShapeView view, int radius) {
            // With both cornerRadius and a per-corner prop set, the result depends on which setter
            // React calls last.
            view.setCornerRadius(radius, EMReactShapeView.CORNER_BOTTOM_RIGHT);
        }
    }
}
