package com.elveza.startup;

/**
 * The name under which the UI widgets reach {@link StringDefaults}; its helpers are inherited.
 */
public class StringUtils extends StringDefaults {
}
