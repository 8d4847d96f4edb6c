/*
 * Empty interface with no methods; it only tags the types that implement it.
 */
package com.sysato.kankan.service.types;

public interface TypeMarker {
}
