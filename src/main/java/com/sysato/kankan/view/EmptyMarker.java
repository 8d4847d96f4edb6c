package com.sysato.kankan.view;

/**
 * Declares no methods; a type is tagged by implementing it.
 */
public abstract interface EmptyMarker {

}
