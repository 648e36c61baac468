package com.evrolia.hdt.shared.resource;

/**
 * A resource whose cache is cleared by the notifications it receives, but not by touches (see
 * {@link PositionAnnotation}).
 */
interface CacheClearingResource {
}
