/*
 * A unit of linking work, whose run returns a boolean that each implementation defines.
 */
package com.evrolia.hdt.shared.linking;

interface LinkingTask {
    public boolean run();
}
