/*
 * Holds the latest release's details; AppInitHelper compares versionCode with the installed
 * version.
 */
package com.sysato.kankan.service.types;

/**
 * The latest client release.
 */
public class VersionInfo implements TypeMarker {

    public int versionCode;
    public String version;
    public String downloadUrl;
    public String whatsNew;
    public boolean forceUpdate;
}
