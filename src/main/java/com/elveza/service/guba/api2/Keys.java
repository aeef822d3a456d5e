/*
 * Holds the shared key object under which an Invoker class is registered and looked up in
 * InstanceRegistry.
 */
package com.elveza.service.guba.api2;

public interface Keys {

    InstanceRegistry.TypeKey<Invoker> typeKey = new InstanceRegistry.TypeKey<>();
}
