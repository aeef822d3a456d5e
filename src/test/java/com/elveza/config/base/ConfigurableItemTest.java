/*
 * Checks how ConfigurableItem layers a built-in default, server updates and a pinned value, and
 * that it refuses a duplicate name, using an anonymous subclass whose define sets the name and the
 * default.
 */
package com.elveza.config.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurableItemTest {

    /**
     * Each call makes a new item under the same name, so a second call runs into the name
     * registry.
     */
    private static ConfigurableItem<String> serverAddress() {
        return new ConfigurableItem<String>() {
            @Override
            protected void define() {
                name = "server address";
                defaultConfig = "built-in";
            }
        };
    }

    @Test
    public void serverDefaultsApplyUntilAValueIsPinnedAndNamesAreUnique() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ConfigurableItem<String> item = serverAddress();
        List<String> changes = new ArrayList<>();
        item.setOnConfigChangedListener((oldConfig, newConfig) -> changes.add(oldConfig + ">" + newConfig));

        assertEquals("built-in", item.get());
        item.update("from server");
        assertEquals("from server", item.get());
        assertEquals(List.of("built-in>from server"), changes);

        // After pinning with true, a later update changes only the default: get keeps the pinned
        // value, and getOriginalDefaultConfig still returns the one from define.
        item.updateCurrentConfig("pinned", true);
        item.update("newer from server");
        assertEquals("pinned", item.get());
        assertEquals("newer from server", item.getDefaultConfig());
        assertEquals("built-in", item.getOriginalDefaultConfig());

        try {
            serverAddress();
            fail("a second item under the same name is refused");
        } catch (RuntimeException expected) {
            // The refused second item must leave the first one registered under the name in
            // sItemMap.
            assertEquals(item, ConfigurableItem.sItemMap.get("server address"));
        }
    }
}
