/*
 * A hover with no content: it uses the implicit constructor, so every field stays null.
 */
package com.evrolia.hdt.shared.editor.hover;

public class EmptyHover extends HdlHover {}
