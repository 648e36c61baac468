package com.evrolia.hdt.shared.resource;

/**
 * A version of an HDL {@link Language}, with labels to show it.
 */
public interface HdlVersion {

    Language getLanguage();

    String getLabel();

    String getFullVersionLabel();

}
